// Stand-in backend: the endpoints of the start path (app config, splash ad, gift lists, badges, user info, token check, login, registration).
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
                .on("/common/resourceversion", req -> Router.ok(1))
                .on("/common/getresource", req -> Router.ok(req.store().object("resources")))
                .on("/common/getgiftlist", req -> Router.ok(req.store().table("gifts")))
                .on("/common/getGiftListBySvg", StartRoutes::giftsBySvg)
                .on("/ucenter/my/sysBadge", req -> Router.ok(req.store().object("badges")))
                .on("/user/getuserinfo", StartRoutes::userInfo)
                .on("/auth/checktoken", StartRoutes::checkToken)
                .on("/oAuth/regLogin/login", StartRoutes::login)
                .on("/oAuth/regLogin/register", StartRoutes::register);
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

    private static Object userInfo(Request req) {
        JsonObject user = req.user();
        return user == null ? Router.tokenExpired() : Router.ok(req.store().publicUser(user));
    }

    /** A live session gets its token back in data.token; an unknown one is expired (4101). */
    private static Object checkToken(Request req) {
        if (req.user() == null) {
            return Router.tokenExpired();
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", req.param("token"));
        return Router.ok(data);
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

    private static Object register(Request req) {
        String account = req.param("accountname", "");
        String password = req.param("password", "");
        if (account.isEmpty() || password.isEmpty()) {
            return Router.fail(4110, "account name and password are required");
        }
        Store store = req.store();
        JsonObject user = store.register(account, password);
        if (user == null) {
            return Router.fail(4120, "account name already registered");
        }
        store.issueToken(user);
        return Router.ok(store.publicUser(user));
    }
}
