/*
 * Routes web history commands to a BrowserHistoryHandler created on first use, posting each as a
 * HistoryRequest over EventBusFacade. Query results come back through WebHistoryListener, which
 * replies on the channel kept here from UI_CHANNEL_INIT. Adding an item also bumps a new-items
 * counter setting.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * History of Web Filtering and Parent Control
 */
public class WebHistoryModule extends ModuleBase {
	/**
	 * Package-private so WebHistoryListener can reply on it; it is null when no UI is attached,
	 * and results are then dropped.
	 */
	ModuleChannel channel;
	private BrowserHistoryHandler historyManager = null;
	
	public WebHistoryModule() {
		setActiveSetting(AppSetting.parentalActiveWebFiltering);
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.WEB_HISTORY;
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent event) {
		// super sees every command first, before the history handling below.
		super.onCommand(channel, event);
		switch (event.getCmdCode()) {
		case UI_CHANNEL_INIT:
			this.channel = channel;
			break;
		case UI_CHANNEL_CLOSE:
			this.channel = null;
			break;
		case WEB_HISTORY_ADD_HISTORY:
			{
				WebHistoryItem item = (WebHistoryItem)event.getPayload();
				EventBusFacade.postWithData(getHistoryManager(), new HistoryRequest(HistoryRequest.HistoryRequestType.ADD_HISTORY, item));
				WebHistoryItem.HistoryType ht = item.getType();
				// Antiphishing items always count as new, while other items count only with a
				// non-empty category. For example, a counter at 3 becomes 4.
				if (ht == WebHistoryItem.HistoryType.ANTIPHISHING) {
					SettingsStore.setSetting(AppSetting.antiphishingNewItemsCount, 1 + SettingsStore.getSetting(AppSetting.antiphishingNewItemsCount).intValue());
				} else if (!StringUtils.isEmpty(item.getCategory())) {
					SettingsStore.setSetting(AppSetting.parentalWebFilteringNewItemsCount, 1 + SettingsStore.getSetting(AppSetting.parentalWebFilteringNewItemsCount).intValue());
				}
				break;
			}
		case WEB_HISTORY_UPDATE_HISTORY_ITEM:
			{
				WebHistoryItem item = (WebHistoryItem)event.getPayload();
				EventBusFacade.postWithData(getHistoryManager(), new HistoryRequest(HistoryRequest.HistoryRequestType.UPDATE_HISTORY_ITEM, item));
				break;
			}
		case WEB_HISTORY_GET_WEB_ALL_HISTORY:
			EventBusFacade.postWithData(getHistoryManager(), new HistoryRequest(HistoryRequest.HistoryRequestType.GET_ALL_HISTORY, null));
			break;
			
		case WEB_HISTORY_GET_WEB_BLOCKED_HISTORY:
			EventBusFacade.postWithData(getHistoryManager(), new HistoryRequest(HistoryRequest.HistoryRequestType.GET_BLOCKED_HISTORY, null));
			break;
	
		case WEB_HISTORY_GET_ANTIPHISHING_HISTORY:
			EventBusFacade.postWithData(getHistoryManager(), new HistoryRequest(HistoryRequest.HistoryRequestType.GET_ANTIPHISHING_HISTORY, null));
			break;
			
		case WEB_HISTORY_DELETE_HISTORY:
			// The payload goes to the handler unchanged, and the handler decides what it selects.
			EventBusFacade.postWithData(getHistoryManager(), new HistoryRequest(HistoryRequest.HistoryRequestType.DELETE_HISTORY, event.getPayload()));
			break;
		
		default:
		}
	}

	private BrowserHistoryHandler getHistoryManager() {
		if (historyManager == null) {
			// Built once with a new WebHistoryDao, with the listener attached before the first
			// request is posted.
			historyManager = new BrowserHistoryHandler(WebHistoryDao.newInstance());
			historyManager.setListener(new WebHistoryListener(this));
		}
		return historyManager;
	}
}
