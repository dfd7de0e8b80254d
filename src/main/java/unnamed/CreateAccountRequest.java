package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - Request to create an Account
 * @ -> identification
 * @ -> request
 * <p/>
 * see {@link EcpRequestListener} for Listening of result
 */
public class CreateAccountRequest extends EcpRequest {

    private ScanSettings accountInfo;

    public CreateAccountRequest(EcpRequestListener listener, ScanSettings accountInfo) {
        super(listener);
        this.accountInfo = accountInfo;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = new ECPMessage();

        ECPContainer identification = message.createContainer("identification", "meta");
        // Account creation is anonymous, since no account exists yet to identify with.
        identification.addProperty5(new ECPProperty("anonymous"));

        ECPContainer request = message.createContainer("request", "eset-account");
        // The ScanSettings getters map onto fields by position: title is first name, author last
        // name, url username, summary password, category country, source language, tag timezone.
        request.createCommand("create-account").addProperty3("fname", accountInfo.getTitle()).addProperty3("lname", accountInfo.getAuthor())
                .addProperty3("uname", accountInfo.getUrl()).addProperty3("passwd", accountInfo.getSummary())
                .addProperty3("country", accountInfo.getCategory()).addProperty3("lang", accountInfo.getSource())
                .addProperty3("timezone", accountInfo.getTag());

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        if (handleAccountResponse(response, "create-account")) return;

        // On success the new credentials come from the local input, not the response.
        setResult(new EcpRequestResult(new Credentials(accountInfo.getUrl(), accountInfo.getSummary())));
    }
}
