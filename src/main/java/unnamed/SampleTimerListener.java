/*
 * Hands each activity result from the recognition manager to ActivityRecognitionModule.onSample,
 * which buffers and classifies it.
 */
package unnamed;

class SampleTimerListener implements ActivityRecognitionManager.ActivityListener {

    final ActivityRecognitionModule owner;

    SampleTimerListener(ActivityRecognitionModule owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResult sample) {
        owner.onSample(sample);
    }
}
