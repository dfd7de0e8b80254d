/*
 * A status page that shows the global protection status in a StatusTile and maps that status to a
 * navigation target. bindStatusFragment wires the tile's clicks to this page and creates a
 * GlobalStatusListener. That listener calls onSetGlobalStatus at once and again on each later
 * change, and onStop closes it. getNavigationPath picks a page for each status.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class LicenseStatusPage extends StatusPage implements GlobalStatusListener.GlobalStatusCallback,
        NavigationProvider {

    private StatusTile statusFragment = new StatusTile();

    private GlobalStatusListener globalStatusListener;
    private ProtectionStatus globalStatus;

    /**
     * Must run before onStop or getNavigationPath, since onStop uses the listener created here and
     * getNavigationPath uses the status that the listener delivers.
     */
    public void bindStatusFragment(StatusTile statusFragment) {
        this.statusFragment = statusFragment;
        this.statusFragment.setOnFragmentClickLissener(this);
        globalStatusListener = new GlobalStatusListener(this);
    }

    @Override
    public void onStop() {
        globalStatusListener.close();
        super.onStop();
    }

    @Override
    public void onSetGlobalStatus(ProtectionStatus moduleState) {
        globalStatus = moduleState;
        statusFragment.showStatus(globalStatus);
    }

    /**
     * The status tile has no loading look, and the tile view of StatusPage is not bound here.
     */
    @Override
    public void setLoading(boolean loading) {
    }

    public StatusTile getStatusFragment() {
        return statusFragment;
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        GuiModuleNavigationPath targetModule = null;
        // A null globalStatus makes this switch throw, and statuses without a case return null.
        switch (globalStatus) {
            case LICENSE_EXPIRED:
            case LICENSE_WILL_EXPIRE_SOON:
                // Example: LICENSE_EXPIRED opens PromotionScreen when the product config's
                // usePromotionScreen is true, else ActivationModePage.
                targetModule = GuiModuleNavigationPath.standalonePage(ProductConfigs.getProductConfig().usePromotionScreen ? PromotionScreen.class : ActivationModePage.class);
                break;
            case PREMIUM_LICENSE_EXPIRED:
                targetModule = ModuleNavigation.getNavigationPath();
                break;
            case THREATS_FOUND:
                //fall through
            case SCAN_IN_PROGRESS:
                // When ANTIVIRUS_ODSCAN_IN_PROGRESS returns true, the main antivirus page opens;
                // otherwise the unresolved-threats page opens inside the ANTIVIR module.
                Boolean inProgress = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_IN_PROGRESS).getResult();
                targetModule = inProgress ?
                        GuiModuleNavigationPath.standalonePage(AntivirusMainPage.class) :
                        GuiModuleNavigationPath.modulePage(NavigationHolder.ModuleType.ANTIVIR, AntivirusUnresolvedThreats.class);
                break;
            case VIRUS_DB_OLD:
                targetModule = GuiModuleNavigationPath.modulePage(NavigationHolder.ModuleType.ANTIVIR);
                break;
            case REALTIME_SCANNER_OFF:
                targetModule = GuiModuleNavigationPath.modulePage(NavigationHolder.ModuleType.ANTIVIR, AntivirusSettingsPage.class);
                break;
            case MAXIMUM_PROTECTION:
            case FREE_PROTECTION:
            case SPECIAL_OFFER_AVAILABLE:
                targetModule = GuiModuleNavigationPath.standalonePage(PromotionScreen.class);
                break;
        }
        return targetModule;
    }
}
