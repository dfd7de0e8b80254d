// Stand-in for com.amazon.device.messaging.ADM of Amazon Device Messaging, which no registry here
// serves. It reaches no Amazon service, so no registration id ever arrives.
package com.amazon.device.messaging;

import android.content.Context;

/** Registration with Amazon Device Messaging that never completes. */
public class ADM {
	public ADM(Context context) {
	}

	/** Reaches no service: no registration id is delivered. */
	public void startRegister() {
	}

	/** Reaches no service: nothing is unregistered. */
	public void startUnregister() {
	}
}
