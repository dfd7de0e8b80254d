/*
 * Activation screen where the user enters an email and a license key. On attach it shows back and
 * activate buttons and pre-fills the email from the activation module. Pressing activate sends the
 * email and key as a pair to the key-activation module and dispatches next without waiting for a
 * result.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("KeyActivation")
public class KeyActivationPage extends ActivationBasePage {


  private KeyActivationPage2 keyActivationView = new KeyActivationPage2();

  @Override
  public LayoutFragment getPageController() {
    return keyActivationView;
  }

  @Override
  public void onPageAttached(PageFragment fragment) {
    super.onPageAttached(fragment);
    fragment.setHostMode(R.string.activation_key_menu_caption);
    showButtons(backButton, activateButton);
    keyActivationView.setOnFragmentClickLissener(this);
    keyActivationView.setEmail((String)ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION,CmdCode.ACTIVATION_GET_DEFAULT_EMAIL).getResult());
  }

  @Override
  public void onFragmentClicked(int controlId) {
    if (controlId == R.id.activate_button) {
      ModuleBus.sendCommandWithData(ModuleAddress.KEY_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, new Pair<String, String>(keyActivationView.getEmail(), keyActivationView.getKey()));
      dispatch(Event.next);
    }
    // Runs for every control, activate included, so the base page still handles each click.
    super.onFragmentClicked(controlId);
  }
}
