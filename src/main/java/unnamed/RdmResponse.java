package unnamed;

/**
 * Answer to an RDM command; RdmDispatcher looks up the waiting listener by getCommand. Each
 * constructor sets either the result code or the payload, leaving the other at 0 or null.
 */
public class RdmResponse {

    private RdmCommand command;

    private int resultCode = 0;
    private Object payload;

    public RdmResponse(RdmCommand command, int resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public RdmResponse(RdmCommand command, Object payload) {
        this.command = command;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public RdmCommand getCommand() {
        return command;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return command.toString();
    }
}
