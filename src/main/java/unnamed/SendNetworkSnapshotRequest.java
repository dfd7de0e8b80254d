/*
 * Sends one network interface snapshot: its capture time, internal IP and, when known, MAC
 * address, under a send-network-snapshot-interface command. The reply is checked against that same
 * command name.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPCommand;
import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - submits a network info
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class SendNetworkSnapshotRequest extends EcpRequest {

    private final NetworkAddress networkInfo;
    public SendNetworkSnapshotRequest(EcpRequestListener listener, NetworkAddress snapshot) {
        super(listener);
        this.networkInfo = snapshot;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPContainer request = message.createContainer("request", "antitheft");
        ECPCommand command = request.createCommand("send-network-snapshot-interface");
        // Uses the snapshot's own time, not the send time.
        command.appendProperty("datetime", RequestUtils.formatTimestamp(networkInfo.getTime()));
        ECPProperty interf = new ECPProperty("interface").appendProperty("internip", networkInfo.getInternalIp());
        // The internal IP is always sent; mac is added only when the address is non-empty.
        if (!StringUtils.isEmpty(networkInfo.getMacAddress())) {
            interf.appendProperty("mac", networkInfo.getMacAddress());
        }
        command.appendProperty(interf);

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        checkResponse(response, "antitheft", "send-network-snapshot-interface");
    }
}
