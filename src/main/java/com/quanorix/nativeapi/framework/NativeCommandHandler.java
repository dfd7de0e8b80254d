/*
 * Bridges Java callers to a native command handler: execute serializes the request, passes it with
 * a one-slot reply array for native code to fill, then acts on the integer status. Status 0 and
 * -12 hand the reply bytes to a non-null callback, -12 also cancels the command through
 * NativeCommandRegistry, and any other status is only logged. The two shorter overloads always
 * create a fresh NativeResponse and drop the status code.
 */
package com.quanorix.nativeapi.framework;

import unnamed.Logger;
import unnamed.NativeCommandRegistry;
import unnamed.NativeRequest;
import unnamed.NativeResponse;

public class NativeCommandHandler {
	private static final NativeRequest emptyRequest = new NativeRequest();

	private static native int handleCommand(int commandId, byte[] payload, byte[][] reply);
	
	public static int execute(int commandId, NativeRequest request, NativeResponse callback) {
		// One-element array serves as an out-parameter; the native side stores the reply bytes in
		// slot 0.
		byte[][] replyContainer = new byte[1][];
		int result = handleCommand(commandId, request.toByteArray(), replyContainer);
		switch (result) {			
			case 0:
				if (null != callback)
					callback.setData(replyContainer[0]);
				break;
			case -10:
				Logger.log(144, NativeCommandHandler.class, new Object[]{"Command already registered: ", commandId});
				break;
			
			case -12:
				if (null != callback)
					callback.setData(replyContainer[0]);
					
				NativeCommandRegistry.cancel(commandId, callback);
			break;
			
			default:
				Logger.log(144, NativeCommandHandler.class, new Object[]{"Unable to invoke commandId: ", commandId, " with error: ", result});
				break;
		}
		return result;
	}
	
	public static NativeResponse execute(int commandId, NativeRequest request) {
		NativeResponse callback = new NativeResponse();
		execute(commandId, request, callback);
		return callback;
	}
	
	public static NativeResponse execute(int commandId) {
		NativeResponse callback = new NativeResponse();
		execute(commandId, emptyRequest, callback);
		return callback;
	}
}
