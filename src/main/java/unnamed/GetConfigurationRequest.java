/*
 * Asks the server for the configuration of one domain and scope, sending the sequence number last
 * stored for that domain, and turns the reply into a ConfigurationChange. The reply's
 * configuration property supplies a new sequence number and a list of settings. Each setting
 * becomes a SimpleElement in an ElementMap. When the configuration is unnamed or its seqnum is
 * zero or unreadable, the change carries 0 and no settings.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - request Configuration (policy)
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */

public class GetConfigurationRequest extends EcpRequest {
    private final ConfigurationDomain request;
    private final String seqNum;

    public GetConfigurationRequest(EcpRequestListener listener, ConfigurationDomain request) {
        super(listener);
        this.request = request;
        // The cast to Object makes String.valueOf use its Object overload; a null setting becomes
        // the text "null".
        this.seqNum = String.valueOf((Object) SettingsStore.getSetting(request.getStateKey()));
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPContainer request = message.createContainer("request", "eset-account");
        request.createCommand("get-configuration").appendProperty("seqnum", seqNum)
                .appendProperty(new ECPProperty("section")
                        .appendProperty("domain", this.request.getDomainName())
                        .appendProperty("content", this.request.getScope()));

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        // A true return ends handling without setting a result here.
        if (handleAccountResponse(response, "get-configuration")) {
            return;
        }

        long newSeqNum = 0;
        ElementMap settings = new ElementMap();
        PropertyElement updatedPolicy = response.findContainer("response", "eset-account")
                .findCommand("get-configuration").getProperty("configuration");

        // An unnamed configuration property leaves newSeqNum at 0 and settings empty.
        if (!StringUtils.isEmpty(updatedPolicy.getName())) {
            try {
                // An unparsable seqnum is logged and leaves newSeqNum at 0, which also skips the
                // settings loop.
                newSeqNum = Long.valueOf(updatedPolicy.getAttribute("seqnum"));
            } catch (Exception e) {
                Logger.log(4, GetConfigurationRequest.class, "handleResponse()", e);
            }

            if (newSeqNum != 0) {
                for (PropertyElement setting : updatedPolicy.getChild("settings").getChildren()) {
                    final String name = setting.getAttribute("id");
                    SimpleElement element;
                    // A setting with id "x" and value "5" becomes SimpleElement("x", "5"); one
                    // with children gets an empty value and carries those children instead.
                    if (!setting.getChildren().isEmpty()) {
                        element = new SimpleElement(name, "");
                        element.addElements(setting.getChildren());
                    } else {
                        element = new SimpleElement(name, setting.getValue());
                    }
                    settings.addElement(element);
                }
            }
        }

        ConfigurationChange changes = new ConfigurationChange(request, newSeqNum, settings);
        setResult(new EcpRequestResult(changes));
    }
}
