/*
 * Copies the HttpConnection proxy host, port and credentials into the native ProxyServer, or
 * clears it when no host is set.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.ProxyServer;

public class ProxyConfigurator {

  public static void applyProxySettings() {
    String proxyHost = HttpConnection.getProxyHost();
    if (proxyHost != null) {
      ProxyServer
          .setup(proxyHost, HttpConnection.getProxyPort(), HttpConnection.getProxyUser(),
              HttpConnection.getProxyPassword());
    } else {
      ProxyServer.clear();
    }
  }
}
