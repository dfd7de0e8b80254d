package unnamed;

/**
 * Delegates each check to PhoneState with no logic of its own.
 */
public class TelephonyUtils {
    public static boolean hasPhoneService() {
        return PhoneState.hasPhoneService();
    }

    public static boolean isOutsideUsCarrier() {
        return PhoneState.isOutsideUsCarrier();
    }

    public static boolean hasDeviceId() {
        return PhoneState.hasDeviceId();
    }

    public static boolean isCellularRoamingAvailable() {
        return PhoneState.hasPhoneService();
    }

    public static boolean isDataRoamingAvailable() {
        return PhoneState.hasPhoneService() && SettingsHelper.hasMobileDataSetting();
    }
}
