package unnamed;

/**
 * Forwards timer samples to ActivityRecognitionModule.onSample.
 */
class SampleTimerListener implements SampleTimer.Listener {

    final ActivityRecognitionModule owner;

    SampleTimerListener(ActivityRecognitionModule owner) {
        this.owner = owner;
    }

    @Override
    public void onTimerSample(ActivityResult sample) {
        owner.onSample(sample);
    }
}
