package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

import java.util.LinkedList;
import java.util.List;

/**
 * Hands each broadcast that CoreReceiver gets to every registered listener, in the order they
 * were added.
 */
@ClassFlags(value = 64)
public class BroadcastDispatcher {

	private final List<BroadcastListener> listeners = new LinkedList<BroadcastListener>();

	public void addListener(BroadcastListener listener) {
		listeners.add(listener);
	}

	public void dispatch(CoreReceiver receiver, Intent intent) {
		String action = intent.getAction();
		for (BroadcastListener listener : listeners) {
			listener.onReceive2(receiver, intent, action);
		}
	}
}
