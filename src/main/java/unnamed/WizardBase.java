/*
 * Abstract page that hosts a wizard. It owns the navigator, which decides the flow, and the
 * layout, which shows the header, the step content and the progress. startStep swaps in each step
 * page and gives it a fresh context, through which the step and the next and skip buttons dispatch
 * events to the navigator. The page is a root listener of the navigator and navigates back when
 * the root flow ends. Only the navigator stack is saved, and onPageAttached then either starts the
 * flow or replays the restored step.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class WizardBase extends BasePage implements WizardEventListener {

	/**
	 * Given to every step page and to the host fragment. Back removes any overlay and sends
	 * Event.back to the navigator. Plain navigation and path navigation throw, and help goes to
	 * the owner.
	 */
	public class WizardCallbacks implements BasePage.NavigationCallback {
		private WizardBase owner;
		
		public WizardCallbacks(WizardBase controller) {
			super();
			this.owner = controller;
		}

		@Override
		public void onBack() {
			getFragment().removeOverlay();
			pushRootAction();
		}

		@Override
		public void onNavigate(Class<?> callback, RequestWriter<ControllerState> bundle) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void onNavigatePath(GuiModuleNavigationPath path) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void onHelp(String entry) {
			owner.showHelp(entry);
		}
	}
	
	/**
	 * Each started step gets its own context. resetContext closes the previous one, after which
	 * its dispatch drops events, so a replaced step cannot move the wizard.
	 */
	class WizardContextImpl implements WizardContext {
		private boolean closed = false;
		@Override
		public BasePage getPage() {
			return WizardBase.this;
		}

		@Override
		public StateStore getState() {
			return WizardBase.this.navigator.getStateStore();
		}

		@Override
		public StateChangeListener getEventSource() {
			return WizardBase.this.new PageStateListener();
		}

		@Override
		public void dispatch(Event evt) {
			if (!closed) {
				WizardBase.this.navigator.dispatch(evt);
			}
		}
		
		private void close() {
			closed = true;
		}
	}
	
	private WizardContextImpl context;
	private StepController currentStep;
	/**
	 * Click listener that the current step page installed on the fragment; it receives ids other
	 * than next and skip.
	 */
	private ProtectedFragment.FragmentClickListener fallbackListener;
	/**
	 * Side panel class of the current step, kept so the panel can be reused when the next step
	 * names the same class.
	 */
	private Class<? extends BaseMenuFragment> currentStepClass;
	private BaseMenuFragment currentSidePanel;
	private final WizardNavigator navigator = new WizardNavigator();
	private boolean isActive = false;
	/**
	 * Set by a successful restore or by the first attach; decides between starting the flow and
	 * replaying it.
	 */
	private boolean wizardStarted = false;
	private final WizardLayout progressLayout = new WizardLayout();
	private final WizardCallbacks callbacks2 = new WizardCallbacks(this);
	private long startTime = System.currentTimeMillis();

	public WizardBase() {
		super();
		// Stores this controller in the navigator state so steps can look it up with
		// controllerKey.
		navigator.putValue(WizardControllerStep.controllerKey, this);
		// As a root listener, this page is called when the root flow is popped.
		navigator.addListener(this);
	}

	@Override
	public LayoutFragment getPageController() {
		return getProgressLayout();
	}

	public WizardLayout getProgressLayout() {
		return progressLayout;
	}

	protected WizardNavigator getNavigator() {
		return navigator;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive; 
	}

	@Override
	public void checkSessionTimeout() {
		BasePage currentStep = getCurrentStep();
		if (currentStep != null) {
			currentStep.checkSessionTimeout();
		}
	}

	/**
	 * Only the navigator stack goes into the bytes; step state is written separately through
	 * bindStateToStep.
	 */
	@Override
	public void onSaveState(RequestWriter<ControllerState> outState) {
		BinaryWriter writer = new BinaryWriter();
		navigator.writeTo(writer);
		outState.putBytes(ControllerState.WIZARD_INTERPRETER_STATE, writer.toByteArray());
	}

	public void bindStateToStep(RequestWriter<ControllerState> outState, RequestWriter<ParamKey> params) {
		getCurrentStep().onSaveState(outState);
		getCurrentStep().getPageController().saveState(params);
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> inState) {
		getSelectionMask();
		
		byte[] bytes = inState.getBytes(ControllerState.WIZARD_INTERPRETER_STATE);
		// Without saved bytes, wizardStarted stays false and onPageAttached starts a fresh flow.
		if (bytes != null) {
			BinaryReader reader = new BinaryReader(bytes);
			navigator.readFrom(reader);
			wizardStarted = true;
		}
	}

	@Override
	public void onPageAttached(PageFragment target) {
		super.onPageAttached(target);
		progressLayout.setOnFragmentClickLissener(this);
		if (!wizardStarted) {
			getSelectionMask();
			wizardStarted = true;
			navigator.start();
		} else {
			// After a restore, this replays the current step and then runs any queued events.
			navigator.runFlush();
		}
	}

	@Override
	public void onStop() {
		progressLayout.clearContent();
		progressLayout.clearHeader();
		super.onStop();
	}

	private void pushRootAction() {
		navigator.dispatch(Event.back);
	}

	@Override
	public void onFragmentClicked(int id) {
		// Next and skip are tracked against the current step and sent through the current context,
		// so a current step must exist. Other ids go to the step page's own listener, if it set
		// one.
		switch (id) {
			case R.id.next_button:
				AnalyticsTracker.trackWizard(currentStep.getClass(), "Next");
				context.dispatch(Event.next);
				break;
			case R.id.skip_button:
				AnalyticsTracker.trackWizard(currentStep.getClass(), "Skip");
				context.dispatch(Event.skip);
				break;
			default:
				if (fallbackListener != null) {
					fallbackListener.onFragmentClicked(id);
				}
				break;
		}
	}

	@Override
	public void onEventStarted(Event event) {
		// The navigator calls this with its root listeners once the root flow is popped, and the
		// page then leaves.
		navigateBack();
	}

	@Override
	public void onEventFinished(Event event) {
	}

	public <T extends BasePage & StepController> T startStep(Class<T> type, WizardStep<T> stepInfo, 
			StateStore state, RequestReader<ControllerState> inState, RequestReader<ParamKey> params) {
		// The old context is closed first, so the new side panel and the new step both receive the
		// new context.
		resetContext();
		updateSidePanel(stepInfo);
		BasePage instance = Reflect.newInstanceOf(BasePage.class, type);
		getFragment().setRightButtonEnabled(true);
		currentStep = (StepController)instance;
		attachStep(stepInfo, inState, params);
		if (PackageUtils.isDebugMode()) {
			ActionBarPage data = getFragment().getHost();
			data.setActionListener(this);
			// 2048 is the debug action
			data.addButtons(ActionButtons.createButtons(2048), false);
		}
		// pageOpened is offered last, after the page is attached, shown and wired to the
		// callbacks.
		getFragment().setNavigationCallback(callbacks2);
		((StepController)instance).accepts(Event.pageOpened);
		return (T)instance;
	}
	
	private void attachStep(WizardStep<?> stepInfo, RequestReader<ControllerState> inState, RequestReader<ParamKey> params) {
		BasePage instance = (BasePage)currentStep;
		instance.setCallbacks(callbacks2);
		updateButtons(stepInfo);
		currentStep.attach(context);
		// Saved state passed in wins; otherwise state stored on the step is copied through bytes
		// into a fresh reader.
		if (inState != null) {
			instance.onRestoreState(inState);
		} else if (stepInfo.getState() != null) {
			RequestWriter<ControllerState> state = stepInfo.getState();
			instance.onRestoreState(new RequestReader<ControllerState>(state.toBytes()));
		}
		LayoutFragment content = instance.getPageController();
		progressLayout.showContent(instance, content);
		// The fragment's listener is cleared before onPageAttached, so a listener the page sets
		// there can be detected below.
		fallbackListener = null;
		getFragment().setOnFragmentClickLissener(null);
		instance.onPageAttached(getFragment());
		// The back button shows only when the step has a route for Event.back.
		final boolean backVisible = stepInfo.routeFor(Event.back) != null;
		getFragment().getHost().setBackVisible(backVisible);
		AnalyticsTracker.trackWizardPage(instance.getClass());
		if (params != null) {
			instance.getPageController().restoreState(params);
		}
		// A listener set by the page becomes the fallback, and this page takes over fragment
		// clicks; otherwise a message is logged.
		if (getFragment().getOnFragmentClickLissener() != this) {
			fallbackListener = getFragment().getOnFragmentClickLissener();
			getFragment().setOnFragmentClickLissener(this);
		} else {
			Logger.log(16, getClass(), new Object[]{"${262}"});
		}
	}
	
	/**
	 * With the same panel class, the existing panel is kept and gets the new context quietly. A
	 * new non-null class shows a new panel instance, and a null class clears the header.
	 */
	private <T extends BasePage & StepController> void updateSidePanel(WizardStep<T> nextStepInfo) {
		Class<? extends BaseMenuFragment> nextStepClass = nextStepInfo.getFragmentClass();
		if (nextStepClass != this.currentStepClass) {
			if (nextStepClass != null) {
				this.currentSidePanel = Reflect.newInstanceOf(BaseMenuFragment.class, nextStepClass);
				this.progressLayout.showHeader(currentSidePanel);
				this.currentSidePanel.setHost(context);
			} else {
				this.progressLayout.clearHeader();
			}
			this.currentStepClass = nextStepClass;
		} else {
			if (this.currentSidePanel != null) {
				this.currentSidePanel.setHostQuietly(context);
			}
		}
	}

	private void resetContext() {
		if (context != null) {
			context.close();
		}
		context = new WizardContextImpl();
	}

	@Override
	public AccessLevel getRequiredAccess() {
		AccessLevel level = super.getRequiredAccess();
		return (currentStep instanceof BasePage) ? 
				((BasePage)currentStep).getRequiredAccess() : level;
	}

	@Override
	public void refreshPage() {
		super.refreshPage();
		if (currentStep instanceof BasePage) {
			((BasePage)currentStep).refreshPage();
		}
	}

	@Override
	public void onAction(int action) {
		switch (action) {
			case 2048:
				navigateTo(DebugFragment.class);
				return;
		}
		if (currentStep instanceof BasePage) {
			((BasePage)currentStep).onAction(action);
		}
	}
	
	/**
	 * Called before the wizard starts or restores its state.
	 */
	protected abstract void getSelectionMask();

	public <T extends BasePage & StepController> T getCurrentStep() {
		return (T)currentStep;
	}

	/**
	 * The layout id doubles as a bit mask. With fragmentFlag set, input is disabled, and skip and
	 * next buttons appear only for events the step routes. A label index of -1 picks the common
	 * label, so a primary index of -1 shows common_skip. With controllerFlag clear, the progress
	 * bar is hidden.
	 */
	private void updateButtons(WizardStep<?> stepInfo) {
		ActionButton skipButton = null;
		ActionButton nextButton = null;
		int flags = stepInfo.getLayoutId();
		if (this.isActive) {
			((BasePage)currentStep).setNavigationDisabled(true);
		}
		if ((WizardStep.fragmentFlag & flags) != 0) {
			((BasePage)currentStep).setInputDisabled(true);
			if (stepInfo.routeFor(Event.skip) != null) {
				int label = stepInfo.getPrimaryIndex() != -1 ? stepInfo.getPrimaryIndex() : R.string.common_skip;
				skipButton = new ActionButton(R.id.skip_button, 0, label);
			}
			if (stepInfo.routeFor(Event.next) != null) {
				int label = stepInfo.getSecondaryIndex() != -1 ? stepInfo.getSecondaryIndex() : R.string.common_next;
				nextButton = new ActionButton(R.id.next_button, 0, label);
			}
			this.showButtons(skipButton, nextButton);
		} else {
			this.refreshFragment();
		}
		if ((WizardStep.controllerFlag & flags) == 0) {
			progressLayout.hideProgress();
		} else {
			updateProgress();
		}
	}
	
	/**
	 * Passes the current node's max depth as the step count and its remaining steps as the index.
	 */
	public void updateProgress() {
		int totalSize = navigator.getStepCount();
		int currentIndex = navigator.getStepIndex();
		progressLayout.setProgress(currentIndex, totalSize);
	}

	public long getStartTime() {
		return startTime;
	}
}
