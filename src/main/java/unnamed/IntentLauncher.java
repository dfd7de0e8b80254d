/*
 * Gathers static helpers that start activities, detached dialogs, store and settings pages,
 * notifications and toasts from outside any activity. Every intent built here carries
 * FLAG_ACTIVITY_NEW_TASK, since the application context is not an activity. Most are handed to
 * startActivitySafely, which logs a failure and reports it instead of throwing. Detached dialogs
 * all go to DialogActivity, which is given the DetachedDialog subclass in the DETACHED_DIALOG_NAME
 * extra and any arguments as a controller state bundle.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.LockSupportActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.WakeUpActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Class for intent-based tasks.
 */
public class IntentLauncher {

	private IntentLauncher() {
	}

	/** Shows threat dialog. */
	public static void showThreatDialog(DetectionBase threat) {
		// The CoreService context only resolves the component; the start itself uses the
		// application context inside startActivitySafely.
		Context context = ModuleRegistry.getModule(CoreService.class);

		Intent i = new Intent(context, DialogActivity.class);
		// MULTIPLE_TASK together with NEW_TASK lets each dialog open in a task of its own, even
		// when a DialogActivity task already exists.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		i.putExtra("DETACHED_DIALOG_NAME", ThreatFoundDialog.class);
		i.putExtras(DialogActivity.controllerStateBundle(ThreatFoundDialog.createArguments(threat)));
		startActivitySafely(i);
	}

	public static void showDefaultDialog() {
		Context context = ModuleRegistry.getModule(EmsApplication.class);

		Intent i = new Intent(context, DialogActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		i.putExtra("DETACHED_DIALOG_NAME", AppStoreRatingDialog.class);
		startActivitySafely(i);
	}

	public static void openMarketPage(String packageName) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// If no app handles the market scheme, the start fails and the same page is opened as a
		// web address instead; a second failure is only logged.
		if (!startActivitySafely(myIntent)) {
			myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivitySafely(myIntent);
		}
	}

	/** Shows antiphishing dialog. */
	public static void showTextDialog(ThreatCategory threatCategory, String pageName) {
		Context context = ModuleRegistry.getModule(CoreService.class);

		Intent i = new Intent(context, DialogActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		i.putExtra("DETACHED_DIALOG_NAME", AntiphishingWarningDialog.class);

		i.putExtras(DialogActivity
				.controllerStateBundle(AntiphishingWarningDialog.createArguments(threatCategory, pageName)));

		startActivitySafely(i);
	}

	/** Shows file manipulation problem dialog. */
	public static void showInfoDialog(ResultNotice notice) {
		showDetachedDialogWithArgs(FileManipulationProblemDialog.class, FileManipulationProblemDialog.createArguments(
				notice.getProblemType(), notice.getFileName()));
	}

	/** Shows detached dialog without arguments. */
	public static void showDetachedDialog(Class<? extends DetachedDialog> detachedDialogClass) {
		showDetachedDialogWithArgs(detachedDialogClass, null);
	}

	/** Shows detached dialog with arguments. */
	public static void showDetachedDialogWithArgs(Class<? extends DetachedDialog> detachedDialogName,
			RequestWriter<ControllerState> args) {
		Context context = ModuleRegistry.getModule(CoreService.class);

		Intent i = new Intent(context, DialogActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		i.putExtra("DETACHED_DIALOG_NAME", detachedDialogName);
		// Null arguments, as passed by showDetachedDialog, add no extras, so the dialog starts
		// with nothing to restore.
		if (args != null) {
			i.putExtras(DialogActivity.controllerStateBundle(args));
		}
		startActivitySafely(i);
	}

	/** Opens page with specified navigation path. */
	public static void openModulePage(GuiModuleNavigationPath path) {
		openModulePageWithWizards(path, false);
	}

	/**
	 * Opens page with specified navigation path; wizard pages can be skipped.
	 */
	public static void openModulePageWithWizards(GuiModuleNavigationPath path, boolean ignoreWizards) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// IGNORE_WIZARDS is added only when true, while DETAIL_PAGE_LOADER always carries the
		// path.
		if (ignoreWizards) {
			i.putExtra("IGNORE_WIZARDS", true);
		}
		i.putExtra("DETAIL_PAGE_LOADER", path);
		startActivitySafely(i);
	}

	/**
	 * Creates foreground notification.
	 */
	public static Notification createForegroundNotification() {
		Notification notification = new Notification();
		// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		return notification;
	}

	public static void openHomeOrMain() {
		// Tablet layouts open the home module's root page through a navigation path; other layouts
		// just bring up MainActivity with no page extras.
		if (IntentLauncher.isTabletLayout()) {
			openModulePage(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.HOME));
		} else {
			Context context = ModuleRegistry.getModule(EmsApplication.class);
			Intent i = new Intent(context, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivitySafely(i);
		}
	}

	public static void showWakeUpScreen() {
		Context context = ModuleRegistry.getModule(EmsApplication.class);

		Intent intent = new Intent(context, WakeUpActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentLauncher.startActivitySafely(intent);
	}

	/** Shows device lock page as task. */
	public static void showStandalonePage() {
		Context context = ModuleRegistry.getModule(EmsApplication.class);

		LockPageFragment pageFragment = new LockPageFragment();
		// No activity hosts this fragment, so its view is created by hand, with the application's
		// inflater and no parent, before it navigates to the device lock page.
		pageFragment.onCreateView(LayoutInflater.from(context), null, null);

		pageFragment.navigateTo(GuiModuleNavigationPath.standalonePage(DeviceLockPage.class));
		IntentLauncher.showLockScreen(true);
	}

	/** Shows screen lock screen. */
	public static boolean showLockScreen(boolean lockScreen) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		Intent intent = new Intent(context, LockSupportActivity.class);
		// REORDER_TO_FRONT brings an existing LockSupportActivity forward instead of stacking a
		// new one, and NO_ANIMATION suppresses the transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		IntentLauncher.startActivitySafely(intent);

		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (km == null) {
			return false;
		}

		// The screen is locked through device admin only when the caller asks and the keyguard is
		// not already up. The result is the keyguard state read afterwards, or false when no
		// KeyguardManager is available.
		if (!km.isKeyguardLocked() && lockScreen) {
			DeviceAdminHelper.lockScreen();
		}
		return km.isKeyguardLocked();
	}

	/**
	 * Show default notification.
	 */
	public static void showNotification(int notificationId, Notification notification) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with an id that is already shown replaces that notification; cancelNotification
		// removes it by the same id.
		notificationManager.notify(notificationId, notification);
	}

	public static void cancelNotification(int notificationId) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(notificationId);
	}

	/** Shows toast message. */
	public static void showToast(int message) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Shows toast message. */
	public static void showToastText(String message) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Shows toast about a blocked outgoing call. */
	public static void showBlockedCallToast(String messageFormat) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_antispam_block_call,
				null);

		TextView textView = (TextView) layout.findViewById(R.id.textInfo);
		// The text shown is the localized blocked-call prefix, a space, then the caller's string
		// as given.
		textView.setText(ResourceHelper.getString(R.string.antispam_blocked_outgoing_call) + " " + messageFormat);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Below API level 9 nothing is opened and the caller gets no signal.
	 */
	public static void openAppSettings(String packageName) {
		// This method is available only in API Level >= 9
		if (FileUtils.getSdkVersion() >= 9) {
			openAppDetailsSettings(packageName);
		}
	}

	@TargetApi(9)
	private static void openAppDetailsSettings(String packageName) {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
				"package", packageName, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This starts the activity directly rather than through startActivitySafely, so a failure
		// to resolve it is thrown to the caller.
		context.startActivity(intent);
	}

	public static void openHomeScreen() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivitySafely(startMain);
	}

	public static boolean isTabletLayout() {
		String layoutType = ResourceHelper.getString(R.string.layout_type);
		// The layout_type string comes from resources, so the chosen resource qualifiers decide
		// whether the tablet branch is taken.
		return layoutType.equals("tablet");
	}

	public static boolean startActivitySafely(Intent intent) {
		boolean result = true;
		// Any exception, such as no activity matching the intent, is caught and logged, and false
		// is returned so callers like openMarketPage can try another route.
		try {
			Context application = ModuleRegistry.getModule(EmsApplication.class);
			application.startActivity(intent);
		} catch (Exception e) {
			result = false;
			Logger.log(8, IntentLauncher.class, "startActivityInternal failed: ", e);
		}

		return result;
	}

	public static boolean executePendingIntent(PendingIntent intent) {
		boolean result = true;
		try {
			// A failure such as a cancelled PendingIntent is caught, logged and turned into a
			// false result.
			intent.send();
		} catch (Exception e) {
			result = false;
			Logger.log(8, IntentLauncher.class, "executePendingIntent failed: ", e);
		}

		return result;
	}

	public static void openWebUrl(String fullUrl) {
		openUriView(fullUrl);
	}

	public static void openUriView(String fullUri) {
		// The URI is parsed as given, so its scheme decides which app handles it; openWebUrl makes
		// this same call.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		browserIntent.setData(Uri.parse(fullUri));

		startActivitySafely(browserIntent);
	}

	/** Asks the app store rating module to try showing its dialog. */
	public static void requestAppRating() {
		// This only sends a command to the app store rating module; nothing is shown directly from
		// here.
		ModuleBus.sendCommandTo(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_TRY_SHOW_DIALOG);
	}
}
