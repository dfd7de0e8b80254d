/*
 * Notification callback whose primary action makes the manager drop the current persistent item
 * and record when it was shown; the secondary action does nothing.
 */
package unnamed;

class ManagerStateListener implements NotificationHelper.NotificationCallback {
    final NotificationManager2 manager;

    ManagerStateListener(NotificationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onPrimaryAction() {
        manager.refreshCurrent();
    }

    @Override
    public void onSecondaryAction() {
    }
}
