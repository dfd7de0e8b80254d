/*
 * Handles the reply to an on-demand actions request. Each command with a known code goes to the
 * RdmDispatcher module, with the manager as its response listener. Unknown commands are answered
 * at once with code 1. The highest command timestamp seen is stored as the last sequence id.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

import java.util.List;

class ActionHandler implements EcpRequest.EcpRequestListener {

    final AntitheftManager owner;

    ActionHandler(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcpRequest.EcpRequestResult result) {
        long latest = 0;
        //forward commands to correct providers
        List<RdmCommand> commands = (List<RdmCommand>) result.getPayload();
        for (RdmCommand command : commands) {
            if (!command.getCode().equals(RdmCmdCode.UNKNOWN)) {
                ModuleRegistry.getModule(RdmDispatcher.class).send(owner, command);
            } else {
                //report unsupported command to server
                owner.onResponse(new RdmResponse(command, 1));
            }
            // Keeps a running maximum. For example, timestamps 5, 9 and 7 leave latest at 9.
            latest = latest < command.getTimestamp() ? command.getTimestamp() : latest;
        }
        // An empty command list, or timestamps that are all 0, leaves the stored sequence id
        // unchanged.
        if (latest != 0) {
            SettingsStore.setSetting(AppSetting.ecpLastSequenceId, latest);
        }
    }

    @Override
    public void onFailure(EcpRequest.EcpRequestResult result) {
    }
}
