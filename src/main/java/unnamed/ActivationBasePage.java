/*
 * Shared base for activation pages that can run either inside a wizard or on their own, and it
 * defines the common action buttons. A wizard context given through attach changes the back
 * button. With a context it dispatches a back event; without one it uses plain back navigation.
 * When the page controller is an ActivationStatusPage, onPageAttached also hands it the wizard's
 * event source, so attach must come before onPageAttached for that listener to be set.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 Base controller for activation pages that may run inside a wizard.
 */
public abstract class ActivationBasePage extends BasePage implements StepController {
/**
 * Three of these buttons share the activate_button id and differ only in label, so click handling
 * cannot tell them apart by id.
 */
public static final ActionButton activateButton = new ActionButton(R.id.activate_button, 0, R.string.activation_activate);
public static final ActionButton renewButton = new ActionButton(R.id.activate_button, 0, R.string.activation_renew);
public static final ActionButton backButton = new ActionButton(R.id.back_button, 0, R.string.common_back);
public static final ActionButton buyButton = new ActionButton(R.id.activate_button, 0, R.string.activation_buy);

private WizardContext navigationListener;

@Override
public void onPageAttached(PageFragment fragment) {
	super.onPageAttached(fragment);
	if (navigationListener != null && (getPageController() instanceof ActivationStatusPage)) {
		((ActivationStatusPage)getPageController()).setListener(navigationListener.getEventSource());
	}
}

public boolean hasNavigationListener() {
	return navigationListener != null;
}

@Override
public boolean accepts(Event event) {
	return true;
}

@Override
public void attach(WizardContext navigationListener) {
	this.navigationListener = navigationListener;
}

/**
 * Requires attach to have been called first, since the call goes straight to the stored wizard
 * context.
 */
protected void dispatch(Event event) {
	navigationListener.dispatch(event);
}

@Override
public void onFragmentClicked(int fragmentId) {
	switch (fragmentId) {
		case R.id.back_button:
			if (hasNavigationListener()) {
				dispatch(Event.back);
			} else {
				navigateBack();
			}
			break;
	}
	super.onFragmentClicked(fragmentId);
}
}
