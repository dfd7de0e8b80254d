/*
 * Main settings menu. On attach it shows the password warning state, the version update status,
 * the language choice and the permanent icon and offers toggles, then registers itself for clicks,
 * toggles and language picks. Version checking runs through a channel created on first attach and
 * unregistered on stop. Status arrives either from a direct query or as replies, and both paths go
 * through showUpdateStatus. The host's protected flag is set by the password rule in
 * loadSettingsState and cleared again when an update is available, so the update status must be
 * shown after the password rule runs.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;

@ScreenInfo("SettingsMenu")
public class SettingsMenuPage extends BasePage implements ChannelManager.ReplyListener, BaseControl.ItemSelectionListener<LanguageCatalog.LanguageOption>, ToggleMenuItem.ToggleListener
{

	private SettingsMainMenuPage menuView = new SettingsMainMenuPage();
	/**
	 * Stays null unless version checking is enabled in the product config; otherwise the update
	 * row is hidden.
	 */
	private ModuleChannel versionCheckChannel = null;

	@Override
	public void onPageAttached(PageFragment activity)
	{
		super.onPageAttached(activity);
		// The Integer.MIN_VALUE button id below is the one onAction treats as help.
		activity.setHostMode(R.string.menu_settings);
		// help action button
		activity.getHost().setFixedButtons(ActionButtons.createButtons(Integer.MIN_VALUE));

		loadSettingsState();
		loadLanguage();

		// set listeners
		menuView.setFragmentClickListener(this);
		menuView.setEnabledItemListener(this);

		// Icon state is read from the module, while the offers state comes from the settings
		// store.
		boolean isIconPermanent = (Boolean) (ModuleBus.sendCommandTo(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_IS_ENABLED).getResult());
		setPermanentIcon(isIconPermanent);

		boolean offers = SettingsStore.getSetting(AppSetting.offersNotificationsEnabled);
		setOffersEnabled(offers);
	}

	/**
	 * Builds one label and option pair for each catalog language, in catalog order.
	 */
	private List<IntKeyedPair<LanguageCatalog.LanguageOption>> getSelectionMask()
	{
		List<LanguageCatalog.LanguageOption> languages = LanguageCatalog.getLanguages();
		List<IntKeyedPair<LanguageCatalog.LanguageOption>> pairs = new ArrayList<IntKeyedPair<LanguageCatalog.LanguageOption>>(languages.size());
		for (LanguageCatalog.LanguageOption language : languages)
		{
			pairs.add(new IntKeyedPair<LanguageCatalog.LanguageOption>(language.getNameResId(), language));
		}
		return pairs;
	}

	/**
	 * Linear search by language code that returns the first match, or null when the code matches
	 * none.
	 */
	private IntKeyedPair<LanguageCatalog.LanguageOption> findLanguage(List<IntKeyedPair<LanguageCatalog.LanguageOption>> langs, String langCode)
	{
		for (IntKeyedPair<LanguageCatalog.LanguageOption> lang : langs)
		{
			if (lang.getValue().getCode().equals(langCode)) return lang;
		}

		return null;

	}

	private void loadLanguage()
	{
		List<IntKeyedPair<LanguageCatalog.LanguageOption>> languages = getSelectionMask();
		// With a single language there is nothing to choose, so the row is hidden. Otherwise the
		// stored language is preselected, which is null when its code is not in the catalog.
		if (languages.size() == 1)
		{
			menuView.hideLanguage();
		}
		else
		{
			IntKeyedPair<LanguageCatalog.LanguageOption> option = findLanguage(languages, SettingsStore.getSetting(AppSetting.applicationLanguage));
			menuView.setLanguageSelection(option);
		}
	}

	@Override
	public LayoutFragment getPageController()
	{
		return menuView;
	}

	@Override
	public void onFragmentClicked(int viewId)
	{
		switch (viewId)
		{
			case R.id.settings_antivirus:
				navigateTo(AntivirusSettingsPage.class);
				break;

			case R.id.settings_password:
				navigateTo(PasswordSettingsPage.class);
				break;

			case R.id.language:
				List<IntKeyedPair<LanguageCatalog.LanguageOption>> languages = getSelectionMask();
				IntKeyedPair<LanguageCatalog.LanguageOption> selected = findLanguage(languages, SettingsStore.getSetting(AppSetting.applicationLanguage));

				menuView.setLanguagePicker(languages, selected, this);
				break;

			case R.id.settings_version_update:
				// Update info with a nonempty label is passed to the installer as the package
				// file. Info without a label starts the download, and no info at all starts a new
				// check.
				SerializableRecord updateInfo = (SerializableRecord) ModuleBus.sendCommandTo(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_INFO).getResult();
				if (updateInfo != null)
				{
					if (!StringUtils.isEmpty(updateInfo.getLabel()))
					{
						PackageUtils.installPackageFile(updateInfo.getLabel());
					}
					else
					{
						versionCheckChannel.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_START_DOWNLOAD);
					}
				}
				else
				{
					versionCheckChannel.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_TRY);
				}
				break;

			case R.id.settings_uninstall:
				navigateTo(UninstallQuestionnairePage.class);
				break;
		}

		// Runs for every id after the switch, including the ids handled above.
		super.onFragmentClicked(viewId);
	}

	@Override
	public void onAction(int actionId)
	{
		switch (actionId)
		{
			case Integer.MIN_VALUE: // help action
				showHelp("help_settings");
				break;
			default:
				super.onAction(actionId);
		}

	}

	@Override
	public void onSelect(int viewId, LanguageCatalog.LanguageOption value)
	{
		switch (viewId)
		{
			case R.id.language:
				// The current language is read before the switch command is sent, since the
				// comparison needs the earlier value. The command is sent even when nothing
				// changes, and only a change reloads the page.
				String currentLanguage = SettingsStore.getSetting(AppSetting.applicationLanguage);
				ModuleBus.sendCommandWithData(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_SWITCH_LANGUAGE, value.getCode());
				if (!currentLanguage.equals(value.getCode()))
				{
					getFragment().reloadCurrentPage();
				}
				break;
		}
	}

	private void loadSettingsState()
	{
		// The result is cast and unboxed, so the password module must reply with a Boolean.
		boolean password_set = (Boolean) (ModuleBus.sendCommandTo(ModuleAddress.PASSWORD_PROTECTION, CmdCode.SETTINGS_PASSWORD_SET).getResult());

		// password not set while antitheft is active: the host shows a warning
		boolean disable = !password_set && SettingsStore.getSetting(AppSetting.antitheftActive);
		if (disable)
		{
			MenuItemWithStatus passwordItem = menuView.getStatusItem(R.id.settings_password);
			passwordItem.setStatusRes(R.string.status_password_not_set);
			passwordItem.setState(MenuItem.MenuItemState.ATTENTION_REQUIRED);

		}
		// Protected is true unless the warning case applies, and showUpdateAvailable may clear it
		// afterwards.
		getFragment().getHost().setProtected(!disable);

		if (ProductConfigs.getProductConfig().versionCheckEnabled)
		{
			// The channel is created and initialised only on the first attach. Later attaches
			// reuse it.
			if (versionCheckChannel == null)
			{
				versionCheckChannel = ChannelFactory.createChannelForClass(SettingsMenuPage.class, this);
				versionCheckChannel.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.UI_CHANNEL_INIT);
			}
			// The status is also queried directly here, so the row is filled before any reply
			// arrives.
			UpdateState updateState = (UpdateState) versionCheckChannel.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult();
			showUpdateStatus(updateState);
		}
		else
		{
			MenuItemWithStatus updateItem = menuView.getStatusItem(R.id.settings_version_update);
			updateItem.setState(MenuItem.MenuItemState.HIDDEN);
		}
		if (!ProductConfigs.getProductConfig().offersEnabled)
		{
			ToggleMenuItem offersItem = menuView.getEnabledItem(R.id.allow_offers);
			offersItem.setState(MenuItem.MenuItemState.HIDDEN);
		}
	}

	@Override
	public void onReplyReceived(ReplyEvent event)
	{
		switch (event.getReplyCode())
		{
			// Status replies refresh the row the same way as the direct query. Other reply codes
			// are ignored.
			case VERSION_CHECK_GET_STATUS_RESULT:
				UpdateState state = (UpdateState) event.getPayload();
				showUpdateStatus(state);
				break;

		}

	}

	private void showUpdateAvailable(UpdateState checkResult)
	{
		// The record must not be null here, because its key is formatted into the status text.
		SerializableRecord record = (SerializableRecord) ModuleBus.sendCommandTo(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_INFO).getResult();
		MenuItemWithStatus updateItem = menuView.getStatusItem(R.id.settings_version_update);
		updateItem.setState(MenuItem.MenuItemState.ATTENTION_REQUIRED);
		updateItem.setNameRes(R.string.menu_version_available);
		String info = String.format(ResourceHelper.getString2(R.string.version_available_info), record.getKey());
		// READY_FOR_DOWNLOADING replaces the generic text, while INSTALL keeps it.
		if (checkResult == UpdateState.READY_FOR_DOWNLOADING)
		{
			info = String.format(ResourceHelper.getString2(R.string.version_available_info_ready_for_download), record.getKey());
		}
		updateItem.setStatusText(info);
		// An available update makes the host show a warning, on top of the password rule.
		getFragment().getHost().setProtected(false);
	}

	private void showUpdateStatus(UpdateState checkResult)
	{
		// Both update states go to showUpdateAvailable. Other states map to a status string, with
		// version_check for unlisted states. checkResult must not be null, since switching on a
		// null enum throws.
		if (checkResult == UpdateState.INSTALL || checkResult == UpdateState.READY_FOR_DOWNLOADING)
		{
			showUpdateAvailable(checkResult);
		}
		else
		{
			int statusRes = R.string.version_check;
			switch (checkResult)
			{
				case CHECK_IN_PROGRESS:
					statusRes = R.string.version_checking;
					break;
				case DOWNLOAD_IN_PROGRESS:
					statusRes = R.string.version_downloading;
					break;
				case NO_UPDATE:
					statusRes = R.string.version_no_update;
					break;
				default:
					break;
			}
			MenuItemWithStatus statusItem = menuView.getStatusItem(R.id.settings_version_update);
			statusItem.setStatusRes(statusRes);
		}
	}

	@Override
	public void onStop()
	{
		if (versionCheckChannel != null) versionCheckChannel.unregister();
		super.onStop();
	}

	private void setPermanentIcon(boolean isEnabled)
	{
		// Sets both the check state and the note text. onToggled calls it again so the item shows
		// the new state.
		ToggleMenuItem permanentIcon = menuView.getEnabledItem(R.id.permanent_icon);
		permanentIcon.setEnabledChecked(isEnabled);
		permanentIcon.setEnabledText(R.string.settings_show_permanent_application_icon_note);
	}

	private void setOffersEnabled(boolean isEnabled)
	{
		ToggleMenuItem offers = menuView.getEnabledItem(R.id.allow_offers);
		offers.setEnabledChecked(isEnabled);
		offers.setEnabledText(R.string.offer_receive_offers);

	}

	@Override
	public void onToggled(ToggleMenuItem item)
	{
		switch (item.getViewId())
		{
			case R.id.permanent_icon:
				setPermanentIcon(item.isEnabledChecked());
				// The item is updated first, and then the module is told. The module holds the
				// state that onPageAttached reads back.
				ModuleBus.sendCommandWithData(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_ENABLE, item.isEnabledChecked());
				break;

			case R.id.allow_offers:
				setOffersEnabled(item.isEnabledChecked());
				// Offers are stored in the settings store, which is where onPageAttached reads
				// them back.
				SettingsStore.setSetting(AppSetting.offersNotificationsEnabled, item.isEnabledChecked());
				break;
		}

	}

}
