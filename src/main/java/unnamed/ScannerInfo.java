/*
 * Caches the native info of module 25 and exposes its display name as a version string.
 * initModuleInfo must run after native initialization and after the scanner module is loaded;
 * until it succeeds, getVersionOrZero returns "0".
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.NativeInit;
import com.quanorix.ems2.nativeapi.scanner.ScannerModule;

public class ScannerInfo {

  private static ModuleInfo moduleInfo;

  public static String getVersionOrZero(){
    if (moduleInfo == null){
      return "0";
    } else {
      return String.valueOf(moduleInfo.getDisplayName());
    }
  }

  /**
   * Queries the scanner module info.
   */
  public static void initModuleInfo(){
    if (NativeInit.isInitialized()) {
      if (ScannerModule.isLoaded()) {
        moduleInfo = ModuleLoader.queryModuleInfo(25);
      }
    }
  }
}
