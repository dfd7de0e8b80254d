/*
 * Shows the ignored threats and lets the user resolve the selected ones. The list is read
 * synchronously from the result of sendCommand, once on attach and again on each session-timeout
 * check. An action first dispatches resolve copies of the selected items, then asks the module to
 * delete them from the ignore list. Only the items the module reports as removed leave the
 * adapter. onStop unregisters the channel and sets it to null, and checkSessionTimeout tests for
 * null.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

@ScreenInfo("AntivirusWhiteList")
public class AntivirusWhiteList extends
		AbstractListPage<DetectionItem> implements ChannelManager.ReplyListener {

	/**
	 * Null before attach and after onStop; checkSessionTimeout skips its refresh while it is null.
	 */
	private ModuleChannel uiChannel = null;
	private WhiteListPage m_WhiteListFragment = new WhiteListPage();

	@Override
	public void onPageAttached(PageFragment host){
		super.onPageAttached(host);
		host.setHostMode(R.string.antivirus_ignored_threats);
		setSavedMessage("help_antivirus_ignored_threats");
		setDataSource(m_WhiteListFragment.getAdapter());
		// action flags 2 | 8
		setOverrideFlags(10);
		uiChannel = ChannelFactory.createChannelForClass(getClass(),  this);
		List<DetectionItem> threats = (List<DetectionItem>)uiChannel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_IGNORED_THREATS).getResult();
		m_WhiteListFragment.setThreats(threats);
	}

	@Override
	public LayoutFragment getPageController() {
		return m_WhiteListFragment;
	}

	@Override
	public void checkSessionTimeout() {
		if (uiChannel != null) {
			List<DetectionItem> threats = (List<DetectionItem>) uiChannel.sendCommand(ModuleAddress.ANTIVIRUS,
					CmdCode.ANTIVIRUS_GET_IGNORED_THREATS).getResult();
			m_WhiteListFragment.setThreats(threats);
		}
		super.checkSessionTimeout();
	}

	@Override
	public void onReplyReceived(ReplyEvent event) {
	}

	@Override
	public void onStop() {
		super.onStop();
		if (uiChannel != null) {
			uiChannel.unregister();
			uiChannel = null;
		}
	}

	@Override
	public void onAction(int flags) {
		List<DetectionItem> selectedThreats = m_WhiteListFragment
				.getSelectedThreats();
		// Flag 2 resolves with code 1 and flag 8 with code 0; any other flag only reaches super.
		switch (flags) {
		case 2:
			uiChannel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS,
					CmdCode.ANTIVIRUS_RESOLVE_THREATS, convertToThreats(
							selectedThreats, 1)));
			// The resolve command is dispatched before the delete request.
			deleteIgnoredThreats(selectedThreats);
			break;
		case 8:
			uiChannel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS,
					CmdCode.ANTIVIRUS_RESOLVE_THREATS, convertToThreats(
							selectedThreats, 0)));
			deleteIgnoredThreats(selectedThreats);
			break;
		}
		super.onAction(flags);
	}

	private void deleteIgnoredThreats(List<DetectionItem> items) {
		// items removed from the ignore list leave the list; the others stay
		List<DetectionItem> removedItems = (List<DetectionItem>) uiChannel
				.sendCommand(ModuleAddress.ANTIVIRUS,
						CmdCode.ANTIVIRUS_DELETE_IGNORE_THREATS, items)
				.getResult();
		for (DetectionItem item : removedItems) {
			m_WhiteListFragment.getAdapter().removeItem(item);
		}
	}

	/**
	 * Builds new DetectionBase objects instead of changing the items: the four-argument form is
	 * used when an item has custom text, otherwise only the name and raw name are carried.
	 */
	private List<DetectionBase> convertToThreats(
			List<DetectionItem> detectionItems, int resolution) {
		List<DetectionBase> threats = new LinkedList<DetectionBase>();

		for (DetectionItem detection : detectionItems) {
			DetectionBase threat;
			if (detection.hasCustomText()) {
				threat = new DetectionBase(detection.getName(),
						detection.getRawName(), detection.getDisplayName(),
						detection.getCustomText());
			} else {
				threat = new DetectionBase(detection.getName(),
						detection.getRawName());
			}
			threat.setPriority(resolution);
			threats.add(threat);
		}
		return threats;
	}
}
