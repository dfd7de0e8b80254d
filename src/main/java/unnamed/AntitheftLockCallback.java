/*
 * Callback that hands control back to its controller's onLockTimeout when the scheduler runs it.
 */
package unnamed;

class AntitheftLockCallback implements CallbackScheduler.Callback {

    final AntitheftSeatController owner;

    AntitheftLockCallback(AntitheftSeatController owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.onLockTimeout();
    }
}
