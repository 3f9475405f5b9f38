// Stand-in backend: the game centre's games, game tokens, game pay orders and download, a web page's
// image upload, and the novel reader's API (home page, novels, chapters, reader users).
package standin.routes;

import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * Data: data/games.json (the game list: game_id, game_name, game_type, show_type, game_url, ...)
 * and data/novels.json (id, title, author, introduction, coverUrl, novelType, classify: id, name,
 * sex 1 boys / 2 girls, chapters: id, chapter, text).
 * A game token is made per user and game (table game_tokens: uid, game_id, token); a reader user
 * per signature (table reader_users: sign, uid); a reader user's collected novels in table
 * reader_collects (uid, nid); recharge records in table reader_records (sn, uid, money, paid), paid
 * with the host user's coins, which credits the reader user's coins (money); the recharge and exchange choices in data/reader_recharge.json
 * (money in yuan, amount of reader coins, gift); the bookshop's banners in data/reader_banners.json
 * (actionType 3 opens actionUrl in the reader's web page). The reader API answers in its own envelope
 * {ver, ret, errcode, data}, errcode 0 for success. A priced chapter (price, in reader coins) is read once
 * bought: orders in table reader_orders (userId, chapterIds, amount, ...); reads in reader_reads and
 * collections rank the novels; the regions are data/reader_regions.json. Recharge records paid by H5 pay
 * stay unpaid (no provider confirms them here). The game centre's games offered on leaving a game are
 * data/gamecenter_games.json.
 */
public final class ReaderRoutes implements Router.Routes {
    /** The native game's package the game list offers for download (its bytes are not looked at). */
    static final byte[] GAME_APK = new byte[16 * 1024];
    /** Where a chapter's text is fetched from (any host; the path is what counts). */
    static final String CHAPTER_TEXT = "https://api.reader.example/x1/chapter/text?chapterId=";

    @Override
    public void register(Router r) {
        r.on("/game/common/newGameList", req -> Router.ok(req.store().table("games")))
                .onSignedIn("/game/common/genToken", ReaderRoutes::gameToken)
                .on("/x1/api/user/sdkPartyReg", ReaderRoutes::readerUser)
                .on("/x1/api/homepage/queryHomePageInfo", ReaderRoutes::homePage)
                .on("/x1/api/novel/queryNovelById", ReaderRoutes::novel)
                .on("/x1/api/novel/queryNovelChapterByChapterId", ReaderRoutes::chapter)
                .on("/x1/chapter/text", ReaderRoutes::chapterText)
                .on("/pay/pay/exchange", ReaderRoutes::gamePayOrder)
                .on("/apk/game_3001.apk", req -> GAME_APK)
                .on("/act/upload", ReaderRoutes::pageUpload)
                .on("/x1/api/user/queryUserInfo", ReaderRoutes::userInfo)
                .on("/x1/api/classify/getAllClassIfy", ReaderRoutes::categories)
                .on("/x1/api/classify/queryClassIfyById", ReaderRoutes::categoryNovels)
                .on("/x1/api/novel/searchNovel", ReaderRoutes::search)
                .on("/x1/api/recommend/queryRecommend", ReaderRoutes::recommend)
                .on("/x1/api/collect/addCollect", ReaderRoutes::addCollect)
                .on("/x1/api/collect/queryCollectList", ReaderRoutes::collects)
                .on("/x1/api/collect/deleteCollects", ReaderRoutes::deleteCollects)
                .on("/x1/api/pay/rechargeMoney", req -> reader(req.store().table("reader_recharge")))
                .on("/x1/api/pay/queryJiuXiuRecharge", ReaderRoutes::exchangeList)
                .on("/x1/api/pay/saveRecord", ReaderRoutes::saveRecord)
                .on("/x1/api/pay/jiuXiuPay", ReaderRoutes::exchange)
                .on("/x1/api/user/queryJiuXiuUserInfo", req -> req.user() == null ? readerFail(4000401) : reader(req.user().get("money")))
                .onSignedIn("/game/gameEnter/createToken", (req, user) -> Router.ok(new JsonPrimitive(gameTokenRow(req, user).get("token").getAsString())))
                .onSignedIn("/game/common/loginGame", ReaderRoutes::gameLogin)
                .on("/gamecenter/m/game/signout_list", ReaderRoutes::signOutList)
                .on("/x1/api/rank/queryRankInfo", ReaderRoutes::rank)
                .on("/x1/api/region/queryRegion", ReaderRoutes::regions)
                .on("/x1/api/collect/deleteCollect", ReaderRoutes::deleteCollect)
                .on("/x1/api/order/addOrder", ReaderRoutes::addOrder)
                .on("/x1/api/order/queryUserOrderList", ReaderRoutes::orders)
                .on("/x1/api/pay/walletList", ReaderRoutes::wallet)
                .on("/x1/api/pay/wxpayH5", req -> h5Pay(req, 2))
                .on("/x1/api/pay/aliWapPay", req -> h5Pay(req, 1))
                .on("/x1/api/pay/wxPayQuery", ReaderRoutes::payQuery)
                .on("/x1/api/pay/alipayQuery", ReaderRoutes::payQuery)
                .on("/x1/api/idcode/sendCode", ReaderRoutes::sendCode)
                .on("/x1/api/user/mobileReg", ReaderRoutes::mobileReg)
                .on("/x1/api/user/mobileLogin", ReaderRoutes::mobileLogin)
                .on("/x1/api/user/setPwd", ReaderRoutes::setPassword)
                .on("/x1/api/user/updateUserInfo", ReaderRoutes::updateUser)
                .on("/x1/api/user/feedback/add", ReaderRoutes::feedback)
                .on("/x1/api/user/verifyThirdParty", ReaderRoutes::verifyThirdParty)
                .on("/x1/api/user/thirdPartyReg", ReaderRoutes::thirdPartyReg);
    }

    /**
     * A game's cashier: the game's order (order_no) in the app's pay order form (orderid, type =
     * pay_type, the Alipay order string, transid), in the game SDK's envelope {status, message, data}.
     * The order is the signed-in user's (the token the game centre's page set), kept unpaid with the
     * recharge orders of PayRoutes, where /pay/order/query looks.
     */
    private static Object gamePayOrder(Request req) {
        String orderNo = req.param("order_no", "");
        JsonObject user = req.user();
        JsonObject o = new JsonObject();
        if (orderNo.isEmpty() || user == null) {
            o.addProperty("status", user == null ? 4101 : 1414);
            o.addProperty("message", user == null ? "请先登录" : "order_no is required");
            return o;
        }
        // kept with the recharge orders, unpaid, so that the pay screen's query finds it
        JsonObject order = new JsonObject();
        order.add("uid", user.get("uid"));
        order.addProperty("money", req.longParam("money", 0));
        order.addProperty("paid", false);
        PayRoutes.orders.putIfAbsent(orderNo, order);
        JsonObject pay = new JsonObject();
        pay.addProperty("orderid", orderNo);
        pay.addProperty("type", req.longParam("pay_type", 110));
        pay.addProperty("sign", "out_trade_no=\"" + orderNo + "\"&sign=\"standin\"");
        pay.addProperty("transid", orderNo);
        JsonObject data = new JsonObject();
        data.addProperty("pay_data", pay.toString());
        o.addProperty("status", 200);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    /** A web page's image upload (multipart field upload_file): {code, imgurl} of the stored image. */
    private static Object pageUpload(Request req) {
        byte[] image = req.files.get("upload_file");
        if (image == null || image.length == 0) {
            return Router.fail(4002, "upload_file is required");
        }
        JsonArray uploads = req.store().table("page_uploads");
        JsonObject o = new JsonObject();
        synchronized (uploads) {
            JsonObject u = new JsonObject();
            u.addProperty("size", image.length);
            u.addProperty("url", Store.IMAGE_BASE + "page_upload_" + (uploads.size() + 1) + ".png");
            uploads.add(u);
            o.addProperty("code", 200);
            o.add("imgurl", u.get("url"));
        }
        return o;
    }

    static JsonObject reader(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ver", "1");
        o.addProperty("ret", true);
        o.addProperty("errcode", 0);
        o.add("data", data);
        return o;
    }

    static JsonObject readerFail(int errcode) {
        JsonObject o = new JsonObject();
        o.addProperty("ver", "1");
        o.addProperty("ret", false);
        o.addProperty("errcode", errcode);
        return o;
    }

    private static Object gameToken(Request req, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("token", gameTokenRow(req, user).get("token"));
        return Router.ok(data);
    }

    /** One token per user and game (game_id), made on the first request and handed out again after. */
    private static JsonObject gameTokenRow(Request req, JsonObject user) {
        String gameId = req.param("game_id", "");
        long uid = user.get("uid").getAsLong();
        JsonArray tokens = req.store().table("game_tokens");
        synchronized (tokens) {
            for (JsonElement e : tokens) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("uid").getAsLong() == uid && t.get("game_id").getAsString().equals(gameId)) {
                    return t;
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("uid", uid);
            t.addProperty("game_id", gameId);
            t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            tokens.add(t);
            return t;
        }
    }

    /** A game's login for the signed-in user: the openid, session (the game token) and game id a game is started with. */
    private static Object gameLogin(Request req, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("openid", user.get("uid"));
        data.add("session", gameTokenRow(req, user).get("token"));
        data.addProperty("gameid", req.param("game_id", ""));
        return Router.ok(data);
    }

    /** The game centre's other games (gid, game_name, icon, game_url in data/gamecenter_games.json) offered when leaving game gid, four at most. */
    private static Object signOutList(Request req) {
        String gid = req.param("gid", "");
        JsonArray games = new JsonArray();
        for (JsonElement e : req.store().table("gamecenter_games")) {
            if (games.size() < 4 && !e.getAsJsonObject().get("gid").getAsString().equals(gid)) {
                games.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("message", "ok");
        o.add("data", games);
        return o;
    }

    /** The reader's uid of a host user's signature (appSign), made on first sight. */
    private static Object readerUser(Request req) {
        String sign = req.param("clientSignature", req.param("appSign", ""));
        synchronized (req.store()) {
            JsonObject u = req.store().find("reader_users", "sign", sign);
            return reader((u == null ? newReaderUser(req.store(), sign) : u).get("uid"));
        }
    }

    /** A novel without its chapters' text. */
    private static JsonObject novelInfo(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("chapters");
        return o;
    }

    private static Object homePage(Request req) {
        JsonArray items = new JsonArray();
        for (JsonElement n : req.store().table("novels")) {
            items.add(novelInfo(n.getAsJsonObject()));
        }
        JsonObject block = new JsonObject();
        block.addProperty("id", 1);
        block.addProperty("title", "热门推荐");
        block.addProperty("template", 1);
        block.add("topicItemList", items);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject data = new JsonObject();
        data.add("banners", req.store().table("reader_banners"));
        data.add("topicBlocks", blocks);
        return reader(data);
    }

    private static JsonObject findNovel(Store store, long id) {
        for (JsonElement e : store.table("novels")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findChapter(Store store, long chapterId) {
        JsonObject n = novelOfChapter(store, chapterId);
        for (JsonElement c : n == null ? new JsonArray() : n.getAsJsonArray("chapters")) {
            if (c.getAsJsonObject().get("id").getAsLong() == chapterId) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The novel with its catalogue (chapter id, title, number). */
    private static Object novel(Request req) {
        JsonObject n = findNovel(req.store(), req.longParam("id", -1));
        if (n == null) {
            return readerFail(4000404);
        }
        JsonArray catalogue = new JsonArray();
        int no = 1;
        for (JsonElement e : n.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("chapter", c.get("chapter"));
            item.addProperty("chapterNo", no++);
            item.addProperty("isFree", c.has("price") ? 0 : 1);
            item.add("novelId", n.get("id"));
            catalogue.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("novel", novelInfo(n));
        data.add("novelChapters", catalogue);
        data.addProperty("collectStatus", collected(req.store(), req.param("uid", ""), n.get("id").getAsLong()) ? 1 : 0);
        data.add("advertBeans", new JsonArray());
        return reader(data);
    }

    /**
     * A chapter: the address of its text, or for a priced chapter that uid has not bought no address
     * and its price. A chapter handed out counts as read by uid (table reader_reads: uid, nid, chapterId).
     */
    private static Object chapter(Request req) {
        long id = req.longParam("chapterId", -1);
        JsonObject c = findChapter(req.store(), id);
        if (c == null) {
            return readerFail(4000404);
        }
        String uid = req.param("uid", "");
        JsonObject data = new JsonObject();
        if (c.has("price") && !bought(req.store(), uid, id)) {
            data.addProperty("content", "");
            data.add("price", c.get("price"));
            return reader(data);
        }
        data.addProperty("content", CHAPTER_TEXT + id);
        data.addProperty("price", 0);
        JsonArray reads = req.store().table("reader_reads");
        synchronized (req.store()) {
            if (!uid.isEmpty() && !has(reads, "uid", uid, "chapterId", id)) {
                JsonObject read = new JsonObject();
                read.addProperty("uid", uid);
                read.add("nid", novelOfChapter(req.store(), id).get("id"));
                read.addProperty("chapterId", id);
                reads.add(read);
            }
        }
        return reader(data);
    }

    /** Whether a row of the table has both fields at these values (compared as text). */
    private static boolean has(JsonArray table, String k1, Object v1, String k2, Object v2) {
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(k1).getAsString().equals(String.valueOf(v1)) && row.get(k2).getAsString().equals(String.valueOf(v2))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject novelOfChapter(Store store, long chapterId) {
        for (JsonElement n : store.table("novels")) {
            for (JsonElement c : n.getAsJsonObject().getAsJsonArray("chapters")) {
                if (c.getAsJsonObject().get("id").getAsLong() == chapterId) {
                    return n.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Object chapterText(Request req) {
        JsonObject c = findChapter(req.store(), req.longParam("chapterId", -1));
        return c == null ? "" : c.get("text").getAsString();
    }

    private static Object userInfo(Request req) {
        JsonObject u = req.store().find("reader_users", "uid", req.param("uid", ""));
        return u == null ? readerFail(4000404) : reader(userInfoOf(req.store(), u));
    }

    /** A reader user as the SDK's UserInfo: id, balance (money), signature and the profile fields set. */
    static JsonObject userInfoOf(Store store, JsonObject u) {
        synchronized (store) {
            JsonObject info = new JsonObject();
            info.addProperty("userId", u.get("uid").getAsInt());
            info.addProperty("userMoney", u.has("money") ? u.get("money").getAsInt() : 0);
            info.add("clientSignature", u.get("sign"));
            for (String field : new String[]{"mobilePhone", "username", "avatar", "sex", "slogen", "regionId", "birthday", "registerTime"}) {
                if (u.has(field)) {
                    info.add(field, u.get(field));
                }
            }
            return info;
        }
    }

    /** The categories of the novels, for boys (sex 1) and girls (sex 2), with their novel counts. */
    private static Object categories(Request req) {
        JsonObject data = new JsonObject();
        data.add("man", new JsonArray());
        data.add("woman", new JsonArray());
        data.add("cartoon", new JsonArray());
        for (JsonElement e : req.store().table("novels")) {
            JsonObject c = e.getAsJsonObject().getAsJsonObject("classify");
            JsonArray side = data.getAsJsonArray(c.get("sex").getAsInt() == 1 ? "man" : "woman");
            JsonObject found = null;
            for (JsonElement s : side) {
                if (s.getAsJsonObject().get("id").equals(c.get("id"))) {
                    found = s.getAsJsonObject();
                }
            }
            if (found == null) {
                found = new JsonObject();
                found.add("id", c.get("id"));
                found.add("name", c.get("name"));
                found.addProperty("count", 0);
                found.add("coverUrl", e.getAsJsonObject().get("coverUrl"));
                side.add(found);
            }
            found.addProperty("count", found.get("count").getAsInt() + 1);
        }
        return reader(data);
    }

    /** One page of a category's novels; start is the 1-based index of the first. */
    private static Object categoryNovels(Request req) {
        long id = req.longParam("classIfyId", -1);
        JsonArray all = new JsonArray();
        for (JsonElement e : req.store().table("novels")) {
            if (e.getAsJsonObject().getAsJsonObject("classify").get("id").getAsLong() == id) {
                all.add(novelInfo(e.getAsJsonObject()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("novels", page(all, req.longParam("start", 1) - 1, req.longParam("pageSize", 20)));
        return reader(data);
    }

    private static JsonArray page(JsonArray all, long from, long size) {
        JsonArray out = new JsonArray();
        for (long i = Math.max(0, from); i < all.size() && out.size() < size; i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    /** Novels whose title (or author) holds the text, a page (currentPage from 1) at a time. */
    private static Object search(Request req) {
        String title = req.param("title", "");
        String author = req.param("author", "");
        JsonArray found = new JsonArray();
        for (JsonElement e : req.store().table("novels")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("title").getAsString().contains(title) && n.get("author").getAsString().contains(author)) {
                found.add(novelInfo(n));
            }
        }
        long size = req.longParam("pageSize", 20);
        return reader(page(found, (req.longParam("currentPage", 1) - 1) * size, size));
    }

    /** Novels of the same type as the one shown. */
    private static Object recommend(Request req) {
        long type = req.longParam("novelType", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().table("novels")) {
            if (type == 0 || e.getAsJsonObject().get("novelType").getAsLong() == type) {
                out.add(novelInfo(e.getAsJsonObject()));
            }
        }
        return reader(out);
    }

    private static boolean collected(Store store, String uid, long nid) {
        for (JsonElement e : store.table("reader_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsString().equals(uid) && c.get("nid").getAsLong() == nid) {
                return true;
            }
        }
        return false;
    }

    private static Object addCollect(Request req) {
        String uid = req.param("uid", "");
        long nid = req.longParam("nid", -1);
        if (uid.isEmpty() || findNovel(req.store(), nid) == null) {
            return readerFail(4000404);
        }
        JsonArray collects = req.store().table("reader_collects");
        synchronized (collects) {
            if (!collected(req.store(), uid, nid)) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("nid", nid);
                collects.add(c);
            }
        }
        return reader(new JsonPrimitive("ok"));
    }

    private static Object collects(Request req) {
        String uid = req.param("uid", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().table("novels")) {
            if (collected(req.store(), uid, e.getAsJsonObject().get("id").getAsLong())) {
                out.add(novelInfo(e.getAsJsonObject()));
            }
        }
        return reader(out);
    }

    /** Takes the novels of ids (comma separated) out of the user's collection. */
    private static Object deleteCollects(Request req) {
        String uid = req.param("uid", "");
        java.util.List<String> ids = java.util.Arrays.asList(req.param("ids", "").split(","));
        JsonArray collects = req.store().table("reader_collects");
        synchronized (collects) {
            for (int i = collects.size() - 1; i >= 0; i--) {
                JsonObject c = collects.get(i).getAsJsonObject();
                if (c.get("uid").getAsString().equals(uid) && ids.contains(c.get("nid").getAsString())) {
                    collects.remove(i);
                }
            }
        }
        return reader(new JsonPrimitive("ok"));
    }

    /** The exchange choices: reader coins (beike) for the host's coins (jiubi) at the recharge rate. */
    private static Object exchangeList(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().table("reader_recharge")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.add("beike", r.get("amount"));
            x.addProperty("jiubi", r.get("money").getAsInt() * PayRoutes.COINS_PER_YUAN);
            x.add("money", r.get("money"));
            out.add(x);
        }
        return reader(out);
    }

    /** A reader user's recharge record for money (yuan), to be paid by an exchange: its number. */
    private static Object saveRecord(Request req) {
        JsonArray records = req.store().table("reader_records");
        synchronized (records) {
            JsonObject r = new JsonObject();
            r.addProperty("sn", "R" + (records.size() + 1));
            r.addProperty("uid", req.param("uid", ""));
            r.addProperty("money", req.longParam("money", 0));
            r.addProperty("paid", false);
            r.addProperty("payType", 0);
            r.addProperty("ctime", System.currentTimeMillis());
            records.add(r);
            return reader(r.get("sn"));
        }
    }

    /**
     * Pays a record with the signed-in host user's coins (money x PayRoutes.COINS_PER_YUAN) and credits
     * the reader user the choice's reader coins: "200", or "511" when the coins fall short.
     */
    private static Object exchange(Request req) {
        JsonObject host = req.user();
        JsonObject record = req.store().find("reader_records", "sn", req.param("recordSN", ""));
        if (host == null || record == null || record.get("paid").getAsBoolean()) {
            return readerFail(4000404);
        }
        JsonObject reader = req.store().find("reader_users", "uid", record.get("uid").getAsString());
        long money = record.get("money").getAsLong();
        int coins = 0;
        for (JsonElement e : req.store().table("reader_recharge")) {
            if (e.getAsJsonObject().get("money").getAsLong() == money) {
                coins = e.getAsJsonObject().get("amount").getAsInt();
            }
        }
        synchronized (req.store()) {
            long price = money * PayRoutes.COINS_PER_YUAN;
            if (reader == null || coins == 0 || host.get("money").getAsLong() < price) {
                return reader(new JsonPrimitive("511"));
            }
            host.addProperty("money", host.get("money").getAsLong() - price);
            reader.addProperty("money", (reader.has("money") ? reader.get("money").getAsInt() : 0) + coins);
            record.addProperty("paid", true);
            record.addProperty("amount", coins);
            record.addProperty("payTime", System.currentTimeMillis());
        }
        return reader(new JsonPrimitive("200"));
    }

    /** The novels of novelType (0: all) by their readers' reads (type 1) or collections (type 2), most first. */
    private static Object rank(Request req) {
        long type = req.longParam("type", 1);
        long novelType = req.longParam("novelType", 0);
        JsonArray counted = req.store().table(type == 2 ? "reader_collects" : "reader_reads");
        java.util.List<JsonObject> novels = new java.util.ArrayList<>();
        java.util.Map<Long, Integer> counts = new java.util.HashMap<>();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("novels")) {
                JsonObject n = e.getAsJsonObject();
                if (novelType == 0 || n.get("novelType").getAsLong() == novelType) {
                    novels.add(n);
                }
            }
            for (JsonElement e : counted) {
                counts.merge(e.getAsJsonObject().get("nid").getAsLong(), 1, Integer::sum);
            }
        }
        novels.sort(java.util.Comparator.comparing((JsonObject n) -> -counts.getOrDefault(n.get("id").getAsLong(), 0)));
        JsonArray out = new JsonArray();
        for (JsonObject n : novels) {
            out.add(novelInfo(n));
        }
        return reader(out);
    }

    /** The regions below parentId (data/reader_regions.json: id, name, parentId, level); 999999 asks for all of them. */
    private static Object regions(Request req) {
        long parent = req.longParam("parentId", 999999);
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().table("reader_regions")) {
            if (parent == 999999 || e.getAsJsonObject().get("parentId").getAsLong() == parent) {
                out.add(e);
            }
        }
        return reader(out);
    }

    /** Takes one novel (nid) out of the user's collection; 4000404 when it was not in it. */
    private static Object deleteCollect(Request req) {
        JsonArray collects = req.store().table("reader_collects");
        synchronized (req.store()) {
            for (int i = collects.size() - 1; i >= 0; i--) {
                JsonObject c = collects.get(i).getAsJsonObject();
                if (c.get("uid").getAsString().equals(req.param("uid", "")) && c.get("nid").getAsString().equals(req.param("nid", ""))) {
                    collects.remove(i);
                    return reader(new JsonPrimitive("ok"));
                }
            }
        }
        return readerFail(4000404);
    }

    /** Whether uid holds an order (table reader_orders) covering the chapter. */
    private static boolean bought(Store store, String uid, long chapterId) {
        synchronized (store) {
            for (JsonElement e : store.table("reader_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsString().equals(uid) && o.getAsJsonArray("chapterIds").contains(new JsonPrimitive(chapterId))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Buys with the reader user's coins one priced chapter (orderType 2, pid the chapter's id) or every
     * priced chapter of a novel not bought yet (orderType 1, pid the novel's id): the order goes into
     * reader_orders and the user's balance is answered; 5000404 when the coins fall short, 4000404 when
     * there is nothing to buy.
     */
    private static Object addOrder(Request req) {
        Store store = req.store();
        String uid = req.param("uid", "");
        long pid = req.longParam("pid", -1);
        int orderType = (int) req.longParam("orderType", 2);
        JsonObject user = store.find("reader_users", "uid", uid);
        JsonObject novel = orderType == 1 ? findNovel(store, pid) : novelOfChapter(store, pid);
        if (user == null || novel == null) {
            return readerFail(4000404);
        }
        synchronized (store) {
            JsonArray chapterIds = new JsonArray();
            String chapter = "";
            int amount = 0;
            for (JsonElement e : novel.getAsJsonArray("chapters")) {
                JsonObject c = e.getAsJsonObject();
                long id = c.get("id").getAsLong();
                if (c.has("price") && (orderType == 1 || id == pid) && !bought(store, uid, id)) {
                    chapterIds.add(id);
                    amount += c.get("price").getAsInt();
                    chapter = c.get("chapter").getAsString();
                }
            }
            long money = user.has("money") ? user.get("money").getAsLong() : 0;
            if (chapterIds.size() == 0) {
                return readerFail(4000404);
            }
            if (money < amount) {
                return readerFail(5000404);
            }
            user.addProperty("money", money - amount);
            JsonArray orders = store.table("reader_orders");
            long now = System.currentTimeMillis();
            JsonObject o = new JsonObject();
            o.addProperty("orderId", orders.size() + 1);
            o.addProperty("orderNo", "RO" + (orders.size() + 1));
            o.addProperty("userId", Long.parseLong(uid));
            o.addProperty("pid", pid);
            o.add("novelId", novel.get("id"));
            o.addProperty("orderType", orderType);
            o.addProperty("orderStatus", 1);
            o.addProperty("amount", amount);
            o.addProperty("chapter", chapter);
            o.add("pname", novel.get("title"));
            o.add("coverUrl", novel.get("coverUrl"));
            o.addProperty("createTime", now);
            o.addProperty("modifiedTime", now);
            o.add("chapterIds", chapterIds);
            orders.add(o);
        }
        return reader(userInfoOf(store, user));
    }

    /** Rows of a table whose key field is uid, newest first, a page (currentPage from 1) at a time. */
    private static JsonArray userPage(Request req, String table, String key) {
        JsonArray mine = new JsonArray();
        synchronized (req.store()) {
            JsonArray rows = req.store().table(table);
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i).getAsJsonObject().get(key).getAsString().equals(req.param("uid", ""))) {
                    mine.add(rows.get(i).deepCopy());
                }
            }
        }
        long size = req.longParam("pageSize", 20);
        return page(mine, (req.longParam("currentPage", 1) - 1) * size, size);
    }

    /** The user's chapter orders. */
    private static Object orders(Request req) {
        return reader(userPage(req, "reader_orders", "userId"));
    }

    /** The user's recharge records in the SDK's form: paid ones (payStatus, fetchStatus 1) with their coins. */
    private static Object wallet(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : userPage(req, "reader_records", "uid")) {
            JsonObject r = e.getAsJsonObject();
            int paid = r.get("paid").getAsBoolean() ? 1 : 0;
            JsonObject w = new JsonObject();
            w.add("recordSN", r.get("sn"));
            w.addProperty("userId", r.get("uid").getAsLong());
            w.add("money", r.get("money"));
            w.addProperty("amount", r.has("amount") ? r.get("amount").getAsInt() : 0);
            w.add("payType", r.get("payType"));
            w.addProperty("payStatus", paid);
            w.addProperty("fetchStatus", paid);
            w.add("ctime", r.get("ctime"));
            w.add("payTime", r.has("payTime") ? r.get("payTime") : r.get("ctime"));
            out.add(w);
        }
        return reader(out);
    }

    /**
     * The H5 pay of an unpaid recharge record (recordSN) by Alipay (payType 1: its order data for the
     * pay page) or WeChat (2: the pay page's address, mweb_url). Paying is the provider's to confirm,
     * which this stand-in never does: the record stays unpaid.
     */
    private static Object h5Pay(Request req, int payType) {
        JsonObject record = req.store().find("reader_records", "sn", req.param("recordSN", ""));
        if (record == null || record.get("paid").getAsBoolean()) {
            return readerFail(4000404);
        }
        String sn = record.get("sn").getAsString();
        synchronized (req.store()) {
            record.addProperty("payType", payType);
        }
        if (payType == 1) {
            return reader(new JsonPrimitive("out_trade_no=\"" + sn + "\"&total_amount=\"" + record.get("money").getAsLong() + "\"&sign=\"standin\""));
        }
        JsonObject data = new JsonObject();
        data.addProperty("mweb_url", "https://wx.tenpay.example/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + sn + "&package=" + sn);
        return reader(data);
    }

    /** errcode 0 once the record (recordSN) is paid; 4000402 while it is not, 4000404 for no such record. */
    private static Object payQuery(Request req) {
        JsonObject record = req.store().find("reader_records", "sn", req.param("recordSN", ""));
        if (record == null) {
            return readerFail(4000404);
        }
        return record.get("paid").getAsBoolean() ? reader(record.get("sn")) : readerFail(4000402);
    }

    // The reader's own accounts (no screen of the app calls these): a reader user (table reader_users)
    // gets a mobile number by SMS code, a password, a profile and third-party bindings ("type:openId").

    /** "Sends" an SMS code to an 11-digit mobile number (read back with Store.smsCode). */
    private static Object sendCode(Request req) {
        String mobile = req.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return readerFail(4000400);
        }
        req.store().sendSmsCode(mobile);
        return reader(new JsonPrimitive("ok"));
    }

    /** 4000403 unless code is the last one sent to mobile. */
    private static JsonObject wrongCode(Request req) {
        String code = req.store().smsCode(req.param("mobile", ""));
        return code != null && code.equals(req.param("code", "")) ? null : readerFail(4000403);
    }

    /**
     * Registers a mobile number with its SMS code: the signature's reader user (appSign) gets it, or a
     * new reader user; 4000409 when the number is taken.
     */
    private static Object mobileReg(Request req) {
        JsonObject refused = wrongCode(req);
        if (refused != null) {
            return refused;
        }
        Store store = req.store();
        String mobile = req.param("mobile", "");
        synchronized (store) {
            if (store.find("reader_users", "mobilePhone", mobile) != null) {
                return readerFail(4000409);
            }
            JsonObject u = store.find("reader_users", "sign", req.param("appSign", ""));
            if (u == null || u.has("mobilePhone")) {
                u = newReaderUser(store, req.param("appSign", ""));
            }
            u.addProperty("mobilePhone", mobile);
            if (!req.param("password", "").isEmpty()) {
                u.addProperty("password", req.param("password"));
            }
            return reader(userInfoOf(store, u));
        }
    }

    private static JsonObject newReaderUser(Store store, String sign) {
        JsonArray users = store.table("reader_users");
        JsonObject u = new JsonObject();
        u.addProperty("sign", sign);
        u.addProperty("uid", String.valueOf(9000 + users.size() + 1));
        u.addProperty("registerTime", System.currentTimeMillis());
        users.add(u);
        return u;
    }

    /** Signs in a mobile number with its SMS code (code) or its password; 4000403 when neither checks out. */
    private static Object mobileLogin(Request req) {
        JsonObject u = req.store().find("reader_users", "mobilePhone", req.param("mobile", ""));
        boolean byCode = !req.param("code", "").isEmpty();
        if (u == null || (byCode ? wrongCode(req) != null
                : !u.has("password") || !u.get("password").getAsString().equals(req.param("password", "")))) {
            return readerFail(4000403);
        }
        return reader(userInfoOf(req.store(), u));
    }

    /** Sets the user's password (six characters at least). */
    private static Object setPassword(Request req) {
        JsonObject u = req.store().find("reader_users", "uid", req.param("uid", ""));
        if (u == null || req.param("password", "").length() < 6) {
            return readerFail(u == null ? 4000404 : 4000400);
        }
        synchronized (req.store()) {
            u.addProperty("password", req.param("password"));
        }
        return reader(new JsonPrimitive("ok"));
    }

    /** Changes the profile fields the request carries (username, avatar, sex, slogen, regionId, birthday). */
    private static Object updateUser(Request req) {
        JsonObject u = req.store().find("reader_users", "uid", req.param("uid", ""));
        if (u == null) {
            return readerFail(4000404);
        }
        synchronized (req.store()) {
            for (String field : new String[]{"username", "avatar", "sex", "slogen", "regionId", "birthday"}) {
                if (!req.param(field, "").isEmpty()) {
                    u.addProperty(field, req.param(field));
                }
            }
        }
        return reader(userInfoOf(req.store(), u));
    }

    /** Keeps the user's feedback (content, contact) in table reader_feedback. */
    private static Object feedback(Request req) {
        if (req.param("content", "").trim().isEmpty()) {
            return readerFail(4000400);
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", req.param("uid", ""));
        f.addProperty("content", req.param("content"));
        f.addProperty("contact", req.param("contact", ""));
        f.addProperty("time", System.currentTimeMillis());
        synchronized (req.store()) {
            req.store().table("reader_feedback").add(f);
        }
        return reader(new JsonPrimitive("ok"));
    }

    private static String thirdKey(Request req) {
        return req.param("thirdType", "") + ":" + req.param("openId", "");
    }

    /** The reader user bound to the third-party account (thirdType, openId), or 4000404 when none is. */
    private static Object verifyThirdParty(Request req) {
        JsonObject u = req.store().find("reader_users", "third", thirdKey(req));
        return u == null ? readerFail(4000404) : reader(userInfoOf(req.store(), u));
    }

    /** Binds a third-party account (thirdType, openId; username, avatar) to a new reader user, or answers the one bound. */
    private static Object thirdPartyReg(Request req) {
        if (req.param("thirdType", "").isEmpty() || req.param("openId", "").isEmpty()) {
            return readerFail(4000400);
        }
        Store store = req.store();
        synchronized (store) {
            JsonObject u = store.find("reader_users", "third", thirdKey(req));
            if (u == null) {
                u = newReaderUser(store, req.param("appSign", ""));
                u.addProperty("third", thirdKey(req));
                u.addProperty("username", req.param("username", ""));
                u.addProperty("avatar", req.param("avatar", ""));
            }
            return reader(userInfoOf(store, u));
        }
    }
}
