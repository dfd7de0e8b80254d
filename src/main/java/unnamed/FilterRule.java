/*
 * Named filter rule with a value, description and note plus three bit sets: flags, defaultFlags
 * and blockedFlags. The 1 and 2 bits of flags are read and written through the FlagOne and FlagTwo
 * methods. blockedFlags marks blocked bits: setAllowAll clears it or copies defaultFlags into it,
 * and isAllowed tests bits against it.
 */
package unnamed;

public class FilterRule implements Cloneable {
	private String name;
	private String value;
	private String description;
	private int flags;
	private int defaultFlags;
	private int blockedFlags;
	private String note;

	private int sortOrder;

	public FilterRule() {
	}

	public FilterRule(String name, String value, String description, int flags, int defaultFlags) {
		this.name = name;
		this.value = value;
		this.description = description;
		this.flags = flags;
		this.defaultFlags = defaultFlags;
	}

	public FilterRule(String name, String value, String description, boolean justifiedCall, int defaultFlags) {
		// Starts from flags 2, so FlagTwo is set, then sets or clears the 1 bit: true gives 3 and
		// false gives 2.
		this(name, value, description, 2, defaultFlags);
		setFlagOne(justifiedCall);
	}

	public FilterRule(String name, String value, String description, boolean justifiedCall) {
		this(name, value, description, 2, 0);
		setFlagOne(justifiedCall);
	}

    /**
     * Only this constructor sets a sort order; every other one leaves it at 0.
     */
    public FilterRule(String name, String value, String description, int sortOrder) {
        this(name, value, description, false);
        this.sortOrder = sortOrder;
    }

	public FilterRule(String name, String value, String description) {
		this(name, value, description, false);
	}

	public String getName()
	{
		return Preconditions.nullToEmpty(name);
	}

	public String getDescription()
	{
		return Preconditions.nullToEmpty(value);
	}

	public String getValue()
	{
		return Preconditions.nullToEmpty(description);
	}

	public int getFlags()
	{
		return flags;
	}

	private void setFlagOne(boolean value) {
		flags = value ? (flags | 1) : (flags & ~1);
	}

	public boolean isFlagOne() {
		return (flags & 1) != 0;
	}

	public void setFlagTwo(boolean value) {
		flags = value ? (flags | 2) : (flags & ~2);
	}

	public boolean isFlagTwo() {
		return (flags & 2) != 0;
	}

	public int getDefaultFlags()
	{
		return defaultFlags;
	}
    
    public int getSortOrder() {
        return sortOrder;
    }

	public boolean hasDefaultFlag(int testflag) {
		return (defaultFlags & testflag) != 0;
	}

	/**
	 * Example: with defaultFlags 6 and allowAll false, blockedFlags becomes 6, so isAllowed(2) and
	 * isAllowed(4) are false and isAllowed(1) is true.
	 */
	public void setAllowAll(boolean allowAll) {
		if (allowAll)
			blockedFlags = 0; // everything allowed
		else 
			blockedFlags = defaultFlags; // disable all default flags
	}

	/**
	 * Unblocks only the given bits: blockedFlags 6 cleared with 2 leaves 4.
	 */
	public void clearBlockedFlags(int flags) {
		blockedFlags &= ~flags;
	}

	public int getBlockedFlags() {
		return blockedFlags;
	}

	public void setBlockedFlags(int blockedFlags) {
		this.blockedFlags = blockedFlags;
	}

	/**
	 * True only if no bit of flag is blocked; a multi-bit argument fails if any one of its bits is
	 * blocked.
	 */
	public  boolean isAllowed(int flag) {
		return (blockedFlags & flag) == 0;
	}

	public  boolean isUnblocked() {
		return blockedFlags == 0;
	}

 public String toString() {
  return String.format("[%1$s] %2$s %3$s", description, name, value);
 }

	@Override
	public boolean equals(Object o) {
		if (o instanceof FilterRule) {
			FilterRule fr = (FilterRule) o;
			if (getValue().equals(fr.getValue()) && flags == fr.flags && defaultFlags == fr.defaultFlags
					&& blockedFlags == fr.blockedFlags && getName().equals(fr.getName()) && getDescription().equals(fr.getDescription())) {
				return true;
			}
		}
		return false;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}

}
