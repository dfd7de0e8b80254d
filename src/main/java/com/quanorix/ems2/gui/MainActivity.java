/*
 * Hosts the main menu of module tiles and opens pages either inside an embedded TabletPageFragment
 * or, on phones, as separate PageActivity launches. Incoming intents can carry a navigation path,
 * a notification click, or a request to start an external action; that action's result is relayed
 * to the module command kept in externalCategory and externalCommand. The nested Wizard drives the
 * first-run and license-expired flows, disabling the menu on tablets or finishing this activity on
 * phones. Changes of language, layout direction or configuration are handled by refreshing the
 * tiles or by restarting the activity.
 */
package com.quanorix.ems2.gui;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.gui.common.fragments.TabletPageFragment;

import unnamed.ActionBarPage;
import unnamed.ActionButtons;
import unnamed.ActivationModePage;
import unnamed.ActivationTarget;
import unnamed.IntentLauncher;
import unnamed.AnalyticsTracker;
import unnamed.AboutPage;
import unnamed.PackageUtils;
import unnamed.ModuleBus;
import unnamed.ReplyEvent;
import unnamed.CustomerCareMainFragment;
import unnamed.DebugFragment;
import unnamed.GlobalStatusListener;
import unnamed.NavigationHolder;
import unnamed.HelpPage;
import unnamed.LicenseManager;
import unnamed.LicenseState;
import unnamed.ProductConfigs;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.MainMenuController;
import unnamed.NotificationHelper;
import unnamed.SettingsStore;
import unnamed.ProtectionStatus;
import unnamed.ResourceHelper;
import unnamed.RtlLayoutHelper;
import unnamed.AppSetting;
import unnamed.StartupWizardPage;
import unnamed.WhatsNewPage;
import unnamed.PromotionScreen;

/**
 * Main activity holds modules' controllers.
 */

@LogLevel(level = 128)
public class MainActivity extends ActivityBase
        implements ViewTreeObserver.OnGlobalLayoutListener, PageFragment.ReloadListener, PageFragment.ReturnListener,
        GlobalStatusListener.GlobalStatusCallback, ActionBarPage.ActionListener,
        MainMenuController.LicenseExpiredListener, MainMenuController.TileClickListener {

    /**
     * Extras keys for the external-request protocol; the result category and code are also saved
     * across recreation.
     */
    private static final String EXTERNAL_INTENT_REQUEST_CODE = "EXTERNAL_INTENT_REQUEST_CODE";
    private static final String EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY = "EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY";
    private static final String EXTERNAL_INTENT_RESULT_COMMAND_CODE = "EXTERNAL_INTENT_RESULT_COMMAND_CODE";
    private static final String EXTERNAL_INTENT_ACTION = "EXTERNAL_INTENT_ACTION";
    private static final String EXTERNAL_INTENT_URL = "EXTERNAL_INTENT_URL";
    private static final String EXTERNAL_INTENT_SENDER = "EXTERNAL_INTENT_SENDER";

    /**
     * The two external request codes are 65534 and 65535, the largest values that fit in 16 bits,
     * which FragmentActivity requires for its request codes.
     */
    private static final int REQUEST_RETURN_BACK = 32;
    private static final int REQUEST_EXTERNAL_INTENT_SENDER = 65534;
    private static final int REQUEST_EXTERNAL_INTENT_ACTION = 65535;

    /**
     * Each action id is a single distinct bit (1<<25, 1<<11, 1<<12, 1<<31, 1<<26, 1<<27), so ids
     * can be ORed into one button mask; in debug mode the right-hand mask is
     * 2048|4096|33554432|67108864 = 100669440.
     */
    private static final int ABOUT_ACTION = 33554432;
    private static final int DEBUG_ACTION = 2048;
    private static final int PREMIUM_ACTION = 4096;
    private static final int HELP_ACTION = Integer.MIN_VALUE;
    private static final int CUSTOMER_CARE_ACTION = 67108864;
    private static final int OPTIONS_ACTION = 134217728;

    private ActionBarPage actionMenu;
    private ModuleAddress externalCategory;
    private CmdCode externalCommand;

    private View statusHeader;
    private GlobalStatusListener statusController;

    private TabletPageFragment detailFragment;
    private MainMenuController drawerMenu;

    /**
     * Language setting captured in setupViews; onResume compares it with the current value.
     */
    private String lastSettings;
    /**
     * True only until the first onResume, so the resume that follows onCreate skips the language
     * check.
     */
    private boolean firstResume;
    /**
     * Holds the RTL state read in setupViews; onReloadCurrentPage restarts the activity when it
     * changes.
     */
    private boolean tabletLayout;
    /**
     * Non-null only while a wizard flow is active; openPageActivity tags launched pages with
     * WIZARD_MODE while it is set.
     */
    private Wizard wizard;

    /**
     * False when there is no intent or it has no IGNORE_WIZARDS extra.
     */
    private boolean isWizardSkipped() {
        Intent intent = getIntent();
        return (intent != null)
                ? intent.getBooleanExtra("IGNORE_WIZARDS", false)
                : false;
    }

    public MainActivity() {
        // Built in the constructor so it exists before setupViews binds it to a view.
        actionMenu = new ActionBarPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;

        setContentView(R.layout.main);
        // setupViews needs the main layout to be set first, because it looks up views and
        // fragments in it.
        setupViews(savedInstanceState);
        if (IntentLauncher.isTabletLayout()) {
            // The global layout listener is added only for tablet layouts, and it drives the menu
            // padding in onGlobalLayout.
            findViewById(R.id.main).getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the intent has already been handled, and the
            // external target comes back from the saved bundle.
            onNewIntent(getIntent());
        }

        Wizard currentWizard = new Wizard();
        // The wizard field is set before showInitialPage, so the startup page that
        // openPageActivity launches already carries the WIZARD_MODE extra.
        if (!isWizardSkipped() && currentWizard.isFirstRun()) {
            wizard = currentWizard;
            wizard.showInitialPage(savedInstanceState);
        } else if (IntentLauncher.isTabletLayout()) {
            detailFragment.hasHost();
        }

        // The module's result is cast and unboxed, so it has to be a non-null Boolean.
        boolean displayScreen = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.WHATS_NEW,
                CmdCode.WHATS_NEW_SHOULD_BE_DISPLAYED).getResult();
        if (displayScreen) {
            IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(WhatsNewPage.class));
        }

        // Stores the visit time as epoch milliseconds.
        SettingsStore.setSetting(AppSetting.applicationLastVisitTime, System.currentTimeMillis());

        ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_MAIN_ACTIVITY_VISITED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (wizard != null) {
            // The wizard only writes a WIZARD_MODE flag into the bundle.
            wizard.saveState(outState);
        }
        // Persisting the target lets onActivityResult still relay a result if the activity was
        // recreated while the external activity was running.
        outState.putSerializable(EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY, externalCategory);
        outState.putSerializable(EXTERNAL_INTENT_RESULT_COMMAND_CODE, externalCommand);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        externalCategory = (ModuleAddress) savedInstanceState.getSerializable(
                EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY);
        externalCommand = (CmdCode) savedInstanceState.getSerializable(
                EXTERNAL_INTENT_RESULT_COMMAND_CODE);
    }

    @Override
    public void onAction(int actionId) {
        // Ids with no case here, such as OPTIONS_ACTION, do nothing.
        switch (actionId) {
            case DEBUG_ACTION:
                IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(DebugFragment.class));
                break;

            case ABOUT_ACTION:
                IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(AboutPage.class));
                break;

            case HELP_ACTION:
                IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(HelpPage.class));
                break;

            case CUSTOMER_CARE_ACTION:
                IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(
                        CustomerCareMainFragment.class));
                break;

            case PREMIUM_ACTION:
                // With premium enabled the promotion screen opens; otherwise the activation mode
                // page opens.
                boolean hasInternetLicense = ProductConfigs.getProductConfig().premiumEnabled;
                IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(hasInternetLicense
                        ? PromotionScreen.class
                        : ActivationModePage.class));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // The whole body runs inside the try, so any failure (bad casts, missing extras, a
            // start that fails) is logged and super.onNewIntent still runs.
            GuiModuleNavigationPath path = (GuiModuleNavigationPath) intent.getParcelableExtra(
                    "DETAIL_PAGE_LOADER");
            // Paths for the MAIN module are skipped because this activity already is the main
            // page.
            if (path != null && path.getModuleId() != NavigationHolder.ModuleType.MAIN) {
                onTileClick(path);
            }
            if ("com.quanorix.ems2.action.NOTIFICATION_CLICKED"
                    .equals(intent.getStringExtra("ACTION"))) {
                // A missing id defaults to 0; the notification's primary action runs before the
                // notification is cancelled.
                int notificationId = intent.getIntExtra("REAL_NOTIFICATION_ID", 0);
                NotificationHelper.getInstance().runPrimaryAction(notificationId);
                NotificationHelper.getInstance().cancel(notificationId);
            }

            if (intent.hasExtra(EXTERNAL_INTENT_REQUEST_CODE)) {
                Bundle extras = intent.getExtras();
                // The target is replaced only when both keys are present; otherwise any earlier
                // target stays.
                if (intent.hasExtra(EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY)
                        && intent.hasExtra(EXTERNAL_INTENT_RESULT_COMMAND_CODE)) {
                    externalCategory = (ModuleAddress) extras.get(
                            EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY);
                    externalCommand = (CmdCode) extras.getSerializable(
                            EXTERNAL_INTENT_RESULT_COMMAND_CODE);
                }

                // The -1 default matches no case, so an unknown request does nothing.
                switch (intent.getIntExtra(EXTERNAL_INTENT_REQUEST_CODE, -1)) {
                    case REQUEST_RETURN_BACK:
                        finish();
                        break;

                    case REQUEST_EXTERNAL_INTENT_ACTION:
                        if (intent.hasExtra(EXTERNAL_INTENT_ACTION)) {
                            Intent forwardIntent = new Intent(extras.getString(EXTERNAL_INTENT_ACTION),
                                    Uri.parse(extras.getString(EXTERNAL_INTENT_URL)));
                            // The forward intent is skipped when the activity it resolves to is
                            // not exported; when nothing resolves, the start is still tried and
                            // its failure lands in the catch.
                            ActivityInfo target = forwardIntent.resolveActivityInfo(getPackageManager(), 0);
                            if (target == null || target.exported) {
                                startActivityForResult(forwardIntent, REQUEST_EXTERNAL_INTENT_ACTION);
                            }
                        }
                        break;

                    case REQUEST_EXTERNAL_INTENT_SENDER:
                        if (intent.hasExtra(EXTERNAL_INTENT_SENDER)) {
                            IntentSender sender = extras.getParcelable(EXTERNAL_INTENT_SENDER);
                            // The sender starts with an empty fill-in intent and no flag changes.
                            startIntentSenderForResult(sender, REQUEST_EXTERNAL_INTENT_SENDER,
                                    new Intent(), 0, 0, 0);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            Logger.log(16, PageActivity.class, new Object[]{"${256}", ex});
        }

        super.onNewIntent(intent);
    }

    private void setupViews(Bundle savedInstanceState) {
        tabletLayout = RtlLayoutHelper.isRtl();

        // setupMenu must run before the tablet branch, which passes drawerMenu to the detail
        // fragment as its module listener.
        setupMenu();

        if (IntentLauncher.isTabletLayout()) {
            // On tablets the detail fragment hosts the action bar and bottom buttons and reports
            // reloads and returns back to this activity.
            detailFragment = (TabletPageFragment) getSupportFragmentManager().findFragmentById(
                    R.id.frame_page_detail);
            detailFragment.setReturnListener(this);

            actionMenu.bindToView(findViewById(R.id.main));
            detailFragment.setHost(actionMenu);
            detailFragment.bindButtons(findViewById(R.id.bottom_buttons_bar));
            detailFragment.setModuleListener(drawerMenu);
            detailFragment.setReloadListener(this);

            if (RtlLayoutHelper.isRtl()) {
                LinearLayout root = (LinearLayout) findViewById(R.id.menu_root);
                // In RTL the children of the menu root are reversed so the menu sits on the other
                // side of the detail pane.
                RtlLayoutHelper.reverseChildOrder(root);
            }

        } else {
            actionMenu.bindToView(findViewById(R.id.main_menu));
            actionMenu.setActionListener(this);

            // On phones the left side holds only help; the right mask adds the debug button only
            // in debug builds.
            int rightActions = PackageUtils.isDebugMode()
                    ? DEBUG_ACTION
                    : 0;
            rightActions |= PREMIUM_ACTION | ABOUT_ACTION | CUSTOMER_CARE_ACTION;
            actionMenu.setButtons(ActionButtons.createButtons(HELP_ACTION), ActionButtons
                    .createButtons(rightActions));

            statusHeader = findViewById(R.id.status_header);
            // Created only on phones, where statusHeader exists; it reports back through
            // onSetGlobalStatus.
            statusController = new GlobalStatusListener(this);
        }
        // Tiles are set up in both layouts.
        drawerMenu.initTiles(drawerMenu.getMainMenuFragment());
        lastSettings = SettingsStore.getSetting(AppSetting.applicationLanguage);
    }

    private void setupMenu() {
        drawerMenu = new MainMenuController();
        drawerMenu.setTileClickListener(this);
        drawerMenu.setLicenseExpiredListener(this);
        drawerMenu.getMainMenuFragment().bindToView(findViewById(R.id.main_menu));
    }

    @Override
    public void onTileClick(GuiModuleNavigationPath parameters) {
        openPage(parameters);
    }

    private void openPage(GuiModuleNavigationPath parameters) {
        if (IntentLauncher.isTabletLayout()) {
            // On tablets the page opens inside the detail pane instead of a new activity.
            getDetailPage().navigateTo(parameters);
        } else {
            openPageActivity(parameters);
        }
    }

    private void openPageActivity(GuiModuleNavigationPath parameters) {
        if (IntentLauncher.isTabletLayout()) {
            detailFragment.navigateTo(parameters);
        } else {
            // When wizards are to be skipped, an active wizard is ended before the page opens.
            if (isWizardSkipped() && wizard != null) {
                wizard.finishWizard();
                wizard = null;
            }
            Intent intent = new Intent(this, PageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DETAIL_PAGE_LOADER", parameters);
            if (wizard != null) {
                // The flag tells the page that it was opened while a wizard flow is running.
                intent.putExtra("WIZARD_MODE", true);
            }
            startActivity(intent);
        }
    }

    private PageFragment getDetailPage() {
        return detailFragment;
    }

    @Override
    public void onSetGlobalStatus(ProtectionStatus status) {
        // Called by statusController, which exists only on phones, so statusHeader is set whenever
        // this runs.
        int backgroundStatus = ProtectionStatus.isProtected(status)
                ? R.drawable.status_bar_ok
                : R.drawable.status_bar_warning;
        statusHeader.setBackgroundResource(backgroundStatus);
    }

    @Override
    protected void onResume() {
        if (firstResume) {
            firstResume = false;
        } else if (LicenseState.hasPendingState() && !IntentLauncher.isTabletLayout()) {
            String currentSettings = SettingsStore.getSetting(AppSetting.applicationLanguage);
            if (!currentSettings.equals(lastSettings)) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }

        if (!IntentLauncher.isTabletLayout()) {
            AnalyticsTracker.trackPage(MainMenuController.class);
        }

        if (!IntentLauncher.isTabletLayout()) {
            IntentLauncher.requestAppRating();
        }

        // Either module can force the promotion page; Boolean.TRUE.equals treats a null or
        // non-Boolean result as false.
        if (ProductConfigs.getProductConfig().premiumEnabled) {
            boolean monitoringResult = Boolean.TRUE.equals(ModuleBus.sendCommandTo(
                    ModuleAddress.PREMIUM_EXPIRATION_MONITORING,
                    CmdCode.SHOULD_FORCE_BUY_PREMIUM_PAGE).getResult());

            boolean offerResult = Boolean.TRUE.equals(ModuleBus.sendCommandTo(
                    ModuleAddress.SPECIAL_OFFERS, CmdCode.SHOULD_FORCE_BUY_PREMIUM_PAGE).getResult());
            if (monitoringResult || offerResult) {
                openPage(GuiModuleNavigationPath.standalonePage(PromotionScreen.class));
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both are checked for null because statusController is created only on phones.
        if (drawerMenu != null) {
            drawerMenu.onStop();
        }
        if (statusController != null) {
            statusController.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.trackCurrentPage();
        super.onStop();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On phones there is no detail page, so back always reaches super; on tablets handleBack
        // decides, and false leaves the event consumed without closing.
        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PageFragment pageFragment = getDetailPage();
                boolean closeApp = (pageFragment != null) ? pageFragment.handleBack() : true;
                if (closeApp) {
                    processed = super.onKeyDown(keyCode, event);
                }
                break;

            case KeyEvent.KEYCODE_MENU:
                // super's return value becomes the result here as well, since the key goes on to
                // the default handling.
                actionMenu.performAction(OPTIONS_ACTION);
                // falls through to the default handling
            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }
        return processed;
    }

    @Override
    public void onReturnFromActivity() {
        // A page returning ends an active wizard; with no wizard it closes this activity.
        if (wizard != null) {
            wizard.finishWizard();
            wizard = null;
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is relayed only when a target was stored: an ACTION result as its data
        // string, a SENDER result as the whole intent. A result with null data is dropped, and the
        // stored target is kept for later results.
        if (externalCategory != null && externalCommand != null) {
            if (requestCode == REQUEST_EXTERNAL_INTENT_ACTION && data != null) {
                String url = data.getDataString();
                ModuleBus.sendCommandWithData(externalCategory, externalCommand, url);
            } else if (requestCode == REQUEST_EXTERNAL_INTENT_SENDER && data != null) {
                ModuleBus.sendCommandWithData(externalCategory, externalCommand, data);
            }
        } else {
            Logger.log(16, PageActivity.class,
                    new Object[]{"${257}", Integer.valueOf(requestCode), Integer.valueOf(resultCode)});
        }
    }

    /*
     * Pads the menu at the top and bottom while the soft keyboard is hidden.
     */
    @Override
    public void onGlobalLayout() {
        View rootView = findViewById(R.id.main);
        View rootMenu = findViewById(R.id.menu_root);
        // The keyboard counts as visible when the root exceeds this view by more than the content
        // top offset; e.g. root 1920, view 1845 and top 75 give 75, so padding is applied, but a
        // 700px keyboard makes it 775, so padding is 0.
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int heightDiffInitial = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        boolean isKeyboardVisible = (heightDiff > heightDiffInitial);
        int padding = 0;
        if (!isKeyboardVisible) {
            padding = ResourceHelper.getDimensionPixelSize(R.dimen.page_content_margin_top);
        }
        rootMenu.setPadding(rootMenu.getPaddingLeft(), padding, rootMenu.getPaddingRight(), padding);
    }

    @Override
    public void onReloadCurrentPage() {
        boolean currentLayout = RtlLayoutHelper.isRtl();
        // A change of layout direction needs a full restart; otherwise the tiles are refreshed and
        // the menu padding is set back to its resource values.
        if (tabletLayout != currentLayout) {
            restartActivity();
        } else {
            drawerMenu.refreshTiles();

            LinearLayout rootMenu = (LinearLayout) findViewById(R.id.menu_root);
            if (rootMenu != null) {
                rootMenu.setPadding(0, ResourceHelper.getDimensionPixelSize
                                (R.dimen.page_content_margin_top),
                        ResourceHelper.getDimensionPixelSize(R.dimen.page_content_margin_right),
                        ResourceHelper.getDimensionPixelSize(R.dimen.page_content_margin_bottom));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets reload in place; phones always restart.
        if (IntentLauncher.isTabletLayout()) {
            onReloadCurrentPage();
        } else {
            restartActivity();
        }
    }

    private void restartActivity() {
        // Restarts with the same intent and no transition animation.
        finish();
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    public void onShowLicenseExpiredWizard() {
        Wizard currentWizard = new Wizard();
        // A new wizard is kept only when shouldShowWizard holds.
        if (currentWizard.shouldShowWizard()) {
            wizard = currentWizard;
            wizard.showActivationPage();
        }
    }

    /**
     * Inner class that works on the activity's own fields (detailFragment, drawerMenu) and calls
     * its finish and openPageActivity.
     */
    class Wizard {

        private final String key = "WIZARD_MODE";

        public void showInitialPage(Bundle savedInstanceState) {
            // The startup page opens only on a fresh start. On tablets the menu and home fallback
            // are then disabled; on phones this activity finishes and the page activity stands
            // alone.
            if (savedInstanceState == null) {
                openPageActivity(GuiModuleNavigationPath.standalonePage(StartupWizardPage.class));
            }
            if (IntentLauncher.isTabletLayout()) {
                detailFragment.setHomeFallback(false);
                drawerMenu.getMainMenuFragment().setEnabled(false);
            } else {
                finish();
            }
        }

        public void showActivationPage() {
            // A registered activation class is used first; otherwise the activation mode page
            // opens with after-expiry arguments.
            if (ActivationTarget.getRegisteredClass() != null) {
                openPageActivity(GuiModuleNavigationPath.standalonePage(ActivationTarget.getRegisteredClass()));
            } else {
                openPageActivity(GuiModuleNavigationPath.standalonePage(ActivationModePage.class,
                        ActivationModePage.createArguments(
                                ActivationModePage.ActivationMode.ACTIVATION_AFTER_EXPIRE)));
            }
            if (IntentLauncher.isTabletLayout()) {
                detailFragment.setHomeFallback(false);
                drawerMenu.getMainMenuFragment().setEnabled(false);
            } else {
                finish();
            }
        }

        public boolean isFirstRun() {
            // True while the startup-wizard-completed setting is false.
            return !SettingsStore.getSetting(AppSetting.startupWizardCompleted);
        }

        public boolean shouldShowWizard() {
            // True only when wizards are not skipped, the startup wizard is done and the license
            // type is UNKNOWN.
            return !isWizardSkipped() && !isFirstRun()
                    && (LicenseState.getLicenseType() == LicenseManager.LicenseState.UNKNOWN);
        }

        public void finishWizard() {
            // Phones always finish; tablets finish while the first run or the license wizard is
            // still due, and otherwise re-enable the menu and load the modules.
            if (isFirstRun() || shouldShowWizard() || !IntentLauncher.isTabletLayout()) {
            	finish();
            } else {
                drawerMenu.getMainMenuFragment().setEnabled(true);
                detailFragment.setHomeFallback(true);
                detailFragment.initModules();
            }
        }

        public void saveState(Bundle outState) {
            outState.putBoolean(key, true);
        }
    }
}
