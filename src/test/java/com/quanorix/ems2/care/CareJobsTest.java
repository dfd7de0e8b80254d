package com.quanorix.ems2.care;

import static com.quanorix.ems2.settings.SettingsJobsTest.click;
import static com.quanorix.ems2.settings.SettingsJobsTest.find;
import static com.quanorix.ems2.settings.SettingsJobsTest.openPage;
import static com.quanorix.ems2.settings.SettingsJobsTest.pick;
import static com.quanorix.ems2.settings.SettingsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CustomerCareMainFragment;
import unnamed.DebugFragment;
import unnamed.PasswordManager;

/** Customer care (S65–S67) and the debug tools (S68). */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

    static String text(int res) {
        return Device.app().getString(res);
    }

    /** Taps the customer care entry that shows the given name. */
    static void entry(Activity page, int nameRes) {
        View row = find(page.getWindow().getDecorView(), text(nameRes));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Device.idle();
    }

    @Test
    public void s65_openCustomerCare() {
        Activity page = openPage(CustomerCareMainFragment.class).get();
        View root = page.getWindow().getDecorView();
        assertNotNull(find(root, text(R.string.customer_care_customer_form)));
        assertNotNull(find(root, text(R.string.customer_care_knowledge_base)));
        assertNotNull(find(root, text(R.string.customer_care_phone)));
        entry(page, R.string.customer_care_customer_form);
        assertTrue(page.findViewById(R.id.customer_care_description).isShown());
    }

    /** Offline, Submit shows the connection error; "send later" queues the request and leaves the form. */
    @Test
    public void s66_supportRequestOffline() {
        Activity page = openPage(CustomerCareMainFragment.class).get();
        entry(page, R.string.customer_care_customer_form);
        type(page, R.id.customer_care_username, "user");
        type(page, R.id.customer_care_firstname, "Ann");
        type(page, R.id.customer_care_lastname, "Lee");
        type(page, R.id.customer_care_email, "ann@example.com");
        type(page, R.id.customer_care_description, "Scan hangs");
        click(page, R.id.case_type_spinner);
        pick(text(R.string.customer_care_case_type_technical));
        click(page, R.id.case_issue_spinner);
        pick(text(R.string.customer_care_issue_antivirus));
        assertTrue(page.findViewById(R.id.button_right).isEnabled());
        shadowOf((ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(page, R.id.button_right);
        View dialog = shadowOf(Device.app()).getLatestPopupWindow().getContentView();
        assertNotNull(find(dialog, text(R.string.customer_care_connection_problem)));
        dialog.findViewById(R.id.send_button).performClick();
        Device.idle();
        assertNull(page.findViewById(R.id.customer_care_description));
        assertNotNull(find(page.getWindow().getDecorView(), text(R.string.customer_care_knowledge_base)));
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

    @Test
    public void s67_knowledgeBaseAndCallSupport() {
        Activity page = openPage(CustomerCareMainFragment.class).get();
        entry(page, R.string.customer_care_knowledge_base);
        Intent kb = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kb.getAction());
        assertEquals(text(R.string.link_eset_kb), kb.getDataString());
        // calling support is a premium entry: without a premium licence it leads to the premium page
        entry(page, R.string.customer_care_phone);
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertNull(find(page.getWindow().getDecorView(), text(R.string.customer_care_knowledge_base)));
    }

    @Test
    public void s68_debugTools() {
        PasswordManager.setPassword("secret12", "", false);
        Activity page = openPage(DebugFragment.class).get();
        assertFalse(((TextView) page.findViewById(R.id.channels_statistic)).getText().toString().isEmpty());
        click(page, R.id.running_tasks_button);
        assertFalse(((TextView) page.findViewById(R.id.tasks_statistic)).getText().toString().isEmpty());
        click(page, R.id.reset_password);
        assertFalse(PasswordManager.isPasswordSet());
    }
}
