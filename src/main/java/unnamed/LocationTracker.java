package unnamed;

/**
 * Keeps two fixes fed through addLocation: the latest as decided by the selector's pickNewer and
 * the best as decided by pickBetterLocation. The getters give GeoLocation.EMPTY instead of null,
 * and reset clears both.
 */
public class LocationTracker {
    private GeoLocation bestLocation;
    private GeoLocation lastLocation;
    private LocationFixSelector filter;

    public LocationTracker(LocationFixSelector iFilter) {
        this.filter = iFilter;
    }

    public void addLocation(GeoLocation iLocation) {
        // A null fix clears the last location outright, and the first fix is stored without asking
        // the selector.
        if (this.lastLocation == null || iLocation == null) {
            this.lastLocation = iLocation;
        } else {
            this.lastLocation = this.filter.pickNewer(iLocation, this.lastLocation);
        }
        this.bestLocation = this.filter.pickBetterLocation(this.bestLocation, iLocation);
    }

    public GeoLocation getBestLocation() {
        return this.bestLocation == null ? GeoLocation.EMPTY : this.bestLocation;
    }

    public GeoLocation getLastLocation() {
        return this.lastLocation == null ? GeoLocation.EMPTY : this.lastLocation;
    }

    public void reset() {
        this.bestLocation = null;
        this.lastLocation = null;
    }
}
