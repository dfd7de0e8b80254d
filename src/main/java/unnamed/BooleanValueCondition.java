/*
 * Passes when a boolean value source yields true for the given state; a null value counts as
 * false.
 */
package unnamed;

class BooleanValueCondition implements Condition2 {

    private ValueSource<Boolean> value;

    public BooleanValueCondition(ValueSource<Boolean> value) {
        this.value = value;
    }

    @Override
    public boolean check(StateStore context) {
        Boolean v = value.get(context);
        return v != null && true == v;
    }
}
