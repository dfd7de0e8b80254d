/*
 * Lists scan log entries in a multi-select, editable list and derives each row's icon, caption and
 * status text from the entry's concrete type. The helpers share one order of precedence: found
 * threats win over cancellation, and cancellation wins over a clean result. A scan-result entry
 * uses its threat count and flag, and a single-threat entry uses whether its raw threat name is
 * set. A scan-status entry always counts as canceled. bindToView must run before bind or
 * getLogsAdapter.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ScanLogsListPage extends LayoutFragment implements
		SelectableList.ViewBinder<LogEntryBase> {

	private EntityListView<LogEntryBase> logsAdapter;

	public ScanLogsListPage() {
		setLayoutId(R.layout.antivirus_page_scan_logs_list);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);
		logsAdapter = new EntityListView<LogEntryBase>(
				R.layout.antivirus_list_scan_log_item, this);
		logsAdapter.bindToView(rootView.findViewById(R.id.list_layout));
		logsAdapter.setSingleSelect(false);
		logsAdapter.setEditable(true);
	}

	@Override
	public void bind(LogEntryBase item, View view, SelectableList.BindingDirection direction) {
		ImageView statusImage = (ImageView) view.findViewById(R.id.status_icon);
		int statusDrawable = statusIconRes(item);
		statusImage.setImageResource(statusDrawable);
		String title = captionOf(item);

		TextView itemName = (TextView) view.findViewById(R.id.log_caption);
		itemName.setText(title);

		TextView itemValue = (TextView) view.findViewById(R.id.log_status);
		itemValue.setText(statusTextOf(item));

		TextView date = (TextView) view.findViewById(R.id.log_date);
		// The date and time fields come from the same timestamp: the day label goes in one field
		// and the long time in the other.
		date.setText(DateTimeUtils.formatDayLabel(item.getDate().getTime()));

		TextView time = (TextView) view.findViewById(R.id.log_time);
		time.setText(DateTimeUtils.formatTimeLong(item.getDate().getTime()));

		RtlLayoutHelper.mirrorViewForRtl(view);
		// After the row is mirrored, right-to-left layouts force left gravity on the date and time
		// fields.
		if (RtlLayoutHelper.isRtl()) {
			date.setGravity(Gravity.LEFT);
			time.setGravity(Gravity.LEFT);
		}
	}

	private int statusIconRes(LogEntryBase item) {
		// Example: a flagged scan result with 2 threats gets the threat-found icon, because
		// hasThreats is checked before isCanceled.
		return hasThreats(item) ? R.drawable.scanlog_threat_found
				: (isCanceled(item) ? R.drawable.scanlog_canceled
						: R.drawable.scanlog_ok);
	}

	private String captionOf(LogEntryBase item) {
		// A scan result gets its scan-type title and a single-threat entry its threat's display
		// name. Every other entry gets the scheduled-scan title.
		return (item instanceof ScanResultEntry) ? ResourceHelper
				.getString(scanTitleRes((ScanResultEntry) item))
				: ((item instanceof SingleThreatEntry) ? ((SingleThreatEntry) item)
						.getThreat().getDisplayName()
						: ResourceHelper
								.getString(R.string.antivirus_device_scan_scheduled));
	}

	/**
	 * Summary entries map to the scheduled-scan title and detail entries to the
	 * scan-while-charging title; these string ids differ from the ones the detail page uses.
	 */
	private int scanTitleRes(ScanResultEntry scan) {
		int titleRes = R.string.antivirus_device_scan;
		if (scan instanceof ScanSummaryEntry) {
			titleRes = R.string.antivirus_scheduled_scan;
		} else if (scan instanceof ScanDetailEntry) {
			titleRes = R.string.antivirus_scan_while_charging;
		}
		return titleRes;
	}

	private String statusTextOf(LogEntryBase item) {
		String resultText;
		if (item instanceof ScanResultEntry) {
			int threatCount = ((ScanResultEntry) item).getThreatCount();
			// The threat count is checked first, so a flagged result with threats still reads as
			// threats found.
			if (threatCount > 0) {
				resultText = ResourceHelper.getFormattedString(
						R.string.antivirus_threats_found, threatCount);
			} else if (isCanceled(item)) {
				resultText = ResourceHelper
						.getString(R.string.antivirus_canceled);
			} else {
				resultText = ResourceHelper
						.getString(R.string.antivirus_no_threats_found);
			}
		} else if (item instanceof SingleThreatEntry) {
			SingleThreatEntry threat = (SingleThreatEntry) item;
			// The raw name is parsed and then formatted. An empty result means the entry found
			// nothing.
			String threatName = ThreatViews.threatNameFromString(threat
					.getThreat().getRawName());
			resultText = StringUtils.isEmpty(threatName) ? ResourceHelper
					.getString(R.string.antivirus_no_threats_found)
					: threatName;
		} else {
			// Any other entry type, including scan-status entries, reads as canceled, which
			// matches isCanceled.
			resultText = ResourceHelper.getString(R.string.antivirus_canceled);
		}
		return resultText;
	}

	private boolean hasThreats(LogEntryBase item) {
		boolean hasThreats = false;
		// Entries that are neither scan results nor single-threat entries never count as having
		// threats.
		if (item instanceof ScanResultEntry) {
			int threatCount = ((ScanResultEntry) item).getThreatCount();
			hasThreats = threatCount > 0;
		} else if (item instanceof SingleThreatEntry) {
			SingleThreatEntry threat = (SingleThreatEntry) item;
			hasThreats = !(StringUtils.isEmpty(threat.getThreat().getRawName()));
		}
		return hasThreats;
	}

	private boolean isCanceled(LogEntryBase item) {
		boolean canceled = false;
		// Single-threat entries are never canceled, and every scan-status entry is.
		if (item instanceof ScanResultEntry) {
			canceled = ((ScanResultEntry) item).isFlagged();
		} else if (item instanceof ScanStatusEntry) {
			canceled = true;
		}
		return canceled;
	}

	public EntityListView<LogEntryBase> getLogsAdapter() {
		return logsAdapter;
	}
}
