/*
 * Wizard host that turns a saved activation mode and product id into the activation flow and
 * reacts when the flow ends. Mode and product id come from the state arguments built by
 * createArguments or createArgumentsWithProduct and are read back in onRestoreState.
 * getSelectionMask then builds a non-embedded flow from them and installs it as the navigator's
 * root. On next or skip it records the elapsed wizard time and may then leave the wizard,
 * depending on the mode.
 */
package unnamed;

/**
 * Wizard controller that builds the activation flow for the selected activation mode.
 */
@ScreenInfo("DONT_TRACK")
public class ActivationModePage extends WizardBase {
private ActivationMode activationMode = ActivationMode.DEFAULT;
private String productId = "";

@Override
public void getSelectionMask() {
	WizardNavigator navigationListener = getNavigator();
	navigationListener.setRootNode(RuleFactory.constant(ActivationFlowBuilder.buildFlowWithProduct(
			navigationListener, activationMode, false, productId)));
}

@Override
public void onRestoreState(RequestReader<ControllerState> state) {
	// A missing mode falls back to DEFAULT. Any other string must exactly match an enum constant
	// name, because valueOf throws otherwise.
	String mode = state.getString(ControllerState.ACTIVATION_MODE);
	activationMode = StringUtils.isEmpty(mode)
			? ActivationMode.DEFAULT
			: ActivationMode.valueOf(mode);
	productId = state.getString(ControllerState.ACTIVATION_PRODUCT_ID);
	super.onRestoreState(state);
}

@Override
public void onSaveState(RequestWriter<ControllerState> state) {
	state.putString(ControllerState.ACTIVATION_MODE, activationMode.name());
	state.putString(ControllerState.ACTIVATION_PRODUCT_ID, productId);
	super.onSaveState(state);
}

/**
 * Only the mode is written here, and createArgumentsWithProduct adds the product id on top of
 * these arguments.
 */
public static RequestWriter<ControllerState> createArguments(ActivationMode activationMode) {
	RequestWriter<ControllerState> arguments = new RequestWriter<ControllerState>();
	arguments.putString(ControllerState.ACTIVATION_MODE, activationMode.name());
	return arguments;
}

public static RequestWriter<ControllerState> createArgumentsWithProduct(ActivationMode activationMode, String productId) {
	RequestWriter<ControllerState> arguments = createArguments(activationMode);
	arguments.putString(ControllerState.ACTIVATION_PRODUCT_ID, productId);
	return arguments;
}

@Override
public void onEventStarted(Event event) {
	// Example: after next in ACTIVATION_AFTER_EXPIRE on a phone layout, the home or main screen
	// opens, while a tablet layout does nothing extra. DEFAULT mode goes back only when the
	// product config sets backOnDefault.
	if (event == Event.next || event == Event.skip) {
		AnalyticsTracker.sendEvent(new AnalyticsEvent2(AnalyticsEvent.ACTIVATION_WIZARD_TIME,
				LabelFormatter.formatDuration(System.currentTimeMillis() - getStartTime())));
		if (activationMode == ActivationMode.ACTIVATION_AFTER_EXPIRE) {
			if (!IntentLauncher.isTabletLayout()) {
				IntentLauncher.openHomeOrMain();
			}
		} else if (activationMode == ActivationMode.DEFAULT && ProductConfigs.getProductConfig().backOnDefault) {
			navigateBack();
		}
	}
	super.onEventStarted(event);
}

public enum ActivationMode {
	DEFAULT,
	FREE_TRIAL,
	BUY_PREMIUM,
	STARTUP_ACTIVATION,
	STARTUP_TRIAL_ACTIVATION,
	ACTIVATION_AFTER_EXPIRE
}
}
