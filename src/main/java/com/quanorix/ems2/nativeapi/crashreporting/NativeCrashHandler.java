/*
 * Sets up native crash bookkeeping in the app's files directory: a lock file that tracks crash
 * counts with an expiry period, and a writer for crash logs kept in a "nativecrash" subdirectory.
 * initialize must run before anything else, because it stores the context and builds both helpers
 * that every other method uses. It then reviews the state left by the previous crash and trims old
 * logs. makeCrashReport, called from native code, marks the lock file and writes a new log, while
 * cleanCrashLogs and getCrashLogs act on the same shared log writer.
 */
package com.quanorix.ems2.nativeapi.crashreporting;

import android.content.Context;

import com.quanorix.ems2.common.NotObfuscable;

import java.io.File;
import java.util.List;

import unnamed.CrashLockFile;
import unnamed.CrashLogWriter;
import unnamed.FileCleaner;
import unnamed.Logger;
import unnamed.NativeCrashError;
import unnamed.StringUtils;

public class NativeCrashHandler implements NotObfuscable {
	public static final int FLAG_REPORTED_TO_GA = 1;

	public static final String NATIVE_CRASH_LOGS_DIR = "nativecrash";
	private static final String NATIVE_CRASH_LOCK_FILE_NAME = "nativecrash.lock";

	/**
	 * Passed to CrashLockFile as its expiry period; 60 * 1000 evaluates to 60000.
	 */
	private static final long CRASH_EXPIRATION_PERIOD = 60 * 1000;

	/**
	 * With a value of 2, after-crash cleanup only runs once the lock file reports at least two
	 * crashes that are not yet expired.
	 */
	private static final int CRASH_COUNT_BEFORE_CLEANING_MODULES = 2;

	private static Context m_context;
	private static CrashLockFile m_crashLockFile;
	private static CrashLogWriter m_crashLogsHandler;

	public static void initialize(Context ctx) {
		m_context = ctx;

		// getContext must already return the stored context here, because getApplicationFilesDir
		// reads it. The returned directory ends with a separator, so plain concatenation yields a
		// path inside it.
		final String crashLockFilePath = getApplicationFilesDir() + NATIVE_CRASH_LOCK_FILE_NAME;
		m_crashLockFile = new CrashLockFile(crashLockFilePath, CRASH_EXPIRATION_PERIOD);

		final String logsDir = getApplicationFilesDir() + NATIVE_CRASH_LOGS_DIR + "/";
		m_crashLogsHandler = new CrashLogWriter(logsDir);

		// The previous crash is handled before trimLogs, so reportOldLogs runs on the logs before
		// any are trimmed.
		processLastCrash();

		m_crashLogsHandler.trimLogs();
	}

	private static void processLastCrash() {
		if (m_crashLockFile.exists()) {
			if (shouldPerformAfterCrashCleanup()) {
				FileCleaner.clearLockFiles(getContext());
			}

			// Worked cases: a count of 1 that is not expired changes nothing and keeps counting; a
			// count of 2 that is not expired clears the lock files and the lock file; an expired
			// lock file is only cleared.
			if (shouldPerformAfterCrashCleanup() || m_crashLockFile.isExpired()) {
				m_crashLockFile.clear();
			}

			// The flag is added before reporting, so a later start that sees it skips reporting
			// the same logs again.
			if (!m_crashLockFile.hasFlag(NativeCrashHandler.FLAG_REPORTED_TO_GA)) {
				m_crashLockFile.addFlag(NativeCrashHandler.FLAG_REPORTED_TO_GA);
				m_crashLogsHandler.reportOldLogs(m_crashLockFile.getTotalCount());
			}
		}
	}

	// Called from native code when a crash occurs
	private static void makeCrashReport(String stackTrace, int signal) {
		// A null context means initialize has not run and the helpers are still null, so the crash
		// is only logged.
		if (getContext() != null) {
			final NativeCrashError error = new NativeCrashError(stackTrace);
			// Records the Java stack at this point on the error that is written into the log.
			error.fillInStackTrace();

			m_crashLockFile.markStart();

			m_crashLogsHandler.writeCrashLog2(error);
		} else {
			Logger.log(144, NativeCrashHandler.class, "makeCrashReport() not initialized ", stackTrace);
		}
	}

	public static Context getContext() {
		return m_context;
	}

	public static String getApplicationFilesDir() {
		// getFilesDir may return null, in which case the path is built from the package name under
		// the conventional data directory.
		final File filesDir = getContext().getFilesDir();

		if (filesDir == null) {
			return StringUtils.format("/data/data/%s/files/", getContext().getPackageName());
		} else {
			return filesDir.getAbsolutePath() + File.separator;
		}
	}

	public static void cleanCrashLogs() {
		m_crashLogsHandler.deleteOldLogs();
	}

	public static List<String> getCrashLogs() {
		return m_crashLogsHandler.listLogPaths();
	}

	private static boolean shouldPerformAfterCrashCleanup() {
		return m_crashLockFile.getCrashCount() >= CRASH_COUNT_BEFORE_CLEANING_MODULES && !m_crashLockFile.isExpired();
	}
}
