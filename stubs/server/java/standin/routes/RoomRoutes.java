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
 * Gifts sent are kept in the table "room_gifts" (rid, uid, dstuid, gid, count, price; data/room_gifts.json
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
                .onSignedIn("/user/myGuard", (req, user) -> Router.ok(guards(req.store(), "uid", user.get("uid").getAsString())))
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
        data.addProperty("isfollow", user != null && store.isFollowing(uid, data.get("artistuid").getAsLong()));
        data.addProperty("fans_count", store.followCount(data.get("artistuid").getAsLong(), true));
        data.addProperty("usercount", (data.has("usercount") ? data.get("usercount").getAsInt() : 0) + server.rooms.count(rid));
        return Router.ok(data);
    }

    /** The users logged in to the room's socket (guests by uid only). */
    private static JsonArray audience(Store store, String rid) {
        JsonArray list = new JsonArray();
        for (long uid : StandInServer.get().rooms.uids(rid)) {
            JsonObject u = store.user(uid);
            JsonObject row = u == null ? new JsonObject() : store.publicUser(u);
            row.addProperty("uid", uid);
            list.add(row);
        }
        return list;
    }

    /** data: user uid as the room's user card shows it, with isfollow, is_friend (both follow) and is_black 0 from the asker's side. */
    private static Object userCard(Request req, long uid) {
        Store store = req.store();
        JsonObject u = store.user(uid);
        if (u == null) {
            return Router.fail(4201, "no such user");
        }
        JsonObject me = req.user();
        long myUid = me == null ? 0 : me.get("uid").getAsLong();
        JsonObject data = store.publicUser(u);
        data.addProperty("isfollow", store.isFollowing(myUid, uid) ? 1 : 0);
        data.addProperty("is_friend", store.isFollowing(myUid, uid) && store.isFollowing(uid, myUid) ? 1 : 0);
        data.addProperty("is_black", 0);
        return Router.ok(data);
    }

    /** The card of room rid's anchor. */
    private static Object anchorCard(Request req) {
        JsonObject room = req.store().find("rooms", "rid", req.param("rid", ""));
        return room == null ? Router.fail(4200, "no such room") : userCard(req, room.get("artistuid").getAsLong());
    }

    /** data {roomcount, manager, user}: AudienceFragment's MBUserBaseList. */
    private static Object userList(Request req) {
        JsonArray users = audience(req.store(), req.param("rid", ""));
        JsonObject data = new JsonObject();
        data.addProperty("roomcount", users.size());
        data.add("manager", new JsonArray());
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
     * the price, the room gets msgid 8 on its socket; data {gid, srcmoney, srctokencoin, srcwealthlevel}.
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
                JsonObject room = store.find("rooms", "rid", t.get("rid").getAsString());
                JsonObject u = room == null ? null
                        : store.user("uid".equals(key) ? room.get("artistuid").getAsLong() : t.get("uid").getAsLong());
                if (t.get(key).getAsString().equals(value) && u != null) {
                    JsonObject row = store.publicUser(u);
                    for (String f : new String[]{"rid", "points", "loveLevel", "expire"}) {
                        row.add(f, t.get(f));
                    }
                    row.add("uid", u.get("uid"));
                    row.add("badgeTitle", room.get("badge"));
                    row.addProperty("status", 1);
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
        JsonObject room = store.find("rooms", "rid", rid);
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

    /** data {mic0..mic8: the seated users, myRequsetStatus 1 when the asker has a seat, myQuietStatus, requestNum 0}. */
    private static Object mics(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        JsonObject data = new JsonObject();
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
}
