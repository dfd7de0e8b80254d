/*
 * Starts a Google Play extension of the current activation and shows its progress. onPageAttached
 * opens a reply channel bound to this screen, sends the activate command with no product data to
 * the Google Play extend module and shows the progress page; onStop unregisters that channel. An
 * error reply clears the host's protected flag and shows a failure message with a cancel button. A
 * cancel reply dispatches back, and a wait-for-Dexter-activation reply dispatches next.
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
@ScreenInfo("GooglePlayExtendActivation")
public class GooglePlayExtendScreen extends ActivationBasePage implements ChannelManager.ReplyListener {
    private GooglePlayActivationPage extendPage = new GooglePlayActivationPage();

    private ModuleChannel activationRequest = null;

    @Override
    public LayoutFragment getPageController() {
        return extendPage;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        // The host header uses the same buy caption as the purchase screen.
        fragment.setHostMode(R.string.activation_google_play_buy_caption);
        activationRequest = ChannelFactory.createChannelForClass(getClass(), this);
        activationRequest.sendCommand(ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);

        extendPage.showProgress(R.string.activation_google_play_communicating, R.string.activation_please_wait);
    }

    @Override
    public void onStop() {
        super.onStop();
        activationRequest.unregister();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
        case ACTIVATION_FINISHED_WITH_ERROR: {
            getFragment().getHost().setProtected(false);

            showInitError((ActivationStatus) reply.getPayload());
            showButtons(PageFragment.CANCEL_BUTTON, null);
            break;
        }

        case ACTIVATION_CANCELED: {
            dispatch(Event.back);
            break;
        }
        case ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION: {
            dispatch(Event.next);
            break;

        }

        }
    }

    private void showInitError(ActivationStatus status) {
        // Status code 3 selects the not-supported text; all other codes select the no-items text.
        if (3 == status.getCode()) {
            extendPage.showFailed(R.string.activation_google_play_init_failed, R.string.activation_google_play_not_supported_play);
        } else {
            extendPage.showFailed(R.string.activation_google_play_init_failed, R.string.activation_google_play_no_items_for_purchase);
        }
    }

    @Override
    public void onFragmentClicked(int buttonResourceId) {
        switch (buttonResourceId) {
        case R.id.cancel_button: {
            dispatch(Event.back);
            break;
        }
        }
        // The base class gets every click, including cancel after back has been dispatched.
        super.onFragmentClicked(buttonResourceId);
    }
}
