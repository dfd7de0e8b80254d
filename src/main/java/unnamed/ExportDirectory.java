/*
 * Returns the export folder under external files storage with a trailing separator, or null when
 * there is no external files dir.
 */
package unnamed;

import java.io.File;

public class ExportDirectory {

  public static String getExportPath() {
    boolean hasExportPath = StorageUtils.hasExternalFilesDir();
    return !hasExportPath ? null : StorageUtils.getExternalFilesPath("export") + File.separator;
  }
}
