/*
 * Edits the anti-theft contact details: device description, owner name and alternative contact. On
 * attach each field is loaded from settings, falling back to the device model, the profile display
 * name or the activation email when the stored value is empty. Save stores all three fields and
 * goes back, and inside a wizard the next event saves them too.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("MyContactDetails")
public class ContactDetailsPage extends BasePage implements StepController {

	private AntiTheftContactDetailsPage detailsView = new AntiTheftContactDetailsPage();
	private WizardContext wizardContext;

	@Override
	public void onPageAttached(PageFragment page) {
		super.onPageAttached(page);

		setSavedMessage("help_antitheft_contactdetails");
		sendFragmentAction(R.string.antitheft_contacts_details);

		// loadName fills the alternative contact from the contact email setting, getSelectionMask
		// fills the device description, and loadEmail fills the owner name.
		loadName();
		getSelectionMask();
		loadEmail();

		detailsView.setOnFragmentClickLissener(this);

		showButtons(PageFragment.CANCEL_BUTTON, PageFragment.SAVE_BUTTON);
	}

	private void getSelectionMask() {
		String deviceName = SettingsStore.getSetting(AppSetting.antitheftContactName);
		// An empty stored name falls back to the device model, so the field is never shown blank
		// on first use.
		deviceName = StringUtils.isEmpty(deviceName) ? DeviceInfo.getModel() : deviceName;
		detailsView.setDeviceDescription(deviceName);
	}

	private void loadEmail() {
		String ownerName = SettingsStore.getSetting(AppSetting.antitheftOwnerName);
		ownerName = StringUtils.isEmpty(ownerName) ? ContactsHelper.getProfileDisplayName() : ownerName;

		detailsView.setOwnerName(ownerName);
	}

	private void loadName() {
		String alternativeContact = SettingsStore.getSetting(AppSetting.antitheftContactEmail);
		alternativeContact = StringUtils.isEmpty(alternativeContact) ? SettingsStore.getSetting(AppSetting.activationDefaultEmail) : alternativeContact;
		detailsView.setAlternativeContact(alternativeContact);
	}

	@Override
	public void onFragmentClicked(int viewId) {
		switch (viewId) {
		// Saving happens before navigating back so the values are read while the view still holds
		// them.
		case R.id.save_button:
			saveContacts();
			navigateBack();
			break;

		case R.id.cancel_button:
			navigateBack();
			break;

		case R.id.usage_link:
			showHelp(getSavedMessage());
			break;

		}

		super.onFragmentClicked(viewId);
	}

	private void saveContacts() {

		// All three fields are stored as the view returns them, including empty strings.
		String alternativeContact = detailsView.getAlternativeContact();
		SettingsStore.setSetting(AppSetting.antitheftContactEmail, alternativeContact);

		SettingsStore.setSetting(AppSetting.antitheftContactName, detailsView.getDeviceDescription());
		SettingsStore.setSetting(AppSetting.antitheftOwnerName, detailsView.getOwnerName());

	}

	@Override
	public LayoutFragment getPageController() {
		return detailsView;
	}

	@Override
	public boolean accepts(Event event) {
		// Only the next event saves, but every event is accepted, including those that save
		// nothing.
		if (event == Event.next) {
			saveContacts();
		}
		return true;
	}

	@Override
	public void attach(WizardContext context) {
		this.wizardContext = context;

	}

	@Override
	public AccessLevel getRequiredAccess() {
		// Once attach has given a wizard context, anyone may open the page; on its own the page
		// needs user access.
		return wizardContext == null ? AccessLevel.USER : AccessLevel.EVERYONE;
	}

}
