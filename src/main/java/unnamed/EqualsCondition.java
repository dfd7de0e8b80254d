/*
 * Compares two value sources at each check; two nulls are equal, while a null left side against a
 * non-null right side fails.
 */
package unnamed;

class EqualsCondition<T> implements Condition2 {

    private ValueSource<T> left, right;

    public EqualsCondition(ValueSource<T> l, ValueSource<T> r) {
        left = l;
        right = r;
    }

    @Override
    public boolean check(StateStore context) {
        T l = left.get(context), r = right.get(context);
        return (l == null && r == null) || l != null && l.equals(r);
    }
}
