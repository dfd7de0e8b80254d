/*
 * Sets, clears and tests bits of an int used as a flag set; hasFlag is true when any bit of the
 * mask is set.
 */
package unnamed;

public class BitFlags {
	public static int defaultValue = 0;

	public static int setFlag(int flags, int flagToSet, boolean isTrue) {
		return isTrue ? flags | flagToSet : flags & ~(flagToSet);
	}

	public static boolean hasFlag(int flags, int flagToSet) {
		return (flags & flagToSet) != 0;
	}
}
