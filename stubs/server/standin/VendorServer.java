// Stand-in for the vendor's HTTP servers, which can't be had here: the licence server (registration),
// the version check and its APK download, the customer care server (support requests and password
// resets), a sample submission server and the virus database update server. It listens on 127.0.0.1
// only and keeps what it receives in its folder. The licence server stand-in refuses every request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One loopback HTTP server for every vendor host. {@link #start()} binds a free port, makes a fresh
 * folder and sets the JVM's {@code http.proxyHost}/{@code http.proxyPort} to the server, so the
 * plain-HTTP hosts the code names reach it as proxied requests; the clients that read a URL setting
 * take {@link #url(String)}. {@link #close()} stops it, clears the proxy and deletes the folder. It
 * routes on the path alone (proxied or direct), and {@link #file(String)} names the files it keeps:
 * <ul>
 * <li>{@code POST /rscap}: licence registration. The request is kept as {@code registration/N.xml};
 * a registering request is answered 200 with a refusal (no licence), anything else 400.</li>
 * <li>{@code GET /versioncheckxml}: the redirect probe, answered 200 with no Location.
 * {@code POST /versioncheckxml}: the VERSIONSERVICE request; the answer names the Version, DwnlLink
 * and Size of the newest {@code apk/<version>.apk} that is newer than the requested Version.</li>
 * <li>{@code GET /apk/<file>}, {@code GET /update/<path>}: the files of {@code apk/} and
 * {@code update/}, with Content-Length; 404 when missing.</li>
 * <li>{@code POST /support/}: a multipart request (boundary from Content-Type); each part is kept as
 * {@code support/N/<part's filename>}; 200 once the closing boundary came, else 400.</li>
 * <li>{@code POST /samples/<name>}: the body is kept as {@code samples/<name>}; 200.</li>
 * <li>{@code POST /report}: statistics; the form is kept as {@code statistics/N.txt}; 200.</li>
 * </ul>
 */
public final class VendorServer implements AutoCloseable {

    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "VendorServer");
        t.setDaemon(true);
        return t;
    });
    private final File folder;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private VendorServer() throws IOException {
        folder = Files.createTempDirectory("vendor-server").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(threads);
    }

    /** Starts a server with an empty folder and points the JVM's HTTP proxy at it. */
    public static VendorServer start() throws IOException {
        VendorServer s = new VendorServer();
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
        return s;
    }

    /** Stops the server, clears the proxy properties and deletes the folder. */
    @Override
    public void close() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        threads.shutdownNow();
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** The direct URL of a path on this server, e.g. {@code url("/support/")}. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A file or folder in the server's folder, e.g. {@code file("support/1")} or {@code file("apk/2.0.apk")}. */
    public File file(String path) {
        return new File(folder, path);
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            boolean post = "POST".equals(x.getRequestMethod());
            byte[] body = x.getRequestBody().readAllBytes();
            if (post && path.equals("/rscap")) {
                register(x, body);
            } else if (path.equals("/versioncheckxml")) {
                answer(x, 200, post ? versionAnswer(body) : "");
            } else if (!post && (path.startsWith("/apk/") || path.startsWith("/update/"))) {
                serve(x, path.substring(1));
            } else if (post && path.startsWith("/support/")) {
                support(x, body);
            } else if (post && path.startsWith("/samples/") && path.length() > 9) {
                keep("samples/" + new File(path).getName(), body);
                answer(x, 200, "stored " + body.length);
            } else if (post && path.equals("/report")) {
                keep("statistics/" + next("statistics") + ".txt", body);
                answer(x, 200, "");
            } else {
                answer(x, 404, "");
            }
        } catch (Exception e) {
            answer(x, 500, String.valueOf(e));
        } finally {
            x.close();
        }
    }

    /** Keeps the request and refuses it: no licence is ever granted here. */
    private void register(HttpExchange x, byte[] body) throws IOException {
        keep("registration/" + next("registration") + ".xml", body);
        Element request = element(body, "REGISTERINGREQUEST");
        if (request == null) {
            answer(x, 400, "");
            return;
        }
        Element section = (Element) request.getParentNode();
        answer(x, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<REGISTERING><SECTION ID=\"" + section.getAttribute("ID")
                + "\"><REGISTERINGRESPONSE>\n<NODE NAME=\"Result\" VALUE=\"refused\" TYPE=\"STRING\"/>\n<NODE NAME=\"UidType\" VALUE=\""
                + value(request, "UidType") + "\" TYPE=\"DWORD\"/>\n</REGISTERINGRESPONSE></SECTION></REGISTERING>");
    }

    /** The newest APK of apk/ when it is newer than the requested version; no Version node otherwise. */
    private String versionAnswer(byte[] body) throws IOException {
        Element request = element(body, "VERSIONREQUEST");
        String requested = request == null ? "" : value(request, "Version");
        File newest = null;
        File[] apks = file("apk").listFiles((d, n) -> n.endsWith(".apk"));
        for (File apk : apks == null ? new File[0] : apks) {
            if (compare(version(apk), newest == null ? requested : version(newest)) > 0) {
                newest = apk;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VERSIONSERVICE><SECTION ID=\"1000103\"><VERSIONRESPONSE>");
        if (newest != null) {
            xml.append("\n<NODE NAME=\"Version\" VALUE=\"").append(version(newest)).append("\" TYPE=\"STRING\"/>")
                    .append("\n<NODE NAME=\"DwnlLink\" VALUE=\"").append(url("/apk/" + newest.getName())).append("\" TYPE=\"STRING\"/>")
                    .append("\n<NODE NAME=\"Size\" VALUE=\"").append(newest.length()).append("\" TYPE=\"DWORD\"/>");
        }
        return xml.append("\n</VERSIONRESPONSE></SECTION></VERSIONSERVICE>").toString();
    }

    private static String version(File apk) {
        return apk.getName().substring(0, apk.getName().length() - 4);
    }

    /** Compares dotted versions part by part as numbers; a requested version that isn't one counts as oldest. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long number(String part) {
        return part.matches("\\d{1,18}") ? Long.parseLong(part) : -1;
    }

    private void serve(HttpExchange x, String path) throws IOException {
        File f = file(path).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            answer(x, 404, "");
            return;
        }
        x.sendResponseHeaders(200, f.length());
        try (OutputStream out = x.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    /**
     * Keeps the parts of a multipart body as support/N/filename, all at once when the closing
     * boundary came (answered 200); a body without it is kept nowhere and answered 400.
     */
    private void support(HttpExchange x, byte[] body) throws IOException {
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            answer(x, 400, "no boundary");
            return;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (startsWith(body, start, "--")) {
                String dir = "support/" + next("support");
                for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                    keep(dir + ".part/" + part.getKey(), part.getValue());
                }
                file(dir + ".part").renameTo(file(dir));
                answer(x, 200, "stored " + parts.size());
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, separator, start);
            if (headersEnd < 0 || end < 0 || headersEnd > end) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("filename=\"");
            String fileName = name < 0 ? "part" + parts.size() : headers.substring(name + 10, headers.indexOf('"', name + 10));
            parts.put(new File(fileName).getName(), Arrays.copyOfRange(body, headersEnd + 4, end));
            pos = end + 2;
        }
        answer(x, 400, "no closing boundary");
    }

    private static boolean startsWith(byte[] data, int from, String text) {
        return from + text.length() <= data.length && new String(data, from, text.length(), StandardCharsets.ISO_8859_1).equals(text);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The number of this request of a kind: 1, 2, ... */
    private int next(String kind) {
        return counts.computeIfAbsent(kind, k -> new AtomicInteger()).incrementAndGet();
    }

    private void keep(String path, byte[] content) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    /** The first element of that name in an XML body; null when the body isn't XML or has none. */
    private static Element element(byte[] body, String name) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
            return (Element) doc.getElementsByTagName(name).item(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The VALUE of the element's NODE child of that NAME, "" when absent. */
    private static String value(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName("NODE");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            if (name.equals(node.getAttribute("NAME"))) {
                return node.getAttribute("VALUE");
            }
        }
        return "";
    }

    private static void answer(HttpExchange x, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
