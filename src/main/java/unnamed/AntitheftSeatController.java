/*
 * Runs the antitheft seat states (normal, suspicious, missing, stolen) and keeps the state and its
 * reason in SettingsStore. applySeatState acts only on a real change. Stolen and missing turn on
 * monitoring, lock the device for a portal request and start tracking, and stolen also requests a
 * wipe. Suspicious locks for the stored reason and reports it; normal turns monitoring off, stops
 * tracking and cancels the lock. Bus commands, remote events and remote snapshot commands drive
 * these changes. At most one snapshot request is pending, and its answer goes out later through
 * RdmDispatcher.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason;

import java.util.List;

public class AntitheftSeatController extends ConfigSyncHandler {

    /**
     * Remote snapshot command still awaiting its asynchronous answer. Null means the slot is free;
     * it is set by the two snapshot handlers and cleared once a response is delivered.
     */
    private RdmCommand pendingRequest;
    /**
     * Wrong screen-lock codes counted since the last reset. It is cleared on a correct code, on
     * lock timeout and when the allowed-attempts setting changes.
     */
    private int failedAttempts = 0;
    /**
     * Zero means no lock timeout is armed; otherwise it holds the time the attempt limit was first
     * reached, so only one callback is posted per round.
     */
    private long lockUntilMillis = 0;
    private final LocationTracker2 stateTracker = new LocationTracker2();
    /**
     * Periodically re-posts ANTITHEFT_GET_PERIODIC_SNAPSHOT to the portal module's address. This
     * initializer runs after the superclass constructor, so it sees the store that constructor
     * left.
     */
    private final DelayedCommand snapshotScheduler = new DelayedCommand(new CommandEvent(store.getAddress(),
            CmdCode.ANTITHEFT_GET_PERIODIC_SNAPSHOT), 16);


    public AntitheftSeatController(AntitheftPortalModule store) {
        super(store);
    }

    @Override
    public void onStart() {
        // Announces audit data at start so the ECP and the antitheft UI refresh their view.
        notifyAuditDataChanged();
    }

    /**
     * Only these three settings are handled, and the base class is not called here.
     */
    @Override
    public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> cmd) {
        if (setting == AppSetting.antitheftRegularMonitorEnabled) {
            updateSnapshotSchedule();
        } else if (setting == AppSetting.antitheftSnapshotInterval) {
            updateSnapshotSchedule();
        } else if (setting == AppSetting.antitheftProactiveProtectionLockFailAttempts) {
            // A new attempt limit drops the old count and any armed timeout, so earlier failures
            // are not judged against the new limit.
            failedAttempts = 0;
            lockUntilMillis = 0;
        }
    }

    private void updateSnapshotSchedule() {
        // The delay is updated before the task is re-posted, so the re-post uses the new interval.
        scheduleSnapshot();
        toggleSnapshotTask();
    }

    private void scheduleSnapshot() {
        if (SettingsStore.getSetting(AppSetting.antitheftRegularMonitorEnabled)) {
            // The interval is applied only while monitoring is on; when it is off the task is
            // cancelled instead.
            snapshotScheduler.setDelay(SettingsStore.getSetting(AppSetting.antitheftSnapshotInterval));
        }
    }

    private void toggleSnapshotTask() {
        if (SettingsStore.getSetting(AppSetting.antitheftRegularMonitorEnabled)) {
            snapshotScheduler.resend();
        } else {
            snapshotScheduler.cancel();
        }
    }

    /**
     * Entry action for NORMAL: monitoring off, tracking stopped, and the lock cancelled for the
     * stored reason, which is then reset to NONE.
     */
    private void disarm() {
        SettingsStore.setSetting(AppSetting.antitheftRegularMonitorEnabled, false);
        stopTracking();
        unlockDevice();
    }

    /**
     * Escalation happens only from NORMAL and only for a real reason, so a second reason never
     * replaces the first while already suspicious.
     */
    private void escalateSuspicion(AntitheftStateReason reason) {
        if (SettingsStore.getSetting(AppSetting.antitheftSeatState) == AntitheftSeatState.NORMAL &&
                reason != AntitheftStateReason.NONE) {

            // The reason is stored before the state change because applyStoredReason, reached
            // through applySeatState(SUSPICIOUS), reads it back.
            SettingsStore.setSetting(AppSetting.antitheftSeatStateReason, reason);
            applySeatState(AntitheftSeatState.SUSPICIOUS);
        }
    }

    /**
     * Entry action for SUSPICIOUS. With no stored reason the seat goes straight back to NORMAL,
     * which disarms it.
     */
    private void applyStoredReason() {
        AntitheftStateReason reason = SettingsStore.getSetting(AppSetting.antitheftSeatStateReason);
        if (reason != AntitheftStateReason.NONE) {
            lockDevice(reason);
            stateTracker.flushFullTracking();

            sendSeatState(AntitheftSeatState.SUSPICIOUS, reason);
        } else {
            applySeatState(AntitheftSeatState.NORMAL);
        }
    }

    private void onMissing() {
        SettingsStore.setSetting(AppSetting.antitheftRegularMonitorEnabled, true);
        // Storing PORTAL_REQUEST as the reason lets unlockDevice later cancel the same lock code.
        lockDevice(AntitheftStateReason.PORTAL_REQUEST);
        startTracking();
    }

    private void onStolen() {
        SettingsStore.setSetting(AppSetting.antitheftRegularMonitorEnabled, true);
        lockDevice(AntitheftStateReason.PORTAL_REQUEST);
        startTracking();
        // The wipe command is sent with the portal module as its sender.
        ModuleBus.sendRdmCommand(store, RdmDomain.ANTITHEFT, RdmCmdCode.DEVICE_WIPE);
    }

    /**
     * The new state is saved before its entry action runs, so checks made inside that action see
     * it. The portal is told the requested state even when it has not changed.
     */
    @Override
    public void applySeatState(AntitheftSeatState state) {
        if (SettingsStore.getSetting(AppSetting.antitheftSeatState) != state) {
            SettingsStore.setSetting(AppSetting.antitheftSeatState, state);
            switch (state) {
                case STOLEN:
                    onStolen(); break;
                case MISSING:
                    onMissing(); break;
                case SUSPICIOUS:
                    applyStoredReason(); break;
                case NORMAL:
                    disarm(); break;
            }
        }
        store.updateSeatState(state);
    }

    /**
     * Reached from both the unlock broadcast and a correct screen password; in NORMAL it does
     * nothing.
     */
    private void onDeviceUnlocked() {
        if (SettingsStore.getSetting(AppSetting.antitheftSeatState) != AntitheftSeatState.NORMAL) {
            stateTracker.resetFullTracking();
            applySeatState(AntitheftSeatState.NORMAL);
            notifySeatState(AntitheftSeatState.NORMAL);
        }
    }

    private void lockDevice(AntitheftStateReason reason) {
        // The reason is stored even when it maps to no lock code.
        SettingsStore.setSetting(AppSetting.antitheftSeatStateReason, reason);

        int code = getLockReasonCode(reason);
        if (code != -1) {
            ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, code);
        }
    }

    private void unlockDevice() {
        // The cancel uses the code of the stored reason so it matches the lock that was sent; the
        // reason is cleared afterwards either way.
        int code = getLockReasonCode(SettingsStore.getSetting(AppSetting.antitheftSeatStateReason));
        if (code != -1) {
            ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, code);
        }

        SettingsStore.setSetting(AppSetting.antitheftSeatStateReason, AntitheftStateReason.NONE);
    }

    /**
     * Starts location tracking and activity recognition together. ActivityRecognitionModule counts
     * each start, so every start needs a matching stopTracking.
     */
    private void startTracking() {
        ModuleBus.sendRdmCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.AT_START_TRACKING);
        ModuleBus.sendRdmCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.ACTIVITY_RECOGNITION_START);
    }

    private void stopTracking() {
        ModuleBus.sendRdmCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.AT_STOP_TRACKING);
        ModuleBus.sendRdmCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.ACTIVITY_RECOGNITION_STOP);
    }

    /**
     * Reasons without a mapping, NONE included, give -1, which the callers treat as no lock
     * command.
     */
    private int getLockReasonCode(AntitheftStateReason reason) {
        int code = -1;
        switch (reason) {
            case DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE: code = 3; break;
            case UNKNOWN_SIM:                             code = 2; break;
            case PASSWORD_FAILED:                         code = 6; break;
            case PORTAL_REQUEST:                          code = 5; break;
        }
        return code;
    }

    @Override
    public void onCommand(ModuleChannel srcChannel, CommandEvent event) {
        switch (event.getCmdCode()) {
            case ANTITHEFT_TEST_CONFIRMED:
                onTestConfirmed(event);
                break;

            case BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE:
                AntitheftEventReporter.reportEvent(AntitheftEvent.DEVICE_ADMIN_REMOVAL_ATTEMPT);
                escalateSuspicion(AntitheftStateReason.DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE);
                break;

            case BROADCAST_DEVICE_LOCKED:
                AntitheftEventReporter.reportEvent(AntitheftEvent.LOCK);
                break;

            case BROADCAST_DEVICE_UNLOCKED:
                onDeviceUnlocked();
                break;

            case SYSTEM_BROADCAST_SCREEN_ON:
                // Waking the screen counts only outside NORMAL, and the snapshot task is re-posted
                // only when quick tracking actually started.
                if (SettingsStore.getSetting(AppSetting.antitheftSeatState) != AntitheftSeatState.NORMAL) {
                    AntitheftEventReporter.reportEvent(AntitheftEvent.DEVICE_WOKEN_UP);
                    if (stateTracker.startQuickTracking()) {
                        toggleSnapshotTask();
                    }
                }
                break;

            case ANTITHEFT_GET_PERIODIC_SNAPSHOT:
                // A periodic tick takes a quick snapshot, stops the current schedule and re-posts
                // it only if monitoring is still enabled.
                stateTracker.startQuickTracking();
                snapshotScheduler.stop();
                toggleSnapshotTask();
                break;

            case ANTITHEFT_ON_PROVIDERS_CHANGED:
            case ANTITHEFT_ON_PASSWORD_CHANGED:
            case SETTINGS_MOBILE_DATA_SETTING_CHANGED:
                notifyAuditDataChanged();
                break;

            case ANTITHEFT_SAVE_PHOTOS:
                processPhotos(event);
                break;

            default:
                // The cases handled above do not reach the base class.
                super.onCommand(srcChannel, event);
        }
    }

    private void processPhotos(CommandEvent event) {
        // The payload is cast unchecked to a list of photos. Each photo is marked not to be
        // deleted and passed to the media-store scan.
        for (TempFile photo : (List<TempFile>) event.getPayload()) {
            photo.setDeleteDisabled(true);
            MediaStoreUtils.scanFile(photo.getPath());
        }
    }

    /**
     * Runs once the correction time has passed. It escalates only if password protection is still
     * on and a timeout is still armed, that is, no correct code cleared it meanwhile. With a limit
     * of 3 and a correction time of 30, the third wrong code posts a 30000 ms callback; a correct
     * code within that time cancels the escalation, otherwise the seat turns SUSPICIOUS with
     * PASSWORD_FAILED.
     */
    final void onLockTimeout() {
        if (isPasswordEnabled()) {
            if (lockUntilMillis != 0) {
                lockUntilMillis = 0;
                failedAttempts = 0;
                escalateSuspicion(AntitheftStateReason.PASSWORD_FAILED);
            }
        }
    }

    /**
     * Ignored when nothing is pending. Payload 0 starts test tracking and keeps the request open
     * until AT_SNAPSHOT_COMPLETE; any other value answers at once with that value and frees the
     * slot.
     */
    private void onTestConfirmed(CommandEvent event) {
        if (pendingRequest != null) {
            if ((Integer) event.getPayload() == 0) {
                stateTracker.startTestTracking();
            } else {
                RdmResponse response = new RdmResponse(pendingRequest, (int) event.getPayload());
                ModuleRegistry.getModule(RdmDispatcher.class).deliverResponse(response, true);
                pendingRequest = null;
            }
        }
    }

    private void onSnapshotComplete(RdmEvent event) {
        if (pendingRequest != null) {
            RdmResponse response = new RdmResponse(pendingRequest, null);
            // Only an Integer payload sets the result code; anything else leaves the response's
            // default.
            if(event.getPayload() instanceof Integer) {
                response.setResultCode((Integer) event.getPayload());
            }
            ModuleRegistry.getModule(RdmDispatcher.class).deliverResponse(response, true);
            pendingRequest = null;
        }
    }

    @Override
    public RdmResponse handle(RdmCommand command) {
        RdmResponse response;
        switch (command.getCode()) {
            case AT_SNAPSHOT:
                onSnapshotRequest(command);
                // No response here: the answer comes later through onTestConfirmed or
                // onSnapshotComplete.
                response = null;
                break;

            case AT_ON_DEMAND_SNAPSHOT:
                onOnDemandSnapshotRequest(command);
                response = null; // Async response
                break;

            case AT_SET_NOTICE:
                GetOnDemandActionsRequest.OnDemandActionData data =
                        (GetOnDemandActionsRequest.OnDemandActionData) command.getPayload();

                String message = data.getParams();
                SettingsStore.setSetting(AppSetting.antitheftSmsLockMessage, message);
                // With no value given, the default 1 means the message is only stored; a value of
                // 0 also raises MESSAGE_DISPLAYED.
                if (data.getValueOrDefault(1L) == 0) {
                    ModuleBus.sendRdmMessageWithData(RdmEventType.MESSAGE_DISPLAYED, message);
                }
                response = new RdmResponse(command, null);
                break;

            default:
                response = super.handle(command);
                break;
        }
        return response;
    }

    @Override
    public void onResponse(RdmResponse response) {
        // Only the last-activity answer is used, and it is reported unless it is UNKNOWN.
        switch (response.getCommand().getCode()) {
            case ACTIVITY_RECOGNITION_GET_LAST:
                reportMotion((MotionType) response.getPayload());
                break;

        }
    }

    @Override
    public void onEvent(RdmEvent event) {
        switch (event.getType()) {
            case TRUSTED_FRIEND_CALLED:
                String successCallMessage = StringUtils.format(false,
                        ResourceHelper.getString2(R.string.web_portal_event_call_successfull), event.getPayload());

                AntitheftEventReporter.reportEvent(AntitheftEvent.TRUSTED_FRIEND_CALLED, successCallMessage);
                break;

            case UNKNOWN_SIM_IN_USE:
                // The SIM-guard setting gates both the report and the escalation to suspicious.
                if (isSimAlertEnabled()) {
                    Object imsi = event.getPayload();
                    String simInfo = StringUtils.format(false, ResourceHelper.getString2(R.string.web_portal_event_sim_changed),
                            imsi, PhoneState.getNetworkOperatorName());

                    AntitheftEventReporter.reportEvent(AntitheftEvent.SIM_CARD_CHANGED, simInfo);
                    escalateSuspicion(AntitheftStateReason.UNKNOWN_SIM);
                }
                break;

            case MESSAGE_DISPLAYED:
                AntitheftEventReporter.reportEvent(AntitheftEvent.MESSAGE_DISPLAYED, (String) event.getPayload());
                break;

            case LOCATION_FOUND:
                GeoLocation location = (GeoLocation) event.getPayload();
                SendGpsSnapshotRequest gpsRequest =
                        new SendGpsSnapshotRequest(null, location);

                ModuleBus.sendCommandWithData(ModuleAddress.ECP,
                        CmdCode.RDM_SEND_REQUEST, gpsRequest);
                break;

            case PICTURES_CREATED:
                sendPictures((List<TempFile>) event.getPayload());
                break;

            case NETWORK_SNAPSHOT_CREATED:
                SendNetworkSnapshotRequest network =
                        new SendNetworkSnapshotRequest(null, (NetworkAddress) event.getPayload());

                ModuleBus.sendCommandWithData(ModuleAddress.ECP,
                        CmdCode.RDM_SEND_REQUEST, network);
                break;

            case AT_SNAPSHOT_COMPLETE:
                onSnapshotComplete(event);
                break;

            case DISPLAY_PASSWORD_FAILED:
                onWrongScreenLockCode();
                break;

            case DISPLAY_PASSWORD_SUCCEEDED:
                // A correct code first returns the seat to normal, then clears the counter, the
                // armed timeout and full tracking.
                onDeviceUnlocked();
                resetFailures();
                break;

            case INCORRECT_SECURITY_PASSWORD:
                AntitheftEventReporter.reportEvent(AntitheftEvent.INCORRECT_SECURITY_PASSWORD);
                break;

            case CORRECT_SECURITY_PASSWORD:
                AntitheftEventReporter.reportEvent(AntitheftEvent.CORRECT_SECURITY_PASSWORD);
                break;

            case WIPE_RECEIVED:
                AntitheftEventReporter.reportEvent(AntitheftEvent.WIPE_RECEIVED);
                break;

            case WIPE_EXECUTED:
                AntitheftEventReporter.reportEvent(AntitheftEvent.WIPE_EXECUTED);
                break;

            case SIREN_STARTED:
                AntitheftEventReporter.reportEvent(AntitheftEvent.SIREN_STARTED);
                break;

            case SIREN_STOPPED:
                AntitheftEventReporter.reportEvent(AntitheftEvent.SIREN_STOPPED);
                break;

            case BATTERY_LOW:
                AntitheftEventReporter.reportEvent(AntitheftEvent.BATTERY_LOW);
                // Fine tracking on low battery runs only when the last-signal-flare setting is on.
                if (SettingsStore.getSetting(AppSetting.antitheftLastSignalFlareEnabled)) {
                    stateTracker.startFineTracking();
                }
                break;

            case BATTERY_OK:
                AntitheftEventReporter.reportEvent(AntitheftEvent.BATTERY_OK);
                break;

            case LSF_LOCATION_FOUND:
                LastSignalFlareRequest request =
                        new LastSignalFlareRequest(null, (GeoLocation) event.getPayload());

                ModuleBus.sendCommandWithData(ModuleAddress.ECP,
                        CmdCode.RDM_SEND_REQUEST, request);
                break;

            case ACTIVITY_CHANGED:
                // Report activity changes while monitoring
                if (SettingsStore.getSetting(AppSetting.antitheftRegularMonitorEnabled)) {
                    reportMotion((MotionType) event.getPayload());
                }
                break;

            default:
                super.onEvent(event);
                break;
        }
    }

    @Override
    protected void applyConfiguration(ElementMap config) {
        if (config.hasChild("CONFIGURATION_REGULAR_MONITOR")) {
            long regularMonitor = config.getLongProperty("CONFIGURATION_REGULAR_MONITOR", 1L);
            // The setting changes only when the property is present: a value of 0 enables
            // monitoring and any other value, including the default 1, disables it.
            SettingsStore.setSetting(AppSetting.antitheftRegularMonitorEnabled, (regularMonitor == 0) ? true : false);
        }
        super.applyConfiguration(config);
    }

    private void onSnapshotRequest(RdmCommand command) {
        // Requests that arrive while another is pending are dropped with no response. The open
        // request is answered through ANTITHEFT_TEST_CONFIRMED.
        if (pendingRequest == null) {
            IntentLauncher.showDetachedDialog(AntitheftTestPage.class);
            pendingRequest = command;
        }
    }

    private void onOnDemandSnapshotRequest(RdmCommand command) {
        // The request is taken only when the slot is free and quick tracking with callback
        // started. The last-activity query makes the current motion get reported with the
        // snapshot.
        if (pendingRequest == null && stateTracker.startQuickTrackingWithCallback()) {
            ModuleBus.sendRdmCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.ACTIVITY_RECOGNITION_GET_LAST);
            pendingRequest = command;
            toggleSnapshotTask();
        }
    }

    /**
     * Counts wrong codes only while password protection is on. At the limit it starts full
     * tracking and arms a single timeout.
     */
    private void onWrongScreenLockCode() {
        if (isPasswordEnabled()) {
            AntitheftEventReporter.reportEvent(AntitheftEvent.INCORRECT_SCREEN_LOCK_CODE);

            failedAttempts++;
            if (failedAttempts >= getMaxAttempts()) {
                stateTracker.startFullTracking();
                if (lockUntilMillis == 0) {
                    // Only whether this is non-zero matters elsewhere; the time value itself is
                    // not read.
                    lockUntilMillis = FileUtils.getCurrentTimeMillis();
                    CallbackScheduler.postCallback(new AntitheftLockCallback(this), getLockDelayMillis());
                }
            }
        }
    }

    private boolean isPasswordEnabled() {
        return SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnLockPassword);
    }

    private boolean isSimAlertEnabled() {
        return SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnSimGuard);
    }

    private int getMaxAttempts() {
        return SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionLockFailAttempts);
    }

    private int getLockDelayMillis() {
        // The setting is multiplied by 1000 for the scheduler, so a setting of 30 gives 30000.
        return 1000 * SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionCorrectionTime);
    }

    private void resetFailures() {
        lockUntilMillis = 0;
        failedAttempts = 0;
        stateTracker.resetFullTracking();
    }

    private void sendPictures(List<TempFile> images) {
        // An empty list sends nothing.
        if (!images.isEmpty()) {
            SendWebcamSnapshotRequest request = new SendWebcamSnapshotRequest(null, images);
            ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, request);
        }
    }

    private void notifySeatState(AntitheftSeatState seatState) {
        sendSeatState(seatState, AntitheftStateReason.NONE);
    }

    private void sendSeatState(AntitheftSeatState seatState, AntitheftStateReason reason) {
        // The report carries the antitheft sequence id from settings.
        ReportStatusRequest request = new ReportStatusRequest(null, seatState, reason,
                SettingsStore.getSetting(AppSetting.ecpConfigAntitheftSpecificSequenceId));

        ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, request);
    }

    private void notifyAuditDataChanged() {
        ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_CONFIGURATION_AUDIT_DATA_CHANGED);
        ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_CONFIGURATION_AUDIT_CHANGED);
    }

    private void reportMotion(MotionType motion) {
        if (motion != MotionType.UNKNOWN) {
            AntitheftEventReporter.reportEvent(AntitheftEvent.MOTION_TYPE_CHANGED, motion.getCode());
        }
    }
}
