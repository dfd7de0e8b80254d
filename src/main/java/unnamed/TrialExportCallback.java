/*
 * Forwards a finished export job to TrialAbTesting: only a result of 0 for an
 * EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT job sends its written path onward, and every other
 * result is ignored.
 */
package unnamed;

class TrialExportCallback
        implements AbstractTask.TaskResultListener {
    final TrialAbTesting owner;

    TrialExportCallback(TrialAbTesting trialAbTesting) {
        this.owner = trialAbTesting;
    }


    @Override
    public void postResult(int result, Object data) {
        AbTestingExportJob request = (AbTestingExportJob) data;
        if (result == 0) {
            switch (request.getType()) {
                case EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT:
                    this.owner.sendExperimentToCharon(request.getPath());
            }
        }
    }
}
