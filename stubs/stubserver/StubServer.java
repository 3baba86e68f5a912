// Stands in for the app's own server (POST /Android/<endpoint>, JSON in and out) and for the
// Firebase Realtime Database REST tree (GET/PUT /firebase/<path>.json). JDK HttpServer, in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves both the app's POST endpoints and the Firebase-style GET/PUT tree from one in-memory
 * Store, seeded from the seed.json resource at construction and answered with JSON on a
 * loopback-only HttpServer.
 */
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Store store;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("resource /stubserver/seed.json not found");
            store = new Store(new JSONObject(read(in)));
        } catch (JSONException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Runs until killed: java stubserver.StubServer [port, default 8080]. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        int code = 200;
        String out;
        try {
            String body = read(ex.getRequestBody()).trim();
            if (path.equals("/firebase") || path.startsWith("/firebase/")) {
                String p = path.substring("/firebase".length());
                if (p.endsWith(".json")) p = p.substring(0, p.length() - 5);
                if (method.equals("GET")) {
                    out = Store.json(store.get(p));
                } else if (method.equals("PUT")) {
                    Object value = body.isEmpty() ? null : new JSONTokener(body).nextValue();
                    store.put(p, value);
                    out = Store.json(value);
                } else {
                    code = 405;
                    out = Store.no("Use GET or PUT").toString();
                }
            } else if (!method.equals("POST")) {
                code = 405;
                out = Store.no("Use POST").toString();
            } else {
                JSONObject res = store.call(path.substring(1), body.isEmpty() ? new JSONObject() : new JSONObject(body));
                if (res == null) {
                    code = 404;
                    res = Store.no("Unknown endpoint " + path);
                }
                out = res.toString();
            }
        } catch (JSONException e) {
            code = 400;
            out = Store.no("Bad JSON: " + e.getMessage()).toString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
