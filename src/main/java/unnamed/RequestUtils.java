package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Utils for composing Request messages
 */
public class RequestUtils {

    /**
     * Creates messaging property. Uses the current push messaging provider.
     *
     * @param registrationId push registration id
     */
    public static ECPProperty createMessagingProperty(String registrationId) {
        // The provider is "MSG_GOOGLE" or "MSG_AMAZON", or empty when the bus returns no known
        // provider.
        return new ECPProperty("messaging").appendProperty("msgid", registrationId).appendProperty("provider", getMessagingProvider());
    }

    private static String getMessagingProvider() {
        // Asks the push messaging module over the module bus; any non-PushProvider reply,
        // including null, maps to "".
        Object messagingProvider = ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING,
                CmdCode.PUSH_MESSAGING_GET_PROVIDER).getResult();
        if (messagingProvider instanceof PushMessagingModule.PushProvider) {
            switch ((PushMessagingModule.PushProvider) messagingProvider) {
                case GOOGLE:
                    return "MSG_GOOGLE";
                case AMAZON:
                    return "MSG_AMAZON";
            }
        }
        return "";
    }

    /**
     * Create ECP product property.
     *
     * @param code product code
     * @param dealCode product dealCode
     */
    public static ECPProperty createProductProperty(String code, String dealCode) {
        return new ECPProperty("product").appendProperty("code", code).appendProperty("version", PackageUtils.getVersionName()).appendProperty("dealcode", dealCode);
    }

    public static String formatTimestamp(long time) {
        return DateTimeUtils.formatIsoTimestamp(time);
    }
}
