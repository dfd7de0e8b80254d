package unnamed;

/**
 * Commands whose native side ended the registration of their reply (result -12 of
 * NativeCommandHandler.execute); no reply is delivered to the callback after that.
 */
public class NativeCommandRegistry {

	public static void cancel(int commandId, NativeResponse callback) {
		Logger.log(1, NativeCommandRegistry.class, "cancel() commandId: ", commandId);
	}
}
