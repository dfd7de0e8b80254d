/*
 * Checks incoming SMS, MMS and calls and outgoing calls against the user and admin rule lists and
 * blocks or reports those with a matching rule. The two tasks are fetched from TaskRegistry lazily
 * and get listeners that call back into this module's package-private fields: the contact task
 * fills contactGroups, and the MMS task asks checkMms for a verdict. Every match is logged as an
 * entry, tracked and added to the new-items count. Rules sent to the UI get their owner and, for
 * group rules, their contact group filled in from contactGroups.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

import java.util.Date;
import java.util.List;

public class AntispamModule extends ModuleBase {

    /**
     * These three fields are package-private because the listener classes read them.
     */
    PendingFilesTask rulesChecker;
    ContactSyncTask phoneDbChecker;
    /**
     * Time of the last database change that came in while the contact task was running; the
     * listener hands it to the task's next run.
     */
    long lastDbCheck;
    private long callEndTime;

    /**
     * Starts empty, so group rules match no group until the contact task reports its first result.
     */
    FeatureIndex contactGroups = new FeatureIndex();

    public AntispamModule() {
        setActiveSetting(AppSetting.antispamActive);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTISPAM_CORE;
    }

    /**
     * Fetched from the registry on first use and given its listener once; the field also serves
     * AntispamMmsCheckListener.
     */
    private PendingFilesTask getRulesChecker() {
        if (rulesChecker == null) {
            rulesChecker = TaskRegistry.get(PendingFilesTask.class);
            rulesChecker.setListener(new AntispamMmsCheckListener(this));
        }
        return rulesChecker;
    }

    private ContactSyncTask getPhoneDbChecker() {
        if (phoneDbChecker == null) {
            phoneDbChecker = TaskRegistry.get(ContactSyncTask.class);
            phoneDbChecker.setListener(new AntispamContactsListener(this));
        }
        return phoneDbChecker;
    }

    @Override
    public void onCommand(ModuleChannel sender, CommandEvent cmd) {
        switch (cmd.getCmdCode()) {

        case PHONE_STATE_CALL_ENDED:
            callEndTime = FileUtils.getCurrentTimeMillis();
            break;

        case ANTISPAM_PHONE_NUMBER_DATABASE_CHANGEED:
            // Database changes within 10000 ms of a call ending are ignored; a call ending at
            // 100000 and a change at 105000 give 5000, so the change is skipped.
            if (FileUtils.getCurrentTimeMillis() - callEndTime > 10000) {
                // Only one run is posted at a time; a change arriving during a run is recorded so
                // the listener can start a follow-up run.
                if (getPhoneDbChecker().getState() != TaskState.RUNNING) {
                    EventBusFacade.post(getPhoneDbChecker());
                } else {
                    // the check is already running; remember when the change arrived
                    lastDbCheck = FileUtils.getCurrentTimeMillis();
                }
            }
            break;

        case ANTISPAM_GET_CONTACT_GROUPS:
            cmd.setResult(contactGroups.getItems());
            break;

        case ANTISPAM_GET_RULES:
            sendRules(cmd);
            break;

        case ANTISPAM_SMS_RECIEVED:
            // From KitKat on the SMS is never checked and the result is always false.
            cmd.setResult(FileUtils.isBeforeKitKat() ? checkSms((SmsMessage2) cmd.getPayload()) : false);
            break;

        case SYSTEM_BROADCAST_MMS_RECIEVED:
            if (FileUtils.isBeforeKitKat()) {
                PendingFilesTask rulesChecker = getRulesChecker();
                // An MMS arriving while the task runs posts nothing more.
                if (rulesChecker.getState() != TaskState.RUNNING) {
                    EventBusFacade.post(rulesChecker);
                }
            }
            break;

        case SYSTEM_BROADCAST_INCOMMING_CALL:
            String incomingNumber = (String) cmd.getPayload();
            // A blocked call has its audio state captured before it is ended, and that state goes
            // into the ExpiryCheckTask posted afterwards.
            if (checkIncomingCall(incomingNumber)) {
                ExpiryCheckTask ectask = new ExpiryCheckTask(incomingNumber, FileUtils.getCurrentTimeMillis(), RingerStateManager.captureAudioState());
                CallUtils.endCall2();
                EventBusFacade.postWithCode(ectask, 1000);
            }
            break;

        case SYSTEM_BROADCAST_OUTGOING_CALL:
            String outgoingNumber = (String) cmd.getPayload();
            boolean blocked = checkOutgoingCall(outgoingNumber);
            if (blocked) {
                IntentLauncher.showBlockedCallToast(outgoingNumber);
            }
            // The result tells the sender whether the outgoing call was blocked; the toast is
            // shown only when it was.
            cmd.setResult(blocked);
            break;
        }

        super.onCommand(sender, cmd);
    }

    private void sendRules(CommandEvent event) {
        List<AntispamRule> rules;
        AntispamRule.RuleOwner owner = (AntispamRule.RuleOwner) event.getPayload();
        rules = loadRules(owner);
        applyRules(rules, owner);
        event.setResult(rules);
    }

    private List<AntispamRule> loadRules(AntispamRule.RuleOwner owner) {
        // Any owner other than USER reads the admin list.
        AppSetting<AntispamRule> setting = owner == AntispamRule.RuleOwner.USER ? AppSetting.antispamRuleList : AppSetting.antispamAdminRuleList;
        return SettingsStore.getListSetting(setting);
    }

    /**
     * Changes the loaded rule objects in place; type 5 rules are resolved to a contact group by
     * id.
     */
    private void applyRules(List<AntispamRule> rules, AntispamRule.RuleOwner owner) {
        // resolve the contact group of group rules
        for (AntispamRule rule : rules) {
            if (rule.getType() == 5) {
                rule.setProfile(contactGroups.findItemById(rule.getProfileId()));
            }
            // Every loaded rule is tagged with the owner it was loaded for, group rule or not.
            rule.setOwner(owner);
        }
    }

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();
        ContactsHelper.registerContactObserver();
        MessageStore.registerMmsObserver();
    }

    @Override
    protected void onAsyncInit() {
        super.onAsyncInit();
        PhoneStateMonitor.startListening();
        EventBusFacade.post(getPhoneDbChecker());
    }

    boolean checkMms(MessageStore.MessageRecord mms) {
        return checkMessage(CallRecord.EventType.MMS, CallRecord.Direction.IN, CallRuleResolver.CommunicationType.MMS, mms.getAddress(), null);
    }

    private boolean checkSms(SmsMessage2 sms) {
        return checkMessage(CallRecord.EventType.SMS, CallRecord.Direction.IN, CallRuleResolver.CommunicationType.SMS, sms.getSender(), sms.getBody());
    }

    private boolean checkOutgoingCall(String number) {
        return checkMessage(CallRecord.EventType.CALL, CallRecord.Direction.OUT,
                CallRuleResolver.CommunicationType.OUT_CALL, number, null);
    }

    private boolean checkIncomingCall(String number) {
        return checkMessage(CallRecord.EventType.CALL, CallRecord.Direction.IN,
                CallRuleResolver.CommunicationType.IN_CALL, number, null);
    }

    /**
     * A stopped module never blocks; otherwise both lists are reloaded on each call and the
     * resolver is given the current date.
     */
    private boolean checkMessage(CallRecord.EventType smsMmsCall, CallRecord.Direction direction, CallRuleResolver.CommunicationType communicationType,
            String address, String smsBody) {
        boolean blocked = false;
        if (isRunning()) {
            List<AntispamRule> rules = loadRules(AntispamRule.RuleOwner.USER);
            List<AntispamRule> adminRules = loadRules(AntispamRule.RuleOwner.ADMIN);
            AntispamRule rule = CallRuleResolver.findMatchingRule(address, communicationType, contactGroups, adminRules, rules, new Date());
            logBlockedEvent(rule, smsMmsCall, direction, smsBody, address);
            // Blocking follows only from whether the resolver found a rule.
            blocked = rule != null ? true : false;
        }

        return blocked;

    }

    /**
     * Does nothing without a rule; otherwise the SMS body, null for calls and MMS, becomes the
     * label and the rule's uuid the detail.
     */
    private void logBlockedEvent(AntispamRule rule, CallRecord.EventType smsMmsCall, CallRecord.Direction direction, String smsBody, String address) {
        if (rule != null) {
            AntiTheftEntry entry = new AntiTheftEntry();
            entry.setTimestamp(FileUtils.getCurrentTimeMillis());
            entry.setEventType(smsMmsCall);
            entry.setDirection(direction);
            entry.setLabel(smsBody);
            entry.setDetail(rule.getUuid());
            entry.setContactName(address);
            ModuleCommandSender.logStartupEntry(entry);

            AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_BLOCK_ANTISPAM);
            // The read and the write are separate calls, so the count grows by one for each
            // blocked event.
            SettingsStore.setSetting(AppSetting.antispamLogNewItemsCount, SettingsStore.getSetting(AppSetting.antispamLogNewItemsCount) + 1);
        }
    }

}
