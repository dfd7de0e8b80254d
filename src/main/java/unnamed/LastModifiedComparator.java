/*
 * Orders files newest first by last-modified time, and equal times give 0. File.lastModified
 * returns 0 for missing files, so those sort last.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
  @Override
  public int compare(Object lhs, Object rhs) {
    // A raw Comparator, so a non-File argument throws ClassCastException.
    return compareByModified((File) lhs, (File) rhs);
  }

  public int compareByModified(File lhs, File rhs) {
    long leftModified = lhs.lastModified();
    long rightModified = rhs.lastModified();

    int result = 0;

    if (leftModified > rightModified) {
      result = -1;
    } else if (leftModified < rightModified) {
      result = 1;
    }

    return result;
  }
}
