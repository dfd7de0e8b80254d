/*
 * Module that holds answers to a fixed questionnaire, decides whether the questionnaire may be
 * shown and, on submit, exports the answers to a JSON file that is handed to the CHARON module for
 * sending. Answers are kept in one map keyed by every Question value, replaced wholesale by the
 * set command and copied out by the get command. Submitting marks the questionnaire as submitted,
 * posts an export request on the event bus to a lazily created exporter, and its ExportCallback
 * calls back into sendExportFile. Visibility depends on a remote configuration flag that arrives
 * as a broadcast command, stored settings, the current language and the subscriber id.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MuniQuestionnaireModule extends ModuleBase2 {

    /**
     * Language codes are compared after lower-casing, so "DE" matches while "en-US" does not.
     */
    private static final String[] SUPPORTED_LANGUAGES = {"en", "de", "sk", "cs"};

    private Map<Question, UsageAnswer> answers;
    private QuestionnaireExporter jsonExporter;
    private boolean questionnaireEnabled;

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();
        notifyStatusListeners();
    }

    private void notifyStatusListeners() {
        // Every Question starts with a null answer, so the map always has one entry per question
        // even before anything is answered.
        answers = new HashMap<Question, UsageAnswer>();
        for (Question question : Question.values()) {
            answers.put(question, null);
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.MUNI_QUESTIONNAIRE;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent cmd) {
        CmdCode cmdCode = cmd.getCmdCode();
        switch (cmdCode) {
            case MUNI_QUESTIONNAIRE_IS_ENABLED:
                cmd.setResult(shouldShowQuestionnaire());
                break;
            case MUNI_QUESTIONNAIRE_GET_ANSWERS:
                // A copy is returned so callers cannot change the module's map.
                cmd.setResult(new HashMap<Question, UsageAnswer>(answers));
                break;
            case MUNI_QUESTIONNAIRE_SET_ANSWERS:
                // The payload must be a HashMap or the cast throws; the copy decouples the stored
                // answers from the sender's map.
                answers = new HashMap<Question, UsageAnswer>(
                        (HashMap<Question, UsageAnswer>) cmd.getPayload());
                break;
            case MUNI_QUESTIONNAIRE_SUBMIT:
                submitQuestionnaire();
                break;
            case MUNI_QUESTIONNAIRE_WAS_LAST_SCREEN_SEEN:
                cmd.setResult(SettingsStore.getSetting(AppSetting.muniQuestionnaireWasLastScreenSeen));
                break;
            case MUNI_QUESTIONNAIRE_SET_LAST_SCREEN_SEEN:
                SettingsStore.setSetting(AppSetting.muniQuestionnaireWasLastScreenSeen, true);
                break;
            case BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED:
                loadConfiguration((TagContainerResult) cmd.getPayload());
                break;
            case MUNI_IS_QUESTIONNAIRE_SUBMITTED:
                cmd.setResult(SettingsStore.getSetting(AppSetting.muniQuestionnaireSubmitted));
                break;
            default:
                super.onCommand(channel, cmd);
                break;
        }
    }

    private void submitQuestionnaire() {
        // The submitted flag is set before export starts, so shouldShowQuestionnaire turns false
        // even if the export or sending later fails.
        SettingsStore.setSetting(AppSetting.muniQuestionnaireSubmitted, true);
        // Only the answer values are exported, in the map's iteration order.
        ExportRequest request = new ExportRequest(ExportRequest.ExportType.CONVERT_TO_JSON_FILE, getExportPath(),
                answers.values());
        EventBusFacade.postWithData(getExporter(), request);
    }

    private String getExportPath() {
        // Debug builds write to external storage, where the file can be inspected; release builds
        // use the private files directory.
        return PackageUtils.isDebugMode()
                ? StorageUtils.getExternalStoragePath() + "/" + "muni_questionnaire" + ".json"
                : StorageUtils.getFilesDirPath() + "/" + "muni_questionnaire" + ".json";
    }

    private QuestionnaireExporter getExporter() {
        // The exporter and its callback are created once and reused for later submissions.
        if (jsonExporter == null) {
            jsonExporter = new QuestionnaireExporter();
            jsonExporter.setListener(new ExportCallback(this));
        }
        return jsonExporter;
    }

    void sendExportFile(String questionnaireExportFilePath) {
        List<StorageFile> files = new LinkedList<StorageFile>();
        files.add(new StorageFile(questionnaireExportFilePath, StorageFile.Category.MUNI_QUESTIONNAIRE));
        ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_ADD_AND_DELETE_FILES, files);
        // Queues the file for CHARON, then asks it to schedule sending immediately.
        ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_SCHEDULE_SEND_NOW, Integer.valueOf(3));
    }

    private void loadConfiguration(TagContainerResult resp) {
        // A missing response or container keeps the previous value, which is false until the first
        // configuration arrives.
        if (resp != null && resp.getContainer() != null) {
            questionnaireEnabled = resp.getContainer().getBoolean("muni_questionnaire_enabled_id");
        }
    }

    private boolean shouldShowQuestionnaire() {
        // All five conditions must hold; the checks short-circuit, so the language query is
        // skipped when an earlier condition fails.
        return questionnaireEnabled
                && SettingsStore.getSetting(AppSetting.charonActive)
                && !SettingsStore.getSetting(AppSetting.muniQuestionnaireSubmitted)
                && isLanguageSupported()
                && !isQuestionnaireFeatureBlocked();
    }

    private boolean isLanguageSupported() {
        final String currentLanguage = ((String) ModuleBus
                .sendCommandTo(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE)
                .getResult()).toLowerCase();

        for (String supportedLanguage : SUPPORTED_LANGUAGES) {
            if (currentLanguage.equals(supportedLanguage)) {
                return true;
            }
        }
        return false;
    }

    private boolean isQuestionnaireFeatureBlocked() {
        return PhoneState.hasSubscriberIdPrefix("23001");
    }
}
