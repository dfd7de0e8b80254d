/*
 * Sends a dissociation command that carries the account user name and password inside the command
 * itself, added on top of the message produced by EcpRequest.buildMessage.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Electronic Command Protocol - Dissociate message
 * @ -> request
 * <p/>
 * see {@link EcpRequestListener} for Listening of result
 */
public class DissociateRequest extends EcpRequest {

    private Credentials credentials;

    public DissociateRequest(EcpRequestListener listener, Credentials credentials) {
        super(listener);
        this.credentials = credentials;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPContainer request = message.createContainer("request", "eset-account");
        request.createCommand("dissociation").appendProperty("uname", credentials.getUsername())
                .appendProperty("passwd", credentials.getPassword());

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        // No result is set here; any outcome comes from the base class and handleAccountResponse.
        handleAccountResponse(response, "dissociation");
    }
}
