/*
 * Hosts one page controller at a time inside a single content container, keeping a separate
 * navigation stack for each feature module and switching, pushing and popping pages on those
 * stacks. Opening a page creates the stack entry's page class by reflection, restores the saved
 * controller and fragment state from byte arrays in the entry's bundle, renders the page's
 * fragment into the container and attaches the controller to this fragment. Before switching,
 * pushing, reloading, locking or saving, the leaving page's state is written back onto the top
 * entry of the current module, so returning to it restores that state. When a page needs
 * authorization, a lock page is layered over the content as an extra child view; after unlocking,
 * the page is rebuilt from its entry. bindToView must run before any page opens, bindButtons
 * before setButtons, and without a host no page opens.
 */
package com.quanorix.ems2.gui.common.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.PasswordManager;
import unnamed.Reflect;
import unnamed.AntitheftMenuPage;
import unnamed.AntivirusMainPage;
import unnamed.NavigationHolder;
import unnamed.AccessAuthorizer;
import unnamed.BasePage;
import unnamed.ApplicationLockPage;
import unnamed.ActionBarPage;
import unnamed.ViewBindable;
import unnamed.LayoutFragment;
import unnamed.ProtectedFragment;
import unnamed.RequestReader;
import unnamed.RequestWriter;
import unnamed.ViewUtils3;
import unnamed.MainTabletPage;
import unnamed.SecurityAuditMainPage;
import unnamed.SettingsMenuPage;
import unnamed.Logger;
import unnamed.LogLevel;
import unnamed.PerformanceTracker;
import unnamed.AccessLevel;
import unnamed.ControllerState;
import unnamed.ParamKey;
import unnamed.AntiphishingPage;
import unnamed.AntispamMenuPage2;

/**
 * Common page controller. Shows specified fragments (holds other controllers), applies their
 * properties and so on.
 */
@LogLevel(level = 128)
public class PageFragment extends ProtectedFragment implements AccessAuthorizer, ApplicationLockPage.PageUnlockListener, ApplicationLockPage.LockerReturnListener, ViewBindable {
    /**
     * Shared action buttons a page can pass to setButtons; each wraps a view id and a label string
     * resource, and setButtons shows the label and stores the code for onClick.
     */
    public static final ActionButton SAVE_BUTTON = new ActionButton(R.id.save_button, 0, R.string.common_save);
    public static final ActionButton CANCEL_BUTTON = new ActionButton(R.id.cancel_button, 0, R.string.common_cancel);
    public static final ActionButton OK_BUTTON = new ActionButton(R.id.ok_button, 0, R.string.common_ok);

    /**
     * One holder per module, in the fixed order initModules builds; saved and restored stacks are
     * matched to holders by index, so the order must be the same when saving and when restoring.
     */
    List<NavigationHolder> modules;
    /**
     * Told when navigation moves into a different module; may be null.
     */
    ModuleChangeListener moduleListener;
    /**
     * Page controller currently shown; null before the first page opens and after
     * releaseController succeeds.
     */
    private BasePage controller;
    /**
     * Fragment of the current controller rendered into pageContainer; state saving and controller
     * release only happen while it is set.
     */
    private LayoutFragment contentFragment;
    /**
     * Holds the content fragment's views and, while locked, the lock page's views as an extra last
     * child; more than one child means the overlay is up.
     */
    private ViewGroup pageContainer;
    private ActionBarPage host;
    private View buttonsBar;
    private View buttonsBarDivider;
    private Button leftButton;
    private Button rightButton;
    /**
     * Codes of the actions on the left and right buttons, handed to onFragmentClick by onClick.
     */
    private int leftButtonCode;
    private int rightButtonCode;
    /**
     * Module whose stack is in use; null until a module is first chosen, and getCurrentModuleEntry
     * resolves it to its holder.
     */
    private NavigationHolder.ModuleType currentModule;
    /**
     * Lock page shown over the content when the controller needs authorization; this fragment
     * receives its unlock and return events.
     */
    private ApplicationLockPage pageLocker = new ApplicationLockPage();
    /**
     * Callback from the latest authorizeAccess call, run once on unlock and then cleared.
     */
    private AccessAuthorizer.AccessCallback accessCallback;
    private ReloadListener reloadListener;
    private ReturnListener returnListener;

    public PageFragment() {
        // The cast picks the unlock-listener overload; the modules exist before any saved state is
        // restored into them.
        pageLocker.setListener((ApplicationLockPage.PageUnlockListener) this);
        pageLocker.setCallbacks(this);
        initModules();
    }

    /**
     * Returns identifier of current module
     *
     * @return module currently opened
     */
    protected NavigationHolder.ModuleType getCurrentModule() {
        return currentModule;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is bound and saved navigation restored before the view is returned, so
        // onStart can reopen the saved page.
        View v = inflater.inflate(R.layout.page, null);
        bindToView(v);
        restoreState(savedInstanceState);
        return v;
    }

    public void restoreState(Bundle savedInstanceState) {
        // On a fresh start, or when no stacks were saved, the holders keep the state they were
        // constructed with.
        if (savedInstanceState != null && savedInstanceState.containsKey("NAVIGATION_STACK")) {
            ArrayList<Parcelable> stacks = savedInstanceState.getParcelableArrayList("NAVIGATION_STACK");
            // Stacks are applied by position: the i-th saved stack goes to the i-th holder, in the
            // order onSaveInstanceState wrote them.
            for (int i = 0; i < modules.size(); i++) {
                NavigationHolder module = modules.get(i);
                module.restoreStack(stacks.get(i));
            }
            // A missing CURRENT_MODULE key leaves no module selected, so onStart opens no page.
            currentModule = null;
            String curModule = savedInstanceState.getString("CURRENT_MODULE");
            if (curModule != null) {
                currentModule = NavigationHolder.ModuleType.valueOf(curModule);
            }
        }
    }

    public void setModuleListener(ModuleChangeListener listener) {
        moduleListener = listener;
    }

    /**
     * Rebuilds the holder list, dropping any stacks held before; the last two modules have no root
     * page class.
     */
    public void initModules() {
        modules = new ArrayList<NavigationHolder>();
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.ANTIVIR, AntivirusMainPage.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.ANTITHEFT, AntitheftMenuPage.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.ANTISPAM, AntispamMenuPage2.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.SETTINGS, SettingsMenuPage.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.SECURITY_AUDIT, SecurityAuditMainPage.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.HOME, MainTabletPage.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.ANTIPHISHING, AntiphishingPage.class));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.UNDEFINED, null));
        modules.add(new NavigationHolder(NavigationHolder.ModuleType.MAIN, null));
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a restore there is a saved top entry but no controller yet, so that page is
        // reopened; a controller already present is kept.
        NavigationStack.StackEntry currentEntry = null;
        if (currentModule != null)
            currentEntry = getCurrentModuleEntry().peek();
        if (currentEntry != null) {
            if (controller == null) {
                openPage(currentEntry);
            }
        }
        // Checks again whether the shown page needs the lock, unless the lock overlay is already
        // up.
        if (!isOverlayShown()) {
            resetListener();
        }
    }

    @Override
    public void onPause() {
        // Controller failures are logged so the pause still reaches the superclass.
        try {
            if (controller != null) {
                controller.touchActivityTime();
            }
        } catch (Exception ex) {
            Logger.log(16, PageFragment.class, new Object[]{"${238}", ex});
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (controller != null) {
                controller.checkSessionTimeout();
            }
        } catch (Exception ex) {
            Logger.log(16, PageFragment.class, new Object[]{"${239}", ex});
        }
    }

    public void setHostMode(int mode) {
        getHost().setTitle(mode);
    }

    /**
     * Shows the buttons bar with up to two actions; a null argument hides that side. A shown
     * button is re-enabled and its code stored for onClick, while a hidden side keeps its previous
     * code.
     */
    public void setButtons(ActionButton leftButton, ActionButton rightButton) {
        buttonsBar.setVisibility(View.VISIBLE);
        // Visibilities are combined with OR for the divider: VISIBLE is 0 and GONE is 8, so 0|0
        // keeps the divider visible, while 0|8 or 8|8 gives 8 and hides it.
        int leftVisibility = View.VISIBLE;
        if (leftButton == null) {
            this.leftButton.setVisibility(View.GONE);
            leftVisibility = View.GONE;
        } else {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setText(leftButton.getLabel());
            this.leftButtonCode = leftButton.getCode();
            this.leftButton.setEnabled(true);
        }
        int rightVisibility = View.VISIBLE;
        if (rightButton == null) {
            this.rightButton.setVisibility(View.GONE);
            rightVisibility = View.GONE;
        } else {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setText(rightButton.getLabel());
            this.rightButtonCode = rightButton.getCode();
            this.rightButton.setEnabled(true);
        }
        // divider is shown only when both buttons are visible
        buttonsBarDivider.setVisibility(leftVisibility | rightVisibility);
    }

    public void setRightButtonEnabled(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public void hideButtonsBar() {
        if (buttonsBar != null)
            buttonsBar.setVisibility(View.GONE);
    }

    public boolean hasHost() {
        return host != null;
    }

    public ActionBarPage getHost() {
        return host;
    }

    /**
     * State is saved onto the top entry first, so the page reopens from its current state rather
     * than from its original parameters.
     */
    public void reloadCurrentPage() {
        saveControllerState();
        openPage(getCurrentModuleEntry().peek());
        if (reloadListener != null) {
            reloadListener.onReloadCurrentPage();
        }
    }

    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    /**
     * Get navigation module according to specified identifier
     *
     * @param moduleId identifier of module to retrieve
     * @return corresponding module
     */
    protected NavigationHolder findModule(NavigationHolder.ModuleType moduleId) {
        // Returns the first holder of that type, or null when none matches, including for a null
        // id.
        for (NavigationHolder module : modules) {
            if (module.getModuleType() == moduleId)
                return module;
        }
        return null;
    }

    protected NavigationHolder getCurrentModuleEntry() {
        return findModule(currentModule);
    }

    /**
     * Navigate controller to specified position within certain navigation module
     *
     * @param path position to navigate
     */
    public void navigateTo(GuiModuleNavigationPath path) {
        // A path without a stack selects the module as it stands; a path with a stack replaces
        // that module's stack.
        NavigationHolder.ModuleType moduleId = path.getModuleId();
        NavigationStack stack = path.getNavigationStack();
        if (stack == null) {
            switchToModule(moduleId);
        } else {
            navigateToModule(moduleId, stack);
        }
    }

    /**
     * The leaving page is saved before currentModule changes, because saving writes to the current
     * module's stack. The target's stack is reset and replaced by the given one, and its top entry
     * opens.
     */
    private void navigateToModule(NavigationHolder.ModuleType moduleId, NavigationStack stack) {
        saveControllerState();
        NavigationHolder entry = findModule(moduleId);
        entry.reset();
        entry.setStack(stack);
        if ((moduleId != currentModule) && (moduleListener != null)) moduleListener.onModuleChanged(moduleId);
        currentModule = moduleId;
        openPage(entry.peek());
    }

    /**
     * Example: choosing the module already shown three pages deep resets it and opens its top
     * entry, while choosing it when it cannot go back opens nothing. Choosing another module keeps
     * that module's stack, calls ensureDefaultItem on it and opens its top page.
     */
    private void switchToModule(NavigationHolder.ModuleType moduleId) {
        saveControllerState();
        NavigationHolder entry = findModule(moduleId);
        boolean openPage = true;
        if (currentModule == moduleId)
            if (entry.canNavigateBack()) {
                entry.reset();
            } else
                openPage = false;
        else {
            entry.ensureDefaultItem();
            if ((moduleId != currentModule) && (moduleListener != null)) moduleListener.onModuleChanged(moduleId);
            currentModule = moduleId;
        }
        if (openPage)
            openPage(entry.peek());
    }

    /**
     * Parameters go under the key readControllerState reads, so the pushed controller receives
     * them through onRestoreState; the current page is saved first.
     */
    public void openController(Class<?> clazz, RequestWriter<ControllerState> params) {
        saveControllerState();
        Bundle data = null;
        if (params != null) {
            data = new Bundle();
            data.putByteArray("CONTROLLER_STATE_KEY", params.toBytes());
        }
        openPage(getCurrentModuleEntry().push(clazz, data));
    }

    /**
     * Stores the leaving controller's and fragment's state as two byte arrays on the top entry of
     * the current module. If saving throws, whatever was written before the failure is still
     * stored.
     */
    private void saveControllerState() {
        if (contentFragment != null) {
            Bundle state = new Bundle();
            RequestWriter<ControllerState> controllerState = new RequestWriter<ControllerState>();
            RequestWriter<ParamKey> fragmentState = new RequestWriter<ParamKey>();
            try {
                controller.onSaveState(controllerState);
                contentFragment.saveState(fragmentState);
            } catch (Exception e) {
                Logger.log(16, PageFragment.class, new Object[]{"${240}", controller, "${241}", e});
            }
            state.putByteArray("CONTROLLER_STATE_KEY", controllerState.toBytes());
            state.putByteArray("FRAGMENT_STATE_KEY", fragmentState.toBytes());
            if (!state.isEmpty())
                getCurrentModuleEntry().updateLastItemParams(state);
        }
    }

    /**
     * Handle back as a simulation of click on toolbar button depending on controller's
     * current mode
     */
    public boolean handleBack() {
        // Picks one of two host actions depending on the action bar mode; always returns false.
        if ((getHost().getMode() == ActionBarPage.ActionBarMode.EDIT_ITEM) || (getHost().getMode() == ActionBarPage.ActionBarMode.SELECTING_ITEMS))
            getHost().performAction(536870912);
        else
            getHost().performAction(1073741824);
        return false;
    }

    /**
     * tryBackInStack returns true only when the module had no earlier entry to open; in that case
     * the controller is released, the return listener is told and true is returned.
     */
    public boolean goBack() {
        boolean popped = tryBackInStack();
        if (popped) {
            releaseController();
            if (returnListener != null)
                returnListener.onReturnFromActivity();
        }
        return popped;
    }

    /**
     * Returns false once an earlier entry was found and opened, and true when there is no module
     * or no entry to go back to.
     */
    protected boolean tryBackInStack() {
        NavigationHolder module = getCurrentModuleEntry();
        NavigationStack.StackEntry entry = null;
        if (module != null)
            entry = module.navigateBack();
        boolean goBackFurther = true;
        if (entry != null) {
            openPage(entry);
            goBackFurther = false;
        }
        return goBackFurther;
    }

    @Override
    public void onReturnFromPageLocker() {
        // If the lock stays on, the overlay is taken down and the page refreshed. Then pages that
        // still need authorization are backed out of one by one, until the shown controller no
        // longer requires it or no controller is left.
        if (pageLocker.isKeepLocked()) {
            removeOverlay();
            getController().refreshPage();
        }
        while (isControllerAuthorized()) {
            goBack();
        }
    }

    protected void openPage(NavigationStack.StackEntry entry) {
        openPageInternal(entry, true);
    }

    /**
     * With reset false, resetListener and page tracking are skipped; onPageUnlock uses this so
     * rebuilding the page does not start the lock flow again.
     */
    protected void openPageInternal(NavigationStack.StackEntry entry, boolean reset) {
        if (this.hasHost()) {
            // The old controller is stopped and the bar hidden before the new page is built, so
            // buttons from the previous page never carry over.
            releaseController();
            hideButtonsBar();
            if (leftButton != null) leftButton.setEnabled(true);
            if (rightButton != null) rightButton.setEnabled(true);
            // A null instance is logged and handled as a back step.
            BasePage controller = Reflect.instantiate(entry.getPageClass());
            this.controller = controller;
            if (controller != null) {
                // For a page that should not stay alive, navigateBack is called on the current
                // module before rendering; the returned entry is ignored.
                if (!controller.shouldKeepAlive())
                    getCurrentModuleEntry().navigateBack();
                try {
                    // Controller state is restored before its fragment is created, and fragment
                    // state only after rendering and attaching, so restored values land in views
                    // that exist.
                    RequestReader<ControllerState> controllerState = readControllerState(entry.getParams());
                    if (controllerState != null)
                        controller.onRestoreState(controllerState);
                    LayoutFragment controllerFragment = controller.getPageController();
                    renderFragment(controllerFragment);
                    // The host's back control follows allowsReturn, which subclasses decide.
                    this.host.setBackVisible(allowsReturn());
                    PerformanceTracker.startWatch(PerformanceTracker.TrackType.GUI_LOGIC, controller.getClass());
                    controller.onPageAttached(this);
                    PerformanceTracker.stopWatch(PerformanceTracker.TrackType.GUI_LOGIC, controller.getClass());
                    RequestReader<ParamKey> fragmentState = readFragmentState(entry.getParams());
                    if (fragmentState != null) try {
                        controllerFragment.restoreState(fragmentState);
                    } catch (Exception e) {
                        Logger.log(16, PageFragment.class, new Object[]{"${242}", e});
                    }
                    if (reset) {
                        resetListener();
                        if (!isOverlayShown()) {
                            AnalyticsTracker.trackPage(controller.getClass());
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building or attaching the page is logged; the controller
                    // field still holds the new instance.
                    Logger.log(16, PageFragment.class, new Object[]{"${243}", entry.getPageClass(), "${244}", e});
                }
            } else {
                Logger.log(16, PageFragment.class, new Object[]{"${245}", entry.getPageClass()});
                goBack();
            }
        }
    }

    /**
     * Returns null when there is no bundle or no controller state in it, so a fresh page skips
     * onRestoreState.
     */
    private RequestReader<ControllerState> readControllerState(Bundle data) {
        byte[] compressed = null;
        if (data != null) {
            compressed = data.getByteArray("CONTROLLER_STATE_KEY");
        }

        if (compressed != null)
            return new RequestReader<ControllerState>(compressed);
        return null;
    }

    /**
     * Same lookup for the fragment's state; null means restoreState is skipped.
     */
    private RequestReader<ParamKey> readFragmentState(Bundle data) {
        byte[] compressed = null;
        if (data != null) {
            compressed = data.getByteArray("FRAGMENT_STATE_KEY");
        }

        if (compressed != null)
            return new RequestReader<ParamKey>(compressed);
        return null;
    }

    public void resetListener() {
        setNavigationCallback(null);
    }

    /**
     * Shows the lock only when it is not already up and the controller requires authorization;
     * otherwise a page that needs more than EVERYONE access is refreshed. When locking,
     * authorizeAccess first builds the overlay, then the given callback is installed and the
     * locker is configured again with false.
     */
    public void setNavigationCallback(BasePage.NavigationCallback callback) {
        if (isOverlayShown() || !isControllerAuthorized()) {
            if (controller != null && !controller.getRequiredAccess().equals(AccessLevel.EVERYONE)) {
                controller.refreshPage();
            }
        } else {
            authorizeAccess(controller.getRequiredAccess(), null);
            pageLocker.setCallbacks(callback);
            pageLocker.configure(controller.getRequiredAccess(), false);
        }
    }

    @Override
    public void authorizeAccess(AccessLevel accessLevel, AccessAuthorizer.AccessCallback callback) {
        // The callback is stored even when an overlay is already up, replacing any earlier one.
        accessCallback = callback;
        if (!isOverlayShown()) {
            // State is saved before the content is hidden, so onPageUnlock can rebuild the page
            // from its stack entry.
            saveControllerState();
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                pageContainer.getChildAt(i).setVisibility(View.GONE);
            }
            // The lock page builds its views into the same container after the hidden content;
            // that extra child is what isOverlayShown counts and removeOverlay removes.
            pageLocker.getPageController().onCreateView(LayoutInflater.from(pageContainer.getContext()), pageContainer, null);
            pageLocker.onPageAttached(this);
            pageLocker.setListener((ApplicationLockPage.PageUnlockListener) this);
            pageLocker.setCallbacks((BasePage.NavigationCallback) null);
            pageLocker.configure(accessLevel, true);
        }
    }

    private boolean isControllerAuthorized() {
        // True when PasswordManager reports that the controller's access level and session type
        // require authentication; false with no controller.
        return (controller != null) && PasswordManager.isAuthRequired(controller.getRequiredAccess(), controller.getSessionType());
    }

    public void removeOverlay() {
        if (isOverlayShown()) {
            // The overlay is the last child; the content views hidden by authorizeAccess are shown
            // again. Host actions go to the controller afterwards, even when no overlay was up.
            pageContainer.removeViewAt(pageContainer.getChildCount() - 1);
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                pageContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        getHost().setActionListener(controller);
    }

    private boolean isOverlayShown() {
        return pageContainer.getChildCount() > 1;
    }

    @Override
    public void onPageUnlock() {
        // Unlock events arriving without an overlay are ignored.
        if (isOverlayShown()) {
            removeOverlay();
            if (!pageLocker.isKeepLocked()) {
                // Unless the lock is kept, the page is rebuilt from its stored entry without
                // reset.
                openPageInternal(getCurrentModuleEntry().peek(), false);
            }
            if (accessCallback != null) {
                accessCallback.onAccessGranted();
                accessCallback = null;
            }
            if (controller != null) {
                controller.refreshPage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The side buttons dispatch the codes stored by setButtons; any other view goes to the
        // superclass.
        switch (v.getId()) {
            case R.id.button_left:
                onFragmentClick(leftButtonCode);
                break;
            case R.id.button_right:
                onFragmentClick(rightButtonCode);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Stops through restoreSession, then onStop; the references are cleared only if both succeed,
     * and nothing happens while no fragment is rendered.
     */
    private void releaseController() {
        if (contentFragment != null)
            try {
                controller.restoreSession();
                controller.onStop();
                controller = null;
                contentFragment = null;
            } catch (Exception e) {
                Logger.log(16, PageFragment.class, new Object[]{"${246}", e});
            }
    }

    private void renderFragment(LayoutFragment controllerFragment) {
        // When the release in openPageInternal has already cleared contentFragment, this release
        // does nothing and the new controller is not stopped. Emptying the container also drops
        // any lock overlay before the new fragment builds its views into it.
        ViewUtils3.hideKeyboard(pageContainer);
        releaseController();
        contentFragment = controllerFragment;
        pageContainer.removeAllViews();
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.GUI_RENDERING, controllerFragment.getClass());
        contentFragment.onCreateView(LayoutInflater.from(pageContainer.getContext()), pageContainer, null);
        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.GUI_RENDERING, controllerFragment.getClass());
    }

    @Override
    public void onDestroy() {
        // The current page and the lock page are both stopped before the fragment is destroyed.
        releaseController();
        pageLocker.onStop();
        super.onDestroy();
    }

    @Override
    public void bindToView(View view) {
        // Must run before any page opens or any overlay check, since both use pageContainer.
        pageContainer = (ViewGroup) view.findViewById((R.id.page_content));
    }

    public void setHost(ActionBarPage host) {
        this.host = host;
    }

    /**
     * Must be called before setButtons or setRightButtonEnabled; both buttons send their clicks to
     * onClick.
     */
    public void bindButtons(View view) {
        buttonsBar = view;
        buttonsBarDivider = buttonsBar.findViewById(R.id.buttons_bar_divider);
        leftButton = (Button) buttonsBar.findViewById(R.id.button_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) buttonsBar.findViewById(R.id.button_right);
        rightButton.setOnClickListener(this);
    }

    /**
     * Saves navigation stacks of all modules, current module and state of the active controller
     *
     * @param outState save destination
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The active page is saved first, and holders are then written in list order, the order
        // restoreState relies on.
        saveControllerState();
        ArrayList<Parcelable> stacks = new ArrayList<Parcelable>();
        for (NavigationHolder holder : modules) {
            stacks.add(holder.getStack());
        }
        outState.putParcelableArrayList("NAVIGATION_STACK", stacks);
        if (currentModule != null)
            outState.putString("CURRENT_MODULE", currentModule.name());
    }

    public void setReturnListener(ReturnListener listener) {
        this.returnListener = listener;
    }

    /**
     * Builds a bundle in the format readControllerState reads; null input gives null, meaning no
     * saved state.
     */
    public static Bundle buildControllerBundle(RequestWriter<ControllerState> controllerState) {
        Bundle bundle = null;
        if (controllerState != null) {
            bundle = new Bundle();
            bundle.putByteArray("CONTROLLER_STATE_KEY", controllerState.toBytes());
        }
        return bundle;
    }

    public BasePage getController() {
        return controller;
    }

    /**
     * Decides whether the host shows its back control for each opened page; always true here.
     */
    public boolean allowsReturn() {
        return true;
    }

    public interface ReloadListener {
        void onReloadCurrentPage();
    }

    public interface ModuleChangeListener {
        void onModuleChanged(NavigationHolder.ModuleType module);
    }

    public interface ReturnListener {
        void onReturnFromActivity();
    }
}
