/*
 * Shows uninstall reasons in a multi-select list and binds each reason's text resource into its
 * row. bindToView must run before getReasonsList or showReasons, because they read reasonsList and
 * rootView. showReasons makes the reasons section visible and hides the keyboard.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import unnamed.SelectableList.BindingDirection;
import unnamed.SelectableList.ViewBinder;
import unnamed.UninstallReasons.UninstallReason;

public class UninstallReasonsPage extends LayoutFragment
		implements ViewBinder<UninstallReason> {

	private View rootView;
	private EntityListView<UninstallReason> reasonsList;
	
	public UninstallReasonsPage() {
		setLayoutId(R.layout.settings_page_uninstall);
	}
	
	@Override
	public void bindToView(View view) {
		rootView = view;		
		reasonsList = new EntityListView<UninstallReasons.UninstallReason>(R.layout.settings_list_item, this);
		reasonsList.bindToView(view.findViewById(R.id.list_layout));
		reasonsList.setSingleSelect(false);
	}
	
	public EntityListView<UninstallReason> getReasonsList() {
		return reasonsList;
	}	
	
	@Override
	public void bind(UninstallReason item, View view,
			BindingDirection direction) {
		TextView simNameText = (TextView) view.findViewById(R.id.sim_name);
		simNameText.setText(item.getTextRes());
	}
	
	public void showReasons() {
		rootView.findViewById(R.id.uninstall_reasons).setVisibility(View.VISIBLE);
		ViewUtils3.hideKeyboard(rootView);
	}		
}
