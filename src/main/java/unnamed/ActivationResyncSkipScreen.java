/*
 * Runs the same resync flow as the retry variant on top of ActivationProgressScreen. A fresh page
 * sends the resync command before the parent opens its channel, retry resends it and shows the
 * communicating page again, and skip dispatches skip. It differs in that status code 183 offers
 * skip and retry instead of moving on.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Displays progress information about resync progress.
 *
 */
@ScreenInfo("DONT_TRACK")
public class ActivationResyncSkipScreen extends ActivationProgressScreen {
    @Override
    public void onPageAttached(PageFragment fragment) {
        if (!isRestored())
         {
            ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
        }

        super.onPageAttached(fragment);
    }

    @Override
    public void onFragmentClicked(int buttonResourceId) {
        switch (buttonResourceId) {
        case R.id.skip_button: {
            dispatch(Event.skip);
            break;
        }

        default:
            super.onFragmentClicked(buttonResourceId);
            break;
        }
    }

    @Override
    protected void onRetryClicked() {
        ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
        showCommunicatingStatus();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        super.onReplyReceived(reply);

        switch (reply.getReplyCode()) {
        case ACTIVATION_FINISHED_WITH_ERROR: {
            // Runs after the parent has shown retry alone, so for code 183 it replaces those
            // buttons with skip and retry.
            if (183 == ((ActivationStatus) reply.getPayload()).getCode()) {
                showButtons(skipButton, retryButton);
            }
            break;
        }
        }
    }
}
