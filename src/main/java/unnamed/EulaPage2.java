/*
 * Wizard step that shows the bundled license text from the app assets in a web fragment, with a
 * single OK button that navigates back. The host title is saved in onSaveState, read back in
 * onRestoreState, and reapplied in onPageAttached when it is non-empty. Clicks on any other button
 * fall through to the base class.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("Eula")
public class EulaPage2 extends BasePage implements StepController {
	public static final ActionButton okButton = new ActionButton(R.id.button_left, 0, R.string.common_ok);

	private HelpFragment webPage = new HelpFragment();

	private String eulaUrl = "file:///android_asset/help/eula.htm";
	private String header;

	@Override
	public LayoutFragment getPageController() {
		return webPage;
	}

	@Override
	public void onPageAttached(PageFragment hostFragment) {
		super.onPageAttached(hostFragment);

		webPage.loadUrl(eulaUrl);
		// On first display no state has been restored, so header is empty and the host title is
		// left alone.
		if(!StringUtils.isEmpty(header)){
			hostFragment.getHost().setTitle(header);
		}
		webPage.setOnFragmentClickLissener(this);
		showButtons(okButton, null);
	}

	@Override
	public void attach(WizardContext context) {
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> request) {
		super.onRestoreState(request);
		// Restores the title that onSaveState read from the host, for onPageAttached to reapply.
		header = request.getString(ControllerState.CURRENT_HEADER);
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> saveTarget) {
		super.onSaveState(saveTarget);
		saveTarget.putString(ControllerState.CURRENT_HEADER, getFragment().getHost().getTitle());
	}

	@Override
	public void onFragmentClicked(int buttonId) {
		switch (buttonId) {
		case R.id.button_left:
			navigateBack();
			break;
		default:
			super.onFragmentClicked(buttonId);
			break;
		}
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}
}
