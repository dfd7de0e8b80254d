/*
 * Connects RemoteChannel objects to the bound remote service through static shared state.
 * openNewChannel creates a channel and calls tryReconnectChannel. When m_remoteService is set,
 * that call exchanges messengers at once; otherwise it queues the channel in m_requestedChannels
 * and binds to RemoteService through the application context.
 */
package com.quanorix.ems2.core.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.quanorix.ems2.common.RemoteChannel;

import java.util.LinkedList;

import unnamed.Logger;
import unnamed.RemoteService2;
import unnamed.RemoteServiceConnection;

public class RemoteChannelFactory {

    public static String ACTION_CONNECT_REMOTE = "com.quanorix.action.CONNECT_REMOTE";
    public static String REMOTE_SERVICE_CLASS = "com.quanorix.ems2.core.remote.RemoteService";

    public static LinkedList<RemoteChannel> m_requestedChannels = new LinkedList<>();
    public static RemoteService2 m_remoteService;

    private static boolean m_conectRequestSend;
    private static ServiceConnection m_serviceConnection = new RemoteServiceConnection();

    private RemoteChannelFactory() {

    }

    /**
     * On success the listener's onChannelOpened runs synchronously on the caller's thread before
     * true is returned. A RemoteException drops the cached service and the request flag, so the
     * next attempt binds again.
     */
    public static boolean establishRemoteConnection(RemoteChannel channel) {
        try {
            channel.setRemoteMessenger(m_remoteService.exchangeMessenger(channel.getLocalMessenger()));
            channel.getClientListener().onChannelOpened(channel);
            return true;
        } catch (RemoteException ex) {
            m_conectRequestSend = false;
            m_remoteService = null;
            Logger.log(8, RemoteChannelFactory.class, "establishRemoteConnection ex:", ex);
            return false;
        }
    }

    public static RemoteChannel openNewChannel(Context context, RemoteChannel.ClientListener listener) {
        RemoteChannel channel = new RemoteChannel(null, listener, context);
        tryReconnectChannel(channel, context);
        return channel;
    }

    public static void tryReconnectChannel(RemoteChannel channel, Context context) {
        if (m_remoteService == null || !establishRemoteConnection(channel)) {

            // The contains check keeps a channel that is retried from being queued twice.
            if (!m_requestedChannels.contains(channel)) {
                m_requestedChannels.add(channel);
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), REMOTE_SERVICE_CLASS);
            // The application context is used because a broadcast receiver's context may not bind
            // services, and the binding is then not tied to a shorter-lived caller.
            m_conectRequestSend = context.getApplicationContext()
                .bindService(intent, m_serviceConnection, Context.BIND_AUTO_CREATE);
            if (!m_conectRequestSend) {
                Logger.log(8, RemoteChannelFactory.class, "openNewChannel remote service not found");
                // A failed bind drops every waiting channel, so their listeners get no
                // onChannelOpened from this class.
                m_requestedChannels.clear();
            }
        }
    }
}
