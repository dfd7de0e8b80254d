/*
 * Antispam module of the module bus: it answers UI commands about log entries, blocking rules,
 * blocked-call history and the count of newly blocked items. Log commands go to the startup log
 * with one shared callback, and the caller's channel waits in pendingReplies under its command
 * code until the callback replies. History commands go through a history task created on first
 * use, whose listener replies straight to the requesting channel. Rules live in two list settings
 * chosen by rule owner. The new-blocked count feeds the module status and is pushed to the UI
 * channel whenever it changes.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Module UI layer for antispam.
 */
public class AntispamUiModule extends ModuleBase {

    /**
     * Listener for log requests, handles replies from the log module.
     */
    private LogChannel.Callback logCallback = new AntispamReplyListener(this);

    /**
     * Async operation loading the antispam history.
     */
    private HistoryMergeHandler historyOperation;

    /**
     * Set by UI_CHANNEL_INIT and used only for pushes of the new-blocked count; it stays null
     * until then, and pushes are skipped while it is null or inactive.
     */
    private ModuleChannel uiChannel;

    /**
     * Holds one waiting channel per log command code. A second request of the same code before the
     * reply arrives overwrites the first caller, so only the latest caller is answered.
     */
    HashMap<CmdCode, ModuleChannel> pendingReplies = new HashMap<CmdCode, ModuleChannel>();

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTISPAM_UI;
    }

    @Override
    protected LicenseManager.LicenseState requiredLicense() {
        return LicenseManager.LicenseState.PREMIUM;
    }

    public AntispamUiModule() {
        setActiveSetting(AppSetting.antispamActive);
    }

    @Override
    protected void onPipelineInit() {
        // Registers for changes to the new-items count so onSettingChanged runs for it, and resets
        // the last-display date to 0 on every pipeline init.
        SettingsStore.setComponentSetting(AppSetting.antispamLogNewItemsCount, this);
        SettingsStore.setSetting(AppSetting.antispamLogLastDisplayDate, 0L);
        super.onPipelineInit();
    }

    @Override
    public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> command) {
        if (setting.equals(AppSetting.antispamLogNewItemsCount)) {
            refreshStatus();
            ModuleChannel ch = uiChannel;
            if (ch != null && ch.isActive()) {
                ch.deliverReply(new ReplyEvent(ReplyCmdCode.ANTISPAM_GET_NEW_BLOCKED_COUNT, getNewBlockedCount()));
            }
        }

        super.onSettingChanged(setting, command);
    }

    @Override
    public void onCommand(ModuleChannel moduleRetaller, CommandEvent command) {
        // Synchronous queries answer through command.setResult, while log and history commands
        // answer later through the caller's channel. Every command, listed or not, also reaches
        // super.onCommand afterwards.
        switch (command.getCmdCode()) {

            case LOG_GET_COUNT:
                pendingReplies.put(CmdCode.LOG_GET_COUNT, moduleRetaller);
                ModuleRegistry.getModule(LogChannels.class).getStartupLog().getCount(logCallback);
                break;

            case LOG_GET_ALL:
                pendingReplies.put(CmdCode.LOG_GET_ALL, moduleRetaller);
                ModuleRegistry.getModule(LogChannels.class).getStartupLog().getAll(logCallback);
                break;

            case LOG_DELETE:
                pendingReplies.put(CmdCode.LOG_DELETE, moduleRetaller);
                // The payload is cast to a list of AntiTheftEntry and handed to the startup log as
                // the items to delete.
                ModuleRegistry.getModule(LogChannels.class).getStartupLog().delete(
                        (LinkedList<AntiTheftEntry>) command.getPayload(), logCallback);
                break;

            case LOG_DELETE_ALL:
                pendingReplies.put(CmdCode.LOG_DELETE_ALL, moduleRetaller);
                ModuleRegistry.getModule(LogChannels.class).getStartupLog().deleteAll(logCallback);
                break;

            case UI_CHANNEL_INIT:
                uiChannel = moduleRetaller;
                break;

            case ANTISPAM_GET_RULES_COUNT:
                // Counts only the list for the given owner: ADMIN reads the admin list, and any
                // other owner, null included, reads the user list.
                command.setResult(SettingsStore.getListSetting(settingForOwner((AntispamRule.RuleOwner) command.getPayload())).size());
                break;
            case ANTISPAM_GET_NEW_BLOCKED_COUNT:
                command.setResult(getNewBlockedCount());
                break;
            case ANTISPAM_GET_LAST_COMUNICATION:
                // Count 1 goes with the last-entry reply code and count -1 with the
                // complete-history one. The reply code travels inside the request and selects the
                // post-processing in AntispamHistoryCallback.
                requestHistory(1, moduleRetaller, ReplyCmdCode.ANTISPAM_GET_HISTORY_LAST);
                break;
            case ANTISPAM_GET_HISTORY_COMPLETE:
                requestHistory(-1, moduleRetaller, ReplyCmdCode.ANTISPAM_GET_HISTORY_COMPLETE);
                break;
            case ANTISPAM_ADD_RULE:
                addRule(command);
                break;
            case ANTISPAM_UPDATE_RULE:
                updateRule(command);
                break;
            case ANTISPAM_DELETE_RULE:
                deleteRule(command);
                break;
        }

        super.onCommand(moduleRetaller, command);
    }

    private int getNewBlockedCount() {
        return SettingsStore.getSetting(AppSetting.antispamLogNewItemsCount);
    }


    private AppSetting<AntispamRule> settingForOwner(AntispamRule.RuleOwner owner) {
        return owner == AntispamRule.RuleOwner.ADMIN ? AppSetting.antispamAdminRuleList : AppSetting.antispamRuleList;
    }

    private void addRule(CommandEvent command) {
        AntispamRule rule = (AntispamRule) command.getPayload();
        command.setResult(SettingsStore.addListItem(settingForOwner(rule.getOwner()), rule));
    }

    private void updateRule(CommandEvent command) {
        AntispamRule rule = (AntispamRule) command.getPayload();
        command.setResult(SettingsStore.updateListItem(settingForOwner(rule.getOwner()), rule));
    }

    /**
     * Removes the first stored rule whose uuid equals the payload's, so the payload needs only a
     * uuid and an owner. Nothing is removed when no uuid matches, and no result is set.
     */
    private void deleteRule(CommandEvent command) {
        AntispamRule rule = (AntispamRule) command.getPayload();
        String uuid = rule.getUuid();

        AppSetting<AntispamRule> setting = settingForOwner(rule.getOwner());
        List<AntispamRule> rules = SettingsStore.getListSetting(setting);
        for (AntispamRule r : rules) {
            if (r.getUuid().equals(uuid)) {

                SettingsStore.removeListItem(setting, r);

                break;
            }
        }

    }

    /**
     * Fills an empty number on each entry with the name of a matching rule, changing the entries
     * in place. The rule is first looked up by uuid in the entry's detail, and a rule found that
     * way is kept only if its type is 3. Otherwise CallRuleResolver searches by contact name, and
     * entries with no match keep an empty number.
     */
    void applyRulesToLog(List<CallRecord> entries) {
        List<AntispamRule> rules = getAllRules();

        for (CallRecord entry : entries) {
            if (StringUtils.isEmpty(entry.getNumber())) {
                String source = entry.getContactName();
                AntispamRule match = null;
                if (!StringUtils.isEmpty(entry.getDetail())) {
                    for (AntispamRule rule : rules) {
                        if (rule.getUuid().equals(entry.getDetail())) {
                            match = rule;
                            break;
                        }
                    }
                }
                if (match == null || match.getType() != 3) {
                    match = CallRuleResolver.findRuleByNumber(source, rules);
                }
                if (match != null) {
                    entry.setNumber(match.getName());
                }
            }
        }
    }

    /**
     * Returns a new list, user rules first and then admin rules, so adding to it or removing from
     * it leaves the stored lists unchanged.
     */
    final List<AntispamRule> getAllRules() {
        List<AntispamRule> rules = new ArrayList<AntispamRule>();
        rules.addAll(SettingsStore.getListSetting(AppSetting.antispamRuleList));
        rules.addAll(SettingsStore.getListSetting(AppSetting.antispamAdminRuleList));
        return rules;
    }


    private void requestHistory(int count, ModuleChannel moduleRetaller, ReplyCmdCode replyCode) {
        // The task and its listener are created once and reused for every later request. Each call
        // posts a new HistoryRequest carrying the history-age setting, the count, the caller's
        // channel and the reply code.
        if (historyOperation == null) {
            historyOperation = TaskRegistry.get(HistoryMergeHandler.class);
            historyOperation.setListener(new AntispamHistoryCallback(this));
        }

        HistoryRequest op = new HistoryRequest(SettingsStore.getSetting(AppSetting.antitheftHistoryAge), count,
                moduleRetaller, replyCode);
        EventBusFacade.postWithData(historyOperation, op);
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState status = super.computeStatus();
        // Any new blocked items downgrade maximum protection to attention required; other statuses
        // pass through unchanged.
        if (status == ProtectionState.MAXIMUM_PROTECTION && getNewBlockedCount() > 0) {
            return ProtectionState.ATTENTION_REQUIRED;
        }

        return status;
    }
}
