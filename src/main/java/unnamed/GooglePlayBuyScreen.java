/*
 * Starts a Google Play purchase of the product whose id reaches the screen through its state, and
 * shows the progress. buildProductArgs packs that id into a state writer, and onRestoreState reads
 * it back into productId. onPageAttached then sends it with the activate command on a reply
 * channel bound to this screen. An error reply shows a failure message with a cancel button, a
 * cancel dispatches back and a wait-for-Dexter-activation reply dispatches next. onSaveState
 * writes the id again so that a recreated screen buys the same product.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Displays progress information about activation progress while a Google Play
 * purchase of the given product is started.
 *
 */
@ScreenInfo("DONT_TRACK")
public class GooglePlayBuyScreen extends ActivationBasePage implements ChannelManager.ReplyListener {
    private GooglePlayActivationPage purchasePage = new GooglePlayActivationPage();

    private ModuleChannel activationRequest = null;
    /**
     * Product id sent with the activate command; onRestoreState fills it from saved state.
     */
    private String productId = "";

    @Override
    public LayoutFragment getPageController() {
        return purchasePage;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.activation_google_play_buy_caption);
        activationRequest = ChannelFactory.createChannelForClass(getClass(), this);
        // productId is read only once, at attach time, so it must already hold the restored value
        // here.
        activationRequest.sendCommandWithData(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, productId);

        purchasePage.showProgress(R.string.activation_google_play_communicating, R.string.activation_please_wait);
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
            // Clears the host's protected flag before the failure text and the cancel button are
            // shown.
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
        // Code 3 shows the not-supported message; any other code shows the no-items-for-purchase
        // message.
        if (3 == status.getCode()) {
            purchasePage.showFailed(R.string.activation_google_play_init_failed, R.string.activation_google_play_not_supported_play);
        } else {
            purchasePage.showFailed(R.string.activation_google_play_init_failed, R.string.activation_google_play_no_items_for_purchase);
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
        super.onFragmentClicked(buttonResourceId);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> saveState) {
        // Reads this screen's key first, then lets the base class restore its own keys from the
        // same reader.
        productId = saveState.getString(ControllerState.ACTIVATION_PRODUCT_ID);
        super.onRestoreState(saveState);
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> saveState) {
        // Writes the id under the same key that onRestoreState reads, then adds the base class's
        // state.
        saveState.putString(ControllerState.ACTIVATION_PRODUCT_ID, productId);
        super.onSaveState(saveState);
    }

    /**
     * Builds the state that opens this screen for one product: a new writer holding only the given
     * id under ACTIVATION_PRODUCT_ID, the key that onRestoreState later reads into productId.
     */
    public static RequestWriter<ControllerState> buildProductArgs(String productId) {
        RequestWriter<ControllerState> setup = new RequestWriter<ControllerState>();
        setup.putString(ControllerState.ACTIVATION_PRODUCT_ID, productId);

        return setup;
    }
}
