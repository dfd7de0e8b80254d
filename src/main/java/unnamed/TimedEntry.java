/*
 * Pairs a label with a timestamp; both are set once and not exposed.
 */
package unnamed;

public class TimedEntry {
	private String label;
	private long timestamp;
	
	public TimedEntry(String label, long timestamp) {
		this.label = label;
		this.timestamp = timestamp;
	}
}
