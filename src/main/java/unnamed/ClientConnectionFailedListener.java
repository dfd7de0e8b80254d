package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

class ClientConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener
{
	final ActivityRecognitionManager host;

	ClientConnectionFailedListener(ActivityRecognitionManager host)
	{
		this.host = host;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
	}
}
