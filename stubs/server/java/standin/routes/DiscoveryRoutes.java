// Stand-in backend: the endpoints of discovery (tab 1) and follow (tab 3): dynamics with praises and comments, families with applications and members, short videos, ranks and MV recording.
package standin.routes;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * Data: data/dynamics.json (dynamicid, uid of the author, type, content, photo, upnum, replynum,
 * addtime) and data/families.json (fid, fname, ..., uid of the patriarch, members: uids). Requests
 * change them and the tables dynamic_praises (dynamicid, uid), dynamic_comments (commentid,
 * dynamicid, uid, touid, content, addtime) and family_applies (fid, uid, appytime). The short
 * videos are data/videos.json (type "0" a live replay, else a short video; their likes in the table
 * video_likes: videoid, uid; comments in video_comments), the activities
 * data/discovery_activities.json. The ranks are computed by period from the gifts with their time
 * (room_gifts, video_gifts, data/gift_records.json) and data/pk_results.json; families created here
 * join data/families.json, dissolvings filed go to family_dissolves, blocked commenters to
 * dynamic_blacklist, MV recordings to mv_records.
 */
public final class DiscoveryRoutes implements Router.Routes {
    static final int PAGE_SIZE = 10;
    /** family codes the app tells apart (FamilyDetailFragment) */
    static final int FAMILY_ALREADY_MEMBER = 5503;
    static final int FAMILY_NOT_FOUND = 5502;
    static final int FAMILY_ALREADY_APPLIED = 5505;

    @Override
    public void register(Router r) {
        // discovery's game page and the family poster
        r.on("/game/common/getAnchorList", DiscoveryRoutes::gameAnchors)
                .on("/upload.php", DiscoveryRoutes::posterUpload);
        r.on("/dynamic/dynamic/getHallList", req -> Router.ok(page(req, dynamics(req.store(), 0, false, req))))
                .on("/dynamic/dynamic/getFollowDynamicList", DiscoveryRoutes::followDynamics)
                // type 1 (the follow tab's page): the user's own dynamics and those of the users followed
                .on("/dynamic/dynamic/getArtistDynamicList", req -> req.longParam("type", 0) == 1 ? followDynamics(req) : Router.ok(page(req,
                        dynamics(req.store(), req.longParam("uid", req.user() == null ? -1 : uid(req.user())), false, req))))
                .on("/dynamic/dynamic/getDynamicDetail", DiscoveryRoutes::dynamicDetail)
                .onSignedIn("/dynamic/dynamic/delDynamic", DiscoveryRoutes::deleteDynamic)
                .onSignedIn("/dynamic/dynamic/addDynamicV2", DiscoveryRoutes::addDynamic)
                .onSignedIn("/dynamic/photo/getUploadToken", DiscoveryRoutes::uploadTokens)
                .on("/v2/query", req -> storageZone())
                .on("/", DiscoveryRoutes::storeUpload)
                .onSignedIn("/dynamic/praise/addPraise", DiscoveryRoutes::addPraise)
                .on("/dynamic/praise/getPraiseList", DiscoveryRoutes::praiseList)
                .on("/dynamic/comment/getDynamicCommentList", DiscoveryRoutes::commentList)
                .onSignedIn("/dynamic/comment/addComment", DiscoveryRoutes::addComment)
                .onSignedIn("/dynamic/comment/delComment", DiscoveryRoutes::deleteComment)
                .on("/family/family/getFamilyList", DiscoveryRoutes::familyList)
                .on("/family/family/getFamilyInfo", DiscoveryRoutes::familyInfo)
                .on("/familySearch", DiscoveryRoutes::searchFamilies)
                .onSignedIn("/family/family/appyfamily", DiscoveryRoutes::applyFamily)
                .onSignedIn("/family/family/removeappyfamily", DiscoveryRoutes::cancelApply)
                .onSignedIn("/family/family/leavefamily", DiscoveryRoutes::leaveFamily)
                .on("/family/family/getFamilyMember", req -> familyMembers(req, ""))
                .onSignedIn("/family/family/searchFamilyMember", (req, me) -> familyMembers(req, req.param("content", "").trim().toLowerCase()))
                .onSignedIn("/family/familyManage/signoutFamily", DiscoveryRoutes::dissolveFamily)
                .onSignedIn("/family/family/checkcreate", (req, me) -> familyCheck(req, me, 0))
                .onSignedIn("/family/family/checkNameAndBadge", (req, me) -> familyCheck(req, me, 1))
                .onSignedIn("/family/family/checkNotice", (req, me) -> familyCheck(req, me, 2))
                .onSignedIn("/family/family/createFamily", DiscoveryRoutes::createFamily)
                .onSignedIn("/dynamic/dynamic/addBlack", DiscoveryRoutes::blockCommenter)
                .onSignedIn("/live/recordvideo/checkTimes", DiscoveryRoutes::recordTimes)
                .onSignedIn("/live/recordvideo/checkTitle", (req, me) -> {
                    JsonObject refused = titleRefusal(req.param("title", ""));
                    return refused == null ? Router.ok(null) : refused;
                })
                .onSignedIn("/live/recordvideo/setVideoTime", DiscoveryRoutes::recordTime)
                .onSignedIn("/live/recordvideo/sendVideo", DiscoveryRoutes::sendRecordedVideo)
                .on("/family/family/getFamilyAnchors", DiscoveryRoutes::familyAnchors)
                .on("/family/family/richRankInfo", DiscoveryRoutes::familyRichRank)
                .on("/family/family/familyHonor", DiscoveryRoutes::familyHonour)
                .onSignedIn("/family/familyManage/applyLists", DiscoveryRoutes::applyList)
                .on("/family/familyManage/appysucces", DiscoveryRoutes::approveApply)
                .on("/family/familyManage/applyRefuse", DiscoveryRoutes::refuseApply)
                .onSignedIn("/family/familyManage/setMembersHonor", DiscoveryRoutes::setMemberTitle)
                .onSignedIn("/family/familyManage/kickoutFamily", DiscoveryRoutes::kickMember)
                .onSignedIn("/family/familyManage/setNotice", (req, me) -> editFamily(req, me, "fnotic"))
                .onSignedIn("/family/familyManage/setFdesc", (req, me) -> editFamily(req, me, "fdesc"))
                .onSignedIn("/family/familyManage/setFbackground", (req, me) -> editFamily(req, me, "fbackground"))
                .onSignedIn("/family/familyManage/honorList", DiscoveryRoutes::honorList)
                .onSignedIn("/family/familyManage/addFamilyHonor", DiscoveryRoutes::addFamilyHonor)
                .onSignedIn("/family/familyManage/setFamilyHonor", DiscoveryRoutes::setFamilyHonor)
                .on("/dynamic/videoshort/recommendList", req -> Router.ok(page(req, videos(req))))
                .on("/dynamic/videoshort/newList", req -> Router.ok(page(req, videos(req))))
                .on("/dynamic/videoshort/playVideo", DiscoveryRoutes::playVideo)
                .onSignedIn("/dynamic/videoshort/giveLike", DiscoveryRoutes::giveLike)
                .on("/dynamic/videoshort/statisticShare", DiscoveryRoutes::shareVideo)
                .onSignedIn("/dynamic/videoshort/deleteVideo", DiscoveryRoutes::deleteVideo)
                .on("/dynamic/videoshort/getTopicAct", DiscoveryRoutes::topic)
                .on("/dynamic/videoshort/getTopicList", DiscoveryRoutes::topicVideos)
                .on("/dynamic/comment/getComment", DiscoveryRoutes::videoComments)
                .on("/dynamic/videoshort/userIndex", DiscoveryRoutes::userVideos)
                .on("/dynamic/video/getPlayVideoInfo", DiscoveryRoutes::videoDetails)
                .on("/dynamic/video/getHotRank", DiscoveryRoutes::hotRank)
                .onSignedIn("/dynamic/video/sendGift", DiscoveryRoutes::sendVideoGift)
                .on("/dynamic/videoshort/videoSquare", DiscoveryRoutes::videoSquare)
                .onSignedIn("/dynamic/videoshort/videoFollow", DiscoveryRoutes::followedVideos)
                .on("/dynamic/videoshort/actList", DiscoveryRoutes::topicList)
                .onSignedIn("/dynamic/videoshort/shareUrl", DiscoveryRoutes::shareUrl)
                .on("/dynamic/comment/getBarrage", DiscoveryRoutes::barrages)
                .on("/dynamic/comment/addBarrage", DiscoveryRoutes::addBarrage)
                .on("/activity/activity_list/index", DiscoveryRoutes::activities)
                .on("/rank/getartistrank", req -> ranks(req, "star"))
                .on("/rank/getCharmRank", req -> ranks(req, "charm"))
                .on("/rank/getPkRank", DiscoveryRoutes::pkRanks)
                .on("/rank/getrichrank", req -> ranks(req, "rich"))
                .on("/channel/main/openFollow", DiscoveryRoutes::openFollow)
                .on("/family/family/getFamilyRank", DiscoveryRoutes::familyRank)
                .on("/dynamic/dynamic/getWarnCommentList", DiscoveryRoutes::aboutMe)
                .onSignedIn("/dynamic/dynamic/getWarnCommentCount", DiscoveryRoutes::aboutMeCount);
    }

    private static long uid(JsonObject user) {
        return user.get("uid").getAsLong();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Page "page" (from 0) of PAGE_SIZE rows. */
    private static JsonArray page(Request req, List<JsonObject> rows) {
        int p = (int) Math.max(0, req.longParam("page", 0));
        JsonArray out = new JsonArray();
        for (int i = p * PAGE_SIZE; i < rows.size() && i < (p + 1) * PAGE_SIZE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The dynamics, newest first: all (author 0), one author's, or the user's own and those of the authors the user follows. */
    private static List<JsonObject> dynamics(Store store, long author, boolean followedOnly, Request req) {
        JsonObject me = req.user();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("dynamics")) {
                JsonObject d = e.getAsJsonObject();
                long by = d.get("uid").getAsLong();
                if (author > 0 && by != author || author < 0) {
                    continue;
                }
                if (followedOnly && (me == null || by != uid(me) && !follows(store, uid(me), by))) {
                    continue;
                }
                rows.add(view(store, d, me));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
        return rows;
    }

    private static boolean follows(Store store, long uid, long dst) {
        for (JsonElement e : store.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            String to = f.has("followuid") ? str(f, "followuid") : str(f, "dstuid");
            if (str(f, "uid").equals(String.valueOf(uid)) && to.equals(String.valueOf(dst))) {
                return true;
            }
        }
        return false;
    }

    /** A dynamic as the app reads it: with its author's info and whether the user praised it. */
    private static JsonObject view(Store store, JsonObject d, JsonObject me) {
        JsonObject v = d.deepCopy();
        JsonObject author = store.user(d.get("uid").getAsLong());
        JsonObject info = new JsonObject();
        info.addProperty("uid", d.get("uid").getAsLong());
        if (author != null) {
            info.addProperty("nickname", str(author, "nickname"));
            info.addProperty("headimage", str(author, "headimage"));
            info.addProperty("rid", str(author, "rid"));
        }
        v.add("info", info);
        long dynamicId = d.get("dynamicid").getAsLong();
        v.addProperty("ispraise", me != null && praise(store, dynamicId, uid(me)) != null ? 1 : 0);
        v.addProperty("isfollow", me != null && follows(store, uid(me), d.get("uid").getAsLong()) ? 1 : 0);
        return v;
    }

    private static JsonObject praise(Store store, long dynamicId, long uid) {
        for (JsonElement e : store.table("dynamic_praises")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("dynamicid").getAsLong() == dynamicId && p.get("uid").getAsLong() == uid) {
                return p;
            }
        }
        return null;
    }

    private static Object followDynamics(Request req) {
        if (req.user() == null) {
            return Router.tokenExpired();
        }
        return Router.ok(page(req, dynamics(req.store(), 0, true, req)));
    }

    /** The dynamic named by "id" (or "subid"), or null. */
    private static JsonObject dynamic(Request req) {
        String id = req.param("id", req.param("subid", ""));
        return req.store().find("dynamics", "dynamicid", id);
    }

    private static Object dynamicDetail(Request req) {
        JsonObject d = dynamic(req);
        if (d == null) {
            return Router.fail(4404, "dynamic not found");
        }
        synchronized (req.store()) {
            return Router.ok(view(req.store(), d, req.user()));
        }
    }

    private static Object deleteDynamic(Request req, JsonObject me) {
        JsonObject d = dynamic(req);
        if (d == null || d.get("uid").getAsLong() != uid(me)) {
            return Router.fail(4403, "not your dynamic");
        }
        synchronized (req.store()) {
            req.store().table("dynamics").remove(d);
        }
        return Router.ok(null);
    }

    /** One upload token per suffix: {key, token}; the token is the storage service's form (key:sign:policy), its policy's scope is the photos' bucket. */
    private static Object uploadTokens(Request req, JsonObject me) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "photos");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        // The middle part of the token is where the storage service's form carries a signature of
        // the policy, but here it holds the user's uid and nothing is signed. storeUpload reads
        // that part back (t[1]) to find the uploader.
        String token = "standin:" + uid(me) + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JsonArray out = new JsonArray();
        String[] suffixes = req.param("suffix", "").split(",");
        for (int i = 0; i < suffixes.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("key", "dynamic/" + uid(me) + "/" + System.nanoTime() + "_" + i + "." + suffixes[i]);
            t.addProperty("token", token);
            out.add(t);
        }
        return Router.ok(out);
    }

    /** The storage service's zone answer: every upload host is this stand-in (the proxy answers them all). */
    private static Object storageZone() {
        JsonObject up = new JsonObject();
        for (String tag : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonObject hosts = new JsonObject();
            JsonArray main = new JsonArray();
            main.add("upload.standin.example");
            hosts.add("main", main);
            hosts.add("backup", new JsonArray());
            up.add(tag, hosts);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        return zone;
    }

    /** The storage service's form upload (token, key, file): the photo is kept in the table photos; a token of the scope headimage makes it its user's avatar (as the API's upload callback does); the answer is the body the app reads, {success, id, imgUrl}. */
    private static Object storeUpload(Request req) {
        byte[] file = req.files.get("file");
        // Only the token's shape is checked here: three colon-separated parts. Neither a signature
        // nor the policy's deadline is verified, unlike a storage service's form upload, which
        // refuses a token it cannot verify or one past its deadline.
        if (file == null || req.param("token", "").split(":").length != 3) {
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("error", "file and token are required");
            return error;
        }
        Store store = req.store();
        JsonObject photo = new JsonObject();
        synchronized (store) {
            JsonArray photos = store.table("photos");
            photo.addProperty("id", String.valueOf(50001 + photos.size()));
            photo.addProperty("key", req.param("key", ""));
            photo.addProperty("size", file.length);
            photos.add(photo);
            String[] t = req.param("token", "").split(":");
            JsonObject policy = com.google.gson.JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(t[2]), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject owner = store.user(Long.parseLong(t[1]));
            if ("headimage".equals(policy.get("scope").getAsString()) && owner != null) {
                owner.addProperty("headimage120", Store.IMAGE_BASE + req.param("key", ""));
                owner.addProperty("headimage", Store.IMAGE_BASE + req.param("key", ""));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("id", photo.get("id").getAsString());
        out.addProperty("imgUrl", Store.IMAGE_BASE + req.param("key", ""));
        return out;
    }

    /** A new dynamic of the user: its text and the uploaded photos named by "photoId" (ids, comma-separated). */
    private static Object addDynamic(Request req, JsonObject me) {
        String content = req.param("content", "").trim();
        Store store = req.store();
        synchronized (store) {
            JsonArray photos = new JsonArray();
            for (String id : req.param("photoId", "").split(",")) {
                JsonObject p = id.isEmpty() ? null : store.find("photos", "id", id);
                if (p != null) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("photoname", str(p, "key"));
                    photo.addProperty("url", Store.IMAGE_BASE + str(p, "key").replace('/', '_'));
                    photo.addProperty("photothumburl", Store.IMAGE_BASE + str(p, "key").replace('/', '_'));
                    photos.add(photo);
                }
            }
            if (content.isEmpty() && photos.size() == 0) {
                return Router.fail(4110, "content is required");
            }
            JsonArray dynamics = store.table("dynamics");
            long id = 30001;
            for (JsonElement e : dynamics) {
                id = Math.max(id, e.getAsJsonObject().get("dynamicid").getAsLong() + 1);
            }
            JsonObject d = new JsonObject();
            d.addProperty("dynamicid", id);
            d.addProperty("uid", uid(me));
            d.addProperty("rid", str(me, "rid"));
            d.addProperty("type", photos.size() > 0 ? 1 : 0);
            d.addProperty("content", content);
            d.add("photo", photos);
            d.addProperty("upnum", 0);
            d.addProperty("replynum", 0);
            d.addProperty("addtime", System.currentTimeMillis() / 1000);
            dynamics.add(d);
        }
        return Router.ok(null);
    }

    /** A praise (type 3) of a short video from its own page: a like, once per user. */
    private static Object praiseVideo(Store store, String videoid, long uid) {
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", videoid);
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            if (videoLike(store, videoid, uid) != null) {
                return Router.fail(4409, "already praised");
            }
            JsonObject l = new JsonObject();
            l.addProperty("videoid", videoid);
            l.addProperty("uid", uid);
            store.table("video_likes").add(l);
            v.addProperty("upnum", v.get("upnum").getAsInt() + 1);
        }
        return Router.ok(null);
    }

    /** A praise counts once per user: upnum grows and the praise list names the user. */
    private static Object addPraise(Request req, JsonObject me) {
        Store store = req.store();
        if ("3".equals(req.param("type", ""))) {
            return praiseVideo(store, req.param("subid", ""), uid(me));
        }
        JsonObject d = dynamic(req);
        if (d == null) {
            return Router.fail(4404, "dynamic not found");
        }
        synchronized (store) {
            long dynamicId = d.get("dynamicid").getAsLong();
            if (praise(store, dynamicId, uid(me)) != null) {
                return Router.fail(4409, "already praised");
            }
            JsonObject p = new JsonObject();
            p.addProperty("dynamicid", dynamicId);
            p.addProperty("uid", uid(me));
            p.addProperty("addtime", System.currentTimeMillis() / 1000);
            store.table("dynamic_praises").add(p);
            d.addProperty("upnum", d.get("upnum").getAsLong() + 1);
        }
        return Router.ok(null);
    }

    /** The users who praised a dynamic, as comment rows (uid, nickname, headimage, addtime). */
    private static Object praiseList(Request req) {
        JsonObject d = dynamic(req);
        if (d == null) {
            return Router.fail(4404, "dynamic not found");
        }
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("dynamic_praises")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("dynamicid").getAsLong() == d.get("dynamicid").getAsLong()) {
                    rows.add(byUser(store, p.get("uid").getAsLong(), p.get("addtime").getAsString()));
                }
            }
        }
        return Router.ok(page(req, rows));
    }

    private static JsonObject byUser(Store store, long uid, String addtime) {
        JsonObject row = new JsonObject();
        JsonObject u = store.user(uid);
        row.addProperty("uid", uid);
        row.addProperty("nickname", u == null ? "" : str(u, "nickname"));
        row.addProperty("headimage", u == null ? "" : str(u, "headimage"));
        row.addProperty("addtime", addtime);
        return row;
    }

    private static Object commentList(Request req) {
        JsonObject d = dynamic(req);
        if (d == null) {
            return Router.fail(4404, "dynamic not found");
        }
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("dynamic_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("dynamicid").getAsLong() == d.get("dynamicid").getAsLong()) {
                    JsonObject row = byUser(store, c.get("uid").getAsLong(), c.get("addtime").getAsString());
                    row.addProperty("curtime", c.get("addtime").getAsLong());
                    row.addProperty("commentid", c.has("commentid") ? c.get("commentid").getAsInt() : 0);
                    row.addProperty("content", str(c, "content"));
                    long touid = c.has("touid") ? c.get("touid").getAsLong() : 0;
                    row.addProperty("touid", touid);
                    JsonObject to = touid == 0 ? null : store.user(touid);
                    row.addProperty("tonickname", to == null ? "" : str(to, "nickname"));
                    rows.add(0, row);
                }
            }
        }
        return Router.ok(page(req, rows));
    }

    /** A comment (or a reply, touid not 0) on the dynamic "subid" (or "id"), or with type 5 or 3 (the video's own page) on the short video "subid"; an empty one is refused. */
    private static Object addComment(Request req, JsonObject me) {
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Router.fail(4110, "content is required");
        }
        if ("5".equals(req.param("type", "")) || "3".equals(req.param("type", ""))) {
            return addVideoComment(req, me, content);
        }
        Store store = req.store();
        JsonObject d = dynamic(req);
        if (d == null) {
            return Router.fail(4404, "dynamic not found");
        }
        synchronized (store) {
            if (blocks(store, d.get("uid").getAsLong(), uid(me))) {
                return Router.fail(4410, "对方已将你拉黑，不能评论");
            }
            JsonArray comments = store.table("dynamic_comments");
            JsonObject c = new JsonObject();
            c.addProperty("commentid", comments.size() + 1);
            c.addProperty("dynamicid", d.get("dynamicid").getAsLong());
            c.addProperty("uid", uid(me));
            c.addProperty("touid", req.longParam("touid", 0));
            c.addProperty("content", content);
            c.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            comments.add(c);
            d.addProperty("replynum", d.get("replynum").getAsLong() + 1);
        }
        return Router.ok(null);
    }

    private static Object deleteComment(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject c = store.find("dynamic_comments", "commentid", req.param("id", req.param("commentid", "")));
            if (c == null || c.get("uid").getAsLong() != uid(me)) {
                return Router.fail(4403, "not your comment");
            }
            store.table("dynamic_comments").remove(c);
            JsonObject d = store.find("dynamics", "dynamicid", c.get("dynamicid").getAsString());
            if (d != null) {
                d.addProperty("replynum", Math.max(0, d.get("replynum").getAsLong() - 1));
            }
        }
        return Router.ok(null);
    }

    private static boolean isMember(JsonObject family, long uid) {
        for (JsonElement m : family.getAsJsonArray("members")) {
            if (m.getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject familyOf(Store store, long uid) {
        for (JsonElement e : store.table("families")) {
            if (isMember(e.getAsJsonObject(), uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject apply(Store store, String fid, long uid) {
        for (JsonElement e : store.table("family_applies")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "fid").equals(fid) && a.get("uid").getAsLong() == uid) {
                return a;
            }
        }
        return null;
    }

    /** A family as the hall lists it (without its member uids). */
    private static JsonObject hallInfo(JsonObject f) {
        JsonObject v = f.deepCopy();
        v.remove("members");
        v.addProperty("membernum", f.getAsJsonArray("members").size());
        return v;
    }

    private static Object familyList(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        List<JsonObject> rows = new ArrayList<>();
        JsonObject data = new JsonObject();
        synchronized (store) {
            for (JsonElement e : store.table("families")) {
                rows.add(hallInfo(e.getAsJsonObject()));
            }
            JsonObject mine = me == null ? null : familyOf(store, uid(me));
            if (mine != null) {
                data.add("userFamily", hallInfo(mine));
            }
        }
        data.add("familyList", page(req, rows));
        return Router.ok(data);
    }

    /** The families whose name holds "search_txt" (any case) or whose id is it, 10 from the offset "per_page". */
    private static Object searchFamilies(Request req) {
        String text = req.param("search_txt", "").trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("families")) {
                JsonObject f = e.getAsJsonObject();
                if (!text.isEmpty() && (str(f, "fname").toLowerCase().contains(text) || str(f, "fid").equals(text))) {
                    rows.add(hallInfo(f));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (int) Math.max(0, req.longParam("per_page", 0)); i < rows.size() && list.size() < PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("familyList", list);
        return Router.ok(data);
    }

    private static JsonArray heads(Store store, JsonObject family, boolean anchors) {
        JsonArray out = new JsonArray();
        for (JsonElement m : family.getAsJsonArray("members")) {
            JsonObject u = store.user(m.getAsLong());
            if (u != null && (u.has("is_anchor") && u.get("is_anchor").getAsInt() == 1) == anchors) {
                out.add(str(u, "headimage"));
            }
        }
        return out;
    }

    private static Object familyInfo(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null) {
                return Router.fail(FAMILY_NOT_FOUND, "family not found");
            }
            JsonObject info = hallInfo(f);
            info.addProperty("id", str(f, "fid"));
            info.addProperty("fuid", str(f, "uid"));
            info.addProperty("adminid", str(f, "uid"));
            JsonObject leader = new JsonObject();
            JsonObject patriarch = store.user(Long.parseLong(str(f, "uid")));
            leader.addProperty("nickname", patriarch == null ? "" : str(patriarch, "nickname"));
            leader.addProperty("headimage", patriarch == null ? "" : str(patriarch, "headimage"));
            leader.addProperty("wealth", patriarch == null ? "" : str(patriarch, "wealth"));
            JsonObject data = new JsonObject();
            data.add("familyInfo", info);
            data.add("leaderInfo", leader);
            data.add("anchorList", heads(store, f, true));
            data.add("memberList", heads(store, f, false));
            data.addProperty("isApply", me != null && apply(store, str(f, "fid"), uid(me)) != null ? 1 : 0);
            JsonObject userFamily = new JsonObject();
            JsonObject mine = me == null ? null : familyOf(store, uid(me));
            userFamily.addProperty("fid", mine == null ? "" : str(mine, "fid"));
            userFamily.addProperty("mtype", mine != null && str(mine, "uid").equals(String.valueOf(uid(me))) ? "6" : "1");
            data.add("userFamilyinfo", userFamily);
            return Router.ok(data);
        }
    }

    /** An application to join; a manager's approval (appysucces) makes the user a member. */
    private static Object applyFamily(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null) {
                return Router.fail(FAMILY_NOT_FOUND, "family not found");
            }
            if (familyOf(store, uid(me)) != null) {
                return Router.fail(FAMILY_ALREADY_MEMBER, "already in a family");
            }
            if (apply(store, str(f, "fid"), uid(me)) != null) {
                return Router.fail(FAMILY_ALREADY_APPLIED, "already applied");
            }
            JsonObject a = new JsonObject();
            a.addProperty("fid", str(f, "fid"));
            a.addProperty("uid", uid(me));
            a.addProperty("appytime", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("family_applies").add(a);
        }
        return Router.ok(null);
    }

    private static Object cancelApply(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject a = apply(store, req.param("fid", ""), uid(me));
            if (a != null) {
                store.table("family_applies").remove(a);
            }
        }
        return Router.ok(null);
    }

    private static Object leaveFamily(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null || !isMember(f, uid(me))) {
                return Router.fail(FAMILY_NOT_FOUND, "not a member");
            }
            JsonArray members = f.getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsLong() == uid(me)) {
                    members.remove(i);
                    break;
                }
            }
        }
        return Router.ok(null);
    }

    /** {honor: [], member: [FamilyMemberInfo]}: the patriarch's utype is 1, the others' 5; with a search text the members whose nickname holds it (any case) or whose uid is it. */
    private static Object familyMembers(Request req, String search) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null) {
                return Router.fail(FAMILY_NOT_FOUND, "family not found");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement m : f.getAsJsonArray("members")) {
                JsonObject u = store.user(m.getAsLong());
                if (!search.isEmpty() && !m.getAsString().equals(search) && (u == null || !str(u, "nickname").toLowerCase().contains(search))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("uid", m.getAsString());
                row.addProperty("fid", str(f, "fid"));
                row.addProperty("nickname", u == null ? "" : str(u, "nickname"));
                row.addProperty("headimage", u == null ? "" : str(u, "headimage"));
                row.addProperty("wealth", u == null ? "" : str(u, "wealth"));
                row.addProperty("status", "1");
                boolean patriarch = m.getAsString().equals(str(f, "uid"));
                JsonObject titles = f.has("titles") ? f.getAsJsonObject("titles") : new JsonObject();
                row.addProperty("utype", patriarch ? "1" : "5");
                row.addProperty("mtype", patriarch ? "6" : titles.has(m.getAsString()) ? str(titles, m.getAsString()) : "1");
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("honor", honors(f));
            data.add("member", page(req, rows));
            return Router.ok(data);
        }
    }

    /** The patriarch files the dissolving of the family (table family_dissolves: fid, uid, time), once (6016 when filed before); others are refused. */
    private static Object dissolveFamily(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = managed(req, me);
            if (f == null) {
                return Router.fail(4403, "只有族长可以解散家族");
            }
            if (store.find("family_dissolves", "fid", str(f, "fid")) != null) {
                return Router.fail(6016, "已提交过申请");
            }
            JsonObject row = new JsonObject();
            row.addProperty("fid", str(f, "fid"));
            row.addProperty("uid", uid(me));
            row.addProperty("time", HallRoutes.now());
            store.table("family_dissolves").add(row);
        }
        return Router.ok(null);
    }

    /**
     * The family form's checks by step (0 the user: 410 when already in a family; 1 the name, 2 to
     * 12 characters, and the badge, 1 to 3, neither taken; 2 the declaration, 1 to 100 characters):
     * null when the step passes, else the refusal.
     */
    private static JsonObject familyRefusal(Request req, JsonObject me, int step) {
        Store store = req.store();
        String name = req.param("name", "").trim();
        String badge = req.param("badge", "").trim();
        String notice = req.param("notice", "").trim();
        if (step == 0 && familyOf(store, uid(me)) != null) {
            return Router.fail(410, "您已经是家族成员");
        }
        if (step == 1 && (name.length() < 2 || name.length() > 12)) {
            return Router.fail(4601, "家族名称需为2-12个字");
        }
        if (step == 1 && (badge.isEmpty() || badge.length() > 3)) {
            return Router.fail(4602, "家族徽章需为1-3个字");
        }
        for (JsonElement e : step == 1 ? store.table("families") : new JsonArray()) {
            if (str(e.getAsJsonObject(), "fname").equalsIgnoreCase(name)) {
                return Router.fail(4603, "家族名称已被使用");
            }
            if (str(e.getAsJsonObject(), "fbadge").equalsIgnoreCase(badge)) {
                return Router.fail(4604, "家族徽章已被使用");
            }
        }
        if (step == 2 && (notice.isEmpty() || notice.length() > 100)) {
            return Router.fail(4605, "家族宣言需为1-100个字");
        }
        return null;
    }

    private static Object familyCheck(Request req, JsonObject me, int step) {
        synchronized (req.store()) {
            JsonObject refused = familyRefusal(req, me, step);
            return refused != null ? refused : Router.ok(null);
        }
    }

    /** A new family of the user as its patriarch and only member, after every step's check and with its uploaded poster (fbackground). */
    private static Object createFamily(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            for (int step = 0; step <= 2; step++) {
                JsonObject refused = familyRefusal(req, me, step);
                if (refused != null) {
                    return refused;
                }
            }
            if (req.param("fbackground", "").isEmpty()) {
                return Router.fail(4606, "请上传家族海报");
            }
            long fid = 501;
            for (JsonElement e : store.table("families")) {
                fid = Math.max(fid, Long.parseLong(str(e.getAsJsonObject(), "fid")) + 1);
            }
            JsonObject f = new JsonObject();
            f.addProperty("fid", String.valueOf(fid));
            f.addProperty("fname", req.param("name", "").trim());
            f.addProperty("fbadge", req.param("badge", "").trim());
            f.addProperty("fbackground", req.param("fbackground", ""));
            f.addProperty("fdesc", req.param("notice", "").trim());
            f.addProperty("fnotic", "");
            f.addProperty("uid", String.valueOf(uid(me)));
            f.addProperty("nickname", str(me, "nickname"));
            f.addProperty("headimage", str(me, "headimage"));
            f.addProperty("level", 1);
            f.addProperty("membernum", 1);
            f.addProperty("anchornum", me.has("is_anchor") && me.get("is_anchor").getAsInt() == 1 ? 1 : 0);
            f.addProperty("value", "0");
            f.addProperty("addtime", String.valueOf(HallRoutes.now()));
            JsonArray members = new JsonArray();
            members.add(uid(me));
            f.add("members", members);
            store.table("families").add(f);
        }
        return Router.ok(null);
    }

    /** The user blocks a commenter (uid) from their dynamics (table dynamic_blacklist: uid, blocked); the commenter's later comments on them are refused. */
    private static Object blockCommenter(Request req, JsonObject me) {
        Store store = req.store();
        long blocked = req.longParam("uid", 0);
        if (blocked == uid(me)) {
            return Router.fail(4403, "不能拉黑自己");
        }
        synchronized (store) {
            if (store.user(blocked) == null) {
                return Router.fail(4203, "用户不存在");
            }
            if (!blocks(store, uid(me), blocked)) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid(me));
                row.addProperty("blocked", blocked);
                store.table("dynamic_blacklist").add(row);
            }
        }
        return Router.ok(null);
    }

    private static boolean blocks(Store store, long uid, long blocked) {
        for (JsonElement e : store.table("dynamic_blacklist")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("uid").getAsLong() == uid && b.get("blocked").getAsLong() == blocked) {
                return true;
            }
        }
        return false;
    }

    static final int MV_PER_DAY = 3;

    /** Whether the user may record an MV in room rid: the room is live, and the user made fewer than MV_PER_DAY recordings today (table mv_records: uid, rid, time, end, sent). */
    private static Object recordTimes(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject room = store.find("rooms", "rid", req.param("rid", ""));
            JsonObject anchor = room != null ? room : store.find("anchors", "rid", req.param("rid", ""));
            if (anchor == null || !"1".equals(str(anchor, "status"))) {
                return Router.fail(4501, "主播未开播，不能录制");
            }
            if (HallRoutes.countBy(store, "mv_records", "uid", String.valueOf(uid(me)), HallRoutes.todayStart()) >= MV_PER_DAY) {
                return Router.fail(4502, "今日录制次数已用完");
            }
        }
        return Router.ok(null);
    }

    /** An MV's title: 1 to 20 characters; null when it passes. */
    private static JsonObject titleRefusal(String title) {
        if (title.trim().isEmpty()) {
            return Router.fail(4503, "标题不能为空");
        }
        return title.trim().length() > 20 ? Router.fail(4504, "标题不能超过20个字") : null;
    }

    /** The user's newest recording in room rid, or null. */
    private static JsonObject recording(Store store, JsonObject me, String rid) {
        JsonObject found = null;
        for (JsonElement e : store.table("mv_records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsLong() == uid(me) && str(r, "rid").equals(rid)) {
                found = r;
            }
        }
        return found;
    }

    /** type 1 starts the user's recording in room rid (checked as checkTimes does), type 2 ends the one running. */
    private static Object recordTime(Request req, JsonObject me) {
        Store store = req.store();
        String rid = req.param("rid", "");
        synchronized (store) {
            JsonObject last = recording(store, me, rid);
            if ("2".equals(req.param("type", ""))) {
                if (last == null || last.get("end").getAsLong() != 0) {
                    return Router.fail(4505, "没有正在录制的MV");
                }
                last.addProperty("end", HallRoutes.now());
                return Router.ok(null);
            }
            Object refused = recordTimes(req, me);
            if (refused instanceof JsonObject && ((JsonObject) refused).get("code").getAsInt() != 200) {
                return refused;
            }
            JsonObject r = new JsonObject();
            r.addProperty("uid", uid(me));
            r.addProperty("rid", rid);
            r.addProperty("time", HallRoutes.now());
            r.addProperty("end", 0);
            r.addProperty("sent", false);
            store.table("mv_records").add(r);
        }
        return Router.ok(null);
    }

    /** The user's ended recording in room rid becomes their video (type 0, a clip of the live) with its title: listed in their videos. */
    private static Object sendRecordedVideo(Request req, JsonObject me) {
        Store store = req.store();
        String rid = req.param("rid", "");
        JsonObject refused = titleRefusal(req.param("title", ""));
        if (refused != null) {
            return refused;
        }
        synchronized (store) {
            JsonObject r = recording(store, me, rid);
            if (r == null || r.get("end").getAsLong() == 0 || r.get("sent").getAsBoolean()) {
                return Router.fail(4506, "没有可保存的MV");
            }
            r.addProperty("sent", true);
            JsonArray videos = store.table("videos");
            long id = 40001;
            for (JsonElement e : videos) {
                id = Math.max(id, Long.parseLong(str(e.getAsJsonObject(), "videoid")) + 1);
            }
            JsonObject room = store.find("rooms", "rid", rid);
            JsonObject v = new JsonObject();
            v.addProperty("videoid", String.valueOf(id));
            v.addProperty("videoUid", String.valueOf(uid(me)));
            v.addProperty("uid", uid(me));
            v.addProperty("nickname", str(me, "nickname"));
            v.addProperty("headimage", str(me, "headimage"));
            v.addProperty("videoUrl", "https://media.standin.example/video/" + id + ".mp4");
            v.addProperty("videoImage", room != null ? str(room, "phonehallposter") : Store.IMAGE_BASE + "video_" + id + ".png");
            v.addProperty("musicname", "");
            v.addProperty("musicurl", "");
            v.addProperty("topicname", "");
            v.addProperty("title", req.param("title", "").trim());
            v.addProperty("type", "0");
            v.addProperty("upnum", 0);
            v.addProperty("commentnum", 0);
            v.addProperty("sharenum", 0);
            v.addProperty("viewnum", 0);
            v.addProperty("duration", r.get("end").getAsLong() - r.get("time").getAsLong());
            v.addProperty("addtime", HallRoutes.now());
            v.addProperty("topicid", 0);
            videos.add(v);
        }
        return Router.ok(null);
    }

    /** The family's anchors with their rooms (rid, status as the room is live, usercount, poster): 14 from the item offset "page". */
    private static Object familyAnchors(Request req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null) {
                return Router.fail(FAMILY_NOT_FOUND, "family not found");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement m : f.getAsJsonArray("members")) {
                JsonObject u = store.user(m.getAsLong());
                if (u == null || !u.has("is_anchor") || u.get("is_anchor").getAsInt() != 1) {
                    continue;
                }
                JsonObject room = store.find("rooms", "rid", str(u, "rid"));
                JsonObject row = new JsonObject();
                row.addProperty("uid", m.getAsString());
                row.addProperty("rid", str(u, "rid"));
                row.addProperty("nickname", str(u, "nickname"));
                row.addProperty("headimage", str(u, "headimage"));
                row.addProperty("image", str(u, "headimage"));
                row.addProperty("usercount", room == null ? "0" : str(room, "usercount"));
                row.addProperty("phonehallposter", room == null ? "" : str(room, "phonehallposter"));
                row.addProperty("status", room == null ? "0" : str(room, "status"));
                rows.add(row);
            }
            JsonArray out = new JsonArray();
            for (int i = (int) Math.max(0, req.longParam("page", 0)); i < rows.size() && out.size() < 14; i++) {
                out.add(rows.get(i));
            }
            return Router.ok(out);
        }
    }

    /** The family's members by wealth, highest first ({wlevel: {level}, nickname, headimage, identity}); the stand-in keeps no spending by period, so day, week, month and all list the same board. */
    private static Object familyRichRank(Request req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null) {
                return Router.fail(FAMILY_NOT_FOUND, "family not found");
            }
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement m : f.getAsJsonArray("members")) {
                JsonObject u = store.user(m.getAsLong());
                if (u != null) {
                    users.add(u);
                }
            }
            users.sort((x, y) -> Long.compare(Long.parseLong(str(y, "wealth")), Long.parseLong(str(x, "wealth"))));
            JsonArray board = new JsonArray();
            for (JsonObject u : users) {
                JsonObject row = new JsonObject();
                JsonObject level = new JsonObject();
                level.addProperty("level", u.has("wealthlevel") ? u.get("wealthlevel").getAsInt() : 0);
                row.add("wlevel", level);
                row.addProperty("nickname", str(u, "nickname"));
                row.addProperty("headimage", str(u, "headimage"));
                row.addProperty("identity", str(u, "uid").equals(str(f, "uid")) ? "1" : "5");
                board.add(row);
            }
            JsonObject data = new JsonObject();
            for (String period : new String[]{"richDay", "richWeek", "richMonth", "richAll"}) {
                data.add(period, board);
            }
            return Router.ok(data);
        }
    }

    /** The family's honours: its value (consume), its members who are no anchors (richNums) and its anchors (anchorNums). */
    private static Object familyHonour(Request req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject f = store.find("families", "fid", req.param("fid", ""));
            if (f == null) {
                return Router.fail(FAMILY_NOT_FOUND, "family not found");
            }
            JsonObject data = new JsonObject();
            data.addProperty("consume", str(f, "value"));
            data.addProperty("richNums", String.valueOf(heads(store, f, false).size()));
            data.addProperty("anchorNums", String.valueOf(heads(store, f, true).size()));
            return Router.ok(data);
        }
    }

    /** The applications to one family (for its managers), page "per_page" (from 0). */
    private static Object applyList(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            String fid = req.param("fid", "");
            JsonObject f = store.find("families", "fid", fid);
            if (f == null || !str(f, "uid").equals(String.valueOf(uid(me)))) {
                return Router.fail(4403, "not a manager of this family");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.table("family_applies")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "fid").equals(fid)) {
                    JsonObject row = byUser(store, a.get("uid").getAsLong(), str(a, "appytime"));
                    row.addProperty("uid", str(a, "uid"));
                    row.addProperty("fid", fid);
                    row.addProperty("fname", str(f, "fname"));
                    row.addProperty("appytime", str(a, "appytime"));
                    row.addProperty("appystuts", "1");
                    rows.add(row);
                }
            }
            int p = (int) Math.max(0, req.longParam("per_page", 0));
            JsonArray out = new JsonArray();
            for (int i = p * PAGE_SIZE; i < rows.size() && i < (p + 1) * PAGE_SIZE; i++) {
                out.add(rows.get(i));
            }
            return Router.ok(out);
        }
    }

    private static Object approveApply(Request req) {
        return decide(req, true);
    }

    private static Object refuseApply(Request req) {
        return decide(req, false);
    }

    private static Object decide(Request req, boolean approve) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        Store store = req.store();
        synchronized (store) {
            String fid = req.param("fid", "");
            JsonObject f = store.find("families", "fid", fid);
            if (f == null || !str(f, "uid").equals(String.valueOf(uid(me)))) {
                return Router.fail(4403, "not a manager of this family");
            }
            long applicant = req.longParam("uid", 0);
            JsonObject a = apply(store, fid, applicant);
            if (a == null) {
                return Router.fail(4404, "no such application");
            }
            store.table("family_applies").remove(a);
            if (approve && !isMember(f, applicant)) {
                f.getAsJsonArray("members").add(applicant);
                title(f, applicant, req.param("type", ""));
            }
        }
        return Router.ok(null);
    }

    /** A family's title names by grade (mtype 1..6): its own custom set when chosen (honor 8), else the stand-in's defaults. */
    private static JsonArray honors(JsonObject family) {
        if (family.has("customHonor") && "8".equals(str(family, "now"))) {
            return family.getAsJsonArray("customHonor");
        }
        JsonArray names = new JsonArray();
        for (String n : new String[]{"新人", "成员", "精英", "管理员", "副族长", "族长"}) {
            names.add(n);
        }
        return names;
    }

    /** The title (mtype: 1..3 plain, 4 and 5 managers, 6 the patriarch) a manager gives a member; none keeps the default. */
    private static void title(JsonObject family, long uid, String type) {
        if (type.isEmpty()) {
            return;
        }
        if (!family.has("titles")) {
            family.add("titles", new JsonObject());
        }
        family.getAsJsonObject("titles").addProperty(String.valueOf(uid), type);
    }

    /** The family of "fid" when the user is its patriarch, else null. */
    private static JsonObject managed(Request req, JsonObject me) {
        JsonObject f = req.store().find("families", "fid", req.param("fid", ""));
        return f != null && str(f, "uid").equals(String.valueOf(uid(me))) ? f : null;
    }

    private static Object setMemberTitle(Request req, JsonObject me) {
        synchronized (req.store()) {
            JsonObject f = managed(req, me);
            long member = req.longParam("uid", 0);
            if (f == null || !isMember(f, member)) {
                return Router.fail(4403, "not a manager of this member's family");
            }
            title(f, member, req.param("type", ""));
        }
        return Router.ok(null);
    }

    /** The patriarch sets one of the family's texts (notice, intro, poster); an empty one is refused (413). */
    private static Object editFamily(Request req, JsonObject me, String field) {
        String value = req.param(field, "").trim();
        if (value.isEmpty()) {
            return Router.fail(413, "empty");
        }
        synchronized (req.store()) {
            JsonObject f = managed(req, me);
            if (f == null) {
                return Router.fail(4403, "not a manager of this family");
            }
            f.addProperty(field, value);
        }
        return Router.ok(null);
    }

    /** {now: the chosen title set 1..8, isModify: a custom set exists, familyHonor: {family_id, l1..l6}}. */
    private static Object honorList(Request req, JsonObject me) {
        synchronized (req.store()) {
            JsonObject f = managed(req, me);
            if (f == null) {
                return Router.fail(4403, "not a manager of this family");
            }
            JsonObject honor = new JsonObject();
            honor.addProperty("family_id", str(f, "fid"));
            if (f.has("customHonor")) {
                JsonArray names = f.getAsJsonArray("customHonor");
                for (int i = 0; i < names.size(); i++) {
                    honor.addProperty("l" + (i + 1), names.get(i).getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("now", f.has("now") ? str(f, "now") : "1");
            data.addProperty("isModify", f.has("customHonor"));
            data.add("familyHonor", honor);
            return Router.ok(data);
        }
    }

    /** The custom title set, "content" from grade 6 down to 1 ("l6,l5,...,l1"), stored by grade from 1. */
    private static Object addFamilyHonor(Request req, JsonObject me) {
        String[] parts = req.param("content", "").split(",", -1);
        if (parts.length != 6) {
            return Router.fail(413, "six titles needed");
        }
        JsonArray names = new JsonArray();
        for (int i = 5; i >= 0; i--) {
            if (parts[i].trim().isEmpty()) {
                return Router.fail(413, "empty title");
            }
            names.add(parts[i].trim());
        }
        synchronized (req.store()) {
            JsonObject f = managed(req, me);
            if (f == null) {
                return Router.fail(4403, "not a manager of this family");
            }
            f.add("customHonor", names);
        }
        return Router.ok(null);
    }

    /** Chooses the family's title set: 1..7 fixed, 8 the custom one (which must exist). */
    private static Object setFamilyHonor(Request req, JsonObject me) {
        long honor = req.longParam("honor", 0);
        synchronized (req.store()) {
            JsonObject f = managed(req, me);
            if (f == null || honor < 1 || honor > 8 || honor == 8 && !f.has("customHonor")) {
                return Router.fail(4403, "no such title set");
            }
            f.addProperty("now", String.valueOf(honor));
        }
        return Router.ok(null);
    }

    /** The patriarch removes a member (not himself). */
    private static Object kickMember(Request req, JsonObject me) {
        synchronized (req.store()) {
            JsonObject f = managed(req, me);
            long member = req.longParam("uid", 0);
            if (f == null || member == uid(me) || !isMember(f, member)) {
                return Router.fail(4403, "not a manager of this member's family");
            }
            JsonArray members = f.getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsLong() == member) {
                    members.remove(i);
                    break;
                }
            }
        }
        return Router.ok(null);
    }

    /** A short video as the app's VideoInfo reads it, with the user's like. */
    private static JsonObject video(Store store, JsonObject v, JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("videoid", v.get("videoid").getAsInt());
        o.addProperty("uid", v.get("uid").getAsInt());
        o.addProperty("nickname", str(v, "nickname"));
        o.addProperty("headimage", str(v, "headimage"));
        o.addProperty("videourl", str(v, "videoUrl"));
        o.addProperty("imageurl", str(v, "videoImage"));
        o.addProperty("musicname", str(v, "musicname"));
        o.addProperty("video_title", str(v, "title"));
        o.addProperty("desc", str(v, "title"));
        o.addProperty("likenum", v.get("upnum").getAsInt());
        o.addProperty("upnum", v.get("upnum").getAsInt());
        o.addProperty("replynum", v.get("commentnum").getAsInt());
        o.addProperty("sharenum", v.get("sharenum").getAsInt());
        o.addProperty("islike", me != null && videoLike(store, str(v, "videoid"), uid(me)) != null ? 1 : 0);
        o.addProperty("viewnum", v.has("viewnum") ? v.get("viewnum").getAsInt() : 0);
        o.addProperty("topicid", v.get("topicid").getAsInt());
        o.addProperty("actitle", str(v, "topicname"));
        o.addProperty("addtime", str(v, "addtime"));
        o.addProperty("shareurl", "https://m.standin.example/video/" + str(v, "videoid"));
        o.addProperty("type", v.has("type") ? str(v, "type") : "1");
        o.addProperty("isAct", 0);
        return o;
    }

    private static List<JsonObject> videos(Request req) {
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("videos")) {
                rows.add(video(store, e.getAsJsonObject(), req.user()));
            }
        }
        return rows;
    }

    private static JsonObject videoLike(Store store, String videoid, long uid) {
        for (JsonElement e : store.table("video_likes")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "videoid").equals(videoid) && l.get("uid").getAsLong() == uid) {
                return l;
            }
        }
        return null;
    }

    /** like 2 takes the user's like back, any other value likes; data.likenum is the count after it. */
    private static Object giveLike(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("videoid", ""));
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            JsonObject like = videoLike(store, str(v, "videoid"), uid(me));
            boolean unlike = "2".equals(req.param("like", "1"));
            if (unlike && like != null) {
                store.table("video_likes").remove(like);
                v.addProperty("upnum", Math.max(0, v.get("upnum").getAsInt() - 1));
            } else if (!unlike && like == null) {
                JsonObject l = new JsonObject();
                l.addProperty("videoid", str(v, "videoid"));
                l.addProperty("uid", uid(me));
                store.table("video_likes").add(l);
                v.addProperty("upnum", v.get("upnum").getAsInt() + 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("likenum", v.get("upnum").getAsInt());
            return Router.ok(data);
        }
    }

    /** The video, as the player reads it: with the author's follow, its topic, plays and share link. */
    private static Object playVideo(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("videoid", ""));
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            v.addProperty("viewnum", v.has("viewnum") ? v.get("viewnum").getAsInt() + 1 : 1);
            JsonObject o = video(store, v, me);
            o.addProperty("isfollow", me != null && follows(store, uid(me), v.get("uid").getAsLong()) ? 1 : 0);
            return Router.ok(o);
        }
    }

    private static Object shareVideo(Request req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("videoid", ""));
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            v.addProperty("sharenum", v.get("sharenum").getAsInt() + 1);
        }
        return Router.ok(null);
    }

    /** Only the author deletes a video. */
    private static Object deleteVideo(Request req, JsonObject me) {
        Store store = req.store();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("videoid", ""));
            if (v == null || v.get("uid").getAsLong() != uid(me)) {
                return Router.fail(4403, "not your video");
            }
            store.table("videos").remove(v);
        }
        return Router.ok(null);
    }

    /** A topic is the name the videos carry with their topicid: {actitle, desc, bannerurl}. */
    private static Object topic(Request req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject v = store.find("videos", "topicid", req.param("actid", ""));
            if (v == null) {
                return Router.ok(null);
            }
            JsonObject o = new JsonObject();
            o.addProperty("actitle", str(v, "topicname"));
            o.addProperty("desc", "#" + str(v, "topicname"));
            o.addProperty("bannerurl", str(v, "videoImage"));
            return Router.ok(o);
        }
    }

    /** The videos of topic "actid", page "page" (from 1): type 1 by likes (hot), else newest first. */
    private static Object topicVideos(Request req) {
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "topicid").equals(req.param("actid", ""))) {
                    rows.add(video(store, v, req.user()));
                }
            }
        }
        rows.sort("1".equals(req.param("type", "")) ? (x, y) -> y.get("likenum").getAsInt() - x.get("likenum").getAsInt()
                : (x, y) -> y.get("addtime").getAsString().compareTo(x.get("addtime").getAsString()));
        int p = (int) Math.max(1, req.longParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < rows.size() && i < p * PAGE_SIZE; i++) {
            out.add(rows.get(i));
        }
        return Router.ok(out);
    }

    /** The short videos of the user "uid" (type 1), newest first, page "page" (from 0). */
    private static Object userVideos(Request req) {
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "uid").equals(req.param("uid", ""))) {
                    rows.add(0, video(store, v, req.user()));
                }
            }
        }
        return Router.ok(page(req, rows));
    }

    /** A video's own page: the video, its author as an anchor, whether the user follows and praised it. */
    private static Object videoDetails(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("id", ""));
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            JsonObject video = new JsonObject();
            video.addProperty("id", v.get("videoid").getAsLong());
            video.addProperty("uid", v.get("uid").getAsLong());
            video.addProperty("videoname", str(v, "title"));
            video.addProperty("video_title", str(v, "title"));
            video.addProperty("videourl", str(v, "videoUrl"));
            video.addProperty("imageurl", str(v, "videoImage"));
            video.addProperty("upnum", v.get("upnum").getAsLong());
            video.addProperty("replynum", v.get("commentnum").getAsLong());
            video.addProperty("viewnum", v.has("viewnum") ? v.get("viewnum").getAsLong() : 0);
            video.addProperty("addtime", str(v, "addtime"));
            JsonObject author = store.user(v.get("uid").getAsLong());
            JsonObject anchor = new JsonObject();
            anchor.addProperty("uid", str(v, "uid"));
            anchor.addProperty("nickname", str(v, "nickname"));
            anchor.addProperty("headimage120", str(v, "headimage"));
            anchor.addProperty("rid", author == null ? "" : str(author, "rid"));
            JsonObject data = new JsonObject();
            data.add("video", video);
            data.add("anchorinfo", anchor);
            JsonArray gifts = new JsonArray();
            for (JsonElement g : store.table("gifts")) {
                if (g.getAsJsonObject().get("isshow").getAsInt() == 1) {
                    gifts.add(g); // the gifts one can send to the video
                }
            }
            data.add("giftlist", gifts);
            data.addProperty("isfans", me != null && follows(store, uid(me), v.get("uid").getAsLong()));
            data.addProperty("praised", me != null && videoLike(store, str(v, "videoid"), uid(me)) != null ? 1 : 0);
            data.addProperty("videoHot", v.get("upnum").getAsLong());
            data.addProperty("shareurl", "https://m.standin.example/video/" + str(v, "videoid"));
            data.addProperty("uid", str(v, "uid"));
            return Router.ok(data);
        }
    }

    /** A video's barrage: the texts by the second of the video they were sent at. */
    private static Object barrages(Request req) {
        JsonObject bySecond = new JsonObject();
        synchronized (req.store()) {
            for (JsonElement e : req.store().table("video_barrages")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "videoid").equals(req.param("subid", ""))) {
                    if (!bySecond.has(str(b, "times"))) {
                        bySecond.add(str(b, "times"), new JsonArray());
                    }
                    bySecond.getAsJsonArray(str(b, "times")).add(str(b, "content"));
                }
            }
        }
        return Router.ok(bySecond);
    }

    /** A barrage text at second "times" of the video "subid"; an empty one is refused. */
    private static Object addBarrage(Request req) {
        if (req.user() == null) {
            return Router.tokenExpired();
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Router.fail(4110, "content is required");
        }
        JsonObject b = new JsonObject();
        b.addProperty("videoid", req.param("subid", ""));
        b.addProperty("uid", uid(req.user()));
        b.addProperty("times", String.valueOf(req.longParam("times", 0)));
        b.addProperty("content", content);
        synchronized (req.store()) {
            req.store().table("video_barrages").add(b);
        }
        return Router.ok(null);
    }

    /** The video's gift ranking (table video_gifts: videoid, uid, gid, count, price, time): totalhot, and the senders by the value they sent, most first (score). */
    private static Object hotRank(Request req) {
        Store store = req.store();
        java.util.Map<String, Long> senders = new java.util.LinkedHashMap<>();
        long total = 0;
        JsonObject data = new JsonObject();
        synchronized (store) {
            for (JsonElement e : store.table("video_gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (str(g, "videoid").equals(req.param("videoid", ""))) {
                    senders.merge(str(g, "uid"), g.get("price").getAsLong(), Long::sum);
                    total += g.get("price").getAsLong();
                }
            }
            List<java.util.Map.Entry<String, Long>> order = new ArrayList<>(senders.entrySet());
            order.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
            JsonArray list = new JsonArray();
            for (java.util.Map.Entry<String, Long> t : order) {
                JsonObject u = store.user(Long.parseLong(t.getKey()));
                JsonObject row = new JsonObject();
                row.addProperty("uid", t.getKey());
                row.addProperty("nickname", u == null ? "" : str(u, "nickname"));
                row.addProperty("headimage", u == null ? "" : str(u, "headimage"));
                row.addProperty("wealth", u == null ? 0 : Long.parseLong(str(u, "wealth")));
                row.addProperty("wealthlevel", u != null && u.has("wealthlevel") ? u.get("wealthlevel").getAsInt() : 0);
                row.addProperty("score", t.getValue());
                list.add(row);
            }
            data.addProperty("totalhot", total);
            data.add("ranklist", list);
        }
        return Router.ok(data);
    }

    /** count gifts gid to the video's author, paid from the sender's coins (4202 when they are short); the sender's wealth grows, the gift counts in the video's hot rank and the author's ranks. */
    private static Object sendVideoGift(Request req, JsonObject me) {
        Store store = req.store();
        long count = req.longParam("count", 0);
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("videoId", ""));
            JsonObject gift = store.find("gifts", "gid", req.param("gid", ""));
            if (v == null) {
                return Router.fail(4404, "视频不存在");
            }
            if (gift == null || count <= 0) {
                return Router.fail(4209, "该礼物不能赠送");
            }
            long price = gift.get("price").getAsLong() * count;
            if (me.get("money").getAsLong() < price) {
                return Router.fail(4202, "余额不足");
            }
            me.addProperty("money", me.get("money").getAsLong() - price);
            me.addProperty("wealth", String.valueOf(Long.parseLong(str(me, "wealth").isEmpty() ? "0" : str(me, "wealth")) + price));
            JsonObject sent = new JsonObject();
            sent.addProperty("videoid", str(v, "videoid"));
            sent.addProperty("uid", uid(me));
            sent.addProperty("dstuid", v.get("uid").getAsLong());
            sent.addProperty("gid", gift.get("gid").getAsInt());
            sent.addProperty("count", count);
            sent.addProperty("price", price);
            sent.addProperty("time", HallRoutes.now());
            store.table("video_gifts").add(sent);
        }
        return Router.ok(null);
    }

    /** The short videos (type 1), the most liked first, then the most played. */
    private static List<JsonObject> shortVideos(Request req, java.util.function.Predicate<JsonObject> which) {
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (!"0".equals(str(v, "type")) && which.test(v)) {
                    rows.add(video(store, v, req.user()));
                }
            }
        }
        return rows;
    }

    /** The short-video square: page "page" (from 0) of the short videos, the most liked first, then the most played. */
    private static Object videoSquare(Request req) {
        List<JsonObject> rows = shortVideos(req, v -> true);
        rows.sort((x, y) -> x.get("likenum").getAsInt() != y.get("likenum").getAsInt() ? y.get("likenum").getAsInt() - x.get("likenum").getAsInt()
                : y.get("viewnum").getAsInt() - x.get("viewnum").getAsInt());
        return Router.ok(page(req, rows));
    }

    /** The short videos of the users the caller follows, newest first, page "page" (from 0), their time as the cards show it. */
    private static Object followedVideos(Request req, JsonObject me) {
        List<JsonObject> rows = shortVideos(req, v -> follows(req.store(), uid(me), v.get("uid").getAsLong()));
        rows.sort((x, y) -> Long.compare(Long.parseLong(str(y, "addtime")), Long.parseLong(str(x, "addtime"))));
        JsonArray out = page(req, rows);
        for (JsonElement v : out) {
            // the card shows the time as yyyyMMdd plus the clock
            v.getAsJsonObject().addProperty("addtime", MessagesRoutes.shownTime(str(v.getAsJsonObject(), "addtime"), "yyyyMMdd HH:mm"));
        }
        return Router.ok(out);
    }

    /** The topics (their videos' topicid), the one with the most videos first, page "page" (from 0): {topicid, actitle, total, list: its four newest}. */
    private static Object topicList(Request req) {
        java.util.Map<String, List<JsonObject>> topics = new java.util.LinkedHashMap<>();
        for (JsonObject v : shortVideos(req, v -> true)) {
            topics.computeIfAbsent(str(v, "topicid"), k -> new ArrayList<>()).add(v);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> videos : topics.values()) {
            videos.sort((x, y) -> Long.compare(Long.parseLong(str(y, "addtime")), Long.parseLong(str(x, "addtime"))));
            JsonObject t = new JsonObject();
            t.addProperty("topicid", videos.get(0).get("topicid").getAsInt());
            t.addProperty("actitle", str(videos.get(0), "actitle"));
            t.addProperty("total", videos.size());
            JsonArray list = new JsonArray();
            videos.stream().limit(4).forEach(list::add);
            t.add("list", list);
            rows.add(t);
        }
        rows.sort((x, y) -> y.get("total").getAsInt() - x.get("total").getAsInt());
        return Router.ok(page(req, rows));
    }

    /** The share of the caller's newest video: {videoid, url (its share page), image, title}; 4404 when the caller has none. */
    private static Object shareUrl(Request req, JsonObject me) {
        Store store = req.store();
        JsonObject newest = null;
        synchronized (store) {
            for (JsonElement e : store.table("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("uid").getAsLong() == uid(me) && (newest == null
                        || Long.parseLong(str(v, "addtime")) >= Long.parseLong(str(newest, "addtime")))) {
                    newest = v;
                }
            }
        }
        if (newest == null) {
            return Router.fail(4404, "暂无可分享的视频");
        }
        JsonObject data = new JsonObject();
        data.addProperty("videoid", newest.get("videoid").getAsLong());
        data.addProperty("url", "https://m.standin.example/video/" + str(newest, "videoid"));
        data.addProperty("image", str(newest, "videoImage"));
        data.addProperty("title", str(newest, "title"));
        return Router.ok(data);
    }

    /** Comments on the short video "subid", newest first, "pagesize" a page: {commentCount, isowner, commentList}. */
    private static Object videoComments(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("subid", ""));
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.table("video_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "videoid").equals(str(v, "videoid"))) {
                    JsonObject row = byUser(store, c.get("uid").getAsLong(), str(c, "addtime"));
                    row.addProperty("id", str(c, "id"));
                    row.addProperty("videoid", str(c, "videoid"));
                    row.addProperty("content", str(c, "content"));
                    row.addProperty("touid", str(c, "touid"));
                    JsonObject to = store.user(c.get("touid").getAsLong());
                    row.addProperty("tonickname", to == null ? "" : str(to, "nickname"));
                    row.addProperty("isowner", me != null && c.get("uid").getAsLong() == uid(me) ? 1 : 0);
                    rows.add(0, row);
                }
            }
            int size = (int) Math.max(1, req.longParam("pagesize", PAGE_SIZE));
            int p = (int) Math.max(0, req.longParam("page", 0));
            JsonArray list = new JsonArray();
            for (int i = p * size; i < rows.size() && i < (p + 1) * size; i++) {
                list.add(rows.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("commentCount", rows.size());
            data.addProperty("isowner", me != null && v.get("uid").getAsLong() == uid(me) ? 1 : 0);
            data.add("commentList", list);
            return Router.ok(data);
        }
    }

    /** A video comment; the player reads replynum beside code and takes an empty message as success. */
    private static Object addVideoComment(Request req, JsonObject me, String content) {
        Store store = req.store();
        synchronized (store) {
            JsonObject v = store.find("videos", "videoid", req.param("subid", ""));
            if (v == null) {
                return Router.fail(4404, "video not found");
            }
            JsonArray comments = store.table("video_comments");
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(comments.size() + 1));
            c.addProperty("videoid", str(v, "videoid"));
            c.addProperty("uid", uid(me));
            c.addProperty("touid", req.longParam("touid", 0));
            c.addProperty("content", content);
            c.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            comments.add(c);
            v.addProperty("commentnum", v.get("commentnum").getAsInt() + 1);
            JsonObject out = Router.ok(null);
            out.addProperty("message", "");
            out.addProperty("replynum", v.get("commentnum").getAsInt());
            return out;
        }
    }

    /** {pagenum, list}: the activities of page "pagenum" (from 1). */
    private static Object activities(Request req) {
        int p = (int) Math.max(1, req.longParam("pagenum", 1));
        JsonArray list = new JsonArray();
        JsonArray all = req.store().table("discovery_activities");
        for (int i = (p - 1) * PAGE_SIZE; i < all.size() && i < p * PAGE_SIZE; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pagenum", p);
        data.add("list", list);
        return Router.ok(data);
    }

    /** The periods of the boards, by the key the clients read: the last day, week, 30 days, and all time (seconds back; 0 all). */
    private static final long[] PERIODS = {86400, 7 * 86400, 30 * 86400, 0};
    private static final String[] PERIOD_NAMES = {"dayRank", "weekRank", "monthRank", "superRank"};

    /**
     * The gifts sent (uid to dstuid, count, price) since a time: those the rooms record (table
     * room_gifts), those sent to videos (video_gifts) and the data set's earlier ones
     * (data/gift_records.json); a gift without a time
     * counts in the all-time board only.
     */
    private static List<JsonObject> giftsSince(Store store, long since) {
        List<JsonObject> rows = new ArrayList<>();
        for (String table : new String[]{"room_gifts", "gift_records", "video_gifts"}) {
            for (JsonElement e : store.table(table)) {
                JsonObject g = e.getAsJsonObject();
                if (since == 0 || HallRoutes.time(g) >= since) {
                    rows.add(g);
                }
            }
        }
        return rows;
    }

    /** An anchor's PK wins (data/pk_results.json: week thisweek/preweek, uid, winnum): this week's, or with all every week's held. */
    private static long pkWins(Store store, String uid, boolean all) {
        long wins = 0;
        for (JsonElement e : store.table("pk_results")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "uid").equals(uid) && (all || "thisweek".equals(str(r, "week")))) {
                wins += r.get("winnum").getAsLong();
            }
        }
        return wins;
    }

    /** A board row for the user uid: the hall's anchor row when there is one, else the user's (with the room's status). */
    private static JsonObject rankRow(Store store, JsonObject me, String uid) {
        JsonObject a = store.find("anchors", "uid", uid);
        JsonObject u = a != null ? a : store.find("users", "uid", uid);
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("rid", u == null ? "" : str(u, "rid"));
        row.addProperty("nickname", u == null ? "" : str(u, "nickname"));
        row.addProperty("headimage120", u == null ? "" : u.has("headimage120") ? str(u, "headimage120") : str(u, "headimage"));
        row.addProperty("accountid", u != null && u.has("accountid") ? str(u, "accountid") : uid);
        row.addProperty("creditlevel", a != null ? str(a, "creditLevel") : u != null && u.has("wealthlevel") ? str(u, "wealthlevel") : "0");
        JsonObject room = a != null || u == null ? null : store.find("rooms", "artistuid", uid);
        row.addProperty("status", a != null ? str(a, "status") : room != null ? str(room, "status") : "0");
        row.addProperty("followed", me != null && follows(store, uid(me), Long.parseLong(uid)));
        return row;
    }

    /**
     * A board for each period, under both names the clients read ("1".."4" and dayRank..superRank):
     * "star" the anchors by the value of the gifts they received, "charm" by the number of gifts
     * received (the charm the rows carry in accountid, where the clients read it), "rich" the users
     * by the value of the gifts they sent; each row's totalprice is the value, its value the
     * anchor's PK wins (this week's for the day and week boards).
     */
    private static Object ranks(Request req, String board) {
        Store store = req.store();
        JsonObject me = req.user();
        JsonObject data = new JsonObject();
        long now = HallRoutes.now();
        synchronized (store) {
            for (int p = 0; p < PERIODS.length; p++) {
                java.util.Map<String, long[]> totals = new java.util.LinkedHashMap<>();
                for (JsonObject g : giftsSince(store, PERIODS[p] == 0 ? 0 : now - PERIODS[p])) {
                    long[] t = totals.computeIfAbsent(str(g, "rich".equals(board) ? "uid" : "dstuid"), k -> new long[2]);
                    t[0] += g.get("price").getAsLong();
                    t[1] += g.get("count").getAsLong();
                }
                int by = "charm".equals(board) ? 1 : 0;
                List<java.util.Map.Entry<String, long[]>> order = new ArrayList<>(totals.entrySet());
                order.sort((x, y) -> Long.compare(y.getValue()[by], x.getValue()[by]));
                JsonArray rows = new JsonArray();
                for (java.util.Map.Entry<String, long[]> t : order) {
                    JsonObject row = rankRow(store, me, t.getKey());
                    row.addProperty("totalprice", String.valueOf(t.getValue()[0]));
                    row.addProperty("value", String.valueOf(pkWins(store, t.getKey(), p >= 2)));
                    if (by == 1) {
                        row.addProperty("accountid", String.valueOf(t.getValue()[1]));
                    }
                    rows.add(row);
                }
                data.add(String.valueOf(p + 1), rows);
                data.add(PERIOD_NAMES[p], rows);
            }
        }
        return Router.ok(data);
    }

    /**
     * The PK board (data/pk_results.json): "1" this week and "2" last week (the PK tab's two
     * periods), "3" and "4" every week held, the anchors by PK wins (value), with the gifts they
     * won in PKs (totalprice).
     */
    private static Object pkRanks(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        JsonObject data = new JsonObject();
        String[] weeks = {"thisweek", "preweek", null, null};
        synchronized (store) {
            for (int p = 0; p < weeks.length; p++) {
                java.util.Map<String, long[]> totals = new java.util.LinkedHashMap<>();
                for (JsonElement e : store.table("pk_results")) {
                    JsonObject r = e.getAsJsonObject();
                    if (weeks[p] == null || weeks[p].equals(str(r, "week"))) {
                        long[] t = totals.computeIfAbsent(str(r, "uid"), k -> new long[2]);
                        t[0] += r.get("winnum").getAsLong();
                        t[1] += r.get("price").getAsLong();
                    }
                }
                List<java.util.Map.Entry<String, long[]>> order = new ArrayList<>(totals.entrySet());
                order.sort((x, y) -> Long.compare(y.getValue()[0], x.getValue()[0]));
                JsonArray rows = new JsonArray();
                for (java.util.Map.Entry<String, long[]> t : order) {
                    JsonObject row = rankRow(store, me, t.getKey());
                    row.addProperty("value", String.valueOf(t.getValue()[0]));
                    row.addProperty("totalprice", String.valueOf(t.getValue()[1]));
                    rows.add(row);
                }
                data.add(String.valueOf(p + 1), rows);
                data.add(PERIOD_NAMES[p], rows);
            }
        }
        return Router.ok(data);
    }

    /** The follow page: the live anchors the user follows, and the others as recommendations. */
    private static Object openFollow(Request req) {
        Store store = req.store();
        JsonObject me = req.user();
        JsonArray follow = new JsonArray();
        JsonArray recommend = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("anchors")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.remove("hall");
                boolean followed = me != null && follows(store, uid(me), Long.parseLong(str(a, "uid")));
                a.addProperty("isfollow", followed ? 1 : 0);
                (followed ? follow : recommend).add(a);
            }
        }
        JsonObject data = new JsonObject();
        data.add("follow", follow);
        data.add("recommend", recommend);
        return Router.ok(data);
    }

    /** The game channel's anchors (tag 4), which discovery's named games enter at random: {dazzle}. */
    private static Object gameAnchors(Request req) {
        JsonArray dazzle = new JsonArray();
        for (JsonElement e : req.store().table("anchors")) {
            if (e.getAsJsonObject().get("tag").getAsInt() == 4) {
                dazzle.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dazzle", dazzle);
        return Router.ok(data);
    }

    /** An image sent as base64 "img_str" under the folder "img_path": {imgurl} where it is stored, or the body 0 when it is no image. */
    private static Object posterUpload(Request req) {
        byte[] image;
        try {
            image = java.util.Base64.getMimeDecoder().decode(req.param("img_str", "").replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return "0";
        }
        JsonArray uploads = req.store().table("poster_uploads");
        JsonObject o = new JsonObject();
        synchronized (uploads) {
            JsonObject u = new JsonObject();
            u.addProperty("size", image.length);
            u.addProperty("url", Store.IMAGE_BASE + req.param("img_path", "upload") + "/" + (uploads.size() + 1) + ".jpg");
            uploads.add(u);
            o.add("imgurl", u.get("url"));
        }
        return o;
    }

    /** The families by their value, highest first: type 0 as the overview (day, week, month, all), other types as one list. */
    private static Object familyRank(Request req) {
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("families")) {
                rows.add(hallInfo(e.getAsJsonObject()));
            }
        }
        rows.sort((x, y) -> Long.compare(Long.parseLong(str(y, "value")), Long.parseLong(str(x, "value"))));
        JsonArray board = new JsonArray();
        rows.forEach(board::add);
        if (req.longParam("type", 0) != 0) {
            return Router.ok(board);
        }
        JsonObject data = new JsonObject();
        for (String period : new String[]{"day", "week", "month", "all"}) {
            data.add(period, board);
        }
        return Router.ok(data);
    }

    /** Comments by others on the user's own dynamics, newest first, each with its dynamic. */
    private static List<JsonObject> commentsOnMine(Request req, JsonObject me) {
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("dynamic_comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject d = store.find("dynamics", "dynamicid", c.get("dynamicid").getAsString());
                if (d == null || d.get("uid").getAsLong() != uid(me) || c.get("uid").getAsLong() == uid(me)) {
                    continue;
                }
                JsonObject row = byUser(store, c.get("uid").getAsLong(), c.get("addtime").getAsString());
                row.addProperty("commentid", c.get("commentid").getAsLong());
                row.addProperty("content", str(c, "content"));
                row.addProperty("touid", c.get("touid").getAsLong());
                row.add("dynamicInfo", view(store, d, me));
                rows.add(0, row);
            }
        }
        return rows;
    }

    private static Object aboutMe(Request req) {
        JsonObject me = req.user();
        return me == null ? Router.tokenExpired() : Router.ok(page(req, commentsOnMine(req, me)));
    }

    private static Object aboutMeCount(Request req, JsonObject me) {
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(commentsOnMine(req, me).size()));
        return Router.ok(data);
    }
}
