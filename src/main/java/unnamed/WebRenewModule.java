/*
 * Variant of WebActivationModule that opens the product config's renew URL on ACTIVATION_ACTIVATE
 * and is enabled only when a successful non-trial premium license exists, the reverse of its
 * parent's rule.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class WebRenewModule extends WebActivationModule {

	public WebRenewModule() {
		super(ProductConfigs.getProductConfig().renewUrl);
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.WEB_RENEW;
	}

	@Override
	protected ProtectionState computeStatus() {
		return isRenewable() ? ProtectionState.DEFAULT : ProtectionState.DISABLED;
	}

	private boolean isRenewable() {
		final UtilityModule.LicenseInfo license = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
		return license.isSuccess() && !license.isTrial();
	}

}
