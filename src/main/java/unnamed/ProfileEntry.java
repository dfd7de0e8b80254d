/*
 * Name, value and count entry moved through ControllableChannel as an Archive, with a mode index
 * held outside the archive. registerSource overwrites all three fields from the archive, and
 * registerListener builds a fresh archive from them.
 */
package unnamed;

public class ProfileEntry implements ControllableChannel {
	private String name;
	private String value;
	private int count;
	private int index;

	public ProfileEntry(String name, String value, int count) {
		this.name = name;
		this.value = value;
		this.count = count;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public int getCount() {
		return count;
	}

	@Override
	public int getMode() {
		return index;
	}

	@Override
	public void setMode(int index) {
		this.index = index;
	}

	/**
	 * Keys must match registerListener: 0 name, 1 value, 2 count.
	 */
	@Override
	public void registerSource(ResultSource src) {
		Archive paramSet = src.getResult();
		name = paramSet.getString((short) 0);
		value = paramSet.getString((short) 1);
		count = paramSet.getInt((short) 2);
	}

	@Override
	public void registerListener(ResultListener rl) {
		// A new archive on each call, so the listener gets a snapshot rather than this entry's
		// storage.
		Archive paramSet = new Archive();
		paramSet.setString((short) 0, name);
		paramSet.setString((short) 1, value);
		paramSet.setInt((short) 2, count);
		rl.onResult(paramSet);
	}
}
