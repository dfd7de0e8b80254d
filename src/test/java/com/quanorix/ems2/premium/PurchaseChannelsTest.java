package com.quanorix.ems2.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import com.quanorix.ems2.licence.LicenceJobsTest;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.VendorServer;

import unnamed.*;

/**
 * The other ways to a licence, chosen in the activation wizard's list: by phone, in a shop, on
 * Amazon (whose billing stand-in answers unpaid), the family licence in Google Play, the help and
 * partner sites; and the A/B tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChannelsTest {

    /** The licence server stand-in, which the activations reach. */
    private VendorServer server;

    @Before
    public void startServer() throws IOException {
        server = VendorServer.start();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** S58: the phone entry dials the configured number and the wizard returns to the list. */
    @Test
    public void s58_phoneBuyDialsConfiguredNumber() {
        Activity page = choose(R.string.activation_telekom_call_caption);
        Intent call = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+10000000000", call.getDataString());
        assertTrue(wizard(page).getCurrentStep() instanceof ActivationTypesPage);
    }

    /** S58: the shop entry opens the configured shop list in the browser. */
    @Test
    public void s58_shopEntryOpensShopList() {
        choose(R.string.activation_telekom_shop_caption);
        assertView("https://store.example/shops");
    }

    /** S58: buying on Amazon, whose store answers no purchase, ends back on the list with no ticket kept. */
    @Test
    public void s58_amazonBuyUnpaidReturnsToList() {
        Activity page = choose(activationMenu(true, null), R.string.activation_amazon_buy_caption);
        assertTrue(wizard(page).getCurrentStep() instanceof AmazonBuyActivationScreen);
        PremiumJobsTest.await(() -> wizard(page).getCurrentStep() instanceof ActivationTypesPage);
        assertTrue(StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.amazonTempTicket)));
    }

    /** S58: the free licence for an e-mail address is sent for activation; the licence server refuses it and the error page shows the refusal. */
    @Test
    public void s58_amazonFreeActivationIsRefusedByTheLicenceServer() throws Exception {
        Activity page = choose(activationMenu(true, null), R.string.activation_free_menu_caption);
        assertTrue(wizard(page).getCurrentStep() instanceof AmazonFreeActivationScreen);
        ((TextView) page.findViewById(R.id.activation_email)).setText("user@example.com");
        page.findViewById(R.id.button_right).performClick();
        TextView detail = page.findViewById(R.id.wizard_content).findViewById(R.id.status_detail);
        PremiumJobsTest.await(() -> detail.getText().toString().startsWith(page.getString(R.string.activation_error_00)));
        assertTrue(LicenceJobsTest.lastRequest(server).contains("user@example.com"));
    }

    /** S58: the family licence page sends the user to the product's Play listing. */
    @Test
    public void s58_familyLicenceOpensPlayListing() {
        Activity page = choose(R.string.activation_telekom_family_license);
        page.findViewById(R.id.google_play_button).performClick();
        assertView("market://details?id=com.quanorix.ems2.gp");
    }

    /** S58: the help website entry opens the configured help address. */
    @Test
    public void s58_helpWebsiteOpensHelpUrl() {
        choose(R.string.activation_customization_help_website_caption);
        assertView("https://help.example");
    }

    /** S58: the website entry opens the configured partner address. */
    @Test
    public void s58_customizationWebsiteOpensPartnerUrl() {
        choose(R.string.activation_customization_website_caption);
        assertView("https://partner.example");
    }

    /** S57: with a paid premium licence the Amazon extension is offered; the store answers no purchase and the wizard returns to the list. */
    @Test
    public void s57_amazonExtendWithPaidLicenceUnpaidReturnsToList() {
        Activity page = choose(activationMenu(true, LicenseManager.LicenseState.PREMIUM), R.string.activation_amazon_extend_caption);
        assertTrue(wizard(page).getCurrentStep() instanceof AmazonExtendActivationScreen);
        PremiumJobsTest.await(() -> wizard(page).getCurrentStep() instanceof ActivationTypesPage);
    }

    /**
     * BF6: behind a licence both A/B tests start with a group of their own; "No thanks" ends them,
     * and each is written out and moved to the upload outbox.
     */
    @Test
    public void bf6_abTestsEndOnNoThanksAndGoToTheUploadOutbox() {
        Device.launchMain();
        Device.license(LicenseManager.LicenseState.FREE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a debug build writes the second there
        ModuleBus.sendCommandTo(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_START_EXPERIMENT);
        ModuleBus.sendCommandTo(ModuleAddress.TRIAL_AB_TESTING_V2, CmdCode.TRIAL_AB_TESTING_V2_START_EXPERIMENT);
        assertTrue((Integer) ModuleBus.sendCommandTo(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_GET_TEST_GROUP_ID).getResult() < 3);
        assertTrue((Integer) ModuleBus.sendCommandTo(ModuleAddress.TRIAL_AB_TESTING_V2, CmdCode.TRIAL_AB_TESTING_V2_GET_TEST_GROUP_ID).getResult() >= 3);
        ModuleBus.sendCommandWithData(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_PRESS_BUTTON, TrialAbTestingManager.UserAction.NO_THANKS);
        ModuleBus.sendCommandWithData(ModuleAddress.TRIAL_AB_TESTING_V2, CmdCode.TRIAL_AB_TESTING_V2_PRESS_BUTTON, TrialAbTesting.ExperimentButton.NO_THANKS);
        File outbox = new File(StorageUtils.getFilesDirPath(), "charon");
        PremiumJobsTest.await(() -> new File(outbox, "muni_experiment_muni_trial_experiment.json").exists()
                && new File(outbox, "muni_experiment_muni_trial_experiment_v2.json").exists());
        assertEquals(false, ModuleBus.sendCommandTo(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_IS_IN_PROGRESS).getResult());
    }

    /**
     * The activation wizard as the app opens it, on the list of ways to a licence: the licence server
     * refuses its welcome step's resync, on which the step moves on to the list.
     */
    private static Activity activationMenu() {
        return activationMenu(false, null);
    }

    /**
     * The list as {@link #activationMenu()} opens it, on an Amazon build (its registrar switched on
     * as the README says) or not, behind a licence of the given kind (none if null). On an Amazon
     * build the resync asks the store, whose stand-in gives no user id: the step then offers Retry
     * only (code 1), and the test moves on with the wizard's skip.
     */
    private static Activity activationMenu(boolean amazon, LicenseManager.LicenseState licence) {
        Device.launchMain();
        if (amazon) {
            Device.configure("activationRegistrarEnabled", 1);
        }
        if (licence != null) {
            Device.license(licence);
        }
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        shadowOf(Device.app()).clearNextStartedActivities();
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(ActivationModePage.class));
        Activity next = Device.launchNext();
        Activity page = next instanceof MainActivity ? Device.launchNext() : next;
        if (amazon) {
            wizard(page).onFragmentClicked(R.id.skip_button);
        }
        PremiumJobsTest.await(() -> wizard(page).getCurrentStep() instanceof ActivationTypesPage);
        return page;
    }

    /** Presses the list entry of the given caption. */
    private static Activity choose(int caption) {
        return choose(activationMenu(), caption);
    }

    /** Presses the entry of the given caption on the list shown. */
    private static Activity choose(Activity page, int caption) {
        shadowOf(Device.app()).clearNextStartedActivities();
        entry(page, caption).performClick();
        return page;
    }

    /** The list entry of the given caption; the last one, as the list is static and keeps the entries of earlier tests' apps. */
    private static View entry(Activity page, int caption) {
        ViewGroup list = page.findViewById(R.id.activation_types_layout);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            TextView name = list.getChildAt(i).findViewById(R.id.menu_item_name);
            if (name != null && page.getString(caption).contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ActivationModePage wizard(Activity page) {
        return (ActivationModePage) Device.page(page);
    }

    private static void assertView(String url) {
        Intent view = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

}
