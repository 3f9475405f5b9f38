/*
 * Renders either recharge records or purchase records, depending on the layout id passed in, and
 * convert casts each item to RechargeOrderBean or PayOrderBean to match. One SimpleDateFormat,
 * created in the constructor, is shared by both binders and prints times as year-month-day
 * hour:minute:second.
 */
package com.lzx.sdk.reader_business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.entity.PayOrderBean;
import com.lzx.sdk.reader_business.entity.RechargeOrderBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private int layoutResId;
    private SimpleDateFormat dateFormat;

    public OrderAdapter(int layoutResId) {
        super(layoutResId);
        this.layoutResId = layoutResId;
        // Built once per adapter, so each bound row reuses it instead of creating a new formatter.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private void bindPayOrder(BaseViewHolder helper, PayOrderBean item) {
        ImageView iv_pay_order_icon = helper.getView(R.id.iv_pay_order_icon);

        ImageLoader2.loadImage(mContext, iv_pay_order_icon, item.getCoverUrl());

        helper.setText(R.id.tv_pay_order_title, item.getPname());
        helper.setText(R.id.tv_pay_order_date, dateFormat.format(item.getModifiedTime()));
        // The spent amount is shown with a minus sign and a fixed unit suffix; for example, amount
        // 30 becomes -30 followed by the unit.
        helper.setText(R.id.tv_pay_order_money, "-" + item.getAmount() + "贝壳");
        // Order type 1 shows a fixed whole-purchase label, type 2 shows the chapter name, and any
        // other type leaves the text empty.
        String orderType = "";
        if (item.getOrderType() == 1) {
            orderType = "全章购买";
        } else if (item.getOrderType() == 2) {
            orderType = item.getChapter();
        }
        helper.setText(R.id.tv_pay_order_chapter, orderType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        if (layoutResId == R.layout.lzxsdk_item_recharge_order) {
            bindRechargeOrder(helper, (RechargeOrderBean) item);
        } else if (layoutResId == R.layout.lzxsdk_item_pay_order) {
            bindPayOrder(helper, (PayOrderBean) item);
        }
    }

    private void bindRechargeOrder(BaseViewHolder helper, RechargeOrderBean item) {
        String type = "";
        // Pay types other than 1 and 2 leave resId at 0 and type empty, so the icon is cleared and
        // no method label shows.
        int resId = 0;
        int payType = item.getPayType();
        switch (payType) {
            case 1:
                resId = R.mipmap.lzxsdk_ic_pay_ali;
                type = "支付宝充值";
                break;
            case 2:
                resId = R.mipmap.lzxsdk_ic_pay_wechart;
                type = "微信充值";
                break;
            default:
                break;
        }
        ImageView iv_recharge_icon = helper.getView(R.id.iv_recharge_icon);
        iv_recharge_icon.setImageResource(resId);
        helper.setText(R.id.tv_recharge_type, type);

        // getPayTime is treated as epoch milliseconds by wrapping it in a Date before formatting.
        helper.setText(R.id.tv_recharge_date, dateFormat.format(new Date(item.getPayTime())));

        String status = "";
        int statusColor = 0;

        // The fetch status decides text and colour first: 1 shows the credited amount with a plus
        // sign in the accent colour, 0 falls through to the payment status in the dark2 colour,
        // and -1 shows a fixed failure text in the dark colour.
        if (item.getFetchStatus() == 1) { //到账
            status = "+" + item.getAmount() + "贝壳";
            statusColor = R.color.rm_colorAccent;
        } else if (item.getFetchStatus() == 0) {
            if (item.getPayStatus() == 1) {
                status = "确认中...";
            } else if (item.getPayStatus() == 0) {
                status = "待支付";
            } else if (item.getPayStatus() == -1) {
                status = "支付失败";
            }
            statusColor = R.color.skin_textClor_dark2;
        } else if (item.getFetchStatus() == -1) {
            statusColor = R.color.skin_textClor_dark;
            status = "收款失败";
        }
        TextView tv_recharge_money = helper.getView(R.id.tv_recharge_money);
        tv_recharge_money.setText(status);
        tv_recharge_money.setTextColor(ResourceUtils.getColor(statusColor));
    }
}
