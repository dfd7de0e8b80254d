/*
 * Deletes leftover files from the application's private files directory. These are names matched
 * by LockFileFilter, names beginning with NOD, and a fixed set of temporary update files. Each
 * method resolves the directory from the Context and falls back to a path built from the package
 * name when getFilesDir returns null.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class FileCleaner {

  /**
   * Order matters: deleteTempFiles treats the first entry as the marker that decides whether any
   * of the files are deleted.
   */
  private static final String[] cleanupFileNames = new String[]{
      "esetav_ad.smp",
      "esetav_ad.up3",
      "update.ver",
      "tmp0",
      "tmp1",
      "tmp2",
      "tmp3"
  };

  public static void clearLockFiles(Context context) {
    File dir =  new File(getFilesDirPath(context));
    // listFiles returns null when the directory is missing or unreadable, and deleteFiles then
    // does nothing.
    deleteFiles(dir.listFiles(new LockFileFilter()));
  }

  public static void clearNodFiles(Context context) {
    File dir =  new File(getFilesDirPath(context));
    deleteFiles(dir.listFiles(new NodFileFilter()));
  }

  private static void deleteFiles(File[] files) {
    if (files != null) {
      for (File file : files) {
        FileUtils2.deleteRecursively(file);
      }
    }
  }

  public static void deleteTempFiles(Context context){
    // The returned path ends with a separator, so file names are appended directly.
    String filesPath = getFilesDirPath(context);
    // delete, but only if the first of the files is present
    if (FileUtils2.fileExists(filesPath + cleanupFileNames[0])) {
      for (String file: cleanupFileNames) {
        FileUtils2.deleteFileByPath(filesPath + file);
      }
    }
  }

  private static String getFilesDirPath(Context context) {
    File filesDir = context.getFilesDir();
    if (filesDir == null) {
      // The fallback also ends with a slash, matching the other branch, so callers can append
      // names either way.
      return StringUtils.format("/data/data/%s/files/", context.getPackageName());
    } else {
      return filesDir.getAbsolutePath() + File.separator;
    }
  }
}
