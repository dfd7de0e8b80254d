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

    /**
     * The file being scanned.
     */
    public String getFileName() {
        return getDetail();
    }

    public int getScannedFiles() {
        return getScannedCount();
    }

    /**
     * Files and the objects inside them (archive members); ThreatReport keeps it as its threat
     * count, which ScanResultPage2 shows as scanned objects.
     */
    public int getScannedObjects() {
        return getThreatCount();
    }

    /**
     * Time since the scan started (ms); ThreatReport keeps it as its last update.
     */
    public long getScanDuration() {
        return getTimestamp();
    }

    /**
     * Percent done.
     */
    public int getProgress() {
        return getStatus();
    }
}
