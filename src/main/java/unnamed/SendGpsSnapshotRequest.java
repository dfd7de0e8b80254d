/*
 * Sends GPS snapshots to the antitheft container, one send-gps-snapshot command per stored
 * location. Each command is stamped with the location's own time rather than the send time. The
 * constructor stores exactly one location, so the loop runs once. The reply is checked with
 * checkResponse for that command name.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

import java.util.LinkedList;
import java.util.List;

/**
 * Electronic Command Protocol - submits a list of gps locations
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class SendGpsSnapshotRequest extends EcpRequest {

    /**
     * Copied by value into the message on each build.
     */
    private final List<GeoLocation> snapshots = new LinkedList<>();

    public SendGpsSnapshotRequest(EcpRequestListener listener, GeoLocation gpsSnapshot) {
        super(listener, 1);
        this.snapshots.add(gpsSnapshot);
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPContainer request = message.createContainer("request", "antitheft");
        for (GeoLocation location : snapshots) {
            request.createCommand("send-gps-snapshot")
                    .appendProperty("datetime", RequestUtils.formatTimestamp(location.getTime()))
                    .appendProperty(new ECPProperty("gps")
                            .appendProperty("latitude", String.valueOf(location.getLatitude()))
                            .appendProperty("longitude", String.valueOf(location.getLongitude()))
                            .appendProperty("accuracy", String.valueOf(location.getAccuracy())));
        }

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        checkResponse(response, "antitheft", "send-gps-snapshot");
    }
}
