/*
 * Drives a high-priority notification in the progress group for an on-demand scan. The constructor
 * caches the scanning label and sets the position to 0, and each updateScanProgress call then
 * refreshes the subtitle and the position.
 */
package unnamed;

import com.quanorix.ems2.R;

public class OnDemandScanNotification extends ProtectionFeature {
	private String scanningText;

	public OnDemandScanNotification() {
		super(R.drawable.notification_icon_progress,
				R.string.notification_ticker_on_demand_scan,
				NotificationManager2.PRIORITY_HIGH, NotificationManager2.GROUP_PROGRESS);

		scanningText = ResourceHelper.getString(R.string.notification_scanning);
		setPosition(0);
	}

	public void updateScanProgress(String path, int progress) {
		// A null path becomes empty, so the subtitle shows only the label and not the text null.
		if (path == null) {
			path = "";
		}
		setSubtitle(String.format("%s %s", scanningText, path));
		setPosition(progress);
	}
}
