package unnamed;

/**
 * Implements best location selection based on overall accuracy.
 *
 */
public class LocationFixSelector
{
    /**
     * Selects the location with higher overall accuracy.
     *
     * @param current the current location
     * @param last previous location
     * @return the best location available
     */
    public GeoLocation pickBetterLocation(GeoLocation current, GeoLocation last)
    {
        if(current == null)
        {
            return last;
        }
        else if(last == null)
        {
            return current;
        }

        // When one location is both newer and at least as accurate, it wins outright.
        GeoLocation better = pickUnanimous(current, last);
        if(better != null)
        {
            return better;
        }

        // Check whether the distance is covered by the accuracy of the newer location
        if (isPlausibleUpdate(current, last))
        {
            // The outer test is redundant with the inner branches, but it selects the same three
            // cases.
            if (isTimeGapLarge(current, last) || isAccuracyGapLarge(current, last))
            {
                if(isTimeGapLarge(current, last))
                {
                    if(isAccuracyGapLarge(current, last))
                    {
                        // Both gaps are large: use the more accurate one if they are less than 20 minutes apart
                        if(Math.abs(current.getTime() - last.getTime()) < 1000 * 60 * 20)
                        {
                            return pickMoreAccurate(current, last);
                        }
                    }

                    return pickNewer(current, last);
                }
                else // accuracyGap large, time gap not large
                {
                    return pickMoreAccurate(current, last);
                }
            }
            else // time and accuracy gaps not large.
            {
                return pickMoreAccurate(current, last);
            }
        }

        // When the positions are farther apart than the newer accuracy, the device moved, so the
        // newer fix wins.
        return pickNewer(current, last);
    }

    /**
     * Determines whether the distance between the two locations is within
     * the accuracy of the newer one.
     *
     * @param current location
     * @param last last location
     * @return true if the new location is still in the range of the last one
     */
    private boolean isPlausibleUpdate(GeoLocation current, GeoLocation last)
    {
        // pick the newer location
        GeoLocation newer = pickNewer(current, last);

        // check whether the accuracy of the newer is a reasonable approximation of distance between them
        double distanceMeters = distanceMeters(current, last);
        // Accuracy is compared directly with meters, so it is taken as a radius in meters.
        double acc = newer.getAccuracy();
        return acc >= distanceMeters;
    }

    /**
     * Computes precise distance between two geolocations using the Haversine function.
     *
     * @param x the start point
     * @param y the destination point
     * @return distance in meters
     */
    public double distanceMeters(GeoLocation x, GeoLocation y)
    {
        double earthRadius = 6371.0;    // radius of earth in kilometers.
        double lat1 = x.getLatitude();
        double lng1 = x.getLongitude();
        double lat2 = y.getLatitude();
        double lng2 = y.getLongitude();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Kilometres are converted to metres, e.g. c = 0.0001 rad gives about 637 m.
        double distance = earthRadius * c * 1000;

        return distance;
    }

    /**
     * @param x the other location
     * @param y this location
     * @return the more accurate of the two locations, x on a tie
     */
    public GeoLocation pickMoreAccurate(GeoLocation x, GeoLocation y)
    {
        // Smaller accuracy value means more accurate.
        return y.getAccuracy() < x.getAccuracy() ? y : x;
    }

    /**
     * @param x the other location
     * @param y this location
     * @return the newer of the two locations
     */
    public GeoLocation pickNewer(GeoLocation x, GeoLocation y)
    {
        // x wins a tie.
        return y.getTime() > x.getTime() ? y : x;
    }

    /**
     * Attempts to get a location that is both more accurate and newer.
     *
     * @return the more accurate and newer location or null if a choice cannot be made
     */
    private GeoLocation pickUnanimous(GeoLocation x, GeoLocation y)
    {
        GeoLocation better = pickMoreAccurate(x, y);
        GeoLocation newer = pickNewer(x, y);

        // Identity comparison: both picks must be the same object.
        return better == newer ? better : null;
    }

    /**
     * Checks whether the two dates are within 10 minutes of each other.
     *
     * @return true if they are more than 10 minutes apart
     */
    private boolean isTimeGapLarge(GeoLocation x, GeoLocation y)
    {
        final int tenMinutes = 1000 * 60 * 10;

        // Note: accepting both past and future timestamps
        boolean isLarge = Math.abs(x.getTime() - y.getTime()) > tenMinutes;
        return isLarge;
    }

    /**
     * Checks whether the two accuracies differ considerably.
     *
     * @return true if the accuracies differ by more than 40
     */
    private boolean isAccuracyGapLarge(GeoLocation x, GeoLocation y)
    {
        // The 40 is in the accuracy's own unit, meters here.
        boolean largeGap = Math.abs(x.getAccuracy() - y.getAccuracy()) > 40.0;

        return largeGap;
    }
}
