/*
 * Wizard page for the anti-theft menu that installs its step chain as the navigator's root rule,
 * marks itself active when attached, and on each next event reports the time spent in the wizard
 * to analytics.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

@ScreenInfo("DONT_TRACK")
public class AntiTheftPage extends WizardBase {

	@Override
	public void getSelectionMask() {
		// The chain is built from the same navigator it is then attached to, wrapped in a constant
		// rule.
		WizardNavigator navigator = getNavigator();
		ComposedStep chain = ChainBuilder.buildChain(navigator);
		Rule presetCondition = RuleFactory.constant(chain);
		navigator.setRootNode(presetCondition);
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		this.setActive(true);
		super.onPageAttached(fragment);
		this.sendFragmentAction(R.string.menu_antitheft);
	}

	@Override
	public void onEventStarted(Event event) {
		super.onEventStarted(event);
		if (event == Event.next) {
			// Elapsed milliseconds since getStartTime; for example, a start at 1000 and a current
			// time of 61000 give 60000 before formatting.
			long timeInWizard = System.currentTimeMillis()-getStartTime();
			String formattedTimeInWizard =
				LabelFormatter.formatDuration(timeInWizard);
			AnalyticsTracker.sendEvent(
					new AnalyticsEvent2(AnalyticsEvent.ANTITHEFT_WIZARD_TIME,
					formattedTimeInWizard));
		}
	}

	public static class AntiTheftPageInfo extends SwitchMenuFragment {
		public AntiTheftPageInfo() {
			this.setTitleRes(R.string.menu_antitheft);
		}
	}
}
