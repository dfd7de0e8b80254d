/*
 * Relays package install and removal broadcasts to the main app over a RemoteChannel. onReceive
 * stores the intent, opens a channel and blocks on channelReady for up to five seconds.
 * onChannelOpened releases that semaphore, sends the package name with the matching command code
 * and closes the channel.
 */
package com.quanorix.ems2.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.common.RemoteCmdCode;
import com.quanorix.ems2.common.RemoteModuleAddress;
import com.quanorix.ems2.common.RemoteReplyCmdCode;
import com.quanorix.ems2.core.remote.RemoteChannelFactory;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import unnamed.Logger;

public class PackageMonitorReceiver extends BroadcastReceiver implements RemoteChannel.ClientListener {

    private Intent pendingIntent;
    private Semaphore channelReady;

    public PackageMonitorReceiver() {
        // Starts with no permits, so tryAcquire waits until onChannelOpened releases one. If the
        // channel opens synchronously inside openNewChannel, the release comes first and
        // tryAcquire returns at once.
        this.channelReady = new Semaphore(0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.pendingIntent = intent;
            RemoteChannelFactory.openNewChannel(context, this);
            // Wait up to 5 seconds for the channel to open
            this.channelReady.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            Logger.log(16, PackageMonitorReceiver.class, "${145}", e);
        }
    }

    private void notifyMainApp(RemoteChannel channel, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            if (intent.getData() != null) {
                // For a package URI such as package:com.example.app, the scheme-specific part is
                // com.example.app.
                String packageName = intent.getData().getSchemeSpecificPart();
                channel.send(RemoteModuleAddress.PACKAGE_MONITOR, RemoteCmdCode.PACKAGE_INSTALLED, packageName);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            if (intent.getData() != null) {
                String packageName = intent.getData().getSchemeSpecificPart();
                channel.send(RemoteModuleAddress.PACKAGE_MONITOR, RemoteCmdCode.PACKAGE_REMOVED, packageName);
            }
        }
        // Closed for every action, including actions that send nothing.
        channel.close();
    }

    @Override
    public void onChannelOpened(RemoteChannel channel) {
        try {
            this.channelReady.release();
            if (channel.isAlive() && this.pendingIntent != null) {
                notifyMainApp(channel, this.pendingIntent);
                // Cleared after sending so the same intent is sent at most once.
                this.pendingIntent = null;
            }
        } catch (Throwable e) {
            Logger.log(16, PackageMonitorReceiver.class, "${146}", e);
        }
    }

    @Override
    public void onReplyReceived(RemoteReplyCmdCode cmdCode, Object data) {
    }
}
