/*
 * Forwards service-state changes to the anti-theft SIM matching and device lock modules through
 * ModuleBus.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

final class SimStateListener extends PhoneStateListener {
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		// Only in-service and out-of-service states send the commands; other states, such as
		// power-off, are ignored.
		if ((serviceState.getState() == ServiceState.STATE_IN_SERVICE)
				|| (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE)) {
			ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_SIM_MATCHING,
					CmdCode.ANTITHEFT_SIM_STATE_CHANGED);

			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_LOCK,
					CmdCode.DEVICE_LOCK_SIM_STATE_CHANGED);
		}
	}
}
