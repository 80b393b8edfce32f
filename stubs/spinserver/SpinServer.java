// Stand-in for the app's server, which can't be had: sign-in, get_info and insert_data on 127.0.0.1,
// keeping each user's spins and coins in memory. Start it with: java stubs/spinserver/SpinServer.java
package spinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class SpinServer {

    static final int SPINS_PER_DAY = 5;
    static final int WINS_PER_DAY = 2;
    static final int MINIMUM_PAYOUT = 500;

    static class User {
        String day = "";
        int coins, totalSpin, todaySpin, todayWins, todayReward;

        void startDay() {
            String today = LocalDate.now().toString();
            if (!today.equals(day)) {
                day = today;
                todaySpin = todayWins = todayReward = 0;
            }
        }
    }

    private final Map<String, String> ids = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(8089);
        System.out.println("Listening on 127.0.0.1:8089");
    }

    public static HttpServer start(int port) throws IOException {
        SpinServer spin = new SpinServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> spin.answer(exchange));
        server.start();
        return server;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String json = path.equals("/login") ? login(form.get("mobile_no"))
                : path.equals("/get_info") ? info(users.get(form.get("userid")))
                : path.equals("/insert_data") ? insert(users.get(form.get("userid")), form.get("target"), form.get("rs"))
                : error("unknown request");
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String login(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return error("mobile_no required");
        }
        String id = ids.get(mobile);
        if (id == null) {
            id = "" + (ids.size() + 1);
            ids.put(mobile, id);
            users.put(id, new User());
        }
        return "{\"status\":\"ok\",\"id\":\"" + id + "\"}";
    }

    private String info(User user) {
        if (user == null) {
            return error("unknown user");
        }
        user.startDay();
        int spin = SPINS_PER_DAY - user.todaySpin;
        int remaining = Math.max(0, Math.min(WINS_PER_DAY - user.todayWins, spin));
        return "{\"status\":\"ok\",\"rs\":\"" + user.coins + "\",\"spin\":\"" + spin
                + "\",\"today_spin\":\"" + user.todaySpin + "\",\"remainingspin\":" + remaining
                + ",\"reward\":" + user.todayReward + ",\"success_spin\":\"" + user.todayWins
                + "\",\"total_spin\":" + user.totalSpin + ",\"total_reward\":" + user.coins
                + ",\"minimum\":\"" + MINIMUM_PAYOUT + "\"}";
    }

    private String insert(User user, String target, String rs) {
        if (user == null) {
            return error("unknown user");
        }
        user.startDay();
        if (user.todaySpin >= SPINS_PER_DAY) {
            return error("no spin left today");
        }
        user.todaySpin++;
        user.totalSpin++;
        if ("1".equals(target)) {
            int points = Integer.parseInt(rs);
            user.todayWins++;
            user.todayReward += points;
            user.coins += points;
        }
        return "{\"status\":\"ok\"}";
    }

    private static String error(String message) {
        return "{\"status\":\"error\",\"message\":\"" + message + "\"}";
    }
}
