/*
 * Runs a single persisted trial experiment that records how a user reacts to a premium-expired
 * screen, and exports the result once it ends. The record is loaded from the trialAbTestingV2Data
 * list at pipeline init, created only by a start command, and rewritten to that list after every
 * change. While it is active, button presses, item selection, screen time, periodic refreshes and
 * purchase broadcasts update it. NO_THANKS, too many ask-later presses, five days since first
 * display or a successful purchase finish it. Finishing saves the record and posts an export job,
 * whose result queues the file for sending through TrialExportCallback.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TrialAbTesting
        extends ModuleBase2 {
    /**
     * Compared by exact match against the lowercased current language, so "EN" becomes "en" and
     * matches, while any longer code fails.
     */
    private static final String[] SUPPORTED_LANGUAGES = {"en", "de", "sk", "cs"};
    /**
     * Null until a stored record is loaded or startExperiment creates one; once finished it stays
     * set, which blocks any new experiment.
     */
    private TrialExperiment experiment;
    /**
     * Created on the first export and reused afterwards.
     */
    private PurchaseExperimentExportHandler exporter;
    /**
     * Remote switch read from the tag configuration; it is false until a configuration broadcast
     * sets it, and it is consulted only while no record exists.
     */
    private boolean enabled;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.TRIAL_AB_TESTING_V2;
    }

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();

        this.experiment = loadExperiment();
    }

    @Override
    protected void onAsyncInitFinished() {
        requestPriceUpdate();
    }

    private void requestPriceUpdate() {
        // Asks for prices only when no price list has been stored yet.
        if (SettingsStore.getListSetting(AppSetting.activationAllProductsPriceList).size() == 0) {
            ModuleBus.sendCommandTo(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION,
                    CmdCode.BROADCAST_UPDATE_PRODUCT_PRICE);
        }
    }

    private TrialExperiment loadExperiment() {
        LinkedList<TrialExperiment> registry = SettingsStore.getListSetting(AppSetting.trialAbTestingV2Data);

        // Only the first stored item counts; saveExperiment keeps the list at exactly one item.
        return registry.size() > 0 ? registry.getFirst() : null;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        CmdCode code = command.getCmdCode();

        // These three commands are answered whether or not an experiment is active.
        if (code == CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED) {
            readConfiguration((TagContainerResult) command.getPayload());
        } else if (code == CmdCode.TRIAL_AB_TESTING_V2_IS_ENABLED) {
        boolean showExperiment = shouldShowExperiment();

        command.setResult(Boolean.valueOf(showExperiment));
        } else if (code == CmdCode.TRIAL_AB_TESTING_V2_START_EXPERIMENT) {
        startExperiment();
        } else if (isActive()) {
                switch (code) {
                    case TRIAL_AB_TESTING_V2_GET_TEST_GROUP_ID:
                        command.setResult(this.experiment == null ? null : Integer.valueOf(this.experiment.getGroupId()));
                        return;
                    case TRIAL_AB_TESTING_V2_PRESS_BUTTON:
                        onButtonPressed((TrialAbTesting.ExperimentButton) command.getPayload());
                        return;
                    case TRIAL_AB_TESTING_V2_PURCHASE_ITEM_SELECTED:
                        selectLicense((LicenseType) command.getPayload());
                        return;
                    case TRIAL_AB_TESTING_V2_TIME_ON_PREMIUM_EXPIRED_SCREEN:
                        // The payload is one visit's duration: it becomes lastVisitTime and is
                        // added to the total. Starting from a new record, payloads 3000 then 5000
                        // leave lastVisitTime 5000, aggregatedTime 8000 and visitCount 2.
                        this.experiment.incrementVisitCount();
                        long lastVisitTime = ((Long) command.getPayload()).longValue();
                        this.experiment.setLastVisitTime(lastVisitTime);
                        this.experiment.addAggregatedTime(lastVisitTime);
                        saveExperiment();
                        return;
                    case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                        onActivationFinished(command);
                        return;
                    case BROADCAST_PERIODIC_REFRESH:
                        // Periodic refreshes are the only trigger for the five-day expiry check.
                        checkExpiry();

        return;
    }
        } else {
            super.onCommand(channel, command);
        }
    }

    private void readConfiguration(TagContainerResult newConfiguration) {
        // A null result or a null container leaves the previous enabled value in place.
        if ((newConfiguration != null) &&
                (newConfiguration.getContainer() != null)) {
            this.enabled = newConfiguration.getContainer().getBoolean("muni_trial_ab_testing_v2_enabled");
        }
    }

    private void selectLicense(LicenseType licenseType) {
        // Stays -1 for any type not listed, which matches the record's unselected default; a later
        // selection overwrites an earlier one.
        int selectedItem = -1;
        switch (licenseType) {
            case LICENSE_THREE_MONTHS:
                selectedItem = 0;
                break;
            case LICENSE_ONE_YEAR:
                selectedItem = 1;
                break;
            case LICENSE_TWO_YEARS:
                selectedItem = 2;
                break;
            case LICENSE_ONE_YEAR_LOW:
                selectedItem = 3;
                break;
            case LICENSE_ONE_YEAR_HIGH:
                selectedItem = 4;
        }

        this.experiment.setSelectedPurchaseItem(selectedItem);
    }

    private void onButtonPressed(ExperimentButton button) {
        switch (button) {
            case BUY:
                // BUY only records the time; the experiment ends as purchased only when the
                // activation broadcast reports success.
                this.experiment.setBuyPressedTime(System.currentTimeMillis());
                break;
            case NO_THANKS:
                this.experiment.setNoPressedTime(System.currentTimeMillis());
                finishExperiment(false);
                break;
            case ASK_ME_LATER:
                // Counting happens before the time is recorded, so the time is still set and saved
                // even on the press that finishes the experiment.
                incrementAskLaterCount();
                this.experiment.setAskLaterTime(System.currentTimeMillis());
                break;
            case BACK_BUTTON:
                this.experiment.setBackPressedTime(System.currentTimeMillis());
                break;
            case HOME_BUTTON:
                this.experiment.setHomePressedTime(System.currentTimeMillis());
        }

        // Every press is persisted, including presses that only record a time.
        saveExperiment();
    }

    private void incrementAskLaterCount() {
        int askLaterCount = this.experiment.getAskLaterCount();
        // Presses one to five raise the count from 0 to 5; the sixth press sees 5 and finishes the
        // experiment as not purchased without raising the count further.
        if (askLaterCount < 5) {
            this.experiment.setAskLaterCount(askLaterCount + 1);
        } else {
            finishExperiment(false);
        }
    }

    private void onActivationFinished(CommandEvent command) {
        ActivationMessage.ActivationResult result = (ActivationMessage.ActivationResult) command.getPayload();

        // Only a code-0 result from the GOOGLE_PLAY_BUY_NEW_ACTIVATION module counts as a
        // purchase.
        if ((result.getAddress() == ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION) &&
                (result.getResult().getCode() == 0)) {
            finishExperiment(true);
        }
    }

    private void checkExpiry() {
        if (isActive()) {
            long firstDisplayTime = this.experiment.getFirstDisplayTime();
            // 5 days × 24 h × 3600 s × 1000 ms = 432,000,000 ms.
            long fiveDaysInMillis = 432000000L;
            long currentTime = System.currentTimeMillis();
            // Expiry needs strictly more than five days since first display; the record is marked
            // expired before finishing, so the saved and exported record carries that flag.
            if (firstDisplayTime + fiveDaysInMillis < currentTime) {
                this.experiment.setExperimentExpired(true);
                finishExperiment(false);
            }
        }
    }

    private boolean isActive() {
        return (this.experiment != null) && (!this.experiment.isTestFinished());
    }

    private boolean shouldShowExperiment() {
        // Once a record exists only its activity matters, so the remote flag no longer changes the
        // answer; without a record, all four conditions must hold.
        return this.experiment != null ? isActive() : (this.enabled) && (
                SettingsStore.getSetting(AppSetting.charonActive).booleanValue()) && (
                isLanguageSupported()) && (!isExcluded());
    }

    private boolean isLanguageSupported() {
        boolean result = false;
        String currentLanguage = getCurrentLanguage();
        String[] arrayOfString;
        int i = (arrayOfString = SUPPORTED_LANGUAGES).length;
        for (int j = 0; j < i; j++) {
            String supportedLanguage = arrayOfString[j];
            if (currentLanguage.equals(supportedLanguage)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private String getCurrentLanguage() {
        CommandEvent command = ModuleBus.sendCommandTo(ModuleAddress.LOCALIZATION,
                CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE);

        // The localization module's result is lowercased, so comparisons and the recorded language
        // use one case.
        return ((String) command.getResult()).toLowerCase();
    }

    private boolean isExcluded() {
        // Devices whose subscriber id starts with this prefix are never offered a new experiment.
        return PhoneState.hasSubscriberIdPrefix("23001");
    }

    private void startExperiment() {
        // Creates a record only once; later start commands change nothing, even after the
        // experiment has finished.
        if (this.experiment == null) {
            this.experiment = new TrialExperiment();
            this.experiment.setFirstDisplayTime(System.currentTimeMillis());
            // nextInt(4) yields 0 to 3, so group ids run from 3 to 6.
            this.experiment.setGroupId(new Random().nextInt(4) + 3);
            this.experiment.setLanguage(getCurrentLanguage());

            saveExperiment();
            AnalyticsTracker.trackEvent(AnalyticsEvent.START_MUNI_EXPERIMENT);
        }
    }

    private void finishExperiment(boolean licensePurchased) {
        // finalDecision is true only on the purchase path, which also stamps the purchase time.
        this.experiment.setFinalDecision(licensePurchased);
        this.experiment.setTestFinished(true);
        if (licensePurchased) {
            this.experiment.setLicensePurchasedTime(System.currentTimeMillis());
        }
        CommandEvent command = ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE,
                CmdCode.MUNI_IS_QUESTIONNAIRE_SUBMITTED);
        Boolean questionnaireSubmitted = (Boolean) command.getResult();
        // A null reply from the questionnaire module is recorded as not submitted.
        this.experiment.setQuestionnaireSubmitted(questionnaireSubmitted != null ? questionnaireSubmitted.booleanValue() : false);
        // A snapshot taken at finish time; it is not tracked while the experiment runs.
        this.experiment.setDefaultSettingsChanged(areDefaultSettingsChanged());
        saveExperiment();
        exportExperiment();
    }

    private boolean areDefaultSettingsChanged() {
        // True as soon as any one of the ten listed settings is on.
        return (SettingsStore.getBooleanSetting(AppSetting.antitheftActive)) || (
                SettingsStore.getBooleanSetting(AppSetting.antispamActive)) || (
                SettingsStore.getBooleanSetting(AppSetting.antiphishingActive)) || (
                SettingsStore.getBooleanSetting(AppSetting.securityAuditActive)) ||
                (SettingsStore.getBooleanSetting(AppSetting.antivirusActiveScheduledScan)) || (
                SettingsStore.getBooleanSetting(AppSetting.antivirusScanWhileCharging)) || (
                SettingsStore.getBooleanSetting(AppSetting.scannerLevel)) ||
                (SettingsStore.getBooleanSetting(AppSetting.antivirusRealTimeProtection)) ||
                (SettingsStore.getBooleanSetting(AppSetting.antivirusDetectUnsafeApplications)) || (
                SettingsStore.getBooleanSetting(AppSetting.antivirusDefaultResolveAction));
    }

    private void saveExperiment() {
        this.experiment.logExperiment();
        // Clearing first leaves exactly one stored record, the one loadExperiment reads back.
        SettingsStore.clearList(AppSetting.trialAbTestingV2Data);
        SettingsStore.addListItem(AppSetting.trialAbTestingV2Data, this.experiment);
    }

    protected void exportExperiment() {
        // The job's result comes back through TrialExportCallback, which hands the written path to
        // sendExperimentToCharon.
        AbTestingExportJob request = AbTestingExportJob.create(getExportPath(), this.experiment);
        EventBusFacade.postWithData(getExporter(), request);
    }

    private String getExportPath() {
        // Debug builds write the same file name to external storage, and other builds write it to
        // the app's files directory.
        return (PackageUtils.isDebugMode()) ? StorageUtils.getExternalStoragePath() + "/muni_trial_experiment_v2.json" :
                StorageUtils.getFilesDirPath() + "/muni_trial_experiment_v2.json";
    }

    private PurchaseExperimentExportHandler getExporter() {
        if (this.exporter == null) {
            this.exporter = new PurchaseExperimentExportHandler();
            this.exporter.setListener(new TrialExportCallback(this));
        }

        return this.exporter;
    }

    protected void sendExperimentToCharon(String filePath) {
        List<StorageFile> listOfFiles = new LinkedList<>();
        // The exported file is queued under the MUNI_EXPERIMENT category, and a second command
        // asks the CHARON module to send now.
        listOfFiles.add(new StorageFile(filePath, StorageFile.Category.MUNI_EXPERIMENT));
        ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_ADD_AND_DELETE_FILES,
                listOfFiles);
        ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_SCHEDULE_SEND_NOW,
                Integer.valueOf(3));
    }

    /**
     * Payload of TRIAL_AB_TESTING_V2_PRESS_BUTTON; each value stamps its own time field in the
     * record.
     */
    public static enum ExperimentButton {
        BUY,
        NO_THANKS,
        ASK_ME_LATER,
        BACK_BUTTON,
        HOME_BUTTON;

        private ExperimentButton() {
        }
    }
}
