/*
 * Bound service whose onBind returns a RemoteBinder created with this instance. A
 * RemoteMessageHandler also receives this instance, and the public fields are the state exposed to
 * them.
 */
package com.quanorix.ems2.core.remote;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import java.util.concurrent.Semaphore;

import unnamed.RemoteBinder;
import unnamed.RemoteMessageHandler;
import unnamed.RemoteService2;

@SuppressLint("HandlerLeak")
public class RemoteService extends Service {

    private final RemoteService2.Stub binder = new RemoteBinder(this);
    public Messenger remoteMessenger;
    public static int protocolVersion = 1;
    public Handler handler = new RemoteMessageHandler(this);
    /**
     * Starts with no permits, so an acquire blocks until something releases one.
     */
    public Semaphore connectSemaphore = new Semaphore(0);
    public Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
