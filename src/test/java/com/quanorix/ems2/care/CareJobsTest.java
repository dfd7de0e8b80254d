package com.quanorix.ems2.care;

import static com.quanorix.ems2.settings.SettingsJobsTest.click;
import static com.quanorix.ems2.settings.SettingsJobsTest.find;
import static com.quanorix.ems2.settings.SettingsJobsTest.openPage;
import static com.quanorix.ems2.settings.SettingsJobsTest.pick;
import static com.quanorix.ems2.settings.SettingsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.shell.ShellJobsTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.VendorServer;

import unnamed.AppSetting;
import unnamed.CustomerCareMainFragment;
import unnamed.DebugFragment;
import unnamed.LicenseManager;
import unnamed.ModuleBus;
import unnamed.PasswordManager;
import unnamed.ProductConfigs;
import unnamed.SettingsStore;

/** Customer care (S65–S67) and the debug tools (S68). */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

    static String text(int res) {
        return Device.app().getString(res);
    }

    /** The customer care row that shows the given name. */
    static View row(Activity page, int nameRes) {
        View row = find(page.getWindow().getDecorView(), text(nameRes));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the customer care entry that shows the given name. */
    static void entry(Activity page, int nameRes) {
        row(page, nameRes).performClick();
        Device.idle();
    }

    /** Opened from the main screen's menu, customer care lays out all three entries with a height; the first opens the support form. */
    @Test
    public void s65_openCustomerCare() {
        Device.tapAction(ShellJobsTest.main(), ActionButton.MENU_BUTTON);
        pick(text(R.string.customer_care));
        Activity page = ShellJobsTest.next();
        for (int name : new int[] {R.string.customer_care_customer_form, R.string.customer_care_knowledge_base, R.string.customer_care_phone}) {
            assertTrue(text(name), row(page, name).getHeight() > 0);
        }
        entry(page, R.string.customer_care_customer_form);
        assertTrue(page.findViewById(R.id.customer_care_description).isShown());
    }

    /** Fills the support form with the user's name and problem and chooses the technical antivirus case. */
    static void fillForm(Activity page, String firstName, String description) {
        entry(page, R.string.customer_care_customer_form);
        type(page, R.id.customer_care_username, "user");
        type(page, R.id.customer_care_firstname, firstName);
        type(page, R.id.customer_care_lastname, "lee");
        type(page, R.id.customer_care_email, "ann@example.com");
        type(page, R.id.customer_care_description, description);
        click(page, R.id.case_type_spinner);
        pick(text(R.string.customer_care_case_type_technical));
        click(page, R.id.case_issue_spinner);
        pick(text(R.string.customer_care_issue_antivirus));
    }

    /** The SupportRequestXML part of the customer care server's n-th request, once it arrived. */
    public static String supportXml(VendorServer server, int n) throws Exception {
        assertTrue("request " + n, Device.await(() -> server.file("support/" + n).isDirectory(), 30));
        for (File part : server.file("support/" + n).listFiles()) {
            if (part.getName().endsWith("_webxml")) {
                return new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * Submitted online with the application log ticked, the request reaches the customer care server with the log archive
     * attached; sent later while offline, it reaches it when the network returns.
     */
    @Test
    public void s66_supportRequestsReachCustomerCare() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            SettingsStore.setSetting(AppSetting.customerCareRequestUrl, server.url("/support/"));
            Activity page = openPage(CustomerCareMainFragment.class).get();
            // The app sends the names and the description trimmed and in lower case.
            fillForm(page, "ann", "scan hangs");
            click(page, R.id.customer_care_applicationLog);
            click(page, R.id.button_right);
            String xml = supportXml(server, 1);
            assertTrue(Device.await(() -> text(R.string.customer_care_success).equals(ShadowToast.getTextOfLatestToast()), 30));
            for (String field : new String[] {"FIRSTNAME\" VALUE=\"ann", "LASTNAME\" VALUE=\"lee", "DESCRIPTION\" VALUE=\"scan hangs",
                    "USERNAME\" VALUE=\"user", "CASETYPE\" VALUE=\"" + text(R.string.customer_care_case_type_technical)}) {
                assertTrue(xml, xml.contains("NAME=\"" + field + "\""));
            }
            // The attached archive holds the configuration report, which starts with the request's XML.
            File[] zip = server.file("support/1").listFiles((dir, name) -> name.endsWith(".zip"));
            assertEquals(1, zip.length);
            try (ZipFile archive = new ZipFile(zip[0])) {
                ZipEntry report = archive.getEntry("configuration.txt");
                assertNotNull(report);
                assertTrue(new String(archive.getInputStream(report).readAllBytes(), StandardCharsets.UTF_8).contains(xml));
            }
            ConnectivityManager connectivity = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            ShadowConnectivityManager network = shadowOf(connectivity);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            fillForm(page, "bob", "update fails");
            network.setActiveNetworkInfo(null);
            click(page, R.id.button_right);
            View dialog = shadowOf(Device.app()).getLatestPopupWindow().getContentView();
            assertNotNull(find(dialog, text(R.string.customer_care_connection_problem)));
            dialog.findViewById(R.id.send_button).performClick();
            Device.idle();
            assertNotNull(find(page.getWindow().getDecorView(), text(R.string.customer_care_knowledge_base)));
            network.setActiveNetworkInfo(online);
            Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            xml = supportXml(server, 2);
            assertTrue(xml, xml.contains("NAME=\"FIRSTNAME\" VALUE=\"bob\"") && xml.contains("NAME=\"DESCRIPTION\" VALUE=\"update fails\""));
        }
    }

    /** The request can't be submitted until a case type and an issue are chosen. */
    @Test
    public void supportFormNeedsCaseAndIssue() {
        Activity page = openPage(CustomerCareMainFragment.class).get();
        entry(page, R.string.customer_care_customer_form);
        for (int id : new int[] {R.id.customer_care_username, R.id.customer_care_firstname, R.id.customer_care_lastname,
                R.id.customer_care_email, R.id.customer_care_description}) {
            type(page, id, "x@example.com");
        }
        assertFalse(page.findViewById(R.id.button_right).isEnabled());
        click(page, R.id.case_type_spinner);
        pick(text(R.string.customer_care_case_type_sales));
        assertFalse(page.findViewById(R.id.button_right).isEnabled());
        click(page, R.id.case_issue_spinner);
        pick(text(R.string.customer_care_issue_pricing));
        assertTrue(page.findViewById(R.id.button_right).isEnabled());
    }

    /** The knowledge base entry opens its page in the browser; behind a premium licence, the phone entry dials the configured support number. */
    @Test
    public void s67_knowledgeBaseAndCallSupport() {
        Activity page = Device.open(GuiModuleNavigationPath.standalonePage(CustomerCareMainFragment.class), LicenseManager.LicenseState.PREMIUM);
        entry(page, R.string.customer_care_knowledge_base);
        Intent kb = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kb.getAction());
        assertEquals(text(R.string.link_eset_kb), kb.getDataString());
        entry(page, R.string.customer_care_phone);
        Intent call = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ProductConfigs.getProductConfig().supportPhone, call.getDataString());
    }

    @Test
    public void s68_debugTools() {
        PasswordManager.setPassword("secret12", "", false);
        Activity page = openPage(DebugFragment.class).get();
        assertFalse(((TextView) page.findViewById(R.id.channels_statistic)).getText().toString().isEmpty());
        click(page, R.id.running_tasks_button);
        assertFalse(((TextView) page.findViewById(R.id.tasks_statistic)).getText().toString().isEmpty());
        Device.push("hello from the portal");
        assertTrue(Device.await(() -> {
            page.findViewById(R.id.push_messages_history_button).performClick();
            return ((TextView) page.findViewById(R.id.push_messages_history)).getText().toString().contains("hello from the portal");
        }, 10));
        click(page, R.id.reset_password);
        assertFalse(PasswordManager.isPasswordSet());
    }

    /** S68: the debug page's export writes its settings file to external storage; with LiveGrid on and Wi-Fi, Send posts the outbox to the submission server. */
    @Test
    public void s68_exportSettingsAndSendOutbox() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Activity page = openPage(DebugFragment.class).get();
            Device.license(LicenseManager.LicenseState.FREE);
            click(page, R.id.export_settings);
            File exported = new File(Environment.getExternalStorageDirectory(), "devel_configuration.ems");
            assertTrue(Device.await(exported::exists, 10));
            assertTrue(new String(Files.readAllBytes(exported.toPath())).contains("ANTITHEFT_ACTIVE"));
            Device.configure("submissionUrl", server.url("/samples/"));
            ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_ACTIVATE);
            File outbox = new File(Device.app().getFilesDir(), "charon");
            outbox.mkdirs();
            Files.write(new File(outbox, "sample.bin").toPath(), "sample".getBytes());
            ConnectivityManager network = Device.app().getSystemService(ConnectivityManager.class);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            click(page, R.id.charon_send);
            // The send is scheduled for now: the system fires the scheduler's alarm.
            Device.fireAlarms("com.quanorix.ems2.action.SCHEDULER_ALARM");
            assertTrue(Device.await(() -> server.file("samples/sample.bin").exists() && outbox.list().length == 0, 10));
        }
    }
}
