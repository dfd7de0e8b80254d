/*
 * Common base for pages shown inside a PageFragment. onPageAttached must run first: it stores the
 * fragment that every button, navigation and authorization call uses, and registers this page as
 * the click and action-bar listener. Back, navigation and help go to the NavigationCallback when
 * one is set and to the fragment otherwise. Flags can suppress title changes and button-bar
 * changes, and a saved message adds a help action. A pending flag together with an activity
 * timestamp decides when the password protection session is restored.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class BasePage extends BasePresenter implements AccessAuthorizer, ActionBarPage.ActionListener,
        ProtectedFragment.FragmentClickListener {
    private PageFragment fragment;
    private boolean navigationDisabled;
    private boolean inputDisabled;
    /**
     * The help page name opened by the Integer.MIN_VALUE action; while it is non-null,
     * AbstractListPage also adds the top bit to its mask.
     */
    private String savedMessage;
    /**
     * One-shot flag, consumed by checkSessionTimeout or restoreSession.
     */
    private boolean pendingFlag;
    /**
     * Milliseconds from FileUtils.getCurrentTimeMillis, set by touchActivityTime.
     */
    private long lastActivityTime;
    private NavigationCallback callbacks;

    /**
     * Subclasses return the layout that receives authorization refreshes and license changes.
     */
    public abstract LayoutFragment getPageController();

    /**
     * When set, {@link #sendFragmentAction(int)} is ignored.
     */
    public void setNavigationDisabled(boolean disabled)
    {
        this.navigationDisabled = disabled;
    }

    /**
     * When set, button bar changes are ignored.
     */
    public void setInputDisabled(boolean disabled)
    {
        this.inputDisabled = disabled;
    }

    public void sendFragmentAction(int fragmentId)
    {
        if (!navigationDisabled)
            fragment.getHost().setTitle(fragmentId);
    }

    protected void setSavedMessage(String title) {
        savedMessage = title;
        // A message set before attach adds no button here, but onAction still opens its help.
        if (savedMessage != null && fragment != null) {
            // Integer.MIN_VALUE is also the action id that onAction answers by opening the saved
            // help page.
            fragment.getHost().addButtons(ActionButtons.createButtons(Integer.MIN_VALUE),
                    true);
        }
    }

    public boolean hasSavedMessage() {
        return savedMessage != null;
    }

    protected String getSavedMessage() {
        return savedMessage;
    }

    public void showButtons(ActionButton leftButton, ActionButton rightButton) {
        if (!inputDisabled) {
            fragment.setButtons(leftButton, rightButton);
        }
    }

    public void refreshFragment() {
        if (!inputDisabled) {
            fragment.hideButtonsBar();
        }
    }

    public static interface NavigationCallback {
        void onBack();

        void onNavigate(Class<?> cls, RequestWriter<ControllerState> licencer);

        void onNavigatePath(GuiModuleNavigationPath path);

        void onHelp(String htmlFile);
    }

    public void setCallbacks(NavigationCallback callbacks) {
        this.callbacks = callbacks;
    }

    public void onPageAttached(PageFragment fragment) {
        // Stored first, because every later call in this method and in the rest of the class goes
        // through the fragment.
        this.fragment = fragment;
        fragment.setOnFragmentClickLissener(this);
        fragment.getHost().setActionListener(this);
        // Pushes the current license state at once, so the controller starts in step with it.
        onLicenseTypeChanged(LicenseState.getLicenseType());
        getFragment().getHost().setMode(ActionBarPage.ActionBarMode.STANDARD);
        getFragment().getHost().setStandardButtonsVisible(false);
        getFragment().getHost().setAuthorizeAccess(fragment);
        getPageController().setAuthorizeAccess(getFragment());
        getPageController().refreshAuthorization();
    }

    public void checkSessionTimeout() {
        // Restores the session only when more than 100 ms have passed since the last activity and
        // the flag is set; the flag is consumed only if the time check passes, so at 50 ms it
        // stays set.
        if (lastActivityTime + 100 < FileUtils.getCurrentTimeMillis() && consumePendingFlag()) {
            ModuleBus.sendCommandTo(ModuleAddress.PASSWORD_PROTECTION,
                    CmdCode.PASSWORD_PROTECTION_RESTORE_SESSION);
            getFragment().onPageUnlock();
        }
    }

    public void touchActivityTime() {
        lastActivityTime = FileUtils.getCurrentTimeMillis();
    }

    @Override
    public void onFragmentClicked(int viewId) {
    }

    @Override
    public void onAction(int id) {
        switch (id) {
            // Integer.MIN_VALUE opens the saved help page and 0x40000000 goes back; other ids are
            // ignored here.
            case Integer.MIN_VALUE:
                if (savedMessage != null) {
                    showHelp(savedMessage);
                }
                break;
            case 0x40000000:
                navigateBack();
                break;
        }
    }

    public void navigateBack() {
        // A set callback replaces the fragment's own back handling.
        if (callbacks != null) {
            callbacks.onBack();
        } else {
            fragment.goBack();
        }
    }

    public void restoreSession() {
        if (consumePendingFlag()) {
            ModuleBus.sendCommandTo(ModuleAddress.PASSWORD_PROTECTION,
                    CmdCode.PASSWORD_PROTECTION_RESTORE_SESSION);
        }
    }

    public PageFragment getFragment() {
        return fragment;
    }

    public void navigateTo(Class<?> cls) {
        navigateToWithArgs(cls, (RequestWriter<ControllerState>) null);
    }

    public void navigateToWithArgs(Class<?> cls, RequestWriter<ControllerState> licencer) {
        if (callbacks != null) {
            callbacks.onNavigate(cls, licencer);
        } else {
            fragment.openController(cls, licencer);
        }
    }

    public void navigateToPath(GuiModuleNavigationPath path) {
        if (callbacks != null) {
            callbacks.onNavigatePath(path);
        } else {
            fragment.navigateTo(path);
        }
    }

    public void showHelp(String name) {
        if (callbacks != null) {
            callbacks.onHelp(name);
        } else {
            RequestWriter<ControllerState> licencer = new RequestWriter<ControllerState>();
            licencer.putString(ControllerState.HTML_PAGE_URL, "file:///android_asset/help/" + name + ".htm");
            navigateToWithArgs(HelpPage.class, licencer);
        }
    }

    public AccessLevel getRequiredAccess() {
        return AccessLevel.EVERYONE;
    }

    @Override
    public void authorizeAccess(AccessLevel authLevel, AccessCallback accessCallback) {
        // Delegates to the fragment, so it needs onPageAttached to have run.
        fragment.authorizeAccess(authLevel, accessCallback);
    }

    public void refreshPage() {
        getPageController().refreshAuthorization();
    }

    public void onPageShow() {
    }

    public boolean shouldKeepAlive() {
        return true;
    }

    public void onSaveState(RequestWriter<ControllerState> ss) {
    }

    public void onRestoreState(RequestReader<ControllerState> ss) {
    }

    @Override
    public void onPremiumRequired() {
        // Freemium builds go to the promotion screen and others to the premium landing page.
        Class<?> page = ProductConfigs.getProductConfig().freemium ? PromotionScreen.class
                : PremiumLandingPage.class;
        navigateTo(page);
    }

    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType) {
        getPageController().onLicenseTypeChanged(licenseType, LicenseState.isSubscriptionValid());
    }

    /**
     * @return SESSION by default. Override if needed.
     */
    public PolicyType getSessionType() {
        return PolicyType.SESSION;
    }

    public class PageStateListener implements StateChangeListener {
        @Override
        public void onStateChanged(boolean value) {
            // Enables the right button while the reported state is true, such as valid input in
            // the password panel.
            BasePage.this.getFragment().setRightButtonEnabled(value);
        }
    }

    public void setPendingFlag(boolean value) {
        this.pendingFlag = value;
    }

    /**
     * Returns the pending flag and clears it.
     */
    private boolean consumePendingFlag() {
        // Reads and resets in one step, so each setPendingFlag(true) leads to at most one session
        // restore.
        boolean result = pendingFlag;
        pendingFlag = false;
        return result;
    }

}
