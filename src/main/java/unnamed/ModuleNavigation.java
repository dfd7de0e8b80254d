/*
 * Picks the standalone page to open: PromotionScreen when the product config enables it,
 * PremiumExpiredPage otherwise.
 */
package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class ModuleNavigation {

	public static GuiModuleNavigationPath getNavigationPath() {
		return GuiModuleNavigationPath.standalonePage(
				ProductConfigs.getProductConfig().showPromotionScreen ?
						PromotionScreen.class
						: PremiumExpiredPage.class);
	}
}
