/*
 * Works out the quarantine and temp directories. The internal files-dir quarantine folder always
 * comes first, followed by the external-storage one when it exists. countQuarantined counts files
 * across both folders through QuarantineAPI.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.quarantine.QuarantineAPI;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class QuarantineManager {

  public static List<String> getQuarantinePaths() {
    List<String> quarantineDirs = new LinkedList<>();
    quarantineDirs.add(getDefaultQuarantineDir());
    String quarantineDir = getQuarantineDir();
    if (quarantineDir != null) {
      quarantineDirs.add(quarantineDir);
    }
    return quarantineDirs;
  }

  public static List<String> getTempPaths() {
    List<String> tempDirs = new LinkedList<>();
    tempDirs.add(getDefaultQuarantineDir() + "temp/");
    String quarantineDir = getQuarantineDir();
    // Temp folders are the quarantine folders with "temp/" added. The external one is skipped when
    // it is null or empty.
    if (!StringUtils.isEmpty(quarantineDir)) {
      tempDirs.add(quarantineDir + "temp/");
    }
    return tempDirs;
  }

  private static String getQuarantineDir() {
    String quarantineDir = StorageUtils.getExternalFilesPath("quarantine");
    // Adds a separator only to a non-empty path, so null passes through unchanged and callers test
    // for it.
    if (!StringUtils.isEmpty(quarantineDir)) {
      quarantineDir = quarantineDir + File.separator;
    }
    return quarantineDir;
  }

  private static String getDefaultQuarantineDir() {
    // "quarantine" is appended directly to getFilesDirPath, with no separator inserted between
    // them.
    return StorageUtils.getFilesDirPath() + "quarantine" + File.separator;
  }

  public static String getQuarantineDirOrDefault() {
    String quarantineDir = getQuarantineDir();
    // Prefers the external folder and falls back to the internal one only when the external path
    // is null.
    if (quarantineDir == null) {
      quarantineDir = getDefaultQuarantineDir();
    }
    return quarantineDir;
  }

  public static int countQuarantined() {
    return QuarantineAPI.countFiles(getQuarantinePaths());
  }
}
