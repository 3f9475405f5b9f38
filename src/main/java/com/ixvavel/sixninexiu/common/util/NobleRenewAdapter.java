/*
 * Shows a membership offer dialog, anchored to the bottom in portrait or the right edge in
 * landscape, and fills its grid from prices, labelling the first four rows as one, three, six and
 * twelve months. Each renew constructor stores its inputs and the current user's nickname and
 * balance, then builds and shows the dialog at once, so callers only construct the object. A row
 * tap calls updateSelection, which repaints every recorded row and sets selectedMonths. The two
 * label tabs refill prices and set selectedTab. The buy button hands both values to onPurchase and
 * closes the dialog, while the money constructor shows a recharge dialog whose payment rows set
 * payType instead.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.ArrayList;

/**
 * Abstract so that each use supplies the purchase action; the adapter itself only shows prices and
 * tracks the selection.
 */
public abstract class NobleRenewAdapter  extends BaseAdapter {

    /*
     * 以下5个为普通贵族规则
     */
    private ArrayList<Integer> prices;// 商品价格集合
    private String nickname;// 昵称
    private String tipText;// 提示
    /**
     * Balance kept as text; the row click listener parses it back with Long.parseLong to compare
     * it with a row's price.
     */
    private String balance;// 九币数量
    private Activity activity;// 上下文对象
    private DisplayImageOptions displayOptions;
    /**
     * Tab index in two-tab mode: 0 for primaryPrices, 1 for secondaryPrices; it stays 0 otherwise
     * and is always the first onPurchase argument.
     */
    int selectedTab = 0;
    /**
     * Months for the chosen row, set by updateSelection; it starts at 1 to match row 0, which
     * getView draws as selected.
     */
    private int selectedMonths = 1;

    /**
     * Row backgrounds and check icons, appended in pairs each time getView inflates a new row, so
     * index i in both lists refers to the same row.
     */
    private ArrayList<View> shopViews = new ArrayList<View>();
    private ArrayList<View> checkedViews = new ArrayList<View>();


    /**
     * 以下2个变量为结合梳妆台年会员配置
     */
    private ArrayList<Integer> primaryPrices; // 主副规则商品价格集合
    /**
     * Its contents are copied into prices when the second tab is tapped.
     */
    private ArrayList<Integer> secondaryPrices;
    /**
     * 主副规则商品名称集
     */
    private String primaryLabel;
    private String secondaryLabel;
    /**
     * When true, rows 2 and 3 show a gift label and a monthly price spread over 6.5 and 13 months.
     */
    private Boolean showDiscount=true;//是否展示打折信息
    /**
     * Payment method from the recharge dialog, 1 to 4 in row order; it stays 1 until a row is
     * tapped.
     */
    int payType=1;
    /**
     * Picks the side-anchored layout; only the eight-argument constructor sets it, and it does so
     * before showRenewDialog reads it.
     */
    private boolean landscape=false;

    /**
     * Single-list mode: the caller's list becomes prices and tipText is shown; dialogType stays 0,
     * so the promotion tip is hidden and the buy button keeps its layout text.
     */
    public NobleRenewAdapter(Activity activity, ArrayList prices, String tipText, Boolean showDiscount) {
        this.activity = activity;
        this.prices = prices;
        nickname = NineShowApplication.currentUser.getNickname();
        this.tipText = tipText;
        balance = String.valueOf(NineShowApplication.currentUser.getMoney());
        this.showDiscount=showDiscount;
        // showRenewDialog reads the fields assigned above, so it must run after them; false hides
        // the tab row.
        showRenewDialog(false);
        initImageOptions();
    }
    /**
     * 0 unless set by the eight-argument constructor; showRenewDialog compares it with TYPE_PROMO
     * and TYPE_RENEW.
     */
    private int dialogType = 0;

    public static int TYPE_PROMO =1;//开通
    public static int TYPE_RENEW =2;//开通/续费
    /**
     * 贵族和梳妆台年会员的弹窗
     *
     * @param activity
     * @param landscape         是否横屏状态
     * @param primaryPrices     第一个配置表的价格集合
     * @param secondaryPrices   第二个价格集合
     * @param primaryLabel      第一个配置表的展示名
     * @param secondaryLabel    第二个价格表标示
     * @param showDiscount      是否展示打折
     * @param dialogType        业务种类
     */
    public NobleRenewAdapter(Activity activity, boolean landscape, ArrayList primaryPrices, ArrayList secondaryPrices, String primaryLabel, String secondaryLabel,
                             Boolean showDiscount, int dialogType) {

        // Two-tab mode: no list becomes prices here; showRenewDialog builds it from primaryPrices.
        this.activity = activity;
        nickname = NineShowApplication.currentUser.getNickname();
        balance = String.valueOf(NineShowApplication.currentUser.getMoney());
        this.showDiscount=showDiscount;
        this.primaryPrices = primaryPrices;
        this.secondaryPrices = secondaryPrices;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.dialogType=dialogType;
        this.landscape=landscape;
        showRenewDialog(true);
        initImageOptions();
    }

    /**
     * Recharge mode: only the dialog is shown. money appears after ¥ on the confirm button and
     * times 1000 in the amount field, e.g. 6 gives ¥6 and 6000.
     */
    public NobleRenewAdapter(Activity activity, int money,Boolean showDiscount) {
        showRechargeDialog(activity,money);
    }
    /**
     * Builds image options that decode in RGB_565, cache in memory, downsample by a whole-number
     * factor, and show badge_default while loading, for an empty URI and on failure.
     */
    public void initImageOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.badge_default)
                .showImageForEmptyUri(R.drawable.badge_default).showImageOnFail(R.drawable.badge_default)
                .showStubImage(R.drawable.badge_default)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    @Override
    public int getCount() {
        // The row count follows prices, which the tab listeners refill in place before calling
        // notifyDataSetChanged.
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Rows are reused through ItemHolder; a row's views join shopViews and checkedViews only when
     * it is inflated, not when it is recycled.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.renew_guard_dialog_item, null);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_moner_one);
            holder.itemLayout = convertView.findViewById(R.id.ll_shop_one);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_data);
            holder.monthlyText = (TextView) convertView.findViewById(R.id.tv_convert_one);
            holder.giftText = (TextView) convertView.findViewById(R.id.tv_zengsong);
            holder.checkedIcon = convertView.findViewById(R.id.shop_ischecked_one);
            convertView.setTag(holder);
            shopViews.add(holder.itemLayout);
            checkedViews.add(holder.checkedIcon);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Every bind draws row 0 as selected and the others as not, whatever row was tapped last.
        if(position==0){
            holder.itemLayout.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }

        // Monthly price is the coin price divided by months, then by 1000, in integer arithmetic;
        // e.g. 30000 at row 1 gives 30000 / 3 = 10000, then / 1000 = 10, shown as 折合¥10/月.
        switch (position) {
            case 0:
                holder.monthlyText.setText(
                        "折合¥" + prices.get(position) / 1 / 1000 + "/月");
                holder.dateText.setText("一个月");
                break;
            case 1:
                holder.monthlyText.setText(
                        "折合¥" + prices.get(position) / 3 / 1000 + "/月");
                holder.dateText.setText("三个月");
                break;
            case 2:
                holder.monthlyText.setText(
                        "折合¥" + prices.get(position) / 6 / 1000 + "/月");
                holder.dateText.setText("六个月");
                // With 15 days given, six months are priced over 6.5 in double arithmetic and
                // truncated, e.g. 60000 / 6.5 = 9230.7, then / 1000 = 9.23, shown as 9.
                if (showDiscount){
                    holder.monthlyText.setText(
                            "折合¥" + (int)(prices.get(position) / 6.5 / 1000) + "/月");
                    holder.giftText.setVisibility(View.VISIBLE);
                    holder.giftText.setText("赠送15天");
                }
                break;
            case 3:
                holder.monthlyText.setText(
                        "折合¥" + prices.get(position) / 12 / 1000 + "/月");
                holder.dateText.setText("十二个月");
                // With 30 days given, the year is priced over 13 months in integers, e.g. 120000 /
                // 13 = 9230, then / 1000 = 9; without the gift, the ll_mini_money block is shown
                // instead.
                if (showDiscount){
                    holder.monthlyText.setText(
                            "折合¥" + prices.get(position) / 13 / 1000 + "/月");
                    holder.giftText.setVisibility(View.VISIBLE);
                    holder.giftText.setText("赠送30天");
                }else{
                    convertView.findViewById(R.id.ll_mini_money).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        holder.priceText.setText(String.valueOf(prices.get(position)) + "九币");
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is selected even when the balance is lower than its price; the toast
                // only warns.
                updateSelection(position);
                if (Long.parseLong(balance) < prices
                        .get(position)) {
                    ToastUtils.showToast(activity, "九币不足啦！");
                }

            }
        });
        return convertView;
    }

    /**
     * Highlights the recorded row at index position and clears the others, then maps the row to
     * its month count; positions above 3 leave selectedMonths unchanged.
     */
    private void updateSelection(int position) {
        for (int i = 0; i < shopViews.size(); i++) {
            if (position == i) {
                shopViews.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
                checkedViews.get(i).setVisibility(View.VISIBLE);

            } else {
                shopViews.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
                checkedViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

        switch (position) {
            case 0:
                selectedMonths = 1;
                break;
            case 1:
                selectedMonths = 3;
                break;
            case 2:
                selectedMonths = 6;
                break;
            case 3:
                selectedMonths = 12;
                break;
            default:
                break;
        }

    }


    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ItemHolder {
        TextView priceText, dateText, monthlyText, giftText;
        View itemLayout, checkedIcon;
    }

    /**
     * 续费会员弹框
     *
     */
    public void showRenewDialog(Boolean nobleLevelType) {
        // The dialog is shown before its window is set up; the content view set below replaces the
        // layout AlertDialog builds when first shown.
        final AlertDialog shopDialog = new AlertDialog.Builder(activity,R.style.CustomBgTransparentDialog).create();
        shopDialog.setCanceledOnTouchOutside(true);
        shopDialog.show();
        Window dialogWindow = shopDialog.getWindow();
        View view = null;//竖屏和横屏的样式设置
        WindowManager.LayoutParams lp = shopDialog.getWindow().getAttributes();
        // Landscape uses the screen's short side as height at the right edge; portrait uses it as
        // width at the bottom.
        if (landscape){
            view = LayoutInflater.from(activity).inflate(R.layout.renew_guard_dialog_land, null);
            lp.height=   NineShowApplication.getScreenShortSide(activity);
            shopDialog.getWindow().setAttributes(lp);
            dialogWindow.setGravity(Gravity.RIGHT);   //此处可以设置dialog显示的位置
        }else{
            view = LayoutInflater.from(activity).inflate(R.layout.renew_guard_dialog, null);
            lp.width=   NineShowApplication.getScreenShortSide(activity);
            shopDialog.getWindow().setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置
        }
        dialogWindow.setContentView(view);
        dialogWindow.setWindowAnimations(R.style.bottomAnimation);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        HeaderGridView badgesGv = (HeaderGridView) view.findViewById(R.id.badges_gv);
        TextView moneyAccountText = (TextView) view.findViewById(R.id.shop_superaccount_kaitong);
        final TextView service1=view.findViewById(R.id.tv_service1);
        final TextView service2=view.findViewById(R.id.tv_service2);
        final TextView buyTip=view.findViewById(R.id.buy_tip);
        TextView buyBtn = (TextView) view.findViewById(R.id.shop_super_buy);
        // dialogType picks the tip and button text; 0, as the single-list constructor leaves it,
        // only hides the tip.
        if (dialogType==TYPE_PROMO){
            buyTip.setVisibility(View.VISIBLE);
            buyTip.setText(Html.fromHtml("或进入微信小程序搜索<font color=\"#ff638a\">\"示例小程序\"</font>邀请好友完成任务免费解锁"));
            buyBtn.setText("确认开通");
        }else  if (dialogType==TYPE_RENEW){
            buyTip.setVisibility(View.GONE);
            buyBtn.setText("确定");
            moneyAccountText.setText("(开通/续费)账号：");
        }else{
            buyTip.setVisibility(View.GONE);
        }
        if (nobleLevelType){//这个条件表示展示梳妆台年会员
            view.findViewById(R.id.tv_service).setVisibility(View.GONE);
            view.findViewById(R.id.tv_service_title).setVisibility(View.GONE);;
            view.findViewById(R.id.ll_select).setVisibility(View.VISIBLE);
            service1.setText(primaryLabel);
            service2.setText(secondaryLabel);
            // A new list rather than primaryPrices itself, so the tab listeners' clear() empties
            // only this copy; otherwise, tapping the first tab would clear primaryPrices and then
            // copy nothing back.
            prices=new ArrayList<>();
            prices.addAll(primaryPrices);
        }else{
            TextView tipContent = (TextView) view.findViewById(R.id.tv_service);
            tipContent.setText(tipText);
            view.findViewById(R.id.ll_select).setVisibility(View.GONE);
        }

        // The adapter is attached only now, after prices holds data, because getCount calls
        // prices.size().
        badgesGv.setAdapter(NobleRenewAdapter.this);
        service1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refills prices in place and rebinds the grid; the active tab turns red with
                // white text and the other grey with black.
                prices.clear();
                prices.addAll(primaryPrices);
                service1.setBackgroundResource(R.drawable.shape_rectangle_cornerandredsolid);
                service1.setTextColor(Color.parseColor("#ffffff"));
                service2.setBackgroundResource(R.drawable.shape_rectangle_cornerandgreysolid);
                service2.setTextColor(Color.parseColor("#000000"));
                notifyDataSetChanged();
                selectedTab = 0;
            }
        });
        service2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prices.clear();
                prices.addAll(secondaryPrices);
                service1.setBackgroundResource(R.drawable.shape_rectangle_cornerandgreysolid);
                service1.setTextColor(Color.parseColor("#000000"));
                service2.setBackgroundResource(R.drawable.shape_rectangle_cornerandredsolid);
                service2.setTextColor(Color.parseColor("#ffffff"));
                notifyDataSetChanged();
                selectedTab = 1;
            }
        });

        //确认购买按钮
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current tab and month count, then closes the dialog if it is still
                // showing.
                onPurchase(selectedTab,selectedMonths);

                if (shopDialog.isShowing()) {
                    shopDialog.dismiss();
                }
            }
        });

        TextView nicknameText = (TextView) view.findViewById(R.id.shop_super_recievername);
        nicknameText.setText(nickname);

        TextView tv_yue = (TextView) view.findViewById(R.id.tv_yue);
        tv_yue.setText(balance);
    }

    /**
     * Receives the tab index, then either the month count from the renew dialog or payType from
     * the recharge dialog.
     */
    protected abstract void onPurchase(int type,int payoption);


    /**
     * Shows a bottom dialog with four payment rows; its confirm button calls onPurchase with
     * selectedTab and payType and leaves the dialog open.
     */
    private void showRechargeDialog(Activity activity, int option) {
        final int pay_option = option;
        String money = String.valueOf(option * 1000);
        final ArrayList<View> payChecks = new ArrayList<>();

        final AlertDialog rechargeDialog = new AlertDialog.Builder(activity,R.style.CustomBgTransparentDialog).create();
        rechargeDialog.show();
        rechargeDialog.setCancelable(false);
        rechargeDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = rechargeDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.recharge_hom_dialog, null);
        WindowManager.LayoutParams lp = rechargeDialog.getWindow().getAttributes();
        lp.width=   NineShowApplication.getScreenShortSide(activity);
        rechargeDialog.getWindow().setAttributes(lp);
        dialogWindow.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        TextView money_tetx = (TextView) view.findViewById(R.id.tv_money);
        money_tetx.setText(money);
        TextView certainBtn = (TextView) view.findViewById(R.id.shop_super_buy);
        certainBtn.setText("确认支付  ¥" + pay_option);
        //确认支付回调
        certainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchase(selectedTab,payType);
            }
        });
        //支付方式列表
        payChecks.add(view.findViewById(com.zr8169.live.R.id.pay_checked_1));
        // Indices 0 to 3 are the check marks and 4 to 7 the matching tappable rows, so row i + 4
        // controls check i.
        payChecks.add(view.findViewById(com.zr8169.live.R.id.pay_checked_2));
        payChecks.add(view.findViewById(com.zr8169.live.R.id.pay_checked_3));
        payChecks.add(view.findViewById(R.id.pay_checked_4));
        payChecks.add(view.findViewById(R.id.iv_wx));
        payChecks.add(view.findViewById(R.id.iv_zf));
        payChecks.add(view.findViewById(R.id.iv_yl));
        payChecks.add(view.findViewById(R.id.iv_phone));

        //支付方式切换
        for (int i = 0; i < 4; i++) {
            // Tapping row index + 4 hides all four checks, shows check index and sets payType to
            // index + 1, e.g. the third row gives payType 3.
            final int index = i;
            payChecks.get(i).setVisibility(View.GONE);
            payChecks.get(i+4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payChecks.get(0).setVisibility(View.GONE);
                    payChecks.get(1).setVisibility(View.GONE);
                    payChecks.get(2).setVisibility(View.GONE);
                    payChecks.get(3).setVisibility(View.GONE);

                    payType=index+1;
                    payChecks.get(index).setVisibility(View.VISIBLE);
                }
            });
            // Each row is as wide as the screen's short side and an eighth of it high, e.g. 1080
            // gives 1080 by 135.
            ViewGroup.LayoutParams layoutParams =  payChecks.get(i+4).getLayoutParams();
            layoutParams.width= NineShowApplication.getScreenShortSide(activity);
            layoutParams.height= NineShowApplication.getScreenShortSide(activity)/8;
            payChecks.get(i+4).setLayoutParams(layoutParams);
        }
    }

}
