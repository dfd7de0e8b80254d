/*
 * Holds an RDM command's domain, code, version, timestamp, payload and flag bits, unchanged after
 * construction; shorter constructors fill in a null or "1.0" version, timestamp 0 and flags 0. It
 * does not override equals or hashCode, so the dispatcher's pending map matches commands by
 * identity and a response must carry the same instance.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * Command from the RDM.
 */
public class RdmCommand {

    private final RdmDomain domain;
    private final RdmCmdCode code;
    private final String version;
    private final Long timestamp;
    private final Object payload;
    /**
     * Bit field; only bit 0 is read, by isFlagged.
     */
    private final int flags;

    public RdmCommand(RdmDomain domain, RdmCmdCode code, String version, Long timestamp, int flags, Object payload) {
        this.domain = domain;
        this.code = code;
        this.version = version;
        this.timestamp = timestamp;
        this.payload = payload;
        this.flags = flags;
    }

    public RdmCommand(RdmDomain domain, RdmCmdCode code) {
        // This form sets version "1.0", while the payload form below leaves it null.
        this(domain, code, "1.0", Long.valueOf(0), 0, null);
    }

    public RdmCommand(RdmDomain domain, RdmCmdCode code, Object payload) {
        this(domain, code, null, Long.valueOf(0), 0, payload);
    }

    public RdmCommand(RdmDomain domain, RdmCmdCode code, String version, Long timestamp, Object payload) {
        this(domain, code, version, timestamp, 0, payload);
    }

    public RdmCommand(RdmCmdCode code, Long timestamp, int flags, Object payload) {
        // Domain and version are left null.
        this(null, code, null, timestamp, flags, payload);
    }

    public RdmCmdCode getCode() {
        return code;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isFlagged() {
        // Tests bit 0, e.g. flags 3 gives true and flags 2 gives false.
        return (flags & 1) != 0;
    }

    @Override
    public String toString() {
        return StringUtils.format("D:%1$s C:%2$s V:%3$s", domain, code, version);
    }
}
