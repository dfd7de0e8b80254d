package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.ActivityBase;

/**
 * Class for interacting with main service
 */
public class ActivityServiceConnection implements ServiceConnection {

final ActivityBase activity;

public ActivityServiceConnection(ActivityBase activity) {
	super();
	this.activity = activity;
}

@Override
public void onServiceConnected(ComponentName name, IBinder binder) {
	// The core service is local, so its binder hands out the service instance directly
	CoreService.LocalBinder localBinder = (CoreService.LocalBinder)binder;
	// The service is attached before onPrepare so the activity can use it there.
	ActivityBase.attachService(activity, localBinder.getService());
	activity.onPrepare();
}

@Override
public void onServiceDisconnected(ComponentName name) {
	// Detached before onRelease; the activity must not use the service from then on.
	ActivityBase.attachService(activity, null);
	activity.onRelease();
}
}
