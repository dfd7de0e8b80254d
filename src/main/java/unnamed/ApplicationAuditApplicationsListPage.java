/*
 * Shows the applications that fall in one audit category and lets the user resolve them one at a
 * time. On attach it opens a module channel and, when a category is set, requests that category's
 * applications; the reply fills the list adapter. A click opens the app's system settings, drops
 * it from the list and reports it resolved. The category and the packages still not allowed are
 * saved with the page state and read back, so a refilled list can mark them again.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@ScreenInfo("ApplicationAuditApplicationsList")
public class ApplicationAuditApplicationsListPage extends BasePage implements ChannelManager.ReplyListener, ApplicationAuditCategoryFragment.ApplicationClickListener {

	/**
	 * Created lazily on attach and cleared on stop, so a re-attached page gets a fresh channel;
	 * every send checks it for null.
	 */
	protected ModuleChannel progressController;

	private ApplicationAuditCategoryFragment adapter = new ApplicationAuditCategoryFragment();

	private List<FilterRule> applications;
	/**
	 * Packages restored from saved state that were still unresolved; null until the first restore.
	 */
	private Set<String> unresolvedPackages;
	/**
	 * Category bit flag; it stays 0 until restored, and 0 means no request is sent on attach.
	 */
	private int category;

	@Override
	public void onPageAttached(PageFragment pageFragment) {
		super.onPageAttached(pageFragment);

		if (progressController == null) {
			progressController = ChannelFactory.createChannelForClass(getClass(), this);
		}

		// With no restored category the page neither sets the adapter's category and title nor
		// asks for applications.
		if (category > 0) {
			adapter.setCategory(category);
			int title = AuditCategory.fromFlag(category).getTitleRes();
			getFragment().setHostMode(title);

			progressController.sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.SECURITY_AUDIT_GET_APPS_IN_CATEGORY, category);
		}

		adapter.setListener(this);
	}

	@Override
	public void onReplyReceived(ReplyEvent replyEvent) {
		switch (replyEvent.getReplyCode()) {
			case SECURITY_AUDIT_PERMISSION_CATEGORY_APPLICATIONS:
				applications = (List<FilterRule>) replyEvent.getPayload();
				// A null payload shows an empty list instead of keeping the old items.
				if (applications != null) {
					markResolvedItems();
					adapter.setItems(applications);
				} else {
					adapter.setItems(Collections.<FilterRule>emptyList());
				}
				break;
		}
	}

	/**
	 * Adds the category bit to the blocked flags of each listed rule whose package is in the
	 * restored set, e.g. category 4 on flags 1 gives 5; does nothing before the first restore.
	 */
	private void markResolvedItems() {
		if (unresolvedPackages != null) {
			for (FilterRule rule : applications) {
				if (unresolvedPackages.contains(rule.getValue())) {
					rule.setBlockedFlags(rule.getBlockedFlags() | category);
				}
			}
		}
	}

	@Override
	public LayoutFragment getPageController() {
		return adapter;
	}

	@Override
	public void restoreSession() {
		// The channel is null after onStop, so no resolve command is sent then.
		if (progressController != null) {
			progressController.sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.SECURITY_AUDIT_RESOLVE_CATEGORY, category);
		}
		super.restoreSession();
	}

	@Override
	public void onStop() {
		if (progressController != null) {
			progressController.unregister();
			progressController = null;
		}
		adapter.onDestroy();
		super.onStop();
	}

	@Override
	public void onItemClick(FilterRule rule) {
		IntentLauncher.openAppSettings(rule.getValue());
		rule.setAllowAll(true);
		if (unresolvedPackages != null) {
			unresolvedPackages.remove(rule.getValue());
		}
		adapter.removeItem(rule);

		if (progressController != null) {
			progressController.sendCommand(ModuleAddress.APPLICATIONS_AUDIT, CmdCode.SECURITY_AUDIT_RESOLVE_APPLICATION, rule.getValue());
		}
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> state) {
		// Reads back the category and the unresolved packages that onSaveState wrote.
		category = state.getInt(ControllerState.APPLICATION_AUDIT_CATEGORY);
		List<String> selection = state.getStringList(ControllerState.APPLICATION_AUDIT_UNRESOLVED_ITEMS);
		unresolvedPackages = new HashSet<>(selection);
		super.onRestoreState(state);
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> state) {
		// Only packages not allowed in the current category are kept; before any reply arrives no
		// list is written and only the category is saved.
		if (applications != null) {
			List<String> selection = new LinkedList<>();
			for (FilterRule rule : applications) {
				if (!rule.isAllowed(category)) {
					selection.add(rule.getValue());
				}
			}

			state.putStringList(ControllerState.APPLICATION_AUDIT_UNRESOLVED_ITEMS, selection);
		}
		state.putInt(ControllerState.APPLICATION_AUDIT_CATEGORY, category);

		super.onSaveState(state);
	}
}
