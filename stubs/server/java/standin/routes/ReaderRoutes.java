// Stand-in backend: the game centre's games and game tokens, and the novel reader's API (home page, novels, chapters, reader users).
package standin.routes;

import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * Data: data/games.json (the game list: game_id, game_name, game_type, show_type, game_url, ...)
 * and data/novels.json (id, title, author, introduction, coverUrl, chapters: id, chapter, text).
 * A game token is made per user and game (table game_tokens: uid, game_id, token); a reader user
 * per signature (table reader_users: sign, uid). The reader API answers in its own envelope
 * {ver, ret, errcode, data}, errcode 0 for success.
 */
public final class ReaderRoutes implements Router.Routes {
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
                .on("/x1/chapter/text", ReaderRoutes::chapterText);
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
        data.add("banners", new JsonArray());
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
        data.addProperty("collectStatus", 0);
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
}
