/*
 * Lets the user buy one of two prop cards from the shop page. Tapping a card button fills the
 * shared card fields. It then opens a bottom dialog where the buyer picks months or years, a
 * count, and whether the card goes to themselves or to another account. The dialog's views, the
 * count list, the total and the month count live in fields, so the anonymous listeners,
 * updatePrice and NumberAdapter all read and write the same state; showBuyDialog must run first
 * because it creates the list and binds the views. A self purchase goes straight to buyCard, while
 * a gift first looks up the receiver through searchAccountId and buys only on a match.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A fragment that implements View.OnClickListener itself, so the two card buttons bound in
 * setupViews route to onClick below; every other listener is an anonymous class created per
 * dialog.
 */
public class ShopPropFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values held by sendType: 0 buys for the logged-in user, 1 gifts to the account typed into
     * the dialog's input; the send-type label flips between them.
     */
    private static final int SEND_TYPE_SELF = 0;
    private static final int SEND_TYPE_OTHERS = 1;
    /**
     * Card type codes; each matches one endpoint branch in buyCard (1, 2, 3), and selectCard
     * copies one of them into cardType.
     */
    private int loverCardType = 1;
    private int stealthCardType = 2;
    private int pictureCardType = 3;
    private PopupWindow popupWindow;
    private LinearLayout doutuLayout;
    String priceLabel = "30000九币/月";
    /**
     * Card chosen by the most recent selectCard call; searchAccountId reads this field, not a
     * parameter, once the receiver lookup succeeds, so it is whatever card was last tapped.
     */
    private int cardType;
    private int sendType = 0;
    private int cardPrice;
    private String cardTitle;
    private String cardName;
    private String cardCode;
    /**
     * Loading dialog shared by both network calls; each request's onStart replaces it with a new
     * one.
     */
    private Dialog progressDialog;
    /**
     * 0 means counting in months, 1 in years; showBuyDialog resets it to 0 each time a dialog
     * opens.
     */
    private int durationUnit = 0;
    /**
     * Receiver account text, trimmed, captured only on the gift path just before the lookup.
     */
    private String receiverAccount;
    private TextView receiverNameView;
    private EditText receiverAccountInput;
    private TextView sendTypeView;
    private TextView monthlyButton;
    private TextView yearButton;
    private TextView timeView;
    private TextView timeUnitView;
    private TextView priceView;
    private TextView restMoneyView;
    private TextView buyButton;
    /**
     * Adapter of the most recently opened count popup; null until the popup is first opened, hence
     * the null checks in selectDurationUnit.
     */
    private NumberAdapter numberAdapter;
    // 用于显示购买时间选择的列表
    private ArrayList<String> timeOptions;

    // 购买月数
    private int purchaseMonths = 0;

    // 总价
    long totalPrice;

    /**
     * Wires the card buttons once the fragment's view exists; getView() is the root inflated by
     * createRootView.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews(getView());
    }

    /**
     * Both branches follow the same order: set the label, fill the card fields with selectCard,
     * then open the dialog with the freshly set cardType; swapping the last two would open the
     * dialog for the previous card.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doubi_card_buy:
                priceLabel = "20000九币";
                selectCard(R.id.doubi_card_buy);
                showBuyDialog(cardType);
                break;
            case R.id.invisibility_card_buy:
                priceLabel = "100000九币";
                selectCard(R.id.invisibility_card_buy);
                showBuyDialog(cardType);
                break;
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 月：1－12月 年：1－2年
     * 
     */
    private void populateTimeOptions(int unit) {
        // Clears and refills the shared list so index i holds the text of i + 1: twelve entries
        // for months (0) and two for years (1). Any other unit leaves the list untouched. The
        // plus, minus and popup handlers rely on this index-equals-value-minus-one layout.
        switch (unit) {
            case 0:
                timeOptions.clear();
                for (int i = 1; i <= 12; i++) {
                    timeOptions.add("" + i);
                }
                break;
            case 1:
                timeOptions.clear();
                for (int i = 1; i <= 2; i++) {
                    timeOptions.add("" + i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets title, type, name, code and unit price for the tapped card; an id other than the two
     * card buttons changes nothing, so the fields keep their previous card.
     */
    private void selectCard(int id) {
        switch (id) {
            case R.id.invisibility_card_buy:
                cardTitle = "购买隐身卡";
                cardType = stealthCardType;
                cardName = "隐身卡";
                cardCode = "invisibility";
                cardPrice = 100000;
                break;
            case R.id.doubi_card_buy:
                cardTitle = "购买斗图卡";
                cardType = pictureCardType;
                cardName = "斗图卡";
                cardCode = "doubi";
                cardPrice = 20000;
                break;
        }

    }

    // 更新要显示的金额
    private void updatePrice(int priceU) {
        // Parses the count currently shown, so the count view must hold a plain integer or this
        // throws. A year is billed as twelve months. For example, the stealth card at 100000 with
        // year unit and count 2 gives 2400000 shown and purchaseMonths 24; monthly count 3 gives
        // 300000 and 3. purchaseMonths is what buyCard sends as "times".
        int time = Integer.valueOf(timeView.getText().toString().trim());
        if (durationUnit == 0) {
            totalPrice = priceU * time;
        } else {
            totalPrice = priceU * time * 12;
        }

        if (durationUnit == 0) {
            purchaseMonths = time;
        } else {
            purchaseMonths = time * 12;
        }

        priceView.setText("" + totalPrice);
    }

    /**
     * Restyles the two unit buttons so the chosen one is highlighted, switches the unit label,
     * resets the count to 1 and rebuilds the list for the new unit, then refreshes any existing
     * popup adapter. It does not recompute the price; both callers call updatePrice right after.
     */
    private void selectDurationUnit(int durationUnitt) {

        switch (durationUnitt) {
            case 0:
                monthlyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.shape_rectangle_cornerandredsolid));
                monthlyButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                yearButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                yearButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                timeUnitView.setText(getActivity().getResources().getString(R.string.month));
                timeView.setText("1");
                durationUnit = 0;
                populateTimeOptions(durationUnit);
                if (numberAdapter != null) {
                    numberAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                monthlyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                monthlyButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                yearButton.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.shape_rectangle_cornerandredsolid));
                yearButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                timeUnitView.setText(getActivity().getResources().getString(R.string.year));
                timeView.setText("1");
                durationUnit = 1;
                populateTimeOptions(durationUnit);
                if (numberAdapter != null) {
                    numberAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the purchase dialog for the selected card and binds every dialog view into
     * the fields that the other methods use. Returns early when the activity is finishing, because
     * showing a dialog then would fail.
     */
    private void showBuyDialog(final int cardType) {
        if (getActivity().isFinishing()) {
            return;
        }
        // Each dialog starts in months, sending to self, with a fresh count list, whatever the
        // previous dialog was left at.
        durationUnit = 0;
        sendType = SEND_TYPE_SELF;
        // The list is created here, before the count buttons, the count popup or the adapter can
        // read it.
        timeOptions = new ArrayList<String>();
        populateTimeOptions(durationUnit);
        // The dialog is shown before its window is configured, since getWindow content and width
        // must be set on the created window; the width is the screen's shorter side, pinned to the
        // bottom.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        dialog.setView(getActivity().getLayoutInflater().inflate(R.layout.shop_super_account_dialog,
                null));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A second inflation of the same layout becomes the real content; every findViewById below
        // reads from this view, not from the one passed to setView.
        View view_content = LayoutInflater.from(getActivity()).inflate(
                R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = NineShowApplication.getScreenShortSide(getActivity());
        dialog.getWindow().setAttributes(params);
        window.setContentView(view_content);
        window.setWindowAnimations(R.style.bottomAnimation);
        receiverNameView = (TextView) view_content.findViewById(R.id.shop_super_recievername);
        receiverAccountInput = (EditText) view_content.findViewById(R.id.shop_super_recieveraccount);
        sendTypeView = (TextView) view_content.findViewById(R.id.shop_super_sendtype);
        monthlyButton = (TextView) view_content.findViewById(R.id.shop_super_buymonthly);
        yearButton = (TextView) view_content.findViewById(R.id.shop_super_buyyear);
        timeView = (TextView) view_content.findViewById(R.id.shop_super_buytime);
        timeUnitView = (TextView) view_content.findViewById(R.id.shop_super_timeunit);
        priceView = (TextView) view_content.findViewById(R.id.shop_super_buyprice);
        restMoneyView = (TextView) view_content.findViewById(R.id.shop_super_restmoney);
        buyButton = (TextView) view_content.findViewById(R.id.shop_super_buy);
        TextView deletText = (TextView) view_content.findViewById(R.id.tv_delettime);
        TextView addText = (TextView) view_content.findViewById(R.id.tv_add);
        // Minus: because index equals value minus one, the previous value sits at time - 2;
        // showing 3 picks index 1, which is "2". At 1 nothing happens, so the count never drops
        // below 1.
        deletText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int time = Integer.parseInt(timeView.getText().toString());
                if (time <= 1) {
                    return;
                }
                timeView.setText(timeOptions.get(time - 2));
                updatePrice(cardPrice);
            }
        });
        // Plus: the next value sits at index time, so showing 5 picks "6". The caps 12 and 2 equal
        // the list sizes built by populateTimeOptions, which keeps get inside the list.
        addText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int time = Integer.parseInt(timeView.getText().toString());
                if (durationUnit == 0) {
                    if (time >= 12) {
                        return;
                    } else {
                        timeView.setText(timeOptions.get(time));
                        updatePrice(cardPrice);
                    }
                } else {
                    if (time >= 2) {
                        return;
                    } else {
                        timeView.setText(timeOptions.get(time));
                        updatePrice(cardPrice);
                    }
                }
            }
        });
        // The send-type toggle, unit buttons, count popup, initial price, balance and buy button
        // are wired only when a logged-in user with a nickname exists; otherwise the dialog opens
        // without these handlers.
        if (NineShowApplication.currentUser != null
                && NineShowApplication.currentUser.getNickname() != null) {
            receiverNameView.setText(NineShowApplication.currentUser.getNickname());
            // Toggles between self and gift. On switching to gift, the nickname is hidden, the
            // account input is shown and cleared of any earlier entry, and the label changes to
            // the option for switching back.
            sendTypeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (sendType) {
                        case SEND_TYPE_SELF:
                            receiverNameView.setVisibility(View.GONE);
                            receiverAccountInput.setVisibility(View.VISIBLE);
                            receiverAccountInput.setText("");
                            sendTypeView.setText(getActivity().getResources().getString(
                                    R.string.sendToSelf));
                            sendType = SEND_TYPE_OTHERS;

                            break;
                        case SEND_TYPE_OTHERS:
                            receiverNameView.setVisibility(View.VISIBLE);
                            receiverAccountInput.setVisibility(View.GONE);
                            sendTypeView.setText(getActivity().getResources().getString(
                                    R.string.sendToOthers));
                            sendType = SEND_TYPE_SELF;
                            break;
                    }

                }
            });

            // Switches to months only if currently in years, so a repeated tap keeps the chosen
            // count; the price is recomputed either way.
            monthlyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (durationUnit == 1) {
                        selectDurationUnit(0);
                    }
                    updatePrice(cardPrice);
                }
            });
            yearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (durationUnit == 0) {
                        selectDurationUnit(1);
                    }
                    updatePrice(cardPrice);
                }
            });
            // Builds a new list and popup on every tap, as wide as the count view and focusable.
            // Picking a row in NumberAdapter sets the count and price.
            timeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View layout) {
                    ListView listView = new ListView(getActivity());
                    listView.setCacheColorHint(0);
                    listView.setVerticalScrollBarEnabled(false);
                    listView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    listView.setCacheColorHint(0);
                    listView.setBackgroundDrawable(getActivity().getResources().getDrawable(
                            R.drawable.shape_rectangle_corner));
                    popupWindow = new PopupWindow(listView, timeView.getWidth(),
                            LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    numberAdapter = new NumberAdapter();
                    listView.setAdapter(numberAdapter);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    popupWindow.showAsDropDown(timeView, 0, -5);
                }

            });

            // Prices the count the dialog opened with, before any interaction.
            updatePrice(cardPrice);

            // Shows the user's balance as cached on the current user object.
            restMoneyView.setText("" + NineShowApplication.currentUser.getMoney());

            buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 首先验证用户是否处于青少年模式
                    if (NineShowApplication.currentUser != null
                            && NineShowApplication.currentUser.getFamily_module() == 1) {
                        new ParentsModleHintDialog(getActivity()).show();
                        return;
                    }
                    // Gift path: an empty account stops with a toast; otherwise the lookup decides
                    // whether to buy and closes the dialog itself.
                    if (sendType == SEND_TYPE_OTHERS) {
                        receiverAccount = receiverAccountInput.getText().toString().trim();
                        if (TextUtils.isEmpty(receiverAccount)) {
                            CommonUtils.showCustomToast("请输入对方靓号");
                            return;
                        } else {
                            // 再次验证用户是否处于青少年模式
                            if (NineShowApplication.currentUser != null
                                    && NineShowApplication.currentUser.getFamily_module() == 1) {
                                new ParentsModleHintDialog(getActivity()).show();
                                return;
                            }
                            searchAccountId(receiverAccount, dialog, cardPrice);
                        }

                    } else {
                        // Self path: buys with no receiver and closes the dialog at once, without
                        // waiting for the server's answer.
                        buyCard(cardType, "");
                        dialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Binds both card buttons to this fragment's onClick. The picture-card section is visible only
     * when the application's flagY is set.
     */
    private void setupViews(View rootView) {
        // 隐身卡
        rootView.findViewById(R.id.invisibility_card_buy).setOnClickListener(this);
        // 斗图卡
        rootView.findViewById(R.id.doubi_card_buy).setOnClickListener(this);
        doutuLayout = (LinearLayout) rootView.findViewById(R.id.ll_shop_doutu);
        if (NineShowApplication.flagY) {
            doutuLayout.setVisibility(View.VISIBLE);
        } else {
            doutuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.shop_prop_layout, null);
    }

    /**
     * Picks the endpoint from the type code; a code other than 1, 2 or 3 leaves the URL empty.
     * Sends purchaseMonths as "times", so updatePrice must have run for this dialog. The receiver
     * id is added as "profituid" only when non-empty, which is how a self purchase differs from a
     * gift.
     */
    private void buyCard(final int cardType, String profituidStr) {
        // 卡类型：1=LoverCard，2=隐身卡，3=斗图卡
        String url = "";
        if (cardType == 1) {
            url = "https://api.liveshop.example/shop/buyLoverCard";
        } else if (cardType == 2) {
            url = "https://api.liveshop.example/shop/buyStealthCard";
        } else if (cardType == 3) {
            url = "https://api.liveshop.example/shop/buyPictureCard";
        }

        // Checked before building the request, since the token is read from the current user.
        if (NineShowApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }

        NSAsyncHttpClient mNineshowClient = NSAsyncHttpClient.getInstance();
        NSRequestParams mNineshowParams = new NSRequestParams();
        if (!TextUtils.isEmpty(profituidStr)) {
            mNineshowParams.put("profituid", profituidStr);
        }
        mNineshowParams.put("times", purchaseMonths);

        // The token travels in the query string while the other parameters go through the signed
        // request.
        mNineshowClient.getSigned(url + "?token=" + NineShowApplication.currentUser.getToken(),
                mNineshowParams, new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
                        progressDialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        // A failed request only logs and closes the loading dialog; the user gets
                        // no message.
                        Log.e("buyvip", "onFailure" + responseString);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("NineShow", "ShopPropFragment onSuccess = " + responseString);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A null body closes the loading dialog and shows nothing else.
                        if (responseString != null) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                String code = object.optString("code");
                                // Code 200 refreshes user info from the server. For the stealth
                                // card (type 2) it also sets the stealth state and due time on the
                                // local user object right away.
                                if (TextUtils.equals(code, "200")) {
                                    ToastUtils.showToast(getActivity(), "购买成功!");
                                    AppState.getInstance().refreshUserInfo();
                                    if (cardType == 2) {
                                        NineShowApplication.currentUser.setStealthState(1);
                                        NineShowApplication.currentUser.setStealthDueTime(30L);
                                    }

                                } else if (TextUtils.equals(code, "4302")) {
                                    ToastUtils.showToast(getActivity(), "您还没有登录!");
                                } else if (TextUtils.equals(code, "4301")) {
                                    // 4301 opens the recharge screen; 4302 only shows a login
                                    // toast.
                                    RechargeNavigator.openRecharge(getActivity(), 0);
                                } else {
                                    // Any other code shows the server's message, or the bare code
                                    // when the message is empty; a body that fails to parse as
                                    // JSON shows a generic retry toast.
                                    String errorMessage = object.optString("message");
                                    if (TextUtils.isEmpty(errorMessage)) {
                                        ToastUtils.showToastWithFallback(
                                                NineShowApplication.appContext, "购买失败:" + code);
                                    } else {
                                        ToastUtils.showToastWithFallback(
                                                NineShowApplication.appContext, "购买失败," + errorMessage);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(getActivity(), "购买失败，请重试!");
                            }
                        }
                    }

                });

    }

    /**
     * Looks up the receiver account typed in the dialog and decides the gift's outcome. Only code
     * 200 leads to buyCard, with the looked-up name as receiver and the cardType field as card.
     * The price argument is not read here.
     */
    public void searchAccountId(final String name, final Dialog dialog, int price) {
        NSAsyncHttpClient mNineshowClient = NSAsyncHttpClient.getInstance();
        NSRequestParams mNineshowParams = new NSRequestParams();
        mNineshowParams.put("accountid", name);

        String url = "https://api.liveshop.example/shop/searchAccountid";

        mNineshowClient.getSigned(url, mNineshowParams, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog = CommonUtils.createLoadingDialog(getActivity(), "查询中...", true);
                progressDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                // Network failure closes both the loading dialog and the purchase dialog without a
                // message.
                progressDialog.dismiss();
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    final String responseString) {
                progressDialog.dismiss();
                if (responseString == null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    CommonUtils.showCustomToast("服务端异常！");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String msg = jsonObject.optString("message");
                        String code = jsonObject.optString("code");
                        Logger.logError("buyvip", "searchAccountId：responseString=" + responseString
                                + ";msg=" + msg);
                        // 查到此人
                        if ("200".equals(code)) {
                            // Account found: the purchase dialog closes, then the purchase starts
                            // with the typed account as "profituid".
                            if (dialog.isShowing())
                                dialog.dismiss();
                            buyCard(cardType, name);
                        }
                        // 查询无此人
                        else if ("4303".equals(code)) {
                            // Account not found: the purchase dialog is left open so the account
                            // can be corrected. A confirm dialog with empty callbacks only informs
                            // the user.
                            CommonUtils.showConfirmDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！",
                                    1, new CommonUtils.ConfirmCallback() {

                                        @Override
                                        public void confirm(String inputString) {

                                        }

                                        @Override
                                        public void cancle() {

                                        }
                                    });
                        } else {
                            // Any other code closes the purchase dialog and shows the server
                            // message, or a generic server-error text when it is empty.
                            if (dialog.isShowing())
                                dialog.dismiss();
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showCustomToast(msg);
                            } else {
                                CommonUtils.showCustomToast("服务端异常！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog.isShowing())
                            dialog.dismiss();
                        CommonUtils.showCustomToast("查询失败，请重试！");
                    }

                }

            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "道具商城";
    }

    /**
     * Serves the shared count list to the popup; the null checks keep the count at zero before
     * showBuyDialog has created the list.
     */
    public class NumberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return timeOptions == null ? 0 : timeOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return timeOptions == null ? null : timeOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return timeOptions == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call rather than reusing convertView; with at most
            // twelve rows this stays small.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.shop_superaccount_dialog_list_item, parent, false);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(timeOptions.get(position));
            tvName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picking a row closes the popup, shows the chosen count and reprices; the
                    // position captured here indexes the same list the row text came from.
                    popupWindow.dismiss();
                    timeView.setText(timeOptions.get(position));
                    updatePrice(cardPrice);
                }
            });

            return view;
        }

    }
}
