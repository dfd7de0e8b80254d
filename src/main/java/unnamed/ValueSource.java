/*
 * Supplies a value of type T for a given state store.
 */
package unnamed;

public interface ValueSource<T> {
    T get(StateStore context);
}
