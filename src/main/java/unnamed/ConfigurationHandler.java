/*
 * On success, stores the change's value under its domain's state key and broadcasts the data as
 * CONFIGURATION_CHANGED. On failure, one specific server code resets the association, and all
 * other failures are ignored.
 */
package unnamed;

class ConfigurationHandler implements EcpRequest.EcpRequestListener {

    final AntitheftManager owner;

    ConfigurationHandler(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcpRequest.EcpRequestResult result) {
        ConfigurationChange change = (ConfigurationChange) result.getPayload();
        SettingsStore.setSetting(change.getDomainConfig().getStateKey(), change.getValue());
        ModuleBus.sendRdmMessageWithData(RdmEventType.CONFIGURATION_CHANGED, change.getData());
    }

    @Override
    public void onFailure(EcpRequest.EcpRequestResult result) {
        if (result.getCode() == 542130178L) {
            owner.resetAssociation();
        }
    }
}
