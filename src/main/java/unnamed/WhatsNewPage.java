/*
 * Shows a what's-new page. A static list holds one section, titled with the package version name,
 * with two items. On attach the list and the version text are handed to the WhatsNewPage2 adapter,
 * and the what's-new module is told the page was displayed.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;

@ScreenInfo("WhatsNew")
public class WhatsNewPage extends BasePage {

	private final WhatsNewPage2 pageAdapter = new WhatsNewPage2();

	/**
	 * Public mutable static list shared by every instance; the static block adds its section once
	 * per class load.
	 */
	public static final List<WhatsNewSection> pages = new ArrayList<WhatsNewSection>();

	/**
	 * This initializer runs before the static block because it comes first in the source, so
	 * firstPage is set when it is added.
	 */
	private static final WhatsNewSection firstPage = new WhatsNewSection(PackageUtils.getVersionName());
	
	static {
		pages.add(firstPage);
		
		firstPage.addItem(new WhatsNewItem(R.drawable.menu_icon_portal, R.string.whats_new_v1_new_antitheft));
		firstPage.addItem(new WhatsNewItem(R.drawable.menu_icon_scheduled_scan, R.string.whats_new_v1_scheduled_scan));
	}

	@Override
	public void onPageAttached(PageFragment hostFragment) {
		super.onPageAttached(hostFragment);
		hostFragment.setHostMode(R.string.whats_new);
		
		pageAdapter.setVersion(VersionInfo.getVersionText());
		
		pageAdapter.showSections(pages);

		// Sent on every attach, not only the first one.
		ModuleBus.sendCommandTo(ModuleAddress.WHATS_NEW, CmdCode.WHATS_NEW_PAGE_DISPLAYED);
	}

	@Override
	public LayoutFragment getPageController() {
		return pageAdapter;
	}
}
