package unnamed;

class ImportExportCallback implements AbstractTask.TaskResultListener {
    final ImportExportBase owner;

    ImportExportCallback(ImportExportBase importExportBase) {
        this.owner = importExportBase;
    }

    @Override
    public void postResult(int resultCode, Object param) {
        PendingRequest2 req = (PendingRequest2) param;
        switch (resultCode) {
            case 0:
                this.owner.handleWorkerResult(req);
                return;
            case 1:
                this.owner.handleErrorCode((Integer) req.getResult());
                return;
            default:
                return;
        }
    }
}
