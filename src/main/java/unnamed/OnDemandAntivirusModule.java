package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.Calendar;
import java.util.Date;

/**
 * On-demand, scheduled and on-charger scans: runs one ScanTask at a time, keeps its report and
 * sends the progress to the antivirus page and the progress notification.
 */
public class OnDemandAntivirusModule extends ModuleBase2 implements ModuleEventListener, AbstractTask.TaskResultListener {

	/** States answered to UI_CHANNEL_INIT: idle, scanning, paused, finished with the report pending. */
	private static final int IDLE = 0, SCANNING = 1, PAUSED = 2, FINISHED = 3;
	/** How often BatteryMonitoringModule checks for a full battery while scans on charger are on. */
	private static final long CHARGE_CHECK_INTERVAL = 15 * 60000L;
	/** At most one scan on charger a day. */
	private static final long CHARGER_SCAN_GAP = 24 * 60 * 60000L;

	private int state = IDLE;
	private ScanTask task;
	private PollingTask poller;
	private ThreatReport report;
	private ModuleChannel uiChannel;
	private ModuleChannel notificationChannel;
	private long lastChargerScan;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ON_DEMAND_ANTIVIRUS;
	}

	@Override
	protected void onAsyncInit() {
		SettingsStore.setComponentSetting(AppSetting.antivirusActiveScheduledScan, this);
		SettingsStore.setComponentSetting(AppSetting.antivirusScheduledScanAtHour, this);
		SettingsStore.setComponentSetting(AppSetting.antivirusScheduledScanDays, this);
		SettingsStore.setComponentSetting(AppSetting.antivirusScanWhileCharging, this);
		scheduleNextScan();
		updateChargeMonitoring();
		super.onAsyncInit();
	}

	@Override
	public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> command) {
		if (AppSetting.antivirusScanWhileCharging.equals(setting)) {
			updateChargeMonitoring();
		} else {
			scheduleNextScan();
		}
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent command) {
		switch (command.getCmdCode()) {
		case UI_CHANNEL_INIT:
			uiChannel = channel;
			command.setResult(state);
			break;
		case ANTIVIRUS_ODSCAN_NOTIFICATION_CHANNEL_INIT:
			notificationChannel = channel;
			break;
		case ANTIVIRUS_ODSCAN_START:
		case ANTIVIRUS_ODSCAN_START_FIRST:
			startScan(ThreatReport.ReportType.ON_DEMAND, SettingsStore.getSetting(AppSetting.scannerLevel));
			break;
		case ANTIVIRUS_ODSCAN_START_SCHEDULED:
			if (isScanning()) {
				ModuleCommandSender.logEvent(new ScanStatusEntry(new Date(), ScanStatusEntry.ScanStatus.SCAN_IN_PROGRESS));
			} else {
				startScan(ThreatReport.ReportType.SCHEDULED, SettingsStore.getSetting(AppSetting.scannerLevelAutomaticScans));
			}
			scheduleNextScan();
			break;
		case BATTERY_MONITORING_FULLY_CHARGED:
			if (!SettingsStore.getSetting(AppSetting.antivirusScanWhileCharging)
					|| System.currentTimeMillis() - lastChargerScan < CHARGER_SCAN_GAP)
				break;
			// fall through: a full battery starts the scan on charger
		case ANTIVIRUS_ODSCAN_START_ON_CHARGER_SCAN:
			if (!isScanning()) {
				lastChargerScan = System.currentTimeMillis();
				startScan(ThreatReport.ReportType.SCAN_WHILE_CHARGING, SettingsStore.getSetting(AppSetting.scannerLevelAutomaticScans));
			}
			break;
		case ANTIVIRUS_ODSCAN_PAUSE:
			if (state == SCANNING) {
				state = PAUSED;
				task.pause();
			}
			break;
		case ANTIVIRUS_ODSCAN_RESUME:
			if (state == PAUSED) {
				state = SCANNING;
				task.resume();
			}
			break;
		case ANTIVIRUS_ODSCAN_CANCEL:
			if (isScanning()) {
				report.close();
				task.cancel();
			}
			break;
		case ANTIVIRUS_GET_SCAN_REPORT:
			command.setResult(report);
			break;
		case ANTIVIRUS_ODSCAN_RESOLVE_THREATS:
			if (state == FINISHED) {
				state = IDLE;
				report = null;
			}
			break;
		default:
			break;
		}
		super.onCommand(channel, command);
	}

	private boolean isScanning() {
		return state == SCANNING || state == PAUSED;
	}

	private void startScan(ThreatReport.ReportType type, int level) {
		if (isScanning())
			return;
		state = SCANNING;
		report = new ThreatReport(type);
		task = new ScanTask(0);
		task.setListener(this);
		poller = new PollingTask(task);
		ModuleBus.sendCommandTo(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_STARTED);
		ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(1);
		EventBusFacade.postWithData(task, ScanConfig.buildScanList(level,
				SettingsStore.getSetting(AppSetting.antivirusDetectUnsafeApplications),
				SettingsStore.getSetting(AppSetting.antivirusDetectUnwantedApplications)));
		EventBusFacade.post(poller);
	}

	@Override
	public void postResult(int code, Object data) {
		switch (code) {
		case 4:
			// The poller may still send one update after the scan has ended.
			if (!isScanning())
				break;
			ThreatScanResult progress = (ThreatScanResult) data;
			report.update2(progress);
			deliver(uiChannel, ReplyCmdCode.ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED, progress);
			deliver(notificationChannel, ReplyCmdCode.ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED, progress);
			break;
		case -3:
		case -4:
			onScanFinished();
			break;
		default:
			break;
		}
	}

	private void onScanFinished() {
		poller.cancel();
		// Whitelisted threats and turned-off detection types are taken out of the report here.
		ModuleBus.sendCommandWithData(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_NEW_THREATS_FOUND, report.getThreats());
		switch (report.getType()) {
		case SCHEDULED:
			ModuleCommandSender.logEvent(new ScanSummaryEntry(report));
			break;
		case SCAN_WHILE_CHARGING:
			ModuleCommandSender.logEvent(new ScanDetailEntry(report));
			break;
		default:
			ModuleCommandSender.logEvent(new ScanResultEntry(report));
			break;
		}
		ModuleRegistry.getModule(NotificationDispatcher.class).register(1);
		ModuleBus.sendCommandTo(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
		// An automatic scan that found nothing leaves no report waiting for the user.
		state = report.getType() == ThreatReport.ReportType.ON_DEMAND || report.hasThreats() ? FINISHED : IDLE;
		if (state == IDLE)
			report = null;
		deliver(uiChannel, ReplyCmdCode.ANTIVIRUS_SCAN_FINISHED, null);
	}

	private static void deliver(ModuleChannel channel, ReplyCmdCode code, Object payload) {
		if (channel != null && channel.isActive())
			channel.deliverReply(new ReplyEvent(code, payload));
	}

	private void updateChargeMonitoring() {
		if (SettingsStore.getSetting(AppSetting.antivirusScanWhileCharging))
			ModuleBus.sendCommandWithData(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_START_FULL_MONITORING, CHARGE_CHECK_INTERVAL);
		else
			ModuleBus.sendCommandTo(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_STOP_FULL_MONITORING);
	}

	/**
	 * Schedules the next scan on a chosen day (bit 0 = Sunday) at the chosen minute of the day, or
	 * drops the scheduled one when scheduled scans are off.
	 */
	private void scheduleNextScan() {
		CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
		int days = SettingsStore.getSetting(AppSetting.antivirusScheduledScanDays);
		if (!SettingsStore.getSetting(AppSetting.antivirusActiveScheduledScan) || (days & 0x7f) == 0) {
			scheduler.cancel(CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED);
			return;
		}
		int minutes = SettingsStore.getSetting(AppSetting.antivirusScheduledScanAtHour);
		Calendar at = Calendar.getInstance();
		long now = at.getTimeInMillis();
		at.set(Calendar.HOUR_OF_DAY, minutes / 60);
		at.set(Calendar.MINUTE, minutes % 60);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		while (at.getTimeInMillis() <= now || (days & (1 << (at.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))) == 0)
			at.add(Calendar.DAY_OF_MONTH, 1);
		// 0x10 wakes the device for it.
		scheduler.schedule(new CommandEvent(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED), at.getTimeInMillis(), 0x10);
	}
}
