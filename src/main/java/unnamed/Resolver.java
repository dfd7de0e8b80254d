/*
 * Produces a value from a state store; StateMachine also runs resolvers as step actions.
 */
package unnamed;

public interface Resolver<T> {
    T resolve(StateStore context);
}
