// Stand-in backend: the live room's PK (its state, the punishments), the voice seats' reports (mute, take, leave) and the voice rooms a user hosts.
package standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.RoomSocketStandIn;
import standin.Router;
import standin.StandInServer;
import standin.Store;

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
                .on("/room/anchorpk/getMvpPkRewardRank", PkRoutes::mvpRewardRank)
                .onSignedIn("/live/audoconnect/openQuietReport", (req, user) -> quiet(req, user, 1))
                .onSignedIn("/live/audoconnect/closeQuietReport", (req, user) -> quiet(req, user, 0))
                .onSignedIn("/live/audoconnect/acceptRequestReport", (req, user) -> Router.ok(null))
                .onSignedIn("/live/audoconnect/setHostLiveReport", (req, user) -> Router.ok(null))
                .onSignedIn("/live/audoconnect/setHostLiveAction", (req, user) -> Router.ok(null))
                .onSignedIn("/live/audoconnect/getHostRoomList", PkRoutes::hostRooms);
        registerAnchorPk(r);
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

    /** data: the PK of room rid (PKData, the room's side first), is_pk 0 when it has none. */
    private static Object pking(Request req) {
        JsonObject pk = RoomSocketStandIn.pkOf(req.store(), req.param("rid", ""));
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

    /**
     * data {pkid, pkuidList: the two anchors, rewardList {list0, list1}: who gave each side the most since the
     * PK began (room_gifts after its starttime), num (3 or 10) a side}; an empty data for a PK not running.
     */
    private static Object mvpRewardRank(Request req) {
        Store store = req.store();
        JsonObject pk = store.find("pk_battles", "pkid", req.param("pkid", ""));
        JsonObject data = new JsonObject();
        if (pk == null) {
            return Router.ok(data);
        }
        JsonArray uids = new JsonArray();
        JsonObject lists = new JsonObject();
        JsonArray users = pk.getAsJsonArray("user");
        for (int side = 0; side < users.size(); side++) {
            JsonObject anchor = users.get(side).getAsJsonObject();
            uids.add(anchor.get("uid").getAsString());
            java.util.Map<Long, Long> given = RoomSocketStandIn.givenInPk(store, pk, anchor.get("uid").getAsLong());
            JsonArray list = new JsonArray();
            given.entrySet().stream().sorted(java.util.Map.Entry.<Long, Long>comparingByValue().reversed())
                    .limit(req.longParam("num", 3)).forEach(t -> {
                        JsonObject u = store.user(t.getKey());
                        JsonObject row = u == null ? new JsonObject() : store.publicUser(u);
                        row.addProperty("uid", t.getKey());
                        row.addProperty("totalprice", t.getValue());
                        list.add(row);
                    });
            lists.add("list" + side, list);
        }
        data.add("pkid", pk.get("pkid"));
        data.add("pkuidList", uids);
        data.add("rewardList", lists);
        return Router.ok(data);
    }

    // ---- the anchor's PK: settings, subjects, invitations (table pk_invites), the PK black list (pk_blacks: uid, dstuid), records (pk_history)

    private static void registerAnchorPk(Router r) {
        r.onSignedIn("/live/roompk/getPkSubjectList", (req, user) -> Router.ok(req.store().object("pk").get("subjects")))
                .onSignedIn("/live/roompk/getAnchorPkConfig", (req, user) -> {
                    JsonObject data = new JsonObject();
                    data.addProperty("is_receive_friend_pk", friendInvites(req.store(), user) ? 1 : 0);
                    return Router.ok(data);
                })
                .onSignedIn("/live/roompk/openFriendInvitePk", (req, user) -> setFriendInvites(req.store(), user, true))
                .onSignedIn("/live/roompk/closeFriendInvitePk", (req, user) -> setFriendInvites(req.store(), user, false))
                .onSignedIn("/live/roompk/anchorPkList", PkRoutes::pkRecords)
                .onSignedIn("/live/roompk/getPkFriendList", PkRoutes::pkFriends)
                .onSignedIn("/live/roompk/checkAppointAnchor", (req, user) -> {
                    JsonObject refused = inviteRefusal(req.store(), user, req.param("rid", ""));
                    return refused != null ? refused : Router.ok(null);
                })
                .onSignedIn("/live/roompk/sendPkInvite", (req, user) -> invite(req, user, "-1", 3, null, null))
                .onSignedIn("/live/roompk/sendMvpPkInvite", (req, user) -> invite(req, user, req.param("rid", "-1"), (int) req.longParam("type", 31), req.param("subject"), null))
                .onSignedIn("/live/roompk/sendGamePkInvite", (req, user) -> invite(req, user, req.param("rid", "-1"), (int) req.longParam("type", 9), req.param("subject"), req.param("des")))
                .onSignedIn("/live/roompk/acceptPkInvite", (req, user) -> answerInvite(req, user, "accepted"))
                .onSignedIn("/live/roompk/refusedPk", (req, user) -> answerInvite(req, user, "refused"))
                .onSignedIn("/live/roompk/setPkInviteTimeOut", (req, user) -> answerInvite(req, user, "timeout"))
                .onSignedIn("/live/roompk/cancelPk", PkRoutes::cancelInvite)
                .onSignedIn("/live/roompk/cancelmatch", PkRoutes::cancelInvite)
                .onSignedIn("/live/roompk/getPkBlackList", PkRoutes::blackList)
                .onSignedIn("/live/roompk/addPkBlack", PkRoutes::addBlack)
                .onSignedIn("/live/roompk/searchPkBlcakList", PkRoutes::searchAnchors)
                .onSignedIn("/live/roompk/setMvpPkPunish", PkRoutes::setPunish)
                .onSignedIn("/anchorpk/saveAnchor", PkRoutes::rescue)
                .on("/live/anchorTeampk/getPkInitInfo", PkRoutes::teamPkInfo)
                .on("/activity/activity_2020s8pk/getHistoryInfo", PkRoutes::career);
    }

    private static boolean friendInvites(Store store, JsonObject user) {
        JsonObject row = store.find("pk_config", "uid", user.get("uid").getAsString());
        return row != null && row.get("is_receive_friend_pk").getAsInt() == 1;
    }

    private static Object setFriendInvites(Store store, JsonObject user, boolean on) {
        synchronized (store) {
            JsonObject row = store.find("pk_config", "uid", user.get("uid").getAsString());
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", user.get("uid").getAsString());
                store.table("pk_config").add(row);
            }
            row.addProperty("is_receive_friend_pk", on ? 1 : 0);
        }
        return Router.ok(null);
    }

    /** The user's own room, when the user is an anchor with one. */
    private static JsonObject ownRoom(Store store, JsonObject user) {
        return user.get("is_anchor").getAsInt() == 1 ? RoomRoutes.roomRow(store, user.get("rid").getAsString()) : null;
    }

    private static boolean blacklisted(Store store, long uid, long dstuid) {
        for (JsonElement e : store.table("pk_blacks")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("dstuid").getAsLong() == dstuid) {
                return true;
            }
        }
        return false;
    }

    /** Why the user may not invite the anchor of room rid: 4212 no anchor, 4250 no such room, 4215 oneself, 4601 not live or in a PK, 4222 a black list between them; null when the user may. */
    private static JsonObject inviteRefusal(Store store, JsonObject user, String rid) {
        JsonObject mine = ownRoom(store, user);
        JsonObject room = RoomRoutes.roomRow(store, rid);
        if (mine == null) {
            return Router.fail(4212, "操作人不是主播");
        }
        if (room == null) {
            return Router.fail(4250, "房间编号有误");
        }
        long uid = user.get("uid").getAsLong();
        long dst = room.get("artistuid").getAsLong();
        if (dst == uid) {
            return Router.fail(4215, "不能邀请自己PK");
        }
        if (room.get("status").getAsInt() != 1 || RoomSocketStandIn.pkOf(store, rid) != null) {
            return Router.fail(4601, "对方未开播或正在PK中");
        }
        synchronized (store) {
            if (blacklisted(store, uid, dst) || blacklisted(store, dst, uid)) {
                return Router.fail(4222, "对方在PK黑名单中");
            }
        }
        return null;
    }

    /** The invitation the user has open (sent, not yet answered), or null. */
    private static JsonObject openInvite(Store store, long uid) {
        for (JsonElement e : store.table("pk_invites")) {
            JsonObject inv = e.getAsJsonObject();
            if (inv.get("fromUid").getAsLong() == uid && "open".equals(inv.get("status").getAsString())) {
                return inv;
            }
        }
        return null;
    }

    /**
     * An invitation of the type (3 gift race, 9 / 10 linked screen, 31 / 32 MVP) from the user's room to room rid, or
     * with rid -1 to the first live anchor of the hall whom the user may invite (a match); 4601 while one is open.
     * The invited room gets message 92.
     */
    private static Object invite(Request req, JsonObject user, String rid, int type, String subject, String des) {
        Store store = req.store();
        JsonObject mine = ownRoom(store, user);
        if (mine == null) {
            return Router.fail(4212, "操作人不是主播");
        }
        synchronized (store) {
            if (openInvite(store, user.get("uid").getAsLong()) != null) {
                return Router.fail(4601, "您正在发起PK");
            }
            if ("-1".equals(rid)) {
                for (JsonElement e : store.table("anchors")) {
                    String other = e.getAsJsonObject().get("rid").getAsString();
                    if ("-1".equals(rid) && inviteRefusal(store, user, other) == null) {
                        rid = other;
                    }
                }
                if ("-1".equals(rid)) {
                    return Router.fail(4601, "暂时没有可以PK的主播");
                }
            }
            JsonObject refused = inviteRefusal(store, user, rid);
            if (refused != null) {
                return refused;
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("pkid", "pk" + mine.get("rid").getAsString() + "-" + System.nanoTime());
            inv.addProperty("type", type);
            inv.add("fromUid", user.get("uid"));
            inv.addProperty("fromRid", mine.get("rid").getAsString());
            inv.addProperty("toRid", rid);
            inv.addProperty("subject", subject == null ? "" : subject);
            inv.addProperty("des", des == null ? "" : des);
            inv.addProperty("status", "open");
            store.table("pk_invites").add(inv);
            // the invited anchor's room is asked (92: who invites to which kind of PK)
            JsonObject body = new JsonObject();
            body.addProperty("type", String.valueOf(type));
            body.addProperty("gepktype", type);
            body.add("pkid", inv.get("pkid"));
            body.add("srcnickname", user.get("nickname"));
            body.add("srcheadimage", user.get("headimage"));
            StandInServer.get().rooms.broadcast(rid, RoomSocketStandIn.message(92, rid, user.get("uid").getAsLong(), body));
        }
        return Router.ok(null);
    }

    /** The anchor invited answers invitation pkid (accepted, refused, timeout): the inviter's room gets 93, and accepted starts the PK between the two rooms; 4110 for no open invitation to the user's room. */
    private static Object answerInvite(Request req, JsonObject user, String status) {
        Store store = req.store();
        JsonObject mine = ownRoom(store, user);
        JsonObject inv = store.find("pk_invites", "pkid", req.param("pkid", ""));
        if (inv == null || mine == null || !"open".equals(inv.get("status").getAsString())
                || !inv.get("toRid").getAsString().equals(mine.get("rid").getAsString())) {
            return Router.fail(4110, "邀请已失效");
        }
        synchronized (store) {
            inv.addProperty("status", status);
        }
        // the inviter's room is told that its invitation has ended (93), then an accepted one starts with its subject and punishment
        String from = inv.get("fromRid").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("type", inv.get("type").getAsString());
        StandInServer.get().rooms.broadcast(from, RoomSocketStandIn.message(93, from, user.get("uid").getAsLong(), body));
        if ("accepted".equals(status)) {
            StandInServer.get().rooms.startPk(from, inv.get("toRid").getAsString(), inv.get("type").getAsInt(), inv.get("subject").getAsString(), inv.get("des").getAsString());
        }
        return Router.ok(null);
    }

    /** The user takes back the open invitation (or match); 4110 when there is none. */
    private static Object cancelInvite(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            JsonObject inv = openInvite(store, user.get("uid").getAsLong());
            if (inv == null) {
                return Router.fail(4110, "没有进行中的PK邀请");
            }
            inv.addProperty("status", "cancelled");
        }
        return Router.ok(null);
    }

    /** data {totalPkNum, succPkNum, succPkPro, pkList}: the user's ended PKs (pk_history, written as a PK ends), 20 a page from 0. */
    private static Object pkRecords(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray mine = new JsonArray();
        int wins = 0;
        synchronized (store) {
            for (JsonElement e : store.table("pk_history")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("uid").getAsLong() == user.get("uid").getAsLong()) {
                    mine.add(h);
                    wins += "1".equals(h.get("pkresult").getAsString()) ? 1 : 0;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPkNum", String.valueOf(mine.size()));
        data.addProperty("succPkNum", String.valueOf(wins));
        data.addProperty("succPkPro", mine.size() == 0 ? "0%" : wins * 100 / mine.size() + "%");
        data.add("pkList", RoomRoutes.page(mine, (int) req.longParam("page", 0) + 1, 20).get("list"));
        return Router.ok(data);
    }

    /** data: the user's friends (both follow) who are anchors with a room, as the invitation's friend list shows them. */
    private static Object pkFriends(Request req, JsonObject user) {
        Store store = req.store();
        long uid = user.get("uid").getAsLong();
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("users")) {
                JsonObject u = e.getAsJsonObject();
                long other = u.get("uid").getAsLong();
                if (other != uid && u.get("is_anchor").getAsInt() == 1 && !u.get("rid").getAsString().isEmpty()
                        && store.isFollowing(uid, other) && store.isFollowing(other, uid)) {
                    JsonObject f = new JsonObject();
                    for (String k : new String[]{"uid", "accountid", "nickname", "rid", "headimage", "wealthlevel"}) {
                        f.addProperty(k, u.get(k).getAsString());
                    }
                    data.add(f);
                }
            }
        }
        return Router.ok(data);
    }

    /** The anchors on the user's PK black list, as the list shows them (uid, rid, nickname, headimage). */
    private static Object blackList(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("pk_blacks")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject u = row.get("uid").getAsLong() == user.get("uid").getAsLong() ? RoomRoutes.userOrAnchor(store, row.get("dstuid").getAsLong()) : null;
                if (u != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", u.get("uid").getAsString());
                    item.addProperty("rid", u.get("rid").getAsString());
                    item.add("nickname", u.get("nickname"));
                    item.add("headimage", u.get("headimage"));
                    data.add(item);
                }
            }
        }
        return Router.ok(data);
    }

    /** Puts anchor dstuid on the user's PK black list (no PK invitations between them); 4215 oneself, 4222 when listed already, 4211 no such anchor. */
    private static Object addBlack(Request req, JsonObject user) {
        Store store = req.store();
        long dst = req.longParam("dstuid", 0);
        JsonObject u = RoomRoutes.userOrAnchor(store, dst);
        if (u == null || u.get("is_anchor").getAsInt() != 1) {
            return Router.fail(4211, "没有这个主播");
        }
        if (dst == user.get("uid").getAsLong()) {
            return Router.fail(4215, "不能拉黑自己");
        }
        synchronized (store) {
            if (blacklisted(store, user.get("uid").getAsLong(), dst)) {
                return Router.fail(4222, "用户在黑名单中");
            }
            JsonObject row = new JsonObject();
            row.add("uid", user.get("uid"));
            row.addProperty("dstuid", dst);
            store.table("pk_blacks").add(row);
        }
        return Router.ok(null);
    }

    /** data {keyword, count, list}: the anchors (the data set's and the hall's) whose name or room number holds key (2 characters or more, else 4110). */
    private static Object searchAnchors(Request req, JsonObject user) {
        Store store = req.store();
        String key = req.param("key", "").trim();
        if (key.length() < 2) {
            return Router.fail(4110, "关键字不能小于2个喔！");
        }
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (String table : new String[]{"rooms", "anchors"}) {
                for (JsonElement e : store.table(table)) {
                    JsonObject a = RoomRoutes.roomRow(store, e.getAsJsonObject().get("rid").getAsString());
                    long uid = a.get("artistuid").getAsLong();
                    if (uid > 0 && uid != user.get("uid").getAsLong()
                            && (a.get("nickname").getAsString().toLowerCase().contains(key.toLowerCase()) || a.get("rid").getAsString().contains(key))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("uid", String.valueOf(uid));
                        item.addProperty("rid", a.get("rid").getAsString());
                        item.add("nickname", a.get("nickname"));
                        item.add("headimage", a.get("headimage"));
                        list.add(item);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyword", key);
        data.addProperty("count", list.size());
        data.add("list", list);
        return Router.ok(data);
    }

    /** The MVP of ended MVP PK pkid (pk_history's mvpuid) sets the loser's punishment (des, kept on the PK's records); 4110 for no such PK or no text, 600 for anyone else. */
    private static Object setPunish(Request req, JsonObject user) {
        Store store = req.store();
        String des = req.param("des", "").trim();
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("pk_history")) {
                if (e.getAsJsonObject().get("pkid").getAsString().equals(req.param("pkid", ""))) {
                    records.add(e.getAsJsonObject());
                }
            }
        }
        if (records.isEmpty() || des.isEmpty()) {
            return Router.fail(4110, "PK不存在或惩罚为空");
        }
        if (!records.get(0).get("mvpuid").getAsString().equals(user.get("uid").getAsString())) {
            return Router.fail(600, "您的权限不足");
        }
        synchronized (store) {
            records.forEach(h -> h.addProperty("punish", des));
        }
        return Router.ok(null);
    }

    /** A viewer rescues the anchor of room rid from the PK's punishment: type 1 out of the black house (the room's blackHouse 0); kept in pk_rescues. */
    private static Object rescue(Request req, JsonObject user) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject room = store.find("rooms", "rid", rid);
        if (RoomRoutes.roomRow(store, rid) == null) {
            return Router.fail(4250, "房间编号有误");
        }
        synchronized (store) {
            if (room != null && "1".equals(req.param("type"))) {
                room.addProperty("blackHouse", 0);
            }
            JsonObject row = new JsonObject();
            row.addProperty("rid", rid);
            row.add("uid", user.get("uid"));
            row.addProperty("type", req.param("type", ""));
            store.table("pk_rescues").add(row);
        }
        return Router.ok(null);
    }

    /** data (MBLive3V3DataBean): the PK of room rid as a team PK — status 2 running (the two sides' centres and totals), else 1 with is_pk 0. */
    private static Object teamPkInfo(Request req) {
        String rid = req.param("rid", "");
        JsonObject pk = req.store().find("pk_battles", "pkid", "pk" + rid);
        JsonObject data = new JsonObject();
        data.addProperty("is_pk", pk == null ? 0 : 1);
        data.addProperty("status", pk == null ? 1 : 2);
        if (pk != null) {
            JsonArray users = pk.getAsJsonArray("user");
            data.add("pkid", pk.get("pkid"));
            data.addProperty("pkType", pk.get("type").getAsString());
            data.addProperty("redCenterUid", users.get(0).getAsJsonObject().get("uid").getAsString());
            data.addProperty("blueCenterUid", users.get(1).getAsJsonObject().get("uid").getAsString());
            data.addProperty("redTotalPrice", users.get(0).getAsJsonObject().get("totalprice").getAsLong());
            data.addProperty("blueTotalPrice", users.get(1).getAsJsonObject().get("totalprice").getAsLong());
            data.addProperty("startTime", pk.get("starttime").getAsLong() / 1000);
            data.addProperty("remainTime", Math.max(0, pk.get("remaintime").getAsLong() - (System.currentTimeMillis() - pk.get("starttime").getAsLong()) / 1000));
        }
        return Router.ok(data);
    }

    /** data {userInfo, userData, history}: anchor uid's PK career — PKs fought and won (pk_history and data/pk_results.json). */
    private static Object career(Request req) {
        Store store = req.store();
        long uid = req.longParam("uid", 0);
        JsonObject u = RoomRoutes.userOrAnchor(store, uid);
        if (u == null) {
            return Router.fail(4211, "没有这个主播");
        }
        int fought = 0;
        int won = 0;
        synchronized (store) {
            for (JsonElement e : store.table("pk_results")) {
                if (e.getAsJsonObject().get("uid").getAsLong() == uid) {
                    won += e.getAsJsonObject().get("winnum").getAsInt();
                    fought += e.getAsJsonObject().get("winnum").getAsInt();
                }
            }
            for (JsonElement e : store.table("pk_history")) {
                if (e.getAsJsonObject().get("uid").getAsLong() == uid) {
                    fought++;
                    won += "1".equals(e.getAsJsonObject().get("pkresult").getAsString()) ? 1 : 0;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("nickname", u.get("nickname"));
        info.add("headimage", u.get("headimage"));
        JsonObject userData = new JsonObject();
        userData.addProperty("uid", uid);
        userData.add("nickname", u.get("nickname"));
        userData.add("headimg", u.get("headimage"));
        userData.addProperty("pkCount", fought);
        userData.addProperty("userSuccTotal", won);
        userData.addProperty("maxSucc", won);
        JsonObject data = new JsonObject();
        data.add("userInfo", info);
        data.add("userData", userData);
        data.add("history", new JsonObject());
        return Router.ok(data);
    }
}
