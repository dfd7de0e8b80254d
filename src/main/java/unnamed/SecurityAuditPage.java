/*
 * Builds the application audit menu with one item per audit category, in the category order,
 * taking each item's view id, title and icons from the category itself.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class SecurityAuditPage extends MenuItemsFragment {

	public SecurityAuditPage(){
		setLayoutId(R.layout.security_audit_application_audit);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);

		for(AuditCategory category : AuditCategory.values()){
			addMenuItem(rootView.findViewById(category.getViewId()), category.getTitleRes(), category.getIconRes(), category.getWarningIconRes());
		}

	}
}
