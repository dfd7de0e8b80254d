/*
 * Argument checks that only log a failed check and let execution continue, plus a helper turning
 * null into an empty string.
 */
package unnamed;

public class Preconditions {
	public static void checkNotNull(Object ref) {
		if (ref == null)
			Logger.log(16, Preconditions.class, "${277}");
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static void checkArgument(boolean argCondition) {
		if (!argCondition)
			Logger.log(16, Preconditions.class, "${278}");
	}
}
