package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Provides a way to specify navigation path used for internal navigation to this page.
 */
public interface NavigationProvider {
    /**
     * May return null when the page has no internal navigation target.
     */
    GuiModuleNavigationPath getNavigationPath();
}
