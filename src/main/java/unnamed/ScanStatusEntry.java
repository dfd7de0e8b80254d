/*
 * A type 4 log entry recording a scan status together with its date.
 */
package unnamed;

import java.util.Date;

public class ScanStatusEntry extends LogEntryBase {
	public enum ScanStatus {
		DEVICE_OFF, SCAN_IN_PROGRESS, PREVIOUS_SCAN_REPORT_OPEN
	};

	private ScanStatus status;

	public ScanStatusEntry() {
	}

	public ScanStatusEntry(Date date, ScanStatus state) {
		super(date);
		status = state;
	}

	public ScanStatus getStatus() {
		return status;
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public void readFrom(BinaryReadable r) {
		super.readFrom(r);
		// Status is stored by ordinal, so SCAN_IN_PROGRESS is 1, and reordering the enum changes
		// how stored rows decode.
		status = ScanStatus.values()[r.readInt(1)];
	}

	@Override
	public void writeTo(BinaryWritable w) {
		super.writeTo(w);
		w.writeInt(1, status.ordinal());
	}
}
