/*
 * Opens a deactivation web page when an ACTIVATION_DEACTIVATE command arrives, expanding
 * placeholders in the URL given to the constructor. Its status is DEFAULT only for a successful
 * non-trial premium license and DISABLED otherwise, the opposite of WebActivationModule's rule.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class WebDeactivationModule extends ModuleBase2 {
	
	private final String url;

	public WebDeactivationModule(String url) {
		this.url = url;
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.WEB_DEACTIVATION;
	}

	@Override
	protected ProtectionState computeStatus() {
		ProtectionState defaultStatus = ProtectionState.DISABLED;
		UtilityModule.LicenseInfo premiumLicence = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
		if( premiumLicence.isSuccess() && !premiumLicence.isTrial() ) {
			defaultStatus = ProtectionState.DEFAULT;
		}
		return defaultStatus;
	}
	
	@Override
	public void onCommand(ModuleChannel channel, CommandEvent cmd) {
		// The base class handles the command first; only ACTIVATION_DEACTIVATE opens a page here.
		super.onCommand(channel, cmd);
		switch (cmd.getCmdCode()) {
		case ACTIVATION_DEACTIVATE:
			openDeactivationLink(cmd);
			break;
		default:
			break;
		}
	}

	private void openDeactivationLink(CommandEvent command) {
		final String uri = PlaceholderReplacer.replacePlaceholders( url ); 
		// The logged value is the unexpanded url, not the URI that is opened.
		Logger.log( 4, WebDeactivationModule.class, new Object[]{ "handleDeactivationCommand() navigating to web deactivation link: ", url } );
		// A null or empty result after expansion skips Uri.parse and the launch.
		if( !StringUtils.isEmpty( uri ) ){
			ExternalIntentLauncher.openUri( Uri.parse( uri ) );
		}
	}
}
