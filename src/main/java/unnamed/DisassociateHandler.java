/*
 * Finishes a dissociation. Success runs resetAssociation, which also sets NOT_ASSOCIATED so the
 * reply can go out, then reports success. Failure sets NOT_ASSOCIATED and reports the server code.
 */
package unnamed;

class DisassociateHandler implements EcpRequest.EcpRequestListener {

    final AntitheftManager owner;

    DisassociateHandler(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcpRequest.EcpRequestResult result) {
        // OK response
        owner.resetAssociation();
        owner.markSucceeded();
    }

    @Override
    public void onFailure(EcpRequest.EcpRequestResult result) {
        owner.associationState = AssociationState.NOT_ASSOCIATED;
        owner.markFailed(result.getCode());
    }
}
