/*
 * Base page for a protection module that is switched on and off from a toggle menu item. On attach
 * it opens a channel, initializes it with the module, registers for status changes and reads the
 * current status, which becomes the action bar status level. It also wires the fragment's
 * listeners, hides the premium buttons unless LicenseState.isTrialDefault is true, and sets the
 * toggle to whether the module is active. Toggling writes the new state through ModuleBus and
 * calls onModuleShown or onModuleHidden. onStop unregisters the status listener and the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class ModuleFeaturePage extends BasePage implements ChannelManager.ReplyListener, ToggleMenuItem.ToggleListener {

    @Override
    public LayoutFragment getPageController() {
        return getPageFragment();
    }

    public abstract PremiumFeaturePage getPageFragment();

    /**
     * Fixed by the constructor; every command and the enabled check go to this address.
     */
    private ModuleAddress moduleAddress;
    private ModuleChannel moduleChannel;

    public ModuleFeaturePage(ModuleAddress moduleAddress) {
        setModuleAddress(moduleAddress);
    }

    @Override
    public void onPageAttached(PageFragment controller) {
        super.onPageAttached(controller);
        // Created on each attach. onStop releases it, and its null check covers a stop that comes
        // before any attach.
        moduleChannel = ChannelFactory.createChannelForClass(getClass(), this);
        getModuleChannel().sendCommand(moduleAddress, CmdCode.UI_CHANNEL_INIT);
        getModuleChannel().sendCommand(moduleAddress, CmdCode.COMMON_REGISTER_MODULE_STATUS_LISTENER);
        // Later status changes arrive through onReplyReceived, which maps them with the same
        // toStatusLevel.
        ProtectionState moduleStatus = (ProtectionState) getModuleChannel().sendCommand(moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS).getResult();
        updateStatusLevel(toStatusLevel(moduleStatus));
        getPageFragment().setFragmentClickListener(this);
        getPageFragment().setEnabledItemListener(this);
        getPageFragment().setOnFragmentClickLissener(this);
        if (!LicenseState.isTrialDefault()) {
            getPageFragment().hidePremiumButtons();
        }

        boolean moduleEnabled = isModuleEnabled();
        getPageFragment().setMenuFeatureChecked(moduleEnabled);
        // Description visibility follows the toggle's checked state.
        getPageFragment().setDescriptionVisible(getPageFragment().isMenuFeatureChecked());
        // getSelectionMask is an empty hook here; subclasses get the call only when the module is
        // active.
        if (moduleEnabled) {
            getSelectionMask();
        }
    }

    @Override
    public void onStop() {
        if (moduleChannel != null) {
            moduleChannel.sendCommand(moduleAddress, CmdCode.COMMON_UNREGISTER_MODULE_STATUS_LISTENER);
            moduleChannel.unregister();
        }
        super.onStop();
    }

    protected ModuleChannel getModuleChannel() {
        return moduleChannel;
    }

    protected void onModuleShown() {
    }

    protected void onModuleHidden() {
    }

    protected void getSelectionMask() {
    }

    @Override
    public void onReplyReceived(ReplyEvent event) {
        switch (event.getReplyCode()) {
            case MODULE_STATUS_CHANGED: {
                ProtectionState moduleStatus = (ProtectionState) event.getPayload();
                updateStatusLevel(toStatusLevel(moduleStatus));
                break;
            }
        }
    }

    protected ActionBarPage.StatusLevel toStatusLevel(ProtectionState moduleStatus) {
        // Statuses without a case stay UNDEFINED; DEFAULT, BUY and BACKGROUND_PROGRESS all count
        // as maximum protection.
        ActionBarPage.StatusLevel statusLevel = ActionBarPage.StatusLevel.UNDEFINED;
        switch (moduleStatus) {
            case DEFAULT:
            case MAXIMUM_PROTECTION:
            case BUY:
            case BACKGROUND_PROGRESS:
                statusLevel = ActionBarPage.StatusLevel.MAXIMUM_PROTECTION;
                break;
            case ATTENTION_REQUIRED:
                statusLevel = ActionBarPage.StatusLevel.WARNING;
                break;
        }
        return statusLevel;
    }

    protected void updateStatusLevel(ActionBarPage.StatusLevel statusLevel) {
        // A disabled module always shows UNDEFINED, whatever level is passed in.
        getFragment().getHost().setStatus(isModuleEnabled() ? statusLevel : ActionBarPage.StatusLevel.UNDEFINED);
    }

    protected boolean isModuleEnabled() {
        return ModuleBus.isModuleActive(moduleAddress);
    }

    protected void setModuleEnabled(boolean enabled) {
        ModuleBus.setModuleActive(moduleAddress, enabled);
    }

    private void setModuleAddress(ModuleAddress moduleAddress) {
        this.moduleAddress = moduleAddress;
    }

    @Override
    public void onToggled(ToggleMenuItem toggleItem) {
        switch (toggleItem.getViewId()) {
            case R.id.menu_feature:
                final boolean newState = getPageFragment().isMenuFeatureChecked();
                setModuleEnabled(newState);
                getPageFragment().setDescriptionVisible(newState);
                if (newState) {
                    onModuleShown();
                    getSelectionMask();
                } else {
                    onModuleHidden();
                    // Passing null relies on isModuleEnabled now being false, so that
                    // updateStatusLevel uses UNDEFINED.
                    updateStatusLevel(null);
                }
                break;
        }
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.buy_premium_button:
            case R.id.one_year_license_button:
                // Both purchase buttons open ActivationModePage, with BUY_PREMIUM when
                // LicenseState.isGooglePlayDefault is true and DEFAULT otherwise.
                ActivationModePage.ActivationMode mode = LicenseState.isGooglePlayDefault() ? ActivationModePage.ActivationMode.BUY_PREMIUM :
                        ActivationModePage.ActivationMode.DEFAULT;
                navigateToWithArgs(ActivationModePage.class, ActivationModePage.createArguments(mode));
                break;
            case R.id.try_premium_button:
                navigateToWithArgs(ActivationModePage.class, ActivationModePage.createArguments(ActivationModePage.ActivationMode.FREE_TRIAL));
                break;
            default:
                super.onFragmentClicked(id);
                break;
        }
    }
}
