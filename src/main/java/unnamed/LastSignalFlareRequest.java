package unnamed;

/**
 * Electronic Command Protocol - Submit "last Position" event
 * parent ->  @ReportEventRequest
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class LastSignalFlareRequest extends ReportEventRequest {

    public LastSignalFlareRequest(EcpRequestListener listener, GeoLocation location) {
        super(listener, AntitheftEvent.LAST_SIGNAL_FLARE, formatLocation(location));
        // Flag 4 is added on top of those set by ReportEventRequest.
        addFlag(4);
    }

    /**
     * Produces "longitude;latitude;accuracy", with longitude first.
     */
    public static String formatLocation(GeoLocation location) {
        return StringUtils.format(false, "%s;%s;%s", location.getLongitude(), location.getLatitude(), location
                .getAccuracy());
    }
}
