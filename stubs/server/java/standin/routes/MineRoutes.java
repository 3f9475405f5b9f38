// Stand-in backend: the endpoints of the mine tab and the account (logout, profile page and its edit, nickname, password set/reset/check, blacklist).
package standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

public final class MineRoutes implements Router.Routes {
    @Override
    public void register(Router r) {
        r.on("/auth/loginout", MineRoutes::logout)
                .on("/userPerson/index", MineRoutes::personalInfo)
                .on("/userPerson/edit", MineRoutes::editPersonalInfo)
                .on("/user/updateuserinfo", MineRoutes::updateUserInfo)
                .on("/user/setPassword", MineRoutes::setPassword)
                .on("/user/checkPassword", MineRoutes::checkPassword)
                .on("/message/resetPWD", MineRoutes::resetPassword)
                .on("/tcmsg/tim/getBlackList", req -> req.user() == null ? Router.tokenExpired() : Router.ok(new JsonArray()));
    }

    private static Object logout(Request req) {
        return req.user() == null ? Router.tokenExpired() : Router.ok(null);
    }

    /** The profile page of params.suid: the user's fields, the avatar and one background as its photos. */
    private static Object personalInfo(Request req) {
        JsonObject user = req.store().user(req.longParam("suid", 0));
        if (user == null) {
            return Router.fail(4403, "no such user");
        }
        JsonObject me = req.user();
        JsonObject info = req.store().publicUser(user);
        String avatar = info.has("headimage120") ? info.get("headimage120").getAsString() : "";
        info.addProperty("uid", info.get("uid").getAsString());
        info.addProperty("oneself", me != null && me.get("uid").equals(user.get("uid")) ? 1 : 0);
        info.addProperty("identity", info.get("is_anchor").getAsInt() == 1 ? "2" : "1");
        if (!info.has("backimg")) {
            JsonArray photos = new JsonArray();
            photos.add(avatar);
            photos.add(Store.IMAGE_BASE + "back_" + info.get("uid").getAsString() + ".png");
            info.add("backimg", photos);
        }
        return Router.ok(info);
    }

    /** Nickname rule of the app's own check and messages: 3 to 7 characters, not taken by another user. */
    private static Object checkNickname(Store store, JsonObject me, String nickname) {
        if (nickname.isEmpty()) {
            return Router.fail(4501, "nickname is required");
        }
        if (nickname.length() < 3 || nickname.length() > 7) {
            return Router.fail(4503, "nickname must be 3 to 7 characters");
        }
        JsonObject other = store.find("users", "nickname", nickname);
        if (other != null && !other.get("uid").equals(me.get("uid"))) {
            return Router.fail(4504, "nickname taken");
        }
        return null;
    }

    private static Object editPersonalInfo(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        Store store = req.store();
        String nickname = req.param("nickname", "");
        Object refused = checkNickname(store, me, nickname);
        if (refused != null) {
            return refused;
        }
        synchronized (store) {
            me.addProperty("nickname", nickname);
            copy(req, me, "sex", "province", "city", "birthday", "signature");
            String images = req.param("image", "");
            if (!images.isEmpty()) {
                JsonArray photos = new JsonArray();
                for (String url : images.split(",")) {
                    photos.add(url);
                }
                me.addProperty("headimage120", photos.get(0).getAsString());
                me.addProperty("headimage", photos.get(0).getAsString());
                me.add("backimg", photos);
            }
        }
        return Router.ok(null);
    }

    private static Object updateUserInfo(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        Store store = req.store();
        if (req.params.containsKey("nickname")) {
            Object refused = checkNickname(store, me, req.param("nickname", ""));
            if (refused != null) {
                return refused;
            }
        }
        synchronized (store) {
            copy(req, me, "nickname", "sex", "province", "city");
        }
        return Router.ok(null);
    }

    private static Object setPassword(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        String password = req.param("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return Router.fail(4127, "password must be 6 to 20 characters");
        }
        synchronized (req.store()) {
            me.addProperty("password", password);
            me.addProperty("isEditedPwd", true);
        }
        return Router.ok(req.store().publicUser(me));
    }

    private static Object checkPassword(Request req) {
        JsonObject me = req.user();
        if (me == null) {
            return Router.tokenExpired();
        }
        if (!req.param("password", "").equals(me.get("password").getAsString())) {
            return Router.fail(4113, "wrong password");
        }
        return Router.ok(null);
    }

    /** Find password: the SMS code last sent to params.mobile, then the new password for that account. */
    private static Object resetPassword(Request req) {
        Store store = req.store();
        String mobile = req.param("mobile", "");
        String pwd = req.param("pwd", "");
        if (mobile.isEmpty() || !req.param("code", "").equals(store.smsCode(mobile))) {
            return Router.fail(4116, "wrong verification code");
        }
        if (!pwd.equals(req.param("pwd2", ""))) {
            return Router.fail(4127, "passwords differ");
        }
        JsonObject user = store.find("users", "phone", mobile);
        if (user == null) {
            return Router.fail(4403, "no account with this number");
        }
        synchronized (store) {
            user.addProperty("password", pwd);
        }
        return Router.ok(null);
    }

    private static void copy(Request req, JsonObject into, String... names) {
        for (String name : names) {
            if (req.params.containsKey(name)) {
                into.addProperty(name, req.param(name));
            }
        }
    }
}
