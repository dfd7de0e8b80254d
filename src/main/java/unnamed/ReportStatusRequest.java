/*
 * Reports the device's antitheft seat state under a report-status command stamped with the build
 * time. The command carries the state's enum name, a sequence number and a short text describing
 * the reason.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason;
import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - Submit "status" event
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class ReportStatusRequest extends EcpRequest {
    private final AntitheftSeatState state;
    private final long seqNum;
    private final AntitheftStateReason reason;

    public ReportStatusRequest(EcpRequestListener listener, AntitheftSeatState state, AntitheftStateReason reason , long seqNum) {
        super(listener, 1);
        this.state = state;
        this.seqNum = seqNum;
        this.reason = reason;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        // Taken at build time, so a queued request reports the moment it is sent.
        String datetime = RequestUtils.formatTimestamp(FileUtils.getCurrentTimeMillis());
        ECPContainer request = message.createContainer("request", "antitheft");
        request.createCommand("report-status").appendProperty("datetime", datetime)
                .appendProperty(new ECPProperty("status").appendProperty("state", state.name()).appendProperty("seqnum", Long.toString(seqNum)).appendProperty("payload", describeReason()));

        return message;
    }

    /**
     * Reasons other than the three listed cases give an empty payload.
     */
    private String describeReason() {
        String description = "";
        switch (reason) {
            case DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE:
                description = "User tried to deactive device admin";
                break;
            case PASSWORD_FAILED:
                description = "Lockscreen password login failed";
                break;
            case UNKNOWN_SIM:
                description = "Unknown SIM was inserted into device";
                break;
        }
        return description;
    }
}
