package unnamed;

import java.util.LinkedList;

public class ThreatScanResult extends ScanResult {
    private LinkedList<DetectionBase> threats;
    private long timestamp;
    private ScanRequest.ScanType scanType;

    /**
     * Copies status and counts from r, then keeps the given threat list by reference, so later
     * changes to that list show through getThreats.
     */
    public void load(ScanResult r, long iTimeStamp, LinkedList<DetectionBase> iThreats, ScanRequest.ScanType iScanType) {
        setValues(r.getStatus(), r.getScannedCount(), r.getThreatCount(), r.getDetail());
        this.threats = iThreats;
        this.timestamp = iTimeStamp;
        this.scanType = iScanType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public LinkedList<DetectionBase> getThreats() {
        return this.threats;
    }

    public ScanRequest.ScanType getScanType() {
        return this.scanType;
    }
}
