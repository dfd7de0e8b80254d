package com.quanorix.ems2.nativeapi.quarantine;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.Logger;
import unnamed.LastModifiedComparator;
import unnamed.ModuleEntry;
import unnamed.QuarantineFileFilter;

public class QuarantineAPI {

	private static native int insert(byte[] filePath, byte[] threatName,
			byte[] threatTypeGUID);

	private static native int query(byte[] fileName, int[] size,
			byte[] threatchecksum, int[] threatchecksumlen, byte[] threatname,
			int[] threatnamelen);

	private static native int restore(byte[] file, int replaceExistingFiles,
			byte[] restoringDirectory);

	/**
	 * Private native method for file removal from Quarantine
	 * 
	 * @param quarantinedFile
	 *            = quarantined file path. Represented as byte array of
	 *            characters
	 * @return 0 in case of success
	 */
	private static native int removeFile(byte[] quarantinedFile);

	@SuppressWarnings("unused")
	public static boolean addToQuarantine(String threatChecksum, String file,
			String threatType) {
		// The checksum string is passed as the native threatName argument. Strings are encoded
		// with the platform default charset, and a null argument throws NullPointerException
		// before the native call.
		return insert(file.getBytes(), threatChecksum.getBytes(),
				threatType.getBytes()) == 0;
	}

	/**
	 * @param newAbsoluteUrl
	 *            = new absolute url for file to be restored. If null, the
	 *            original is used
	 */
	public static boolean restoreFile(String file, String newAbsoluteUrl) {
		boolean success = restore(file.getBytes(),
				3,
				newAbsoluteUrl == null ? null : newAbsoluteUrl.getBytes()) == 0;
		if (!success) {
			Logger.log(8, QuarantineAPI.class,
					"restore() fail! file: ", file, " restorePath: ",
					newAbsoluteUrl);
		}
		return success;
	}

	public static boolean restoreFileToOriginal(String file) {
		return restoreFile(file, null);
	}

	/**
	 * Queries single file with absolute path
	 * 
	 * @param fullFileName
	 *            - file with absolute path
	 * @return ModuleEntry object filled with appropriate data if query was
	 *         successful. Null otherwise.
	 */
	@SuppressWarnings("unused")
	public static ModuleEntry queryFile(String fullFileName) {
		// The native side fills these fixed buffers; the returned lengths in i1[0] and i2[0] must
		// not exceed 1024 or the String constructor throws.
		int[] size = new int[10];
		byte[] b1 = new byte[1024];
		int[] i1 = new int[1];
		byte[] b2 = new byte[1024];
		int[] i2 = new int[1];
		ModuleEntry rv = null;
		boolean success = query(fullFileName.getBytes(), size, b1, i1, b2, i2) == 0;
		if (success) {
			// The size array of 10 ints is handed to ModuleEntry as the same array the native
			// query wrote into.
			rv = new ModuleEntry(fullFileName, new String(b1, 0, i1[0]),
					new String(b2, 0, i2[0]), size);
		}
		return rv;
	}

	/**
	 * Counts all quarantined files in list of folders
	 * 
	 * @param quarantinedFolders
	 *            = List of quarantined folders
	 * @return Int = number of files in quarantined folders
	 */
	public static int countFiles(List<String> quarantinedFolders) {
		int filesCount = 0;

		// Folders that do not exist are skipped, and a null listing counts as zero, so the result
		// is 0 for an empty list.
		for (String tempDir : quarantinedFolders) {
			File dir = new File(tempDir);
			if (dir.exists()) {
				File[] files = dir
						.listFiles(new QuarantineFileFilter());
				int fileCount = files != null ? files.length : 0;
				filesCount += fileCount;
			}
		}

		return filesCount;
	}

	/**
	 * Queries all files in list of folders
	 * 
	 * @param quarantinedFolders
	 *            = List of quarantined folders
	 * @return List of files queried from quarantine
	 */
	public static List<ModuleEntry> queryFolders(List<String> quarantinedFolders) {
		List<ModuleEntry> rv = new LinkedList<ModuleEntry>();
		List<File> quarantinedFiles = new LinkedList<File>();

		for (String tempDir : quarantinedFolders) {
			File[] listedFiles = new File(tempDir)
					.listFiles(new QuarantineFileFilter());

			// A missing folder or I/O error makes listFiles return null, which is skipped here
			// rather than failing the whole query.
			if ((listedFiles != null) && (listedFiles.length > 0)) {
				Collections.addAll(quarantinedFiles, listedFiles);
			}
		}

		// Sorting happens across all folders combined, so entries from different folders are
		// interleaved by modification time.
		sortFiles(quarantinedFiles);

		for (File file : quarantinedFiles) {
			ModuleEntry curFile = queryFile(file.getAbsolutePath());
			// Files the native query rejects are dropped silently, so the result can be shorter
			// than countFiles reports.
			if (curFile != null) {
				rv.add(curFile);
			}
		}

		return rv;
	}

	private static void sortFiles(List<File> quarantinedFiles) {
		Collections.sort(quarantinedFiles, new LastModifiedComparator());
	}

	/**
	 * Deletes file from quarantine
	 * 
	 * @param quarantinedFile
	 *            = path to quarantined file
	 * @return true in case of success, false otherwise
	 */
	public static boolean deleteFile(String quarantinedFile) {
		return removeFile(quarantinedFile.getBytes()) == 0;
	}

}
