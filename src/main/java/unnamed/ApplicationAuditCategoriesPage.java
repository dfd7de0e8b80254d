/*
 * Shows the application-audit categories as status rows and opens a per-category application list
 * when a row is clicked. On attach it opens a module channel and sends a channel-init and a count
 * request to the applications-audit module. Replies arrive asynchronously in onReplyReceived,
 * which stores the per-category list and repaints every row along with the host's protected flag.
 * onStop unregisters the channel and sets it to null, so a later attach builds a fresh one.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

@ScreenInfo("ApplicationAuditCategoriesList")
public class ApplicationAuditCategoriesPage extends BasePage implements ChannelManager.ReplyListener {

    protected ModuleChannel auditController;
    private SecurityAuditPage categoryAdapter = new SecurityAuditPage();
    /**
     * Stays null until the first per-category reply arrives; updateCategoryStates does nothing
     * while it is null.
     */
    private List<CategoryCount> applicationAudits = null;

    @Override
    public void onPageAttached(PageFragment pageFragment) {
        super.onPageAttached(pageFragment);
        setSavedMessage("help_security_audit_applicationaudit");
        auditController = ChannelFactory.createChannelForClass(getClass(), this);
        auditController.sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.UI_CHANNEL_INIT);
        categoryAdapter.setOnFragmentClickLissener(this);
        categoryAdapter.setFragmentClickListener(this);
        pageFragment.setHostMode(R.string.menu_application_audit);

        if (auditController == null) {
            auditController = ChannelFactory.createChannelForClass(getClass(), this);
        }

        requestCount();
    }

    private void requestCount() {
        auditController.sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.SECURITY_AUDIT_GET_APPLICATIONS_COUNT);
    }

    private void updateCategoryStates() {
        if (applicationAudits != null) {
            boolean allResolved = true;

            // Each entry's flag is mapped back to an AuditCategory, and that category's view id
            // picks the row to repaint.
            for (CategoryCount audit : applicationAudits) {
                int countUnresolved = audit.getUnresolvedCount();
                AuditCategory category = AuditCategory.fromFlag(audit.getCategory());

                // Flags with no matching category are skipped and leave their row unchanged, for
                // example 0 or a combined value such as 3.
                if (category == null) {
                    continue;
                }

                MenuItemWithStatus item = categoryAdapter.getStatusItem(category.getViewId());
                // Any unresolved application puts its row into attention state and clears
                // allResolved. For example, counts of paid 2 and location 0 show "2 new" on the
                // paid row and the audited count on the location row, and the host is then not
                // marked protected.
                if (countUnresolved > 0) {
                    item.setStatusText(ResourceHelper.getQuantityString(R.plurals.security_audit_new_installed_applications, countUnresolved));
                    item.setState(MenuItem.MenuItemState.ATTENTION_REQUIRED);
                    allResolved = false;
                } else {
                    item.setStatusText(ResourceHelper.getQuantityString(R.plurals.security_audit_audited_applications, audit.getAuditedCount()));
                    item.setState(MenuItem.MenuItemState.NORMAL);
                }
            }

            // update global status
            getFragment().getHost().setProtected(allResolved);
        }
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
            // The payload is assumed to be a List of CategoryCount; any other type fails at
            // the cast or in the loop.
            case SECURITY_AUDIT_UNRESOLVED_APPLICATIONS_COUNT_PER_CATEGORY:
                applicationAudits = (List<CategoryCount>) reply.getPayload();
                updateCategoryStates();
                break;
        }
    }

    @Override
    public void onFragmentClicked(int viewId) {
        // 0 means no category matched the clicked view. Real flags run from 1 to 16, so the check
        // below skips navigation for unknown ids.
        int flag = 0;
        for (AuditCategory category : AuditCategory.values()) {
            if (category.getViewId() == viewId) {
                flag = category.getFlag();
            }
        }

        if (flag > 0) {
            RequestWriter settings = new RequestWriter();
            // The chosen single-bit flag is passed to the list page as its only argument.
            settings.putInt(ControllerState.APPLICATION_AUDIT_CATEGORY, flag);
            navigateToWithArgs(ApplicationAuditApplicationsListPage.class, settings);
        }
    }

    @Override
    public LayoutFragment getPageController() {
        return categoryAdapter;
    }

    @Override
    public void onStop() {
        // The null check covers an onStop with no channel held. Nulling the field lets the next
        // onPageAttached create a new channel.
        if (auditController != null) {
            auditController.unregister();
            auditController = null;
        }
        super.onStop();
    }

}
