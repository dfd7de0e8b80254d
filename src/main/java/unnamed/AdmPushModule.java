/*
 * Registers and unregisters with Amazon Device Messaging for the push base class, but only when
 * the ADM class can be loaded at runtime. Registration starts only while no id is stored, and
 * unregistration only while one is.
 */
package unnamed;

import com.amazon.device.messaging.ADM;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Amazon Device Push Messaging module
 */
public class AdmPushModule extends PushMessagingModule {
	private static Boolean admSupported;

	@Override
	protected void register() {
		if (isAdmSupported2()) {
			ADM adm = new ADM(ModuleRegistry.getModule(EmsApplication.class));
			if (StringUtils.isEmpty(getRegistrationId())) {
				adm.startRegister();
			}
		}
	}

	@Override
	protected void unregister() {
		if (isAdmSupported2()) {
			ADM adm = new ADM(ModuleRegistry.getModule(EmsApplication.class));
			if (!StringUtils.isEmpty(getRegistrationId())) {
				adm.startUnregister();
			}
		}
	}

	@Override
	protected PushProvider getProvider() {
		return PushProvider.AMAZON;
	}

	public static boolean isAdmSupported2() {
		// The class lookup runs once: the static Boolean is null until then and is set false
		// first, so a missing class leaves it false.
		if (admSupported == null) {
			admSupported = false;
			try {
				Class.forName("com.amazon.device.messaging.ADM");
				admSupported = true;
			} catch (ClassNotFoundException e) {
				Logger.log(4, AdmPushModule.class, new Object[]{"isAdmSupported() ADM not available"});
			}
		}
		return admSupported;
	}
}
