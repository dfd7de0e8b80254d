/*
 * Selects file names for FileCleaner.clearLockFiles: names ending in .lock, names starting with
 * update or cl, and names starting with em and ending in .dat. The last rule covers the module
 * file names produced by ModuleLoader.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class LockFileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    return isEmDatFile(name) ||
            isUpdateOrClFile(name) ||
            isLockFile(name);
  }

  private boolean isLockFile(String name) {
    return name.endsWith(".lock");
  }

  private boolean isUpdateOrClFile(String name) {
    return name.startsWith("update") ||
           name.startsWith("cl");
  }

  private boolean isEmDatFile(String name) {
    return name.startsWith("em") && name.endsWith(".dat");
  }
}
