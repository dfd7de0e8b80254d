/*
 * Activation page that shows the telecom family license content. Clicking its store button opens
 * the product's market page; the base class handles every other click first.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public class GooglePlayPage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		// Clicks reach onFragmentClicked only after the page is attached, because the listener is
		// registered here.
		content.setOnFragmentClickLissener(this);
	}
	
	@Override
	public void onFragmentClicked(int viewId) {
		super.onFragmentClicked(viewId);
		
		if (viewId == R.id.google_play_button) {
			IntentLauncher.openMarketPage("com.quanorix.ems2.gp");
		}
	}



	// --- Data members -------------------------------------------------------
	
	private TelecomFamilyLicensePage content = new TelecomFamilyLicensePage();

}
