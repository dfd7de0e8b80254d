package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * A listener that BroadcastDispatcher hands every broadcast of CoreReceiver to.
 */
public interface BroadcastListener {
	void onReceive2(CoreReceiver receiver, Intent intent, String action);
}
