/*
 * Accepts names starting with "NOD", case-sensitive, for FileCleaner.clearNodFiles.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class NodFileFilter implements FilenameFilter {
  @Override
  public boolean accept(File dir, String name) {
    return name.startsWith("NOD");
  }
}
