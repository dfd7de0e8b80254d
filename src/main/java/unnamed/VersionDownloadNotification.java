/*
 * Progress notification for a new version download. It starts at position 0 in the urgent progress
 * group, and showDownloadProgress sets the downloading subtitle and moves the position to the
 * given percent.
 */
package unnamed;

import com.quanorix.ems2.R;

public class VersionDownloadNotification extends ProtectionFeature {

	public VersionDownloadNotification() {
		super(R.drawable.notification_icon_progress, 
				R.string.notification_ticker_new_version_downloading, 
				NotificationManager2.PRIORITY_URGENT, 
				NotificationManager2.GROUP_PROGRESS);
		setPosition(0);
	}
	
    public void showDownloadProgress(int percent) {
    	setSubtitle(ResourceHelper.getString2(R.string.notification_new_version_downloading));
    	setPosition(percent);
    }

}
