package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Internal class that executes incoming callbacks.
 */
final class CallbackHandler extends Handler
{
    @Override
    public void handleMessage(Message aMsg)
    {
        // Messages whose object is not a Callback are only logged and never run.
        if (aMsg.obj instanceof CallbackScheduler.Callback)
        {
            CallbackScheduler.Callback cb = (CallbackScheduler.Callback) aMsg.obj;

            cb.execute();
        }
        else
        {
            Logger.log(16, CallbackScheduler.class, new Object[] {"${117}"});
        }
    }
}
