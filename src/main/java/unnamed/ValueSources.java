/*
 * Static factories for value sources: a fixed value, a setting read on each get, or a resolver run
 * on each get.
 */
package unnamed;

public class ValueSources {

    public static <T> ValueSource<T> fromResolver(Resolver<T> resolver) {
        return new ResolverValueSource<T>(resolver);
    }
    public static <T> ValueSource<T> constant(T constant) {
        return new ConstantValueSource<>(constant);
    }
    public static <T> ValueSource<T> fromReference(AppSetting<T> ref) {
        return new ReferenceValueSource<T>(ref);
    }
}
