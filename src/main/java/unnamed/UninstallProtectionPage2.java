package unnamed;

import com.quanorix.ems2.R;

/**
 * Page with information about actions to prevent unauthorised uninstall attempt.
 */
public class UninstallProtectionPage2 extends LayoutFragment {
	
	/**
	 * Creates page and sets its layout.
	 */
	public UninstallProtectionPage2() {
		super();
		// Layout only; the page has no behaviour of its own.
		setLayoutId(R.layout.antitheft_uninstall_protection);
	}
}
