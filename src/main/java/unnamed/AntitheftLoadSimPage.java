/*
 * Wizard step that shows the current SIM page; moving forward tells the antitheft UI module to
 * load the current SIM as trusted.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("AntitheftWizardLoadSim")
public class AntitheftLoadSimPage extends BasePage implements StepController {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void attach(WizardContext ctx) {
	}

	@Override
	public boolean accepts(Event evt) {
		// Every event is accepted, but only next sends the command; back and all other events pass
		// with no side effect.
		if (evt == Event.next) {
			ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_LOAD_CURRENT_SIM_AS_TRUSTED);
		}
		return true;
	}

	private WizardCurrentSimPage content = new WizardCurrentSimPage();
}
