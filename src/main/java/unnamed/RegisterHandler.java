/*
 * After account creation succeeds, passes the returned credentials straight to associate, which
 * switches to ASSOCIATING_IN_PROGRESS and queues the association. Failure sets NOT_ASSOCIATED and
 * reports the code.
 */
package unnamed;

class RegisterHandler implements EcpRequest.EcpRequestListener {

    final AntitheftManager owner;

    RegisterHandler(AntitheftManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(EcpRequest.EcpRequestResult result) {
        owner.associationState = AssociationState.ASSOCIATED;
        //move to association
        owner.associate((Credentials) result.getPayload());
    }

    @Override
    public void onFailure(EcpRequest.EcpRequestResult result) {
        owner.associationState = AssociationState.NOT_ASSOCIATED;
        owner.markFailed(result.getCode());
    }
}
