// Stands in for the YouTube Data API v3 server (search.list), which can't be reached here: a small
// HTTP server on 127.0.0.1 that answers GET {root}youtube/v3/search from its own data file
// (videos.json beside this class), filtering by the query and paging with pageToken/nextPageToken.
// Like the real service, a reply holds only the fields that the request's fields mask names.
// Thumbnail URLs point at this server, which serves them as small generated images.
package com.google.api.services.youtube.standin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public final class YouTubeStandInServer implements HttpHandler {

    /** The data file beside this class, used when it is not on the class path. */
    public static final String DATA_FILE = "stubs/com/google/api/services/youtube/standin/videos.json";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int MAX_MAX_RESULTS = 50;

    private final HttpServer server;
    private final List<Map<String, Object>> videos;
    private final List<String> queries = new ArrayList<String>();

    private YouTubeStandInServer(HttpServer server, List<Map<String, Object>> videos) {
        this.server = server;
        this.videos = videos;
    }

    /** Starts on 127.0.0.1 with the bundled data file; port 0 picks a free port. */
    public static YouTubeStandInServer start(int port) throws IOException {
        InputStream in = YouTubeStandInServer.class.getResourceAsStream("videos.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("user.dir"), DATA_FILE));
        }
        return start(port, in);
    }

    /** Starts on 127.0.0.1 with the given data ({"videos":[{"videoId":..,"title":..},..]}). */
    @SuppressWarnings("unchecked")
    public static YouTubeStandInServer start(int port, InputStream data) throws IOException {
        List<Map<String, Object>> videos;
        try {
            GenericJson json = JSON.fromInputStream(data, UTF8, GenericJson.class);
            videos = (List<Map<String, Object>>) json.get("videos");
        } finally {
            data.close();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        YouTubeStandInServer standIn = new YouTubeStandInServer(server, videos);
        server.createContext("/", standIn);
        server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the client's root URL (the app's prefYoutubeRootUrl setting). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The q parameter of every search request answered so far. */
    public synchronized List<String> getQueries() {
        return new ArrayList<String>(queries);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "methodNotAllowed", "Only GET is supported.");
            } else if (path.equals("/youtube/v3/search")) {
                search(exchange, parseQuery(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/vi/")) {
                thumbnail(exchange);
            } else {
                sendError(exchange, 404, "notFound", "Not Found");
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Reads only part, key, maxResults, pageToken, q, type and fields; any other search.list
     * parameter, such as order or regionCode, is ignored here, while the real service applies it.
     */
    private void search(HttpExchange exchange, Map<String, String> params) throws IOException {
        String part = params.get("part");
        if (part == null || part.isEmpty()) {
            sendError(exchange, 400, "required", "Required parameter: part");
            return;
        }
        if (params.get("key") == null || params.get("key").isEmpty()) {
            sendError(exchange, 403, "dailyLimitExceededUnreg", "The request is missing a valid API key.");
            return;
        }
        int maxResults = DEFAULT_MAX_RESULTS;
        if (params.containsKey("maxResults")) {
            try {
                maxResults = Integer.parseInt(params.get("maxResults"));
            } catch (NumberFormatException e) {
                maxResults = -1;
            }
            if (maxResults < 0 || maxResults > MAX_MAX_RESULTS) {
                sendError(exchange, 400, "invalidParameter", "Invalid value for parameter maxResults");
                return;
            }
        }
        int offset = 0;
        String pageToken = params.get("pageToken");
        if (pageToken != null && !pageToken.isEmpty()) {
            offset = decodeToken(pageToken);
            if (offset < 0) {
                sendError(exchange, 400, "invalidPageToken", "The request specifies an invalid page token.");
                return;
            }
        }
        String q = params.get("q") == null ? "" : params.get("q");
        synchronized (this) {
            queries.add(q);
        }

        List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
        String type = params.get("type");
        // A type without "video" yields no items here, whereas the real service returns channels
        // and playlists for those types.
        if (type == null || type.contains("video")) {
            for (Map<String, Object> video : videos) {
                // Only the title is matched, word by word, and matches keep the data file's order;
                // the real service searches more of each video's metadata and orders by relevance.
                if (matches(String.valueOf(video.get("title")), q)) {
                    matches.add(video);
                }
            }
        }

        List<Object> items = new ArrayList<Object>();
        int end = Math.min(matches.size(), offset + maxResults);
        for (int i = offset; i < end; i++) {
            items.add(item(matches.get(i), part));
        }
        Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
        pageInfo.put("totalResults", matches.size());
        pageInfo.put("resultsPerPage", maxResults);

        Map<String, Object> response = new LinkedHashMap<String, Object>();
        // Unlike the real search response, this one carries no etag or regionCode.
        response.put("kind", "youtube#searchListResponse");
        if (end < matches.size()) {
            response.put("nextPageToken", encodeToken(end));
        }
        if (offset > 0) {
            response.put("prevPageToken", encodeToken(Math.max(0, offset - maxResults)));
        }
        response.put("pageInfo", pageInfo);
        response.put("items", items);
        Object selected = params.containsKey("fields") ? select(response, readMask(params.get("fields"))) : response;
        send(exchange, 200, "application/json; charset=UTF-8", JSON.toString(selected).getBytes(UTF8));
    }

    /**
     * The names of a fields mask ("items(id/kind,snippet/title),nextPageToken") as a tree; a name
     * with an empty branch keeps its whole value.
     */
    private static Map<String, Object> readMask(String mask) {
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        Map<String, Object> group = root;
        Map<String, Object> node = root;
        StringBuilder name = new StringBuilder();
        for (char c : (mask + ",").toCharArray()) {
            if ("/(),".indexOf(c) < 0) {
                name.append(c);
                continue;
            }
            if (name.toString().trim().length() > 0) {
                node = branch(node, name.toString().trim());
                name.setLength(0);
            }
            if (c == '(') {
                groups.add(group);
                group = node;
            } else if (c == ')') {
                group = groups.isEmpty() ? root : groups.remove(groups.size() - 1);
                node = group;
            } else if (c == ',') {
                node = group;
            }
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> branch(Map<String, Object> node, String name) {
        if (!node.containsKey(name)) {
            node.put(name, new LinkedHashMap<String, Object>());
        }
        return (Map<String, Object>) node.get(name);
    }

    /** The parts of a value that the mask names, in lists item by item. */
    @SuppressWarnings("unchecked")
    private static Object select(Object value, Map<String, Object> mask) {
        if (mask.isEmpty()) {
            return value;
        }
        if (value instanceof List) {
            List<Object> items = new ArrayList<Object>();
            for (Object item : (List<Object>) value) {
                items.add(select(item, mask));
            }
            return items;
        }
        Map<String, Object> selected = new LinkedHashMap<String, Object>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : mask.entrySet()) {
                Object part = ((Map<String, Object>) value).get(entry.getKey());
                if (part != null) {
                    selected.put(entry.getKey(), select(part, (Map<String, Object>) entry.getValue()));
                }
            }
        }
        return selected;
    }

    /** Every word of the query must occur in the title, ignoring case; an empty query matches all. */
    private static boolean matches(String title, String q) {
        String lowerTitle = title.toLowerCase(Locale.ROOT);
        for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!word.isEmpty() && !lowerTitle.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> item(Map<String, Object> video, String part) {
        String videoId = String.valueOf(video.get("videoId"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("kind", "youtube#searchResult");
        Map<String, Object> id = new LinkedHashMap<String, Object>();
        id.put("kind", "youtube#video");
        id.put("videoId", videoId);
        item.put("id", id);
        // The snippet here has only a title, an always empty description and the default
        // thumbnail; the real one also holds fields such as publishedAt, channelId and
        // channelTitle, and larger thumbnail sizes.
        if (part.contains("snippet")) {
            Map<String, Object> thumbnail = new LinkedHashMap<String, Object>();
            thumbnail.put("url", getRootUrl() + "vi/" + videoId + "/default.jpg");
            thumbnail.put("width", 120);
            thumbnail.put("height", 90);
            Map<String, Object> thumbnails = new LinkedHashMap<String, Object>();
            thumbnails.put("default", thumbnail);
            Map<String, Object> snippet = new LinkedHashMap<String, Object>();
            snippet.put("title", video.get("title"));
            snippet.put("description", "");
            snippet.put("thumbnails", thumbnails);
            item.put("snippet", snippet);
        }
        return item;
    }

    private static String encodeToken(int offset) {
        return "SI" + Integer.toString(offset, 36).toUpperCase(Locale.ROOT);
    }

    private static int decodeToken(String token) {
        if (!token.startsWith("SI") || token.length() < 3) {
            return -1;
        }
        try {
            return Integer.parseInt(token.substring(2), 36);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A 120x90 grey image in PNG form for any thumbnail path. */
    private void thumbnail(HttpExchange exchange) throws IOException {
        // Any path under /vi/ gets a flat grey image sent as PNG, though the URLs end in
        // default.jpg; the real thumbnails are the videos' own JPEG images.
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int grey = (exchange.getRequestURI().getPath().hashCode() & 0x7f) + 64;
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, grey << 16 | grey << 8 | grey);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("domain", "global");
        error.put("reason", reason);
        error.put("message", message);
        List<Object> errors = new ArrayList<Object>();
        errors.add(error);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("errors", errors);
        body.put("code", code);
        body.put("message", message);
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("error", body);
        send(exchange, code, "application/json; charset=UTF-8", JSON.toString(response).getBytes(UTF8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
        return params;
    }

    /** Runs the stand-in on its own: java ... YouTubeStandInServer [port]. */
    public static void main(String[] args) throws IOException {
        YouTubeStandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("YouTube Data API stand-in at " + standIn.getRootUrl());
    }
}
