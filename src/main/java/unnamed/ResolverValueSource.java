/*
 * Adapts a resolver to a value source, resolving again on every get.
 */
package unnamed;

class ResolverValueSource<T> implements ValueSource<T> {

    private Resolver<T> resolver;

    public ResolverValueSource(Resolver<T> resolver) {
        this.resolver = resolver;
    }

    @Override
    public T get(StateStore context) {
        return resolver.resolve(context);
    }
}
