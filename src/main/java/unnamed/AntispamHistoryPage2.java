/*
 * Page that lists antispam call records under two tabs: blocked items and all items.
 * onPageAttached binds the list, creates the channel controller once, marks the history as read
 * and force-selects the current tab. Selecting a tab dispatches a request command for it. Replies
 * come back in onReplyReceived and are shown only if they belong to the tab that is still
 * selected. The selected tab and last update time are saved and restored with the page state, and
 * selection-driven actions open rule editors or delete log entries.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

@ScreenInfo("AntispamHistory")
public class AntispamHistoryPage2 extends AbstractListPage<CallRecord> implements ChannelManager.ReplyListener, SelectionController.SelectionProvider
{

	/**
	 * Each tab maps to exactly one request in loadSelectedTab: ALL_ITEMS sends the history request
	 * and BLOCKED_ITEMS sends the log request.
	 */
	public enum FilterTab
	{
		ALL_ITEMS,
		BLOCKED_ITEMS }

	/**
	 * Serves as the page's layout controller, returned from getPageController. It owns the history
	 * list whose selection drives getMaskFor and onAction.
	 */
	private AntispamHistoryPage adapter2;
	/**
	 * Created in onPageAttached only while null and unregistered in onStop. Every dispatch method
	 * below depends on it being set by attach first.
	 */
	private ModuleChannel controller;

	/**
	 * Starts as BLOCKED_ITEMS unless onRestoreState overwrites it.
	 */
	private FilterTab selectedTab = FilterTab.BLOCKED_ITEMS;
	/**
	 * Zero means no saved state was restored. If restore runs before attach, a nonzero value makes
	 * onPageAttached skip the mark-as-read step.
	 */
	private long lastUpdateTime = 0;

	public AntispamHistoryPage2()
	{
		adapter2 = new AntispamHistoryPage();
	}

	@Override
	public void onPageAttached(PageFragment page)
	{
		super.onPageAttached(page);
		page.setHostMode(R.string.menu_history);
		setSavedMessage("help_antispam_history");

		// The data source is bound before selectTab, so that loaded items go into this list.
		setDataSource(adapter2.getHistoryList());

		if (controller == null)
		{
			controller = ChannelFactory.createChannelForClass(getClass(), this);
		}

		// listens to fragment list item click
		adapter2.setOnFragmentClickLissener(this);

		// The adapter gets the previous modification time, not the new one. For example, with a
		// stored value of 1000 and a current time of 5000, the since-time becomes 1000, the
		// setting becomes 5000 and the new-items count becomes 0.
		if (lastUpdateTime == 0)
		{
			// if we are not resuming from state, mark history as read by updating last modification time
			lastUpdateTime = SettingsStore.getSetting(AppSetting.antispamLogLastModificationTime).longValue();
			SettingsStore.setSetting(AppSetting.antispamLogLastModificationTime, Long.valueOf(System.currentTimeMillis()));
			SettingsStore.setSetting(AppSetting.antispamLogNewItemsCount, Integer.valueOf(0));
		}
		adapter2.setSinceTime(lastUpdateTime);

		// Forced because selectedTab already equals the argument; without force, selectTab would
		// do nothing and no data would load.
		selectTab(selectedTab, true);
	}

	@Override
	public void onStop()
	{
		if (controller != null)
		{
			controller.unregister();
		}
	}

	@Override
	public LayoutFragment getPageController()
	{
		return adapter2;
	}

	@Override
	public int getMaskFor(int position)
	{
		// At position 1 the mask comes from the first selected item. A blocked item whose rule
		// matches a user rule, or an admin rule while editable, gives 65552. An admin rule that is
		// not editable gives 81920, and no matching rule gives 65536. An item that is not blocked
		// gives 512.
		int mask = 0;

		if (position == 1)
		{
			if (adapter2.getHistoryList().getSelectedItems().get(0).getBlockState() == CallRecord.BlockState.BLOCKED)
			{
				CallRecord item = adapter2.getHistoryList().getSelectedItems().get(0);

				// Each findRuleIndex call sends a rules request and reads its result at once, so
				// this branch can make two lookups.
				if (findRuleIndex(AntispamRule.RuleOwner.USER, item.getDetail()) != -1)
				{
					mask |= 65552;
				}
				else if (findRuleIndex(AntispamRule.RuleOwner.ADMIN, item.getDetail()) != -1)
				{
					if (isEditable())
					{
						mask |= 65552;
					}
					else
					{
						mask |= 81920;
					}
				}
				else
				{
					mask |= 65536;
				}

			}
			else
			{
				mask |= 512;
			}
		}
		else if (position > 1 && selectedTab == FilterTab.BLOCKED_ITEMS)
		{
			mask |= 65536;
		}

		return mask;
	}

	@Override
	public void onFragmentClicked(int id)
	{
		switch (id)
		{
			case R.id.blocked_items_button:
			{
				// make this tab selected
				selectTab(FilterTab.BLOCKED_ITEMS, false);
				break;
			}
			case R.id.all_items_button:
			{
				// make this tab selected
				selectTab(FilterTab.ALL_ITEMS, false);
				break;
			}
			default:
				break;
		}
		// The super handler runs for every id, including tab buttons.
		super.onFragmentClicked(id);
	}

	@Override
	public void onAction(int id)
	{
		switch (id)
		{
			// All three ids open the first selected item.
			case 16:
			case 512:
			case 16384:
			{
				// open entry details
				openEntry(adapter2.getHistoryList().getSelectedItems().get(0));
				break;
			}
			case 2:
			{
				// check for total selection to decide between intent
				if (adapter2.getHistoryList().getSelectedCount() == adapter2.getHistoryList().getCount())
				{
					// Equal counts send a single delete-all command instead of a list of items.
					deleteAllEntries();
				}
				else
				{
					// delete selected entries
					deleteEntries(adapter2.getHistoryList().getSelectedItems());
				}
				break;
			}
			default:
				break;
		}
		super.onAction(id);
	}

	@Override
	public void onReplyReceived(ReplyEvent reply)
	{
		switch (reply.getReplyCode())
		{
			// After a delete, the current tab is reloaded.
			case LOG_DELETE:
			{
				loadSelectedTab();
				break;
			}
			case LOG_GET_ALL:
			{
				@SuppressWarnings("unchecked") LinkedList<CallRecord> logItems = (LinkedList<CallRecord>) reply.getPayload();
				// Log replies feed the blocked tab, and history replies feed the all-items tab.
				showItems(FilterTab.BLOCKED_ITEMS, logItems);
				break;
			}
			case ANTISPAM_GET_HISTORY_COMPLETE:
			{
				@SuppressWarnings("unchecked") LinkedList<CallRecord> historyItems = (LinkedList<CallRecord>) reply.getPayload();
				showItems(FilterTab.ALL_ITEMS, historyItems);
				break;
			}
			default:
				break;
		}
	}

	private void showItems(FilterTab selection, LinkedList<CallRecord> items)
	{
		// A reply for a tab that is no longer selected is dropped. For example, a history reply
		// that arrives after switching to blocked items is ignored.
		if (selection == selectedTab)
		{
			adapter2.setItems(items);
		}
	}

	/**
	 * Fetches the owner's current rule list on every call and returns the position of the rule
	 * whose uuid matches. Returns -1 for an empty uuid or when no rule matches, and that position
	 * is what the edit fragment receives.
	 */
	private int findRuleIndex(AntispamRule.RuleOwner owner, String ruleUuid)
	{
		if (!StringUtils.isEmpty(ruleUuid))
		{
			List<AntispamRule> rules = (List<AntispamRule>) ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_CORE, CmdCode.ANTISPAM_GET_RULES, owner).getResult();

			int index = 0;

			for (AntispamRule rule : rules)
			{
				if (ruleUuid.equals(rule.getUuid()))
				{
					return index;
				}
				index += +1;
			}
		}

		return -1;
	}

	private void openEntry(CallRecord item)
	{
		// Items that are not blocked open a new person rule from the number and contact name.
		// Blocked items look up the rule via their detail value.
		if (item.getBlockState() != CallRecord.BlockState.BLOCKED)
		{
			openUserRule(item.getNumber(), item.getContactName());
		}
		else
		{
			openBlockedRule(item.getDetail());
		}
	}

	private void openBlockedRule(String detail)
	{
		// edit existing
		int ruleIndex = findRuleIndex(AntispamRule.RuleOwner.USER, detail);

		if (ruleIndex != -1)
		{
			RequestWriter<ControllerState> data = AntispamRuleEditFragment.createRuleArgs(
					ItemEditPage.EditPageMode.EDIT_MODE, ruleIndex, AntispamRule.RuleOwner.USER);
			navigateToWithArgs(AntispamRuleEditFragment.class, data);
		}
		else
		{
			// If neither list matches, no navigation happens.
			ruleIndex = findRuleIndex(AntispamRule.RuleOwner.ADMIN, detail);

			if (ruleIndex != -1)
			{
				// open either in edit mode or view mode, depending on current password settings
				ItemEditPage.EditPageMode mode = isEditable() ? ItemEditPage.EditPageMode.EDIT_MODE : ItemEditPage.EditPageMode.VIEW_MODE;
				RequestWriter<ControllerState> data = AntispamRuleEditFragment.createRuleArgs(mode, ruleIndex, AntispamRule.RuleOwner.ADMIN);
				navigateToWithArgs(AntispamRuleEditFragment.class, data);
			}
		}
	}

	private void openUserRule(String item, String label)
	{
		RequestWriter<ControllerState> arguments = AntispamRuleEditFragment.createPersonRuleArgs(item, label, AntispamRule.RuleOwner.USER);
		navigateToWithArgs(AntispamRuleEditFragment.class, arguments);
	}

	private void deleteEntries(LinkedList<CallRecord> items)
	{
		controller.dispatchCommand(new CommandEvent(ModuleAddress.ANTISPAM_UI, CmdCode.LOG_DELETE, adapter2.getHistoryList().getSelectedItems()));
	}

	private void deleteAllEntries()
	{
		controller.dispatchCommand(new CommandEvent(ModuleAddress.ANTISPAM_UI, CmdCode.LOG_DELETE_ALL));
	}

	private void requestAllLogs()
	{
		controller.dispatchCommand(new CommandEvent(ModuleAddress.ANTISPAM_UI, CmdCode.LOG_GET_ALL));
	}

	private void requestHistory()
	{
		controller.dispatchCommand(new CommandEvent(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_HISTORY_COMPLETE));
	}

	/**
	 * Determine if the filters are editable.
	 *
	 * @return <code>true</code> if the filter is editable, <code>false</code> otherwise.
	 */
	private boolean isEditable()
	{
		// The rules are editable when no secondary password is set or the session does not require
		// admin auth. With a password set and auth required, the result is false.
		boolean isEditable = (!PasswordManager.hasSecondaryPassword() || !PasswordManager.isAuthRequiredForSession(AccessLevel.ADMIN));
		return isEditable;

	}

	private void selectTab(FilterTab selected, boolean forceSelect)
	{
		// Clicking the already selected tab without force does nothing, so no reload is requested.
		if (this.selectedTab != selected || forceSelect)
		{
			// remember selected tab
			this.selectedTab = selected;

			switch (selectedTab)
			{
				case ALL_ITEMS:
				{
					showAllItems();
					break;
				}
				case BLOCKED_ITEMS:
				{
					showBlockedItems();
					break;
				}
			}
		}
	}

	private void showAllItems()
	{
		// select All items tab
		adapter2.resetFilterButtons();
		adapter2.setAllItemsSelected(true);
		// Loading is enabled only on the blocked tab.
		adapter2.getHistoryList().setLoadingEnabled(false);
		// The view is refreshed before the new request is dispatched.
		refresh();
		loadSelectedTab();
	}

	private void showBlockedItems()
	{
		// select Blocked items tab
		adapter2.resetFilterButtons();
		adapter2.setBlockedItemsSelected(true);
		adapter2.getHistoryList().setLoadingEnabled(true);
		refresh();
		loadSelectedTab();
	}

	private void loadSelectedTab()
	{
		switch (selectedTab)
		{
			case ALL_ITEMS:
			{
				requestHistory();
				break;
			}
			case BLOCKED_ITEMS:
			{
				requestAllLogs();
				break;
			}
		}
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> state)
	{
		// Both values are written before super, matching the keys onRestoreState reads back.
		state.putEnum(ControllerState.SELECTED_TAB, selectedTab);
		state.putLong(ControllerState.LAST_UPDATE_TIME, lastUpdateTime);
		super.onSaveState(state);
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> state)
	{
		selectedTab = state.getEnum(ControllerState.SELECTED_TAB, FilterTab.class);
		lastUpdateTime = state.getLong(ControllerState.LAST_UPDATE_TIME);
		super.onRestoreState(state);
	}

}
