package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.NavigationHolder.ModuleType;

/**
 * Notification showing version download progress; it opens a reply channel when shown and closes it
 * on dismiss.
 */
public class VersionCheckController extends NotificationItem implements ChannelManager.ReplyListener {
	private VersionDownloadNotification versionNotification;
	private ModuleChannel progressChannel;

	@Override
	public ProtectionFeature getNotification() {
		if (versionNotification == null) {
			versionNotification = new VersionDownloadNotification();
		}
		return versionNotification;
	}

	@Override
	public void onShown() {
		// Each show creates a new channel and overwrites the earlier one without unregistering
		// it.
		progressChannel = ChannelFactory.createChannelForClass(getClass(), this);
	    progressChannel.dispatchCommand(new CommandEvent(ModuleAddress.VERSION_CHECK, 
	    		CmdCode.VERSION_CHECK_NOTIFICATION_CHANNEL_INIT));
	}

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		switch (reply.getReplyCode()) {
		case VERSION_CHECK_DOWNLOADING_PROGRESS:
			// The payload must be an Integer percent, or the cast fails.
			int percent = (Integer)reply.getPayload();
			// This assumes getNotification has already created the notification; otherwise it is
			// null here.
			versionNotification.showDownloadProgress(percent);
			update();
			break;
		}
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		return GuiModuleNavigationPath.moduleRootPage(ModuleType.SETTINGS);
	}

	@Override
	public int getPriority() {
		return 55;
	}
	
	@Override
	public void onStop() {
		if (progressChannel != null) {
			progressChannel.unregister();
			progressChannel = null;
		}
	}
}
