/*
 * Builds a two-way message channel from a pair of Messengers. The local messenger, backed by a
 * handler that is given this channel, receives messages, and the remote messenger, set from
 * outside, is the target of every send. Commands carry an address name, a command name and
 * optional String data in a Bundle; replies carry a reply code name and String or Boolean data. A
 * RemoteException during a send closes the channel, and command sends may also ask
 * RemoteChannelFactory to reconnect when auto-reconnect is on. isAlive only reports whether a
 * remote messenger is currently set.
 */
package com.quanorix.ems2.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.quanorix.ems2.core.remote.RemoteChannelFactory;

import unnamed.Logger;
import unnamed.RemoteMessageHandler2;

public class RemoteChannel
{
	/**
	 * The what code that close sends to tell the other side the channel is ending.
	 */
	public static int CLOSE_CHANNEL = 1;

	/**
	 * Bundle keys under which each message field is stored; the reading side must use the same
	 * keys.
	 */
	public static String REMOTE_ADRESS = "REMOTE_ADRESS";
	public static String REMOTE_CMD_CODE = "REMOTE_CMD_CODE";
	public static String REMOTE_REPLY_CMD_CODE = "REMOTE_REPLY_CMD_CODE";
	public static String REMOTE_DATA = "REMOTE_DATA";

	public interface ServerListener
	{
		void onCommandReceived(RemoteChannel channel, RemoteModuleAddress address, RemoteCmdCode cmdCode, Object data);

		void onServerDisconnected();
	}

	public interface ClientListener
	{
		void onReplyReceived(RemoteReplyCmdCode cmdCode, Object data);

		void onChannelOpened(RemoteChannel channel);
	}

	private boolean m_autoReconnect = true;

	public ServerListener m_serverListener;

	public ClientListener m_clientListener;

	/**
	 * Null until setRemoteMessenger is called, and reset to null by close; every send checks it
	 * first.
	 */
	private Messenger m_remoteMessenger;

	@SuppressLint("HandlerLeak")
	private Handler m_handler = new RemoteMessageHandler2(this);

	/**
	 * Declared after m_handler because field initializers run in textual order, so the handler
	 * already exists here.
	 */
	private Messenger m_localMessenger = new Messenger(m_handler);

	private Context m_context;
	
	public RemoteChannel(ServerListener serverListener, ClientListener clientListener, Context context)
	{
		m_serverListener = serverListener;
		m_clientListener = clientListener;
		m_context = context;
	}

	public void setRemoteMessenger(Messenger remoteMessenger)
	{
		m_remoteMessenger = remoteMessenger;
	}

	public void setAutoReconnect(boolean autoReconnect)
	{
		m_autoReconnect = autoReconnect;
	}

	public Messenger getLocalMessenger()
	{
		return m_localMessenger;
	}

	public ClientListener getClientListener()
	{
		return m_clientListener;
	}

	public boolean send(RemoteModuleAddress address, RemoteCmdCode cmdCode, Object data)
	{
		boolean success = true;

		// Only null or String data fits a command; anything else is logged and rejected without
		// touching the channel.
		if ((data == null) || (data instanceof String))
		{
			if (m_remoteMessenger != null)
			{
				Message msg = Message.obtain();

				try
				{
					Bundle bundle = new Bundle();
					// Enum names travel as strings; a null address or cmdCode throws here, and the
					// generic catch turns that into a logged failure.
					bundle.putString(REMOTE_ADRESS, address.name());
					bundle.putString(REMOTE_CMD_CODE, cmdCode.name());
					bundle.putString(REMOTE_DATA, (String) data);
					msg.setData(bundle);

					m_remoteMessenger.send(msg);
				}
				catch (RemoteException e)
				{
					success = false;
					// After a RemoteException the channel is closed first, so the reconnect
					// attempt starts from a state with no remote messenger.
					close();
					if (m_autoReconnect) RemoteChannelFactory.tryReconnectChannel(this, m_context);
				}
				catch (Exception e)
				{
					Logger.log(16, RemoteChannel.class, new Object[]{"${304}", e});
					success = false;
				}
			}
			else
			{
				success = false;
				
				// Sending before any remote messenger is set fails, but it can still trigger a
				// connection attempt.
				if ( m_autoReconnect )
				{
					RemoteChannelFactory.tryReconnectChannel(this, m_context);
				}
			}
		}
		else
		{
			Logger.log(16, RemoteChannel.class, new Object[]{"${305}"});
			success = false;
		}

		return success;
	}

	public boolean send(RemoteReplyCmdCode cmdCode, Object data)
	{
		boolean success = true;

		if ((data == null) || (data instanceof String) || (data instanceof Boolean))
		{
			if (m_remoteMessenger != null)
			{
				Message msg = Message.obtain();

				try
				{
					Bundle bundle = new Bundle();
					bundle.putString(REMOTE_REPLY_CMD_CODE, cmdCode.name());
					// Null data leaves REMOTE_DATA out of the bundle entirely.
					if (data instanceof String)
					{
						bundle.putString(REMOTE_DATA, (String) data);
					}
					else if (data instanceof Boolean)
					{
						bundle.putBoolean(REMOTE_DATA, (Boolean) data);
					}
					msg.setData(bundle);

					m_remoteMessenger.send(msg);
				}
				catch (RemoteException e)
				{
					success = false;
					// Unlike command sends, a failed reply never triggers a reconnect.
					close();
				}
				catch (Exception e)
				{
					Logger.log(16, RemoteChannel.class, new Object[]{"${306}", e});
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}
		else
		{
			Logger.log(16, RemoteChannel.class, new Object[]{"${307}"});
			success = false;
		}

		return success;
	}

	public void close()
	{
		if (m_remoteMessenger != null)
		{
			try
			{
				// The close notice carries only the CLOSE_CHANNEL code and no bundle.
				Message message = Message.obtain(m_handler, CLOSE_CHANNEL);
				m_remoteMessenger.send(message);
			}
			catch (RemoteException e)
			{
				// the message will not be sent at all, for sure
			}
			
			// Cleared even when the notice could not be sent, so isAlive turns false and later
			// sends fail or try to reconnect.
			m_remoteMessenger = null;
		}
	}

	public boolean isAlive()
	{
		return m_remoteMessenger != null;
	}
}
