/*
 * Main tablet screen. It shows HomePage as the content and binds a LicenseStatusPage status
 * fragment into the home page's status tile. It routes action bar commands and home menu clicks to
 * help, debug, activation, about and customer care pages. Global protection status updates the
 * host's protected state, and data changes from the license status page navigate to the path that
 * page offers. onStop closes the status listener and stops the license status page before the base
 * stop.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("MainTabletScreen")
public class MainTabletPage extends BasePage
    implements ChannelManager.ReplyListener, GlobalStatusListener.GlobalStatusCallback, BasePresenter.DataListener {

  HomePage homePage = new HomePage();
  LicenseStatusPage navigator;
  GlobalStatusListener alertController;

  public MainTabletPage() {
    navigator = new LicenseStatusPage();
  }

  @Override
  public LayoutFragment getPageController() {
    return homePage;
  }

  @Override
  public void onPageAttached(PageFragment page) {
    super.onPageAttached(page);

    // The status tile is set in HomePage.bindToView, which must already have run here, or the
    // status fragment is bound to a null view.
    navigator.getStatusFragment().bindToView(homePage.getStatusTile());
    navigator.bindStatusFragment(navigator.getStatusFragment());

    navigator.setListener(this);

    getFragment().getHost().setTitle(R.string.page_eset_mobile_security);
    // Debug builds get a different button mask from release builds.
    int buttons =
        PackageUtils.isDebugMode() ? 100669440 : 100667392;
    getFragment().getHost()
        .setButtons(ActionButtons.createButtons(0), ActionButtons.createButtons(buttons));

    homePage.setFragmentClickListener(this);
    // A new status listener is created on every attach, and onStop closes it.
    alertController = new GlobalStatusListener(this);
  }

  @Override
  public void onReplyReceived(ReplyEvent reply) {

  }

  @Override
  public void onStop() {
    // onStop can run before any attach, while the listener is still null.
    if (alertController != null) {
      alertController.close();
    }

    if (navigator != null) {
      navigator.onStop();
    }

    super.onStop();
  }

  @Override
  public void onSetGlobalStatus(ProtectionStatus status) {
    getFragment().getHost().setProtected(ProtectionStatus.isProtected(status));
  }

  @Override
  public void onAction(int commandId) {
    switch (commandId) {
      case -2147483648:
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(HelpPage.class));
        break;
      case 2048:
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(DebugFragment.class));
        break;
      case 4096:
        // The product config decides whether this command opens the promotion screen or activation
        // mode.
        boolean showPromo = ProductConfigs.getProductConfig().showPromotionScreen;
        IntentLauncher.openModulePage(GuiModuleNavigationPath
            .standalonePage(showPromo ? PromotionScreen.class : ActivationModePage.class));
        break;
      case 33554432:
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(AboutPage.class));
        break;
      case 67108864:
        IntentLauncher
            .openModulePage(GuiModuleNavigationPath.standalonePage(CustomerCareMainFragment.class));
    }
    // The base handler runs for every command, including the ones handled above.
    super.onAction(commandId);
  }

  @Override
  public void onFragmentClicked(int fragmentId) {
    switch (fragmentId) {
      case R.id.help:
        showHelp("help_index");
        break;
      case R.id.customer_care:
        navigateToPath(GuiModuleNavigationPath.standalonePage(CustomerCareMainFragment.class));
        break;
      case R.id.about:
        navigateToPath(GuiModuleNavigationPath.standalonePage(AboutPage.class));
        break;
    }

    // As with actions, the base click handler still runs after any case above.
    super.onFragmentClicked(fragmentId);
  }

  @Override
  public void onDataChanged(Dismissible source, Object item) {
    PageFragment page = getFragment();
    GuiModuleNavigationPath path = navigator.getNavigationPath();
    // A null path from the license status page leaves the current page in place.
    if (path != null) {
      page.navigateTo(path);
    }
  }
}
