/*
 * Stores native crash reports as one text file per crash in a directory given to the constructor,
 * and reads them back newest first. writeCrashLog2 creates the directory and writes a timestamp,
 * the run time and a stack trace into a file named from the current millisecond. listSortedFiles
 * orders the files by name, descending, and both trimLogs and getRecentLogContents rely on that
 * order. The directory is held in a static field, so the most recently constructed instance sets
 * it for every instance.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Writes and reads native crash logs.
 */
public class CrashLogWriter {

  /**
   * Directory to store log files into.
   */
  private static String logDirectory;

  public CrashLogWriter(String logDir) {
    // Static, so this overwrites the directory for all existing instances.
    logDirectory = logDir;
  }

  public void deleteOldLogs() {
    FileUtils2.deleteFileByPath(getLogDir());
  }

  /**
   * Keeps the first five files in reverse-name order. Because the names differ only in equally
   * long millisecond counts, these are the newest; e.g. with 7 files, indexes 5 and 6 are deleted.
   */
  public void trimLogs(){
    final int MAX_CRASHLOG_COUNT = 5;

    File[] logFiles = listSortedFiles();
    if ((logFiles != null) && (logFiles.length > MAX_CRASHLOG_COUNT)){
      for (int i=MAX_CRASHLOG_COUNT; i < logFiles.length; ++i){
        logFiles[i].delete();
      }
    }
  }

  /**
   * Unsorted, in whatever order listFiles returns; a missing directory gives an empty list.
   */
  public List<String> listLogPaths() {
    File dir = new File(getLogDir());
    File[] logFiles = dir.listFiles();

    LinkedList<String> logPathList = new LinkedList<>();

    if (logFiles != null) {
      for (File logFile : logFiles) {
        logPathList.add(logFile.getAbsolutePath());
      }
    }

    return logPathList;
  }

  private File[] listSortedFiles() {
    File dir = new File(getLogDir());
    File[] logFiles = dir.listFiles();

    if (logFiles != null && logFiles.length > 0) {
      Arrays.sort(logFiles, new ReverseNameComparator(this));
    }

    return logFiles;
  }

  /**
   * Gets contents of logfiles from most recent to oldest.
   *
   * @param countLimit Count of most recent (to read)
   * @return String array. Each element is one file.
   */
  public String[] getRecentLogContents(int countLimit) {
    // Sized by countLimit, so slots without a file stay null, e.g. limit 5 with 2 files leaves 3
    // nulls; reportOldLogs skips them through isEmpty.
    String[] ret = new String[countLimit];

    File[] logFiles = listSortedFiles();
    if (logFiles != null) {
      for (int i = 0; i < countLimit; ++i) {
        if (logFiles.length > i) {
          ret[i] = FileUtils2.readFileText(logFiles[i]);
        }
      }
    }

    return ret;
  }

  /**
   * Writes crash report to log file.
   */
  public void writeCrashLog2(NativeCrashError errorObj) {
    try {
      // Creates the directory before opening the file, so FileWriter does not fail on a missing
      // directory.
      new File(getLogDir()).mkdirs();

      PrintWriter pw = new PrintWriter(new FileWriter(createLogFileName()));
      pw.write("Timestamp: ");
      pw.write(formatTimestamp(System.currentTimeMillis()));

      pw.write("RunTime: ");
      pw.write(formatRunTime(PerformanceTracker.getRuntime()));

      pw.write("\n");
      // Writes the error's message and stack frames into the same file.
      errorObj.printStackTrace(pw);
      pw.write("\n");

      pw.close();

    } catch (IOException e) {
      Logger.log(144, NativeCrashHandler.class, new Object[]{"writeCrashLog() can't create crash log file"});
    }
  }

  public void reportOldLogs(int countLimit) {
    for (String log : getRecentLogContents(countLimit)) {
      if (!StringUtils.isEmpty(log)) {
        Logger.log(144, NativeCrashHandler.class, new Object[]{log, "DO_NOT_PRINT_STACK_TRACE"});
      }
    }
  }

  private String formatTimestamp(long timeStamp) {
    // The 'Z' is a literal and the zone is set to GMT, so the output is UTC. Creating the
    // formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    String ts = formatter.format(new Date(timeStamp));
    return ts;
  }

  /**
   * E.g. 90061000 ms gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute, 90061 % 60 = 1 second,
   * shown as "1d 01h 01m 01s".
   */
  private String formatRunTime(long millis) {
    long days = millis / (1000 * 60 * 60 * 24);
    long hours = (millis / (1000 * 60 * 60)) % 24;
    long minutes = (millis / (1000 * 60)) % 60;
    long seconds = (millis / (1000)) % 60;

    String ts = StringUtils.format("%dd %02dh %02dm %02ds", days, hours, minutes, seconds);
    return ts;
  }

  private String getLogDir() {
    return logDirectory;
  }

  private String createLogFileName() {
    // Plain concatenation, so logDirectory must end with a separator, e.g. "/x/logs/" gives
    // "/x/logs/nativecrash<millis>.log".
    String path = getLogDir() + "nativecrash" + String.valueOf(System.currentTimeMillis()) + ".log";
    return path;
  }
}
