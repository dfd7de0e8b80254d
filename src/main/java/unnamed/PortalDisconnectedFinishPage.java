/*
 * Final page shown after the device is disconnected from the web portal. Attaching it writes false
 * to the antitheftPortalEnabled setting and leaves only the cancel button. It accepts every wizard
 * event and hosts a PortalDisconnectedFinishPage2.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("PortalDisconnectedFinish")
public class PortalDisconnectedFinishPage extends BasePage implements StepController{

    private PortalDisconnectedFinishPage2 finishPage = new PortalDisconnectedFinishPage2();

    @Override
    public void onPageAttached(PageFragment mainPage) {
        super.onPageAttached(mainPage);
        showButtons(PageFragment.CANCEL_BUTTON, null);
        mainPage.setHostMode(R.string.web_portal_menu);

        // Written on every attach, not once per flow.
        SettingsStore.setSetting(AppSetting.antitheftPortalEnabled, false);
    }

    @Override
    public void attach(WizardContext wizardContext) {

    }

    @Override
    public boolean accepts(Event event) {
        return true;
    }

    @Override
    public LayoutFragment getPageController() {
        return finishPage;
    }

    @Override
    public void onFragmentClicked(int id) {
        super.onFragmentClicked(id);
    }

}
