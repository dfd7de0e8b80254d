/*
 * A test evaluated against a state store, used as a step's enter or exit condition.
 */
package unnamed;

public interface Condition2 {
    boolean check(StateStore context);
}
