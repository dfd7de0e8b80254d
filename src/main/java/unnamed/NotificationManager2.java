package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.app.Notification;

import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * Handles notification items from various modules.
 */
@ClassFlags(flags = 64)
public class NotificationManager2 {

    /**
     * Pairs a queued item with its caller-chosen id. Ids are unique within the queue.
     */
    public static class QueueEntry {
        NotificationItem item;
        private Notification.Builder builder;
        private int id;

        public QueueEntry(NotificationItem item, Notification.Builder builder, int id) {
            this.item = item;
            this.builder = builder;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public NotificationItem getItem() {
            return item;
        }

        public void setBuilder(Notification.Builder builder) {
            this.builder = builder;
        }

        public Notification.Builder getBuilder() {
            return builder;
        }
    }

    public static int PRIORITY_URGENT = -2;
    public static int PRIORITY_HIGH = -1;
    public static int PRIORITY_DEFAULT = 0;
    public static int PRIORITY_LOW = 1;
    public static int PRIORITY_MIN = 2;
    public static String GROUP_SERVICE = "service";
    public static String GROUP_PROGRESS = "progress";
    public static String GROUP_RECOMMENDATION = "recommendation";

    /**
     * Runtime window in ms: within this after a system restart, showNext is called as frequent.
     */
    static long DEFAULT_DELAY = 5000L;
    /**
     * Lazy singleton without locking. It is assumed to be used from the main thread, where its
     * handler runs.
     */
    private static NotificationManager2 instance;
    boolean refreshPending;
    private PriorityQueue<QueueEntry> queue;
    private NotificationHelper.NotificationCallback stateListener = new ManagerStateListener(this);
    private QueueEntry current;
    private Handler handler;
    private boolean wasLocked = false;

    private NotificationManager2() {
        handler = new Handler(Looper.getMainLooper());
        // Ordered by QueueComparator, so the lowest getPriority() is at the head. 4 is only the
        // starting capacity.
        queue = new PriorityQueue<QueueEntry>(4, new QueueComparator(this));
    }

    /**
     * @return The instance holding all the enqueued items
     */
    public static NotificationManager2 getInstance() {
        if (instance == null) {
            instance = new NotificationManager2();
        }
        return instance;
    }

    /**
     * Enqueue the notification item for later use.
     * <p>
     * If a queued notification has the same ID it is replaced with
     * the new one.
     * @param item The notification item to be added to the queue.
     * @param id The user defined ID for later use.
     */
    public void enqueue(NotificationItem item, int id) {
        QueueEntry existingItem = findById(id);
        if (existingItem != null) {
            // The replaced item gets onStop before the new one is considered, even if the new
            // one is then skipped by the cooldown.
            queue.remove(existingItem);
            existingItem.item.onStop();
        }

        boolean isRecentlyShown = false;
        AppSetting<Long> lastShown = item.getLastShown();
        if (lastShown != null) {
            long lastEnabled = SettingsStore.getSetting(lastShown);
            long timeSinceLastShown = FileUtils.getCurrentTimeMillis() - lastEnabled;
            // Skipped only inside the cooldown window. Example: shown 1000 ms ago with a 5000 ms
            // cooldown means skip. A last-shown time in the future gives a negative difference and
            // does not skip.
            isRecentlyShown = timeSinceLastShown > 0 && timeSinceLastShown < item.getCooldownMs();
        }

        if (!isRecentlyShown) {
            QueueEntry entry = new QueueEntry(item, null, id);
            queue.add(entry);
        }

        // Display is deferred to the main looper, so several enqueues in one pass collapse into
        // the final queue head.
        handler.post(new ScreenRefreshTask(this));
    }

    void showNext(boolean isFrequent) {
        QueueEntry item = queue.peek();

        if (item != null) {
            // Only the queue head is shown, always under notification id 1, so a new head replaces
            // the shown one.
            if (!item.equals(current)) {
                if (item.item.getNotification().isHighlighted()) {
                    wasLocked = true;
                } else if (wasLocked) {
                    wasLocked = false;
                    clearCurrent();
                }
                NotificationHelper.getInstance().show(1, item, isFrequent, stateListener);
                item.item.onShown();
                current = item;
            }
        } else {
            clearCurrent();
        }
    }

    private void clearCurrent() {
        current = null;
        NotificationHelper.getInstance().cancel(1);
    }

    /**
     * Updates the shown notification if it belongs to the given item.
     * @param item The item to be updated
     */
    public void updateNotification(NotificationItem item) {
        QueueEntry entry = findByItem(item);
        if (entry != null && entry.equals(current)) {
            NotificationHelper.getInstance().update(1, entry);
        }
    }

    /**
     * Removes the item with the specified id from the queue.
     * @param id The id of the item to be removed from the queue.
     * @return Whether an item was removed
     */
    public boolean cancelNotification(int id) {
        QueueEntry entry = findById(id);
        if (entry != null) {
            queue.remove(entry);
            entry.item.onStop();
            // refreshPending is never set true here, and ScreenRefreshTask only clears it, so this
            // check does not stop a repost.
            if (!refreshPending) {
                handler.post(new RefreshTask(this));
            }
        }
        return entry != null;
    }

    /**
     * Removes the current persistent item from the queue, storing the time it was shown.
     */
    public void refreshCurrent() {
        if (current != null && current.item.isPersistent()) {
            AppSetting<Long> lastShown = current.item.getLastShown();
            if (lastShown != null) {
                SettingsStore.setSetting(lastShown, FileUtils.getCurrentTimeMillis());
            }
            // Also fires onStop and reschedules display through cancelNotification.
            cancelNotification(current.id);
        }
    }

    /**
     * Linear scan. PriorityQueue iteration order is unspecified, but ids are unique, so order does
     * not matter.
     */
    private QueueEntry findById(int id) {
        Iterator<QueueEntry> iterator = queue.iterator();
        while (iterator.hasNext()) {
            QueueEntry item = iterator.next();
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private QueueEntry findByItem(NotificationItem item) {
        Iterator<QueueEntry> iterator = queue.iterator();
        while (iterator.hasNext()) {
            QueueEntry entry = iterator.next();
            if (entry.item.equals(item)) {
                return entry;
            }
        }
        return null;
    }
}
