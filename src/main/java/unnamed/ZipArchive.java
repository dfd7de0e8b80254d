package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchive
{
	private String outputPath;
	private ZipOutputStream zipStream;
	private List<Source> sources = new ArrayList<ZipArchive.Source>();
	private List<String> exclusions = new ArrayList<String>();
	private byte[] buffer;
	
	/**
	 * recursive sources are expanded through FileUtils2.listFiles2; non-recursive ones are written
	 * as a single entry.
	 */
	static class Source
	{
		String path;
		boolean recursive = false;
		boolean fromDirectory = false;
		public Source(String path, boolean dir)
		{
			this.path = path;
			this.recursive = true;
			this.fromDirectory = dir;
		}
		public Source(String path)
		{
			this.path = path;
		}
	}
	
	/**
	 * @param outputPath The path of the final zip archive.
	 */
	public ZipArchive(String outputPath)
	{
		this.outputPath = outputPath;
	}
	
	/**
	 * Adds file to the future zip archive.
	 * 
	 * @param path path of the file.
	 * @return This archive.
	 */
	public ZipArchive addFile(String path)
	{
		// Builds a recursive Source with fromDirectory false, so the path goes through the listing
		// branch, unlike addFiles.
		this.sources.add(new Source(path, false));
		return this;
	}
	
	/**
	 * Adds directory to the future zip archive.
	 * 
	 * @param path Path of the directory.
	 * @return This archive.
	 */
	public ZipArchive addDirectory(String path)
	{
		this.sources.add(new Source(path, true));
		return this;
	}
	
	/**
	 * Adds files to the future zip archive.
	 * @param paths Paths of the files.
	 * @return This archive.
	 */
	public ZipArchive addFiles(List<String> paths)
	{
		for(String path : paths)
			this.sources.add(new Source(path));
		return this;
	}
	
	/**
	 * Leaves the file or directory at the path, and all below it, out of the added directories.
	 * @return This archive.
	 */
	public ZipArchive addExclusion(String path)
	{
		this.exclusions.add(new File(path).getAbsolutePath());
		return this;
	}

	private boolean isExcluded(File file)
	{
		for (String exclusion : exclusions)
		{
			if (file.getAbsolutePath().equals(exclusion) || file.getAbsolutePath().startsWith(exclusion + File.separator))
				return true;
		}
		return false;
	}

	/**
	 * Write all data to the archive.
	 * @return true, if the last entry was written
	 */
	public boolean write2()
	{
		// An empty source list returns false.
		boolean success = false;
		// One 1024-byte buffer is shared by every entry and dropped after the run.
		buffer = new byte[1024];
		for (Source source : this.sources)
		{
			if (!source.recursive)
			{
				File fileToZip = new File(source.path);
				success = writeEntry(fileToZip, null);
			}
			else
			{
				List<File> files = FileUtils2.listFiles2(source.path, source.fromDirectory);
				for (File file : files)
				{
					if (isExcluded(file))
						continue;
					// Entry names are made relative by stripping this absolute path from each
					// file's absolute path.
					String absolutePath = new File(source.path).getAbsolutePath();
					success = writeEntry(file, absolutePath);
				}
			}
		}
		closeZipStream();
		buffer = null;
		return success;
	}
	
	private boolean writeEntry(File file, String prefix)
	{
		boolean result = false;
		FileInputStream fis = null;
		try
		{
			// Missing, unreadable or non-regular files are skipped and count as failures.
			if (file.isFile() && file.canRead())
			{
				fis = new FileInputStream(file);
				// Without a prefix the entry name carries no directory, so two files with the same
				// name collide; ZipOutputStream then throws ZipException, which is logged and
				// counts as a failure.
				String entry = file.getName();
				if (prefix != null)
				{
					entry = file.getAbsolutePath().replace(prefix, "");
				}
				getZipStream().putNextEntry(new ZipEntry(entry));
				int length;
				while ((length = fis.read(buffer)) > 0)
				{
					getZipStream().write(buffer, 0, length);
				}
				result = true;
				getZipStream().closeEntry();
			}
		}
		catch(FileNotFoundException ex)
		{
			
		}
		catch(IOException ex)
		{
			Logger.log(16, ZipArchive.class, new Object[]{"${126}", ex});
		}
		if (fis != null)
		{
			try
			{
				fis.close();
			}
			catch(IOException ex)
			{
				Logger.log(16, ZipArchive.class, new Object[]{"${127}", ex});
			}
		}
		return result;
	}
	
	private ZipOutputStream getZipStream()
	{
		// Opened lazily on the first entry, so the output file is only created or truncated once
		// something is written.
		if (this.zipStream == null)
		{
			try
			{
				this.zipStream = new ZipOutputStream(new FileOutputStream(outputPath, false));
			}
			catch(FileNotFoundException ex)
			{
				Logger.log(16, ZipArchive.class, new Object[]{"${128}", ex});
			}
		}
		return zipStream;
	}
	
	private void closeZipStream()
	{
		if(this.zipStream != null)
		{
			try
			{
				this.zipStream.close();
				// Cleared only after a successful close.
				this.zipStream = null;
			}
			catch (IOException e)
			{
				Logger.log(16, ZipArchive.class, new Object[]{"${129}", e});
			}
		}
	}
}
