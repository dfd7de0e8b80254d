package unnamed;

/**
 * Holds the LocationPriority chosen for a request; TimedLocationRequest reads its interval and
 * distance filter from it.
 */
public class LocationConfig {
    protected final LocationPriority priority;

    public LocationConfig(LocationPriority iPriority) {
        this.priority = iPriority;
    }

    public LocationPriority getPriority() {
        return this.priority;
    }
}
