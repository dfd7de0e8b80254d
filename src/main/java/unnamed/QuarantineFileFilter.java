/*
 * Accepts file names ending in ".qua", whatever the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public class QuarantineFileFilter implements FilenameFilter {
  @Override
  public boolean accept(File directory, String fileName) {
    return fileName.endsWith(".qua");
  }
}
