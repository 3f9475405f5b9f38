// Stand-in backend: the live room — entering it (room data, socket address, room token), its audience, gifts and the balance, fans rank, guards, sofa seats, fly words and loudspeakers, head frames, account clearing.
package standin.routes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.RoomSocketStandIn;
import standin.Router;
import standin.StandInServer;
import standin.Store;

/**
 * Data: data/rooms.json, data/gifts.json (tab groups the gift panel's pages), data/free_gifts.json
 * (given free, quantity a user, counted down in the user's field "free_&lt;gid&gt;"), data/user_gifts.json
 * (the bag: uid, gid, num), data/guards.json (rid, uid, level, guardId, url), data/guard_shop.json (the
 * shop's guard kinds and their prices by term), data/headframes.json.
 * Gifts sent are kept in the table "room_gifts" (rid, uid, dstuid, gid, count, price, time in seconds; data/room_gifts.json
 * the earlier ones), which the
 * fans rank sums; sofa seats in "seats" (rid, gid, uid, giftcount); data/songs.json is each
 * anchor's song list (rid, id, name, original) and "selected_songs" the songs viewers asked for;
 * data/truelove.json the rooms' true-love fans (rid, uid, points, loveLevel, expire), the room's
 * fan club name is its "badge"; data/pk_results.json the anchors' PK wins (week thisweek/preweek, uid, winnum, price); the voice
 * room's seats are the table "mics" (rid, micNum 0-8, uid). The gifts with issvg 1 have their
 * effect at /resource/mobile/newSvga/mgift&lt;gid&gt;.svga, an SVGA 2 movie of SVGA_FRAMES frames.
 */
public final class RoomRoutes implements Router.Routes {
    private static final AtomicLong GUESTS = new AtomicLong(900000);
    /** The sofa seats' gift ids, as LiveOccupySeatManager names them, and the price of one sofa. */
    static final String[] SEAT_GIDS = {"2000018", "2000019", "2000020", "2000021"};
    static final long SEAT_PRICE = 100;
    static final long FLYWORD_PRICE = 100;
    static final long LOUDSPEAKER_PRICE = 500;
    static final long SONG_PRICE = 200;
    static final int SVGA_FPS = 20;
    public static final int SVGA_FRAMES = 40;

    @Override
    public void register(Router r) {
        r.on("/v2/room_live/enterRoom", RoomRoutes::enterRoom)
                .on("/v2/room_live/getRoomInfo", RoomRoutes::enterRoom)
                .on("/api/getroomc/get", RoomRoutes::enterRoom)
                .on("/v2/room_userlist/getUserList", RoomRoutes::userList)
                .on("/room/getuserlist", RoomRoutes::userMap)
                .on("/v2/room_userlist/getUserInfo", req -> userCard(req, req.longParam("uid", 0)))
                .on("/v2/room_userlist/getAnchorInfo", RoomRoutes::anchorCard)
                .on("/common/getAllGiftList", RoomRoutes::giftsByTab)
                .on("/common/getFreeList", RoomRoutes::freeGifts)
                .onSignedIn("/gift/getUserGift", RoomRoutes::bag)
                .onSignedIn("/gift/sendGift", RoomRoutes::sendGift)
                .on("/room/getroomfans", RoomRoutes::roomFans)
                .on("/voiceroom/roomRankList", req -> Router.ok(rank(req.store(), req.param("rid", ""), "anchor".equals(req.param("type")) ? "dstuid" : "uid")))
                .on("/live/roompk/getPkRank", RoomRoutes::pkRank)
                .on("/room/getGuardList", req -> Router.ok(guards(req.store(), "rid", req.param("rid", ""))))
                .on("/shop/getGuardList", req -> Router.ok(req.store().object("guard_shop")))
                .on("/room/getSeatUser", RoomRoutes::seats)
                .onSignedIn("/send/buySeat", RoomRoutes::buySeat)
                .on("/user/getHeadFrameInfo", req -> {
                    JsonObject frame = req.store().find("headframes", "headFrameId", req.param("headFrameId", ""));
                    return frame == null ? Router.fail(404, "no such head frame") : Router.ok(frame);
                })
                .onSignedIn("/chat/sendFlyword", (req, user) -> shout(req, user, 13, FLYWORD_PRICE))
                .onSignedIn("/chat/sendLoudspeaker", (req, user) -> shout(req, user, 12, LOUDSPEAKER_PRICE))
                .on("/live/audoconnect/getConnectData", RoomRoutes::mics)
                .onSignedIn("/live/audoconnect/sendRequest", RoomRoutes::takeMic)
                .onSignedIn("/live/audoconnect/exitConnectAction", (req, user) -> leaveMic(req.store(), req.param("rid", ""), user.get("uid").getAsLong()))
                .on("/room/getSongList", req -> Router.ok(rows(req.store(), "songs", req.param("rid", ""))))
                .on("/room/getSelectSongList", req -> Router.ok(rows(req.store(), "selected_songs", req.param("rid", ""))))
                .onSignedIn("/send/buySong", RoomRoutes::buySong)
                .on("/api/truelove/fansRankList", req -> {
                    JsonObject data = new JsonObject();
                    data.add("rankList", trueLove(req.store(), "rid", req.param("rid", "")));
                    return Router.ok(data);
                })
                .onSignedIn("/api/truelove/getTrueLoveInfo", RoomRoutes::trueLoveInfo)
                .onSignedIn("/api/truelove/taskList", RoomRoutes::trueLoveTasks)
                .onSignedIn("/api/truelove/myTrueLoveList", (req, user) -> {
                    JsonObject data = new JsonObject();
                    data.add("list", trueLove(req.store(), "uid", user.get("uid").getAsString()));
                    return Router.ok(data);
                })
                .onSignedIn("/user/accountClear/sendMessage", RoomRoutes::accountClearCode)
                .onSignedIn("/user/accountClear/apply", RoomRoutes::accountClearApply);
        registerManagement(r);
        registerExtras(r);
        java.io.File gifts = new java.io.File(System.getProperty("standin.data", "stubs/server/data"), "gifts.json");
        try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(gifts), java.nio.charset.StandardCharsets.UTF_8)) {
            byte[] movie = svga(SVGA_FPS, SVGA_FRAMES);
            for (JsonElement g : com.google.gson.JsonParser.parseReader(in).getAsJsonArray()) {
                if (g.getAsJsonObject().get("issvg").getAsInt() == 1) {
                    r.on("/resource/mobile/newSvga/mgift" + g.getAsJsonObject().get("gid").getAsString() + ".svga", req -> movie);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An SVGA 2 file: the zlib-deflated protobuf MovieEntity {1 version, 2 params {1 width, 2 height, 3 fps, 4 frames}}. */
    static byte[] svga(int fps, int frames) {
        java.nio.ByteBuffer params = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        params.put((byte) 0x0d).putFloat(750f).put((byte) 0x15).putFloat(1334f)
                .put((byte) 0x18).put((byte) fps).put((byte) 0x20).put((byte) frames);
        java.io.ByteArrayOutputStream movie = new java.io.ByteArrayOutputStream();
        byte[] version = "2.0.0".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        movie.write(0x0a);
        movie.write(version.length);
        movie.write(version, 0, version.length);
        movie.write(0x12);
        movie.write(params.position());
        movie.write(params.array(), 0, params.position());
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(movie.toByteArray());
        deflater.finish();
        byte[] out = new byte[256];
        int n = deflater.deflate(out);
        deflater.end();
        return java.util.Arrays.copyOf(out, n);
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
        if (data.has("game12ip")) {
            data.addProperty("game12port", String.valueOf(server.roomPort)); // a game room's bets, on the room socket's port
        }
        data.addProperty("roomtoken", store.issueRoomToken(rid));
        data.addProperty("is_kicked", user != null && kickedUntil(store, rid, uid) > System.currentTimeMillis());
        int roomType = data.has("roomType") ? data.get("roomType").getAsInt() : 0;
        if (roomType == 18 || roomType == 19) {
            data.add("voiceMicInfo", micAnchor(store, rid));
        }
        data.addProperty("isbanspeek", user != null && roomMark(store, "banned", rid, uid) != null);
        data.addProperty("isfollow", user != null && store.isFollowing(uid, data.get("artistuid").getAsLong()));
        data.addProperty("fans_count", store.followCount(data.get("artistuid").getAsLong(), true));
        data.addProperty("usercount", server.rooms.headCount(rid));
        return Router.ok(data);
    }

    /** The users logged in to the room's socket (guests by uid only), each with identity (1 an ordinary user). */
    private static JsonArray audience(Store store, String rid) {
        JsonArray list = new JsonArray();
        for (long uid : StandInServer.get().rooms.uids(rid)) {
            JsonObject u = store.user(uid);
            JsonObject row = u == null ? new JsonObject() : store.publicUser(u);
            row.addProperty("uid", uid);
            if (!row.has("identity")) {
                row.addProperty("identity", "1"); // an ordinary user, as the room's messages default it
            }
            list.add(row);
        }
        return list;
    }

    /** data: user uid as the room's user card shows it, with isfollow, is_friend (both follow) and is_black 0 from the asker's side. */
    private static Object userCard(Request req, long uid) {
        Store store = req.store();
        JsonObject u = userOrAnchor(store, uid);
        if (u == null) {
            return Router.fail(4201, "no such user");
        }
        JsonObject me = req.user();
        long myUid = me == null ? 0 : me.get("uid").getAsLong();
        JsonObject data = store.publicUser(u);
        String rid = req.param("rid", "");
        data.addProperty("managerLevel", isManager(store, rid, uid) ? 1 : 0);
        data.addProperty("isBanSpeak", roomMark(store, "banned", rid, uid) != null ? 1 : 0);
        data.addProperty("isfollow", store.isFollowing(myUid, uid) ? 1 : 0);
        data.addProperty("is_friend", store.isFollowing(myUid, uid) && store.isFollowing(uid, myUid) ? 1 : 0);
        data.addProperty("is_black", 0);
        return Router.ok(data);
    }

    /** The card of room rid's anchor. */
    private static Object anchorCard(Request req) {
        JsonObject room = roomRow(req.store(), req.param("rid", ""));
        return room == null ? Router.fail(4200, "no such room") : userCard(req, room.get("artistuid").getAsLong());
    }

    /** data {roomcount, manager, user}: AudienceFragment's MBUserBaseList. */
    private static Object userList(Request req) {
        String rid = req.param("rid", "");
        JsonArray users = audience(req.store(), rid);
        JsonArray managers = new JsonArray();
        for (JsonElement e : users) {
            if (isManager(req.store(), rid, e.getAsJsonObject().get("uid").getAsLong())) {
                e.getAsJsonObject().addProperty("managerLevel", 1);
                managers.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomcount", users.size());
        data.add("manager", managers);
        data.add("user", users);
        return Router.ok(data);
    }

    /** data.user {uid: {user, weight}}: AudienceListFragment's form of the same list. */
    private static Object userMap(Request req) {
        JsonObject byUid = new JsonObject();
        for (JsonElement e : audience(req.store(), req.param("rid", ""))) {
            JsonObject entry = new JsonObject();
            entry.add("user", e);
            entry.addProperty("weight", 0);
            byUid.add(e.getAsJsonObject().get("uid").getAsString(), entry);
        }
        JsonObject data = new JsonObject();
        data.add("user", byUid);
        return Router.ok(data);
    }

    /** data: one array of gifts per tab, in tab order. */
    private static Object giftsByTab(Request req) {
        Map<Integer, JsonArray> tabs = new java.util.TreeMap<>();
        for (JsonElement g : req.store().table("gifts")) {
            tabs.computeIfAbsent(g.getAsJsonObject().get("tab").getAsInt(), t -> new JsonArray()).add(g);
        }
        JsonArray data = new JsonArray();
        tabs.values().forEach(data::add);
        return Router.ok(data);
    }

    /** data: the free gifts, each with have (how many the asking user has left; 0 for a guest). */
    private static Object freeGifts(Request req) {
        JsonObject user = req.user();
        JsonArray data = new JsonArray();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("free_gifts")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("have", user == null ? 0 : freeLeft(user, e.getAsJsonObject()));
                g.addProperty("remaintime", 0);
                data.add(g);
            }
        }
        return Router.ok(data);
    }

    private static int freeLeft(JsonObject user, JsonObject free) {
        String key = "free_" + free.get("gid").getAsString();
        return user.has(key) ? user.get(key).getAsInt() : free.get("quantity").getAsInt();
    }

    /** data: the user's bag [{gid, name, price, num, deadLine}] (gifts left with num 0 are not listed). */
    private static Object bag(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("user_gifts")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject gift = store.find("gifts", "gid", row.get("gid").getAsString());
                if (row.get("uid").getAsLong() == user.get("uid").getAsLong() && row.get("num").getAsInt() > 0 && gift != null) {
                    JsonObject item = new JsonObject();
                    item.add("gid", row.get("gid"));
                    item.add("name", gift.get("name"));
                    item.add("price", gift.get("price"));
                    item.add("num", row.get("num"));
                    item.addProperty("deadLine", MineShopRoutes.bagDays(row)); // days left, as my props read them
                    data.add(item);
                }
            }
        }
        return Router.ok(data);
    }

    /**
     * Sends count gifts gid to dstuid in room rid: from the bag (isstock 1; 4203 when it holds too
     * few) or bought with the user's money (4202 when it is short). The sender's wealth grows by
     * the price, the room gets msgid 8 on its socket (and, when its anchor is in a PK, the PK's new score);
     * data {gid, srcmoney, srctokencoin, srcwealthlevel}.
     */
    private static Object sendGift(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject gift = store.find("gifts", "gid", req.param("gid", ""));
        JsonObject free = store.find("free_gifts", "gid", req.param("gid", ""));
        gift = gift == null ? free : gift;
        int count = (int) req.longParam("count", 1);
        if (store.find("rooms", "rid", rid) == null && store.find("anchors", "rid", rid) == null) {
            return Router.fail(4200, "no such room");
        }
        if (gift == null || count <= 0) {
            return Router.fail(4209, "this gift cannot be sent");
        }
        long uid = user.get("uid").getAsLong();
        long price = gift.get("price").getAsLong() * count;
        JsonObject dst = store.user(req.longParam("dstuid", 0));
        synchronized (store) {
            if (free != null) {
                if (freeLeft(user, free) < count) {
                    return Router.fail(4203, "no free gifts left");
                }
                user.addProperty("free_" + free.get("gid").getAsString(), freeLeft(user, free) - count);
            } else if ("1".equals(req.param("isstock"))) {
                JsonObject row = bagRow(store, uid, gift.get("gid").getAsString());
                if (row == null || row.get("num").getAsInt() < count) {
                    return Router.fail(4203, "not enough in the bag");
                }
                row.addProperty("num", row.get("num").getAsInt() - count);
            } else if (!pay(user, price)) {
                return Router.fail(4202, "not enough money");
            }
            user.addProperty("wealth", String.valueOf(user.get("wealth").getAsLong() + price));
            JsonObject sent = new JsonObject();
            sent.addProperty("rid", rid);
            sent.addProperty("uid", uid);
            sent.addProperty("dstuid", req.longParam("dstuid", 0));
            sent.addProperty("gid", gift.get("gid").getAsInt());
            sent.addProperty("count", count);
            sent.addProperty("price", price);
            sent.addProperty("time", HallRoutes.now());
            store.table("room_gifts").add(sent);
        }
        JsonObject body = new JsonObject();
        body.addProperty("srcuid", uid);
        body.addProperty("srcnickname", user.get("nickname").getAsString());
        body.addProperty("srcheadimage", user.get("headimage120").getAsString());
        body.addProperty("srcwealth", user.get("wealth").getAsString());
        body.addProperty("dstuid", req.longParam("dstuid", 0));
        body.addProperty("dstnickname", dst == null ? "" : dst.get("nickname").getAsString());
        body.addProperty("gid", gift.get("gid").getAsInt());
        body.addProperty("giftname", gift.get("name").getAsString());
        body.addProperty("giftcount", count);
        body.addProperty("giftprice", gift.get("price").getAsInt());
        body.addProperty("restype", gift.get("restype").getAsInt());
        body.addProperty("issvg", gift.get("issvg").getAsInt());
        StandInServer.get().rooms.broadcast(rid, RoomSocketStandIn.message(8, rid, uid, body));
        StandInServer.get().rooms.pkGift(rid, req.longParam("dstuid", 0), price);
        JsonObject data = new JsonObject();
        data.addProperty("gid", gift.get("gid").getAsInt());
        if (free != null) {
            data.addProperty("have", freeLeft(user, free));
            data.addProperty("remaintime", 0);
            data.addProperty("remain", freeLeft(user, free));
        }
        data.add("srcmoney", user.get("money"));
        data.add("srctokencoin", user.get("tokencoin"));
        data.add("srcwealthlevel", user.get("wealthlevel"));
        return Router.ok(data);
    }

    private static JsonObject bagRow(Store store, long uid, String gid) {
        for (JsonElement e : store.table("user_gifts")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("gid").getAsString().equals(gid)) {
                return row;
            }
        }
        return null;
    }

    /** Takes price from the user's money; false (and nothing taken) when the money is short. Call under the store's lock. */
    private static boolean pay(JsonObject user, long price) {
        long money = user.get("money").getAsLong();
        if (money < price) {
            return false;
        }
        user.addProperty("money", money - price);
        return true;
    }

    /** data {day, month}: the room's senders by the value of their gifts, highest first. */
    private static Object roomFans(Request req) {
        JsonArray rank = rank(req.store(), req.param("rid", ""), "uid");
        JsonObject data = new JsonObject();
        data.add("day", rank);
        data.add("month", rank);
        return Router.ok(data);
    }

    /** The users of room rid's gifts, by who (uid: the senders, dstuid: the receivers), with the value of their gifts (totalprice), highest first. */
    private static JsonArray rank(Store store, String rid, String who) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        synchronized (store) {
            for (JsonElement e : store.table("room_gifts")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("rid").getAsString().equals(rid)) {
                    totals.merge(row.get(who).getAsLong(), row.get("price").getAsLong(), Long::sum);
                }
            }
        }
        JsonArray rank = new JsonArray();
        totals.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).forEach(t -> {
            JsonObject u = store.user(t.getKey());
            JsonObject row = u == null ? new JsonObject() : store.publicUser(u);
            row.addProperty("uid", t.getKey());
            row.addProperty("totalprice", t.getValue());
            row.add("wealth_level", row.get("wealthlevel"));
            rank.add(row);
        });
        return rank;
    }

    /** data {thisweek, preweek}: the anchors by PK wins, with name, head, level and status (1 live) of their rooms. */
    private static Object pkRank(Request req) {
        Store store = req.store();
        JsonObject data = new JsonObject();
        data.add("thisweek", new JsonArray());
        data.add("preweek", new JsonArray());
        synchronized (store) {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            store.table("pk_results").forEach(e -> rows.add(e.getAsJsonObject()));
            rows.sort((a, b) -> b.get("winnum").getAsInt() - a.get("winnum").getAsInt());
            for (JsonObject r : rows) {
                JsonObject room = store.find("rooms", "artistuid", r.get("uid").getAsString());
                if (room != null) {
                    JsonObject row = new JsonObject();
                    row.add("nickname", room.get("nickname"));
                    row.add("headimage", room.get("headimage"));
                    row.addProperty("level", room.get("creditlevel").getAsString());
                    row.addProperty("status", room.get("status").getAsString());
                    row.addProperty("winnum", r.get("winnum").getAsString());
                    row.addProperty("price", r.get("price").getAsString());
                    data.getAsJsonArray(r.get("week").getAsString()).add(row);
                }
            }
        }
        return Router.ok(data);
    }

    /**
     * The true-love rows whose key field has the value, highest points first, with points,
     * loveLevel, expire and the room (rid, badgeTitle): by room (rid) each row names the fan, by
     * fan (uid) the room's anchor (name, head, uid).
     */
    private static JsonArray trueLove(Store store, String key, String value) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("truelove")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject room = roomRow(store, t.get("rid").getAsString());
                JsonObject u = room == null ? null
                        : userOrAnchor(store, "uid".equals(key) ? room.get("artistuid").getAsLong() : t.get("uid").getAsLong());
                if (t.get(key).getAsString().equals(value) && u != null) {
                    JsonObject row = store.publicUser(u);
                    for (String f : new String[]{"rid", "points", "loveLevel", "expire"}) {
                        row.add(f, t.get(f));
                    }
                    row.add("uid", u.get("uid"));
                    row.add("badgeTitle", room.get("badge"));
                    row.addProperty("status", 1);
                    row.addProperty("is_rep", t.has("is_rep") ? t.get("is_rep").getAsInt() : 0);
                    row.addProperty("is_expire", t.get("expire").getAsLong() * 1000 < System.currentTimeMillis() ? 1 : 0);
                    rows.add(row);
                }
            }
        }
        rows.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    /**
     * data: room rid's true-love club (anchor's name and head, badge, fans: its members, monthrank:
     * the room's place among the rooms by members) and the asker's part in it (isTrueLove, points,
     * userData).
     */
    private static Object trueLoveInfo(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = roomRow(store, rid);
        if (room == null) {
            return Router.fail(4200, "no such room");
        }
        JsonArray fans = trueLove(store, "rid", rid);
        Map<String, Integer> members = new java.util.HashMap<>();
        synchronized (store) {
            store.table("truelove").forEach(e -> members.merge(e.getAsJsonObject().get("rid").getAsString(), 1, Integer::sum));
        }
        JsonObject data = new JsonObject();
        data.add("anchorNickname", room.get("nickname"));
        data.add("anchorHeadimage", room.get("headimage"));
        data.add("badge", room.get("badge"));
        data.addProperty("fans", fans.size());
        data.addProperty("monthrank", 1 + members.values().stream().filter(n -> n > fans.size()).count());
        data.addProperty("isTrueLove", false);
        data.addProperty("points", 0);
        for (JsonElement e : fans) {
            JsonObject fan = e.getAsJsonObject();
            if (fan.get("uid").getAsLong() == user.get("uid").getAsLong()) {
                data.addProperty("isTrueLove", true);
                data.add("points", fan.get("points"));
                data.add("userData", fan);
            }
        }
        return Router.ok(data);
    }

    /** data {list: the club's five daily tasks (watch, chat, share, gift, recharge: status 1 when done; the gift one, a gift sent in the room), logList: the members' names}. */
    private static Object trueLoveTasks(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        boolean gave = false;
        synchronized (store) {
            for (JsonElement e : store.table("room_gifts")) {
                gave |= e.getAsJsonObject().get("rid").getAsString().equals(rid)
                        && e.getAsJsonObject().get("uid").getAsLong() == user.get("uid").getAsLong();
            }
        }
        JsonArray tasks = new JsonArray();
        for (int i = 0; i < 5; i++) {
            JsonObject task = new JsonObject();
            task.addProperty("status", i == 3 && gave ? 1 : 0);
            tasks.add(task);
        }
        JsonArray log = new JsonArray();
        trueLove(store, "rid", rid).forEach(e -> log.add(e.getAsJsonObject().get("nickname")));
        JsonObject data = new JsonObject();
        data.add("list", tasks);
        data.add("logList", log);
        return Router.ok(data);
    }

    /** The guard rows whose key field has the value, each with its user's name, head and wealth; online 2 while in the room. */
    private static JsonArray guards(Store store, String key, String value) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("guards")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject u = store.user(g.get("uid").getAsLong());
                if (g.get(key).getAsString().equals(value) && u != null) {
                    JsonObject row = g.deepCopy();
                    row.add("nickname", u.get("nickname"));
                    row.add("headimage", u.get("headimage"));
                    row.add("wealth", u.get("wealth"));
                    row.addProperty("online", StandInServer.get().rooms.uids(g.get("rid").getAsString()).contains(u.get("uid").getAsLong()) ? 2 : 1);
                    list.add(row);
                }
            }
        }
        return list;
    }

    /** data {gid: {srcnickname, srcheadimage120, srcUidStatus, giftcount}} for each taken sofa seat. */
    private static Object seats(Request req) {
        Store store = req.store();
        JsonObject data = new JsonObject();
        synchronized (store) {
            for (JsonElement e : store.table("seats")) {
                JsonObject seat = e.getAsJsonObject();
                JsonObject u = store.user(seat.get("uid").getAsLong());
                if (seat.get("rid").getAsString().equals(req.param("rid", "")) && u != null) {
                    JsonObject row = new JsonObject();
                    row.add("srcnickname", u.get("nickname"));
                    row.add("srcheadimage120", u.get("headimage120"));
                    row.addProperty("srcUidStatus", 0);
                    row.add("giftcount", seat.get("giftcount"));
                    data.add(seat.get("gid").getAsString(), row);
                }
            }
        }
        return Router.ok(data);
    }

    /** Takes sofa seat gid with count sofas: more than its holder paid (else 4601), SEAT_PRICE each (4202 when short). */
    private static Object buySeat(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        String gid = req.param("gid", "");
        int count = (int) req.longParam("count", 0);
        if (!java.util.Arrays.asList(SEAT_GIDS).contains(gid)) {
            return Router.fail(4209, "no such seat");
        }
        synchronized (store) {
            JsonObject seat = null;
            for (JsonElement e : store.table("seats")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("rid").getAsString().equals(rid) && s.get("gid").getAsString().equals(gid)) {
                    seat = s;
                }
            }
            if (count <= (seat == null ? 0 : seat.get("giftcount").getAsInt())) {
                return Router.fail(4601, "not enough sofas");
            }
            if (!pay(user, count * SEAT_PRICE)) {
                return Router.fail(4202, "not enough money");
            }
            if (seat == null) {
                seat = new JsonObject();
                seat.addProperty("rid", rid);
                seat.addProperty("gid", gid);
                store.table("seats").add(seat);
            }
            seat.add("uid", user.get("uid"));
            seat.addProperty("giftcount", count);
        }
        return Router.ok(null);
    }

    /**
     * A fly word (msgid 13, to the room) or loudspeaker (msgid 12, to every room) with text msg,
     * paid from the user's money (4202 when short).
     */
    private static Object shout(Request req, JsonObject user, int msgid, long price) {
        Store store = req.store();
        String msg = req.param("msg", "");
        if (msg.isEmpty()) {
            return Router.fail(4110, "msg is required");
        }
        synchronized (store) {
            if (!pay(user, price)) {
                return Router.fail(4202, "not enough money");
            }
        }
        String rid = req.param("rid", "");
        JsonObject room = store.find("rooms", "rid", rid);
        JsonObject body = new JsonObject();
        body.add("srcuid", user.get("uid"));
        body.add("srcnickname", user.get("nickname"));
        body.add("srcheadimage120", user.get("headimage120"));
        body.addProperty("srcwealth", user.get("wealth").getAsLong());
        body.addProperty("content", msg);
        body.addProperty("rid", rid);
        body.addProperty("roomtype", room == null ? 0 : room.get("roomType").getAsInt());
        JsonObject message = RoomSocketStandIn.message(msgid, rid, user.get("uid").getAsLong(), body);
        RoomSocketStandIn rooms = StandInServer.get().rooms;
        if (msgid == 12) {
            rooms.broadcastAll(message);
        } else {
            rooms.broadcast(rid, message);
        }
        return Router.ok(null);
    }

    /** data {mic0..mic8: the seated users, myRequsetStatus 1 when the asker has a seat, myQuietStatus, requestNum 0, isManageHost 1 for the room's anchor or a host of it}. */
    private static Object mics(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        JsonObject data = new JsonObject();
        data.addProperty("isManageHost", me != null && hosts(store, req.param("rid", ""), me) ? 1 : 0);
        data.addProperty("myRequsetStatus", 0);
        data.addProperty("myQuietStatus", 0);
        data.addProperty("requestNum", 0);
        for (JsonElement e : rows(store, "mics", req.param("rid", ""))) {
            JsonObject seat = e.getAsJsonObject();
            JsonObject u = store.user(seat.get("uid").getAsLong());
            if (u == null) {
                continue;
            }
            JsonObject mic = new JsonObject();
            mic.add("micNum", seat.get("micNum"));
            mic.addProperty("uid", u.get("uid").getAsString());
            mic.add("nickname", u.get("nickname"));
            mic.add("headimage", u.get("headimage"));
            mic.add("headimage120", u.get("headimage120"));
            mic.addProperty("isQuiet", "0");
            mic.addProperty("connectStatus", 1);
            data.add("mic" + seat.get("micNum").getAsInt(), mic);
            if (me != null && me.get("uid").getAsLong() == u.get("uid").getAsLong()) {
                data.addProperty("myRequsetStatus", 1);
            }
        }
        return Router.ok(data);
    }

    /** Seats the user at micNum (0-8) of room rid, leaving any other seat there; 4601 when it is taken. */
    private static Object takeMic(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        int micNum = (int) req.longParam("micNum", -1);
        long uid = user.get("uid").getAsLong();
        if (micNum < 0 || micNum > 8) {
            return Router.fail(4110, "no such seat");
        }
        synchronized (store) {
            for (JsonElement e : rows(store, "mics", rid)) {
                JsonObject seat = e.getAsJsonObject();
                if (seat.get("micNum").getAsInt() == micNum && seat.get("uid").getAsLong() != uid) {
                    return Router.fail(4601, "the seat is taken");
                }
            }
            leaveMic(store, rid, uid);
            JsonObject seat = new JsonObject();
            seat.addProperty("rid", rid);
            seat.addProperty("micNum", micNum);
            seat.addProperty("uid", uid);
            store.table("mics").add(seat);
        }
        return Router.ok(null);
    }

    private static Object leaveMic(Store store, String rid, long uid) {
        synchronized (store) {
            for (JsonElement e : rows(store, "mics", rid)) {
                if (e.getAsJsonObject().get("uid").getAsLong() == uid) {
                    store.table("mics").remove(e);
                }
            }
        }
        return Router.ok(null);
    }

    /** The rows of a table that belong to room rid. */
    private static JsonArray rows(Store store, String table, String rid) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table(table)) {
                if (e.getAsJsonObject().get("rid").getAsString().equals(rid)) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /**
     * Asks the anchor of room rid for a song: one of the room's list by id, or any by name (and
     * original); SONG_PRICE from the user's money (4202 when short). It joins the room's
     * selected songs {songname, original, time, status "1", nickname}.
     */
    private static Object buySong(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject song = req.param("id") == null ? null : store.find("songs", "id", req.param("id"));
        String name = song != null ? song.get("name").getAsString() : req.param("name", "");
        if (name.isEmpty()) {
            return Router.fail(4110, "no such song");
        }
        synchronized (store) {
            if (!pay(user, SONG_PRICE)) {
                return Router.fail(4202, "not enough money");
            }
            JsonObject row = new JsonObject();
            row.addProperty("rid", rid);
            row.addProperty("songname", name);
            row.addProperty("original", song != null ? song.get("original").getAsString() : req.param("original", ""));
            row.addProperty("time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()));
            row.addProperty("status", "1");
            row.add("nickname", user.get("nickname"));
            store.table("selected_songs").add(row);
        }
        return Router.ok(null);
    }

    /** Sends the code that confirms clearing the account to the user's phone (the account name without one). */
    private static Object accountClearCode(Request req, JsonObject user) {
        req.store().sendSmsCode(phone(user));
        return Router.ok(null);
    }

    /** Applies to clear the account when code is the one last sent; the user is marked accountClear 1. */
    private static Object accountClearApply(Request req, JsonObject user) {
        if (!req.param("code", "").equals(req.store().smsCode(phone(user)))) {
            return Router.fail(4116, "wrong verification code");
        }
        synchronized (req.store()) {
            user.addProperty("accountClear", 1);
        }
        return Router.ok(null);
    }

    private static String phone(JsonObject user) {
        String phone = user.has("phone") ? user.get("phone").getAsString() : "";
        return phone.isEmpty() ? user.get("accountname").getAsString() : phone;
    }

    // ---- the room's management: speaking bans, kicks, managers (tables banned, kicked {rid, uid, until}, managers {rid, uid})

    private static void registerManagement(Router r) {
        r.onSignedIn("/userright/banspeak", RoomRoutes::banSpeak)
                .onSignedIn("/userright/kickuser", RoomRoutes::kickUser)
                .onSignedIn("/userright/setRoomManager", (req, user) -> setManager(req, user, req.param("rid", ""), leadingNumber(req.param("dstuid")), !"2".equals(req.param("type"))))
                .onSignedIn("/ucenter/usermanager/delManager", (req, user) -> setManager(req, user, user.get("rid").getAsString(), req.longParam("dstuid", 0), false))
                .onSignedIn("/ucenter/usermanager/getManagerRoom", RoomRoutes::managedRooms);
    }

    /**
     * The number a parameter starts with, as the server reads a number (0 for none): the app puts
     * setRoomManager's parameters in its URL, after which its client appends the common ones with a
     * second "?", so dstuid arrives as "10004?os=1".
     */
    private static long leadingNumber(String value) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\d+").matcher(value == null ? "" : value);
        return m.find() ? Long.parseLong(m.group()) : 0;
    }

    /** Room rid as the room API knows it: a row of rooms, or a hall anchor's room (anchors) with artistuid its anchor and credit/creditlevel from its score/creditLevel. */
    static JsonObject roomRow(Store store, String rid) {
        synchronized (store) {
            JsonObject room = store.find("rooms", "rid", rid);
            if (room != null) {
                return room;
            }
            JsonObject anchor = store.find("anchors", "rid", rid);
            if (anchor == null) {
                return null;
            }
            JsonObject copy = anchor.deepCopy();
            copy.addProperty("artistuid", anchor.get("uid").getAsLong());
            copy.add("credit", anchor.get("score"));
            copy.add("creditlevel", anchor.get("creditLevel"));
            return copy;
        }
    }

    /** A user of the data set, or a hall anchor (anchors) as a user: uid, nickname, heads. */
    static JsonObject userOrAnchor(Store store, long uid) {
        JsonObject u = store.user(uid);
        if (u != null) {
            return u;
        }
        JsonObject anchor = store.find("anchors", "uid", uid);
        if (anchor == null) {
            return null;
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        for (String f : new String[]{"rid", "nickname", "headimage", "headimage120"}) {
            user.add(f, anchor.get(f));
        }
        user.addProperty("is_anchor", 1);
        user.addProperty("wealth", "0");
        user.addProperty("wealthlevel", 0);
        return user;
    }

    /** The row of a per-room table (banned, kicked, managers) for user uid in room rid, or null. */
    static JsonObject roomMark(Store store, String table, String rid, long uid) {
        synchronized (store) {
            for (JsonElement e : store.table(table)) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("rid").getAsString().equals(rid) && row.get("uid").getAsLong() == uid) {
                    return row;
                }
            }
        }
        return null;
    }

    static boolean isManager(Store store, String rid, long uid) {
        return roomMark(store, "managers", rid, uid) != null;
    }

    private static long kickedUntil(Store store, String rid, long uid) {
        JsonObject row = roomMark(store, "kicked", rid, uid);
        return row == null ? 0 : row.get("until").getAsLong();
    }

    /** Adds (on) or removes (off) the row of user uid in room rid of a per-room table. */
    private static void mark(Store store, String table, String rid, long uid, boolean on) {
        synchronized (store) {
            JsonObject row = roomMark(store, table, rid, uid);
            if (on && row == null) {
                row = new JsonObject();
                row.addProperty("rid", rid);
                row.addProperty("uid", uid);
                store.table(table).add(row);
            } else if (!on && row != null) {
                store.table(table).remove(row);
            }
        }
    }

    /**
     * Why the user may not act on dstuid in room rid, as the server's codes go (ToastUtils.getErrorMessage):
     * 4250 no such room, 4211 no such user, 4215 oneself, 600 neither the anchor nor a manager, or the
     * target is the anchor or (for a manager) another manager; null when the user may.
     */
    private static JsonObject refusal(Store store, JsonObject user, String rid, JsonObject room, JsonObject dst) {
        long uid = user.get("uid").getAsLong();
        if (room == null) {
            return Router.fail(4250, "房间编号有误");
        }
        if (dst == null) {
            return Router.fail(4211, "被操作人不存在，可能为游客");
        }
        long dstUid = dst.get("uid").getAsLong();
        long anchor = room.get("artistuid").getAsLong();
        if (dstUid == uid) {
            return Router.fail(4215, "操作人和被操作人为同一个人");
        }
        if ((uid != anchor && !isManager(store, rid, uid)) || dstUid == anchor || (uid != anchor && isManager(store, rid, dstUid))) {
            return Router.fail(600, "您的权限不足");
        }
        return null;
    }

    /** A management message to the room (14 manager set, 15 unset, 16 ban, 17 ban lifted, 18 kick): who did it to whom. */
    private static void tellRoom(String rid, int msgid, JsonObject user, JsonObject dst) {
        JsonObject body = new JsonObject();
        body.add("srcuid", user.get("uid"));
        body.add("srcnickname", user.get("nickname"));
        body.add("dstuid", dst.get("uid"));
        body.add("dstnickname", dst.get("nickname"));
        StandInServer.get().rooms.broadcast(rid, RoomSocketStandIn.message(msgid, rid, user.get("uid").getAsLong(), body));
    }

    /** type 1 bans dstuid from speaking in room rid (4217 when banned already), 2 lifts it (4218 when not banned); the room gets 16 / 17. */
    private static Object banSpeak(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject dst = store.user(req.longParam("dstuid", 0));
        JsonObject refused = refusal(store, user, rid, roomRow(store, rid), dst);
        if (refused != null) {
            return refused;
        }
        boolean ban = !"2".equals(req.param("type"));
        boolean banned = roomMark(store, "banned", rid, dst.get("uid").getAsLong()) != null;
        if (ban == banned) {
            return ban ? Router.fail(4217, "用户已经被禁言") : Router.fail(4218, "用户没有被禁言");
        }
        mark(store, "banned", rid, dst.get("uid").getAsLong(), ban);
        tellRoom(rid, ban ? 16 : 17, user, dst);
        return Router.ok(null);
    }

    /** A kick keeps dstuid out of room rid for an hour (enterRoom answers is_kicked); 4216 when kicked already; the room gets 18. */
    private static Object kickUser(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject dst = store.user(req.longParam("dstuid", 0));
        JsonObject refused = refusal(store, user, rid, roomRow(store, rid), dst);
        if (refused != null) {
            return refused;
        }
        long dstUid = dst.get("uid").getAsLong();
        if (kickedUntil(store, rid, dstUid) > System.currentTimeMillis()) {
            return Router.fail(4216, "用户已经被踢了");
        }
        synchronized (store) {
            mark(store, "kicked", rid, dstUid, true);
            roomMark(store, "kicked", rid, dstUid).addProperty("until", System.currentTimeMillis() + 3600_000L);
        }
        tellRoom(rid, 18, user, dst);
        return Router.ok(null);
    }

    /** The anchor of room rid makes dstuid a manager (on) or no longer one; 4212 for anyone else, 4213 / 4214 when nothing changes; the room gets 14 / 15. */
    private static Object setManager(Request req, JsonObject user, String rid, long dstUid, boolean on) {
        Store store = req.store();
        JsonObject room = roomRow(store, rid);
        JsonObject dst = store.user(dstUid);
        if (room == null) {
            return Router.fail(4250, "房间编号有误");
        }
        if (room.get("artistuid").getAsLong() != user.get("uid").getAsLong()) {
            return Router.fail(4212, "操作人不是主播");
        }
        if (dst == null) {
            return Router.fail(4211, "被操作人不存在，可能为游客");
        }
        if (dstUid == user.get("uid").getAsLong()) {
            return Router.fail(4215, "操作人和被操作人为同一个人");
        }
        if (on == isManager(store, rid, dstUid)) {
            return on ? Router.fail(4213, "已经是管理员") : Router.fail(4214, "不是管理员");
        }
        mark(store, "managers", rid, dstUid, on);
        tellRoom(rid, on ? 14 : 15, user, dst);
        return Router.ok(null);
    }

    /** data {nowPage, totalPage, totalRow, list}: the rooms the user manages (status 1 live; timestr when it opened), 20 a page from page 1. */
    private static Object managedRooms(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray all = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("managers")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject room = row.get("uid").getAsLong() == user.get("uid").getAsLong() ? roomRow(store, row.get("rid").getAsString()) : null;
                if (room == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("rid", room.get("rid").getAsString());
                item.add("nickname", room.get("nickname"));
                item.add("headimage", room.get("headimage"));
                item.add("headimage120", room.get("headimage"));
                item.addProperty("status", room.get("status").getAsString());
                item.addProperty("roomtype", room.get("roomType").getAsInt());
                item.addProperty("level", room.has("creditlevel") ? room.get("creditlevel").getAsInt() : 0);
                item.addProperty("follownum", store.followCount(room.get("artistuid").getAsLong(), true));
                long opened = room.has("opentime") ? room.get("opentime").getAsLong() : 0;
                item.addProperty("opentime", opened);
                item.addProperty("timestr", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(opened * 1000)));
                all.add(item);
            }
        }
        return Router.ok(page(all, (int) req.longParam("page", 1), 20));
    }

    /** {nowPage, totalPage, totalRow, list}: page (from 1) of the rows, size a page. */
    static JsonObject page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, page - 1) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("nowPage", page);
        data.addProperty("totalPage", (all.size() + size - 1) / size);
        data.addProperty("totalRow", all.size());
        data.add("list", list);
        return data;
    }

    // ---- the rest of the room: reports, cars, true love's club, talent cards, shares, recommendations, voice-room ranks and scores

    private static void registerExtras(Router r) {
        r.onSignedIn("/anchreport/addRoomReport", (req, user) -> {
            if (req.param("reason", "").trim().isEmpty()) {
                return Router.fail(4110, "请填写举报内容");
            }
            return keep(req, user, "room_reports", "type", "reason", "tag", "rid", "report_uid", "userqq", "screenshot");
        })
                .onSignedIn("/homepage/addReport", (req, user) -> keep(req, user, "user_reports", "type", "subid"))
                .onSignedIn("/channel/follow/shareSock", (req, user) -> keep(req, user, "room_shares", "rid", "shareType"))
                .onSignedIn("/v2/room_live/recordPhoto", (req, user) -> keep(req, user, "collected_photos", "pid"))
                .on("/room/getRoomCar", RoomRoutes::roomCars)
                .onSignedIn("/api/truelove/setRepresent", RoomRoutes::setRepresent)
                .onSignedIn("/ucenter/lovefans/cancleLove", RoomRoutes::leaveTrueLove)
                .onSignedIn("/ucenter/lovefans/setGroupFans", RoomRoutes::setClubName)
                .onSignedIn("/api/useCard/getCardInfo", (req, user) -> {
                    JsonObject data = new JsonObject();
                    for (int type = 1; type <= 3; type++) {
                        data.addProperty(CARD_FIELDS[type - 1], cards(req.store(), user, type));
                    }
                    return Router.ok(data);
                })
                .onSignedIn("/api/useCard/anchorUse", RoomRoutes::useCard)
                .on("/common/giftVersion", req -> {
                    synchronized (req.store()) {
                        return Router.ok(Integer.toHexString(req.store().table("gifts").toString().hashCode()));
                    }
                })
                .on("/live/userlist/getUserBaseInfo", req -> {
                    JsonObject u = userOrAnchor(req.store(), req.longParam("uid", 0));
                    return u == null ? Router.fail(4201, "用户不存在") : Router.ok(req.store().publicUser(u));
                })
                .on("/v2/room_userlist/getFollowData", req -> {
                    JsonObject room = roomRow(req.store(), req.param("rid", ""));
                    JsonObject me = req.user();
                    JsonObject data = new JsonObject();
                    data.addProperty("isFollow", room != null && me != null && req.store().isFollowing(me.get("uid").getAsLong(), room.get("artistuid").getAsLong()) ? 1 : 0);
                    return Router.ok(data);
                })
                .on("/v2/main/shuffleRecommend", RoomRoutes::recommend)
                .on("/v1/query/play", req -> {
                    // the stream address service answers in its own form: the stream asked for and the hosts that serve it
                    JsonObject host = new JsonObject();
                    host.addProperty("ip", StandInServer.get().roomHost());
                    JsonArray items = new JsonArray();
                    items.add(host);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("stream", req.param("stream", ""));
                    answer.add("items", items);
                    return answer;
                })
                .on("/voiceroom/anchorMicList", RoomRoutes::micOrder)
                .on("/room/voiceroom/getArtSkillRank", RoomRoutes::artSkillRank)
                .onSignedIn("/room/voiceroom/getVoiceRoomScoreDate", RoomRoutes::scoreData)
                .onSignedIn("/room/voiceroom/userScoreToAnthor", RoomRoutes::scoreAnchor)
                .onSignedIn("/live/audiogame/setGameStatus", RoomRoutes::setGameStatus)
                .onSignedIn("/live/audiogame/setHeartBeatGuest", RoomRoutes::heartbeatGuest)
                .on("/live/audiogame/getGameUserRankList", req -> {
                    JsonArray ranked = rank(req.store(), req.param("rid", ""), "uid");
                    JsonArray list = new JsonArray();
                    for (int i = 0; i < ranked.size() && list.size() < req.longParam("count", 30); i++) {
                        list.add(ranked.get(i));
                    }
                    JsonObject data = new JsonObject();
                    data.add("list", list);
                    return Router.ok(data);
                })
                .onSignedIn("/live/roomlive/getRoomLiveInfo", RoomRoutes::roomLiveInfo)
                .on("/live/roomlive/getLiveTagInfo", req -> {
                    JsonArray tags = new JsonArray();
                    for (JsonElement e : req.store().table("hometags")) {
                        if (e.getAsJsonObject().get("id").getAsInt() > 0) {
                            tags.add(e);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.add("list", tags);
                    return Router.ok(data);
                })
                .onSignedIn("/live/roomlive/setRoomAudoData", RoomRoutes::setRoomTopic)
                .on("/game/bet/getBetRecord", req -> betRecords(req, "99001"))
                .on("/game/loveBet/getBetRecord", req -> betRecords(req, "99002"));
    }

    /** Keeps the request's fields as a row of a table, with the user's uid and the time: reports, shares, collected faces. */
    private static Object keep(Request req, JsonObject user, String table, String... fields) {
        JsonObject row = new JsonObject();
        row.add("uid", user.get("uid"));
        for (String f : fields) {
            if (req.param(f) != null) {
                row.addProperty(f, req.param(f));
            }
        }
        row.addProperty("time", System.currentTimeMillis());
        synchronized (req.store()) {
            req.store().table(table).add(row);
        }
        return Router.ok(null);
    }

    /** data: the cars of room rid's anchor and audience that drive one (the user's carId, carName, carPrice). */
    private static Object roomCars(Request req) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = roomRow(store, rid);
        java.util.Set<Long> uids = new java.util.LinkedHashSet<>();
        if (room != null) {
            uids.add(room.get("artistuid").getAsLong());
        }
        uids.addAll(StandInServer.get().rooms.uids(rid));
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (long uid : uids) {
                JsonObject u = store.user(uid);
                if (u == null || !u.has("carId") || u.get("carId").getAsInt() == 0) {
                    continue;
                }
                JsonObject car = new JsonObject();
                for (String f : new String[]{"uid", "accountid", "nickname", "carId", "carName", "carPrice"}) {
                    car.add(f, u.get(f));
                }
                car.addProperty("wealth", u.get("wealth").getAsLong());
                car.addProperty("carStatus", 1);
                car.addProperty("stealthCard", 0);
                data.add(car);
            }
        }
        return Router.ok(data);
    }

    /** The user's true-love row in room rid, or null. */
    private static JsonObject fanRow(Store store, JsonObject user, String rid) {
        return roomMark(store, "truelove", rid, user.get("uid").getAsLong());
    }

    /** type 1 makes room rid's club the one the user wears (is_rep; the user's other clubs lose it), 2 takes it off; 4201 for a non-member. */
    private static Object setRepresent(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        boolean on = !"2".equals(req.param("type"));
        synchronized (store) {
            JsonObject mine = fanRow(store, user, rid);
            if (mine == null) {
                return Router.fail(4201, "你还不是该主播的真爱粉");
            }
            for (JsonElement e : store.table("truelove")) {
                if (on && e.getAsJsonObject().get("uid").getAsLong() == user.get("uid").getAsLong()) {
                    e.getAsJsonObject().addProperty("is_rep", 0);
                }
            }
            mine.addProperty("is_rep", on ? 1 : 0);
        }
        return Router.fail(200, on ? "设置成功" : "取消成功");
    }

    /** The user leaves room rid's club; 4201 for a non-member. */
    private static Object leaveTrueLove(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            JsonObject mine = fanRow(store, user, req.param("rid", ""));
            if (mine == null) {
                return Router.fail(4201, "你还不是该主播的真爱粉");
            }
            store.table("truelove").remove(mine);
        }
        return Router.fail(200, "已退出真爱团");
    }

    /** The anchor names the club of the own room (its badge); 4212 for a user without a room, 4110 for an empty or long name. */
    private static Object setClubName(Request req, JsonObject user) {
        Store store = req.store();
        String title = req.param("title", "").trim();
        JsonObject room = store.find("rooms", "rid", user.get("rid").getAsString());
        if (room == null) {
            return Router.fail(4212, "操作人不是主播");
        }
        if (title.isEmpty() || title.length() > 8) {
            return Router.fail(4110, "团名须为1到8个字");
        }
        synchronized (store) {
            room.addProperty("badge", title);
        }
        return Router.fail(200, "修改成功");
    }

    /** The talent cards' fields, by type 1 sing, 2 dance, 3 team (data/talent_cards.json: uid, type, num). */
    private static final String[] CARD_FIELDS = {"sing_card_nums", "dance_card_nums", "nvteam_card_nums"};

    private static int cards(Store store, JsonObject user, int type) {
        synchronized (store) {
            for (JsonElement e : store.table("talent_cards")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").getAsLong() == user.get("uid").getAsLong() && row.get("type").getAsInt() == type) {
                    return row.get("num").getAsInt();
                }
            }
        }
        return 0;
    }

    /** The anchor uses a talent card of the type in the own room (one fewer); 4203 when none is left. */
    private static Object useCard(Request req, JsonObject user) {
        Store store = req.store();
        int type = (int) req.longParam("type", 0);
        synchronized (store) {
            for (JsonElement e : store.table("talent_cards")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").getAsLong() == user.get("uid").getAsLong() && row.get("type").getAsInt() == type && row.get("num").getAsInt() > 0) {
                    row.addProperty("num", row.get("num").getAsInt() - 1);
                    return Router.fail(200, "使用成功");
                }
            }
        }
        return Router.fail(4203, "卡片数量不足");
    }

    /** data: num (4) of the hall's live anchors of the room type (18, 19 voice rooms; else video rooms) in a new order each time. */
    private static Object recommend(Request req) {
        String type = req.param("roomType");
        java.util.List<JsonObject> live = new java.util.ArrayList<>();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("anchors")) {
                JsonObject a = e.getAsJsonObject();
                int roomType = a.get("roomType").getAsInt();
                boolean voice = roomType == 18 || roomType == 19;
                if (a.get("status").getAsInt() == 1 && (type == null ? !voice : String.valueOf(roomType).equals(type))) {
                    live.add(a);
                }
            }
        }
        java.util.Collections.shuffle(live);
        JsonArray data = new JsonArray();
        for (JsonObject a : live.subList(0, (int) Math.min(live.size(), req.longParam("num", 4)))) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"uid", "rid", "nickname", "headimage", "headimage120", "phonehallposter"}) {
                item.add(f, a.get(f));
            }
            item.addProperty("usercount", a.get("usercount").getAsInt());
            item.addProperty("status", a.get("status").getAsString());
            item.addProperty("room_type", a.get("roomType").getAsString());
            data.add(item);
        }
        return Router.ok(data);
    }

    /**
     * data: room rid's mic order — its anchor first, with the seconds left of the hour as the slot's time,
     * then the users on its voice seats (mic = seat + 1); isFollow from the asker's side.
     */
    private static Object micOrder(Request req) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = roomRow(store, rid);
        JsonObject me = req.user();
        JsonArray data = new JsonArray();
        java.util.List<long[]> seated = new java.util.ArrayList<>();
        if (room != null) {
            seated.add(new long[]{room.get("artistuid").getAsLong(), 0});
        }
        for (JsonElement e : rows(store, "mics", rid)) {
            seated.add(new long[]{e.getAsJsonObject().get("uid").getAsLong(), e.getAsJsonObject().get("micNum").getAsLong() + 1});
        }
        for (long[] s : seated) {
            JsonObject u = userOrAnchor(store, s[0]);
            if (u == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("uid", String.valueOf(s[0]));
            item.add("nickname", u.get("nickname"));
            item.add("headimage", u.get("headimage"));
            item.addProperty("mic", String.valueOf(s[1]));
            item.addProperty("rid", Integer.parseInt(rid));
            item.addProperty("outtime", s[1] == 0 ? (int) (3600 - System.currentTimeMillis() / 1000 % 3600) : 0);
            item.addProperty("isFollow", me != null && store.isFollowing(me.get("uid").getAsLong(), s[0]) ? 1 : 0);
            data.add(item);
        }
        return Router.ok(data);
    }

    /** data {listRank, currentRank}: the anchors of room rid by the gifts they received (type 1 the day's, 2 the month's board: the same gifts here), page 1 only; currentRank the asker's own place. */
    private static Object artSkillRank(Request req) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject me = req.user();
        JsonArray list = new JsonArray();
        JsonArray current = new JsonArray();
        if (req.longParam("page", 1) <= 1) {
            int place = 0;
            for (JsonElement e : rank(store, rid, "dstuid")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("uid", row.get("uid").getAsString());
                item.addProperty("rid", rid);
                item.add("nickname", row.get("nickname"));
                item.add("headimage", row.get("headimage"));
                item.addProperty("rank", ++place);
                item.addProperty("isfollow", me != null && store.isFollowing(me.get("uid").getAsLong(), row.get("uid").getAsLong()));
                JsonObject score = new JsonObject();
                score.addProperty("gift_score", row.get("totalprice").getAsString());
                score.addProperty("total_score", row.get("totalprice").getAsString());
                item.add("scoreInfo", score);
                list.add(item);
                if (me != null && me.get("uid").getAsLong() == row.get("uid").getAsLong()) {
                    item.addProperty("currentRank", true);
                    current.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("listRank", list);
        data.add("currentRank", current);
        return Router.ok(data);
    }

    /** The voice room's anchor on the mic (VoiceMicInfo): the user on seat 1, else the room's anchor. */
    private static JsonObject micAnchor(Store store, String rid) {
        long aid = roomRow(store, rid).get("artistuid").getAsLong();
        for (JsonElement e : rows(store, "mics", rid)) {
            if (e.getAsJsonObject().get("micNum").getAsInt() == 0) {
                aid = e.getAsJsonObject().get("uid").getAsLong();
            }
        }
        JsonObject u = userOrAnchor(store, aid);
        JsonObject mic = new JsonObject();
        mic.addProperty("micUid", aid);
        mic.add("micNickname", u == null ? null : u.get("nickname"));
        mic.addProperty("micRid", Integer.parseInt(rid));
        mic.addProperty("micStatus", 1);
        return mic;
    }

    /** The scores users gave (table voice_scores: rid, uid, aid, score). */
    private static java.util.List<JsonObject> scores(Store store, String rid, long aid) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("voice_scores")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("rid").getAsString().equals(rid) && row.get("aid").getAsLong() == aid) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** data (MbLiveScoreDataBean): the anchor on seat 1 of voice room rid (its anchor when the seat is free), the average score given, whether the asker gave one. */
    private static Object scoreData(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = roomRow(store, rid);
        if (room == null) {
            return Router.fail(4250, "房间编号有误");
        }
        long aid = micAnchor(store, rid).get("micUid").getAsLong();
        String micNum = aid == room.get("artistuid").getAsLong() ? "0" : "1";
        java.util.List<JsonObject> given = scores(store, rid, aid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", aid);
        data.addProperty("micNum", micNum);
        data.addProperty("anthorNewScore", (int) given.stream().mapToInt(s -> s.get("score").getAsInt()).average().orElse(0));
        data.addProperty("userSetScore", given.stream().anyMatch(s -> s.get("uid").getAsLong() == user.get("uid").getAsLong()));
        data.addProperty("userSetStatus", 0); // 0: the user may score (1 a violation, 2 the day's limit reached)
        data.addProperty("countDown", (int) (3600 - System.currentTimeMillis() / 1000 % 3600));
        return Router.ok(data);
    }

    /** The user scores anchor aid in voice room rid (1 to 10, else 4110), once (4217 after that), never the own performance (4215). */
    private static Object scoreAnchor(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        long aid = req.longParam("aid", 0);
        long score = req.longParam("score", 0);
        if (score < 1 || score > 10) {
            return Router.fail(4110, "评分须为1到10分");
        }
        if (aid == user.get("uid").getAsLong()) {
            return Router.fail(4215, "不能给自己评分");
        }
        synchronized (store) {
            if (scores(store, rid, aid).stream().anyMatch(s -> s.get("uid").getAsLong() == user.get("uid").getAsLong())) {
                return Router.fail(4217, "您已经评过分了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("rid", rid);
            row.add("uid", user.get("uid"));
            row.addProperty("aid", aid);
            row.addProperty("score", score);
            store.table("voice_scores").add(row);
        }
        return Router.fail(200, "评分成功");
    }

    /** The voice room's game (gameId 1 heartbeat, 2 team PK) goes to status (1 started .. ) with its length and topic; only the room's anchor or a manager (600). Table audio_games. */
    private static Object setGameStatus(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = roomRow(store, rid);
        if (room == null) {
            return Router.fail(4250, "房间编号有误");
        }
        long uid = user.get("uid").getAsLong();
        if (room.get("artistuid").getAsLong() != uid && !isManager(store, rid, uid)) {
            return Router.fail(600, "您的权限不足");
        }
        synchronized (store) {
            JsonObject game = store.find("audio_games", "rid", rid);
            if (game == null) {
                game = new JsonObject();
                game.addProperty("rid", rid);
                store.table("audio_games").add(game);
            }
            for (String f : new String[]{"gameId", "status", "gameLen", "topic"}) {
                if (req.param(f) != null) {
                    game.addProperty(f, req.param(f));
                }
            }
            game.addProperty("time", System.currentTimeMillis());
        }
        return Router.ok(null);
    }

    /** A guest of the heartbeat game picks seat micNum (1-8) as the heart's choice; 4110 while the room runs no game. */
    private static Object heartbeatGuest(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        long micNum = req.longParam("micNum", 0);
        synchronized (store) {
            JsonObject game = store.find("audio_games", "rid", rid);
            if (game == null || "0".equals(game.get("status").getAsString())) {
                return Router.fail(4110, "游戏未开始");
            }
            if (micNum < 1 || micNum > 8) {
                return Router.fail(4110, "没有这个麦位");
            }
            JsonObject pick = roomMark(store, "heartbeat_picks", rid, user.get("uid").getAsLong());
            if (pick == null) {
                mark(store, "heartbeat_picks", rid, user.get("uid").getAsLong(), true);
                pick = roomMark(store, "heartbeat_picks", rid, user.get("uid").getAsLong());
            }
            pick.addProperty("micNum", micNum);
        }
        return Router.ok(null);
    }

    /** data: the anchor's own room (RoomInfo, with its share texts) to go live in; 4206 for a user who is no anchor or has no room. */
    private static Object roomLiveInfo(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject room = user.get("is_anchor").getAsInt() == 1 ? store.find("rooms", "rid", user.get("rid").getAsString()) : null;
        if (room == null) {
            return Router.fail(4206, "您还不是主播");
        }
        JsonObject data;
        synchronized (store) {
            data = room.deepCopy();
        }
        JsonObject share = data.getAsJsonObject("share");
        if (share != null) {
            data.add("shareTitle", share.get("title"));
            data.add("shareContent", share.get("content"));
            data.add("shareImage", share.get("image"));
            data.add("shareUrl", share.get("url"));
        }
        data.addProperty("uid", user.get("uid").getAsLong());
        return Router.ok(data);
    }

    /** Whether the user may run voice room rid: its anchor, or a host of it (data/voice_hosts.json: uid, rid). */
    static boolean hosts(Store store, String rid, JsonObject user) {
        JsonObject room = roomRow(store, rid);
        if (room != null && room.get("artistuid").getAsLong() == user.get("uid").getAsLong()) {
            return true;
        }
        return roomMark(store, "voice_hosts", rid, user.get("uid").getAsLong()) != null;
    }

    /** The voice room's topic and background (audoData {topicContent, bgImg}, which entering the room hands out) set by one who runs room rid (the user's own without rid); 4212 for anyone else. */
    private static Object setRoomTopic(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", user.get("rid").getAsString());
        JsonObject room = store.find("rooms", "rid", rid);
        room = room != null ? room : store.find("anchors", "rid", rid);
        if (room == null || !hosts(store, rid, user)) {
            return Router.fail(4212, "操作人不是主播");
        }
        JsonObject audio = new JsonObject();
        audio.addProperty("topicContent", req.param("topicContent", ""));
        audio.addProperty("bgImg", req.param("bgImg", ""));
        synchronized (store) {
            room.add("audoData", audio);
        }
        return Router.ok(null);
    }

    /** data: the last ten draws of game room rid (table game_rounds, RoomSocketStandIn.drawRound), newest first. */
    private static Object betRecords(Request req, String rid) {
        Store store = req.store();
        JsonArray data = new JsonArray();
        synchronized (store) {
            JsonArray rounds = store.table("game_rounds");
            for (int i = rounds.size() - 1; i >= 0 && data.size() < 10; i--) {
                if (rounds.get(i).getAsJsonObject().get("rid").getAsString().equals(rid)) {
                    data.add(rounds.get(i));
                }
            }
        }
        return Router.ok(data);
    }
}
