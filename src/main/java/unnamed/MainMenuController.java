/*
 * Builds and manages the main-menu tiles. Each tile has a status page, created according to
 * product config, phone service and tablet layout. Each page is registered as a disposable, and
 * all but the status tile are mapped by module type. Tile clicks come back through onDataChanged
 * and are sent to the TileClickListener as navigation paths, or to a premium screen when a
 * premium-only tile is tapped on a free license. License changes arrive as channel replies and are
 * pushed to every tile. initTiles must run first: it creates the module channel that onStop
 * unregisters, and refreshTiles rebuilds by calling it again.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.gui.mainmenu.fragments.MainMenuFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ScreenInfo("MainPhoneScreen")
public class MainMenuController extends DisposableList implements ChannelManager.ReplyListener, PageFragment.ModuleChangeListener, BasePresenter.DataListener, ProtectedFragment.FragmentClickListener {

    /**
     * Filled by bindTile. A second tile bound with the same module type replaces the earlier
     * entry.
     */
    private final Map<NavigationHolder.ModuleType, StatusPage> tilesByModuleId = new HashMap<>();
    /**
     * The highlighted tile. On tablet layout it is also put into its loading state.
     */
    private StatusPage activeTile;
    private TileClickListener tileClickListener;
    private ModuleChannel moduleChannel;
    private MainMenuFragment mainMenuFragment = new MainMenuFragment();
    private LicenseExpiredListener licenseExpiredListener;

    public MainMenuController() {
        super();
    }

    /**
     * Order matters. On tablet the home tile comes first, then the module tiles, then the
     * phone-only about tile, then empty filler tiles and the status tile. The license is applied
     * last, so every tile created above receives it.
     */
    public void initTiles(MainMenuFragment mainMenuFragment) {
        this.mainMenuFragment = mainMenuFragment;

        this.mainMenuFragment.setOnFragmentClickLissener(this);
        if (IntentLauncher.isTabletLayout()) {
            addHomeTile();
        }

        boolean antivirTileEnabled = ProductConfigs.getProductConfig().antivirusEnabled;
        addTile(NavigationHolder.ModuleType.ANTIVIR, ModuleAddress.ANTIVIRUS, R.id.tile_antivirus,
                R.string.tile_antivirus, R.drawable.tile_icon_antivirus, antivirTileEnabled, false);

        // Anti-theft needs phone service or config support to be considered, and antitheftEnabled
        // must also be true for addTile to create it.
        final boolean antiTheftTileEnabled = TelephonyUtils.hasPhoneService() || ProductConfigs.getProductConfig().isAntitheftSupported();
        if (antiTheftTileEnabled) {
            addTile(NavigationHolder.ModuleType.ANTITHEFT, ModuleAddress.ANTITHEFT_UI, R.id.tile_antitheft,
                    R.string.tile_antitheft, R.drawable.tile_icon_antitheft, ProductConfigs.getProductConfig().antitheftEnabled, false);
        }
        // Anti-spam needs phone service and either phone layout or a pre-KitKat system.
        final boolean antispamTileEnabled = TelephonyUtils.hasPhoneService() && (!IntentLauncher.isTabletLayout() || FileUtils.isBeforeKitKat());
        if (antispamTileEnabled) {
            addTile(NavigationHolder.ModuleType.ANTISPAM, ModuleAddress.ANTISPAM_UI, R.id.tile_antispam,
                    R.string.tile_antispam, R.drawable.tile_icon_antispam, ProductConfigs.getProductConfig().smsAndCallFilterEnabled, true);
        }

        boolean antiphishingTileEnabled = ProductConfigs.getProductConfig().antiphishingEnabled;
        addTile(NavigationHolder.ModuleType.ANTIPHISHING, ModuleAddress.ANTIPHISHING, R.id.tile_antiphishing,
                R.string.tile_antiphishing, R.drawable.tile_icon_antiphishing, antiphishingTileEnabled, true);

        boolean securityAuditTileEnabled = ProductConfigs.getProductConfig().securityAuditEnabled;
        addTile(NavigationHolder.ModuleType.SECURITY_AUDIT, ModuleAddress.SECURITY_AUDIT, R.id.tile_security_audit,
                R.string.tile_security_audit, R.drawable.tile_icon_security_audit, securityAuditTileEnabled, true);

        boolean settingsTileEnabled = ProductConfigs.getProductConfig().settingsEnabled;
        addTile(NavigationHolder.ModuleType.SETTINGS, ModuleAddress.SETTINGS_STATUS, R.id.tile_settings,
                R.string.tile_settings, R.drawable.tile_icon_settings, settingsTileEnabled, false);

        if (!IntentLauncher.isTabletLayout()) {
            // The about tile is added only when the fragment reports an odd tile count at this
            // point.
            if (mainMenuFragment.isTilesCountOdd()) {
                View tile = mainMenuFragment.createTileView(R.id.tile_about_eset);
                ModuleStatusPage aboutPage = new ModuleStatusPage();

                // Bound under UNDEFINED, so onModuleChanged can find it only through that type.
                bindTile(aboutPage, NavigationHolder.ModuleType.UNDEFINED, tile, R.string.home_about, R.drawable.tile_icon_about);

                aboutPage.setNavigationPath(GuiModuleNavigationPath.standalonePage(AboutPage.class));
                aboutPage.setStatusView(aboutPage.getStatusView());
                addDisposable(aboutPage);
            }
        }

        mainMenuFragment.addEmptyTiles();

        if (mainMenuFragment.containsStatusTile()) {
            addStatusTile();
        }

        moduleChannel = ChannelFactory.createChannelForClass(getClass(), this);
        // Replies to this init command arrive in onReplyReceived.
        moduleChannel.sendCommand(ModuleAddress.LICENSE_TYPE, CmdCode.UI_CHANNEL_INIT);
        // Applies the currently stored license at once instead of waiting for the channel reply.
        updateTilesLicense(LicenseState.getLicenseType());
    }

    /**
     * Passing null just clears the old highlight. The previous tile always has its loading state
     * reset first.
     */
    private void setActiveTile(StatusPage tile) {
        clearActiveTile();
        activeTile = tile;
        if (activeTile != null && IntentLauncher.isTabletLayout()) {
            tile.setLoading(true);
        }
    }

    private void addTile(NavigationHolder.ModuleType moduleType, ModuleAddress moduleAddress, int tileId, int tileNameId,
                         int tileDrawableId, boolean isVisibile, boolean disabledInFreeVersion) {
        // When hidden, nothing is created and no map entry is made, so the module has no tile to
        // activate.
        if (isVisibile) {
            View tile = mainMenuFragment.createTileView(tileId);
            ModuleStatusPage modulePage = new ModuleStatusPage();

            bindTile(modulePage, moduleType, tile, tileNameId, tileDrawableId);

            modulePage.setNavigationPath(GuiModuleNavigationPath.moduleDefaultPage(moduleType));
            modulePage.setModuleAddress(moduleAddress);

            modulePage.setStatusView(modulePage.getStatusView());
            addDisposable(modulePage);

            MainTileFragment tileView = modulePage.getStatusView();
            // Read back in onDataChanged to decide whether a click on a free license is blocked.
            tileView.setRequiredPremiumMode(disabledInFreeVersion);
        }
    }

    private void addHomeTile() {
        View view = mainMenuFragment.createTileView(R.id.tile_home);

        StatusPage modulePage = new StatusPage();
        bindTile(modulePage, NavigationHolder.ModuleType.HOME, view, R.string.tile_home, R.drawable.tile_icon_home);
        modulePage.setNavigationPath(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.HOME));
        modulePage.setStatusView(modulePage.getStatusView());
        addDisposable(modulePage);
    }

    private void bindTile(StatusPage modulePage, NavigationHolder.ModuleType moduleId, View view, int tileNameResourceId, int tileIconResourceId) {
        MainTileFragment tileView = modulePage.getStatusView();
        tileView.bindToView(view);
        tileView.setIcon(tileIconResourceId);
        tileView.setName(tileNameResourceId);
        // Makes this controller receive the tile's clicks through onDataChanged.
        modulePage.setListener(this);
        if (moduleId != null) {
            tilesByModuleId.put(moduleId, modulePage);
        }
    }

    /**
     * The license status tile binds to the whole fragment view and becomes the initially active
     * tile. It is neither added to the disposables nor to the map, so updateTilesLicense and
     * refreshTiles do not iterate over it.
     */
    private void addStatusTile() {
        LicenseStatusPage statusPage = new LicenseStatusPage();
        statusPage.getStatusFragment().bindToView(mainMenuFragment.getView());
        statusPage.bindStatusFragment(statusPage.getStatusFragment());
        statusPage.setListener(this);
        setActiveTile(statusPage);
    }

    public MainMenuFragment getMainMenuFragment() {
        return mainMenuFragment;
    }

    public void setTileClickListener(TileClickListener tileClickListener) {
        this.tileClickListener = tileClickListener;
    }

    /**
     * Ignored until a TileClickListener is set. Example: on a FREE license with promotion enabled,
     * tapping the anti-spam tile (premium required) opens the premium screen instead of the
     * module. With promotion disabled, the module path is sent anyway.
     */
    @Override
    public void onDataChanged(Dismissible sender, Object newValue) {
        if (tileClickListener != null) {
            boolean blockRequired = false;

            if (sender instanceof StatusPage) {
                StatusPage statusPage = (StatusPage) sender;
                if (activeTile != statusPage) {
                    setActiveTile(statusPage);
                }
                MainTileFragment statusFragment = statusPage.getStatusView();

                if (statusFragment.isRequiredPremiumMode() && LicenseManager.LicenseState.FREE.equals(statusFragment.getLicenseType())) {
                    blockRequired = true;
                }
            }
            if (ProductConfigs.getProductConfig().premiumPromotionEnabled && blockRequired) {
                onPremiumRequired();
            } else {
                // The cast assumes every sender also implements NavigationProvider. A null path
                // sends nothing.
                NavigationProvider provider = (NavigationProvider) sender;
                GuiModuleNavigationPath fragmentNavigationPath = provider.getNavigationPath();
                if (fragmentNavigationPath != null) {
                    tileClickListener.onTileClick(fragmentNavigationPath);
                }
            }
        }
    }

    @Override
    public void onFragmentClicked(int viewID) {
    }

    @Override
    public void onModuleChanged(NavigationHolder.ModuleType moduleType) {
        // A module type with no tile gives null, which clears the highlight.
        StatusPage statusPage = tilesByModuleId.get(moduleType);
        if (statusPage != activeTile) {
            setActiveTile(statusPage);
        }
        // Entering the home module triggers the app-rating request.
        if (statusPage != null && statusPage.getNavigationPath().getModuleId().equals(NavigationHolder.ModuleType.HOME)) {
            IntentLauncher.requestAppRating();
        }
    }

    private void clearActiveTile() {
        if (activeTile != null) {
            activeTile.setLoading(false);
            activeTile = null;
        }
    }

    /**
     * Rebuilds all tiles and then re-highlights the tile of the module that was active, defaulting
     * to HOME when none was.
     */
    public void refreshTiles() {
        NavigationHolder.ModuleType activeTileModule;
        // Captured before disposeAll, because the old tile objects are discarded by the rebuild.
        activeTileModule = activeTile != null
                ? activeTile.getNavigationPath().getModuleId()
                : NavigationHolder.ModuleType.HOME;
        disposeAll();
        mainMenuFragment.removeAllTiles();
        initTiles(mainMenuFragment);

        Iterator<Dismissible> iterator = iterator();
        while (iterator.hasNext()) {
            Dismissible dismissible = iterator.next();
            if (dismissible instanceof StatusPage) {
                // The first rebuilt tile of the same module wins. With no match, whatever
                // initTiles left active stays active.
                if (((StatusPage) dismissible).getNavigationPath().getModuleId() == activeTileModule) {
                    setActiveTile((StatusPage) dismissible);
                    break;
                }
            }
        }
    }

    @Override
    public void onPremiumRequired() {
        // Expects a TileClickListener to have been set, since it is used without a null check.
        GuiModuleNavigationPath premiumScreenPath = GuiModuleNavigationPath.standalonePage(
                ProductConfigs.getProductConfig().premiumPromotionEnabled ? PromotionScreen.class : PremiumLandingPage.class);
        if (premiumScreenPath != null) {
            tileClickListener.onTileClick(premiumScreenPath);
        }
    }

    @Override
    public void onStop() {
        // Unregisters before the parent stop so no reply reaches a stopped controller.
        moduleChannel.unregister();
        super.onStop();
    }

    @Override
    public void onReplyReceived(ReplyEvent replyCommand) {
        // Only LICENSE_TYPE_CHANGED is handled, and its payload is cast to LicenseState.
        switch (replyCommand.getReplyCode()) {
            case LICENSE_TYPE_CHANGED: {
                LicenseManager.LicenseState license = (LicenseManager.LicenseState) replyCommand.getPayload();
                onLicenseTypeChanged2(license);
            }
            break;
            default:
                break;
        }
    }

    public void onLicenseTypeChanged2(LicenseManager.LicenseState licenseType) {
        updateTilesLicense(licenseType);
        // The check reads the stored license type, not the licenseType argument. The wizard opens
        // only when that is UNKNOWN and a listener is set.
        if (isLicenseUnknown()) {
            if (licenseExpiredListener != null) {
                licenseExpiredListener.onShowLicenseExpiredWizard();
            }
        }
    }

    /**
     * Each registered StatusPage's tile view gets the new type and current subscription validity,
     * then the fragment itself does.
     */
    private void updateTilesLicense(LicenseManager.LicenseState licenseType) {
        Iterator<Dismissible> iterator = iterator();
        while (iterator.hasNext()) {
            Dismissible statusPage = iterator.next();
            if (statusPage instanceof StatusPage) {
                ((StatusPage) statusPage).getStatusView().onLicenseTypeChanged(licenseType, LicenseState.isSubscriptionValid());
            }
        }
        mainMenuFragment.onLicenseTypeChanged(licenseType, LicenseState.isSubscriptionValid());
    }

    private boolean isLicenseUnknown() {
        return LicenseState.getLicenseType() == LicenseManager.LicenseState.UNKNOWN;
    }

    public void setLicenseExpiredListener(LicenseExpiredListener licenseExpiredListener) {
        this.licenseExpiredListener = licenseExpiredListener;
    }

    public interface LicenseExpiredListener {

        void onShowLicenseExpiredWizard();
    }

    public interface TileClickListener {
        void onTileClick(GuiModuleNavigationPath navigationPath);
    }
}
