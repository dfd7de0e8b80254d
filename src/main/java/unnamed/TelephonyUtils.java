/*
 * Static checks that pass through to PhoneState, some of them combining several of its answers.
 */
package unnamed;

/**
 * Telephony checks, each read from PhoneState.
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
        // Cellular roaming is reported as available exactly when there is phone service.
        return PhoneState.hasPhoneService();
    }

    public static boolean isDataRoamingAvailable() {
        // Data roaming also needs the mobile data setting to exist.
        return PhoneState.hasPhoneService() && SettingsHelper.hasMobileDataSetting();
    }

    public static boolean isSimPresent() {
        PhoneState.SimState state = PhoneState.getSimState();
        // Every state other than ABSENT and UNKNOWN counts as present, including READY.
        return state != PhoneState.SimState.ABSENT && state != PhoneState.SimState.UNKNOWN;
    }

    public static boolean isSimReady() {
        return PhoneState.getSimState() == PhoneState.SimState.READY;
    }

    /**
     * Phone service is there and the SIM state has settled (a missing SIM counts as settled).
     */
    public static boolean isPhoneReady() {
        return PhoneState.hasPhoneService() && PhoneState.getSimState() != PhoneState.SimState.UNKNOWN;
    }
}
