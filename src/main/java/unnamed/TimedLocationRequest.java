package unnamed;

/**
 * Pairs a LocationConfig with a listener and the time the request was made; every priority value
 * is read from the config.
 */
public class TimedLocationRequest {
    private final LocationConfig config;
    private final RdmCommand listener;
    private final long requestTime;

    public TimedLocationRequest(LocationConfig iConfig, RdmCommand iListener, long iRequestTime) {
        this.config = iConfig;
        this.listener = iListener;
        this.requestTime = iRequestTime;
    }

    public LocationConfig getConfig() {
        return this.config;
    }

    public LocationPriority getPriority() {
        return this.config.getPriority();
    }

    public boolean isExpired(long iCurrentTime) {
        // Example: a request made at 1000 with QUICK (60000) is expired from 61000 on, inclusive;
        // with UNKNOWN (0) it is expired as soon as the current time reaches 1000.
        return iCurrentTime >= this.requestTime + this.config.getPriority().getIntervalMs();
    }

    public RdmCommand getListener() {
        return this.listener;
    }

    public long getIntervalMs() {
        return this.config.getPriority().getIntervalMs();
    }

    public int getDistanceFilter() {
        return this.config.getPriority().getDistanceFilter();
    }
}
