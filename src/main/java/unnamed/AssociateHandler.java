/*
 * Completes an association reply. On success it enables the portal, sets ASSOCIATED, stores the
 * seat id, user name and device name, and starts periodic checks. It then reports success and
 * forces product and audit uploads. On failure it returns to NOT_ASSOCIATED and reports the server
 * code.
 */
package unnamed;

class AssociateHandler implements EcpRequest.EcpRequestListener {

    final AntitheftManager owner;

    AssociateHandler(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcpRequest.EcpRequestResult result) {
        SettingsStore.setSetting(AppSetting.antitheftPortalEnabled, true);
        AssociateRequest.AssociationResult associationResult = (AssociateRequest.AssociationResult) result;
        // The state and device name are set before markSucceeded, because notifyReply reports
        // success only in a final state with a non-empty device name.
        owner.associationState = AssociationState.ASSOCIATED;
        SettingsStore.setSetting(AppSetting.ecpSeatId, associationResult.getSeatId());
        SettingsStore.setSetting(AppSetting.ecpUsername, associationResult.getUserName());
        SettingsStore.setSetting(AppSetting.ecpDeviceName, associationResult.getSeatName());
        owner.startCheckTimer();
        //success when ecpDeviceName is set
        owner.markSucceeded();
        //force sync product data
        owner.syncProductData();
        //force audit sync
        owner.configurationAuditDirty = true;
        owner.syncAuditData();
    }

    @Override
    public void onFailure(EcpRequest.EcpRequestResult result) {
        owner.associationState = AssociationState.NOT_ASSOCIATED;
        owner.markFailed(result.getCode());
    }
}
