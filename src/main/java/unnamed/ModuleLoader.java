/*
 * Writes module files to disk and checks them through the native layer. verifyAndLoadModule2 reads
 * a version number from a version stream and asks the native layer for the module's current info.
 * It overwrites the module file only when that info is missing, older, or in one of three negative
 * statuses. It then queries again and requires status 0 and a positive version; when no overwrite
 * happens, the existing module counts as verified. File names follow the emNNN_32.dat pattern.
 */
package unnamed;

import com.quanorix.nativeapi.framework.NativeCommandHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helper class for writing and loading module files.
 */
public class ModuleLoader {

  /**
   * Makes one read of up to 16 bytes and parses the leading decimal digits, e.g. "123\n" gives
   * 123. A null or empty stream gives 0. A non-digit first byte or a number too large for int
   * makes parseInt throw; the exception is logged and 0 is returned.
   */
  private static int readModuleId(InputStream is) {
    int moduleId = 0;
    if (is != null) {
      try {
        byte[] buff = new byte[16];

        int bytesRead = is.read(buff);
        if (bytesRead > 0) {
          for (int i = 0; i < bytesRead; ++i) {
            if (buff[i] > '9' || buff[i] < '0') {
              bytesRead = i;
              break;
            }
          }

          String number = new String(buff, 0, bytesRead);
          moduleId = Integer.parseInt(number);
        }
      } catch (Exception e) {
        Logger.log(144, ModuleLoader.class, new Object[]{e});
      }
    }

    return moduleId;
  }

  public static boolean verifyAndLoadModule2(int moduleId, String newLocation,
                                             InputStream moduleStream,
                                             InputStream verStream) {
    boolean verified = false;

    String nativeFileName = getExtractedModuleFileName2(moduleId);
    int newVersion = readModuleId(verStream);

    ModuleInfo moduleInfo = queryModuleInfo(moduleId);
    // Missing info is treated as status 0, so only the null check can trigger a rewrite in that
    // case.
    int status = moduleInfo != null ? moduleInfo.getStatus() : 0;

    // rewrite the module when it is missing, outdated or in an error state
    if ((moduleInfo == null || (moduleInfo != null && moduleInfo.getVersion() < newVersion) ||
        -2 == status ||
        -3 == status ||
        -4 == status) &&
        overwriteModule(new File(newLocation, nativeFileName).getPath(), moduleStream)) {

      // Queries again after writing, so the result reflects the native layer's view of the new
      // file.
      moduleInfo =  queryModuleInfo(moduleId);

      verified = (moduleInfo != null) && (0 == moduleInfo.getStatus()) &&
                                         (moduleInfo.getVersion() > 0);
    } else
      verified = true;

    if (!verified)
      Logger.log(144, ModuleLoader.class, new Object[]{"verifyAndLoadModule() unable to load moduleId:", moduleId,
          "DO_NOT_PRINT_STACK_TRACE"});

    return verified;
  }

  /**
   * Maps only ids 0, 7, 25, 26, 27 and 32; any other id is logged and returns null.
   */
  private static String getExtractedModuleFileName2(int moduleId) {
    String moduleFileName = null;
    switch (moduleId) {
      case 0:
        moduleFileName = "em000_32.dat";
        break;
      case 7:
        moduleFileName = "em007_32.dat";
        break;
      case 25:
        moduleFileName = "em025_32.dat";
        break;
      case 26:
        moduleFileName = "em026_32.dat";
        break;
      case 27:
        moduleFileName = "em027_32.dat";
        break;
      case 32:
        moduleFileName = "em032_32.dat";
        break;
      default:
        Logger.log(144, ModuleLoader.class, new Object[]{"getExtractedModuleFileName() unknown moduleId", moduleId});
    }
    return moduleFileName;
  }

  /**
   * Calls native layer to query module information for the given module Id.
   *
   * @param moduleId module Id
   * @return module information
   */
  public static ModuleInfo queryModuleInfo(int moduleId) {
    // The module id goes under key 0. Command 1002 returns 0 on success, and response keys 1 to 5
    // are then read with defaults. Any other return code gives null.
    NativeRequest request = new NativeRequest();
    request.putInt(0, moduleId);

    NativeResponse response = new NativeResponse();

    ModuleInfo moduleInfo = null;
    if (NativeCommandHandler.execute(1002, request, response) == 0) {
      int status = response.getInt(5, 0);
      int version = response.getInt(2, 0);
      int reserved = response.getInt(1, 0);
      int packedDate = response.getInt(3, 0);
      String nodName = response.getString(4, "");
      moduleInfo = new ModuleInfo(moduleId, status, version, reserved, packedDate, nodName);
    }
    return moduleInfo;
  }

  public static String getModuleFileName(int moduleId) {
    // %03d pads to three digits, e.g. 7 gives "em007_32.dat", while 1234 gives "em1234_32.dat".
    return StringUtils.format("em%03d_32.dat", Integer.valueOf(moduleId));
  }

  public static String getModuleVersionFileName(int moduleId) {
    String moduleFileName = getModuleFileName(moduleId);
    // E.g. "em007_32.dat" becomes "em007_32_dat.ver".
    return moduleFileName != null ? moduleFileName.replace(".dat", "_dat.ver") : null;
  }

  /**
   * Deletes first and then checks exists() to catch a delete that did not happen, before copying.
   * moduleStream is read to its end but never closed here; the caller keeps ownership of it.
   */
  private static boolean overwriteModule(String newLocation, InputStream moduleStream) {

    boolean success;
    FileOutputStream fou = null;
    try {
      try {
        File file = new File(newLocation);
        file.delete();

        if (file.exists()) {
          Logger.log(144, ModuleLoader.class,
              new Object[]{"overwriteDownloadedModule() unable to delete existing module"});
          success = false;
        } else {
          byte[] buff = new byte[4096];
          fou = new FileOutputStream(file);
          int bytesRead = 0;
          // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
          // loop ends only at the end of the stream.
          while ((bytesRead = moduleStream.read(buff)) > 0) {
            fou.write(buff, 0, bytesRead);

          }
          success = true;
        }
      } finally {
        if (fou != null) {
          fou.close();
        }
      }
    } catch (IOException e) {
      success = false;
      Logger.log(144, ModuleLoader.class, new Object[]{"overwriteDownloadedModule() unable to overwrite module", e});
    }
    return success;
  }
}
