package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's backend: a small HTTPS server on 127.0.0.1 that answers the calls of
 * com.sellenix.nfcstartapp (the /APIInterface/* form calls on 443, the /api/* JSON calls on 10001
 * and 81, pages, images and the update APK). Every reply is computed from the request and the
 * data in {@link Store}; the seed comes from stubs/backend/seed.json. The certificate in
 * stubs/backend/server.p12 is the one the app pins (src/main/assets/cer.txt.cer).
 */
public final class BackendServer {

    static final int[] PORTS = {443, 81, 10001};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String KEYSTORE_PASSWORD = "nfcbackend";
    /** JVM-wide handle, so a copy of this class in another class loader (Robolectric) finds the server. */
    private static final String CONTROL = "backend.server.control";

    private static BackendServer running;
    static boolean verbose;

    private final List<HttpsServer> servers = new ArrayList<>();
    private final Path dir;
    private final Consumer<String> remote;   // set when the server runs in another class loader
    private ExecutorService executor;
    private Store store;

    private BackendServer(Path dir, Consumer<String> remote) {
        this.dir = dir;
        this.remote = remote;
    }

    /** Starts the server once (later calls return the running one). */
    @SuppressWarnings("unchecked")
    public static synchronized BackendServer start() {
        if (running != null) {
            return running;
        }
        Object other = System.getProperties().get(CONTROL);
        if (other instanceof Consumer) {
            running = new BackendServer(null, (Consumer<String>) other);
            return running;
        }
        BackendServer server = new BackendServer(Paths.get(System.getProperty("backend.dir", "stubs/backend")), null);
        try {
            server.listen();
        } catch (Exception e) {
            server.close();
            throw new IllegalStateException("backend stand-in could not start (ports 443 and 81 need root): " + e, e);
        }
        Consumer<String> control = command -> {
            if ("reset".equals(command)) {
                server.reset();
            } else {
                server.stop();
            }
        };
        System.getProperties().put(CONTROL, control);
        running = server;
        return server;
    }

    /** Stops the listeners; {@link #start()} starts a fresh server afterwards. */
    public void stop() {
        if (remote != null) {
            remote.accept("stop");
        } else {
            close();
            System.getProperties().remove(CONTROL);
        }
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Forgets everything the app stored: back to the seed state. */
    public void reset() {
        if (remote != null) {
            remote.accept("reset");
            return;
        }
        try {
            Store fresh = new Store(dir);
            synchronized (this) {
                store = fresh;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        start();
        System.out.println("backend stand-in listening on 127.0.0.1 ports " + Arrays.toString(PORTS)
                + " (hosts: stubs/hosts, certificate: src/main/assets/cer.txt.cer); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    /** Binds the port, waiting while another test run on this machine still holds it. */
    private static HttpsServer bind(InetSocketAddress address) throws IOException {
        // Retries once a second for up to 1200 failed binds, about 20 minutes, then rethrows; an
        // interrupt during the wait rethrows the bind error at once.
        for (int tries = 0; ; tries++) {
            try {
                return HttpsServer.create(address, 0);
            } catch (java.net.BindException e) {
                if (tries >= 1200) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    private void listen() throws Exception {
        store = new Store(dir);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        for (int port : PORTS) {
            HttpsServer server = bind(new InetSocketAddress(loopback, port));
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            servers.add(server);
            server.start();
        }
    }

    private void close() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    // ---- requests -------------------------------------------------------------------------

    /** One request: its path with repeated slashes collapsed, parameters, uploaded files, body. */
    static final class Req {
        String method, path, host, auth, contentType;
        int port;
        byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String name) {
            return params.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One reply. */
    static final class Res {
        final int status;
        final byte[] body;
        final String type;

        Res(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Res json(int status, Object value) {
            return new Res(status, GSON.toJson(value).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Res status(int status) {
            return new Res(status, new byte[0], "text/plain");
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = read(ex);
            Res res;
            synchronized (this) {
                res = route(r, store);
            }
            if (verbose) {
                System.out.println(r.method + " :" + r.port + "/" + r.path + " -> " + res.status
                        + (res.type.startsWith("application/json") ? " " + new String(res.body, StandardCharsets.UTF_8) : ""));
            }
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            if (res.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the reply had already started
            }
        } finally {
            ex.close();
        }
    }

    private static Res route(Req r, Store store) {
        if (r.path.startsWith("APIInterface/")) {
            return r.port == 443 ? new AppInterface(store).handle(r, r.path.substring("APIInterface/".length()))
                    : Res.status(404);
        }
        if (r.path.startsWith("api/")) {
            return r.port == 443 ? Res.status(404) : new RestApi(store).handle(r, r.path.substring("api/".length()));
        }
        if (!"GET".equals(r.method)) {
            return Res.status(405);
        }
        Store.StaticFile file = store.files.get(r.path);
        return file == null ? Res.status(404) : new Res(200, file.data, file.type);
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.port = ex.getLocalAddress().getPort();
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        // The raw target: "//APIInterface/X" would parse as a URI with authority "APIInterface".
        String target = ex.getRequestURI().toString();
        int q = target.indexOf('?');
        r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        parseForm(q < 0 ? null : target.substring(q + 1), r.params);
        String type = r.contentType == null ? "" : r.contentType.toLowerCase();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType == null ? "" : r.contentType);
        if (type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(r.body, boundary.group(1), r.params, r.files);
        } else if (!type.startsWith("application/json")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");

    /** multipart/form-data: fields go to params, parts with a filename (even "") to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    files.put(name.group(1), data);
                } else {
                    params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
