/*
 * Every command becomes a CodedMessage posted to one lazily created QuarantineHandler, and results
 * return through QuarantineListener to handleInternalMessage or handleInternalResult. The pending
 * flag is set by restores, list inserts and backup inserts, and cleared when a result for one of
 * them returns. While it is set, further restores and list inserts are dropped. The items list
 * holds backups that carry a package name, so uninstalling that package sends a copy to the
 * handler. A refresh, code 10, is sent at init and by execute(), which waits another three minutes
 * while pending is set.
 */
package unnamed;

import android.os.Build;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class QuarantineModule extends ModuleBase2 implements CallbackScheduler.Callback
{

	/**
	 * Package-visible for QuarantineListener, which ignores every result while this is null; only
	 * the item and item-count queries set it, so results arriving before the first such query are
	 * dropped.
	 */
	ModuleChannel replyChannel;

	private QuarantineHandler dispatcher;
	private List<DetectionBase> items = new LinkedList<DetectionBase>();
	private boolean pending = false;

	@Override
	protected void onAsyncInit()
	{
		super.onAsyncInit();
		sendMessage(new CodedMessage(10, null));
	}

	/**
	 * Creates the handler and its listener on first use, so every message goes to the same handler
	 * instance.
	 */
	public void sendMessage(CodedMessage message)
	{
		if (dispatcher == null)
		{
			dispatcher = new QuarantineHandler();
			dispatcher.setListener(new QuarantineListener(this));
		}

		EventBusFacade.postWithData(dispatcher, message);
	}

	// message codes as posted by onCommand: 1 insert, 2 restore, 3 remove, 4 items, 5 items count,
	// 6 backup insert, 7 backup of an uninstalled application, 8 application installed, 9 insert list, 10 refresh
	void handleInternalMessage(CodedMessage message)
	{
		switch (message.getCode())
		{
		case 4:
			replyChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS, message.getResult()));
			break;
		case 5:
			replyChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS_COUNT, message.getResult()));
			break;
		case 1:
		case 7:
		case 8:
			replyChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS_CHANGED, null));
			break;
		// A normal completion of codes 2, 6 or 9 clears pending and starts the three-minute
		// callback, whose execute() then sends a refresh.
		case 2:
		case 6:
		case 9:
			pending = false;
			scheduleCallback();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports failures. Codes 1 and 6 show a dialog for a non-null failed detection, and code 9
	 * shows one per failed detection. Code 2 examines each failed restore entry and then replies
	 * RESTORE_FAILED with the raw data.
	 */
	void handleInternalResult(CodedMessage message, Object data)
	{
		switch (message.getCode())
		{
		case 1:
			if (message.getResult() != null)
				reportQuarantineFailure((DetectionBase) message.getResult());
			break;
		case 6:
			pending = false;
			if (message.getResult() != null)
				reportBackupFailure((DetectionBase) message.getResult());
			break;
		case 9:
			pending = false;
			@SuppressWarnings("unchecked")
			List<DetectionBase> details = (List<DetectionBase>) message.getResult();
			if (details != null)
			{
				for (DetectionBase item : details)
				{
					// Entries with custom text take the application-backup report, as on the
					// single-insert path; the rest take the file-quarantine report.
					if (item.hasCustomText())
					{
						reportBackupFailure(item);
					}
					else
					{
						reportQuarantineFailure(item);
					}
				}
			}
			break;
		case 2:
			pending = false;
			@SuppressWarnings("unchecked")
			List<ModuleEntry> failedEntries = (List<ModuleEntry>) message.getResult();
			if (failedEntries != null)
			{
				for (ModuleEntry failedItem : failedEntries)
				{
					restoreItem(failedItem);
				}
			}

			replyChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_QUARANTINE_RESTORE_FAILED, data));
			scheduleCallback();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the first matching reason, checked in this order: too little free space beside the
	 * target, a file already at the path, removable storage on KitKat or later, then a missing
	 * parent directory. If none match, the unknown-reason code stays.
	 */
	private void restoreItem(ModuleEntry failedItem)
	{
		ResultNotice result = new ResultNotice(RestoreResultCode.RESTORATION_FAILED_UNKNOWN_REASON, failedItem.getPath());

		String path = failedItem.getPath();

		if (StorageUtils.exceedsFreeSpace(failedItem.getName(), new File(path).getParent()))
		{
			result.setResultCode(RestoreResultCode.RESTORATION_FAILED_NOT_ENOUGH_MEMORY);
		}
		else if (FileUtils.fileExists(path))
		{
			result.setResultCode(RestoreResultCode.RESTORATION_FAILED_FILE_WITH_SAME_NAME_ALREADY_EXISTS);
		}
		else if (FileUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT) && FileUtils.isOnRemovableStorage(path))
		{
			result.setResultCode(RestoreResultCode.RESTORATION_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT);
		}
		else if (new File(path).getParentFile() != null && !new File(path).getParentFile().exists())
		{
			result.setResultCode(RestoreResultCode.RESTORATION_FAILED_EXTERNAL_MEMORY_NOT_MOUNTED);
		}

		IntentLauncher.showInfoDialog(result);
	}

	private void reportQuarantineFailure(DetectionBase details)
	{
		ResultNotice note = new ResultNotice(RestoreResultCode.QUARANTINE_FILE_FAILED_UNKNOWN_REASON, details.getDisplayName());

		if (isLowStorage(details.getName()))
		{
			note.setResultCode(RestoreResultCode.QUARANTINE_FILE_FAILED_FULL_QUARANTINE);
		}
		else if (FileUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT) && FileUtils.isOnRemovableStorage(details.getName()))
		{
			note.setResultCode(RestoreResultCode.QUARANTINE_FILE_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT);
		}

		IntentLauncher.showInfoDialog(note);
	}

	private void reportBackupFailure(DetectionBase report)
	{
		ResultNotice note = new ResultNotice(RestoreResultCode.QUARANTINE_BACKUP_APPLICATION_FAILED_UNKNOWN_REASON, report.getDisplayName());
		FilterRule appInfo = PackageUtils.getAppInfoOrNull(report.getCustomText());
		String path = appInfo.getDescription();
		if (isLowStorage(path))
		{
			note.setResultCode(RestoreResultCode.QUARANTINE_BACKUP_APPLICATION_FAILED_FULL_QUARANTINE);
		}

		IntentLauncher.showInfoDialog(note);
	}

	private boolean isLowStorage(String path)
	{
		// True when StorageUtils reports that the given path exceeds free space in the quarantine
		// directory, or in its default location.
		return StorageUtils.exceedsFreeSpace(path, QuarantineManager.getQuarantineDirOrDefault());
	}

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.QUARANTINE;
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case ANTIVIRUS_GET_QUARANTINE_ITEMS:
			replyChannel = replyTarget;
			sendMessage(new CodedMessage(4, null));
			break;
		case ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT:
			replyChannel = replyTarget;
			sendMessage(new CodedMessage(5, null));
			break;
		case ANTIVIRUS_QUARANTINE_INSERT:
			DetectionBase details = (DetectionBase) cmd.getPayload();

			// Detections with custom text are remembered in items and sent as code 6 under the
			// pending guard; the others go as plain inserts, code 1, with no guard.
			if (details.hasCustomText())
			{
				items.add(details);
				pending = true;
				sendMessage(new CodedMessage(6, details));
			}
			else
			{
				sendMessage(new CodedMessage(1, details));
			}
			break;
		case ANTIVIRUS_QUARANTINE_INSERT_LIST:
			// While another operation is pending, the whole list is dropped, not queued.
			if (!pending)
			{
				@SuppressWarnings("unchecked")
				List<DetectionBase> backups = (List<DetectionBase>) cmd.getPayload();
				loadItems(backups);
				sendMessage(new CodedMessage(9, backups));
				pending = true;
			}
			break;
		case ANTIVIRUS_QUARANTINE_REMOVE:
			sendMessage(new CodedMessage(3, cmd.getPayload()));
			break;
		case ANTIVIRUS_QUARANTINE_RESTORE:
			if (!pending)
			{
				pending = true;
				sendMessage(new CodedMessage(2, cmd.getPayload()));
			}
			break;
		case SYSTEM_BROADCAST_APPLICATION_UNINSTALLED:
			String uninstalled = (String) cmd.getPayload();
			// Only the first backup matching the uninstalled package is sent and removed; breaking
			// right after the removal also avoids iterating further over a list that has just
			// changed.
			for (DetectionBase detail : items)
			{
				String packageName = detail.getCustomText();
				if (StringUtils.isBlank(packageName) || !packageName.equals(uninstalled))
				{
					continue;
				}

				sendMessage(new CodedMessage(7, new DetectionBase(detail))); // provide copy of backup data
				items.remove(detail);
				break;
			}
			break;
		case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
			FilterRule rule = (FilterRule) cmd.getPayload();
			if (rule != null)
			{
				sendMessage(new CodedMessage(8, rule));
			}
			break;
		default:
			break;
		}

		super.onCommand(replyTarget, cmd);
	}

	/**
	 * Only backups with custom text are tracked, matching the single-insert path.
	 */
	private void loadItems(List<DetectionBase> backups)
	{
		for (DetectionBase backup : backups)
		{
			if (backup.hasCustomText())
			{
				items.add(backup);
			}
		}
	}

	@Override
	public void execute()
	{
		if (pending)
		{
			scheduleCallback();
		}
		else
		{
			sendMessage(new CodedMessage(10, null));
		}
	}

	// calls execute() again after three minutes
	private void scheduleCallback()
	{
		CallbackScheduler.postCallback(this, 180000);
	}

}
