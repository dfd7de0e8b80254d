/*
 * Lists unresolved threats in a multi-select, editable list below a warning-styled resolve-all
 * button. bindToView registers and styles the button, then builds the list. setResolveAction later
 * sets the button's status text, and rows are drawn through ThreatViews without detail fields.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class UnresolvedThreatsPage extends MenuItemsFragment implements
		SelectableList.ViewBinder<DetectionBase> {

	private EntityListView<DetectionBase> threatsAdapter;

	public UnresolvedThreatsPage() {
		setLayoutId(R.layout.antivirus_page_unresolved_threats);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);
		// The button must be registered before resolveAllButton can look it up for styling.
		this.addMenuItem(
				(View) rootView.findViewById(R.id.resolve_all_button),
				R.string.antivirus_resolve_all);
		resolveAllButton().setBackgroundRes(
				R.drawable.button_large_warning_background);
		resolveAllButton().setNameColor(R.color.text_large_button_warning);
		resolveAllButton().setStatusColor(R.color.text_large_button_warning);
		threatsAdapter = new EntityListView<DetectionBase>(
				R.layout.antivirus_list_threatitem_selectable, this);
		threatsAdapter.bindToView(rootView.findViewById(R.id.threats_list));
		threatsAdapter.setSingleSelect(false);
		threatsAdapter.setEditable(true);
	}

	@Override
	public void bind(DetectionBase item, View view, SelectableList.BindingDirection direction) {
		ThreatViews.bindThreatView(item, view, false, false);
		RtlLayoutHelper.mirrorViewForRtl(view);
	}

	public EntityListView<DetectionBase> getThreatsAdapter() {
		return threatsAdapter;
	}

	public MenuItemWithStatus resolveAllButton() {
		return getStatusItem(R.id.resolve_all_button);
	}

	public void setResolveAction(int resolveActionType) {
		// 0 selects the quarantine-all text and 1 the remove-all text; other values change
		// nothing.
		switch (resolveActionType) {
		case 0:
			resolveAllButton().setStatusRes(
					R.string.antivirus_quarantine_all_threats);
			break;
		case 1:
			resolveAllButton().setStatusRes(
					R.string.antivirus_remove_all_threats);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Resets the list built in bindToView.
		threatsAdapter.reset();
	}
}
