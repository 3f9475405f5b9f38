/*
 * Builds and runs the gift-sending popup of a live room: it inflates a portrait or landscape
 * layout into a PopupWindow, fills one inner ViewPager of gift grids per tab plus a stock tab,
 * tracks the chosen gift, count and recipient, and posts sends through signed HTTP calls. Cached
 * or fetched free and full gift lists pass through loadFreeGiftCache, requestFreeList,
 * parseFreeList and parseGiftList into giftsByTab, which setupGiftPagers and buildGiftPages turn
 * into pages, while loadStoreGifts and refreshStoreTabs rebuild the stock tab. A grid tap stores
 * selectedGift, selectedGiftView and the static selectedGiftKey; the send button then runs
 * sendSelectedGift, the mic-user or single-target path, sendGiftWithConfirm and finally
 * sendGiftRequest or sendMicGift. bindViews, reached through buildGiftPopup, must run before any
 * method that touches the view fields, and countdownHandler keeps a one-second tick going while
 * the first free gift's timer runs.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GiftGridAdapter;
import com.ixvavel.sixninexiu.adapter.GiftGridAdapter2;
import com.ixvavel.sixninexiu.adapter.SendGiftRvAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.GiftInfoResultInfo;
import com.ixvavel.sixninexiu.bean.GiftVertionBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.bean.VoiceMicInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.callback.GiftAnimationListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.TokenTimeoutHandler;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.im.InternetDataCachingManager;
import com.ixvavel.sixninexiu.im.db.InternetDataCaching;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginStateListener;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import keyboard.panel.util.KeyboardUtils;
import keyboard.panel.util.KeyboardWatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGiftManager extends BaseBroadcastPanel implements View.OnClickListener {
    // Selected gift position as "tab,page,position"
    private static String selectedGiftKey = "0,0,-1";
    /**
     * Static, so every instance shares it. sendGiftRequest and sendMicGift read it: when it equals
     * 19 and a single mic target is set, the request also carries thduid with the room's artist
     * uid.
     */
    public static int currentRoomType;
    public static final int requestCodeCharge = 66;
    public static final int requestCodeGiftNum = 67;
    private TextView tabFunText;
    private TextView tabLuxuryText;
    private SendGiftRvAdapter micAdapter;
    private TextView tabSuperText;
    private CheckBox allMicBox;
    private TextView tabSpecialText;
    private View allMicView;
    private TextView tabStoreText;
    private View micEmptyView;
    /**
     * Public so other code can reach it. loadStoreGifts makes it visible only when showRedDot is
     * true and the total stock count grew since the previous load; opening the stock tab by click
     * or by swipe hides it again.
     */
    public View storeRedDot;
    private View singleTargetRoot;
    private TextView coinsText;
    private View singleProfileBtn;
    private TextView diamondsText;
    private View singleAttentionBtn;
    private CircularImageView singleHeadImage;
    /**
     * One inner ViewPager per outer page, in the same order as pageViews. The tab clicks and
     * refreshStoreTabs address the stock pager as index 5, which matches only when giftsByTab held
     * five tabs, because setupGiftPagers appends the stock pager after the server tabs.
     */
    private ArrayList<ViewPager> giftPagers;
    private TextView singlePositionText;
    /**
     * Outer pages served by the PagerAdapter built in setupGiftPagers; entry i wraps giftPagers
     * entry i, so both lists are rebuilt together and must stay the same length.
     */
    private ArrayList<View> pageViews;
    private TextView singleNicknameText;
    /**
     * The grid cell that was tapped last. The send paths look up its gift_num TextView to read and
     * lower the stock count shown in that cell, so it must be non-null before a send.
     */
    private View selectedGiftView;
    /**
     * Sum of num over all stock gifts from the latest stock load; lastStoreGiftCount keeps the
     * previous sum. Example: a previous sum of 3 and a new sum of 5 makes the red dot visible when
     * showRedDot is true.
     */
    private int storeGiftCount;
    /**
     * Adapter of the first portrait page of tab 0, the page that starts with the free gifts; the
     * countdown tick, prependGifts and updateFirstGift act on it. storeAdapterLandscape plays the
     * same role in landscape.
     */
    private GiftGridAdapter storeAdapter;
    private int lastStoreGiftCount;
    private GiftGridAdapter2 storeAdapterLandscape;
    /**
     * Outer page now shown: 0 to 4 are server tabs and 5 is stock. Tab clicks compare against it
     * to skip a click on the tab already open, and onPageSelected keeps it in step with swipes.
     */
    private int currentTab;
    /**
     * Free gifts parsed from the getFreeList reply. parseGiftList puts them in front of tab 0, and
     * parseFreeList either stores them as tab 0 or pushes them into the first-page adapters.
     */
    private List<GiftInfo> freeGifts;
    private ArrayAdapter<String> targetAdapter;
    /**
     * Nicknames offered in the recipient dropdown. targetAdapter wraps this same list, so it is
     * cleared and refilled in place and then notifyDataSetChanged is called; replacing the list
     * would leave the adapter showing the old names.
     */
    private ArrayList<String> targetNames;
    /**
     * Kept so reopenGiftPopup can put the listener back after showGiftCountPopup removed it to
     * hide the popup without firing it.
     */
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * pendingGift, useStock, pendingMultiSend and pendingSendView are set together after a
     * successful send of a restype 1 gift and are what sendPendingGift replays; pendingMultiSend
     * picks the mic path over the single-target path.
     */
    private GiftInfo pendingGift;
    private View sendGiftBg;
    private boolean useStock;
    private View giftNumBg;
    private boolean pendingMultiSend;
    /**
     * Package-visible flag read by showGiftPopup: true shows the popup with Gravity.END, false
     * with Gravity.BOTTOM.
     */
    boolean showRightGravity;
    private View pendingSendView;
    private EditText customNumEdit;
    /**
     * Width of the tab strip in pixels, read lazily the first time animateIndexTo runs; 0 means
     * not yet measured, which happens when the strip has not been laid out.
     */
    private int gridWidth;
    private TextView confirmNumButton;
    public View customNumView;
    GiftAnimationListener giftAnimListener;
    TranslateAnimation indexAnimation;
    private GiftNumCallback callback;
    private GiftInfo selectedGift;
    /**
     * Recipient for rooms that are not mic rooms. sendGiftToTarget, showShareGiftConfirm and
     * useGift read its uid directly, so it must be set before those run; sendToSingleTarget checks
     * it for null first.
     */
    private UserBase targetUser;
    /**
     * One mic user chosen as the only recipient. While it is set and the all-mic box is unchecked,
     * sends go to this user alone; otherwise they go to every checked entry of micUsers.
     */
    private MoreVoiceUserInfo singleTarget;
    /**
     * Built once by buildGiftPopup and reused by later showGiftPopup calls; a null value makes
     * showGiftPopup build it first.
     */
    private PopupWindow giftPopup;
    private LinearLayout giftCountLayout;
    private LinearLayout giftNumLayout;
    private RecyclerView micList;
    private LinearLayout chargeLayout;
    private LinearLayout sendObjectLayout;
    private TextView sendObjectName;
    private TextView giftNumText;
    private TextView sendGiftText;
    private CheckBox runwayBox;
    public ViewPager giftViewPager;
    private TextView tabHotText;
    private View indexView;
    private View tabColumnView;
    private int selectedPageIndex = 0;
    /**
     * Count sent with each request. It starts at 1, resetGiftState and onGiftSent's callback path
     * bring it back toward 1, and the count list, the custom-count panel and the gid 2000424 tap
     * rule write it.
     */
    protected int giftNum = 1;
    /**
     * Count parked while a type 16 gift forces the count to 1; -1 means nothing is parked.
     * restoreGiftNum puts it back and resets it to -1.
     */
    private int savedGiftNum = -1;
    /**
     * Gid of the previously tapped gift. A tap on a gift whose gid equals this value sends at
     * once, so two taps on the same cell select and then send; 0 means no earlier tap.
     */
    private int lastGiftGid = 0;
    /**
     * Gift lists keyed by tab index starting at 0, in the order of the server's data array. Key 0
     * ends up holding the free gifts followed by the first server tab.
     */
    private HashMap<Integer, List<GiftInfo>> giftsByTab = new HashMap<>();
    private final int tabCount = 5;
    /**
     * The user's stock gifts. loadStoreGifts rebuilds it, updateGiftNum and addGiftToStore edit
     * it, and refreshStoreTabs hands this same list to the stock grid adapters.
     */
    private ArrayList<GiftInfo> storeGifts = new ArrayList<>();
    private boolean customNumShowing = false;
    /**
     * Sent as isrunway, 1 when true and 0 when false. runwayBox shows the inverse: a checked box
     * means false.
     */
    private boolean runwayEnabled = true;
    /**
     * Mic users who can receive gifts. bindSingleTargetViews gives this same list to micAdapter,
     * so setMicUsers clears and refills it in place rather than assigning a new list.
     */
    private ArrayList<MoreVoiceUserInfo> micUsers = new ArrayList<>();
    /**
     * Recipients used in rooms whose rid is 666 or 999; setTargetNickname rebuilds it and the
     * recipient dropdown reads it by position.
     */
    private List<UserBase> userList = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger.logError("更新鲜花倒计时");
                // The tick reschedules itself only while the portrait first-page adapter reports
                // that counting should go on, so the chain ends on its own once countDownFirst
                // returns false or the adapter is gone.
                if (LiveGiftManager.this.storeAdapter != null && LiveGiftManager.this.storeAdapter.countDownFirst()) {
                    LiveGiftManager.this.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }
    };
    private boolean allMicChecked = false;
    boolean firstLoadDone = true;
    private int storeTabPage = 0;
    int indexPosition = 0;
    private Context context;
    private View anchorView;
    private RoomInfo roomInfo;
    /**
     * Portrait popup height: half the shorter screen side plus 155dp. Example: a short side of
     * 1080px at density 3 gives 540 + 465 = 1005px.
     */
    private int popupHeight;
    private LoginStateListener loginStateListener;
    /**
     * Stub that holds the custom-count panel. The three-argument constructor leaves it and
     * roomData null, so showCustomNumPanel does nothing and updateTargetFromMic returns early for
     * such an instance.
     */
    private ViewStub customNumStub;
    private RoomPanelCallbacks roomData;

    /**
     * Keeps the activity as context, the anchor view for showAtLocation and the room; unlike the
     * five-argument form it does not request the gift version.
     */
    public LiveGiftManager(Activity activity, View view, RoomInfo roomInfo) {
        this.context = activity;
        this.anchorView = view;
        this.roomInfo = roomInfo;
        // Portrait popup height, as worked out at the popupHeight field; buildGiftPopup applies it
        // only in portrait.
        this.popupHeight = NineShowApplication.getScreenShortSide(this.context) / 2;
        this.popupHeight += CommonUtils.dpToPx(this.context, 155.0f);
        // Refreshes the balance views after any login-state change that leaves a current user. The
        // login helper keeps a reference to this listener until unregisterLoginListener removes
        // it.
        this.loginStateListener = new LoginStateListener() {
            @Override
            public void onLoginStateChanged() {
                if (NineShowApplication.currentUser != null) {
                    LiveGiftManager.this.updateBalanceViews();
                    Logger.logInfo("charge", "MBLiveGiftManager\u6267\u884c\u4e86\u5145\u503c\u540e\u66f4\u6539\u91d1\u989d\u529f\u80fd");
                }
            }
        };
        NineShowApplication.getLoginHelper().addListener(this.loginStateListener);
    }

    /**
     * Full form used when the custom-count stub and the room callbacks are available; it also
     * starts the gift version request.
     */
    public LiveGiftManager(Activity activity, View view, RoomInfo roomInfo, ViewStub viewStub, RoomPanelCallbacks roomData) {
        this.context = activity;
        this.anchorView = view;
        this.roomInfo = roomInfo;
        this.customNumStub = viewStub;
        this.roomData = roomData;
        this.popupHeight = NineShowApplication.getScreenShortSide(this.context) / 2;
        this.popupHeight += CommonUtils.dpToPx(this.context, 155.0f);
        this.loginStateListener = new LoginStateListener() {
            @Override
            public void onLoginStateChanged() {
                if (NineShowApplication.currentUser != null) {
                    LiveGiftManager.this.updateBalanceViews();
                    Logger.logInfo("charge", "MBLiveGiftManager\u6267\u884c\u4e86\u5145\u503c\u540e\u66f4\u6539\u91d1\u989d\u529f\u80fd");
                }
            }
        };
        NineShowApplication.getLoginHelper().addListener(this.loginStateListener);
        requestGiftVersion();
    }

    /**
     * Undoes saveAndResetGiftNum: when a count was parked, it becomes giftNum again, the label
     * shows it and the parked value goes back to -1.
     */
    private void restoreGiftNum() {
        int saved = this.savedGiftNum;
        if (saved != -1) {
            this.giftNum = saved;
            TextView textView = this.giftNumText;
            if (textView != null) {
                textView.setText(String.valueOf(this.giftNum));
            }
            this.savedGiftNum = -1;
        }
    }

    /**
     * Opens the recharge screen for this room; the send paths call it when the server replies with
     * code 4202.
     */
    private void openRoomRecharge() {
        RechargeNavigator.openRecharge(this.context, this.roomInfo.getRid());
    }

    /**
     * Shows the popup again and reinstalls the saved dismiss listener, which showGiftCountPopup
     * set to null before hiding the popup.
     */
    public void reopenGiftPopup() {
        showGiftPopup();
        this.giftPopup.setOnDismissListener(this.dismissListener);
    }

    /**
     * Hides nothing itself: the caller has already dismissed the gift popup. It inflates the
     * custom-count panel on first use, wires its keyboard helpers, text watcher, IME action and
     * buttons, then shows it and focuses the field. The one Timer created per call runs the
     * delayed tasks on its own thread.
     */
    private void showCustomNumPanel() {
        final Timer timer = new Timer();
        if (this.context != null && this.giftPopup != null) {
            ViewStub viewStub = this.customNumStub;
            if (viewStub != null) {
                this.customNumShowing = true;
                // ViewStub.inflate works only once, since the stub removes itself from its parent,
                // so the panel and its listeners are created on the first call and later calls
                // only show the existing view.
                if (this.customNumView == null) {
                    viewStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
                    this.customNumView = this.customNumStub.inflate();
                    this.customNumEdit = (EditText) this.customNumView.findViewById(R.id.et_gift_othernum);
                    final KPSwitchFSPanelFrameLayout panelLayout = (KPSwitchFSPanelFrameLayout) this.customNumView.findViewById(R.id.panel_root);
                    KeyboardWatcher.attach((Activity) this.context, panelLayout, new KeyboardWatcher.KeyboardStateCallback() {
                        @Override
                        public void onKeyboardShowing(boolean showing) {
                            if (!showing) {
                                panelLayout.setVisibility(View.GONE);
                            } else {
                                panelLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    KeyboardUtils.attach(panelLayout, this.confirmNumButton, this.customNumEdit, new KeyboardUtils.FocusChangeCallback() {
                        @Override
                        public void onSwitchClick(View view, boolean switchToPanel) {
                            if (switchToPanel) {
                                LiveGiftManager.this.customNumEdit.clearFocus();
                            } else {
                                LiveGiftManager.this.customNumEdit.requestFocus();
                            }
                        }
                    });
                    this.confirmNumButton = (TextView) this.customNumView.findViewById(R.id.btn_giftnum_confirm);
                    // Keeps the field to at most five digits without leading zeros.
                    // beforeTextChanged records the prior value in lastValue, with -1 for empty,
                    // and afterTextChanged rewrites the text; because setText inside the watcher
                    // triggers it again, the early return stops the second pass once the value is
                    // unchanged.
                    this.customNumEdit.addTextChangedListener(new TextWatcher() {
                        private int lastValue = 0;

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Returns when the field was empty and still is, or when it holds the
                            // same number as before and is not a multi-digit zero string such as
                            // "00", which still needs its zeros stripped.
                            if (TextUtils.isEmpty(editable) && this.lastValue == -1 || !TextUtils.isEmpty(editable)
                                    && (Integer.valueOf(editable.toString()).intValue() != 0
                                    || editable.toString().length() <= 1)
                                    && this.lastValue == Integer.valueOf(editable.toString()).intValue()) {
                                return;
                            }
                            // Strips leading zeros but keeps a single "0". Example: "0012" becomes
                            // "12"; "000" becomes "0".
                            while (editable.toString().length() > 1 && editable.toString().startsWith("0")) {
                                editable.delete(0, 1);
                            }
                            // More than five digits is clamped to 99999. Example: with 99999 shown
                            // and one more digit typed, the text "999999" makes lastValue 99999,
                            // so the toast appears and the text is set back to 99999.
                            if (editable.length() > 5) {
                                if (this.lastValue == 99999) {
                                    CommonUtils.showCustomToast("已到最大数量99999个");
                                    LiveGiftManager.this.customNumEdit.setText("99999");
                                    LiveGiftManager.this.customNumEdit.setSelection(5);
                                } else {
                                    LiveGiftManager.this.customNumEdit.setText("99999");
                                    LiveGiftManager.this.customNumEdit.setSelection(5);
                                }
                            } else {
                                // Writes the cleaned text back and moves the cursor to its end;
                                // the pass this causes returns early because the value no longer
                                // changes.
                                LiveGiftManager.this.customNumEdit.setText(editable);
                                LiveGiftManager.this.customNumEdit.setSelection(editable.length());
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                            if (TextUtils.isEmpty(charSequence)) {
                                this.lastValue = -1;
                            } else {
                                // Parses the text before the edit; the watcher relies on the field
                                // holding digits only.
                                this.lastValue = Integer.valueOf(charSequence.toString());
                            }
                            Logger.logError("sch", "temp=" + this.lastValue);
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        }
                    });
                    this.customNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            // On IME_ACTION_DONE, empty or zero input does not update the count
                            // and returns false.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext()
                                        .getSystemService("input_method");
                                if (inputMethodManager.isActive()) {
                                    inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                                }
                                // Only a non-empty, non-zero value becomes the new count; here the
                                // panel stays open and the popup is not reopened, unlike the
                                // confirm button.
                                String trim = LiveGiftManager.this.customNumEdit.getText().toString().trim();
                                if (!TextUtils.isEmpty(trim) && Integer.valueOf(trim).intValue() != 0) {
                                    LiveGiftManager.this.giftNumText.setText(trim);
                                    LiveGiftManager.this.giftNum = Integer.valueOf(trim);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    this.confirmNumButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepts only a non-empty, non-zero value: it hides the panel and
                            // keyboard, reopens the gift popup, copies the text into the count
                            // label, parses giftNum from that label and empties the field.
                            String trim = LiveGiftManager.this.customNumEdit.getText().toString().trim();
                            if (!TextUtils.isEmpty(trim) && Integer.valueOf(trim).intValue() != 0) {
                                LiveGiftManager.this.customNumView.setVisibility(View.INVISIBLE);
                                CommonUtils.hideSoftInput(LiveGiftManager.this.customNumEdit.getContext());
                                LiveGiftManager.this.reopenGiftPopup();
                                LiveGiftManager.this.giftNumText.setText(trim);
                                LiveGiftManager.this.giftNum = Integer.valueOf(LiveGiftManager.this.giftNumText.getText().toString().trim());
                                LiveGiftManager.this.customNumEdit.setText("");
                                // Clears customNumShowing half a second later on the Timer thread.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        LiveGiftManager.this.customNumShowing = false;
                                    }
                                }, 500L);
                            }
                        }
                    });
                    // A tap on the panel's backdrop cancels: the field is emptied, the panel
                    // hidden and the popup reopened, while giftNum keeps its previous value.
                    this.customNumView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveGiftManager.this.customNumEdit.setText("");
                            LiveGiftManager.this.customNumView.setVisibility(View.INVISIBLE);
                            CommonUtils.hideSoftInput(LiveGiftManager.this.customNumEdit.getContext());
                            LiveGiftManager.this.reopenGiftPopup();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    LiveGiftManager.this.customNumShowing = false;
                                }
                            }, 500L);
                        }
                    });
                }
                // Shows the panel each call, including when it was already inflated, and gives the
                // field focus; after 200ms the Timer thread calls hideSoftInput.
                ViewVisibilityUtils.setVisible(this.customNumView);
                EditText editText = this.customNumEdit;
                if (editText != null) {
                    editText.setFocusable(true);
                    this.customNumEdit.requestFocus();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            CommonUtils.hideSoftInput(LiveGiftManager.this.customNumEdit.getContext());
                        }
                    }, 200L);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves all the popup's buttons; each case below is keyed by the view id set
        // in bindViews or bindSingleTargetViews.
        int id = view.getId();
        switch (id) {
            case R.id.ll_charge_layout: {
                // The throttle check drops repeated taps within its window so the payment screen
                // is not started twice.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                Intent intent = new Intent(this.context, ZhifuActivity.class);
                // The payment screen gets the room id as the "rid" extra.
                intent.putExtra("rid", this.roomInfo.getRid());
                this.context.startActivity(intent);
                StatisticsUtil.trackEvent("90046");
                break;
            }
            case R.id.ll_gift_num: {
                // Gifts of type 16 keep a fixed count of 1, set by saveAndResetGiftNum when they
                // are tapped, so the count list is not opened for them.
                GiftInfo giftInfo = this.selectedGift;
                if (giftInfo != null && giftInfo.getType() == 16) {
                    ToastUtils.showToast(this.context, "当前礼物不允许修改数量！");
                    break;
                }
                showGiftCountPopup(this.sendGiftBg);
                break;
            }
            case R.id.ll_sendobject_layout: {
                // Recipient dropdown. The screen position of the count row places the list, and
                // the names come from the room's user list, or from userList when the rid is 666
                // or 999; the click handler reads the same source so a position maps to the same
                // user.
                int[] location = new int[2];
                this.giftNumBg.getLocationOnScreen(location);
                View listContent = this.roomData.getContext().getLayoutInflater().inflate(R.layout.mb_live_gift_num_list, null);
                ListView listView = (ListView) listContent.findViewById(R.id.chat_list);
                int width = this.sendObjectLayout.getWidth();
                final PopupWindow popupWindow = new PopupWindow(listContent, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (this.targetNames == null) {
                    this.targetNames = new ArrayList<>();
                }
                this.targetNames.clear();
                if (this.roomInfo.getRid() != 666 && this.roomInfo.getRid() != 999) {
                    for (UserBase userBase : this.roomData.getUserList()) {
                        this.targetNames.add(userBase.getNickname());
                    }
                } else {
                    for (UserBase userBase : this.userList) {
                        this.targetNames.add(userBase.getNickname());
                    }
                }
                // The adapter is created once over targetNames; later calls refill that list and
                // notify, which keeps the adapter and the names in step.
                if (this.targetAdapter == null) {
                    this.targetAdapter = new ArrayAdapter<>(this.context, R.layout.ns_mblive_pop_chat_to_item, this.targetNames);
                }
                listView.setAdapter(this.targetAdapter);
                this.targetAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        popupWindow.dismiss();
                        if (LiveGiftManager.this.roomInfo.getRid() != 666 && LiveGiftManager.this.roomInfo.getRid() != 999) {
                            LiveGiftManager.this.sendObjectName.setText(LiveGiftManager.this.roomData.getUserList().get(position).getNickname());
                            // An entry with uid 0 stands for the room's artist, so a new UserBase
                            // is built from the room's artist uid, parsed as a long, and its
                            // nickname.
                            if (LiveGiftManager.this.roomData.getUserList().get(position).getUid() == 0L) {
                                LiveGiftManager.this.targetUser = new UserBase(Long.valueOf(LiveGiftManager.this.roomData.getRoomInfo().getArtistuid()).longValue(),
                                        LiveGiftManager.this.roomData.getRoomInfo().getNickname());
                            } else {
                                LiveGiftManager.this.targetUser = LiveGiftManager.this.roomData.getUserList().get(position);
                            }
                        } else {
                            LiveGiftManager.this.sendObjectName.setText(LiveGiftManager.this.userList.get(position).getNickname());
                            if (LiveGiftManager.this.userList.get(position).getUid() == 0L) {
                                LiveGiftManager.this.targetUser = new UserBase(Long.valueOf(LiveGiftManager.this.roomData.getRoomInfo().getArtistuid()).longValue(),
                                        LiveGiftManager.this.roomData.getRoomInfo().getNickname());
                            } else {
                                LiveGiftManager.this.targetUser = LiveGiftManager.this.userList.get(position);
                            }
                        }
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // Portrait x: the row's left edge plus 15dp.
                int left = this.sendObjectLayout.getLeft() + CommonUtils.dpToPx(this.context, 15.0f);
                if (CommonUtils.isLandscape()) {
                    left = location[0] + NineShowApplication.getScreenLongSideInfo(this.context) / 150;
                }
                if (CommonUtils.isLandscape()) {
                    // With Gravity.BOTTOM|LEFT, y is the distance up from the bottom of the
                    // screen: screen height minus the row's top puts the list right above it.
                    popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.LEFT, location[0] + 20, NineShowApplication.getScreenShortSide(this.context) - location[1]);
                    break;
                }
                // Portrait y, measured up from the bottom: long screen side minus the row's top
                // minus 8dp plus the navigation bar height. Example: 2340 - 1800 - 24 + 0 gives
                // 516px at density 3.
                popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.LEFT, left, NineShowApplication.getScreenLongSideInfo(this.context) - location[1] - CommonUtils.dpToPx(this.context, 8.0f) + ViewVisibilityUtils.getNavigationBarHeight());
                break;
            }
            case R.id.tv_huodong_slogn: {
                // Only acts while the gift popup is showing: it closes the popup and broadcasts
                // "show_pk_charge_huodong" for another screen to handle.
                PopupWindow popupWindow = this.giftPopup;
                if (popupWindow != null && popupWindow.isShowing()) {
                    this.giftPopup.dismiss();
                    BroadcastManager.getInstance().sendBroadcast("show_pk_charge_huodong");
                }
                break;
            }
            case R.id.tv_send_gift:
                // Both an empty count label and a missing selection stop the send with a toast
                // before sendSelectedGift runs.
                if (TextUtils.isEmpty(this.giftNumText.getText())) {
                    ToastUtils.showDefaultToast(this.context, "请选择送礼的数量！");
                    return;
                }
                if (this.selectedGift == null) {
                    ToastUtils.showDefaultToast(this.context, "请选择要送的礼物~");
                    return;
                }
                StatisticsUtil.trackEvent("81551");
                sendSelectedGift();
                break;
            case R.id.mblive_room_gift_tab_fun:
                // Each tab button follows the same pattern: ignore a click on the tab already open
                // or before the pagers exist, switch the outer pager, return that tab's inner
                // pager to its first page and recolor the tabs. The indexes are hot 0, special 1,
                // fun 2, luxury 3, super 4 and store 5.
                if (this.currentTab != 2) {
                    ArrayList<ViewPager> arrayList = this.giftPagers;
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    this.currentTab = 2;
                    this.giftViewPager.setCurrentItem(this.currentTab);
                    this.giftPagers.get(this.currentTab).setCurrentItem(0);
                    updateTabColors(this.currentTab);
                }
                break;
            case R.id.mblive_room_gift_tab_hot:
                if (this.currentTab != 0) {
                    ArrayList<ViewPager> arrayList = this.giftPagers;
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    this.currentTab = 0;
                    this.giftViewPager.setCurrentItem(this.currentTab);
                    this.giftPagers.get(this.currentTab).setCurrentItem(0);
                    updateTabColors(this.currentTab);
                }
                break;
            case R.id.mblive_room_gift_tab_luxury:
                if (this.currentTab != 3) {
                    ArrayList<ViewPager> arrayList = this.giftPagers;
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    this.currentTab = 3;
                    this.giftViewPager.setCurrentItem(this.currentTab);
                    this.giftPagers.get(this.currentTab).setCurrentItem(0);
                    updateTabColors(this.currentTab);
                }
                break;
            case R.id.mblive_room_gift_tab_special:
                if (this.currentTab != 1) {
                    ArrayList<ViewPager> arrayList = this.giftPagers;
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    this.currentTab = 1;
                    this.giftViewPager.setCurrentItem(this.currentTab);
                    this.giftPagers.get(this.currentTab).setCurrentItem(0);
                    updateTabColors(this.currentTab);
                }
                break;
            case R.id.mblive_room_gift_tab_store:
                if (this.currentTab != 5) {
                    ArrayList<ViewPager> arrayList = this.giftPagers;
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    // Opening the stock tab also hides the red dot that loadStoreGifts may have
                    // shown.
                    View redDot = this.storeRedDot;
                    if (redDot != null) {
                        redDot.setVisibility(View.INVISIBLE);
                    }
                    this.currentTab = 5;
                    this.giftViewPager.setCurrentItem(this.currentTab);
                    this.giftPagers.get(this.currentTab).setCurrentItem(0);
                    updateTabColors(this.currentTab);
                }
                break;
            case R.id.mblive_room_gift_tab_super:
                if (this.currentTab != 4) {
                    ArrayList<ViewPager> arrayList = this.giftPagers;
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    this.currentTab = 4;
                    this.giftViewPager.setCurrentItem(this.currentTab);
                    this.giftPagers.get(this.currentTab).setCurrentItem(0);
                    updateTabColors(this.currentTab);
                }
                break;
            case R.id.send_single_attention_bt: {
                // Needs a single mic target; checkFollowStatus then shows or hides the follow
                // button from the result.
                MoreVoiceUserInfo moreVoiceUserInfo = this.singleTarget;
                if (moreVoiceUserInfo != null) {
                    checkFollowStatus(moreVoiceUserInfo.getUid());
                    break;
                }
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作对象为空");
                break;
            }
            case R.id.send_single_profile_bt:
                // Hands the single target to whatever handles "show_opt_dialog" as the "user_info"
                // extra and closes the gift popup so that dialog is not hidden behind it.
                if (this.singleTarget != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_info", this.singleTarget);
                    BroadcastManager.getInstance().sendBroadcast("show_opt_dialog", bundle);
                    PopupWindow popupWindow = this.giftPopup;
                    if (popupWindow != null && popupWindow.isShowing()) {
                        this.giftPopup.dismiss();
                    }
                    break;
                }
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作对象为空");
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle extras) {
        // On the room-closing broadcast the countdown messages are dropped first, then
        // onReceiverReady unregisters the receiver, because shouldRegister always returns true.
        super.onReceive(action, type, extras);
        if ("action_closeing_liveroom".equals(action)) {
            Handler handler = this.countdownHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            onReceiverReady();
        }
    }

    /**
     * Mic-room send. It needs a single target or at least one mic user; with a single target and
     * the all-mic box unchecked it sends to that target, otherwise at least one user must be
     * checked. Either way the stock flag comes from whether selectedGiftKey's first field equals
     * AppConstants.STOCK_TAB_INDEX.
     */
    private void sendGiftToMicUsers() {
        if (this.singleTarget == null) {
            ArrayList<MoreVoiceUserInfo> arrayList = this.micUsers;
            if (arrayList == null || arrayList.size() <= 0) {
                ToastUtils.showDefaultToast(this.context, "当前麦上没有人可以赠送");
                return;
            }
        }
        MoreVoiceUserInfo target = this.singleTarget;
        if (target != null && !this.allMicChecked) {
            if (this.selectedGift != null && this.selectedGiftView != null) {
                boolean fromStore = Integer.parseInt(selectedGiftKey.split(",")[0]) == AppConstants.STOCK_TAB_INDEX;
                sendGiftWithConfirm(this.selectedGift, fromStore, this.selectedGiftView, true);
            }
        } else {
            // countCheckedUsers counts only checked entries with a non-empty userId, so a list
            // with no such entry is rejected here.
            if (this.micUsers.size() > 0 && countCheckedUsers() == 0) {
                ToastUtils.showDefaultToast(this.context, "请选择您要赠送的人。");
                return;
            }
            if (this.selectedGift != null && this.selectedGiftView != null) {
                boolean fromStore = Integer.parseInt(selectedGiftKey.split(",")[0]) == AppConstants.STOCK_TAB_INDEX;
                sendGiftWithConfirm(this.selectedGift, fromStore, this.selectedGiftView, true);
            }
        }
    }

    private void sendSelectedGift() {
        // A current user with family_module 1 gets the hint dialog and no send.
        UserBase userBase = NineShowApplication.currentUser;
        if (userBase != null && userBase.getFamily_module() == 1) {
            new ParentsModleHintDialog(this.context).show();
            return;
        }
        RoomInfo info = this.roomInfo;
        if (info != null) {
            // Mic rooms, as judged by RoomEnterHelper, send to mic users; all others send to
            // targetUser. A null roomInfo sends nothing.
            if (RoomEnterHelper.isRoomTypeA(info.getRoomType())) {
                sendGiftToMicUsers();
            } else {
                sendToSingleTarget();
            }
        }
    }

    /**
     * True when any mic user with micNum "0" is checked; dispatchMicGift uses it for the gid
     * 2000424 rule.
     */
    private boolean hasHostChecked() {
        ArrayList<MoreVoiceUserInfo> arrayList = this.micUsers;
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < this.micUsers.size(); i++) {
                MoreVoiceUserInfo moreVoiceUserInfo = this.micUsers.get(i);
                if (moreVoiceUserInfo.getMicNum().equals("0") && moreVoiceUserInfo.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void refreshGiftTabs() {
        HashMap<Integer, List<GiftInfo>> map = this.giftsByTab;
        // Two or more tabs means cached lists are already in giftsByTab, so the pagers are built
        // now and the free list is refreshed in place. With zero tabs, or only the free list at
        // key 0, the map is cleared and requestFreeList(false) chains on to the full gift list.
        if (map != null && map.size() != 0 && this.giftsByTab.size() != 1) {
            setupGiftPagers(false);
            requestFreeList(true);
        } else {
            this.giftsByTab.clear();
            requestFreeList(false);
        }
    }

    /**
     * Fetches every tab's gifts for the room type, 0 when there is no room. A success goes to
     * parseGiftList; a failure does nothing, so any tabs built from the cache stay as they are.
     */
    private void requestAllGiftList() {
        NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nSRequestParams = new NSRequestParams();
        RoomInfo info = this.roomInfo;
        if (info != null) {
            nSRequestParams.put("roomType", info.getRoomType());
        } else {
            nSRequestParams.put("roomType", 0);
        }
        nSAsyncHttpClient.setURLEncodingEnabled(false);
        nSAsyncHttpClient.getSigned("https://api.liveshow.example/index.php/common/getAllGiftList", nSRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LiveGiftManager.this.parseGiftList(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Used when a popup is built: besides this object's selection and count it also clears
     * GiftGridAdapter's static selection fields, so no highlight or split key from an earlier
     * popup carries over.
     */
    private void resetGiftState() {
        this.currentTab = 0;
        this.selectedGift = null;
        this.lastGiftGid = 0;
        this.giftNum = 1;
        this.selectedGiftView = null;
        selectedGiftKey = "0,0,-1";
        GiftGridAdapter.selectedLayout = null;
        GiftGridAdapter.selectedGiftKey = "";
        GiftGridAdapter.selectedParts = null;
    }

    /**
     * Only room type 19 changes anything. Three states follow: with a single target its card is
     * shown and the mic list hidden; without one but with mic users the list is shown; with no mic
     * users the empty view is shown. The recipient row is hidden in the first two states.
     */
    private void updateSingleTargetView() {
        RoomInfo info = this.roomInfo;
        if (info != null && info.getRoomType() == 19) {
            CheckBox checkBox = this.allMicBox;
            if (checkBox != null) {
                checkBox.setChecked(false);
            }
            if (this.singleTarget != null) {
                View allMic = this.allMicView;
                if (allMic != null) {
                    allMic.setVisibility(View.VISIBLE);
                }
                ViewGroup micListView = this.micList;
                if (micListView != null) {
                    micListView.setVisibility(View.GONE);
                }
                View emptyView = this.micEmptyView;
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                this.sendObjectLayout.setVisibility(View.GONE);
                View targetRoot = this.singleTargetRoot;
                if (targetRoot != null) {
                    targetRoot.setVisibility(View.VISIBLE);
                }
                if (this.singleHeadImage != null) {
                    // A target with the fixed nickname checked by isSecretUser gets a built-in
                    // head image instead of a loaded one.
                    if (isSecretUser(this.singleTarget.getNikename())) {
                        this.singleHeadImage.setImageResource(R.drawable.mystery_head_icon);
                    } else {
                        NineShowApplication.displayImage(this.singleHeadImage, this.singleTarget.getHeadimage());
                    }
                }
                if (this.singlePositionText != null) {
                    // Mic number "0" is shown with a fixed label instead of the number.
                    if (TextUtils.equals(this.singleTarget.getMicNum(), "0")) {
                        this.singlePositionText.setText("主");
                    } else {
                        this.singlePositionText.setText(this.singleTarget.getMicNum());
                    }
                }
                TextView textView = this.singleNicknameText;
                if (textView != null) {
                    textView.setText(this.singleTarget.getNikename());
                }
                // When the target is the current user, the profile and follow buttons are hidden;
                // currentUser must be non-null here because its uid is read without a check.
                if (TextUtils.equals(this.singleTarget.userId, "" + NineShowApplication.currentUser.getUid())) {
                    if (this.singleAttentionBtn != null && this.singleProfileBtn != null) {
                        this.singleProfileBtn.setVisibility(View.INVISIBLE);
                        this.singleAttentionBtn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    View profileBtn = this.singleProfileBtn;
                    if (profileBtn != null) {
                        profileBtn.setVisibility(View.VISIBLE);
                    }
                    // For anyone else the profile button is shown and requestUserInfo decides
                    // whether the follow button appears.
                    requestUserInfo(this.singleTarget.getUid());
                }
            } else {
                ArrayList<MoreVoiceUserInfo> arrayList = this.micUsers;
                if (arrayList != null && arrayList.size() > 0) {
                    View allMic = this.allMicView;
                    if (allMic != null) {
                        allMic.setVisibility(View.VISIBLE);
                    }
                    ViewGroup micListView = this.micList;
                    if (micListView != null) {
                        micListView.setVisibility(View.VISIBLE);
                    }
                    RecyclerView.Adapter adapter = this.micAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    View emptyView = this.micEmptyView;
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    this.sendObjectLayout.setVisibility(View.GONE);
                    View targetRoot = this.singleTargetRoot;
                    if (targetRoot != null) {
                        targetRoot.setVisibility(View.GONE);
                    }
                } else {
                    View emptyView = this.micEmptyView;
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    View targetRoot = this.singleTargetRoot;
                    if (targetRoot != null) {
                        targetRoot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Starts from cache: parsing the cached free list with refresh false also stores it as tab 0,
     * parses any cached full list and asks for a fresh one, so refreshGiftTabs then usually finds
     * several tabs and builds the pagers right away.
     */
    private void loadFreeGiftCache() {
        InternetDataCaching internetDataCaching = InternetDataCachingManager.getInstans()
                .getInternetDataCaching("https://api.liveshow.example/common/getFreeList");
        if (internetDataCaching != null) {
            parseFreeList(internetDataCaching.getContent(), false);
        }
        refreshGiftTabs();
    }

    /**
     * Parks the current count and forces 1 while a type 16 gift is selected. Example: with giftNum
     * 10, tapping a type 16 gift parks 10 and shows 1; tapping another gift afterwards brings 10
     * back through restoreGiftNum.
     */
    private void saveAndResetGiftNum() {
        this.savedGiftNum = this.giftNum;
        this.giftNum = 1;
        TextView textView = this.giftNumText;
        if (textView != null) {
            textView.setText(String.valueOf(this.giftNum));
        }
    }

    /**
     * Counts mic users that are checked and have a non-empty userId; 0 for an empty or null list.
     */
    private int countCheckedUsers() {
        int count = 0;
        if (this.micUsers != null && this.micUsers.size() > 0) {
            for (int i = 0; i < this.micUsers.size(); i++) {
                MoreVoiceUserInfo moreVoiceUserInfo = this.micUsers.get(i);
                if (!TextUtils.isEmpty(moreVoiceUserInfo.userId) && moreVoiceUserInfo.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Stores a non-empty data value from a code 200 reply in NineShowApplication.giftVersion.
     * Parse errors are ignored.
     */
    private void requestGiftVersion() {
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/common/giftVersion", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        GiftVertionBean giftVertionBean = new Gson().fromJson(responseString, GiftVertionBean.class);
                        if (giftVertionBean != null && giftVertionBean.getCode() == 200 && !TextUtils.isEmpty(giftVertionBean.getData())) {
                            NineShowApplication.giftVersion = giftVertionBean.getData();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Columns for the landscape stock grid, one per 90dp of screen width plus one. Example: a
     * screen 392dp wide gives 392 / 90 = 4, so 5 columns.
     */
    private int getColumnCount() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int widthDp = Math.round(displayMetrics.widthPixels / density);
        Math.round(displayMetrics.heightPixels / density);
        // widthDp / 90 is integer division, so Math.floor has nothing left to round; the + 1 means
        // even a very narrow screen gets at least one column.
        return (int) Math.floor(widthDp / 90) + 1;
    }

    /**
     * Non-mic send: it needs targetUser, and sends only when a gift and its cell are selected; the
     * stock flag comes from selectedGiftKey's first field.
     */
    private void sendToSingleTarget() {
        if (this.targetUser == null) {
            ToastUtils.showDefaultToast(this.context, "请选择送给的对象");
            return;
        }
        if (this.selectedGift != null && this.selectedGiftView != null) {
            boolean fromStore = Integer.parseInt(selectedGiftKey.split(",")[0]) == AppConstants.STOCK_TAB_INDEX;
            sendGiftWithConfirm(this.selectedGift, fromStore, this.selectedGiftView, false);
        }
    }

    @Override
    public void onReceiverReady() {
        // shouldRegister always returns true here, so the receiver is always unregistered.
        if (shouldRegister()) {
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(this.receiver);
        }
    }

    /**
     * Drops the selection only; unlike resetGiftState it keeps the current tab, the count and
     * lastGiftGid.
     */
    public void clearSelectedGift() {
        this.selectedGift = null;
        this.selectedGiftView = null;
        selectedGiftKey = "0,0,-1";
        GiftGridAdapter.selectedLayout = null;
        GiftGridAdapter.selectedGiftKey = "";
        GiftGridAdapter.selectedParts = null;
    }

    public void clearSingleTarget() {
        if (this.singleTarget != null) {
            this.singleTarget = null;
        }
    }

    /**
     * Reloads stock with the empty-stock toast on and the red dot off, used when the stock page is
     * opened.
     */
    protected void refreshGiftStore() {
        loadStoreGifts(true, false);
    }

    /**
     * Replays the last successful restype 1 send with the same gift, stock flag and cell, but with
     * the current giftNum rather than the count sent before; nothing happens before such a send
     * has succeeded.
     */
    public void sendPendingGift() {
        GiftInfo giftInfo = this.pendingGift;
        if (giftInfo == null) {
            return;
        }
        if (this.pendingMultiSend) {
            sendGift(giftInfo, this.useStock, this.pendingSendView);
        } else {
            sendGiftToTarget(giftInfo, this.useStock, this.pendingSendView);
        }
    }

    /**
     * Reads the first-gift count from the portrait first-page adapter, else the landscape one,
     * else 0.
     */
    public int getStockCount() {
        GiftGridAdapter giftGridAdapter = this.storeAdapter;
        if (giftGridAdapter != null) {
            return giftGridAdapter.getFirstHave();
        }
        GiftGridAdapter2 giftGridAdapter2 = this.storeAdapterLandscape;
        if (giftGridAdapter2 != null) {
            return giftGridAdapter2.getFirstHave();
        }
        return 0;
    }

    public int getScreenWidth() {
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Assumes showCustomNumPanel has already inflated the panel; it hides it, empties the field
     * and reopens the popup.
     */
    public void hideCustomNumPanel() {
        this.customNumView.setVisibility(View.INVISIBLE);
        this.customNumEdit.setText("");
        reopenGiftPopup();
        this.customNumShowing = false;
    }

    /**
     * Creates the popup for the current orientation: landscape gets full width and half the long
     * screen side as height, portrait gets popupHeight. It then resets the selection, binds views
     * to the new content, sets the recipient label, shows balances and starts loading gifts from
     * cache.
     */
    public void buildGiftPopup() {
        if (this.context == null) {
            return;
        }
        boolean isLandscape = CommonUtils.isLandscape();
        if (isLandscape) {
            View landView = LayoutInflater.from(this.context).inflate(R.layout.mb_live_gift_land, null);
            int screenLongSideInfo = NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext) / 2;
            this.giftPopup = new PopupWindow(landView, ViewGroup.LayoutParams.MATCH_PARENT, screenLongSideInfo, true);
        } else {
            View portraitView = LayoutInflater.from(this.context).inflate(R.layout.mb_live_gift, null);
            this.giftPopup = new PopupWindow(portraitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.giftPopup.setHeight(this.popupHeight);
        }
        this.giftPopup.setTouchable(true);
        this.giftPopup.setOutsideTouchable(true);
        this.giftPopup.setFocusable(true);
        this.giftPopup.setBackgroundDrawable(new ColorDrawable(0));
        // SOFT_INPUT_ADJUST_RESIZE makes the popup resize when the keyboard opens instead of
        // being covered.
        this.giftPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (CommonUtils.isLandscape()) {
            this.giftPopup.setAnimationStyle(R.style.rightAnimation);
        } else {
            this.giftPopup.setAnimationStyle(R.style.bottomAnimation);
        }
        this.giftPopup.update();
        resetGiftState();
        // Clearing first means the size check below always passes, so every build binds the view
        // fields to the new content view.
        ArrayList<ViewPager> arrayList = this.giftPagers;
        if (arrayList != null) {
            arrayList.clear();
        }
        ArrayList<ViewPager> arrayList2 = this.giftPagers;
        if (arrayList2 == null || arrayList2.size() < 1) {
            bindViews(this.giftPopup.getContentView(), isLandscape);
            Logger.logError("加载礼物");
        }
        updateTargetFromMic();
        updateBalanceViews();
        loadFreeGiftCache();
    }

    /**
     * Runs only after bindViews has set both labels and while a user is logged in. Coins are shown
     * as-is; a token-coin value above 999999 is shown through CommonUtils.formatNumber with "+"
     * added, smaller values as the plain number followed by a space.
     */
    public void updateBalanceViews() {
        TextView textView = this.coinsText;
        if (textView != null && this.diamondsText != null && NineShowApplication.currentUser != null) {
            textView.setText("" + NineShowApplication.currentUser.getMoney());
            if (NineShowApplication.currentUser.getTokencoin() > 999999L) {
                this.diamondsText.setText(CommonUtils.formatNumber(NineShowApplication.currentUser.getTokencoin()) + "+");
            } else {
                this.diamondsText.setText(NineShowApplication.currentUser.getTokencoin() + " ");
            }
        }
    }

    /**
     * Detaches the listener added in the constructor; after this, login-state changes no longer
     * refresh the balance labels.
     */
    public void unregisterLoginListener() {
        if (this.loginStateListener != null) {
            NineShowApplication.getLoginHelper().removeListener(this.loginStateListener);
            this.loginStateListener = null;
            Logger.logInfo("charge", "MBLiveGiftManager执行了finalize()中remove(iUserManager)");
        }
    }

    public void cancelCountdown() {
        Handler handler = this.countdownHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the recipient label from the room's voice-mic info; getMicUid must hold a numeric
     * string, since Long.valueOf throws NumberFormatException otherwise.
     */
    public void updateTargetFromMic() {
        if (this.roomData == null || this.roomData.getRoomInfo() == null) {
            return;
        }
        VoiceMicInfo voiceMicInfo = this.roomData.getRoomInfo().getVoiceMicInfo();
        if (voiceMicInfo != null) {
            setTargetNickname(Long.valueOf(voiceMicInfo.getMicUid()).longValue(), voiceMicInfo.getMicNickname());
        }
    }

    /**
     * Broadcasts "action_gift_up", then shows the existing popup or builds and shows a new one.
     * Afterwards it reloads stock, refreshes the free list in place and updates the single-target
     * card, so each show brings fresh data.
     */
    public void showGiftPopup() {
        BroadcastManager.getInstance().sendBroadcast("action_gift_up");
        if (this.giftPopup != null) {
            Logger.logError("直接弹出，弹出后去刷新");
            updateTargetFromMic();
            // Gravity.END slides the popup in from the side; otherwise it rises from
            // Gravity.BOTTOM.
            if (this.showRightGravity) {
                this.giftPopup.showAtLocation(this.anchorView, Gravity.END, 0, 0);
            } else {
                this.giftPopup.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
            }
            // Moves the tab indicator back to the page it marked before the popup was hidden.
            animateIndexTo(this.selectedPageIndex);
        } else {
            Logger.logError("加载后弹出");
            buildGiftPopup();
            PopupWindow popupWindow = this.giftPopup;
            if (popupWindow != null) {
                if (this.showRightGravity) {
                    popupWindow.showAtLocation(this.anchorView, Gravity.END, 0, 0);
                } else {
                    popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
                }
            }
        }
        ViewPager viewPager = this.giftViewPager;
        if (viewPager != null) {
            // While the stock page is open the red dot stays off; on any other page a grown stock
            // count may turn it on.
            if (viewPager.getCurrentItem() == 5) {
                loadStoreGifts(false, false);
            } else {
                loadStoreGifts(false, true);
            }
        }
        requestFreeList(true);
        updateSingleTargetView();
    }

    /**
     * Last step of the mic path. A single target with the all-mic box unchecked gets one request;
     * otherwise every checked mic user gets one through sendMicGift. Gid 2000424 is refused unless
     * the host is checked and at most one user is counted, so host plus one other checked user
     * counts 2 and is refused.
     */
    private void dispatchMicGift(GiftInfo giftInfo, boolean fromStore, View view) {
        if (this.singleTarget != null && !this.allMicChecked) {
            sendGiftRequest(giftInfo, "" + this.giftNum, this.singleTarget.getUid(), fromStore, view);
        } else {
            ArrayList<MoreVoiceUserInfo> arrayList = this.micUsers;
            if (arrayList != null) {
                if (arrayList.size() > 0) {
                    if (giftInfo.getGid() == 2000424 && (countCheckedUsers() > 1 || !hasHostChecked())) {
                        ToastUtils.showAppToast("鲜花只能送给主持人");
                        return;
                    }
                    sendMicGift(giftInfo, "" + this.giftNum, fromStore, view);
                } else {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作对象为空");
                }
            }
        }
    }

    /**
     * Slides the tab indicator across the strip, which is split into sixths: from indexPosition *
     * width / 6 to index * width / 6. Example: width 600 and a move from tab 0 to tab 3 goes from
     * 0 to 300px. fillAfter keeps the indicator where it stops.
     */
    private void animateIndexTo(final int index) {
        if (this.gridWidth == 0) {
            this.gridWidth = this.tabColumnView.getWidth();
        }
        this.selectedPageIndex = index;
        // Tab 1 runs after 50ms and is skipped if another tab was chosen meanwhile; the other tabs
        // animate at once over 300ms.
        if (index == 1) {
            this.countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LiveGiftManager.this.selectedPageIndex == 1) {
                        LiveGiftManager.this.indexAnimation = new TranslateAnimation(
                                LiveGiftManager.this.gridWidth * LiveGiftManager.this.indexPosition / 6,
                                LiveGiftManager.this.gridWidth * index / 6, 0.0f, 0.0f);
                        LiveGiftManager.this.indexAnimation.setDuration(250L);
                        LiveGiftManager.this.indexAnimation.setFillEnabled(true);
                        LiveGiftManager.this.indexAnimation.setFillAfter(true);
                        LiveGiftManager.this.indexView.startAnimation(LiveGiftManager.this.indexAnimation);
                        LiveGiftManager.this.indexPosition = index;
                    }
                }
            }, 50L);
        } else {
            int width = this.gridWidth;
            float from = this.indexPosition * width / 6;
            float to = width * index / 6;
            this.indexAnimation = new TranslateAnimation(from, to, 0.0f, 0.0f);
            this.indexAnimation.setDuration(300L);
            this.indexAnimation.setFillEnabled(true);
            this.indexAnimation.setFillAfter(true);
            this.indexView.startAnimation(this.indexAnimation);
            this.indexPosition = index;
        }
    }

    /**
     * Turns each element of the reply's data array into one tab, in order, and rebuilds the pagers
     * with the countdown allowed to start. The reply is cached only when data has entries; a null
     * reply or null data changes nothing.
     */
    private void parseGiftList(String response) {
        if (response != null) {
            GiftInfoResultInfo resultInfo = GiftInfoResultInfo.objectFromData(response);
            if (resultInfo != null && resultInfo.getData() != null) {
                if (resultInfo.getData().size() > 0) {
                    InternetDataCachingManager.getInstans()
                            .insertOrReplace("https://api.liveshow.example/index.php/common/getAllGiftList", response);
                }
                for (int i = 0; i < resultInfo.getData().size(); i++) {
                    List<GiftInfo> list = new ArrayList<>();
                    list.addAll((Collection) resultInfo.getData().get(i));
                    if (i == 0) {
                        // Tab 0 always starts with the current free gifts, so free gifts appear
                        // first on the first page. A null freeGifts adds nothing.
                        if (this.freeGifts != null) {
                            list.addAll(0, this.freeGifts);
                        }
                    }
                    // put replaces the list under the same key, so a later reply overwrites
                    // earlier tabs of the same index.
                    this.giftsByTab.put(i, list);
                }
                setupGiftPagers(true);
            }
        }
    }

    /**
     * Opens the count list above the given view. Its width is at least 100dp, or the count row's
     * width when that is larger; its x is the view's left edge plus 5dp in both orientations.
     * Entry 0 opens the custom-count panel; every other entry becomes the count.
     */
    private void showGiftCountPopup(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final String[] stringArray = this.context.getResources().getStringArray(R.array.gift_group_count);
        View listContent = ((Activity) this.context).getLayoutInflater().inflate(R.layout.mb_live_gift_num_list, null);
        ListView listView = (ListView) listContent.findViewById(R.id.chat_list);
        int popupWidth = CommonUtils.dpToPx(this.context, 100.0f);
        int width = this.giftNumLayout.getWidth();
        if (width > popupWidth) {
            popupWidth = width;
        }
        int x;
        int offset;
        if (CommonUtils.isLandscape()) {
            x = location[0];
            offset = CommonUtils.dpToPx(this.context, 5.0f);
        } else {
            x = location[0];
            offset = CommonUtils.dpToPx(this.context, 5.0f);
        }
        int left = x + offset;
        int dimension = (int) this.context.getResources().getDimension(R.dimen.pop_group_gift_height);
        // The height comes from the pop_group_gift_height dimension, not from the number of
        // entries.
        final PopupWindow popupWindow = new PopupWindow(listContent, popupWidth, dimension);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stringArray.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GiftViewHolder giftViewHolder;
                View itemView;
                // Standard view holder reuse: a recycled row keeps its holder in the tag, so only
                // new rows are inflated and searched.
                if (convertView == null) {
                    giftViewHolder = new GiftViewHolder();
                    itemView = View.inflate(LiveGiftManager.this.context, R.layout.ns_live_pop_chat_to_item1, null);
                    giftViewHolder.text1 = (TextView) itemView.findViewById(R.id.text1);
                    giftViewHolder.image = (ImageView) itemView.findViewById(R.id.image);
                    itemView.setTag(giftViewHolder);
                } else {
                    giftViewHolder = (GiftViewHolder) convertView.getTag();
                    itemView = convertView;
                }
                giftViewHolder.text1.setText("" + stringArray[position]);
                giftViewHolder.image.setVisibility(View.GONE);
                return itemView;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            class GiftViewHolder {
                TextView text1;
                ImageView image;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    LiveGiftManager.this.giftNumText.setText(stringArray[position]);
                    // Every entry after the first must be a number, since it is parsed straight
                    // into giftNum.
                    LiveGiftManager.this.giftNum = Integer.valueOf(stringArray[position]);
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                    if (LiveGiftManager.this.giftPopup != null && LiveGiftManager.this.giftPopup.isShowing()) {
                        // The dismiss listener is removed before hiding the popup so its handler
                        // does not run for this temporary hide; reopenGiftPopup puts it back when
                        // the panel closes.
                        LiveGiftManager.this.giftPopup.setOnDismissListener(null);
                        LiveGiftManager.this.giftPopup.dismiss();
                    }
                    LiveGiftManager.this.showCustomNumPanel();
                    Logger.logError("弹出软键盘");
                }
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (CommonUtils.isLandscape()) {
            popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.LEFT, left, NineShowApplication.getScreenShortSide(this.context) - location[1]);
        } else {
            popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.LEFT, left, NineShowApplication.getScreenLongSideInfo(this.context) - location[1] + ViewVisibilityUtils.getNavigationBarHeight());
        }
    }

    /**
     * Sets the recipient label; it does nothing before bindViews. Without targetUser the artist's
     * nickname is shown. Room types other than 8 and 10 show targetUser's name; types 8 and 10
     * show the mic user's name, or the artist's when that is empty, except rids 666 and 999, which
     * also rebuild userList.
     */
    public void setTargetNickname(long uid, String nickname) {
        TextView textView = this.sendObjectName;
        if (textView == null) {
            return;
        }
        if (this.targetUser != null) {
            if (this.roomInfo.getRoomType() != 8 && this.roomInfo.getRoomType() != 10) {
                this.sendObjectName.setText(this.targetUser.getNickname());
            } else if (this.roomInfo.getRid() != 666 && this.roomInfo.getRid() != 999) {
                // Assumes the room's voice-mic info is present, since it is read without a null
                // check.
                if (!TextUtils.isEmpty(this.roomData.getRoomInfo().getVoiceMicInfo().getMicNickname())) {
                    this.sendObjectName.setText(this.roomData.getRoomInfo().getVoiceMicInfo().getMicNickname());
                } else {
                    this.sendObjectName.setText(this.roomData.getRoomInfo().getNickname());
                }
            } else {
                if (this.userList == null) {
                    this.userList = new ArrayList<>();
                }
                // userList gets the artist first and the mic user second unless both share a uid.
                // Example: artist 100 and mic user 200 named "A" give [artist, A] and label A; mic
                // uid 100 gives [artist] with label A.
                this.userList.clear();
                if (!TextUtils.isEmpty(nickname)) {
                    this.userList.add(new UserBase(Long.valueOf(this.roomData.getRoomInfo().getArtistuid()).longValue(), this.roomData.getRoomInfo().getNickname()));
                    if (Long.valueOf(this.roomData.getRoomInfo().getArtistuid()).longValue() != uid) {
                        this.userList.add(new UserBase(uid, nickname));
                    }
                } else {
                    this.userList.add(new UserBase(Long.valueOf(this.roomData.getRoomInfo().getArtistuid()).longValue(), this.roomData.getRoomInfo().getNickname()));
                }
                if (!TextUtils.isEmpty(nickname)) {
                    this.sendObjectName.setText(nickname);
                } else {
                    this.sendObjectName.setText(this.roomData.getRoomInfo().getNickname());
                }
                ArrayList<String> arrayList = this.targetNames;
                // Refreshes the dropdown only if it has been opened once, because targetNames and
                // targetAdapter are created there.
                if (arrayList != null && this.targetAdapter != null) {
                    arrayList.clear();
                    for (UserBase userBase : this.userList) {
                        this.targetNames.add(userBase.getNickname());
                    }
                    this.targetAdapter.notifyDataSetChanged();
                }
            }
        } else {
            textView.setText(this.roomData.getRoomInfo().getNickname());
        }
    }

    /**
     * Fetches the free gifts for the room type, caching any non-empty reply. refresh is passed on
     * to parseFreeList: true updates the existing first pages, false stores the list as tab 0 and
     * loads the full list.
     */
    private void requestFreeList(final boolean refresh) {
        NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nSRequestParams = new NSRequestParams();
        RoomInfo info = this.roomInfo;
        if (info != null) {
            nSRequestParams.put("roomType", info.getRoomType());
        } else {
            nSRequestParams.put("roomType", 0);
        }
        nSAsyncHttpClient.setURLEncodingEnabled(false);
        nSAsyncHttpClient.getSigned("https://api.liveshow.example/common/getFreeList", nSRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    InternetDataCachingManager.getInstans().insertOrReplace("https://api.liveshow.example/common/getFreeList", responseString);
                }
                LiveGiftManager.this.parseFreeList(responseString, refresh);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Asks for the user's profile to decide the follow button: it is hidden when the user is
     * already followed or has the fixed nickname from isSecretUser, and shown otherwise.
     */
    private void requestUserInfo(String uid) {
        NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("uid", uid);
        nSAsyncHttpClient.getSigned("https://api.liveshow.example/tcmsg/tim/getUserAllInfo", nSRequestParams, new BaseJsonHttpResponseHandler<UserPageInfoBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserPageInfoBean userPageInfoBean) {
                if (userPageInfoBean != null && userPageInfoBean.getCode() == 200 && LiveGiftManager.this.singleAttentionBtn != null && userPageInfoBean.getData() != null) {
                    boolean isSecretUser = LiveGiftManager.this.isSecretUser(userPageInfoBean.getData().getNickname());
                    if (userPageInfoBean.getData().getIs_follow() == 1 || isSecretUser) {
                        LiveGiftManager.this.singleAttentionBtn.setVisibility(View.GONE);
                    } else {
                        LiveGiftManager.this.singleAttentionBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected UserPageInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON becomes a null bean, which onSuccess ignores.
                Gson gson = new GsonBuilder().create();
                UserPageInfoBean bean;
                try {
                    bean = gson.fromJson(rawJsonData, UserPageInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                }
                return bean;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserPageInfoBean userPageInfoBean) {
            }
        });
    }

    /**
     * Colors the selected tab with the highlight color and all others with the normal color, then
     * slides the indicator to it. Tab numbers match those used in onClick.
     */
    private void updateTabColors(int tab) {
        this.tabHotText.setTextColor(tab == 0 ? this.context.getResources().getColor(R.color.mb_liveroom_input_switch_on)
                : this.context.getResources().getColor(R.color.badges_item_desc_textcolor));
        this.tabFunText.setTextColor(tab == 2 ? this.context.getResources().getColor(R.color.mb_liveroom_input_switch_on)
                : this.context.getResources().getColor(R.color.badges_item_desc_textcolor));
        this.tabLuxuryText.setTextColor(tab == 3 ? this.context.getResources().getColor(R.color.mb_liveroom_input_switch_on)
                : this.context.getResources().getColor(R.color.badges_item_desc_textcolor));
        this.tabSuperText.setTextColor(tab == 4 ? this.context.getResources().getColor(R.color.mb_liveroom_input_switch_on)
                : this.context.getResources().getColor(R.color.badges_item_desc_textcolor));
        this.tabSpecialText.setTextColor(tab == 1 ? this.context.getResources().getColor(R.color.mb_liveroom_input_switch_on)
                : this.context.getResources().getColor(R.color.badges_item_desc_textcolor));
        this.tabStoreText.setTextColor(tab == 5 ? this.context.getResources().getColor(R.color.mb_liveroom_input_switch_on)
                : this.context.getResources().getColor(R.color.badges_item_desc_textcolor));
        animateIndexTo(tab);
    }

    /**
     * Parses the free-gift reply. With refresh true the free gifts go into the existing first-page
     * adapters and the countdown restarts when the first one has time left and none are owned.
     * With refresh false they become tab 0, the cached full list is parsed and a fresh one
     * requested. A reply without a data array ends in the catch with nothing changed.
     */
    void parseFreeList(String response, boolean refresh) {
        if (response != null) {
            try {
                JSONArray data = new JSONObject(response).optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    if (this.freeGifts != null) {
                        this.freeGifts.clear();
                    }
                    this.freeGifts = new ArrayList<>();
                    this.freeGifts.add(parseGiftInfo(item));
                }
                if (refresh) {
                    if (this.storeAdapter != null) {
                        this.storeAdapter.prependGifts(this.freeGifts);
                        if (this.freeGifts != null && this.freeGifts.size() != 0 && this.freeGifts.get(0).getRemaintime() != 0 && this.freeGifts.get(0).getHave() == 0) {
                            // A queued tick is removed before a new one is sent so two one-second
                            // chains do not run at once.
                            this.countdownHandler.removeMessages(1);
                            this.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                        }
                    }
                    if (this.storeAdapterLandscape != null) {
                        this.storeAdapterLandscape.replaceHeadGifts(this.freeGifts);
                        if (this.freeGifts != null && this.freeGifts.size() != 0 && this.freeGifts.get(0).getRemaintime() != 0 && this.freeGifts.get(0).getHave() == 0) {
                            this.countdownHandler.removeMessages(1);
                            this.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                        }
                    }
                } else {
                    // Stored as tab 0 until parseGiftList replaces key 0 with the free gifts
                    // followed by the first server tab.
                    this.giftsByTab.put(0, this.freeGifts);
                    InternetDataCaching internetDataCaching = InternetDataCachingManager.getInstans()
                            .getInternetDataCaching("https://api.liveshow.example/index.php/common/getAllGiftList");
                    if (internetDataCaching != null) {
                        parseGiftList(internetDataCaching.getContent());
                    }
                    requestAllGiftList();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores and applies the listener only when the popup exists and the listener is non-null, so
     * it must be called after buildGiftPopup.
     */
    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        PopupWindow popupWindow = this.giftPopup;
        if (popupWindow != null && onDismissListener != null) {
            this.dismissListener = onDismissListener;
            popupWindow.setOnDismissListener(this.dismissListener);
        }
    }

    /**
     * Looks up every view of the popup content and wires the click listeners. The campaign line is
     * shown only for a user with isCharge 0 whose room's first activity is named "pks4"; otherwise
     * it keeps its layout visibility unless an activity exists.
     */
    private void bindViews(View view, boolean isLandscape) {
        Log.i("LiveGiftManager", "点击事件");
        this.giftViewPager = (ViewPager) view.findViewById(R.id.mblive_room_gift_viewpager);
        this.tabHotText = (TextView) view.findViewById(R.id.mblive_room_gift_tab_hot);
        this.indexView = view.findViewById(R.id.iv_index);
        this.tabColumnView = view.findViewById(R.id.ll_view);
        this.tabFunText = (TextView) view.findViewById(R.id.mblive_room_gift_tab_fun);
        this.tabLuxuryText = (TextView) view.findViewById(R.id.mblive_room_gift_tab_luxury);
        this.tabSuperText = (TextView) view.findViewById(R.id.mblive_room_gift_tab_super);
        this.tabSpecialText = (TextView) view.findViewById(R.id.mblive_room_gift_tab_special);
        this.tabStoreText = (TextView) view.findViewById(R.id.mblive_room_gift_tab_store);
        this.storeRedDot = view.findViewById(R.id.view_spot);
        TextView textView = (TextView) view.findViewById(R.id.tv_huodong_slogn);
        UserBase userBase = NineShowApplication.currentUser;
        if (userBase != null && userBase.getIsCharge() == 0) {
            List<ActivityInformation> activity = this.roomInfo.getActivity();
            if (activity != null && activity.size() > 0) {
                if (TextUtils.equals("pks4", activity.get(0).getActivity_name())) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
        this.coinsText = (TextView) view.findViewById(R.id.tv_jiubi);
        this.diamondsText = (TextView) view.findViewById(R.id.tv_jiudian);
        this.giftCountLayout = (LinearLayout) view.findViewById(R.id.gift_count_layout);
        this.giftNumLayout = (LinearLayout) view.findViewById(R.id.ll_gift_num);
        this.chargeLayout = (LinearLayout) view.findViewById(R.id.ll_charge_layout);
        this.sendObjectLayout = (LinearLayout) view.findViewById(R.id.ll_sendobject_layout);
        this.sendObjectName = (TextView) view.findViewById(R.id.send_object_name);
        this.giftNumBg = view.findViewById(R.id.rl_gift_bt_bg);
        this.giftNumText = (TextView) view.findViewById(R.id.tv_gift_num);
        this.sendGiftText = (TextView) view.findViewById(R.id.tv_send_gift);
        this.sendGiftBg = view.findViewById(R.id.rl_send_gift_bg);
        this.runwayBox = (CheckBox) view.findViewById(R.id.is_runway_btn);
        // The box shows the inverse of runwayEnabled. Example: checking it sets runwayEnabled
        // false, so requests carry isrunway 0.
        this.runwayBox.setChecked(!this.runwayEnabled);
        this.runwayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                LiveGiftManager.this.runwayEnabled = !checked;
            }
        });
        bindSingleTargetViews(view);
        this.tabHotText.setOnClickListener(this);
        this.tabFunText.setOnClickListener(this);
        this.tabSuperText.setOnClickListener(this);
        this.tabLuxuryText.setOnClickListener(this);
        this.tabSpecialText.setOnClickListener(this);
        this.tabStoreText.setOnClickListener(this);
        this.sendGiftText.setOnClickListener(this);
        this.chargeLayout.setOnClickListener(this);
        this.sendObjectLayout.setOnClickListener(this);
        this.giftNumLayout.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    /**
     * Starts a follow request for the uid; its result callback hides the follow button when
     * followed is true and shows it otherwise.
     */
    private void checkFollowStatus(String uid) {
        new FollowRequest(this.context, false, true, uid) {
            @Override
            protected void onFollowResult(Boolean followed) {
                if (LiveGiftManager.this.singleAttentionBtn != null) {
                    if (followed) {
                        LiveGiftManager.this.singleAttentionBtn.setVisibility(View.GONE);
                    } else {
                        LiveGiftManager.this.singleAttentionBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Rebuilds every page from giftsByTab plus the stock tab. Keys must run from 0 to size minus 1
     * without gaps, because each index is looked up and its list read. Offscreen limit 5 keeps all
     * six outer pages alive, and the page listener keeps currentTab and the tab colors in step
     * with swipes.
     */
    private void setupGiftPagers(boolean startCountdown) {
        updateBalanceViews();
        this.giftPagers = new ArrayList<>();
        this.pageViews = new ArrayList<>();
        for (int i = 0; i < this.giftsByTab.size(); i++) {
            buildGiftPages(i, this.giftsByTab.get(Integer.valueOf(i)), startCountdown);
        }
        // The stock tab always comes last, built from storeGifts without starting a countdown.
        buildGiftPages(AppConstants.STOCK_TAB_INDEX, this.storeGifts, false);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(LiveGiftManager.this.pageViews.get(position));
            }

            @Override
            public int getCount() {
                return LiveGiftManager.this.pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(LiveGiftManager.this.pageViews.get(position));
                return LiveGiftManager.this.pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        this.giftViewPager.setAdapter(pagerAdapter);
        this.giftViewPager.setOffscreenPageLimit(5);
        this.giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LiveGiftManager.this.currentTab = position;
                // Swiping to the stock page reloads stock and hides the red dot.
                if (position == 5) {
                    LiveGiftManager.this.refreshGiftStore();
                }
                LiveGiftManager.this.updateTabColors(position);
                if (position == 5) {
                    View view = LiveGiftManager.this.storeRedDot;
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        updateTabColors(0);
    }

    /**
     * Mic-path entry after the count check: gid 2000084 first asks for confirmation with the
     * shared-value message, every other gift goes straight to dispatchMicGift.
     */
    public void sendGift(GiftInfo giftInfo, boolean fromStore, View view) {
        if (giftInfo.getGid() == 2000084) {
            showShareGiftConfirm(giftInfo, fromStore, view, "该礼物价值由房主和管理们平均分配，您是否确定赠送？", true);
        } else {
            dispatchMicGift(giftInfo, fromStore, view);
        }
    }

    /**
     * Confirmation for large counts. It shows nothing if the activity is finishing, sizes the
     * dialog to 80% of the display width, for example 864px on a 1080px display, and on confirm
     * calls sendGift or sendGiftToTarget, which still apply the gid 2000084 check.
     */
    private void showSendConfirm(final GiftInfo giftInfo, final boolean fromStore, final View view, String message, final boolean toMic) {
        if (((Activity) this.context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.CustomBgTransparentDialog).create();
        dialog.setView(((Activity) this.context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
        dialog.show();
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.ns_live_alert_dialog, null);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (((WindowManager) contentView.getContext().getSystemService("window")).getDefaultDisplay().getWidth() / 10.0f * 8.0f);
        dialog.getWindow().setAttributes(attributes);
        // The listeners are attached to this second inflated view, the one installed with
        // setContentView after show().
        window.setContentView(contentView);
        TextView titleView = (TextView) contentView.findViewById(com.rg.ui.R.id.title);
        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        TextView confirmView = (TextView) contentView.findViewById(R.id.confirm);
        titleView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (toMic) {
                    LiveGiftManager.this.sendGift(giftInfo, fromStore, view);
                } else {
                    LiveGiftManager.this.sendGiftToTarget(giftInfo, fromStore, view);
                }
            }
        });
    }

    /**
     * Finds the mic-room views and wires them. A tap on a mic user toggles its check; the all-mic
     * box checks or clears every user. Room type 19 shows the all-mic row and mic list and hides
     * the recipient row; other rooms do the reverse.
     */
    private void bindSingleTargetViews(View view) {
        this.micList = (RecyclerView) view.findViewById(R.id.rv_online_mic_list);
        this.micEmptyView = view.findViewById(R.id.tv_online_mic_empty);
        this.allMicView = view.findViewById(R.id.ll_all_mic);
        this.singleTargetRoot = view.findViewById(R.id.single_tartget_root);
        this.singleProfileBtn = view.findViewById(R.id.send_single_profile_bt);
        View profileBtn = this.singleProfileBtn;
        if (profileBtn != null) {
            profileBtn.setOnClickListener(this);
        }
        this.singleAttentionBtn = view.findViewById(R.id.send_single_attention_bt);
        View attentionBtn = this.singleAttentionBtn;
        if (attentionBtn != null) {
            attentionBtn.setOnClickListener(this);
        }
        this.singleHeadImage = (CircularImageView) view.findViewById(R.id.gift_head_img);
        this.singlePositionText = (TextView) view.findViewById(R.id.gift_single_position);
        this.singleNicknameText = (TextView) view.findViewById(R.id.single_target_nickname);
        this.micAdapter = new SendGiftRvAdapter(R.layout.ns_send_list_rv_item, this.micUsers);
        this.micAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View itemView, int position) {
                if (LiveGiftManager.this.allMicBox != null && LiveGiftManager.this.allMicBox.isChecked()) {
                    // Unchecking the all-mic box runs its listener, which clears every user first.
                    // Example: with all users checked, tapping one clears all, then the toggle
                    // below checks that one, leaving it the only checked user.
                    LiveGiftManager.this.allMicBox.setChecked(false);
                }
                if (LiveGiftManager.this.micUsers.get(position).isChecked) {
                    LiveGiftManager.this.micUsers.get(position).setChecked(false);
                } else {
                    LiveGiftManager.this.micUsers.get(position).setChecked(true);
                }
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
        if (this.micList != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.micList.setLayoutManager(linearLayoutManager);
            this.micList.setAdapter(this.micAdapter);
        }
        this.allMicBox = (CheckBox) view.findViewById(R.id.all_mic_btn);
        CheckBox checkBox = this.allMicBox;
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    LiveGiftManager.this.allMicChecked = isChecked;
                    if (isChecked) {
                        // Checking with no mic users is undone; the nested setChecked(false) runs
                        // this listener again with false, which clears nothing.
                        if (LiveGiftManager.this.micUsers == null || LiveGiftManager.this.micUsers.size() <= 0) {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "现在麦上还没有人哦~");
                            compoundButton.setChecked(false);
                            return;
                        }
                        if (LiveGiftManager.this.singleTarget != null) {
                            if (LiveGiftManager.this.singleTargetRoot != null) {
                                LiveGiftManager.this.singleTargetRoot.setVisibility(View.GONE);
                            }
                            if (LiveGiftManager.this.micList != null) {
                                LiveGiftManager.this.micList.setVisibility(View.VISIBLE);
                            }
                        }
                        for (int i = 0; i < LiveGiftManager.this.micUsers.size(); i++) {
                            LiveGiftManager.this.micUsers.get(i).setChecked(true);
                        }
                    } else {
                        for (int i = 0; i < LiveGiftManager.this.micUsers.size(); i++) {
                            LiveGiftManager.this.micUsers.get(i).setChecked(false);
                        }
                        if (LiveGiftManager.this.singleTarget != null) {
                            if (LiveGiftManager.this.singleTargetRoot != null) {
                                LiveGiftManager.this.singleTargetRoot.setVisibility(View.VISIBLE);
                            }
                            if (LiveGiftManager.this.micList != null) {
                                LiveGiftManager.this.micList.setVisibility(View.GONE);
                            }
                        }
                    }
                    LiveGiftManager.this.micAdapter.notifyDataSetChanged();
                }
            });
        }
        RoomInfo info = this.roomInfo;
        if (info != null && info.getRoomType() == 19) {
            View allMic = this.allMicView;
            if (allMic != null) {
                allMic.setVisibility(View.VISIBLE);
            }
            ViewGroup micListView = this.micList;
            if (micListView != null) {
                micListView.setVisibility(View.VISIBLE);
            }
            this.sendObjectLayout.setVisibility(View.GONE);
            View targetRoot = this.singleTargetRoot;
            if (targetRoot != null) {
                targetRoot.setVisibility(View.GONE);
            }
        } else {
            View allMic = this.allMicView;
            if (allMic != null) {
                allMic.setVisibility(View.GONE);
            }
            ViewGroup micListView = this.micList;
            if (micListView != null) {
                micListView.setVisibility(View.GONE);
            }
            this.sendObjectLayout.setVisibility(View.VISIBLE);
            View targetRoot = this.singleTargetRoot;
            if (targetRoot != null) {
                targetRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the popup and reports a count of 1 to the callback after each successful send.
     */
    public void onGiftSent(int restype) {
        PopupWindow popupWindow = this.giftPopup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        GiftNumCallback giftNumCallback = this.callback;
        if (giftNumCallback != null) {
            giftNumCallback.onGiftNumChanged(1);
        }
    }

    /**
     * Refills the shared list, skipping entries with an empty userId. The last input entry moves
     * to the front and is checked only if no earlier entry was kept. Example: [A, B, C] gives [C,
     * A, B] with C left as it was; ["", "", C] gives [C] with C checked.
     */
    public void setMicUsers(List<MoreVoiceUserInfo> list) {
        this.micUsers.clear();
        for (int i = 0; i < list.size(); i++) {
            MoreVoiceUserInfo moreVoiceUserInfo = list.get(i);
            if (!TextUtils.isEmpty(moreVoiceUserInfo.userId)) {
                if (i == list.size() - 1) {
                    if (this.micUsers.size() < 1) {
                        moreVoiceUserInfo.setChecked(true);
                    }
                    this.micUsers.add(0, moreVoiceUserInfo);
                } else {
                    this.micUsers.add(moreVoiceUserInfo);
                }
            }
        }
    }

    public void setTargetUser(UserBase userBase) {
        this.targetUser = userBase;
    }

    public void setSingleTarget(MoreVoiceUserInfo moreVoiceUserInfo) {
        this.singleTarget = moreVoiceUserInfo;
    }

    /**
     * Splits a tab's gifts into pages of eight, rounding up: 17 gifts give 2 + 1 = 3 pages, and an
     * empty list gives no pages. The first page of tab 0 keeps its adapter for the countdown.
     * Landscape pages get eight fixed-width columns and no indicator.
     */
    private void buildGiftPages(int tab, List<GiftInfo> list, boolean startCountdown) {
        List<View> pages = new ArrayList<>();
        boolean isLandscape = CommonUtils.isLandscape();
        View view = View.inflate(this.context, R.layout.ns_mblive_gift_page, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.mblive_viewpager);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.mblive_room_gift_viewpager_indicator);
        if (!isLandscape) {
            int pageCount = list.size() / 8 + (list.size() % 8 > 0 ? 1 : 0);
            for (int page = 0; page < pageCount; page++) {
                GridView gridView = (GridView) View.inflate(this.context, R.layout.ns_mblive_gift_gridfview, null)
                        .findViewById(R.id.mblive_room_gift_gridview);
                GiftGridAdapter giftGridAdapter = new GiftGridAdapter(this.context, gridView, tab, page, list);
                if (page == 0 && tab == 0) {
                    this.storeAdapter = giftGridAdapter;
                }
                gridView.setAdapter(giftGridAdapter);
                setGiftClickListener(gridView, tab, page, false, false);
                pages.add(gridView);
            }
            viewPager.setAdapter(new ViewListPagerAdapterAlt(pages));
            circlePageIndicator.setViewPager(viewPager);
            this.giftPagers.add(viewPager);
        } else {
            int pageCount = list.size() / 8 + (list.size() % 8 > 0 ? 1 : 0);
            for (int page = 0; page < pageCount; page++) {
                GridView gridView = (GridView) View.inflate(this.context, R.layout.ns_mblive_gift_gridfview, null)
                        .findViewById(R.id.mblive_room_gift_gridview);
                setGridColumns(8, gridView);
                GiftGridAdapter2 giftGridAdapter2 = new GiftGridAdapter2(this.context, gridView, tab, page, list, 8);
                if (page == 0 && tab == 0) {
                    this.storeAdapterLandscape = giftGridAdapter2;
                }
                gridView.setAdapter(giftGridAdapter2);
                setGiftClickListener(gridView, tab, page, false, true);
                pages.add(gridView);
            }
            viewPager.setAdapter(new ViewListPagerAdapterAlt(pages));
            this.giftPagers.add(viewPager);
        }
        this.pageViews.add(view);
        // Starts the tick when asked and the tab's first gift has time left and none owned.
        if (startCountdown && list.size() != 0 && list.get(0).getRemaintime() != 0 && list.get(0).getHave() == 0) {
            this.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    /**
     * Fixes the column width at screen width divided by columns with no spacing; stretch mode 0 is
     * GridView.NO_STRETCH. Example: 1080px and 8 columns give 135px columns.
     */
    private void setGridColumns(int columns, GridView gridView) {
        gridView.setColumnWidth(getScreenWidth() / columns);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(0);
        gridView.setNumColumns(columns);
    }

    /**
     * Handles a tap on a gift cell. Cells with gid 0 are ignored; gid 2000424 locks the count to a
     * grayed 1. The tap selects the gift, records its key, highlights it, and sends at once when
     * the same gid was tapped last time; gid 2000424 sends only when the adapter reports it owned.
     */
    private void setGiftClickListener(GridView gridView, final int tab, final int page, final boolean fromStore, final boolean isLandscape) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GiftInfo giftInfo = (GiftInfo) adapterView.getAdapter().getItem(position);
                if (giftInfo.getGid() == 0) {
                    return;
                }
                if (giftInfo.getGid() == 2000424) {
                    LiveGiftManager.this.giftNumLayout.setEnabled(false);
                    LiveGiftManager.this.giftNum = 1;
                    LiveGiftManager.this.giftNumText.setText("1");
                    LiveGiftManager.this.giftNumText.setTextColor(ContextCompat.getColor(LiveGiftManager.this.context, R.color.gray));
                } else {
                    LiveGiftManager.this.giftNumLayout.setEnabled(true);
                    LiveGiftManager.this.giftNumText.setTextColor(ContextCompat.getColor(LiveGiftManager.this.context, R.color.public_normal_textcolor));
                }
                LiveGiftManager.this.selectedGift = giftInfo;
                LiveGiftManager.this.selectedGiftView = view;
                // Type 16 gifts park the current count and use 1; any other gift brings a parked
                // count back.
                if (LiveGiftManager.this.selectedGift.getType() == 16) {
                    LiveGiftManager.this.saveAndResetGiftNum();
                } else {
                    LiveGiftManager.this.restoreGiftNum();
                }
                // The key is "tab,page,position". The send paths read its first field to decide
                // whether the gift comes from stock, by comparing it with AppConstants.STOCK_TAB_INDEX.
                LiveGiftManager.selectedGiftKey = new StringBuffer().append(tab + "," + page + "," + position).toString();
                if (isLandscape) {
                    GiftGridAdapter2 giftGridAdapter2 = (GiftGridAdapter2) adapterView.getAdapter();
                    giftGridAdapter2.highlightItem(LiveGiftManager.selectedGiftKey, position);
                    if (fromStore) {
                        giftGridAdapter2.parseSelectedKey();
                    } else {
                        GiftGridAdapter2.selectedParts = null;
                    }
                    if (LiveGiftManager.this.selectedGift.getGid() == LiveGiftManager.this.lastGiftGid) {
                        if (giftInfo.getGid() == 2000424 && !((GiftGridAdapter2) adapterView.getAdapter()).hasFirstHave()) {
                            return;
                        }
                        StatisticsUtil.trackEvent("81551");
                        LiveGiftManager.this.sendSelectedGift();
                    } else {
                        LiveGiftManager.this.lastGiftGid = LiveGiftManager.this.selectedGift.getGid();
                    }
                } else {
                    GiftGridAdapter giftGridAdapter = (GiftGridAdapter) adapterView.getAdapter();
                    giftGridAdapter.highlightSelected(LiveGiftManager.selectedGiftKey, position);
                    if (fromStore) {
                        giftGridAdapter.splitSelectedParts();
                    } else {
                        GiftGridAdapter.selectedParts = null;
                    }
                    if (LiveGiftManager.this.selectedGift.getGid() == LiveGiftManager.this.lastGiftGid) {
                        if (giftInfo.getGid() == 2000424 && !((GiftGridAdapter) adapterView.getAdapter()).hasFirstHave()) {
                            return;
                        }
                        StatisticsUtil.trackEvent("81551");
                        LiveGiftManager.this.sendSelectedGift();
                    } else {
                        LiveGiftManager.this.lastGiftGid = LiveGiftManager.this.selectedGift.getGid();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation only for gids 2000257, 2000084, 2000085 and 2000086 when the count is
     * above five. Example: gid 2000257 with a count of 6 opens the dialog; with 5 it sends at
     * once.
     */
    public void sendGiftWithConfirm(GiftInfo giftInfo, boolean fromStore, View view, boolean toMic) {
        if (giftInfo.getGid() != 2000257 && giftInfo.getGid() != 2000084 && giftInfo.getGid() != 2000085 && giftInfo.getGid() != 2000086
                || this.giftNum <= 5) {
            if (toMic) {
                sendGift(giftInfo, fromStore, view);
            } else {
                sendGiftToTarget(giftInfo, fromStore, view);
            }
        } else {
            showSendConfirm(giftInfo, fromStore, view,
                    "您确定要在本房间发放" + this.giftNum + "个" + giftInfo.getName() + "?",
                    toMic);
        }
    }

    /**
     * Non-mic send to targetUser's uid, with the same gid 2000084 confirmation as sendGift.
     */
    public void sendGiftToTarget(GiftInfo giftInfo, boolean fromStore, View view) {
        if (giftInfo.getGid() == 2000084) {
            showShareGiftConfirm(giftInfo, fromStore, view, "该礼物价值由房主和管理们平均分配，您是否确定赠送？", false);
        } else {
            sendGiftRequest(giftInfo, "" + this.giftNum, String.valueOf(this.targetUser.getUid()), fromStore, view);
        }
    }

    /**
     * Confirmation for gid 2000084. On confirm it goes past that gid check straight to
     * dispatchMicGift or sendGiftRequest, so it does not open itself again. With a count above
     * five, showSendConfirm appears first and then this dialog.
     */
    private void showShareGiftConfirm(final GiftInfo giftInfo, final boolean fromStore, final View view, String message, final boolean toMic) {
        Context ctx = this.context;
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.CustomBgTransparentDialog).create();
        dialog.setView(((Activity) this.context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
        dialog.show();
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.ns_live_alert_dialog, null);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (((WindowManager) contentView.getContext().getSystemService("window")).getDefaultDisplay().getWidth() / 10.0f * 8.0f);
        dialog.getWindow().setAttributes(attributes);
        window.setContentView(contentView);
        TextView titleView = (TextView) contentView.findViewById(com.rg.ui.R.id.title);
        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        TextView confirmView = (TextView) contentView.findViewById(R.id.confirm);
        titleView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (toMic) {
                    LiveGiftManager.this.dispatchMicGift(giftInfo, fromStore, view);
                } else {
                    LiveGiftManager.this.sendGiftRequest(giftInfo, "" + LiveGiftManager.this.giftNum,
                            String.valueOf(LiveGiftManager.this.targetUser.getUid()), fromStore, view);
                }
            }
        });
    }

    /**
     * Reloads the user's stock gifts when logged in. A code 200 reply rebuilds storeGifts and the
     * total count, rebuilds the stock tab, then shows the empty toast or sets the red dot; any
     * other code shows the server's msg.
     */
    protected void loadStoreGifts(final boolean showEmptyToast, final boolean showRedDot) {
        if (NineShowApplication.currentUser != null && this.storeGifts != null) {
            NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
            nSAsyncHttpClient.setURLEncodingEnabled(false);
            NSRequestParams nSRequestParams = new NSRequestParams();
            nSAsyncHttpClient.getSigned(IxvaVelApiUrls.UserGiftUrl, nSRequestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        try {
                            JSONObject result = new JSONObject(responseString);
                            if (result.optInt("code") == 200) {
                                JSONArray data = result.optJSONArray("data");
                                // The old total is kept before recounting so the red dot can
                                // compare the two.
                                LiveGiftManager.this.lastStoreGiftCount = LiveGiftManager.this.storeGiftCount;
                                LiveGiftManager.this.storeGiftCount = 0;
                                LiveGiftManager.this.storeGifts.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);
                                    GiftInfo giftInfo = new GiftInfo();
                                    giftInfo.setGid(item.optInt("gid"));
                                    giftInfo.setName(item.optString("name"));
                                    giftInfo.setPrice(item.optInt("price"));
                                    giftInfo.setNum(item.optInt("num"));
                                    giftInfo.setProfit(item.optInt("profit"));
                                    giftInfo.setRestype(item.optInt("restype"));
                                    giftInfo.setIs_diamond(item.optInt("is_diamond"));
                                    LiveGiftManager.this.storeGiftCount = LiveGiftManager.this.storeGiftCount + giftInfo.getNum();
                                    LiveGiftManager.this.storeGifts.add(giftInfo);
                                }
                                LiveGiftManager.this.refreshStoreTabs(LiveGiftManager.this.storeGifts);
                                if (LiveGiftManager.this.storeGifts.size() == 0) {
                                    if (showEmptyToast) {
                                        ToastUtils.showToast(LiveGiftManager.this.context, "你没有库存礼物");
                                    }
                                } else if (LiveGiftManager.this.storeRedDot != null) {
                                    if (showRedDot && LiveGiftManager.this.storeGiftCount > LiveGiftManager.this.lastStoreGiftCount) {
                                        LiveGiftManager.this.storeRedDot.setVisibility(View.VISIBLE);
                                    } else {
                                        LiveGiftManager.this.storeRedDot.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                String msg = result.optString("msg");
                                ToastUtils.showToast(LiveGiftManager.this.context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        }
    }

    /**
     * Rebuilds the stock pages inside the existing stock pager at index 5; it does nothing before
     * setupGiftPagers. Portrait uses eight gifts per page; landscape uses getColumnCount per page,
     * so 12 gifts over 5 columns give 3 pages. The page last viewed is restored afterwards.
     */
    public void refreshStoreTabs(ArrayList<GiftInfo> list) {
        if (this.pageViews != null && this.giftPagers != null) {
            List<View> pages = new ArrayList<>();
            View view = this.pageViews.get(5);
            ViewPager viewPager = this.giftPagers.get(5);
            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.mblive_room_gift_viewpager_indicator);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger.logDebug("Other", "onPageSelected  i = " + position);
                    // Remembers the stock page so a rebuild can return to it.
                    LiveGiftManager.this.storeTabPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
            boolean isLandscape = CommonUtils.isLandscape();
            if (!isLandscape) {
                int pageCount = list.size() / 8 + (list.size() % 8 <= 0 ? 0 : 1);
                for (int page = 0; page < pageCount; page++) {
                    GridView gridView = (GridView) View.inflate(this.context, R.layout.ns_mblive_gift_gridfview, null)
                            .findViewById(R.id.mblive_room_gift_gridview);
                    gridView.setAdapter(new GiftGridAdapter(this.context, gridView, AppConstants.STOCK_TAB_INDEX, page, list));
                    setGiftClickListener(gridView, AppConstants.STOCK_TAB_INDEX, page, true, false);
                    pages.add(gridView);
                }
            } else {
                int columns = getColumnCount();
                int pageCount = list.size() / columns + (list.size() % columns <= 0 ? 0 : 1);
                for (int page = 0; page < pageCount; page++) {
                    GridView gridView = (GridView) View.inflate(this.context, R.layout.ns_mblive_gift_gridfview, null)
                            .findViewById(R.id.mblive_room_gift_gridview);
                    setGridColumns(columns, gridView);
                    gridView.setAdapter(new GiftGridAdapter2(this.context, gridView, AppConstants.STOCK_TAB_INDEX, page, list, columns));
                    setGiftClickListener(gridView, AppConstants.STOCK_TAB_INDEX, page, false, true);
                    pages.add(gridView);
                }
            }
            viewPager.setAdapter(new ViewListPagerAdapterAlt(pages));
            if (pages.size() > 0) {
                try {
                    viewPager.setCurrentItem(this.storeTabPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            circlePageIndicator.setViewPager(viewPager);
        }
    }

    /**
     * Copies every known key of a gift object into a GiftInfo; optInt, optLong and optString give
     * 0 or "" for missing keys. A null object gives null.
     */
    private GiftInfo parseGiftInfo(JSONObject jSONObject) {
        GiftInfo giftInfo;
        if (jSONObject != null) {
            giftInfo = new GiftInfo();
            giftInfo.setGid(jSONObject.optInt("gid"));
            giftInfo.setName(jSONObject.optString("name"));
            giftInfo.setType(jSONObject.optInt("type"));
            giftInfo.setPrice(jSONObject.optInt("price"));
            giftInfo.setProfit(jSONObject.optInt("profit"));
            giftInfo.setTab(jSONObject.optInt("tab"));
            giftInfo.setNewtab(jSONObject.optInt("newtab"));
            giftInfo.setRestype(jSONObject.optInt("restype"));
            giftInfo.setIsshow(jSONObject.optInt("isshow"));
            giftInfo.setAddtime(jSONObject.optLong("addtime"));
            giftInfo.setDesc(jSONObject.optString("desc"));
            giftInfo.setStreamer_num(jSONObject.optInt("streamer_num"));
            giftInfo.setStreamer_level(jSONObject.optInt("streamer_level"));
            giftInfo.setX(jSONObject.optInt("x"));
            giftInfo.setY(jSONObject.optInt("y"));
            giftInfo.setTarget(jSONObject.optInt("target"));
            giftInfo.setUsemeans(jSONObject.optInt("usemeans"));
            giftInfo.setQuantity(jSONObject.optInt("quantity"));
            giftInfo.setPosition(jSONObject.optInt("position"));
            giftInfo.setHave(jSONObject.optInt("have"));
            giftInfo.setSend(jSONObject.optInt("send"));
            giftInfo.setRemaintime(jSONObject.optInt("remaintime"));
            giftInfo.setRemain(jSONObject.optInt("remain"));
            giftInfo.setLengthtime(jSONObject.optInt("lengthtime"));
        } else {
            giftInfo = null;
        }
        return giftInfo;
    }

    /**
     * Sends one gift request to a single uid. count is the count as text, and fromStore says whether it is
     * taken from stock.
     */
    protected void sendGiftRequest(final GiftInfo giftInfo, final String count, String dstUid, final boolean fromStore, final View view) {
        // The stock shown in the cell is read from its gift_num text with every "x" removed, so
        // "x3" reads as 3. A non-diamond gift sent from stock is refused when that count is 0 or
        // less; diamond gifts skip the check and always send isstock 2.
        final TextView textView = (TextView) view.findViewById(R.id.gift_num);
        if (giftInfo.getIs_diamond() != 1 && fromStore && Integer.valueOf(textView.getText().toString().replace("x", "")).intValue() <= 0) {
            ToastUtils.showToast(this.context, "库存道具不足");
            return;
        }
        NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
        nSAsyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("dstuid", dstUid);
        nSRequestParams.put("rid", this.roomInfo.getRid());
        nSRequestParams.put("gid", "" + giftInfo.getGid());
        nSRequestParams.put("count", count);
        nSRequestParams.put("isrunway", this.runwayEnabled ? 1 : 0);
        if (fromStore && giftInfo.getIs_diamond() != 1) {
            nSRequestParams.put("isstock", "1");
        } else {
            nSRequestParams.put("isstock", "2");
        }
        if (currentRoomType == 19 && this.singleTarget != null) {
            Logger.logError("MBLIVE_GIFT_MANAGER_ROOM_TYPE", "----" + this.singleTarget);
            nSRequestParams.put("thduid", this.roomInfo.getArtistuid());
        }
        // A code 200 reply updates the first free gift and may restart its countdown for gid
        // 2000424, and otherwise updates the user's balances and the cell's stock. restype 1 gifts
        // are kept for sendPendingGift, then onGiftSent closes the popup. Failure codes 4001, 4203
        // and 4204 get fixed toasts, 4202 opens recharge, others show the server message.
        nSAsyncHttpClient.getSigned(IxvaVelApiUrls.SendGiftUrl, nSRequestParams, new TokenTimeoutHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject result = new JSONObject(responseString);
                        int code = result.optInt("code");
                        if (code == 200) {
                            JSONObject data = result.optJSONObject("data");
                            if (data.optInt("gid") == 2000424) {
                                int have = data.optInt("have");
                                int remainTime = data.optInt("remaintime");
                                int remain = data.optInt("remain");
                                if (LiveGiftManager.this.storeAdapter != null) {
                                    LiveGiftManager.this.storeAdapter.updateFirstGift(have, remainTime, remain);
                                }
                                if (LiveGiftManager.this.storeAdapterLandscape != null) {
                                    LiveGiftManager.this.storeAdapterLandscape.updateFirstGift(have, remainTime, remain);
                                }
                                if (remainTime != 0 && have == 0) {
                                    LiveGiftManager.this.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                                }
                            } else {
                                long money = data.optLong("srcmoney");
                                long tokenCoin = data.optLong("srctokencoin");
                                int wealthLevel = data.optInt("srcwealthlevel");
                                NineShowApplication.currentUser.setMoney(money);
                                NineShowApplication.currentUser.setTokencoin(tokenCoin);
                                NineShowApplication.currentUser.setWealthlevel(wealthLevel);
                                LiveGiftManager.this.updateBalanceViews();
                                if (fromStore) {
                                    // Example: 5 in stock and a count of 2 leave 3 shown; a count
                                    // of 5 leaves nothing, so the selection is cleared instead of
                                    // showing 0.
                                    long stockLeft = Long.valueOf(textView.getText().toString().replace("x", ""));
                                    if (stockLeft - Integer.valueOf(count).intValue() > 0L) {
                                        textView.setText("" + (stockLeft - Integer.valueOf(count).intValue()));
                                    } else {
                                        LiveGiftManager.this.clearSelectedGift();
                                    }
                                }
                            }
                            if (giftInfo.getRestype() == 1) {
                                LiveGiftManager.this.pendingMultiSend = false;
                                LiveGiftManager.this.pendingGift = giftInfo;
                                LiveGiftManager.this.useStock = fromStore;
                                LiveGiftManager.this.pendingSendView = view;
                            }
                            LiveGiftManager.this.onGiftSent(giftInfo.getRestype());
                        } else {
                            String message = result.optString("message", "送礼失败");
                            if (code != 4001) {
                                if (code != 4202) {
                                    if (code != 4203) {
                                        if (code != 4204) {
                                            ToastUtils.showToastWithFallback(LiveGiftManager.this.context, message);
                                        } else {
                                            ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "爱心不足");
                                        }
                                    } else {
                                        ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "库存道具不足");
                                    }
                                } else {
                                    // Posted to the view so the recharge screen opens on the main
                                    // thread.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LiveGiftManager.this.openRoomRecharge();
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "您当前未有鲜花");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Sends an item to one uid always with isstock 2; success only shows a toast with the gift's
     * name, without touching balances, stock or the popup. Failure codes map to toasts like in
     * sendGiftRequest, without the recharge case.
     */
    protected void useGiftItem(final GiftInfo giftInfo, final String count, String dstUid) {
        NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
        nSAsyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("dstuid", dstUid);
        nSRequestParams.put("rid", this.roomInfo.getRid());
        nSRequestParams.put("gid", "" + giftInfo.getGid());
        nSRequestParams.put("count", count);
        nSRequestParams.put("isrunway", this.runwayEnabled ? 1 : 0);
        nSRequestParams.put("isstock", "2");
        nSAsyncHttpClient.getSigned(IxvaVelApiUrls.SendGiftUrl, nSRequestParams, new TokenTimeoutHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject result = new JSONObject(responseString);
                        int code = result.optInt("code");
                        if (code == 200) {
                            ToastUtils.showToastWithFallback(LiveGiftManager.this.context, giftInfo.getName() + "使用成功");
                        } else {
                            String message = result.optString("message", "使用失败");
                            if (code != 4001) {
                                if (code != 4203) {
                                    if (code != 4204) {
                                        ToastUtils.showToastWithFallback(LiveGiftManager.this.context, message);
                                    } else {
                                        ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "爱心不足");
                                    }
                                } else {
                                    ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "库存道具不足");
                                }
                            } else {
                                ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "您当前未有鲜花");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Finds the first stock gift with this gid: num 0 removes it and clears the selection, any
     * other value becomes its new count, then the stock tab is rebuilt. The loop stops right after
     * changing the list, so the iterator is not advanced after remove, which would throw
     * ConcurrentModificationException. An unknown gid changes nothing.
     */
    public void updateGiftNum(int gid, int num) {
        for (GiftInfo giftInfo : this.storeGifts) {
            if (giftInfo.getGid() != gid) {
                continue;
            }
            if (num == 0) {
                this.storeGifts.remove(giftInfo);
                clearSelectedGift();
                refreshStoreTabs(this.storeGifts);
                return;
            }
            giftInfo.setNum(num);
            refreshStoreTabs(this.storeGifts);
            break;
        }
    }

    /**
     * Adds num to a stock gift with the same gid, or appends a new entry with that gid, name,
     * count and price 0, then rebuilds the stock tab.
     */
    public void addGiftToStore(int gid, int num, String name) {
        for (GiftInfo giftInfo : this.storeGifts) {
            if (giftInfo.getGid() == gid) {
                giftInfo.setNum(giftInfo.getNum() + num);
                refreshStoreTabs(this.storeGifts);
                return;
            }
        }
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGid(gid);
        giftInfo.setName(name);
        giftInfo.setPrice(0);
        giftInfo.setNum(num);
        this.storeGifts.add(giftInfo);
        refreshStoreTabs(this.storeGifts);
    }

    private void showToastLater(View view, final String message) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(LiveGiftManager.this.context, message);
            }
        });
    }

    public void setGiftAnimListener(GiftAnimationListener giftAnimationListener) {
        this.giftAnimListener = giftAnimationListener;
    }

    @Override
    public void configureFilter(IntentFilter intentFilter) {
        // Adds the room-closing action so onReceive hears it.
        super.configureFilter(intentFilter);
        intentFilter.addAction("action_closeing_liveroom");
    }

    public void useGift(GiftInfo giftInfo, String count) {
        // targetUser must be set, since its uid is read directly.
        useGiftItem(giftInfo, count, String.valueOf(this.targetUser.getUid()));
    }

    /**
     * Sends one request per checked mic user with dstuid set to that user. For a non-diamond stock
     * gift the cell's count must cover count times the checked users: 10 in stock, count 3 and 4
     * users need 12, so it is refused.
     */
    protected void sendMicGift(final GiftInfo giftInfo, final String count, final boolean fromStore, final View view) {
        final TextView textView = (TextView) view.findViewById(R.id.gift_num);
        if (giftInfo.getIs_diamond() != 1 && fromStore && Integer.valueOf(textView.getText().toString().replace("x", "")).intValue()
                < Integer.valueOf(count).intValue() * countCheckedUsers()) {
            ToastUtils.showToast(this.context, "库存道具不足");
            return;
        }
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("rid", this.roomInfo.getRid());
        nSRequestParams.put("gid", "" + giftInfo.getGid());
        nSRequestParams.put("count", count);
        nSRequestParams.put("isrunway", this.runwayEnabled ? 1 : 0);
        if (fromStore && giftInfo.getIs_diamond() != 1) {
            nSRequestParams.put("isstock", "1");
        } else {
            nSRequestParams.put("isstock", "2");
        }
        if (currentRoomType == 19 && this.singleTarget != null) {
            nSRequestParams.put("thduid", this.roomInfo.getArtistuid());
        }
        for (MoreVoiceUserInfo moreVoiceUserInfo : this.micUsers) {
            if (moreVoiceUserInfo.isChecked()) {
                nSRequestParams.put("dstuid", moreVoiceUserInfo.getUid());
                NSAsyncHttpClient nSAsyncHttpClient = NSAsyncHttpClient.getInstance();
                nSAsyncHttpClient.setURLEncodingEnabled(false);
                // Each success is handled on its own: balances update, onGiftSent runs and the
                // cell's stock drops by count per request. Example: 3 users, count 2 and 10 in
                // stock go 8, 6, 4.
                nSAsyncHttpClient.getSigned(IxvaVelApiUrls.SendGiftUrl, nSRequestParams, new TokenTimeoutHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (responseString != null) {
                            try {
                                JSONObject result = new JSONObject(responseString);
                                int code = result.optInt("code");
                                if (code == 200) {
                                    JSONObject data = result.optJSONObject("data");
                                    if (data.optInt("gid") == 2000424) {
                                        int have = data.optInt("have");
                                        int remainTime = data.optInt("remaintime");
                                        int remain = data.optInt("remain");
                                        if (LiveGiftManager.this.storeAdapter != null) {
                                            LiveGiftManager.this.storeAdapter.updateFirstGift(have, remainTime, remain);
                                        }
                                        if (LiveGiftManager.this.storeAdapterLandscape != null) {
                                            LiveGiftManager.this.storeAdapterLandscape.updateFirstGift(have, remainTime, remain);
                                        }
                                        if (remainTime != 0 && have == 0) {
                                            LiveGiftManager.this.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                                        }
                                    } else {
                                        long money = data.optLong("srcmoney");
                                        long tokenCoin = data.optLong("srctokencoin");
                                        int wealthLevel = data.optInt("srcwealthlevel");
                                        NineShowApplication.currentUser.setMoney(money);
                                        NineShowApplication.currentUser.setTokencoin(tokenCoin);
                                        NineShowApplication.currentUser.setWealthlevel(wealthLevel);
                                        LiveGiftManager.this.updateBalanceViews();
                                        // Lowers the stock shown in the cell by the count sent.
                                        // When nothing would be left, the selection is cleared
                                        // instead of showing 0. The "x" prefix is removed before
                                        // parsing, as in the check above.
                                        if (fromStore) {
                                            long stockLeft = Long.valueOf(textView.getText().toString().replace("x", ""));
                                            if (stockLeft - Integer.valueOf(count).intValue() > 0L) {
                                                textView.setText("" + (stockLeft - Integer.valueOf(count).intValue()));
                                            } else {
                                                LiveGiftManager.this.clearSelectedGift();
                                            }
                                        }
                                    }
                                    if (giftInfo.getRestype() == 1) {
                                        LiveGiftManager.this.pendingMultiSend = true;
                                        LiveGiftManager.this.pendingGift = giftInfo;
                                        LiveGiftManager.this.useStock = fromStore;
                                        LiveGiftManager.this.pendingSendView = view;
                                    }
                                    LiveGiftManager.this.onGiftSent(giftInfo.getRestype());
                                } else {
                                    String message = result.optString("message", "送礼失败");
                                    // Same mapping as sendGiftRequest, except that code 4204 falls
                                    // through to the server message.
                                    if (code != 4001) {
                                        if (code != 4202) {
                                            if (code != 4203) {
                                                ToastUtils.showToastWithFallback(LiveGiftManager.this.context, message);
                                            } else {
                                                ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "库存道具不足");
                                            }
                                        } else {
                                            view.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LiveGiftManager.this.openRoomRecharge();
                                                }
                                            });
                                        }
                                    } else {
                                        ToastUtils.showToastWithFallback(LiveGiftManager.this.context, "您当前未有鲜花");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * True only for one fixed nickname; TextUtils.equals returns false for a null nickname.
     */
    public boolean isSecretUser(String nickname) {
        if (TextUtils.equals("神秘人", nickname)) {
            Logger.logError("checkUserIdf----------------神秘人");
            return true;
        }
        return false;
    }

    public void setGiftCallback(GiftNumCallback giftNumCallback) {
        this.callback = giftNumCallback;
    }

    private void handleLoadFinished(boolean z) {
    }

    public void updateRoomInfo(RoomInfo roomInfo) {
    }

    @Override
    public boolean shouldRegister() {
        // Always true, so onReceiverReady unregisters the receiver every time.
        return true;
    }

    /**
     * Notified by onGiftSent with a count of 1 after each successful send.
     */
    public interface GiftNumCallback {
        void onGiftNumChanged(int giftNum);
    }
}
