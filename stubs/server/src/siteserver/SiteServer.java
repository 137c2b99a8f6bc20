// Stand-in replacement for the kiosk's site server, written from the app's callers: the HTTP side.
// POST <any>.php?method=<name> with a form body runs an API method; GET /images/<name> serves the pictures.
package siteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SiteServer {
    private final HttpServer http;
    private final SiteData data;
    private final SiteApi api;

    private SiteServer(HttpServer http, SiteData data) {
        this.http = http;
        this.data = data;
        this.api = new SiteApi(data);
    }

    /** Binds 127.0.0.1:port and serves the data loaded fresh from dataFile. */
    public static SiteServer start(int port, Path dataFile) throws IOException {
        SiteData data = SiteData.load(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        SiteServer server = new SiteServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** Stops at once, freeing the port. */
    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("siteserver.port", 8080);
        Path file = Path.of(System.getProperty("siteserver.data", "stubs/server/site-data.txt"));
        start(port, file);
        System.out.println("Site server listening on http://127.0.0.1:" + port + "/ with data from " + file);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] image = data.images.get(path.substring("/images/".length()));
                if (image == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                ex.getResponseHeaders().set("Content-Type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
                ex.sendResponseHeaders(200, image.length);
                ex.getResponseBody().write(image);
                return;
            }
            if (!path.endsWith(".php")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, List<String>> form = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
            List<String> method = form.getOrDefault("method", List.of(""));
            String reply;
            try {
                reply = api.call(method.get(method.size() - 1), form, "http://" + host + "/images/");
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = "0";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of a URL-encoded form (empty pairs ignored) to the map; a repeated key keeps every value. */
    private static void parseForm(String text, Map<String, List<String>> form) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!key.isEmpty()) form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;  // a stray '%': keep the text as sent
        }
    }
}
