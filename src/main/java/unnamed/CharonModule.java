/*
 * Controls file submission by posting ModuleRequest commands to one FileSubmitHandler through the
 * event bus; the handler's results return through CharonListener to onComplete. Activation and
 * deactivation toggle ScanPolicy at once, but they reach the handler only after async init has set
 * started. Before that, only the enabled flag is recorded, and onAsyncInitFinished replays it,
 * falling back to the stored setting. A completed load stores the setting as enabled and schedules
 * a send. That send arrives back as CHARON_SEND_TO_SERVER, which posts SEND_FILES to the handler.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.List;

public class CharonModule extends ModuleBase2 implements ModuleRequest.ModuleCommandListener
{
	static AppSetting<Boolean> charonEnabledSetting = AppSetting.charonActive;
	private final FileSubmitHandler dispatcher = createDispatcher();
	private boolean started = false;
	/**
	 * Null until activate, deactivate or the stored setting decides; a command that arrives before
	 * init is kept here and takes precedence over the stored value.
	 */
	private Boolean enabled = null;

	private FileSubmitHandler createDispatcher()
	{
		FileSubmitHandler connector = new FileSubmitHandler();
		connector.setListener(new CharonListener(this));

		return connector;
	}

	@Override
	protected void onAsyncInitFinished()
	{
		super.onAsyncInitFinished();

		started = true;

		addBreakpadDumps();

		// Without an earlier (de)activation, LiveGrid starts as it was left.
		if (enabled == null)
		{
			enabled = SettingsStore.getSetting(charonEnabledSetting);
		}

		if (enabled != null)
		{
			if (enabled.booleanValue())
			{
				activate();
			}
			else
			{
				deactivate();
			}
		}
	}

	private void activate()
	{
		enabled = true;
		ScanPolicy.enable();
		if (started)
		{
			EventBusFacade.postWithData(dispatcher, new ModuleRequest(ModuleRequest.ModuleCommand.LOAD_MODULE, this));
			addBreakpadDumps();
		}
	}

	private void deactivate()
	{

		enabled = false;
		ScanPolicy.disable();
		if (started)
		{
			// Only deactivation writes the setting directly; activation stores true only after the
			// handler reports LOAD_MODULE complete.
			setEnabledSetting(false);
			ModuleRegistry.getModule(CommandScheduler.class).cancel(CmdCode.CHARON_SEND_TO_SERVER);

			EventBusFacade.postWithData(dispatcher, new ModuleRequest(ModuleRequest.ModuleCommand.UNLOAD_MODULE, this));
		}
	}

	private void setEnabledSetting(boolean active)
	{
		SettingsStore.setSetting(charonEnabledSetting, active);
	}

	private void sendPendingFiles(int sendFlags)
	{
		// The 2 flag lets a send through even when the ScanPolicy flag is off; without it, a
		// disabled policy stops the send here.
		if (!isSendAllowed() && !BitFlags.hasFlag(sendFlags, 2))
		{
			return;
		}

		// The 1 flag suppresses the user-facing toast, so flagged sends happen silently.
		if (!BitFlags.hasFlag(sendFlags, 1))
		{
			IntentLauncher.showToast(R.string.antivirus_sending_malware_files);
		}

		EventBusFacade.postWithData(dispatcher, new ModuleRequest(ModuleRequest.ModuleCommand.SEND_FILES, this));
	}

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.CHARON;
	}

	@Override
	public void onComplete(ModuleRequest payload)
	{
		switch (payload.getCommand())
		{
		case LOAD_MODULE:
			setEnabledSetting(true);
			// Criteria 0 carries no flags, so this send is subject to the policy check in both
			// scheduleSend and sendPendingFiles.
			scheduleSend(0);
			break;
		default:

		}
	}

	private void onOdscanFinished()
	{
		scheduleSend(0);
	}
	
	/**
	 * Applies the same policy check as sendPendingFiles and passes criteria on as the command
	 * payload, so the flags reach sendPendingFiles unchanged.
	 */
	private void scheduleSend(int criteria)
	{
		if (!isSendAllowed() && !BitFlags.hasFlag(criteria, 2))
		{
			return;
		}

		CommandScheduler sdl = ModuleRegistry.getModule(CommandScheduler.class);

		sdl.schedule(new CommandEvent(getAddress(), CmdCode.CHARON_SEND_TO_SERVER, criteria), 0,
				4);
	}

	private boolean isSendAllowed()
	{
		return ScanPolicy.isEnabledFlag();
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case CHARON_SEND_TO_SERVER:
			// The payload is cast to Integer; a null payload would fail on unboxing in
			// sendPendingFiles.
			sendPendingFiles((Integer) cmd.getPayload());
			break;
		case CHARON_SCHEDULE_SEND_NOW:
			scheduleSend((Integer) cmd.getPayload());
			break;
		case CHARON_ADD_FILE:
			addFile((StorageFile) cmd.getPayload());
			break;
		case CHARON_ADD_AND_DELETE_FILES:
			addAndDeleteFiles((List<StorageFile>) cmd.getPayload());
			// falls through: adding these files also activates the module
		case CHARON_ACTIVATE:
			activate();
			break;
		case CHARON_DEACTIVATE:
			deactivate();
			break;
		case CHARON_IS_ACTIVE:
			cmd.setResult(Boolean.valueOf(isSendAllowed()));
			break;
		case ANTIVIRUS_ODSCAN_FINISHED:
			onOdscanFinished();
		default:
			super.onCommand(replyTarget, cmd);
			break;
		}
	}

	private void addFile(StorageFile file)
	{
		ModuleRequest request = new ModuleRequest(ModuleRequest.ModuleCommand.ADD_FILE, this, file);

		EventBusFacade.postWithData(dispatcher, request);
	}

	private void addAndDeleteFiles(List<StorageFile> filesGroup)
	{
		ModuleRequest request = new ModuleRequest(ModuleRequest.ModuleCommand.ADD_AND_DELETE_ORIGINAL_FILES, this, filesGroup);

		EventBusFacade.postWithData(dispatcher, request);
	}

	/**
	 * Posts only while the policy flag is on; it runs both at the end of init and on each
	 * activation after init.
	 */
	private void addBreakpadDumps()
	{
		if (isSendAllowed())
		{
			EventBusFacade.postWithData(dispatcher, new ModuleRequest(ModuleRequest.ModuleCommand.ADD_BREAKPAD_DUMPS, this));
		}
	}
}
