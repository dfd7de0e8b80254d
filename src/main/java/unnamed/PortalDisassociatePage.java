/*
 * Password step of the portal-disassociation flow. On the next event it sends the stored portal
 * username and the entered password as Credentials to the ECP module with
 * RDM_PROVIDER_DISASSOCIATE, then clears the password field. accepts always returns true, so no
 * event is ever refused.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("PortalDisassociatePassword")
public class PortalDisassociatePage extends BasePage implements StepController {

    private PortalPasswordPage passwordPage = new PortalPasswordPage();

    public PortalDisassociatePage() {
        super();
    }

    @Override
    public LayoutFragment getPageController() {
        // The hosted page is the password page returned by getSelectionMask.
        return getSelectionMask();
    }

    @Override
    public void onPageAttached(PageFragment mainPage) {
        super.onPageAttached(mainPage);
        passwordPage.setOnFragmentClickLissener(this);
        passwordPage.setListener(new PageStateListener());
        mainPage.setHostMode(R.string.web_portal_menu);
        // The right button starts disabled when the page is attached.
        mainPage.setRightButtonEnabled(false);
    }

    public PortalPasswordPage getSelectionMask() {
        return passwordPage;
    }

    @Override
    public void attach(WizardContext wizardContext) {

    }

    @Override
    public boolean accepts(Event event) {
        if (event == Event.next) {
            Credentials credentials = new Credentials(SettingsStore.getSetting(AppSetting.ecpUsername), passwordPage.getPassword());
            ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_DISASSOCIATE, credentials);
            // Cleared right after sending, so the password does not stay in the field.
            passwordPage.clearPassword();
        }
        return true;
    }
}
