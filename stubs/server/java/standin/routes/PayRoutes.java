// Stand-in backend: recharge orders (create, query) and the payment provider's notify call that settles one.
package standin.routes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;

import standin.Request;
import standin.Router;

public final class PayRoutes implements Router.Routes {
    /** 1 yuan buys this many coins. */
    static final int COINS_PER_YUAN = 1000;
    private final AtomicLong nextOrder = new AtomicLong(880001);
    /** orderid -> {uid, money, type, paid} */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    @Override
    public void register(Router r) {
        r.onSignedIn("/pay/order/create", this::create)
                .onSignedIn("/pay/order/query", this::query)
                .on("/pay/notify", this::settle);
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
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderid", orderId);
        data.addProperty("type", type);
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

    /** status 1 once the provider has settled the order, with the cash paid and the coins credited. */
    private Object query(Request req, JsonObject user) {
        JsonObject order = orders.get(req.param("orderid", ""));
        if (order == null || order.get("uid").getAsLong() != user.get("uid").getAsLong()) {
            return Router.fail(4004, "no such order");
        }
        JsonObject data = new JsonObject();
        boolean paid = order.get("paid").getAsBoolean();
        data.addProperty("status", paid ? 1 : 0);
        data.addProperty("cash", paid ? order.get("money").getAsInt() : 0);
        data.addProperty("gcoin", paid ? order.get("money").getAsInt() * COINS_PER_YUAN : 0);
        return Router.ok(data);
    }

    /** The provider's notify: marks the order in order_info paid and credits the user's coins once. */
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
                    user.addProperty("money", user.get("money").getAsLong() + order.get("money").getAsLong() * COINS_PER_YUAN);
                }
            }
        }
        return Router.ok(null);
    }
}
