package com.quanorix.nativeapi.framework;

import unnamed.Logger;
import unnamed.NativeCallback;
import unnamed.NativeCommandRegistry;
import unnamed.NativeRequest;

public class NativeCommandHandler {
	private static final NativeRequest emptyRequest = new NativeRequest();

	private static native int handleCommand(int commandId, byte[] payload, byte[][] reply);
	
	public static int invoke(int commandId, NativeRequest request, NativeCallback callback) {
		byte[][] replyContainer = new byte[1][];
		int result = handleCommand(commandId, request.getPayload(), replyContainer);
		switch (result) {			
			case 0:
				if (null != callback)
					callback.onResult(replyContainer[0]);
				break;
			case -10:
				Logger.log(144, NativeCommandHandler.class, new Object[]{"Command already registered: ", commandId});
				break;
			
			case -12:
				if (null != callback)
					callback.onResult(replyContainer[0]);
					
				NativeCommandRegistry.cancel(commandId, callback);
			break;
			
			default:
				Logger.log(144, NativeCommandHandler.class, new Object[]{"Unable to invoke commandId: ", commandId, " with error: ", result});
				break;
		}
		return result;
	}
	
	public static NativeCallback invoke(int commandId, NativeRequest request) {
		NativeCallback callback = new NativeCallback();
		invoke(commandId, request, callback);
		return callback;
	}
	
	public static NativeCallback invoke(int commandId) {
		NativeCallback callback = new NativeCallback();
		invoke(commandId, emptyRequest, callback);
		return callback;
	}
}
