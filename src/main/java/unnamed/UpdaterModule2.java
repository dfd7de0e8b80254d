/*
 * Schedules and runs virus-database updates and reports how fresh the database is.
 * notifyStatusListeners puts a VIRUS_DATABASE_PERIODIC_UPDATE on the scheduler at the time from
 * computeNextUpdateTime. When it fires, a version check is requested and invokeUpdaterTask2 starts
 * one UpdateTask, guarded by updateTask. The task's callback calls onUpdateFinished, which records
 * success, reschedules, answers the waiting channel and refreshes the out-of-date status. A lock
 * file is marked before each update and cleared when one finishes, so a lock still present at
 * scheduling time pushes the next run a full interval ahead.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;


public class UpdaterModule2 extends ModuleBase2 implements ModuleEventListener {

    /**
     * Path of the lock file marked as an update starts; if it still exists later, the last update
     * never reached onUpdateFinished.
     */
    public static final String updateLockPath = StorageUtils.getFilesDirPath() + "updater_update_in_progress.lock";

    /**
     * The scheduled periodic command being served; it is removed from the scheduler when an update
     * finishes.
     */
    private CommandEvent pendingCommand;
    /**
     * Channel that gets one reply when the current update finishes; it is cleared after replying.
     */
    private ModuleChannel pendingChannel = null;

    /**
     * Non-null while an update runs. UpdaterTaskCallback clears it after onUpdateFinished, and it
     * answers VIRUS_DATABASE_IS_UPDATE_IN_PROGRESS.
     */
    UpdateTask updateTask = null;
    /**
     * True when the last update returned -1. It makes an overdue next time move a full interval
     * ahead instead of keeping the past lastCheck plus interval.
     */
    private boolean updateError = false;
    private CrashLockFile crashLock = new CrashLockFile(updateLockPath);

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.UPDATER;
    }

    @Override
    protected void onAsyncInit() {
        SettingsStore.setComponentSetting(AppSetting.antivirusDatabaseUpdateInterval, this);

        // Schedules the next periodic update, then publishes the out-of-date status, before base
        // init.
        notifyStatusListeners();
        refreshUpdateStatus();
        super.onAsyncInit();
    }

    private void notifyStatusListeners() {
        // Only free and premium licenses get periodic updates; other license types schedule
        // nothing.
        if (LicenseState.isFree() || LicenseState.isPremium()) {
            ModuleRegistry.getModule(CommandScheduler.class).schedule(new CommandEvent(ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_PERIODIC_UPDATE), computeNextUpdateTime(), 2);
        }
    }

    private long computeNextUpdateTime() {
        final long currentTime = System.currentTimeMillis();
        final long interval = getUpdateInterval();
        final long lastCheckTime = SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck);
        // Worked cases with interval 60 and now 1000. A present lock gives 1060. Last check 900
        // gives 960. Last check 900 with updateError gives 1060, since 960 is already past. A last
        // check at or after 1000 gives 1000.
        if (crashLock.exists()) {
            Logger.log(4, UpdaterModule2.class,
                    new Object[]{"rescheduleAutoUpdate() rescheduled to next interval due to last update native crash"});
            return currentTime + interval;
        } else if (lastCheckTime < currentTime) {
            long time = lastCheckTime + interval;
            if (time < currentTime && updateError) {
                time = currentTime + interval;
            }
            return time;
        }
        return currentTime;
    }

    private long getUpdateInterval() {
        // Premium licenses, or a product with a configurable interval, use the stored value in
        // minutes (times 60000 ms); all others use a fixed 14 days.
        return (LicenseState.isPremium() || ProductConfigs.getProductConfig().updateIntervalConfigurable)
                ? (60000 * SettingsStore.getSetting(AppSetting.antivirusDatabaseUpdateInterval))
                : (14 * 24 * 60 * 60000L);
    }

    /*package*/void onUpdateFinished(int result) {
        // Clearing the lock first means any finish, including -2, stops the next schedule from
        // being pushed back.
        crashLock.clear();
        // Result -2 only clears the lock and asks activation to resync. No timestamp,
        // rescheduling, reply or status update follows, and updateError keeps its old value.
        if (result == -2) {
            // Request activation resync instead of finishing the update
            ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
            return;
        }

        // Only -1 counts as an error. Any other code that gets this far stores the current time as
        // the last check and tells the on-demand scanner.
        updateError = result == -1;
        if (updateError == false) { // Update was successful, save updateTime
            SettingsStore.setSetting(AppSetting.antivirusDatabaseLastCheck, System.currentTimeMillis());
            ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.VIRUS_DATABASE_UPDATED);
        }

        // Removes the served periodic command from the scheduler before the next one is scheduled
        // below.
        if (pendingCommand != null) {
            ModuleRegistry.getModule(CommandScheduler.class).removeDue(pendingCommand);
            pendingCommand = null;
        }

        notifyStatusListeners();
        // Send update to state module
        ModuleBus.sendCommandTo(ModuleAddress.ANTIVIRUS, CmdCode.BROADCAST_REFRESH_MODULE_STATUS);

        if (pendingChannel != null) {
            // Result 0 maps to the updated reply and 1 to check finished; every other result,
            // including -1, maps to the error reply.
            ReplyCmdCode code = ReplyCmdCode.VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED_ERROR;
            if (result == 0) {
                code = ReplyCmdCode.VIRUS_DATABASE_UPDATED;
            } else if (result == 1) {
                code = ReplyCmdCode.VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED;
            }
            pendingChannel.deliverReply(new ReplyEvent(code));
            pendingChannel = null;
        }

        refreshUpdateStatus();

    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
        case VIRUS_GET_DATABASE_VERSION_STATUS:
            // Replies with the scanner version and the whole days since the last successful check.
            command.setResult(new DatabaseVersionStatus(ScannerInfo.getVersionOrZero(), getDaysSinceUpdate()));
            break;
        case VIRUS_GET_DATABASE_OUT_OF_DATE:
            command.setResult(isVirusDatabaseOutOfDate());
            break;
        case VIRUS_DATABASE_PERIODIC_UPDATE:
            // The periodic command asks VersionCheckModule to try for an app update. For free or
            // premium licenses it also starts a database update; other licenses only reschedule.
            pendingCommand = command;
            requestVersionCheck();
            pendingChannel = channel;
            rescheduleIfNeeded();
            break;
        case VIRUS_DATABASE_UPDATE:
            pendingChannel = channel;
            // A manual update uses the stored server setting. If an update is already running,
            // nothing new starts and this channel replaces any earlier waiting one.
            invokeUpdaterTask2(SettingsStore.getSetting(AppSetting.antivirusDbUpdateServer));
            break;
        case BROADCAST_PERIODIC_REFRESH:
            refreshUpdateStatus();
            break;
        case LICENSE_TYPE_CHANGED_BROADCAST:
            notifyStatusListeners();
            break;
        case VIRUS_DATABASE_IS_UPDATE_IN_PROGRESS:
            command.setResult(updateTask != null);
            break;
        case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
        case BROADCAST_MAIN_ACTIVITY_VISITED:
            // These two events check whether a scheduled run was missed.
            checkScheduleOverdue();
            break;
        default:
            break;
        }

        // Every command also reaches the base class.
        super.onCommand(channel, command);
    }

    private void checkScheduleOverdue() {
        // If the next update time is already past, the missed run is tracked as an analytics event
        // with device and license details. The waiting command and channel are dropped, and an
        // update starts at once for eligible licenses.
        if (computeNextUpdateTime() < System.currentTimeMillis()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Device: ").append(DeviceInfo.getModel())
                    .append(" Android version: ").append(DeviceInfo.getOsVersion())
                    .append(" License: ").append(LicenseState.getLicenseType());

            AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.SCHEDULER_DOES_NOT_WORK, builder.toString());

            pendingCommand = null;
            pendingChannel = null;
            rescheduleIfNeeded();
        }

    }

    private void rescheduleIfNeeded() {
        if (LicenseState.isPremium() || LicenseState.isFree()) {
            invokeUpdaterTask2(SettingsStore.getSetting(AppSetting.antivirusDbUpdateServer));
        } else {
            notifyStatusListeners();
        }
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseState licenseType) {
        super.onLicenseChanged(licenseType);
        // An UNKNOWN license calls register(8) on NotificationDispatcher, the same call
        // refreshUpdateStatus makes when it does not report the database as out of date.
        if (licenseType == LicenseManager.LicenseState.UNKNOWN) {
            ModuleRegistry.getModule(NotificationDispatcher.class).register(8);
        }
    }

    @Override
    public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> command) {
        // This is the interval setting registered in onAsyncInit; a change reschedules with the
        // new interval.
        if (setting.equals(AppSetting.antivirusDatabaseUpdateInterval)) {
            notifyStatusListeners();
        }
    }

    private void invokeUpdaterTask2(String url) {
        // Only one update runs at a time. A call while one is running is ignored, and the caller's
        // channel waits for the running update's reply.
        if (updateTask == null) {
            updateTask = new UpdateTask();
            // One fixed server address gets mode 0, the value "prelease" gets mode 1 with no URL,
            // and anything else gets mode 2 with the given URL.
            if (url.equals("http://update.vendor.example/mobile/ad2")) {
                updateTask.setUpdateUrl(url);
                updateTask.setUpdateMode(0);
            } else if (url.equals("prelease")) {
                updateTask.setUpdateMode(1);
            } else {
                updateTask.setUpdateUrl(url);
                updateTask.setUpdateMode(2);
            }

            Logger.log(4, UpdaterModule2.class, new Object[]{"invokeUpdaterTask() url: ", url});

            updateTask.setListener(new UpdaterTaskCallback(this));

            final Long time = SettingsStore.getSetting(AppSetting.updaterLastUpdateTime);
            // The lock is marked just before posting, so an update that never finishes leaves it
            // for computeNextUpdateTime to find.
            crashLock.markStart();
            // The stored last update time goes with the task; callback code 1 writes a new value
            // back.
            EventBusFacade.postWithData(updateTask, time);
        }
    }

    private void requestVersionCheck() {
        if (ProductConfigs.getProductConfig().versionCheckEnabled) {
            ModuleBus.sendCommandTo(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_TRY);
        }
    }

    private boolean isVirusDatabaseOutOfDate() {
        // The database is out of date after more than 7 whole days (8 or more), or when the
        // scanner version equals one fixed string.
        return (getDaysSinceUpdate() > 7) || ScannerInfo.getVersionOrZero().equals("3.1"); //$NON-NLS-1$
    }

    private void refreshUpdateStatus() {
        // An UNKNOWN license always reports up to date.
        if (LicenseState.getLicenseType() != LicenseManager.LicenseState.UNKNOWN && isVirusDatabaseOutOfDate()) {
            ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.VIRUS_DATABASE_OUT_OF_DATE);
            ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(8);
        } else {
            ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.VIRUS_DATABASE_UP_TO_DATE);
            ModuleRegistry.getModule(NotificationDispatcher.class).register(8);
        }
    }

    private int getDaysSinceUpdate() {
        final long max = SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck);
        int daysByTime = 0;
        // With no stored check time (0 or less), the result is 0 days, and a check time in the
        // future also gives 0. For example, 36 hours ago gives 1 day, since the division
        // truncates.
        if (max > 0) {
            long duration = FileUtils.getCurrentTimeMillis() - max;
            if (duration < 0) {
                duration = 0;
            }
            daysByTime = (int) (duration / (24 * 3600L * 1000));
        }

        return daysByTime;
    }
}
