/*
 * Prefills a dialog view with a name made of two resource strings around the network operator
 * name, plus the current SIM's IMSI. The yes button saves the view's entry to the trusted SIM list
 * setting, and any button dismisses the dialog before the click is passed on.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("AddCurrentSimDialog")
public class AddCurrentSimDialog extends DetachedDialog {
	private AddCurrentSimDialog2 contentView = new AddCurrentSimDialog2();
	@Override
	public void onArgsReady(BaseDialog fragment) {
		contentView.setName(ResourceHelper.getString2(R.string.antitheft_my) + " " + PhoneState.getNetworkOperatorName() + " " + ResourceHelper.getString2(R.string.common_sim));
		// The IMSI is read synchronously, as the result of a command sent to the antitheft UI
		// module.
		contentView.setImsi((String)ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_CURRENT_SIM_IMSI).getResult());
		contentView.setImsiFocus(true);
		contentView.setOnFragmentClickLissener(this);

	}

	@Override
	public BaseDialog getFragment() {
		return contentView;
	}

	@Override
	public void onFragmentClicked(int buttonId) {
		switch (buttonId) {
		case R.id.yes_button:
			SettingsStore.addListItem(AppSetting.antitheftTrustedSimList, contentView.readEntry());
			break;
		}
		dismiss();
		super.onFragmentClicked(buttonId);
	}
}
