// Stand-in backend: the mine tab's account jobs (the daily and make-up sign-in, binding and unbinding a phone, the newer-user tasks with their captcha, image and log uploads, the feedback log, the certification status, the come-back gift), registered by MineRoutes.
package standin.routes;

import java.time.LocalDate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * Tables: sign_ins {uid, date} (rewards and the make-up price in data/sign_rewards.json),
 * newer_tasks.json (each task's rule) with task_claims {uid, taskid}, captchas {t, code} (the test
 * reads a captcha's code there as a user reads the image), uploads {uid, key, path} and app_logs.
 */
final class MineAccountRoutes {
    private MineAccountRoutes() {
    }

    static void register(Router r) {
        r.onSignedIn("/v2/sign/getSignInfo", MineAccountRoutes::signInfo)
                .onSignedIn("/v2/sign/signIn", MineAccountRoutes::signIn)
                .onSignedIn("/v2/sign/repSignin", MineAccountRoutes::repairSignIn)
                .onSignedIn("/user/bindingMobile", MineAccountRoutes::bindMobile)
                .onSignedIn("/message/unBinding", MineAccountRoutes::unbindMobile)
                .onSignedIn("/user/getusertask", MineAccountRoutes::tasks)
                .on("/api/getverifyimg/getImg", MineAccountRoutes::captcha)
                .onSignedIn("/user/new_finishtask", MineAccountRoutes::claimTask)
                .onSignedIn("/ucenter/my/getUploadToken", (req, user) -> uploadTokens(req, user, "headimage", req.param("suffix", "png").split(",")))
                .onSignedIn("/userPerson/getPersonToken", (req, user) -> uploadTokens(req, user, "person", req.param("suffix", "png").split(",")))
                .onSignedIn("/homepage/getLogFileUploadToken", (req, user) -> uploadTokens(req, user, "log", req.param("keys", "").split(",")))
                .on("/uploadImage.php", MineAccountRoutes::uploadImage)
                .on("/api/statlog/appLog", MineAccountRoutes::appLog)
                .onSignedIn("/oAuth/certification/verifyStatus", MineAccountRoutes::certification)
                .onSignedIn("/activity/activity_2020comeBack/showFreeBag", MineAccountRoutes::comeBackBag)
                .onSignedIn("/activity/activity_2020comeBack/oldUserGetFreeGift", MineAccountRoutes::takeComeBackBag);
    }

    // ---- sign-in ----

    static boolean signed(Store store, JsonObject user, LocalDate day) {
        for (JsonElement e : store.table("sign_ins")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").equals(user.get("uid")) && row.get("date").getAsString().equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
    private static int continued(Store store, JsonObject user) {
        LocalDate day = LocalDate.parse(MineShopRoutes.today());
        day = signed(store, user, day) ? day : day.minusDays(1);
        int n = 0;
        while (signed(store, user, day.minusDays(n))) {
            n++;
        }
        return n;
    }

    private static void addSignIn(Store store, JsonObject user, LocalDate day) {
        JsonObject row = new JsonObject();
        row.add("uid", user.get("uid"));
        row.addProperty("date", day.toString());
        store.table("sign_ins").add(row);
    }

    /** The reward of the n-th day in a row (the seventh's from then on): {day, money}. */
    private static JsonObject reward(Store store, int n) {
        JsonArray days = store.object("sign_rewards").getAsJsonArray("days");
        return days.get(Math.min(n, days.size()) - 1).getAsJsonObject();
    }

    /** The last seven days' calendar: list {weekday: 1 signed, 0 not}, awardList {n-th day: [reward]}, signStatus 1 when today is signed. */
    private static Object signInfo(Request req, JsonObject user) {
        Store store = req.store();
        LocalDate today = LocalDate.parse(MineShopRoutes.today());
        LocalDate first = today.minusDays(6);
        JsonObject data = new JsonObject();
        synchronized (store) {
            JsonObject list = new JsonObject();
            JsonObject awards = new JsonObject();
            for (int d = 1; d <= 7; d++) {
                LocalDate day = first.plusDays(d - 1);
                list.addProperty(String.valueOf(day.getDayOfWeek().getValue()), signed(store, user, day) ? 1 : 0);
                JsonObject gift = new JsonObject();
                gift.addProperty("gifturl", Store.IMAGE_BASE + "sign_day_" + d + ".png");
                gift.addProperty("show", reward(store, d).get("money").getAsLong() + "九币");
                JsonArray one = new JsonArray();
                one.add(gift);
                awards.add(String.valueOf(d), one);
            }
            data.addProperty("date", today.toString());
            data.addProperty("week", String.valueOf(today.getDayOfWeek().getValue()));
            data.addProperty("monthDay", today.getMonthValue() + "." + today.getDayOfMonth());
            data.addProperty("startDate", first.toString());
            data.addProperty("endDate", today.toString());
            data.addProperty("timestamp", MineShopRoutes.now());
            data.addProperty("signStatus", signed(store, user, today) ? 1 : -1);
            data.addProperty("chestStatus", -1);
            data.addProperty("continueDay", continued(store, user));
            data.addProperty("repSignMoney", store.object("sign_rewards").get("repSignMoney").getAsLong());
            data.add("list", list);
            data.add("awardList", awards);
        }
        return Router.ok(data);
    }

    /** Today's sign-in: the reward of the day in a row goes to the user's money; 4601 when today is signed already. */
    private static Object signIn(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            LocalDate today = LocalDate.parse(MineShopRoutes.today());
            if (signed(store, user, today)) {
                return Router.fail(4601, "今天已经签到过了");
            }
            addSignIn(store, user, today);
            long money = reward(store, continued(store, user)).get("money").getAsLong();
            user.addProperty("money", user.get("money").getAsLong() + money);
            JsonObject data = new JsonObject();
            data.addProperty("reward", money);
            data.add("money", user.get("money"));
            data.addProperty("continueDay", continued(store, user));
            return Router.ok(data);
        }
    }

    /** week (a weekday, 1 Monday): signs that missed day of the last six for repSignMoney; 4602 for today, a day signed or no weekday. */
    private static Object repairSignIn(Request req, JsonObject user) {
        Store store = req.store();
        LocalDate today = LocalDate.parse(MineShopRoutes.today());
        long week = req.longParam("week", 0);
        LocalDate day = today.minusDays(Math.floorMod(today.getDayOfWeek().getValue() - week, 7));
        synchronized (store) {
            if (week < 1 || week > 7 || !day.isBefore(today) || signed(store, user, day)) {
                return Router.fail(4602, "这一天不能补签");
            }
            if (!MineShopRoutes.charge(user, store.object("sign_rewards").get("repSignMoney").getAsLong())) {
                return MineShopRoutes.tooFewCoins();
            }
            addSignIn(store, user, day);
            JsonObject data = new JsonObject();
            data.add("money", user.get("money"));
            data.addProperty("continueDay", continued(store, user));
            return Router.ok(data);
        }
    }

    // ---- phone ----

    /** mobile, code (the SMS code last sent to it, a field of the form body): the number becomes the user's; 4116 for a wrong code, 4121 for a number another user has. */
    private static Object bindMobile(Request req, JsonObject user) {
        Store store = req.store();
        String mobile = req.param("mobile", "");
        if (mobile.isEmpty() || !req.form.getOrDefault("code", "").equals(store.smsCode(mobile))) {
            return Router.fail(4116, "验证码错误");
        }
        synchronized (store) {
            JsonObject other = store.find("users", "phone", mobile);
            if (other != null && !other.get("uid").equals(user.get("uid"))) {
                return Router.fail(4121, "该手机号已绑定其他账号");
            }
            user.addProperty("phone", mobile);
        }
        return Router.fail(200, "绑定成功");
    }

    /** code (the SMS code last sent to the bound number): the number is taken off the user; 4116 for a wrong code. */
    private static Object unbindMobile(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            String phone = user.get("phone").getAsString();
            if (phone.isEmpty() || !req.param("code", "").equals(store.smsCode(phone))) {
                return Router.fail(4116, "验证码错误");
            }
            user.addProperty("phone", "");
        }
        return Router.fail(200, "解绑成功");
    }

    // ---- newer-user tasks ----

    /** Whether the user has done what the task asks (its rule in data/newer_tasks.json). */
    private static boolean done(Store store, JsonObject user, String rule) {
        long uid = user.get("uid").getAsLong();
        switch (rule) {
            case "register":
                return true;
            case "avatar":
                return !user.get("headimage120").getAsString().equals(Store.IMAGE_BASE + "avatar_" + uid + ".png");
            case "phone":
                return !user.get("phone").getAsString().isEmpty();
            case "follow":
                return store.followCount(uid, false) > 0;
            case "sign":
                return store.find("sign_ins", "uid", uid) != null;
            case "wealth":
                return Long.parseLong(user.get("wealth").getAsString()) > 0;
            case "vip":
                return user.has("viplevel") && user.get("viplevel").getAsInt() > 0;
            default:
                return false;
        }
    }

    private static boolean claimed(Store store, JsonObject user, String taskid) {
        for (JsonElement e : store.table("task_claims")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").equals(user.get("uid")) && row.get("taskid").getAsString().equals(taskid)) {
                return true;
            }
        }
        return false;
    }

    /** The tasks with finish "1" while not done (else 2) and draw "1" while the reward waits (else 2). */
    private static Object tasks(Request req, JsonObject user) {
        Store store = req.store();
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("newer_tasks")) {
                JsonObject task = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String k : new String[] {"taskid", "task_title", "give_num"}) {
                    item.add(k, task.get(k));
                }
                item.addProperty("finish", done(store, user, task.get("rule").getAsString()) ? "2" : "1");
                item.addProperty("draw", claimed(store, user, task.get("taskid").getAsString()) ? "2" : "1");
                out.add(item);
            }
        }
        return Router.ok(out);
    }

    /** A new captcha: data is its image's address, whose t= names it; its 4-digit code is kept in the table captchas. */
    private static Object captcha(Request req) {
        Store store = req.store();
        String t = Long.toHexString(System.nanoTime());
        JsonObject row = new JsonObject();
        row.addProperty("t", t);
        row.addProperty("code", String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
        synchronized (store) {
            store.table("captchas").add(row);
        }
        return Router.ok(Store.IMAGE_BASE + "captcha.png?t=" + t);
    }

    /**
     * taskid, authcode, t: a right captcha (used once) claims a done task's reward, wealth for all
     * but the last two tasks, money for those; refused for a wrong code, a task not done or claimed.
     */
    private static Object claimTask(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            JsonObject captcha = store.find("captchas", "t", req.param("t", ""));
            if (captcha == null || !captcha.get("code").getAsString().equals(req.param("authcode", ""))) {
                return Router.fail(4603, "验证码错误");
            }
            store.table("captchas").remove(captcha);
            JsonArray tasks = store.table("newer_tasks");
            JsonObject task = store.find("newer_tasks", "taskid", req.param("taskid", ""));
            if (task == null || !done(store, user, task.get("rule").getAsString())) {
                return Router.fail(4604, "任务还没有完成");
            }
            if (claimed(store, user, task.get("taskid").getAsString())) {
                return Router.fail(4605, "奖励已经领取过了");
            }
            long give = task.get("give_num").getAsLong();
            int position = 0;
            while (tasks.get(position) != task) {
                position++;
            }
            if (tasks.size() - position <= 2) {
                user.addProperty("money", user.get("money").getAsLong() + give);
            } else {
                user.addProperty("wealth", String.valueOf(Long.parseLong(user.get("wealth").getAsString()) + give));
            }
            JsonObject row = new JsonObject();
            row.add("uid", user.get("uid"));
            row.add("taskid", task.get("taskid"));
            store.table("task_claims").add(row);
        }
        return Router.ok(null);
    }

    // ---- uploads ----

    /** One storage upload token {key, token} per suffix or key, in the storage service's form (ak:sign:policy) DiscoveryRoutes' upload takes. */
    private static Object uploadTokens(Request req, JsonObject user, String scope, String[] names) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", scope);
        policy.addProperty("deadline", MineShopRoutes.now() + 3600);
        String uid = user.get("uid").getAsString();
        String token = "standin:" + uid + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JsonArray out = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            if (names[i].isEmpty()) {
                continue;
            }
            JsonObject t = new JsonObject();
            // a suffix (png) names a new key; a log's key is kept as the app made it
            t.addProperty("key", "log".equals(scope) ? names[i] : scope + "/" + uid + "/" + System.nanoTime() + "_" + i + "." + names[i]);
            t.addProperty("token", token);
            out.add(t);
        }
        return out.size() == 0 ? Router.fail(4002, "没有要上传的文件") : Router.ok(out);
    }

    /**
     * The image upload (multipart file, token, img_path): the image is kept (table uploads) at an
     * address under the image host; img_path headimage makes it the user's avatar. Answers
     * {code, message, imgurl, data: {url, imgUrl, photothumburl}}, the keys its callers read
     * (4101 for an unknown token, 4002 without a file).
     */
    private static Object uploadImage(Request req) {
        JsonObject user = req.user();
        if (user == null) {
            return Router.tokenExpired();
        }
        byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
        if (file == null || file.length == 0) {
            return Router.fail(4002, "请选择图片");
        }
        Store store = req.store();
        String path = req.param("img_path", "image");
        JsonObject row = new JsonObject();
        synchronized (store) {
            String url = Store.IMAGE_BASE + path + "_" + user.get("uid").getAsString() + "_" + (store.table("uploads").size() + 1) + ".png";
            row.add("uid", user.get("uid"));
            row.addProperty("path", path);
            row.addProperty("url", url);
            row.addProperty("size", file.length);
            store.table("uploads").add(row);
            if ("headimage".equals(path)) {
                user.addProperty("headimage120", url);
                user.addProperty("headimage", url);
            }
        }
        JsonObject data = new JsonObject();
        for (String k : new String[] {"url", "imgUrl", "photothumburl"}) {
            data.add(k, row.get("url"));
        }
        JsonObject out = Router.fail(200, "上传成功");
        out.add("imgurl", row.get("url"));
        out.add("data", data);
        return out;
    }

    /** The feedback form: kept in the table app_logs with the sender (when signed in). */
    private static Object appLog(Request req) {
        if (req.param("problemDescribe", "").trim().isEmpty()) {
            return Router.fail(4002, "请填写问题描述");
        }
        JsonObject row = new JsonObject();
        JsonObject user = req.user();
        row.addProperty("uid", user == null ? "" : user.get("uid").getAsString());
        for (String k : new String[] {"rid", "contactway", "problemType", "problemDescribe", "userDetails"}) {
            row.addProperty(k, req.param(k, ""));
        }
        synchronized (req.store()) {
            req.store().table("app_logs").add(row);
        }
        return Router.ok(null);
    }

    /** data {status}: 1 when the user's identity is certified (isCert), 2 when not. */
    private static Object certification(Request req, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("status", user.has("isCert") && user.get("isCert").getAsInt() == 1 ? 1 : 2);
        return Router.ok(data);
    }

    // ---- come-back gift ----

    /** The come-back bag (data/comeback_gifts.json) and whether the user may still take it: status "1" yes, "2" taken. */
    private static Object comeBackBag(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject data = new JsonObject();
        JsonArray gifts = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.table("comeback_gifts")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject gift = store.find("gifts", "gid", row.get("gid").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("name", gift.get("name").getAsString() + "x" + row.get("num").getAsInt());
                item.add("unit", row.get("unit"));
                item.add("img", gift.get("pic"));
                gifts.add(item);
            }
            data.addProperty("status", user.has("comebackTaken") ? "2" : "1");
            data.addProperty("level", String.valueOf(user.get("wealthlevel").getAsInt()));
        }
        JsonObject info = new JsonObject();
        info.add("nickname", user.get("nickname"));
        info.add("headimage", user.get("headimage120"));
        data.add("userInfo", info);
        data.add("giftInfo", gifts);
        return Router.ok(data);
    }

    /** Takes the come-back bag once: its gifts go to the user's bag (user_gifts). */
    private static Object takeComeBackBag(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            if (user.has("comebackTaken")) {
                return Router.fail(4606, "礼包已经领取过了");
            }
            for (JsonElement e : store.table("comeback_gifts")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject bag = new JsonObject();
                bag.add("uid", user.get("uid"));
                bag.add("gid", row.get("gid"));
                bag.add("num", row.get("num"));
                store.table("user_gifts").add(bag);
            }
            user.addProperty("comebackTaken", true);
        }
        return Router.fail(200, "领取成功");
    }
}
