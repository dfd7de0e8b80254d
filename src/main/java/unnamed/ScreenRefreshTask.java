/*
 * Runnable that shows the manager's next item and then clears refreshPending.
 */
package unnamed;

class ScreenRefreshTask implements Runnable {
    final NotificationManager2 manager;

    ScreenRefreshTask(NotificationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Sets the frequent flag only when the system restarted the process and the runtime is
        // below DEFAULT_DELAY (5000).
        manager.showNext(ProcessUtils.wasRestartedBySystem() && PerformanceTracker.getRuntime() < NotificationManager2.DEFAULT_DELAY);
        // cancelNotification posts a RefreshTask only while this flag is false.
        manager.refreshPending = false;
    }
}
