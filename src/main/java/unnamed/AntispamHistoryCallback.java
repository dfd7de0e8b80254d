/*
 * Receives the result of the history-loading task and forwards it to the channel that asked for
 * it. On success it checks the HistoryRequest's reply code. For a complete history it resets the
 * new-blocked counter when any blocked entry is present, then fills in names through the module's
 * rule lookup. For a last-entry request it cuts the entry list down to a single entry or to null.
 * In both cases the entries, changed or not, are then delivered on the request's own reply
 * channel.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;
import java.util.List;

class AntispamHistoryCallback implements AbstractTask.TaskResultListener {

    final AntispamUiModule module;

    AntispamHistoryCallback(AntispamUiModule module1) {
        module = module1;
    }

    @Override
    public void postResult(int resultCode, Object result) {

        // Codes -4 and 1 are only logged as failures, so the requester gets no reply; any other
        // code besides 0 is ignored silently.
        switch (resultCode) {
            case -4:
            case 1:
                Logger.log(8, AntispamUiModule.class, "History task failed!");
                break;
            case 0:
                if (result == null) {
                    throw new IllegalStateException("Operation cannot be null");
                }

                HistoryRequest op = (HistoryRequest) result;

                if (op != null) {

                    if (op.getReplyCode() == ReplyCmdCode.ANTISPAM_GET_HISTORY_COMPLETE) {
                        for (CallRecord entry : op.getEntries()) {
                            // One blocked entry is enough: the display date is stamped and the
                            // new-items count zeroed once, then the loop stops. The module
                            // registered itself for changes of this count in onPipelineInit.
                            if (entry.getBlockState() == CallRecord.BlockState.BLOCKED) {
                                SettingsStore.setSetting(AppSetting.antispamLogLastDisplayDate, System.currentTimeMillis());
                                SettingsStore.setSetting(AppSetting.antispamLogNewItemsCount, 0);
                                break;
                            }
                        }

                        module.applyRulesToLog(op.getEntries());
                    }
                    if (op.getReplyCode() == ReplyCmdCode.ANTISPAM_GET_HISTORY_LAST) {
                        filterHistoryEntries(op);
                    }

                    op.getReplyChannel().deliverReply(new ReplyEvent(op.getReplyCode(), op.getEntries()));
                }
                break;
        }

    }

    /**
     * Looks only at the first entry that is not blocked. If its contact name matches the tags of a
     * blocking rule, or it has no contact name while some blocking rule has type 2, the entries
     * become null. Otherwise the entries are replaced by a one-element list holding that entry.
     * Example: [BLOCKED a, ALLOWED b] with no matching rule yields [b]. When every entry is
     * blocked, the list is left as it was.
     */
    private void filterHistoryEntries(HistoryRequest op) {
        List<AntispamRule> rules = module.getAllRules();
        for (CallRecord entry : op.getEntries()) {
            if (entry.getBlockState() != CallRecord.BlockState.BLOCKED) {
                for (AntispamRule rule : rules) {

                    if (!StringUtils.isEmpty(entry.getContactName())) {
                        if (rule.isBlock()) {
                            boolean valid = ContactsHelper.containsMatchingNumber(rule.getTags(), entry.getContactName());
                            if (valid) {
                                op.setEntries(null);
                                break;
                            }
                        }
                    } else if (rule.isBlock() && rule.getType() == 2) {
                        op.setEntries(null);
                        break;
                    }
                }

                // A null list here means a rule matched above; the break below still ends the scan
                // after this first unblocked entry.
                if (op.getEntries() != null) {
                    LinkedList<CallRecord> newEntries = new LinkedList<>();
                    newEntries.add(entry);
                    op.setEntries(newEntries);
                }
                break;
            }
        }
    }
}
