// Stand-in backend: the endpoints of the mine tab and the account (logout, profile page and its edit, nickname, password set/reset/check, blacklist, badges, fans, follows, guards, profile labels, service agents, push subscriptions and live reminds, the personal home page with its records, album, videos and my-live page); the shop and props are in MineShopRoutes, the sign-in, phone, tasks and uploads in MineAccountRoutes.
package standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

public final class MineRoutes implements Router.Routes {
    @Override
    public void register(Router r) {
        r.on("/auth/loginout", MineRoutes::logout)
                .on("/userPerson/index", MineRoutes::personalInfo)
                .on("/userPerson/edit", MineRoutes::editPersonalInfo)
                .on("/user/updateuserinfo", MineRoutes::updateUserInfo)
                .on("/user/setPassword", MineRoutes::setPassword)
                .on("/user/checkPassword", MineRoutes::checkPassword)
                .on("/message/resetPWD", MineRoutes::resetPassword)
                .onSignedIn("/tcmsg/tim/getBlackList", MineRoutes::blackList)
                .onSignedIn("/user/setBlack", MineRoutes::setBlack)
                .onSignedIn("/ucenter/my/myBadge", MineRoutes::myBadges)
                .on("/dynamic/videoshort/getFansList", req -> follows(req, "dstuid", "uid", -1))
                .on("/dynamic/videoshort/followList", req -> follows(req, "uid", "dstuid", req.longParam("type", 1) == 1 ? 1 : 0))
                .onSignedIn("/ucenter/my/myGuardUser", MineRoutes::myGuards)
                .onSignedIn("/user/myGuard", MineRoutes::guardedRooms)
                .on("/userPerson/getPersonConfig", req -> Router.ok(req.store().table("person_config")))
                .on("/common/getRecruitQQ", req -> Router.ok(req.store().table("service_agents")))
                .onSignedIn("/ucenter/usermanager/myManager", MineRoutes::myManagers)
                .onSignedIn("/user/getPushSubscribeList", MineRoutes::pushSubscriptions)
                .onSignedIn("/user/getStrangerTalkStatus", MineRoutes::strangerTalk)
                .onSignedIn("/user/setStrangerTalkStatus", MineRoutes::setStrangerTalk)
                .onSignedIn("/index.php/user/getSubscribeList", MineRoutes::subscribeList)
                .onSignedIn("/user/openRemind", (req, user) -> remind(req, user, true))
                .onSignedIn("/user/closeRemind", (req, user) -> remind(req, user, false))
                .onSignedIn("/user/setuserconfigonoff", MineRoutes::setConfig)
                .onSignedIn("/user/guardCar", MineRoutes::guardCar)
                .on("/dynamic/artist/getArtistInfo", MineRoutes::artistInfo)
                .on("/dynamic/archives/getArchives", MineRoutes::archives)
                .on("/dynamic/video/getVideos", MineRoutes::videos)
                .onSignedIn("/dynamic/mylive/getMylive", MineRoutes::myLive)
                .on("/dynamic/photo/getNewPhotoList", MineRoutes::photos)
                .onSignedIn("/dynamic/photo/delPhoto", MineRoutes::deletePhotos);
        MineShopRoutes.register(r);
        MineAccountRoutes.register(r);
    }

    private static Object logout(Request req) {
        return req.user() == null ? Router.tokenExpired() : Router.ok(null);
    }

    /** The profile page of params.suid (a user or a hall anchor): the fields, the fans and whether the caller follows, the avatar and one background as its photos, her room while she is live. */
    private static Object personalInfo(Request req) {
        JsonObject user = RoomRoutes.userOrAnchor(req.store(), req.longParam("suid", 0));
        if (user == null) {
            return Router.fail(4403, "no such user");
        }
        JsonObject me = req.user();
        JsonObject info = req.store().publicUser(user);
        info.addProperty("fansNum", req.store().followCount(user.get("uid").getAsLong(), true));
        info.addProperty("isfollow", me != null && req.store().isFollowing(me.get("uid").getAsLong(), user.get("uid").getAsLong()));
        String avatar = info.has("headimage120") ? info.get("headimage120").getAsString() : "";
        info.addProperty("uid", info.get("uid").getAsString());
        info.addProperty("oneself", me != null && me.get("uid").equals(user.get("uid")) ? 1 : 0);
        info.addProperty("identity", info.get("is_anchor").getAsInt() == 1 ? "2" : "1");
        // while she is live, her room (toRid, room_type): the page's record, whose tap enters it
        JsonObject room = info.has("rid") ? RoomRoutes.roomRow(req.store(), info.get("rid").getAsString()) : null;
        if (room != null && room.get("status").getAsInt() == 1) {
            info.addProperty("toRid", room.get("rid").getAsString());
            info.addProperty("room_type", room.has("roomType") ? room.get("roomType").getAsString() : "0");
        }
        if (!info.has("backimg")) {
            JsonArray photos = new JsonArray();
            photos.add(avatar);
            photos.add(Store.IMAGE_BASE + "back_" + info.get("uid").getAsString() + ".png");
            info.add("backimg", photos);
        }
        return Router.ok(info);
    }

    /** Nickname rule of the app's own check and messages: 3 to 7 characters, not taken by another user. */
    private static Object checkNickname(Store store, JsonObject me, String nickname) {
        if (nickname.isEmpty()) {
            return Router.fail(4501, "请填写昵称");
        }
        if (nickname.length() < 3 || nickname.length() > 7) {
            return Router.fail(4503, "昵称长度为3到7个字");
        }
        JsonObject other = store.find("users", "nickname", nickname);
        if (other != null && !other.get("uid").equals(me.get("uid"))) {
            return Router.fail(4504, "该昵称已被使用");
        }
        return null;
    }

    private static Object editPersonalInfo(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        Store store = req.store();
        String nickname = req.param("nickname", "");
        Object refused = checkNickname(store, me, nickname);
        if (refused != null) {
            return refused;
        }
        synchronized (store) {
            me.addProperty("nickname", nickname);
            copy(req, me, "sex", "province", "city", "birthday", "signature");
            String images = req.param("image", "");
            if (!images.isEmpty()) {
                JsonArray photos = new JsonArray();
                for (String url : images.split(",")) {
                    photos.add(url);
                }
                me.addProperty("headimage120", photos.get(0).getAsString());
                me.addProperty("headimage", photos.get(0).getAsString());
                me.add("backimg", photos);
            }
        }
        return Router.ok(null);
    }

    private static Object updateUserInfo(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        Store store = req.store();
        if (req.params.containsKey("nickname")) {
            Object refused = checkNickname(store, me, req.param("nickname", ""));
            if (refused != null) {
                return refused;
            }
        }
        synchronized (store) {
            copy(req, me, "nickname", "sex", "province", "city");
        }
        return Router.ok(null);
    }

    private static Object setPassword(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        String password = req.param("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return Router.fail(4127, "password must be 6 to 20 characters");
        }
        synchronized (req.store()) {
            me.addProperty("password", password);
            me.addProperty("isEditedPwd", true);
        }
        return Router.ok(req.store().publicUser(me));
    }

    private static Object checkPassword(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        if (!req.form.getOrDefault("password", "").equals(me.get("password").getAsString())) {
            return Router.fail(4113, "wrong password");
        }
        return Router.ok(null);
    }

    /** Find password: the SMS code last sent to params.mobile, then the new password for that account. */
    private static Object resetPassword(Request req) {
        Store store = req.store();
        String mobile = req.param("mobile", "");
        String pwd = req.param("pwd", "");
        if (mobile.isEmpty() || !req.param("code", "").equals(store.smsCode(mobile))) {
            return Router.fail(4116, "wrong verification code");
        }
        if (!pwd.equals(req.param("pwd2", ""))) {
            return Router.fail(4127, "passwords differ");
        }
        JsonObject user = store.find("users", "phone", mobile);
        if (user == null) {
            return Router.fail(4403, "no account with this number");
        }
        synchronized (store) {
            user.addProperty("password", pwd);
        }
        return Router.ok(null);
    }

    /** The badge catalogue as the user holds it: status 2 for the ids in the user's badges, 3 for the rest. */
    private static Object myBadges(Request req, JsonObject user) {
        JsonObject data = req.store().object("badges").deepCopy();
        JsonArray held = user.has("badges") ? user.getAsJsonArray("badges") : new JsonArray();
        data.addProperty("isAnchor", user.get("is_anchor").getAsInt());
        for (String list : new String[] {"userBadgeList", "anchorBadgeList"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject badge = e.getAsJsonObject();
                badge.addProperty("status", held.contains(badge.get("id")) ? 2 : 3);
                // the time a badge keeps (long_time, s; none: for good), as the badge list words it
                long keeps = badge.has("long_time") ? badge.get("long_time").getAsLong() : 0;
                badge.addProperty("sur_time", keeps <= 0 ? "永久" : (keeps + 86399) / 86400 + "天");
            }
        }
        return Router.ok(data);
    }

    /** params.uid's fans (rows whose `to` is uid) or follows (whose `from` is uid); anchor -1 keeps all, else only is_anchor == anchor. */
    private static Object follows(Request req, String from, String to, int anchor) {
        Store store = req.store();
        long uid = req.longParam("uid", 0);
        int page = (int) req.longParam("page", 0);
        JsonArray out = new JsonArray();
        int n = 0;
        synchronized (store) {
            for (JsonElement e : store.table("follows")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject fan = row.get(from).getAsLong() != uid ? null : store.user(row.get(to).getAsLong());
                if (fan == null || anchor >= 0 && fan.get("is_anchor").getAsInt() != anchor || n++ < page * 20 || out.size() == 20) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("uid", fan.get("uid").getAsLong());
                item.addProperty("nickname", fan.get("nickname").getAsString());
                item.addProperty("headimage", fan.get("headimage120").getAsString());
                item.addProperty("rid", fan.get("rid").getAsString());
                item.addProperty("wealthlevel", fan.get("wealthlevel").getAsInt());
                item.addProperty("anchor", fan.get("is_anchor").getAsInt());
                item.addProperty("fansnum", store.followCount(fan.get("uid").getAsLong(), true));
                item.addProperty("isfollow", store.isFollowing(uid, fan.get("uid").getAsLong()) ? 1 : 0);
                item.addProperty("is_open_live", remindRow(store, store.user(uid), fan.get("uid").getAsLong()) != null ? 0 : 1); // 0: pushed
                JsonObject room = store.find("rooms", "rid", fan.get("rid").getAsString());
                item.addProperty("status", room == null ? "0" : room.get("status").getAsString()); // 1: live now
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /** The users guarding the signed-in anchor's room (data/guards.json rows with its rid). */
    private static Object myGuards(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonObject[] pair : roomRows(store, "guards", user)) {
                JsonObject row = pair[0];
                JsonObject guard = pair[1];
                JsonObject item = new JsonObject();
                item.addProperty("uid", guard.get("uid").getAsLong());
                item.addProperty("nickname", guard.get("nickname").getAsString());
                item.addProperty("headimage", guard.get("headimage120").getAsString());
                item.addProperty("wealth", guard.get("wealth").getAsString());
                item.addProperty("wealthlevel", guard.get("wealthlevel").getAsInt());
                item.addProperty("level", row.get("level").getAsInt());
                item.addProperty("gid", row.get("guardId").getAsString());
                item.addProperty("url", row.get("url").getAsString());
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /**
     * The rooms the user guards (my guards; registered after RoomRoutes' list of the same path, whose rows
     * lack the keys GuardItem reads): each with its anchor, days left (dueTime) and the guard's shop gid.
     */
    private static Object guardedRooms(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray kinds = store.object("guard_shop").getAsJsonArray("guardlist");
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("guards")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject anchor = store.find("users", "rid", g.get("rid").getAsString());
                JsonObject room = store.find("rooms", "rid", g.get("rid").getAsString());
                if (!g.get("uid").equals(user.get("uid")) || anchor == null) {
                    continue;
                }
                int level = g.get("level").getAsInt();
                JsonObject item = new JsonObject();
                item.add("rid", g.get("rid"));
                item.add("uid", anchor.get("uid"));
                item.add("anchor_nickname", anchor.get("nickname"));
                item.add("headimage", anchor.get("headimage120"));
                item.addProperty("anchor_isplay", room == null ? "0" : room.get("status").getAsString());
                item.addProperty("room_type", room == null ? "0" : room.get("roomType").getAsString());
                item.add("url", g.get("url"));
                item.addProperty("guardType", level - 1);
                item.add("gid", kinds.get(Math.min(level, kinds.size()) - 1).getAsJsonObject().get("gid"));
                item.addProperty("guard_status", g.has("carStatus") && g.get("carStatus").getAsInt() == 1 ? "1" : "2");
                if (g.has("endtime")) {
                    item.add("endtime", g.get("endtime"));
                    item.addProperty("dueTime", MineShopRoutes.daysLeft(g.get("endtime").getAsLong()));
                }
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /** The rows of a table (rid, uid) for the anchor's room, each with its user: {row, user}. */
    private static java.util.List<JsonObject[]> roomRows(Store store, String table, JsonObject anchor) {
        java.util.List<JsonObject[]> out = new java.util.ArrayList<>();
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            JsonObject member = store.user(row.get("uid").getAsLong());
            if (member != null && row.get("rid").getAsString().equals(anchor.get("rid").getAsString())) {
                out.add(new JsonObject[] {row, member});
            }
        }
        return out;
    }

    /** The room managers of the signed-in anchor's room (data/managers.json: rid, uid). */
    private static Object myManagers(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonObject[] pair : roomRows(store, "managers", user)) {
                JsonObject manager = pair[1];
                JsonObject item = new JsonObject();
                item.addProperty("uid", manager.get("uid").getAsString());
                item.addProperty("nickname", manager.get("nickname").getAsString());
                item.addProperty("headimage120", manager.get("headimage120").getAsString());
                item.addProperty("wealthlevel", manager.get("wealthlevel").getAsInt());
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Router.ok(data);
    }

    /** Page params.page (from 0, 20 a page) of the anchors the user follows, remindStatus 1 where their going live is pushed to the user. */
    private static Object pushSubscriptions(Request req, JsonObject user) {
        Store store = req.store();
        int page = (int) req.longParam("page", 0);
        JsonArray out = new JsonArray();
        int n = 0;
        synchronized (store) {
            for (JsonElement e : store.table("follows")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject anchor = store.user(row.get("dstuid").getAsLong());
                if (!row.get("uid").equals(user.get("uid")) || anchor == null || n++ < page * 20 || out.size() == 20) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("uid", anchor.get("uid").getAsString());
                item.addProperty("rid", anchor.get("rid").getAsString());
                item.addProperty("nickname", anchor.get("nickname").getAsString());
                item.addProperty("headimage", anchor.get("headimage120").getAsString());
                item.addProperty("isfollow", 1);
                item.addProperty("remindStatus", remindRow(store, user, anchor.get("uid").getAsLong()) != null ? 1 : 0);
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /** Whether strangers may message the user: status 1 (default) yes, 2 no. */
    private static Object strangerTalk(Request req, JsonObject user) {
        JsonObject data = new JsonObject();
        synchronized (req.store()) {
            data.addProperty("status", user.has("strangerTalk") ? user.get("strangerTalk").getAsInt() : 1);
        }
        return Router.ok(data);
    }

    private static Object setStrangerTalk(Request req, JsonObject user) {
        int status = (int) req.longParam("status", 0);
        if (status != 1 && status != 2) {
            return Router.fail(4002, "status must be 1 or 2");
        }
        synchronized (req.store()) {
            user.addProperty("strangerTalk", status);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return Router.ok(data);
    }

    /** The users the caller has blocked (table im_blacklist: uid, peer, as the IM service and the chat keep them). */
    private static Object blackList(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("im_blacklist")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject peer = store.user(row.get("peer").getAsLong());
                if (peer == null || !row.get("uid").getAsString().equals(user.get("uid").getAsString())) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("uid", peer.get("uid").getAsString());
                item.addProperty("nickname", peer.get("nickname").getAsString());
                item.addProperty("headimage", peer.get("headimage120").getAsString());
                item.addProperty("rid", peer.get("rid").getAsString());
                item.addProperty("wealthlevel", peer.get("wealthlevel").getAsString());
                item.addProperty("isanchor", peer.get("is_anchor").getAsInt());
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /** uid, type 1 blocks the user, 2 unblocks them (the rows the black list reads); 4403 for no such user. */
    private static Object setBlack(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject peer = store.user(req.longParam("uid", 0));
        if (peer == null) {
            return Router.fail(4403, "用户不存在");
        }
        String me = user.get("uid").getAsString();
        String other = peer.get("uid").getAsString();
        synchronized (store) {
            JsonObject row = null;
            for (JsonElement e : store.table("im_blacklist")) {
                JsonObject r = e.getAsJsonObject();
                row = r.get("uid").getAsString().equals(me) && r.get("peer").getAsString().equals(other) ? r : row;
            }
            if (req.longParam("type", 0) == 1 && row == null) {
                row = new JsonObject();
                row.addProperty("uid", me);
                row.addProperty("peer", other);
                store.table("im_blacklist").add(row);
            } else if (req.longParam("type", 0) == 2 && row != null) {
                store.table("im_blacklist").remove(row);
            }
        }
        return Router.ok(null);
    }

    /** The anchors the user follows, as the guard shop's anchor picker reads them (followuid, status 1 when live). */
    private static Object subscribeList(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("follows")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject anchor = store.user(row.get("dstuid").getAsLong());
                if (!row.get("uid").equals(user.get("uid")) || anchor == null || anchor.get("is_anchor").getAsInt() != 1) {
                    continue;
                }
                JsonObject room = store.find("rooms", "rid", anchor.get("rid").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("followuid", anchor.get("uid").getAsString());
                item.addProperty("nickname", anchor.get("nickname").getAsString());
                item.addProperty("headimage", anchor.get("headimage120").getAsString());
                item.addProperty("rid", anchor.get("rid").getAsString());
                item.addProperty("status", room == null ? "0" : room.get("status").getAsString());
                item.addProperty("roomType", room == null ? 0 : room.get("roomType").getAsInt());
                item.addProperty("creditlevel", room == null ? 0 : room.get("creditlevel").getAsInt());
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /** followuid: whether the anchor's going live is pushed to the user (table live_reminds: uid, followuid); 4002 unless followed. */
    private static Object remind(Request req, JsonObject user, boolean on) {
        Store store = req.store();
        long anchor = req.longParam("followuid", 0);
        synchronized (store) {
            if (!store.isFollowing(user.get("uid").getAsLong(), anchor)) {
                return Router.fail(4002, "请先关注该主播");
            }
            JsonObject row = remindRow(store, user, anchor);
            if (on && row == null) {
                row = new JsonObject();
                row.add("uid", user.get("uid"));
                row.addProperty("followuid", anchor);
                store.table("live_reminds").add(row);
            } else if (!on && row != null) {
                store.table("live_reminds").remove(row);
            }
        }
        return Router.ok(null);
    }

    static JsonObject remindRow(Store store, JsonObject user, long anchor) {
        for (JsonElement e : store.table("live_reminds")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").equals(user.get("uid")) && r.get("followuid").getAsLong() == anchor) {
                return r;
            }
        }
        return null;
    }

    /** module (a user switch such as family_module), status: stored on the user; data {status}. */
    private static Object setConfig(Request req, JsonObject user) {
        String module = req.param("module", "");
        int status = (int) req.longParam("status", 0);
        if (!module.endsWith("_module") || status != 1 && status != 2) {
            return Router.fail(4002, "设置失败");
        }
        synchronized (req.store()) {
            user.addProperty(module, status);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return Router.ok(data);
    }

    /** rid, status 1 shows the guard's car effect in that room, 2 hides it (carStatus on the user's guard row). */
    private static Object guardCar(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            for (JsonElement e : store.table("guards")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("rid").getAsString().equals(req.param("rid", "")) && g.get("uid").equals(user.get("uid"))) {
                    g.addProperty("carStatus", req.longParam("status", 2) == 1 ? 1 : 2);
                    return Router.ok(null);
                }
            }
        }
        return Router.fail(4002, "您不是该房间的守护");
    }

    /** The personal home page's header: params.uid's user (or hall anchor) and room as the room API knows it, with the counts and the caller's relation to them. */
    private static Object artistInfo(Request req) {
        Store store = req.store();
        JsonObject u = RoomRoutes.userOrAnchor(store, req.longParam("uid", 0));
        if (u == null) {
            return Router.fail(4403, "用户不存在");
        }
        JsonObject me = req.user();
        long uid = u.get("uid").getAsLong();
        JsonObject a = new JsonObject();
        synchronized (store) {
            JsonObject room = RoomRoutes.roomRow(store, u.get("rid").getAsString());
            for (String k : new String[] {"rid", "nickname", "accountid", "headimage", "headimage120", "headframe"}) {
                if (u.has(k)) {
                    a.add(k, u.get(k));
                }
            }
            a.addProperty("uid", String.valueOf(uid));
            a.addProperty("fanscount", store.followCount(uid, true));
            a.addProperty("follow_num", store.followCount(uid, false));
            a.addProperty("isfollow", me != null && store.isFollowing(me.get("uid").getAsLong(), uid) ? 1 : 0);
            a.addProperty("remindStatus", me != null && remindRow(store, me, uid) != null ? 1 : 0);
            a.addProperty("is_black", me != null && isBlocked(store, me, u) ? 1 : 0);
            a.addProperty("photocount", ownRows(store, "album_photos", uid).size());
            a.addProperty("dynamiccount", ownRows(store, "dynamics", uid).size());
            int guards = 0;
            for (JsonElement e : store.table("guards")) {
                guards += e.getAsJsonObject().get("rid").getAsString().equals(u.get("rid").getAsString()) ? 1 : 0;
            }
            a.addProperty("guardcount", u.get("rid").getAsString().isEmpty() ? 0 : guards);
            a.addProperty("isplay", room == null ? 0 : room.get("status").getAsInt());
            a.addProperty("status", room == null ? 0 : room.get("status").getAsInt());
            a.addProperty("roomType", room == null ? 0 : room.get("roomType").getAsInt());
            a.addProperty("credit", room == null ? 0 : room.get("credit").getAsLong());
            a.addProperty("creditLevel", room == null ? 0 : room.get("creditlevel").getAsInt());
        }
        return Router.ok(a);
    }

    private static boolean isBlocked(Store store, JsonObject me, JsonObject peer) {
        for (JsonElement e : store.table("im_blacklist")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsString().equals(me.get("uid").getAsString()) && r.get("peer").getAsString().equals(peer.get("uid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The rows of a table whose uid is this user's. */
    private static java.util.List<JsonObject> ownRows(Store store, String table, long uid) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("uid") && row.get("uid").getAsString().equals(String.valueOf(uid))) {
                out.add(row);
            }
        }
        return out;
    }

    /** An anchor's records: data/archives.json's row for params.uid with the user's sex and birthday. */
    private static Object archives(Request req) {
        Store store = req.store();
        JsonObject u = store.user(req.longParam("uid", 0));
        if (u == null) {
            return Router.fail(4403, "用户不存在");
        }
        JsonObject row = store.find("archives", "uid", u.get("uid").getAsString());
        JsonObject data = row == null ? new JsonObject() : row.deepCopy();
        data.addProperty("uid", u.get("uid").getAsString());
        data.addProperty("sex", u.get("sex").getAsInt());
        if (u.has("birthday")) {
            data.add("birthday", u.get("birthday"));
        }
        return Router.ok(data);
    }

    /** params.uid's short videos (data/videos.json), 20 a page from page 0; type 1 asks for those in review, of which there are none. */
    private static Object videos(Request req) {
        Store store = req.store();
        long uid = req.longParam("uid", 0);
        int page = (int) req.longParam("page", 0);
        JsonArray list = new JsonArray();
        synchronized (store) {
            java.util.List<JsonObject> rows = req.longParam("type", 0) == 1 ? new java.util.ArrayList<>() : ownRows(store, "videos", uid);
            for (JsonObject v : rows.subList(Math.min(rows.size(), page * 20), Math.min(rows.size(), page * 20 + 20))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", v.get("videoid").getAsLong());
                item.addProperty("dynamicid", v.get("videoid").getAsLong());
                item.addProperty("uid", uid);
                item.addProperty("videoname", v.get("title").getAsString());
                item.addProperty("video_title", v.get("title").getAsString());
                item.addProperty("videourl", v.get("videoUrl").getAsString());
                item.addProperty("imageurl", v.get("videoImage").getAsString());
                item.addProperty("upnum", v.get("upnum").getAsLong());
                item.addProperty("replynum", v.get("commentnum").getAsLong());
                item.addProperty("addtime", v.get("addtime").getAsString());
                item.addProperty("status", 1);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("identity", store.user(uid) == null ? 0 : store.user(uid).get("is_anchor").getAsInt());
        data.add("video", list);
        return Router.ok(data);
    }

    /** The signed-in anchor's live page: the room's credit and level, its fans (followers) and guards. */
    private static Object myLive(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject room = store.find("rooms", "rid", user.get("rid").getAsString());
        if (room == null) {
            return Router.fail(4403, "您还不是主播");
        }
        JsonObject data = new JsonObject();
        synchronized (store) {
            long credit = room.get("credit").getAsLong();
            int level = room.get("creditlevel").getAsInt();
            long opened = room.has("opentime") ? room.get("opentime").getAsLong() : 0;
            long liveSeconds = room.get("status").getAsInt() == 1 && opened > 0 ? MineShopRoutes.now() - opened : 0;
            data.addProperty("monthLiveDay", String.valueOf(liveSeconds > 0 ? Math.min(30, liveSeconds / 86400 + 1) : 0));
            data.addProperty("monthLiveTimeLength", String.valueOf(Math.min(liveSeconds, 30 * 86400) / 3600)); // hours
            data.addProperty("dayLiveTimeLength", String.valueOf(Math.min(liveSeconds, 86400) / 3600));
            data.addProperty("canExchangeTokencoin", user.get("tokencoin").getAsLong());
            JsonObject creditLevel = new JsonObject();
            creditLevel.addProperty("livelevel", level);
            creditLevel.addProperty("getCredit", credit);
            creditLevel.addProperty("nextLivelevel", level + 1);
            creditLevel.addProperty("nextLevelCredit", (credit / 1000 + 1) * 1000);
            creditLevel.addProperty("diffNextCredit", (credit / 1000 + 1) * 1000 - credit);
            data.add("creditLevel", creditLevel);
            JsonArray fans = new JsonArray();
            for (JsonElement e : store.table("follows")) {
                JsonObject fan = e.getAsJsonObject().get("dstuid").equals(user.get("uid")) ? store.user(e.getAsJsonObject().get("uid").getAsLong()) : null;
                if (fan != null) {
                    fans.add(superFan(fan, 0));
                }
            }
            JsonArray guards = new JsonArray();
            for (JsonObject[] pair : roomRows(store, "guards", user)) {
                guards.add(superFan(pair[1], pair[0].get("level").getAsInt()));
            }
            data.add("roomFans", fans);
            data.add("guardList", guards);
        }
        return Router.ok(data);
    }

    private static JsonObject superFan(JsonObject u, int level) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", u.get("uid").getAsString());
        f.addProperty("nickname", u.get("nickname").getAsString());
        f.addProperty("headimage", u.get("headimage120").getAsString());
        f.addProperty("headimage120", u.get("headimage120").getAsString());
        f.addProperty("wealth", Long.parseLong(u.get("wealth").getAsString()));
        f.addProperty("wealth_level", u.get("wealthlevel").getAsInt());
        f.addProperty("level", level);
        return f;
    }

    /** params.uid's album (data/album_photos.json, type 0 open, 5 secret; the open album lists the secret ones too, locked), 20 a page from page 0; guard 1 when the caller guards their room. */
    private static Object photos(Request req) {
        Store store = req.store();
        long uid = req.longParam("uid", 0);
        int page = (int) req.longParam("page", 0);
        JsonObject me = req.user();
        JsonArray list = new JsonArray();
        int count = 0;
        boolean guard = false;
        synchronized (store) {
            for (JsonObject p : ownRows(store, "album_photos", uid)) {
                if (req.longParam("type", 0) != 0 && p.get("type").getAsLong() != req.longParam("type", 0) || count++ < page * 20 || list.size() == 20) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("id", p.get("id"));
                item.add("photoname", p.get("photoname"));
                item.addProperty("photothumburl", Store.IMAGE_BASE + "photo_" + p.get("id").getAsString() + ".png");
                item.addProperty("bigsize", Store.IMAGE_BASE + "photo_" + p.get("id").getAsString() + ".png");
                item.addProperty("smallsize", Store.IMAGE_BASE + "photo_" + p.get("id").getAsString() + ".png");
                item.addProperty("thumbw", 300);
                item.addProperty("thumbh", 300);
                item.add("photoType", p.get("type"));
                list.add(item);
            }
            JsonObject owner = store.user(uid);
            for (JsonElement e : store.table("guards")) {
                JsonObject g = e.getAsJsonObject();
                guard |= me != null && owner != null && g.get("uid").equals(me.get("uid")) && g.get("rid").getAsString().equals(owner.get("rid").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("guard", guard ? 1 : 0);
        data.addProperty("count0", count);
        data.add("list", list);
        return Router.ok(data);
    }

    /** ids (one or more, as ids, ids[] or ids[n]): the caller's own photos are deleted; 4002 when none of them is the caller's. */
    private static Object deletePhotos(Request req, JsonObject user) {
        Store store = req.store();
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (java.util.Map.Entry<String, String> p : req.params.entrySet()) {
            if (p.getKey().equals("ids") || p.getKey().startsWith("ids[")) {
                ids.addAll(java.util.Arrays.asList(p.getValue().replaceAll("[\\[\\]\\s]", "").split(",")));
            }
        }
        int deleted = 0;
        synchronized (store) {
            for (JsonObject p : ownRows(store, "album_photos", user.get("uid").getAsLong())) {
                if (ids.contains(p.get("id").getAsString())) {
                    store.table("album_photos").remove(p);
                    deleted++;
                }
            }
        }
        return deleted == 0 ? Router.fail(4002, "没有可删除的照片") : Router.fail(200, "删除成功");
    }

    private static void copy(Request req, JsonObject into, String... names) {
        for (String name : names) {
            if (req.params.containsKey(name)) {
                into.addProperty(name, req.param(name));
            }
        }
    }
}
