/*
 * Static helpers that query and change the device's network state through Android's
 * ConnectivityManager and WifiManager. Each call gets the application context from ModuleRegistry,
 * so the module has to be registered before any method is used. Connectivity checks read the
 * active NetworkInfo. getWifiNetwork builds on isWifiConnected and finds the current configured
 * network to classify its security. The methods that enable or disable Wi-Fi or mobile data
 * swallow their exceptions, so the caller gets no sign that they failed.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.List;

public class NetworkUtils {
    private NetworkUtils() {

    }

    public static boolean isNetworkAvailable() {
        final Context context = ModuleRegistry.getModule(EmsApplication.class);
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not available, counts as no network.
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    public static WifiStatus getWifiNetwork() {
        // These defaults come back when Wi-Fi is not connected or there is no BSSID: a null SSID
        // and OPEN security.
        String ssid = null;

        WifiStatus.Security security = WifiStatus.Security.OPEN;

        if (isWifiConnected()) {
            final EmsApplication context = ModuleRegistry.getModule(EmsApplication.class);
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifiManager.getConnectionInfo();

            // A null BSSID means the device is not associated with an access point, so no SSID is
            // reported.
            if (info != null && info.getBSSID() != null) {
                ssid = info.getSSID();

                WifiConfiguration result = null;
                // getConfiguredNetworks can return null, so the null check comes before the loop.
                List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();

                if (networks != null) {
                    for (WifiConfiguration network: networks) {
                        if (network.networkId == info.getNetworkId()) {
                            result = network;
                            break;
                        }
                    }
                }

                if (result != null) {
                    final int noKeyManagement = 0;
                    // Bit 0 of allowedKeyManagement is KeyMgmt.NONE. Any key management set
                    // without NONE is reported as WPA_WPA2.
                    if (!result.allowedKeyManagement.isEmpty() && !result.allowedKeyManagement.get(noKeyManagement))
                        security = WifiStatus.Security.WPA_WPA2;
                    else {
                        final int openAuth = 0;
                        // Bit 0 of allowedAuthAlgorithms is AuthAlgorithm.OPEN. Auth algorithms
                        // set without OPEN are reported as WEP, and anything else as OPEN.
                        if (!result.allowedAuthAlgorithms.isEmpty() && !result.allowedAuthAlgorithms.get(openAuth)) {
                            security = WifiStatus.Security.WEP;
                        }
                        else {
                            security = WifiStatus.Security.OPEN;
                        }
                    }
                }
            }
        }

        // If no configured network matches, the SSID is still returned along with OPEN security.
        return new WifiStatus(ssid, security);
    }

    public static void disconnectWifi() {
        final EmsApplication context = ModuleRegistry.getModule(EmsApplication.class);
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.disconnect();
    }

    public static boolean isWifiConnected() {        
        final Context context = ModuleRegistry.getModule(EmsApplication.class);
        
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        return
            activeNetwork != null &&
            activeNetwork.isAvailable() &&
            activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Detects type of network connectivity. For example returns WIFI if wifi
     * connection is active, or NO_CONNECTIVITY if there is no connectivity at all.
     * @return network connectivity state
     */
    public static NetworkType getNetworkType() {
        NetworkType networkType = NetworkType.NO_CONNECTIVITY;

        final Context context = ModuleRegistry.getModule(EmsApplication.class);
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null) {
            // Types other than Wi-Fi and mobile, such as Ethernet, map to UNKNOWN.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = NetworkType.MOBILE;
                    break;
                default :
                    networkType = NetworkType.UNKNOWN;
            }
        }

        return networkType;
    }

    public static void setWifiEnabled2(boolean enabled) {
        try {
            final Context context = ModuleRegistry.getModule(EmsApplication.class);
            WifiManager wifi =
                (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // Any exception is swallowed without logging.
            wifi.setWifiEnabled(enabled);
        } catch (Exception e) {
        }
    }

    public static boolean isWifiEnabled2() {
        boolean enabled = false;

        try {
            final Context context = ModuleRegistry.getModule(EmsApplication.class);
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            enabled = wifi.isWifiEnabled();
        } catch (Exception e) {
            // If the query fails, the method returns false after logging.
            Logger.log(16, NetworkUtils.class, new Object[]{"${89}", e});
        }

        return enabled;
    }

    public static void setMobileDataEnabled(boolean enabled) {
        try {
            final Context context = ModuleRegistry.getModule(EmsApplication.class);
            Object connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) ;

             /* Reflection code starts from here  */
            ReflectionUtils.invokeMethod(connectivityManager, "setMobileDataEnabled", enabled);
        }
        catch (Exception e) {
        }          
    }

    /**
     * Returns currently active network addresses. For networks other than
     * Wi-Fi returns 127.0.0.1 and an empty MAC address.
     * 
     * @return network addresses
     */
    public static NetworkAddress getNetworkAddresses () {
        NetworkAddress address = null;

        final Context context = ModuleRegistry.getModule(EmsApplication.class);
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        
        // Unlike isWifiConnected, this does not check isAvailable, so a Wi-Fi network that is
        // active but not available still reports its addresses.
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            address = new NetworkAddress(formatIpAddress(info.getIpAddress()), info.getMacAddress());
        }
        // Any non-Wi-Fi network, or no network at all, falls back to the loopback address and an
        // empty MAC.
        if (address == null) {
            address = new NetworkAddress("127.0.0.1", "");
        }
        return address;
    }

    private static String formatIpAddress (int ipAddressAsInt) {
        return StringUtils.format(false,
                "%d.%d.%d.%d",
                new Object[]{
                (ipAddressAsInt  & 0xff),
                (ipAddressAsInt >> 8 & 0xff),
                (ipAddressAsInt >> 16 & 0xff),
                (ipAddressAsInt >> 24 & 0xff)});
    }

    public enum NetworkType {
        NO_CONNECTIVITY,
        WIFI,
        MOBILE,
        UNKNOWN
    }
}
