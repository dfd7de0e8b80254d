/*
 * Device audit item for the Wi-Fi connection. The constructor passes the feature type, view, text
 * and icon resources to the base feature. getStatusText and getDescription build text from a
 * WifiStatus and give an empty string for any other status type, and refreshAudit disconnects
 * Wi-Fi.
 */
package unnamed;

import com.quanorix.ems2.R;

public class WifiAuditItem extends DeviceAuditFeature {
    public WifiAuditItem() {
        super(DeviceAuditFeatureType.WIFI_CONNECTION, R.id.wifi_connection, R.string.device_audit_wifi, R.string.device_audit_wifi_recommendation, R.string.device_audit_wifi_disconnect, R.drawable.device_audit_wifi,
                R.drawable.device_audit_wifi_warning, R.string.device_audit_wifi_notification);
    }

    @Override
    public String getStatusText(FeatureStatus status) {
        String result = "";
        // A status that is not a WifiStatus, including null, gives an empty string. With an SSID
        // the text is the risk or the secure message, and without one it is the not-connected
        // message.
        if (status instanceof WifiStatus) {
            WifiStatus wifi = (WifiStatus) status;
            if (wifi.hasSsid())
                result = wifi.isProblem() ? ResourceHelper.getString2(R.string.device_audit_wifi_security_risk) : ResourceHelper.getString2(R.string.device_audit_wifi_connected_secure);
            else
                result = ResourceHelper.getString2(R.string.device_audit_wifi_not_connected);
        }
        return result;
    }

    @Override
    public String getDescription(FeatureStatus status) {
        String result = "";
        if (status instanceof WifiStatus) {
            WifiStatus wifi = (WifiStatus) status;

            if (wifi.hasSsid()) {

                StringBuilder sb = new StringBuilder();

                // Example with a problem on an open network: the risk line, then the connected-to
                // line with the SSID, then the open network text.
                if (wifi.isProblem()) {
                    sb.append(ResourceHelper.getString2(R.string.device_audit_wifi_security_risk)).append("\n");
                }

                // The format string is the resource text plus a space and a newline, so the
                // security line starts on a line of its own.
                sb.append(String.format(ResourceHelper.getString2(R.string.device_audit_wifi_connected_to) + " \n", wifi.getSsid()));

                // Only OPEN reads as an open network; every other security value is described as
                // secure.
                switch (wifi.getSecurity()) {
                    case OPEN:
                        sb.append(ResourceHelper.getString2(R.string.device_audit_wifi_open_network));
                        break;

                    default:
                        sb.append(ResourceHelper.getString2(R.string.device_audit_wifi_secure_network));
                        break;
                }

                result = sb.toString();
            } else
                result = ResourceHelper.getString2(R.string.device_audit_wifi_not_connected);

        }

        return result;
    }

    @Override
    public void refreshAudit() {
        // This audit is refreshed by disconnecting Wi-Fi, not by re-reading its status.
        NetworkUtils.disconnectWifi();
    }
}
