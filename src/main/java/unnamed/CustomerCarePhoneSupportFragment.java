/*
 * Dials the product's configured support phone number when the page is attached, skipping the call
 * if no number is configured. It then leaves right away, through the wizard's back event when
 * attach supplied a context, or otherwise by navigating back.
 */
package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("CustomerCarePhoneSupportController")
public class CustomerCarePhoneSupportFragment extends BasePage implements StepController {
  private LayoutFragment page = new LayoutFragment();
  private WizardContext listener;

  @Override
  public LayoutFragment getPageController() {
    return this.page;
  }

  @Override
  public void onPageAttached(PageFragment fragment) {
    super.onPageAttached(fragment);
    String phoneNumber = ProductConfigs.getProductConfig().supportPhone;
    if (!StringUtils.isEmpty(phoneNumber)) {
      CallUtils.dialNumber(phoneNumber);
    }
    if (listener != null) {
      listener.dispatch(Event.back);
    } else {
      navigateBack();
    }
  }

  @Override
  public boolean accepts(Event event) {
    // Unlike the other customer-care steps shown, this one accepts no event.
    return false;
  }

  @Override
  public void attach(WizardContext listener) {
    this.listener = listener;
  }
}
