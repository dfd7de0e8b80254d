/*
 * Shows a full-screen frame above the lock screen and serves as the on-screen part of the
 * device-lock module. onPrepare sends a lock-init command over the activity's channel. A tap
 * anywhere on the frame sends a temporary-unlock deactivation command on the module bus. An unlock
 * reply finishes the activity with no transition animation.
 */
package com.quanorix.ems2.gui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import unnamed.IntentLauncher;
import unnamed.ModuleBus;
import unnamed.ChannelFactory;
import unnamed.CommandEvent;
import unnamed.ReplyEvent;
import unnamed.ModuleChannel;

/**
 * Special {@link Activity}-container for locking purposes.
 */
public class LockSupportActivity extends ActivityBase implements View.OnClickListener {

    private ModuleChannel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags show the window over the keyguard, hide the status bar and let the layout
        // extend past the screen edges.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.lock_support);
        // The system-error window type puts this window above ordinary application windows.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        // Phones are fixed to portrait; tablet layouts keep whatever orientation the system picks.
        if (!IntentLauncher.isTabletLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        findViewById(R.id.lock_support_frame).setOnClickListener(this);

        // The channel is created last; onPrepare and onDestroy check it for null because it is
        // absent before this line and after onDestroy.
        channel = ChannelFactory.createChannelForClass(LockSupportActivity.class, this);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (channel != null) {
            CommandEvent cmd = new CommandEvent(ModuleAddress.DEVICE_LOCK,
                    CmdCode.DEVICE_LOCK_SUPPORT_LOCK_INIT);
            channel.dispatchCommand(cmd);
        }
    }

    @Override
    protected void onDestroy() {
        if (channel != null) {
            // Unregisters and drops the channel so later onPrepare calls send nothing.
            channel.unregister();
            channel = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        if (reply.getReplyCode() == ReplyCmdCode.DEVICE_LOCK_UNLOCK) {
            finish();
            // Switch off the activity animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // This command goes on the global bus rather than this activity's channel.
        CommandEvent command = new CommandEvent(ModuleAddress.DEVICE_LOCK,
                CmdCode.DEVICE_LOCK_DEACTIVATE_TEMPORARY_UNLOCK);
        ModuleBus.sendCommand(command);
    }
}
