package unnamed;

import android.os.FileObserver;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Watches one folder on every storage drive and sends the path of each file written or moved
 * into it to the given module.
 */
public class DownloadsMonitor {
	private final ModuleAddress address;
	private final CmdCode cmdCode;
	private final List<FileObserver> observers = new LinkedList<FileObserver>();
	private List<String> drives;
	private String folder;
	private boolean monitoring;

	public DownloadsMonitor(List<String> drives, String folder, ModuleAddress address, CmdCode cmdCode) {
		this.drives = drives;
		this.folder = folder;
		this.address = address;
		this.cmdCode = cmdCode;
	}

	public synchronized void startMonitoring() {
		stopMonitoring();
		for (String drive : drives) {
			final String dir = new File(drive, folder).getAbsolutePath();
			FileObserver observer = new FileObserver(dir, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
				@Override
				public void onEvent(int event, String path) {
					if (path != null)
						ModuleBus.sendCommandWithData(address, cmdCode, new File(dir, path).getAbsolutePath());
				}
			};
			observer.startWatching();
			observers.add(observer);
		}
		monitoring = true;
	}

	public synchronized void stopMonitoring() {
		for (FileObserver observer : observers)
			observer.stopWatching();
		observers.clear();
		monitoring = false;
	}

	/**
	 * Takes the drives and folder anew; a running monitor watches the new folders at once.
	 */
	public synchronized void setMonitoringPaths2(List<String> drives, String folder) {
		this.drives = drives;
		this.folder = folder;
		if (monitoring)
			startMonitoring();
	}
}
