// Stand-in backend: entering a live room — the room's data with the socket address and a room token for the socket's login.
package standin.routes;

import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.StandInServer;
import standin.Store;

public final class RoomRoutes implements Router.Routes {
    private static final AtomicLong GUESTS = new AtomicLong(900000);

    @Override
    public void register(Router r) {
        r.on("/v2/room_live/enterRoom", RoomRoutes::enterRoom)
                .on("/v2/room_live/getRoomInfo", RoomRoutes::enterRoom)
                .on("/api/getroomc/get", RoomRoutes::enterRoom);
    }

    /**
     * data: the room (RoomInfo) with g_ip/g_port of the room socket, a new roomtoken for its
     * login, uid of the viewer (a guest number without a token) and isfollow; 4101 for an
     * unknown token, 404 for an unknown room.
     */
    private static Object enterRoom(Request req) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = store.find("rooms", "rid", rid);
        // the hall's anchors (table anchors) have their rooms too; their uid is the room's anchor
        JsonObject anchor = room == null ? store.find("anchors", "rid", rid) : null;
        if (room == null && anchor == null) {
            return Router.fail(404, "no such room");
        }
        JsonObject user = req.user();
        if (user == null && req.param("token") != null) {
            return Router.tokenExpired();
        }
        JsonObject data;
        synchronized (store) {
            data = (room != null ? room : anchor).deepCopy();
        }
        if (room == null) {
            data.add("artistuid", data.remove("uid"));
        }
        long uid = user == null ? GUESTS.incrementAndGet() : user.get("uid").getAsLong();
        StandInServer server = StandInServer.get();
        data.addProperty("uid", uid);
        data.addProperty("g_ip", server.roomHost());
        data.addProperty("g_port", String.valueOf(server.roomPort));
        data.addProperty("roomtoken", store.issueRoomToken(rid));
        data.addProperty("isfollow", user != null && store.isFollowing(uid, data.get("artistuid").getAsLong()));
        data.addProperty("fans_count", store.followCount(data.get("artistuid").getAsLong(), true));
        data.addProperty("usercount", (data.has("usercount") ? data.get("usercount").getAsInt() : 0) + server.rooms.count(rid));
        return Router.ok(data);
    }
}
