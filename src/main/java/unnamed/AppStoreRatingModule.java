/*
 * Drives a small state machine kept in the appStoreRatingStatus setting that decides whether the
 * rating dialog may be shown. At init, status 0 either stores a due time one week ahead and
 * schedules an enable command for it, or enables the dialog at once if the stored time has passed.
 * Commands then move the status. Enable sets 1. A try shows the dialog only while the status is 1,
 * moving it to 2 on the first showing and to 3 after that. Opening the store page sets 3. A
 * finished scan returns 2 to 1.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module is responsible for showing dialog which encourages people to rate the application at their app store.
 */
public class AppStoreRatingModule extends ModuleBase
{

	@Override
	protected void onAsyncInit()
	{
		super.onPipelineInit();

		int status = SettingsStore.getSetting(AppSetting.appStoreRatingStatus);
		if (status == 0)
		{
			// add one week delay at first run
			long storedRatingTime = SettingsStore.getSetting(AppSetting.appStoreRatingTime);
			if (storedRatingTime == 0)
			{
				// update start date
				long showDialogTime = System.currentTimeMillis() + 604800000L;
				SettingsStore.setSetting(AppSetting.appStoreRatingTime, showDialogTime);

				scheduleRatingPrompt(showDialogTime);
			}
			else
			{
				// A delta of zero or less means the stored time has passed; for example, stored
				// 1000 and now 1500 gives -500, so the dialog is enabled directly instead of being
				// scheduled.
				long deltaTime = storedRatingTime - System.currentTimeMillis();

				if (deltaTime <= 0)
				{
					SettingsStore.setSetting(AppSetting.appStoreRatingStatus, 1);
				}
				else
				{
					// Reschedules for the stored time rather than a new one, so each restart
					// inside the week does not push the due time further out.
					scheduleRatingPrompt(storedRatingTime);
				}
			}

		}
	}

	private void scheduleRatingPrompt(long showDialogTime)
	{
		CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
		CommandEvent cmd = new CommandEvent(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_ENABLE_SHOW_DIALOG);
		scheduler.schedule(cmd, showDialogTime, 2);
	}

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.APP_STORE_RATING;
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		super.onCommand(replyTarget, cmd);

		switch (cmd.getCmdCode())
		{
		case APP_STORE_RATING_ENABLE_SHOW_DIALOG:
			SettingsStore.setSetting(AppSetting.appStoreRatingStatus, 1);
			break;
		case APP_STORE_RATING_TRY_SHOW_DIALOG:
			// not shown when country or language is "TR"
			if (!"TR".equals(SettingsStore.getSetting(AppSetting.userCountry))
					&& !"TR".equals(SettingsStore.getSetting(AppSetting.applicationLanguage))
					&& SettingsStore.getSetting(AppSetting.appStoreRatingStatus) == 1)
			{
				// The counter is read before showing and incremented after, so the first showing
				// stores 1 and takes the status-2 branch, and any later showing goes to 3.
				int shownCounter = SettingsStore.getSetting(AppSetting.appStoreRatingDialogCounter);
				IntentLauncher.showDefaultDialog();

				SettingsStore.setSetting(AppSetting.appStoreRatingDialogCounter, ++shownCounter);

				if (shownCounter == 1)
				{
					// first time displayed, wait for user action
					SettingsStore.setSetting(AppSetting.appStoreRatingStatus, 2);
				}
				else
				{
					// second time displayed, no more dialog
					SettingsStore.setSetting(AppSetting.appStoreRatingStatus, 3);
				}
			}
			break;
		case APP_STORE_RATING_SHOW_RATING_PAGE:
			SettingsStore.setSetting(AppSetting.appStoreRatingStatus, 3);

			// The template's {product_package} placeholder is replaced with this app's own package
			// name to build the store URL.
			String marketUrl = ProductConfigs.getProductConfig().appStoreUrlTemplate;
			String packageName = PackageUtils.getOwnPackageName();
			IntentLauncher.openWebUrl(marketUrl.replace("{product_package}", packageName));
			break;
		case APP_STORE_RATING_SCAN_FINISHED:
			// dialog postponed till scan may be shown again
			if (SettingsStore.getSetting(AppSetting.appStoreRatingStatus) == 2)
			{
				SettingsStore.setSetting(AppSetting.appStoreRatingStatus, 1);
			}
			break;
		default:
			break; // not handled
		}
	}

}
