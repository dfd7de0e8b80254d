/*
 * Collects an email for a free activation under the free-activation caption and submits it to the
 * free activation module. A fresh page is prefilled with the activation module's default email,
 * while a restored page keeps its own text. Activate sends the email and dispatches next straight
 * away, without waiting for a reply.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Free activation from email.
 *
 */
@ScreenInfo("FreeActivation")
public class FreeActivationScreen extends ActivationBasePage {
    private FreeActivationPage freePage = new FreeActivationPage();

    @Override
    public LayoutFragment getPageController() {
        return freePage;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.activation_free_menu_caption);

        showButtons(backButton, activateButton);
        freePage.setOnFragmentClickLissener(this);
        // Skipping the prefill on restore keeps an email the user has already edited.
        if (!freePage.isStateRestored()) {
            freePage.setEmail((String) ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_GET_DEFAULT_EMAIL).getResult());
        }
    }

    @Override
    public void onFragmentClicked(int buttonResourceId) {
        switch (buttonResourceId) {
        case R.id.activate_button: {
            ModuleBus.sendCommandWithData(ModuleAddress.FREE_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, freePage.getEmail());

            dispatch(Event.next);
            break;
        }
        }
        super.onFragmentClicked(buttonResourceId);
    }
}
