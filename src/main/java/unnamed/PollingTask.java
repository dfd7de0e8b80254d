package unnamed;

public class PollingTask extends AbstractTask {
    private ScanTask worker;

    public PollingTask(ScanTask task) {
        this.worker = task;
    }

    @Override
    public void run() {
        // Sends an update roughly every 333 ms until cancelled.
        while (!isCancelled()) {
            this.worker.sendUpdate();
            sleepFor(333);
        }
    }
}
