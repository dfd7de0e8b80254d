/*
 * Base page for a progress step that runs either alone or inside a wizard. It shows an
 * ActivationProgressPage with progress or error text, opens a module channel on attach and
 * unregisters it on stop. Retry and finish dispatch retryAction or Event.next to the context given
 * by attach. With no context, retry goes back and finish opens ActivationFinishedPage. accepts
 * records that an event came in, and onSaveState saves that flag as WIZARD_DATA; isRestored is
 * true when the restored state lacks that key.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("DONT_TRACK")
public abstract class TrackingFeaturePage extends BasePage implements ChannelManager.ReplyListener, StepController {
    public static final ActionButton
            retryButton = new ActionButton(R.id.retry_button, 0, R.string.activation_retry),
            skipButton = new ActionButton(R.id.skip_button, 0, R.string.common_skip);
    public static final Event retryAction = new Event("retry", false);
    protected WizardContext wizardListener;

    private final ActivationProgressPage pageFragment = new ActivationProgressPage();
    private ModuleChannel moduleChannel;

    //set when the restored state holds no wizard data
    private Boolean wizardDataFlag = false;
    //set once an event was accepted; saved as the wizard data
    private Boolean wizardDataValue = false;

    @Override
    public void onPageAttached(PageFragment controller) {
        super.onPageAttached(controller);
        pageFragment.setOnFragmentClickLissener(this);
        moduleChannel = ChannelFactory.createChannelForClass(getClass(), this);
    }

    protected Boolean isRestored() {
        return wizardDataFlag;
    }

    protected void navigateToPage(int title, int description) {
        pageFragment.showProgress(title, description);
        // Only this progress overload refreshes the fragment; the two error overloads do not.
        refreshFragment();
    }

    @Override
    public void onStop() {
        if (moduleChannel != null) {
            moduleChannel.unregister();
        }
        super.onStop();
    }

    @Override
    public LayoutFragment getPageController() {
        return pageFragment;
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.retry_button:
                onRetryClicked();
                break;
        }
        // Runs after the retry handling, so the superclass also sees the retry id.
        super.onFragmentClicked(id);
    }

    protected void onRetryClicked() {
        if (wizardListener != null) {
            dispatch(retryAction);
        } else {
            navigateBack();
        }
    }

    @Override
    public boolean accepts(Event event) {
        // Accepts every event and marks it, so after any accepted event the next save writes true.
        wizardDataValue = true;
        return true;
    }

    @Override
    public void attach(WizardContext context) {
        this.wizardListener = context;
    }

    protected void onFinishClicked() {
        if (wizardListener != null) {
            dispatch(Event.next);
        } else {
            navigateTo(ActivationFinishedPage.class);
        }
    }

    protected void dispatch(Event event) {
        // Needs attach to have run first; onRetryClicked and onFinishClicked check for that before
        // calling here.
        wizardListener.dispatch(event);
    }

    protected void navigateToPage(int title, int description, int errorCode) {
        pageFragment.showErrorWithCode(title, description, errorCode);
    }

    protected void navigateToPage(int title, int description, String errorCode) {
        pageFragment.showError(title, description, errorCode);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> request) {
        // Example: state saved by onSaveState always holds WIZARD_DATA, which gives false here,
        // while state without that key gives true.
        wizardDataFlag = !request.contains(ControllerState.WIZARD_DATA);
        super.onRestoreState(request);
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> request) {
        super.onSaveState(request);
        request.putBoolean(ControllerState.WIZARD_DATA, wizardDataValue);
    }
}
