package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Implementer of this class can add his notifications to NotificationManager2
 */
public abstract class NotificationItem implements Dismissible {

    /**
     * @return The notification to start
     */
    public abstract ProtectionFeature getNotification();

    /**
     * @return The priority - the lower number the higher priority
     */
    public abstract int getPriority();

    /**
     * Null means the notification has no navigation target.
     */
    public GuiModuleNavigationPath getNavigationPath() {
        return null;
    }

    /**
     * Called when this item has been shown.
     */
    public void onShown() {
    }

    /**
     * Updates this notification if it is the one currently shown.
     */
    protected void update() {
        // Has an effect only when this item is currently displayed.
        NotificationManager2.getInstance().updateNotification(this);
    }

    /**
     * @return Whether this item is removed from the queue on the primary action, storing the time it was shown
     */
    public boolean isPersistent() {
        // True makes the primary action drop the item and record its show time, which the cooldown
        // in enqueue then checks.
        return false;
    }

    /**
     * For persistent notifications this should return the minimal amount of time in milliseconds
     * since it was last shown before the item is queued again
     */
    public long getCooldownMs() {
        return 0;
    }

    /**
     * @return The setting key used to store last time this notification was shown in epoch milliseconds.
     */
    public AppSetting<Long> getLastShown() {
        // Null turns off both cooldown checking and show-time recording.
        return null;
    }

    /**
     * Called when the item has been dismissed.
     * */
    @Override
    public void onStop() {
    }

}
