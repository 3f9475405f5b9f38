// Stand-in backend: the live room's PK (its state, the punishments), the voice seats' reports (mute, take, leave) and the voice rooms a user hosts.
package standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.RoomSocketStandIn;
import standin.Router;
import standin.StandInServer;

/**
 * data/pk.json the PK a room starts (type, times, theme, punishments); the PKs running are in table
 * pk_battles (RoomSocketStandIn.startPk). A seat muted or unmuted is told to the room (msgid 212,
 * type 14: uid, micNum and speakType 1 quiet, 0 speaking).
 */
public final class PkRoutes implements Router.Routes {
    @Override
    public void register(Router r) {
        r.on("/live/roompk/getPkingData", PkRoutes::pking)
                .on("/live/roompk/getPkDesList", req -> Router.ok(req.store().object("pk").get("punishments")))
                .on("/room/anchorpk/getMvpPkRewardRank", req -> Router.ok(new JsonObject()))
                .onSignedIn("/live/audoconnect/openQuietReport", (req, user) -> quiet(req, user, 1))
                .onSignedIn("/live/audoconnect/closeQuietReport", (req, user) -> quiet(req, user, 0))
                .onSignedIn("/live/audoconnect/acceptRequestReport", (req, user) -> Router.ok(null))
                .onSignedIn("/live/audoconnect/setHostLiveReport", (req, user) -> Router.ok(null))
                .onSignedIn("/live/audoconnect/setHostLiveAction", (req, user) -> Router.ok(null))
                .onSignedIn("/live/audoconnect/getHostRoomList", PkRoutes::hostRooms);
    }

    /** data: the voice rooms the user hosts (data/voice_hosts.json: uid, rid), as the hall lists them. */
    private static Object hostRooms(Request req, JsonObject user) {
        JsonArray rooms = new JsonArray();
        for (JsonElement e : req.store().table("voice_hosts")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == user.get("uid").getAsLong()) {
                rooms.add(req.store().find("anchors", "rid", e.getAsJsonObject().get("rid").getAsString()));
            }
        }
        return Router.ok(rooms);
    }

    /** data: the PK of room rid (PKData), is_pk 0 when it has none. */
    private static Object pking(Request req) {
        String rid = req.param("rid", "");
        JsonObject pk = req.store().find("pk_battles", "pkid", "pk" + rid);
        if (pk == null) {
            pk = new JsonObject();
            pk.addProperty("is_pk", 0);
        }
        return Router.ok(pk);
    }

    private static Object quiet(Request req, JsonObject user, int speakType) {
        String rid = req.param("rid", "");
        JsonObject body = new JsonObject();
        body.addProperty("type", 14);
        body.addProperty("rid", Long.parseLong(rid));
        body.add("uid", user.get("uid"));
        body.addProperty("micNum", req.longParam("micNum", -1));
        body.addProperty("speakType", speakType);
        StandInServer.get().rooms.broadcast(rid, RoomSocketStandIn.message(212, rid, user.get("uid").getAsLong(), body));
        return Router.ok(null);
    }
}
