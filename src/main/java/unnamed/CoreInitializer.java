package unnamed;

import com.quanorix.ems2.nativeapi.common.NativeInit;

/**
 * First batch step: the native core must be up before the native modules load.
 */
public class CoreInitializer implements InitStep {

	@Override
	public boolean isEnabled() {
		return NativeInit.isInitialized();
	}

	@Override
	public String getName() {
		return "Core";
	}
}
