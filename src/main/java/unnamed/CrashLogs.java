/*
 * Static helpers for a "logs" directory under the native crash handler's application files
 * directory: they list the absolute paths of its entries and delete the current scan log. The path
 * is built by plain concatenation, so it is correct only when the files directory string ends with
 * a separator.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CrashLogs {

  public static List<String> listLogFiles() {
    File dir = new File(getLogsDirPath());
    File[] logFiles = dir.listFiles();

    LinkedList<String> logPathList = new LinkedList<>();

    if (logFiles != null) {
      for (File logFile : logFiles) {
        logPathList.add(logFile.getAbsolutePath());
      }
    }

    return logPathList;
  }

  public static String getLogsDirPath() {
    return NativeCrashHandler.getApplicationFilesDir() + "logs";
  }

  public static void deleteScanLog() {
    File scanCurLog = new File(getLogsDirPath(), "scan_cur.log");
    FileUtils2.deleteRecursively(scanCurLog);
  }
}
