package unnamed;

import java.util.Comparator;

/**
 * Orders queue entries by item priority in ascending order, so the queue's head is the entry with
 * the lowest number.
 */
class QueueComparator implements Comparator {
    final NotificationManager2 manager;

    QueueComparator(NotificationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        NotificationManager2.QueueEntry lhs = (NotificationManager2.QueueEntry) obj1;
        NotificationManager2.QueueEntry rhs = (NotificationManager2.QueueEntry) obj2;
        return compareItems(lhs, rhs);
    }

    public int compareItems(NotificationManager2.QueueEntry lhs, NotificationManager2.QueueEntry rhs) {
        // For example, priorities 40 and 100 give -60, so the item at 40 comes first.
        return lhs.item.getPriority() - rhs.item.getPriority();
    }
}
