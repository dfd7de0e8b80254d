/*
 * Passes registration task results back to GooglePushModule. Only code -3 with a
 * GcmRegistrationTask.Request payload is acted on: REGISTER hands its result to onRegistered and
 * UNREGISTER calls onUnregistered, and anything else is ignored.
 */
package unnamed;

/**
 * Listener for Google push registration task results
 */
class GooglePushListener implements AbstractTask.TaskResultListener {
	final GooglePushModule owner;
  GooglePushListener(GooglePushModule GooglePushModule) {
  	owner = GooglePushModule;
  }
  @Override
	public void postResult(int code, Object data) {
		switch (code) {
		case -3:
			if (data instanceof GcmRegistrationTask.Request) {
				GcmRegistrationTask.Request req = (GcmRegistrationTask.Request) data;
				switch (req.getOperation()) {
					case REGISTER:
						owner.onRegistered(req.getResult());
						break;
					case UNREGISTER:
						owner.onUnregistered();
						break;
					default:
				}
			}
			break;
		default:
		}
	}
}
