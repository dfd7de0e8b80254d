/*
 * A scan result entry with the same field layout, tagged as type 3.
 */
package unnamed;

public class ScanSummaryEntry extends ScanResultEntry {
	public ScanSummaryEntry() {
	}

	public ScanSummaryEntry(ThreatReport report) {
		super(report);
	}

	@Override
	public int getType() {
		return 3;
	}
}
