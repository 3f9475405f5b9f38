// Stand-in backend: the mine tab's shop and props (VIP, cars, guards, cards, premium ids; my props, setting a car or a premium id, top cards, the stealth switch), registered by MineRoutes.
package standin.routes;

import java.time.LocalDate;
import java.time.ZoneId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

/**
 * The user's props are rows of the table user_props: {id, uid, stocktype, gid, giftname, imgurl,
 * price, endtime (s), isactive, num, viplevel}; stocktype 4 VIP, 6 car, 10/11/15 the lover, stealth
 * and picture cards, 12 a premium id, 13 a top card. The shop's goods are data/shop_vips.json,
 * shop_cars.json, shop_cards.json, shop_accounts.json and guard_shop.json. A buy takes its price
 * from the buyer's money (4301, which the callers answer with the recharge screen, when it falls
 * short) and adds or lengthens the item on the receiver (the buyer, or the user a touser /
 * profit_uid / profituid names by account id or uid; 4303 when none).
 */
final class MineShopRoutes {
    static final int VIP = 4, CAR = 6, LOVER_CARD = 10, STEALTH_CARD = 11, PREMIUM_ID = 12, TOP_CARD = 13, PICTURE_CARD = 15;
    private static final long DAY = 86400;

    private MineShopRoutes() {
    }

    static void register(Router r) {
        r.on("/shop/getCarList", MineShopRoutes::carList)
                .onSignedIn("/shop/buyCar", MineShopRoutes::buyCar)
                .onSignedIn("/shop/buyvip", MineShopRoutes::buyVip)
                .onSignedIn("/shop/buyGuard", MineShopRoutes::buyGuard)
                .onSignedIn("/shop/buyAccoutid", MineShopRoutes::buyAccount)
                .on("/shop/accountList", req -> accounts(req, ""))
                .on("/shop/search", req -> accounts(req, req.param("accountid", "")))
                .on("/shop/searchAccountid", MineShopRoutes::searchAccount)
                .onSignedIn("/user/myStock", MineShopRoutes::myStock)
                .onSignedIn("/user/setcar", MineShopRoutes::setCar)
                .onSignedIn("/user/editAccountId", MineShopRoutes::editAccountId)
                .onSignedIn("/user/preUseTopCard", MineShopRoutes::topCardSlots)
                .onSignedIn("/user/useTopCard", MineShopRoutes::useTopCard)
                .onSignedIn("/user/userstatus", MineShopRoutes::stealth)
                .onSignedIn("/shop/buyLoverCard", (req, user) -> buyCard(req, user, "/shop/buyLoverCard"))
                .onSignedIn("/shop/buyStealthCard", (req, user) -> buyCard(req, user, "/shop/buyStealthCard"))
                .onSignedIn("/shop/buyPictureCard", (req, user) -> buyCard(req, user, "/shop/buyPictureCard"));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whole days left until endtime (s), a started day counting as one; 0 once it has passed. */
    static long daysLeft(long endtime) {
        return endtime <= now() ? 0 : (endtime - now() + DAY - 1) / DAY;
    }

    static String today() {
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }

    /** Takes price from the user's money; false (nothing taken) when it falls short. */
    static boolean charge(JsonObject user, long price) {
        long money = user.get("money").getAsLong();
        if (price < 0 || money < price) {
            return false;
        }
        user.addProperty("money", money - price);
        return true;
    }

    static JsonObject tooFewCoins() {
        return Router.fail(4301, "九币不足，请先充值");
    }

    /** data [{money, tokencoin}]: the buyer's balances after a buy, as the shop's screens read them. */
    static JsonArray balance(JsonObject user) {
        JsonObject b = new JsonObject();
        b.add("money", user.get("money"));
        b.add("tokencoin", user.get("tokencoin"));
        JsonArray out = new JsonArray();
        out.add(b);
        return out;
    }

    /** The receiver a buy names (account id or uid), the buyer when it names none, null when no user has it. */
    static JsonObject receiver(Store store, JsonObject buyer, String named) {
        if (named == null || named.isEmpty() || named.equals(buyer.get("uid").getAsString())) {
            return buyer;
        }
        JsonObject u = store.find("users", "accountid", named);
        return u != null ? u : store.find("users", "uid", named);
    }

    static JsonObject prop(Store store, Object uid, int stocktype, String gid) {
        for (JsonElement e : store.table("user_props")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").getAsString().equals(String.valueOf(uid)) && row.get("stocktype").getAsInt() == stocktype
                    && (gid == null || row.get("gid").getAsString().equals(gid))) {
                return row;
            }
        }
        return null;
    }

    /** Adds days to the user's prop (from now when it has run out), making the row when it has none. */
    static JsonObject addProp(Store store, JsonObject user, int stocktype, String gid, String name, String imgurl, long price, long days) {
        JsonObject row = prop(store, user.get("uid"), stocktype, gid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", 60001 + store.table("user_props").size());
            row.add("uid", user.get("uid"));
            row.addProperty("stocktype", stocktype);
            row.addProperty("gid", gid);
            row.addProperty("endtime", now());
            row.addProperty("isactive", 0);
            row.addProperty("num", 1);
            store.table("user_props").add(row);
        }
        row.addProperty("giftname", name);
        row.addProperty("imgurl", imgurl);
        row.addProperty("price", price);
        row.addProperty("endtime", Math.max(row.get("endtime").getAsLong(), now()) + days * DAY);
        return row;
    }

    // ---- cars ----

    /** data: {group title: [cars]} of data/shop_cars.json. */
    private static Object carList(Request req) {
        JsonObject data = new JsonObject();
        for (JsonElement e : req.store().table("shop_cars")) {
            JsonObject car = e.getAsJsonObject().deepCopy();
            String group = car.remove("group").getAsString();
            if (!data.has(group)) {
                data.add(group, new JsonArray());
            }
            data.getAsJsonArray(group).add(car);
        }
        return Router.ok(data);
    }

    /** gid, type (0 months, 1 years), times, touser; a month is 30 days. */
    private static Object buyCar(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject car = store.find("shop_cars", "id", req.param("gid", ""));
        long times = req.longParam("times", 0);
        boolean years = req.longParam("type", 0) == 1;
        if (car == null || times <= 0) {
            return Router.fail(4002, "没有这个座驾");
        }
        synchronized (store) {
            JsonObject to = receiver(store, user, req.param("touser"));
            if (to == null) {
                return Router.fail(4303, "查无此人");
            }
            if (!charge(user, car.get(years ? "year_price" : "price").getAsLong() * times)) {
                return tooFewCoins();
            }
            addProp(store, to, CAR, car.get("id").getAsString(), car.get("name").getAsString(), car.get("imgurl").getAsString(),
                    car.get("price").getAsLong(), times * (years ? 365 : 30));
            return Router.ok(balance(user));
        }
    }

    /** id (the prop row or the car's gid), type 1 drives it (the others park), 0 parks it; the user's carId follows. */
    private static Object setCar(Request req, JsonObject user) {
        Store store = req.store();
        String id = req.param("id", "");
        synchronized (store) {
            JsonObject chosen = null;
            for (JsonElement e : store.table("user_props")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").equals(user.get("uid")) && row.get("stocktype").getAsInt() == CAR
                        && (row.get("id").getAsString().equals(id) || row.get("gid").getAsString().equals(id))) {
                    chosen = row;
                }
            }
            if (chosen == null || daysLeft(chosen.get("endtime").getAsLong()) == 0) {
                return Router.fail(4002, "座驾不存在或已过期");
            }
            boolean drive = req.longParam("type", 0) == 1;
            for (JsonElement e : store.table("user_props")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").equals(user.get("uid")) && row.get("stocktype").getAsInt() == CAR && (drive || row == chosen)) {
                    row.addProperty("isactive", 0);
                }
            }
            chosen.addProperty("isactive", drive ? 1 : 0);
            user.addProperty("carId", drive ? chosen.get("gid").getAsInt() : 0);
        }
        return Router.ok(null);
    }

    // ---- VIP and guards ----

    /** gid (tier), month (1, 3, 6, 12), profit_uid; 4300 when the receiver holds a higher tier still running. */
    private static Object buyVip(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject shop = store.object("shop_vips");
        JsonObject tier = null;
        for (JsonElement e : shop.getAsJsonArray("tiers")) {
            tier = e.getAsJsonObject().get("gid").getAsString().equals(req.param("gid", "")) ? e.getAsJsonObject() : tier;
        }
        String month = req.param("month", "");
        if (tier == null || !shop.getAsJsonObject("months").has(month)) {
            return Router.fail(4002, "没有这个VIP");
        }
        int level = tier.get("viplevel").getAsInt();
        synchronized (store) {
            JsonObject to = receiver(store, user, req.param("profit_uid"));
            if (to == null) {
                return Router.fail(4303, "查无此人");
            }
            for (JsonElement e : store.table("user_props")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").equals(to.get("uid")) && row.get("stocktype").getAsInt() == VIP
                        && row.get("viplevel").getAsInt() > level && daysLeft(row.get("endtime").getAsLong()) > 0) {
                    return Router.fail(4300, "已经拥有更高等级的VIP");
                }
            }
            long base = shop.getAsJsonObject("months").get(month).getAsLong();
            if (!charge(user, base * tier.get("multiple").getAsLong())) {
                return tooFewCoins();
            }
            JsonObject row = addProp(store, to, VIP, tier.get("gid").getAsString(), tier.get("name").getAsString(),
                    Store.IMAGE_BASE + "vip_" + level + ".png", shop.getAsJsonObject("months").get("1").getAsLong() * tier.get("multiple").getAsLong(),
                    Long.parseLong(month) * 30);
            row.addProperty("viplevel", level);
            to.addProperty("viplevel", Math.max(level, to.has("viplevel") ? to.get("viplevel").getAsInt() : 0));
            to.addProperty("vipId", to.get("viplevel").getAsInt());
            return Router.ok(balance(user));
        }
    }

    /**
     * gid (a guard of data/guard_shop.json), month (1, 3, 6 or 12: the months of a term of its list, whose days
     * count the bonus the buy dialogs show), anchor_uid: the buyer guards the anchor's room (table guards); a
     * guard there of that level or lower is lengthened (and raised), 4305 when a higher one runs there.
     */
    private static Object buyGuard(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject shop = store.object("guard_shop");
        JsonArray kinds = shop.getAsJsonArray("guardlist");
        int level = 0;
        for (int i = 0; i < kinds.size(); i++) {
            level = kinds.get(i).getAsJsonObject().get("gid").getAsString().equals(req.param("gid", "")) ? i + 1 : level;
        }
        String months = req.param("month", "");
        JsonObject term = null;
        for (JsonElement e : shop.getAsJsonArray(level == 1 ? "nbuytimelist" : "hbuytimelist")) {
            term = e.getAsJsonObject().get("months").getAsString().equals(months) ? e.getAsJsonObject() : term;
        }
        JsonObject anchor = store.user(req.longParam("anchor_uid", 0));
        if (level == 0 || term == null || anchor == null || anchor.get("rid").getAsString().isEmpty()) {
            return Router.fail(4002, "没有这个守护或主播");
        }
        synchronized (store) {
            JsonObject g = null;
            for (JsonElement e : store.table("guards")) {
                JsonObject row = e.getAsJsonObject();
                g = row.get("rid").getAsString().equals(anchor.get("rid").getAsString()) && row.get("uid").equals(user.get("uid")) ? row : g;
            }
            if (g != null && g.get("level").getAsInt() > level && (!g.has("endtime") || daysLeft(g.get("endtime").getAsLong()) > 0)) {
                return Router.fail(4305, "已经存在欲购买的贵族守护");
            }
            if (!charge(user, term.get("money").getAsLong())) {
                return tooFewCoins();
            }
            if (g == null) {
                g = new JsonObject();
                g.add("rid", anchor.get("rid"));
                g.add("uid", user.get("uid"));
                g.addProperty("endtime", now());
                store.table("guards").add(g);
            }
            g.addProperty("level", level);
            g.addProperty("guardId", kinds.get(level - 1).getAsJsonObject().get("gid").getAsInt());
            g.addProperty("url", Store.IMAGE_BASE + "guard_" + level + ".png");
            g.addProperty("endtime", Math.max(g.has("endtime") ? g.get("endtime").getAsLong() : now(), now()) + term.get("days").getAsLong() * DAY);
            return Router.ok(balance(user));
        }
    }

    // ---- cards ----

    /** times (months), profituid: the card of data/shop_cards.json its path sells, at its monthly price; a stealth card makes its holder stealthed. */
    private static Object buyCard(Request req, JsonObject user, String path) {
        Store store = req.store();
        JsonObject card = store.find("shop_cards", "path", path);
        long times = req.longParam("times", 0);
        if (times <= 0) {
            return Router.fail(4002, "请选择购买时长");
        }
        synchronized (store) {
            JsonObject to = receiver(store, user, req.param("profituid"));
            if (to == null) {
                return Router.fail(4303, "查无此人");
            }
            if (!charge(user, card.get("price").getAsLong() * times)) {
                return tooFewCoins();
            }
            int stocktype = card.get("stocktype").getAsInt();
            JsonObject row = addProp(store, to, stocktype, card.get("gid").getAsString(), card.get("name").getAsString(),
                    Store.IMAGE_BASE + card.get("gid").getAsString() + ".png", card.get("price").getAsLong(), times * 30);
            if (stocktype == STEALTH_CARD) {
                to.addProperty("stealthState", 1);
                to.add("stealthDueTime", row.get("endtime"));
            }
            return Router.ok(balance(user));
        }
    }

    /** switchs 1 goes stealthed (stealthState 1), 0 back online (2); needs a stealth card still running. */
    private static Object stealth(Request req, JsonObject user) {
        Store store = req.store();
        synchronized (store) {
            JsonObject card = prop(store, user.get("uid"), STEALTH_CARD, null);
            if (card == null || daysLeft(card.get("endtime").getAsLong()) == 0) {
                return Router.fail(4306, "您还没有隐身卡");
            }
            user.addProperty("stealthState", req.longParam("switchs", 0) == 1 ? 1 : 2);
            user.add("stealthDueTime", card.get("endtime"));
        }
        return Router.ok(null);
    }

    // ---- premium ids ----

    /** Whether a user holds the premium id (a running stocktype 12 row) or has it as account id. */
    private static boolean taken(Store store, String accountid) {
        for (JsonElement e : store.table("user_props")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("stocktype").getAsInt() == PREMIUM_ID && row.get("gid").getAsString().equals(accountid)
                    && daysLeft(row.get("endtime").getAsLong()) > 0) {
                return true;
            }
        }
        return store.find("users", "accountid", accountid) != null;
    }

    /** data {digits: [premium ids for sale]} of data/shop_accounts.json, those containing the search text. */
    private static Object accounts(Request req, String search) {
        Store store = req.store();
        JsonObject data = new JsonObject();
        synchronized (store) {
            for (JsonElement e : store.table("shop_accounts")) {
                JsonObject a = e.getAsJsonObject();
                String id = a.get("accountid").getAsString();
                if (!id.contains(search) || taken(store, id)) {
                    continue;
                }
                String bit = String.valueOf(id.length());
                if (!data.has(bit)) {
                    data.add(bit, new JsonArray());
                }
                data.getAsJsonArray(bit).add(a);
            }
        }
        return Router.ok(data);
    }

    /** Whether a user has this account id: 200 with the user, 4303 when none. */
    private static Object searchAccount(Request req) {
        JsonObject u = req.store().find("users", "accountid", req.param("accountid", ""));
        if (u == null) {
            return Router.fail(4303, "查无此人");
        }
        JsonObject data = new JsonObject();
        data.add("uid", u.get("uid"));
        data.add("nickname", u.get("nickname"));
        return Router.ok(data);
    }

    /** accountid, month, profituid; 409 when someone else holds it; data {money}. */
    private static Object buyAccount(Request req, JsonObject user) {
        Store store = req.store();
        String id = req.param("accountid", "");
        JsonObject offer = store.find("shop_accounts", "accountid", id);
        long months = req.longParam("month", 0);
        if (offer == null || months <= 0) {
            return Router.fail(4002, "没有这个靓号");
        }
        synchronized (store) {
            JsonObject to = receiver(store, user, req.param("profituid"));
            if (to == null) {
                return Router.fail(4303, "查无此人");
            }
            JsonObject own = prop(store, to.get("uid"), PREMIUM_ID, id);
            if (taken(store, id) && (own == null || daysLeft(own.get("endtime").getAsLong()) == 0)) {
                return Router.fail(409, "该靓号已被占用");
            }
            if (!charge(user, offer.get("price").getAsLong() * months)) {
                return tooFewCoins();
            }
            addProp(store, to, PREMIUM_ID, id, id, "", offer.get("price").getAsLong(), months * 30);
            JsonObject data = new JsonObject();
            data.add("money", user.get("money"));
            return Router.ok(data);
        }
    }

    /** accountid: a premium id the user holds becomes the account id; the one in use goes back to the uid. */
    private static Object editAccountId(Request req, JsonObject user) {
        Store store = req.store();
        String id = req.param("accountid", "");
        synchronized (store) {
            JsonObject row = prop(store, user.get("uid"), PREMIUM_ID, id);
            if (row == null || daysLeft(row.get("endtime").getAsLong()) == 0) {
                return Router.fail(4002, "您没有这个靓号");
            }
            boolean inUse = user.get("accountid").getAsString().equals(id);
            for (JsonElement e : store.table("user_props")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("uid").equals(user.get("uid")) && r.get("stocktype").getAsInt() == PREMIUM_ID) {
                    r.addProperty("isactive", 0);
                }
            }
            row.addProperty("isactive", inUse ? 0 : 1);
            user.addProperty("accountid", inUse ? user.get("uid").getAsString() : id);
        }
        return Router.ok(null);
    }

    // ---- top cards ----

    /** date, gid: the next seven days and the day's hourly slots, status 1 where a room already has it (table use_cards). */
    private static Object topCardSlots(Request req, JsonObject user) {
        Store store = req.store();
        String date = req.param("date", today());
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            days.add(LocalDate.parse(today()).plusDays(i).toString());
        }
        JsonArray slots = new JsonArray();
        synchronized (store) {
            for (int h = 0; h < 24; h++) {
                JsonObject slot = new JsonObject();
                String time = String.format("%02d:00-%02d:00", h, h + 1);
                slot.addProperty("time", time);
                slot.addProperty("status", topCardUse(store, date, time) != null ? 1 : 0);
                slots.add(slot);
            }
        }
        JsonObject data = new JsonObject();
        data.add("days", days);
        data.addProperty("selday", date);
        data.add("timelist", slots);
        return Router.ok(data);
    }

    /** The card in use during the slot ("HH:00-HH:00") of date, if any (HallRoutes' table use_cards: rid, uid, time, minutes). */
    private static JsonObject topCardUse(Store store, String date, String time) {
        long start = slotStart(date, time);
        for (JsonElement e : store.table("use_cards")) {
            JsonObject u = e.getAsJsonObject();
            if (HallRoutes.time(u) < start + 3600 && start < HallRoutes.time(u) + u.get("minutes").getAsLong() * 60) {
                return u;
            }
        }
        return null;
    }

    private static long slotStart(String date, String time) {
        return LocalDate.parse(date).atTime(Integer.parseInt(time.substring(0, 2)), 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** rid, date, time, gid: one of the user's top cards puts the room on top in that slot. */
    private static Object useTopCard(Request req, JsonObject user) {
        Store store = req.store();
        String date = req.param("date", "");
        String time = req.param("time", "");
        synchronized (store) {
            JsonObject card = prop(store, user.get("uid"), TOP_CARD, req.param("gid", ""));
            if (card == null || card.get("num").getAsInt() <= 0 || daysLeft(card.get("endtime").getAsLong()) == 0) {
                return Router.fail(4002, "您没有可用的置顶卡");
            }
            if (topCardUse(store, date, time) != null) {
                return Router.fail(4307, "该时段已被占用，请选择其他时段");
            }
            card.addProperty("num", card.get("num").getAsInt() - 1);
            JsonObject use = new JsonObject();
            use.addProperty("rid", req.param("rid", ""));
            use.add("uid", user.get("uid"));
            use.addProperty("date", date);
            use.addProperty("period", time);
            use.addProperty("time", slotStart(date, time));
            use.addProperty("minutes", 60);
            store.table("use_cards").add(use);
        }
        return Router.ok(null);
    }

    // ---- my props ----

    /** Days a bag gift keeps: its endtime, set a week on when the stand-in first sees the row. */
    static long bagDays(JsonObject bagRow) {
        if (!bagRow.has("endtime")) {
            bagRow.addProperty("endtime", now() + 7 * DAY);
        }
        return daysLeft(bagRow.get("endtime").getAsLong());
    }

    /** carlist, viplist (VIP, cards, premium ids, top cards) and giftlist (the bag), each with its days left (deadLine); mycards (discount cards) holds none. */
    private static Object myStock(Request req, JsonObject user) {
        Store store = req.store();
        JsonObject data = new JsonObject();
        for (String list : new String[] {"carlist", "viplist", "mycards", "giftlist"}) {
            data.add(list, new JsonArray());
        }
        synchronized (store) {
            for (JsonElement e : store.table("user_props")) {
                JsonObject row = e.getAsJsonObject();
                if (!row.get("uid").equals(user.get("uid"))) {
                    continue;
                }
                JsonObject item = row.deepCopy();
                int type = row.get("stocktype").getAsInt();
                item.addProperty("deadLine", daysLeft(row.get("endtime").getAsLong()));
                item.addProperty("days", String.valueOf(daysLeft(row.get("endtime").getAsLong())));
                item.addProperty("typeTag", type == CAR ? 2 : 1);
                data.getAsJsonArray(type == CAR ? "carlist" : "viplist").add(item);
            }
            for (JsonElement e : store.table("user_gifts")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject gift = store.find("gifts", "gid", row.get("gid").getAsString());
                if (gift == null || !row.get("uid").equals(user.get("uid")) || row.get("num").getAsInt() <= 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("gid", gift.get("gid").getAsString());
                item.addProperty("giftname", gift.get("name").getAsString());
                item.addProperty("imgurl", gift.get("pic").getAsString());
                item.addProperty("price", gift.get("price").getAsLong());
                item.addProperty("num", row.get("num").getAsInt());
                item.addProperty("uid", user.get("uid").getAsString());
                item.addProperty("typeTag", 3);
                item.addProperty("deadLine", bagDays(row));
                data.getAsJsonArray("giftlist").add(item);
            }
        }
        return Router.ok(data);
    }
}
