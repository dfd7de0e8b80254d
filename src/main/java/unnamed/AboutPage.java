/*
 * Builds the about screen when its page attaches. It titles the host and pushes the version text,
 * license type, expiry, expiring-soon flag, license code, activation email and rating visibility
 * into an AboutPage2. It then registers itself as that content's click listener, so that taps come
 * back to onFragmentClicked and are routed to other pages or the rating dialog.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("About")
public class AboutPage extends BasePage {

    private final AboutPage2 aboutContent = new AboutPage2();

    @Override
    public void onPageAttached(PageFragment page) {
        super.onPageAttached(page);

        page.setHostMode(R.string.actionbar_about);

        aboutContent.setAppVersion(VersionInfo.getVersionText());
        aboutContent.showLicenseInfo(LicenseState.getLicenseType(),
                LicenseState.getExpirationDate(), LicenseState.isExpiringSoon());
        aboutContent.setLicenseLogin(LicenseState.getLicenseCode());
        aboutContent.setLicenseEmail(SettingsStore.getSetting(AppSetting.activationDefaultEmail));
        // The page registers through both listener setters on the content, so clicks from either
        // path reach onFragmentClicked below.
        aboutContent.setOnFragmentClickLissener(this);
        aboutContent.setRatingVisible(ProductConfigs.getProductConfig().ratingVisible);
        aboutContent.setFragmentClickListener(this);
    }

    @Override
    public LayoutFragment getPageController() {
        return aboutContent;
    }

    @Override
    public void onFragmentClicked(int fragmentId) {
        // Each known id opens a page or the default rating dialog.
        switch (fragmentId) {
            case R.id.app_version:
                navigateTo(AboutApplicationVersionPage.class);
                break;
            case R.id.eula:
                navigateTo(EulaPage2.class);
                break;
            case R.id.google_play_rating:
                IntentLauncher.showDefaultDialog();
                break;
            case R.id.change_log:
                navigateTo(WhatsNewPage.class);
                break;
            default:
                // Ids not listed here are left to the base page's handler.
                super.onFragmentClicked(fragmentId);
        }
    }
}
