// Stand-in backend: its state — the data set under stubs/server/data plus what requests change.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Tables are the JSON arrays of stubs/server/data/&lt;name&gt;.json, loaded on first use and then
 * changed in memory by the routes (registration adds a user, follow adds a row, ...). Routes
 * synchronize on the Store while they change a table.
 */
public final class Store {
    /** Host of the placeholder images the stand-in hands out (any *.png path is answered with one). */
    public static final String IMAGE_BASE = "https://img.standin.example/img/";
    private final File dir;
    private final Map<String, JsonElement> files = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> roomTokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(File dir) {
        this.dir = dir;
    }

    private synchronized JsonElement file(String name) {
        return files.computeIfAbsent(name, n -> {
            File f = new File(dir, n + ".json");
            if (!f.isFile()) {
                return new JsonArray();
            }
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The rows of data/&lt;name&gt;.json (an empty table when there is no such file). */
    public JsonArray table(String name) {
        return file(name).getAsJsonArray();
    }

    /** The object of data/&lt;name&gt;.json, for a file that holds one object (e.g. appconf). */
    public JsonObject object(String name) {
        return file(name).getAsJsonObject();
    }

    /** The first row of a table whose key field has the given value (compared as text). */
    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public JsonObject user(long uid) {
        return find("users", "uid", uid);
    }

    public JsonObject userByToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : user(uid);
    }

    /** Whether uid follows dstuid (table follows: {uid, dstuid}). */
    public synchronized boolean isFollowing(long uid, long dstuid) {
        return followRow(uid, dstuid) != null;
    }

    /** Starts or stops uid following dstuid. */
    public synchronized void setFollowing(long uid, long dstuid, boolean follow) {
        JsonObject row = followRow(uid, dstuid);
        if (follow && row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("dstuid", dstuid);
            table("follows").add(row);
        } else if (!follow && row != null) {
            table("follows").remove(row);
        }
    }

    /** The number of users following uid (fans), or followed by uid when fans is false. */
    public synchronized int followCount(long uid, boolean fans) {
        int n = 0;
        for (JsonElement e : table("follows")) {
            n += e.getAsJsonObject().get(fans ? "dstuid" : "uid").getAsLong() == uid ? 1 : 0;
        }
        return n;
    }

    private JsonObject followRow(long uid, long dstuid) {
        for (JsonElement e : table("follows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("dstuid").getAsLong() == dstuid) {
                return row;
            }
        }
        return null;
    }

    /** Adds a user with the given account and password; null when the account name is taken. */
    public synchronized JsonObject register(String accountname, String password) {
        if (find("users", "accountname", accountname) != null) {
            return null;
        }
        long uid = 10001;
        for (JsonElement e : table("users")) {
            uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsLong() + 1);
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("accountid", String.valueOf(uid));
        u.addProperty("accountname", accountname);
        u.addProperty("username", accountname);
        u.addProperty("password", password);
        u.addProperty("nickname", "user" + uid);
        u.addProperty("sex", "1");
        u.addProperty("headimage120", IMAGE_BASE + "avatar_" + uid + ".png");
        u.addProperty("headimage", IMAGE_BASE + "avatar_" + uid + ".png");
        u.addProperty("money", 0);
        u.addProperty("tokencoin", 0);
        u.addProperty("wealth", "0");
        u.addProperty("wealthlevel", 0);
        u.addProperty("is_anchor", 0);
        u.addProperty("rid", "");
        u.addProperty("phone", "");
        u.addProperty("isFirstLogin", true);
        table("users").add(u);
        return u;
    }

    /** Issues a new session token for the user and stores it on the user. */
    public String issueToken(JsonObject user) {
        String token = hex(16);
        tokens.put(token, user.get("uid").getAsLong());
        synchronized (this) {
            user.addProperty("token", token);
        }
        return token;
    }

    /** Ends a session: later requests with this token get 4101 (token expired). */
    public void expireToken(String token) {
        tokens.remove(token);
    }

    /** A user as the API hands it out: every field but the password. */
    public synchronized JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** "Sends" a new 6-digit SMS code to a mobile number; the code can be read back with smsCode. */
    public String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last SMS code sent to a mobile number (what the phone would have received), or null. */
    public String smsCode(String mobile) {
        return mobile == null ? null : smsCodes.get(mobile);
    }

    /** Issues the token a client presents at the room socket's login (msgid 1) for room rid. */
    public String issueRoomToken(String rid) {
        String token = hex(12);
        roomTokens.put(token, rid);
        return token;
    }

    /** The room a room token was issued for, or null. */
    public String roomOfToken(String token) {
        return token == null ? null : roomTokens.get(token);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
