/*
 * Formats picker values as numbers with at least two digits, using one builder, formatter and
 * argument array that every call reuses.
 */
package unnamed;

import com.quanorix.ems2.gui.controls.fragments.NumberPicker;

public final class TwoDigitFormatter implements NumberPicker.PickerFormatter {
    final StringBuilder builder = new StringBuilder();
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    final java.util.Formatter formatter = new java.util.Formatter(builder, java.util.Locale.US);
    final Object[] args = new Object[1];

    @Override
    public String formatValue(int value) {
        args[0] = value;
        // Clears the shared builder so the result holds only this value: 5 gives "05" and 123
        // stays "123".
        builder.delete(0, builder.length());
        formatter.format("%02d", args);
        return formatter.toString();
    }
}
