package unnamed;

import java.io.File;
import java.util.List;

/**
 * Keeps the files meant for the cloud (samples, native crash dumps, exported statistics) in an
 * outbox folder. No submission server is known to the product, so a send while LiveGrid is loaded
 * leaves the outbox as it is. Each handled request comes back with code 0.
 */
public class FileSubmitHandler extends AbstractTask {
	private boolean loaded;

	@Override
	@SuppressWarnings("unchecked")
	public void execute(Object data) {
		ModuleRequest request = (ModuleRequest) data;
		switch (request.getCommand()) {
		case LOAD_MODULE:
			loaded = true;
			break;
		case UNLOAD_MODULE:
			loaded = false;
			break;
		case ADD_FILE:
			add((StorageFile) request.getData(), false);
			break;
		case ADD_AND_DELETE_ORIGINAL_FILES:
			for (StorageFile file : (List<StorageFile>) request.getData())
				add(file, true);
			break;
		case ADD_BREAKPAD_DUMPS:
			File[] dumps = new File(StorageUtils.getFilesDirPath(), "dump").listFiles(new DumpFileFilter());
			if (dumps != null && (outbox().mkdirs() || outbox().isDirectory())) {
				for (File dump : dumps)
					FileUtils.copyFile(dump.getPath(), new File(outbox(), dump.getName()).getPath());
			}
			break;
		case SEND_FILES:
			if (loaded)
				Logger.log(4, FileSubmitHandler.class, "files waiting in outbox: ", String.valueOf(outbox().list() == null ? 0 : outbox().list().length));
			break;
		}
		sendResult(0, request);
	}

	private void add(StorageFile file, boolean deleteOriginal) {
		if (file.exists() && (outbox().mkdirs() || outbox().isDirectory()))
			FileUtils.copyFile(file.getPath(), new File(outbox(), file.getCategoryName() + "_" + new File(file.getPath()).getName()).getPath());
		if (deleteOriginal)
			file.delete();
	}

	private static File outbox() {
		return new File(StorageUtils.getFilesDirPath(), "charon");
	}
}
