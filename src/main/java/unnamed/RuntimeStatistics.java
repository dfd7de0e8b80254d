package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Per-tag run counts and timings, guarded by a private lock so recording and reporting never
 * interleave.
 */
public class RuntimeStatistics {
    private HashMap<String, StatsEntry> entries = new HashMap<String, StatsEntry>();
    private Object lock = new Object();

    /**
     * Null tasks are ignored; runner must be non-null. Elapsed time is added whatever the final
     * state, so runs neither FINISHED nor FINISHED_WITH_ERROR still affect min, max and total.
     */
    public void recordResult(Task task, TaskRunner runner) {
        if (task != null) {
            synchronized (this.lock) {
                String tag = task.getTag();
                StatsEntry entry;
                if (this.entries.containsKey(tag)) {
                    entry = this.entries.get(tag);
                } else {
                    // First result for a tag creates its entry; a null tag is a valid HashMap key
                    // and gets its own entry.
                    entry = new StatsEntry();
                    this.entries.put(tag, entry);
                }
                if (runner.getState() == TaskState.FINISHED) {
                    entry.successCount++;
                }
                if (runner.getState() == TaskState.FINISHED_WITH_ERROR) {
                    entry.errorCount++;
                }
                long elapsed = runner.getElapsed();
                entry.totalTime += elapsed;
                // minTime starts at Long.MAX_VALUE, so the first run always sets it.
                if (entry.minTime > elapsed) {
                    entry.minTime = elapsed;
                }
                if (entry.maxTime < elapsed) {
                    entry.maxTime = elapsed;
                }
            }
        }
    }

    /**
     * Entries are listed by total time, largest first; times are stored in milliseconds and
     * printed as seconds, e.g. 1500 prints as 1.500.
     */
    public String buildReport() {
        StringBuilder builder = new StringBuilder();
        synchronized (this.lock) {
            builder.append("--------[Runtime statistics]--------\n");
            List list = new LinkedList(this.entries.entrySet());
            Collections.sort(list, new EntryTimeComparator(this));
            for (Map.Entry entry : (List<Map.Entry>) list) {
                StatsEntry value = (StatsEntry) entry.getValue();
                builder.append(String.format("[%1$s] Succ:%2$d Err:%3$d \nRun(sec) S:%4$.3f L:%5$.3f T:%6$.3f\n",
                        entry.getKey(), Integer.valueOf(value.successCount), Integer.valueOf(value.errorCount), Double.valueOf(value.minTime / 1000.0), Double.valueOf(value.maxTime / 1000.0), Double.valueOf(value.totalTime / 1000.0)));
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    class StatsEntry {
        private int errorCount;
        private int successCount;
        /**
         * Stays Long.MAX_VALUE until a run is recorded.
         */
        private long minTime = Long.MAX_VALUE;
        private long maxTime = 0;
        long totalTime = 0;

        private StatsEntry() {
        }
    }
}
