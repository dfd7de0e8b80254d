/*
 * Wraps one URLConnection for a download, a string post or an upload, picking a proxy and setting
 * up TLS when the URL is HTTPS. A constructor opens the connection and applies the flag bits. It
 * then installs an SSL socket factory whose trust manager defers to the system trust store, with
 * strict host name checks through verify. After optional setters for timeout, headers, method,
 * progress listener and waitForResponse, one transfer method is called; unless the object was
 * built as persistent, that call disconnects at the end, so a non-persistent instance serves a
 * single transfer. Most failures are logged or turned into a false result rather than thrown, and
 * a TLS handshake failure during post or upload sets the response code to -10.
 */
package unnamed;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("WeakerAccess")
public class HttpConnection implements HostnameVerifier {

    static {
        // Sets the keep-alive system property once when the class loads, so it applies to every
        // connection the platform opens later in the process, not only to these.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Replaced during the redirect lookup or on reconnect. Every other method works on whatever
     * instance it holds at call time.
     */
    private URLConnection connection;
    /**
     * Written only by postString, upload and reportInvalidCertificate, so it stays 0 after a
     * download or before any transfer.
     */
    private int responseCode;
    /**
     * When false, post and upload return true right after flushing, without reading the status or
     * closing the output stream.
     */
    private boolean waitForResponse = true;
    private ProgressListener progressListener = null;
    /**
     * Persistent instances skip the disconnect at the end of each transfer.
     */
    private boolean persistent;

    /**
     * Opens the URL, applies the flags, then configures TLS. Any IOException, including a
     * malformed URL, is logged and skips both later steps.
     */
    public HttpConnection(String url, int flags, boolean persistent) {
        try {
            this.persistent = persistent;
            connection = openConnection(new URL(url));
            applyFlags(flags);

            configureSsl(null);
        } catch (IOException e) {
            Logger.log(16, HttpConnection.class, "${90}", e);
        }
    }

    /**
     * With getRealUrl, redirect following is turned off, the Location header is read and the
     * connection is reopened on that URL, or on the original one when there is none. An
     * IllegalStateException leads to reconnect, and other failures are only logged. TLS is
     * configured after the try in every case.
     */
    public HttpConnection(String url, int flags, boolean persistent, boolean getRealUrl) {
        URL connectingUrl = null;
        try {
            this.persistent = persistent;

            connectingUrl = new URL(url);
            connection = openConnection(connectingUrl);

            if(getRealUrl) {
                // Read the redirect target ourselves instead of following it
                ((HttpURLConnection) connection).setInstanceFollowRedirects(false);

                // getRedirectLocation returns null for HTTPS, so an HTTPS URL is reopened
                // unchanged.
                String alias = getRedirectLocation(connectingUrl);
                if(!StringUtils.isEmpty(alias)) {
                    connectingUrl = new URL(alias);
                }

                // The first connection already sent the redirect request and was disconnected, so
                // a new one is opened here.
                connection = openConnection(connectingUrl);
            }

            applyFlags(flags);
        } catch (IllegalStateException e) {
            // connectingUrl is still null if parsing the URL failed, and in that case reconnect
            // does nothing.
            reconnect(flags, connectingUrl);
        } catch (Exception e) {
            Logger.log(16, HttpConnection.class, "${92}", e);
        }

        configureSsl(null);
    }

    /**
     * Disconnects the current connection, opens a new one for the same URL and applies the flags
     * again.
     */
    private void reconnect(int flags, URL connectingUrl) {
        if (connectingUrl != null) {
            try {
                // IllegalStateException probably thrown. We should at least disconnect
                disconnect();
                connection = openConnection(connectingUrl);
            } catch (Exception e) {
                Logger.log(16, HttpConnection.class, "${93}", e);
            }
            applyFlags(flags);
        }
    }

    // Flag bits: 2 = read content, 4 = send content, 8 = chunked streaming
    private void applyFlags(int flags) {

        // Flags 0 means input only. For example, flags 6 sets both input and output, and flags 12
        // sets output with chunked streaming but no explicit input.
        if (flags == 0 || (flags & 2) != 0) {
            connection.setDoInput(true);
        }

        if ((flags & 4) != 0) {
            connection.setDoOutput(true);
        }

        // A chunk length of 0 makes HttpURLConnection use its default chunk size. The bit has no
        // effect on connections that are not HTTP.
        if ((flags & 8) != 0 && connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setChunkedStreamingMode(0);
        }
    }

    /**
     * Sends the request on the current connection, returns its Location header and disconnects it,
     * so the caller must open a new connection. Returns null for an HTTPS connection, a missing
     * header or an IOException.
     */
    private String getRedirectLocation(URL location) {
        String redirectLocationUrl = null;
        try {
            if (!(connection instanceof HttpsURLConnection)) {
                ((HttpURLConnection) connection).getResponseCode();
                redirectLocationUrl = connection.getHeaderField("Location");
                ((HttpURLConnection) connection).disconnect();
            }
        } catch (IOException e) {
        }
        return redirectLocationUrl;
    }

    /**
     * With a null context this builds a TLS context around DefaultTrustManager. A failure there is
     * logged and leaves the platform's default socket factory in place; the host name verifier is
     * set either way.
     */
    private void configureSsl(SSLContext context) {
        if (connection instanceof HttpsURLConnection) {
            try {
                if (context == null) {
                    context = SSLContext.getInstance("TLS");
                    TrustManager[] trustManagers = new TrustManager[] {new DefaultTrustManager()};
                    context.init(null, trustManagers, new SecureRandom());
                }
                javax.net.ssl.SSLSocketFactory factory = context.getSocketFactory();
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            } catch (Exception e) {
                Logger.log(16, HttpConnection.class, "${94}", e);
            }

            ((HttpsURLConnection) connection).setHostnameVerifier(this);
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // configureSsl installs this object as the verifier, so every HTTPS host name check goes
        // through the strict verifier.
        return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session);
    }

    public void setConnectTimeout(int connectTimeout) {
        connection.setConnectTimeout(connectTimeout);
    }

    /**
     * The file is created, or truncated if it exists. Returns false if it cannot be opened. The
     * stream is closed here because downloadTo leaves it open.
     */
    public boolean downloadToFile(String destinationPath) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(destinationPath));
            return downloadTo(fileOutputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) { /* Stream already closed or IO error */
                }
            }
        }
    }

    /**
     * Copies the response body into the caller's stream, leaving that stream open, and returns
     * false on any exception. Progress is reported only while a listener is set.
     */
    public boolean downloadTo(OutputStream outputStream) {
        InputStream is = null;

        try {

            int prevReportedProgress = 0;
            is = connection.getInputStream();
            int fileSize = connection.getContentLength();

            byte[] buffer = new byte[1024];
            int bytesRead;
            int totalBytesCount = 0;
            // The loop ends when read returns 0 or -1.
            while ((bytesRead = is.read(buffer)) > 0) {

                outputStream.write(buffer, 0, bytesRead);

                if (progressListener != null) {
                    totalBytesCount += bytesRead;
                    // Progress is a percentage of Content-Length, reported as that value plus 3,
                    // and only once it reaches the last report. For a 10240-byte body read in
                    // 1024-byte chunks, the first read gives 10 and reports 13, and the next gives
                    // 20 and reports 23.
                    int progress = (totalBytesCount * 100) / fileSize;

                    if (progress >= prevReportedProgress) {
                        prevReportedProgress = progress + 3;
                        progressListener.onProgress(prevReportedProgress);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {

            // The disconnect runs before the input stream is closed.
            if (!this.persistent) {
                disconnect();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeException) { /* Stream already closed or IO error */
                }
            }
        }
    }

    /**
     * Writes the string's bytes in the platform default charset. When waiting for a response it
     * succeeds only on HTTP 200. Any IOException gives false, and a handshake failure also records
     * -10.
     */
    public boolean postString(String data) {

        boolean bRet = false;
        DataOutputStream dos = null;
        try {

            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(data.getBytes());
            dos.flush();

            if (this.waitForResponse) {
                this.responseCode = ((HttpURLConnection) connection).getResponseCode();
                bRet = (this.responseCode == HttpURLConnection.HTTP_OK);
            } else {
                bRet = true;
            }

        } catch (IOException e) {
            if (e instanceof SSLHandshakeException) {
                reportInvalidCertificate();
            }
        } finally {

            if (this.waitForResponse) {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException closeException) { /* Stream already closed or IO error */
                    }
                }
            }

            if (!this.persistent) {
                disconnect();
            }
        }

        return bRet;
    }


    /**
     * A missing file returns false without touching the connection. upload closes the file stream.
     */
    public boolean uploadFile(File file) {

        boolean bRet = false;

        try {
            bRet = upload(new FileInputStream(file));
        } catch (FileNotFoundException e) {

        }

        return bRet;
    }

    /**
     * Streams the input in 1024-byte chunks, then checks for HTTP 200 as postString does. The
     * input stream is closed here in every case.
     */
    public boolean upload(InputStream fileInputStream) {

        boolean bRet = false;
        DataOutputStream dos = null;

        try {

            dos = new DataOutputStream(connection.getOutputStream());

            // Write current bytes into the output stream
            int bytesRead;
            byte buffer[] = new byte[1024];
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                dos.write(buffer, 0, bytesRead);
            }
            dos.flush();

            if (this.waitForResponse) {
                this.responseCode = ((HttpURLConnection) connection).getResponseCode();
                bRet = (this.responseCode == HttpURLConnection.HTTP_OK);
            } else {
                bRet = true;
            }

        } catch (IOException e) {

            if (e instanceof SSLHandshakeException) {
                reportInvalidCertificate();
            }

        } finally {

            if (this.waitForResponse) {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException closeException) { /* Stream already closed or IO error */
                    }
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) { /* Stream already closed or IO error */
                }
            }

            if (!this.persistent) {
                disconnect();
            }
        }
        return bRet;
    }

    /**
     * Sends the connection URL to analytics and sets the code to -10, which getResponseCode then
     * returns.
     */
    private void reportInvalidCertificate() {
        AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.NETWORK_INVALID_CERTIFICATE, connection.getURL().toString());
        this.responseCode = -10;
    }

    /**
     * Casts to HttpURLConnection, so the URL must be HTTP or HTTPS.
     */
    public void disconnect() {
        ((HttpURLConnection) connection).disconnect();
    }

    public void setRequestProperty(String property, String value) {
        connection.setRequestProperty(property, value);
    }

    public void setRequestMethod(String method) {
        try {
            ((HttpURLConnection) connection).setRequestMethod(method);
        } catch (ProtocolException e) {
            Logger.log(16, HttpConnection.class, "${95}", e);
        }
    }

    public void setWaitForResponse(boolean response) {
        this.waitForResponse = response;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public interface ProgressListener {
        public void onProgress(int progress);
    }

    /**
     * Opens a connection for given URL. Automatically chooses whether to use
     * proxy or not
     *
     * @param url URL to open a connection to
     * @return new opened URLConnection
     * @throws IOException if an I/O error occurs while opening the
     *                     connection.
     */
    private URLConnection openConnection(URL url) throws IOException {
        // The URL string is passed to both proxy lookups, so the selector is asked twice for each
        // open.
        if (needsProxy(url.toString())) {
            return url.openConnection(getProxy(url.toString()));
        } else {
            return url.openConnection();
        }
    }


    /**
     * Obtains proxy server
     *
     * @param url page to obtain an appropriate proxy server.
     * @return appropriate proxy server
     */
    private static Proxy getProxy(String url) {
        // On Honeycomb and later the first proxy from the default ProxySelector is used. Older
        // versions build an HTTP proxy from the platform default host and port. NO_PROXY is
        // returned when neither finds one.
        Proxy proxy = Proxy.NO_PROXY;

        if (FileUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            List<Proxy> proxyList = ProxySelector.getDefault().select(URI.create(url));
            if (proxyList != null && !proxyList.isEmpty()) {
                proxy = proxyList.get(0);
            }
        } else {
            if (!StringUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
                proxy = new Proxy(
                        Proxy.Type.HTTP,
                        new InetSocketAddress(
                                android.net.Proxy.getDefaultHost(),
                                android.net.Proxy.getDefaultPort()));
            }

        }
        return proxy;
    }

    /**
     * Whether a proxy is needed for url connections
     *
     * @param url URL the connection will be made to
     * @return true if a proxy is needed for url connections
     */
    public static boolean needsProxy(String url) {
        boolean needsProxy = true;

        if (FileUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            List<Proxy> proxyList = ProxySelector.getDefault().select(URI.create(url));
            // A first entry of NO_PROXY also counts as no proxy, matching what getProxy would
            // return.
            if (proxyList == null || proxyList.isEmpty() || proxyList.get(0) == Proxy.NO_PROXY) {
                needsProxy = false;
            }
        } else {
            if (StringUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
                needsProxy = false;
            }
        }
        return needsProxy;
    }

    /**
     * Gets current proxy host address
     *
     * @return Proxy server host address or null if current connection doesn't
     * require proxy
     */
    public static String getProxyHost() {
        // Looks up the proxy for a fixed HTTPS address, so the answer reflects the selector's
        // choice for that address. NO_PROXY has a null address, which gives null here.
        Proxy proxy = getProxy("https://vendor.example");
        String proxyHostAddress = null;

        if (proxy.address() instanceof InetSocketAddress) {
            proxyHostAddress = ((InetSocketAddress) proxy.address()).getHostName();
            if (StringUtils.isEmpty(proxyHostAddress)) {
                proxyHostAddress = null;
            }
        }

        return proxyHostAddress;

    }

    /**
     * Gets current proxy port
     *
     * @return Proxy server port or -1 if current connection doesn't require
     * proxy
     */
    public static int getProxyPort() {
        Proxy proxy = getProxy("https://vendor.example");
        int proxyPort = -1;

        // -1 is returned for NO_PROXY or for an address that is not a socket address.
        if (proxy.address() instanceof InetSocketAddress) {
            proxyPort = ((InetSocketAddress) proxy.address()).getPort();
        }

        return proxyPort;
    }

    /**
     * Gets current proxy user
     *
     * @return Proxy server user or null. null means it is not needed to
     * authenticate
     */
    public static String getProxyUser() {
        // An empty property value is treated the same as an absent one.
        String proxyUser = System.getProperty("http.proxyUser");
        if (StringUtils.isEmpty(proxyUser)) {
            proxyUser = null;
        }
        return proxyUser;
    }

    /**
     * Gets current proxy password
     *
     * @return Proxy server password or null. null means it is not needed to
     * authenticate
     */
    public static String getProxyPassword() {
        String proxyPassword = System.getProperty("http.proxyPassword");
        if (StringUtils.isEmpty(proxyPassword)) {
            proxyPassword = null;
        }

        return proxyPassword;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    /**
     * Forwards server certificate checks to the first X509TrustManager of the platform's default
     * factory. checkClientTrusted does nothing.
     */
    static class DefaultTrustManager implements X509TrustManager {

        private X509TrustManager delegate;

        public DefaultTrustManager() throws
                KeyStoreException, NoSuchAlgorithmException, IOException, CertificateException {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null);

            TrustManagerFactory factory
                    = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // This method loads system key store instance.
            factory.init((KeyStore) null);

            // The first X509TrustManager found is kept. delegate stays null if there is none.
            TrustManager[] trustManagers = factory.getTrustManagers();

            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    delegate = (X509TrustManager) trustManager;
                    break;
                }
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates,
                                       String s) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates,
                                       String s) throws CertificateException {
            // With no delegate, every server chain is rejected.
            if (delegate == null) {
                throw new CertificateException("No system trust manager available");
            }
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null when no delegate was found.
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

}
