/*
 * Stand-in for the app's servers, which can't be had here: the app's own API (user, records,
 * addresses, orders, QR codes, start image, banners, upgrade XML and APK), the SMS code sender
 * (port 6300) and the partner shop's points service (/point/doExchange), all in one JDK HTTP
 * server on 127.0.0.1 ports 80, 443 (TLS, self-signed key made at build time) and 6300.
 * State lives in memory, loaded from stubs/server/seed.json; every reply is computed from the
 * request and that state. The flag (or the path) of each request it got is kept in state's "requests",
 * and of each that came over plain HTTP also in "plain_http".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final Path DIR = Paths.get(System.getProperty("standin.dir", "stubs/server"));
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The seed, then every change the requests make. */
    public static JSONObject state;
    private static int nextNum = 1;
    private static final List<HttpServer> servers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80, :443 and :6300");
    }

    /** Starts once per JVM; later calls only reload the seed. */
    public static synchronized void start() throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8));
        if (!servers.isEmpty()) return;
        try {
            servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
            servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 6300), 50));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            servers.add(https);
        } catch (BindException e) {
            throw new IllegalStateException("a port of the stand-in server is taken", e);
        }
        for (HttpServer server : servers) {
            server.createContext("/", StandInServer::handle);
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            if (path.endsWith(".png")) {
                body = Files.readAllBytes(DIR.resolve(path.substring(path.lastIndexOf('/') + 1)));
                type = "image/png";
            } else if (path.endsWith(".xml")) {
                JSONObject v = state.getJSONObject("version");
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><name>" + v.getString("name") + "</name><version>"
                        + v.getInt("version") + "</version><url>" + v.getString("url") + "</url><description>"
                        + v.getString("description") + "</description></update>").getBytes(StandardCharsets.UTF_8);
                type = "text/xml;charset=UTF-8";
            } else if (path.endsWith(".apk")) {
                body = Files.readAllBytes(DIR.resolve("znfl.apk"));
                type = "application/vnd.android.package-archive";
            } else {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject req = new JSONObject(request);
                if (!(exchange instanceof HttpsExchange)) plain(req.optString("flag", path));
                body = reply(path, req).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 404;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static synchronized JSONObject reply(String path, JSONObject req) throws JSONException {
        list("requests").put(req.optString("flag", path));
        if (path.equals("/sendMessage")) return sendMessage(req.optString("phoneNumber"));
        if (path.equals("/point/doExchange")) return doExchange(req);
        String flag = req.getString("flag");
        JSONObject res = new JSONObject().put("flag", flag);
        String id = req.optString("unique_id");
        switch (flag) {
            case "IMG_START":
                return res.put("img_name", state.getString("img_start"));
            case "USER_REGISTER":
                return register(req.getString("phone_num"), res);
            case "GET_RECORD_SUM":
                return recordSum(id, res);
            case "GET_POINTS_RANK":
                return res.put("0", new JSONArray().put(new JSONObject().put("rownum", String.valueOf(rank(id)))).toString());
            case "GET_DISTANCE":
                return res.put("0", distances(req.optDouble("user_lng"), req.optDouble("user_lat")).toString());
            case "GET_NOTES":
                return res.put("0", sortedByTime(state.getJSONArray("notes")).toString());
            case "GET_DEVICE_ID":
                JSONObject station = find(state.getJSONArray("stations"), "qrcode", req.getString("qrcode"));
                return res.put("device_id", station == null ? "" : station.getString("device_id"));
            case "BAND_IC_CARD":
                return res.put("state", bandIcCard(id, req.getString("IC_card")));
            case "BAND_LITTER":
                return res.put("band_state", bandLitter(id, req.getString("bag_id")));
            case "GET_DELIVER_RECORD":
                return res.put("0", ofUser("deliveries", id).toString());
            case "GET_EXCHANGE_RECORD":
                return res.put("0", ofUser("exchanges", id).toString());
            case "GET_VIOLATE_RECORD":
                return res.put("0", ofUser("violations", id).toString());
            case "SAVE_EXCHANGE":
                list("exchanges").put(new JSONObject().put("unique_id", id).put("consume_money", req.getString("consume_money"))
                        .put("obtain_money", req.getString("obtain_money")).put("convert_shop", req.getString("convert_shop"))
                        .put("time", req.getString("exchange_time")));
                return res;
            case "ADDRESS_ADD":
            case "ADDRESS_UPDATE":
                return res.put("save_state", saveAddress(flag, req));
            case "ADDRESS_GET":
                return res.put("0", ofUser("addresses", id).toString());
            case "ADDRESS_DELETE":
                return res.put("dele_state", remove("addresses", req.getString("num")) ? "SUCCESS" : "FAIL");
            case "ORDER_ADD":
            case "ORDER_UPDATE":
                return saveOrder(flag, req, res);
            case "ORDER_GET":
                return res.put("0", ofUser("orders", id).toString());
            case "ORDER_DELETE":
                return res.put("dele_state", remove("orders", req.getString("num")) ? "SUCCESS" : "FAIL");
            default:
                throw new JSONException("unknown flag " + flag);
        }
    }

    // ---------------------------------------------------------------- SMS code sender
    private static JSONObject sendMessage(String phone) throws JSONException {
        if (!phone.matches("1\\d{10}")) return new JSONObject().put("code", 1).put("data", "invalid phone");
        int code = 100000 + RANDOM.nextInt(900000);
        list("sms").put(new JSONObject().put("phone", phone).put("code", code));
        System.out.println("[stand-in SMS] code " + code + " to " + phone);
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("code", code).toString());
    }

    // ---------------------------------------------------------------- partner shop
    private static JSONObject doExchange(JSONObject req) throws JSONException {
        JSONObject account = find(state.getJSONArray("partner_accounts"), "username", req.optString("username"));
        if (account == null || !account.getString("password").equals(req.optString("password")) || req.optInt("point") <= 0) {
            return new JSONObject().put("code", 1).put("msg", "用户名或密码错误");
        }
        return new JSONObject().put("code", 0).put("exchange_time", now());
    }

    // ---------------------------------------------------------------- users and points
    private static JSONObject register(String phone, JSONObject res) throws JSONException {
        if (!phone.matches("1\\d{10}")) return res.put("register_state", "FAIL");
        JSONObject user = find(state.getJSONArray("users"), "phone", phone);
        if (user == null) {
            user = new JSONObject().put("phone", phone).put("unique_id", String.valueOf(10000000001L + state.getJSONArray("users").length()));
            state.getJSONArray("users").put(user);
        }
        return res.put("register_state", "SUCCESS").put("unique_id", user.getString("unique_id"));
    }

    private static double points(String id) throws JSONException {
        double money = 0;
        for (Object o : ofUser("deliveries", id)) money += Double.parseDouble(((JSONObject) o).getString("money"));
        for (Object o : ofUser("exchanges", id)) money -= Double.parseDouble(((JSONObject) o).getString("consume_money"));
        return money;
    }

    private static JSONObject recordSum(String id, JSONObject res) throws JSONException {
        double weight = 0;
        Set<String> days = new HashSet<>();
        List<Object> deliveries = ofUser("deliveries", id);
        for (Object o : deliveries) {
            weight += Double.parseDouble(((JSONObject) o).getString("deliver_weight"));
            days.add(((JSONObject) o).getString("time").substring(0, 10));
        }
        return res.put("times", String.valueOf(deliveries.size())).put("weight", String.format("%.2f", weight))
                .put("money", String.format("%.2f", points(id))).put("days", String.valueOf(days.size()));
    }

    private static int rank(String id) throws JSONException {
        double mine = points(id);
        int rank = 1;
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (points(users.getJSONObject(i).getString("unique_id")) > mine) rank++;
        }
        return rank;
    }

    // ---------------------------------------------------------------- stations
    private static JSONArray distances(double lng, double lat) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray stations = state.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            JSONObject row = new JSONObject().put("city", s.getString("city")).put("device_name", s.getString("device_name"))
                    .put("distance", String.format("%.1f", haversine(lat, lng, s.getDouble("lat"), s.getDouble("lng"))));
            for (int d = 1; d <= 4; d++) row.put("door_" + d, s.getString("door_" + d));
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return new JSONArray(rows);
    }

    /** Metres between two points on the earth. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- bindings
    private static String bandIcCard(String id, String card) throws JSONException {
        JSONArray cards = list("ic_cards");
        JSONObject byCard = find(cards, "card", card), byUser = find(cards, "unique_id", id);
        if (byCard != null) return byCard.getString("unique_id").equals(id) ? "BANDED" : "IC_FAIL";
        if (byUser != null) return "PHONE_FAIL";
        cards.put(new JSONObject().put("card", card).put("unique_id", id));
        return "SUCCESS";
    }

    private static String bandLitter(String id, String bag) throws JSONException {
        if (bag.trim().isEmpty()) return "NULL";
        JSONArray bags = state.getJSONArray("bags");
        for (int i = 0; i < bags.length(); i++) {
            if (bags.getString(i).equals(bag)) {
                bags.remove(i);
                list("bag_bindings").put(new JSONObject().put("bag_id", bag).put("unique_id", id));
                return "SUCCESS";
            }
        }
        return "FAIL";
    }

    // ---------------------------------------------------------------- addresses and orders
    private static String saveAddress(String flag, JSONObject req) throws JSONException {
        String id = req.getString("unique_id");
        JSONObject address = flag.equals("ADDRESS_ADD") ? new JSONObject().put("num", String.valueOf(nextNum++))
                : find(list("addresses"), "num", req.getString("num"));
        if (address == null) return "FAIL";
        if (req.getString("is_default_address").equals("YES")) {
            for (Object o : ofUser("addresses", id)) ((JSONObject) o).put("is_default_address", "NO");
        }
        for (String key : new String[]{"name", "phone", "zone", "address", "is_default_address"}) address.put(key, req.getString(key));
        if (flag.equals("ADDRESS_ADD")) list("addresses").put(address.put("unique_id", id));
        return "SUCCESS";
    }

    private static JSONObject saveOrder(String flag, JSONObject req, JSONObject res) throws JSONException {
        String[] keys = {"order_name", "order_phone", "order_address", "order_detail", "order_time"};
        for (Object o : ofUser("orders", req.getString("unique_id"))) {
            boolean same = true;
            for (String key : keys) same &= ((JSONObject) o).getString(key).equals(req.getString(key));
            if (same) return res.put("saveState", "SAME");
        }
        JSONObject order = flag.equals("ORDER_ADD") ? new JSONObject().put("num", String.valueOf(nextNum++))
                : find(list("orders"), "num", req.getString("num"));
        if (order == null) return res.put("saveState", "FAIL");
        for (String key : keys) order.put(key, req.getString(key));
        if (flag.equals("ORDER_ADD")) list("orders").put(order.put("unique_id", req.getString("unique_id")));
        return res.put("saveState", "SUCCESS").put("0", new JSONArray().put(order).toString());
    }

    // ---------------------------------------------------------------- helpers
    private static synchronized void plain(String flag) throws JSONException {
        list("plain_http").put(flag);
    }

    private static JSONArray list(String name) throws JSONException {
        if (!state.has(name)) state.put(name, new JSONArray());
        return state.getJSONArray(name);
    }

    private static List<Object> ofUser(String name, String id) throws JSONException {
        List<Object> rows = new ArrayList<>();
        JSONArray all = list(name);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("unique_id").equals(id)) rows.add(all.getJSONObject(i));
        }
        return rows;
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    private static boolean remove(String name, String num) throws JSONException {
        JSONArray rows = list(name);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("num").equals(num)) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JSONArray sortedByTime(JSONArray rows) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
        list.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
        return new JSONArray(list);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
