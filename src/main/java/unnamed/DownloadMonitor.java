/*
 * Static holder for one lazily created DownloadsMonitor that watches the downloads directory on
 * the storage drives and targets the on-access antivirus module with a file-downloaded command.
 * start and stop create the monitor on first use. refresh only updates the watched paths of a
 * monitor that already exists.
 */
package unnamed;

import android.os.Environment;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ClassFlags(value = 1)
public class DownloadMonitor {
    private static DownloadsMonitor monitor;

    /**
     * Private constructor; only the static members are meant to be used.
     */
    private DownloadMonitor() {
        // hidden
    }

    public static void start() {
        obtainMonitor().startMonitoring();
        Logger.log(4, DownloadMonitor.class, "monitoring of download directory started");
    }

    public static void stop() {
        obtainMonitor().stopMonitoring();
        Logger.log(4, DownloadMonitor.class, "monitoring of download directory stopped");
    }

    public static void refresh() {
        // Does nothing before the first start or stop, because refresh never creates the monitor.
        if (monitor != null) {
            monitor.setMonitoringPaths2(FileUtils.getStorageDrives(), Environment.DIRECTORY_DOWNLOADS);
        }
    }

    private static DownloadsMonitor obtainMonitor() {
        // The drive list is read once at creation; later changes to the drives reach the monitor
        // only through refresh.
        if (monitor == null) {
            monitor = new DownloadsMonitor(FileUtils.getStorageDrives(),
                    Environment.DIRECTORY_DOWNLOADS, ModuleAddress.ON_ACCESS_ANTIVIRUS,
                    CmdCode.ANTIVIRUS_FILE_DOWNLOADED);
        }
        return monitor;
    }

}
