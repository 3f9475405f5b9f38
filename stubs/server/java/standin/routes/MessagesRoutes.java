// Stand-in backend: the messages part — friends and friend requests (tcmsg/tim/*), following from a chat, interaction notices, and the IM service the IM SDK stand-in talks to (/im/*: login, send, sync, read, profiles, black list).
package standin.routes;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * Serves friend, privacy, interaction-notice and system-message endpoints and a small IM service,
 * all keeping their data as JSON rows in tables of the shared Store. App endpoints go through
 * signedIn, which needs the request's signed-in user and runs the handler while holding the
 * Store's lock. IM endpoints go through im, which reads uid and session from the JSON body and
 * accepts only the session that /im/login last issued for that uid. A friend request is also
 * written as a custom message from the 200000 account into im_messages, the same table IM sends
 * use. The privacy options decide both whether a request may be sent and whether a message may be
 * delivered. The local helpers find rows by linear scans that compare string values.
 */
public final class MessagesRoutes implements Router.Routes {
    /** The system accounts whose C2C messages carry notices; "200000" carries friend requests. */
    static final String FRIEND_REQUESTS = "200000";
    static final int IM_NOT_LOGGED_IN = 6014, IM_KICKED = 6208, IM_BAD_SIG = 70003, IM_NO_USER = 70107,
            IM_NO_RECEIVER = 20003, IM_REFUSED = 20006, IM_BLOCKED = 20007;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router r) {
        r.on("/tcmsg/tim/getfriendlist", req -> friendList(req, false))
                .on("/tcmsg/tim/getOnlineFriendList", req -> friendList(req, true))
                .on("/tcmsg/tim/getUserInfo", MessagesRoutes::search)
                .on("/tcmsg/tim/getUserAllInfo", MessagesRoutes::userAllInfo)
                .on("/tcmsg/tim/getuserinfo", MessagesRoutes::userAllInfo)
                .on("/tcmsg/tim/getRequestUserInfo", MessagesRoutes::requestUserInfo)
                .on("/tcmsg/tim/getFriendRequestList", MessagesRoutes::requestList)
                .on("/tcmsg/tim/sendFriendRequest", MessagesRoutes::sendRequest)
                .on("/tcmsg/tim/sendfriendrequest", MessagesRoutes::sendRequest)
                .on("/tcmsg/tim/assentFriendRequest", MessagesRoutes::acceptRequest)
                .on("/tcmsg/tim/assentfriendrequest", MessagesRoutes::acceptRequest)
                .on("/tcmsg/tim/refuseFriendRequest", MessagesRoutes::refuseRequest)
                .on("/tcmsg/tim/delFriendLink", MessagesRoutes::deleteFriend)
                .on("/tcmsg/tim/delfriendlink", MessagesRoutes::deleteFriend)
                .on("/tcmsg/tim/setFriendRemarkName", MessagesRoutes::setRemark)
                .on("/tcmsg/tim/addBlackStaus", req -> black(req, true))
                .on("/tcmsg/tim/delBlackStaus", req -> black(req, false))
                .on("/tcmsg/tim/getRequestFriendLimit", MessagesRoutes::friendLimit)
                .on("/tcmsg/tim/getUserConfig", MessagesRoutes::userConfig)
                .on("/tcmsg/tim/setFriendRequestConfig", MessagesRoutes::setUserConfig)
                .on("/tcmsg/tim/takeMsgError", req -> Router.ok(null))
                .on("/tcmsg/tim/setClientId", req -> signedIn(req, (s, me, q) -> Router.ok(null)))
                .on("/tcmsg/tim/getSendMsgState", MessagesRoutes::sendMsgState)
                .on("/tcmsg/tim/getPushMessageInfo", MessagesRoutes::pushInfo)
                .on("/tcmsg/tim/getPushMessageList", MessagesRoutes::pushList)
                .on("/tcmsg/tim/isReadPushMessage", MessagesRoutes::pushRead)
                .on("/tcmsg/tim/followUser", MessagesRoutes::followUser)
                .on("/ucenter/my/commentMe", req -> aboutMyDynamics(req, "dynamic_comments"))
                .on("/ucenter/my/praiseMe", req -> aboutMyDynamics(req, "dynamic_praises"))
                .on("/im/login", MessagesRoutes::imLogin)
                .on("/im/logout", req -> im(req, (s, uid, b) -> {
                    remove(s, "im_sessions", "uid", uid);
                    return Router.ok(null);
                }))
                .on("/im/send", req -> im(req, MessagesRoutes::imSend))
                .on("/im/sync", req -> im(req, MessagesRoutes::imSync))
                .on("/im/read", req -> im(req, MessagesRoutes::imRead))
                .on("/im/profile", req -> im(req, MessagesRoutes::imProfile))
                .on("/im/profiles", req -> im(req, MessagesRoutes::imProfiles))
                .on("/im/blacklist", req -> im(req, (s, uid, b) -> {
                    for (JsonElement id : b.getAsJsonArray("ids")) {
                        setBlack(s, uid, id.getAsString(), b.get("add").getAsBoolean());
                    }
                    return Router.ok(null);
                }));
    }

    // ---- friends (app API, signed in by token) ----

    private interface UserHandler {
        Object handle(Store store, JsonObject me, Request req);
    }

    private static Object signedIn(Request req, UserHandler h) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        synchronized (req.store()) {
            return h.handle(req.store(), me, req);
        }
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    /** data.anthorList: friends who are anchors; data.userList: the others, grouped by first letter ("#" last). */
    private static Object friendList(Request req, boolean onlineOnly) {
        return signedIn(req, (s, me, r) -> {
            JsonArray anchors = new JsonArray();
            java.util.TreeMap<String, JsonArray> groups = new java.util.TreeMap<>((a, b) ->
                    a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
            for (JsonElement e : s.table("friends")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.get("uid").getAsString().equals(uid(me))) {
                    continue;
                }
                JsonObject u = s.user(f.get("friend").getAsLong());
                if (u == null || (onlineOnly && find(s, "im_sessions", "uid", uid(u)) == null)) {
                    continue;
                }
                JsonObject row = listUser(u, str(f, "remark_name"));
                if (u.get("is_anchor").getAsInt() == 1) {
                    anchors.add(row);
                } else {
                    groups.computeIfAbsent(row.get("first_case").getAsString(), k -> new JsonArray()).add(row);
                }
            }
            JsonArray userList = new JsonArray();
            groups.forEach((letter, users) -> {
                JsonObject g = new JsonObject();
                g.addProperty("first_case", letter);
                g.add("useres", users);
                userList.add(g);
            });
            JsonObject data = new JsonObject();
            data.add("anthorList", anchors);
            data.add("userList", userList);
            return Router.ok(data);
        });
    }

    private static JsonObject listUser(JsonObject u, String remark) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid(u));
        row.addProperty("accountid", str(u, "accountid"));
        row.addProperty("rid", str(u, "rid"));
        row.addProperty("nickname", str(u, "nickname"));
        row.addProperty("portrait", str(u, "headimage120"));
        row.addProperty("remark_name", remark);
        row.addProperty("wealthlevel", u.has("wealthlevel") ? u.get("wealthlevel").getAsInt() : 0);
        String name = remark.isEmpty() ? str(u, "nickname") : remark;
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        row.addProperty("first_case", c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
        return row;
    }

    /** Users whose uid or account id is the keyword, or whose nickname contains it; not oneself. */
    private static Object search(Request req) {
        return signedIn(req, (s, me, r) -> {
            String kw = r.param("keywords", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (kw.isEmpty() || uid(u).equals(uid(me))) {
                    continue;
                }
                if (uid(u).equals(kw) || str(u, "accountid").equals(kw) || str(u, "nickname").contains(kw)) {
                    JsonObject row = relation(s, me, u);
                    row.addProperty("groupName", "");
                    row.addProperty("label", 0);
                    out.add(row);
                }
            }
            return Router.ok(out);
        });
    }

    /** The user with the caller's relation to them: is_friend, is_black, the caller's remark and theirs. */
    private static JsonObject relation(Store s, JsonObject me, JsonObject u) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid(u));
        row.addProperty("accountid", str(u, "accountid"));
        row.addProperty("nickname", str(u, "nickname"));
        row.addProperty("portrait", str(u, "headimage120"));
        row.addProperty("is_anchor", u.get("is_anchor").getAsInt());
        row.addProperty("anchor", u.get("is_anchor").getAsInt());
        row.addProperty("wealthlevel", u.has("wealthlevel") ? u.get("wealthlevel").getAsInt() : 0);
        row.addProperty("fansNum", u.has("fansnum") ? u.get("fansnum").getAsInt() : 0);
        row.addProperty("followNum", u.has("follownum") ? u.get("follownum").getAsInt() : 0);
        JsonObject mine = friendRow(s, uid(me), uid(u));
        JsonObject theirs = friendRow(s, uid(u), uid(me));
        row.addProperty("is_friend", mine != null ? 1 : 0);
        row.addProperty("is_black", blackRow(s, uid(me), uid(u)) != null ? 1 : 0);
        row.addProperty("remark_name", mine == null ? "" : str(mine, "remark_name"));
        row.addProperty("self_remark_name", theirs == null ? "" : str(theirs, "remark_name"));
        return row;
    }

    private static Object userAllInfo(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonObject u = s.user(r.longParam("uid", -1));
            return u == null ? Router.fail(4203, "user not found") : Router.ok(relation(s, me, u));
        });
    }

    /** The pending request from uid to the caller, with the requester's profile. */
    private static Object requestUserInfo(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonObject u = s.user(r.longParam("uid", -1));
            JsonObject request = u == null ? null : requestRow(s, uid(u), uid(me));
            if (request == null) {
                return Router.fail(4204, "no friend request from this user");
            }
            JsonObject row = relation(s, me, u);
            row.addProperty("send_time", request.get("time").getAsLong());
            row.addProperty("status", request.get("status").getAsInt());
            JsonArray words = new JsonArray();
            words.add(str(request, "content"));
            row.add("addwords", words);
            return Router.ok(row);
        });
    }

    /** The requests sent to the caller, newest first, split at three days. */
    private static Object requestList(Request req) {
        return signedIn(req, (s, me, r) -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray recent = new JsonArray();
            JsonArray older = new JsonArray();
            JsonArray rows = s.table("friend_requests");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject q = rows.get(i).getAsJsonObject();
                JsonObject u = s.user(q.get("src").getAsLong());
                if (!str(q, "dst").equals(uid(me)) || u == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("srcuid", uid(u));
                item.addProperty("nickname", str(u, "nickname"));
                item.addProperty("portrait", str(u, "headimage120"));
                item.addProperty("status", q.get("status").getAsInt());
                item.addProperty("send_time", q.get("time").getAsLong());
                item.addProperty("label", "");
                JsonArray words = new JsonArray();
                words.add(str(q, "content"));
                item.add("addwords", words);
                (now - q.get("time").getAsLong() < 3 * 86400 ? recent : older).add(item);
            }
            JsonObject data = new JsonObject();
            data.add("within3days", recent);
            data.add("ago3days", older);
            return Router.ok(data);
        });
    }

    /**
     * A request to dstuid: refused for oneself, an unknown user, a friend already, or when the
     * target's privacy options forbid it. It reaches the target as a
     * message of the friend-request account.
     */
    private static Object sendRequest(Request req) {
        return signedIn(req, (s, me, r) -> {
            String dst = r.param("dstuid", "");
            JsonObject target = s.user(r.longParam("dstuid", -1));
            if (dst.equals(uid(me))) {
                return Router.fail(4201, "不能添加自己为好友");
            }
            if (target == null) {
                return Router.fail(4203, "用户不存在");
            }
            if (friendRow(s, uid(me), dst) != null) {
                return Router.fail(4202, "你们已经是好友了");
            }
            if (!mayRequest(s, me, dst)) {
                return Router.fail(4205, "对方设置了不允许添加");
            }
            JsonObject q = requestRow(s, uid(me), dst);
            if (q == null) {
                q = new JsonObject();
                q.addProperty("src", uid(me));
                q.addProperty("dst", dst);
                s.table("friend_requests").add(q);
            }
            q.addProperty("content", r.param("content", ""));
            q.addProperty("remark_name", r.param("remark_name", ""));
            q.addProperty("time", System.currentTimeMillis() / 1000);
            q.addProperty("status", 0);
            JsonObject notice = new JsonObject();
            notice.addProperty("msgType", "FRM");
            notice.addProperty("srcuid", uid(me));
            notice.addProperty("nickname", str(me, "nickname"));
            notice.addProperty("content", str(q, "content"));
            deliver(s, FRIEND_REQUESTS, dst, customElems(notice.toString()));
            return Router.fail(200, "好友请求已发送");
        });
    }

    private static Object acceptRequest(Request req) {
        return signedIn(req, (s, me, r) -> {
            String src = r.param("srcuid", "");
            JsonObject q = requestRow(s, src, uid(me));
            if (q == null || q.get("status").getAsInt() != 0) {
                return Router.fail(4204, "好友请求不存在");
            }
            q.addProperty("status", 1);
            addFriend(s, src, uid(me), str(q, "remark_name"));
            addFriend(s, uid(me), src, "");
            return Router.fail(200, "已添加好友");
        });
    }

    private static Object refuseRequest(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonObject q = requestRow(s, r.param("srcuid", ""), uid(me));
            if (q == null || q.get("status").getAsInt() != 0) {
                return Router.fail(4204, "好友请求不存在");
            }
            q.addProperty("status", 2);
            return Router.ok(null);
        });
    }

    private static Object deleteFriend(Request req) {
        return signedIn(req, (s, me, r) -> {
            String dst = r.param("dstuid", "");
            if (friendRow(s, uid(me), dst) == null) {
                return Router.fail(4206, "对方不是你的好友");
            }
            s.table("friends").remove(friendRow(s, uid(me), dst));
            JsonObject back = friendRow(s, dst, uid(me));
            if (back != null) {
                s.table("friends").remove(back);
            }
            return Router.fail(200, "已删除好友");
        });
    }

    private static Object setRemark(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonObject f = friendRow(s, uid(me), r.param("dstuid", ""));
            if (f == null) {
                return Router.fail(4206, "对方不是你的好友");
            }
            f.addProperty("remark_name", r.param("remark_name", ""));
            return Router.fail(200, "备注修改成功");
        });
    }

    private static Object black(Request req, boolean add) {
        return signedIn(req, (s, me, r) -> {
            String dst = r.param("dstuid", "");
            if (s.user(r.longParam("dstuid", -1)) == null) {
                return Router.fail(4203, "用户不存在");
            }
            setBlack(s, uid(me), dst, add);
            return Router.fail(200, add ? "已拉黑" : "已解除拉黑");
        });
    }

    /** Whether the caller may message dstuid: 200, or the IM service's refusal (blacklisted, privacy options). */
    private static Object sendMsgState(Request req) {
        return signedIn(req, (s, me, r) -> {
            String dst = r.param("dstuid", "");
            if (s.user(r.longParam("dstuid", -1)) == null) {
                return Router.fail(4203, "用户不存在");
            }
            if (blackRow(s, dst, uid(me)) != null) {
                return Router.fail(IM_BLOCKED, "对方已将你拉黑");
            }
            return mayMessage(s, uid(me), dst) ? Router.ok(null) : Router.fail(IM_REFUSED, "对方设置了不接收你的私信");
        });
    }

    /** limitNum: the caller's friends; upperNum: how many one may have. */
    private static Object friendLimit(Request req) {
        return signedIn(req, (s, me, r) -> {
            int n = 0;
            for (JsonElement e : s.table("friends")) {
                n += e.getAsJsonObject().get("uid").getAsString().equals(uid(me)) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("limitNum", n);
            data.addProperty("upperNum", 500);
            data.addProperty("showLimit", n >= 500 ? 1 : 0);
            return Router.ok(data);
        });
    }

    /** The privacy options, in the two groups of the data set, each option with the caller's value (1 on, 2 off). */
    private static Object userConfig(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : s.table("privacy_options")) {
                JsonObject group = new JsonObject();
                group.add("title", g.getAsJsonObject().get("title"));
                JsonArray options = new JsonArray();
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("data")) {
                    JsonObject option = o.getAsJsonObject().deepCopy();
                    option.addProperty("value", option(s, uid(me), option.get("index").getAsInt()) ? 1 : 2);
                    options.add(option);
                }
                group.add("data", options);
                groups.add(group);
            }
            return Router.ok(groups);
        });
    }

    /**
     * With "onoff" (1 on, 2 off) it switches privacy option "type": 1 (anyone) and 6 (nobody)
     * exclude the others of their group, 2 to 5 combine, 7 to 9 are one choice. Without it, "type"
     * is the friend-request setting: 1 anyone, 2 nobody, 3 anchors only, 4 by wealth level.
     */
    private static Object setUserConfig(Request req) {
        return signedIn(req, (s, me, r) -> {
            int type = (int) r.longParam("type", 0);
            long onoff = r.longParam("onoff", 0);
            if (onoff == 0) {
                int[] only = {0, 1, 6, 2, 5};
                if (type < 1 || type > 4) {
                    return Router.fail(4207, "invalid type");
                }
                for (int i = 1; i <= 6; i++) {
                    setOption(s, uid(me), i, i == only[type]);
                }
                return Router.ok(null);
            }
            if (type < 1 || type > 9) {
                return Router.fail(4207, "invalid type");
            }
            boolean on = onoff == 1;
            for (int i = type <= 6 ? 1 : 7; i <= (type <= 6 ? 6 : 9); i++) {
                boolean exclusive = type == 1 || type == 6 || i == 1 || i == 6;
                if (i != type && (type >= 7 || (on && exclusive))) {
                    setOption(s, uid(me), i, false);
                }
            }
            setOption(s, uid(me), type, on);
            return Router.ok(null);
        });
    }

    /** Whether privacy option index is on for uid; without a stored value options 1 and 7 are on. */
    private static boolean option(Store s, String uid, int index) {
        JsonObject row = pair(s, "privacy_settings", "uid", uid, "index", String.valueOf(index));
        return row == null ? index == 1 || index == 7 : row.get("on").getAsBoolean();
    }

    private static void setOption(Store s, String uid, int index, boolean on) {
        JsonObject row = pair(s, "privacy_settings", "uid", uid, "index", String.valueOf(index));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("index", index);
            s.table("privacy_settings").add(row);
        }
        row.addProperty("on", on);
    }

    /** Whether the privacy options of dst let sender send a friend request (2: anchors, 5: wealth level 10 and up). */
    private static boolean mayRequest(Store s, JsonObject sender, String dst) {
        if (option(s, dst, 6)) {
            return false;
        }
        return option(s, dst, 1)
                || (option(s, dst, 2) && sender.get("is_anchor").getAsInt() == 1)
                || (option(s, dst, 5) && sender.has("wealthlevel") && sender.get("wealthlevel").getAsInt() >= 10);
    }

    /** Whether the privacy options of to let from message them (8: friends only, 9: nobody). */
    private static boolean mayMessage(Store s, String from, String to) {
        return !option(s, to, 9) && (!option(s, to, 8) || friendRow(s, to, from) != null);
    }

    private static void addFriend(Store s, String uid, String friend, String remark) {
        if (friendRow(s, uid, friend) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("friend", friend);
            f.addProperty("remark_name", remark);
            s.table("friends").add(f);
        }
    }

    private static JsonObject friendRow(Store s, String uid, String friend) {
        return pair(s, "friends", "uid", uid, "friend", friend);
    }

    private static JsonObject requestRow(Store s, String src, String dst) {
        return pair(s, "friend_requests", "src", src, "dst", dst);
    }

    private static JsonObject blackRow(Store s, String uid, String peer) {
        return pair(s, "im_blacklist", "uid", uid, "peer", peer);
    }

    private static void setBlack(Store s, String uid, String peer, boolean add) {
        JsonObject row = blackRow(s, uid, peer);
        if (add && row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("peer", peer);
            s.table("im_blacklist").add(row);
        } else if (!add && row != null) {
            s.table("im_blacklist").remove(row);
        }
    }

    // ---- system messages (data set "push_messages", newest last; read marks per user) ----

    private static boolean pushReadBy(Store s, String uid, long tmId) {
        JsonObject mark = find(s, "push_reads", "uid", uid);
        return mark != null && mark.get("tm_id").getAsLong() >= tmId;
    }

    /** The newest system message: title, tm_id and whether the caller has read it (is_read 1). */
    private static Object pushInfo(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonArray all = s.table("push_messages");
            if (all.size() == 0) {
                return Router.ok(new JsonObject());
            }
            JsonObject last = all.get(all.size() - 1).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.add("title", last.get("title"));
            data.add("tm_id", last.get("tm_id"));
            data.addProperty("is_read", pushReadBy(s, uid(me), last.get("tm_id").getAsLong()) ? 1 : 0);
            return Router.ok(data);
        });
    }

    /** Interaction notices: page "page" (from 0, 20 a page, newest first) of others' comments or praises on the caller's dynamics. */
    private static Object aboutMyDynamics(Request req, String table) {
        return signedIn(req, (s, me, q) -> {
            JsonArray out = new JsonArray();
            JsonArray rows = s.table(table);
            int skip = (int) Math.max(0, q.longParam("page", 0)) * 20;
            for (int i = rows.size() - 1; i >= 0 && out.size() < 20; i--) {
                JsonObject row = rows.get(i).getAsJsonObject();
                JsonObject d = find(s, "dynamics", "dynamicid", str(row, "dynamicid"));
                JsonObject u = s.find("users", "uid", str(row, "uid"));
                if (d == null || u == null || !str(d, "uid").equals(uid(me)) || str(row, "uid").equals(uid(me)) || skip-- > 0) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.addProperty("dynamicid", str(d, "dynamicid"));
                info.addProperty("content", str(d, "content"));
                info.addProperty("rid", str(d, "rid"));
                info.addProperty("addtime", shownTime(str(d, "addtime"), "yyyy-MM-dd HH:mm"));
                JsonObject n = new JsonObject();
                n.addProperty("type", 0);
                n.addProperty("passive", 1);
                n.addProperty("content", str(row, "content"));
                n.addProperty("addtime", shownTime(str(row, "addtime"), "yyyy-MM-dd HH:mm:ss"));
                n.addProperty("uid", str(u, "uid"));
                n.addProperty("nickname", str(u, "nickname"));
                n.addProperty("headimage", str(u, "headimage120"));
                n.addProperty("isAnchor", u.get("is_anchor").getAsInt());
                n.addProperty("subjectId", d.get("dynamicid").getAsLong());
                n.addProperty("subjectTitle", str(d, "content"));
                n.add("dynamicInfo", info);
                out.add(n);
            }
            return Router.ok(out);
        });
    }

    /** A time of the store (epoch seconds) as the notices show it, in the pattern given (local time); "" for none. */
    static String shownTime(String seconds, String pattern) {
        if (!seconds.matches("\\d+")) {
            return "";
        }
        return java.time.format.DateTimeFormatter.ofPattern(pattern).format(
                java.time.Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(java.time.ZoneId.systemDefault()));
    }

    /** Following from a chat: action 1 follows followuid, 2 stops following; oneself and unknown users are refused. */
    private static Object followUser(Request req) {
        return signedIn(req, (s, me, r) -> {
            String dst = r.param("followuid", "");
            if (dst.equals(uid(me))) {
                return Router.fail(4201, "不能关注自己");
            }
            if (RoomRoutes.userOrAnchor(s, r.longParam("followuid", -1)) == null) {
                return Router.fail(4203, "用户不存在");
            }
            boolean follow = !"2".equals(r.param("action", "1"));
            s.setFollowing(me.get("uid").getAsLong(), Long.parseLong(dst), follow);
            return Router.fail(200, follow ? "关注成功" : "已取消关注");
        });
    }

    /** Page "page" (from 1) of "limit" system messages, newest first, and the total. */
    private static Object pushList(Request req) {
        return signedIn(req, (s, me, r) -> {
            JsonArray all = s.table("push_messages");
            int limit = (int) Math.max(1, r.longParam("limit", 20));
            int from = (int) (Math.max(1, r.longParam("page", 1)) - 1) * limit;
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1 - from; i >= 0 && list.size() < limit; i--) {
                list.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", all.size());
            data.add("list", list);
            return Router.ok(data);
        });
    }

    /** Marks the system messages up to tm_id read for the caller. */
    private static Object pushRead(Request req) {
        return signedIn(req, (s, me, r) -> {
            long tmId = r.longParam("tm_id", 0);
            JsonObject mark = find(s, "push_reads", "uid", uid(me));
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("uid", uid(me));
                mark.addProperty("tm_id", 0);
                s.table("push_reads").add(mark);
            }
            mark.addProperty("tm_id", Math.max(tmId, mark.get("tm_id").getAsLong()));
            return Router.ok(null);
        });
    }

    // ---- IM service (JSON bodies from the IM SDK stand-in: uid + session) ----

    private interface ImHandler {
        Object handle(Store store, String uid, JsonObject body);
    }

    /** Runs h for the session's user: 6014 without a session, 6208 when a later login replaced it. */
    private static Object im(Request req, ImHandler h) {
        JsonObject b = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String uid = str(b, "uid");
        Store s = req.store();
        synchronized (s) {
            JsonObject session = find(s, "im_sessions", "uid", uid);
            if (session == null) {
                return Router.fail(IM_NOT_LOGGED_IN, "not logged in");
            }
            if (!str(session, "session").equals(str(b, "session"))) {
                return Router.fail(IM_KICKED, "logged in elsewhere");
            }
            return h.handle(s, uid, b);
        }
    }

    /** The user sig is the app session token the app server issued to that user. */
    private static Object imLogin(Request req) {
        JsonObject b = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        Store s = req.store();
        synchronized (s) {
            JsonObject user = s.find("users", "uid", str(b, "uid"));
            if (user == null) {
                return Router.fail(IM_NO_USER, "no such user");
            }
            if (str(b, "sig").isEmpty() || !str(b, "sig").equals(str(user, "token"))) {
                return Router.fail(IM_BAD_SIG, "invalid user sig");
            }
            remove(s, "im_sessions", "uid", str(b, "uid"));
            JsonObject session = new JsonObject();
            session.addProperty("uid", str(b, "uid"));
            session.addProperty("session", Long.toHexString(RANDOM.nextLong()));
            s.table("im_sessions").add(session);
            JsonObject data = new JsonObject();
            data.addProperty("session", str(session, "session"));
            return Router.ok(data);
        }
    }

    /** Stores the message for the receiver unless it has blacklisted the sender (20007). */
    private static Object imSend(Store s, String uid, JsonObject b) {
        String to = str(b, "to");
        if (s.find("users", "uid", to) == null) {
            return Router.fail(IM_NO_RECEIVER, "no such receiver");
        }
        if (blackRow(s, to, uid) != null) {
            return Router.fail(IM_BLOCKED, "the receiver has blacklisted you");
        }
        if (!mayMessage(s, uid, to)) {
            return Router.fail(IM_REFUSED, "the receiver does not take messages from you");
        }
        JsonObject m = deliver(s, uid, to, b.getAsJsonArray("elems"));
        JsonObject data = new JsonObject();
        data.add("seq", m.get("seq"));
        data.add("time", m.get("time"));
        return Router.ok(data);
    }

    private static JsonObject deliver(Store s, String from, String to, JsonArray elems) {
        JsonArray msgs = s.table("im_messages");
        JsonObject m = new JsonObject();
        m.addProperty("seq", msgs.size() + 1);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("time", System.currentTimeMillis() / 1000);
        m.addProperty("read", false);
        m.add("elems", elems);
        msgs.add(m);
        return m;
    }

    private static JsonArray customElems(String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "Custom");
        e.addProperty("data", "");
        e.addProperty("desc", desc);
        e.addProperty("ext", "");
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** The user's messages (sent and received) after sequence "since". */
    private static Object imSync(Store s, String uid, JsonObject b) {
        long since = b.has("since") ? b.get("since").getAsLong() : 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("im_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("seq").getAsLong() > since && (str(m, "from").equals(uid) || str(m, "to").equals(uid))) {
                out.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("msgs", out);
        return Router.ok(data);
    }

    /** Marks the messages from peer to the user read up to seq. */
    private static Object imRead(Store s, String uid, JsonObject b) {
        long seq = b.get("seq").getAsLong();
        for (JsonElement e : s.table("im_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "to").equals(uid) && str(m, "from").equals(str(b, "peer")) && m.get("seq").getAsLong() <= seq) {
                m.addProperty("read", true);
            }
        }
        return Router.ok(null);
    }

    private static Object imProfile(Store s, String uid, JsonObject b) {
        JsonObject p = find(s, "im_profiles", "id", uid);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", uid);
            s.table("im_profiles").add(p);
        }
        for (String key : b.getAsJsonObject("profile").keySet()) {
            p.add(key, b.getAsJsonObject("profile").get(key));
        }
        return Router.ok(null);
    }

    /** Each asked user's IM profile; a user who never set one gets the nickname and avatar of the account. */
    private static Object imProfiles(Store s, String uid, JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement id : b.getAsJsonArray("ids")) {
            JsonObject p = find(s, "im_profiles", "id", id.getAsString());
            JsonObject u = s.find("users", "uid", id.getAsString());
            if (p == null && u == null) {
                continue;
            }
            JsonObject row = p != null ? p.deepCopy() : new JsonObject();
            row.addProperty("id", id.getAsString());
            if (u != null && !row.has("Tag_Profile_IM_Nick")) {
                row.addProperty("Tag_Profile_IM_Nick", str(u, "nickname"));
                row.addProperty("Tag_Profile_IM_Image", str(u, "headimage120"));
            }
            out.add(row);
        }
        return Router.ok(out);
    }

    // ---- table helpers ----

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject find(Store s, String table, String key, String value) {
        for (JsonElement e : s.table(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pair(Store s, String table, String k1, String v1, String k2, String v2) {
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, k1).equals(v1) && str(o, k2).equals(v2)) {
                return o;
            }
        }
        return null;
    }

    private static void remove(Store s, String table, String key, String value) {
        JsonObject row;
        while ((row = find(s, table, key, value)) != null) {
            s.table(table).remove(row);
        }
    }
}
