package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

class ClientConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks
{
	final ActivityRecognitionManager host;

	ClientConnectionCallbacks(ActivityRecognitionManager host)
	{
		this.host = host;
	}

	@Override
	public void onDisconnected()
	{
	}

	@Override
	public void onConnected(Bundle args)
	{
		// connectPending is false if stopUpdates ran while connecting.
		if (host.connectPending)
		{
			host.startUpdates();
		}
		else
		{
			host.client.disconnect();
			// Dropping the client makes the next startRecognition create a new one.
			host.client = null;
		}
	}
}
