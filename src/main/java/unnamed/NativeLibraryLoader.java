/*
 * Loads a native library for an Android app, preferring a copy kept in the app's private "lib"
 * directory. When no copy exists, tryLoad extracts the ABI-specific library from the installed APK
 * into that directory and then loads it by absolute path. When a copy exists, it loads it and
 * compares the installed version with a version asset packaged in the app, re-extracting and
 * killing the process if they differ. If loading by path has not succeeded, it falls back to
 * System.loadLibrary by plain name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.quanorix.ems2.nativeapi.common.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility that loads native library by extracting it from app package or by calling the top level utility
 * to locate the library.
 */
public class NativeLibraryLoader {

	private final Context context;
	private final String libName;

	/**
	 * Returns true once either the extracted copy or the fallback loadLibrary call succeeds;
	 * errors are logged rather than thrown.
	 */
	public static boolean load(Context context , String libName) {
		return new NativeLibraryLoader(context, libName).tryLoad();
	}

	private NativeLibraryLoader(Context context, String libName) {
		this.context = context;
		this.libName = libName;
	}

	private boolean tryLoad() {
		boolean success = false;
		try {
			File libFile = getLibFile();
			if (!libFile.exists()) {
				extractFromApk();
				success = loadFromPath(libFile.getAbsolutePath());
			} else {
				success = loadFromPath(libFile.getAbsolutePath());
				// outdated library: extract the packaged one and restart the process
				if (!isVersionMatch()) {
					extractFromApk();
					// The old library stays loaded in this process, so the freshly written file
					// takes effect only when the process starts again and loads it.
					killProcess();
				}
			}
		} catch (Exception e) {
			Logger.log(16, NativeLibraryLoader.class,"${290}", e);
		}

		// fall back to default loading
		if (!success) {
			success = loadLibrary(libName);
		}

		
		return success;
	}

	private File getLibDir() {
		return context.getDir("lib", Context.MODE_PRIVATE);
	}

	private File getLibFile() {
		String libFileName = System.mapLibraryName(libName);
		File libDir = getLibDir();
		return new File(libDir, libFileName);
	}

	/**
	 * If neither version can be read, both sides are 0, so they compare equal and no re-extraction
	 * happens.
	 */
	private boolean isVersionMatch() {
		int installed = getInstalledVersion();
		int packaged = getPackagedVersion();
		return installed == packaged;
	}

	private int getInstalledVersion() {
		int result = 0;

		try {
			Version.init();
			result = Version.getVersion();
		} catch (Exception e) {
			Logger.log(16, NativeLibraryLoader.class,"${291}", e);
		}

		return result;
	}

	private int getPackagedVersion() {
		int result = 0;

		try {
			// Opens the asset lib<libName>.ver, e.g. "libfoo.ver" for "foo"; a missing asset
			// throws IOException and leaves 0, and text the parser rejects also yields the default
			// 0.
			String assetName = StringUtils.format(true, "lib%s.ver", libName);
			InputStream in = context.getResources().getAssets().open(assetName);
			String version = IoUtils.readText(in);
			if(version != null) {
				result = IntParser.parseIntOrDefault(StringUtils.trim(version), 0);
			}
		} catch (IOException e) {
			Logger.log(16, NativeLibraryLoader.class,"${292}", e);
		}

		return result;
	}

	@SuppressWarnings({"deprecation", "all"})
	private void extractFromApk() {
		ZipFile apkFile = null;
		try {
			ApplicationInfo ai = context.getApplicationInfo();
			apkFile = new ZipFile( new File( ai.sourceDir), ZipFile.OPEN_READ);

			if (apkFile != null) {
				// Entry path inside the APK, e.g. "lib/armeabi-v7a/libfoo.so" for libName "foo" on
				// a device whose primary ABI is armeabi-v7a; if the APK has no such entry, nothing
				// is written.
				String libToLoad = StringUtils.format(true,"lib/%s/%s", Build.CPU_ABI, System.mapLibraryName(libName));

				ZipEntry libEntry = apkFile.getEntry(libToLoad);
				if (libEntry != null) {
					File file = getLibFile();
					// Any earlier copy is removed before writing; IoUtils.copy closes both the zip
					// entry stream and the file stream.
					file.delete();
					file.createNewFile();
					IoUtils.copy(apkFile.getInputStream(libEntry), new FileOutputStream(file));
					// Readable and executable for all users; setWritable(true) grants write access
					// to the owner only.
					file.setReadable(true, false);
					file.setExecutable(true, false);
					file.setWritable(true);
				}
			}
		} catch (Exception e) {
			Logger.log(16, NativeLibraryLoader.class,"${293}", e);
		} finally {
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e) { /* ignored */ }
			}
		}
	}
	
	private static boolean loadLibrary(String libName) {
		try {
			System.loadLibrary(libName);
			return true;
		} catch (Exception | UnsatisfiedLinkError e) {
			Logger.log(16, NativeLibraryLoader.class,"${294}", e);
			return false;
		}
	}

	private static boolean loadFromPath(String fullPath) {
		try {
			System.load(fullPath);
			return true;
		} catch (Exception | UnsatisfiedLinkError e) {
			Logger.log(16, NativeLibraryLoader.class,"${295}", e);
			return false;
		}
	}

	private static void killProcess() {
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}
}
