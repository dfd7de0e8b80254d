/*
 * Shows a waiting page while activation runs and turns the activation module's replies into either
 * the finish step or an error page. On attach it shows the communicating page, opens a reply
 * channel bound to this screen and sends the channel-init command with the restored flag as data.
 * Replies then arrive in onReplyReceived until onStop unregisters the channel. Subclasses reuse
 * showCommunicatingStatus and the error mapping, and call this onReplyReceived before their own
 * handling.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Displays progress information about activation progress.
 *
 */
@ScreenInfo("DONT_TRACK")
public class ActivationProgressScreen extends TrackingFeaturePage {
    /**
     * Reply channel created in onPageAttached; it stays null until then, which is why onStop
     * checks it before unregistering.
     */
    private ModuleChannel activationRequest;

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        sendFragmentAction(R.string.activation_activation);

        showCommunicatingStatus();
        activationRequest = ChannelFactory.createChannelForClass(getClass(), this);
        activationRequest.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, isRestored());
    }

    protected void showCommunicatingStatus() {
        navigateToPage(R.string.activation_communicating, R.string.activation_please_wait);
    }

    @Override
    public void onStop() {
        if (activationRequest != null) {
            activationRequest.unregister();
        }
        super.onStop();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
        case ACTIVATION_FINISHED:
            // A successful finish reuses the same handler as the finish button.
            onFinishClicked();
            break;
        case ACTIVATION_FINISHED_WITH_ERROR:
            // Clears the host's protected flag before the page switches to the error state with a
            // retry button.
            getFragment().getHost().setProtected(false);
            showButtons(retryButton, null);
            showActivationError((ActivationStatus) reply.getPayload());
            break;
        }
    }

    /**
     * Picks the error page by status code: 1, 181 and 182 share the communication-error page, and
     * 4 has its own page. 183 keeps the communication-error title but takes its message from
     * ActivationErrorMapper using the status detail. Any other code leaves the current page
     * unchanged.
     */
    private void showActivationError(ActivationStatus status) {
        switch (status.getCode()) {
        case 1:
        case 181:
        case 182:
            navigateToPage(R.string.activation_communication_error, R.string.activation_communication_error_detail, status.getDetail());
            break;

        case 4:
            navigateToPage(R.string.activation_imsi_not_allowed, R.string.activation_imsi_not_allowed_detail, status.getDetail());
            break;
        case 183:
            navigateToPage(
                    R.string.activation_communication_error, ActivationErrorMapper.getActivationErrorMessage(status.getDetail()),
                    status.getDetail());
            break;
        default:
            break;
        }
    }
}
