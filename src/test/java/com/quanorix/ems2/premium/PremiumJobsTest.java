package com.quanorix.ems2.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.ExternalActionsActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.*;

/**
 * Premium and purchase jobs: the offer screen and the deep link to it, buying in Google Play against
 * the unpaid billing stand-in, buying on the web and in partner shops, the premium-expired screen,
 * the expiry check, and the questionnaire export.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {

    /** BJ2: an ems: VIEW intent opens the promotion screen with its buy, trial and key buttons. */
    @Test
    public void bj2_deepLinkOpensPromotionScreen() {
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        Device.launch(ExternalActionsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ems://buy")));
        assertEquals(PromotionScreen.class, pageOf(shadowOf(Device.app()).peekNextStartedActivity()));
        Activity page = pageActivity();
        assertTrue(page.findViewById(R.id.buy_button).hasOnClickListeners());
    }

    /** S63: the offer screen shows its trial and licence-key buttons; they open the trial page and the activation mode page. */
    @Test
    public void s63_promotionScreenTrialAndKeyButtonsOpenTheirPages() {
        Activity page = open(PromotionScreen.class);
        click(page, R.id.trial_button, R.string.startup_start_trial);
        assertTrue(Device.page(page) instanceof TrialActivationPage);
        page = open(PromotionScreen.class);
        click(page, R.id.license_key_button, R.string.premium_enter_license_key);
        assertTrue(Device.page(page) instanceof ActivationModePage);
    }

    /** S56: Buy on the offer screen starts the Play purchase; the unpaid stand-in ends it on the error row. */
    @Test
    public void s56_googlePlayBuyEndsOnUnpaidError() {
        Activity page = open(PromotionScreen.class);
        page.findViewById(R.id.buy_button).performClick();
        String error = page.getString(R.string.activation_google_play_no_items_for_purchase);
        TextView detail = page.findViewById(R.id.buy_button_detail);
        await(() -> error.contentEquals(detail.getText()));
        assertFalse(page.findViewById(R.id.buy_button).isEnabled());
    }

    /** S58: the web buy page opens the configured shop address in the browser. */
    @Test
    public void s58_webBuyOpensShop() {
        open(WebBuyPage.class);
        Intent shop = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(ProductConfigs.getProductConfig().activationUrl, shop.getDataString());
    }

    /** S64: the expired screen's Later closes it; its Buy opens the activation mode page. */
    @Test
    public void s64_premiumExpiredScreenBuyAndLater() {
        Activity page = open(PremiumExpiredPage.class);
        click(page, R.id.ask_me_later_button, R.string.premium_ask_me_later);
        assertTrue(page.isFinishing());
        page = open(PremiumExpiredPage.class);
        click(page, R.id.buy_premium_button, R.string.premium_buy);
        assertTrue(Device.page(page) instanceof ActivationModePage);
    }

    /** S64: visiting the expired screen uses one notice; no-thanks records the refusal. */
    @Test
    public void s64_premiumExpiredScreenNoThanks() {
        Activity page = open(PremiumExpiredPage.class);
        assertEquals(2, (int) SettingsStore.getSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft));
        click(page, R.id.no_thanks_button, R.string.common_no_thanks);
        assertTrue(SettingsStore.getSetting(AppSetting.userDoesNotWantPremium));
        assertTrue(page.isFinishing());
    }

    /** BF2: with no expired premium licence the periodic check raises no expiry, even after the wizard. */
    @Test
    public void bf2_noExpiredPremiumRaisesNoExpiry() {
        Device.launchMain();
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.BROADCAST_PERIODIC_REFRESH);
        assertEquals(false, ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.IS_PREMIUM_EXPIRED_ACTIVE).getResult());
        assertEquals(false, ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.SHOULD_FORCE_BUY_PREMIUM_PAGE).getResult());
    }

    /** BF6: behind a licence a submitted questionnaire is written out as JSON and moved to the upload outbox. */
    @Test
    public void bf6_submittedQuestionnaireGoesToTheUploadOutbox() throws Exception {
        Device.launchMain();
        Device.license(LicenseManager.LicenseState.FREE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a debug build writes it there
        HashMap<Question, UsageAnswer> answers = new HashMap<>();
        for (Question q : Question.values()) {
            answers.put(q, q.getWidgetType() == WidgetType.CHECKBOXES ? new UsageAnswer(q, new boolean[] {true}) : new UsageAnswer(q, 1));
        }
        ModuleBus.sendCommandWithData(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SET_ANSWERS, answers);
        ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SUBMIT);
        File outbox = new File(StorageUtils.getFilesDirPath(), "charon/muni_questionnaire_muni_questionnaire.json");
        await(outbox::exists);
        assertTrue(new String(Files.readAllBytes(outbox.toPath())).contains("\"usage_length\": 1"));
        assertFalse(new File(StorageUtils.getExternalStoragePath(), "muni_questionnaire.json").exists());
        assertEquals(true, ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_IS_QUESTIONNAIRE_SUBMITTED).getResult());
    }

    /** Checks that the button is shown, with a height and its label, and presses it. */
    static void click(Activity page, int button, int label) {
        TextView view = page.findViewById(button);
        assertTrue(view.isShown() && view.getHeight() > 0);
        assertEquals(page.getString(label), view.getText().toString());
        view.performClick();
        Device.idle();
    }

    /** The page on top of the navigation path that a page-opening intent carries. */
    static Class<?> pageOf(Intent intent) {
        NavigationStack stack = new NavigationStack();
        stack.add(((GuiModuleNavigationPath) intent.getParcelableExtra("DETAIL_PAGE_LOADER")).getNavigationStack());
        stack.add(Object.class, null);
        return stack.navigateBack().getPageClass();
    }

    private static Activity open(Class<?> page) {
        Device.launchMain();
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        shadowOf(Device.app()).clearNextStartedActivities();
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(page));
        return pageActivity();
    }

    /** The page activity that MainActivity opens for a requested page, launched as the system does. */
    private static Activity pageActivity() {
        Activity next = Device.launchNext();
        return next instanceof MainActivity ? Device.launchNext() : next;
    }

    /** Runs the main looper until the app's worker threads have brought the condition about. */
    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }
}
