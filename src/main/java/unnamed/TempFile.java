/*
 * Records a temp file path, a creation time taken from FileUtils.getCurrentTimeMillis at
 * construction, and a persistent flag.
 */
package unnamed;

import java.io.File;

/**
 * Contains a path to a temp file and a timestamp of its creation.
 */
public class TempFile {

	private final long createdAt;
	private final String path;
	private final boolean persistent;
	private boolean deleteDisabled;

	public TempFile(final String path, final boolean persistent) {
		this.path = path;
		this.createdAt = FileUtils.getCurrentTimeMillis();
		this.persistent = persistent;
	}

	public void setDeleteDisabled(boolean val){
		this.deleteDisabled = val;
	}

	public String getPath() {
		return path;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	/**
	 * Does nothing while deletion is disabled; the persistent flag is not consulted here.
	 */
	public void deleteFile() {
		if (deleteDisabled) {
			return;
		}
		new File(path).delete();
	}

	public boolean isPersistent() {
		return persistent;
	}
}
