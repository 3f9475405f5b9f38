/*
 * Shows the user's owned items (cars, special numbers, top cards, VIP, discount cards and other
 * cards) as list rows and runs the actions those rows start. It enables or disables a car or
 * number, renews through a bottom purchase dialog, renews VIP through a price picker, and
 * schedules a top card for a date and time slot. convert chooses texts, styles and click handlers
 * by stocktype. Those handlers open dialogs whose views are kept in adapter fields, so the fields
 * refer to the most recently built dialog. Toggle replies edit the items in propList in place and
 * refresh the list, while purchase and top-card results also pass through uiHandler messages.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ZhifuDiscountActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.TimePeriod;
import com.ixvavel.sixninexiu.bean.TimePeriodResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NobleRenewAdapter;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPropsRvAdapter extends BaseQuickAdapter<MyProps, BaseViewHolder> implements View.OnClickListener {

    // 消息常量
    private static final int MSG_REFRESH = 1;
    /**
     * Message codes read by uiHandler.handleMessage. MSG_SELECT_PERIOD carries the date index in
     * arg1 and the card gid in its Bundle, and MSG_TOAST carries its text in obj.
     */
    private static final int MSG_USE_SUCCESS = 2;
    private static final int MSG_DISMISS_LOADING = 3;
    private static final int MSG_SELECT_PERIOD = 4;
    private static final int MSG_UPDATE_PERIOD = 5;
    private static final int MSG_TOAST = 81;

    // 列表状态常量
    private static final int TYPE_NONE = 0;
    /**
     * Values written into isactive by the toggle replies. The rows treat any non-zero isactive as
     * enabled, not only TYPE_ACTIVE.
     */
    private static final int TYPE_ACTIVE = 1;

    // 道具数据
    private List<MyProps> propList;

    // 座驾 seat
    void activateSeat(final MyProps props) {
        // Sends the item id with type 1 and the user's token. currentUser is dereferenced directly
        // here, so this must only run while a user is logged in.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("id", props.getId()+"");
        params.put("type","1");
        httpClient.getSigned("https://api.liveshop.example/user/setcar",params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null body is ignored with no toast and no change to the row.
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if(jsonObject!=null&&jsonObject.optInt("code")==200){
                            // On success every car in propList is cleared before this one is set,
                            // so at most one car shows as driving. For example, with A active and
                            // B tapped, the result is A=0 and B=1.
                            for (MyProps pps : propList) {
                                if(pps.getStocktype() == 6){
                                    pps.setIsactive(TYPE_NONE);
                                }
                            }
                            props.setIsactive(TYPE_ACTIVE);
                            // Re-runs convert for the visible rows so the 驾驶中 tag and the card
                            // backgrounds follow the new flags.
                            notifyDataSetChanged();
                        }else{
                            CommonUtils.showCustomToast("启用座驾失败");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    // 座驾 seat
    void deactivateSeat(MyProps props){
        // Same endpoint with type 0. On success only this item is cleared; other cars keep their
        // flags.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("id", props.getId()+"");
        params.put("type","0");
        httpClient.getSigned("https://api.liveshop.example/user/setcar",params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if(jsonObject!=null&&jsonObject.optInt("code")==200){
                            props.setIsactive(TYPE_NONE);
                            notifyDataSetChanged();
                        }else{
                            CommonUtils.showCustomToast("停用座驾失败");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Purchase dialog views, reassigned each time showBuyDialog builds a dialog. updatePrice,
     * getBuyMonths and selectTermType read them, so they act on the latest dialog.
     */
    private TextView receiverNameView;
    private TextView monthButton;
    private TextView yearButton;
    // 月年二级选项
    private int yearMode = 0;

    private TextView timeCountView;
    private TextView unitView;
    private final int OPTION_ONE = 1;
    private final int OPTION_TWO = 2;
    private final int OPTION_THREE = 3;
    private final int OPTION_FOUR = 4;

    private final int DEFAULT_TERM = 1;
    private final int TERM_FOUR_MAX = 4;
    private final int TEN_UNITS = 10;
    private final int TWENTY_UNITS = 20;

    private TextView priceView;
    private TextView restMoneyView;
    private TextView buyButton;

    private final String CURRENCY_NAME = "九币";

    // 弹窗实例
    private AlertDialog useDialog;
    /**
     * Created on first use by showLoading and reused afterwards. It is closed by hideLoading and
     * by the VIP purchase result.
     */
    private Dialog loadingDialog;
    /**
     * The popup last opened by showDropdown. Row and picker callbacks dismiss this field, so they
     * close whichever popup was opened most recently.
     */
    private PopupWindow dropdownPopup;

    // UI 控件
    private TextView dateView;
    /**
     * Top-card dialog views, reassigned by each showTopCardDialog call and read by
     * refreshPeriodView and the confirm click.
     */
    private TextView periodView;
    private TextView sureView;
    private EditText ridInput;
    private TextView tipsView;

    /**
     * The dialog is only built when mContext is an Activity; with any other context nothing is
     * shown. Once built, the same instance is reused with the text it was created with.
     */
    private void showLoading() {
        if (loadingDialog == null && mContext instanceof Activity) {
            loadingDialog = CommonUtils.createLoadingDialog(mContext, "启用中...", true);
        }
        if (loadingDialog != null && !loadingDialog.isShowing() && mContext != null) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void resetTextViews(TextView primary, TextView secondary) {
    }

    void setAccountId(final MyProps props, final boolean isActive) {
        // The request carries only the number (gid) and is the same for enabling and releasing.
        // isActive decides only the local flag set after a 200 reply.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("accountid", props.getGid());
        httpClient.postSigned("https://api.liveshop.example/user/editAccountId", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if(jsonObject!=null&&jsonObject.optInt("code")==200){
                            // All special-number items are cleared first, so at most one stays
                            // marked. Releasing the enabled number clears it and then sets it to 0
                            // again, which leaves none enabled.
                            for(MyProps pps:propList){
                                if(pps.getStocktype()==12){
                                    pps.setIsactive(TYPE_NONE);
                                }
                            }
                            if(isActive)
                                props.setIsactive(TYPE_ACTIVE);
                            else
                                props.setIsactive(TYPE_NONE);
                            notifyDataSetChanged();
                        }else{
                            CommonUtils.showCustomToast("操作失败");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Purchase count choices as strings, where entry i holds i + 1 ("1" to "11" for months, "1"
     * and "2" for years). The minus and plus buttons rely on this to step by index.
     */
    private ArrayList<String> countOptions;
    /**
     * Index into dateList of the date shown in the top-card dialog. Picking the same index again
     * does not reload the slots.
     */
    private int selectedDateIndex = 0;
    private DatePickerAdapter dateAdapter;
    private PeriodPickerAdapter periodAdapter;
    private AccountIdAdapter accountAdapter;

    /**
     * propList keeps the list handed to the base adapter, and the enable and disable replies walk
     * it to clear other items' flags.
     */
    public MyPropsRvAdapter(int layoutResId, @androidx.annotation.Nullable List<MyProps> data) {
        super(layoutResId, data);
        this.propList = data;
    }


    /**
     * Runs for each bound row. Row views are reused for other items, so most visibility, text and
     * listener settings are written for every type rather than left from before.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyProps props) {

        // 处理有效期逻辑
        if (props.getDeadLine() <= 0) {
            // Validity text by precedence: expired, then stopped (status 2), then 10 days or
            // fewer, then plain validity. For example, deadline 7 gives 剩余7天 and 30 gives 有效期:30天.
            // Items with typeTag 3, 13 or 15 get no renew hint once expired.
            if (props.getTypeTag() == 3 || props.getStocktype() == 13 || props.getStocktype() == 15) {
                helper.setText(R.id.tv_validity, "已过期");
            } else {
                helper.setText(R.id.tv_validity, "已过期，请续费");
            }
        } else if (props.getStatus() == 2) {
            helper.setText(R.id.tv_validity, "已停用:剩余" + props.getDeadLine() + "天");
        } else if (props.getDeadLine() <= 10) {
            helper.setText(R.id.tv_validity, "剩余" + props.getDeadLine() + "天");
        } else {
            helper.setText(R.id.tv_validity, "有效期:" + props.getDeadLine() + "天");
        }

        // 汽车状态
        if (props.getCarStatus() == 1 || props.getZscar() == 1) {
            helper.getView(R.id.tv_buy_car).setVisibility(View.GONE);
        }
        helper.getView(R.id.tv_buy_car).setVisibility(View.VISIBLE);

        // 道具激活/样式逻辑
        if (props.getStocktype() == 13) {
            // Top cards never show the in-use tag. Tapping the card opens the scheduling dialog
            // unless no days remain, in which case only a toast appears.
            helper.getView(R.id.tv_using).setVisibility(View.INVISIBLE);
            helper.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);
            helper.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (props.getDeadLine() <= 0) {
                        ToastUtils.showToastWithFallback(
                                NineShowApplication.appContext,
                                "该道具已过期,无法使用"
                        );
                    } else {
                        showTopCardDialog(props.getGid());
                    }
                }
            });
        } else if (props.getStocktype() == 6) { // 座驾
            // A car with a non-zero isactive shows 驾驶中 and the highlighted background; otherwise
            // the tag is hidden and the plain background is used.
            if (props.getIsactive() != 0) {
                helper.getView(R.id.tv_using).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_using, "驾驶中");

                helper.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_on);
            } else {
                helper.getView(R.id.tv_using).setVisibility(View.INVISIBLE);
                helper.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);
            }
        } else if (props.getStocktype() == 12) { // 靓号
            // The trimmed gid length picks the badge style: 3 to 7 characters map to a drawable.
            // Any other length gives 0, which leaves the number without a badge.
            int badge = props.getGid().trim().length();
            // The number text comes from the gid. applyVipStyle also writes the length label and
            // its color into the shop_super_buybtn view, and returns the badge background.
            TextView numberTag = (TextView) helper.getView(R.id.shop_super_number);
            numberTag.setText(props.getGid() + "");
            numberTag = (TextView) helper.getView(R.id.shop_super_number);
            numberTag.setBackgroundResource(
                    applyVipStyle(badge + "", (TextView) helper.getView(R.id.shop_super_buybtn)));

            if (props.getIsactive() != 0) {
                helper.getView(R.id.tv_using).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_using, "已启用");
                helper.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_on);
            } else {
                helper.getView(R.id.tv_using).setVisibility(View.INVISIBLE);
                helper.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);
            }
        } else {
            // Any other type gets the plain card and no click handler, removing a handler left by
            // an item this row showed before.
            helper.getView(R.id.tv_using).setVisibility(View.INVISIBLE);
            helper.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);
            helper.getView(R.id.card_view).setOnClickListener(null);
        }

        // 是否显示购买汽车按钮
        if (props.getTypeTag() == 3 || props.getStocktype() == 13) {
            // typeTag 3 items and top cards are counted items: the buy button is hidden and the
            // quantity appears as x followed by num.
            helper.getView(R.id.tv_buy_car).setVisibility(View.GONE);
            helper.getView(R.id.tv_prop_num).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_prop_num, "x" + props.getNum());
        } else {
            helper.getView(R.id.tv_buy_car).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_prop_num).setVisibility(View.GONE);
        }

        // 靓号账号容器
        if (props.getStocktype() == 12) {
            // Special numbers show the number block in place of the item image.
            helper.getView(R.id.iv_car_img).setVisibility(View.GONE);
            helper.getView(R.id.ll_super_account).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_car_img).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_super_account).setVisibility(View.GONE);
        }

        // 加载图片
        NineShowApplication.loadImageWithContext(
                mContext,
                (ImageView) helper.getView(R.id.iv_car_img),
                props.getImgurl()
        );

        // 绑定数据
        helper.setText(R.id.tv_carname, props.getGiftname());

        // 点击事件
        if (props.getStocktype() == 6) {
            // Cars and numbers get a listener that asks for confirmation before toggling. This
            // replaces any card listener a reused row still carries.
            helper.getView(R.id.card_view).setOnClickListener(
                    new SeatToggleClickListener(this, props)
            );
        } else if (props.getStocktype() == 12) {
            helper.getView(R.id.card_view).setOnClickListener(
                    new AccountIdClickListener(this, props)
            );
        }

        // 购买按钮
        helper.getView(R.id.tv_buy_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parents mode (family_module 1) blocks every purchase and shows a hint dialog
                // instead.
                if(NineShowApplication.currentUser!=null&&NineShowApplication.currentUser.getFamily_module()==1){
                    new ParentsModleHintDialog(mContext).show();
                    return ;
                }
                // propTypeName is set before showVipPicker, which passes it to the picker as the
                // type name. Type 13 only records the name and opens nothing.
                if (props.getStocktype() == 4) { // VIP
                    propTypeName = "VIP";
                    showVipPicker(mContext, props);
                } else if (props.getStocktype() == 6) { // 座驾
                    propTypeName = "座驾";
                    showBuyDialog(mContext, props, 6);
                } else if (props.getStocktype() == 11) { // 隐身卡
                    propTypeName = "隐身卡";
                    showBuyDialog(mContext, props, 11);
                } else if (props.getStocktype() == 10) { // 爱心卡
                    propTypeName = "爱心卡";
                    showBuyDialog(mContext, props, 10);
                } else if (props.getStocktype() == 12) { // 靓号
                    propTypeName = "靓号";
                    showBuyDialog(mContext, props, 12);
                } else if (props.getStocktype() == 13) { // 置顶卡
                    propTypeName = "置顶卡";
                } else if (props.getStocktype() == 15) { // 道具卡（图片卡）
                    showBuyDialog(mContext, props, 15);
                    propTypeName = "道具卡";
                }
            }
        });

        // 默认隐藏特殊视图
        helper.getView(R.id.tv_using).setVisibility(View.GONE);
        helper.getView(R.id.tv_facevalue).setVisibility(View.GONE);
        helper.getView(R.id.tv_buy_disountcard).setVisibility(View.GONE);

        // 快过期提示
        if (props.getIs_fast_expiration() == 1) {
            // The expiring-soon hint is shown only when is_fast_expiration is 1.
            helper.getView(R.id.tv_props_hint).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_props_hint).setVisibility(View.GONE);
        }

        // 特殊处理折扣卡
        if (props.getStocktype() == 20) {
            // Discount cards (type 20) replace the generic texts with their rate, remaining days
            // and face value. They hide the image and buy button and show their own use button.
            helper.setText(R.id.tv_buy_disountcard, "立即使用");
            helper.setText(R.id.tv_using, props.getZhekou());
            helper.setText(R.id.tv_validity, "剩余" + props.getDays() + "天");
            helper.setText(R.id.tv_carname, "折扣卡");
            helper.setText(R.id.tv_facevalue, "¥ " + props.getCard_amount());
            helper.getView(R.id.iv_car_img).setVisibility(View.GONE);
            helper.getView(R.id.tv_buy_car).setVisibility(View.GONE);
            helper.getView(R.id.tv_using).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_facevalue).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_buy_disountcard).setVisibility(View.VISIBLE);

            helper.getView(R.id.tv_buy_disountcard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the discount payment screen with the card's face amount, amount to pay
                    // and id as extras.
                    Intent intent = new Intent(mContext, ZhifuDiscountActivity.class);
                    intent.putExtra("agoMoney", props.getCard_amount());
                    intent.putExtra("relustMoney", props.getPay_amount());
                    intent.putExtra("id", props.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }


    // 界面消息处理
    private Handler uiHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that creates the adapter,
        // so these cases run on that thread, in the order the messages were posted.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_REFRESH:
                    notifyDataSetChanged();
                    break;
                case MSG_USE_SUCCESS:
                    // Closes the top-card dialog if it is still open, then passes the gid from the
                    // Bundle (empty when absent) to the listener.
                    if (useDialog != null && useDialog.isShowing() && mContext != null) {
                        useDialog.dismiss();
                    }
                    String rxString = "";
                    Bundle rxData = msg.getData();
                    if (rxData != null && rxData.getString("gid") != null) {
                        rxString = rxData.getString("gid");
                    }
                    if (listener != null)
                        listener.onPropUsed(rxString);
                    break;
                case MSG_DISMISS_LOADING:
                    // Despite its name, this closes useDialog (the top-card dialog), not
                    // loadingDialog.
                    if (useDialog != null && useDialog.isShowing() && mContext != null) {
                        useDialog.dismiss();
                    }
                    break;
                case MSG_TOAST:
                    // obj must be a String; null or empty text shows nothing.
                    String toastMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(toastMsg)) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, toastMsg);
                    }
                    break;
                case MSG_SELECT_PERIOD:
                    // arg1 indexes dateList (0 today, 1 tomorrow), and the Bundle holds the card
                    // gid; the slots are fetched again for that date.
                    Bundle extra = msg.getData();
                    String extraGid = "";
                    if (extra != null && extra.getString("gid") != null) {
                        extraGid = extra.getString("gid");
                    }
                    loadTimePeriods(dateList.get(msg.arg1), extraGid);
                    break;
                case MSG_UPDATE_PERIOD:
                    refreshPeriodView();
                    break;
            }
        }

    };

    /**
     * Maps the four month-option view ids, in order, to selectedVipIndex 0 to 3. Any other id
     * leaves the index unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_vip_month_one_ll:
                selectedVipIndex = 0;
                break;
            case R.id.shop_vip_month_three_ll:
                selectedVipIndex = 1;
                break;
            case R.id.shop_vip_month_six_ll:
                selectedVipIndex = 2;
                break;
            case R.id.shop_vip_month_twelve_ll:
                selectedVipIndex = 3;
                break;
        }
    }

    private int selectedVipIndex = 0;
    private int selectedVipLevel = 0;

    /**
     * Type name chosen by the last buy click, passed to the VIP picker.
     */
    private String propTypeName = " ";

    /**
     * Dropdown adapter over countOptions for the purchase dialog. It keeps the item so a pick can
     * reprice it, and reports zero rows while countOptions is null.
     */
    public class AccountIdAdapter extends BaseAdapter {

        private MyProps props;

        public AccountIdAdapter(MyProps props) {
            this.props = props;
        }

        @Override
        public int getCount() {
            return countOptions == null ? 0 : countOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return countOptions == null ? null : countOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return countOptions == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a new row for each call without reusing the given view; countOptions never
            // holds more than 11 entries.
            View row = LayoutInflater.from(mContext).inflate(R.layout.shop_superaccount_dialog_list_item, viewGroup,
                    false);
            final TextView tv = (TextView) row.findViewById(R.id.tv_name);
            tv.setText(countOptions.get(position));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A pick closes the popup, writes the chosen count and reprices; getBuyMonths
                    // later parses this text.
                    dropdownPopup.dismiss();
                    timeCountView.setText(countOptions.get(position));
                    updatePrice(props);
                }
            });
            return row;
        }

    }

    /**
     * Three outcomes. With no slots, a placeholder is shown and confirm is disabled. With slots
     * but none free, the first slot is greyed and confirm is disabled. Otherwise the first free
     * slot is shown in black and confirm is enabled.
     */
    private void refreshPeriodView() {
        if (timePeriods == null || timePeriods.size() <= 0) {
            periodView.setText("23:30-00:00");
            periodView.setTextColor(mContext.getResources().getColor(R.color.grey_2));
            sureView.setEnabled(false);
            tipsView.setText(mContext.getString(R.string.topcard_tips_noperiod));
        } else {
            String activePeriod = findActivePeriod();
            if (TextUtils.isEmpty(activePeriod)) {
                periodView.setText(timePeriods.get(0).getTime());
                periodView.setTextColor(mContext.getResources().getColor(R.color.grey_2));
                sureView.setEnabled(false);
                tipsView.setText(mContext.getString(R.string.topcard_tips_noperiod));
            } else {
                periodView.setText(activePeriod);
                periodView.setTextColor(mContext.getResources().getColor(R.color.black));
                sureView.setEnabled(true);
                tipsView.setText(mContext.getString(R.string.topcard_tips_ensure));
            }
        }
    }

    /**
     * Returns the time of the first slot whose status is 0, or an empty string when there is none.
     * refreshPeriodView treats empty as no free slot.
     */
    private String findActivePeriod() {
        if (timePeriods == null || timePeriods.size() == 0) {
            return "";
        }
        String result = "";
        for (int index = 0; index < timePeriods.size(); index++) {
            if (timePeriods.get(index).getStatus() == 0) {
                result = timePeriods.get(index).getTime();
                break;
            }
        }
        return result;
    }

    /**
     * optionIndex picks the endpoint. Every request sends times (the months). Cars add gid and
     * type, which is the dialog's yearMode; numbers add accountid and month. Types 10, 11 and 15
     * send only times.
     */
    private void purchaseProp(final MyProps props, int months, int optionIndex, final AlertDialog dialog,
                              int option3) {
        final int buyType = optionIndex;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        String endPoint = "";
        params.add("times", months + "");
        if (buyType == 6) {
            params.put("gid", props.getGid());
            params.put("type", option3);
            endPoint = "https://api.liveshop.example/shop/buyCar";
        } else if (buyType == 10) {
            endPoint = "https://api.liveshop.example/shop/buyLoverCard";
        } else if (buyType == 11) {
            endPoint = "https://api.liveshop.example/shop/buyStealthCard";
        } else if (buyType == 12) {
            params.add("accountid", props.getGid());
            params.add("month", months + "");
            endPoint = "https://api.liveshop.example/shop/buyAccoutid";
        } else if (buyType == 15) {
            endPoint = "https://api.liveshop.example/shop/buyPictureCard";
        }
        client.getSigned(endPoint, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // On 200 it broadcasts action_refersh, posts a list refresh 500 ms later and
                    // closes the purchase dialog. Other codes show the code and message and leave
                    // the dialog open.
                    if (jsonObject.optInt("code") == 200) {

                        BroadcastManager.getInstance().sendBroadcast("action_refersh");
                        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);

                        CommonUtils.showCustomToast("购买成功!");
                        dialog.dismiss();

                    } else {
                        CommonUtils.showCustomToast("操作失败!错误码:" + code + " message:" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Slots for the selected date, replaced by each preUseTopCard reply. The reply's list can be
     * null, which refreshPeriodView and the click handlers check.
     */
    private List<TimePeriod> timePeriods = new ArrayList<TimePeriod>();
    /**
     * Filled by loadDates with today, then tomorrow; MSG_SELECT_PERIOD indexes it by arg1.
     */
    private List<String> dateList = new ArrayList<String>();

    /**
     * Asks for the slots of a date and card. 200 stores the list and posts MSG_UPDATE_PERIOD. 4101
     * closes the dialog and hands the raw reply to SessionChecker. Any other reply toasts the
     * server message, or 数据出错 when it is empty, and closes the dialog.
     */
    private void loadTimePeriods(String date, final String gid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("date", date);
        params.add("gid", gid);
        client.postSigned("https://api.liveshop.example/user/preUseTopCard", params, new BaseJsonHttpResponseHandler<TimePeriodResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TimePeriodResult info) {
                if (info != null && info.getCode() == 200 && info.getData() != null) {
                    timePeriods = info.getData().getTimelist();
                    uiHandler.sendEmptyMessage(MSG_UPDATE_PERIOD);
                } else if (info != null && info.getCode() == 4101) {
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    if (!TextUtils.isEmpty(rawJsonResponse))
                        new SessionChecker().handleErrorResponse(mContext, rawJsonResponse);
                } else {
                    String msg = info != null ? info.getMessage() : "";
                    if (TextUtils.isEmpty(msg)) {
                        msg = "数据出错";
                    }
                    ToastUtils.showToast(mContext, msg);
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TimePeriodResult info) {
                ToastUtils.showToast(mContext, "网络出错！");
                uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            }

            @Override
            protected TimePeriodResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON yields null instead of throwing, and onSuccess then handles it as
                // a failed reply.
                Gson gson = new GsonBuilder().create();
                TimePeriodResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, TimePeriodResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });

    }

    /**
     * Unit price times the months from getBuyMonths, stored in totalPrice for the balance check.
     * For example, price 500 for 2 years gives 500 × 24 = 12000.
     */
    private void updatePrice(MyProps props) {
        totalPrice = Long.valueOf(props.getPrice()) * getBuyMonths();
        priceView.setText(totalPrice + "");
    }

    private void showBuyDialog(Context mContext, MyProps props, int optionType) {

        // Returns before building anything when the host activity is finishing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) {
                return;
            }
        }

        final AlertDialog buyDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        buyDialog.setCanceledOnTouchOutside(true);
        buyDialog.show();
        Window window = buyDialog.getWindow();

        window.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(mContext).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams layoutParams = buyDialog.getWindow().getAttributes();
        int screenShortSide = NineShowApplication.getScreenShortSide(mContext);
        // The dialog is as wide as the screen's shorter side and sits at the bottom.
        layoutParams.width = screenShortSide;
        buyDialog.getWindow().setAttributes(layoutParams);
        window.setContentView(view);

        window.setWindowAnimations(R.style.bottomAnimation);
        receiverNameView = (TextView) view.findViewById(R.id.shop_super_recievername);
        receiverNameView.setText(props.getGiftname());

        monthButton = (TextView) view.findViewById(R.id.shop_super_buymonthly);
        yearButton = (TextView) view.findViewById(R.id.shop_super_buyyear);

        timeCountView = (TextView) view.findViewById(R.id.shop_super_buytime);
        unitView = (TextView) view.findViewById(R.id.shop_super_timeunit);

        priceView = (TextView) view.findViewById(R.id.shop_super_buyprice);
        restMoneyView = (TextView) view.findViewById(R.id.shop_super_restmoney);
        buyButton = (TextView) view.findViewById(R.id.shop_super_buy);

        View layout = view.findViewById(R.id.shop_super_sendtype);
        // The send-type row is hidden in this renewal dialog, and the buy button reads 立即续费.
        layout.setVisibility(View.INVISIBLE);

        buyButton.setText("立即续费");
        TextView subtractView = (TextView) view.findViewById(R.id.tv_delettime);
        TextView addView = (TextView) view.findViewById(R.id.tv_add);

        subtractView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down one by index, because entry current - 2 holds current - 1. For
                // example, 3 becomes countOptions.get(1), which is "2"; at 1 nothing changes.
                int current = Integer.parseInt(timeCountView.getText().toString());
                if (current <= 1) {
                    return;
                }
                timeCountView.setText(countOptions.get(current - 2));
                updatePrice(props);
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry current holds current + 1. In month mode the size check stops at 11; in
                // year mode the limit is 2. For example, 1 year becomes countOptions.get(1), which
                // is "2".
                int current = Integer.parseInt(timeCountView.getText().toString());
                if (yearMode == 0) {
                    if (current >= 12) {
                        return;
                    }
                    if (countOptions.size() > current) {
                        timeCountView.setText(countOptions.get(current));
                    }
                    updatePrice(props);
                } else {
                    if (current >= 2) {
                        return;
                    }
                    timeCountView.setText(countOptions.get(current));
                    updatePrice(props);
                }
            }
        });

        UserBase user = NineShowApplication.currentUser;
        // Everything below needs a logged-in user with a nickname. Without one, the method returns
        // after wiring only the minus and plus buttons.
        if (user == null || user.getNickname() == null) {
            return;
        }
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit switches to months only from year mode, but the price is recomputed on
                // every tap.
                if (yearMode == 1) {
                    selectTermType(0);
                }
                updatePrice(props);
            }
        });
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearMode == 0) {
                    selectTermType(1);
                }
                updatePrice(props);
            }
        });

        // A new choice list is created for each dialog and filled with the month counts 1 to 11.
        countOptions = new ArrayList<String>();
        loadTermOptions(0);
        timeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dropdown adapter is made on each tap and stored, so selectTermType can
                // notify the latest one when the unit changes.
                accountAdapter = new AccountIdAdapter(props);
                showDropdown(mContext, timeCountView, accountAdapter);
            }
        });

        updatePrice(props);

        // Shows the balance at the time the dialog opens; the buy click reads the balance again.
        restMoneyView.setText(NineShowApplication.currentUser.getMoney() + "");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NineShowApplication.currentUser!=null&&NineShowApplication.currentUser.getFamily_module()==1){
                    new ParentsModleHintDialog(mContext).show();
                    return ;
                }
                long money = NineShowApplication.currentUser.getMoney();
                // When the balance is below totalPrice, the recharge page opens and the dialog
                // closes instead of buying; for example, a balance of 10000 against a price of
                // 12000.
                if (money < totalPrice) {
                    RechargeNavigator.openRecharge(mContext, 0);
                    buyDialog.dismiss();
                    return;
                }
                // yearMode is passed as option3, which purchaseProp sends as the car type.
                purchaseProp(props, getBuyMonths(), optionType, buyDialog, yearMode);
            }
        });

    }

    /**
     * Parses the count text, so it must hold a plain integer or valueOf throws. Year mode
     * multiplies by 12, so "2" years gives 24 months.
     */
    private int getBuyMonths() {
        String s = timeCountView.getText().toString().trim();
        int count = Integer.valueOf(s);
        if (yearMode != 0)
            return count * 12;
        else
            return count;
    }

    /**
     * Restyles the two buttons, shows the unit, resets the count to 1, sets yearMode and refills
     * countOptions. The dropdown adapter is notified so an open list shows the new choices.
     */
    private void selectTermType(int type) {
        switch (type) {
            case 0:
                monthButton.setBackgroundDrawable(
                        mContext.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                monthButton.setTextColor(mContext.getResources().getColor(R.color.white));

                yearButton.setBackgroundDrawable(
                        mContext.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                yearButton.setTextColor(mContext.getResources().getColor(R.color.black));

                unitView.setText(mContext.getResources().getString(R.string.month));
                timeCountView.setText("1");

                yearMode = 0;
                loadTermOptions(0);
                if (accountAdapter != null)
                    accountAdapter.notifyDataSetChanged();
                break;
            case 1:
                monthButton.setBackgroundDrawable(
                        mContext.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                monthButton.setTextColor(mContext.getResources().getColor(R.color.black));

                yearButton.setBackgroundDrawable(
                        mContext.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                yearButton.setTextColor(mContext.getResources().getColor(R.color.white));

                unitView.setText(mContext.getResources().getString(R.string.year));
                timeCountView.setText("1");

                yearMode = 1;
                loadTermOptions(1);
                if (accountAdapter != null)
                    accountAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Months get "1" to "11" and years "1" and "2"; any other type leaves the list as it is.
     */
    private void loadTermOptions(int type) {
        switch (type) {
            case 0:
                countOptions.clear();
                for (int i = 1; i <= 11; i++) {
                    countOptions.add("" + i);
                }
                break;
            case 1:
                countOptions.clear();
                for (int i = 1; i <= 2; i++) {
                    countOptions.add("" + i);
                }
        }
    }

    /**
     * Last price computed by updatePrice, compared with the balance by the buy button.
     */
    long totalPrice;

    private final int PERIOD_NONE = 0;
    private final int PERIOD_ONE = 1;
    private final int PERIOD_TWO = 2;
    private final int PERIOD_THREE = 3;

    /**
     * Index 0 is today and index 1 is tomorrow; the top-card dialog starts on index 0.
     */
    private void loadDates() {
        dateList.clear();
        dateList.add(CommonUtils.getCurrentDate());
        dateList.add(CommonUtils.getTomorrowDate());
    }

    private void showTopCardDialog(final String gid) {
        // Stored in useDialog so the handler's success and dismiss messages can close it.
        useDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        useDialog.show();
        useDialog.setCancelable(false);
        useDialog.setCanceledOnTouchOutside(true);

        Window window = useDialog.getWindow();
        View layout = LayoutInflater.from(mContext).inflate(R.layout.myprops_usetop_dialog, null);
        WindowManager.LayoutParams layoutParams = useDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Nine tenths of the display width; for example, 1080 px gives 972.
        layoutParams.width = (int) ((float) width / 10 * 9);
        useDialog.getWindow().setAttributes(layoutParams);
        useDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss makes the handler's null checks skip a dialog that
                // is already gone.
                useDialog = null;
            }
        });
        window.setContentView(layout);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the room id field raise the soft keyboard inside the
        // AlertDialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ridInput = (EditText) layout.findViewById(R.id.et_rid);
        dateView = (TextView) layout.findViewById(R.id.tv_data);
        periodView = (TextView) layout.findViewById(R.id.tv_period);
        tipsView = (TextView) layout.findViewById(R.id.tv_tips);
        sureView = (TextView) layout.findViewById(R.id.tv_sure);

        // The dates are loaded before the first slot request, which uses today.
        loadDates();
        loadTimePeriods(dateList.get(0), gid);

        dateView.setText(dateList.get(0));
        selectedDateIndex = 0;
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateAdapter = new DatePickerAdapter(mContext, dateList, new CallBack() {
                    @Override
                    public void doClick(String value, int index) {
                        dropdownPopup.dismiss();
                        dateView.setText(value);
                        // A reload is posted only when a different date is picked, and the gid
                        // travels in the message Bundle.
                        if (selectedDateIndex != index) {
                            selectedDateIndex = index;
                            Message msg = Message.obtain();
                            msg.what = MSG_SELECT_PERIOD;
                            msg.arg1 = index;
                            Bundle data = new Bundle();
                            data.putString("gid", gid);
                            msg.setData(data);
                            uiHandler.sendMessage(msg);
                        }
                    }
                });
                showDropdown(mContext, dateView, dateAdapter);
            }
        });
        periodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no slots there is nothing to pick, so no dropdown opens.
                if (timePeriods == null || timePeriods.size() == 0) {
                    return;
                }
                periodAdapter = new PeriodPickerAdapter(mContext, timePeriods, new CallBack() {
                    @Override
                    public void doClick(String value, int index) {
                        dropdownPopup.dismiss();
                        periodView.setText(value);
                    }
                });
                showDropdown(mContext, periodView, periodAdapter);
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is ignored while it is disabled, when there are no slots, or when no
                // slot text is shown. An empty room id only shows the input tip.
                if (!sureView.isEnabled() || timePeriods == null || timePeriods.size() == 0 || TextUtils.isEmpty(periodView.getText())) {
                    return;
                }
                String date = dateView.getText().toString().trim();
                String period = periodView.getText().toString().trim();
                if (TextUtils.isEmpty(ridInput.getText())) {
                    tipsView.setText(mContext.getResources().getString(R.string.topcard_tips_inputrid));
                } else {
                    useTopCard(ridInput.getText().toString().trim(), date, period,
                            gid);
                }
            }
        });
    }

    /**
     * Builds a new list popup as wide as the anchor and stores it in dropdownPopup for the pick
     * callbacks to dismiss. It is focusable with a background, so a tap outside closes it, and the
     * -5 y offset overlaps the anchor by 5 px.
     */
    private void showDropdown(Context mContext, View anchor, BaseAdapter adapter) {
        ListView listView = new ListView(mContext);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_corner));

        dropdownPopup = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        listView.setAdapter(adapter);
        dropdownPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dropdownPopup.showAsDropDown(anchor, 0, -5);
    }

    /**
     * Posts the room id, date, slot time and gid; the loading dialog stays up from start until the
     * reply or failure.
     */
    private void useTopCard(String rid, String datestr, String timestr, final String gid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("rid", rid);
        params.add("date", datestr);
        params.add("time", timestr);
        params.add("gid", gid);
        client.postSigned("https://api.liveshop.example/user/useTopCard", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo info) {
                hideLoading();
                // 200 toasts and posts MSG_USE_SUCCESS with the gid, which closes the dialog and
                // notifies the listener. 4101 closes the dialog and passes the raw reply to
                // SessionChecker. Other codes only toast and leave the dialog open for another
                // try.
                if (info != null && info.getCode() == 200) {
                    ToastUtils.showToast(mContext, "启用成功！");
                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_USE_SUCCESS;
                    Bundle data = new Bundle();
                    data.putString("gid", gid);
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                } else if (info != null && info.getCode() == 4101) {
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    if (!TextUtils.isEmpty(rawJsonResponse))
                        new SessionChecker().handleErrorResponse(mContext, rawJsonResponse);
                } else {
                    String msg = info != null ? info.getMessage() : "";
                    if (TextUtils.isEmpty(msg)) {
                        msg = "数据出错";
                    }
                    ToastUtils.showToast(mContext, msg);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo info) {
                hideLoading();
                ToastUtils.showToast(mContext, "网络出错！");
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The raw reply is logged before parsing; malformed JSON gives null, which
                // onSuccess reports as an error.
                Logger.logError("sch", "rawJsonData=" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Set by the screen through setUsedListener; it receives the gid of the top card that was just
     * used.
     */
    public interface OnPropUsedListener {
        void onPropUsed(String gid);
    }

    private OnPropUsedListener listener;

    public void setUsedListener(OnPropUsedListener listener) {
        this.listener = listener;
    }

    /**
     * A null list becomes an empty list. It replaces both propList and the base adapter's data, so
     * the toggles walk the list on screen.
     */
    public void setProps(List<MyProps> propList) {
        this.propList = propList == null ? new ArrayList<MyProps>() : propList;
        setNewData(this.propList);
    }

    /**
     * Maps the number's digit count to a badge drawable, text color and label on view. For counts
     * outside 3 to 7 the view is untouched and 0 (no drawable) is returned.
     */
    private int applyVipStyle(String string, TextView view) {
        int badge = Integer.valueOf(string);
        int result = 0;

        switch (badge) {
            case 3:
                result = R.drawable.vip1_background;
                view.setTextColor(Color.parseColor("#ff748c"));
                view.setText("三位号");
                break;
            case 4:
                result = R.drawable.vip2_background;
                view.setTextColor(Color.parseColor("#ffa768"));
                view.setText("四位号");
                break;
            case 5:
                result = R.drawable.vip3_background;
                view.setTextColor(Color.parseColor("#78a8ff"));
                view.setText("五位号");
                break;
            case 6:
                result = R.drawable.vip4_background;
                view.setTextColor(Color.parseColor("#14d5f4"));
                view.setText("六位号");
                break;
            case 7:
                result = R.drawable.vip5_background;
                view.setTextColor(Color.parseColor("#bb65ff"));
                view.setText("七位号");
                break;
        }
        return result;
    }

    // VIP 续费
    private void showVipPicker(Context mContext, final MyProps props2) {

        // Both selections are reset on each open. The price list depends on the item's VIP level.
        selectedVipIndex = 0;
        selectedVipLevel = 0;

        ArrayList<Integer> vipMonthPrices = new ArrayList<Integer>();
        addVipPrices(props2.getViplevel(), vipMonthPrices);
        // mContext is cast to Activity, so this needs an Activity context. onPurchase's second
        // value is stored in selectedVipLevel and sent to buyVip as the month count.
        new NobleRenewAdapter((Activity) mContext, vipMonthPrices, propTypeName, false) {
            @Override
            protected void onPurchase(int index, int price) {
                selectedVipLevel = price;
                buyVip(props2.getGid(), selectedVipLevel);
            }
        };
    }

    /**
     * 添加 VIP 价格配置
     */
    private void addVipPrices(int vipLevel, ArrayList<Integer> vipMonthPrices) {
        // Levels 1 to 4 scale the same four base prices by 1, 4, 10 and 20; any other level leaves
        // the list empty.
        switch (vipLevel) {
            case 1:
                addLevelPrices(1, vipMonthPrices);
                break;
            case 2:
                addLevelPrices(4, vipMonthPrices);
                break;
            case 3:
                addLevelPrices(10, vipMonthPrices);
                break;
            case 4:
                addLevelPrices(20, vipMonthPrices);
                break;
        }
    }

    /**
     * 为指定等级添加四档价格
     */
    private void addLevelPrices(int vipLevelMultiplier, ArrayList<Integer> vipMonthPrices) {
        // Four prices per level in a fixed order; for example, level 2 (×4) gives 200000, 540000,
        // 1020000 and 1920000.
        vipMonthPrices.add(50000 * vipLevelMultiplier);
        vipMonthPrices.add(135000 * vipLevelMultiplier);
        vipMonthPrices.add(255000 * vipLevelMultiplier);
        vipMonthPrices.add(vipLevelMultiplier * 480000);
    }

    /**
     * 购买 VIP 接口
     */
    private void buyVip(String gid, int times) {
        // Needs a logged-in user, otherwise a toast asks for login. It sends gid and month through
        // a signed GET.
        if (NineShowApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("gid", gid);
        params.put("month", times);
        client.getSigned("https://api.liveshop.example/shop/buyvip", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString turns a numeric code into its text, so handleBuyVipResult compares
                    // strings. A body that is not JSON is only printed.
                    String code = jsonObject.optString("code");
                    handleBuyVipResult(code, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理购买结果
     */
    private void handleBuyVipResult(String code, JSONObject jsonObject) {
        // 200 broadcasts action_refersh, posts a refresh 500 ms later, closes the loading dialog
        // and copies money and tokencoin into currentUser. 4300 means a higher VIP is already
        // owned, 4301 opens recharge, 4302 reports not logged in, and anything else shows 购买失败.
        if ("200".equals(code)) {
            BroadcastManager.getInstance().sendBroadcast("action_refersh");
            CommonUtils.showCustomToast("购买成功");
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                try {
                    // Only the first entry of data is read; an entry that is not a JSONObject
                    // throws ClassCastException, which buyVip's catch prints.
                    JSONObject dataObj = (JSONObject) dataArray.get(0);
                    if (NineShowApplication.currentUser != null) {
                        NineShowApplication.currentUser.setMoney(dataObj.optLong("money"));
                        NineShowApplication.currentUser.setTokencoin(dataObj.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showCustomToast(e.getMessage());
                }
            }

        } else if ("4300".equals(code)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            CommonUtils.showCustomToast("亲，您已经拥有更高等级的VIP了哦！");
        } else if ("4301".equals(code)) {
            RechargeNavigator.openRecharge(mContext, 0);
        } else if ("4302".equals(code)) {
            CommonUtils.showCustomToast("用户未登录");
        } else {
            CommonUtils.showCustomToast("购买失败");
        }
    }

}
