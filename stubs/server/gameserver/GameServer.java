// Stand-in for the game's server and picture host, not the game's own: on 127.0.0.1:8989 it answers
// queryData, getFortressInfo and /pic/<file> from fortresses.txt and the pictures beside it.
// Run: java stubs/server/gameserver/GameServer.java [data folder]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** Every request URI, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String[]> rows = new ArrayList<String[]>();
    private static HttpServer server;
    private static File dir;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/server/gameserver");
        System.out.println("game server stand-in on http://127.0.0.1:8989");
    }

    public static synchronized void start(String dataDir) throws IOException {
        if (server != null) {
            return;
        }
        dir = new File(dataDir);
        for (String line : Files.readAllLines(new File(dir, "fortresses.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8989), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        System.out.println("GET " + uri);
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = uri.getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/queryData")) {
            body = queryData(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/getFortressInfo")) {
            body = fortressInfo(query.get("fortressId")).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/pic/")) {
            File picture = new File(dir, new File(path.substring(5)).getName());
            body = picture.isFile() ? Files.readAllBytes(picture.toPath()) : null;
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The fortresses inside the query's box, and the lines and areas with a point inside it. */
    private static String queryData(Map<String, String> query) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (String corner : new String[]{"leftUp", "rightUp", "rightDown", "leftDown"}) {
            double lat = Double.parseDouble(query.get(corner + "latitude"));
            double lng = Double.parseDouble(query.get(corner + "longitude"));
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLng = Math.min(minLng, lng);
            maxLng = Math.max(maxLng, lng);
        }
        List<String> fortresses = new ArrayList<String>(), shapes = new ArrayList<String>();
        for (String[] row : rows) {
            if (row[0].equals("F")) {
                double lat = Double.parseDouble(row[2]), lng = Double.parseDouble(row[3]);
                if (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng) {
                    fortresses.add("{\"fortressId\":" + quote(row[1]) + ",\"latitude\":" + quote(row[2])
                            + ",\"longitude\":" + quote(row[3]) + ",\"camp\":" + quote(row[4]) + "}");
                }
            } else {
                boolean inside = false;
                List<String> points = new ArrayList<String>();
                for (String point : row[3].split(",")) {
                    String[] lngLat = point.trim().split(" ");
                    double lng = Double.parseDouble(lngLat[0]), lat = Double.parseDouble(lngLat[1]);
                    inside |= lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng;
                    points.add("[" + lngLat[0] + "," + lngLat[1] + "]");
                }
                String coordinates = "[" + String.join(",", points) + "]";
                if (inside) {
                    shapes.add("{\"camp\":" + row[1] + ",\"thegeom\":{\"type\":" + quote(row[2]) + ",\"coordinates\":"
                            + (row[2].equals("Polygon") ? "[" + coordinates + "]" : coordinates) + "}}");
                }
            }
        }
        return "{\"status\":0,\"info\":{\"fortressArr\":[" + String.join(",", fortresses)
                + "],\"lineAndAreaArr\":[" + String.join(",", shapes) + "]}}";
    }

    private static String fortressInfo(String id) {
        for (String[] f : rows) {
            if (f[0].equals("F") && f[1].equals(id)) {
                return "{\"status\":0,\"info\":{\"camp\":" + f[4] + ",\"createCamp\":" + f[5] + ",\"controllerCamp\":" + f[6]
                        + ",\"name\":" + quote(f[7]) + ",\"level\":" + f[8] + ",\"electricEnergy\":" + f[9]
                        + ",\"electricEnergyMax\":" + f[10] + ",\"creatorName\":" + quote(f[11])
                        + ",\"controllerName\":" + quote(f[12]) + ",\"fortressAddress\":" + quote(f[13])
                        + ",\"image\":" + quote(f[14]) + "}}";
            }
        }
        return "{\"status\":1}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
