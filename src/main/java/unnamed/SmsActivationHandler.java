/*
 * Command module at the SMS activation address that looks for activation credentials in incoming
 * SMS bodies. For ACTIVATION_HANDLE_SMS it tries each pattern in order and sets the event result
 * to whether credentials were found. On a match it sends a premium license activation request,
 * built from the two captured groups, to the DEXTER module.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsActivationHandler extends ModuleBase2 {

	private List<Pattern> patterns;

	public SmsActivationHandler(List<Pattern> patterns) {
		this.patterns = patterns;
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.SMS_ACTIVATION;
	}

	@Override
	public void onCommand(ModuleChannel sender, CommandEvent event) {
		super.onCommand(sender, event);
		switch (event.getCmdCode()) {
			case ACTIVATION_HANDLE_SMS:
				Pair<String, String> data = extractActivation(((SmsMessage2) event.getPayload()).getBody());
				boolean matched = (data != null);
				event.setResult(matched);
				if (matched)
					activateLicense(data.first, data.second);
				break;

		}

	}

	private Pair<String, String> extractActivation(String message) {
		for (Pattern pattern : patterns) {
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				// Only the first pattern that finds a match is used; if it lacks exactly two
				// groups, the attempt is logged and no later pattern is tried.
				if (matcher.groupCount() == 2)
					return new Pair<String, String>(matcher.group(1), matcher.group(2));
				else
					Logger.log(16, getClass(), new Object[]{"${150}", "${151}"});
				break;
			}
		}
		return null;
	}

	private void activateLicense(String login, String password) {
		ActivationMessage.ActivationRequest request = new ActivationMessage.ActivationRequest(getAddress(), ActivationParams.buildPreviousLoginRequest(login, password,
				LicenseManager.LicenseState.PREMIUM), LicenseManager.LicenseState.PREMIUM);
		ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, request);
	}
}
