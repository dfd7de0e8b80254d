/*
 * Detection with a name, raw threat string, title, custom text, priority and enabled flag, whose
 * parsed ThreatName is built lazily from the raw string and cached. Each raw-name setter clears
 * that cache, so getThreatInfo reparses after a change. A priority given to the five-argument
 * constructor is folded into the raw string as "N#raw", the prefix ThreatName.parse reads as the
 * rank, while the priority field itself starts at -1. isSameAs compares names, raw string, display
 * name and custom text, and equals also compares priority.
 */
package unnamed;

public class DetectionBase implements Detection {
	private boolean enabled;
	private String name;
	private String rawName;
	private String title;
	private String customText;
	private int priority;

	/**
	 * Cache of ThreatName.parse(rawName); null means not yet parsed or reset by a raw-name setter.
	 */
	private ThreatName threatInfo;


	protected DetectionBase() {}

	/**
	 * Name and threat info (at least partly unparsed)
	 */
	public DetectionBase(String name, String threatInfo) {
		this(name, threatInfo, null, null, -1);
	}

	/**
	 * Name and threat info (at least partly unparsed)
	 */
	public DetectionBase(String name, String threatInfo, int prio) {
		this(name, threatInfo, null, null, prio);
	}

	public DetectionBase(String name, String threatInfo, String title, String text) {
		this(name, threatInfo, title, text, -1);
	}

	public DetectionBase(String name, String threatInfo, String title, String text, int prio) {
		this.name = name;
		this.title = title;
		setRawNameWithPriority(threatInfo, prio);
		this.customText = text;
		this.priority = -1;
	}

	/**
	 * Copies name, title, raw string, custom text and priority; the enabled flag is not copied and
	 * the copy parses its own ThreatName on first use.
	 */
	public DetectionBase(DetectionBase src) {
		this.name = src.name;
		this.title = src.title;
		this.setRawName(src.rawName);
		this.customText = src.customText;
		this.priority = src.priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
    public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getDisplayName() {
		// With custom text the title is shown; otherwise the name passed through
		// FileUtils.getFileName.
		return hasCustomText() ? title : FileUtils.getFileName(getName());
	}

	protected void setName(String name) {
		this.name = name;
	}

	@Override
	public String getRawName() {
		return rawName;
	}

	@Override
	public ThreatName getThreatInfo() {
		// Parses at most once per raw string value; setRawName and setRawNameWithPriority reset
		// the cache to force a new parse.
		if (threatInfo == null) {
			threatInfo = ThreatName.parse(rawName);
		}
		return threatInfo;
	}

	protected void setRawName(String rawName) {
		this.rawName = rawName;
		this.threatInfo = null;
	}

	/**
	 * Example: raw name "Trojan.X" with priority 3 is stored as "3#Trojan.X", which
	 * ThreatName.parse reads back as rank 3; priority -1 stores the string unchanged.
	 */
	protected void setRawNameWithPriority(String rawName, int priority) {
		if (priority != -1) {
			this.rawName = priority + "#" + rawName;
		} else {
			this.rawName = rawName;
		}

		this.threatInfo = null;
	}

	@Override
	public String toString() {
		return " '" + name + "' " + rawName + " " + priority + " " + title;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	@Override
    public String getCustomText() {
		return customText;
	}

	protected void setCustomText(String customText) {
		this.customText = customText;
	}

	@Override
	public boolean hasCustomText() {
		return !StringUtils.isEmpty(customText);
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * -1 is the no-priority marker that clearPriority restores.
	 */
	public boolean hasPriority() {
		return priority != -1;
	}

	public void clearPriority() {
		setPriority(-1);
	}

	@Override
	public boolean equals(Object obj) {
		// Same detection by isSameAs and the same priority; isSameAs alone ignores priority.
		return isSameAs(obj) && ((DetectionBase) obj).getPriority() == getPriority();
	}

	public boolean isSameAs(Object obj) {
		if (obj == this)
			return true;
		 if(!(obj instanceof DetectionBase))
			return false;

		DetectionBase other = (DetectionBase) obj;

		// null and empty custom text count as equal
		boolean customTextIsEqual = (other.getCustomText() == null && getCustomText() == null) ||
									(getCustomText() == null && other.getCustomText().equals("")) ||
									(other.getCustomText() == null && getCustomText().equals("")) ||
									(other.getCustomText() != null && other.getCustomText().equals(getCustomText()));

		// Name and raw string must be equal; display names match if they are the same reference or
		// equal. Custom texts match when equal or when one is null and the other empty: null
		// against "" counts as equal, null against "x" does not.
		return other.getName().equals(getName()) && other.getRawName().equals(getRawName()) &&
		(other.getDisplayName() == getDisplayName() || (other.getDisplayName() != null && other.getDisplayName().equals(getDisplayName()))) && customTextIsEqual;
	}
}
