/*
 * A value source that returns the same stored value and ignores the state.
 */
package unnamed;

class ConstantValueSource<T> implements ValueSource<T> {

    private T constant;

    public ConstantValueSource(T constant) {
        this.constant = constant;
    }

    @Override
    public T get(StateStore context) {
        return constant;
    }
}
