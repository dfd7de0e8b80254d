/*
 * A scan result entry with the same field layout, tagged as type 8.
 */
package unnamed;

public class ScanDetailEntry extends ScanResultEntry {
	public ScanDetailEntry() {
	}

	public ScanDetailEntry(ThreatReport report) {
		super(report);
	}

	@Override
	public int getType() {
		return 8;
	}
}
