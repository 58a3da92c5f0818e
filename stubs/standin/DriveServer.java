/*
 * One synchronized handler serves three routes over a shared in-memory file list: listing pages
 * through a parent's children by offset, while folder creation and upload both go through create.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive's v3 server (a server we can't reach): an in-memory Drive on 127.0.0.1
 * at a free port. It lists a parent's children ("'ID' in parents"; "root" is the top) a page at a
 * time, makes folders from JSON metadata and takes multipart uploads, keeping name, parent and
 * size. Requests without a bearer token are refused. Set drive.root.url to getRootUrl().
 */
public class DriveServer {

    private static final Pattern IN_PARENTS = Pattern.compile("'([^']*)' in parents");

    private final HttpServer server;
    private final int maxPageSize;
    private final List<JsonObject> files = new ArrayList<>();

    /** A listing page holds at most maxPageSize files, however many the client asks for. */
    public DriveServer(int maxPageSize) throws IOException {
        this.maxPageSize = maxPageSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::respond);
        server.start();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void respond(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        // Any token after "Bearer " is accepted here, whereas Drive checks it and answers 401 for
        // an invalid one.
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            exchange.sendResponseHeaders(401, -1);
        } else if (request.equals("GET /drive/v3/files")) {
            send(exchange, list(parseQuery(exchange.getRequestURI().getRawQuery())));
        } else if (request.equals("POST /drive/v3/files")) {
            send(exchange, create(new String(readBody(exchange), StandardCharsets.UTF_8), 0));
        } else if (request.equals("POST /upload/drive/v3/files")) {
            send(exchange, upload(exchange));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private static void send(HttpExchange exchange, JsonObject result) throws IOException {
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private JsonObject list(Map<String, String> query) {
        // Only the first "'ID' in parents" clause counts and other terms in q are ignored, whereas
        // Drive applies the whole query.
        Matcher matcher = IN_PARENTS.matcher(query.getOrDefault("q", "'root' in parents"));
        if (!matcher.find()) throw new IllegalArgumentException("Unsupported q: " + query.get("q"));
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject file : files) {
            if (file.getAsJsonArray("parents").get(0).getAsString().equals(matcher.group(1))) children.add(file);
        }
        // The page token is a plain offset, e.g. 250 children at maxPageSize 100 give tokens "100"
        // and "200"; Drive's tokens are opaque.
        int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int to = Math.min(children.size(),
                from + Math.min(maxPageSize, Integer.parseInt(query.getOrDefault("pageSize", "100"))));
        JsonArray page = new JsonArray();
        children.subList(from, to).forEach(page::add);
        JsonObject result = new JsonObject();
        result.add("files", page);
        if (to < children.size()) result.addProperty("nextPageToken", String.valueOf(to));
        return result;
    }

    private JsonObject create(String metadataJson, long size) {
        JsonObject metadata = JsonParser.parseString(metadataJson).getAsJsonObject();
        JsonObject file = new JsonObject();
        // Ids are sequential ("file1", "file2") rather than Drive's opaque ids.
        file.addProperty("id", "file" + (files.size() + 1));
        file.add("name", metadata.get("name"));
        String mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream";
        file.addProperty("mimeType", mimeType);
        JsonArray parents = new JsonArray();
        parents.add(metadata.has("parents") ? metadata.getAsJsonArray("parents").get(0).getAsString() : "root");
        file.add("parents", parents);
        // Drive sends a file's size as a string of digits; folders have none.
        if (!mimeType.equals("application/vnd.google-apps.folder")) file.addProperty("size", String.valueOf(size));
        files.add(file);
        return file;
    }

    /** A multipart/related body: the JSON metadata, then the content. */
    private JsonObject upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so a part's length is its size in bytes.
        String[] parts = new String(readBody(exchange), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary));
        byte[] metadata = partBody(parts[1]).getBytes(StandardCharsets.ISO_8859_1);
        return create(new String(metadata, StandardCharsets.UTF_8), partBody(parts[2]).length());
    }

    private static String partBody(String part) {
        String body = part.substring(part.indexOf("\r\n\r\n") + 4);
        return body.endsWith("\r\n") ? body.substring(0, body.length() - 2) : body;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return query;
    }
}
