package unnamed;

/**
 * A task that reports its progress through intermediate results before it finishes.
 */
public interface Reportable {
}
