/*
 * Backs an expandable shop list in which each group holds a list of cars shown two per row, and
 * runs the purchase flow started from a car's buy button. getChildView fills a left and a right
 * slot from the group's car list, and a slot's buy button opens showBuyDialog, which builds a
 * bottom dialog and looks up the shared dialog view fields again on each call. The dialog's
 * listeners keep buyMode, sendMode, the count label and totalPrice in step. The buy button either
 * buys for the current user directly or first has checkAccountAndBuy confirm the entered account.
 * buyCar sends the purchase request, and handleBuyResult acts on the returned code, updating the
 * cached user balance on success.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarAdapter extends BaseExpandableListAdapter {

    /**
     * Each group's getData1 list feeds the grid rows and getTitle backs getGroup; a null list is
     * treated by getGroupCount as having no groups.
     */
    private List<CarDatas> carGroups;

    private Activity activity;
    public DisplayImageOptions imageOptions;

    /**
     * Views of the buy dialog, reassigned on every showBuyDialog call; selectBuyType, updatePrice
     * and buyCar read them, so a dialog must have been shown before those run.
     */
    private TextView receiverName, sendTypeView, buyMonthlyView, buyYearView;
    private TextView timeCountView, timeUnitView, restMoneyView, buyButton;
    private TextView priceView;
    /**
     * The same two constants serve both toggles: for buyMode they pick monthly or yearly pricing,
     * while for sendMode MODE_MONTH means buying for oneself and MODE_YEAR means gifting to an
     * entered account.
     */
    private final static int MODE_MONTH = 0;
    private final static int MODE_YEAR = 1;
    private int sendMode = MODE_MONTH;
    /**
     * buyCar sends this value as the type parameter, so its numeric value 0 or 1 reaches the
     * server.
     */
    private int buyMode = MODE_MONTH;
    private int initialCount = 0;
    private int initialFlag = 0;
    private ShopCarAdapter self = this;
    private int initialMode = MODE_YEAR;
    private ExpandableListView listView;
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Choices for the count popup, refilled in place by loadTimeOptions so an existing
     * SuperAccountAdapter sees new contents after notifyDataSetChanged.
     */
    private ArrayList<String> timeOptions;
    private SuperAccountAdapter timeListAdapter;
    private PopupWindow timePopup;
    private EditText receiverAccountInput;
    private String inputAccountId;
    /**
     * Shared by checkAccountAndBuy and buyCar: each request's onStart replaces it, and that
     * request's callbacks dismiss whatever it holds at that moment.
     */
    private Dialog loadingDialog;

    public ShopCarAdapter(Activity activity, List<CarDatas> carList, ExpandableListView listView) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        carGroups = carList;
        this.listView = listView;
        // Loading, empty, failed and stub states all show the same default car drawable; RGB_565
        // and in-sample scaling keep decoded bitmaps smaller in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.car_list_adapter_car_default)
                .showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
                .showImageOnFail(R.drawable.car_list_adapter_car_default)
                .showStubImage(R.drawable.car_list_adapter_car_default)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build()
        ;
    }

    private LayoutInflater inflater;
    private int screenWidth;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return carGroups.get(groupPosition).getData1().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CarChildHolder holder = null;
        // A recycled row already carries its holder in its tag, so only fresh rows are inflated
        // and have both slots' views looked up.
        if (convertView == null) {
            holder = new CarChildHolder();
            convertView = inflater.inflate(R.layout.shop_car_listview_child, null);

            bindItemHolder(holder.leftItem, convertView.findViewById(R.id.car_left));
            bindItemHolder(holder.rightItem, convertView.findViewById(R.id.car_right));
            convertView.setTag(holder);
        } else {
            holder = (CarChildHolder) convertView.getTag();
        }
        ArrayList<Car> gridItems = carGroups.get(groupPosition).getData1();
        convertView.findViewById(R.id.ll_bg).setVisibility(View.VISIBLE);
        // Row n shows cars 2n and 2n+1; in a group of 5 cars, row 2 binds index 4 on the left and
        // index 5 on the right, which is past the end, so bindCarItem hides the right slot.
        bindCarItem(gridItems, childPosition * 2, holder.leftItem);
        bindCarItem(gridItems, childPosition * 2 + 1, holder.rightItem);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // each row shows two cars
        int bufCount = carGroups.get(groupPosition).getData1().size();
        // Rounds up to whole rows: 5 cars give 3 rows, 4 cars give 2, and an empty group gives 0.
        if (bufCount % 2 != 0) {
            bufCount = (bufCount / 2) + 1;
        } else {
            bufCount = bufCount / 2;
        }
        return bufCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return carGroups.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return carGroups == null ? 0 : carGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The header is a fixed layout; the group title is not bound into it.
            convertView = inflater.inflate(R.layout.shop_car_listview_group, null);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable; taps are handled by each slot's buy button instead.
        return false;
    }

    /**
     * Switches the dialog between monthly and yearly buying: swaps the red and grey backgrounds of
     * the two toggles, sets the unit label, resets the count to 1 and reloads timeOptions,
     * refreshing the popup adapter if one exists. It does not reprice; the toggle listeners call
     * updatePrice afterwards. Any other type value does nothing.
     */
    private void selectBuyType(int type) {
        switch (type) {
            case MODE_MONTH:
                buyMonthlyView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                buyMonthlyView.setTextColor(activity.getResources().getColor(R.color.white));

                buyYearView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                buyYearView.setTextColor(activity.getResources().getColor(R.color.black));

                timeUnitView.setText(activity.getResources().getString(R.string.month));
                timeCountView.setText("1");
                buyMode = MODE_MONTH;
                loadTimeOptions(buyMode);
                if (timeListAdapter != null) {
                    timeListAdapter.notifyDataSetChanged();
                }
                break;
            case MODE_YEAR:
                buyMonthlyView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                buyMonthlyView.setTextColor(activity.getResources().getColor(R.color.black));

                buyYearView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                buyYearView.setTextColor(activity.getResources().getColor(R.color.white));

                timeUnitView.setText(activity.getResources().getString(R.string.year));
                timeCountView.setText("1");
                buyMode = MODE_YEAR;
                loadTimeOptions(buyMode);
                if (timeListAdapter != null) {
                    timeListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Stored in a row's tag, with one CarItemHolder for each of the row's two slots.
     */
    private static class CarChildHolder {
        CarItemHolder leftItem = new CarItemHolder();
        CarItemHolder rightItem = new CarItemHolder();
    }

    private static class CarItemHolder {
        LinearLayout container;
        TextView titleView;
        ImageView imageView;
        TextView itemPriceView;
        RelativeLayout buyCarView;
    }

    /**
     * Looks up one slot's views inside its container and sets the image width to half the screen's
     * short side minus 40, so 1080 gives 500 and two slots fit side by side.
     */
    private void bindItemHolder(CarItemHolder holder, View container) {
        holder.container = (LinearLayout) container.findViewById(R.id.shop_car_gridview_ll);
        holder.titleView = (TextView) container.findViewById(R.id.car_title);
        holder.imageView = (ImageView) container.findViewById(R.id.car_img);
        holder.itemPriceView = (TextView) container.findViewById(R.id.car_price);
        holder.buyCarView = (RelativeLayout) container.findViewById(R.id.buy_car);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = (NineShowApplication.getScreenShortSide(activity) / 2) - 40;
        holder.imageView.setLayoutParams(params);
    }

    /**
     * Here childPosition is an index into gridItems, not a row number; past the end the whole slot
     * is hidden, which happens to the right slot of the last row in an odd-sized group.
     */
    private void bindCarItem(ArrayList<Car> gridItems, final int childPosition, CarItemHolder holder) {
        if (gridItems.size() > childPosition) {
            holder.container.setVisibility(View.VISIBLE);

            final Car car = gridItems.get(childPosition);
            holder.titleView.setText(car.getName());
            holder.itemPriceView.setText(car.getPrice() + "");
            NineShowApplication.getImageLoader().displayImage(car.getImgurl(), holder.imageView, imageOptions, null);
            // Cars of type 5 get no buy button. Both branches set visibility because a recycled
            // slot keeps the previous car's state.
            if (car.getType() == 5) {
                holder.buyCarView.setVisibility(View.GONE);
            } else {
                holder.buyCarView.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind so it captures the car now shown in this
            // slot.
            holder.buyCarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when CommonUtils reports the tap as throttled, which keeps
                    // quick repeat taps from opening more dialogs.
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    showBuyDialog(activity, car);
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Count times the monthly or yearly unit price; written by updatePrice and the plus and minus
     * listeners, and only ever displayed.
     */
    long totalPrice;

    /**
     * Shows the bottom purchase dialog for one car, resetting both toggles to monthly and buying
     * for oneself on every call.
     */
    public void showBuyDialog(Context aty, final Car car) {
        // A finishing activity cannot host a new dialog, so nothing is shown.
        if (aty instanceof Activity && ((Activity) aty).isFinishing()) {
            return;
        }
        buyMode = MODE_MONTH;
        sendMode = MODE_MONTH;
        final AlertDialog dialog = new AlertDialog.Builder(aty, R.style.CustomBgTransparentDialog).create();
        final View buyView = ((Activity) aty).getLayoutInflater().inflate(R.layout.shop_super_account_dialog, null);
        dialog.setView(buyView);
        dialog.setCanceledOnTouchOutside(true);
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier; all lookups below read from view, not
        // buyView.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(aty).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Width is set to the screen's short side so the bottom sheet spans the display.
        windowParams.width = NineShowApplication.getScreenShortSide(aty);
        dialog.getWindow().setAttributes(windowParams);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        receiverName = (TextView) view.findViewById(R.id.shop_super_recievername);
        receiverAccountInput = (EditText) view.findViewById(R.id.shop_super_recieveraccount);
        sendTypeView = (TextView) view.findViewById(R.id.shop_super_sendtype);
        buyMonthlyView = (TextView) view.findViewById(R.id.shop_super_buymonthly);
        buyYearView = (TextView) view.findViewById(R.id.shop_super_buyyear);
        timeCountView = (TextView) view.findViewById(R.id.shop_super_buytime);
        timeUnitView = (TextView) view.findViewById(R.id.shop_super_timeunit);
        priceView = (TextView) view.findViewById(R.id.shop_super_buyprice);
        restMoneyView = (TextView) view.findViewById(R.id.shop_super_restmoney);
        buyButton = (TextView) view.findViewById(R.id.shop_super_buy);

        TextView delettime = (TextView) view.findViewById(R.id.tv_delettime);
        TextView add = (TextView) view.findViewById(R.id.tv_add);
        // Decrements the count but never below 1, then reprices: a monthly price of 30 at count 3
        // becomes count 2 and 60.
        delettime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = Integer.parseInt(timeCountView.getText().toString());
                if (temp <= 1) {
                    return;
                }
                temp = temp - 1;
                timeCountView.setText("" + temp);
                totalPrice = (buyMode == MODE_MONTH ? car.getPrice() : car.getYear_price()) * temp;
                priceView.setText("" + totalPrice);
            }
        });
        // Caps the count at 12 for monthly and 2 for yearly; at yearly count 2 a tap does nothing,
        // and otherwise it increments and reprices.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = Integer.parseInt(timeCountView.getText().toString());
                if (buyMode == MODE_MONTH) {
                    if (temp >= 12) {
                        return;
                    }
                } else {
                    if (temp >= 2) {
                        return;
                    }
                }
                temp = temp + 1;
                timeCountView.setText("" + temp);
                totalPrice = (buyMode == MODE_MONTH ? car.getPrice() : car.getYear_price()) * temp;
                priceView.setText("" + totalPrice);
            }
        });
        // Without a current user with a nickname the method stops here, so the shown dialog gets
        // no send, mode, count or buy listeners and no initial price.
        UserBase user = NineShowApplication.currentUser;
        if (user == null || user.getNickname() == null) {
            return;
        }
        receiverName.setText(NineShowApplication.currentUser.getNickname());

        // Toggles gifting: switching to gift hides the nickname, shows an emptied account box and
        // relabels the button; switching back restores the nickname and hides the box.
        sendTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sendMode) {
                    case MODE_MONTH:
                        receiverName.setVisibility(View.GONE);
                        receiverAccountInput.setVisibility(View.VISIBLE);
                        receiverAccountInput.setText("");
                        sendTypeView.setText(aty.getResources().getString(R.string.sendToSelf));
                        sendMode = MODE_YEAR;
                        break;
                    case MODE_YEAR:
                        receiverName.setVisibility(View.VISIBLE);
                        receiverAccountInput.setVisibility(View.GONE);
                        sendTypeView.setText(aty.getResources().getString(R.string.sendToOthers));
                        sendMode = MODE_MONTH;
                        break;
                }
            }
        });
        // Tapping the mode already selected only reprices; switching first resets the count to 1
        // through selectBuyType.
        buyMonthlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyMode == MODE_YEAR) {
                    selectBuyType(MODE_MONTH);
                }
                updatePrice(car);

            }
        });
        buyYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyMode == MODE_MONTH) {
                    selectBuyType(MODE_YEAR);
                }
                updatePrice(car);

            }
        });
        // A fresh list for each dialog, filled for monthly since buyMode was just reset.
        timeOptions = new ArrayList<String>();
        loadTimeOptions(buyMode);
        // Each tap builds a new list and a focusable PopupWindow as wide as the count view,
        // dropped 5 pixels higher than its anchor; timePopup and timeListAdapter are fields so row
        // clicks and selectBuyType can reach them.
        timeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView timecUntList = new ListView(aty);

                timecUntList.setCacheColorHint(Color.TRANSPARENT);
                timecUntList.setVerticalScrollBarEnabled(false);
                timecUntList.setBackgroundColor(aty.getResources().getColor(R.color.white));
                timecUntList.setCacheColorHint(Color.TRANSPARENT);
                timecUntList.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.shape_rectangle_corner));
                timePopup = new PopupWindow(timecUntList, timeCountView.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                timeListAdapter = new SuperAccountAdapter(car);
                timecUntList.setAdapter(timeListAdapter);

                timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timePopup.showAsDropDown(timeCountView, 0, -5);
            }
        });
        // The first price comes from the count label's current text.
        updatePrice(car);
        // The balance comes from the cached user; handleBuyResult later updates that cache but not
        // this label.
        restMoneyView.setText("" + NineShowApplication.currentUser.getMoney());
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When family_module is 1 the ParentsModleHintDialog is shown instead of any
                // purchase.
                if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getFamily_module() == 1) {
                    new ParentsModleHintDialog(activity).show();
                    return;
                }
                // Gifting needs a non-empty trimmed account; if it is empty, a toast is shown and
                // the dialog stays open.
                if (sendMode == MODE_YEAR) {// 赠送
                    inputAccountId = receiverAccountInput.getText().toString().trim();
                    if (TextUtils.isEmpty(inputAccountId)) {
                        CommonUtils.showCustomToast("请输入对方靓号");
                        return;
                    }
                    if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getFamily_module() == 1) {
                        new ParentsModleHintDialog(activity).show();
                        return;
                    }
                    // The purchase waits until the server confirms the account, and
                    // checkAccountAndBuy closes the dialog itself depending on the reply.
                    checkAccountAndBuy(inputAccountId, car, dialog);// 1.查询靓号是否存在
                } else {// 自己
                    // Buys for oneself with an empty receiver and closes the dialog without
                    // waiting for the reply.
                    buyCar(car, "");
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Reads the count from its label, so the label must hold an integer or Integer.valueOf throws;
     * a yearly price of 300 at count 2 gives 600.
     */
    private void updatePrice(Car car) {
        int temp = Integer.valueOf(timeCountView.getText().toString().trim());
        totalPrice = (buyMode == MODE_MONTH ? car.getPrice() : car.getYear_price()) * temp;
        priceView.setText("" + totalPrice);
    }

    /**
     * Refills the shared list in place, with 1 to 11 for monthly and 1 to 2 for yearly; any other
     * mode leaves it unchanged.
     */
    private void loadTimeOptions(int mode) {
        switch (mode) {
            case MODE_MONTH:
                timeOptions.clear();
                for (int i = 1; i <= 11; i++) {
                    timeOptions.add("" + i);
                }
                break;
            case MODE_YEAR:
                timeOptions.clear();
                for (int i = 1; i <= 2; i++) {
                    timeOptions.add("" + i);
                }
                break;
        }
    }

    /**
     * Popup list over the outer timeOptions; it keeps the car so that picking a row can reprice.
     */
    public class SuperAccountAdapter extends BaseAdapter {
        private Car car;

        public SuperAccountAdapter(Car car) {
            this.car = car;
        }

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
            LayoutInflater mInflater = null;
            mInflater = LayoutInflater.from(activity);
            View rowView = mInflater.inflate(
                    R.layout.shop_superaccount_dialog_list_item, parent, false);
            TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            tv_name.setText(timeOptions.get(position));
            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    timePopup.dismiss();
                    timeCountView.setText(timeOptions.get(position));
                    updatePrice(car);
                }
            });
            return rowView;
        }

    }

    /**
     * Sends a signed request asking whether accountid exists, and buys for that account when the
     * server answers with code 200.
     */
    public void checkAccountAndBuy(String accountid, final Car car, final Dialog dialog) {
        NSAsyncHttpClient http = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("accountid", accountid);
        http.getSigned("https://api.liveshow.example/shop/searchAccountid", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Created when the request starts and dismissed in both the success and the
                // failure callback.
                loadingDialog = CommonUtils.createLoadingDialog(activity, "查询中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                loadingDialog.dismiss();
                if (arg2 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg2);
                        String message = jsonObject.optString("message");
                        String code = jsonObject.optString("code");
                        Logger.logError("buyvip", "searchAccountId：responseString=" + arg2 + ";msg=" + message);
                        // Code 200 closes the purchase dialog if it is still open and buys for the
                        // account. Code 4303 shows a confirm dialog and leaves the purchase dialog
                        // open so the account can be edited. Any other code closes it and shows
                        // the server message, or a generic toast if the message is empty.
                        if ("200".equals(code)) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            buyCar(car, accountid);
                        } else if ("4303".equals(code)) {
                            CommonUtils.showConfirmDialog(activity, "确定", "抱歉，您输入的数字id查无此人！",
                                    1, new CommonUtils.ConfirmCallback() {
                                        @Override
                                        public void confirm(String text) {
                                        }

                                        @Override
                                        public void cancle() {

                                        }
                                    });
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(message)) {
                                CommonUtils.showCustomToast(message);
                            } else {
                                CommonUtils.showCustomToast("服务端异常！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Unparsable JSON also closes the purchase dialog and asks the user to
                        // retry.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CommonUtils.showCustomToast("查询失败，请重试！");
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // On a network failure both dialogs close and no message is shown.
                loadingDialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Sends the car id, the receiver (empty for oneself), buyMode as type and the count label as
     * times; buyMode and the label are read when this runs, so for a gift they reflect the state
     * after the account check returns.
     */
    private void buyCar(Car car, String touser) {
        // Without a logged-in user no request is sent.
        if (NineShowApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }
        NSAsyncHttpClient http = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("gid", car.getId());
        params.put("touser", touser);
        params.put("type", buyMode);
        params.put("times", timeCountView.getText().toString().trim());
        http.getSigned("https://api.liveshow.example/shop/buyCar", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.e("buyCar", "start");
                loadingDialog = CommonUtils.createLoadingDialog(activity, "购买中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Log.e("buyCar", "onSuccess" + arg2);
                loadingDialog.dismiss();
                // A null body is ignored without any message; a parse error shows a retry toast.
                if (arg2 != null) {
                    try {
                        JSONObject myObject = new JSONObject(arg2);
                        String code = myObject.optString("code");
                        handleBuyResult(code, myObject, car.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("购买失败，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Log.e("buyCar", "onFailure" + arg2);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Code 200 reports success, sets result 24 with the car name and copies money and tokencoin
     * from the first element of data into the cached user. Code 4301 opens recharge, code 4302
     * shows a not-logged-in toast, and any other code shows a failure toast.
     */
    private void handleBuyResult(String code, JSONObject jsonObject, String carName) {
        if ("200".equals(code)) {
            if (activity != null) {
                CommonUtils.showCustomToast("购买成功");
                Intent it = new Intent();
                it.putExtra("carName", "" + carName);
                // The result reaches the caller only when this activity finishes; nothing here
                // finishes it.
                activity.setResult(24, it);

                JSONArray arrayMoney = jsonObject.optJSONArray("data");
                // A missing or empty data array leaves the cached balance unchanged; within an
                // element, optLong yields 0 for an absent key.
                if (arrayMoney != null && arrayMoney.length() > 0) {
                    try {
                        JSONObject jsonObjectMoney = arrayMoney.getJSONObject(0);
                        if (NineShowApplication.currentUser != null) {
                            NineShowApplication.currentUser.setMoney(jsonObjectMoney.optLong("money"));
                            NineShowApplication.currentUser.setTokencoin(jsonObjectMoney.optLong("tokencoin"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("4301".equals(code)) {
            RechargeNavigator.openRecharge(activity, 0);
        } else if ("4302".equals(code)) {
            CommonUtils.showCustomToast("用户未登录");
        } else {
            CommonUtils.showCustomToast("购买失败");
        }
    }

}
