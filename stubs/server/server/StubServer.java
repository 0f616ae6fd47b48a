package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls. One port on 127.0.0.1 is the app's HTTP proxy: plain
 * requests go to an HTTP server, a CONNECT is relayed to a TLS listener; both answer by path and
 * query from the catalogue in this folder (one JSON file per part), keeping what the app sends in
 * memory. Usage: StubServer PORT DATA_DIR KEYSTORE(PKCS12) PASSWORD
 */
public class StubServer {

    /** Answers one request: a Map or List is sent as JSON, a byte[] as is, a String as HTML. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final String path;
        final String[] query;
        final boolean prefix;
        final Handler handler;

        Route(String path, String query, Handler handler) {
            this.prefix = path.endsWith("*");
            this.path = prefix ? path.substring(0, path.length() - 1) : path;
            this.query = query.isEmpty() ? new String[0] : query.split("&");
            this.handler = handler;
        }

        boolean matches(Request r) {
            if (prefix ? !r.path.startsWith(path) : !r.path.equals(path)) return false;
            for (String pair : query) {
                String[] kv = pair.split("=", 2);
                if (!kv[1].equals(r.param(kv[0]))) return false;
            }
            return true;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    static File dataDir;

    /** Routes PATH (a trailing * matches any rest) when every pair of QUERY ("a=b&c=d") is in the request. */
    public static void on(String path, String query, Handler handler) {
        ROUTES.add(new Route(path, query, handler));
    }

    /** The parsed JSON file NAME.json of the catalogue. */
    @SuppressWarnings("unchecked")
    public static <T> T data(String name) {
        try {
            return (T) Json.parse(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        dataDir = new File(args[1]);
        MedicineSearch.register();
        Home.register();
        SearchDisease.register();
        Medicines.register();
        Queries.register();
        on("*", "", r -> r.path.matches(".*\\.(png|jpg|jpeg|gif)$")
                ? Files.readAllBytes(new File(dataDir, "placeholder.png").toPath()) : null);

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            ks.load(in, args[3].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, args[3].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("stub server: proxy on 127.0.0.1:" + port);
        while (true) {
            Socket client = front.accept();
            new Thread(() -> relay(client, http.getAddress().getPort(), https.getAddress().getPort())).start();
        }
    }

    /** Plain requests go on to the HTTP server as they are; CONNECT gets its 200, then the TLS listener. */
    private static void relay(Socket client, int httpPort, int httpsPort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String first = readLine(in);
            boolean connect = first.startsWith("CONNECT ");
            try (Socket target = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort)) {
                if (connect) {
                    while (!readLine(in).isEmpty()) { }
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    target.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread up = new Thread(() -> pipe(in, target));
                up.start();
                pipe(target.getInputStream(), c);
                up.join();
            }
        } catch (Exception ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) throw new IOException("closed");
            if (ch != '\r') b.append((char) ch);
        }
        return b.toString();
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type;
        int status = 200;
        boolean streamed = false;
        try {
            Request r = new Request(ex);
            Object answer = null;
            for (Route route : ROUTES) {
                if (route.matches(r) && (answer = route.handler.handle(r)) != null) break;
            }
            if (answer == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
                body = (byte[]) answer;
                // other apps' packages come streamed (chunked, no length); the app's own (drug-*.apk) with its length
                streamed = r.path.endsWith(".apk") && !r.path.startsWith("/drug-");
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "application/json; charset=utf-8";
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, streamed ? 0 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the whole body of a request. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Helpers the parts share. */
    public static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Items of page PAGE (from 1) of SIZE items each. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Number of pages of SIZE items. */
    public static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    /** A small HTML page: a title and one paragraph a line. */
    static String html(String title, String... lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String line : lines) b.append("<p>").append(line).append("</p>");
        return b.append("</body></html>").toString();
    }
}
