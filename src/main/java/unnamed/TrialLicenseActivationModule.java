/*
 * A trial activation variant that sends a credentials request instead of a deal request, and posts
 * a task to register the trial license after a matching successful premium activation.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Backend to perform Trial activation.
 */
public class TrialLicenseActivationModule extends TrialActivationModule {

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent command) {
		// The parent runs first, so ACTIVATION_ACTIVATE still stores the settings and then reaches
		// the overriding startActivation below.
		super.onCommand(channel, command);

		switch (command.getCmdCode()) {

			case LICENSE_ACTIVATION_FINISHED_BROADCAST:
				ActivationMessage.ActivationResult result = (ActivationMessage.ActivationResult) command.getPayload();
				handleLicenseFinished(result);
				break;

			default:
				// NOOP
				break;
		}
	}

	@Override
	protected void startActivation(String code) {
		Logger.log(4, TrialActivationModule.class, "Starting license activation.");

		// There is no questionnaire check and no relaxed period here; the request is built from
		// the code and the stored user country.
		String request = ActivationParams.buildCredentialsRequest(code, SettingsStore.getSetting(AppSetting.userCountry), LicenseManager
				.LicenseState.PREMIUM);

		ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(), request, LicenseManager.LicenseState.PREMIUM));
	}

	private void handleLicenseFinished(ActivationMessage.ActivationResult result) {
		// finished by this module, successful, premium and with a risk code
		if (result.getAddress() == getAddress()
				&& result.getResult().getCode() == 0
				&& result.getType() == LicenseManager.LicenseState.PREMIUM
				&& !StringUtils.isEmpty(ActivationMenuModule.getPurchaseReferrer())) {
			// A new registration task is posted for each broadcast that passes all four checks.
			EventBusFacade.post(new RegisterTrialLicenseTask());
		}
	}

}
