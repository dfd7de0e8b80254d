package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Tells the device wiper when storage media are mounted or taken away, so a wipe in progress stops
 * with the media and goes on when they are back.
 */
public class MediaWipeReceiver extends MediaAntivirusReceiver
{
	public MediaWipeReceiver()
	{
		super(ModuleAddress.DEVICE_WIPE);
	}
}
