/*
 * Result handler for the MMS task: each result 1 is checked against the antispam rules and its
 * outcome is handed back to the task.
 */
package unnamed;

class AntispamMmsCheckListener implements AbstractTask.TaskResultListener {

    final AntispamModule owner;

    AntispamMmsCheckListener(AntispamModule owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int result, Object payload) {
        switch (result) {
            case 1:
                MessageStore.MessageRecord mms = (MessageStore.MessageRecord) payload;
                // The payload must be a MessageRecord; the boolean from checkMms goes to the task
                // through setWaitResult.
                owner.rulesChecker.setWaitResult(owner.checkMms(mms));
                break;
        }
    }
}
