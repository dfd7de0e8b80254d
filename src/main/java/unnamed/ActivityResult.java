/*
 * Holds ActivityConfidence entries, sorted highest confidence first when constructed, together
 * with a timestamp.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ActivityResult {

    // Список активностей, отсортированный по уверенности
    private final List<ActivityConfidence> activities;
    private final long timestamp;

    public ActivityResult(List<ActivityConfidence> detectedActivities, long timestamp) {
        this.activities = detectedActivities;
        // Sorts the caller's own list in place, so the caller sees the new order too; a list that
        // refuses changes can make this throw.
        Collections.sort(this.activities);
        this.timestamp = timestamp;
    }

    public List<ActivityConfidence> getActivities() {
        return activities;
    }
}
