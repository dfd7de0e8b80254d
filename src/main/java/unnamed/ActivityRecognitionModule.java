/*
 * Answers remote commands that start, stop or query motion tracking, and turns incoming activity
 * samples into change events. START raises a reference count and starts recognition when it is
 * supported and not already requested. STOP lowers the count, and only when no holder remains does
 * it stop updates, reset the last state and empty the buffer. Each sample arrives through
 * SampleTimerListener into onSample, is added to a bounded buffer, and is classified over the
 * whole buffer; ACTIVITY_CHANGED is broadcast only when the type differs from the previous one.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class ActivityRecognitionModule extends ModuleBase2 implements RdmCommandHandler {

    private BoundedList<ActivityResult> sampleBuffer = new BoundedList<ActivityResult>(15);
    private MotionClassifier classifier = new MotionClassifier();
    private MotionType lastActivity = MotionType.UNKNOWN;

    private ReferenceCounter trackingState = new ReferenceCounter();
    private ActivityRecognitionManager sampleTimer = new ActivityRecognitionManager(30000L);
    private ActivityRecognitionManager.ActivityListener timerListener = new SampleTimerListener(this);

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ACTIVITY_RECOGNITION;
    }

    @Override
    public RdmResponse handle(RdmCommand command) {
        // Codes other than the three handled below leave this null.
        RdmResponse response = null;
        switch (command.getCode()) {
            case ACTIVITY_RECOGNITION_START:
                trackingState.increment();
                startSampling();
                response = new RdmResponse(command, true);
                break;

            case ACTIVITY_RECOGNITION_STOP:
                trackingState.decrement();
                stopSampling();
                response = new RdmResponse(command, true);
                break;

            case ACTIVITY_RECOGNITION_GET_LAST:
                response = new RdmResponse(command, lastActivity);
                break;
        }
        return response;
    }

    private void startSampling() {
        // The second check keeps a repeated START from registering the listener again.
        if (sampleTimer.isRecognitionSupported() && !sampleTimer.isUpdatesRequested()) {
            sampleTimer.startRecognition(timerListener);
        }
    }

    private void stopSampling() {
        if (!trackingState.isActive()) {
            sampleTimer.stopUpdates();
            lastActivity = MotionType.UNKNOWN;
            sampleBuffer.clear();
        }
    }

    void onSample(ActivityResult sample) {
        sampleBuffer.pushFront(sample);
        MotionType detected = classifier.detectMotionState(sampleBuffer);
        if (lastActivity != detected) {
            ModuleBus.sendRdmMessageWithData(RdmEventType.ACTIVITY_CHANGED, detected);
            lastActivity = detected;
        }
    }
}
