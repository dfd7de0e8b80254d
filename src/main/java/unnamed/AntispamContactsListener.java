/*
 * Result handler for the contact sync task: result 1 reruns the check with the stored time, and -3
 * stores the contact groups it found.
 */
package unnamed;

class AntispamContactsListener implements AbstractTask.TaskResultListener {

    final AntispamModule owner;

    AntispamContactsListener(AntispamModule owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int result, Object payload) {
        switch (result) {
            case 1:
                owner.phoneDbChecker.execute(owner.lastDbCheck);
                break;
            case -3:
                // A null -3 payload keeps the groups already loaded.
                if (payload != null) {
                    owner.contactGroups = (FeatureIndex) payload;
                }
                break;
        }
    }
}
