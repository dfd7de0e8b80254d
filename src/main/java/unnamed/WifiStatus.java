package unnamed;

/**
 * The Wi-Fi network the device is connected to (no SSID when none) and its security; an open
 * network is a problem.
 */
public class WifiStatus implements FeatureStatus {
	public enum Security {
		OPEN, WEP, WPA_WPA2
	}

	private final String ssid;
	private final Security security;

	public WifiStatus(String ssid, Security security) {
		this.ssid = ssid;
		this.security = security;
	}

	public boolean hasSsid() {
		return !StringUtils.isEmpty(ssid);
	}

	public String getSsid() {
		return ssid;
	}

	public Security getSecurity() {
		return security;
	}

	@Override
	public boolean isProblem() {
		return hasSsid() && security == Security.OPEN;
	}
}
