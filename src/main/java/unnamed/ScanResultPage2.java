/*
 * Shows the result of a finished scan: summary statistics, a list of detected threats and a large
 * resolve-all button whose look depends on whether any threats were found. bindToView registers
 * the button and builds the list. showScanResult fills everything from a ThreatReport, and
 * setResolveAction sets the button's status text for the chosen action. The button is looked up by
 * id among the menu items each time it is styled.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

public class ScanResultPage2 extends MenuItemsFragment implements
		SelectableList.ViewBinder<DetectionBase> {
	private TextView scanStartedView;

	private TextView scannedFilesView;

	private TextView scannedObjectsView;

	private TextView scanDurationView;

	private TextView threatsCountView;

	private TextView threatsLabelView;

	private View dividerView;

	private EntityListView<DetectionBase> threatsAdapter;

	public ScanResultPage2() {
		setLayoutId(R.layout.antivirus_page_scan_result);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);
		// The button must be registered as a menu item before resolveAllButton can return its
		// status item.
		this.addMenuItem(
				(View) rootView.findViewById(R.id.resolve_all_button),
				R.string.antivirus_resolve_all);
		threatsAdapter = new EntityListView<DetectionBase>(
				R.layout.antivirus_list_threatitem_selectable, this);
		threatsAdapter.setEmptyLayout(R.layout.antivirus_list_no_threads);
		threatsAdapter.bindToView(rootView.findViewById(R.id.list_layout));
		threatsAdapter.setEditable(false);

		scanStartedView = (TextView) rootView.findViewById(R.id.scan_started);
		scannedFilesView = (TextView) rootView.findViewById(R.id.scanned_files);
		scannedObjectsView = (TextView) rootView
				.findViewById(R.id.scanned_objects);
		scanDurationView = (TextView) rootView.findViewById(R.id.scan_duration);
		threatsCountView = (TextView) rootView.findViewById(R.id.found_threats);
		threatsLabelView = (TextView) rootView
				.findViewById(R.id.found_threats_label);
		dividerView = rootView.findViewById(R.id.found_threats_divider);
		RtlLayoutHelper.mirrorViewForRtl(rootView
				.findViewById(R.id.scan_result_details));
	}

	private MenuItemWithStatus resolveAllButton() {
		return getStatusItem(R.id.resolve_all_button);
	}

	public void showScanResult(ThreatReport scanReport) {
		// With threats, the counter, label and divider are shown and the button gets warning
		// styling with the resolve-all name; its status text comes from setResolveAction. Without
		// threats, those views are hidden and the button becomes an OK button with the
		// scan-finished status.
		if (scanReport.hasThreats()) {
			threatsCountView.setVisibility(View.VISIBLE);
			threatsLabelView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			resolveAllButton().setBackgroundRes(
					R.drawable.button_large_warning_background);
			resolveAllButton().setNameColor(R.color.text_large_button_warning);
			resolveAllButton().setStatusColor(R.color.text_large_button_warning);
			resolveAllButton().setNameRes(R.string.antivirus_resolve_all);
		} else {
			threatsCountView.setVisibility(View.GONE);
			threatsLabelView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			resolveAllButton().setBackgroundRes(
					R.drawable.button_large_ok_background);
			resolveAllButton().setNameColor(R.color.text_large_button_ok);
			resolveAllButton().setStatusColor(R.color.text_large_button_ok);
			resolveAllButton().setNameRes(R.string.common_ok);
			resolveAllButton().setStatusRes(R.string.page_scan_finished);
		}
		scannedFilesView.setText(String.valueOf(scanReport.getScannedCount()));
		scannedObjectsView.setText(String.valueOf(scanReport.getThreatCount()));
		scanDurationView.setText(DateTimeUtils.formatDurationHms(scanReport
				.getLastUpdate()));
		scanStartedView.setText(DateTimeUtils.formatFullDateTime(scanReport
				.getCreatedAt()));
		List<DetectionBase> items = new LinkedList<DetectionBase>();
		// The report is iterated directly, and detections for which hasPriority is true are left
		// out of the list.
		for (DetectionBase report : scanReport) {
			if (!report.hasPriority()) {
				items.add(report);
			}
		}
		threatsAdapter.setItems(items);
		// The shown count is the number of listed rows after filtering. For example, 5 detections
		// of which 2 have priority show 3.
		threatsCountView.setText(String.valueOf(threatsAdapter.getCount()));
	}

	public EntityListView<DetectionBase> getThreatsAdapter() {
		return threatsAdapter;
	}

	public void setResolveAction(int resolveActionType) {
		// 0 selects the quarantine-all text and 1 the remove-all text. Any other value leaves the
		// status text unchanged.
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
	public void bind(DetectionBase item, View view, SelectableList.BindingDirection direction) {
		// Detail fields are filled only when handleTouch returns true for the row. The
		// default-icon flag is off, so entries with custom text can show an app icon.
		ThreatViews.bindThreatView(item, view, threatsAdapter.handleTouch(view),
				false);
		RtlLayoutHelper.mirrorViewForRtl(view);
	}

	@Override
	public void onDestroy() {
		// Resets the list built in bindToView.
		threatsAdapter.reset();
	}
}
