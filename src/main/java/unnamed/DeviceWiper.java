package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;

/**
 * Performs device wipe.
 * 
 */
public class DeviceWiper extends ModuleBase2 implements RdmCommandHandler {

	WipeTask wipeTask;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DEVICE_WIPE;
	}

	@Override
	protected void onPipelineInit() {
		super.onPipelineInit();

		// resume previous wiping if the phone was, for example,
		// rebooted in middle of the wiping
		if (isWipeRunning()) {
			startWipe();
		}
	}

	/**
	 * Handle requests from dispatcher.
	 */
	@Override
	public RdmResponse handle(RdmCommand cmd) {
		RdmResponse response = null;
		RdmCmdCode code = cmd.getCode();

		switch (code) {
			case DEVICE_WIPE:

				response = new RdmResponse(cmd, null);

				// A new request is ignored while a task exists or the stored state shows a wipe in
				// progress.
				if (wipeTask == null && !isWipeRunning()) {
					// announce that the wipe request was received
					ModuleBus.sendRdmMessage(RdmEventType.WIPE_RECEIVED);

					startWipe();
				}
				break;
		}
		return response;
	}

	@Override
	public void onCommand(ModuleChannel from, CommandEvent event) {
		switch (event.getCmdCode()) {
			case SYSTEM_BROADCAST_MEDIA_EJECT:
				// The task is cancelled when media is ejected; a later mount resumes it while the
				// stored state is still 1 or 2.
				if (wipeTask != null) {
					Logger.log(4, getClass(), "media ejected while wiping"); //$NON-NLS-1$
					wipeTask.cancel();
				}
				break;
			case SYSTEM_BROADCAST_MEDIA_MOUNT:
				if (isWipeRunning()) {
					Logger.log(4, getClass(), "media mounted, continue with wiping"); //$NON-NLS-1$
					startWipe();
				}
				break;
				
			case ANTITHEFT_FACTORY_RESET:
				notifyStatusListeners();
				break;
		}
		super.onCommand(from, event);
	}

	/**
	 * @return true if the wipe is in progress
	 */
	private boolean isWipeRunning() {
		// 1: wipe started, 2: all files were deleted
		Integer state = SettingsStore.getSetting(AppSetting.antitheftWipeState);
		// State 0 means no wipe; only 1 and 2 count as running.
		return state.intValue() == 1 || state.intValue() == 2;
	}

	/**
	 * Creates wipe task. Resumes previous wiping if necessary.
	 */
	private void startWipe() {

		// if the asynchronous wipe is not started
		if (wipeTask == null) {
			wipeTask = new WipeTask();
			wipeTask.setListener(new WipeListener(this));

			// the files were already deleted by a previous run
			if (SettingsStore.getSetting(AppSetting.antitheftWipeState).intValue() == 2) {
				wipeTask.setWipeEnabled(false);
			}

			// on API level 23 and above overwrite is disabled
			if (FileUtils.getSdkVersion() >= 23) {
				wipeTask.setOverwriteEnabled(false);
				wipeTask.setStopped(true);
			}

			// save the state of wiping
			SettingsStore.setSetting(AppSetting.antitheftWipeState, Integer.valueOf(1));

			// post the wipe task
			EventBusFacade.post(wipeTask);
		}
	}

	/**
	 * Final task that informs that wipe has been executed. Removes wipe status and schedules a
	 * factory reset if the task asks for it.
	 */
	final void onWipeFinished() {
		Logger.log(4, getClass(), "Wipe finished"); //$NON-NLS-1$
		// Reset to 0 before the event so a restart does not resume a finished wipe.
		SettingsStore.setSetting(AppSetting.antitheftWipeState, Integer.valueOf(0));

		// Inform about wipe execution
		ModuleBus.sendRdmMessage(RdmEventType.WIPE_EXECUTED);

		// Must be read before wipeTask is set to null below.
		if (wipeTask.isStopped()) {
			scheduleFactoryReset();
		}

		// remove wipe task reference to enable next wipe
		wipeTask = null;
	}

	/**
	 * Post factory reset event to our event bus
	 */
	public void notifyStatusListeners() {
		EventBusFacade.post(new FactoryResetTask());
	}

	/**
	 * Schedules factory reset one minute from now.
	 */
	private void scheduleFactoryReset() {
		long now = FileUtils.getCurrentTimeMillis();
		ModuleRegistry.getModule(CommandScheduler.class).schedule(
		        new CommandEvent(ModuleAddress.DEVICE_WIPE, CmdCode.ANTITHEFT_FACTORY_RESET),
		        now + 1000 * 60 * 1, 0);
	}
}
