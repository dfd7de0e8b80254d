/*
 * Builds a high-priority notification in the progress group for on-access scanning. The caller
 * passes each scanned path to showScanningFile, which puts it in both the title and the subtitle.
 */
package unnamed;

import com.quanorix.ems2.R;

public class AccessScanNotification extends ProtectionFeature {

	public AccessScanNotification() {
		super(R.drawable.notification_icon_progress,
				R.string.notification_ticker_on_acess_scan,
				NotificationManager2.PRIORITY_HIGH, NotificationManager2.GROUP_PROGRESS);
	}

	public void showScanningFile(String path) {
		setTitle(String.format("%s %s",
				ResourceHelper.getString(R.string.notification_ticker_on_acess_scan), path));
		setSubtitle(String.format("%s %s",
				ResourceHelper.getString(R.string.notification_scanning),
				path));
	}
}
