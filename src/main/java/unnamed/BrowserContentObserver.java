package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Watches one browser content URI and sends the browser's provider to a module when it changes.
 */
public class BrowserContentObserver extends ContentObserver {
	private final ModuleAddress address;
	private final CmdCode cmdCode;
	private final BrowserProvider provider;

	public BrowserContentObserver(ModuleAddress address, CmdCode cmdCode, BrowserProvider provider, Handler handler) {
		super(handler);
		this.address = address;
		this.cmdCode = cmdCode;
		this.provider = provider;
	}

	@Override
	public void onChange(boolean selfChange) {
		ModuleBus.sendCommandWithData(address, cmdCode, provider);
	}
}
