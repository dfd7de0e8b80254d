/*
 * Delayed callback that stores an ActivationStatus with code 4 and detail 0 on its module and
 * replies it to the UI as an error, because its code is not 0.
 */
package unnamed;

class ActivationRetryTask implements CallbackScheduler.Callback {

    final MigratingActivationModule owner;

    ActivationRetryTask(MigratingActivationModule owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        ActivationStatus result = new ActivationStatus(4, 0);
        owner.setActivationResult(result);
        owner.replyActivationResult(result);
    }
}
