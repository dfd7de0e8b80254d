/*
 * Orders PerformanceTracker timing entries by total time, largest first, for getReport. Passing
 * the left total as the argument of the right total's compareTo reverses the order, e.g. totals
 * 300 and 100 put the 300 entry first.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

final class TotalTimeComparator implements Comparator {

  @Override
  public int compare(Object lhs, Object rhs) {
    final Map.Entry<String, PerformanceTracker.TimingEntry> left =
        (Map.Entry<String, PerformanceTracker.TimingEntry>) lhs;
    final Map.Entry<String, PerformanceTracker.TimingEntry> right =
        (Map.Entry<String, PerformanceTracker.TimingEntry>) rhs;
    final Long leftTotalTime = left.getValue().totalMillis;
    final Long rightTotalTime = right.getValue().totalMillis;
    return rightTotalTime.compareTo(leftTotalTime);
  }

}
