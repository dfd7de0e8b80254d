package unnamed;

import java.util.LinkedList;

/**
 * Returns a page of SMS, MMS, call and startup log records merged into one list.
 */
public class HistoryMergeHandler extends ValidatedTask {
    @Override
    protected boolean accept(Object obj) {
        return handleRequest((HistoryRequest) obj);
    }

    // Merges all sources newest first; on equal timestamps a non-call entry replaces the previous one.
    private LinkedList<CallRecord> mergeHistories(int page, int kind) {
        // kind == 1 is passed as the third flag to every source.
        LinkedList<CallRecord> sms = MessageStore.getRecentSms(page, kind, kind == 1);
        LinkedList<CallRecord> mms = MessageStore.getRecentMms(page, kind, kind == 1);
        LinkedList<CallRecord> calls = CallUtils.getRecentCalls(page, kind, kind == 1);
        LinkedList startupEntries = new LinkedList();
        StartupLogChannel startupLog = ModuleRegistry.getModule(LogChannels.class).getStartupLog();
        if (startupLog != null) {
            startupEntries = (LinkedList) startupLog.getEntries();
        }
        LinkedList merged = new LinkedList();
        LinkedList current = sms;
        // Each round takes the head with the largest timestamp, so sources must each be sorted
        // newest first.
        while (!sms.isEmpty() || !mms.isEmpty() || !calls.isEmpty() || !startupEntries.isEmpty()) {
            if (current.isEmpty()) {
                current = sms;
            }
            if (current.isEmpty()) {
                current = mms;
            }
            if (current.isEmpty()) {
                current = calls;
            }
            if (current.isEmpty()) {
                current = startupEntries;
            }
            // Ties keep the earlier chosen source, in order SMS, MMS, calls, startup log.
            if (!sms.isEmpty() && ((CallRecord) current.peek()).getTimestamp() < ((CallRecord) sms.peek()).getTimestamp()) {
                current = sms;
            }
            if (!mms.isEmpty() && ((CallRecord) current.peek()).getTimestamp() < ((CallRecord) mms.peek()).getTimestamp()) {
                current = mms;
            }
            if (!calls.isEmpty() && ((CallRecord) current.peek()).getTimestamp() < ((CallRecord) calls.peek()).getTimestamp()) {
                current = calls;
            }
            if (!startupEntries.isEmpty() && ((CallRecord) current.peek()).getTimestamp() < ((CallRecord) startupEntries.peek()).getTimestamp()) {
                current = startupEntries;
            }
            // A call with the same timestamp as the last merged record is dropped; any other type
            // replaces that record.
            if (!merged.isEmpty() && ((CallRecord) merged.getLast()).getTimestamp() == ((CallRecord) current.peek()).getTimestamp()) {
                CallRecord entry = (CallRecord) current.remove();
                if (!entry.getEventType().equals(CallRecord.EventType.CALL)) {
                    merged.removeLast();
                    merged.add(entry);
                }
            } else {
                merged.add(current.remove());
            }
        }
        return merged;
    }

    /**
     * Any exception yields false and leaves the request result unset.
     */
    protected boolean handleRequest(HistoryRequest request) {
        boolean ok = true;
        try {
            request.setEntries(mergeHistories(request.getPage(), request.getKind()));
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }
}
