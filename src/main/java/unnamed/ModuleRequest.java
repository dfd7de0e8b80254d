package unnamed;

/**
 * Module command with a listener to notify. The command and listener are fixed at construction,
 * and data is optional.
 */
public class ModuleRequest {
	private final ModuleCommand command;

	private Object data;

	private final ModuleCommandListener listener;

	public ModuleRequest(ModuleCommand command, ModuleCommandListener listener) {
		this.command = command;
		this.listener = listener;
	}

	/**
	 * Chains to the two-argument constructor, then adds data; without this form, data stays null.
	 */
	public ModuleRequest(ModuleCommand command, ModuleCommandListener listener, Object data) {
		this(command, listener);
		this.data = data;
	}

	public ModuleCommand getCommand() {
		return this.command;
	}

	public ModuleCommandListener getListener() {
		return this.listener;
	}

	public Object getData() {
		return this.data;
	}

	/**
	 * Receives the same request object, so the command and data can be read back.
	 */
	public interface ModuleCommandListener {

		/**
		@param request the command request
		*/
		public void onComplete(ModuleRequest request);
	}

	public enum ModuleCommand {
		LOAD_MODULE,
		UNLOAD_MODULE,
		SEND_FILES,
		ADD_FILE,
		ADD_AND_DELETE_ORIGINAL_FILES,
		ADD_BREAKPAD_DUMPS
	}
}
