/*
 * Base for modules that handle lifecycle and status commands. Init broadcasts call the protected
 * hooks, listener commands add or remove the sending channel, and refresh or license commands
 * recompute the status. Subclasses change the status through computeStatus and requiredLicense;
 * listeners get a reply only when the computed value differs from the one last sent.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;
import java.util.List;

public abstract class ModuleBase2 implements AddressedCommandListener {

    /**
     * Null at first, so the first refreshStatus always notifies the listeners.
     */
    private ProtectionState currentStatus;

    private List<ModuleChannel> statusListeners = new LinkedList<ModuleChannel>();

    @Override
    public void onCommand(ModuleChannel sender, CommandEvent cmd) {
        switch (cmd.getCmdCode()) {
        case BROADCAST_ALL_PIPELINE_MODULES_INIT:
            onPipelineInit();
            break;

        case BROADCAST_ASYNC_MODULES_INIT:
            PerformanceTracker.startWatch(PerformanceTracker.TrackType.MODULE_ASYNC_INIT, getClass());
            onAsyncInit();
            PerformanceTracker.stopWatch(PerformanceTracker.TrackType.MODULE_ASYNC_INIT, getClass());
            break;

        case BROADCAST_ASYNC_MODULES_INIT_FINISHED:
            onAsyncInitFinished();
            break;

        case COMMON_REGISTER_MODULE_STATUS_LISTENER:
            // The list allows duplicates, so a channel that registers twice gets each change
            // twice; unregister removes one entry.
            statusListeners.add(sender);
            break;

        case COMMON_UNREGISTER_MODULE_STATUS_LISTENER:
            statusListeners.remove(sender);
            break;

        case COMMON_GET_MODULE_STATUS:
            cmd.setResult(computeStatus());
            break;

        case BROADCAST_REFRESH_MODULE_STATUS:
        case BROADCAST_PERIODIC_REFRESH:
            PerformanceTracker.startWatch(PerformanceTracker.TrackType.REFRESH_MODULE_STATUS, getClass());
            refreshStatus();
            PerformanceTracker.stopWatch(PerformanceTracker.TrackType.REFRESH_MODULE_STATUS, getClass());
            break;

        case LICENSE_TYPE_CHANGED_BROADCAST:
            refreshStatus();
            // The payload must be a LicenseManager.LicenseState, otherwise the cast throws.
            onLicenseChanged((LicenseManager.LicenseState) cmd.getPayload());
            break;
        }
    }

    protected void onAsyncInitFinished() {

    }

    protected void onLicenseChanged(LicenseManager.LicenseState licenseKind) {

    }

    protected void refreshStatus() {
        ProtectionState status = computeStatus();
        // Statuses are compared by identity, so only a different value notifies.
        if (currentStatus != status) {
            currentStatus = status;
            notifyStatusListeners();
        }
    }

    private void notifyStatusListeners() {
        List<ModuleChannel> invalidChannels = null;
        // Inactive channels are gathered and removed after the loop, since removing them from the
        // list during iteration would break it.
        for (ModuleChannel receiver : statusListeners) {
            if (receiver.isActive()) {
                receiver.deliverReply(new ReplyEvent(ReplyCmdCode.MODULE_STATUS_CHANGED, currentStatus));
            } else {
                if (invalidChannels == null) {
                    invalidChannels = new LinkedList<ModuleChannel>();
                }
                invalidChannels.add(receiver);
            }
        }

        if (invalidChannels != null)
            statusListeners.removeAll(invalidChannels);
    }

    protected ProtectionState computeStatus() {
        ProtectionState status = ProtectionState.DISABLED;
        // Not activated gives DISABLED; activated gives MAXIMUM_PROTECTION when the license is at
        // least requiredLicense and TURNED_OFF otherwise.
        if (LicenseState.isActivated()) {
            if (LicenseState.isAtLeastLicense(requiredLicense()))
                status = ProtectionState.MAXIMUM_PROTECTION;
            else
                status = ProtectionState.TURNED_OFF;
        }
        return status;
    }

    /**
     * Subclasses override this to ask for a higher license; AntiphishingModule asks for PREMIUM.
     */
    protected LicenseManager.LicenseState requiredLicense() {
        return LicenseManager.LicenseState.UNKNOWN;
    }

    protected void onPipelineInit() {
    }

    protected void onAsyncInit() {
    }

}
