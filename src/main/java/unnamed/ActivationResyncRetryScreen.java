/*
 * Runs an activation resync on top of ActivationProgressScreen and moves the wizard on when the
 * resync fails with status code 183. The resync command is sent before the parent's attach logic
 * runs. Retry resends it and returns to the communicating page, and the skip button dispatches
 * skip.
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
public class ActivationResyncRetryScreen extends ActivationProgressScreen {
    @Override
    public void onPageAttached(PageFragment fragment) {
        // Skipped for a restored page so that recreating it does not send a second resync command.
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
        // The parent shows the error page first; code 183 then also dispatches next, so the wizard
        // leaves that error page.
        super.onReplyReceived(reply);

        switch (reply.getReplyCode()) {
        case ACTIVATION_FINISHED_WITH_ERROR: {
            if (183 == ((ActivationStatus) reply.getPayload()).getCode()) {
                dispatch(Event.next);
            }
            break;
        }
        }
    }

    /**
     * Empty override, so no saved state is read back for this screen.
     */
    @Override
    public void onRestoreState(RequestReader<ControllerState> saveState) {
    }
}
