// Stand-in backend: the table of routes (path -> handler) and the envelope the app parses.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Routes by path only (the host is ignored, since the code names many hosts for one backend).
 * Each part registers its endpoints in its own class under {@code standin.routes} and lists that
 * class in {@link StandInServer#ROUTES}.
 */
public final class Router {
    /** One endpoint: answers with a JsonElement (sent as JSON), a byte[] (sent as PNG) or a String. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** An endpoint for signed-in users only; user is the one the request's token names. */
    public interface UserHandler {
        Object handle(Request req, JsonObject user) throws Exception;
    }

    /** A part's set of endpoints. */
    public interface Routes {
        void register(Router router);
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** Registers a handler for a path; "/index.php" in front of a path is accepted as the same route. */
    public Router on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** Registers an endpoint that answers 4101 (token expired) unless the token names a user. */
    public Router onSignedIn(String path, UserHandler handler) {
        return on(path, req -> {
            JsonObject user = req.user();
            return user == null ? tokenExpired() : handler.handle(req, user);
        });
    }

    Handler find(String path) {
        Handler h = handlers.get(path);
        if (h == null && path.startsWith("/index.php/")) {
            h = handlers.get(path.substring("/index.php".length()));
        }
        if (h == null && path.endsWith("/")) {
            h = find(path.substring(0, path.length() - 1));
        }
        return h;
    }

    /** {code:200, message:"操作成功", data} — the BaseResultInfo envelope of a success (some screens show its message). */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "操作成功");
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    /** {code, message} — an error envelope (4101 = token expired). */
    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The answer for a route that needs a signed-in user when the token is missing or unknown. */
    public static JsonObject tokenExpired() {
        return fail(4101, "token expired");
    }
}
