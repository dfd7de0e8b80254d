package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Schedules delayed execution of callbacks.
 */
public class CallbackScheduler
{
    /**
     * Created by initHandler and bound to that thread's Looper; callbacks run on that thread.
     */
    private static Handler handler;

    /**
     * Callback interface.
     */
    public interface Callback
    {
        void execute();
    }

    /**
     * Must be called on a thread that has a Looper. Each call replaces the handler, and messages
     * already queued stay on the old one.
     */
    public static void initHandler()
    {
        handler = new CallbackHandler();
    }

    /**
     * Posts a callback to the handler after a specified delay.
     */
    public static void postCallback(Callback aCallback, int aDelay)
    {
        if (handler != null)
        {
            Message msg = Message.obtain(null, 0, aCallback);

            handler.sendMessageDelayed(msg, aDelay);
        }
        else
            initHandler();
    }

    private CallbackScheduler()
    {
        // prevent instance
    }
}
