/*
 * Presenter for a main tile. It holds the tile view, resets it to the default protection state and
 * subscribes itself to the tile's clicks. It shows loading as the tile's selected state and keeps
 * a navigation path for whoever asks. A premium-required event reaches the listener as null data.
 */
package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class StatusPage extends BasePresenter implements NavigationProvider {
    /**
     * A default tile lets getStatusView and setLoading work before setStatusView replaces it.
     */
    private MainTileFragment statusView = new MainTileFragment();
    private GuiModuleNavigationPath navigationPath;

    public void setStatusView(MainTileFragment statusView) {
        this.statusView = statusView;
        // Every attach resets the tile to DEFAULT, so a reused view drops its last status.
        this.statusView.setStatus(ProtectionState.DEFAULT);
        this.statusView.setOnFragmentClickLissener(this);
    }

    public MainTileFragment getStatusView() {
        return this.statusView;
    }

    public void setLoading(boolean loading) {
        this.statusView.setTileSelected(loading);
    }

    @Override
    public void onPremiumRequired() {
        super.onPremiumRequired();
        // Sends null, while clicks send an Integer id, so the listener can tell the two events
        // apart.
        this.notifyListener(null);
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return this.navigationPath;
    }

    public void setNavigationPath(GuiModuleNavigationPath navigationPath) {
        this.navigationPath = navigationPath;
    }
}
