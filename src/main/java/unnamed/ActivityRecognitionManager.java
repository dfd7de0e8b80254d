package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quanorix.ems2.androidapi.activityrecognition.ActivityRecognizedReceiver;
import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges Play Services activity recognition to an ActivityListener via a broadcast PendingIntent
 * and a dynamically registered receiver.
 */
public class ActivityRecognitionManager implements ActivityRecognizedReceiver.ActivityRecognitionListener
{
	public interface ActivityListener
	{
		void onActivityResult(ActivityResult result);
	}
	
	ActivityRecognitionClient client;

	private Context context;
	private ActivityListener listener;

	private GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new ClientConnectionCallbacks(this);
	private GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new ClientConnectionFailedListener(this);
	private ActivityRecognizedReceiver receiver = new ActivityRecognizedReceiver(this);
	private boolean receiverRegistered = false;
	private boolean updatesRequested = false;
	/**
	 * Tells the connection callback whether updates are still wanted once the connection
	 * completes.
	 */
	boolean connectPending = false;
	private PendingIntent pendingIntent;

	private long detectionIntervalMs;

	public ActivityRecognitionManager(long detectionIntervalMs)
	{
		this.detectionIntervalMs = detectionIntervalMs;
		context = ModuleRegistry.getModule(EmsApplication.class);
	}

	@Override
	public void onActivityRecognized(ActivityRecognitionResult result)
	{
		if(listener != null)
		{
			listener.onActivityResult(toActivityResult(result));
		}
	}
	
	public void startRecognition(ActivityListener listener)
	{
		// The listener is stored even when Play Services are unavailable; nothing is started in
		// that case.
		this.listener = listener;
		if(GooglePlayServicesHelper.isAvailable())
		{
			if(getClient().isConnected())
			{
				startUpdates();
			}
			else
			{
				// Updates start in ClientConnectionCallbacks.onConnected once the asynchronous
				// connect finishes.
				connectPending = true;
				getClient().connect();
			}
		}
	}

	public void stopUpdates()
	{
		listener = null;
		updatesRequested = false;
		// If still connecting, clearing connectPending makes the callback disconnect instead of
		// starting updates.
		if(client != null && client.isConnected())
		{
			// The same cached PendingIntent must be passed here as in the request, or the updates
			// are not removed.
			client.removeActivityUpdates(getPendingIntent());
			client.disconnect();
			client = null;
			unregisterReceiver();
		}
		else
		{
			connectPending = false;
		}
	}

	public boolean isUpdatesRequested()
	{
		return updatesRequested;
	}
	
	public boolean isRecognitionSupported()
	{
		return GooglePlayServicesHelper.isAvailable();
	}

	/**
	 * Requires client to be connected; only called once it is.
	 */
	final void startUpdates()
	{
		updatesRequested = true;
		registerReceiver();
		// The receiver is registered before requesting so that no early broadcast is lost.
		client.requestActivityUpdates(detectionIntervalMs, getPendingIntent());
	}

	private void registerReceiver()
	{
		// Guards against registering twice and against unregistering a receiver that is not
		// registered, which throws.
		if(!receiverRegistered)
		{
			receiverRegistered = true;
			context.registerReceiver(receiver, new IntentFilter("com.quanorix.ems2.androidapi.activityrecognition.ACTIVITY_RECOGNIZED_ACTION"));
		}
	}

	private void unregisterReceiver()
	{
		if(receiverRegistered)
		{
			receiverRegistered = false;
			context.unregisterReceiver(receiver);
		}
	}

	private PendingIntent getPendingIntent()
	{
		if(pendingIntent == null)
		{
			Intent intent = new Intent("com.quanorix.ems2.androidapi.activityrecognition.ACTIVITY_RECOGNIZED_ACTION");
			// The action matches the receiver's IntentFilter, so detections reach
			// onActivityRecognized.
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	private ActivityRecognitionClient getClient()
	{
		if(client == null)
		{
			client = new ActivityRecognitionClient(context, connectionCallbacks, connectionFailedListener);
		}
		return client;
	}
	
	private ActivityResult toActivityResult(ActivityRecognitionResult result)
	{
		List<ActivityConfidence> list = new ArrayList<ActivityConfidence>();
		for(DetectedActivity api : result.getProbableActivities())
		{
			list.add(toActivityItem(api));
		}
		return new ActivityResult(list, result.getTime());
	}

	private ActivityConfidence toActivityItem(DetectedActivity activity)
	{
		return new ActivityConfidence(toActivityType(activity.getType()), activity.getConfidence());
	}
	
	private unnamed.DetectedActivity toActivityType(int apiType)
	{
		unnamed.DetectedActivity type;
		switch(apiType)
		{
			case DetectedActivity.IN_VEHICLE:		type = unnamed.DetectedActivity.IN_VEHIClE;		break;
			case DetectedActivity.ON_BICYCLE:		type = unnamed.DetectedActivity.ON_BICYCLE;		break;
			case DetectedActivity.ON_FOOT:			type = unnamed.DetectedActivity.ON_FOOT;			break;
			case DetectedActivity.STILL:			type = unnamed.DetectedActivity.STILL;				break;
			case DetectedActivity.TILTING:			type = unnamed.DetectedActivity.TILTING;			break;
			// Any type not listed, including ones added to the API later, maps to UNKNOWN.
			default:								type = unnamed.DetectedActivity.UNKNOWN;
		}
		return type;
	}
}
