// Stand-ins for the web servers the app reads from fixed URLs, for local runs and tests only (not
// shipped behaviour): one HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443, both
// dispatching on the Host header. Each site's handler (here, Feeds, Apis) computes its answers from
// the files in a data folder (stubs/data). The JVM reaches them through -Djdk.net.hosts.file=stubs/hosts
// and trusts the HTTPS certificate through -Djavax.net.ssl.trustStore. The key store path is read from
// -Dstandin.keystore (default target/standin.jks, password -Dstandin.storepass, default changeit).
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.DateTimeException;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandIns {
    interface Site { void serve(HttpExchange x, String path, Map<String, String> q) throws Exception; }

    static File data;
    private static HttpServer http, https;
    private static ExecutorService pool;
    private static final Map<String, Site> SITES = Map.of(
        "spreadsheets.google.com", Feeds::sheet,
        "sermon-feed.example", Feeds::live,
        "labs.bible.org", Feeds::bible,
        "campaign-archive.example", Feeds::newsletter,
        "www.googleapis.com", Apis::calendar,
        "vimeo.com", Apis::vimeo,
        "api.twitter.com", Apis::twitter,
        "www.sermonsite.example", files("sermonsite"),
        "i.vimeocdn.com", files("vimeocdn"),
        // Licence server: always answers the line RenewCheckService takes as "not renewed".
        "renewals.example", (x, p, q) -> send(x, p.equals("/info/renew_check.php") ? 200 : 404, "text/plain", "AlexSample061015\n"));

    /** Starts both servers on dataDir; a second call while they run does nothing. */
    public static synchronized void start(File dataDir) {
        if (http != null) return;
        data = dataDir.getAbsoluteFile();
        try {
            char[] pw = System.getProperty("standin.storepass", "changeit").toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(System.getProperty("standin.keystore", "target/standin.jks")), pw), pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Listens where the hosts file points the served names (127.0.0.1 in stubs/hosts).
            InetAddress at = InetAddress.getByName("renewals.example");
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
            HttpsServer s = HttpsServer.create(new InetSocketAddress(at, 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https = s;
            http = HttpServer.create(new InetSocketAddress(at, 80), 0);
            for (HttpServer h : new HttpServer[] {http, https}) { h.createContext("/", StandIns::handle); h.setExecutor(pool); h.start(); }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = https = null;
        pool = null;
    }

    private static void handle(HttpExchange x) {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            if (Boolean.getBoolean("standin.log")) System.err.println("standin: " + x.getRequestMethod() + " " + host + x.getRequestURI());
            Site site = SITES.get(host);
            if (site == null) send(x, 404, "text/plain", "No stand-in for " + host);
            else site.serve(x, x.getRequestURI().getPath(), form(x.getRequestURI().getRawQuery()));
        } catch (IllegalArgumentException | DateTimeException e) {
            fail(x, 400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            fail(x, 500, "Stand-in error: " + e);
        } finally {
            x.close();
        }
    }

    private static void fail(HttpExchange x, int code, String msg) {
        try { send(x, code, "text/plain", msg); } catch (IOException ignored) { } // headers already sent
    }

    // ---- helpers shared by the sites ----

    /** Decodes a query string or form body; the first value of a name wins. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type + "; charset=utf-8", body.getBytes(UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) x.getResponseBody().write(body);
    }

    /** The data file at these path parts, or null when it is missing or outside data/<first part>. */
    static File file(String... parts) throws IOException {
        String base = new File(data, parts[0]).getCanonicalPath();
        File f = new File(data, String.join("/", parts)).getCanonicalFile();
        return f.exists() && (f.getPath().equals(base) || f.getPath().startsWith(base + File.separator)) ? f : null;
    }

    static String read(File f) throws IOException { return Files.readString(f.toPath()); }

    static int num(String s, int dflt) { return s == null || s.isEmpty() ? dflt : Integer.parseInt(s); }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain file host serving data/<dir>; a folder gives its index.xml. */
    private static Site files(String dir) {
        return (x, p, q) -> {
            File f = file(dir, p);
            if (f != null && f.isDirectory()) f = new File(f, "index.xml");
            if (f == null || !f.isFile()) { send(x, 404, "text/plain", "Not Found"); return; }
            String ext = f.getName().replaceFirst(".*\\.", "");
            // Images go out as application/octet-stream on purpose: for image/* the JDK's
            // URL.getContent() returns an AWT ImageProducer, and PodcastService casts it to InputStream.
            String type = Map.of("xml", "application/rss+xml", "html", "text/html", "mp3", "audio/mpeg", "txt", "text/plain")
                .getOrDefault(ext, "application/octet-stream");
            send(x, 200, type, Files.readAllBytes(f.toPath()));
        };
    }
}
