/*
 * Collects device, locale, version and licence flags into a string map and hands it to
 * StatisticsUploader; reportBasicStatistics sends only the paid flag. Booleans are encoded as "1"
 * or "0".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {
  /**
   * Reports basic statistics
   */
  public static void reportStatistics() {
    Map<String, String> paramsMap = new HashMap<>();

    String simCountryIso = PhoneState.getSimCountryIso();
    // An empty SIM country falls back to the device country.
    if (StringUtils.isEmpty(simCountryIso)) {
      simCountryIso = DeviceInfo.getCountry2();
    }

    // A stored deviceId wins. An empty one is replaced by DeviceInfo.getBestDeviceId.
    paramsMap.put("DEVICE_ID", //NON-NLS
        StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.deviceId))
            ? DeviceInfo.getBestDeviceId() : SettingsStore.getSetting(AppSetting.deviceId));
    paramsMap.put("COUNTRY", simCountryIso); //NON-NLS
    paramsMap.put("LANG", DeviceInfo.getLanguage2()); //NON-NLS
    paramsMap.put("OS_VERSION", DeviceInfo.getOsVersion()); //NON-NLS
    paramsMap.put("APP_VERSION", PackageUtils.getVersionName()); //NON-NLS
    paramsMap.put("PRODUCT_TYPE", "ems"); //NON-NLS
    paramsMap
        .put("APP_IS_GOOGLE_PLAY", booleanToFlag(ProductConfigs.getProductConfig().isGooglePlayBuild)); //NON-NLS
    // Always reported as "0".
    paramsMap.put("MDM_ENROLLED", booleanToFlag(false));
    //Add "paid" status
    addPaidStatus(paramsMap);

    StatisticsUploader.send(paramsMap);
  }

  /**
   * Reports only basic "paid" statistic
   */
  public static void reportBasicStatistics() {
    HashMap<String, String> paramsMap = new HashMap<>();
    //Add "paid" status
    addPaidStatus(paramsMap);

    StatisticsUploader.send(paramsMap);
  }

  private static void addPaidStatus(Map<String, String> paramsMap) {
    // Paid means activated, premium and not a trial, because isSubscriptionValid returns the
    // licence's trial flag. An activated premium trial therefore reports "0".
    boolean isPaid = LicenseState.isActivated()
        && LicenseState.isPremium()
        && !LicenseState.isSubscriptionValid();
    paramsMap.put("APP_IS_PAID", booleanToFlag(isPaid)); //NON-NLS
  }

  private static String booleanToFlag(boolean b) {
    return b ? "1" : "0";
  }

}
