/*
 * Shows the portal account e-mail and device name from settings, with an OK button and a portal
 * link. OK dispatches the next event when a wizard context was attached through attach. Otherwise,
 * when the page is used standalone, it navigates back.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("PortalInfo")
public class PortalInfoPage extends BasePage implements StepController {

    private final PortalInfoPage2 infoPage = new PortalInfoPage2();
    /**
     * Stays null unless attach is called.
     */
    private WizardContext wizardContext;

    public PortalInfoPage() {
        super();
    }

    @Override
    public void onPageAttached(PageFragment mainPage) {
        super.onPageAttached(mainPage);

        infoPage.setOnFragmentClickLissener(this);
        mainPage.setHostMode(R.string.web_portal_menu);
        setSavedMessage("help_antitheft_myeset");

        infoPage.setEmail(SettingsStore.getSetting(AppSetting.ecpUsername));
        infoPage.setDevice(SettingsStore.getSetting(AppSetting.ecpDeviceName));
        // Only the OK button is shown.
        showButtons(PageFragment.OK_BUTTON, null);
    }

    @Override
    public LayoutFragment getPageController() {
        return infoPage;
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.ok_button:
                // Standalone use has no wizard context, so OK returns to the previous page
                // instead.
                if (wizardContext != null) {
                    wizardContext.dispatch(Event.next);
                } else {
                    navigateBack();
                }
                break;
            case R.id.web_portal_link:
                IntentLauncher.openUriView("http://portal.example");
                break;
            default:
                // Other ids go to the base page's handling.
                super.onFragmentClicked(id);
                break;
        }
    }

    @Override
    public void attach(WizardContext wizardContext) {
        this.wizardContext = wizardContext;
    }

    @Override
    public boolean accepts(Event event) {
        return true;
    }
}
