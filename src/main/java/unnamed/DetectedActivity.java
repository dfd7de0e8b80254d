/*
 * Lists detected activity kinds, each tied to a MotionType: vehicle, bicycle and foot mean in
 * motion, STILL means stationary, and TILTING and UNKNOWN map to unknown.
 */
package unnamed;

/**
 * Описывает типы активности и соответствующий им тип движения
 */
public enum DetectedActivity {
    IN_VEHIClE(MotionType.IN_MOTION),
    ON_BICYCLE(MotionType.IN_MOTION),
    ON_FOOT(MotionType.IN_MOTION),
    STILL(MotionType.STATIONARY),
    TILTING(MotionType.UNKNOWN),
    UNKNOWN(MotionType.UNKNOWN);

    private MotionType motionType;

    DetectedActivity(MotionType motionType) {
        this.motionType = motionType;
    }

    public MotionType getMotionType() {
        return this.motionType;
    }
};
