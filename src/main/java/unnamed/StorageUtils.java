package unnamed;

import android.os.Environment;
import android.os.StatFs;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;

public class StorageUtils {
    /**
     * Always ends with a separator. When the context returns no directory, a conventional path
     * under /data/data built from the package name is used instead.
     */
    public static String getFilesDirPath() {
        File filesDir = ModuleRegistry.getModule(EmsApplication.class).getFilesDir();
        return filesDir == null ? StringUtils.format("/data/data/%s/files/", new Object[]{PackageUtils.getOwnPackageName()}) : filesDir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDirPath() {
        File cacheDir = ModuleRegistry.getModule(EmsApplication.class).getCacheDir();
        return cacheDir == null ? StringUtils.format("/data/data/%s/cache/", new Object[]{PackageUtils.getOwnPackageName()}) : cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * The app's shared preferences folder, under its data directory; ends with a separator.
     */
    public static String getSharedPrefsDirPath() {
        return ModuleRegistry.getModule(EmsApplication.class).getApplicationInfo().dataDir + "/shared_prefs/";
    }

    public static String getExternalStoragePath() {
        // Null unless the external storage state is exactly "mounted".
        return Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * Null when external storage is unavailable; unlike getExternalFilesDirPath, no trailing
     * separator is added.
     */
    public static String getExternalFilesPath(String type) {
        File externalFilesDir = ModuleRegistry.getModule(EmsApplication.class).getExternalFilesDir(type);
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
    }

    public static String getExternalFilesDirPath() {
        File externalFilesDir = ModuleRegistry.getModule(EmsApplication.class).getExternalFilesDir(null);
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() + File.separator : null;
    }

    public static boolean hasExternalFilesDir() {
        return getExternalFilesDirPath() != null;
    }

    public static long getDataTotalSize() {
        return getTotalSpace(Environment.getDataDirectory().getAbsolutePath());
    }

    public static long getDataFreeSpace() {
        return getFreeSpace(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * Returns -1 if StatFs fails, e.g. for a nonexistent path. Multiplication is done in long, as
     * availableBlocks is long.
     */
    public static long getFreeSpace(String path) {
        long size = -1L;
        try {
            StatFs fs = new StatFs(path);
            long availableBlocks = fs.getAvailableBlocks();
            size = fs.getBlockSize() * availableBlocks;
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Returns -1 if StatFs fails; block count is widened to long before multiplying.
     */
    public static long getTotalSpace(String path) {
        long size = -1L;
        try {
            StatFs fs = new StatFs(path);
            long blockCount = fs.getBlockCount();
            size = fs.getBlockSize() * blockCount;
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * True only when the file at str is larger than the free space at the path str2. Empty
     * arguments or an unknown free space (-1) give false. A missing file has length 0 and so never
     * exceeds.
     */
    public static boolean exceedsFreeSpace(String str, String str2) {
        boolean z = false;
        if (!(StringUtils.isEmpty(str) || StringUtils.isEmpty(str2))) {
            try {
                long freeSpace = getFreeSpace(str2);
                if (freeSpace > -1 && new File(str).length() > freeSpace) {
                    z = true;
                }
            } catch (Exception e) {
            }
        }
        return z;
    }
}
