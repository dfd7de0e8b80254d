/*
 * A wizard step for one page class and layout, weighted 1, that packs the controller's and
 * fragment's states into one byte blob when left and hands them back to the host when entered or
 * restored. saveState asks the host binder to fill two writers, and applyState splits the blob and
 * calls startStep.
 */
package unnamed;

public class WizardStep<T extends BasePage & StepController> extends WizardControllerStep<T> {

    /**
     * Bit flags; StepFactory.defaultFlags combines both.
     */
    public static int controllerFlag = 2;
    public static int fragmentFlag = 4;

    /**
     * Tags for the two nested blobs inside the saved state.
     */
    enum StateKey {
        CONTROLLER_STATE,
        FRAGMENT_STATE
    }

    private final Class<T> controllerClass;
    private RequestWriter<ControllerState> state;
    /**
     * Both indices stay -1 until set.
     */
    private int layoutId, primaryIndex = -1, secondaryIndex = -1;
    private Class<? extends BaseMenuFragment> fragmentClass;

    public WizardStep(Class<T> controllerClass, int layoutId) {
        this.controllerClass = controllerClass;
        this.layoutId = layoutId;
        // Weight 1 makes each satisfied page count as one step in StateMachine's depths.
        setWeight(1);
    }

    public void setState(RequestWriter<ControllerState> state) {
        this.state = state;
    }

    public RequestWriter<ControllerState> getState() {
        return state;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Class<? extends BaseMenuFragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class<? extends BaseMenuFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    @Override
    public void applyState(StateStore context, byte[] state) {
        WizardBase host = getBinder(context);

        // With a null state or a missing part, startStep receives null for that part.
        RequestReader controllerState = null, fragmentState = null;
        if(state != null) {
            RequestReader<StateKey> reader = new RequestReader<>(state);
            byte[] arr = reader.getBytes(StateKey.CONTROLLER_STATE);
            if(arr != null) {
                controllerState = new RequestReader<>(arr);
            }

            arr = reader.getBytes(StateKey.FRAGMENT_STATE);
            if(arr != null) {
                fragmentState = new RequestReader<>(arr);
            }
        }

        // The host is started even when no state was saved.
        host.startStep(controllerClass, this, context, controllerState, fragmentState);
    }

    @Override
    public void restoreState(StateStore context, byte[] data) {
        // Restoring goes through the same path as entering, so startStep runs again.
        applyState(context, data);
    }

    @Override
    public byte[] saveState(StateStore context) {
        RequestWriter<ControllerState> lstate = new RequestWriter<>();
        RequestWriter fstate = new RequestWriter<>();
        WizardBase binder = getBinder(context);
        // The binder fills both writers; a part whose toBytes is null is left out of the blob.
        binder.bindStateToStep(lstate, fstate);

        RequestWriter<StateKey> state = new RequestWriter<>();
        byte[] state1 = lstate.toBytes();
        byte[] state2 = fstate.toBytes();

        if(state1 != null) {
            state.putBytes(StateKey.CONTROLLER_STATE, state1);
        }
        if(state2 != null) {
            state.putBytes(StateKey.FRAGMENT_STATE, state2);
        }

        return state.toBytes();
    }

    @Override
    public String toString() {
        // Includes the controller class name so steps of the same class can be told apart.
        return getClass().getSimpleName() + "[" + controllerClass.getName() + "]\n";
    }


}
