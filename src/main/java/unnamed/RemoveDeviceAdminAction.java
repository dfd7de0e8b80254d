/*
 * Wizard action that asks the device admin module for removal and always resolves to null.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

final class RemoveDeviceAdminAction implements Resolver<Object> {

	@Override
	public Object resolve(StateStore state) {
		ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVE_REQUEST_INTERNAL);
		return null;
	}
}
