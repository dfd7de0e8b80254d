package unnamed;

/**
 * A callback (a TaskResultListener) that listens
 * for {@link QuestionnaireExporter} finish state and then sends results to {@link MuniQuestionnaireModule}.
 *
 * <b>Note: File sending is triggered only when full path to exported file is specified in request.
 * State of the file is not checked in any way.</b>
 *
 */
class ExportCallback implements AbstractTask.TaskResultListener {

    final MuniQuestionnaireModule questionnaire;

    ExportCallback(final MuniQuestionnaireModule questionnaire) {
        this.questionnaire = questionnaire;
    }

    @Override
    public void postResult(int result, Object data) {
        // Only result 0 is acted on; every other result code is ignored.
        switch (result) {
            case 0:
                // Get export type from request and value of the request is the result
                final ExportRequest exportRequest = (ExportRequest) data;

                switch (exportRequest.getType()) {
                    case CONVERT_TO_JSON_FILE:
                        // An empty or null path is skipped, so no upload is requested.
                        if (!StringUtils.isEmpty(exportRequest.getPath())) {
                            questionnaire.sendExportFile(exportRequest.getPath());
                        }
                        break;
                }
        }
    }

}
