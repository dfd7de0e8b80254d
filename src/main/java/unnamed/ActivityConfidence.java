/*
 * Pairs a DetectedActivity with an integer confidence and orders instances by that confidence,
 * highest first, so lists of them sort with Collections.sort.
 */
package unnamed;

/**
 *  Класс для связки Type <-> Confidence (Тип активности + уровень уверенности)
 */
public class ActivityConfidence implements Comparable {
    @Override
    public int compareTo(Object another) {
        return compareConfidence((ActivityConfidence)another);
    }

    private DetectedActivity activityType;
    private int confidence;

    public ActivityConfidence(DetectedActivity detectedActivity, int confidence) {
        this.activityType = detectedActivity;
        this.confidence = confidence;
    }

    public DetectedActivity getActivityType() {
        return activityType;
    }

    public int getConfidence() {
        return confidence;
    }

    public int compareConfidence(ActivityConfidence other) {
        // Subtracts this from other, so higher confidence sorts first: this 30 and other 70 gives
        // 40, which places this after other.
        return other.confidence - this.confidence;
    }
}
