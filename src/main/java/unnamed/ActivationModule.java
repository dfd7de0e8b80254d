/*
 * SMS activation module that reports DISABLED once a successful non-trial premium license exists
 * and DEFAULT otherwise. It builds the purchase SMS text from a fixed prefix and the subscriber
 * id, and starts one background task at a time whose result is handled by ActivationCallback2.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class ActivationModule extends SmsActivationBase {

	ActivationTask activationTask = null;

	@Override
	protected ProtectionState computeStatus() {
		ProtectionState status = ProtectionState.DEFAULT;
		UtilityModule.LicenseInfo premiumLicence = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
		if(premiumLicence.isSuccess() && !premiumLicence.isTrial()){
			status = ProtectionState.DISABLED;
		}
		return status;
	}
	
	@Override
	protected String buildPurchaseMessage() {
		// The ticket is stored before the message is returned; ActivationCallback2 clears it again
		// when the task reports any result other than 1.
		SettingsStore.setSetting(AppSetting.activationSmsBillingTempTicket, "ESET");
		return "ESET "+PhoneState.getSubscriberId();
	}

	@Override
	protected void startPurchase() {
		// The null check stops a second task from being posted while one is pending;
		// ActivationCallback2 sets the field back to null.
		if(activationTask == null){
			activationTask = new ActivationTask();
			activationTask.setListener(new ActivationCallback2(this));
			EventBusFacade.post(activationTask);
		}
	}
	
	class ActivationTask extends AbstractTask {

		private ActivationTask() {}
		
		@Override
		public void run() {
			// report success after a delay, then keep the task busy for a while
			sleepFor(10000L);
			// Result type 1 selects the callback's branch that sends the activate command.
			sendResult(1,null);
			sleepFor(60000L);
		}
	}
}
