/*
 * Lets the user type a product key and sends it to the renew activation module to extend the
 * license. The renew page reports its clicks back to this screen, and updateButtonState runs after
 * the buttons are shown. Pressing activate submits the current key and dispatches next without
 * waiting for a reply.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Allows user to enter product key which will be used for extend.
 *
 */
@ScreenInfo("ExtendLicense")
public class ExtendLicenseScreen extends ActivationBasePage {
    private KeyRenewPage renewPage = new KeyRenewPage();

    @Override
    public LayoutFragment getPageController() {
        return renewPage;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.activation_renew_menu_caption);

        showButtons(backButton, renewButton);
        renewPage.setOnFragmentClickLissener(this);
        renewPage.updateButtonState();
    }

    @Override
    public void onFragmentClicked(int buttonResourceId) {
        switch (buttonResourceId) {
        case R.id.activate_button: {
            // The key is read at click time, so the latest text in the field is what gets sent.
            String productKey = renewPage.getKey();
            ModuleBus.sendCommandWithData(ModuleAddress.RENEW_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, productKey);

            dispatch(Event.next);
            break;
        }
        }
        super.onFragmentClicked(buttonResourceId);
    }
}
