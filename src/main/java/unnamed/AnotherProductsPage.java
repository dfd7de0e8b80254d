/*
 * Wizard step that asks the security-products detection module for the installed products and
 * lists them. onPageAttached opens a reply channel and sends the request, checkSessionTimeout
 * sends it again, and onStop unregisters the channel. onReplyReceived reacts only to the get-all
 * result: an empty list advances the wizard, and a non-empty one is shown with cancel and next
 * buttons. The WizardContext stored by attach is what dispatches that advance, so attach has to
 * run before a reply arrives.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

/**
 * Another ESET products page.
 */
@ScreenInfo("AnotherEsetProductsInstalled")
public class AnotherProductsPage extends BasePage implements ChannelManager.ReplyListener, StepController {

	private SecurityProductsPage content = new SecurityProductsPage();
	private ModuleChannel detector;

	private WizardContext context;

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment hostFragment) {
		super.onPageAttached(hostFragment);

		getFragment().getHost().setNavigationVisible(true);

		detector = ChannelFactory.createChannelForClass(AnotherProductsPage.class, this);

		detector.sendCommand(ModuleAddress.SECURITY_PRODUCTS_DETECTION,
				CmdCode.SECURITY_PRODUCTS_GET_ALL);
	}

	@Override
	public void checkSessionTimeout() {
		detector.sendCommand(ModuleAddress.SECURITY_PRODUCTS_DETECTION,
				CmdCode.SECURITY_PRODUCTS_GET_ALL);
	}

	@Override
	public void onStop() {
		detector.unregister();

		super.onStop();
	}

	@Override
	public void onReplyReceived(final ReplyEvent event) {
		if (event.getReplyCode() == ReplyCmdCode.SECURITY_PRODUCTS_GET_ALL_RESULT) {
			@SuppressWarnings("unchecked")
			LinkedList<FilterRule> ruleList = (LinkedList<FilterRule>) event
					.getPayload();

			// No products to show, so the step dispatches next itself and the user never sees the
			// list.
			if (ruleList.isEmpty()) {
				context.dispatch(Event.next);
			} else {
				// Navigation is hidden so the cancel and next buttons added below are the way to
				// leave this step.
				getFragment().getHost().setNavigationVisible(false);
				content.setProducts(ruleList);
				
				showButtons(
						new ActionButton(R.id.skip_button, 0,
								R.string.common_cancel),
						new ActionButton(R.id.next_button, 0,
								R.string.common_next));
			}
		}
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

	@Override
	public void attach(WizardContext context) {
		this.context = context;
	}

}
