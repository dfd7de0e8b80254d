package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs a list of scan requests through the native scanner. Results: 1 target being scanned
 * (display text), 2 a threat of an on-access target (DetectionBase), 3 a clean on-access target
 * (TextValue), 4 progress of other scans (ThreatScanResult); the runner ends each run with -3.
 */
public class ScanTask extends AbstractTask implements Queueable {
	private final int scanMode;
	private volatile NativeScanner session;
	private volatile boolean paused;
	private ScanRequest.ScanType scanType;
	private ScanResult lastResult;
	/** Counts of the requests already scanned; the report counts the whole scan. */
	private int scannedBefore, threatsBefore;
	private long startTime;
	private LinkedList<DetectionBase> found = new LinkedList<DetectionBase>();

	public ScanTask(int scanMode) {
		this.scanMode = scanMode;
	}

	public void setCallback(AbstractTask.TaskResultListener callback) {
		setListener(callback::postResult);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void execute(Object data) {
		startTime = System.currentTimeMillis();
		for (ScanRequest request : (List<ScanRequest>) data) {
			if (isCancelled())
				break;
			scanType = request.getType();
			NativeScanner scanner = new NativeScanner(scanMode);
			if (!scanner.applyOptions(request.getTarget()))
				continue;
			session = scanner;
			switch (request.getType()) {
			case SCAN_MEDIA:
			case SCAN_ANDROID_SYSTEM:
				waitWhilePaused();
				scanner.onFilesSelected(request.getItemNames());
				collect(scanner, null);
				break;
			default:
				TextValue[] targets = request.getType() == ScanRequest.ScanType.SCAN_ON_ACCESS ? request.getItems()
						: installedApps(request.getType() == ScanRequest.ScanType.SCAN_SYSTEM_APPLICATIONS);
				for (TextValue target : targets) {
					waitWhilePaused();
					if (isCancelled())
						break;
					sendResult(1, target.getDisplayText());
					scanner.onPathScanned(target.getText());
					collect(scanner, target);
				}
				break;
			}
			sendUpdate();
			synchronized (this) {
				session = null;
				scanner.onStart();
				if (lastResult != null) {
					scannedBefore += lastResult.getScannedCount();
					threatsBefore += lastResult.getThreatCount();
					lastResult = null;
				}
			}
		}
	}

	/**
	 * Threats of an on-access target are sent at once; the others wait for the next progress update.
	 */
	private void collect(NativeScanner scanner, TextValue target) {
		ScanResult result = scanner.getResult();
		if (result != null)
			lastResult = result;
		List<ScanThreat> threats = scanner.getThreats();
		boolean onAccess = scanType == ScanRequest.ScanType.SCAN_ON_ACCESS;
		if (threats == null) {
			if (onAccess)
				sendResult(3, target);
			return;
		}
		for (ScanThreat threat : threats) {
			Object raw = target == null ? null : target.getRawValue();
			DetectionBase detection = raw instanceof FilterRule
					? new DetectionBase(threat.getPath(), threat.getName(), ((FilterRule) raw).getName(), ((FilterRule) raw).getValue())
					: new DetectionBase(threat.getPath(), threat.getName());
			if (onAccess) {
				sendResult(2, detection);
			} else {
				synchronized (this) {
					found.add(detection);
				}
			}
		}
	}

	private static TextValue[] installedApps(boolean system) {
		PackageManager pm = ModuleRegistry.getModule(EmsApplication.class).getPackageManager();
		List<TextValue> apps = new LinkedList<TextValue>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system)
				apps.add(new TextValue(new FilterRule(info.loadLabel(pm).toString(), info.sourceDir, info.packageName)));
		}
		return apps.toArray(new TextValue[0]);
	}

	private void waitWhilePaused() {
		while (paused && !isCancelled())
			sleepFor(200);
	}

	/**
	 * Called by PollingTask: sends the progress with the threats found since the last update.
	 */
	public void sendUpdate() {
		ScanResult total = new ScanResult();
		LinkedList<DetectionBase> threats;
		synchronized (this) {
			ScanResult result = session == null ? null : session.getResult();
			if (result != null)
				lastResult = result;
			if (lastResult == null)
				return;
			total.setValues(lastResult.getStatus(), scannedBefore + lastResult.getScannedCount(),
					threatsBefore + lastResult.getThreatCount(), lastResult.getDetail());
			threats = found;
			found = new LinkedList<DetectionBase>();
		}
		ThreatScanResult progress = new ThreatScanResult();
		progress.load(total, System.currentTimeMillis() - startTime, threats, scanType);
		sendResult(4, progress);
	}

	public void pause() {
		paused = true;
		synchronized (this) {
			if (session != null)
				session.pause();
		}
	}

	public void resume() {
		paused = false;
		synchronized (this) {
			if (session != null)
				session.resume();
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		paused = false;
		synchronized (this) {
			if (session != null)
				session.cancel();
		}
	}
}
