/*
 * Reports the result of one handled on-demand action back to the account service. It sends an
 * action property with the current time, the command's timestamp as seqnum, the numeric result
 * code and empty params.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPCommand;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - update On-Demand Actions
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class UpdateOnDemandActionsStateRequest extends EcpRequest {
    private RdmResponse actionState;

    public UpdateOnDemandActionsStateRequest(EcpRequestListener listener, RdmResponse actionState) {
        super(listener);
        this.actionState = actionState;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPCommand command = message.createContainer("request", "eset-account").createCommand("update-on-demand-actions-state");
        String datetime = RequestUtils.formatTimestamp(FileUtils.getCurrentTimeMillis());
        command.appendProperty(new ECPProperty("action")
            .appendProperty("datetime", datetime)
            .appendProperty("seqnum", String.valueOf(actionState.getCommand().getTimestamp()))
            .appendProperty("result", String.valueOf(actionState.getResultCode()))
            .appendProperty("params", ""));

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        handleAccountResponse(response, "update-on-demand-actions-state");
    }
}
