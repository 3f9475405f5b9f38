// Stand-in backend: the files the app's download services fetch (gift SVGA, effects, videos, music, the update package) and the PK effect list.
package standin.routes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Router;

/**
 * data/files.json maps each file path to its size in bytes; the file's bytes follow from its path,
 * so a download can be checked against {@link #content(String, int)}.
 */
public final class ServiceRoutes implements Router.Routes {
    @Override
    public void register(Router r) {
        r.on("/common/getPkPunishEffects", req -> Router.ok(req.store().object("effects")));
        File list = new File(System.getProperty("standin.data", "stubs/server/data"), "files.json");
        try {
            JsonObject files = JsonParser.parseString(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                byte[] body = content(f.getKey(), f.getValue().getAsInt());
                r.on(f.getKey(), req -> body);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of the file at path: size bytes counting up from the path's hash. */
    public static byte[] content(String path, int size) {
        byte[] b = new byte[size];
        int h = path.hashCode();
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (h + i);
        }
        return b;
    }
}
