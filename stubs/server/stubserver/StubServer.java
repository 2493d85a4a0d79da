/*
 * Stand-in for the app's server, which cannot be had here. It answers the requests that res/xml/url.xml names
 * (login, home, tools, index_gethome), form fields in and JSON out, from data.json beside it, and serves the
 * pictures in pics/. Every value in data.json that starts with "/" is a path on this server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    private static final Path DIR = Paths.get("stubs/server");

    private final HttpServer server;
    private final JsonObject data;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public StubServer(int port) throws IOException {
        String json = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("\"/", "\"http://127.0.0.1:" + port + "/")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::answer);
        server.createContext("/pic/", this::picture);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String name = exchange.getRequestURI().getPath().substring("/app/".length());
        JsonObject out = new JsonObject();
        String ssid = form.get("ssid");
        if (name.equals("login")) {
            out.addProperty("result", 1);
            out.addProperty("msg", "卡号或密码错误");
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                JsonObject a = account.getAsJsonObject();
                if (a.get("cardno").getAsString().equals(form.get("cardno"))
                        && a.get("cardpwd").getAsString().equals(form.get("cardpwd"))) {
                    String newSsid = UUID.randomUUID().toString().replace("-", "");
                    sessions.add(newSsid);
                    out = new JsonObject();
                    out.addProperty("result", 0);
                    out.addProperty("ssid", newSsid);
                }
            }
        } else if (name.equals("index_gethome")) {
            out.addProperty("result", 0);
            out.add("notice", data.get("notice"));
        } else if ((name.equals("home") || name.equals("tools")) && ssid != null && !sessions.contains(ssid)) {
            out.addProperty("result", 97);
            out.addProperty("msg", "登录已过期，请重新登录");
        } else if (name.equals("home")) {
            out.addProperty("result", 0);
            out.add("tools", data.get("tools"));
            out.add("bannerlist", data.get("bannerlist"));
            for (Map.Entry<String, JsonElement> ad : data.getAsJsonObject("ads").entrySet()) {
                out.add(ad.getKey(), ad.getValue());
            }
        } else if (name.equals("tools")) {
            out.addProperty("result", 0);
            out.add("tools", data.get("tools"));
            out.add("bannerlist", data.get("bannerlist"));
            JsonObject sation = new JsonObject();
            sation.add("list", nearest(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lng"))));
            out.add("sation", sation);
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The stations, nearest first, each with its great-circle distance from (lat, lng) in km. */
    private JsonArray nearest(double lat, double lng) {
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject().deepCopy();
            double dLat = Math.toRadians(station.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(station.get("lng").getAsDouble() - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(station.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            station.addProperty("km", 2 * 6371.0 * Math.asin(Math.sqrt(h)));
            stations.add(station);
        }
        stations.sort(Comparator.comparingDouble(s -> s.get("km").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject station : stations) {
            station.addProperty("distance", String.format("%.2f", station.remove("km").getAsDouble()));
            list.add(station);
        }
        return list;
    }

    private void picture(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("pics").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
