/*
 * Clears the manager's audit dirty flag when an upload succeeds. On failure the flag stays set, so
 * the next connectivity change or audit-change command tries again.
 */
package unnamed;

class AuditDataHandler implements EcpRequest.EcpRequestListener {

    final AntitheftManager owner;

    AuditDataHandler(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcpRequest.EcpRequestResult result) {
        owner.configurationAuditDirty = false;
    }

    @Override
    public void onFailure(EcpRequest.EcpRequestResult result) {
    }
}
