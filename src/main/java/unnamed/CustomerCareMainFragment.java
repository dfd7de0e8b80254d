/*
 * Shows the customer-care menu. Entries from ActivationTarget.getListeners are handed to a
 * CustomerCareFragment2, which reports item taps back here through onItemClick. A tap opens the
 * entry's component class, except that hidden entries open the premium landing page unless the
 * license type is PREMIUM.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

@ScreenInfo("CustomerCareMain")
public class CustomerCareMainFragment extends BasePage implements CustomerCareFragment2.ItemClickListener, StepController {
  private final CustomerCareFragment2 page = new CustomerCareFragment2();

  @Override
  public void onPageAttached(PageFragment container) {
    super.onPageAttached(container);
    setSavedMessage("help_customer_care");
    container.setHostMode(R.string.customer_care);
    page.setItems(getEntries());
    page.setOnFragmentClickLissener(this);
    page.setItemClickListener(this);
    getFragment().getHost().setStatus(ActionBarPage.StatusLevel.UNDEFINED);
  }

  public static List<ComponentEntry> getEntries() {
    return ActivationTarget.getListeners();
  }

  @Override
  public boolean accepts(Event event) {
    return true;
  }

  @Override
  public void attach(WizardContext listener) {
  }

  @Override
  public LayoutFragment getPageController() {
    return page;
  }

  @Override
  public void onItemClick(ComponentEntry entry) {
    // Hidden entries need a PREMIUM license; every other license type is redirected to
    // PremiumLandingPage instead of the entry's own screen.
    if ((entry.isHidden()) && (LicenseState.getLicenseType() != LicenseManager.LicenseState.PREMIUM)) {
      navigateTo(PremiumLandingPage.class);
    } else {
      navigateTo(entry.getComponentClass() );
    }
  }
}
