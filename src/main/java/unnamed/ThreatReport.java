/*
 * Collects the results of a scan: update2 copies the counts and timestamp from each
 * ThreatScanResult and merges its threats into the report's list. The list is exposed live through
 * iterator and getThreats. closed is set by close and read by isClosed; update2 does not check it.
 */
package unnamed;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class ThreatReport implements Iterable<DetectionBase> {
    /**
     * Set when the report object is constructed, not taken from any scan result.
     */
    private Date createdAt = new Date();
    private LinkedList<DetectionBase> threats = new LinkedList<>();
    private boolean closed;
    private long lastUpdate;
    private int scannedCount;
    private int threatCount;
    private ReportType type = ReportType.UNDEFINED;

    public enum ReportType {
        UNDEFINED, ON_DEMAND, SCHEDULED, SCAN_WHILE_CHARGING
    }

    public ThreatReport(ReportType iType) {
        this.type = iType;
    }

    public ThreatReport() {
    }

    public void update2(ThreatScanResult iScanResult) {
        this.scannedCount = iScanResult.getScannedCount();
        this.threatCount = iScanResult.getThreatCount();
        this.lastUpdate = iScanResult.getTimestamp();
        LinkedList<DetectionBase> aThreats = iScanResult.getThreats();
        if (aThreats != null) {
            for (DetectionBase threat : aThreats) {
                // contains relies on DetectionBase.equals, so a threat equal to one already listed
                // is logged and skipped.
                if (this.threats.contains(threat)) {
                    Logger.log(8, getClass(), new Object[]{"update() - threat ", threat.getRawName(), " on ", threat.getName(), " is already in report list"});
                } else {
                    // Example: a report holding [A] given [B, C] becomes [C, B, A], so each batch
                    // lands reversed at the front.
                    this.threats.addFirst(threat);
                }
            }
        }
    }

    public ReportType getType() {
        return this.type;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public int getScannedCount() {
        return this.scannedCount;
    }

    public int getThreatCount() {
        return this.threatCount;
    }

    public boolean hasThreats() {
        return !this.threats.isEmpty();
    }

    public boolean hasUnresolvedThreats() {
        for (DetectionBase threat : this.threats) {
            // True as soon as any threat returns false from hasPriority; an empty list gives
            // false.
            if (!threat.hasPriority()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<DetectionBase> iterator() {
        return this.threats.iterator();
    }

    public LinkedList<DetectionBase> getThreats() {
        return this.threats;
    }

    public void close() {
        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }
}
