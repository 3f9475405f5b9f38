// Stand-in backend: the endpoints of the start path (app config, app version, splash ad, gift lists, badges, user info, token check, login, registration with its SMS code, one-key registration, platform sign-in, start-up reports).
package standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

public final class StartRoutes implements Router.Routes {
    @Override
    public void register(Router r) {
        r.on("/v2/common/appConf", req -> Router.ok(req.store().object("appconf")))
                .on("/channel/mobileartist/openappad", req -> Router.ok(req.store().table("ads")))
                .on("/channel/mobileartist/openAppAdRand", req -> Router.ok(req.store().table("ads")))
                .on("/common/appVersion", req -> Router.ok(req.store().object("appversion")))
                .on("/api/deviceInfo/long", req -> Router.ok(null))
                .on("/api/ard_activate.php", req -> Router.ok(new JsonObject()))
                .on("/common/resourceversion", req -> Router.ok(1))
                .on("/common/getresource", req -> Router.ok(req.store().object("resources")))
                .on("/common/getgiftlist", req -> Router.ok(req.store().table("gifts")))
                .on("/common/getGiftListBySvg", StartRoutes::giftsBySvg)
                .on("/ucenter/my/sysBadge", req -> Router.ok(req.store().object("badges")))
                .onSignedIn("/user/getuserinfo", StartRoutes::userInfo)
                .onSignedIn("/auth/checktoken", StartRoutes::checkToken)
                .on("/oAuth/regLogin/login", StartRoutes::login)
                .on("/oAuth/regLogin/register", StartRoutes::register)
                .on("/message/msgRegistSend", StartRoutes::sendSmsCode)
                .on("/message/msgFindPwdSend", StartRoutes::sendSmsCode)
                .on("/message/msgBindingSend", StartRoutes::sendSmsCode)
                .on("/message/msgUnBindingSend", StartRoutes::sendSmsCode)
                .on("/auth/getRandNickname", req -> Router.ok(freeNickname(req.store())))
                .on("/auth/oneKeyRegist", StartRoutes::oneKeyRegister)
                .on("/oAuth/thirdLogin", StartRoutes::thirdLogin);
    }

    /** A nickname no user has yet (the one-key registration's suggestion): {nickname}. */
    private static JsonObject freeNickname(Store store) {
        JsonObject data = new JsonObject();
        synchronized (store) {
            int n = store.table("users").size();
            while (store.find("users", "nickname", "星友" + n) != null) {
                n++;
            }
            data.addProperty("nickname", "星友" + n);
        }
        return data;
    }

    /** One-key registration: a new account (its name and password made here) with the nickname and avatar sent; answers the user with its password. */
    private static Object oneKeyRegister(Request req) {
        Store store = req.store();
        String nickname = java.net.URLDecoder.decode(req.param("nickname", ""), java.nio.charset.StandardCharsets.UTF_8);
        JsonObject user;
        synchronized (store) {
            String account = "yk" + (10001 + store.table("users").size());
            user = store.register(account, Long.toHexString(System.nanoTime()).substring(0, 8));
            if (!nickname.isEmpty() && store.find("users", "nickname", nickname) == null) {
                user.addProperty("nickname", nickname);
            }
            if (!req.param("headimage", "").isEmpty()) {
                user.addProperty("headimage120", req.param("headimage"));
                user.addProperty("headimage", req.param("headimage"));
            }
        }
        store.issueToken(user);
        JsonObject out = store.publicUser(user);
        out.add("password", user.get("password"));
        return Router.ok(out);
    }

    /** Sign-in through a platform (source, openid): the account source_openid, made on its first sign-in. */
    private static Object thirdLogin(Request req) {
        String openid = req.param("openid", "");
        String source = req.param("source", "");
        if (openid.isEmpty() || source.isEmpty() || req.param("accesstoken", "").isEmpty()) {
            return Router.fail(4110, "登录信息不完整");
        }
        Store store = req.store();
        String account = source + "_" + openid;
        JsonObject user;
        synchronized (store) {
            user = store.find("users", "accountname", account);
            if (user == null) {
                user = store.register(account, "");
                if (!req.param("nickname", "").isEmpty() && store.find("users", "nickname", req.param("nickname")) == null) {
                    user.addProperty("nickname", req.param("nickname"));
                }
            }
        }
        store.issueToken(user);
        return Router.ok(store.publicUser(user));
    }

    /** data.giftList: the plain gifts; data.svgaList: those with an SVGA animation (issvg 1). */
    private static Object giftsBySvg(Request req) {
        JsonArray gifts = new JsonArray();
        JsonArray svga = new JsonArray();
        for (JsonElement g : req.store().table("gifts")) {
            ("1".equals(g.getAsJsonObject().get("issvg").getAsString()) ? svga : gifts).add(g);
        }
        JsonObject data = new JsonObject();
        data.add("giftList", gifts);
        data.add("svgaList", svga);
        return Router.ok(data);
    }

    /** The signed-in user as the main screen refreshes it, with the counts the mine tab shows (follows and fans). */
    private static Object userInfo(Request req, JsonObject user) {
        JsonObject info = req.store().publicUser(user);
        info.addProperty("followNum", req.store().followCount(user.get("uid").getAsLong(), false));
        info.addProperty("fansNum", req.store().followCount(user.get("uid").getAsLong(), true));
        return Router.ok(info);
    }

    /** A live session gets its token back in data.token (an unknown one got 4101). */
    private static Object checkToken(Request req, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", req.param("token"));
        return Router.ok(data);
    }

    /** Sends an SMS code to params.mobile (kept in the store; the test reads it as the phone would). */
    private static Object sendSmsCode(Request req) {
        String mobile = req.param("mobile", "");
        if (mobile.isEmpty()) {
            return Router.fail(4110, "mobile number is required");
        }
        req.store().sendSmsCode(mobile);
        return Router.ok(null);
    }

    private static Object login(Request req) {
        String account = req.param("accountname", "");
        String password = req.param("password", "");
        if (account.isEmpty() || password.isEmpty()) {
            return Router.fail(4110, "account name and password are required");
        }
        Store store = req.store();
        JsonObject user = store.find("users", "accountname", account);
        if (user == null || !password.equals(user.get("password").getAsString())) {
            return Router.fail(4113, "wrong account name or password");
        }
        store.issueToken(user);
        return Router.ok(store.publicUser(user));
    }

    /** Registration; an icode (the SMS code) must be the one last sent to that account's number. */
    private static Object register(Request req) {
        String account = req.param("accountname", "");
        String password = req.param("password", "");
        String icode = req.param("icode", "");
        if (account.isEmpty() || password.isEmpty()) {
            return Router.fail(4110, "account name and password are required");
        }
        Store store = req.store();
        if (!icode.isEmpty() && !icode.equals(store.smsCode(account))) {
            return Router.fail(4116, "wrong verification code");
        }
        JsonObject user = store.register(account, password);
        if (user == null) {
            return Router.fail(4120, "account name already registered");
        }
        if (!icode.isEmpty()) {
            synchronized (store) {
                user.addProperty("phone", account);
            }
        }
        store.issueToken(user);
        return Router.ok(store.publicUser(user));
    }
}
