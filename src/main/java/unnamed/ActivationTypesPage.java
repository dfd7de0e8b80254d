/*
 * Lists the activation targets and routes a chosen target into the wizard by dispatching its owner
 * as the event, which ActivationFlowBuilder maps to that target's page. On attach it fills the
 * list and shows licence details when a pending state exists. It also opens a reply channel and
 * sends the activation module a channel-init command; onStop closes and unregisters that channel.
 * A session-timeout check or an ACTIVATION_FINISHED reply dispatches the resync event, which the
 * flow routes back to its welcome step.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

/**
 the controller that implements the client functionality for the activation types page.
 */
@ScreenInfo("ActivationTypes")
public class ActivationTypesPage extends BasePage implements ChannelManager.ReplyListener,
		ActivationTypesPage2.MenuItemClickListener, StepController {
/**
 * ActivationFlowBuilder uses the same event object in its resync routes, so both sides must refer
 * to this instance.
 */
public static final Event resyncAction = new Event("resync_on_resume", true);
/**
 * Created on first need and then reused, so every list built by getMenuItems holds the same
 * uninstall entry instance.
 */
private static LicenseEntry uninstallEntry;
private final ActivationTypesPage2 listController = createListController();
private WizardContext navigationListener;
private ModuleChannel subscription;

protected ActivationTypesPage2 createListController() {
	return new ActivationTypesPage2();
}

@Override
public void onPageAttached(PageFragment fragment) {
	super.onPageAttached(fragment);
	if (ProductConfigs.getProductConfig().showHelpLink) {
		setSavedMessage("help_activation");
	}
	fragment.setHostMode(R.string.activation_activation);
	// Passing true drops targets whose module status is not DEFAULT, unlike the unfiltered list
	// the flow builder uses.
	listController.setMenuItems(getMenuItems(true));
	listController.setOnFragmentClickLissener(this);
	listController.setListener(this);

	// Without a pending licence state the info panel is hidden and actions are disabled. Otherwise
	// actions are enabled only while the device is not registered.
	if (!LicenseState.hasPendingState()) {
		listController.hideLicenseInfo();
		getFragment().getHost().setActionsEnabled(false);
	} else {
		listController.updateLicenseInfo(LicenseState.getLicenseType(),
				LicenseState.getExpirationDate(),
				LicenseState.isExpiringSoon());
		boolean enabled = !LicenseState.isDeviceRegistered();
		getFragment().getHost().setActionsEnabled(enabled);
	}
	listController.showTypeInfo(LicenseState.getLicenseType(), LicenseState.isTrialDefault());

	// Kept in a field so onStop can close it with the activation module and unregister it.
	subscription = ChannelFactory.createChannelForClass(getClass(), this);
	ModuleBus.sendCommandWithData(
			ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, Boolean.valueOf(false));
}

@Override
public boolean shouldKeepAlive() {
	return true;
}

@Override
public LayoutFragment getPageController() {
	return listController;
}

@Override
public void checkSessionTimeout() {
	super.checkSessionTimeout();
	// Requires an attached wizard context.
	navigationListener.dispatch(resyncAction);
}

@Override
public void onStop() {
	if (subscription != null) {
		ModuleBus.sendCommandWithData(
				ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_CLOSE, subscription);
		subscription.unregister();
	}
	super.onStop();
}

@Override
public void onMenuItemClick(LicenseEntry entry) {
	showModule(entry);
}

private void showModule(LicenseEntry entry) {
	navigationListener.dispatch(entry.getOwner());
}

public static List<LicenseEntry> getMenuItems(boolean hasTypes) {
	List<LicenseEntry> resultList = new LinkedList<LicenseEntry>();
	// With hasTypes true, a target with an address is kept only if its module answers
	// COMMON_GET_MODULE_STATUS with DEFAULT; targets without an address are always kept.
	for (LicenseEntry entry : ActivationTarget.getAllTargets()) {
		// when filtering, skip modules whose status is not the default one
		if (hasTypes && entry.getAddress() != null
				&& !ProtectionState.DEFAULT.equals(ModuleBus.sendCommandTo(entry.getAddress(), CmdCode.COMMON_GET_MODULE_STATUS).getResult())) {
			continue;
		}
		resultList.add(entry);
	}
	// && binds tighter than ||, so the uninstall entry is added when not filtering, or when the
	// licence is UNKNOWN and the startup wizard is complete.
	if (!hasTypes || LicenseState.getLicenseType() == LicenseManager.LicenseState.UNKNOWN
			&& SettingsStore.getSetting(AppSetting.startupWizardCompleted).booleanValue()) {
		if (uninstallEntry == null) {
			uninstallEntry = new LicenseEntry(new PageNavigation(UninstallQuestionnairePage.class), null,
					R.string.menu_uninstall, -1, R.drawable.menu_icon_settings_uninstall, LicenseEntry.LicenseType.OTHERS);
		}
		resultList.add(uninstallEntry);
	}
	return resultList;
}

@Override
public void onFragmentClicked(int fragmentId) {
	// Each link id maps to one customization URL, and an empty or unset URL opens nothing. Every
	// click, matched or not, is still passed on to the base class.
	String urlString = null;
	switch (fragmentId) {
		case R.id.activation_info_no_license_link:
		case R.id.activation_info_free_link:
			urlString = CustomizationInit.getPartnerUrl();
			break;
		case R.id.activation_info_premium_link:
			urlString = CustomizationInit.getCustomizationUrl();
			break;
		case R.id.activation_info_terms_of_service_link:
			urlString = CustomizationInit.getLegalUrl();
			break;
	}
	if (!StringUtils.isEmpty(urlString)) {
		ExternalIntentLauncher.openUri(Uri.parse(urlString));
	}
	super.onFragmentClicked(fragmentId);
}

@Override
public boolean accepts(Event event) {
	return true;
}

@Override
public void attach(WizardContext navigationListener) {
	this.navigationListener = navigationListener;
}

@Override
public void onReplyReceived(ReplyEvent reply) {
	// Only ACTIVATION_FINISHED is handled, and other reply codes are ignored.
	switch (reply.getReplyCode()) {
		case ACTIVATION_FINISHED: {
			navigationListener.dispatch(resyncAction);
			break;
		}
	}
}
}
