/*
 * Audit list of the optimization checks from OptimizationRegistry. For each item it registers a
 * menu row found by the item's view id, checks the row's star, and hides the row when the item is
 * not monitored on this device.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class OptimizationsAuditView extends AuditItemListView {

    public OptimizationsAuditView() {
        super(OptimizationRegistry.getInstance(), R.layout.antitheft_optimizations_audit);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindToView(View view) {
        AuditItem[] items = getAuditItems().getAllItems();
        for (AuditItem auditItem : items) {
            addMenuItem(view.findViewById(auditItem.getIconResId()),
                    auditItem.getTextResId(), auditItem.getOrderValue(), auditItem.getFlagsValue());
            // Every item's star is first checked, then unsupported ones are hidden rather than
            // unchecked.
            getStarItem(auditItem.getIconResId()).setStarChecked(true);
            // isMonitored decides per type; for example, the GPS row disappears on devices without
            // a GPS feature.
            if (!auditItem.isMonitored()) {
                view.findViewById(auditItem.getIconResId()).setVisibility(View.GONE);
            }
        }
    }

}
