package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Asks Google Play services to register (or unregister) the app for push messages with the
 * registration intent. The registration id comes back later in the REGISTRATION broadcast that
 * GcmRegistrationReceiver handles, so a finished request carries no result of its own.
 */
public class GcmRegistrationTask extends AbstractTask {

	public enum Operation {
		REGISTER, UNREGISTER
	}

	/**
	 * One registration or unregistration request; its result is the registration id, if any.
	 */
	public static class Request {
		private final Operation operation;
		private String result;

		public Request(Operation operation) {
			this.operation = operation;
		}

		public Operation getOperation() {
			return operation;
		}

		public String getResult() {
			return result;
		}
	}

	private final String senderId;

	public GcmRegistrationTask(String senderId) {
		this.senderId = senderId;
	}

	@Override
	public void execute(Object data) {
		Request request = (Request) data;
		setResult(request);
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		Intent intent = new Intent(request.getOperation() == Operation.REGISTER
				? "com.google.android.c2dm.intent.REGISTER" : "com.google.android.c2dm.intent.UNREGISTER");
		intent.setPackage("com.google.android.gms");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		if (request.getOperation() == Operation.REGISTER) {
			intent.putExtra("sender", senderId);
		}
		if (context.startService(intent) == null) {
			Logger.log(4, GcmRegistrationTask.class, new Object[]{"execute() Google Play services not reachable"});
		}
	}
}
