/*
 * Counts holders that need network connectivity and, for the first one, switches Wi-Fi on and
 * waits for a network, falling back to mobile data if none appears. acquire and release keep
 * holdCount under lock, and release switches off only the radios this class turned on. enable and
 * disable post the same calls as a queued task through the event bus, and
 * onActivityStateChanged(true) signals the timer that waitForHold sleeps on. enableKeepAwake and
 * restoreState separately save the Wi-Fi setting once and put it back.
 */
package unnamed;

@ClassFlags(value = 64)
public class ScreenWakeLock {
    private ScreenStateListener stateListener;
    private boolean wakeLockHeld;
    private boolean fallbackLockHeld;
    private boolean previousState;
    private int holdCount = 0;
    private final Object lock = new Object();
    private final WaitSignal timer = new WaitSignal();
    /**
     * Guards previousState so repeated enableKeepAwake calls keep the setting seen on the first
     * call, not the one it forced.
     */
    private boolean stateSaved;

    public void enable() {
        EventBusFacade.postWithData(getStateListener(), Boolean.valueOf(true));
    }

    public void disable() {
        EventBusFacade.postWithData(getStateListener(), Boolean.valueOf(false));
    }

    public void acquire() {
        synchronized (this.lock) {
            this.holdCount++;
        }
        // If a network is already available nothing is switched on, so the release that brings the
        // count to zero turns nothing off.
        if (!isHeld()) {
            NetworkUtils.setWifiEnabled2(true);
            this.wakeLockHeld = true;
            // Example: with no network after 20000 ms, mobile data is switched on and acquire
            // waits up to 10000 ms more.
            if (!waitForHold(20000L)) {
                NetworkUtils.setMobileDataEnabled(true);
                this.fallbackLockHeld = true;
                waitForHold(10000L);
            }
        }
    }

    public void release() {
        synchronized (this.lock) {
            if (this.holdCount > 0) {
                this.holdCount--;
                // Only the step down to zero switches radios off; a release with no holders is
                // ignored.
                if (this.holdCount == 0) {
                    if (this.wakeLockHeld) {
                        NetworkUtils.setWifiEnabled2(false);
                        this.wakeLockHeld = false;
                    }
                    if (this.fallbackLockHeld) {
                        NetworkUtils.setMobileDataEnabled(false);
                        this.fallbackLockHeld = false;
                    }
                }
            }
        }
    }

    public void enableKeepAwake() {
        if (!this.stateSaved) {
            this.previousState = NetworkUtils.isWifiEnabled2();
            this.stateSaved = true;
        }
        NetworkUtils.setWifiEnabled2(true);
    }

    public void restoreState() {
        if (this.stateSaved) {
            NetworkUtils.setWifiEnabled2(this.previousState);
            this.stateSaved = false;
        }
    }

    public boolean isHeld() {
        return NetworkUtils.isNetworkAvailable();
    }

    public void onActivityStateChanged(boolean isActivityOn) {
        if (isActivityOn) {
            this.timer.signal();
        }
    }

    private boolean waitForHold(long timeoutMillis) {
        // Returns at once when connected; otherwise waits up to the timeout or until an activity
        // signal, then checks again.
        if (!isHeld()) {
            this.timer.awaitMillis(timeoutMillis);
        }
        return isHeld();
    }

    private ScreenStateListener getStateListener() {
        if (this.stateListener == null) {
            this.stateListener = new ScreenStateListener();
        }
        return this.stateListener;
    }

    class ScreenStateListener extends AbstractTask implements Queueable {
        private ScreenStateListener() {
        }

        /**
         * data must be a Boolean: true acquires and false releases.
         */
        @Override
        public void execute(Object data) {
            if (((Boolean) data).booleanValue()) {
                ScreenWakeLock.this.acquire();
            } else {
                ScreenWakeLock.this.release();
            }
        }
    }
}
