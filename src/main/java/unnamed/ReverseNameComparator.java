/*
 * Sorts files by name, descending, with String.compareTo on the names only, so the newest crash
 * log comes first when names differ only in equally long millisecond counts.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class ReverseNameComparator implements Comparator {
  final CrashLogWriter owner;

  ReverseNameComparator(CrashLogWriter crashLogWriter){
    owner = crashLogWriter;
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareByName((File) lhs, (File) rhs);
  }

  public int compareByName(File lhs, File rhs) {
    return rhs.getName().compareTo(lhs.getName());
  }
}
