/*
 * Turns a byte count into a display value and unit once, in the constructor, then exposes the
 * formatted number, the unit and a unit label looked up from string resources.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.text.DecimalFormat;

public class FileSize {
	private String value;
	private SizeUnit unit;
	public enum SizeUnit {BYTES, KILOBYTES, MEGABYTES, GIGABYTES}
	
	public FileSize(final Long sizeToFormat) {
		double originalSize = sizeToFormat.longValue();
		SizeUnit originalUnit = SizeUnit.BYTES;
		
		// At most two decimals with trailing zeros dropped: 1.50 prints as "1.5" and 2.00 as "2".
		final DecimalFormat decimalFormat = new DecimalFormat("##.##");
		
		// Thresholds are strict, so exactly 1024 bytes stays "1024" bytes while 1536 bytes becomes
		// "1.5" kilobytes; the same applies at the megabyte and gigabyte boundaries.
		if (sizeToFormat > 1048576 * 1024) {
			//GIGABYTES
			originalSize = sizeToFormat / (1048576.0 * 1024.0);
			originalUnit = SizeUnit.GIGABYTES;
		} else if (sizeToFormat > 1048576) {
			//MEGABYTES
			originalSize = sizeToFormat / 1048576.0;
			originalUnit = SizeUnit.MEGABYTES;
		} else if (sizeToFormat > 1024) {
			//KILOBYTES
			originalSize = sizeToFormat / 1024.0;
			originalUnit = SizeUnit.KILOBYTES;
		}
		
		this.value = decimalFormat.format(originalSize);
		this.unit = originalUnit;
	}

	public String getValue() {
		return this.value;
	}
	
	public SizeUnit getUnit() {
		return this.unit;
	}
	
	public String getUnitLabel() {
		return localizeUnit(this.unit);
	}
	
	private static String localizeUnit(final SizeUnit unit) {
		int resId;
		
		switch (unit) {
		case BYTES:
			resId = R.string.common_size_bytes;
			break;
			
		case KILOBYTES:
			resId = R.string.common_size_kilobytes;
			break;
			
		case MEGABYTES:
			resId = R.string.common_size_megabytes;
			break;
			
		case GIGABYTES:
			resId = R.string.common_size_gigabytes;
			break;

		default:
			resId = R.string.common_size_bytes;
			break;
		}
		
		return ResourceHelper.getString(resId);
	}
}
