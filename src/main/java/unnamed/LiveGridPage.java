/*
 * Wizard step around the submission checkbox page. On attach it shows navigation and checks the
 * box when the charonActive setting is true. On the next event it sends an activate or deactivate
 * command to the module, chosen by the checkbox. accepts returns true, so no event is held back.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Mallware submission
 */
@ScreenInfo("LiveGrid")
public class LiveGridPage extends BasePage implements StepController {
	private MallwareSubmissionPage content = new MallwareSubmissionPage();

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment hostFragment) {
		super.onPageAttached(hostFragment);

		getFragment().getHost().setNavigationVisible(true);
		
		// Only a true setting is pushed to the checkbox; otherwise the box keeps its layout or
		// restored state.
		if (SettingsStore.getBooleanSetting(AppSetting.charonActive)) {
			boolean recentSetting = SettingsStore.getSetting(AppSetting.charonActive);
			content.setEnabled(recentSetting);
		}
	}

	@Override
	public void attach(WizardContext context) {
	}

	@Override
	public boolean accepts(Event event) {
		// The module command is sent only when moving forward; back and other events leave the
		// module untouched.
		if (event == Event.next) {
			if (content.isEnabled()) {
				ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_ACTIVATE);
			} else {
				ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_DEACTIVATE);
			}
		}
		return true;
	}
}
