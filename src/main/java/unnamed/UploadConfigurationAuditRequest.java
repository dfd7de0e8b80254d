/*
 * Uploads the on/off state of device conditions as flags under one account entry with id 0,
 * stamped with the current time. The constructor copies the given map, so later changes by the
 * caller are not sent. Each map entry that flagName can name becomes a flag whose value is "1" or
 * "0".
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPCommand;
import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Electronic Command Protocol - Upload Configuration Audit
 * <p/>
 * Sends info about device configuration state.
 * The whole configuration state is always sent, not just the delta.
 *
 * see {@link EcpRequestListener} for Listening of result
 */
public class UploadConfigurationAuditRequest extends EcpRequest {
    private final Map<ConditionSetting, Boolean> settings;
    private final String accountName;

    public UploadConfigurationAuditRequest(EcpRequestListener listener, Map<ConditionSetting, Boolean> settingsState,
                                           String accountName) {
        super(listener);
        // A defensive copy; the caller's map may change after construction without affecting the
        // upload.
        this.settings = new HashMap<>(settingsState);
        this.accountName = accountName;
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        // An empty account name is sent as the literal "empty".
        final String name = StringUtils.isEmpty(accountName) ? "empty" : accountName;
        ECPContainer request = message.createContainer("request", "eset-account");
        ECPCommand command = request.createCommand("upload-configuration-audit")
                .appendProperty("datetime", RequestUtils.formatTimestamp(FileUtils.getCurrentTimeMillis()));


        ECPProperty accounts = new ECPProperty("accounts");
        ECPProperty account = new ECPProperty("account")
                .appendProperty("id", "0").appendProperty("name", name);
        ECPProperty flags = new ECPProperty("flags");
        command.appendProperty(accounts.appendProperty(account.appendProperty(flags)));

        if (settings != null) {
            // HashMap iteration order is unspecified, so flags may appear in any order.
            for (ConditionSetting s : settings.keySet()) {
                // true becomes "1" and false becomes "0".
                final String isSet = settings.get(s) ? "1" : "0";
                String name2 = flagName(s);
                // Only keys that flagName maps to a non-empty name produce a flag.
                if (!StringUtils.isEmpty(name2)) {
                    flags.appendProperty(new ECPProperty("flag", isSet).addAttribute("name", name2));
                }
            }
        } else {
            Logger.log(16, UploadConfigurationAuditRequest.class, "${208}");
        }
        return message;
    }

    /**
     * Maps five known conditions to their protocol flag names; any other value yields null.
     */
    private String flagName(ConditionSetting s) {
        String name2 = null;
        switch (s) {
            case LOCATION_SERVICES:
                name2 = "locationsrvc";
                break;
            case GPS_SATELLITES:
                name2 = "gpssatellite";
                break;
            case SCREEN_LOCK:
                name2 = "screenlock";
                break;
            case MOBILE_DATA:
                name2 = "mobiledata";
                break;
            case GOOGLE_PLAY_SERVICES:
                name2 = "googleplay";
                break;
        }
        return name2;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        handleAccountResponse(response, "upload-configuration-audit");
    }
}
