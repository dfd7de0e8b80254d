package com.quanorix.ems2.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.ExternalActionsActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.RecoveryActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.*;

/** The shell's screen jobs: main menu, first-run wizard, help, About, rating, page lock, repair, external links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as StartTest: the native library loads into one class loader only
public class ShellJobsTest {

    static MainActivity main() {
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        MainActivity m = Device.launchMain();
        return m;
    }

    /** The page the app opened last: openModulePage goes through MainActivity, which starts PageActivity. */
    static Activity next() {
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

    @Test
    public void s2_firstRunWizardAcceptsEulaAndChoosesDetection() {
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
        // The detection choice is stored and the wizard goes on to activation; it is not completed yet.
        assertTrue(SettingsStore.getBooleanSetting(AppSetting.antivirusDetectUnwantedApplications));
        assertFalse(steps.getCurrentStep() instanceof UnwantedApplicationsPage);
        assertFalse(SettingsStore.getSetting(AppSetting.startupWizardCompleted));
    }

    @Test
    public void s3_helpActionAndPageHelpButtonShowHelp() {
        main().onAction(33554432);
        Activity help = next();
        assertTrue(Device.page(help) instanceof HelpPage);
        assertEquals("file:///android_asset/help/help_index.htm", helpUrl(help));
        // A module page's help button shows that module's topic.
        main().findViewById(R.id.tile_antivirus).performClick();
        Activity antivirus = next();
        Device.page(antivirus).onAction(Integer.MIN_VALUE);
        assertTrue(Device.page(antivirus) instanceof HelpPage);
        assertEquals("file:///android_asset/help/help_antivirus.htm", helpUrl(antivirus));
    }

    static String helpUrl(Activity a) {
        WebView web = a.findViewById(R.id.help_web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<"));
        return shadowOf(web).getLastLoadDataWithBaseURL().historyUrl;
    }

    @Test
    public void s4_aboutShowsVersionAndOpensWhatsNew() {
        main().onAction(Integer.MIN_VALUE);
        Activity about = next();
        assertTrue(Device.page(about) instanceof AboutPage);
        View version = about.findViewById(R.id.app_version);
        assertEquals(VersionInfo.getVersionText(), ((TextView) version.findViewById(R.id.menu_item_status)).getText().toString());
        click(about, R.id.change_log);
        assertTrue(Device.page(about) instanceof WhatsNewPage);
    }

    @Test
    public void s5_ratingDialogTakesStarsAndCloses() {
        main().onAction(Integer.MIN_VALUE);
        click(next(), R.id.google_play_rating);
        Activity dialog = Device.launchNext();
        assertTrue(dialog instanceof DialogActivity);
        assertFalse(dialog.findViewById(R.id.submit_button).isEnabled());
        ((RatingBar) dialog.findViewById(R.id.stars_rating_bar)).setRating(5);
        assertTrue(dialog.findViewById(R.id.submit_button).isEnabled());
        click(dialog, R.id.submit_button);
        assertTrue(dialog.isFinishing());
        // The store page command needs an activated licence (FREE at least): an unactivated install opens no store.
        assertEquals(0, (int) SettingsStore.getSetting(AppSetting.appStoreRatingStatus));
        for (Intent i; (i = shadowOf(Device.app()).getNextStartedActivity()) != null; ) assertNotEquals(Intent.ACTION_VIEW, i.getAction());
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
    public void s7_repairClearsLockFilesAndRestarts() throws Exception {
        java.io.File lock = new java.io.File(Device.app().getFilesDir(), "scanner.lock");
        assertTrue(lock.createNewFile());
        Activity repair = Device.launch(RecoveryActivity.class, new Intent());
        assertTrue(Device.page(repair) instanceof RepairPage);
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
