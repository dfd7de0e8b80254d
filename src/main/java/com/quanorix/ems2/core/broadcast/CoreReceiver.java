/*
 * Forwards every received broadcast, with itself as the source, to the BroadcastDispatcher
 * registered in ModuleRegistry. That dispatcher must be registered before the first broadcast
 * arrives.
 */
package com.quanorix.ems2.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BroadcastDispatcher;
import unnamed.LogLevel;
import unnamed.ModuleRegistry;

@LogLevel(level = 64)
public class CoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ModuleRegistry.getModule(BroadcastDispatcher.class).dispatch(this, intent);
    }

}
