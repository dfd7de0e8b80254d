/*
 * Handles ForegroundAppWatcher results for DeviceLockModule. Only result 1 with a running timer
 * counts, and on API 22 and later only more than 2 s after a trusted or emergency call. TRUE
 * unlocks temporarily, FALSE relocks and reshows the lock screen at most once per 2 s.
 */
package unnamed;

import android.os.Build;

class DeviceLockCallback implements AbstractTask.TaskResultListener {
	final DeviceLockModule lock;

	DeviceLockCallback(DeviceLockModule lock) {
		this.lock = lock;
	}

	@Override
	public void postResult(int resultId, Object data) {
		if (lock.lockTimer != null && resultId == 1
				&& (FileUtils.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP_MR1
				|| System.currentTimeMillis() - lock.lastTrustedCallTime > 2000L)) {
			lock.sendTemporaryUnlock(Boolean.TRUE.equals(data));
			if (Boolean.FALSE.equals(data) &&
					System.currentTimeMillis() - lock.lastFreeCallTime > 2000L) {
				IntentLauncher.showLockScreen(true);
				lock.lastFreeCallTime = System.currentTimeMillis();
			}
		}
	}
}
