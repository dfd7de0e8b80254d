/*
 * Registers the antitheft modules with the command dispatcher and wires them into RdmDispatcher:
 * the antitheft portal module handles five RDM command codes and listens for a list of antitheft,
 * device and location events, while the photo and network snapshot modules each handle one command
 * code. registerModule returns the registered listener, and that listener is what RdmDispatcher
 * receives.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

public class RdmModuleInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher cmdDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		cmdDispatcher.registerModule(new AntitheftManager());
		AddressedCommandListener rdmModule = cmdDispatcher.registerModule(new AntitheftPortalModule());

		RdmDispatcher rdmDispatcher = ModuleRegistry.getModule(RdmDispatcher.class);
		// The casts assume the portal module implements both RdmCommandHandler and
		// RdmEventListener, or a ClassCastException is thrown.
		rdmDispatcher.registerHandler((RdmCommandHandler) rdmModule,
				RdmCmdCode.AT_SNAPSHOT,
				RdmCmdCode.AT_SET_NOTICE,
				RdmCmdCode.EA_SET_PASSWORD,
				RdmCmdCode.AT_FEATURE,
				RdmCmdCode.AT_ON_DEMAND_SNAPSHOT);

		rdmDispatcher.addEventListener((RdmEventListener) rdmModule,
				RdmEventType.CONFIGURATION_CHANGED,
				RdmEventType.ANTITHEFT_SEAT_STATE_CHANGED,
				RdmEventType.TRUSTED_FRIEND_CALLED,
				RdmEventType.WIPE_RECEIVED,
				RdmEventType.WIPE_EXECUTED,
				RdmEventType.SIREN_STARTED,
				RdmEventType.SIREN_STOPPED,
				RdmEventType.DISPLAY_PASSWORD_FAILED,
				RdmEventType.DISPLAY_PASSWORD_SUCCEEDED,
				RdmEventType.INCORRECT_SECURITY_PASSWORD,
				RdmEventType.AT_SNAPSHOT_COMPLETE,
				RdmEventType.CORRECT_SECURITY_PASSWORD,
				RdmEventType.UNKNOWN_SIM_IN_USE,
				RdmEventType.LOCATION_FOUND,
				RdmEventType.PICTURES_CREATED,
				RdmEventType.NETWORK_SNAPSHOT_CREATED,
				RdmEventType.MESSAGE_DISPLAYED,
				RdmEventType.BATTERY_LOW,
				RdmEventType.BATTERY_OK,
				RdmEventType.LSF_LOCATION_FOUND,
				RdmEventType.ACTIVITY_CHANGED);

		// The module is registered with the command dispatcher first, and its return value becomes
		// the RDM handler.
		rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new PhotoSnapshotModule()),
				RdmCmdCode.CAMERA_SNAPSHOT);

		rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new NetworkSnapshotModule()),
				RdmCmdCode.NETWORK_SNAPSHOT);

	}
}
