/*
 * Reports one antitheft event as a report-event command. The command holds the current time and an
 * event property with the event type's enum name and a free-form payload string. Subclasses supply
 * their own type and payload, such as a formatted location.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - report an Event
 * @ -> request
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class ReportEventRequest extends EcpRequest {

    @SuppressWarnings("FieldCanBeLocal")
    private final String typeKey  = "type";
    @SuppressWarnings("FieldCanBeLocal")
    private final String eventKey  = "event";
    @SuppressWarnings("FieldCanBeLocal")
    private final String payloadKey  = "payload";

    /**
     * Package-private so subclasses in this package can read them.
     */
    AntitheftEvent eventType;
    String payload;

    public ReportEventRequest(EcpRequestListener listener, AntitheftEvent eventType, String payload) {
        super(listener);
        this.eventType = eventType;
        this.payload = payload;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        // The timestamp is taken when the message is built, not when the request is constructed.
        final String datetime = RequestUtils.formatTimestamp(FileUtils.getCurrentTimeMillis());

        ECPContainer request = message.createContainer("request", "antitheft");
        request.createCommand("report-event").appendProperty("datetime", datetime)
                .appendProperty(new ECPProperty(eventKey).appendProperty(typeKey, eventType.name()).appendProperty(payloadKey, payload));

        return message;
    }

}
