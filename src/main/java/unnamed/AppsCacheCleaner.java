package unnamed;

import android.content.pm.PackageManager;

import com.quanorix.ems2.core.EmsApplication;

import java.lang.reflect.Method;

/** Clears the cache of installed applications */
public class AppsCacheCleaner {
  /**
   * Frees all cache in installed applications by calling the hidden
   * PackageManager method freeStorageAndNotify through reflection.
   */
  public static void clearAppsCache() {
    // Any reflection failure is logged and swallowed, so a caller never sees an exception.
    try {
      final PackageManager packageManager = ModuleRegistry.getModule(EmsApplication.class).getPackageManager();

      // Only the first method with this name is invoked, whatever its overload.
      for (final Method m : packageManager.getClass().getDeclaredMethods())
      if (m.getName().equals("freeStorageAndNotify")) {
        // Long.MAX_VALUE asks the system to free as much cache as possible.
        m.invoke(packageManager, Long.MAX_VALUE /*cache size*/, null /*observer*/);
        return;
      }
    }
    catch (Exception e) {
      // don't crash if freeStorageAndNotify() doesn't work
      Logger.log(8, AppsCacheCleaner.class, new Object[]{"clearAppsCache() - invocation of freeStorageAndNotify was not successful."});
    }
  }
}
