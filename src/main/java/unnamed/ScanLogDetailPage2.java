/*
 * Shows one scan log entry in detail. bindToView looks up the summary views and builds a threat
 * list, and showLog then fills them according to the entry's concrete type. A single-threat entry
 * is shown as a realtime scan with one listed threat. A scan-result entry shows its counts,
 * duration, canceled flag and threat list. A scan-status entry is shown as a failed scheduled
 * scan, with the statistics and the list hidden. Apart from the threat count and the canceled
 * label, the show methods only hide views.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.List;

public class ScanLogDetailPage2 extends LayoutFragment implements SelectableList.ViewBinder<ThreatRecord> {

	private TextView scanStartedView;

	private TextView logTypeView;

	private TextView scannedFilesView;

	private TextView scannedObjectsView;

	private TextView scannedFilesLabel;

	private TextView scannedObjectsLabel;

	private TextView scanDurationView;

	private TextView scanDurationLabel;

	private TextView foundThreatsView;

	private TextView foundThreatsLabel;

	private TextView threatsSummaryLabel;

	private TextView canceledLabel;

	private View threatsDivider;

	private View listLayout;

	private EntityListView<ThreatRecord> infiltrationAdapter;

	public ScanLogDetailPage2() {
		setLayoutId(R.layout.antivirus_page_scan_log_detail);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);
		// Rows are bound through this page's bind method, which draws each threat with its detail
		// fields.
		infiltrationAdapter = new EntityListView<ThreatRecord>(
				R.layout.antivirus_list_scan_log_infiltration_item, this);
		infiltrationAdapter
				.bindToView(rootView.findViewById(R.id.list_layout));
		// The list container is also kept on its own, so that showScheduledFailure can hide the
		// whole list.
		listLayout = rootView.findViewById(R.id.list_layout);
		
		scanStartedView = (TextView) rootView.findViewById(R.id.scan_started);
		scannedFilesView = (TextView) rootView.findViewById(R.id.scanned_files);
		scannedObjectsView = (TextView) rootView
				.findViewById(R.id.scanned_objects);
		scannedFilesLabel = (TextView) rootView.findViewById(R.id.scanned_files_label);
		scannedObjectsLabel = (TextView) rootView.findViewById(R.id.scanned_objects_label);
		scanDurationView = (TextView) rootView.findViewById(R.id.scan_duration);
		scanDurationLabel = (TextView) rootView.findViewById(R.id.scan_duration_label);
		foundThreatsView = (TextView) rootView.findViewById(R.id.found_threats);
		foundThreatsLabel = (TextView) rootView.findViewById(R.id.found_threats_label);
		threatsDivider = rootView.findViewById(R.id.found_threats_divider);
		logTypeView = (TextView) rootView.findViewById(R.id.log_type);
		
		
		// the found-threats label also serves as the summary label
		threatsSummaryLabel = foundThreatsLabel;
		canceledLabel = (TextView) rootView.findViewById(R.id.canceled_label);
		// Only the details block is mirrored here; list rows are mirrored one by one in bind.
		RtlLayoutHelper.mirrorViewForRtl(rootView
				.findViewById(R.id.scan_result_details));
	}

	
	public void showLog(LogEntryBase log) {
		// The start date is set for every entry type before the type dispatch. An entry of none of
		// the three types gets only this date.
		scanStartedView.setText(DateTimeUtils.formatFullDateTime(log.getDate()));
		if (log instanceof SingleThreatEntry) {
			showRealtimeDetails((SingleThreatEntry) log);

		} else if (log instanceof ScanResultEntry) {
			showScanDetails((ScanResultEntry) log);

		} else if (log instanceof ScanStatusEntry) {
			showScheduledFailure((ScanStatusEntry) log);
		}
	}
	
	private void showScanDetails(ScanResultEntry scan) {
	
		logTypeView.setText(scanTitleFor(scan));
		// countA fills the scanned-files field and countB the scanned-objects field.
		// showObjectCount hides the object count when it is zero or less.
		scannedFilesView.setText(String.valueOf(scan.getCountA()));
		
		showObjectCount(scan.getCountB());
		scanDurationView
				.setText(DateTimeUtils.formatDurationHms(scan.getTimestamp()));

		showThreatCount(scan.getThreatCount());
		// A flagged result shows the canceled label and any other result hides it.
		canceledLabel.setVisibility(scan.isFlagged() ? View.VISIBLE : View.GONE);
		showThreatList(scan.getThreats());
	}

	private void showRealtimeDetails(SingleThreatEntry realtimeScan) {
		ThreatRecord threat = realtimeScan.getThreat();
		
		// A realtime entry holds at most one threat. An empty raw name means nothing was found and
		// gives a count of 0; any other name gives 1.
		int threatCount = StringUtils.isEmpty(threat.getRawName()) ? 0 : 1;

		logTypeView.setText(R.string.antivirus_realtime_scan);
		
		// Realtime entries have no file, object or duration statistics. Passing 0 hides the object
		// count, and the other statistics are hidden directly.
		showObjectCount(0);
		hideFileCounts();
		scanDurationView.setVisibility(View.GONE);
		scanDurationLabel.setVisibility(View.GONE);
		canceledLabel.setVisibility(View.GONE);
		
		showThreatCount(threatCount);
		// The record is listed even when its count is 0, because showThreatList hides the list
		// only when the list is empty.
		List<ThreatRecord> threats = new ArrayList<ThreatRecord>(1);
		threats.add(threat);
		showThreatList(threats);
	}

	private void hideFileCounts() {
		scannedFilesView.setVisibility(View.GONE);
		scannedFilesLabel.setVisibility(View.GONE);
	}

	/**
	 * For a positive count only the text is set and visibility is left alone. For 0 or a negative
	 * count, both the value and its label are hidden.
	 */
	private void showObjectCount(int count) {
		if (count > 0) {
			scannedObjectsView.setText(String.valueOf(count));
		} else {
			scannedObjectsView.setVisibility(View.GONE);
			scannedObjectsLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * A failed scheduled scan has no statistics or threats, so every result view is hidden and
	 * only the title and the failure reason remain.
	 */
	private void showScheduledFailure(ScanStatusEntry status) {
		foundThreatsView.setVisibility(View.GONE);
		hideFileCounts();
		scanDurationView.setVisibility(View.GONE);
		scanDurationLabel.setVisibility(View.GONE);
		threatsDivider.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		canceledLabel.setVisibility(View.GONE);
		
		showObjectCount(0);

		logTypeView.setText(R.string.antivirus_device_scan_scheduled);
		
		// The reason goes into threatsSummaryLabel, which is the found-threats label. Any other
		// status leaves that label's current text unchanged.
		switch (status.getStatus()) {
		case DEVICE_OFF:
			threatsSummaryLabel
					.setText(R.string.antivirus_scheduled_failed_device_power_off);
			break;
		case SCAN_IN_PROGRESS:
			threatsSummaryLabel
					.setText(R.string.antivirus_scheduled_failed_another_scan);
			break;
		default:
			break;
		}
	}

	private void showThreatCount(int threatCount) {
		// With no threats, the number is hidden and the label carries the no-threats message in
		// the secure colour. Otherwise the number is shown and the label keeps its text.
		if (threatCount == 0) {
			foundThreatsView.setVisibility(View.GONE);
			foundThreatsLabel.setText(R.string.antivirus_no_threats_found);
			foundThreatsLabel.setTextColor(ResourceHelper
					.getColor(R.color.text_secure));
		} else {
			foundThreatsView.setVisibility(View.VISIBLE);
			foundThreatsView.setText(String.valueOf(threatCount));
		}
	}
	
	private void showThreatList(List<ThreatRecord> threats) {
		// An empty list hides the list view. setItems is called only for a non-empty list.
		if (threats.size() == 0) {
			infiltrationAdapter.setVisible(false);
		} else {
			infiltrationAdapter.setItems(threats);
		}
	}
	
	/**
	 * A summary entry gets the scheduled title and a detail entry the while-charging title. Any
	 * other scan result keeps the plain device-scan title.
	 */
	private int scanTitleFor(ScanResultEntry scan) {
		int scanDescription = R.string.antivirus_device_scan;
		if (scan instanceof ScanSummaryEntry) {
			scanDescription = R.string.antivirus_device_scan_scheduled;
		} else if (scan instanceof ScanDetailEntry) {
			scanDescription = R.string.antivirus_device_scan_while_charging;
		}
		return scanDescription;
	}
	

	@Override
	public void bind(ThreatRecord item, View view, SelectableList.BindingDirection direction) {
		// Details are always on and the default icon is off, so each row shows path and category
		// and may show an app icon.
		ThreatViews.bindThreatView(item, view, true, false);
		RtlLayoutHelper.mirrorViewForRtl(view);
	}
}
