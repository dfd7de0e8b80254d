package com.quanorix.ems2.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.tagmanager.Container;
import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.nativeapi.common.SecurityModule;
import com.quanorix.ems2.settings.SettingsJobsTest;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import standin.VendorServer;

import unnamed.ActivationModePage;
import unnamed.ActivationParams;
import unnamed.AppSetting;
import unnamed.ExtendLicenseScreen;
import unnamed.FreeActivationScreen;
import unnamed.KeyActivationPage;
import unnamed.ModuleBus;
import unnamed.SettingsStore;
import unnamed.TrialActivationPage;
import unnamed.UsernameActivationPage;
import unnamed.WebDeactivatePage;
import unnamed.WebRenewPage;
import unnamed.WizardBase;
import unnamed.ActivationTypesPage;
import unnamed.IntentLauncher;
import unnamed.LicenseManager;
import unnamed.NavigationHolder;
import unnamed.TagContainerResult;
import unnamed.TrialLengthSelectionPage;
import unnamed.WizardBase;
import unnamed.SmsBillingActivationPage;
import unnamed.SmsBillingDeactivationPage;
import unnamed.TelecomSmsActivationPage;
import unnamed.UssdActivationPage;

/**
 * The licence pages as the app opens them; every activation reaches the licence server stand-in,
 * which refuses it, and ends on the page's own failure view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicencePagesTest {

    @Before
    public void start() {
        Device.launchMain();
        LicenceJobsTest.awaitIdleDexter();
        shadowOf(Device.app()).clearNextStartedActivities();
    }

    @Test
    public void s51_activationStartsWithResyncAndListsTheRegisteredMethods() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Activity page = activationList();
            // The list shows the registered methods whose module offers itself (status DEFAULT).
            List<String> listed = Device.texts(page.findViewById(R.id.activation_types_layout), R.id.menu_item_name);
            assertTrue(listed.toString(), listed.contains(page.getString(R.string.activation_key_menu_caption)));
            assertFalse("no premium licence to cancel", listed.contains(page.getString(R.string.activation_cancel_subscription)));
            // The list scrolls: on a small screen its last row still gets a height.
            ViewGroup rows = page.findViewById(R.id.activation_types_layout);
            assertTrue(rows.getChildAt(rows.getChildCount() - 1).getHeight() > 0);
        }
    }

    /**
     * Activation as the premium action opens it: the licence server refuses the resync and the
     * wizard lists the methods; the key typed on the key page is refused too, and the progress step
     * shows the refusal's own error, not the offline one.
     */
    @Test
    public void s52_keyActivationIsRefusedByTheLicenceServer() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Activity page = activationList();
            choose(page, R.string.activation_key_menu_caption);
            assertTrue(((WizardBase) Device.page(page)).getCurrentStep() instanceof KeyActivationPage);
            ((TextView) page.findViewById(R.id.activation_email)).setText("user@example.com");
            ((TextView) page.findViewById(R.id.activation_key)).setText("AAAA-BBBB-CCCC-DDDD-EEEE");
            page.findViewById(R.id.button_right).performClick();
            awaitRefusal(page);
            assertEquals(ModuleAddress.KEY_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
            assertTrue(LicenceJobsTest.lastRequest(server).contains("AAAA-BBBB-CCCC-DDDD-EEEE"));
        }
    }

    @Test
    public void s53_trialActivationIsRefusedByTheLicenceServer() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Activity page = open(TrialActivationPage.class);
            ((TextView) page.findViewById(R.id.activation_name)).setText("Jane");
            ((TextView) page.findViewById(R.id.activation_email)).setText("jane@example.com");
            page.findViewById(R.id.button_right).performClick();
            // Opened without a wizard, the page opens the progress screen itself.
            awaitRefusal(page);
            assertEquals("jane@example.com", SettingsStore.getSetting(AppSetting.activationDefaultEmail));
            assertEquals(ModuleAddress.TRIAL_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
            assertTrue(LicenceJobsTest.lastRequest(server).contains("jane@example.com"));
        }
    }

    @Test
    public void s54_premiumBarTrialOf60DaysGoesThroughTheQuestionnaireToATrialRequestThatCarriesIt() throws Exception {
        // The user joined LiveGrid; the tag manager serves a container with the questionnaire on
        // (its stand-in holds the shipped defaults, where it is off).
        SettingsStore.setSetting(AppSetting.charonActive, true);
        Constructor<Container> container = Container.class.getDeclaredConstructor(JSONObject.class);
        container.setAccessible(true);
        ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED,
                new TagContainerResult(container.newInstance(new JSONObject().put("muni_questionnaire_enabled_id", true)), "2"));
        try (VendorServer server = VendorServer.start()) {
            Activity page = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTITHEFT), LicenseManager.LicenseState.FREE);
            page.findViewById(R.id.try_premium_button).performClick();
            Device.idle();
            WizardBase wizard = (WizardBase) Device.page(page);
            // The licence server refuses the wizard's resync (183), on which its first step moves on.
            assertTrue(Device.await(() -> wizard.getCurrentStep() instanceof TrialLengthSelectionPage, 30));
            // 60 days: the labelled 30-day choice left unchecked.
            RadioButton days30 = page.findViewById(R.id.radio_30_days);
            assertEquals(page.getString(R.string.muni_trial_30_days), days30.getText().toString());
            assertFalse(days30.isChecked());
            while (!(wizard.getCurrentStep() instanceof TrialActivationPage)) {
                answer(page.findViewById(R.id.wizard_content));
                page.findViewById(R.id.button_right).performClick();
                Device.idle();
            }
            assertEquals(Boolean.TRUE, SettingsStore.getSetting(AppSetting.muniQuestionnaireSubmitted));
            ((TextView) page.findViewById(R.id.activation_name)).setText("Jane");
            ((TextView) page.findViewById(R.id.activation_email)).setText("jane@example.com");
            page.findViewById(R.id.button_right).performClick();
            awaitRefusal(page);
            assertEquals(ModuleAddress.TRIAL_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
            // The trial request's AUX block carries the longer trial's deal code.
            String request = LicenceJobsTest.lastRequest(server);
            assertTrue(request, request.contains("<DealCode>51</DealCode>"));
        }
    }

    /** Answers each question shown as a user does: the first option of each list, scale and box, the offered age. */
    private static void answer(View view) {
        if (view instanceof RadioGroup && view.getId() != R.id.radio_select_trial_length) {
            ((RadioGroup) view).getChildAt(0).performClick();
        } else if (view instanceof CheckBox) {
            view.performClick();
        } else if (view.getId() == R.id.spinner || view.getId() == R.id.number_picker) {
            view.performClick();
            Device.idle();
            View picker = shadowOf(Device.app()).getLatestPopupWindow().getContentView();
            View done = picker.findViewById(R.id.done_button);
            ViewGroup list = picker.findViewById(R.id.spiner_list_layout);
            for (int i = 0; done == null; i++) {
                done = list.getChildAt(i).isShown() && list.getChildAt(i).findViewById(R.id.name) != null ? list.getChildAt(i) : null;
            }
            done.performClick();
            Device.idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                answer(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void s55_freeActivationIsRefusedByTheLicenceServer() throws Exception {
        assertRefused(ModuleAddress.FREE_ACTIVATION, FreeActivationScreen.class, "free@example.com", R.id.activation_email, "free@example.com");
    }

    @Test
    public void s57_renewWithKeyIsRefusedByTheLicenceServer() throws Exception {
        ModuleBus.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_SET_DEFAULT_EMAIL, "owner@example.com");
        // The renewal names the key and the licence owner's stored e-mail.
        String request = assertRefused(ModuleAddress.RENEW_ACTIVATION, ExtendLicenseScreen.class, "owner@example.com",
                R.id.activation_renew_key, "AAAA-BBBB-CCCC-DDDD-EEEE");
        assertTrue(request, request.contains("AAAA-BBBB-CCCC-DDDD-EEEE"));
    }

    @Test
    public void s57_webRenewOpensTheShop() {
        open(WebRenewPage.class);
        Intent shop = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https", shop.getData().getScheme());
    }

    @Test
    public void s59_usernamePasswordActivationIsRefusedByTheLicenceServer() throws Exception {
        assertRefused(ModuleAddress.UP_ACTIVATION, UsernameActivationPage.class, SecurityModule.encodeText("EAV-12345678"),
                R.id.activation_username, "EAV-12345678", R.id.activation_password, "secret");
    }

    @Test
    public void s60_operatorSmsActivationWithTypedCodeIsRefusedByTheLicenceServer() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Activity page = open(TelecomSmsActivationPage.class);
            // No SMS comes within the 10 minutes: the page offers the field for the code typed by hand.
            page.findViewById(R.id.activate_button).performClick();
            ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
            assertEquals(page.getString(R.string.activation_sms_failed), text(page, R.id.menu_item_name));
            assertEquals(View.VISIBLE, page.findViewById(R.id.activation_data).getVisibility());
            // The code from the operator's SMS, typed by hand: "acme" and the scrambled uid|password.
            byte[] scrambled = SecurityModule.decodeBytes(Base64.encode("EAV-1234|secret".getBytes(), Base64.NO_WRAP));
            ((TextView) page.findViewById(R.id.activation_data)).setText("acme " + Base64.encodeToString(scrambled, Base64.NO_WRAP));
            page.findViewById(R.id.activate_button).performClick();
            assertEquals(page.getString(R.string.activation_sms_progress), text(page, R.id.menu_item_name));
            awaitText(page, R.id.menu_item_name, R.string.activation_sms_failed);
            assertTrue(LicenceJobsTest.lastRequest(server).contains(SecurityModule.encodeText("EAV-1234")));
        }
    }

    @Test
    public void s60_ussdActivationDialsTheOperatorCode() {
        open(UssdActivationPage.class);
        Intent call = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void s60_smsBillingBuysThroughTheOperatorFromItsBuyPopup() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            smsBillingVariant();
            Activity page = open(SmsBillingActivationPage.class);
            TextView buy = shadowOf(Device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_buy);
            assertTrue(buy.isShown() && buy.getHeight() > 0);
            assertEquals(page.getString(R.string.activation_buy_premium), buy.getText().toString());
            ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
            buy.performClick();
            assertTrue(Device.await(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null, 10));
            ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
            assertEquals("7777", sms.getDestinationAddress());
            // The ticket, the SMS's first word, is kept while the operator bills; the app then activates through the operator.
            assertEquals(String.join("", sms.getParts()).split(" ")[0], SettingsStore.getSetting(AppSetting.activationSmsBillingTempTicket));
            awaitText(page, R.id.status_header, R.string.activation_sms_failed);
            assertEquals(ModuleAddress.TELECOM_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
            assertTrue(LicenceJobsTest.lastRequest(server).contains(ActivationParams.getDeviceIdentifier()));
        }
    }

    @Test
    public void s61_cancelSubscriptionConfirmedShowsFinished() {
        smsBillingVariant();
        Activity page = open(SmsBillingDeactivationPage.class);
        // The page asks for confirmation in a pop-up; its button sends the deactivation.
        shadowOf(Device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_buy).performClick();
        awaitText(page, R.id.status_header, R.string.activation_sms_deactivation_finished);
    }

    @Test
    public void s61_webDeactivationOpensTheDeactivationSite() {
        open(WebDeactivatePage.class);
        Intent site = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https", site.getData().getScheme());
    }

    /**
     * Fills the page's fields and presses Activate; the page's module asks DEXTER, whose request the
     * licence server stand-in receives and refuses (183). Returns the request.
     */
    private static String assertRefused(ModuleAddress module, Class<?> pageClass, String inRequest, Object... fields) throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Activity page = open(pageClass);
            for (int i = 0; i < fields.length; i += 2) {
                ((TextView) page.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
            }
            assertEquals(183, LicenceJobsTest.awaitResult(() -> page.findViewById(R.id.button_right).performClick()).getCode());
            assertEquals(module, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
            String request = LicenceJobsTest.lastRequest(server);
            assertTrue(request, request.contains(inRequest));
            return request;
        }
    }

    /**
     * Opens the activation wizard as the premium action does where no promotion screen is
     * configured: the licence server refuses its resync (183), on which the wizard moves on to the
     * list of methods.
     */
    static Activity activationList() {
        Activity page = open(ActivationModePage.class);
        assertTrue(Device.await(() -> ((WizardBase) Device.page(page)).getCurrentStep() instanceof ActivationTypesPage, 30));
        return page;
    }

    /** Presses the row of the activation list with the given caption. */
    static void choose(Activity page, int caption) {
        View row = SettingsJobsTest.find(page.findViewById(R.id.activation_types_layout), page.getString(caption));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Device.idle();
    }

    /** Waits for the progress step to show the licence server's refusal (183): its own error, not the offline one. */
    static void awaitRefusal(Activity page) {
        awaitText(page, R.id.status_header, R.string.activation_communication_error);
        assertTrue(text(page, R.id.status_detail), text(page, R.id.status_detail).startsWith(page.getString(R.string.activation_error_00)));
    }

    /** The SMS-billing variant, switched on as the README says. */
    static void smsBillingVariant() {
        Device.configure("ebab9e1b-7669-47c7-8ff4-c17e00ef3928", 0, "cancelSubscriptionEnabled", 1, "activationModuleEnabled", 1,
                "ccad1003-516a-4071-9275-b2d233770e7a", "7777");
    }

    static Activity open(Class<?> page) {
        IntentLauncher.openModulePageWithWizards(GuiModuleNavigationPath.standalonePage(page), true);
        Device.launchNext();
        return Device.launchNext();
    }

    static String text(Activity page, int id) {
        View view = page.findViewById(R.id.page_content).findViewById(id);
        view = view != null ? view : page.findViewById(id);
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
    }

    static void awaitText(Activity page, int id, int string) {
        Device.await(() -> page.getString(string).equals(text(page, id)), 30);
        assertEquals(page.getString(string), text(page, id));
    }
}
