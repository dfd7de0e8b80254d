/*
 * Activates the premium license from a pair of login values through a previous-login request to
 * DEXTER. It hides itself when an upgrade is marked required and premium is already unlimited.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Backend to perform up activation (by sending a license activation command to Dexter)
 */
public class UpActivationModule extends ModuleBase2 {
    /**
     * False until setUpgradeRequired is called; only computeStatus reads it.
     */
    private boolean upgradeRequired;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.UP_ACTIVATION;
	}

	public void setUpgradeRequired(boolean upgradeRequired) {
		this.upgradeRequired = upgradeRequired;
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent command) {
		super.onCommand(channel, command);

		switch (command.getCmdCode()) {
			case ACTIVATION_ACTIVATE:
				activateWithPair(command);
				break;
			default:
				// NOOP
		}
	}

	private void activateWithPair(CommandEvent command) {
		// The payload must be a Pair of two strings, used in order as the two login values; any
		// other type fails the cast.
		final Pair<String, String> p = (Pair<String, String>) command.getPayload();

		String request = ActivationParams.buildPreviousLoginRequest(p.first, p.second, LicenseManager.LicenseState.PREMIUM);

		ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(), request, LicenseManager.LicenseState.PREMIUM));
	}

	@Override
	protected ProtectionState computeStatus() {
		// The result is DISABLED only when both conditions hold; either one alone leaves the
		// module DEFAULT.
		boolean premiumRequired = upgradeRequired && LicenseState.isPremiumUnlimited();

		return (premiumRequired ? ProtectionState.DISABLED : ProtectionState.DEFAULT);
	}

}
