package unnamed;

/**
 * Each priority pairs a distance filter with an interval in milliseconds; TimedLocationRequest
 * uses the interval as the request's lifetime, and UNKNOWN has zero for both.
 */
public enum LocationPriority {
    UNKNOWN(0, 0L),
    QUICK(Integer.MAX_VALUE, 60000L),
    FINE(15, 600000L),
    AT_TEST(Integer.MAX_VALUE, 240000L);

    private int distanceFilter;
    private long intervalMs;

    LocationPriority(int iDistanceFilter, long iIntervalMs) {
        this.distanceFilter = iDistanceFilter;
        this.intervalMs = iIntervalMs;
    }

    public int getDistanceFilter() {
        return this.distanceFilter;
    }

    public long getIntervalMs() {
        return this.intervalMs;
    }
}
