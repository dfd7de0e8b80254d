/*
 * Routes each finished worker result back to the manager. A blocking request whose result is the
 * shared ERROR_RESULT object is kept once in the manager's pending list for retry. Any other
 * request leaves that list, and its listener, if any, gets onFailure for a non-zero code or
 * onSuccess otherwise.
 */
package unnamed;

import java.util.Arrays;

class RequestQueueListener implements AbstractTask.TaskResultListener {

    final AntitheftManager owner;

    RequestQueueListener(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int result, Object payload) {
        //only finished tasks carrying a request are handled
        if ((result == -3 || result == -4) && payload instanceof EcpRequest) {
            EcpRequest request = (EcpRequest) payload;
            EcpRequest.EcpRequestListener listener = request.getListener();
            // The comparison is by identity. A failure stored as a new result object, as
            // checkResponse does, goes to onFailure instead of being kept.
            if (request.isBlocking() && request.getResult() == EcpRequest.ERROR_RESULT) {
                //blocking request failed, keep it for retry
                if (!owner.pendingRequests.contains(request)) {
                    owner.pendingRequests.add(request);
                }
            } else {
                //done with that request
                owner.pendingRequests.removeAll(Arrays.asList(request));
                if (listener != null) {
                    EcpRequest.EcpRequestResult ecpResult = request.getResult();
                    if (ecpResult.isError()) {
                        listener.onFailure(ecpResult);
                    } else {
                        listener.onSuccess(ecpResult);
                    }
                }
            }
        }
    }
}
