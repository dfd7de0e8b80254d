/*
 * Runs an overview page that lists audit items, shows only the monitored ones and lets the user
 * toggle or open each one. On attach it opens a module channel, wires its list view's click and
 * toggle callbacks back to itself and refreshes. Status-change replies, toggles and
 * session-timeout checks all refresh again, and onStop closes the channel. Subclasses draw each
 * item in applyItem and react to a clicked item's type in applyItemType.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.MenuItem.MenuItemState;
import unnamed.ToggleMenuItem.ToggleListener;

/**
 * Displays feature overview page with audit items.
 */
public abstract class AuditFeaturePage<T extends Enum> extends BasePage implements ChannelManager.ReplyListener, ToggleListener {

	private final ModuleAddress moduleAddress;
	private final String title;
	private final int pageId;

	private final AuditItemSource<T> itemSource;
	private final AuditItemListView contentView;

	private ModuleChannel channel;
	private boolean itemsVisible;

	/**
	 * Builds the default list view from the same item source, so the view's rows and the source's
	 * items are keyed by the same icon resource ids.
	 */
	public AuditFeaturePage(ModuleAddress address, int pageId, int layoutId, String title, AuditItemSource<T> itemSource) {
		this(address, pageId, new AuditItemListView(itemSource, layoutId), title, itemSource);
	}

	public AuditFeaturePage(ModuleAddress address, int pageId, AuditItemListView contentPage, String title,
			AuditItemSource<T> itemSource) {
		this.moduleAddress = address;
		this.pageId = pageId;
		this.title = title;
		this.itemSource = itemSource;

		this.contentView = contentPage;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);

		setSavedMessage(title);

		channel = ChannelFactory.createChannelForClass(getClass(), this);
		channel.sendCommand(moduleAddress, CmdCode.UI_CHANNEL_INIT);

		fragment.setHostMode(pageId);
		contentView.setEnabledItemListener(this);
		contentView.setFragmentClickListener(this);
		contentView.setOnFragmentClickLissener(this);
		refreshItems();
	}

	protected void applyActionState(MenuItem item, MenuItemState menuState) {
		item.setState(menuState);

		// An item that needs attention clears itemsVisible, which refreshItems reads after its
		// loop to disable the host's actions.
		if (menuState == MenuItemState.ATTENTION_REQUIRED) {
			itemsVisible = false;
		}
	}

	@Override
	public LayoutFragment getPageController() {
		return getSelectionMask();
	}

	@Override
	public void checkSessionTimeout() {
		super.checkSessionTimeout();
		refreshItems();
	}

	@Override
	public void onFragmentClicked(int action) {
		// Apply the type of the clicked item
		AuditItem menuItem = itemSource.getItemById(action);
		// The clicked view id is looked up as an item id; clicks on views that are not audit items
		// skip the type callback but still reach the superclass.
		if (menuItem != null) {
			applyItemType((T) menuItem.getItemType());
		}

		super.onFragmentClicked(action);
	}

	protected abstract void applyItemType(T type);

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		if (reply.getReplyCode() == ReplyCmdCode.DEVICE_AUDIT_STATUS_CHANGED) {
			refreshItems();
		}
	}

	@Override
	public void onToggled(ToggleMenuItem item) {
		AuditItem menuItem = itemSource.getItemById(item.getViewId());
		if (menuItem != null) {
			// The toggle's checked state is stored as the enabled flag directly.
			menuItem.setEnabled(item.isEnabledChecked());
			refreshItems();
		}
	}

	@Override
	public void onStop() {
		// The null check lets onStop run more than once; the close command is sent before the
		// channel is unregistered.
		if (channel != null) {
			channel.sendCommand(moduleAddress, CmdCode.UI_CHANNEL_CLOSE);
			channel.unregister();
			channel = null;
		}

		super.onStop();
	}

	public AuditItemListView getSelectionMask() {
		return contentView;
	}

	private void refreshItems() {
		// The flag is reset before the loop so that any item applyItem marks ATTENTION_REQUIRED
		// through applyActionState turns the host actions off for this pass only. Each item's icon
		// resource id doubles as the id of its menu row.
		itemsVisible = true;
		for (AuditItem item : itemSource.getAllItems()) {

			if (item.isMonitored()) {
				contentView.findMenuItem(item.getIconResId()).setRootVisibility(View.VISIBLE);
				applyItem(item);
			} else {
				contentView.findMenuItem(item.getIconResId()).setRootVisibility(View.GONE);
			}
		}

		getFragment().getHost().setActionsEnabled(itemsVisible);
	}

	protected abstract void applyItem(AuditItem item);
}
