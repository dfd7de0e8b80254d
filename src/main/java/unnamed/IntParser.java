/*
 * Parses a decimal int, returning the default for null or unparsable input: "12" gives 12, "x"
 * gives the default.
 */
package unnamed;

public class IntParser {
	public static int parseIntOrDefault(String integer, int defaultValue) {
		if (integer != null) {
			try {
				defaultValue = Integer.valueOf(integer);
			} catch (NumberFormatException nfex) {
			}
		}
		return defaultValue;
	}
}
