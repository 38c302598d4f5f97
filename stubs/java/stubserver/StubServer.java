// Stand-in for the maker's app-list server and the cell-lookup web service, on localhost.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, from the folder stubs/data:
 * <ul>
 * <li>GET /app_link/eastern_media_llc_splash/ and /app_link/eastern_media_llc_exit/: splash.json
 * and exit.json, with each "{base}" replaced by {@link #baseUrl()};</li>
 * <li>GET /icons/NAME.png: icons/NAME.png;</li>
 * <li>GET /privacy: a small privacy page;</li>
 * <li>POST /v2/process.php: looks the first cell of {"mcc","mnc","cells":[{"cid","lac"}]} up in
 * cells.csv (mcc,mnc,lac,cid,lat,lon,accuracy).</li>
 * </ul>
 * Anything else is 404.
 */
public final class StubServer {
    private static final Path DATA = Paths.get("stubs", "data");
    private static final Pattern ICON = Pattern.compile("/icons/([A-Za-z0-9_-]+\\.png)");

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on localhost at the given port, or at any free port for 0. */
    public static StubServer start(int port) throws IOException {
        if (!Files.isDirectory(DATA)) {
            throw new IOException("No " + DATA.toAbsolutePath() + ": run from the project root");
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            if (method.equals("GET") && path.equals("/app_link/eastern_media_llc_splash/")) {
                sendJson(exchange, 200, readData("splash.json").replace("{base}", baseUrl()));
            } else if (method.equals("GET") && path.equals("/app_link/eastern_media_llc_exit/")) {
                sendJson(exchange, 200, readData("exit.json").replace("{base}", baseUrl()));
            } else if (method.equals("GET") && path.equals("/privacy")) {
                send(exchange, 200, "text/html; charset=utf-8", PRIVACY.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && ICON.matcher(path).matches()
                    && Files.isRegularFile(icon(path))) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon(path)));
            } else if (method.equals("POST") && path.equals("/v2/process.php")) {
                lookUpCell(exchange);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(method + " " + path + " -> " + exchange.getResponseCode());
    }

    private void lookUpCell(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String mcc = number(body, "mcc");
        String mnc = number(body, "mnc");
        String cid = number(body, "cid");
        String lac = number(body, "lac");
        if (mcc == null || mnc == null || cid == null || lac == null) {
            sendJson(exchange, 400, "{\"status\":\"error\",\"message\":\"Invalid request\"}");
            return;
        }
        List<String> rows = Files.readAllLines(DATA.resolve("cells.csv"), StandardCharsets.UTF_8);
        for (String row : rows.subList(1, rows.size())) {
            String[] f = row.split(",");
            if (f.length == 7 && same(f[0], mcc) && same(f[1], mnc) && same(f[2], lac) && same(f[3], cid)) {
                double lat = Double.parseDouble(f[4].trim());
                double lon = Double.parseDouble(f[5].trim());
                int accuracy = Integer.parseInt(f[6].trim());
                sendJson(exchange, 200, "{\"status\":\"ok\",\"lat\":" + lat + ",\"lon\":" + lon
                        + ",\"accuracy\":" + accuracy + "}");
                return;
            }
        }
        sendJson(exchange, 200, "{\"status\":\"error\",\"message\":\"No matches found\"}");
    }

    /** The first number given for a key, quoted or not, in the request JSON; null if none. */
    private static String number(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The file for a path "/icons/NAME.png" (NAME already checked to hold no slashes or dots). */
    private static Path icon(String path) {
        return DATA.resolve("icons").resolve(path.substring("/icons/".length()));
    }

    private static boolean same(String field, String value) {
        return Long.parseLong(field.trim()) == Long.parseLong(value);
    }

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final String PRIVACY = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<title>Privacy policy</title></head><body>\n<h1>Privacy policy</h1>\n"
            + "<p>This is a stand-in page served by the local stub server. The apps listed here"
            + " collect no personal data.</p>\n</body></html>\n";

    /** Runs the server on its own: {@code java stubserver.StubServer [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("Stub server at " + stub.baseUrl());
    }
}
