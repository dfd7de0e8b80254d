/*
 * Drives the customer-care request form held in a CustomerCarePage. On attach it shows Cancel and
 * Submit, registers itself for page clicks and prefills the form, then waits for button events.
 * Submit copies the form into an AccountConfig, normalizes it and sends it to the customer-care
 * module only when a network is available. Without a network the page shows a connection-error
 * dialog whose buttons are routed back into onFragmentClicked, and that dialog's send button
 * queues the request as a background command instead. populateFields touches the page's widgets,
 * so the page must already have bound its view when onPageAttached runs.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("CustomerCareForm")
public class CustomerCareFragment extends BasePage implements StepController {
  public static final ActionButton SUBMIT_BUTTON = new ActionButton(R.id.submit_button, 0, R.string.common_submit);
  public static final ActionButton CANCEL_BUTTON = new ActionButton(R.id.cancel_button, 0, R.string.common_cancel);
  private CustomerCarePage page = new CustomerCarePage();

  @Override
  public void onPageAttached(PageFragment container) {
    super.onPageAttached(container);
    showButtons(CANCEL_BUTTON, SUBMIT_BUTTON);
    // This fragment gets clicks from the page and also from the connection-error dialog, because
    // showConnectionError is handed this same listener.
    page.setOnFragmentClickLissener(this);
    page.setValidationListener(new PageStateListener());
    container.setHostMode(R.string.customer_care);
    populateFields();
  }

  @Override
  public void onFragmentClicked(int buttonId) {
    switch (buttonId) {
    case R.id.submit_button:
      AccountConfig requestData = new AccountConfig();
      this.page.writeToRequest(requestData);
      requestData.normalizeFields();
      // Only on this path is the request sent and the screen left; without a network the form
      // stays open behind the dialog, which offers cancel or send.
      if (NetworkUtils.isNetworkAvailable()) {
        ModuleBus.sendCommandWithData(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST, requestData);
        navigateBack();
      } else {
        this.page.showConnectionError(this);
      }
      break;

    case R.id.cancel_button:
      navigateBack();
      break;

    // Arrives from the connection-error dialog. Unlike submit, the request is not normalized and
    // is sent as a background command whatever the network state. It is then tracked and the
    // screen closed.
    case R.id.send_button:
      AccountConfig requestInfo = new AccountConfig();
      this.page.writeToRequest(requestInfo);
      ModuleBus.sendCommandWithData(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_BACKGROUND_REQUEST,
          requestInfo);
      AnalyticsTracker.trackEvent(AnalyticsEvent.SEND_CUSTOMER_CARE_REQUEST);
      navigateBack();
    }
  }

  @Override
  public LayoutFragment getPageController() {
    return this.page;
  }

  /**
   * Prefills the username from the license code, hiding the username field when there is one, and
   * the email from the stored activation default; empty values are left unset. populateFromRequest
   * then writes every text field, so the other fields get whatever a fresh AccountConfig returns.
   */
  private void populateFields() {
    AccountConfig requestData = new AccountConfig();
    String licenseCode = LicenseState.getLicenseCode();
    if (!StringUtils.isEmpty(licenseCode)) {
      requestData.setLabel(licenseCode);
      this.page.hideUsername();
    }
    String email = SettingsStore.getSetting(AppSetting.activationDefaultEmail);
    if (!StringUtils.isEmpty(email)) {
      requestData.setSecret(email);
    }
    this.page.populateFromRequest(requestData);
    this.page.getIssueSpinner().setEnabled(false);
  }

  @Override
  public boolean accepts(Event event) {
    return true;
  }

  @Override
  public void attach(WizardContext listener) {
  }
}
