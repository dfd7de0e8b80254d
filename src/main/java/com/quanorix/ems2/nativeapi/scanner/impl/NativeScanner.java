/*
 * Drives one native scan through an int handle and a set of state flags. applyOptions packs
 * ScanOptions into an int array and opens the handle. The scan calls, pause, resume, cancel and
 * onStart need that handle and throw IllegalStateException while it is 0, while getThreats and
 * getResult just return null. onStart closes the handle, which lets applyOptions open a new one.
 * Threats and progress are read through buffers allocated once and reused on every call.
 */
package com.quanorix.ems2.nativeapi.scanner.impl;

import java.util.LinkedList;
import java.util.List;

import unnamed.Logger;
import unnamed.ScanOptions;
import unnamed.ScanResult;
import unnamed.ScanSession;
import unnamed.ScanThreat;
import unnamed.Sha1Hasher;

public class NativeScanner implements ScanSession {

	/**
	 * Zero means no native scan is open; applyOptions sets it and onStart sets it back to zero.
	 */
	private int handle = 0;
	private boolean scanRunning = false;
	private boolean terminated = false;
	private boolean suspended = false;

	private int scanMode;

	/**
	 * One instance, updated in place by each successful getResult and returned to every caller, so
	 * an earlier result reflects later updates.
	 */
	private ScanResult progress = new ScanResult();
	private byte[] statusBuffer;

	/**
	 * Paths get 1024 bytes and names 256; each length array's single element says how many bytes
	 * takeNextThreat wrote.
	 */
	private byte[] threatPathBuffer;
	private byte[] threatNameBuffer;
	private int[] threatPathLength;
	private int[] threatNameLength;
	private int[] threatFlags;

	public NativeScanner(int scanMode) {
		this.scanMode = scanMode;

		statusBuffer = new byte[1024];

		threatNameBuffer = new byte[256];
		threatNameLength = new int[1];

		threatPathBuffer = new byte[1024];
		threatPathLength = new int[1];

		threatFlags = new int[1];
	}

	@Override
	public synchronized boolean applyOptions(ScanOptions options) {
		// assert native scanner not initialized

		if (handle != 0) {
			throwError("Scan already initialized! It has to be finished at first.");
		}

		// Indices 0, 1, 2 and 4 are 1/0 flags for archives, memory, network and removable, index 3
		// is the priority, 5 the scan mode and 6 the flags; archives plus removable with priority
		// 2, mode 1 and flags 0 gives {1,0,0,2,1,1,0}.
		int[] optionParams = new int[7];

		// zero buffer and *initialize boolean values*
		for (int i = 0; i < optionParams.length; i++) {
			optionParams[i] = 0;
		}

		if (options.isScanArchives()) {
			optionParams[0] = 1; // archives
		}
		if (options.isScanMemory()) {
			optionParams[1] = 1; // memory
		}
		if (options.isScanNetwork()) {
			optionParams[2] = 1; // network
		}

		optionParams[3] = options.getPriority();

		if (options.isScanRemovable()) {
			optionParams[4] = 1; // removable
		}

		// set other options
		optionParams[5] = scanMode;
		optionParams[6] = options.getFlags();

		handle = openScanHandle(optionParams);

		// If the native open returns 0 the handle stays 0, so applyOptions can be called again.
		return handle != 0 ? true : false;
	}

	private void throwError(String msg) {
		IllegalStateException ex = new IllegalStateException(msg);
		// Logged before it is thrown so the error is recorded even if the caller catches it.
		Logger.log(144, NativeScanner.class, ex);
		throw ex;
	}

	private void throwNotInitialized() {
		throwError("Scan is not initialized!");
	}

	@Override
	public synchronized void onStart() {

		// assert not running
		if (isRunning()) {
			throwError("Scan is still running!");
		}

		// assert initialized
		if (handle == 0) {
			throwNotInitialized();
		}

		// close scan and options
		closeScanHandle(handle);
		// Resetting to 0 lets applyOptions open a fresh handle; until then, most other calls
		// throw.
		handle = 0;
	}

	@Override
	public synchronized void pause() {
		// assert initialized
		if (handle == 0) {
			throwNotInitialized();
		}

		suspended = true;
		suspendScan(handle);
	}

	@Override
	public synchronized void resume() {
		// assert initialized
		if (handle == 0) {
			throwNotInitialized();
		}
		resumeScan(handle);
		suspended = false;
	}

	@Override
	public synchronized void cancel() {
		// assert initialized
		if (handle == 0) {
			throwNotInitialized();
		}

		// terminated is true only when the native terminateScan returns 0.
		int response = terminateScan(handle);
		terminated = response == 0;
	}

	@Override
	public void onPathScanned(String fsNodePath) {
		// A plain path scan passes no threat data: null class id, status 0 and a null checksum.
		onThreatFound(fsNodePath, null, 0, null);
	}

	/** scanPath2 */
	@Override
	public void onThreatFound(String fsNodePath, String threatClassId,
			int threatStatus, String threatCheckSum) {

		// assert initialized
		if (handle == 0) {
			throwNotInitialized();
		}

		// Not synchronized, so pause, resume and cancel can take the lock while scanPath2 blocks;
		// scanRunning is true only for the length of that call.
		scanRunning = true;

		// Cleared so isFinished reports false for the new scan until cancel sets it again.
		terminated = false;

		scanPath2(handle, fsNodePath.getBytes(),
				threatClassId != null ? threatClassId.getBytes() : null,
				threatStatus,
				threatCheckSum != null ? threatCheckSum.getBytes() : null);

		scanRunning = false;
	}

	@Override
	public void onFilesSelected(String[] files) {
		Logger.log(1, NativeScanner.class,
				"+scanFolders()");

		// assert initialized
		if (handle == 0) {
			throwNotInitialized();
		}

		// Check and set happen under the lock so two callers cannot both start, while the native
		// scan runs outside it so pause and cancel can still reach the handle.
		synchronized (this) {
			// assert not running
			if (scanRunning) {
				throwError("Scan is already running!");
			}

			scanRunning = true;
			terminated = false;
		}

		scanPathArray(handle, files);

		scanRunning = false;

		Logger.log(
				32, NativeScanner.class,
				"-scanFolders()");
	}

	@Override
	public synchronized List<ScanThreat> getThreats() {
		List<ScanThreat> threats = null;

		if (handle != 0) {
			// Drains the native threat queue until takeNextThreat returns nonzero; with no
			// threats, or no handle, the result is null rather than an empty list.
			while (takeNextThreat(handle, threatPathBuffer, threatPathLength,
					threatNameBuffer, threatNameLength, threatFlags) == 0) {
				if (threats == null) {
					threats = new LinkedList<ScanThreat>();
				}

				ScanThreat threat = new ScanThreat(new String(threatNameBuffer,
						0, threatNameLength[0]), new String(threatPathBuffer,
						0, threatPathLength[0]), threatFlags[0]);

				threats.add(threat);
			}
		}

		return threats;
	}

	@Override
	public synchronized ScanResult getResult() {
		ScanResult result = null;

		if (handle != 0) {
			// buffer[5], [2], [1] and [4] go to update in that order, and buffer[0] is the byte
			// length of the path written to statusBuffer.
			int[] buffer = new int[6];
			int response = getCurrentScanProgressStatus(handle, statusBuffer,
					buffer);

			if (response == 0) {
				result = progress;
				// buffer[0] holds the length of the current path in statusBuffer
				progress.update(buffer[5],
						buffer[2],
						buffer[1],
						buffer[4],
						new String(statusBuffer, 0,
								buffer[0]));
			}
		}

		// Null when there is no handle or the native status call returns nonzero.
		return result;
	}

	@Override
	public boolean isRunning() {
		return scanRunning;
	}

	@Override
	public boolean isFinished() {
		return terminated;
	}

	private static native int closeScanHandle(int handle);

	private static native int resumeScan(int handle);

	private static native int terminateScan(int handle);

	private static native int suspendScan(int handle);

	private static native int scanPath2(int handle, byte[] name,
			byte[] threatClassId, int threatStatus, byte[] threatCheckSum);

	private static native void setUPHash(byte[] hash);

	private static native int openScanHandle(int[] optionParams);

	private static native int getCurrentScanProgressStatus(int handle,
			byte[] statusBuffer, int[] buffer);

	private static native int takeNextThreat(int handle, byte[] path, int[] len,
			byte[] threat, int[] threatLen, int[] threatStatus);

	private static native int scanPathArray(int handle, String[] files);

	public static void configureHash(String hashBase, String hashSeed) {
		// The SHA-1 of base and seed goes to the native side through a static call, so it applies
		// to every NativeScanner, not only to one.
		setUPHash(Sha1Hasher.sha1Of(hashBase, hashSeed));
	}

	public static native void runCloudMaintenance(String path,
			String tmpFolder, int maxTimePeriodInHours);
}
