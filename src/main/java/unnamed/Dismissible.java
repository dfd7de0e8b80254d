package unnamed;

/**
 * Base interface for items which can be dismissed.
 */
public interface Dismissible {
    /**
     * Called when the item has been dismissed.
     */
    public void onStop();
}
