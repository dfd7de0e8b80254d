/*
 * Fills the application version screen when its page attaches. It titles the host, then gives the
 * held AboutModulesVersionPage the version name, the product version for the current license type
 * and the report type names, and returns that view as the page controller.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("AboutApplicationVersion")
public class AboutApplicationVersionPage extends BasePage {

    private final AboutModulesVersionPage versionView = new AboutModulesVersionPage();

    @Override
    public void onPageAttached(PageFragment page) {
        super.onPageAttached(page);

        page.setHostMode(R.string.about_application_version);

        versionView.updateVersionText(PackageUtils.getVersionName(),
                ProductConfigs.getProductConfig().getProductVersion(LicenseState.getLicenseType()));
        versionView.setModules(ReportTypeMap.getTypeNames());
    }

    @Override
    public LayoutFragment getPageController() {
        return versionView;
    }
}
