/*
 * Queue task that sends one EcpRequest per execute call over the native protocol and feeds the
 * reply back into that request. Each call builds the message, sets the proxy from HttpConnection,
 * sends synchronously, frees the message and then lets the request parse the response. Persistent
 * requests take a screen wake lock. The lock is released after a send once the task's parameter
 * list holds at most one entry.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.nativeapi.ecp.ECPProtocolAPI;

// Electronic Command Protocol - worker for queue
public class EcpRequestWorker extends TimedTask2 implements Task {

    private boolean holdingWakeLock;

    @Override
    public void execute(Object obj) {
        if (obj != null) {
            updateThreadName(obj);

            EcpRequest request = (EcpRequest) obj;
            // The request starts as OK, so a reply whose handling leaves the result untouched
            // counts as success.
            request.setResult(EcpRequest.OK_RESULT);
            setResult(request);
            ECPMessage message = request.buildMessage();

            // Acquired only while not already held, so several persistent requests in a row share
            // one acquire.
            if (!isHoldingWakeLock() && request.isPersistent()) {
                acquireWakeLock();
            }

            // the message may carry credentials, so only its request type is logged
            Logger.log(4, EcpRequestWorker.class, "doWork() sending message:\n", request.getClass().getSimpleName());
            ECPProtocolAPI.setupProxy(HttpConnection.getProxyHost(), HttpConnection.getProxyPort(),
                    HttpConnection.getProxyUser(), HttpConnection.getProxyPassword());
            ECPMessage response = message.send();
            // The message is freed right after sending; only the response is used from here on.
            message.destroy();

            // With two entries still in getParams the lock stays held; with one or none it is
            // released.
            releaseWakeLockIfIdle();

            Logger.log(4, EcpRequestWorker.class, "doWork() received response:\n", response);

            if (response != null) {
                try {
                    request.handleResponse2(response);

                    // An error result zeroes the retries and ends the task.
                    if (request.getResult().isError()) {
                        setRetries(0);
                        markDone();
                    }
                } finally {
                    // The native response is freed even when handleResponse2 throws.
                    response.destroy();
                }
            } else {
                // No response at all marks the request as an error and ends the task without
                // changing retries.
                request.setResult(EcpRequest.ERROR_RESULT);
                markDone();
            }
        }
    }

    private void updateThreadName(Object obj) {
        String tag = EcpRequestWorker.class.getSimpleName();
        if (obj instanceof EcpRequest) {
            EcpRequest request = (EcpRequest) obj;
            tag = tag + " - " + request.getClass().getSimpleName();
        }
        setTag(tag);
    }

    private void acquireWakeLock() {
        holdingWakeLock = true;
        ModuleRegistry.getModule(ScreenWakeLock.class).acquire();
    }

    private void releaseWakeLockIfIdle() {
        if (isHoldingWakeLock() && getParams().size() <= 1) {
            holdingWakeLock = false;
            ModuleRegistry.getModule(ScreenWakeLock.class).release();
        }
    }

    private boolean isHoldingWakeLock() {
        return holdingWakeLock;
    }

}
