/*
 * Changes back navigation so that running out of stack outside the home module opens the home page
 * instead of leaving, unless setHomeFallback turns this off, and shows the back control whenever
 * such a step exists.
 */
package com.quanorix.ems2.gui.common.fragments;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.NavigationHolder;

public class TabletPageFragment extends PageFragment {

    private boolean homeFallback = true;


    public void setHomeFallback(boolean homeFallback) {
        this.homeFallback = homeFallback;
    }

    public void navigateHome() {
        navigateTo(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.HOME));
    }

    public void refreshCurrentModule() {
        if (getCurrentModule() != null) {
            openPage(getCurrentModuleEntry().peek());
            moduleListener.onModuleChanged(getCurrentModule());
        } else
            navigateHome();
    }

    @Override
    protected boolean tryBackInStack() {
        boolean result = false;
        // super returns true when no earlier entry exists; after going home, false is returned, so
        // goBack does not release the new page.
        boolean popped = super.tryBackInStack();
        // outside of the home module, going back past the stack leads to the home page
        if (popped && homeFallback && !(getCurrentModule() != null && getCurrentModule() == NavigationHolder.ModuleType.HOME))
            navigateHome();
        else
            result = popped;
        return result;
    }

    @Override
    public boolean allowsReturn() {
        return getCurrentModuleEntry().canNavigateBack() || (getCurrentModule() != null && getCurrentModule() != NavigationHolder.ModuleType.HOME);
    }
}
