package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPErrorResponse;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * A request that can be processed by ECPProtocolAPI asynchronously
 */
public class EcpRequest {

    /**
     * Shared instances; requests start as OK_RESULT and are compared to ERROR_RESULT by identity,
     * so neither may be mutated.
     */
    public static final EcpRequestResult OK_RESULT = new EcpRequestResult(0, null);
    public static final EcpRequestResult ERROR_RESULT = new EcpRequestResult(1, null);

    private EcpRequestResult result = OK_RESULT;
    private EcpRequestListener listener;
    private int flags;
    private String seatId;

    /**
     * Creates a request without flags
     */
    public EcpRequest(EcpRequestListener listener) {
        this(listener, 0);
    }

    /**
     * Creates a new request.
     *
     * @param listener given a pointer to listener callback, null safe
     * @param flags    request flags
     */
    public EcpRequest(EcpRequestListener listener, int flags) {
        this.listener = listener;
        this.flags = flags;
        //seat id is taken when the request is created
        seatId = SettingsStore.getSetting(AppSetting.ecpSeatId);
    }

    /**
     * Builds a message to send to the server.
     *
     * @return a new ecp message showing meta/seatid
     */
    public ECPMessage buildMessage() {
        ECPMessage message = new ECPMessage();
        message.createContainer("identification", "meta").appendProperty("seatid", seatId);
        return message;
    }

    /**
     * Parses given ecp message. Currently only errors are logged
     */
    public void handleResponse2(ECPMessage message) {
        ECPErrorResponse response = message.getResponse();
        if (response.isError()) {
            Logger.log(8, EcpRequest.class, "handleResponse() ecp message error response: ", response.getResponseCode(), " ",
                    response.getResponseMessage());
        }
    }

    /**
     * Checks the response in the eset-account container
     */
    protected boolean handleAccountResponse(ECPMessage message2, String username) {
        return checkResponse(message2, "eset-account", username);
    }

    /**
     * On a node error the result is replaced with that error's code. Returns true on error, not on
     * success.
     */
    protected boolean checkResponse(ECPMessage message, String cont, String node) {
        ECPErrorResponse errorResponse = message.findContainer("response", cont).findCommand(node).getError();
        boolean error = errorResponse.isError();
        if (error) {
            setResult(new EcpRequestResult(errorResponse.getResponseCodeValue(), null));
        }
        return error;
    }

    public EcpRequestResult getResult() {
        return result;
    }

    public void setResult(EcpRequestResult result) {
        this.result = result;
    }

    public EcpRequestListener getListener() {
        return listener;
    }

    /**
     * A blocking request that failed is kept and retried.
     *
     * @return true when flag 1 is set
     */
    public boolean isBlocking() {
        // Flag bit 1: a failure with ERROR_RESULT keeps the request for a retry instead of calling
        // its listener.
        return (flags & 1) != 0;
    }


    /**
     * When several silent requests of the same class are pending, only the last one is resent.
     *
     * @return true when flag 2 is set
     */
    public boolean isSilent() {
        // Flag bit 2: only the last pending request of the same class is resent.
        return (flags & 2) != 0;
    }

    /**
     * Flag bit 4.
     */
    public boolean isPersistent() {
        return (flags & 4) != 0;
    }

    /**
     * Flags are only ever added, never cleared.
     */
    protected void addFlag(int flag) {
        flags |= flag;
    }

    /**
     * Result may have an error code
     */
    public interface EcpRequestListener {

        /**
         * Called when server responded with success message
         *
         * @param result responses from the server
         */
        void onSuccess(EcpRequestResult result);

        /**
         * Called when server responded with an error
         *
         * @param result error code from the server
         */
        void onFailure(EcpRequestResult result);

    }

    /**
     * This object is initialized with payload and passed into EcpRequestListener callback. Default is 0 code (OK code).
     */
    public static class EcpRequestResult {

        private long code;
        private Object payload;

        /**
         * Creates a non-error result with payload.
         */
        public EcpRequestResult(Object payload) {
            // The code stays 0, so this result never counts as an error.
            this.payload = payload;
        }

        /**
         * Creates a new response with parsed code and payload
         *
         * @param code
         *            this is 0 for OK
         * @param payload
         *            this may be null
         */
        public EcpRequestResult(long code, Object payload) {
            this.code = code;
            this.payload = payload;
        }

        /**
         * @return payload given to the listener, may be null
         */
        public Object getPayload() {
            return payload;
        }

        /**
         * Every error response packet has a code, to know its numeric value
         *
         * @return response code, 0 for OK
         */
        public long getCode() {
            return code;
        }

        /**
         * @return true when the code is not 0
         */
        public boolean isError() {
            // Any non-zero code counts as failure, including negative ones.
            return getCode() != 0;
        }
    }

}
