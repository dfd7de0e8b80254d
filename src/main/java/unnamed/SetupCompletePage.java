/*
 * Layout-only fragment that shows the setup-complete layout and has no behaviour of its own.
 */
package unnamed;

import com.quanorix.ems2.R;

public class SetupCompletePage extends LayoutFragment {
	public SetupCompletePage() {
		setLayoutId(R.layout.setup_complete_page);
	}
}
