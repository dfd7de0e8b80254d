/*
 * File helpers: recursive deletion, reading a whole file into a String, listing with optional
 * recursion, length and line counting, and dropping leading lines in place. readFileText logs
 * failures and returns null, while countLines and deleteFirstLines pass IOException to the caller.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {
	private FileUtils2() {
	}

	public static void deleteFileByPath(String absolutePath) {
		deleteRecursively(new File(absolutePath));
	}

	public static void deleteRecursively(File file) {
		Preconditions.checkNotNull(file);
		// listFiles returns null for a plain file or an unreadable directory, so such an argument
		// falls through to the single delete below.
		File[] childFiles = file.listFiles();
		if (childFiles != null) {
			for (File child : childFiles) {
				if (child.isDirectory()) {
					deleteRecursively(child);
				} else {
					child.delete();
				}
			}
		}
		// The directory itself goes last, after its children, since a non-empty directory cannot
		// be deleted; delete results are not checked.
		file.delete();
	}

	public static String readFileText(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				FileChannel channel = fis.getChannel();
				// Maps the whole file read-only and decodes it with the platform default charset;
				// an IOException yields null.
				MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
				return Charset.defaultCharset().decode(map).toString();
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			Logger.log(16, FileUtils2.class, "${274}", e.getCause(), e.getMessage());
			return null;
		}
	}

	public static boolean fileExists(String filePath) {
		return filePath != null && new File(filePath).exists();
	}

	public static List<File> listFiles2(String path, boolean isIncludeSubFolders) {
		List<File> files = new ArrayList<File>();
		for (File file : new File(path).listFiles()) {
			// With recursion, directories are replaced by their contents, so empty subfolders add
			// nothing; without it, directories appear as entries themselves.
			if (file.isDirectory() && isIncludeSubFolders) {
				files.addAll(listFiles2(file.getAbsolutePath(), true));
			} else {
				files.add(file);
			}
		}
		return files;
	}

	public static long fileLength(String filePath) {
		File file = new File(filePath);
		return file.isDirectory() ? 0 : file.length();
	}

	public static int countLines(File file) throws IOException {
		int count = 0;
		if (file != null) {
			LineNumberReader lnr = new LineNumberReader(new FileReader(file));
			try {
				lnr.skip(Long.MAX_VALUE);
				// LineNumberReader counts line terminators, hence the +1: "a\nb" gives 2. A null
				// file gives 0.
				count = lnr.getLineNumber() + 1;
			} finally {
				lnr.close();
			}
		}
		return count;
	}

	public static void deleteFirstLines(File file, int lines) throws IOException {
		RandomAccessFile raf = null;
		raf = new RandomAccessFile(file, "rw");

		// Initial write position
		long writePosition = raf.getFilePointer();

		// Each readLine moves the pointer past one line to drop; past the end it returns null and
		// the pointer stays at the end, which leaves an empty file.
		for (int i = 0; i < lines; i++) {
			raf.readLine();
		}

		// Shift the next lines upwards.
		long readPosition = raf.getFilePointer();

		byte[] buff = new byte[1024];
		int n;
		while (-1 != (n = raf.read(buff))) {
			raf.seek(writePosition);
			raf.write(buff, 0, n);
			readPosition += n;
			writePosition += n;
			raf.seek(readPosition);
		}
		// Truncating at the write position removes the stale tail left behind the last copied
		// block.
		raf.setLength(writePosition);
		raf.close();
	}
}
