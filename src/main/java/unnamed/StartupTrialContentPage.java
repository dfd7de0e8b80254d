package unnamed;

import com.quanorix.ems2.R;

/**
 * Content page of trial / expired startup screen.
 */
public class StartupTrialContentPage extends ExpiredPageBase {
	public StartupTrialContentPage() {
		// Only supplies the layout; the behaviour lives in ExpiredPageBase.
		setLayoutId(R.layout.startup_trial_page);
	}
}
