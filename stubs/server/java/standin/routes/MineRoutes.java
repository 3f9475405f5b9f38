// Stand-in backend: the endpoints of the mine tab and the account (logout, profile page and its edit, nickname, password set/reset/check, blacklist, badges, fans, follows, guards, props, profile labels, service agents, push subscriptions).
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
                .on("/tcmsg/tim/getBlackList", req -> req.user() == null ? Router.tokenExpired() : Router.ok(new JsonArray()))
                .onSignedIn("/ucenter/my/myBadge", MineRoutes::myBadges)
                .on("/dynamic/videoshort/getFansList", req -> follows(req, "dstuid", "uid", -1))
                .on("/dynamic/videoshort/followList", req -> follows(req, "uid", "dstuid", req.longParam("type", 1) == 1 ? 1 : 0))
                .onSignedIn("/ucenter/my/myGuardUser", MineRoutes::myGuards)
                .onSignedIn("/user/myStock", MineRoutes::myStock)
                .on("/userPerson/getPersonConfig", req -> Router.ok(req.store().table("person_config")))
                .on("/common/getRecruitQQ", req -> Router.ok(req.store().table("service_agents")))
                .onSignedIn("/ucenter/usermanager/myManager", MineRoutes::myManagers)
                .onSignedIn("/user/getPushSubscribeList", MineRoutes::pushSubscriptions)
                .onSignedIn("/user/getStrangerTalkStatus", MineRoutes::strangerTalk)
                .onSignedIn("/user/setStrangerTalkStatus", MineRoutes::setStrangerTalk);
    }

    private static Object logout(Request req) {
        return req.user() == null ? Router.tokenExpired() : Router.ok(null);
    }

    /** The profile page of params.suid: the user's fields, the avatar and one background as its photos. */
    private static Object personalInfo(Request req) {
        JsonObject user = req.store().user(req.longParam("suid", 0));
        if (user == null) {
            return Router.fail(4403, "no such user");
        }
        JsonObject me = req.user();
        JsonObject info = req.store().publicUser(user);
        String avatar = info.has("headimage120") ? info.get("headimage120").getAsString() : "";
        info.addProperty("uid", info.get("uid").getAsString());
        info.addProperty("oneself", me != null && me.get("uid").equals(user.get("uid")) ? 1 : 0);
        info.addProperty("identity", info.get("is_anchor").getAsInt() == 1 ? "2" : "1");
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
            return Router.fail(4501, "nickname is required");
        }
        if (nickname.length() < 3 || nickname.length() > 7) {
            return Router.fail(4503, "nickname must be 3 to 7 characters");
        }
        JsonObject other = store.find("users", "nickname", nickname);
        if (other != null && !other.get("uid").equals(me.get("uid"))) {
            return Router.fail(4504, "nickname taken");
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
        if (!req.param("password", "").equals(me.get("password").getAsString())) {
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

    /** The user's props: the gifts in the bag (data/user_gifts.json joined with the gift list); no cars, cards or VIP. */
    private static Object myStock(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray gifts = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("user_gifts")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject gift = store.find("gifts", "gid", row.get("gid").getAsString());
                if (gift == null || !row.get("uid").equals(user.get("uid"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("gid", gift.get("gid").getAsString());
                item.addProperty("giftname", gift.get("name").getAsString());
                item.addProperty("imgurl", gift.get("pic").getAsString());
                item.addProperty("price", gift.get("price").getAsLong());
                item.addProperty("num", row.get("num").getAsInt());
                item.addProperty("uid", user.get("uid").getAsString());
                gifts.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("carlist", new JsonArray());
        data.add("giftlist", gifts);
        data.add("mycards", new JsonArray());
        data.add("viplist", new JsonArray());
        return Router.ok(data);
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

    /** Page params.page (from 0, 20 a page) of the anchors the user follows, whose going live is pushed to them. */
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

    private static void copy(Request req, JsonObject into, String... names) {
        for (String name : names) {
            if (req.params.containsKey(name)) {
                into.addProperty(name, req.param(name));
            }
        }
    }
}
