/*
 * Host page for the startup wizard. On attach it marks itself active, and getSelectionMask
 * installs the graph from StartupFlowBuilder as the navigator's root. When a next or skip event
 * starts, it records completion in settings and sends the elapsed wizard time to analytics; only
 * next starts the first on-demand scan. On non-tablet layouts it also opens the home screen and
 * enables the permanent app icon before passing the event to the base class.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("DONT_TRACK")
public class StartupWizardPage extends WizardBase {
    @Override
    public void onPageAttached(PageFragment hostFragment) {
        setActive(true);
        super.onPageAttached(hostFragment);
        getFragment().getHost().setTitle(R.string.page_eset_mobile_security);
    }

    @Override
    public void getSelectionMask() {
        WizardNavigator navigator = getNavigator();
        Step start = StartupFlowBuilder.buildFlow(navigator);
        navigator.setRootNode(RuleFactory.constant(start));
    }

    @Override
    public void onEventStarted(Event e) {
        if (e == Event.next || e == Event.skip) {

            // Mark startup wizard completed
            SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);

            // Elapsed time is the current time minus getStartTime(); for example 95000 ms is what
            // gets formatted.
            AnalyticsTracker.sendEvent(new AnalyticsEvent2(AnalyticsEvent.STARTUP_WIZARD_TIME,
                    LabelFormatter.formatDuration(System.currentTimeMillis() - getStartTime())));

            if (e == Event.next) {
                // start the first on-demand scan
                ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START_FIRST);
            }
            
            // Tablet layouts skip opening the home screen and enabling the permanent icon.
            if(!IntentLauncher.isTabletLayout()){                
                IntentLauncher.openHomeOrMain();
                
                // enable the permanent app icon
                ModuleBus.sendCommandWithData(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_ENABLE, true);
            }
        }

        super.onEventStarted(e);
    }

}
