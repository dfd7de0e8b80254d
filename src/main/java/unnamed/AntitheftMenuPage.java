/*
 * Drives the antitheft main menu: on attach it may first route to the setup wizard or a standalone
 * device-admin page, then fills each menu item from settings and from status queries sent over
 * ModuleBus. Trusted SIM, trusted friends and SMS command items depend on telephony, while the web
 * portal item and its optimization and proactive entries depend on the product config and a
 * premium license. Toggle callbacks either store a setting and redraw through getSelectionMask, or
 * navigate to a page that finishes the change without storing anything here. The
 * trustedFriendsCount field is filled by each refresh and read later when deciding whether
 * disabling friends needs confirmation.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Antitheft module main menu.
 */
@ScreenInfo("AntitheftMenu")
public class AntitheftMenuPage extends ModuleFeaturePage implements ToggleMenuItem.ToggleListener {

    /**
     * The single menu model for this page; getPageController, getPageFragment and getMenuModel all
     * return it, so every item update lands on this instance.
     */
    private final MainMenuPage menuItems = new MainMenuPage();

    /**
     * Trusted friend count from the last updateTrustedFriendsItem call; it keeps its old value, or
     * 0, when the device has no phone service because that method is then skipped.
     */
    private int trustedFriendsCount;

    @Override
    public LayoutFragment getPageController() {
        return getMenuModel();
    }

    @Override
    public PremiumFeaturePage getPageFragment() {
        return getMenuModel();
    }

    public AntitheftMenuPage() {
        // Binds the page to ANTITHEFT_UI, which is also the target of most status queries below.
        super(ModuleAddress.ANTITHEFT_UI);
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);

        fragment.setHostMode(R.string.menu_antitheft);
        setSavedMessage("help_antitheft");

        // When isModuleEnabled reports true the user is routed away at once: to the setup wizard
        // if the mode toggle is enabled, otherwise to the standalone device-admin page.
        if (isModuleEnabled()) {
            if (isDeviceAdminEnabled()) {
                openSetupWizard();
            } else {
                openStandaloneSettings();
            }
        }

        // Items are refreshed after any redirect has been requested, not only when the page stays
        // in front.
        updateStatusItems();
        updateProactiveProtectionStatus();
    }

    @Override
    public void checkSessionTimeout() {
        super.checkSessionTimeout();
        // Redraws the items after the base timeout check.
        getSelectionMask();
    }

    /**
     * Overridden to redraw the status items; the toggle handlers and reply handler call it after
     * changing settings so the menu reflects stored values.
     */
    @Override
    protected void getSelectionMask() {
        updateStatusItems();
    }

    private void updateStatusItems() {
        // Without phone service all three telephony items are hidden; with phone service but no
        // ready SIM only the trusted SIM item is hidden.
        if (TelephonyUtils.hasPhoneService()) {
            updateTrustedFriendsItem();
            if (TelephonyUtils.isSimReady()) {
                updateTrustedSimItem();
            } else {
                menuItems.hideTrustedSim();
            }
        } else {
            // no telephony => remove items
            menuItems.hideTrustedSim();
            menuItems.hideSmsCommands();
            menuItems.hideTrustedFriends();
        }

        ConfigSettings productConfig = ProductConfigs.getProductConfig();
        // The portal item and its children are built only when the product config has a portal
        // URL.
        if (productConfig.hasPortalUrl()) {
            updatePortalItem();
        } else {
            menuItems.hideWebPortal();
        }
    }

    private void updateProactiveProtectionStatus() {
        // Stays 0 without a premium license and is passed to setProactiveStatus as is; e.g.
        // lock-password on and SIM guard off gives the unlock-failed string.
        int protectionStatus = 0;
        if (LicenseState.isPremium()) {
            boolean tryUnlock = SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnLockPassword);
            boolean simGuard = SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnSimGuard);
            if (tryUnlock && simGuard) {
                protectionStatus = R.string.antitheft_proactive_protection_both;
            } else if (tryUnlock) {
                protectionStatus = R.string.antitheft_proactive_protection_unlock_failed;
            } else if (simGuard) {
                protectionStatus = R.string.antitheft_proactive_protection_sim_guard;
            } else {
                protectionStatus = R.string.common_disabled;
            }
        }
        menuItems.setProactiveStatus(protectionStatus);
    }

    private void updateTrustedSimItem() {
        // The module returns the trusted SIM count as an Integer; e.g. count 0 with SIM matching
        // checked gives ATTENTION_REQUIRED, count 2 gives NORMAL.
        int trustedSimCount = ((Integer) ModuleBus.sendCommandTo(
                ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_STATUS_TRUSTED_SIM)
                .getResult()).intValue();

        ToggleMenuItem menuItem = menuItems.getEnabledItem(R.id.antitheft_trusted_sim);
        Boolean active = SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching);
        menuItem.setClickableState(true);
        menuItem.setEnabledChecked(active.booleanValue());
        menuItem.setStatusText(ViewUtils3.formatCountOrEmpty(trustedSimCount, R.plurals.antitheft_sim_cards));
        setItemState(
                menuItem,
                (trustedSimCount == 0 && menuItem.isEnabledChecked()) ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
    }

    private void updateTrustedFriendsItem() {
        // Two module queries: whether SMS commands report a problem, and the trusted friend count,
        // which is kept in the field for onToggled.
        boolean smsCommandsProblem = ((Boolean) ModuleBus.sendCommandTo(
                ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_STATUS_SMS_COMMANDS)
                .getResult()).booleanValue();

        trustedFriendsCount = ((Integer) ModuleBus.sendCommandTo(
                ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_STATUS_TRUSTED_FRIENDS)
                .getResult()).intValue();

        // friends
        ToggleMenuItem trustedFriendItem = menuItems.getEnabledItem(R.id.antitheft_trusted_friends);
        trustedFriendItem.setClickableState(true);
        trustedFriendItem.setEnabledChecked(SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends).booleanValue());
        trustedFriendItem.setStatusText(ViewUtils3.formatCountOrEmpty(trustedFriendsCount, R.plurals.antitheft_trusted_friends));
        // Needs attention only when friends are switched on but the list is empty.
        setItemState(
                trustedFriendItem,
                (trustedFriendsCount == 0 && trustedFriendItem.isEnabledChecked()) ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);

        // commands
        ToggleMenuItem smsItem = menuItems.getEnabledItem(R.id.antitheft_sms_commands);
        smsItem.setClickableState(true);
        Boolean smsActive = SettingsStore.getSetting(AppSetting.antitheftActiveSmsCommands);
        smsItem.setEnabledChecked(smsActive.booleanValue());
        // Attention needs both a reported problem and the toggle on, but the password-not-set text
        // is shown whenever a problem is reported, even with the toggle off.
        setItemState(
                smsItem,
                (smsCommandsProblem && smsItem.isEnabledChecked()) ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
        if (smsCommandsProblem) {
            smsItem.setStatusRes(R.string.status_password_not_set);
        }
    }

    private void updatePortalItem() {
        // Checked state always comes from antitheftPortalEnabled; status text, optimizations and
        // proactive entries are set only for a premium license.
        ToggleMenuItem menuItem = menuItems.getEnabledItem(R.id.antitheft_portal);
        Boolean active = SettingsStore.getSetting(AppSetting.antitheftPortalEnabled);
        menuItem.setClickableState(true);
        menuItem.setEnabledChecked(active.booleanValue());

        int statusRes;
        if (LicenseState.getLicenseType() == LicenseManager.LicenseState.PREMIUM) {
            // premium only
            boolean connected = ((Boolean) ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED)
                    .getResult()).booleanValue();
            // Connected text needs both enabled and connected; e.g. enabled but not connected
            // gives the disconnected text and ATTENTION_REQUIRED, disabled and not connected gives
            // the disconnected text with NORMAL.
            if (active.booleanValue() && connected) {
                statusRes = R.string.web_portal_connected;
            } else {
                statusRes = R.string.web_portal_disconnected;
            }

            // The optimizations entry is visible only when the portal is enabled and connected.
            menuItems.setOptimizationsVisible(active.booleanValue() && connected);
            ((MenuItemWithStatus) menuItems.findMenuItem(R.id.antitheft_portal)).setStatusRes(statusRes);
            setItemState(menuItem,
                    (active.booleanValue() && !connected) ? MenuItem.MenuItemState.ATTENTION_REQUIRED
                            : MenuItem.MenuItemState.NORMAL);

            // optimizations
            int rating = ((Integer) ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI,
                    CmdCode.ANTITHEFT_GET_OPTIMIZATION_STARS_COUNT)
                    .getResult()).intValue();
            // Star count for the optimizations entry, as returned by the module.
            menuItems.setRating(rating);

            MenuItem.MenuItemState itemState;
            // A true optimization status from the module marks the optimizations entry as needing
            // attention.
            if (((Boolean) ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_OPTIMIZATION_STATUS)
                    .getResult()).booleanValue()) { // item in attention state
                itemState = MenuItem.MenuItemState.ATTENTION_REQUIRED;
            } else {
                itemState = MenuItem.MenuItemState.NORMAL;
            }
            setItemState(menuItems.findMenuItem(R.id.antitheft_portal_optimizations), itemState);

            //proactive protection
            menuItems.setProactiveVisible(connected);

        } else { // not premium
            // Without premium both child entries are hidden; the portal item's status text and
            // state keep whatever they had before.
            menuItems.setOptimizationsVisible(false);
            menuItems.setProactiveVisible(false);
        }
    }

    /**
     * Single place where item states are changed, used by every update method.
     */
    private void setItemState(MenuItem menuItem, MenuItem.MenuItemState state) {
        menuItem.setState(state);
    }

    public MainMenuPage getMenuModel() {
        return menuItems;
    }

    /**
     * Protection counts as off while the wizard has never completed; under a FREE license
     * finishing the free wizard also counts, e.g. FREE with once=false and free=true gives false.
     */
    private boolean isProtectionOff() {
        if (LicenseState.getLicenseType() == LicenseManager.LicenseState.FREE) {
            return !SettingsStore.getSetting(AppSetting.antitheftWizardOnceCompleted).booleanValue()
                    && !SettingsStore.getSetting(AppSetting.antitheftWizardFreeCompleted).booleanValue();
        } else {
            return !SettingsStore.getSetting(AppSetting.antitheftWizardOnceCompleted).booleanValue();
        }
    }

    /**
     * Chooses between wizard and standalone settings in onPageAttached.
     */
    private boolean isDeviceAdminEnabled() {
        return ChainBuilder.isModeToggleEnabled();
    }

    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }

    @Override
    public void onFragmentClicked(int id) {
        // Item clicks open detail pages; a portal click opens PortalInfoPage when connected,
        // otherwise TrackingDisableTask.
        switch (id) {
            case R.id.antitheft_portal:
                boolean connected = ((Boolean) ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED)
                        .getResult()).booleanValue();
                if (connected) {
                    navigateTo(PortalInfoPage.class);
                } else {
                    navigateTo(TrackingDisableTask.class);
                }
                break;
            case R.id.antitheft_portal_optimizations:
                navigateTo(OptimizationPage.class);
                break;
            case R.id.proactive_protection:
                navigateTo(ProactiveProtectionPage.class);
                break;
            case R.id.antitheft_trusted_sim:
                navigateTo(TrustedSimListPage.class);
                break;
            case R.id.antitheft_trusted_friends:
                navigateTo(TrustedFriendListPage.class);
                break;
            case R.id.antitheft_sms_commands:
                navigateTo(AntitheftSmsCommandsPage.class);
                break;
            case R.id.antitheft_settings:
                navigateTo(ContactDetailsPage.class);
                break;
            // Confirmation from the dialog shown by onToggled: the friends setting is stored as
            // false and the item unchecked directly, without a full refresh.
            case R.id.yes_button:
                // user agreed to disable trusted friends
                SettingsStore.setSetting(AppSetting.antitheftActiveTrustedFriends, Boolean.valueOf(false));
                ToggleMenuItem trustedFriendItem = menuItems.getEnabledItem(R.id.antitheft_trusted_friends);
                trustedFriendItem.setEnabledChecked(false);
                break;
            default:
                // Unhandled ids go to the base page.
                super.onFragmentClicked(id);
                break;
        }
    }

    @Override
    public void onToggled(ToggleMenuItem toggleMenuItem) {
        switch (toggleMenuItem.getViewId()) {
            case R.id.menu_feature:
                // Enabling while protection is off only opens the wizard and stores nothing;
                // otherwise the setting is stored and the items redrawn unless the standalone page
                // was opened.
                boolean enable = menuItems.isMenuFeatureChecked();
                if (enable) {
                    if (isProtectionOff()) {
                        openSetupWizard();
                    } else { // turning antitheft module On
                        SettingsStore.setSetting(AppSetting.antitheftActive, Boolean.valueOf(enable));
                        menuItems.setDescriptionVisible(enable);
                        if (!openStandaloneSettings()) {
                            getSelectionMask();
                        }
                    }
                } else { // turning antitheft module Off
                    // Turning off stores false, hides the description and resets the host status
                    // to UNDEFINED.
                    SettingsStore.setSetting(AppSetting.antitheftActive, Boolean.valueOf(enable));
                    menuItems.setDescriptionVisible(enable);
                    getFragment().getHost().setStatus(ActionBarPage.StatusLevel.UNDEFINED);
                }
                break;
            case R.id.antitheft_portal:
                boolean becomesPortalEnabled = toggleMenuItem.isEnabledChecked();
                boolean connected = ((Boolean) ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED)
                        .getResult()).booleanValue();
                // Disabling while connected leaves the stored value alone and opens
                // TrackingEnableTask; enabling stores true and opens TrackingDisableTask;
                // disabling while not connected stores false with no navigation.
                if (becomesPortalEnabled || !connected) { // store the state when enabling or when not connected
                    SettingsStore.setSetting(AppSetting.antitheftPortalEnabled
                            , Boolean.valueOf(becomesPortalEnabled));
                    getSelectionMask();
                }
                if (!becomesPortalEnabled && connected) { // case disconnect
                    navigateTo(TrackingEnableTask.class);
                } else if (becomesPortalEnabled || connected) { // case connect
                    navigateTo(TrackingDisableTask.class);
                }
                // The portal item is redrawn in every case, so its toggle returns to the stored
                // value when nothing was stored.
                updatePortalItem();
                break;
            case R.id.antitheft_trusted_sim:
                boolean isEnabled = toggleMenuItem.isEnabledChecked();
                // Enabling while the current SIM is not trusted opens the SIM edit page and stores
                // nothing; the later redraw resets the toggle from the setting.
                if (toggleMenuItem.isEnabledChecked() && !isCurrentSimTrusted()) {
                    navigateToWithArgs(TrustedSimEditPage.class,
                            TrustedSimEditPage.createArguments(true));
                } else {
                    SettingsStore.setSetting(
                            AppSetting.antitheftActiveSimMatching,
                            Boolean.valueOf(isEnabled));
                    getSelectionMask();
                }
                break;
            case R.id.antitheft_trusted_friends:
                boolean isFriendsEnabled = toggleMenuItem.isEnabledChecked();
                // Disabling with SIM matching active and at least one friend shows a dialog
                // instead of storing; the redraw below re-reads the unchanged setting, so the
                // toggle shows checked until the yes button confirms.
                if (!isFriendsEnabled // try to disable
                        && SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching)
                        && trustedFriendsCount > 0) { // sim matching is active and there is at least 1 trusted friend
                    menuItems.showDisableDialog();
                } else {
                    SettingsStore.setSetting(AppSetting.antitheftActiveTrustedFriends,
                            Boolean.valueOf(isFriendsEnabled));
                }
                getSelectionMask();
                break;
            case R.id.antitheft_sms_commands:
                boolean isSmsCommandsEnabled = toggleMenuItem.isEnabledChecked();
                // Asks the module whether an SMS commands password is set.
                boolean noPassword = !((Boolean) ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI,
                        CmdCode.ANTITHEFT_IS_SMS_COMMANDS_PASSWORD_SET)
                        .getResult()).booleanValue();
                // Enabling without a password opens the SMS commands page and stores nothing.
                if (isSmsCommandsEnabled && noPassword) {
                    navigateTo(AntitheftSmsCommandsPage.class);
                } else {
                    SettingsStore.setSetting(
                            AppSetting.antitheftActiveSmsCommands,
                            Boolean.valueOf(isSmsCommandsEnabled));
                    getSelectionMask();
                }
                break;
        }
    }

    @Override
    public void onReplyReceived(ReplyEvent event) {
        switch (event.getReplyCode()) {
            // A device audit status change redraws the items before the base class handles the
            // reply.
            case DEVICE_AUDIT_STATUS_CHANGED:
                getSelectionMask();
                break;
            default:
                break;
        }

        super.onReplyReceived(event);
    }

    private void openSetupWizard() {
        navigateTo(AntiTheftPage.class);
    }

    private boolean isCurrentSimTrusted() {
        return ((Boolean)ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_IS_CURRENT_SIM_TRUSTED).getResult()).booleanValue();
    }

    private boolean openStandaloneSettings() {
        // The return value tells callers whether navigation started, letting them skip a redraw of
        // a page being left.
        boolean shouldNavigate = DeviceAdminFixWizard.pushRootAction();
        if (shouldNavigate) {
            navigateToPath(GuiModuleNavigationPath.standalonePage(DeviceAdminFixWizard.class, DeviceAdminFixWizard.createArguments(NavigationHolder.ModuleType.ANTITHEFT)));
        }
        return shouldNavigate;
    }
}
