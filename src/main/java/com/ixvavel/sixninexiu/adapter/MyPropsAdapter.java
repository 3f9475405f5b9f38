/*
 * Backs a list of the user's owned props, drawing each row with its remaining validity and a renew
 * or count button, and runs the purchase and use flows those buttons open. A row's button routes
 * by stock type: type 4 opens a VIP plan picker that posts to buyvip, and the other buyable types
 * open a bottom sheet where the user picks a monthly or yearly count before buyItem posts the
 * purchase. Type 13 rows also get a use-top button, whose dialog loads time periods for a chosen
 * date and then calls useTopCard. The dialogs keep their widgets, price and selections in instance
 * fields that are reassigned each time a dialog opens, so only the latest dialog's views are
 * updated. Network callbacks report back through messageHandler, whose what codes refresh the
 * list, close the use-top dialog, reload periods or redraw the period view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPropsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Caches the row's child views so getView looks them up once per inflated row; the holder is
     * stored as the row's tag and read back when a row is recycled.
     */
    public class ViewHolder {
        public ImageView carImage;
        public TextView validityText;
        public TextView nameText;
        public TextView buyCarButton;
        public TextView useTopButton;
    }

    /**
     * The widgets from unitText through buyButton belong to the most recent showBuyDialog sheet
     * and are overwritten each time one opens.
     */
    private TextView unitText;
    private TextView priceText;
    private TextView restMoneyText;
    private TextView buyButton;
    /**
     * Created when the time field is tapped; switchBillingMode notifies it only if it already
     * exists.
     */
    private TimeOptionAdapter timeAdapter;
    /**
     * Shared list of count strings for the buy sheet. fillTimeOptions keeps the string at index k
     * equal to k + 1, and the plus and minus buttons index into it on that basis.
     */
    private ArrayList<String> timeOptions;
    private PopupWindow popupWindow;
    /**
     * Price of the current selection, recalculated by updateTotalPrice and compared with the
     * user's money when the buy button is pressed.
     */
    long totalPrice;
    /**
     * The use-top widgets are reassigned by each showUseTopDialog call and read later by network
     * callbacks through updatePeriodView.
     */
    private EditText ridEdit;
    private TextView dateText;
    private TextView periodText;
    private TextView tipsText;
    private TextView sureButton;
    private StringListAdapter dateAdapter;
    private PeriodPickerAdapter periodAdapter;
    /**
     * Set back to null by the dialog's dismiss listener, so handler cases 2 and 3 skip the dismiss
     * once the dialog is gone.
     */
    private AlertDialog usetopDialog;
    /**
     * Created lazily by showLoading and then reused; buy-VIP success and code 4300 also dismiss
     * it.
     */
    private Dialog loadingDialog;
    private TextView receiverNameText;
    private TextView monthlyButton;
    private TextView yearlyButton;
    private TextView timeText;
    /**
     * Written by onClick as a plan index from 0 to 3 and reset to 0 by showPlanPicker.
     */
    private int selectedPlanIndex = 0;
    private int selectedOptionIndex = 0;
    /**
     * Periods returned for the selected date; requestPeriods replaces the whole list on success.
     */
    private List<TimePeriod> timePeriods = new ArrayList<>();
    /**
     * Holds today at index 0 and tomorrow at index 1 once loadDateOptions has run; this index is
     * the one carried in selectedDateIndex and in message arg1.
     */
    private List<String> dateOptions = new ArrayList<>();
    /**
     * Set by the row click before a dialog opens; showPlanPicker passes it as the title to
     * NobleRenewAdapter.
     */
    private String dialogTitle = " ";
    /**
     * Network callbacks post what codes here instead of touching the dialogs directly: 1 refreshes
     * the list, 2 closes the use-top dialog and reports completion, 3 only closes it, 4 loads
     * periods for the date index in arg1, and 5 redraws the period view. The no-argument Handler
     * is bound to the Looper of the thread that creates the adapter.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    MyPropsAdapter.this.notifyDataSetChanged();
                    break;
                case 2:
                    // All three checks are needed because the dialog field is cleared on dismiss
                    // and the callback may arrive after the dialog has closed.
                    if (MyPropsAdapter.this.usetopDialog != null && MyPropsAdapter.this.usetopDialog.isShowing() && MyPropsAdapter.this.context != null) {
                        MyPropsAdapter.this.usetopDialog.dismiss();
                    }
                    if (MyPropsAdapter.this.callback != null) {
                        MyPropsAdapter.this.callback.onDone();
                    }
                    break;
                case 3:
                    if (MyPropsAdapter.this.usetopDialog != null && MyPropsAdapter.this.usetopDialog.isShowing() && MyPropsAdapter.this.context != null) {
                        MyPropsAdapter.this.usetopDialog.dismiss();
                    }
                    break;
                case 4:
                    // arg1 is the index picked in the date dropdown, so 1 requests tomorrow's
                    // periods.
                    MyPropsAdapter.this.requestPeriods(MyPropsAdapter.this.dateOptions.get(message.arg1));
                    break;
                case 5:
                    MyPropsAdapter.this.updatePeriodView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 0 means counts are in months and 1 means years; getTotalMonths multiplies by 12 in mode 1.
     */
    private int billingMode = 0;
    private int selectedDateIndex = 0;
    private List<MyProps> propsList;
    private Context context;
    private OnActionDoneListener callback;

    /**
     * Keeps the caller's list reference; car activation and account-id updates change entries of
     * this same list in place and then refresh.
     */
    public MyPropsAdapter(Context context, List<MyProps> list, OnActionDoneListener onActionDoneListener) {
        this.propsList = list;
        this.context = context;
        this.callback = onActionDoneListener;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.propsList.size();
    }

    /**
     * Rows are not exposed through getItem or getItemId; every position yields null and id 0.
     */
    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final View row;
        // Uses the position directly, so the list must not shrink between getCount and this call.
        final MyProps myProps = this.propsList.get(position);
        if (view == null) {
            ViewHolder newHolder = new ViewHolder();
            row = LayoutInflater.from(this.context).inflate(R.layout.ns_my_props_item, null);
            newHolder.validityText = (TextView) row.findViewById(R.id.tv_validity);
            newHolder.carImage = (ImageView) row.findViewById(R.id.iv_car_img);
            newHolder.nameText = (TextView) row.findViewById(R.id.tv_carname);
            newHolder.buyCarButton = (TextView) row.findViewById(R.id.tv_buy_car);
            newHolder.useTopButton = (TextView) row.findViewById(R.id.usetop_btn);
            row.setTag(newHolder);
            viewHolder = newHolder;
        } else {
            viewHolder = (ViewHolder) view.getTag();
            row = view;
        }
        // Validity text is picked in order: an expired item (deadline 0 or below) first, then
        // status 2, then 10 days or fewer, then the general label. For example, deadline 5 with
        // status 1 shows the remaining-days text, deadline 30 shows the validity label, and
        // deadline 5 with status 2 shows the stopped label, because status is checked before the
        // 10-day rule.
        if (myProps.getDeadLine() <= 0) {
            // Type tag 3 and stock types 13 and 15 show the plain expired text; every other
            // expired item also asks the user to renew.
            if (myProps.getTypeTag() == 3 || myProps.getStocktype() == 13 || myProps.getStocktype() == 15) {
                viewHolder.validityText.setText("已过期");
            } else {
                viewHolder.validityText.setText("已过期，请续费");
            }
        } else if (myProps.getStatus() == 2) {
            viewHolder.validityText.setText("已停用:" + ("剩余" + myProps.getDeadLine() + "天"));
        } else if (myProps.getDeadLine() <= 10) {
            viewHolder.validityText.setText("剩余" + myProps.getDeadLine() + "天");
        } else {
            viewHolder.validityText.setText("有效期:" + myProps.getDeadLine() + "天");
        }
        if (myProps.getCarStatus() == 1 || myProps.getZscar() == 1) {
            viewHolder.buyCarButton.setVisibility(View.GONE);
        }
        viewHolder.buyCarButton.setVisibility(View.VISIBLE);
        // Only stock type 13 gets the use-top button, shown while the deadline is above 0. The
        // values 8 and 0 are View.GONE and View.VISIBLE.
        if (myProps.getStocktype() == 13) {
            if (myProps.getDeadLine() <= 0) {
                viewHolder.useTopButton.setVisibility(8);
            } else {
                viewHolder.useTopButton.setVisibility(0);
            }
            // A new listener is attached on every bind, so a recycled row never keeps the action
            // of the item it showed before.
            viewHolder.useTopButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    MyPropsAdapter.this.showUseTopDialog();
                }
            });
        } else {
            viewHolder.useTopButton.setVisibility(View.GONE);
        }
        // Count-style items show how many are held rather than a renew label.
        if (myProps.getTypeTag() == 3 || myProps.getStocktype() == 13) {
            viewHolder.buyCarButton.setText(myProps.getNum() + "个");
        } else {
            viewHolder.buyCarButton.setText("去续费");
        }
        // The image URL is kept in the view's tag so a recycled row that already shows the same
        // URL is not loaded again.
        if (viewHolder.carImage.getTag() == null || !viewHolder.carImage.getTag().equals(myProps.getImgurl())) {
            NineShowApplication.displayImage(viewHolder.carImage, myProps.getImgurl());
            viewHolder.carImage.setTag(myProps.getImgurl());
        }
        viewHolder.nameText.setText(myProps.getGiftname());
        // A current user with family_module 1 always gets the ParentsModleHintDialog instead of
        // any purchase. Otherwise stock type 4 opens the VIP plan picker, and types 6, 10, 11, 12
        // and 15 open the buy sheet with that type passed through to buyItem. Type 13 only sets
        // the title, since its action is the separate use-top button.
        viewHolder.buyCarButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                UserBase currentUser = NineShowApplication.currentUser;
                if (currentUser != null && currentUser.getFamily_module() == 1) {
                    new ParentsModleHintDialog(MyPropsAdapter.this.context).show();
                } else if (myProps.getStocktype() == 4) {
                    MyPropsAdapter.this.dialogTitle = "VIP";
                    MyPropsAdapter.this.showPlanPicker(MyPropsAdapter.this.context, myProps);
                } else if (myProps.getStocktype() == 6) {
                    MyPropsAdapter.this.dialogTitle = "座驾";
                    MyPropsAdapter.this.showBuyDialog(MyPropsAdapter.this.context, myProps, 6);
                } else if (myProps.getStocktype() == 11) {
                    MyPropsAdapter.this.dialogTitle = "隐身卡";
                    MyPropsAdapter.this.showBuyDialog(MyPropsAdapter.this.context, myProps, 11);
                } else if (myProps.getStocktype() == 10) {
                    MyPropsAdapter.this.dialogTitle = "爱心卡";
                    MyPropsAdapter.this.showBuyDialog(MyPropsAdapter.this.context, myProps, 10);
                } else if (myProps.getStocktype() == 12) {
                    MyPropsAdapter.this.dialogTitle = "靓号";
                    MyPropsAdapter.this.showBuyDialog(MyPropsAdapter.this.context, myProps, 12);
                } else if (myProps.getStocktype() == 13) {
                    MyPropsAdapter.this.dialogTitle = "置顶卡";
                } else if (myProps.getStocktype() == 15) {
                    MyPropsAdapter.this.showBuyDialog(MyPropsAdapter.this.context, myProps, 15);
                    MyPropsAdapter.this.dialogTitle = "道具卡";
                }
            }
        });
        return row;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_vip_month_one_ll:
                this.selectedPlanIndex = 0;
                return;
            case R.id.shop_vip_month_six_ll:
                this.selectedPlanIndex = 2;
                return;
            case R.id.shop_vip_month_three_ll:
                this.selectedPlanIndex = 1;
                return;
            case R.id.shop_vip_month_twelve_ll:
                this.selectedPlanIndex = 3;
                return;
            default:
                return;
        }
    }

    public interface OnActionDoneListener {
        void onDone();
    }

    /**
     * Returns the time of the first period whose status is 0, or an empty string when the list is
     * null, empty or has no such period.
     */
    private String getSelectedTime() {
        if (this.timePeriods == null || this.timePeriods.size() == 0) {
            return "";
        }
        for (int i = 0; i < this.timePeriods.size(); i++) {
            if (this.timePeriods.get(i).getStatus() == 0) {
                return this.timePeriods.get(i).getTime();
            }
        }
        return "";
    }

    /**
     * Collects each period's time string in list order.
     */
    private List<String> getPeriodTimes() {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < this.timePeriods.size(); i++) {
            times.add(this.timePeriods.get(i).getTime());
        }
        return times;
    }

    /**
     * Has three outcomes. With no periods it shows a fixed placeholder range in grey and disables
     * confirm. With periods but none of status 0 it shows the first period in grey and still
     * disables confirm. Otherwise it shows the first status-0 period in black and enables confirm.
     * The sure button's click handler also checks isEnabled, so the two grey states block
     * useTopCard.
     */
    private void updatePeriodView() {
        if (this.timePeriods == null || this.timePeriods.size() <= 0) {
            this.periodText.setText("23:30-00:00");
            this.periodText.setTextColor(this.context.getResources().getColor(R.color.grey_2));
            this.sureButton.setEnabled(false);
            this.tipsText.setText(this.context.getString(R.string.topcard_tips_noperiod));
            return;
        }
        String selectedTime = getSelectedTime();
        if (TextUtils.isEmpty(selectedTime)) {
            this.periodText.setText(this.timePeriods.get(0).getTime());
            this.periodText.setTextColor(this.context.getResources().getColor(R.color.grey_2));
            this.sureButton.setEnabled(false);
            this.tipsText.setText(this.context.getString(R.string.topcard_tips_noperiod));
            return;
        }
        this.periodText.setText(selectedTime);
        this.periodText.setTextColor(this.context.getResources().getColor(R.color.black));
        this.sureButton.setEnabled(true);
        this.tipsText.setText(this.context.getString(R.string.topcard_tips_ensure));
    }

    /**
     * Dropdown adapter over the shared timeOptions list. It keeps the prop so that picking a count
     * can reprice that item.
     */
    public class TimeOptionAdapter extends BaseAdapter {
        private MyProps prop;

        public TimeOptionAdapter(MyProps myProps) {
            this.prop = myProps;
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return MyPropsAdapter.this.timeOptions == null ? null : MyPropsAdapter.this.timeOptions.get(position);
        }

        @Override // android.widget.Adapter
        public int getCount() {
            if (MyPropsAdapter.this.timeOptions == null) {
                return 0;
            }
            return MyPropsAdapter.this.timeOptions.size();
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            if (MyPropsAdapter.this.timeOptions == null) {
                return 0L;
            }
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call without reusing the recycled view; the list holds
            // at most 11 entries.
            View row = LayoutInflater.from(MyPropsAdapter.this.context).inflate(R.layout.shop_superaccount_dialog_list_item, viewGroup, false);
            TextView textView = (TextView) row.findViewById(R.id.tv_name);
            textView.setText(MyPropsAdapter.this.timeOptions.get(position));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    // Closes the popup, writes the chosen count into the sheet's time field and
                    // reprices the item, so totalPrice matches what is shown.
                    MyPropsAdapter.this.popupWindow.dismiss();
                    MyPropsAdapter.this.timeText.setText(MyPropsAdapter.this.timeOptions.get(position));
                    MyPropsAdapter.this.updateTotalPrice(TimeOptionAdapter.this.prop);
                }
            });
            return row;
        }
    }

    /**
     * Multiplies the item's unit price by the selected months. For example, unit price 100 with
     * yearly mode and count 2 gives 100 × 24 = 2400. getTotalMonths parses timeText, so timeText
     * must hold an integer before this runs.
     */
    private void updateTotalPrice(MyProps myProps) {
        this.totalPrice = Long.valueOf(myProps.getPrice()).longValue() * getTotalMonths();
        this.priceText.setText(this.totalPrice + "");
    }

    /**
     * Appends four prices, each scaled by the level multiplier i. With i = 4 the list becomes
     * 200000, 540000, 1020000 and 1920000.
     */
    private void addPrices(int i, ArrayList<Integer> arrayList) {
        arrayList.add(Integer.valueOf(i * 50000));
        arrayList.add(Integer.valueOf(i * 135000));
        arrayList.add(Integer.valueOf(i * 255000));
        arrayList.add(Integer.valueOf(i * 480000));
    }

    /**
     * Styles the chosen unit button as red with white text and the other as grey with black text,
     * sets the unit label, resets the count to "1", refills the options for that unit and
     * refreshes the open time adapter if one exists. Any other mode value leaves everything
     * unchanged.
     */
    private void switchBillingMode(int i) {
        switch (i) {
            case 0:
                this.monthlyButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                this.monthlyButton.setTextColor(this.context.getResources().getColor(R.color.white));
                this.yearlyButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                this.yearlyButton.setTextColor(this.context.getResources().getColor(R.color.black));
                String string = this.context.getResources().getString(R.string.month);
                this.unitText.setText(string);
                // Resetting to "1" keeps the shown count within the new option range; for example,
                // a monthly 7 would be beyond the two yearly options.
                this.timeText.setText("1");
                this.billingMode = 0;
                fillTimeOptions(0);
                if (this.timeAdapter != null) {
                    this.timeAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                this.monthlyButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                this.monthlyButton.setTextColor(this.context.getResources().getColor(R.color.black));
                this.yearlyButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                this.yearlyButton.setTextColor(this.context.getResources().getColor(R.color.white));
                String string2 = this.context.getResources().getString(R.string.year);
                this.unitText.setText(string2);
                this.timeText.setText("1");
                this.billingMode = 1;
                fillTimeOptions(1);
                if (this.timeAdapter != null) {
                    this.timeAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Monthly mode gives "1" to "11" and yearly mode gives "1" and "2". Clearing first keeps the
     * string at index k equal to k + 1, which the plus and minus buttons rely on. Any other value
     * leaves the list unchanged.
     */
    private void fillTimeOptions(int i) {
        switch (i) {
            case 0:
                this.timeOptions.clear();
                for (int i2 = 1; i2 <= 11; i2++) {
                    this.timeOptions.add("" + i2);
                }
                return;
            case 1:
                this.timeOptions.clear();
                for (int i3 = 1; i3 <= 2; i3++) {
                    this.timeOptions.add("" + i3);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Loads the time periods for one date. parseResponse turns malformed JSON into null, and
     * onSuccess treats null like any other non-200 result.
     */
    private void requestPeriods(String date) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("date", date);
        client.get("https://api.9xiu.com/user/preUseTopCard", params, new BaseJsonHttpResponseHandler<TimePeriodResult>() {
            @Override // com.loopj.android.http.BaseJsonHttpResponseHandler
            protected TimePeriodResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                try {
                    return gson.fromJson(rawJsonData, TimePeriodResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override // com.loopj.android.http.BaseJsonHttpResponseHandler
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TimePeriodResult errorResponse) {
                // A request failure closes the use-top dialog through message 3 after the toast.
                ToastUtils.showToast(MyPropsAdapter.this.context, "网络出错！");
                MyPropsAdapter.this.messageHandler.sendEmptyMessage(3);
            }

            @Override // com.loopj.android.http.BaseJsonHttpResponseHandler
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TimePeriodResult timePeriodResult) {
                // Only a 200 result with data replaces timePeriods; message 5 then redraws the
                // period view and enables or disables confirm.
                if (timePeriodResult != null && timePeriodResult.getCode() == 200 && timePeriodResult.getData() != null) {
                    MyPropsAdapter.this.timePeriods = timePeriodResult.getData().getTimelist();
                    MyPropsAdapter.this.messageHandler.sendEmptyMessage(5);
                } else if (timePeriodResult != null && timePeriodResult.getCode() == 4101) {
                    MyPropsAdapter.this.messageHandler.sendEmptyMessage(3);
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        new SessionChecker().handleResponseString(MyPropsAdapter.this.context, rawJsonResponse);
                    }
                } else {
                    String message = timePeriodResult != null ? timePeriodResult.getMessage() : "";
                    if (TextUtils.isEmpty(message)) {
                        message = "数据出错";
                    }
                    ToastUtils.showToast(MyPropsAdapter.this.context, message);
                    MyPropsAdapter.this.messageHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Posts type 1 for this item's id. On code 200 it clears the active flag on every stock type 6
     * item before setting it on this one, so at most one car is active in the local list. Other
     * codes show a failure toast, and unparseable text is only logged.
     */
    private void activateCar(final MyProps myProps) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("id", "" + myProps.getId());
        params.put("type", "1");
        client.post("https://api.9xiu.com/user/setcar", params, new TextHttpResponseHandler() {
            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showToast("连接超时");
            }

            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        if (new JSONObject(responseString).optInt("code") == 200) {
                            Iterator<MyProps> it = MyPropsAdapter.this.propsList.iterator();
                            while (it.hasNext()) {
                                MyProps car = it.next();
                                if (car.getStocktype() == 6) {
                                    car.setIsactive(0);
                                }
                            }
                            myProps.setIsactive(1);
                            MyPropsAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        CommonUtils.showToast("启用座驾失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts type 0 for this item's id and, on code 200, clears only this item's active flag,
     * leaving other cars untouched.
     */
    private void deactivateCar(final MyProps myProps) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("id", "" + myProps.getId());
        params.put("type", "0");
        client.post("https://api.9xiu.com/user/setcar", params, new TextHttpResponseHandler() {
            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showToast("连接超时");
            }

            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        if (new JSONObject(responseString).optInt("code") == 200) {
                            myProps.setIsactive(0);
                            MyPropsAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        CommonUtils.showToast("停用座驾失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stock type 12 items behave like cars: all are cleared on success, then activate decides whether
     * this one ends up active or inactive.
     */
    private void updateAccountId(final MyProps myProps, final boolean activate) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // The item's gid is sent as the accountid parameter.
        params.put("accountid", myProps.getGid());
        client.get("https://api.9xiu.com/user/editAccountId", params, new TextHttpResponseHandler() {
            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showToast("连接超时");
            }

            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        if (new JSONObject(responseString).optInt("code") == 200) {
                            Iterator<MyProps> it = MyPropsAdapter.this.propsList.iterator();
                            while (it.hasNext()) {
                                MyProps item = it.next();
                                if (item.getStocktype() == 12) {
                                    item.setIsactive(0);
                                }
                            }
                            if (activate) {
                                myProps.setIsactive(1);
                            } else {
                                myProps.setIsactive(0);
                            }
                            MyPropsAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        CommonUtils.showToast("操作失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Resets both selection indices, builds the four-entry price list for the item's VIP level and
     * hands it to NobleRenewAdapter. The context is cast to Activity, so it must be one. When the
     * user buys, the first callback argument is ignored and the second becomes the month value
     * sent to buyVip.
     */
    private void showPlanPicker(Context context, final MyProps myProps) {
        this.selectedPlanIndex = 0;
        this.selectedOptionIndex = 0;
        ArrayList arrayList = new ArrayList();
        fillPricesForVip(myProps.getViplevel(), arrayList);
        new NobleRenewAdapter((Activity) context, arrayList, this.dialogTitle, false) {
            @Override // com.ixvavel.sixninexiu.common.util.NobleRenewAdapter
            protected void onPurchase(int i, int i2) {
                MyPropsAdapter.this.selectedOptionIndex = i2;
                MyPropsAdapter.this.buyVip(myProps.getGid(), MyPropsAdapter.this.selectedOptionIndex);
            }
        };
    }

    /**
     * Chooses the price multiplier from the VIP level: 1 → 1, 2 → 4, 3 → 10, 4 → 20. Any other
     * level leaves the list empty. For level 3 the prices are 500000, 1350000, 2550000 and
     * 4800000.
     */
    private void fillPricesForVip(int i, ArrayList<Integer> arrayList) {
        switch (i) {
            case 1:
                addPrices(1, arrayList);
                return;
            case 2:
                addPrices(4, arrayList);
                return;
            case 3:
                addPrices(10, arrayList);
                return;
            case 4:
                addPrices(20, arrayList);
                return;
            default:
                return;
        }
    }

    /**
     * Needs a current user and stops with a login toast otherwise. It posts the gid and month. A
     * failed request does nothing, and any exception while reading the reply shows the retry
     * toast.
     */
    private void buyVip(String str, final int i) {
        if (NineShowApplication.currentUser == null) {
            CommonUtils.showToast("请登录！");
            return;
        }
        NSAsyncHttpClient c = NSAsyncHttpClient.getInstance();
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("gid", str);
        nSRequestParams.put("month", i);
        c.post("https://api.9xiu.com/shop/buyvip", nSRequestParams, new TextHttpResponseHandler() {
            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onFailure(int i2, Header[] headerArr, String str2, Throwable th) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onSuccess(int i2, Header[] headerArr, String str2) {
                if (str2 != null) {
                    try {
                        JSONObject jSONObject = new JSONObject(str2);
                        // The code is read as a string, so handleBuyVipResult compares it with
                        // string literals; a missing code becomes an empty string and falls
                        // through to the generic failure toast.
                        String optString = jSONObject.optString("code");
                        MyPropsAdapter.this.handleBuyVipResult(optString, jSONObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast("购买失败，请重试！");
                    }
                }
            }
        });
    }

    /**
     * On "200" it broadcasts the refresh action, refreshes the list after 500 ms through message
     * 1, closes the loading dialog and copies money and tokencoin from the first data entry into
     * the current user. "4300" closes the loading dialog and shows the higher-VIP toast, "4301"
     * opens recharge, "4302" shows the not-logged-in toast, and any other code shows a generic
     * failure toast.
     */
    private void handleBuyVipResult(String str, JSONObject jSONObject) {
        if ("200".equals(str)) {
            BroadcastManager.getInstance().sendBroadcast("action_refersh");
            CommonUtils.showToast("购买成功");
            this.messageHandler.sendEmptyMessageDelayed(1, 500L);
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            JSONArray optJSONArray = jSONObject.optJSONArray("data");
            // Missing or empty data still counts as a successful purchase; only the balance update
            // is skipped.
            if (optJSONArray == null || optJSONArray.length() <= 0) {
                return;
            }
            try {
                Object obj = optJSONArray.get(0);
                JSONObject jSONObject2 = (JSONObject) obj;
                if (NineShowApplication.currentUser != null) {
                    NineShowApplication.currentUser.setMoney(jSONObject2.optLong("money"));
                    NineShowApplication.currentUser.setTokencoin(jSONObject2.optLong("tokencoin"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(e.getMessage());
            }
        } else if ("4300".equals(str)) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            CommonUtils.showToast("亲，您已经拥有更高等级的VIP了哦！");
        } else if ("4301".equals(str)) {
            RechargeNavigator.openRecharge(this.context, 0);
        } else if ("4302".equals(str)) {
            CommonUtils.showToast("用户未登录");
        } else {
            CommonUtils.showToast("购买失败");
        }
    }

    /**
     * The dialog is created only when the context is an Activity and is reused on later calls, so
     * with another context nothing is shown.
     */
    private void showLoading() {
        if (this.loadingDialog == null && (this.context instanceof Activity)) {
            this.loadingDialog = CommonUtils.createLoadingDialog(this.context, "启用中...", true);
        }
        if (this.loadingDialog != null && !this.loadingDialog.isShowing() && this.context != null) {
            this.loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Rebuilds the list each time the use-top dialog opens so both dates match the day it opened.
     */
    private void loadDateOptions() {
        this.dateOptions.clear();
        this.dateOptions.add(CommonUtils.getTodayDate());
        this.dateOptions.add(CommonUtils.getTomorrowDate());
    }

    /**
     * Builds the use-top dialog. The widget fields are assigned before requestPeriods runs because
     * its callbacks redraw periodText, tipsText and sureButton through updatePeriodView. The
     * dialog then loads today's periods and shows today as the selected date.
     */
    private void showUseTopDialog() {
        this.usetopDialog = new AlertDialog.Builder(this.context, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown before its window is filled: the width is set and the content view
        // is placed on the window of the already-shown dialog.
        this.usetopDialog.show();
        this.usetopDialog.setCancelable(false);
        this.usetopDialog.setCanceledOnTouchOutside(true);
        Window window = this.usetopDialog.getWindow();
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.myprops_usetop_dialog, null);
        WindowManager.LayoutParams attributes = this.usetopDialog.getWindow().getAttributes();
        // Sets the dialog width to nine tenths of the display width; a 1080-pixel display gives
        // (1080 / 10) × 9 = 972.
        attributes.width = (int) ((((float) ((WindowManager) dialogView.getContext().getSystemService("window")).getDefaultDisplay().getWidth()) / 10.0f) * 9.0f);
        this.usetopDialog.getWindow().setAttributes(attributes);
        this.usetopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                MyPropsAdapter.this.usetopDialog = null;
            }
        });
        window.setContentView(dialogView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the rid field bring up the soft keyboard inside the
        // dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.ridEdit = (EditText) dialogView.findViewById(R.id.et_rid);
        this.dateText = (TextView) dialogView.findViewById(R.id.tv_data);
        this.periodText = (TextView) dialogView.findViewById(R.id.tv_period);
        this.tipsText = (TextView) dialogView.findViewById(R.id.tv_tips);
        this.sureButton = (TextView) dialogView.findViewById(R.id.tv_sure);
        loadDateOptions();
        requestPeriods(this.dateOptions.get(0));
        this.dateText.setText(this.dateOptions.get(0));
        this.selectedDateIndex = 0;
        this.dateText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Picking the date that is already selected only closes the popup and rewrites the
                // text. A different date sends message 4 with its index, which requests that
                // date's periods.
                MyPropsAdapter.this.dateAdapter = new StringListAdapter(MyPropsAdapter.this.context, MyPropsAdapter.this.dateOptions, new CallBack() {
                    @Override // com.ixvavel.sixninexiu.bean.CallBack
                    public void doClick(String value, int index) {
                        MyPropsAdapter.this.popupWindow.dismiss();
                        MyPropsAdapter.this.dateText.setText(value);
                        if (MyPropsAdapter.this.selectedDateIndex != index) {
                            MyPropsAdapter.this.selectedDateIndex = index;
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.arg1 = index;
                            MyPropsAdapter.this.messageHandler.sendMessage(msg);
                        }
                    }
                });
                MyPropsAdapter.this.showDropDown(MyPropsAdapter.this.context, MyPropsAdapter.this.dateText, MyPropsAdapter.this.dateAdapter);
            }
        });
        this.periodText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The period dropdown opens only after periods have loaded. A pick writes its text
                // into periodText but does not change whether confirm is enabled.
                if (MyPropsAdapter.this.timePeriods != null && MyPropsAdapter.this.timePeriods.size() != 0) {
                    MyPropsAdapter.this.periodAdapter = new PeriodPickerAdapter(MyPropsAdapter.this.context, MyPropsAdapter.this.timePeriods, new CallBack() {
                        @Override // com.ixvavel.sixninexiu.bean.CallBack
                        public void doClick(String value, int index) {
                            MyPropsAdapter.this.popupWindow.dismiss();
                            MyPropsAdapter.this.periodText.setText(value);
                        }
                    });
                    MyPropsAdapter.this.showDropDown(MyPropsAdapter.this.context, MyPropsAdapter.this.periodText, MyPropsAdapter.this.periodAdapter);
                }
            }
        });
        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Confirm needs the button enabled, loaded periods and a non-empty period. An
                // empty rid shows the input tip and stops; otherwise the trimmed rid, date and
                // period go to useTopCard.
                if (MyPropsAdapter.this.sureButton.isEnabled() && MyPropsAdapter.this.timePeriods != null && MyPropsAdapter.this.timePeriods.size() != 0 && !TextUtils.isEmpty(MyPropsAdapter.this.periodText.getText())) {
                    String date = MyPropsAdapter.this.dateText.getText().toString().trim();
                    String period = MyPropsAdapter.this.periodText.getText().toString().trim();
                    if (TextUtils.isEmpty(MyPropsAdapter.this.ridEdit.getText())) {
                        MyPropsAdapter.this.tipsText.setText(MyPropsAdapter.this.context.getResources().getString(R.string.topcard_tips_inputrid));
                        return;
                    }
                    MyPropsAdapter.this.useTopCard(MyPropsAdapter.this.ridEdit.getText().toString().trim(), date, period);
                }
            }
        });
    }

    /**
     * Uses the top card for the given rid, date and time. onStart shows the loading dialog and
     * both outcomes hide it. On code 200 a success toast shows and message 2 closes the dialog and
     * calls the listener's onDone.
     */
    private void useTopCard(String rid, String date, String time) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("rid", rid);
        params.add("date", date);
        params.add("time", time);
        client.get("https://api.9xiu.com/user/useTopCard", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override // com.loopj.android.http.BaseJsonHttpResponseHandler
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                MyPropsAdapter.this.hideLoading();
                ToastUtils.showToast(MyPropsAdapter.this.context, "网络出错！");
            }

            @Override
            public void onStart() {
                super.onStart();
                MyPropsAdapter.this.showLoading();
            }

            @Override // com.loopj.android.http.BaseJsonHttpResponseHandler
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Logger.logDebug("sch", "rawJsonData=" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                try {
                    return gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override // com.loopj.android.http.BaseJsonHttpResponseHandler
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                String message;
                MyPropsAdapter.this.hideLoading();
                if (baseResultInfo == null || baseResultInfo.getCode() != 200) {
                    // Code 4101 closes the dialog and hands the raw text to SessionChecker. Other
                    // failures, including an unparseable reply, only toast the server message or a
                    // fallback and leave the dialog open so the user can retry.
                    if (baseResultInfo != null && baseResultInfo.getCode() == 4101) {
                        MyPropsAdapter.this.messageHandler.sendEmptyMessage(3);
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            new SessionChecker().handleResponseString(MyPropsAdapter.this.context, rawJsonResponse);
                            return;
                        }
                        return;
                    }
                    if (baseResultInfo != null) {
                        message = baseResultInfo.getMessage();
                    } else {
                        message = "";
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "数据出错";
                    }
                    ToastUtils.showToast(MyPropsAdapter.this.context, message);
                    return;
                }
                ToastUtils.showToast(MyPropsAdapter.this.context, "启用成功！");
                MyPropsAdapter.this.messageHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Shows the bottom purchase sheet unless the context is an Activity that is finishing. Every
     * widget field is rebound to this sheet. The unit, count, price and buy controls are wired
     * only when there is a current user with a nickname.
     */
    private void showBuyDialog(Context context, final MyProps myProps, final int i) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
        final AlertDialog create = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        create.setCanceledOnTouchOutside(true);
        create.show();
        Window window = create.getWindow();
        // The sheet sits at the bottom at full screen width with the bottom window animation.
        window.setGravity(Gravity.BOTTOM);
        View inflate = LayoutInflater.from(context).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams attributes = create.getWindow().getAttributes();
        attributes.width = NineShowApplication.getScreenWidth(context);
        create.getWindow().setAttributes(attributes);
        window.setContentView(inflate);
        window.setWindowAnimations(R.style.bottomAnimation);
        this.receiverNameText = (TextView) inflate.findViewById(R.id.shop_super_recievername);
        this.receiverNameText.setText(myProps.getGiftname());
        this.monthlyButton = (TextView) inflate.findViewById(R.id.shop_super_buymonthly);
        this.yearlyButton = (TextView) inflate.findViewById(R.id.shop_super_buyyear);
        this.timeText = (TextView) inflate.findViewById(R.id.shop_super_buytime);
        this.unitText = (TextView) inflate.findViewById(R.id.shop_super_timeunit);
        this.priceText = (TextView) inflate.findViewById(R.id.shop_super_buyprice);
        this.restMoneyText = (TextView) inflate.findViewById(R.id.shop_super_restmoney);
        this.buyButton = (TextView) inflate.findViewById(R.id.shop_super_buy);
        // The send-type row is hidden rather than removed, so the layout keeps its space.
        inflate.findViewById(R.id.shop_super_sendtype).setVisibility(View.INVISIBLE);
        this.buyButton.setText("立即续费");
        TextView textView = (TextView) inflate.findViewById(R.id.tv_delettime);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_add);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Minus relies on option k holding k + 1: count n becomes the option at n - 2,
                // which is n - 1. For example "3" → index 1 → "2". A count of 1 stays put.
                int parseInt = Integer.parseInt(MyPropsAdapter.this.timeText.getText().toString());
                if (parseInt <= 1) {
                    return;
                }
                MyPropsAdapter.this.timeText.setText(MyPropsAdapter.this.timeOptions.get(parseInt - 2));
                MyPropsAdapter.this.updateTotalPrice(myProps);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Plus uses the same rule in the other direction: count n becomes the option at
                // index n, which is n + 1. The upper bounds 11 and 2 match the option counts, so
                // the lookup stays in range. For example, monthly "4" → index 4 → "5".
                int parseInt = Integer.parseInt(MyPropsAdapter.this.timeText.getText().toString());
                if (MyPropsAdapter.this.billingMode == 0) {
                    // monthly options hold 1..11
                    if (parseInt < 11) {
                        MyPropsAdapter.this.timeText.setText(MyPropsAdapter.this.timeOptions.get(parseInt));
                        MyPropsAdapter.this.updateTotalPrice(myProps);
                    }
                } else {
                    if (parseInt < 2) {
                        MyPropsAdapter.this.timeText.setText(MyPropsAdapter.this.timeOptions.get(parseInt));
                        MyPropsAdapter.this.updateTotalPrice(myProps);
                    }
                }
            }
        });
        if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getNickname() != null) {
            this.monthlyButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // Switching mode resets the count to 1, and the price is recalculated either
                    // way, so pressing the current mode simply reprices it.
                    if (MyPropsAdapter.this.billingMode == 1) {
                        MyPropsAdapter.this.switchBillingMode(0);
                    }
                    MyPropsAdapter.this.updateTotalPrice(myProps);
                }
            });
            this.yearlyButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (MyPropsAdapter.this.billingMode == 0) {
                        MyPropsAdapter.this.switchBillingMode(1);
                    }
                    MyPropsAdapter.this.updateTotalPrice(myProps);
                }
            });
            // A new option list is created for each sheet, filled for monthly mode, and the price
            // is calculated once so the price field is filled before any interaction.
            this.timeOptions = new ArrayList<>();
            fillTimeOptions(0);
            this.timeText.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    MyPropsAdapter.this.timeAdapter = new TimeOptionAdapter(myProps);
                    MyPropsAdapter.this.showDropDown(MyPropsAdapter.this.context, MyPropsAdapter.this.timeText, MyPropsAdapter.this.timeAdapter);
                }
            });
            updateTotalPrice(myProps);
            this.restMoneyText.setText("" + NineShowApplication.currentUser.getMoney());
            this.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // A current user with family_module 1 gets the ParentsModleHintDialog. When
                    // the balance is below totalPrice, recharge opens and the sheet closes.
                    // Otherwise buyItem receives the total months, the stock type chosen on the
                    // row, this sheet so it can close on success, and the billing mode.
                    UserBase currentUser = NineShowApplication.currentUser;
                    if (currentUser != null && currentUser.getFamily_module() == 1) {
                        new ParentsModleHintDialog(MyPropsAdapter.this.context).show();
                    } else if (NineShowApplication.currentUser.getMoney() < MyPropsAdapter.this.totalPrice) {
                        RechargeNavigator.openRecharge(MyPropsAdapter.this.context, 0);
                        create.dismiss();
                    } else {
                        MyPropsAdapter.this.buyItem(myProps, MyPropsAdapter.this.getTotalMonths(), i, create, MyPropsAdapter.this.billingMode);
                    }
                }
            });
        }
    }
    }

    /**
     * Parses the count field and converts years to months. For example, "2" in yearly mode gives
     * 24, while "2" in monthly mode stays 2.
     */
    private int getTotalMonths() {
        String trim = this.timeText.getText().toString().trim();
        int intValue = Integer.valueOf(trim).intValue();
        return this.billingMode != 0 ? intValue * 12 : intValue;
    }

    /**
     * Always sends times, picks the endpoint by stock type and adds type-specific fields. Type 6
     * adds gid and the billing mode, type 12 adds accountid and month, and types 10, 11 and 15
     * send times alone. Any other type leaves the URL empty.
     */
    private void buyItem(final MyProps props, int times, final int stockType, final AlertDialog alertDialog, int type) {
        NSAsyncHttpClient c = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("times", times);
        String url = "";
        if (stockType == 6) {
            params.put("gid", props.getGid());
            params.put("type", type);
            url = "https://api.9xiu.com/shop/buyCar";
        } else if (stockType == 10) {
            url = "https://api.9xiu.com/shop/buyLoverCard";
        } else if (stockType == 11) {
            url = "https://api.9xiu.com/shop/buyStealthCard";
        } else if (stockType == 12) {
            params.add("accountid", props.getGid());
            params.add("month", "" + times);
            url = "https://api.9xiu.com/shop/buyAccoutid";
        } else if (stockType == 15) {
            url = "https://api.9xiu.com/shop/buyPictureCard";
        }
        // A failed request does nothing. On code 200 it broadcasts the refresh action, refreshes
        // the list after 500 ms, toasts and closes the sheet. Other codes toast the code and
        // message, and unparseable text shows the retry toast.
        c.post(url, params, new TextHttpResponseHandler() {
            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override // com.loopj.android.http.TextHttpResponseHandler
            public void onSuccess(int i, Header[] headerArr, String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    int optInt = jSONObject.optInt("code");
                    String optString = jSONObject.optString("message");
                    if (jSONObject.optInt("code") == 200) {
                        BroadcastManager.getInstance().sendBroadcast("action_refersh");
                        MyPropsAdapter.this.messageHandler.sendEmptyMessageDelayed(1, 500L);
                        CommonUtils.showToast("购买成功!");
                        alertDialog.dismiss();
                        return;
                    }
                    CommonUtils.showToast("操作失败!错误码:" + optInt + " message:" + optString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showToast("购买失败，请重试！");
                }
            }
        });
    }

    /**
     * Opens a popup list under the anchor, as wide as the anchor and 5 pixels higher than flush.
     * The popup is focusable and has a transparent background drawable, so touching outside closes
     * it. It is stored in popupWindow, replacing any earlier one, so the row callbacks of all
     * three dropdown adapters can dismiss it.
     */
    private void showDropDown(Context context, View view, BaseAdapter baseAdapter) {
        ListView listView = new ListView(context);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_corner));
        this.popupWindow = new PopupWindow(listView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setAdapter(baseAdapter);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.showAsDropDown(view, 0, -5);
    }

}
