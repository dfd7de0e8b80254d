/*
 * Opens a purchase web page. On ACTIVATION_ACTIVATE it expands placeholders in the configured URL
 * and asks the system to open the result. It reports DEFAULT only while no successful non-trial
 * premium license exists and DISABLED otherwise; WebRenewModule reuses the same command handling
 * with another URL and the opposite status rule.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class WebActivationModule extends ModuleBase2 {

	private final String url;
	
	public WebActivationModule() {
		// The no-argument constructor reads the activation URL from the product config;
		// WebRenewModule passes its renew URL through the other constructor instead.
		this( ProductConfigs.getProductConfig().activationUrl );
	}
	
	public WebActivationModule( String activationUrl ) {
		url = activationUrl;
	}
	
	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.WEB_ACTIVATION;
	}

	@Override
	protected ProtectionState computeStatus() {
		return isActivationNeeded()? ProtectionState.DEFAULT : ProtectionState.DISABLED;
	}

	private boolean isActivationNeeded() {
		UtilityModule.LicenseInfo license = LicenseState.getLicenseInfoFor( LicenseManager.LicenseState.PREMIUM );
		return !license.isSuccess() || license.isTrial();
	}
	
	@Override
	public void onCommand( ModuleChannel channel, CommandEvent cmd ) {
		// The base class sees every command first; only ACTIVATION_ACTIVATE leads to navigation
		// here.
		super.onCommand( channel, cmd );
		switch( cmd.getCmdCode() ){
		case ACTIVATION_ACTIVATE:
			openBuyLink();
			break;
		default:
			break;
		}
	}
	
	private void openBuyLink() {
		final String uri = PlaceholderReplacer.replacePlaceholders( url );
		// The logged value is the raw url, before placeholders are expanded.
		Logger.log( 4, WebActivationModule.class, new Object[]{ "handleActivationCommand() navigating to web buy link: ", url } );
		// A null or empty expanded URI opens nothing.
		if( !StringUtils.isEmpty( uri ) ){
			ExternalIntentLauncher.openUri( Uri.parse( uri ) );
		}
	}
}
