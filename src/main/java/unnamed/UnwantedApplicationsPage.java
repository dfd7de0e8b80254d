/*
 * Wizard step for detecting unwanted applications. It shows the header, preloads the view's toggle
 * from the stored setting when available, and on Event.next writes the toggle back to that
 * setting.
 */
package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * UnwantedApplications 
 */
@ScreenInfo("UnwantedApplications") 
public class UnwantedApplicationsPage extends BasePage implements StepController {
    private PuaPage view = new PuaPage();

    @Override
    public LayoutFragment getPageController() {
        return view;
    }
    
    @Override
    public void onPageAttached(PageFragment fragment) {
    	super.onPageAttached(fragment);
    	
    	getFragment().getHost().setHeaderVisible(true);
    	
    	// The view's toggle is set only when getBooleanSetting returns true; otherwise it keeps
    	// its own default.
    	if (SettingsStore.getBooleanSetting(AppSetting.antivirusDetectUnwantedApplications)) {
    		boolean isEnabled = SettingsStore.getSetting(AppSetting.antivirusDetectUnwantedApplications);
    		view.setDetectionEnabled(isEnabled);
    	}
    }
    
    @Override
    public boolean accepts(Event command) {
        if (command == Event.next) {
        	boolean isEnabled = view.isDetectionEnabled();
			SettingsStore.setSetting(AppSetting.antivirusDetectUnwantedApplications, isEnabled);
        }
        // Every command is accepted, so this step never blocks the wizard.
        return true;
    }

    @Override
    public void attach(WizardContext host) {
        view.setController(host.getEventSource());        
    }
}
