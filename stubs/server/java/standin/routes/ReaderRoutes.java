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
 * {ver, ret, errcode, data}, errcode 0 for success.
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
                .on("/x1/api/user/queryJiuXiuUserInfo", req -> req.user() == null ? readerFail(4000401) : reader(req.user().get("money")));
    }

    /**
     * A game's cashier: the game's order (order_no) in the app's pay order form (orderid, type =
     * pay_type, the Alipay order string, transid), in the game SDK's envelope {status, message, data}.
     */
    private static Object gamePayOrder(Request req) {
        String orderNo = req.param("order_no", "");
        JsonObject o = new JsonObject();
        if (orderNo.isEmpty()) {
            o.addProperty("status", 1414);
            o.addProperty("message", "order_no is required");
            return o;
        }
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

    /** One token per user and game, made on the first request and handed out again after. */
    private static Object gameToken(Request req, JsonObject user) {
        String gameId = req.param("game_id", "");
        long uid = user.get("uid").getAsLong();
        JsonArray tokens = req.store().table("game_tokens");
        synchronized (tokens) {
            for (JsonElement e : tokens) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("uid").getAsLong() == uid && t.get("game_id").getAsString().equals(gameId)) {
                    return Router.ok(tokenData(t));
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("uid", uid);
            t.addProperty("game_id", gameId);
            t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            tokens.add(t);
            return Router.ok(tokenData(t));
        }
    }

    private static JsonObject tokenData(JsonObject t) {
        JsonObject data = new JsonObject();
        data.addProperty("token", t.get("token").getAsString());
        return data;
    }

    /** The reader's uid of a host user's signature (appSign), made on first sight. */
    private static Object readerUser(Request req) {
        String sign = req.param("clientSignature", req.param("appSign", ""));
        JsonArray users = req.store().table("reader_users");
        synchronized (users) {
            for (JsonElement e : users) {
                if (e.getAsJsonObject().get("sign").getAsString().equals(sign)) {
                    return reader(e.getAsJsonObject().get("uid"));
                }
            }
            JsonObject u = new JsonObject();
            u.addProperty("sign", sign);
            u.addProperty("uid", String.valueOf(9000 + users.size() + 1));
            users.add(u);
            return reader(u.get("uid"));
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
        for (JsonElement n : store.table("novels")) {
            for (JsonElement c : n.getAsJsonObject().getAsJsonArray("chapters")) {
                if (c.getAsJsonObject().get("id").getAsLong() == chapterId) {
                    return c.getAsJsonObject();
                }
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
            item.addProperty("isFree", 1);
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

    /** A free chapter: the address of its text. */
    private static Object chapter(Request req) {
        long id = req.longParam("chapterId", -1);
        if (findChapter(req.store(), id) == null) {
            return readerFail(4000404);
        }
        JsonObject data = new JsonObject();
        data.addProperty("content", CHAPTER_TEXT + id);
        data.addProperty("price", 0);
        return reader(data);
    }

    private static Object chapterText(Request req) {
        JsonObject c = findChapter(req.store(), req.longParam("chapterId", -1));
        return c == null ? "" : c.get("text").getAsString();
    }

    private static Object userInfo(Request req) {
        String uid = req.param("uid", "");
        for (JsonElement e : req.store().table("reader_users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                JsonObject info = new JsonObject();
                info.addProperty("userId", Integer.parseInt(uid));
                info.addProperty("userMoney", e.getAsJsonObject().has("money") ? e.getAsJsonObject().get("money").getAsInt() : 0);
                info.addProperty("clientSignature", e.getAsJsonObject().get("sign").getAsString());
                return reader(info);
            }
        }
        return readerFail(4000404);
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
        }
        return reader(new JsonPrimitive("200"));
    }
}
