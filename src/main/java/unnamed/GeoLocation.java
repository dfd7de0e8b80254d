/*
 * Immutable position fix holding latitude, longitude, accuracy, a time value and the
 * LocationPriority it is tagged with. One constructor copies another fix's values under a
 * different priority, and EMPTY is the all-zero fix that LocationTracker returns when it has none.
 */
package unnamed;

public class GeoLocation {
    /**
     * Goes through the four-argument constructor, so its priority is UNKNOWN.
     */
    public static final GeoLocation EMPTY = new GeoLocation(0.0d, 0.0d, 0.0d, 0L);
    private final double accuracy;
    private final double latitude;
    private final LocationPriority provider;
    private final long time;
    private final double longitude;

    public GeoLocation(double latitude, double longitude, double accuracy, long time) {
        this(LocationPriority.UNKNOWN, latitude, longitude, accuracy, time);
    }

    public GeoLocation(LocationPriority iProvider, double latitude, double longitude, double accuracy, long time) {
        this.provider = iProvider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    /**
     * iLocation must be non-null; its own provider is dropped in favour of iProvider.
     */
    public GeoLocation(LocationPriority iProvider, GeoLocation iLocation) {
        this.provider = iProvider;
        this.latitude = iLocation.getLatitude();
        this.longitude = iLocation.getLongitude();
        this.accuracy = iLocation.getAccuracy();
        this.time = iLocation.getTime();
    }

    public LocationPriority getProvider() {
        return this.provider;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getAccuracy() {
        return this.accuracy;
    }

    public long getTime() {
        return this.time;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (!(obj instanceof GeoLocation)) {
            return false;
        }
        GeoLocation location = (GeoLocation) obj;
        // Compares exact double values and the time but not the provider, so a fix copied under
        // another priority still equals the original.
        if (location.latitude == this.latitude && location.longitude == this.longitude && location.accuracy == this.accuracy && location.time == this.time) {
            equal = true;
        }
        return equal;
    }

    @Override
    public String toString() {
        return StringUtils.format("lat: %f long: %f acc: %f time: %d", Double.valueOf(this.latitude), Double.valueOf(this.longitude), Double.valueOf(this.accuracy), Long.valueOf(this.time));
    }
}
