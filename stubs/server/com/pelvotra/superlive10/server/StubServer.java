package com.pelvotra.superlive10.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small stand-in for the app's server (R.string.host_url), for runs and tests on this machine.
 * It answers the calls of impl.ApiService from data.json in its data folder ("releases",
 * "banners" and "adverts", read again on every request) and serves the other files of that folder.
 * Each answer holds the entries that match the request's own fields. A string value starting with
 * "/" in an answered entry is a file of this server: it is answered with the server's base url in
 * front, so that it works on any port.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18090;

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final File mDataDir;

    private StubServer(HttpServer server, File dataDir) {
        mServer = server;
        mDataDir = dataDir;
    }

    /**
     * Starts serving dataDir on the loopback address; port 0 takes a free port.
     */
    public static StubServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(server, dataDir);
        server.createContext("/", stub::handle);
        server.setExecutor(stub.mExecutor);
        server.start();
        return stub;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Arguments: [data folder, default stubs/server/data] [port, default 18090].
     */
    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        StubServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT, dataDir);
        System.out.println("Stub server at " + server.getBaseUrl() + " serving " + dataDir.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && path.equals("/api/metadata/version/loadad")) {
                answerModel(exchange, "banners", "Platform", "Version", "Channel");
            } else if (post && path.equals("/api/metadata/version/Info")) {
                answerModel(exchange, "releases", "Platform", "Version", "Channel", "LanguageType");
            } else if ("GET".equals(exchange.getRequestMethod())) {
                if (path.equals("/test")) {
                    answerAdverts(exchange);
                } else {
                    sendFile(exchange, path);
                }
            } else {
                sendError(exchange, 404, "not found: " + path);
            }
        } catch (Exception e) {
            // A fault of the data (say, a broken data.json) answers a plain text body.
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * StartBannerModel or VersionCheckModel: Status 200 and, as Body, the entries of the list
     * whose Platform and Channel are those of the form.
     */
    private void answerModel(HttpExchange exchange, String list, String... fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                sendError(exchange, 400, field + " is required");
                return;
            }
        }
        JsonArray entries = new JsonArray();
        for (JsonElement entry : loadData().getAsJsonArray(list)) {
            JsonObject item = entry.getAsJsonObject();
            if (form.get("Platform").equals(text(item, "Platform")) && form.get("Channel").equals(text(item, "Channel"))) {
                entries.add(withBaseUrl(item));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 200);
        answer.add("Body", entries);
        sendJson(exchange, 200, answer);
    }

    /**
     * AdAlertViewModel: code 200 and, as data, the adverts of the asked type.
     */
    private void answerAdverts(HttpExchange exchange) throws IOException {
        int type;
        try {
            type = Integer.parseInt(parse(exchange.getRequestURI().getRawQuery()).get("type"));
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "type must be a number");
            return;
        }
        JsonArray adverts = new JsonArray();
        for (JsonElement entry : loadData().getAsJsonArray("adverts")) {
            if (String.valueOf(type).equals(text(entry.getAsJsonObject(), "type"))) {
                adverts.add(withBaseUrl(entry.getAsJsonObject()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", adverts);
        sendJson(exchange, 200, answer);
    }

    /**
     * A file of the data folder. A Range of "bytes=N-" (the video cache resumes that way) answers
     * the rest of the file from N.
     */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mDataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(mDataDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            sendError(exchange, 404, "not found: " + path);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        type = type != null ? type : "application/octet-stream";
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from >= bytes.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, type, new byte[0]);
        } else if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(exchange, 206, type, Arrays.copyOfRange(bytes, from, bytes.length));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    private JsonObject loadData() throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(mDataDir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private JsonObject withBaseUrl(JsonObject item) {
        for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("/")) {
                entry.setValue(new JsonPrimitive(getBaseUrl() + value.getAsString().substring(1)));
            }
        }
        return item;
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : null;
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        sendJson(exchange, code, answer);
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
