/*
 * Stand-in for the app's content server: an HTTPS server on localhost (plain HTTP on the same port
 * too, for the data's http:// image URLs) that serves the data tree the app bundles
 * (src/main/assets) under /api/v1/ and does the server's own work from it (tokens, login,
 * preferences, tourist-sight listings, places near a point or inside a box, tile-map zips).
 * Settings come from stubs/server/server.properties.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

    private static final String API = "/api/v1/";
    private static final String CONTENT_URL = "http://localhost:8443/api/v1/poi/";
    private static final Map<String, String> TYPES = new HashMap<>();
    private static ContentServer running;

    static {
        TYPES.put("json", "application/json; charset=utf-8");
        TYPES.put("png", "image/png");
        TYPES.put("zip", "application/zip");
    }

    private final Properties settings = new Properties();
    private final Path root;
    private final String secret;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    // token -> like ids stored with user/preference
    private final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();
    private HttpsServer server;
    // Plain HTTP beside TLS: the data's image URLs are http:// on the same port.
    private HttpServer plain;
    private ServerSocket front;
    private ExecutorService executor;

    private ContentServer() throws IOException {
        File file = new File(setting("properties", "stubs/server/server.properties"));
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            }
        }
        root = Paths.get(setting("data", "src/main/assets")).toAbsolutePath().normalize();
        secret = setting("secret", "lagos-local-secret");
        port = Integer.parseInt(setting("port", "8443"));
    }

    /** A setting of server.properties; the system property contentserver.<key> overrides it. */
    private String setting(String key, String fallback) {
        return System.getProperty("contentserver." + key, settings.getProperty(key, fallback));
    }

    public static synchronized ContentServer start() {
        if (running == null) {
            try {
                ContentServer contentServer = new ContentServer();
                contentServer.open();
                running = contentServer;
            } catch (Exception e) {
                throw new IllegalStateException("content server did not start", e);
            }
        }
        return running;
    }

    private void open() throws Exception {
        char[] password = setting("keystorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(setting("keystore", "target/server.jks")), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetSocketAddress internal = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        server = HttpsServer.create(internal, 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        plain = HttpServer.create(internal, 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        for (HttpServer each : new HttpServer[]{server, plain}) {
            each.setExecutor(executor);
            each.createContext("/", this::handle);
            each.start();
        }
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::accept);
    }

    /** Hands each connection on the public port to the TLS or the plain server, by its first byte. */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> {
                    try (Socket c = client) {
                        int first = c.getInputStream().read();
                        if (first < 0) return;
                        HttpServer target = first == 0x16 ? server : plain;
                        try (Socket back = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort())) {
                            back.getOutputStream().write(first);
                            executor.execute(() -> pipe(back, c));
                            pipe(c, back);
                        }
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.getInputStream().read(buffer)) > 0) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Content server running at https://localhost:" + start().port + API);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String token = query.get("token");
            if (!path.startsWith(API) || path.contains("..")) {
                send(exchange, 404, null, new byte[0]);
            } else if (token != null && !tokens.containsKey(token)) {
                sendJson(exchange, 401, "{\"error\":\"unknown token\"}");
            } else {
                route(exchange, path.substring(API.length()), query, token, "POST".equalsIgnoreCase(exchange.getRequestMethod()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String rel, Map<String, String> query, String token, boolean post) throws Exception {
        if (post && (rel.equals("user") || rel.equals("user/preference"))) {
            String data = signedData(exchange);
            if (data == null) {
                sendJson(exchange, 403, "{\"error\":\"wrong hash\"}");
                return;
            }
            JsonElement decoded = JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            JsonObject answer = new JsonObject();
            if (rel.equals("user/preference")) {
                if (token == null) {
                    sendJson(exchange, 401, "{\"error\":\"no token\"}");
                    return;
                }
                Set<String> likes = new HashSet<>();
                for (JsonElement item : decoded.getAsJsonArray()) {
                    likes.add(item.getAsJsonObject().get("value").getAsString());
                }
                tokens.put(token, likes);
                answer.addProperty("status", "ok");
            } else if (token == null) {
                String issued = new BigInteger(128, random).toString(16);
                tokens.put(issued, new HashSet<String>());
                answer.addProperty("token", issued);
            } else {
                answer.addProperty("token", token);
            }
            sendJson(exchange, 200, answer.toString());
        } else if (post) {
            send(exchange, 404, null, new byte[0]);
        } else if (rel.equals("likes")) {
            // The app asks for "likes?is_user_preference=1?", so only the start of the value counts.
            String preference = query.get("is_user_preference");
            JsonArray answer = new JsonArray();
            for (JsonElement like : readJson("api/v1/likes.json").getAsJsonArray()) {
                JsonElement flag = like.getAsJsonObject().get("is_user_preference");
                boolean userPreference = flag != null && !flag.isJsonNull() && flag.getAsString().matches("true|1");
                if (preference == null || !preference.startsWith("1") || userPreference) {
                    answer.add(like);
                }
            }
            sendJson(exchange, 200, answer.toString());
        } else if (rel.equals("user/listing")) {
            Set<String> likes = token == null ? Collections.<String>emptySet() : tokens.get(token);
            JsonArray answer = new JsonArray();
            for (JsonElement item : readJson("api/v1/user/listing.json").getAsJsonArray()) {
                JsonElement itemLikes = item.getAsJsonObject().get("likes");
                boolean match = likes.isEmpty();
                if (itemLikes != null && itemLikes.isJsonArray()) {
                    for (JsonElement like : itemLikes.getAsJsonArray()) {
                        match |= likes.contains(like.getAsString());
                    }
                }
                if (match) {
                    answer.add(item);
                }
            }
            sendJson(exchange, 200, answer.toString());
        } else if (rel.equals("places")) {
            final double lat = Double.parseDouble(query.get("lat"));
            final double lon = Double.parseDouble(query.get("lon"));
            final double scale = Math.cos(Math.toRadians(lat));
            List<Place> places = loadPlaces();
            places.sort(Comparator.comparingDouble(p -> Math.pow(p.lat - lat, 2) + Math.pow((p.lon - lon) * scale, 2)));
            sendJson(exchange, 200, toKeyValues(places.subList(0, Math.min(10, places.size()))).toString());
        } else if (rel.equals("places/bounding")) {
            double north = Double.parseDouble(query.get("north"));
            double south = Double.parseDouble(query.get("south"));
            double west = Double.parseDouble(query.get("west"));
            double east = Double.parseDouble(query.get("east"));
            List<Place> inside = new ArrayList<>();
            for (Place place : loadPlaces()) {
                if (place.lat <= north && place.lat >= south && place.lon >= west && place.lon <= east) {
                    inside.add(place);
                }
            }
            sendJson(exchange, 200, toKeyValues(inside).toString());
        } else if (rel.startsWith("tilemap/")) {
            sendTileMap(exchange, rel.substring("tilemap/".length()));
        } else {
            sendFile(exchange, rel);
        }
    }

    /** The Base64 "data" of a signed body when its "hash" is SHA-1(secret + data), else null. */
    private String signedData(HttpExchange exchange) throws Exception {
        JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!body.has("data") || !body.has("hash")) {
            return null;
        }
        String data = body.get("data").getAsString();
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((secret + data).getBytes(StandardCharsets.UTF_8));
        String hash = String.format("%040x", new BigInteger(1, digest));
        return hash.equals(body.get("hash").getAsString()) ? data : null;
    }

    private static class Place {
        String id;
        String image;
        Double lat;
        Double lon;
        Map<String, String> titles = new TreeMap<>();
    }

    /** Every place of the data set: each folder api/v1/poi/<id>/ holding <lang>.json files with coordinates. */
    private List<Place> loadPlaces() throws IOException {
        List<Place> places = new ArrayList<>();
        File[] folders = root.resolve("api/v1/poi").toFile().listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            Place place = new Place();
            place.id = folder.getName();
            File[] languages = folder.listFiles((dir, name) -> name.endsWith(".json"));
            for (File file : languages == null ? new File[0] : languages) {
                JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (content.has("title")) {
                    place.titles.put(file.getName().replace(".json", ""), content.get("title").getAsString());
                }
                JsonElement images = content.get("images");
                if (place.image == null && images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0) {
                    place.image = images.getAsJsonArray().get(0).getAsJsonObject().get("image").getAsString();
                }
                JsonElement coordinates = content.get("coordinates");
                if (place.lat == null && coordinates != null && coordinates.isJsonObject()) {
                    place.lat = coordinates.getAsJsonObject().get("latitude").getAsDouble();
                    place.lon = coordinates.getAsJsonObject().get("longitude").getAsDouble();
                }
            }
            if (place.lat != null) {
                places.add(place);
            }
        }
        return places;
    }

    /** The places in the shape DiscoverFragment.setNearByData parses: an array of {key, value[, language]} arrays. */
    private static JsonArray toKeyValues(List<Place> places) {
        JsonArray answer = new JsonArray();
        for (Place place : places) {
            JsonArray item = new JsonArray();
            item.add(keyValue("content_id", new JsonPrimitive(place.id), null));
            item.add(keyValue("content", new JsonPrimitive(CONTENT_URL + place.id), null));
            if (place.image != null) {
                item.add(keyValue("image", new JsonPrimitive(place.image), null));
                item.add(keyValue("thumbnail", new JsonPrimitive(place.image), null));
            }
            for (Map.Entry<String, String> title : place.titles.entrySet()) {
                item.add(keyValue("title", new JsonPrimitive(title.getValue()), title.getKey()));
            }
            item.add(keyValue("latitude", new JsonPrimitive(place.lat), null));
            item.add(keyValue("longitude", new JsonPrimitive(place.lon), null));
            answer.add(item);
        }
        return answer;
    }

    private static JsonObject keyValue(String key, JsonPrimitive value, String language) {
        JsonObject object = new JsonObject();
        object.addProperty("key", key);
        object.add("value", value);
        if (language != null) {
            object.addProperty("language", language);
        }
        return object;
    }

    /** Re-packs api/v1/tilemap/<prefix>.zip with its "<prefix>/" folder stripped, so the tiles sit at the zip's root. */
    private void sendTileMap(HttpExchange exchange, String prefix) throws IOException {
        File source = root.resolve("api/v1/tilemap/" + prefix + ".zip").toFile();
        if (prefix.isEmpty() || prefix.contains("/") || !source.isFile()) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(source));
             ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                String name = entry.getName().startsWith(prefix + "/") ? entry.getName().substring(prefix.length() + 1) : entry.getName();
                if (!entry.isDirectory() && !name.isEmpty()) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(readAll(in));
                    out.closeEntry();
                }
            }
        }
        send(exchange, 200, TYPES.get("zip"), bytes.toByteArray());
    }

    /** Answers <data>/api/v1/<rel>, else that path with ".json", else with ".png". */
    private void sendFile(HttpExchange exchange, String rel) throws IOException {
        for (String suffix : new String[]{"", ".json", ".png"}) {
            Path file = root.resolve("api/v1/" + rel + suffix).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                String name = file.getFileName().toString();
                String extension = name.substring(name.lastIndexOf('.') + 1);
                send(exchange, 200, TYPES.getOrDefault(extension, "application/octet-stream"), Files.readAllBytes(file));
                return;
            }
        }
        // A place with no text in that language answers empty (the app then asks for English).
        if (rel.matches("poi/[^/]+/[a-z]{2}") && Files.isDirectory(root.resolve("api/v1/" + rel).getParent())) {
            send(exchange, 200, TYPES.get("json"), new byte[0]);
            return;
        }
        send(exchange, 404, null, new byte[0]);
    }

    private JsonElement readJson(String rel) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(root.resolve(rel)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, TYPES.get("json"), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body with a Content-Length header (the tile-map download computes its progress from it). */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
