/*
 * Shows whitelisted threats in an editable, single-select list and reports which one is selected.
 * The list is created in bindToView, and this page binds each row through ThreatViews, so
 * setThreats and getSelectedThreats need a bound view.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists threats excluded from scanning.
 */
public class WhiteListPage extends LayoutFragment implements SelectableList.ViewBinder<DetectionItem> {

	private EntityListView<DetectionItem> whiteListAdapter;

	public WhiteListPage() {
		setLayoutId(R.layout.antivirus_white_list_page);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		whiteListAdapter = new EntityListView<DetectionItem>(R.layout.antivirus_list_threatitem_selectable,
				R.layout.antivirus_list_threatitem_selectable_detail, this);

		whiteListAdapter.bindToView(view.findViewById(R.id.list_layout));
		whiteListAdapter.setSingleSelect(true);
		whiteListAdapter.setEditable(true);
	}

	@Override
	public void bind(DetectionItem threatInfo, View view, SelectableList.BindingDirection direction) {
		// The row's touch handling comes from the list, and the row is then mirrored for
		// right-to-left layouts.
		ThreatViews.bindThreatView(threatInfo, view, whiteListAdapter.handleTouch(view), false);
		RtlLayoutHelper.mirrorViewForRtl(view);
	}

	public void setThreats(List<DetectionItem> threats) {
		// A null list is ignored and the current items stay.
		if (threats != null) {
			whiteListAdapter.setItems(threats);
		}
	}

	public LinkedList<DetectionItem> getSelectedThreats() {
		return whiteListAdapter.getSelectedItems();
	}

	public EntityListView<DetectionItem> getAdapter() {
		return whiteListAdapter;
	}
}
