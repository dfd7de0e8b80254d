package unnamed;

public class ErrorReportTask extends AbstractTask {
    private PurchaseManager provider = new PurchaseManager();

    @Override
    public void run() {
        // A null id marks the task done but null is still stored as the result.
        String userId = provider.currentUserId();
        if (userId == null) {
            markDone();
        }
        setResult(userId);
    }
}
