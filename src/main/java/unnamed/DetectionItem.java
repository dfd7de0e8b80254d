/*
 * Detection that travels through ControllableChannel as an Archive with string keys 0 raw name, 1
 * display text, 2 name and 3 custom text. registerSource reads those keys into the fields, and
 * registerListener packs the fields into a new Archive and passes it on. Unlike DetectionBase it
 * parses the raw name again on every getThreatInfo call, and the channel mode is stored as the
 * priority.
 */
package unnamed;

/**
 * A listed detection (threat, virus name).
 */
public class DetectionItem implements ControllableChannel, Detection {
	private String name;
	private String rawName;
	private String displayText;
	private String customText;

	private int priority;

	public DetectionItem() {
	}

	public DetectionItem(String rawName, String name, String displayText, String customText) {
		this.rawName = rawName;
		this.name = name;
		this.displayText = displayText;
		this.customText = customText;
	}

	public DetectionItem(String rawName, String name) {
		// Display and custom text start empty, so getDisplayName falls back to the name passed
		// through FileUtils.getFileName.
		this(rawName, name, "", "");
	}

	@Override
    public String getCustomText() {
		return customText;
	}

	@Override
    public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return hasCustomText() ? displayText : FileUtils.getFileName(getName());
	}

	@Override
	public String getRawName() {
		return rawName;
	}

	@Override
	public boolean hasCustomText() {
		return !StringUtils.isEmpty(customText);
	}

	@Override
	public ThreatName getThreatInfo() {
		return ThreatName.parse(rawName);
	}

	@Override
	public void registerSource(ResultSource src) {
		Archive param = src.getResult();
		rawName = param.getString((short) 0);
		displayText = param.getString((short) 1);
		customText = param.getString((short) 3);
		name = param.getString((short) 2);
	}

	@Override
	public void registerListener(ResultListener rl) {
		Archive param = new Archive();
		param.setString((short) 0, rawName);
		param.setString((short) 3, customText);
		param.setString((short) 1, displayText);
		param.setString((short) 2, name);
		rl.onResult(param);
	}

	@Override
	public int getMode() {
		return priority;
	}

	@Override
	public void setMode(int priority) {
		this.priority = priority;
	}

}
