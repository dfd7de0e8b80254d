package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.AdminReceiver;

/**
 * Tells the device admin module, outside the broadcast call, that device admin was added.
 */
public class DeviceAdminAddedListener implements CallbackScheduler.Callback {
	public DeviceAdminAddedListener(AdminReceiver receiver) {
	}

	@Override
	public void execute() {
		ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_ADDED);
	}
}
