// Stand-in backend: the endpoints of the live hall (tab 0): home tags, channel and city anchor pages, hall ads, the hot page, make friends, ranks, search, watch history and the follow lists.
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
 */
public final class HallRoutes implements Router.Routes {
    static final int TAG_PAGE_SIZE = 10;
    static final int HOT_PAGE_SIZE = 20;
    static final int CITY_PAGE_SIZE = 20;

    @Override
    public void register(Router r) {
        r.on("/common/getHomeTagList", req -> Router.ok(req.store().table("hometags")))
                .on("/channel/main/channelTag", HallRoutes::channelTag)
                .on("/channel/main/ad", HallRoutes::ads)
                .on("/v2/main", HallRoutes::hotMain)
                .on("/v2/main/getHotRoom", req -> Router.ok(section("hot", page(section(req, "hot"), (int) req.longParam("page", 0), HOT_PAGE_SIZE))))
                .on("/v2/main/getUseCardRoom", req -> Router.ok(section("useCardRoom", new JsonArray())))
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
                .on("/user/subscribeFollow", HallRoutes::subscribeFollow);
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
        for (String name : new String[]{"excelRecommend", "recommend", "newRecommend", "recommendAudoRoom", "room666", "room999", "pkAnchor", "pkShow", "useCardRoom"}) {
            data.add(name, section(req, name));
        }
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
        // the page shows any message the answer carries as an error, so a success carries none
        JsonObject answer = Router.ok(data);
        answer.addProperty("message", "");
        return answer;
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
        JsonObject answer = Router.ok(data);
        answer.addProperty("message", ""); // the rank pages take any message as a failure to show (AnchorListFragment.loadRankList)
        return answer;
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
