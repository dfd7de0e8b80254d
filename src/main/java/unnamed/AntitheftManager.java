/*
 * Runs the device side of the ECP remote-management link. It takes bus commands and queues ECP
 * requests on one worker, and the handler objects write results back into its fields and the
 * settings store. A device counts as associated only when a non-empty seat id is stored. The
 * in-memory associationState only decides when an outcome may be replied to the channel saved by
 * the progress-init command. Matching push packets, the periodic timer and connectivity changes
 * trigger configuration and action fetches and retries of failed blocking requests. Product and
 * audit data are uploaded only when their serialized text differs from the last persisted copy.
 */
package unnamed;

import android.os.Bundle;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.nativeapi.ecp.ECPProtocolAPI;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Module listening for push messages, requesting ECP configurations and actions and forwarding commands to domains.
 * Antitheft ECP requests are created and sent from this module as well.
 */
public class AntitheftManager extends ModuleBase2 implements RdmResponseListener, ModuleEventListener {
    /**
     * List with addresses of modules providing data to show in antitheft portal.
     */
    private final List<ModuleAddress> productDataAddresses = new LinkedList<>();
    /**
     * Held in memory only. The command handlers set the *_IN_PROGRESS values and the handler
     * objects set ASSOCIATED or NOT_ASSOCIATED. notifyReply reports only in those two final
     * states.
     */
    AssociationState associationState = AssociationState.NOT_ASSOCIATED;
    /*
    Antitheft specific members
     */
    private ModuleChannel responder;
    /**
     * pendingSuccess and errorCode keep the last finished outcome, so a later progress-init
     * command can replay it to a newly attached channel.
     */
    private boolean pendingSuccess;
    private long errorCode;
    /**
     * Created lazily by getRequestQueue. Every request reaches it through enqueueRequest.
     */
    private EcpRequestWorker requestQueue;
    private DelayedCommand checkTimer;
    /**
     * Holds the full compact XML of the last queued product data upload, also persisted. It is
     * compared by equality, and empty means nothing has been sent yet.
     */
    private String productDataHash;
    /**
     * Holds the slice of the last audit message taken after the word "accounts", also persisted.
     * An upload happens only when this slice changes.
     */
    private String accountsHash;
    /**
     * True until the first onLicenseChanged call, so the license callback during module start
     * never triggers a product sync.
     */
    private boolean initialized = true;
    /**
     * Blocking requests whose last attempt ended with ERROR_RESULT. RequestQueueListener adds
     * them, and retryPendingRequests resends them when the network returns.
     */
    List<EcpRequest> pendingRequests = new LinkedList<>();
    /**
     * Starts true so the first audit sync after association uploads. It is cleared only when
     * AuditDataHandler sees a successful upload.
     */
    boolean configurationAuditDirty = true;
    /**
     * Each handler gets this manager as its owner and writes association state, settings and flags
     * back into it.
     */
    private EcpRequest.EcpRequestListener associateHandler = new AssociateHandler(this);
    private EcpRequest.EcpRequestListener disassociateHandler = new DisassociateHandler(this);
    private EcpRequest.EcpRequestListener registerHandler = new RegisterHandler(this);
    private EcpRequest.EcpRequestListener actionHandler = new ActionHandler(this);
    private EcpRequest.EcpRequestListener configurationHandler = new ConfigurationHandler(this);
    private EcpRequest.EcpRequestListener auditHandler = new AuditDataHandler(this);

    /**
     * onPipelineInit() method send update of configs to ECP library
     */
    @Override
    protected void onPipelineInit() {
        // Initializes the ECP library and loads the persisted comparison strings before any sync
        // can compare against them.
        notifyStatusListeners();
        //register for server change
        SettingsStore.setComponentSetting(AppSetting.ecpServer, this);
        super.onPipelineInit();
    }

    /**
     * Initializes the ECP protocol API from the product config struct and reloads the two
     * persisted comparison strings. It runs at pipeline init and again after every server change.
     */
    private void notifyStatusListeners() {
        XmlTreeParser.TreeNode antitheftConfig = ProductConfigs.getProductConfig().getStruct("ba250041-b817-4551-94a9-b08232eb7031");
        // Without the config struct the library is not initialized, but the comparison strings are
        // still reloaded.
        if (antitheftConfig != null) {
            // A server saved earlier takes priority. When the setting is empty, the configured
            // default is used instead.
            String lastServer = SettingsStore.getSetting(AppSetting.ecpServer);
            ECPProtocolAPI.initialize(StringUtils.isEmpty(lastServer) ?
                            antitheftConfig.getString("b8e5ab88-f975-488a-859c-f655504ac81a") : lastServer,
                    Integer.parseInt(antitheftConfig.getLong("a5add4cc-91f5-4adb-87f5-2295442e54af").toString()),
                    antitheftConfig.getString("9a8c134a-d9d1-43d0-93e2-afb8bc78b72c"));
        }

        // set last synced calculated data
        productDataHash = SettingsStore.getSetting(AppSetting.ecpLastProductDataRequest);
        accountsHash = SettingsStore.getSetting(AppSetting.ecpLastUploadConfigurationRequest);
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
        // Periodic checks start here only when a seat id is already stored. Otherwise
        // AssociateHandler starts them after association succeeds.
        if (isAssociated()) {
            // if is associated, schedule check server for messages periodically
            checkServerMessages();
            startCheckTimer();
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ECP;
    }

    /**
     * Handles association, registration and dissociation requests of the RDM provider, push messages,
     * server message checks, connectivity changes and product and audit data changes.
     * <p/>
     * Replies sent to the provider channel:
     * RDM_PROVIDER_OPERATION_FINISHED with the device name
     * RDM_PROVIDER_OPERATION_FINISHED_WITH_ERROR with the error code
     */
    @Override
    public void onCommand(ModuleChannel channel, CommandEvent event) {
        // Every command, handled or not, is passed on to super.onCommand after this switch.
        switch (event.getCmdCode()) {

            case RDM_PROVIDER_OPERATION_PROGRESS_INIT:
                // Saves the channel for later replies and at once replays the last outcome, if the
                // state is final.
                responder = channel;
                notifyReply();
                break;

            case RDM_PROVIDER_ASSOCIATE_NEW:
                //RDM says we should register a new account
                register(event);
                break;

            case RDM_PROVIDER_ASSOCIATE:
                //RDM says we should associate
                associate((Credentials) event.getPayload());
                break;

            case RDM_PROVIDER_DISASSOCIATE:
                //RDM asks us to dissociate
                associationState = AssociationState.DISASSOCIATING_IN_PROGRESS;
                enqueueRequest(new DissociateRequest(disassociateHandler, (Credentials) event.getPayload()));
                break;

            case BROADCAST_PUSH_MESSAGE_RECEIVED:
                // a string payload, or a push message's extras holding one, is a seat packet,
                // otherwise check the server for messages
                Object packet = event.getPayload() instanceof Bundle ? seatPacketOf((Bundle) event.getPayload()) : event.getPayload();
                // A Bundle with no parseable string gives null, so it falls through to a full
                // server check. A raw string that fails to parse is only logged as invalid in
                // handleCheckServerPacket.
                if (packet instanceof String) {
                    handleCheckServerPacket((String) packet);
                } else {
                    checkServerMessages();
                }
                break;

            case RDM_CHECK_SERVER_MESSAGES:
                checkServerMessages();
                break;

            case RDM_SEND_REQUEST:
                // Payloads of any other type are ignored without a reply.
                if (event.getPayload() instanceof EcpRequest) {
                    enqueueRequest((EcpRequest) event.getPayload());
                }
                break;

            case RDM_IS_CONNECTED:
                // Reports only whether a seat id is stored, not network reachability.
                event.setResult(isAssociated());
                break;

            case BROADCAST_PUSH_MESSAGING_REGISTERED:
                syncProductData();
                break;

            case SYSTEM_BROADCAST_CONNECTIVITY_CHANGE:
                if (NetworkUtils.isNetworkAvailable()) {
                    // When the network returns, failed blocking requests are resent first, and
                    // then the audit upload runs if it is still dirty.
                    retryPendingRequests();
                    syncAuditData();
                }
                break;

            case RDM_CONFIGURATION_AUDIT_DATA_CHANGED:
                // Marks the audit dirty so syncAuditData will not skip it. An upload still needs a
                // change in the accounts slice.
                configurationAuditDirty = true;
                syncAuditData();
                break;

            case RDM_PRODUCT_DATA_CHANGED:
                syncProductData();
                break;

            case RDM_REGISTER_PRODUCT_DATA_PROVIDER:
                // No duplicate check is made, so an address registered twice is queried twice on
                // every sync.
                productDataAddresses.add((ModuleAddress) event.getPayload());
                break;


        }

        super.onCommand(channel, event);
    }

    /**
     * The string value of a push message's extras that parses as a seat packet, or null.
     */
    private static String seatPacketOf(Bundle extras) {
        // Returns the first String value that parses into a non-empty packet, in keySet iteration
        // order.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !SeatPacket.parse((String) value).isEmpty()) {
                return (String) value;
            }
        }
        return null;
    }

    private void handleCheckServerPacket(String packet) {
        SeatPacket seatPacket = SeatPacket.parse(packet);
        // Both seat ids are normalized before comparing. Packets for another seat are only logged.
        if(!seatPacket.isEmpty()) {
            if (StringUtils.normalize(seatPacket.getSeatId()).equals(StringUtils.normalize(SettingsStore.getSetting(AppSetting.ecpSeatId)))) {
                // A DNS selective packet requests nothing. It only broadcasts the parsed seat
                // state.
                switch (seatPacket.getType()) {
                    case ACTION:
                        requestAction();
                        break;
                    case CONFIGURATION:
                        // This is never null here, because isEmpty already rejected CONFIGURATION
                        // packets without a domain.
                        requestConfiguration(seatPacket.getConfiguration());
                        break;
                    case DNS_SELECTIVE_CONFIGURATION:
                        ModuleBus.sendRdmMessageWithData(RdmEventType.ANTITHEFT_SEAT_STATE_CHANGED, seatPacket.getSeatState());
                        break;
                }
            } else {
                Logger.log(4, AntitheftManager.class, "handleCheckServerPacket(): mismatching packet seatId: " + seatPacket.getSeatId());
            }
        } else {
            Logger.log(4, AntitheftManager.class, "handleCheckServerPacket(): invalid packet: " + packet);
        }
    }

    /**
     * Pushes an async request to the remote server asking for association with credentials.
     *
     * @param credentials credentials to associate with
     */
    void associate(Credentials credentials) {
        // RegisterHandler also reaches this method after account creation, so this state replaces
        // whatever it set.
        associationState = AssociationState.ASSOCIATING_IN_PROGRESS;
        SettingsStore.setSetting(AppSetting.pushMessagingActive, true);
        // The push registration id is read synchronously and sent as returned, even if it is
        // empty.
        CommandEvent registrationIdEvent = ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID);
        String registrationId = (String) registrationIdEvent.getResult();
        enqueueRequest(new AssociateRequest(associateHandler, credentials, AntitheftEventReporter.getSanitizedLabel(), registrationId));
    }

    /**
     * Causes ECP to register a new account, result posted to local listener
     *
     * @param event containing ScanSettings as payload
     */
    private void register(CommandEvent event) {
        // The payload must be ScanSettings, otherwise the cast throws ClassCastException.
        ScanSettings settings = (ScanSettings) event.getPayload();
        associationState = AssociationState.REGISTERING_IN_PROGRESS;
        // Category receives the stored user country, and source receives the code that
        // getCurrentLanguage derives from the current language.
        settings.setCategory(SettingsStore.getSetting(AppSetting.userCountry));
        settings.setSource(getCurrentLanguage());
        // add user timezone offset
        settings.setTag(FileUtils.getTimeZoneOffset());
        enqueueRequest(new CreateAccountRequest(registerHandler, settings));
    }

    private void requestAction() {
        // The reply is handled by ActionHandler, which dispatches the commands and stores the last
        // sequence id.
        enqueueRequest(new GetOnDemandActionsRequest(actionHandler));
    }

    private void requestConfiguration(ConfigurationDomain config) {
        enqueueRequest(new GetConfigurationRequest(configurationHandler, config));
    }

    private void requestAllConfigurations() {
        // Queues one request for each of the four configuration domains. Each reply reaches
        // ConfigurationHandler, which stores that domain's sequence value.
        enqueueRequest(new GetConfigurationRequest(configurationHandler, ConfigurationDomain.DOMAIN_ANTITHEFT_GLOBAL));
        enqueueRequest(new GetConfigurationRequest(configurationHandler, ConfigurationDomain.DOMAIN_ANTITHEFT_SPECIFIC));
        enqueueRequest(new GetConfigurationRequest(configurationHandler, ConfigurationDomain.DOMAIN_ESET_ACCOUNT_GLOBAL));
        enqueueRequest(new GetConfigurationRequest(configurationHandler, ConfigurationDomain.DOMAIN_ESET_ACCOUNT_SPECIFIC));
    }

    /**
     * Resets the persistent association state. Note ecpUsername is not reset here.
     */
    final void resetAssociation() {
        // Clearing the seat id is what makes isAssociated false. The stored comparison strings are
        // emptied so that the next association uploads product and audit data again. The username
        // and device name settings stay as they are.
        associationState = AssociationState.NOT_ASSOCIATED;
        SettingsStore.setSetting(AppSetting.ecpSeatId, "");
        SettingsStore.setSetting(AppSetting.ecpLastSequenceId, 0L);
        SettingsStore.setSetting(AppSetting.ecpConfigAntitheftGlobalSequenceId, 0L);
        SettingsStore.setSetting(AppSetting.ecpConfigAntitheftSpecificSequenceId, 0L);
        SettingsStore.setSetting(AppSetting.ecpConfigEsetAccountGlobalSequenceId, 0L);
        SettingsStore.setSetting(AppSetting.ecpConfigEsetAccountSpecificSequenceId, 0L);
        stopCheckTimer();
        saveProductDataHash("");
        saveAccountsHash("");
    }

    final void markSucceeded() {
        // Both markSucceeded and markFailed record the outcome first, then let notifyReply deliver
        // it if a channel and a final state allow.
        pendingSuccess = true;
        notifyReply();
    }

    void markFailed(long errorCode1) {
        pendingSuccess = false;
        errorCode = errorCode1;
        notifyReply();
    }

    private void notifyReply() {
        // Nothing is sent during an *_IN_PROGRESS state. For example, an outcome reached while
        // ASSOCIATING_IN_PROGRESS waits for a later progress-init.
        if (responder != null && (associationState == AssociationState.ASSOCIATED || associationState == AssociationState.NOT_ASSOCIATED)) {
            String payload = SettingsStore.getSetting(AppSetting.ecpDeviceName);
            // Success is reported only when a device name is stored. Otherwise the reply carries
            // whatever errorCode markFailed last stored, or 0 if it was never set.
            if (pendingSuccess && !StringUtils.isEmpty(payload)) {
                responder.deliverReply(new ReplyEvent(ReplyCmdCode.RDM_PROVIDER_OPERATION_FINISHED, payload));
            } else {
                responder.deliverReply(new ReplyEvent(ReplyCmdCode.RDM_PROVIDER_OPERATION_FINISHED_WITH_ERROR, errorCode));
            }
        }
    }

    private EcpRequestWorker getRequestQueue() {
        // Created once, with its result listener attached once.
        if (requestQueue == null) {
            requestQueue = new EcpRequestWorker();
            requestQueue.setListener(new RequestQueueListener(this));
        }
        return requestQueue;
    }

    private void enqueueRequest(EcpRequest request) {
        // Posting through the event bus makes processing asynchronous. Outcomes return through
        // RequestQueueListener.
        EventBusFacade.postWithData(getRequestQueue(), request);
    }

    private void retryPendingRequests() {
        // Collects the silent requests that a later pending request of the same class supersedes.
        List<EcpRequest> silentRequests = new LinkedList<>();

        // For example, pending [A1 silent, B, A2 silent] resends B and A2, and drops A1. The
        // resent entries stay in the list until RequestQueueListener removes them when they
        // finish.
        for (int i = 0; i < pendingRequests.size(); i++) {
            EcpRequest ecpRequest = pendingRequests.get(i);
            // a silent request is resent only if no later request of the same class is pending
            if (ecpRequest.isSilent()) {
                for (int j = i + 1; j < pendingRequests.size(); j++) {
                    if (pendingRequests.get(j).getClass() == ecpRequest.getClass()) {
                        // remove it, dont process it, since it has duplicate later
                        silentRequests.add(ecpRequest);
                        ecpRequest = null;
                        break;
                    }
                }
            }
            if (ecpRequest != null) {
                enqueueRequest(ecpRequest);
            }
        }

        // drop the superseded silent requests
        pendingRequests.removeAll(silentRequests);
    }

    /**
     * Sends the response to the server when its command is flagged.
     */
    @Override
    public void onResponse(RdmResponse response) {
        // The request is queued with a null listener, so its outcome is not observed.
        if (response.getCommand().isFlagged()) {
            enqueueRequest(new UpdateOnDemandActionsStateRequest(null, response));
        }
    }

    private static String getCurrentLanguage() {
        // Asks the localization module synchronously, then maps the returned language code through
        // LocaleResolver.getCountryCode.
        CommandEvent application = ModuleBus.sendCommandTo(ModuleAddress.LOCALIZATION,
                CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE);
        return LocaleResolver.getCountryCode((String) application.getResult());
    }

    private boolean isAssociated() {
        // Every association check in this module relies on this seat-id test.
        return !StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.ecpSeatId));
    }


    @Override
    protected void onLicenseChanged(LicenseManager.LicenseState licenseState) {
        super.onLicenseChanged(licenseState);

        //skip syncing product data in first module init
        if (isAssociated() && !initialized && licenseState != LicenseManager.LicenseState.UNVERIFIED) {
            syncProductData();
        }
        initialized = false;
    }

    /**
     * Sync information from all registered providers
     */
    final void syncProductData() {
        // Gathers StatusKey lists from every registered provider in registration order. Null
        // results are skipped.
        if (isAssociated()) {
            List<StatusKey> syncData = new LinkedList<>();
            for (ModuleAddress address : productDataAddresses) {
                CommandEvent response = ModuleBus.sendCommandTo(address, CmdCode.RDM_GET_PRODUCT_DATA);
                List<StatusKey> data = (List<StatusKey>) response.getResult();
                if (data != null) {
                    syncData.addAll(data);
                }
            }

            //sync product data even if empty
            UpdateProductDataRequest updateProductDataRequest = new UpdateProductDataRequest(null, syncData);
            // The message is built here only for comparison. The same request object is queued if
            // the data changed.
            String syncDataMessage = updateProductDataRequest.buildMessage().getCompactXml();
            // If the push registration id is empty, nothing is sent and the stored copy is
            // unchanged, so a later push-registered command can send it.
            if (isProductDataChanged(syncDataMessage)) {
                enqueueRequest(updateProductDataRequest);
                // The copy is saved when the request is queued, not when the server confirms it. A
                // lost upload is therefore resent only after the data changes or after
                // resetAssociation.
                saveProductDataHash(syncDataMessage);
            }
        }
    }

    private boolean isProductDataChanged(String syncDataMessage) {
        CommandEvent regIdCmd = ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID);
        String registrationId = (String) regIdCmd.getResult();
        // True only when a registration id exists and the stored copy is empty or differs from the
        // new message.
        return !StringUtils.isEmpty(registrationId) && (StringUtils.isEmpty(productDataHash) || !productDataHash.equals(syncDataMessage));
    }

    private void saveProductDataHash(String syncDataMessage) {
        productDataHash = syncDataMessage;
        SettingsStore.setSetting(AppSetting.ecpLastProductDataRequest, syncDataMessage);
    }


    final void syncAuditData() {
        // All three gates must hold. A dirty audit while offline waits for the connectivity
        // change.
        if (configurationAuditDirty && isAssociated() && NetworkUtils.isNetworkAvailable()) {

            Map<ConditionSetting, Boolean> domainsMap = new HashMap<>();

            for (ModuleAddress address : productDataAddresses) {
                CommandEvent response = ModuleBus.sendCommandTo(address, CmdCode.RDM_GET_CONFIGURATION_AUDIT_DATA);
                Map<ConditionSetting, Boolean> data = (Map<ConditionSetting, Boolean>) response.getResult();
                if (data != null) {
                    // putAll lets a later provider overwrite an earlier one's value for the same
                    // ConditionSetting.
                    domainsMap.putAll(data);
                }
            }

            if (domainsMap != null) {
                UploadConfigurationAuditRequest uploadAuditDataRequest = new UploadConfigurationAuditRequest(auditHandler, domainsMap,
                        AccountProvider.getGoogleAccountName());

                // make sure to hash only accounts, so it's syncing only on accounts change and not on every policy change
                String accountsChangedMessage = uploadAuditDataRequest.buildMessage().getCompactXml().split("accounts")[1];
                // The slice is the text between the first and second occurrence of "accounts". For
                // example, "a accounts X accounts b" yields " X ". If the word does not occur,
                // index 1 throws. The slice is saved before queuing, so a repeat sync with the
                // same accounts sends nothing, even while the dirty flag stays set.
                if (isAccountsChanged(accountsChangedMessage)) {
                    saveAccountsHash(accountsChangedMessage);
                    enqueueRequest(uploadAuditDataRequest);
                }
            }


        }

    }

    /**
     * Send is allowed only on different accounts. Avoid unnecessary polls changing only policy.
     */
    private boolean isAccountsChanged(String checker) {
        // An empty stored slice counts as changed, so the first sync after resetAssociation always
        // sends.
        return StringUtils.isEmpty(accountsHash) || !accountsHash.equals(checker);
    }

    private void saveAccountsHash(String checker) {
        accountsHash = checker;
        SettingsStore.setSetting(AppSetting.ecpLastUploadConfigurationRequest, checker);
    }


    final void startCheckTimer() {
        // Each call builds a new DelayedCommand that delivers RDM_CHECK_SERVER_MESSAGES back to
        // this module.
        checkTimer = new DelayedCommand(getAddress(), CmdCode.RDM_CHECK_SERVER_MESSAGES, 2);
        //check once a day when Google Play services are available, otherwise every 20 minutes
        checkTimer.setDelay(GooglePlayServicesHelper.isAvailable() ? 24 * 60 * 60 * 1000 : 20 * 60 * 1000);
        // The delays are 86,400,000 ms (24 h) and 1,200,000 ms (20 min).
        checkTimer.resend();
    }

    private void stopCheckTimer() {
        // Does nothing when no timer exists.
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Execute check server messages
     */
    private void checkServerMessages() {
        // When not associated, nothing is requested, but an existing timer is still resent.
        if (isAssociated()) {
            //forced get all configs and actions
            requestAllConfigurations();
            requestAction();
        }

        //only update checkTimer
        if (checkTimer != null) {
            // When the timer fires it lands here, and this resend is what makes the check repeat.
            checkTimer.resend();
        }
    }

    @Override
    public void onSettingChanged(AppSetting<?> appSetting, SettingsCommand<?> settingsCommand) {
        // A server change drops the association and re-initializes the ECP library, so the saved
        // server takes effect.
        if (appSetting.equals(AppSetting.ecpServer)) {
            resetAssociation();
            notifyStatusListeners();
        }
    }
}
