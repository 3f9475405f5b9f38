// Stand-in backend: the endpoints of the live hall (tab 0): home tags, channel and city anchor pages, hall ads, the hot page, make friends, ranks, search, watch history and the follow lists; the main screen's reminders, live notices, music types, start room and home guide; the live list.
package standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * Data: data/anchors.json (the live anchors; "hall" names the hot page's sections an anchor is in,
 * "tag"/"tagCode" its channel, "provinceId" its province code), data/hometags.json,
 * data/hall_ads.json (by focus_position) and data/history.json (uid, rid, seeDate, seeTime).
 * Follows live in the store's table "follows" (uid, dstuid), which the follow endpoints change.
 * The main screen: data/daily_tasks.json (the day's tasks, counted in the table they name),
 * data/channel_promotions.json (the category an app channel's start room comes from),
 * data/live_notices.json (with their period), data/music_types.json, data/guides.json (a channel's
 * home guide and its gift bag) and data/use_cards.json (top cards: rid, start, minutes); the tables
 * live_reminds, guide_gifts and guide_reports are written here.
 */
public final class HallRoutes implements Router.Routes {
    static final int TAG_PAGE_SIZE = 10;
    static final int HOT_PAGE_SIZE = 20;
    static final int CITY_PAGE_SIZE = 20;
    static final int LIVE_PAGE_SIZE = 15;

    @Override
    public void register(Router r) {
        r.on("/common/getHomeTagList", req -> Router.ok(req.store().table("hometags")))
                .on("/channel/main/channelTag", HallRoutes::channelTag)
                .on("/channel/main/ad", HallRoutes::ads)
                .on("/v2/main", HallRoutes::hotMain)
                .on("/v2/main/getHotRoom", req -> Router.ok(section("hot", page(section(req, "hot"), (int) req.longParam("page", 0), HOT_PAGE_SIZE))))
                .on("/v2/main/getUseCardRoom", req -> Router.ok(section("useCardRoom", useCardRooms(req.store()))))
                .on("/channel/main/city", HallRoutes::city)
                .on("/v2/friend", HallRoutes::makeFriends)
                .on("/v2/friend/getRankInfo", HallRoutes::rankInfo)
                .on("/channel/search", HallRoutes::search)
                .on("/channel/search/getRecommendRoom", req -> Router.ok(page(section(req, "hot"), 0, 6)))
                .on("/channel/mobileuser/getHistoryList", HallRoutes::history)
                .on("/channel/follow", HallRoutes::followAndRecommend)
                .on("/user/getUserFollowList", HallRoutes::followList)
                .on("/dynamic/videoshort/followUser", req -> follow(req, true))
                .on("/dynamic/videoshort/cancleFollowUser", req -> follow(req, false))
                .on("/user/subscribeFollow", HallRoutes::subscribeFollow)
                .onSignedIn("/api/hotRemindMessage", HallRoutes::hotRemind)
                .onSignedIn("/api/hotRemindMessage/setLiveRemind", HallRoutes::setLiveRemind)
                .on("/v2/main/getStartupRecommendRoom", HallRoutes::startupRoom)
                .on("/live/notice/getNoticeList", HallRoutes::liveNotices)
                .on("/dynamic/music/getMusicTypeList", req -> Router.ok(req.store().table("music_types")))
                .on("/guide/guide/getAnchorGame", HallRoutes::guideGame)
                .onSignedIn("/guide/guide/operationGift", HallRoutes::operationGift)
                .on("/guide/guide/reportTotal", HallRoutes::guideReport)
                .on("/live/livelist/getLiveList", HallRoutes::liveList);
    }

    /** Anchors of a channel, asked for by channel id or by its tag code; 10 a page from page 0. */
    private static Object channelTag(Request req) {
        String tag = req.param("tag", "");
        JsonArray matching = new JsonArray();
        for (JsonElement e : req.store().table("anchors")) {
            JsonObject a = e.getAsJsonObject();
            if (tag.equals(a.get("tag").getAsString()) || tag.equals(a.get("tagCode").getAsString())) {
                matching.add(a);
            }
        }
        return Router.ok(page(matching, (int) req.longParam("page", 0), TAG_PAGE_SIZE));
    }

    /** The ads at a position ("0", the hot page's, when none is given). */
    private static Object ads(Request req) {
        String position = req.param("position", "0");
        JsonArray ads = new JsonArray();
        for (JsonElement e : req.store().table("hall_ads")) {
            if (position.equals(e.getAsJsonObject().get("focus_position").getAsString())) {
                ads.add(e);
            }
        }
        return Router.ok(ads);
    }

    /** v2/main: each section of the hot page, the hot list's first page. */
    private static Object hotMain(Request req) {
        JsonObject data = new JsonObject();
        for (String name : new String[]{"excelRecommend", "recommend", "newRecommend", "recommendAudoRoom", "room666", "room999", "pkAnchor", "pkShow"}) {
            data.add(name, section(req, name));
        }
        data.add("useCardRoom", useCardRooms(req.store()));
        data.add("hot", page(section(req, "hot"), 0, HOT_PAGE_SIZE));
        return Router.ok(data);
    }

    /** Anchors of the province whose code is id; 20 a page from page 0. */
    private static Object city(Request req) {
        long id = req.longParam("id", -1);
        JsonArray matching = new JsonArray();
        for (JsonElement e : req.store().table("anchors")) {
            if (e.getAsJsonObject().get("provinceId").getAsLong() == id) {
                matching.add(e);
            }
        }
        return Router.ok(page(matching, (int) req.longParam("page", 0), CITY_PAGE_SIZE));
    }

    /** v2/friend: today's anchors, the recommended and the hot ones of the make-friends page. */
    private static Object makeFriends(Request req) {
        JsonObject data = new JsonObject();
        data.add("today", page(section(req, "excelRecommend"), 0, 2));
        data.add("excelRecommend", section(req, "recommend"));
        data.add("hot", page(section(req, "hot"), 0, HOT_PAGE_SIZE));
        return Router.ok(data);
    }

    /**
     * Ranks by type: 1 and 2 the anchors by score (day, month), 3 and 4 the users by wealth; each
     * row says whether the asking user follows it.
     */
    private static Object rankInfo(Request req) {
        int type = (int) req.longParam("type", 1);
        JsonObject me = req.user();
        JsonArray list = new JsonArray();
        if (type <= 2) {
            for (JsonElement e : req.store().table("anchors")) {
                JsonObject a = e.getAsJsonObject();
                list.add(rankRow(req.store(), me, a.get("uid").getAsString(), a.get("rid").getAsString(), a.get("nickname").getAsString(),
                        a.get("headimage120").getAsString(), type == 1 ? a.get("score").getAsLong() : a.get("score").getAsLong() * 20));
            }
        } else {
            for (JsonElement e : req.store().table("users")) {
                JsonObject u = e.getAsJsonObject();
                long wealth = u.has("wealth") ? u.get("wealth").getAsLong() : 0;
                list.add(rankRow(req.store(), me, u.get("uid").getAsString(), u.has("rid") ? u.get("rid").getAsString() : "0",
                        u.get("nickname").getAsString(), u.get("headimage120").getAsString(), type == 3 ? wealth / 10 : wealth));
            }
        }
        JsonArray sorted = new JsonArray();
        while (list.size() > 0) {
            int best = 0;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().get("score").getAsLong() > list.get(best).getAsJsonObject().get("score").getAsLong()) {
                    best = i;
                }
            }
            sorted.add(list.remove(best));
        }
        JsonObject data = new JsonObject();
        data.add("list", sorted);
        return Router.ok(data);
    }

    private static JsonObject rankRow(Store store, JsonObject me, String uid, String rid, String nickname, String head, long score) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("rid", rid);
        row.addProperty("nickname", nickname);
        row.addProperty("headimage120", head);
        row.addProperty("score", score);
        // live: an anchor of the anchors table on air; any other user is not
        JsonObject anchor = store.find("anchors", "uid", uid);
        row.addProperty("status", anchor != null && anchor.get("status").getAsInt() == 1 ? "1" : "0");
        row.addProperty("roomType", 0);
        row.addProperty("follow", me != null && follows(store, me.get("uid").getAsString(), uid) ? "1" : "0");
        return row;
    }

    /** Anchors whose nickname, uid or rid contains the key (case ignored), 10 a page from page 0; recommended rooms when none does. */
    private static Object search(Request req) {
        String key = req.param("key", "").toLowerCase();
        JsonArray found = new JsonArray();
        if (!key.isEmpty()) {
            for (JsonElement e : req.store().table("anchors")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("nickname").getAsString().toLowerCase().contains(key) || a.get("uid").getAsString().contains(key)
                        || a.get("rid").getAsString().contains(key)) {
                    found.add(a);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyword", req.param("key", ""));
        data.addProperty("count", found.size());
        data.add("list", page(found, (int) req.longParam("page", 0), TAG_PAGE_SIZE));
        data.add("recommend", found.size() == 0 ? page(section(req, "hot"), 0, 6) : new JsonArray());
        return Router.ok(data);
    }

    /** The signed-in user's watched rooms, newest first. */
    private static Object history(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : req.store().table("history")) {
            JsonObject h = e.getAsJsonObject();
            if (!h.get("uid").getAsString().equals(me.get("uid").getAsString())) {
                continue;
            }
            JsonObject a = req.store().find("anchors", "rid", h.get("rid").getAsString());
            if (a == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("artistuid", a.get("uid").getAsString());
            row.addProperty("rid", a.get("rid").getAsString());
            row.addProperty("nickname", a.get("nickname").getAsString());
            row.addProperty("headimage", a.get("headimage120").getAsString());
            row.addProperty("creditlevel", a.get("creditLevel").getAsString());
            row.addProperty("usercount", a.get("usercount").getAsString());
            row.addProperty("roomType", a.get("roomType").getAsInt());
            row.addProperty("seeDate", h.get("seeDate").getAsString());
            row.addProperty("seeTime", h.get("seeTime").getAsString());
            // a live anchor's room was open when it was watched; "" is not live
            row.addProperty("opentime", a.get("status").getAsInt() == 1 ? h.get("seeDate").getAsString() + " " + h.get("seeTime").getAsString() : "");
            row.addProperty("issubscribe", follows(req.store(), me.get("uid").getAsString(), a.get("uid").getAsString()));
            rows.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newestFirst.add(rows.get(i));
        }
        return Router.ok(newestFirst);
    }

    /** channel/follow: the live anchors the user follows, 10 a page from page 0, and on page 0 recommended ones the user does not. */
    private static Object followAndRecommend(Request req) {
        JsonObject me = req.user();
        JsonArray followed = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (JsonElement e : section(req, "recommend")) {
            recommend.add(e);
        }
        if (me != null) {
            recommend = new JsonArray();
            for (JsonElement e : req.store().table("anchors")) {
                JsonObject a = e.getAsJsonObject();
                if (follows(req.store(), me.get("uid").getAsString(), a.get("uid").getAsString())) {
                    followed.add(a);
                } else if (a.get("hall").getAsJsonArray().contains(new com.google.gson.JsonPrimitive("recommend"))) {
                    recommend.add(a);
                }
            }
        }
        int page = (int) req.longParam("page", 0);
        JsonObject data = new JsonObject();
        data.add("follow", page(followed, page, TAG_PAGE_SIZE));
        // the recommended ones come with the first page; a later page adds only followed anchors
        data.add("recommend", page == 0 ? recommend : new JsonArray());
        return Router.ok(data);
    }

    /**
     * user/getUserFollowList: the users the signed-in user follows, in the order followed, pagesize
     * a page from page 0; a live anchor with its room, any other followed user as not live; count: the live ones.
     */
    private static Object followList(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        Store store = req.store();
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.get("uid").getAsString().equals(me.get("uid").getAsString())) {
                    continue;
                }
                JsonObject a = store.find("anchors", "uid", f.get("dstuid").getAsString());
                JsonObject u = a != null ? a : store.user(f.get("dstuid").getAsLong());
                if (u == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("followuid", u.get("uid").getAsString());
                row.addProperty("rid", u.has("rid") ? u.get("rid").getAsString() : "0");
                row.addProperty("nickname", u.get("nickname").getAsString());
                row.addProperty("headimage", u.get("headimage120").getAsString());
                row.addProperty("usercount", a != null ? a.get("usercount").getAsString() : "0");
                row.addProperty("creditlevel", a != null ? a.get("creditLevel").getAsString() : "0");
                row.addProperty("status", a != null ? a.get("status").getAsInt() : 0);
                row.addProperty("roomType", a != null ? a.get("roomType").getAsInt() : 0);
                if (req.longParam("type", 0) == 2 && row.get("status").getAsInt() != 1) {
                    continue; // type 2 (the follow tab's pages): the live ones only
                }
                rows.add(row);
            }
        }
        JsonObject out = Router.ok(page(rows, (int) req.longParam("page", 0), (int) req.longParam("pagesize", 10)));
        int live = 0;
        for (JsonElement row : rows) {
            live += row.getAsJsonObject().get("status").getAsInt() == 1 ? 1 : 0;
        }
        out.addProperty("count", live); // the followed anchors live now, as the main screen's bubble and the follow page's entry count them
        return out;
    }

    /**
     * user/subscribeFollow: identify 1 follows, 2 unfollows the anchor named by followuid (the room,
     * the ranks, the follow page); FollowRequest sends the 1 or 2 as followuid and the anchor as identify.
     */
    private static Object subscribeFollow(Request req) {
        String identify = req.param("identify", "");
        if ("1".equals(identify) || "2".equals(identify)) {
            return follow(req, "1".equals(identify), req.param("followuid", ""));
        }
        return follow(req, "1".equals(req.param("followuid", "")), identify);
    }

    private static Object follow(Request req, boolean follow) {
        return follow(req, follow, req.param("followuid", ""));
    }

    private static Object follow(Request req, boolean follow, String target) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        if (target.isEmpty()) {
            return Router.fail(400, "followuid missing");
        }
        req.store().setFollowing(me.get("uid").getAsLong(), Long.parseLong(target), follow);
        return Router.ok(null);
    }

    static boolean follows(Store store, String uid, String followuid) {
        return store.isFollowing(Long.parseLong(uid), Long.parseLong(followuid));
    }

    /** Now, in the seconds of the epoch the app's time fields use. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * When a row happened (epoch seconds): its "time", or for a row of the data set its "ago"
     * (seconds before the store first reads it), fixed then as its time; 0 for a row with neither.
     */
    static long time(JsonObject row) {
        synchronized (row) {
            if (!row.has("time") && row.has("ago")) {
                row.addProperty("time", now() - row.get("ago").getAsLong());
            }
            return row.has("time") ? row.get("time").getAsLong() : 0;
        }
    }

    /** The start of today (local time) in epoch seconds. */
    static long todayStart() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** The number of rows of table whose key field names uid (and, when since > 0, whose time is since or later). */
    static int countBy(Store store, String table, String key, String uid, long since) {
        int n = 0;
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsString().equals(uid) && (since <= 0 || time(row) >= since)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The mine tab's reminders: managernum (rooms the user manages, table managers: rid, uid), the
     * day's tasks of data/daily_tasks.json (finsh: done and not yet rewarded, table task_rewards:
     * uid, taskid; nofinsh: not done), sign (1 when the user signed in today, MineAccountRoutes' table sign_ins) and tm (the start of today, which the app keeps once the user has seen the sign-in).
     */
    private static Object hotRemind(Request req, JsonObject me) {
        Store store = req.store();
        String uid = me.get("uid").getAsString();
        JsonObject data = new JsonObject();
        synchronized (store) {
            int done = 0;
            int open = 0;
            for (JsonElement e : store.table("daily_tasks")) {
                JsonObject task = e.getAsJsonObject();
                boolean finished = countBy(store, task.get("table").getAsString(), task.get("by").getAsString(), uid,
                        task.get("today").getAsBoolean() ? todayStart() : 0) >= task.get("need").getAsInt();
                boolean rewarded = rewarded(store, uid, task.get("taskid").getAsString());
                done += finished && !rewarded ? 1 : 0;
                open += finished ? 0 : 1;
            }
            JsonObject task = new JsonObject();
            task.addProperty("finsh", done);
            task.addProperty("nofinsh", open);
            data.addProperty("managernum", countBy(store, "managers", "uid", uid, 0));
            data.add("task", task);
            data.addProperty("sign", MineAccountRoutes.signed(store, me, java.time.LocalDate.parse(MineShopRoutes.today())) ? 1 : 0);
            data.addProperty("tm", String.valueOf(todayStart()));
        }
        return Router.ok(data);
    }

    private static boolean rewarded(Store store, String uid, String taskid) {
        for (JsonElement e : store.table("task_rewards")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsString().equals(uid) && r.get("taskid").getAsString().equals(taskid)) {
                return true;
            }
        }
        return false;
    }

    /** The live remind for a followed anchor (uid): is_open_live 0 on, 1 off (a row of MineRoutes' table live_reminds: uid, followuid, while on); an anchor not followed is refused. */
    private static Object setLiveRemind(Request req, JsonObject me) {
        Store store = req.store();
        String anchor = req.param("uid", "");
        String open = req.param("is_open_live", "");
        if (!anchor.matches("\\d+") || !follows(store, me.get("uid").getAsString(), anchor)) {
            return Router.fail(4301, "请先关注该主播");
        }
        if (!open.equals("0") && !open.equals("1")) {
            return Router.fail(4302, "参数错误");
        }
        synchronized (store) {
            JsonObject row = MineRoutes.remindRow(store, me, Long.parseLong(anchor));
            if (open.equals("0") && row == null) {
                row = new JsonObject();
                row.add("uid", me.get("uid"));
                row.addProperty("followuid", Long.parseLong(anchor));
                store.table("live_reminds").add(row);
            } else if (open.equals("1") && row != null) {
                store.table("live_reminds").remove(row);
            }
        }
        JsonObject out = Router.ok(null);
        out.addProperty("message", open.equals("0") ? "已开启开播提醒" : "已关闭开播提醒");
        return out;
    }

    /** The live anchor with the most viewers among those of a channel tag, or null. */
    private static JsonObject topLiveAnchor(Store store, String tag) {
        JsonObject best = null;
        for (JsonElement e : store.table("anchors")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("status").getAsInt() == 1 && a.get("tag").getAsString().equals(tag)
                    && (best == null || a.get("usercount").getAsLong() > best.get("usercount").getAsLong())) {
                best = a;
            }
        }
        return best;
    }

    /** The row of table whose channel is the request's ("ch" or "channel"), or null. */
    private static JsonObject forChannel(Request req, String table) {
        String channel = req.param("ch", req.param("channel", ""));
        return channel.isEmpty() ? null : req.store().find(table, "channel", channel);
    }

    /**
     * The room the start recommends: for an app channel that promotes a category
     * (data/channel_promotions.json: channel, tag), its live anchor with the most viewers now;
     * no data for any other channel.
     */
    private static Object startupRoom(Request req) {
        JsonObject promotion = forChannel(req, "channel_promotions");
        synchronized (req.store()) {
            return Router.ok(promotion == null ? null : topLiveAnchor(req.store(), promotion.get("tag").getAsString()));
        }
    }

    /** The live notices whose period (starttime..endtime, epoch seconds) holds now: {title, subtitle, content, btname, link, version}. */
    private static Object liveNotices(Request req) {
        JsonArray out = new JsonArray();
        long now = now();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("live_notices")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("starttime").getAsLong() <= now && now <= n.get("endtime").getAsLong()) {
                    JsonObject row = n.deepCopy();
                    row.remove("starttime");
                    row.remove("endtime");
                    out.add(row);
                }
            }
        }
        return Router.ok(out);
    }

    /**
     * The home guide of an app channel (data/guides.json: channel, backgroundmaps, game_image,
     * game_url, tag): its picture, its game and the live anchor of its category with the most
     * viewers; no data for a channel without a guide.
     */
    private static Object guideGame(Request req) {
        JsonObject guide = forChannel(req, "guides");
        if (guide == null) {
            return Router.ok(null);
        }
        JsonObject data = new JsonObject();
        synchronized (req.store()) {
            data.add("backgroundmaps", guide.get("backgroundmaps"));
            data.add("anchor", topLiveAnchor(req.store(), guide.get("tag").getAsString()));
        }
        JsonObject game = new JsonObject();
        game.add("game_image", guide.get("game_image"));
        game.add("game_url", guide.get("game_url"));
        data.add("game", game);
        return Router.ok(data);
    }

    /** The channel guide's gift bag (gid, num) into the user's bag (user_gifts), once a user (table guide_gifts: uid, channel). */
    private static Object operationGift(Request req, JsonObject me) {
        JsonObject guide = forChannel(req, "guides");
        if (guide == null) {
            return Router.fail(4404, "暂无可领取的礼包");
        }
        Store store = req.store();
        String uid = me.get("uid").getAsString();
        synchronized (store) {
            for (JsonElement e : store.table("guide_gifts")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    return Router.fail(4409, "您已经领取过礼包了");
                }
            }
            JsonObject taken = new JsonObject();
            taken.addProperty("uid", me.get("uid").getAsLong());
            taken.add("channel", guide.get("channel"));
            taken.addProperty("time", now());
            store.table("guide_gifts").add(taken);
            JsonObject bag = null;
            for (JsonElement e : store.table("user_gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("uid").getAsString().equals(uid) && g.get("gid").getAsString().equals(guide.get("gid").getAsString())) {
                    bag = g;
                }
            }
            if (bag == null) {
                bag = new JsonObject();
                bag.addProperty("uid", me.get("uid").getAsLong());
                bag.addProperty("gid", guide.get("gid").getAsInt());
                bag.addProperty("num", 0);
                store.table("user_gifts").add(bag);
            }
            bag.addProperty("num", bag.get("num").getAsInt() + guide.get("num").getAsInt());
        }
        JsonObject out = Router.ok(null);
        out.addProperty("message", "领取成功，礼物已放入背包");
        return out;
    }

    /** A step of the home guide (type: 4 draw, 5 game, ...) counted for the channel (table guide_reports: channel, type, uid, time). */
    private static Object guideReport(Request req) {
        String type = req.param("type", "");
        if (!type.matches("\\d+")) {
            return Router.fail(4302, "参数错误");
        }
        JsonObject me = req.user();
        JsonObject row = new JsonObject();
        row.addProperty("channel", req.param("channel", ""));
        row.addProperty("type", Integer.parseInt(type));
        row.addProperty("uid", me == null ? 0 : me.get("uid").getAsLong());
        row.addProperty("time", now());
        synchronized (req.store()) {
            req.store().table("guide_reports").add(row);
        }
        return Router.ok(null);
    }

    /** The live anchors by viewers, most first, 15 a page from page 0. */
    private static Object liveList(Request req) {
        java.util.List<JsonObject> live = new java.util.ArrayList<>();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("anchors")) {
                if (e.getAsJsonObject().get("status").getAsInt() == 1) {
                    live.add(e.getAsJsonObject());
                }
            }
        }
        live.sort((x, y) -> Long.compare(y.get("usercount").getAsLong(), x.get("usercount").getAsLong()));
        JsonArray rows = new JsonArray();
        live.forEach(rows::add);
        return Router.ok(page(rows, (int) req.longParam("page", 0), LIVE_PAGE_SIZE));
    }

    /** The live rooms whose top card is in use now (table use_cards: rid, uid, time or ago, minutes), the latest card first. */
    static JsonArray useCardRooms(Store store) {
        java.util.List<JsonObject> cards = new java.util.ArrayList<>();
        long now = now();
        synchronized (store) {
            for (JsonElement e : store.table("use_cards")) {
                JsonObject c = e.getAsJsonObject();
                if (time(c) <= now && now < time(c) + c.get("minutes").getAsLong() * 60) {
                    cards.add(c);
                }
            }
            cards.sort((x, y) -> Long.compare(time(y), time(x)));
            JsonArray rooms = new JsonArray();
            for (JsonObject c : cards) {
                JsonObject a = store.find("anchors", "rid", c.get("rid").getAsString());
                if (a != null && a.get("status").getAsInt() == 1) {
                    rooms.add(a);
                }
            }
            return rooms;
        }
    }

    /** The anchors in a hot-page section, in data order. */
    private static JsonArray section(Request req, String name) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : req.store().table("anchors")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement s : a.get("hall").getAsJsonArray()) {
                if (name.equals(s.getAsString())) {
                    rows.add(a);
                }
            }
        }
        return rows;
    }

    private static JsonObject section(String name, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add(name, rows);
        return data;
    }

    /** Rows [page * size, page * size + size) of a list; empty past its end. */
    static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, page) * size; i < rows.size() && i < (Math.max(0, page) + 1) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
