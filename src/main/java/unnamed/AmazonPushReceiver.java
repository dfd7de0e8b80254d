package unnamed;

/**
 * Hands Amazon Device Messaging's registration results and messages to the push messaging module,
 * as GcmRegistrationReceiver does for Google's.
 */
public class AmazonPushReceiver extends GcmRegistrationReceiver
{
	public AmazonPushReceiver()
	{
		super("com.amazon.device.messaging.intent.REGISTRATION", "com.amazon.device.messaging.intent.RECEIVE");
	}
}
