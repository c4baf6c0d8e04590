// Stand-in for the game's server, which can't be had here: an HTTP server on this machine's
// loopback serving the three paths the app calls. It prints and keeps what it receives.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    /** The products on sale: productID -> name, price in yuan. */
    private static final Map<String, String[]> PRODUCTS = Map.of(
            "diamond60", new String[] {"60 diamonds", "6.00"},
            "monthcard", new String[] {"month card", "30.00"});

    /** What GET /ksb_center/tools/DldSwitch answers in "data": "1" reports a failed sign-in as a login. */
    public volatile String loginSwitch = "1";
    /** The form received last on each path. */
    public final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final AtomicInteger orders = new AtomicInteger();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/huawei/createOrder", exchange -> answer(exchange, createOrder(read(exchange))));
        server.createContext("/user/realname", exchange -> {
            read(exchange);
            answer(exchange, "{\"error\":0}");
        });
        server.createContext("/ksb_center/tools/DldSwitch", exchange -> {
            read(exchange);
            answer(exchange, "{\"data\":\"" + loginSwitch + "\"}");
        });
        server.start();
    }

    /** The base URL that the app takes as its server path. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String createOrder(Map<String, String> form) {
        String productId = form.get("productID");
        String[] product = productId == null ? null : PRODUCTS.get(productId);
        if (product == null) {
            return "{\"error\":1}";
        }
        try {
            JSONObject data = new JSONObject();
            data.put("productName", product[0]);
            data.put("productDesc", product[0] + " for " + form.get("userID"));
            data.put("merchantId", "900086000000000001");
            data.put("applicationID", "100000001");
            data.put("amount", product[1]);
            data.put("requestId", "order" + System.currentTimeMillis() + "-" + orders.incrementAndGet());
            data.put("country", "CN");
            data.put("currency", "CNY");
            data.put("sdkChannel", 1);
            data.put("merchantName", "Game Server");
            data.put("serviceCatalog", "X6");
            data.put("extReserved", form.get("userID"));
            data.put("sign", Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.toString().getBytes(StandardCharsets.UTF_8))));
            return new JSONObject().put("error", 0).put("data", data).toString();
        } catch (JSONException | NoSuchAlgorithmException e) {
            return "{\"error\":1}";
        }
    }

    private Map<String, String> read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("game server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        received.put(exchange.getRequestURI().getPath(), form);
        return form;
    }

    private void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
