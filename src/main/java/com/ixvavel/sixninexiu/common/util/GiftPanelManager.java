/*
 * Builds and drives a bottom popup panel in a live room where the signed-in user picks a gift, a
 * count and a recipient, then sends the gift to the server. showGiftPopup creates the popup, binds
 * its views on first use and requests the gift catalogue; the response fills giftGroups, and
 * setupPager then builds one inner paged grid per tab plus a bag (stock) tab, all held by the
 * outer viewPager. Tapping a grid item stores selectedGift, selectedItemView and the static
 * selectedPosition key; giveGift reads the tab from that key and calls sendGift, which may ask for
 * confirmation before sendGiftRequest posts the request and writes the returned balances to
 * NineShowApplication.currentUser. The bag tab loads its own list whenever it is selected and can
 * be rebuilt later through refreshBagPages, updateBagCount and addBagGift. The recipient, count
 * and wallet popups and the stub-inflated custom count input all read views inside the main popup,
 * so showGiftPopup must have run first.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GiftGridAdapter3;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the tabs, give button, wallet, charge, recipient and count
 * views in bindViews, so all of those clicks arrive in onClick.
 */
public class GiftPanelManager implements View.OnClickListener {
    private static String TAG = "LiveGiftManager";

    /**
     * Supplies the context, room info, user list, room id and root view; every popup here is
     * anchored to views the host provides.
     */
    private RoomPanelCallbacks host;
    private Context context;
    private View rootView;
    /**
     * Room type 3 hides the special tab and shifts the bag tab down by one; room type 0 resets the
     * recipient to the room's artist when the panel closes.
     */
    private int roomType;
    private ViewStub giftStub;

    private TextView tabHot, tabFun, tabLuxury, tabSuper, tabStore, tabSpecial, giftCountText;
    private CheckBox runwayCheckBox;
    private LinearLayout chargeLayout, tabLayout;
    private View indexView;
    private ViewPager viewPager;
    private PopupWindow giftPopup;
    private EditText inputEdit;
    private InputMethodManager inputMethodManager;

    /**
     * One inner ViewPager per outer tab, in the same order as pageLayouts. It stays null until the
     * catalogue first parses, and the tab handlers return early while it is null.
     */
    private List<ViewPager> pagers;
    private List<LinearLayout> pageLayouts;
    private List<View> gridViews = new ArrayList<>();
    /**
     * Groups are keyed 0, 1, 2… by their position in the server's data array, and setupPager turns
     * each key into the tab with the same index.
     */
    private Map<Integer, List<GiftInfo>> giftGroups;
    private List<GiftInfo> giftList;
    /**
     * The gift and cell view from the last grid tap; giveGift does nothing unless both are set,
     * and resetGiftState and clearSelection null them.
     */
    private GiftInfo selectedGift;
    private View selectedItemView;
    /**
     * Adapter of the grid that was tapped last; after a bag send empties the stock, it is notified
     * so the grid redraws.
     */
    private GiftGridAdapter3 giftAdapter;

    private int popupHeight;
    private int currentTab = 0;
    /**
     * Count sent with each request as a string; it starts at 1, is changed by the count list or
     * the custom input, and resetGiftState sets it back to 1.
     */
    private int giftCount = 1;
    /**
     * Width of the tab row, read lazily in highlightTab because a view reports width 0 before
     * layout; while it is 0 the indicator animation moves by 0 px.
     */
    private int tabWidth;

    /**
     * List shared with the bag grid adapters; loadBagGifts, updateBagCount and addBagGift change
     * it in place, while setupPager swaps in a new empty list.
     */
    private ArrayList<GiftInfo> bagGifts = new ArrayList<>();
    /**
     * Defaults fit six tabs with the bag at index 5; the constructor changes them to 4 and 5 for
     * room type 3, where one tab is hidden.
     */
    private int bagTabIndex = 5;
    private int tabCount = 6;
    /**
     * Gid of the previously tapped grid item, starting at -1; a second tap on an item with the
     * same gid sends it at once.
     */
    private int lastGid = -1;

    private TextView moneyText, coinText;
    public TextView sendNameText;
    public Button giveButton;
    private PopupWindow wealthPopup;
    private UserBase targetUser;
    /**
     * Sent as isrunway 1 or 0. The checkbox shows the opposite state: checked means runway off.
     */
    private boolean runwayEnabled = true;

    public View customCountView;
    /**
     * True while the stub-inflated custom count overlay is showing; set by showCustomCountInput
     * and cleared whenever the overlay is closed.
     */
    public boolean customInputVisible = false;
    private EditText customCountEdit;
    private TextView customCountConfirm;
    TranslateAnimation indexAnimation;
    /**
     * Tab index the indicator last moved to; it is the start point for the next slide and the
     * target that showGiftPopup restores.
     */
    private int previousTab = 0;

    public GiftPanelManager(RoomPanelCallbacks host, View rootView, int type, ViewStub stub) {
        this.host = host;
        this.context = host.getContext();
        this.rootView = rootView;
        this.roomType = type;
        this.giftStub = stub;
        // Popup height is the screen's long side below a 4:3 video and the status bar, e.g.
        // 1920 - 1080*3/4 - 60 = 1050. showGiftPopup rebuilds the popup whenever its height exceeds this value.
        this.popupHeight = NineShowApplication.getScreenLongSideInfo(context)
                - NineShowApplication.getScreenShortSide(context) * 3 / 4
                - NineShowApplication.getScreenLongSide(context);


        // Room type 3 has no special tab, so the bag sits at index 4 and the indicator splits the
        // row into 5 slots.
        if (type == 3) {
            this.bagTabIndex = 4;
            this.tabCount = 5;
        }
    }

    @Override
    public void onClick(View v) {




        // Tab clicks route through here, and so do the give, wallet, charge, recipient and count
        // clicks, because bindViews sets this object as their listener.
        switch (v.getId()) {
            case R.id.live_room_gift_tab_hot: //热门
                // Each tab case returns when its tab is already current, or while pagers is null
                // because the catalogue has not been parsed yet; otherwise it moves the outer
                // pager, rewinds that tab's inner pager to its first grid and recolours the tabs.
                if (currentTab == 0) {
                    return;
                }
                if (pagers == null) {
                    return;
                }
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
                break;
            case R.id.live_room_gift_tab_fun://趣味
                if (currentTab == 1) {
                    return;
                }
                if (pagers == null) {
                    return;
                }
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
                break;
            case R.id.live_room_gift_tab_luxury://豪华
                if (currentTab == 2) {
                    return;
                }
                if (pagers == null) {
                    return;
                }
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
                break;
            case R.id.live_room_gift_tab_super: //超级
                if (currentTab == 3) {
                    return;
                }
                if (pagers == null) {
                    return;
                }
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
                break;
            case R.id.live_room_gift_tab_special://专属
                if (currentTab == 4) {
                    return;
                }
                if (pagers == null) {
                    return;
                }
                currentTab = 4;
                viewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
                break;
            case R.id.live_room_gift_tab_store: //商店
                // The store (bag) index follows the same room-type rule as bagTabIndex: 5
                // normally, 4 in room type 3.
                int storeIndex = 5;
                if (roomType == 3) {
                    storeIndex = 4;
                }
                if (currentTab == storeIndex) {
                    return;
                }
                if (pagers == null) {
                    return;
                }
                currentTab = storeIndex;
                viewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
                break;
            case R.id.iv_giftGiveing_button:// 送出礼物
                giveGift();
                break;
            case R.id.ll_wallet_layout:
                showWealthPopup();
                break;
            case R.id.ll_charge_layout://充值
                // Returns early when isTapThrottled600 returns true, so a quick repeated tap does
                // not start a second recharge activity.
                if(CommonUtils.isTapThrottled600()){
                    return;
                }
                context.startActivity(new Intent(context, ZhifuActivity.class));
                break;
            case R.id.send_name_layout:
                // Recipient picker. It is a popup as wide as the name field that lists
                // host.getUserList() nicknames in order, so the clicked position indexes the same
                // list again.
                final View nameContentView = giftPopup.getContentView().findViewById(R.id.send_name_layout);
                // 设置自定义View
                View chatToView = host.getContext().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
                ListView listView = (ListView) chatToView.findViewById(R.id.chat_list);
                int windowWidth = nameContentView.getWidth();
                final PopupWindow popupWindow = new PopupWindow(chatToView,
                        windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                List<String> items = new ArrayList<String>();
                for (UserBase name : host.getUserList()) {
                    items.add(name.getNickname());
                }
                listView.setAdapter(new ArrayAdapter<String>(context, R.layout.ns_live_pop_chat_to_item, items));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if(CommonUtils.isTapThrottled600()){
                            return;
                        }
                        popupWindow.dismiss();
                        sendNameText.setText(host.getUserList().get(position).getNickname());
                        // A list entry with uid 0 is replaced by a UserBase built from the room
                        // info's artist uid and nickname, so the gift goes to the room's artist.
                        if (host.getUserList().get(position).getUid() == 0) {
                            targetUser = new UserBase(Long.valueOf(host.getRoomInfo().getArtistuid()), host.getRoomInfo().getNickname());
                        } else {
                            targetUser = host.getUserList().get(position);
                        }
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                View giftLayour = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
                Logger.logError("sch", "popupWindow.getWidth=" + giftPopup.getWidth());
                // x is the name field's left edge plus a third of the content width less 20 dp;
                // for example content 1080 px, 20 dp = 60 px and left 400 gives 400 + 1020/3 =
                // 740.
                int x = giftPopup.getContentView().getWidth() - CommonUtils.dpToPx(context, 20);
                x = giftPopup.getContentView().findViewById(R.id.send_name_layout).getLeft() + x / 3;
                // With Gravity.BOTTOM, y is measured from the bottom of the window, so using the
                // count bar's height less its top padding sets the list just above that bar.
                int y = giftLayour.getHeight() - giftLayour.getPaddingTop();
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, x, y);
                break;
            case R.id.count_layout:
                // Count options come from a string array resource. Entry 0 opens the custom input;
                // every later entry is parsed with Integer.valueOf, so each must be a plain
                // decimal number.
                final String[] countarray = context.getResources().getStringArray(R.array.gift_group_count);
                final View countContentView = giftPopup.getContentView().findViewById(R.id.count_layout);
                //设置自定义View
                View countListView = host.getContext().getLayoutInflater()
                        .inflate(R.layout.room_pop_chat_to, null);
                ListView countList = (ListView) countListView.findViewById(R.id.chat_list);
                // The list is at least six times 13 dp wide. A narrower count field gets the
                // minimum width, shifted left by half the difference to stay centred; e.g. min 234
                // px, field 180 px at left 500 gives width 234 at x 473.
                int minWidth = CommonUtils.dpToPx(context, 13) * 6;
                int wth = countContentView.getWidth();
                int listX, listWidth;
                if (wth > minWidth) {
                    listWidth = wth;
                    listX = countContentView.getLeft();
                } else {
                    listWidth = minWidth;
                    listX = countContentView.getLeft() - (listWidth - wth) / 2;
                }
                final int listHeight = (int) context.getResources().getDimension(R.dimen.pop_group_gift_height);
                final PopupWindow countPopup = new PopupWindow(countListView,
                        listWidth, listHeight);
                // Only getCount and getView drive the list; getItem returns null and getItemId
                // returns 0, so clicks use the position to index countarray.
                countList.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return countarray.length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Rows are recycled through the holder stored as the view's tag; every
                        // bind still resets text, colour and the hidden image, so a reused row
                        // shows no stale state.
                        ViewHolder holder = null;
                        if (convertView == null) {
                            holder = new ViewHolder();
                            convertView = View.inflate(context, R.layout.ns_live_pop_chat_to_item1, null);
                            holder.textView = (TextView) convertView.findViewById(R.id.text1);
                            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                        holder.textView.setText(countarray[position]);
                        holder.imageView.setVisibility(View.GONE);
                        return convertView;
                    }

                    class ViewHolder {
                        TextView textView;
                        ImageView imageView;
                    }

                });
                countList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if(CommonUtils.isTapThrottled600()){
                            return;
                        }
                        if (position != 0) {
                            giftCountText.setText(countarray[position]);
                            giftCount = Integer.valueOf(countarray[position]);
                            countPopup.dismiss();
                        } else {
                            // The custom input is inflated into the room's ViewStub, not into the
                            // panel, so both the count list and the panel are dismissed before it
                            // is shown.
                            countPopup.dismiss();
                            if (giftPopup != null && giftPopup.isShowing()) {
                                giftPopup.dismiss();
                            }
                            showCustomCountInput();
                        }
                    }
                });
                countPopup.setOutsideTouchable(true);
                countPopup.setTouchable(true);
                countPopup.setFocusable(true);
                countPopup.setBackgroundDrawable(new ColorDrawable(0));
                View countBar = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
                int listY = countBar.getHeight() - countBar.getPaddingTop();
                countPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, listX, listY);
                break;
        }
    }

    /**
     * Tabs are disabled while the catalogue request is in flight, and only setupPager enables them
     * again after a successful parse.
     */
    private void disableTabs() {// 禁用所有Tab,即json未加载完毕
        tabHot.setEnabled(false);
        tabFun.setEnabled(false);
        tabLuxury.setEnabled(false);
        tabSuper.setEnabled(false);
        tabSpecial.setEnabled(false);
        tabStore.setEnabled(false);
    }

    private void enableTabs() {
        tabHot.setEnabled(true);
        tabFun.setEnabled(true);
        tabLuxury.setEnabled(true);
        tabSuper.setEnabled(true);
        tabSpecial.setEnabled(true);
        tabStore.setEnabled(true);
    }

    private void giveGift() {
        // Both the gift and its cell view must be set; the view is passed on so sendGiftRequest
        // can read the stock label inside it.
        if (selectedGift == null || selectedItemView == null) {
            return;
        }
        // selectedPosition has the form "tab,page,position"; for example "2,1,4" gives tab 2,
        // which is a non-stock send unless STOCK_TAB_INDEX is 2.
        int selectedTab = Integer.parseInt(selectedPosition.split(",")[0]);
        if (selectedTab == AppConstants.STOCK_TAB_INDEX) {
            sendGift(selectedGift, true, selectedItemView);//在库存中使用
        } else {
            sendGift(selectedGift, false, selectedItemView);//不在库存中使用
        }
    }

    /**
     * Runs after the catalogue parses. Pages are appended in group order, so a tab index equals
     * its index in pagers and pageLayouts, and the bag page lands right after the last group.
     */
    private void setupPager() {
        enableTabs();
        pagers = new ArrayList<ViewPager>();
        pageLayouts = new ArrayList<LinearLayout>();
        int groupSize = giftGroups.size();
        // In room type 3 the last group gets no page, so the bag page takes its index, matching
        // bagTabIndex 4 when five groups arrive.
        if (roomType == 3) {
            // 该房间类型没有专属页，需要减一
            groupSize -= 1;
        }
        for (int i = 0; i < groupSize; i++) {
            giftList = giftGroups.get(i);
            addGridPage(i, giftList);
        }
        // 背包
        bagGifts = new ArrayList<>();
        addGridPage(AppConstants.STOCK_TAB_INDEX, bagGifts);

        // Serves the prebuilt page layouts: instantiateItem adds the stored view and destroyItem
        // removes it, so the same layout objects are reused each time instead of being inflated
        // again.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageLayouts.get(position));
            }

            @Override
            public int getCount() {
                return pageLayouts.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageLayouts.get(position));
                return pageLayouts.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        };
        viewPager.setAdapter(pagerAdapter);
        // With at most six pages, every page is within five of any other, so each one stays
        // attached after its first creation.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
                currentTab = position;
                // The bag list is fetched again every time its page becomes selected, whether by
                // swipe or by a tab click.
                if (position == bagTabIndex) {
                    loadBagGifts();// 加载背包礼物
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Highlights the first tab; this is also where tabWidth is first read, once the popup's
        // views exist.
        highlightTab(0);
    }

    private void loadGiftList() {

        Log.e(TAG, "加载加载礼物**********************");
        // If the request fails or parsing throws, the tabs stay disabled and pagers stays null, so
        // the next showGiftPopup binds and requests again.
        disableTabs();
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

        NSRequestParams params = new NSRequestParams();
        // URL encoding is switched off on the shared client before the signed GET, and the room
        // type is sent so the server can choose the catalogue.
        params.put("roomType", roomType);
        client.setURLEncodingEnabled(false);
        client.getSigned("https://api.liveshow.example/index.php/common/getAllGiftList", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String s) {
                        Log.e(TAG, "礼物" + s);
                        if (s != null) {
                            try {
                                JSONObject object1 = new JSONObject(s);
                                // data is an array of arrays: each inner array becomes one group,
                                // keyed by its outer index, of gifts built by parseGift.
                                JSONArray giftArray = object1
                                        .optJSONArray("data");
                                giftGroups = new HashMap<Integer, List<GiftInfo>>();
                                for (int i = 0; i < giftArray.length(); i++) {
                                    JSONArray array = giftArray.getJSONArray(i);
                                    List<GiftInfo> tmp = new ArrayList<GiftInfo>();
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject giftJson = array.getJSONObject(j);
                                        tmp.add(parseGift(giftJson));
                                    }
                                    giftGroups.put(i, tmp);
                                }
                                setupPager();
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    /**
     * Does nothing until showWealthPopup has created the money and coin views. Without a current
     * user both fields show empty text; otherwise the numbers are turned into strings by
     * concatenation.
     */
    private void refreshMoney() {
        Logger.logError("setMoney", "setMoney");
        if (moneyText == null || coinText == null) {
            return;
        }

        String money = "", coin = "";
        if (NineShowApplication.currentUser != null) {
            money += NineShowApplication.currentUser.getMoney();
            coin += NineShowApplication.currentUser.getTokencoin();
        }

        moneyText.setText(money);
        coinText.setText(coin);
    }

    private void openRecharge() {
        // Casts the context to Activity, so the host's context must be an Activity for the
        // recharge path to work.
        RechargeNavigator.openRecharge((Activity) context, 0);
    }

    /**
     * 自定义送礼数量
     */
    private void showCustomCountInput() {
        // Needs the panel to have been built, because the confirm and outside-tap handlers reopen
        // it through showGiftPopup.
        if (context == null || giftPopup == null) {
            return;
        }
        // A ViewStub can only be inflated once, so the overlay and its listeners are created on
        // the first call and only shown again on later calls.
        if (customCountView == null) {
            giftStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
            customCountView = giftStub.inflate();
            customCountEdit = (EditText) customCountView.findViewById(R.id.et_gift_othernum);
            customCountConfirm = (TextView) customCountView.findViewById(R.id.btn_giftnum_confirm);
            customCountEdit.addTextChangedListener(new TextWatcher() {
                // Holds the value the field had before each edit, with -1 meaning empty;
                // afterTextChanged compares against it to detect its own setText calls.
                private int lastValue = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (TextUtils.isEmpty(s)) {
                        lastValue = -1;
                    } else {
                        lastValue = Integer.valueOf(s.toString());
                    }
                    Logger.logError("sch", "temp=" + lastValue);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Calling setText inside afterTextChanged fires the watcher again, and this
                    // early return ends that loop. For example, typing 3 after 12 gives before 12
                    // and after 123, so the text is rewritten; the nested pass sees 123 before and
                    // after and returns.
                    if ((TextUtils.isEmpty(s) && lastValue == -1) ||
                            (!TextUtils.isEmpty(s) &&
                                    (Integer.valueOf(s.toString()) != 0 || s.toString().length() <= 1) &&
                                    lastValue == Integer.valueOf(s.toString()))) {
                        return;
                    }

                    // Leading zeros are stripped while more than one digit remains, so "007"
                    // becomes "7" and a lone "0" stays.
                    while (s.toString().length() > 1 && s.toString().startsWith("0")) {
                        s.delete(0, 1);
                    }

                    // More than five digits are clamped to 99999. The toast appears only when the
                    // previous value was already 99999, i.e. the user typed past the limit.
                    if (s.length() > 5) {
                        if (lastValue == 99999) {
                            CommonUtils.showCustomToast("已到最大数量99999个");
                            customCountEdit.setText("99999");
                            customCountEdit.setSelection(5);
                        } else {
                            customCountEdit.setText("99999");
                            customCountEdit.setSelection(5);
                        }
                    } else {
                        customCountEdit.setText(s);
                        customCountEdit.setSelection(s.length());
                    }
                }
            });

            customCountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // On the keyboard's Done action the keyboard is hidden, and a non-empty,
                    // non-zero value is copied to the count label; returning true then consumes
                    // the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        }
                        String customCount = customCountEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(customCount) && Integer.valueOf(customCount) != 0) {
                            giftCountText.setText(customCount);
                            return true;
                        }
                    }
                    return false;
                }
            });
            // The confirm button accepts only a non-empty, non-zero value. It hides the overlay,
            // reopens the panel, sets both the label and giftCount, clears the field and resets
            // customInputVisible.
            customCountConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String customCount = customCountEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(customCount) && Integer.valueOf(customCount) != 0) {
                        customCountView.setVisibility(View.INVISIBLE);
                        showGiftPopup();
                        giftCountText.setText(customCount);
                        giftCount = Integer.valueOf(giftCountText.getText().toString().trim());
                        customCountEdit.setText("");
                        CommonUtils.hideKeyboard(context);
                        customInputVisible = false;
                    }
                }
            });
            // A tap on the overlay outside its controls cancels the entry: the text is cleared and
            // the panel comes back with the previous count.
            customCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customCountView.setVisibility(View.INVISIBLE);
                    customCountEdit.setText("");
                    showGiftPopup();
                    CommonUtils.hideKeyboard(context);
                    customInputVisible = false;
                }
            });
        }
        customCountView.setVisibility(View.VISIBLE);//显示自定义输入layout
        customInputVisible = true;
        // The field is made focusable and focused so input goes to it as soon as the overlay
        // appears.
        customCountEdit.setFocusable(true);
        customCountEdit.requestFocus();


        // CommonUtils.hideSoftInput runs on a Timer thread 200 ms after the focus request.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                CommonUtils.hideSoftInput(customCountEdit.getContext());

            }
        }, 200);
    }

    /**
     * 显示财富
     */
    private void showWealthPopup() {
        if (context == null || giftPopup == null) {
            return;
        }

        // The wallet popup is created once and reused. Its size is a quarter of the screen's short
        // side, at least 104 dp, with height in a 108:182 ratio; e.g. size 312 px gives height
        // 312*108/182 = 185.
        if (wealthPopup == null) {
            View contentView = LayoutInflater.from(host.getContext()).inflate(R.layout.live_giftview_wealthpop_layout, null);

            int size = NineShowApplication.getScreenShortSide(context) / 4;
            if (size < CommonUtils.dpToPx(context, 104)) {
                size = CommonUtils.dpToPx(context, 104);
            }
            int sizex = size;
            int sizey = sizex * 108 / 182;

            wealthPopup = new PopupWindow(contentView, sizex, sizey, true);
            wealthPopup.setTouchable(true);
            wealthPopup.setOutsideTouchable(true);
            wealthPopup.setFocusable(true);
            wealthPopup.setBackgroundDrawable(new ColorDrawable(0));
            wealthPopup.setAnimationStyle(R.style.dialogWindowAnim);
            wealthPopup.update();

            moneyText = (TextView) contentView.findViewById(R.id.live_room_gift_money);
            coinText = (TextView) contentView.findViewById(R.id.live_room_gift_coin);
        }
        // Balances are refreshed on every show, so amounts changed by earlier sends are displayed.
        refreshMoney();

        // The y offset is computed from the panel's current height and fixed dp amounts, so the
        // wallet popup's distance from the bottom follows the panel height.
        int y = (giftPopup.getHeight() - CommonUtils.dpToPx(context, 41.5f) ) * 9 / 67 + CommonUtils.dpToPx(context, 38.5f) - CommonUtils.dpToPx(context, 3);
        int x = CommonUtils.dpToPx(context, 5);
        wealthPopup.showAtLocation(host.getRootView(), Gravity.BOTTOM | Gravity.LEFT, x, y);
    }

    /**
     * Clears this manager's selection, the static selection held by GiftGridAdapter3, and the
     * count, which goes back to 1 on both the label and giftCount.
     */
    private void resetGiftState() {
        selectedGift = null;
        selectedItemView = null;
        selectedPosition = "0,0,-1";
        GiftGridAdapter3.selectedView = null;
        GiftGridAdapter3.selectedKey = "";
        GiftGridAdapter3.selectedIds = null;
        giftCountText.setText("1");
        giftCount = 1;
    }

    /**
     * Assumes the custom overlay was inflated, i.e. showCustomCountInput has run; it cancels the
     * entry the same way as an outside tap.
     */
    public void hideCustomInput() {
        customCountView.setVisibility(View.INVISIBLE);
        customCountEdit.setText("");
        showGiftPopup();// 显示礼物布局
        customInputVisible = false;
    }

    public void showGiftPopup() {
        if (context == null) {
            return;
        }

        CommonUtils.hideKeyboard(context);

        // The popup is rebuilt when it does not exist yet or its height exceeds popupHeight; a new
        // popup is given exactly popupHeight.
        if (giftPopup == null || giftPopup.getHeight() > popupHeight) {
            View contentView = LayoutInflater.from(host.getContext()).inflate(R.layout.ns_live_gift, null);

            giftPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            giftPopup.setHeight(popupHeight);
            giftPopup.setTouchable(true);
            giftPopup.setOutsideTouchable(true);
            giftPopup.setFocusable(true);
            giftPopup.setBackgroundDrawable(new ColorDrawable(0));
            giftPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // In room type 0, closing the panel points the recipient back at the
                            // room's artist, so a pick made in the recipient list lasts only while
                            // the panel is open.
                            if (roomType == 0) {
                                targetUser = new UserBase(Long.valueOf(host.getRoomInfo()
                                        .getArtistuid()), host.getRoomInfo().getNickname());
                            }
                        }
                    });
            giftPopup.setAnimationStyle(R.style.bottomAnimation);
            giftPopup.update();
        }

        // Views are bound and the catalogue requested only while no pages exist, i.e. on first
        // open or after an earlier load failed.
        if (pagers == null || pagers.size() < 1) {
            bindViews(giftPopup.getContentView());
            loadGiftList();
        }
        if (targetUser != null) {
            sendNameText.setText(targetUser.getNickname());
        } else {
            sendNameText.setText("");
        }


        // Slides the indicator from slot 0 back to the last highlighted tab, because the reopened
        // panel's indicator needs its position restored.
        animateIndicator(0, previousTab);

        giftPopup.showAtLocation(host.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    // 指示条从一个Tab平移到另一个Tab
    private void animateIndicator(int from, int to) {
        // Offsets are tab index × tabWidth / tabCount in integer maths; e.g. tabWidth 1080 and 6
        // tabs give 180 px per slot, so moving 0→2 slides 0→360. Fill-after keeps the indicator at
        // the end point.
        indexAnimation = new TranslateAnimation(from * tabWidth / tabCount,
                to * tabWidth / tabCount, 0, 0);
        indexAnimation.setDuration(100);
        indexAnimation.setFillEnabled(true);
        indexAnimation.setFillAfter(true);
        indexView.startAnimation(indexAnimation);
    }

    public UserBase getTargetUser() {
        return targetUser;
    }

    public Map<Integer, List<GiftInfo>> getGiftGroups() {
        return giftGroups;
    }

    /**
     * 送礼物互动按钮确认对话框
     *
     * @param message 对话框显示
     */
    private void showGiftConfirmDialog(final GiftInfo gift,
                                       final boolean bagItem, final View sendView, String message) {
        // Returns without a dialog while the activity is finishing; the rest casts context to
        // Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
        // The dialog is shown first so its window exists, then the window is resized to 80% of the
        // display width (e.g. 1080 → 864) and its content replaced with v, which is why the
        // listeners are attached to v's views.
        android.view.WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // 获取屏宽
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        p.width = (int) ((wm.getDefaultDisplay().getWidth() / 10f) * 8); //宽度设置为屏幕的0.8
        alertDialog.getWindow().setAttributes(p);
        window.setContentView(v);

        TextView titleTextView = (TextView) v.findViewById(com.rg.ui.R.id.title);
        TextView cancelTextView = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);

        titleTextView.setText(message);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // The recipient and giftCount are read when confirm is clicked, not when the
                // dialog opened.
                String uid = "" + targetUser.getUid();
                sendGiftRequest(gift, ("" + giftCount), uid, bagItem, sendView);
            }
        });
    }

    public void clearSelection() {
        selectedGift = null;
        selectedItemView = null;
        selectedPosition = "0,0,-1";
        GiftGridAdapter3.selectedView = null;
        GiftGridAdapter3.selectedKey = "";
        GiftGridAdapter3.selectedIds = null;
    }

    /**
     * Must run before any tab, highlight or count handling, since those dereference the fields
     * looked up here inside the panel's content view.
     */
    private void bindViews(View view) {

        Log.i("LiveGiftManager", "点击事件");
        viewPager = (ViewPager) view
                .findViewById(R.id.live_room_gift_viewpager);
        tabHot = (TextView) view.findViewById(R.id.live_room_gift_tab_hot);
        tabFun = (TextView) view.findViewById(R.id.live_room_gift_tab_fun);
        tabLuxury = (TextView) view.findViewById(R.id.live_room_gift_tab_luxury);
        tabSuper = (TextView) view.findViewById(R.id.live_room_gift_tab_super);
        tabSpecial = (TextView) view.findViewById(R.id.live_room_gift_tab_special);
        tabStore = (TextView) view.findViewById(R.id.live_room_gift_tab_store);
        runwayCheckBox = (CheckBox) view.findViewById(R.id.is_runway_btn);

        // The checkbox is initialised inverted from runwayEnabled, and the listener keeps that
        // inversion.
        runwayCheckBox.setChecked(runwayEnabled ? false : true);
        runwayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runwayEnabled = !isChecked;
            }
        });

        tabLayout = (LinearLayout) view.findViewById(R.id.ll_view);
        indexView = view.findViewById(R.id.iv_index);
        // Room type 3 hides the special tab and the end_index view, matching the shorter tab count
        // set in the constructor.
        if (roomType == 3) {
            view.findViewById(R.id.end_index).setVisibility(View.GONE);
            tabSpecial.setVisibility(View.GONE);
        }

        giftCountText = (TextView) view.findViewById(R.id.live_room_gift_count);
        sendNameText = (TextView) view.findViewById(R.id.live_room_gift_sendname);
        giveButton = (Button) view.findViewById(R.id.iv_giftGiveing_button);

        view.findViewById(R.id.ll_wallet_layout).setOnClickListener(this);
        chargeLayout = (LinearLayout) view.findViewById(R.id.ll_charge_layout);
        chargeLayout.setOnClickListener(this);

        tabHot.setOnClickListener(this);
        tabFun.setOnClickListener(this);
        tabSuper.setOnClickListener(this);
        tabLuxury.setOnClickListener(this);
        tabSpecial.setOnClickListener(this);
        tabStore.setOnClickListener(this);
        giveButton.setOnClickListener(this);
        view.findViewById(R.id.send_name_layout).setOnClickListener(this);
        view.findViewById(R.id.count_layout).setOnClickListener(this);

    }

    protected void loadBagGifts() {
        // Without a signed-in user no request is made and the bag page keeps whatever it showed.
        if(NineShowApplication.currentUser==null)
            return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);

        NSRequestParams params = new NSRequestParams();
        client.getSigned(IxvaVelApiUrls.UserGiftUrl,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (responseString != null) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                // Only code 200 replaces the list, which is cleared and refilled
                                // in place with gid, name, price and num; any other code shows the
                                // server's msg as a toast.
                                if (object.optInt("code") == 200) {
                                    JSONArray array = object.optJSONArray("data");
                                    bagGifts.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        GiftInfo info = new GiftInfo();
                                        info.setGid(obj.optInt("gid"));
                                        info.setName(obj.optString("name"));
                                        info.setPrice(obj.optInt("price"));
                                        info.setNum(obj.optInt("num"));

                                        bagGifts.add(info);
                                    }
                                    // A non-empty list rebuilds the bag grids. An empty one resets
                                    // gridViews to a single blank grid, shows a toast and
                                    // recolours the tabs for the bag index.
                                    if (bagGifts.size() > 0) {
                                        refreshBagPages(bagGifts);
                                    } else {
                                        gridViews.clear();
                                        gridViews.add(new GridView(context));
                                        ToastUtils.showToast(context, "你没有库存礼物");
                                        highlightTab(bagTabIndex);
                                    }
                                } else {
                                    String msg = object.optString("msg");
                                    ToastUtils.showToast(context, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * The type is both the tab index given to the adapters and the first field of the selection
     * key; the new page is appended, so call order sets tab order.
     */
    private void addGridPage(int type, List<GiftInfo> gifts) {
        List<View> views = new ArrayList<View>();

        // 使用ns_live_gift_page布局，其中包含ViewPager和CirclePageIndicator
        LinearLayout pagelayout = (LinearLayout) View.inflate(context,
                R.layout.ns_live_gift_page, null);
        ViewPager pager = (ViewPager) pagelayout.findViewById(R.id.viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) pagelayout
                .findViewById(R.id.live_room_gift_viewpager_indicator);

        // Eight gifts per grid page, rounded up: 17 gifts give 2 + 1 = 3 pages, 8 give 1, and 0
        // give none, leaving the page empty.
        int gridCount = (gifts.size() / 8) + (gifts.size() % 8 > 0 ? 1 : 0);
        for (int i = 0; i < gridCount; i++) {
            View gridLayout = View.inflate(context, R.layout.ns_live_gift_gridfview, null);
            GridView grid = (GridView) gridLayout.findViewById(R.id.live_room_gift_gridview);

            // Each page's adapter gets the whole list together with its page index i.
            GiftGridAdapter3 adapter = new GiftGridAdapter3(context, grid,
                    type, i, gifts);
            grid.setAdapter(adapter);

            // Catalogue grids pass false, so tapping them clears GiftGridAdapter3.selectedIds;
            // only bag grids keep it.
            setGridItemClick(grid, type, i, false);

            views.add(grid);
        }
        pager.setAdapter(new ViewListPagerAdapterAlt(views));
        indicator.setViewPager(pager);
        this.pagers.add(pager);
        this.pageLayouts.add(pagelayout);
    }

    // 更新Tab选中状态
    private void highlightTab(int selectTab) {

        // tabWidth is read until it is non-zero, since the row has no width before its first
        // layout.
        if (tabWidth == 0) {
            tabWidth = tabLayout.getWidth();
        }

        // Each tab is coloured against a fixed index 0–5; the selected colour goes to the tab
        // whose index matches and the title colour to the rest.
        tabHot.setTextColor(selectTab == 0 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabFun.setTextColor(selectTab == 1 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabLuxury.setTextColor(selectTab == 2 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabSuper.setTextColor(selectTab == 3 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabSpecial.setTextColor(selectTab == 4 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabStore.setTextColor(selectTab == 5 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));

        // The indicator slides from the previous tab to the new one, and the new index is stored
        // as the next start point.
        animateIndicator(previousTab, selectTab);
        previousTab = selectTab;
    }

    /**
     * Static, so it is shared by every instance and read by giveGift. It holds "tab,page,position"
     * of the last tapped item, and "0,0,-1" is the reset value.
     */
    public static String selectedPosition = "0,0,-1";

    private void setGridItemClick(final GridView grid, final int type,
                                  final int page, final boolean isSelected) {

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Returns early when isTapThrottled600 returns true, so a rapid double tap is not
                // counted as two taps.
                if(CommonUtils.isTapThrottled600()){
                    return;
                }
                selectedGift = (GiftInfo) parent.getAdapter().getItem(position);
                selectedItemView = view;
                // Only a signed-in user records a selection key and marks the cell in the adapter;
                // otherwise the login helper opens, though the gift and view are still stored.
                if (NineShowApplication.currentUser != null) {
                    giftAdapter = (GiftGridAdapter3) parent.getAdapter();
                    selectedPosition = new StringBuffer().append(type + "," + page + "," + position).toString();
                    giftAdapter.setSelectedGift(selectedPosition, position);
                    if (isSelected) {
                        giftAdapter.parseSelectedIds();
                    } else {
                        GiftGridAdapter3.selectedIds = null;
                    }
                } else {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
                }
                // The first tap on an item only remembers its gid; a second tap on the same gid
                // sends. e.g. tapping gid 12 sets lastGid 12, and tapping it again calls giveGift.
                // resetGiftState and clearSelection leave lastGid as is, so later taps on that
                // gift keep sending.
                if (selectedGift.getGid() == lastGid) {
                    giveGift();
                } else {
                    lastGid = selectedGift.getGid();
                }
            }
        });
    }

    /**
     * 指定受赠人
     *
     * @param user
     */
    public void setTargetUser(UserBase user) {
        // The label is updated only once bindViews has created it; otherwise showGiftPopup shows
        // the new nickname when the panel opens.
        this.targetUser = user;
        if (sendNameText != null) {
            sendNameText.setText(targetUser.getNickname());
        }
    }

    /**
     * 送出礼物
     *
     * @param gift 选中的礼物
     */
    public void sendGift(GiftInfo gift, boolean bagItem, View sendView) {


        // With no recipient set, nothing is sent and a toast asks the user to pick one.
        if (targetUser != null) {
            // For these four gids, a count above 5 needs confirmation in a dialog first: e.g.
            // count 10 opens the dialog while count 3 sends at once. Every other gid sends
            // directly.
            if (gift.getGid() == 2000257 || gift.getGid() == 2000084
                    || gift.getGid() == 2000085 || gift.getGid() == 2000086) {
                if(giftCount> 5){
                    showGiftConfirmDialog(gift, bagItem, sendView, "您确定要在本房间发放" + giftCount + "个" + gift.getName() + "?");
                }else{
                    sendGiftRequest(gift, ("" + giftCount), String.valueOf(targetUser.getUid()), bagItem, sendView);
                }
            } else {
                sendGiftRequest(gift, ("" + giftCount), String.valueOf(targetUser.getUid()), bagItem, sendView);
            }

        } else {
            postToast(sendView, "请选择一个送礼对象");
        }

    }

    protected void sendGiftRequest(GiftInfo gift, String giftCount,
                                   String targetUserId, boolean bagItem, final View sendView) {// 送出礼物
        // Nothing is sent when sendView is null; the cell view is needed for its stock label and
        // as the view that posts the result toasts.
        if (sendView != null) {
            final TextView numView = (TextView) sendView
                    .findViewById(R.id.gift_num);

            // For bag sends the label reads like "x3"; stripping "x" gives 3, and a count of 0 or
            // less stops with a toast before any request.
            if (bagItem && numView != null) {
                if (!TextUtils.isEmpty(numView.getText())) {
                    int count = Integer.valueOf(numView.getText().toString()
                            .replace("x", ""));
                    if (count <= 0) {
                        postToast(numView, "库存道具不足");
                        return;
                    }
                }
            }
            NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
            client.setURLEncodingEnabled(false);
            NSRequestParams params = new NSRequestParams();
            params.put("dstuid", targetUserId);
            params.put("rid", host.getRoomId());
            params.put("gid", "" + gift.getGid());
            params.put("count", giftCount);
            params.put("isrunway", runwayEnabled ? 1 : 0);
            Logger.logError("setMoney", "isRunway=" + runwayEnabled);
            // isstock is 1 for a bag item and 2 for a normal purchase; isrunway follows the
            // inverted checkbox.
            if (bagItem) {
                params.put("isstock", "1");
            } else {
                params.put("isstock", "2");
            }
            client.getSigned(IxvaVelApiUrls.SendGiftUrl, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            if (responseString != null) {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    int code = object.optInt("code");
                                    switch (code) {
                                        case 200:// 送礼成功
                                            JSONObject data = object.optJSONObject("data");
                                            // A success updates the current user's money, token
                                            // coins and wealth level from the response, so the
                                            // next refreshMoney shows the new balance.
                                            long userMoney = data.optLong("srcmoney");
                                            long userTokenCoin = data.optLong("srctokencoin");
                                            int wealthLevel = data.optInt("srcwealthlevel");
                                            Logger.logError("setMoney", "userMoney=" + userMoney + "; userTokenCoin=" + userTokenCoin);
                                            NineShowApplication.currentUser.setMoney(userMoney);
                                            NineShowApplication.currentUser.setTokencoin(userTokenCoin);
                                            NineShowApplication.currentUser.setWealthlevel(wealthLevel);
                                            // After a bag send, the shown stock is reduced
                                            // locally; when it reaches zero, the selection is
                                            // cleared. The label's "x" prefix is stripped before
                                            // parsing and kept when the count is written back.
                                            if (giftPopup.isShowing() && bagItem) {
                                                long oldCount = Long.valueOf(numView.getText().toString().replace("x", ""));
                                                long count = oldCount - Integer.valueOf(giftCount);
                                                if (count > 0) {
                                                    numView.setText("x" + count);
                                                } else {
                                                    if (giftAdapter != null) {
                                                        giftAdapter.notifyDataSetChanged();
                                                    }
                                                    resetGiftState();
                                                }
                                            }
                                            postToast(numView, "赠送成功");
                                            break;
                                        case 4200:// 房间不存在
                                            postToast(numView, "房间不存在");
                                            break;
                                        case 4201:// 赠送人不存在
                                            postToast(numView, "赠送人不存在");
                                            break;
                                        case 4210:// 该房间没有接受礼物人，赠送失败
                                            postToast(numView, "该房间没有接受礼物人，赠送失败");
                                            break;
                                        case 4209:// 此类道具不能赠送
                                            postToast(numView, "此类道具不能赠送");
                                            break;
                                        case 4206:// 此礼物为vip专属道具，请先购买vip
                                            postToast(numView, "此礼物为vip专属道具，请先购买vip");
                                            break;
                                        case 4211:// 此礼物为家族专属道具，请先加入家族
                                            postToast(numView, "此礼物为家族专属道具，请先加入家族");
                                            break;
                                        case 4212:// 此礼物为主播守护专属道具，请先购买守护
                                            postToast(numView, "此礼物为主播守护专属道具，请先购买守护");
                                            break;
                                        case 4213:// 此礼物为国公以上专属道具，请先升级
                                            postToast(numView, "此礼物为国公以上专属道具，请先升级");
                                            break;
                                        // Insufficient funds opens the recharge screen, posted
                                        // through the label view so it runs on the UI thread.
                                        case 4202:// 跳转到充值页面
                                            numView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    openRecharge();
                                                }
                                            });
                                            break;
                                        case 4203:// 背包道具不足
                                            postToast(numView, "库存道具不足");
                                            break;
                                        case 4204:// 爱心不足
                                            postToast(numView, "爱心不足");
                                            break;
                                        case 4205:// 用户已经在房间中
                                            postToast(numView, "用户已经在房间中");
                                            break;
                                        // Unlisted codes and network failures end silently, with
                                        // no toast.
                                        default:
                                            break;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Posts to the view's message queue so the toast runs on the UI thread whichever thread the
     * callback ran on; the view must not be null.
     */
    private void postToast(View sendView, final String msg) {
        sendView.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(context, msg);
            }
        });
    }

    public void refreshBagPages(final ArrayList<GiftInfo> gifts) {
        // Returns until setupPager has built the lists. It reads the bag page at bagTabIndex, so
        // that index must match where setupPager appended the bag page.
        if (pageLayouts == null || pagers == null) {
            return;
        }
        List<View> views = new ArrayList<View>();
        LinearLayout pagelayout = pageLayouts.get(bagTabIndex);
        ViewPager pager = pagers.get(bagTabIndex);
        CirclePageIndicator indicator = (CirclePageIndicator) pagelayout
                .findViewById(R.id.live_room_gift_viewpager_indicator);

        // Rebuilds only the bag tab: the page layout and indicator are reused, and new grids of
        // eight are created in select mode with the stock tab index and bag-style clicks.
        final int gridCount = (gifts.size() / 8) + (gifts.size() % 8 > 0 ? 1 : 0);
        for (int i = 0; i < gridCount; i++) {
            View gridLayout = View.inflate(context, R.layout.ns_live_gift_gridfview, null);
            GridView grid = (GridView) gridLayout.findViewById(R.id.live_room_gift_gridview);

            GiftGridAdapter3 adapter = new GiftGridAdapter3(context, grid,
                    AppConstants.STOCK_TAB_INDEX, i, gifts);
            adapter.setSelectMode(true);
            grid.setAdapter(adapter);

            setGridItemClick(grid, AppConstants.STOCK_TAB_INDEX, i, true);
            views.add(grid);
        }
        pager.setAdapter(new ViewListPagerAdapterAlt(views));
        indicator.setViewPager(pager);
    }

    /**
     * Returns null for a null object. Missing keys fall back to org.json defaults: 0 for numbers
     * and an empty string for text.
     */
    private GiftInfo parseGift(JSONObject obj) {
        GiftInfo info = null;
        if (obj != null) {
            info = new GiftInfo();
            info.setGid(obj.optInt("gid"));
            info.setName(obj.optString("name"));
            info.setType(obj.optInt("type"));
            info.setPrice(obj.optInt("price"));
            info.setProfit(obj.optInt("profit"));
            info.setTab(obj.optInt("tab"));
            info.setNewtab(obj.optInt("newtab"));
            info.setRestype(obj.optInt("restype"));
            info.setIsshow(obj.optInt("isshow"));
            info.setAddtime(obj.optLong("addtime"));
            info.setDesc(obj.optString("desc"));
            info.setStreamer_num(obj.optInt("streamer_num"));
            info.setStreamer_level(obj.optInt("streamer_level"));
            info.setX(obj.optInt("x"));
            info.setY(obj.optInt("y"));
            info.setTarget(obj.optInt("target"));
            info.setUsemeans(obj.optInt("usemeans"));
            info.setQuantity(obj.optInt("quantity"));
            info.setPosition(obj.optInt("position"));
        }
        return info;
    }

    public void updateBagCount(int gid, int size) {
        // Finds the bag entry with this gid; a size of 0 removes it and any other size replaces
        // its count, after which the bag pages are rebuilt. An unknown gid changes nothing.
        for (GiftInfo gift : bagGifts) {
            if (gift.getGid() == gid) {
                if (size == 0) {
                    bagGifts.remove(gift);
                    refreshBagPages(bagGifts);
                    // The loop breaks right after removing, because continuing to iterate a list
                    // changed this way would throw ConcurrentModificationException.
                    break;
                } else {
                    gift.setNum(size);
                    refreshBagPages(bagGifts);
                    break;
                }
            }
        }
    }

    public void addBagGift(int gid, int num, String name) {
        // An existing gid gets the new amount added, e.g. 3 + 2 = 5; an unknown gid is appended
        // with price 0. Either way the bag pages are rebuilt.
        for (GiftInfo gift : bagGifts) {
            if (gift.getGid() == gid) {
                gift.setNum(gift.getNum() + num);
                refreshBagPages(bagGifts);
                return;
            }
        }
        GiftInfo info = new GiftInfo();
        info.setGid(gid);
        info.setName(name);
        info.setPrice(0);
        info.setNum(num);
        bagGifts.add(info);
        refreshBagPages(bagGifts);
    }

    /**
     * 送礼物互动按钮选中对话框
     *
     * @param message 对话框显示
     */
    private void showTargetCheckedConfirmDialog(final GiftInfo gift,
                                                final boolean bagItem, final View sendView, String message) {
        // Built the same way as showGiftConfirmDialog, but the recipient is checked at confirm
        // time, and with none set a toast is shown instead of a request.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
        android.view.WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // 获取屏宽
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        p.width = (int) ((wm.getDefaultDisplay().getWidth() / 10f) * 8); //宽度设置为屏幕的0.8
        alertDialog.getWindow().setAttributes(p);
        window.setContentView(v);

        TextView titleTextView = (TextView) v.findViewById(com.rg.ui.R.id.title);
        TextView cancelTextView = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);

        titleTextView.setText(message);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (targetUser != null) {
                    String uid = "" + targetUser.getUid();
                    sendGiftRequest(gift, ("" + giftCount), uid, bagItem, sendView);
                } else {
                    postToast(sendView, "请选择一个送礼对象");
                }
            }
        });
    }


    // the room closes the gift panel (dismiss) and, when it leaves, its popups too (release)
    public void dismiss() {
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
    }

    public void release() {
        dismiss();
        // The wallet popup is created separately from the panel, so it has to be dismissed on its
        // own.
        if (wealthPopup != null && wealthPopup.isShowing()) {
            wealthPopup.dismiss();
        }
    }
}
