/*
 * Android service-connection callback: when the service binds, it stores the RemoteService2
 * interface in RemoteChannelFactory and establishes every channel listed in m_requestedChannels,
 * then empties that list so none is established twice.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.core.remote.RemoteChannelFactory;

public final class RemoteServiceConnection implements ServiceConnection
{
	public RemoteServiceConnection()
	{		
	}

	@Override
	public void onServiceConnected( ComponentName name, IBinder service )
	{
		RemoteChannelFactory.m_remoteService = RemoteService2.Stub.asInterface( service );
		for ( RemoteChannel requestedChannel : RemoteChannelFactory.m_requestedChannels )
		{
			RemoteChannelFactory.establishRemoteConnection( requestedChannel );
		}
		RemoteChannelFactory.m_requestedChannels.clear();
	}

	@Override
	public void onServiceDisconnected( ComponentName name )
	{
		
	}
}
