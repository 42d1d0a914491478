// Replacement for the launcher's servers (the wallpaper server, the weather service, the news
// database and its RSS feeds), which cannot be had here. One small JDK HTTP server; every answer
// is computed from the files in its data folder:
//   POST /api/get, POST /api/get/livewall  wallpapers / live wallpapers under data/wallpapers,
//        data/livewalls: {"success":true,"msg":[{wall_path, wall_category, wall_thum, wall_size,
//        wall_price}]}; the category is the sub-folder, the size in MB, the price "paid" for a
//        file whose name contains "_paid", else "free"; a live wallpaper's thumbnail is the .png
//        beside it. Paths are relative to the server's base URL.
//   GET /files/<path>                       the files themselves
//   GET /weather/data/2.5/weather?q=&units=  current weather of a city in data/weather/cities.json
//        (temperatures there in Celsius), in metric or imperial units; unknown city: 404
//   GET /db/<path>.json                     the JSON tree data/db.json at <path>; every "url"
//        that starts with "/" is made absolute with this server's address
//   GET /rss/<file>                         the RSS feeds in data/rss
// Start: java stubs/server/JarvisServer.java PORT DATA_FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JarvisServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("JarvisServer on http://localhost:" + server.getAddress().getPort() + "/ serving " + args[1]);
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data.toAbsolutePath().normalize());
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (path.equals("/api/get")) {
            json(exchange, 200, wallList(data, "wallpapers", false));
        } else if (path.equals("/api/get/livewall")) {
            json(exchange, 200, wallList(data, "livewalls", true));
        } else if (path.startsWith("/files/") || path.startsWith("/rss/")) {
            Path file = data.resolve(URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), StandardCharsets.UTF_8));
            if (path.startsWith("/rss/")) file = data.resolve("rss").resolve(file.getFileName());
            file = file.normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = path.endsWith(".xml") ? "application/rss+xml" : Files.probeContentType(file);
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            }
        } else if (path.equals("/weather/data/2.5/weather")) {
            weather(exchange, data);
        } else if (path.startsWith("/db/") && path.endsWith(".json")) {
            String tree = Files.readString(data.resolve("db.json"));
            String node = at(tree, path.substring(4, path.length() - 5));
            json(exchange, node == null ? 404 : 200, node == null ? "null" : node.replace("\"url\": \"/", "\"url\": \"" + base).replace("\"url\":\"/", "\"url\":\"" + base));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Every file under data/folder/<category>/, newest name last, as the API's JSON. */
    static String wallList(Path data, String folder, boolean video) throws IOException {
        List<String> items = new ArrayList<>();
        Path root = data.resolve(folder);
        if (Files.isDirectory(root)) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(Files::isRegularFile).filter(p -> !video || p.toString().endsWith(".mp4")).sorted().collect(Collectors.toList());
            }
            for (Path f : files) {
                String rel = "files/" + data.relativize(f).toString().replace('\\', '/');
                String thumb = video ? rel.replaceAll("\\.mp4$", ".png") : rel;
                String category = f.getParent().equals(root) ? "others" : f.getParent().getFileName().toString();
                String size = String.format(Locale.ROOT, "%.2f", Files.size(f) / 1048576.0);
                String price = f.getFileName().toString().contains("_paid") ? "paid" : "free";
                items.add("{\"wall_path\":\"" + rel + "\",\"wall_category\":\"" + category + "\",\"wall_thum\":\"" + thumb
                        + "\",\"wall_size\":\"" + size + "\",\"wall_price\":\"" + price + "\"}");
            }
        }
        return "{\"success\":true,\"msg\":[" + String.join(",", items) + "]}";
    }

    /** data/weather/cities.json: {"City": {"country","lat","lon","temp","temp_min","temp_max",
     *  "feels_like","humidity","pressure","wind","description","icon"}, ...}, temperatures in °C. */
    static void weather(HttpExchange exchange, Path data) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String city = param(query, "q"), units = param(query, "units");
        String cities = Files.readString(data.resolve("weather/cities.json"));
        String entry = null;
        for (String name : keys(cities))
            if (city != null && name.equalsIgnoreCase(city.trim())) {
                entry = at(cities, name);
                city = name;
            }
        if (entry == null) {
            json(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        boolean imperial = "imperial".equals(units);
        String t = "";
        for (String k : new String[]{"temp", "temp_min", "temp_max", "feels_like"})
            t += ",\"" + k + "\":" + temperature(number(entry, k), imperial);
        double wind = number(entry, "wind") * (imperial ? 2.23694 : 1);
        json(exchange, 200, "{\"coord\":{\"lat\":" + number(entry, "lat") + ",\"lon\":" + number(entry, "lon") + "},"
                + "\"weather\":[{\"description\":\"" + text(entry, "description") + "\",\"icon\":\"" + text(entry, "icon") + "\"}],"
                + "\"main\":{\"humidity\":" + number(entry, "humidity") + ",\"pressure\":" + number(entry, "pressure") + t + "},"
                + "\"wind\":{\"speed\":" + String.format(Locale.ROOT, "%.2f", wind) + "},"
                + "\"sys\":{\"country\":\"" + text(entry, "country") + "\"},\"name\":\"" + city + "\"}");
    }

    static String temperature(double celsius, boolean fahrenheit) {
        return String.format(Locale.ROOT, "%.2f", fahrenheit ? celsius * 9 / 5 + 32 : celsius);
    }

    static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- a small reader for the data folder's JSON (objects, arrays, strings, numbers) ----

    /** The JSON text of the value at a slash-separated path of object keys, or null. */
    static String at(String json, String path) {
        String value = json.trim();
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            value = member(value, key);
            if (value == null) return null;
        }
        return value;
    }

    static List<String> keys(String object) {
        List<String> keys = new ArrayList<>();
        int i = skip(object, 0) + 1;
        while (true) {
            i = skip(object, i);
            if (object.charAt(i) == '}') return keys;
            int end = end(object, i);
            keys.add(object.substring(i + 1, end - 1));
            i = end(object, skip(object, skip(object, end) + 1));
            i = skip(object, i);
            if (object.charAt(i) == ',') i++;
        }
    }

    static String member(String object, String key) {
        if (!object.startsWith("{")) return null;
        int i = 1;
        while (true) {
            i = skip(object, i);
            if (object.charAt(i) == '}') return null;
            int keyEnd = end(object, i);
            String k = object.substring(i + 1, keyEnd - 1);
            int start = skip(object, skip(object, keyEnd) + 1);
            int valueEnd = end(object, start);
            if (k.equals(key)) return object.substring(start, valueEnd);
            i = skip(object, valueEnd);
            if (object.charAt(i) == ',') i++;
        }
    }

    static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /** The index just after the JSON value that starts at i. */
    static int end(String s, int i) {
        char c = s.charAt(i);
        if (c == '"') {
            for (int j = i + 1; ; j++) {
                if (s.charAt(j) == '\\') j++;
                else if (s.charAt(j) == '"') return j + 1;
            }
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            for (int j = i; ; j++) {
                char d = s.charAt(j);
                if (d == '"') j = end(s, j) - 1;
                else if (d == '{' || d == '[') depth++;
                else if ((d == '}' || d == ']') && --depth == 0) return j + 1;
            }
        }
        int j = i;
        while (j < s.length() && ",}] \n\r\t".indexOf(s.charAt(j)) < 0) j++;
        return j;
    }

    static double number(String object, String key) {
        return Double.parseDouble(member(object, key));
    }

    static String text(String object, String key) {
        String v = member(object, key);
        return v.substring(1, v.length() - 1);
    }

    static void json(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
