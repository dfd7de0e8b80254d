package unnamed;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Wipes the owner's data: contacts, call log, messages, calendar and media entries, then the files
 * on the external storage (each overwritten first when overwriting is on). Result 1 tells that the
 * files are gone; the task's result is 2 when the wipe ended and 3 when it was cancelled.
 */
public class WipeTask extends AbstractTask {
	private boolean wipeEnabled = true;
	private boolean overwriteEnabled = true;
	private boolean stopped;

	public void setWipeEnabled(boolean wipeEnabled) {
		this.wipeEnabled = wipeEnabled;
	}

	public void setOverwriteEnabled(boolean overwriteEnabled) {
		this.overwriteEnabled = overwriteEnabled;
	}

	/**
	 * A stopped wipe leaves the rest to a factory reset, which the wiper schedules when it ends.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		if (wipeEnabled) {
			ContactsHelper.deleteAllContacts();
			CallUtils.clearCallLog();
			MessageStore.deleteAllMessages();
			CalendarCleaner.clearEvents();
			MediaStoreUtils.clearImages();
			MediaStoreUtils.clearVideos();
			MediaStoreUtils.clearAudio();
			delete(new File(StorageUtils.getExternalStoragePath()));
			if (!isCancelled()) {
				sendResult(1, null);
			}
		}
		setResult(isCancelled() ? 3 : 2);
	}

	private void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (isCancelled()) {
					return;
				}
				delete(child);
			}
		}
		if (file.isFile() && overwriteEnabled) {
			overwrite(file);
		}
		file.delete();
	}

	private void overwrite(File file) {
		long size = file.length();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] zeros = new byte[4096];
				for (long left = size; left > 0; left -= zeros.length) {
					out.write(zeros, 0, (int) Math.min(zeros.length, left));
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.log(16, WipeTask.class, "overwrite failed", e);
		}
	}
}
