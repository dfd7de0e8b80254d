/*
 * Shows the status, resolve button, recommendation and ignore option for a single audit item. The
 * item is chosen by name from saved state or from createArguments, and applyItem draws it on
 * attach and again after status-change replies, ignore clicks and session-timeout checks. A module
 * channel is opened on attach and closed in onStop.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Displays issue details for selected feature.
 */
public abstract class AuditPage<T extends Enum> extends BasePage implements ChannelManager.ReplyListener {

	private final ModuleAddress moduleAddress;
	private final AuditStatusView contentPage;

	private final AuditItemSource<T> itemSource;

	private PageFragment pageFragment;
	private AuditItem currentItem;
	private ModuleChannel channel;

	public AuditPage(ModuleAddress address, int pageId, AuditItemSource<T> itemSource) {
		this.moduleAddress = address;
		this.contentPage = new AuditStatusView(pageId);
		this.itemSource = itemSource;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);

		channel = ChannelFactory.createChannelForClass(getClass(), this);
		channel.sendCommand(moduleAddress, CmdCode.UI_CHANNEL_INIT);

		this.pageFragment = fragment;
		contentPage.setFragmentClickListener(this);
		contentPage.setOnFragmentClickLissener(this);
		contentPage.setIgnoreVisible(itemSource.isEnabled());
		// applyItem dereferences the item, so currentItem must already have been restored by
		// onRestoreState before the page is attached.
		applyItem(currentItem);
	}

	@Override
	public void onStop() {
		if (channel != null) {
			channel.sendCommand(moduleAddress, CmdCode.UI_CHANNEL_CLOSE);
			channel.unregister();
			channel = null;
		}

		super.onStop();
	}

	@Override
	public void checkSessionTimeout() {
		super.checkSessionTimeout();
		getSelectionMask();
	}

	@Override
	public LayoutFragment getPageController() {
		return contentPage;
	}

	private void applyItem(AuditItem item) {

		pageFragment.setHostMode(item.getTextResId());
		FeatureStatus featureStatus = item.getFeatureStatus();
		// With no feature status, the resolve button, status text and host action state are left
		// as they were.
		if (featureStatus != null) {

			// Set button label
			if (featureStatus.isProblem()) {
				// A problem shows the resolve button labelled with the item's info string; a zero
				// info resource id leaves the button's earlier label and visibility unchanged.
				String description = getDescription(item);
				if (description != null) {
					contentPage.setResolveText(description);
				}
			} else {
				contentPage.setResolveText((String) null);
			}

			// Set status text
			contentPage.setStatus(getStatusText(item, featureStatus), featureStatus.isProblem());

			// Enable host button only when there is no problem
			pageFragment.getHost().setActionsEnabled(!featureStatus.isProblem());
		}

		// Set recommendation text
		String recommendation = getRecommendation(item);
		// The recommendation resource comes from getTypeValue; a zero value gives null, and since
		// nothing hides the layout again, an earlier recommendation stays on screen.
		if (recommendation != null) {
			contentPage.setRecommendation(recommendation);
		}

		// The checkbox is checked when the item is disabled, so ignoring an issue and disabling
		// the item are one and the same state.
		if (itemSource.isEnabled()) {
			// Set ignore checkbox
			contentPage.setIgnored(!item.isEnabled());

			// Set ignore checkbox visibility
			contentPage.setIgnoreVisible(featureStatus.isProblem());
		}
	}

	@Override
	public void onFragmentClicked(int action) {
		if (action == R.id.resolve_button) {
			resolveIssue();
		} else if (action == R.id.ignore_issue) {
			// The checkbox has already changed state when the click arrives, so its new checked
			// state is inverted into the enabled flag and the page is redrawn.
			currentItem.setEnabled(!contentPage.isIgnored());
			getSelectionMask();
		}
		super.onFragmentClicked(action);
	}

	/**
	 * Only redraws the current item and returns nothing.
	 */
	private void getSelectionMask() {
		applyItem(currentItem);
	}

	private void resolveIssue() {
		currentItem.refreshAudit();
	}

	private String getStatusText(AuditItem item, FeatureStatus featureStatus) {
		return (null != featureStatus) ? item.getStatusText(featureStatus) : null;
	}

	private String getDescription(AuditItem item) {
		return (0 != item.getInfoResId()) ? ResourceHelper.getString(item.getInfoResId()) : null;
	}

	private String getRecommendation(AuditItem item) {
		return (0 != item.getTypeValue()) ? ResourceHelper.getString(item.getTypeValue()) : null;
	}

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		if (reply.getReplyCode() == ReplyCmdCode.DEVICE_AUDIT_STATUS_CHANGED) {
			// A reply can arrive before an item is restored or before the page is attached, so
			// both are checked.
			if (currentItem != null && pageFragment != null) {
				applyItem(currentItem);
			}
		}
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> reader) {
		// The saved string is the enum constant's toString as written by onSaveState or
		// createArguments, and getTypeByName maps it back to the type.
		String targetName = reader.getString(ControllerState.AUDIT_FEATURE);
		T value = itemSource.getTypeByName(targetName);
		currentItem = itemSource.getItemByType(value);
		if (currentItem != null && pageFragment != null) {
			applyItem(currentItem);
		}
		super.onRestoreState(reader);
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> writer) {
		if (currentItem != null) {
			writer.putString(ControllerState.AUDIT_FEATURE, currentItem.getItemType().toString());
		}
		super.onSaveState(writer);
	}

	/**
	 * Builds the arguments AuditPage reads in onRestoreState, under the AUDIT_FEATURE key; for an
	 * enum constant the stored value is its toString.
	 */
	public static <T> RequestWriter<ControllerState> createArguments(T target) {
		RequestWriter<ControllerState> out = new RequestWriter<ControllerState>();
		out.putString(ControllerState.AUDIT_FEATURE, target.toString());

		return out;
	}
}
