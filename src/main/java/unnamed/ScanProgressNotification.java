/*
 * Notification item that shows on-demand scan progress in a lazily created
 * OnDemandScanNotification. Once onShown has registered it, each progress reply is counted, and
 * only some of them refresh the notification, which cuts redraws. Tapping it opens the antivirus
 * module's root page, and its priority is 10.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Shows on-demand scan progress. Its reply channel is opened in onShown and closed in onStop.
 */
public class ScanProgressNotification extends NotificationItem implements ChannelManager.ReplyListener {

    private OnDemandScanNotification progressView;
    private ModuleChannel channel;
    /**
     * Counts progress replies for the throttle; starts at 0 and is never reset.
     */
    private int progressCounter;

    @Override
    public ProtectionFeature getNotification() {
        if (progressView == null) {
            progressView = new OnDemandScanNotification();
        }

        return progressView;
    }

    @Override
    public void onShown() {
        // The channel is keyed by the runtime class, so a subclass gets its own registration.
        channel = ChannelFactory.createChannelForClass(getClass(), this);
        channel.dispatchCommand(new CommandEvent(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_NOTIFICATION_CHANNEL_INIT));
    }

    @Override
    public void onReplyReceived(ReplyEvent evt) {
        switch (evt.getReplyCode()) {
            case ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED: {
                ThreatScanResult progress = (ThreatScanResult) evt.getPayload();

                // refresh the notification only on every fifth progress update
                if (progressCounter++ % 5 == 0) {
                    progressView.updateScanProgress(progress.getFileName(), progress.getProgress());
                    update();
                }
                break;
            }
        }
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTIVIR);
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void onStop() {
        // An item stopped before it was ever shown has no channel.
        if (channel != null)
            channel.unregister();
    }
}
