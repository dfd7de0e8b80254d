/*
 * Handles the outcome of an activation task: result type 1 sends the activate command to the
 * telecom activation address and replies that activation is pending; any other type clears the
 * temporary billing ticket setting.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

class ActivationCallback2 implements AbstractTask.TaskResultListener {
	final ActivationModule module;

	ActivationCallback2(ActivationModule activationModule) {
		module = activationModule;
	}

	@Override
	public void postResult( int resultType, Object result ) {
		if( resultType == 1 ){
			ModuleBus.sendCommandTo(
					ModuleAddress.TELECOM_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE );
			module.sendReply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);
		} else {
			SettingsStore.setSetting( AppSetting.activationSmsBillingTempTicket, (String) null );
		}
		// Resetting the field lets a later startPurchase create a fresh task, since it only starts
		// one while this is null.
		module.activationTask = null;
	}
}
