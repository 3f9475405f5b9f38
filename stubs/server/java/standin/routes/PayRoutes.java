// Stand-in backend: recharge orders (create, query), the payment provider's notify call that settles one
// (coins, or for a true-love order a membership of the room's club), and the mobile-data packages bought
// with coins (getflow).
package standin.routes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;
import standin.Store;

public final class PayRoutes implements Router.Routes {
    /** 1 yuan buys this many coins. */
    static final int COINS_PER_YUAN = 1000;
    /** The days of a room's true-love club that one true-love order buys. */
    static final long TRUE_LOVE_DAYS = 30;
    private final AtomicLong nextOrder = new AtomicLong(880001);
    /** orderid -> {uid, money, paid, club: the rid of a true-love order}; a game's pay order (ReaderRoutes) is kept here too */
    static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    @Override
    public void register(Router r) {
        r.onSignedIn("/pay/order/create", this::create)
                .onSignedIn("/pay/order/query", this::query)
                .on("/pay/notify", this::settle)
                .on("/api/getflow/getFlowList", this::flowList)
                .onSignedIn("/api/getflow/rechangeProduct", this::buyFlow);
    }

    /**
     * The pay type the order is made for. This backend has no H5 cashier: the H5 ways of a wallet
     * (WeChat 145/153/159/171/178, Alipay 146/155/179) are answered with that wallet's SDK type.
     */
    static int orderType(int type) {
        switch (type) {
            case 145: case 153: case 159: case 171: case 178:
                return 126;
            case 146: case 155: case 179:
                return 110;
            default:
                return type;
        }
    }

    private Object create(Request req, JsonObject user) {
        int money = (int) req.longParam("money", 0);
        int type = (int) req.longParam("type", 0);
        if (money <= 0 || type == 0) {
            return Router.fail(4002, "money and type are required");
        }
        String orderId = String.valueOf(nextOrder.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("uid", user.get("uid").getAsLong());
        order.addProperty("money", money);
        order.addProperty("paid", false);
        // the true-love pay (ActiveFansFragment, TrueLoveFragment: 160 or 159, no subtype) joins room rid's club
        if ((type == 160 || type == 159) && req.param("subtype", "").isEmpty()) {
            order.addProperty("club", req.param("rid", ""));
        }
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderid", orderId);
        data.addProperty("type", orderType(type));
        data.addProperty("prePayId", orderId);
        // What the app hands to the payment SDK: the Alipay order string, or WeChat's request fields.
        String orderInfo = "out_trade_no=\"" + orderId + "\"&total_fee=\"" + money + "\"&sign=\"standin\"";
        data.addProperty("sign", orderInfo);
        data.addProperty("transid", orderId);
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wxstandin");
        wx.addProperty("partnerid", "standin");
        wx.addProperty("prepayid", "prepay" + orderId);
        wx.addProperty("noncestr", orderId);
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", "standin");
        data.add("params", wx);
        return Router.ok(data);
    }

    /** status 1 once the provider has settled the order, with the cash paid and the coins credited (none for a true-love order). */
    private Object query(Request req, JsonObject user) {
        JsonObject order = orders.get(req.param("orderid", ""));
        if (order == null || order.get("uid").getAsLong() != user.get("uid").getAsLong()) {
            return Router.fail(4004, "no such order");
        }
        JsonObject data = new JsonObject();
        boolean paid = order.get("paid").getAsBoolean();
        data.addProperty("status", paid ? 1 : 0);
        data.addProperty("cash", paid ? order.get("money").getAsInt() : 0);
        data.addProperty("gcoin", paid && !order.has("club") ? order.get("money").getAsInt() * COINS_PER_YUAN : 0);
        return Router.ok(data);
    }

    /** The provider's notify: marks the order in order_info paid and credits the user's coins, or the club's days, once. */
    private Object settle(Request req) {
        String info = req.param("order_info", "");
        int start = info.indexOf("out_trade_no=\"");
        if (start < 0) {
            return Router.fail(4002, "out_trade_no is required");
        }
        start += "out_trade_no=\"".length();
        JsonObject order = orders.get(info.substring(start, info.indexOf('"', start)));
        if (order == null) {
            return Router.fail(4004, "no such order");
        }
        synchronized (order) {
            if (!order.get("paid").getAsBoolean()) {
                order.addProperty("paid", true);
                JsonObject user = req.store().user(order.get("uid").getAsLong());
                synchronized (req.store()) {
                    if (order.has("club")) {
                        joinClub(req.store(), order.get("club").getAsString(), user);
                    } else {
                        user.addProperty("money", user.get("money").getAsLong() + order.get("money").getAsLong() * COINS_PER_YUAN);
                    }
                }
            }
        }
        return Router.ok(null);
    }

    /** The user's row of room rid's true-love club (data/truelove.json's fields) lengthened by TRUE_LOVE_DAYS, from now when it has run out. */
    private static void joinClub(Store store, String rid, JsonObject user) {
        JsonObject row = RoomRoutes.roomMark(store, "truelove", rid, user.get("uid").getAsLong());
        if (row == null) {
            row = new JsonObject();
            row.addProperty("rid", rid);
            row.add("uid", user.get("uid"));
            row.addProperty("points", 0);
            row.addProperty("loveLevel", 1);
            row.addProperty("expire", 0);
            store.table("truelove").add(row);
        }
        row.addProperty("expire", Math.max(row.get("expire").getAsLong(), HallRoutes.now()) + TRUE_LOVE_DAYS * 86400);
    }

    /** The packages for an 11-digit phone number, grouped by size (local and nationwide prices). */
    private Object flowList(Request req) {
        if (!req.param("telphone", "").matches("1\\d{10}")) {
            return Router.fail(4002, "telphone is not a mobile number");
        }
        JsonObject data = new JsonObject();
        data.add("phoneMess", new JsonObject());
        data.add("productList", req.store().table("flow_products"));
        return Router.ok(data);
    }

    /** Buys a package with coins for an 11-digit number: its price is taken from the balance, or 4003 when it falls short. */
    private Object buyFlow(Request req, JsonObject user) {
        if (!req.param("telphone", "").matches("1\\d{10}")) {
            return Router.fail(4002, "telphone is not a mobile number");
        }
        String productId = req.param("productId", "");
        for (JsonElement group : req.store().table("flow_products")) {
            for (JsonElement p : group.getAsJsonArray()) {
                JsonObject product = p.getAsJsonObject();
                if (!productId.equals(product.get("productId").getAsString())) {
                    continue;
                }
                long price = Long.parseLong(product.get("productPrice").getAsString().replaceAll("[^0-9]", ""));
                synchronized (req.store()) {
                    long money = user.get("money").getAsLong();
                    if (money < price) {
                        return Router.fail(4003, "balance too low");
                    }
                    user.addProperty("money", money - price);
                }
                return Router.ok(null);
            }
        }
        return Router.fail(4004, "no such product");
    }
}
