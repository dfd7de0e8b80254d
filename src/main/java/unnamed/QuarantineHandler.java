/*
 * Carries out quarantine operations selected by the integer code of a CodedMessage, through
 * QuarantineAPI and the folder paths supplied by QuarantineManager. handleRequest dispatches each
 * code to a private helper and returns whether it succeeded. When there is something to report,
 * such as failed items or a listing, it stores that on the message. A "temp/" subfolder under the
 * quarantine directory holds temporary copies, which are used to reinstall packages and to
 * quarantine apps before they are uninstalled.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.quarantine.QuarantineAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Class handles quarantine items.
 *
 */
public class QuarantineHandler extends ValidatedTask {
	@Override
	protected boolean accept(Object object) {
		// The payload must be a CodedMessage; any other object fails the cast.
		return handleRequest((CodedMessage) object);
	}

	/**
	 * Lists entries from all quarantine paths and flags each one by querying it again by name, to
	 * tell whether it lives inside a quarantine folder.
	 */
	private List<ModuleEntry> getQuarantinedItems() {
		List<ModuleEntry> result = QuarantineAPI.queryFolders(QuarantineManager.getQuarantinePaths());

		for (ModuleEntry entry : result) {
			entry.setEnabled(isInQuarantineFolder(entry.getName()));
		}

		return result;
	}

	/**
	 * Success also requires that the file is gone from its original path. If it still exists, the
	 * new quarantine entry is removed again and the call reports failure.
	 */
	private boolean quarantineFile(DetectionBase detection) {
		boolean result = QuarantineAPI.addToQuarantine(QuarantineManager.getQuarantineDirOrDefault(),
			detection.getName(),
			detection.getRawName());

		if (result && FileUtils.fileExists(detection.getName())) {
			removeByPath(detection.getName());
			result = false;
		}

		return result;
	}

	/**
	 * Deletes only the first entry whose original path matches.
	 */
	private void removeByPath(String path) {
		List<ModuleEntry> items = QuarantineAPI.queryFolders(QuarantineManager.getQuarantinePaths());
		for (ModuleEntry entry : items) {
			if (entry.getPath().equals(path)) {
				deleteItem(entry);
				break;
			}
		}
	}

	/**
	 * Restores the temp quarantine copy of the item into the temp folder,
	 * renames it after the package and quarantines it again.
	 */
	private boolean moveToTempApk(DetectionBase item) {
		boolean result = false;
		String fileName = new File(item.getName()).getName();
		String qPath = findQuarantinedPath(item.getName());

		// With no temp entry for the item, nothing is changed and false is returned.
		if (!StringUtils.isEmpty(qPath)) {
			QuarantineAPI.restoreFile(qPath, ensureDirectory("temp/"));

			// The restored copy is renamed after the item's custom text. For example, custom text
			// "pkg" gives temp/pkg.apk under the quarantine directory.
			String newPath = ensureDirectory("temp/") + item.getCustomText() + ".apk";
			new File(ensureDirectory("temp/") + fileName).renameTo(new File(newPath));
			QuarantineAPI.addToQuarantine(QuarantineManager.getQuarantineDirOrDefault(),
				newPath,
				item.getRawName());

			new File(qPath).delete();
			result = true;
		}

		return result;
	}

	/** Returns the quarantine name of the temp entry with the given original path, or null. */
	private String findQuarantinedPath(String path) {
		String result = null;
		List<ModuleEntry> items = QuarantineAPI.queryFolders(QuarantineManager.getTempPaths());

		for (ModuleEntry entry : items) {
			if (entry.getPath().equals(path)) {
				result = entry.getName();
				break;
			}
		}

		return result;
	}

	/**
	 * Acts on the first entry whose original file name starts with the filter value. It removes
	 * the quarantine entry and deletes the file at the original path, and returns false when no
	 * entry matches or the listing is null.
	 */
	private boolean removeByNamePrefix(FilterRule filter) {
		List<ModuleEntry> items = QuarantineAPI.queryFolders(QuarantineManager.getQuarantinePaths());

		if (items != null) {
			for (ModuleEntry entry : items) {
				if (new File(entry.getPath()).getName().startsWith(filter.getValue())) {
					deleteItem(entry);
					new File(entry.getPath()).delete();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Matches when the entry's path ends in quarantine/temp/<name> or quarantine/<name>. For
	 * example, ".../quarantine/temp/a.apk" matches through the first form.
	 */
	private boolean isInQuarantineFolder(String fileName) {
		ModuleEntry entry = QuarantineAPI.queryFile(fileName);
		String qTempEntryPath = "quarantine" + File.separator
			+ "temp/" + new File(entry.getPath()).getName();
		String qEntryPath = "quarantine" + File.separator
			+ new File(entry.getPath()).getName();

		String entryPath = entry.getPath();

		return entryPath.endsWith(qTempEntryPath) || entryPath.endsWith(qEntryPath);
	}

	/**
	 * Items inside a quarantine folder are restored into temp and installed as packages. This
	 * fails only when no external files path exists; an empty temp path still counts as success.
	 * Other items are restored to their original location.
	 */
	private boolean processItem(ModuleEntry item) {
		boolean result = true;

		if (isInQuarantineFolder(item.getName())) {
			if (StorageUtils.getExternalFilesPath(null) != null) {
				String resultPath = getTempFilePath(item);

				if (!StringUtils.isEmpty(resultPath)) {
					PackageUtils.installPackageFile(resultPath);
				}
			} else {
				result = false;
			}
		} else {
			result = restoreItem(item);
		}

		return result;
	}

	/**
	 * Reuses a copy already present in temp. Otherwise it restores one there, returning null if
	 * that restore fails.
	 */
	private String getTempFilePath(ModuleEntry item) {
		String result = null;
		String cleanUpFolder = ensureDirectory("temp/");
		File resultFile = new File(cleanUpFolder + new File(item.getPath()).getName());

		if (resultFile.exists()) {
			result = resultFile.getAbsolutePath();
		} else if (QuarantineAPI.restoreFile(item.getName(), cleanUpFolder)) {
			result = resultFile.getAbsolutePath();
		}

		return result;
	}

	/**
	 * Creates the missing parent directories first. The quarantine entry is deleted only after a
	 * successful restore, and a path with no parent yields false.
	 */
	private boolean restoreItem(ModuleEntry item) {
		boolean result = false;
		File entryParent = new File(item.getPath()).getParentFile();

		if (entryParent != null) {
			if (entryParent.exists()) {
				result = true;
			} else {
				result = entryParent.mkdirs();
			}

			if (result) {
				result = QuarantineAPI.restoreFileToOriginal(item.getName());

				if (result) {
					deleteItem(item);
				}
			}
		}

		return result;
	}

	private boolean deleteItem(ModuleEntry item) {
		return QuarantineAPI.deleteFile(item.getName());
	}

	/**
	 * The name is appended to the quarantine directory string as is, so it carries its own
	 * trailing separator. A failing mkdirs is ignored.
	 */
	private String ensureDirectory(String tmpDirName) {
		String dir = QuarantineManager.getQuarantineDirOrDefault() + tmpDirName;

		File tempDir = new File(dir);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		return dir;
	}

	/**
	 * Quarantines the file into the temp folder unless a temp entry for it already exists.
	 */
	private boolean restoreFile(DetectionBase item) {
		boolean result = true;
		String path = findQuarantinedPath(item.getName());

		// An existing temp entry counts as success without quarantining again.
		if (StringUtils.isEmpty(path)) {
			result = QuarantineAPI.addToQuarantine(ensureDirectory("temp/"),
				item.getName(),
				item.getRawName());
		}

		return result;
	}

	/**
	 * Deletes only the entries directly inside each temp directory; a subdirectory that is not
	 * empty is not removed.
	 */
	private void clearTempFolders() {
		List<String> dirs = QuarantineManager.getTempPaths();

		if (dirs != null) {
			for (String dirPath : dirs) {
				File[] files = new File(dirPath).listFiles();

				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected boolean handleRequest(CodedMessage msg) {
		// Codes 3, 4, 5 and 10 always report success; an unknown code reports failure.
		boolean isSuccessful = true;

		Object result = null;

		switch (msg.getCode()) {
			case 1: // quarantine a single detection
				DetectionBase item = (DetectionBase) msg.getPayload();
				if (!quarantineFile(item)) {
					isSuccessful = false;
					result = item;
				}
				break;

			case 2: // restore items
				List<ModuleEntry> restoredItems = (List<ModuleEntry>) msg.getPayload();
				List<ModuleEntry> failedItems = new ArrayList<ModuleEntry>();

				for (ModuleEntry item2 : restoredItems) {
					if (!processItem(item2)) {
						failedItems.add(item2);
					}
				}

				if (failedItems.size() > 0) {
					isSuccessful = false;
					result = failedItems;
				}
				break;

			case 3: // delete items
				// The payload must be a LinkedList, not just any List, or the cast fails.
				List<ModuleEntry> items = (LinkedList<ModuleEntry>) msg.getPayload();
				for (ModuleEntry entry : items) {
					deleteItem(entry);
				}
				break;

			case 4: // list items
				result = getQuarantinedItems();
				break;

			case 5: // count items
				result = QuarantineManager.countQuarantined();
				break;

			case 6: // quarantine into temp and uninstall
				DetectionBase dbItem = (DetectionBase) msg.getPayload();

				if (restoreFile(dbItem)) {
					PackageUtils.uninstallApp(dbItem.getCustomText());
				} else {
					result = dbItem;
					isSuccessful = false;
				}
				break;

			case 7: // move apk to temp
				isSuccessful = moveToTempApk((DetectionBase) msg.getPayload());
				break;

			case 8: // remove by name prefix
				isSuccessful = removeByNamePrefix((FilterRule) msg.getPayload());
				break;

			case 9: // handle many detections
				List<DetectionBase> toBeReplaced = (List<DetectionBase>) msg.getPayload();
				List<DetectionBase> failedRestore = new ArrayList<DetectionBase>();

				for (DetectionBase item2 : toBeReplaced) {
					// Items with custom text are copied into temp and their package is
					// uninstalled. The others are quarantined directly.
					if (item2.hasCustomText()) {
						if (restoreFile(item2)) {
							PackageUtils.uninstallApp(item2.getCustomText());
						} else {
							failedRestore.add(item2);
						}
					} else if (!quarantineFile(item2)) {
						failedRestore.add(item2);
					}
				}

				if (failedRestore.size() > 0) {
					isSuccessful = false;
					result = failedRestore;
				}
				break;

			case 10: // clear temp folders
				clearTempFolders();
				break;

			default:
				isSuccessful = false;
				break;
		}

		// A null result leaves whatever result the message already had.
		if (result != null) {
			msg.setResult(result);
		}

		return isSuccessful;
	}
}
