/*
 * Fetches pending on-demand actions, sending the last sequence id kept in settings, and returns
 * them as a list of RdmCommand. Each child of the reply's command becomes one RdmCommand whose
 * data is an OnDemandActionData holding that action's value and params.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * Electronic Command Protocol - request On-Demand Actions
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 *
 */
public class GetOnDemandActionsRequest extends EcpRequest {
    private String seqNum;

    public GetOnDemandActionsRequest(EcpRequestListener listener) {
        super(listener);
        // The cast to Object selects the Object overload of String.valueOf.
        this.seqNum = String.valueOf((Object) SettingsStore.getSetting(AppSetting.ecpLastSequenceId));
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPContainer request = message.createContainer("request", "eset-account");
        request.createCommand("get-on-demand-actions").appendProperty("seqnum", seqNum);

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        if (handleAccountResponse(response, "get-on-demand-actions")) {
            return;
        }

        List<RdmCommand> actions = new LinkedList<>();
        // Every child produces a command, including children that fail to parse.
        for (PropertyElement action : response.findContainer("response", "eset-account")
                .findCommand("get-on-demand-actions").getChildren()) {
            RdmCmdCode command = RdmCmdCode.UNKNOWN;
            Long sequenceId = null;
            String param = null;
            String value = null;
            // Fields are read in order and a failure keeps whatever was read before it. For
            // example, seqnum "12" with an unknown type name gives sequenceId 12, command UNKNOWN,
            // and null params and value.
            try {
                sequenceId = Long.valueOf(action.getChild("seqnum").getValue());
                command = RdmCmdCode.valueOf(action.getChild("type").getValue());
                param = action.getChildValue("params");
                value = action.getChildValue("value");
            } catch (Exception e) {
                Logger.log(4, GetOnDemandActionsRequest.class, "unknown received action:\n", action);
            }
            actions.add(new RdmCommand(command, sequenceId, 1, new OnDemandActionData(value, param)));
        }
        setResult(new EcpRequestResult(actions));
    }

    public static class OnDemandActionData {
        private final String value;
        private final String params;

        public OnDemandActionData(String value, String params) {
            this.value = value;
            this.params = params;
        }

        public String getValue() {
            return value;
        }

        public String getParams() {
            return params;
        }

        /**
         * Delegates to StringUtils.toLongOrDefault with the stored value and the given default.
         */
        public long getValueOrDefault(long defaultValue) {
            return StringUtils.toLongOrDefault(getValue(), defaultValue);
        }

    }
}
