/*
 * Keeps a small text file that counts starts, so a caller can see how many starts were recorded
 * since the file was last cleared. The constructor loads the file once into fields. writeStart and
 * markStart raise the counters and rewrite the file with the current time. addFlag rewrites it
 * with extra flag bits, and clear deletes it and zeroes every field. The file holds, in order,
 * crash count, total count, timestamp in milliseconds, flags and an optional extra line. A timeout
 * limits how long the stored timestamp counts; once it has passed, the next writeStart restarts
 * the crash count at one.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Detects/writes crash lock file.
 */
public class CrashLockFile {
  private File file;
  /**
   * Long.MAX_VALUE turns expiry off in isExpired.
   */
  private final long timeoutMillis;
  private int crashCount = 0;
  private int totalCount = 0;
  /**
   * Only counted in memory: load never reads it, yet writeStart writes it into the second line, so
   * each new instance starts it at 0.
   */
  private int eventCount = 0;
  private long timestamp = 0;
  private int flags = 0;
  /**
   * Fifth line of the file; every rewrite writes it back unchanged, and only clear resets it.
   */
  private String extraInfo;

  public CrashLockFile(String filePath) {
    this(filePath, Long.MAX_VALUE);
  }

  public CrashLockFile(String filePath, long timeoutMillis) {
    this.file = new File(filePath);
    this.timeoutMillis = timeoutMillis;
    // Loaded once here; when the file is missing or unreadable the fields keep their defaults.
    load();
  }

  public int getCrashCount() {
    return crashCount;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getFlags() {
    return flags;
  }

  /**
   * True when any bit of flag is set, e.g. stored flags 5 and flag 4 give true; a flag of 0 always
   * gives false.
   */
  public boolean hasFlag(int flag) {
    return (getFlags() & flag) != 0;
  }

  /**
   * Lines are parsed in a fixed order. A missing or non-numeric line throws inside valueOf and is
   * caught, and fields assigned before that line keep their new values.
   */
  private void load() {
    if (exists()) {
      try {
        BufferedReader in = new BufferedReader(new FileReader(file));
        this.crashCount = Integer.valueOf(in.readLine());
        this.totalCount = Integer.valueOf(in.readLine());
        this.timestamp = Long.valueOf(in.readLine());
        this.flags = Integer.valueOf(in.readLine());
        this.extraInfo = in.readLine();

        in.close();
      } catch (Exception e) {
        Logger.log(4, NativeCrashHandler.class, new Object[]{"readCrashLockFile() can't read crash lock file"});
      }
    }
  }

  /**
   * writeLockFile only writes the file, so the in-memory timestamp and flags keep their loaded
   * values after this call. initialFlags replaces the stored flags rather than adding to them.
   */
  public void writeStart(int initialFlags) {
    try {
      if (!exists()) {
        file.getParentFile().mkdirs();
        file.createNewFile();
      }
      // Uses the loaded timestamp, e.g. timeout 60000, stored 1000, now 70000: 61000 < 70000, so
      // the count restarts and becomes 1 below.
      if (isExpired()) {
        this.crashCount = 0;
      }

      this.crashCount++;
      this.eventCount++;
      writeLockFile(this.crashCount, this.eventCount, System.currentTimeMillis(), initialFlags);

    } catch (IOException e) {
      Logger.log(144, NativeCrashHandler.class, new Object[]{"makeCrashReport() can't create crash lock file"});
    }
  }

  public void markStart() {
    writeStart(0);
  }

  /**
   * ORs into the loaded flags, e.g. loaded 1 plus 4 writes 5; does nothing when no file exists.
   */
  public void addFlag(int flagToAdd) {
    if (exists()) {
      // Keep counters and timestamp, only add the flag
      int newFlags = getFlags() | flagToAdd;
      writeLockFile(this.crashCount, this.totalCount, this.timestamp, newFlags);
    }
  }

  public boolean exists() {
    return file.exists();
  }

  public void clear() {
    file.delete();

    crashCount = 0;
    totalCount = 0;
    eventCount = 0;
    timestamp = 0;
    flags = 0;
    extraInfo = null;
  }

  public boolean isExpired() {
    // The MAX_VALUE check comes first because adding Long.MAX_VALUE to a positive timestamp would
    // overflow to a negative sum.
    return (timeoutMillis != Long.MAX_VALUE && getTimestamp() + timeoutMillis < System.currentTimeMillis());
  }

  /**
   * Truncates and rewrites the whole file: four numbers, each followed by a newline, then
   * extraInfo with no trailing newline. The parameters shadow the fields of the same names.
   */
  private void writeLockFile(final int crashCount, final int totalCount, final long timestamp, final int flags) {
    try {
      PrintWriter out = new PrintWriter(new FileWriter(file));
      out.write(String.valueOf(crashCount));
      out.write("\n");
      out.write(String.valueOf(totalCount));
      out.write("\n");
      out.write(String.valueOf(timestamp));
      out.write("\n");
      out.write(String.valueOf(flags));
      out.write("\n");
      if (extraInfo != null) {
        out.write(extraInfo);
      }
      out.close();

    } catch (IOException e) {
      Logger.log(144, NativeCrashHandler.class, new Object[]{"makeCrashReport() can't create crash lock file"});
    }
  }
}
