package unnamed;

/**
 * Updates the page's wait display on each tick. It shows countdownSeconds minus the ticked
 * seconds: 30 and 12 give 18. Once the ticks reach countdownSeconds, it shows 0 and cancels and
 * clears the page's timer.
 */
class DeviceLockCountdownListener implements TimedTask.TickListener {
    final DeviceLockPage page;

    DeviceLockCountdownListener(DeviceLockPage page) {
        this.page = page;
    }
    @Override
    public void onTick(long seconds) {
        int waitTime = 0;
        if (page.countdownSeconds > seconds) {
            waitTime = (int) (page.countdownSeconds - seconds);
        }
        else {
            if (page.countdownTimer != null) {
                page.countdownTimer.cancel();
                page.countdownTimer = null;
            }
        }

        page.lockView.updateWaitCounter(waitTime);
    }
}
