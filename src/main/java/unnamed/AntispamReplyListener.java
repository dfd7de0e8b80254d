/*
 * Handles log-module replies for the antispam UI module. Each reply goes to the channel stored
 * under its command code in the module's pendingReplies map when the request was sent. Full-log
 * replies stamp the display date and get names filled in before delivery, and delete replies stamp
 * the modification date.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

class AntispamReplyListener implements LogChannel.Callback {


    final AntispamUiModule module;

    AntispamReplyListener(AntispamUiModule module1) {
        module = module1;
    }

    @Override
    public void onResult(CmdCode cmdCode, Object result) {
        // A code with no stored channel, or one mapped to null, is dropped. The map entry is
        // removed only after a non-null channel has received its reply, so the next request of
        // that code registers afresh. Both delete codes answer with LOG_DELETE.
        if (module.pendingReplies.containsKey(cmdCode)) {
            ModuleChannel moduleChannel = module.pendingReplies.get(cmdCode);
            if (moduleChannel != null) {
                switch (cmdCode) {
                    case LOG_GET_COUNT:
                        moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.LOG_GET_COUNT, result));
                        break;
                    case LOG_GET_ALL:
                        SettingsStore.setSetting(AppSetting.antispamLogLastDisplayDate, System.currentTimeMillis());
                        final List<CallRecord> entries = (List<CallRecord>) result;
                        module.applyRulesToLog(entries);
                        moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.LOG_GET_ALL, result));
                        break;
                    case LOG_DELETE:
                    case LOG_DELETE_ALL:
                        SettingsStore.setSetting(AppSetting.antispamLogLastModificationDate, System.currentTimeMillis());
                        moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.LOG_DELETE));
                        break;
                }
                module.pendingReplies.remove(cmdCode);
            }
        }
    }
}
