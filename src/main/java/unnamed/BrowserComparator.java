package unnamed;

import java.util.Comparator;

/**
 * Sorts type 0 entries before others, then by name within a type.
 */
class BrowserComparator implements Comparator {

    BrowserComparator(BrowserHistoryMonitor browserHistoryMonitor) {

    }

    @Override
    public int compare(Object o, Object o1) {
        return compareBrowsers((ConfigEntry2) o, (ConfigEntry2) o1);
    }

    public int compareBrowsers(ConfigEntry2 first, ConfigEntry2 second) {
        return first.getTypeId() != second.getTypeId() ? first.getTypeId() == 0 ? -1 : 1 : first.getName().compareTo(second.getName());
    }
}
