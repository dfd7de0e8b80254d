package com.quanorix.ems2.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.care.CareJobsTest;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.ExternalActionsActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.RecoveryActivity;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.settings.SettingsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.VendorServer;

import unnamed.*;

/** The shell's screen jobs: main menu, first-run wizard, help, About, rating, page lock, repair, external links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as StartTest: the native library loads into one class loader only
public class ShellJobsTest {

    public static MainActivity main() {
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        MainActivity m = Device.launchMain();
        return m;
    }

    /** The page the app opened last: openModulePage goes through MainActivity, which starts PageActivity. */
    public static Activity next() {
        Activity a = Device.launchNext(), n;
        while (a instanceof MainActivity && (n = Device.launchNext()) != null) a = n;
        return a;
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        Device.idle();
    }

    @Test
    public void s1_mainMenuShowsStatusAndTileOpensModule() {
        MainActivity main = main();
        // A fresh install holds no licence: the global status is the missing/expired licence one.
        assertEquals(main.getString(R.string.status_premium_expired), ((TextView) main.findViewById(R.id.status_text)).getText().toString());
        main.findViewById(R.id.tile_antivirus).performClick();
        Activity antivirus = next();
        assertTrue(antivirus instanceof PageActivity);
        assertTrue(Device.page(antivirus) instanceof AntivirusMainPage);
        main.findViewById(R.id.status_background).performClick();
        Class<?> expected = ProductConfigs.getProductConfig().usePromotionScreen ? PromotionScreen.class : ActivationModePage.class;
        assertTrue(expected.isInstance(Device.page(next())));
    }

    @Test
    public void s1_missingLicenceOutranksRealTimeProtectionOff() {
        MainActivity main = main();
        SettingsStore.setSetting(AppSetting.antivirusRealTimeProtection, false);
        Device.idle();
        assertEquals(main.getString(R.string.status_premium_expired), ((TextView) main.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.status_arrow).getVisibility());
        assertEquals(ProtectionStatus.LICENSE_EXPIRED, ModuleBus.sendCommandTo(com.quanorix.ems2.common.ModuleAddress.GLOBAL_STATUS,
                com.quanorix.ems2.common.CmdCode.GET_GLOBAL_STATUS_MODULE).getResult());
    }

    /**
     * From the launcher through the EULA and PUA steps to activation, whose resync the licence
     * server refuses; the wizard then offers the trial. Behind the licence, as a verified activation
     * leaves it, the trial's progress step is passed and Finish starts the first scan and opens the
     * main screen.
     */
    @Test
    public void s2_firstRunWizardFromLauncherToMainScreen() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Device.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            Activity wizard = next();
            WizardBase steps = (WizardBase) Device.page(wizard);
            assertTrue(steps.getCurrentStep() instanceof EulaPage);
            ((CheckBox) wizard.findViewById(R.id.allow_offers)).setChecked(true);
            click(wizard, R.id.button_right);
            assertTrue(SettingsStore.getSetting(AppSetting.eulaAccepted));
            assertTrue(SettingsStore.getSetting(AppSetting.offersNotificationsEnabled));
            assertTrue(steps.getCurrentStep() instanceof UnwantedApplicationsPage);
            click(wizard, R.id.button_right);
            assertTrue(SettingsStore.getBooleanSetting(AppSetting.antivirusDetectUnwantedApplications));
            assertTrue(steps.getCurrentStep() instanceof ActivationResyncRetryScreen);
            assertTrue(Device.await(() -> steps.getCurrentStep() instanceof TrialActivationPage, 30));
            assertTrue(server.file("registration/1.xml").isFile());
            Device.license(LicenseManager.LicenseState.PREMIUM);
            ((EditText) wizard.findViewById(R.id.activation_name)).setText("Jane");
            ((EditText) wizard.findViewById(R.id.activation_email)).setText("jane@example.com");
            click(wizard, R.id.button_right);
            assertTrue(steps.getCurrentStep() instanceof WizardCompletePage2);
            // The licence server refuses the trial request meanwhile; its answer re-verifies the
            // licence, which falls back to none, so the licence is put back before Finish.
            assertTrue(Device.await(() -> server.file("registration/3.xml").isFile() && Boolean.FALSE.equals(
                    ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult()), 30));
            Device.license(LicenseManager.LicenseState.PREMIUM);
            assertFalse(SettingsStore.getSetting(AppSetting.startupWizardCompleted));
            click(wizard, R.id.button_right);
            assertTrue(SettingsStore.getSetting(AppSetting.startupWizardCompleted));
            assertNotNull(ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_GET_SCAN_REPORT).getResult());
            java.util.List<String> started = new java.util.ArrayList<>();
            for (Intent i; (i = shadowOf(Device.app()).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
        }
    }

    /** After two wrong passwords the lock screen offers a reset; the request reaches the customer care server. */
    @Test
    public void s6_passwordResetRequestReachesCustomerCare() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            SettingsStore.setSetting(AppSetting.customerCareRequestUrl, server.url("/support/"));
            PasswordManager.setPassword("4711", "beer", false);
            main();
            IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(PasswordSettingsPage.class));
            Activity settings = next();
            for (String wrong : new String[] {"1234", "1235"}) {
                ((EditText) settings.findViewById(R.id.page_locked_password)).setText(wrong);
                click(settings, R.id.button_right);
            }
            click(settings, R.id.password_reset_button);
            String xml = CareJobsTest.supportXml(server, 1);
            assertTrue(xml, xml.contains("VALUE=\"SPforgotten\""));
            TextView result = settings.findViewById(R.id.password_reset_result);
            assertTrue(Device.await(() -> settings.getString(R.string.antitheft_reset_request_success).equals(result.getText().toString()), 30));
        }
    }

    @Test
    public void s3_helpActionAndPageHelpButtonShowHelp() {
        Device.tapAction(main(), ActionButton.HELP_BUTTON);
        Activity help = next();
        assertTrue(Device.page(help) instanceof HelpPage);
        assertEquals("file:///android_asset/help/help_index.htm", helpUrl(help));
        // The filter page's help button shows that module's topic.
        Activity filter = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTISPAM));
        Device.tapAction(filter, ActionButton.HELP_BUTTON);
        assertTrue(Device.page(filter) instanceof HelpPage);
        assertEquals("file:///android_asset/help/help_antispam.htm", helpUrl(filter));
    }

    static String helpUrl(Activity a) {
        WebView web = a.findViewById(R.id.help_web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<"));
        return shadowOf(web).getLastLoadDataWithBaseURL().historyUrl;
    }

    @Test
    public void s4_aboutShowsVersionModulesAndOpensWhatsNew() {
        MainActivity main = main();
        Activity about = about(main);
        assertTrue(Device.page(about) instanceof AboutPage);
        View version = about.findViewById(R.id.app_version);
        assertTrue(version.getHeight() > 0);
        assertEquals(VersionInfo.getVersionText(), ((TextView) version.findViewById(R.id.menu_item_status)).getText().toString());
        click(about, R.id.change_log);
        assertTrue(Device.page(about) instanceof WhatsNewPage);
        Activity versions = about(main);
        click(versions, R.id.app_version);
        View modules = versions.findViewById(R.id.app_version_list);
        assertEquals(java.util.List.of(main.getString(R.string.about_module_loader), main.getString(R.string.about_module_charon), main.getString(R.string.about_module_scanner),
                main.getString(R.string.about_module_unpacker), main.getString(R.string.about_module_utils), main.getString(R.string.about_module_perseus)), Device.texts(modules, R.id.name));
        assertEquals(java.util.List.of("1072 (20240301)", "1021 (20240212)", "1490 (20240315)", "1062 (20240220)", "1430 (20240308)", "1009 (20240105)"), Device.texts(modules, R.id.info));
    }

    /** Opens About from the main screen's menu. */
    static Activity about(MainActivity main) {
        Device.tapAction(main, ActionButton.MENU_BUTTON);
        SettingsJobsTest.pick(main.getString(R.string.actionbar_about));
        return next();
    }

    @Test
    public void s5_threeStarsAskForFeedbackFiveOpenTheStore() {
        MainActivity main = main();
        Device.license(LicenseManager.LicenseState.FREE);
        click(about(main), R.id.google_play_rating);
        Activity dialog = Device.launchNext();
        assertTrue(dialog instanceof DialogActivity);
        assertEquals(dialog.getString(R.string.rating_please_rate_us), ((TextView) dialog.findViewById(R.id.please_rate_us_text)).getText().toString());
        assertFalse(dialog.findViewById(R.id.submit_button).isEnabled());
        RatingBar stars = dialog.findViewById(R.id.stars_rating_bar);
        stars.setRating(3);
        Device.idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_edit_text).getVisibility());
        stars.setRating(5);
        click(dialog, R.id.submit_button);
        assertTrue(dialog.isFinishing());
        Intent store = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(Device.app().getPackageName()));
    }

    @Test
    public void s6_passwordUnlocksProtectedPage() {
        PasswordManager.setPassword("4711", "beer", false);
        main();
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(PasswordSettingsPage.class));
        Activity settings = next();
        EditText password = settings.findViewById(R.id.page_locked_password);
        assertEquals(View.VISIBLE, password.getVisibility());
        password.setText("1234");
        click(settings, R.id.button_right);
        assertNotNull(settings.findViewById(R.id.page_locked_password));
        password.setText("4711");
        click(settings, R.id.button_right);
        assertNull(settings.findViewById(R.id.page_locked_password));
        assertTrue(Device.page(settings) instanceof PasswordSettingsPage);
    }

    @Test
    public void s7_repairEntryClearsLockFilesAndRestarts() throws Exception {
        java.io.File lock = new java.io.File(Device.app().getFilesDir(), "scanner.lock");
        assertTrue(lock.createNewFile());
        // The launcher's entry for the repair screen, and the app started in that entry's process.
        ActivityInfo entry = null;
        for (ResolveInfo r : Device.app().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Device.app().getPackageName()), 0)) {
            if (r.activityInfo.name.equals(RecoveryActivity.class.getName())) entry = r.activityInfo;
        }
        assertNotNull(entry);
        assertTrue(entry.exported);
        ActivityManager am = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(entry.processName, android.os.Process.myPid(), null);
        process.pkgList = new String[] {entry.packageName};
        shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
        Device.app().onCreate();
        assertTrue(ProcessUtils.isRecoveryActivity());
        Activity repair = Robolectric.buildActivity(RecoveryActivity.class, new Intent(Intent.ACTION_MAIN).setClassName(entry.packageName, entry.name)).setup().get();
        click(repair, R.id.menu_item_repair);
        assertFalse(lock.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void s8_promoLinkOpensPromotionScreen() {
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        Device.launch(ExternalActionsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ems://promo")));
        assertTrue(Device.page(next()) instanceof PromotionScreen);
        Device.launch(ExternalActionsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://deeplink.example/gp_purchase")));
        assertTrue(Device.page(next()) instanceof PromotionScreen);
    }
}
