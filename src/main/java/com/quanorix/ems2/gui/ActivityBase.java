package com.quanorix.ems2.gui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quanorix.ems2.core.CoreService;

import unnamed.ActivityServiceConnection;
import unnamed.LogLevel;
import unnamed.ChannelManager;

/**
 * Base activity that starts and binds the core service.
 */
@LogLevel(level = 128)
public abstract class ActivityBase extends FragmentActivity implements ChannelManager.ReplyListener {

    private CoreService coreService;
    private ServiceConnection connection;

    /**
     * Sets the service into the activity.
     * @param activity the given activity.
     * @param service the service to set.
     * @return the service object.
     */
    public static CoreService attachService(ActivityBase activity, CoreService service) {
        activity.coreService = service;
        return service;
    }

    public ActivityBase() {
        connection = new ActivityServiceConnection(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent actIntent = new Intent(this, CoreService.class);
        startService(actIntent);
        bindService(actIntent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (coreService != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    /**
     * Hook for subclasses, empty by default.
     */
    public void onPrepare() {
    }

    /**
     * Hook for subclasses, empty by default.
     */
    public void onRelease() {
    }

}
