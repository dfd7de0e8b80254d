/*
 * Callback for a boolean state change; for example, BasePage's PageStateListener uses it to enable
 * the right button.
 */
package unnamed;

public interface StateChangeListener {
    public void onStateChanged(boolean state);
}
