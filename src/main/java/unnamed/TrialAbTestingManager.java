/*
 * Runs a one-time trial A/B experiment as a bus module. The experiment record is loaded from
 * settings at pipeline init, or created with a random group on a start command. While the
 * experiment is in progress, onCommand handles refresh, button, timing and license-activation
 * commands. It ends when a purchase activation succeeds, when the user picks No thanks or asks to
 * be reminded a sixth time, or five days after the first visit. Completion saves the record and
 * queues a JSON export, which ExperimentExportListener hands to sendExportFile for delivery to the
 * CHARON module.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TrialAbTestingManager extends ModuleBase2
{
	public enum UserAction
	{
		BUY, NO_THANKS, ASK_ME_LATER
	}

	/**
	 * Null until an experiment is started or loaded. Once set it is never cleared, so a finished
	 * experiment reports not enabled.
	 */
	private TrialAbExperimentData experimentData;

	private ExperimentExportHandler experimentSender;

	/**
	 * Remote configuration flag; it stays false until a tag configuration broadcast sets it.
	 */
	private boolean muniEnabled;

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.TRIAL_AB_TESTING;
	}

	@Override
	protected void onPipelineInit()
	{
		super.onPipelineInit();
		experimentData = loadExperimentData();
	}

	private TrialAbExperimentData loadExperimentData()
	{
		LinkedList<TrialAbExperimentData> list = SettingsStore.getListSetting(AppSetting.trialAbTestingData);
		// Only the first list item is used; saveExperiment keeps the list at a single item.
		return list.size() > 0 ? list.getFirst() : null;
	}

	@Override
	public void onCommand(ModuleChannel sender, CommandEvent cmd)
	{
		CmdCode code = cmd.getCmdCode();

		// The first four codes are handled in any state. While in progress, the codes listed below
		// are handled and all others end here, so super.onCommand receives commands only when no
		// experiment is in progress.
		if (code == CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED)
		{
			onConfigurationChanged((TagContainerResult) cmd.getPayload());
		} else if (code == CmdCode.TRIAL_AB_TESTING_IS_ENABLED)
		{
			cmd.setResult(isEnabled());
		} else if (code == CmdCode.TRIAL_AB_TESTING_IS_IN_PROGRESS)
		{
			cmd.setResult(isInProgress());
		} else if (code == CmdCode.TRIAL_AB_TESTING_START_EXPERIMENT)
		{
			startExperiment();
		} else if (isInProgress())
		{
			switch (code)
			{
			case BROADCAST_PERIODIC_REFRESH:
				onPeriodicRefresh();
				break;
			case TRIAL_AB_TESTING_GET_TEST_GROUP_ID:
				cmd.setResult(getExperimentData().getGroupId());
				break;
			case TRIAL_AB_TESTING_PRESS_BUTTON:
				UserAction action = (UserAction) cmd.getPayload();
				handleUserAction(action);
				break;
			case TRIAL_AB_TESTING_TIME_ON_PREMIUM_EXPIRED_SCREEN:
				// The payload is a Long duration that is added to totalTime.
				long time = (Long) cmd.getPayload();
				getExperimentData().addTotalTime(time);
				break;
			case LICENSE_ACTIVATION_FINISHED_BROADCAST:
				onLicenseActivated(cmd);
				break;
			}
		} else
		{
			super.onCommand(sender, cmd);
		}
	};

	private ExperimentExportHandler getExperimentSender()
	{
		// Created lazily on the first export, with the listener wired so a finished export comes
		// back to sendExportFile.
		if (experimentSender == null)
		{
			experimentSender = new ExperimentExportHandler();
			experimentSender.setListener(new ExperimentExportListener(this));
		}
		return experimentSender;
	}

	protected void onConfigurationChanged(TagContainerResult configChange)
	{
		// A missing configuration or container keeps the previous value.
		if (configChange != null && configChange.getContainer() != null)
		{
			muniEnabled = configChange.getContainer().getBoolean("muni_trial_ab_testing_enabled");
		}
	}

	private void onPeriodicRefresh()
	{
		if (isInProgress())
		{
			// the experiment ends five days after the first visit
			if (getExperimentData().getFirstVisitTime() + 432000000L < System.currentTimeMillis())
			{
				completeExperiment(false);
			}
		}
	}

	private boolean isInProgress()
	{
		return getExperimentData() != null && !getExperimentData().isTestFinished();
	}

	private boolean isEnabled()
	{
		// Once a record exists, enabled just means not finished. Before that, it requires the
		// remote flag, the charonActive setting and a current language code of "en" in any letter
		// case.
		if (getExperimentData() != null)
		{
			return !getExperimentData().isTestFinished();
		} else
		{
			String languageCode = (String) ModuleBus.sendCommandTo(ModuleAddress.LOCALIZATION,
					CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE).getResult();
			return muniEnabled && SettingsStore.getSetting(AppSetting.charonActive)
					&& languageCode.toLowerCase().equals("en");
		}
	}

	private void startExperiment()
	{
		// Repeated start commands keep the existing record.
		if (experimentData == null)
		{
			experimentData = new TrialAbExperimentData();
			getExperimentData().setFirstVisitTime(System.currentTimeMillis());
			// nextInt(3) yields group 0, 1 or 2.
			getExperimentData().setGroupId(new Random(System.currentTimeMillis()).nextInt(3));
			saveExperiment();
			AnalyticsTracker.trackEvent(AnalyticsEvent.START_MUNI_EXPERIMENT);
		}
	}

	private void completeExperiment(boolean isYes)
	{
		// Marks the record finished, stamps the purchase time for a Yes, then persists the record
		// and exports it.
		getExperimentData().setFinalDecision(isYes);
		getExperimentData().setTestFinished(true);
		if (isYes)
		{
			getExperimentData().setLicensePurchasedTime(System.currentTimeMillis());
		}
		saveExperiment();
		notifyStatusListeners();
	}

	private void saveExperiment()
	{
		experimentData.logData();
		// Clearing before adding keeps exactly one stored record.
		SettingsStore.clearList(AppSetting.trialAbTestingData);
		SettingsStore.addListItem(AppSetting.trialAbTestingData, experimentData);
	}

	// writes the experiment data to a file in the background for sending
	protected void notifyStatusListeners()
	{
		// Every export uses the same file name under the app files directory.
		AbTestingExportRequest request = AbTestingExportRequest.create(StorageUtils.getFilesDirPath() + "/muni_trial_experiment.json", experimentData);
		EventBusFacade.postWithData(getExperimentSender(), request);
	}

	protected void sendExportFile(String path)
	{
		List<StorageFile> files = new LinkedList<StorageFile>();
		files.add(new StorageFile(path, StorageFile.Category.MUNI_EXPERIMENT));
		// Adds the file under the MUNI_EXPERIMENT category, then requests an immediate send with
		// the argument 3.
		ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_ADD_AND_DELETE_FILES, files);
		ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_SCHEDULE_SEND_NOW,
				Integer.valueOf(3));
	}

	public TrialAbExperimentData getExperimentData()
	{
		return experimentData;
	}

	private void handleUserAction(UserAction action)
	{
		switch (action)
		{
		case BUY:
			getExperimentData().pressYes();
			break;
		case NO_THANKS:
			getExperimentData().pressNo();
			getExperimentData().setButtonNoTime(System.currentTimeMillis());
			completeExperiment(false);
			break;
		case ASK_ME_LATER:
			askLater();
			break;
		}
		// Every action is persisted here, including BUY, since pressYes saves nothing by itself.
		saveExperiment();
	}

	private void askLater()
	{
		int count = getExperimentData().getAskLaterCount();
		// Allows five postponements. The first five presses raise the count from 0 to 5; the sixth
		// finds 5, fails the < 5 test and completes the experiment with No.
		if (getExperimentData().getAskLaterCount() < 5)
		{
			getExperimentData().setAskLaterCount(count + 1);
		} else
		{
			completeExperiment(false);
		}
	}

	private void onLicenseActivated(CommandEvent cmd)
	{
		ActivationMessage.ActivationResult activationResult = (ActivationMessage.ActivationResult) cmd.getPayload();
		// Only a successful new purchase (code 0) through GOOGLE_PLAY_BUY_NEW_ACTIVATION ends the
		// test as a purchase; other activations are ignored.
		if (activationResult.getAddress() == ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION)
		{
			if (activationResult.getResult().getCode() == 0)
			{
				getExperimentData().setLicensePurchased(true);
				completeExperiment(true);
			}
		}
	}
}
