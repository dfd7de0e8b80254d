/*
 * Runnable that has the notification manager show its next item with the frequent flag set.
 */
package unnamed;

class RefreshTask implements Runnable {
    final NotificationManager2 manager;

    RefreshTask(NotificationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.showNext(true);
    }
}
