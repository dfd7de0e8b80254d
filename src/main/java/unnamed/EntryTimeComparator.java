package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by StatsEntry.totalTime descending; the constructor argument is not kept.
 */
class EntryTimeComparator implements Comparator {

    EntryTimeComparator(RuntimeStatistics runtimeStatistics) {

    }

    @Override
    public int compare(Object o, Object o1) {
        Long first = ((RuntimeStatistics.StatsEntry) ((Map.Entry) o).getValue()).totalTime;
        // Arguments are compared in reverse order to get descending totals.
        return Long.valueOf(((RuntimeStatistics.StatsEntry) ((Map.Entry) o1).getValue()).totalTime).compareTo(first);
    }
}
