/*
 * Starts an Amazon purchase of a new activation, shows its progress and routes the outcome to the
 * wizard. On attach it opens a reply channel bound to this screen, sends the activate command to
 * the Amazon buy module and shows the progress page. An error reply shows a message with a cancel
 * button, a cancel reply goes back, and a wait-for-Dexter-activation reply moves on. onStop
 * unregisters the channel that onPageAttached created, so attach has to come first.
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
@ScreenInfo("AmazonBuyActivation")
public class AmazonBuyActivationScreen extends ActivationBasePage implements ChannelManager.ReplyListener {
    /**
     * Page controller handed to the host; both the progress text and the error text are drawn on
     * it.
     */
    private AmazonActivationPage progressPage = new AmazonActivationPage();

    private ModuleChannel activationRequest = null;

    @Override
    public LayoutFragment getPageController() {
        return progressPage;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.activation_amazon_buy_caption);
        activationRequest = ChannelFactory.createChannelForClass(getClass(), this);
        activationRequest.sendCommand(ModuleAddress.AMAZON_BUY_NEW_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);

        progressPage.showProgress(R.string.activation_amazon_communicating, R.string.activation_please_wait);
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
            // Clears the host's protected flag before the error text and the cancel button appear.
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

    /**
     * Status code 3 gets the not-supported message; every other code, including unknown ones, gets
     * the no-items-for-purchase message.
     */
    private void showInitError(ActivationStatus status) {
        if (3 == status.getCode()) {
            progressPage.showError(R.string.activation_amazon_init_failed, R.string.activation_amazon_not_supported);
        } else {
            progressPage.showError(R.string.activation_amazon_init_failed, R.string.activation_amazon_no_items_for_purchase);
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
        // Runs for every button, so the base class also sees the cancel click after back has been
        // dispatched.
        super.onFragmentClicked(buttonResourceId);
    }
}
