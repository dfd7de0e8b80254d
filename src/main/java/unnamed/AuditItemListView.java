/*
 * Builds one toggle menu row per item from an AuditItemSource when the view is bound, and hides
 * the rows of items that are not monitored.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * Menu page with dynamic items depending on number of managed features.
 */
public class AuditItemListView extends MenuItemsFragment {

	private final AuditItemSource auditItems;

	public AuditItemListView(AuditItemSource auditItems, int layoutId) {
		this.auditItems = auditItems;
		setLayoutId(layoutId);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		for (AuditItem item : getAuditItems().getAllItems()) {
			// The row's view is found by the item's icon resource id, which also keys
			// getEnabledItem and later lookups; a switched-off toggle shows the not-monitored
			// text.
			addMenuItem(view.findViewById(item.getIconResId()), item.getTextResId(), item.getOrderValue(), item.getFlagsValue());
			ToggleMenuItem toggleItem = getEnabledItem(item.getIconResId());
			toggleItem.setCaptionFlags(false, true);
			toggleItem.setDisabledTextRes(R.string.device_audit_not_monitored);

			if (!item.isMonitored()) {
				view.findViewById(item.getIconResId()).setVisibility(View.GONE);
			}
		}
	}

	public AuditItemSource getAuditItems() {
		return auditItems;
	}

}
