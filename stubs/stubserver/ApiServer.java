package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP API: a small server on a free loopback port that answers only the
 * paths the app calls, from the JSON files in stubs/data and the requests themselves. Each group
 * of paths is a class beside this one that registers its routes.
 */
public class ApiServer {

    /** One path's answer to the request's query and form parameters. */
    public interface Route {
        Object answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** The users of stubs/data/users.json by user_id, changed by the requests. */
    public final Map<Long, JSONObject> users = new HashMap<>();
    /** The feature switches of stubs/data/switches.json (1 on), changed by tests. */
    public final JSONObject switches = new JSONObject(read("switches.json"));
    /** The anchors of stubs/data/anchors.json by tab order id, changed by tests. */
    public final JSONObject anchors = new JSONObject(read("anchors.json"));

    private ApiServer() throws Exception {
        JSONArray list = new JSONArray(read("users.json"));
        for (int i = 0; i < list.length(); i++) {
            users.put(list.getJSONObject(i).getLong("user_id"), list.getJSONObject(i));
        }
        new UserApi(this);
        new HomeApi(this);
        new MeApi(this);
        new FollowApi(this);
        new AnchorApi(this);
        new RoomApi(this);
        new RechargeApi(this);
        new AnchorRoomApi(this);
        new HeadApi(this);
        new LiveApi(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws Exception {
        return new ApiServer();
    }

    /** The base to give the app as the system property "api.base". */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets path's answer; gives back the one it had, if any. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** The text of a data file in stubs/data. */
    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    /** The user that the request's "user_id" (or "uid") and "token" name, or null. */
    public JSONObject user(Map<String, String> params) {
        String id = params.containsKey("user_id") ? params.get("user_id") : params.get("uid");
        JSONObject user = id == null ? null : users.get(Long.parseLong(id));
        return user != null && user.optString("token").equals(params.get("token")) ? user : null;
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                parse(buf.toString("UTF-8"), params);
            }
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                status = 404;
                body = fail(404, "no such path").toString();
            } else {
                body = String.valueOf(route.answer(params));
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
