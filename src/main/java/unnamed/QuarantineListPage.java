/*
 * Shows quarantined entries in a multi-select, editable list whose rows have an item layout and a
 * detail layout. bindToView must run first, because it creates the adapter that bind,
 * getQuarantineAdapter, addItems and onDestroy all use. For each row, bind always fills the threat
 * name and the path. It fills date, type, size and category only when the adapter's handleTouch
 * returns true for that row view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.Date;
import java.util.LinkedList;

public class QuarantineListPage extends LayoutFragment implements
		SelectableList.ViewBinder<ModuleEntry> {
	private SelectableListAdapter<ModuleEntry> quarantineAdapter;

	public QuarantineListPage() {
		setLayoutId(R.layout.antivirus_page_quarantine_list);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);
		// The first layout is the row and the second its detail layout. This page is passed as the
		// binder, so the adapter calls back into bind for every row.
		quarantineAdapter = new SelectableListAdapter<ModuleEntry>(
				R.layout.antivirus_list_quarantine_item,
				R.layout.antivirus_list_quarantine_item_detail, this);
		quarantineAdapter.bindToView(rootView.findViewById(R.id.list_layout));
		quarantineAdapter.setSingleSelect(false);
		quarantineAdapter.setEditable(true);
	}

	@Override
	public void bind(ModuleEntry item, View view, SelectableList.BindingDirection direction) {
		// The entry's hash is what gets parsed into the threat name shown in the row.
		final ThreatName threat = ThreatName.parse(item.getHash());
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageDrawable(ResourceHelper
				.getDrawable(R.drawable.antivirus_icon_file));

		ViewUtils.setText2(view, R.id.quarantine_item_name,
				ThreatViews.threatDisplayName(threat));
		((TextView) view.findViewById(R.id.quarantine_item_file))
				.setText(TextFormatter.format(ResourceHelper.getFormattedString(
						R.string.antivirus_threat_path, item.getPath())));
		// This branch fills only the detail fields. When handleTouch returns false, those fields
		// keep whatever they held before.
		if (quarantineAdapter.handleTouch(view)) {
			ViewUtils.setText2(
					view,
					R.id.quarantine_item_date,
					TextFormatter.format(ResourceHelper.getFormattedString(
							R.string.common_date_bold,
							DateTimeUtils.formatFullDateTime(new Date(item
									.getTimeMillis())))));
			// Enabled entries get the application type label and all others the file type label.
			if (item.isEnabled()) {
				((TextView) view.findViewById(R.id.quarantine_item_type))
						.setText(TextFormatter
								.format(ResourceHelper.getFormattedString(
										R.string.common_type,
										ResourceHelper
												.getString(R.string.common_application))));
			} else {
				((TextView) view.findViewById(R.id.quarantine_item_type))
						.setText(TextFormatter.format(ResourceHelper
								.getFormattedString(R.string.common_type,
										ResourceHelper
												.getString(R.string.common_file))));
			}
			// FileSize splits the byte count into a value and a unit label, which fill the two
			// slots of the size string.
			FileSize size = new FileSize(item.getSizeBytes());
			((TextView) view.findViewById(R.id.quarantine_item_size))
					.setText(TextFormatter
							.format(ResourceHelper.getFormattedString(
									R.string.common_size_bold,
									size.getValue(), size.getUnitLabel())));
			// categoryLabel returns null for threat types it has no label for, so in that case the
			// category row is hidden rather than shown empty.
			final String category = ThreatViews.categoryLabel(threat);
			if (category != null) {
				TextView categoryView = (TextView) view
						.findViewById(R.id.quarantine_item_category);
				categoryView.setVisibility(View.VISIBLE);
				categoryView
						.setText(TextFormatter.format(ResourceHelper
								.getFormattedString(
										R.string.antivirus_threat_category,
										category)));
			} else {
				view.findViewById(R.id.quarantine_item_category).setVisibility(
						View.GONE);
			}
		}
		// Mirroring runs for every row, whether or not the detail branch ran.
		RtlLayoutHelper.mirrorViewForRtl(view);
	}

	public SelectableListAdapter<ModuleEntry> getQuarantineAdapter() {
		return quarantineAdapter;
	}

	/**
	 * Takes each given entry out of the adapter.
	 */
	public void addItems(LinkedList<ModuleEntry> items) {
		for (ModuleEntry item : items) {
			quarantineAdapter.removeItem(item);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the adapter created in bindToView, so bindToView must have run before this.
		quarantineAdapter.release();
	}
}
