/*
 * Orders log entries by date, newest first, by negating the natural date comparison; both
 * arguments must be LogEntryBase with non-null dates.
 */
package unnamed;

import java.util.Comparator;

class DescendingKeyComparator implements Comparator {

    final AntivirusModule.ThreatLogListener logListener;

    DescendingKeyComparator(AntivirusModule.ThreatLogListener threatlistener) {
        logListener = threatlistener;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareDescending((LogEntryBase) obj1, (LogEntryBase) obj2);
    }

    public int compareDescending(LogEntryBase log1, LogEntryBase log2) {
        return -log1.getDate().compareTo(log2.getDate());
    }
}
