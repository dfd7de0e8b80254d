package unnamed;

import java.io.File;
import java.util.List;

/**
 * Keeps the files meant for the cloud (samples, native crash dumps, exported statistics) in an
 * outbox folder. A send while LiveGrid is loaded posts each file to the configuration's submission
 * server (its URL followed by the file name) and removes the files it accepts. Each handled request
 * comes back with code 0.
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
			File[] files = loaded ? outbox().listFiles() : null;
			if (files != null) {
				for (File file : files) {
					HttpConnection connection = new HttpConnection(ProductConfigs.getProductConfig().submissionUrl + file.getName(), 4, false);
					connection.setRequestMethod("POST");
					if (connection.uploadFile(file))
						file.delete();
				}
			}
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
