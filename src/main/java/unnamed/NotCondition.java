/*
 * Inverts the result of the wrapped condition, evaluating it afresh at each check.
 */
package unnamed;

class NotCondition implements Condition2 {

    private Condition2 condition;

    public NotCondition(Condition2 condition) {
        this.condition = condition;
    }

    @Override
    public boolean check(StateStore context) {
        return !condition.check(context);
    }
}
