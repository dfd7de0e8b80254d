/*
 * Shows the antiphishing history list. On attach it sets up the host, creates a channel and asks
 * the WEB_HISTORY module first to init and then for the antiphishing history. The reply fills the
 * page together with the time of the previous visit. Action 2 sends the selected items for
 * deletion and drops them from the adapter, and onStop unregisters the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

@ScreenInfo("AntiphishingHistory")
public class AntiphishingHistoryFragment extends AbstractListPage<WebHistoryItem> implements ChannelManager.ReplyListener {
	protected ModuleChannel presenter;

	private AntiphishingHistoryPage historyPage = new AntiphishingHistoryPage();
	private long lastUpdateTime;

	@Override
	public LayoutFragment getPageController() {
		return getHistoryPage();
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);

		fragment.setHostMode(R.string.menu_history);
		setSavedMessage("help_antiphishing_history");
		setDataSource(historyPage.getAdapter());
		setOverrideFlags(2);


		presenter = ChannelFactory.createChannelForClass(getClass(), this);
		lastUpdateTime = SettingsStore.getSetting(AppSetting.antiphishingLogLastHistory);

		SettingsStore.setSetting(AppSetting.antiphishingLogLastHistory, System.currentTimeMillis());
		// Opening the screen resets the new-items counter.
		SettingsStore.setSetting(AppSetting.antiphishingNewItemsCount, 0);

		// The init command is sent before the history request, so the module channel is set up
		// when the request arrives.
		presenter.dispatchCommand(new CommandEvent(ModuleAddress.WEB_HISTORY, CmdCode.UI_CHANNEL_INIT));
		presenter.dispatchCommand(new CommandEvent(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_GET_ANTIPHISHING_HISTORY));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReplyReceived(ReplyEvent event) {
		// Only the history reply is handled; any other reply code is ignored.
		switch (event.getReplyCode()) {
			case WEB_HISTORY_GET_ANTIPHISHING_HISTORY:
				// The payload cast is unchecked; a payload of another type fails when the items
				// are read.
				historyPage.showHistory((List<WebHistoryItem>) event.getPayload(), lastUpdateTime);
				break;
		}
	}

	public AntiphishingHistoryPage getHistoryPage() {
		return historyPage;
	}

	@Override
	public void onStop() {
		if (presenter != null) {
			presenter.unregister();
			// Nulling the field makes a repeated onStop skip unregister.
			presenter = null;
		}
		super.onStop();
	}

	@Override
	public void onAction(int actionId) {
		switch (actionId) {
			case 2:
				LinkedList<WebHistoryItem> selItems = historyPage.getAdapter().getSelectedItems();

				// Items leave the adapter right after the delete command is dispatched, without
				// waiting for any reply.
				presenter.dispatchCommand(new CommandEvent(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_DELETE_HISTORY, selItems));
				for (WebHistoryItem item : selItems)
					historyPage.getAdapter().removeItem(item);

				break;
		}
		// The base handler runs for every action, including 2.
		super.onAction(actionId);
	}

	@Override
	public AccessLevel getRequiredAccess() {
		return AccessLevel.EVERYONE;
	}
}
