/*
 * Renders recharge packages or payment methods, picked by the layout id given to the constructor.
 * For packages, convert also checks SdkRoute.getAppId() to choose between two binders. Both
 * binders highlight the row whose adapter position equals selectedPosition. Every row registers
 * its root as a child click target, and the selection state changes only through
 * setSelectedPosition.
 */
package com.lzx.sdk.reader_business.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.entity.PayMethod;
import com.lzx.sdk.reader_business.entity.RechargeBean;

public class RechargeAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private int layoutResId;

    /**
     * -1 means no package is highlighted; the value is compared against getAdapterPosition at bind
     * time.
     */
    private int selectedPosition = -1;

    public RechargeAdapter(int layoutResId) {
        super(layoutResId);
        this.layoutResId = layoutResId;
    }

    private void bindRechargeItem(BaseViewHolder helper, RechargeBean item) {
        TextView tv_item_recharge_coins = helper.getView(R.id.tv_item_recharge_coins);
        TextView tv_item_recharge_price = helper.getView(R.id.tv_item_recharge_price);
        RelativeLayout rl_item_recharge_root = helper.getView(R.id.rl_item_recharge_root);
        tv_item_recharge_coins.setText(item.getAmount() + "贝壳");
        // Prices under 1 keep their decimals, while larger prices drop them by truncation: 0.5
        // shows 0.5, 6.0 shows 6, and 6.9 also shows 6.
        String price = item.getMoney() < 1 ? ("售价 " + item.getMoney() + "元") : ("售价 " + item.getMoney().intValue() + "元");
        tv_item_recharge_price.setText(price);

        // Both the highlight and plain styles set colours and background explicitly, so a recycled
        // row never keeps another row's look.
        if (selectedPosition == helper.getAdapterPosition()) {
            tv_item_recharge_coins.setTextColor(ResourceUtils.getColor(R.color.rm_colorAccent));
            tv_item_recharge_price.setTextColor(ResourceUtils.getColor(R.color.rm_colorAccent));
            rl_item_recharge_root.setBackgroundResource(R.drawable.lzxsdk_sp_item_recharge_heightlight);

        } else {
            tv_item_recharge_coins.setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark));
            tv_item_recharge_price.setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark2));
            rl_item_recharge_root.setBackgroundResource(R.drawable.lzxsdk_sp_item_recharge);
        }

        // A positive gift shows the gift icon and bonus text; zero or less hides the icon and
        // blanks the text, so recycled rows are reset.
        if (item.getGift() > 0) {
            helper.getView(R.id.iv_item_recharge_gift).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_recharge_coins_gift, "赠" + item.getGift());
        } else {
            helper.getView(R.id.iv_item_recharge_gift).setVisibility(View.GONE);
            helper.setText(R.id.tv_item_recharge_coins_gift, "");
        }
        helper.addOnClickListener(R.id.rl_item_recharge_root);
    }


    private void bindRechargeCompact(BaseViewHolder helper, RechargeBean item) {
        TextView tv_item_recharge_coins = helper.getView(R.id.tv_item_recharge_coins);
        TextView tv_item_recharge_price = helper.getView(R.id.tv_item_recharge_price);
        RelativeLayout rl_item_recharge_root = helper.getView(R.id.rl_item_recharge_root);
        tv_item_recharge_coins.setText(item.getAmount() + "贝壳");
        // This variant builds the price text from getGift() with a different unit, instead of from
        // getMoney().
        tv_item_recharge_price.setText("售价 " + item.getGift() + "九币");

        if (selectedPosition == helper.getAdapterPosition()) {
            tv_item_recharge_coins.setTextColor(ResourceUtils.getColor(R.color.rm_colorAccent));
            tv_item_recharge_price.setTextColor(ResourceUtils.getColor(R.color.rm_colorAccent));
            rl_item_recharge_root.setBackgroundResource(R.drawable.lzxsdk_sp_item_recharge_heightlight);

        } else {
            tv_item_recharge_coins.setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark));
            tv_item_recharge_price.setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark2));
            rl_item_recharge_root.setBackgroundResource(R.drawable.lzxsdk_sp_item_recharge);
        }
        // The gift icon is always hidden in this variant.
        helper.getView(R.id.iv_item_recharge_gift).setVisibility(View.GONE);
        helper.addOnClickListener(R.id.rl_item_recharge_root);
    }

    private void bindPayMethod(BaseViewHolder helper, PayMethod item) {
        ImageView iv_item_pay = helper.getView(R.id.iv_item_pay);
        // Types 0 and 1 map to two icons; other types leave whatever image the view already holds.
        switch (item.getType()) {
            case 0:
                iv_item_pay.setImageResource(R.mipmap.lzxsdk_ic_pay_wechart);
                break;
            case 1:
                iv_item_pay.setImageResource(R.mipmap.lzxsdk_ic_pay_ali);
                break;
        }
        helper.setText(R.id.tv_item_pay, item.getTitle());
        helper.addOnClickListener(R.id.ll_item_pay_root);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        if (layoutResId == R.layout.lzxsdk_item_recharge) {
            // one app id gets its own price layout
            if (TextUtils.equals(SdkRoute.getAppId(), "YOUR_APP_ID")) {
                bindRechargeCompact(helper, (RechargeBean) item);
            } else {
                bindRechargeItem(helper, (RechargeBean) item);
            }
        } else if (layoutResId == R.layout.lzxsdk_item_payment_method) {
            bindPayMethod(helper, (PayMethod) item);
        }
    }

    /**
     * Only stores the index; rows restyle on their next bind, so the adapter must be refreshed
     * before visible rows change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
