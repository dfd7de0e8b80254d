package unnamed;

import android.content.Context;
import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.common.NativeInit;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs synchronous module installers in initialize(), then drains queued InitStep objects one per
 * scheduler callback.
 */
public class ModuleInitializer
{
	/**
	 * Steps run in insertion order; a step already queued is not added again.
	 */
	Queue<InitStep> pendingSteps = new LinkedList<InitStep>();

	/**
	 * Starts true and is cleared by startBatchInit(), so it actually means "steps may still be
	 * added".
	 */
	private boolean initInProgress = true;

	boolean initDone = false;
	CallbackScheduler.Callback batchCallback = new DelayedInitCallback(this);

	/**
	 * Adding after startBatchInit() only logs; the step is still queued and runs if the batch has
	 * not drained yet.
	 */
	public ModuleInitializer addInitStep(InitStep initStep)
	{
		if (!initInProgress)
			Logger.log(144, ModuleInitializer.class, "registerInitializationStep() Initialization already in progress. Unable to add new initialization step.");
		if (!pendingSteps.contains(initStep))
			pendingSteps.add(initStep);
		return this;
	}

	/*
	 * Starts running the registered initialization steps one by one.
	 * This should be called only once.
	 */
	public void startBatchInit()
	{
		if (!initInProgress)
			Logger.log(144, ModuleInitializer.class, "startBatchInitialization() Initialization already in progress.");
		initInProgress = false;

		// Posting with zero delay runs the first step on the scheduler's handler, not on the
		// caller's stack.
		CallbackScheduler.postCallback(batchCallback, 0);
	}

    /**
     * Order matters: native init, then config load, then the handler, then the installers, then
     * the broadcast and the batch start. When native init fails, nothing below runs and the
     * process is force-stopped.
     */
    public void initialize()
    {
        if(NativeInit.initialize2(ModuleRegistry.getModule(EmsApplication.class),StorageUtils.getFilesDirPath()))
        {
            ConfigLoader settingsLoader = new ConfigLoader();
            // Registered before load() so installers can look the loader up through
            // ModuleRegistry.
            ModuleRegistry.registerModule(ConfigLoader.class, settingsLoader);
            if (!settingsLoader.load())
            {
                Logger.log(144, ModuleInitializer.class, "Configuration file loading failed!");
                // Startup cannot continue without configuration, so this aborts rather than
                // running installers with empty settings.
                throw new IllegalStateException();
            }

            // Must precede the installers and startBatchInit(), which post to the scheduler.
            CallbackScheduler.initHandler();

            LinkedList<Module> moduleInits = buildInitSteps(settingsLoader.getSettings());
            for (Module i : moduleInits)
            {
                i.init();
            }

            // Sent only after every synchronous installer's init() has returned.
            ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_ALL_PIPELINE_MODULES_INIT);
            ensureCoreService();
            startBatchInit();
        }
        else
        {
            //error handler: native modules loading failed
            ProcessUtils.forceStop();
        }

    }


    /**
     * Starts CoreService only when no instance is registered yet.
     */
    private void ensureCoreService()
    {
        com.quanorix.ems2.core.CoreService coreService = ModuleRegistry.getModule(com.quanorix.ems2.core.CoreService.class);
        if (coreService == null)
        {
            Context context = ModuleRegistry.getModule(EmsApplication.class);
            Intent intent = new Intent(context, com.quanorix.ems2.core.CoreService.class);
            context.startService(intent);
        }
    }

    /**
     * The list order is the init() order; installers that later ones depend on must stay earlier.
     * BaseModuleInstaller and CustomerCareMenuRegistrar are always added.
     */
    protected LinkedList<Module> buildInitSteps(ConfigSettings settings)
    {
        LinkedList<Module> moduleInits = new LinkedList<Module>();
        moduleInits.add(new BaseModuleInstaller());
        moduleInits.add(new CustomerCareMenuRegistrar());
        if (settings.secondaryModuleEnabled)
        {
            moduleInits.add(new SecondaryModuleRegistrar());
        }
        // mainModuleEnabled adds two installers at different positions, here and for
        // ConfigMenuRegistrar below.
        if (settings.mainModuleEnabled)
        {
            moduleInits.add(new MainModuleRegistrar());
        }

        if (settings.thirdPartyEnabled)
        {
            moduleInits.add(new LicenseMenuRegistrar());
        }

        if (settings.customerCareEnabled)
        {
            moduleInits.add(new SettingsAndCareRegistrar());
        }

        if (settings.mainModuleEnabled)
        {
            moduleInits.add(new ConfigMenuRegistrar());
        }

        if (settings.getCountOf(LicenseManager.LicenseState.FREE) > 0)
        {
            moduleInits.add(new FreeActivationInit());
        }
        if (settings.trialEnabled)
        {
            moduleInits.add(new TrialMenuInstaller());
        }

        if (settings.licenseEnabled)
            moduleInits.add(new LicenseModuleInstaller());

        if (settings.cancelSubscriptionEnabled)
            moduleInits.add(new CancelSubscriptionInstaller());
        if (settings.remoteControlEnabled)
            moduleInits.add(new RemoteControlInstaller());

        if (settings.stateEnabled)
            moduleInits.add(new StateModuleInstaller());

        if(settings.upEnabled)
            moduleInits.add(new UpMenuInstaller());

        if (settings.antitheftEnabled)
            moduleInits.add(new AntitheftModuleInstaller());

        if (settings.antiphishingEnabled)
            moduleInits.add(new AntiphishingModuleInstaller());

        if (settings.regexListEnabled)
            moduleInits.add(new RegexListModule());


        if (settings.smsEnabled)
            moduleInits.add(new SmsModuleInstaller());

        if (settings.activationMenuEnabled)
            moduleInits.add(new ActivationMenuConfigurator());

        if (settings.getFeature("fd84ee7d-4823-4e15-ac97-052fbdfec6dc") != null)
            moduleInits.add(new ContactsModuleInstaller());

        if (settings.privacyEnabled)
            moduleInits.add(new PrivacyModuleInstaller());

        if (settings.isWebBuyEnabled())
            moduleInits.add(new WebBuyMenuInstaller());

        if(settings.isWebRenewEnabled())
            moduleInits.add(new WebRenewMenuInstaller());

        if (settings.antivirusEnabled)
            moduleInits.add(new AntivirusModuleInstaller());

        if (settings.activationRegistrarEnabled)
            moduleInits.add(new ActivationMenuRegistrar());

        if (settings.backupEnabled)
            moduleInits.add(new BackupModuleInstaller());

        if (settings.activationModuleEnabled)
            moduleInits.add(new ActivationMenuModule());

        if (settings.blockedRules.size() > 0)
            moduleInits.add(new BlockedRulesInstaller());

        if (settings.thirdPartySubscribeEnabled)
            moduleInits.add(new ThirdPartySubscribeMenuRegistrar());

        if (settings.supportEnabled)
            moduleInits.add(new SupportRegistrar());

        if (settings.smsFilterEnabled)
            moduleInits.add(new SmsFilterInstaller());
        if (settings.trackEnabled)
            moduleInits.add(new TrackModuleInstaller());
        if (settings. advancedFeatureEnabled)
            moduleInits.add(new AdvancedFeatureRegistrar());

        if (settings.isRdmEnabled())
            moduleInits.add(new RdmModuleInstaller());

        // Broadcast sync and audit are exclusive; the audit registrar is added only when broadcast
        // sync is off.
        if (settings.isBroadcastSyncEnabled())
            moduleInits.add(new BroadcastAndSyncRegistrar());
        else if (settings.isAuditEnabled())
            moduleInits.add(new AuditMenuRegistrar());

        if(settings.idEnabled)
        {
            moduleInits.add(new IdModuleInstaller());
        }

        // An empty or absent update URL skips the update server installer.
        if (!StringUtils.isEmpty(settings.updateServerUrl))
        {
            moduleInits.add(new UpdateServerInstaller());
        }

        if (settings.coreEnabled)
        {
            moduleInits.add(new CoreModuleInstaller());
        }

        return moduleInits;
    }

}
