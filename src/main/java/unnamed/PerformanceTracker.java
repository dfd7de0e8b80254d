/*
 * Collects wall-clock timing statistics per track type and per id, and formats them as a text
 * report. startWatch and stopWatch must be called in pairs for the same type and id. Start records
 * the time; stop adds the elapsed time to the count, total, minimum and maximum and then clears
 * the start. Entries live in one HashMap per TrackType, created on first use, and keyed by simple
 * name for Class ids and by toString for others. Run time is measured from when the class was
 * initialized.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceTracker {
  static class TimingEntry{

    private TimingEntry(){}

    private int count;
    /**
     * 0 means not running; any other value is a pending start time.
     */
    private long startMillis;
    /**
     * Package-private so TotalTimeComparator can read it for sorting.
     */
    long totalMillis = 0;
    /**
     * Starts at Long.MAX_VALUE so the first duration replaces it; the report prints only entries
     * with count > 0, so this start value is never shown.
     */
    private long minMillis = Long.MAX_VALUE;
    private long maxMillis = 0L;

  }

  public static enum TrackType{
    COMMAND,
    REPLY,
    GUI_RENDERING,
    GUI_LOGIC,
    CORE,
    CORE_TASK_RESULT,
    SYSTEM_BROADCAST,
    MODULE_ASYNC_INIT,
    REFRESH_MODULE_STATUS,
    RDM_COMMAND,
    RDM_RESPONSE,
    RDM_EVENT;
  }

  /**
   * Indexed by TrackType.ordinal().
   */
  private static HashMap<String, TimingEntry>[] statsByType;
  private static long startTime = System.currentTimeMillis();

  public static void startWatch(TrackType type, Object id) {

    final TimingEntry entry = getEntry(type, id);

    // A second start for a running id is logged and ignored, keeping the first start time.
    if (entry.startMillis != 0) {
      Logger.log(8, PerformanceTracker.class, new Object[]{"this tag is already watched, call finish in pair tag:", id});
    } else {
      entry.startMillis = System.currentTimeMillis();
    }
  }

  public static void stopWatch(TrackType type, Object id) {
    TimingEntry entry = getEntry(type, id);

    if (entry.startMillis == 0) {
      Logger.log(8, PerformanceTracker.class, new Object[]{"this tag is not watched, call start first tag:", id});
    } else {
      entry.count++;
      // E.g. a start at 1000 and a stop at 1250 give a duration of 250, added to the total and
      // compared with min and max.
      final long duration = System.currentTimeMillis() - entry.startMillis;
      entry.totalMillis += duration;
      if (entry.minMillis > duration) {
          entry.minMillis = duration;
      }
      if (entry.maxMillis < duration) {
          entry.maxMillis = duration;
      }

      entry.startMillis = 0;
    }
  }

  private static TimingEntry getEntry(TrackType type, Object id) {
    if (statsByType == null) {
      int TYPES_COUNT = TrackType.values().length;

      // Array.newInstance is used because Java does not allow creating an array of a generic type
      // directly.
      statsByType = (HashMap<String, TimingEntry>[]) Array.newInstance(HashMap.class, TYPES_COUNT);

      for (int i = 0; i < TYPES_COUNT; ++i) {
        statsByType[i] = new HashMap<>();
      }
    }

    HashMap<String, TimingEntry> map = statsByType[type.ordinal()];

    // Classes with the same simple name in different packages share one entry, and a null id
    // throws NullPointerException.
    String key = (id instanceof Class) ? ((Class) id).getSimpleName() : id.toString();

    TimingEntry entry = map.get(key);
    if (entry == null) {
      entry = new TimingEntry();
      map.put(key, entry);
    }
    return entry;
  }

  public static String getReport() {
    StringBuilder report = new StringBuilder();

    // Until the first watch call, the report is an empty string.
    if (statsByType != null) {
      {
        report.append("--------[Application runtime]--------\n");
        final long runtime = getRuntime();
        // Only days, hours and minutes are shown; seconds are dropped.
        final long APP_DAYS = runtime / (1000 * 60 * 60 * 24);
        final long APP_HOURS = (runtime / (1000 * 60 * 60)) % 24;
        final long APP_MINUTES = (runtime / (1000 * 60)) % 60;

        final String appTime = StringUtils.format("%dd %02dh %02dm\n", APP_DAYS, APP_HOURS, APP_MINUTES);
        report.append(appTime);
      }

      final int TYPES_COUNT = TrackType.values().length;
      for (int index = 0; index < TYPES_COUNT; ++index) {
        HashMap<String, TimingEntry> map = statsByType[index];

        // A header is printed for every type, even one with no entries.
        report.append("--------[" + TrackType.values()[index].name() + "]--------\n");

        Set<Map.Entry<String, TimingEntry>> entries = map.entrySet();
        List<Map.Entry<String, TimingEntry>> list = new LinkedList<>(map.entrySet());
        // Sorted by total time, largest first, so the most expensive ids come first in each
        // section.
        Collections.sort(list, new TotalTimeComparator());

        for (Map.Entry<String, TimingEntry> entry : list) {
          TimingEntry timing = entry.getValue();
          if (timing.count > 0){
            // S, L, A and T are the minimum, maximum, average and total in seconds. The average
            // uses integer division first, e.g. total 1001 over count 2 gives 500, shown as 0.500.
            report.append(String.format("[%1$s] Exec:%2$d Run(sec) S:%3$.3f L:%4$.3f A:%5$.3f T:%6$.3f\n",
                entry.getKey(), timing.count, timing.minMillis / 1000.0, timing.maxMillis / 1000.0,
                (timing.totalMillis / timing.count) / 1000.0, timing.totalMillis / 1000.0));
            report.append("\n");
          }
        }

      }
    }

    return report.toString();
  }

  public static long getRuntime() {
    return System.currentTimeMillis() - startTime;
  }
}
