package com.quanorix.ems2.gui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started when the app's task is removed: an activity coming up brings the process and its core
 * service back; it shows nothing and closes at once.
 */
public class WakeUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
