/*
 * Opens the knowledge-base link from a string resource in an external handler as soon as the page
 * is attached, then leaves at once. It leaves through the wizard's back event when attach supplied
 * a context, otherwise by plain back navigation; its page is an empty LayoutFragment.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("CustomerCareKB")
public class CustomerCareKbFragment extends BasePage implements StepController {

  private LayoutFragment page = new LayoutFragment();
  private WizardContext listener;

  @Override
  public LayoutFragment getPageController() {
    return this.page;
  }

  @Override
  public void onPageAttached(PageFragment fragment) {
    super.onPageAttached(fragment);
    ExternalIntentLauncher.openUri(Uri.parse(ResourceHelper.getString(R.string.link_eset_kb)));

    if (listener != null) {
      listener.dispatch(Event.back);
    } else {
      navigateBack();
    }
  }

  @Override
  public boolean accepts(Event event) {
    return true;
  }

  @Override
  public void attach(WizardContext listener) {
    this.listener = listener;
  }
}
