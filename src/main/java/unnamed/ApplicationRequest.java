package unnamed;

/**
 * Request to the application component made of a command, an optional payload and a listener. The
 * result is filled in later through setResult, so a listener that gets the request in onComplete
 * can read it back.
 */
public class ApplicationRequest {
	private Object result;
	private Object payload;
	private ApplicationRequest.ApplicationRequestListener listener;
	private ApplicationRequest.ApplicationCommand command;

	public ApplicationRequest(ApplicationRequest.ApplicationCommand command, Object payload,
		ApplicationRequest.ApplicationRequestListener listener) {
		this.payload = payload;
		this.listener = listener;
		this.command = command;
	}

	public ApplicationRequest(ApplicationRequest.ApplicationCommand command,
		ApplicationRequest.ApplicationRequestListener listener) {
		// The two-argument form leaves the payload null.
		this(command, null, listener);
	}

	public ApplicationRequest.ApplicationCommand getCommand() {
		return this.command;
	}

	public Object getPayload() {
		return this.payload;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return this.result;
	}

	public ApplicationRequest.ApplicationRequestListener getListener() {
		return this.listener;
	}

	@Override
	public String toString() {
		// Renders only the command in brackets, e.g. "[RESOLVE_CATEGORY]", and shows neither
		// payload nor result.
		return String.format("[%1$s]", this.command);
	}

	/**
	 * Receives the same request object, so the result and payload are reachable from it.
	 */
	public interface ApplicationRequestListener {

		public void onComplete(ApplicationRequest request);
	}

	public enum ApplicationCommand {
		INITIALIZE_INSTALLED_APPLICATIONS_DB,
		GET_ALL_INSTALLED_APPLICATIONS,
		APPLICATION_INSTALLED,
		APPLICATION_UNINSTALLED,
		RESOLVE_APPLICATION,
		RESOLVE_CATEGORY,
		REFRESH_ALL_APPS;
	}
}
