/*
 * SMS deactivation counterpart of ActivationModule: it is disabled unless a successful non-trial
 * premium license exists, builds an ESTOP message with the subscriber id, and its purchase step
 * only replies ACTIVATION_FINISHED without starting any task.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class SmsDeactivationModule extends SmsActivationBase {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.SMS_DEACTIVATION;
	}

	@Override
	protected ProtectionState computeStatus() {
		ProtectionState status = ProtectionState.DEFAULT;
		UtilityModule.LicenseInfo premiumLicence = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
		// This is the negation of ActivationModule's test, so for any license state exactly one of
		// the two modules is DISABLED.
		if( !premiumLicence.isSuccess() || premiumLicence.isTrial() ) {
			status = ProtectionState.DISABLED;
		}
		return status;
	}

	@Override
	protected String buildPurchaseMessage() {
		return "ESTOP "+PhoneState.getSubscriberId();
	}

	@Override
	protected void startPurchase() {
		// This is only a dummy 
		sendReply(ReplyCmdCode.ACTIVATION_FINISHED, null);
	}
}
