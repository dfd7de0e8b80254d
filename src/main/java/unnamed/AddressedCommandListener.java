package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Command listener that has its own module address.
 * */
public interface AddressedCommandListener extends CommandListener
{
	/**
	 * Returns the address of the module.
	 * */
	public ModuleAddress getAddress();
}
