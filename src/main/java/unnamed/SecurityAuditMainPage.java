/*
 * Security audit hub with two toggle rows, device audit and application audit, each backed by a
 * stored on/off setting. Attaching the page and showing the module send channel-init commands and
 * request application counts. Count replies arrive in onReplyReceived, are cached in fields, and
 * trigger getSelectionMask, which repaints both rows. The device row queries its issue count
 * synchronously on each repaint, while the application row uses the cached counts. Clicking a row
 * opens its audit screen; toggling a row stores the setting and repaints.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("SecurityAuditMainPage")
public class SecurityAuditMainPage extends ModuleFeaturePage implements ChannelManager.ReplyListener,
        ToggleMenuItem.ToggleListener {

    private SecurityAuditMenuPage statusItems = new SecurityAuditMenuPage();
    /**
     * -1 marks a count that has not arrived yet. While both counts are -1, the application row
     * shows empty text.
     */
    private int applicationsCount = -1;
    private int unresolvedApplicationsCount = -1;

    @Override
    public LayoutFragment getPageController() {
        return getPageFragment();
    }

    public SecurityAuditMainPage() {
        super(ModuleAddress.SECURITY_AUDIT);
    }

    @Override
    public void onPageAttached(PageFragment pageFragment) {
        super.onPageAttached(pageFragment);

        sendFragmentAction(R.string.menu_security_audit);

        setSavedMessage("help_security_audit");

        getModuleChannel().sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.UI_CHANNEL_INIT);
        getModuleChannel().sendCommand(ModuleAddress.DEVICE_AUDIT, CmdCode.UI_CHANNEL_INIT);

        // Counts are requested here only when the module is enabled, whereas onModuleShown
        // requests them unconditionally.
        if (isModuleEnabled()) {
            requestApplicationsCount();
        }
    }

    @Override
    protected void onModuleShown() {
        super.onModuleShown();
        requestApplicationsCount();
        getModuleChannel().sendCommand(ModuleAddress.DEVICE_AUDIT, CmdCode.UI_CHANNEL_INIT);
    }

    @Override
    protected void getSelectionMask() {
        // Repaints both rows from the stored settings and the cached counts; every reply and
        // toggle path calls this.
        updateDeviceAuditItem();
        updateApplicationAuditItem();
    }

    private void updateDeviceAuditItem() {
        ToggleMenuItem menuItem = statusItems.getEnabledItem(R.id.device_audit);
        // The cast unboxes the stored value, so a missing or non-Boolean setting throws here.
        boolean isActive = (boolean) SettingsStore.getSetting(AppSetting.securityAuditActiveDeviceAudit);
        menuItem.setEnabledChecked(isActive);
        menuItem.setClickableState(true);

        if (isActive) {
            // Fetched synchronously through the channel on every repaint instead of being cached.
            int countIssues = getDeviceIssuesCount();
            menuItem.setStatusText(
                    (countIssues == 0) ?
                            ResourceHelper.getString(R.string.common_no_issues) :
                            ResourceHelper.getQuantityString(R.plurals.security_audit_issues_found, countIssues));
            // Attention is raised only when there are issues and the toggle is checked. For
            // example, 3 issues shows the plural "issues found" text in attention state, while 0
            // shows "no issues" in normal state.
            setItemStatus(menuItem, (countIssues > 0 && menuItem.isEnabledChecked()) ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
        } else {
            // Only the text is cleared; the item state set by an earlier repaint is not reset
            // here.
            menuItem.setStatusText("");
        }
    }

    private void updateApplicationAuditItem() {
        ToggleMenuItem menuItem = statusItems.getEnabledItem(R.id.application_audit);

        boolean isActive = (boolean) SettingsStore.getSetting(AppSetting.securityAuditActiveApplicationAudit);
        menuItem.setEnabledChecked(isActive);
        menuItem.setClickableState(true);

        if (isActive) {
            int allApplicationsCount = applicationsCount;
            int unresolvedCount = unresolvedApplicationsCount;

            // Priority is the unresolved count, then the total, then empty text. For example,
            // unresolved -1 with a total of 12 shows the installed text for 12 in normal state,
            // while unresolved 2 shows the "new" text in attention state.
            if (unresolvedCount > 0) {
                menuItem.setStatusText(ResourceHelper.getQuantityString(R.plurals.security_audit_new_installed_applications, unresolvedCount));
            } else if (allApplicationsCount >= 0) {
                menuItem.setStatusText(ResourceHelper.getQuantityString(R.plurals.security_audit_installed_applications, allApplicationsCount));
            } else {
                menuItem.setStatusText("");
            }

            setItemStatus(menuItem, (unresolvedCount > 0 && menuItem.isEnabledChecked()) ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
        } else {
            menuItem.setStatusText("");
        }
    }

    protected void requestApplicationsCount() {
        // Does nothing when there is no channel.
        if (getModuleChannel() != null) {
            getModuleChannel().sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.SECURITY_AUDIT_GET_APPLICATIONS_COUNT);
        }
    }

    private int getDeviceIssuesCount() {
        Integer issueCount = null;
        if (getModuleChannel() != null) {
            issueCount = (Integer) getModuleChannel().
                    sendCommand(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_GET_ISSUES_COUNT).getResult();
        }
        // No channel or no result counts as zero issues.
        return issueCount != null ? issueCount : 0;
    }

    private void setItemStatus(MenuItem item, MenuItem.MenuItemState itemState) {
        item.setState(itemState);
    }

    @Override
    public PremiumFeaturePage getPageFragment() {
        return statusItems;
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
            case SECURITY_AUDIT_APPLICATIONS_COUNT:
                // The payload is unboxed to int, so a payload that is not an Integer throws here.
                applicationsCount = (int) reply.getPayload();
                getSelectionMask();
                break;
            case SECURITY_AUDIT_UNRESOLVED_APPLICATIONS_COUNT:
                unresolvedApplicationsCount = (int) reply.getPayload();
                getSelectionMask();
                break;
            // No device-audit value is cached; the repaint re-queries the issue count.
            case DEVICE_AUDIT_STATUS_CHANGED:
                getSelectionMask();
                break;
        }
        // Every reply, handled here or not, is also passed to the base class.
        super.onReplyReceived(reply);
    }

    @Override
    public void onFragmentClicked(int itemId) {
        switch (itemId) {
            case R.id.device_audit:
                navigateTo(DeviceAuditMainPage.class);
                break;
            case R.id.application_audit:
                navigateTo(ApplicationAuditCategoriesPage.class);
                break;
            default:
                // Any other id goes to the base click handler.
                super.onFragmentClicked(itemId);
        }
    }

    @Override
    public void onToggled(ToggleMenuItem item) {
        switch (item.getViewId()) {
            case R.id.device_audit:
                SettingsStore.setSetting(AppSetting.securityAuditActiveDeviceAudit, item.isEnabledChecked());
                // Turning either toggle on re-requests the application counts so that the cached
                // values get refreshed.
                if (item.isEnabledChecked()) {
                    requestApplicationsCount();
                }
                getSelectionMask();
                break;
            case R.id.application_audit:
                SettingsStore.setSetting(AppSetting.securityAuditActiveApplicationAudit, item.isEnabledChecked());
                if (item.isEnabledChecked()) {
                    requestApplicationsCount();
                }
                getSelectionMask();
                break;
        }

        super.onToggled(item);
    }

}
