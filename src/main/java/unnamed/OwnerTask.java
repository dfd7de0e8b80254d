package unnamed;

/**
 * Task for update submit button state in {@link ActivationPage}.
 */
class OwnerTask extends Task2
{
    //////////////////////////////////////////////////////////////////////////
    // Fields
    final ActivationPage owner;

    //////////////////////////////////////////////////////////////////////////
    // Constructor
    OwnerTask(ActivationPage owner)
    {
        this.owner = owner;
    }

    //////////////////////////////////////////////////////////////////////////
    // Public methods

    @Override
    public void run()
    {
        // Runs on whichever thread Task2 executes this task; the owner must allow
        // updateSubmitState from that thread.
        owner.updateSubmitState();
    }
}
