/*
 * Turns a push payload into a seat packet naming the target seat and the work to do. parse never
 * returns null and does not throw on malformed text. Any failed check leaves type null, so callers
 * use isEmpty as the only test of validity. The section id packs a domain code in bits 8–15 and a
 * kind in bits 0–7. These choose the packet type and, for configuration kinds, the matching
 * ConfigurationDomain.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import java.util.regex.Pattern;

/**
 * ECP seat packet
 */
public class SeatPacket {

    private static final Pattern SEAT_ID_PATTERN = Pattern.compile("[0-9A-Fa-f-]+");

    private String seatId;
    private RdmDomain domain;
    private SeatPacketType type;
    private int sectionTag;
    private ConfigurationDomain configuration;
    /**
     * Defaults to NORMAL and is changed only for DNS selective packets.
     */
    private AntitheftSeatState seatState = AntitheftSeatState.NORMAL;
    private boolean enabled = false;


    public enum SeatPacketType {
        ACTION,
        CONFIGURATION,
        DNS_SELECTIVE_CONFIGURATION
    }

    public String getSeatId() {
        return seatId;
    }

    public SeatPacketType getType() {
        return type;
    }

    public ConfigurationDomain getConfiguration() {
        return configuration;
    }

    public AntitheftSeatState getSeatState() {
        return seatState;
    }

    /**
     * Empty when no kind was recognized, or when a configuration kind has no matching
     * ConfigurationDomain. For example, domain 0x03 (PARENTAL) with kind 0x01 finds nothing and
     * counts as empty.
     */
    public boolean isEmpty() {
        return type == null || type == SeatPacketType.CONFIGURATION && configuration == null;
    }
    /**
     * Parses a packet of the form "seatId,sectionId,sectionTag".
     * The high byte of sectionId selects the domain, its low byte the packet type:
     * 0x1 global configuration, 0x2 specific configuration, 0x3 on demand action, 0x80 DNS selective configuration.
     */
    public static SeatPacket parse(String packet) {
        // Returned on every path. On failure its fields keep their defaults.
        SeatPacket seatPacket = new SeatPacket();
        if (packet != null) {
            // The "[,]+" split merges runs of commas, so "id,,513,7" still gives three parts. A
            // missing field gives fewer parts and an empty packet.
            String[] parts = packet.split("[,]+");
            if (parts.length == 3) {
                // seatId consists of hex digits and dashes
                if (isValidSeatId(parts[0])) {
                    // The seat id is kept even if the numbers fail later, but type stays null.
                    seatPacket.seatId = parts[0];
                    Integer sectionId = null;
                    Integer sectionTag = null;
                    try {
                        // Both fields are parsed as decimal. Text such as "0x201" fails and is
                        // only logged.
                        sectionId = Integer.valueOf(parts[1]);
                        sectionTag = Integer.valueOf(parts[2]);
                    } catch (NumberFormatException exception) {
                        Logger.log(4, SeatPacket.class, "parse() number format exception: sectionId: " + parts[1] + " sectionTag: " + parts[2]);
                    }

                    if(sectionId != null && sectionTag != null) {
                        // For example, "ab-12,513,7": 513 is 0x201, domain code 2 gives ANTITHEFT,
                        // and kind 1 gives DOMAIN_ANTITHEFT_GLOBAL with type CONFIGURATION.
                        seatPacket.domain = toDomain(sectionId);
                        if (seatPacket.domain != null) {
                            fillFields(seatPacket, sectionId, sectionTag);
                        }
                    }
                } else {
                    Logger.log(4, SeatPacket.class, "parse() not valid seatId: " + parts[0]);
                }
            }
        }
        return seatPacket;
    }

    private static boolean isValidSeatId(String seatId) {
        return SEAT_ID_PATTERN.matcher(seatId).matches();
    }

    private static int extractDomainCode(int sectionId) {
        return (sectionId >> 8) & 0xFF;
    }

    private static int extractTag(int sectionId) {
        return sectionId & 0xFF;
    }

    private static RdmDomain toDomain(int sectionId) {
        RdmDomain domain = null;
        switch (extractDomainCode(sectionId)) {
            case 0x01:
                domain = RdmDomain.ESET_ACCOUNT;
                break;
            case 0x02:
                domain = RdmDomain.ANTITHEFT;
                break;
            case 0x03:
                domain = RdmDomain.PARENTAL;
                break;
            default:
                Logger.log(4, SeatPacket.class, "parse() not valid domain: " + extractDomainCode(sectionId));
                break;
        }
        return domain;
    }

    private static void fillFields(SeatPacket seatPacket, Integer sectionId, Integer sectionTag) {
        // Kinds other than 1, 2, 3 and 128 leave type null, so the packet is empty.
        switch (extractTag(sectionId)) {
            case 0x01:
                seatPacket.configuration = ConfigurationDomain.find(seatPacket.domain,true);
                seatPacket.type = SeatPacketType.CONFIGURATION;
                seatPacket.sectionTag = sectionTag;
                break;
            case 0x02:
                seatPacket.configuration = ConfigurationDomain.find(seatPacket.domain,false);
                seatPacket.type = SeatPacketType.CONFIGURATION;
                seatPacket.sectionTag = sectionTag;
                break;
            case 0x03:
                seatPacket.type = SeatPacketType.ACTION;
                seatPacket.sectionTag = sectionTag;
                break;
            case 128:
                seatPacket.type = SeatPacketType.DNS_SELECTIVE_CONFIGURATION;
                // For example, sectionTag 0x12 (18) passes low nibble 2 to
                // AntitheftSeatState.valueOf and sets enabled from high nibble 1. sectionTag
                // itself is not stored for this kind.
                seatPacket.seatState = toSeatState(sectionTag & 0x0F);
                seatPacket.enabled = ((sectionTag >> 4) & 0x0F) == 1;
                break;
        }
    }

    private static AntitheftSeatState toSeatState(int tag) {
        return AntitheftSeatState.valueOf(tag);
    }
}
