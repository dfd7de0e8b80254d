/*
 * Sends an anonymous create-account request built from the fields of a ScanSettings object and, on
 * success, returns Credentials made from the same user name and password values it sent.
 */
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
        // Identification carries only an empty anonymous property, with no user name or password.
        identification.appendProperty(new ECPProperty("anonymous"));

        ECPContainer request = message.createContainer("request", "eset-account");
        // Field mapping as sent: getTitle to fname, getAuthor to lname, getUrl to uname,
        // getSummary to passwd, getCategory to country, getSource to lang, getTag to timezone.
        request.createCommand("create-account").appendProperty("fname", accountInfo.getTitle()).appendProperty("lname", accountInfo.getAuthor())
                .appendProperty("uname", accountInfo.getUrl()).appendProperty("passwd", accountInfo.getSummary())
                .appendProperty("country", accountInfo.getCategory()).appendProperty("lang", accountInfo.getSource())
                .appendProperty("timezone", accountInfo.getTag());

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        if (handleAccountResponse(response, "create-account")) return;

        // The returned Credentials reuse getUrl and getSummary, the exact values sent as uname and
        // passwd.
        setResult(new EcpRequestResult(new Credentials(accountInfo.getUrl(), accountInfo.getSummary())));
    }
}
