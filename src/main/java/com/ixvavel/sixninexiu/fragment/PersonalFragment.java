package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.InitRemindInfo;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.SharedValues;
import com.ixvavel.sixninexiu.common.util.SignInUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.im.db.NewsRemind;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginStateListener;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.messaging.ImManager;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.storage.NotifySettings;
import com.ixvavel.sixninexiu.view.CustomNestedScrollView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.MyToggleButton;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.NoticeEvent;

import cz.msebera.android.httpclient.Header;

import lib.statusbar.util.StatusBarUtil2;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * PersonalFragment 是“我的”Tab 主页。
 * <h2>按编号模块组织</h2>
 * <ul>
 *   <li><b>[A] 页面框架初始化</b>
 *       <ul>
 *           <li>菜单 / 数据初始化：{@link #initMenuData()}</li>
 *           <li>页面框架（View 查找与绑定）：{@link #initView()}</li>
 *       </ul>
 *   </li>
 *   <li><b>[B] 数据同步（刷新）</b>
 *       <ul>
 *           <li>界面总刷新入口：{@link #refreshUserInfo()}</li>
 *           <li>用户数据 HTTP 同步：{@link #requestUserInfo()}</li>
 *           <li>角标 / 徽章：{@link #refreshRemindDots()}（HTTP 走
 *               {@link ApiRequestHelper#getHotRemindMessage}）</li>
 *       </ul>
 *   </li>
 *   <li><b>[C] 用户行为触发（点击 / 事件）</b>
 *   </li>
 * </ul>
 */
public class PersonalFragment extends BaseBroadcastFragment
        implements View.OnClickListener, CustomNestedScrollView.OnScrollListener {

    public static final long WAN_VALUE = 10000L;
    public static final long YI_VALUE = 100000000;
    public static boolean stealthRefreshPending = false;
    /** Set after a login; onResume reloads the user info every time, so nothing else reads it. */
    public static boolean needRefresh = false;
    private static final int DEFAULT_TAB = 0;
    // ========== UI 组件区（随功能模块就近声明） ==========

    // 登录 / 用户资料
    private LinearLayout loggedOutLayout;
    private LinearLayout loggedInLayout;
    private ImageView settingIcon;
    private TextView userNameText;
    private ImageView levelIcon;
    private ImageView arrowIcon;
    private TextView titleText;
    private LinearLayout userProfileLayout;
    private TextView userIdText;
    private TextView fansCountText;
    private TextView attentionText;
    private TextView balanceText;
    private RelativeLayout titleLayout;

    // 顶部快捷入口
    private RelativeLayout startReminderLayout;
    private RelativeLayout taskLayout;
    private RelativeLayout signLayout;
    private RelativeLayout shopLayout;
    private RelativeLayout activityLayout;
    private RelativeLayout rewardLayout;
    private FrameLayout liveLayout;
    private RelativeLayout titleContainer;

    // 隐身 / 头像
    private ImageView settingRemindIcon;
    private TextView stealthDueText;
    private MyToggleButton stealthToggle;

    // 列表菜单
    private View newGameCenterView;
    private View rechargeView;
    private View propsLayout;
    private View myLiveContainer;
    private View livestreamView;
    private View anchorLayout;
    private View guardLayout;
    private View rootView;
    private Dialog loadingDialog;
    private LinearLayout personalInfoLayout;
    private HeadBoxView headBox;
    private ImageView fansRemindIcon;
    private TextView rewardNumText;
    private AlertDialog rewardCloseDialog;
    private CustomNestedScrollView rootScrollView;
    private ImageView infoRemindIcon;
    private ImageView signRemindIcon;
    private ImageView taskRemindIcon;
    private TextView guardTaskRemindText;
    private TextView taskAnchorNoText;
    private ImageView placeholderIcon;
    private TextView placeholderText1;
    private TextView placeholderText2;
    private int scrollRange;
    private LinearLayout teensModeLayout;
    private View guideView;

    // ========== 数据字段区 ==========

    List<String> badgeUrls = new ArrayList<>();
    public int badgeLoadState = 0;        // 勋章加载状态

    private View phoneRootView;
    private int[] iconIds;
    private String[] menuTitles;
    private SessionChecker loginErrorHandler;
    private LoginStateListener loginCallback;
    private NotifySettings liveManager;
    private BadgesData badgesData;
    private String signRemindTm;

    public PersonalFragment() {}

    // ==================================================================
    //  [A] 页面框架初始化
    // ==================================================================

    /**
     * 菜单与图标数据装配。
     */
    private void initMenuData() {
        // The order of these icons must match the order of the titles array, because setupMenuItem
        // uses the same index into both.
        iconIds = new int[]{
                R.drawable.icon_personal_gamecenter,   // 0. 游戏中心
                R.drawable.icon_personal_recharge,     // 1. 充值
                R.drawable.icon_personal_props,        // 2. 我的道具
                R.drawable.icon_personal_my_live,      // 3. 直播
                R.drawable.icon_personal_short_video,  // 4. 短视频
                R.drawable.icon_personal_badges,       // 5. 徽章
                R.drawable.icon_personal_loveanchor,   // 6. 真爱主播
                R.drawable.icon_personal_guard,        // 7. 守护
                R.drawable.icon_personal_service       // 8. 服务中心
        };
        menuTitles = getResources().getStringArray(R.array.personal_center_item_tilte_new);
    }

    /**
     * 页面框架初始化：把 XML 中的各 View 一次性查找并绑定引用，
     * 同时配置常规点击监听与页面初始外观。
     */
    private void initView() {
        // 教学引导层
        guideView = rootView.findViewById(R.id.personal_center_guide);

        // 顶部标题栏（背景随滚动渐变）
        titleLayout = rootView.findViewById(R.id.title_layout);
        StatusBarUtil2.setTranslucentForImageView(getActivity(), titleLayout);
        StatusBarUtil2.setLightMode(getActivity());

        // 青少年模式 / 登录状态切换
        teensModeLayout = rootView.findViewById(R.id.ly_teens_model_gone);
        loggedOutLayout = rootView.findViewById(R.id.ll_login_layout);
        loggedInLayout = rootView.findViewById(R.id.ll_logined_layout);
        loggedOutLayout.setOnClickListener(this);
        loggedInLayout.setVisibility(View.GONE);

        // 头像区
        headBox = new HeadBoxView(getActivity());
        CircularImageView headImg = rootView.findViewById(R.id.head_img);
        headBox.setHeadImage(headImg);
        userProfileLayout = rootView.findViewById(R.id.ll_user_profile);
        userIdText = rootView.findViewById(R.id.tv_user_id);
        fansCountText = rootView.findViewById(R.id.tv_fans_count);
        attentionText = rootView.findViewById(R.id.tv_attention);
        settingIcon = rootView.findViewById(R.id.iv_setting);
        userNameText = rootView.findViewById(R.id.textView_personal_userName);
        userNameText.setOnClickListener(this);
        levelIcon = rootView.findViewById(R.id.icon_user_level);
        arrowIcon = rootView.findViewById(R.id.personal_center_arrow);
        titleText = rootView.findViewById(R.id.tv_title);
        personalInfoLayout = rootView.findViewById(R.id.ll_personal_info);

        // 滚动容器与渐变标题
        rootScrollView = rootView.findViewById(R.id.root_scroll_view);
        titleContainer = rootView.findViewById(R.id.rl_title);
        phoneRootView = rootView.findViewById(R.id.rl_phone_root);
        phoneRootView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_dissmiss_phone_binding).setOnClickListener(this);
        rootView.findViewById(R.id.iv_binding_btn).setOnClickListener(this);
        // The scroll fade needs the measured heights of the title container and title bar, which
        // exist only after the first layout pass.
        titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the range is computed once and not recomputed
                // on every later layout.
                titleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Distance over which the title bar fades in. Example: a 300 px container under a
                // 100 px bar gives a range of 200.
                scrollRange = titleContainer.getHeight() - titleLayout.getHeight();
                // The scroll listener is attached only here, so onScrollChanged never runs before
                // scrollRange has been set.
                rootScrollView.setOnScrollListener(PersonalFragment.this);
            }
        });

        settingIcon.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        attentionText.setOnClickListener(this);
        headBox.getIv_head().setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);

        // 顶部快捷入口
        startReminderLayout = rootView.findViewById(R.id.rl_startreminder);
        taskLayout = rootView.findViewById(R.id.rl_task);
        signLayout = rootView.findViewById(R.id.rl_sign);
        shopLayout = rootView.findViewById(R.id.rl_shop);
        activityLayout = rootView.findViewById(R.id.rl_activity);
        liveLayout = rootView.findViewById(R.id.fl_live);
        taskAnchorNoText = rootView.findViewById(R.id.tv_task_anthor_no);
        rewardLayout = rootView.findViewById(R.id.rl_return_reward);
        rewardNumText = rootView.findViewById(R.id.tv_return_reward_num);
        liveLayout.setVisibility(View.GONE);

        startReminderLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);

        // 隐身 / 中间菜单 9 项
        settingRemindIcon = rootView.findViewById(R.id.iv_personal_setting_remind);

        newGameCenterView = rootView.findViewById(R.id.layout_newgamecenter);
        setupMenuItem(newGameCenterView, 0);

        rechargeView = rootView.findViewById(R.id.layout_recharge);
        setupMenuItem(rechargeView, 1);

        balanceText = rechargeView.findViewById(R.id.tv_cell_hint);
        refreshBalance();

        propsLayout = rootView.findViewById(R.id.layout_my_props);
        setupMenuItem(propsLayout, 2);

        livestreamView = rootView.findViewById(R.id.layout_my_live);
        setupMenuItem(livestreamView, 3);

        myLiveContainer = rootView.findViewById(R.id.ll_my_live);

        View shortVideo = rootView.findViewById(R.id.layout_my_short_video);
        setupMenuItem(shortVideo, 4);
        View badge = rootView.findViewById(R.id.layout_my_badge);
        setupMenuItem(badge, 5);
        anchorLayout = rootView.findViewById(R.id.layout_truelove_anchor);
        setupMenuItem(anchorLayout, 6);
        guardLayout = rootView.findViewById(R.id.layout_guard);
        setupMenuItem(guardLayout, 7);
        View stealth = rootView.findViewById(R.id.layout_my_stealth);
        setupStealthItem(stealth);
        View service = rootView.findViewById(R.id.layout_personal_service);
        setupMenuItem(service, 8);

        // 角标占位
        fansRemindIcon = rootView.findViewById(R.id.iv_fans_count_remind);
        infoRemindIcon = rootView.findViewById(R.id.iv_personal_info_remind);
        signRemindIcon = rootView.findViewById(R.id.iv_personal_sign_remind);
        taskRemindIcon = rootView.findViewById(R.id.iv_personal_task_remind);
        guardTaskRemindText = rootView.findViewById(R.id.tv_guard_task_remind);

        refreshAnchorEntry();
        refreshTeensMode();

        ViewGroup.LayoutParams lp = levelIcon.getLayoutParams();
        lp.width = CommonUtils.dpToPx(getActivity(), 33.0f);
        lp.height = CommonUtils.dpToPx(getActivity(), 14.0f);
        levelIcon.setLayoutParams(lp);

        if (AppConfig.getInstance().getShowGameCenter() == 1) {
            newGameCenterView.setVisibility(View.VISIBLE);
        } else {
            newGameCenterView.setVisibility(View.GONE);
        }
    }

    /**
     * 回归福利关闭提示弹窗。
     */
    private void showReturnRewardCloseDialog() {
        if (getActivity() == null) {
            return;
        }
        if (rewardCloseDialog == null) {
            rewardCloseDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        }
        if (!rewardCloseDialog.isShowing()) {
            rewardCloseDialog.show();
        }
        rewardCloseDialog.setCancelable(false);
        rewardCloseDialog.setCanceledOnTouchOutside(false);
        Window window = rewardCloseDialog.getWindow();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_reward_close, null);
        WindowManager.LayoutParams attributes = rewardCloseDialog.getWindow().getAttributes();
        attributes.width = NineShowApplication.getScreenWidth(getActivity());
        rewardCloseDialog.getWindow().setAttributes(attributes);
        if (window != null) {
            window.setContentView(dialogView);
        }
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogView.findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardCloseDialog != null && rewardCloseDialog.isShowing()) {
                    rewardCloseDialog.dismiss();
                }
            }
        });
    }

    /**
     * [A-2 子] 把“我的直播 / 我要直播”入口按当前用户身份刷成正确形态。
     */
    private void refreshAnchorEntry() {
        UserBase currentUser = NineShowApplication.currentUser;
        // Logged-out users see the shop entry, and every live entry is hidden.
        if (currentUser == null) {
            activityLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.GONE);
            myLiveContainer.setVisibility(View.GONE);
            livestreamView.findViewById(R.id.v_color_bg)
                    .setBackgroundColor(Color.parseColor("#00000000"));
            livestreamView.setVisibility(View.GONE);
            livestreamView.findViewById(R.id.iv_right_arrow)
                    .setBackgroundResource(R.drawable.icon_more);
            return;
        }

        if (currentUser.getIs_anchor() == 1) {
            activityLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.VISIBLE);

            TextView rightText = (TextView) livestreamView.findViewById(R.id.tv_cell_hint);
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextColor(Color.parseColor("#ffffff"));
            rightText.setText("申请签约获得更多扶持和推荐");

            View bg = livestreamView.findViewById(R.id.v_color_bg);
            livestreamView.setVisibility(View.VISIBLE);
            bg.setBackgroundResource(R.drawable.fragment_violet_cell);
            livestreamView.findViewById(R.id.iv_right_arrow)
                    .setBackgroundResource(R.drawable.icon_more_write);
            ((TextView) livestreamView.findViewById(R.id.iv_cell_title)).setText("我的直播");

            // Anchors who are certified, or for whom the live-anchor flag is off, get the plain
            // style of the live cell instead of the highlighted one.
            if (!liveManager.getLiveAnchor() || NineShowApplication.currentUser.getIsCert() == 1) {
                activityLayout.setVisibility(View.GONE);
                shopLayout.setVisibility(View.VISIBLE);
                myLiveContainer.setVisibility(View.VISIBLE);
                liveLayout.setVisibility(View.VISIBLE);
                ((TextView) livestreamView.findViewById(R.id.iv_cell_title)).setText("我的直播");
                livestreamView.setVisibility(View.VISIBLE);
                bg.setBackgroundColor(Color.parseColor("#00000000"));
                livestreamView.findViewById(R.id.iv_right_arrow)
                        .setBackgroundResource(R.drawable.icon_more);
            }
        } else {
            activityLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
            myLiveContainer.setVisibility(View.GONE);
            liveLayout.setVisibility(View.GONE);

            TextView title = (TextView) livestreamView.findViewById(R.id.iv_cell_title);
            title.setText("我要直播");
            livestreamView.setVisibility(View.GONE);
            livestreamView.findViewById(R.id.v_color_bg)
                    .setBackgroundColor(Color.parseColor("#00000000"));
            livestreamView.findViewById(R.id.iv_right_arrow)
                    .setBackgroundResource(R.drawable.icon_more);
            StatisticsUtil.trackEvent("93201");
        }
    }

    // ==================================================================
    //  [B] 数据同步（刷新）
    // ==================================================================

    /**
     * [B-1] 界面总刷新入口：按当前登录状态刷新资料、余额、徽章、
     * 主播入口与回归福利。
     */
    private void refreshUserInfo() {
        refreshTeensMode();
        refreshRemindDots();
        UserBase currentUser = NineShowApplication.currentUser;
        if (currentUser == null) {
            showLoggedOutState();
            return;
        }
        // The avatar URL is stored as the head view's tag, so the same image is not loaded again
        // on every refresh.
        if (currentUser.getAvatarUrl120() != null) {
            if (headBox.getTag() == null
                    || !TextUtils.equals(headBox.getTag().toString(),
                    NineShowApplication.currentUser.getAvatarUrl120())) {
                NineShowApplication.displayImage(headBox.getIv_head(),
                        NineShowApplication.currentUser.getAvatarUrl120());
            }
            headBox.loadBoxImage(NineShowApplication.currentUser.getHeadframe());
            // The tag is set after the frame update and is cleared in showLoggedOutState, so the
            // next login always reloads the image.
            headBox.setTag(NineShowApplication.currentUser.getAvatarUrl120());
        }
        userNameText.setText("" + NineShowApplication.currentUser.getNickname());
        showLoggedInUser();
        refreshBalance();
        refreshBadges();
        refreshAnchorEntry();
        refreshReturnReward();
    }

    /**
     * [B-2] 用户基础数据的 HTTP 同步（getuserinfo 接口），
     * 把返回的新数据写进 currentUser，并触发界面刷新。
     */
    public void requestUserInfo() {
        if (NineShowApplication.currentUser == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        client.setURLEncodingEnabled(false);
        client.getSigned("https://api.liveshow.example/user/getuserinfo", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request still redraws from the cached user data.
                if (isAdded()) {
                    refreshUserInfo();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    try {
                        UserInfoResult userResult = (UserInfoResult) gson.fromJson(responseString, UserInfoResult.class);
                        if (userResult != null && userResult.getData() != null) {
                            UserBase userInfoData = userResult.getData();
                            // Code 4101 only refreshes the stored token. The return leaves
                            // currentUser untouched and also skips the redraw at the end of
                            // onSuccess.
                            if (userResult.getCode() == 4101) {
                                if (!TextUtils.isEmpty(userInfoData.getToken())) {
                                    NineShowApplication.appState.saveToken(userInfoData.getToken());
                                } else {
                                    ToastUtils.showToast(NineShowApplication.appContext, "token服务器异常");
                                }
                                return;
                            } else {
                                NineShowApplication.currentUser.setMoney(userInfoData.getMoney());
                                NineShowApplication.currentUser.setWealth(userInfoData.getWealth());
                                NineShowApplication.currentUser.setTokencoin(userInfoData.getTokencoin());
                                NineShowApplication.currentUser.setNextlevelvalues(userInfoData.getNextlevelvalues());
                                NineShowApplication.currentUser.setNickname(userInfoData.getNickname());
                                // An empty avatar URL from the server does not overwrite the
                                // cached one.
                                if (!TextUtils.isEmpty(userInfoData.getHeadimage120())) {
                                    NineShowApplication.currentUser.setAvatarUrl120(userInfoData.getHeadimage120());
                                }
                                NineShowApplication.currentUser.setStealthState(userInfoData.getStealthState());
                                NineShowApplication.currentUser.setStealthDueTime(userInfoData.getStealthDueTime());
                                NineShowApplication.currentUser.setWealthlevel(userInfoData.getWealthlevel());
                                NineShowApplication.currentUser.setHeadframe(userInfoData.getHeadframe());
                                NineShowApplication.currentUser.setRid(userInfoData.getRid());
                                NineShowApplication.currentUser.setIs_anchor(userInfoData.getIs_anchor());
                                NineShowApplication.currentUser.setVipId(userInfoData.getVipId());
                                NineShowApplication.currentUser.setPhone(userInfoData.getPhone());
                                NineShowApplication.currentUser.setIsCharge(userInfoData.getIsCharge());
                                NineShowApplication.currentUser.setIsCert(userInfoData.getIsCert());
                                NineShowApplication.currentUser.setFansNum(userInfoData.getFansNum());
                                NineShowApplication.currentUser.setFollowNum(userInfoData.getFollowNum());
                                NineShowApplication.currentUser.setTaskStatus(userInfoData.getTaskStatus());
                                NineShowApplication.currentUser.setHasBuyOneAr(userInfoData.getHasBuyOneAr());
                                NineShowApplication.currentUser.setIs_old_user(userInfoData.getIs_old_user());
                                NineShowApplication.currentUser.setTask_num(userInfoData.getTask_num());
                                NineShowApplication.currentUser.setIsOneBag(userInfoData.getIsOneBag());
                                NineShowApplication.showGiftIdent = userInfoData.getShow_gift_ident();
                                NineShowApplication.currentUser.setManageHost(userInfoData.isManageHost());
                                // Stealth state is redrawn here because the fields it reads were
                                // just replaced.
                                refreshStealthState();
                                ImManager.syncSelfProfile();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or update failure hands the raw response to the session
                        // checker, when one exists.
                        if (loginErrorHandler != null) {
                            loginErrorHandler.handleErrorResponse(getActivity(), responseString);
                        }
                    }
                }
                // Redraws only while attached, because the callback may arrive after the fragment
                // has been removed.
                if (isAdded()) {
                    refreshUserInfo();
                }
            }
        });
    }

    public void showLoggedOutState() {
        if (loggedOutLayout != null) {
            loggedOutLayout.setVisibility(View.VISIBLE);
        }
        if (loggedInLayout != null) {
            loggedInLayout.setVisibility(View.GONE);
        }
        if (levelIcon != null) {
            levelIcon.setVisibility(View.INVISIBLE);
        }
        if (userProfileLayout != null) {
            userProfileLayout.setVisibility(View.GONE);
        }
        if (headBox != null) {
            headBox.getIv_head().setImageResource(R.drawable.icon_login_avatar);
            headBox.loadBoxImage("");
            headBox.setTag(null);
        }
        if (balanceText != null) {
            balanceText.setVisibility(View.GONE);
        }
        if (rewardLayout != null) {
            rewardLayout.setVisibility(View.GONE);
        }
    }

    public void refreshRemindDots() {
        if ((NewsRemindManager.getInstans().isBindRead() && !NineShowApplication.appState.isBindTipRead())
                || TextUtils.equals(AppConfig.getInstance().getMineUpdateStatus(),
                DeviceInfoHelper.getInstance().deviceInfo.getVersionName() + "1")) {
            setViewVisibility(settingRemindIcon, View.VISIBLE);
        } else {
            setViewVisibility(settingRemindIcon, View.GONE);
        }
        // Logged-out users get every per-user reminder cleared, and the network remind request is
        // skipped.
        if (NineShowApplication.currentUser == null) {
            setViewVisibility(guardTaskRemindText, View.GONE);
            setViewVisibility(taskRemindIcon, View.GONE);
            setViewVisibility(signRemindIcon, View.GONE);
            setViewVisibility(fansRemindIcon, View.GONE);
            setViewVisibility(taskAnchorNoText, View.GONE);
            setRemindExpire(propsLayout, false);
            setRemindExpire(guardLayout, false);
            setRemindExpire(rechargeView, false);
            setRemindExpire(anchorLayout, false);
            return;
        }

        NewsRemind fansRemind = NewsRemindManager.getInstans().getNewsRemind("mine_fans");
        NewsRemind roomRemind = NewsRemindManager.getInstans().getNewsRemind("mine_guard_room");
        NewsRemind overdueRemind = NewsRemindManager.getInstans().getNewsRemind("mine_guard_overdue");
        if (fansRemind != null && fansRemind.getStatus() == 1) {
            setViewVisibility(fansRemindIcon, View.VISIBLE);
        } else {
            setViewVisibility(fansRemindIcon, View.GONE);
        }

        // 指定 C2C 会话的未读数
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, "400000");
        if (taskAnchorNoText != null) {
            if (conversation != null) {
                long unreadNum = conversation.getUnreadMessageNum();
                if (unreadNum > 0) {
                    // Unread counts above 99 are shown as "99+". A count of 0 hides the badge.
                    taskAnchorNoText.setText(unreadNum > 99L
                            ? "99+"
                            : String.valueOf(conversation.getUnreadMessageNum()));
                    setViewVisibility(taskAnchorNoText, View.VISIBLE);
                } else {
                    taskAnchorNoText.setText("0");
                    setViewVisibility(taskAnchorNoText, View.GONE);
                }
            } else {
                taskAnchorNoText.setText("0");
                setViewVisibility(taskAnchorNoText, View.GONE);
            }
        }

        applyRemindState(rechargeView, "mine_recharge_record");

        NewsRemind propCar = NewsRemindManager.getInstans().getNewsRemind("mine_prop_car");
        NewsRemind propPrivilege = NewsRemindManager.getInstans().getNewsRemind("mine_prop_privilege");
        NewsRemind propGift = NewsRemindManager.getInstans().getNewsRemind("mine_prop_gift");
        // The props cell shows "即将到期" if any of the car, privilege or gift reminders has status 1.
        if ((propCar == null || propCar.getStatus() != 1)
                && (propPrivilege == null || propPrivilege.getStatus() != 1)
                && (propGift == null || propGift.getStatus() != 1)) {
            setRemindExpire(propsLayout, false);
        } else {
            setRemindExpire(propsLayout, true);
        }

        applyRemindState(anchorLayout, "mine_anchor");

        // The guard cell's dot and its expiry hint are driven separately, by the room reminder and
        // the overdue reminder.
        if (roomRemind != null && roomRemind.getStatus() == 1) {
            setRemindVisible(guardLayout, true);
        } else {
            setRemindVisible(guardLayout, false);
        }
        if (overdueRemind != null && overdueRemind.getStatus() == 1) {
            setRemindExpire(guardLayout, true);
        } else {
            setRemindExpire(guardLayout, false);
        }

        ApiRequestHelper.getInstance().getHotRemindMessage(
                new ApiCallbacks.RemindCallback() {
                    @Override
                    public void getData(InitRemindInfo data) {
                        if (data != null && data.getCode() == 200 && data.getData() != null) {
                            InitRemindInfo.DataBean remindData = data.getData();
                            if (remindData != null) {
                                if (remindData.getTask() != null) {
                                    if (remindData.getTask().getNofinsh() > 0) {
                                        setViewVisibility(taskRemindIcon, View.VISIBLE);
                                        setViewVisibility(guardTaskRemindText, View.GONE);
                                    } else {
                                        setViewVisibility(taskRemindIcon, View.GONE);
                                    }
                                    // If both counts are positive, this later check wins: the
                                    // finished-task text shows and the task icon is hidden.
                                    if (remindData.getTask().getFinsh() > 0) {
                                        setViewVisibility(taskRemindIcon, View.GONE);
                                        setViewVisibility(guardTaskRemindText, View.VISIBLE);
                                    } else {
                                        setViewVisibility(guardTaskRemindText, View.GONE);
                                    }
                                }
                                if (remindData.getSign() == 0) {
                                    String stealth = AppConfig.getInstance().getMineSignLoadTime();
                                    if (NineShowApplication.currentUser != null) {
                                        // The sign dot is hidden once the stored value matches uid
                                        // + tm. This branch is reached only when sign is 0.
                                        String tag = NineShowApplication.currentUser.getUid()
                                                + remindData.getTm();
                                        signRemindTm = remindData.getTm();
                                        if (!TextUtils.equals(tag, stealth)) {
                                            setViewVisibility(signRemindIcon, View.VISIBLE);
                                        } else {
                                            setViewVisibility(signRemindIcon, View.GONE);
                                        }
                                    } else {
                                        setViewVisibility(signRemindIcon, View.GONE);
                                    }
                                } else {
                                    setViewVisibility(signRemindIcon, View.GONE);
                                }
                                if (remindData.getManagernum() > 0) {
                                    // This only writes the reminder record. The guard dot reflects
                                    // it on the next refreshRemindDots call.
                                    NewsRemindManager.getInstans()
                                            .insertOrReplace("mine_guard_room", 1, 0, 0);
                                }
                            }
                        }
                        // The message-count broadcast is sent for every callback, including when
                        // the data is null or not code 200.
                        sendMessageNumBroadcast();
                    }
                });
    }

    // ==================================================================
    //  [C] 用户行为触发（点击 / 事件）
    // ==================================================================

    public void refreshStealthState() {
        UserBase user = NineShowApplication.currentUser;
        if (user == null) {
            stealthDueText.setVisibility(View.GONE);
            stealthToggle.setGiftStatus(false);
            return;
        }
        if (user.getStealthState() == 1) {
            stealthToggle.setGiftStatus(true);
            if (NineShowApplication.currentUser.getStealthDueTime() > 0L) {
                if (getRemainDays(NineShowApplication.currentUser.getStealthDueTime()) <= 0) {
                    stealthDueText.setVisibility(View.GONE);
                } else {
                    stealthDueText.setVisibility(View.VISIBLE);
                    stealthDueText.setText("有效期：" +
                            getRemainDays(NineShowApplication.currentUser.getStealthDueTime())
                            + "天");
                }
            } else {
                stealthDueText.setVisibility(View.GONE);
            }
        } else if (NineShowApplication.currentUser.getStealthState() == 2) {
            stealthDueText.setVisibility(View.VISIBLE);
            if (getRemainDays(NineShowApplication.currentUser.getStealthDueTime()) < 0) {
                stealthDueText.setVisibility(View.GONE);
            } else {
                stealthDueText.setText("有效期：" +
                        getRemainDays(NineShowApplication.currentUser.getStealthDueTime())
                        + "天");
            }
            stealthToggle.setGiftStatus(false);
        } else if (NineShowApplication.currentUser.getStealthState() == 3) {
            stealthDueText.setVisibility(View.VISIBLE);
            stealthDueText.setText("已过期,点击续费");
            stealthToggle.setGiftStatus(false);
        } else {
            stealthDueText.setVisibility(View.GONE);
            stealthToggle.setGiftStatus(false);
        }
    }

    public void openGuardPage() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", GuardManageFragment2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    public void openCustomPage() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", GuardManageFragment.class);
        startActivity(intent);
    }

    public void openUidPage() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid", "" + NineShowApplication.currentUser.getUid());
        intent.putExtras(bundle);
        intent.putExtra("CLASSFRAMENT", MyVideoFragment.class);
        startActivity(intent);
    }

    public void openMyPropsPage() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", MyPropsFragment.class);
        startActivity(intent);
    }

    public void openShopPage() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", GarageFragment.class);
        startActivity(intent);
    }

    public void openSignPage() {
        SignDataNew cachedSignData;
        // Sign data is fetched again when there is no user, no cached data, or the last fetch
        // failed.
        if (NineShowApplication.currentUser == null
                || NineShowApplication.currentUser.mSignDataNew == null
                || NineShowApplication.signInfoLoadFailed) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "获取签到信息中..", true);
            loadingDialog.show();
            SignInUtil.getInstance().fetchSignInfo(new SignInUtil.SignInfoCallback() {
                @Override
                public void onSuccess(SignInfoNew signInfoNew) {
                    // loadingDialog is a field that each call of openSignPage replaces, so the
                    // callbacks dismiss the most recently created dialog.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Returns early on a missing response, missing data, non-200 code or detached
                    // activity. signInfoLoadFailed then keeps its previous value.
                    if (signInfoNew == null || signInfoNew.data == null || getActivity() == null || signInfoNew.getCode() != 200) {
                        return;
                    }
                    if (NineShowApplication.currentUser != null) {
                        NineShowApplication.currentUser.mSignDataNew = signInfoNew.data;
                    }
                    openSignActivity(signInfoNew.data);
                    NineShowApplication.signInfoLoadFailed = false;
                }

                @Override
                public void onFailure() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    NineShowApplication.signInfoLoadFailed = true;
                }
            });
            return;
        }

        SignDataNew signDataNew = NineShowApplication.currentUser.mSignDataNew;
        // Cached sign data with no date is treated as incomplete and fetched again.
        if (signDataNew.date == null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "获取签到信息中..", true);
            loadingDialog.show();
            SignInUtil.getInstance().fetchSignInfo(new SignInUtil.SignInfoCallback() {
                @Override
                public void onSuccess(SignInfoNew signInfoNew) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (signInfoNew == null || signInfoNew.data == null || getActivity() == null || signInfoNew.getCode() != 200) {
                        return;
                    }
                    if (NineShowApplication.currentUser != null) {
                        NineShowApplication.currentUser.mSignDataNew = signInfoNew.data;
                    }
                    openSignActivity(signInfoNew.data);
                    NineShowApplication.signInfoLoadFailed = false;
                }

                @Override
                public void onFailure() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    NineShowApplication.signInfoLoadFailed = true;
                }
            });
        } else {
            cachedSignData = NineShowApplication.currentUser.mSignDataNew;
            openSignActivity(cachedSignData);
        }
    }

    public void openTrueloveAnchorPage() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", TrueLoveFragment.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Taps within the throttle window are dropped before any handling, including the banner
        // hiding below.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Any click that passes the throttle and activity checks hides the phone-binding banner,
        // whatever was tapped.
        ViewUtils.setVisibilityOrToggle(phoneRootView, View.INVISIBLE);
        switch (view.getId()) {
            case R.id.ll_login_layout:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                break;
            case R.id.textView_personal_userName:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                break;
            case R.id.head_img:
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                } else if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
                    ToastUtils.showAppToast("青少年模式暂不支持此功能哦~");
                    return;
                } else {
                    PersonalInforActivity.start(getActivity(), NineShowApplication.currentUser.getIs_anchor() == 1, NineShowApplication.currentUser.getUid());
                    return;
                }
            case R.id.ll_personal_info:
            case R.id.personal_center_arrow:
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                } else if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
                    ToastUtils.showAppToast("青少年模式暂不支持此功能哦~");
                    return;
                } else {
                    StatisticsUtil.trackEvent("999019");
                    PersonalInforActivity.start(getActivity(), NineShowApplication.currentUser.getIs_anchor() == 1, NineShowApplication.currentUser.getUid());
                    return;
                }
            case R.id.tv_attention:
                if (NineShowApplication.currentUser != null || getActivity() == null) {
                    StatisticsUtil.trackEvent("999021");
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",  NineShowApplication.currentUser.getUid()+"");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                } else {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
            case R.id.tv_fans_count:
                if (NineShowApplication.currentUser != null || getActivity() == null) {
                    StatisticsUtil.trackEvent("999022");
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FansListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", NineShowApplication.currentUser.getUid()+"");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                } else {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
            case R.id.iv_setting:
                StatisticsUtil.trackEvent("999018");
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return;
            case R.id.rl_startreminder:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999023");
                AppConfig.getInstance().setPushRoomMsg(false);
                Intent anchorMessagesIntent = new Intent(getActivity(), SubPageActivity.class);
                anchorMessagesIntent.putExtra("CLASSFRAMENT", MessageListAnchorFragment.class);
                startActivity(anchorMessagesIntent);
                return;
            case R.id.rl_task:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent taskIntent = new Intent(getActivity(), AdvertiseActivity.class);
                taskIntent.putExtra("url", "https://www.liveshow.example/mobileapp/mobile_task?openSource=1&token=" + NineShowApplication.currentUser.getToken());
                taskIntent.putExtra("advertiseMentTitle", "我的任务");
                taskIntent.putExtra("noShare", true);
                getActivity().startActivity(taskIntent);
                // Clears the task status locally and notifies other screens, without waiting for
                // the server.
                NineShowApplication.currentUser.setTaskStatus(0);
                BroadcastManager.getInstance().sendBroadcast("act_task_click", BroadcastDispatcher.DEFAULT_TYPE, null);
                StatisticsUtil.trackEvent("92905");
                return;
            case R.id.rl_shop:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                openShopPage();
                StatisticsUtil.trackEvent("92907");
                return;
            case R.id.rl_sign:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                openSignPage();
                StatisticsUtil.trackEvent("92906");
                return;
            case R.id.fl_live:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                BroadcastManager.getInstance().sendBroadcast("action_open_live_option");
                StatisticsUtil.trackEvent("93205");
                StatisticsUtil.trackEvent("50001");
                return;
            case R.id.rl_return_reward:
                // Old users (value 1) get the in-app reward dialog. Everyone else, including
                // logged-out users, gets the web page.
                if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getIs_old_user() == 1) {
                    CommonUtils.showOldUserReward(getActivity());
                    return;
                }
                AdvertiseActivity.start(getActivity(), false, false, "https://www.liveshow.example/mobileapp/mobile2020_olduser", "回归福利");
                return;
            case R.id.layout_guard:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999015");
                openGuardPage();
                return;
            case R.id.layout_my_props:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999014");
                openMyPropsPage();
                return;
            case R.id.layout_recharge:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), ZhifuActivity.class));
                return;
            case R.id.layout_my_live:
                UserBase currentUser = NineShowApplication.currentUser;
                if (currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                if (currentUser.getIs_anchor() == 1) {
                    Intent myLiveIntent = new Intent(getActivity(), AdvertiseActivity.class);
                    myLiveIntent.putExtra("url", "https://www.liveshow.example/mobileapp/mobile_result/mylive?uid=" + NineShowApplication.currentUser.getUid() + "&token=" + NineShowApplication.currentUser.getToken());
                    myLiveIntent.putExtra("advertiseMentTitle", "我的直播");
                    myLiveIntent.putExtra("noShare", true);
                    getActivity().startActivity(myLiveIntent);
                    // Opening "my live" clears the live-anchor flag, which switches the cell to
                    // the plain style on the next refreshAnchorEntry.
                    liveManager.disableLiveAnchor();
                    return;
                }
                CommonUtils.setupActivity(getActivity());
                return;
            case R.id.layout_my_short_video:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999024");
                openUidPage();
                return;
            case R.id.layout_my_badge:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999013");
                Intent badgesIntent = new Intent(getActivity(), SubPageActivity.class);
                badgesIntent.putExtra("CLASSFRAMENT", PersonalBadgesFragment.class);
                Bundle badgesBundle = new Bundle();
                badgesBundle.putInt("userType", NineShowApplication.currentUser.getIs_anchor());
                badgesBundle.putSerializable("badgesData", badgesData);
                badgesIntent.putExtra("bundle", badgesBundle);
                startActivity(badgesIntent);
                return;
            case R.id.layout_truelove_anchor:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999016");
                openTrueloveAnchorPage();
                return;
            case R.id.layout_my_stealth:
                if (NineShowApplication.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                StatisticsUtil.trackEvent("999020");
                toggleStealth(stealthToggle.getStatus());
                return;
            case R.id.layout_personal_service:
                StatisticsUtil.trackEvent("999017");
                startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
                return;
            case R.id.layout_newgamecenter:
                StatisticsUtil.trackEvent("92006");// 游戏中心使用透明背景
                Intent gameCenterIntent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                gameCenterIntent.putExtra("CLASSFRAMENT", GameCenterHostFragment.class);
                startActivity(gameCenterIntent);
                return;
            case R.id.iv_binding_btn:
                Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                registerIntent.putExtra("type", 3);
                startActivity(registerIntent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        loginErrorHandler = new SessionChecker();
        loginCallback = new LoginStateListener() {
            @Override
            public void onLoginStateChanged() {
                if (!NineShowApplication.appState.isLoggedIn()) {
                    showLoggedOutState();
                } else {
                    showLoggedInUser();
                }
            }
        };
        // Each new fragment instance starts with badges unloaded.
        badgeLoadState = 0;
        if (NineShowApplication.getLoginHelper() != null) {
            NineShowApplication.getLoginHelper().addListener(loginCallback);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initMenuData and initView run only
        // once per fragment instance.
        if (rootView == null) {
            // liveManager must exist before initView, because initView calls refreshAnchorEntry,
            // which reads it for anchors.
            liveManager = new NotifySettings(getActivity());
            rootView = inflater.inflate(R.layout.fragment_personal_root, container, false);
            // Menu data must be loaded before initView, because setupMenuItem indexes iconIds and
            // menuTitles.
            initMenuData();
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (loginCallback != null) {
            // The login listener added in onCreate is removed here, so the helper keeps no
            // reference to this fragment after it is destroyed.
            NineShowApplication.getLoginHelper().removeListener(loginCallback);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because rootView is reused, it must be detached from its old parent here, or returning
        // it from the next onCreateView would fail when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        // Resetting badgeLoadState lets refreshBadges request the user's badges again.
        if (action.equals("action_refersh_badge")) {
            badgeLoadState = 0;
            refreshBadges();
        } else if (action.equals("action_user_refresh_view")) {
            requestUserInfo();
        } else if (!TextUtils.equals(action, "action_upload_anchorread")
                && TextUtils.equals(action, "action_mine_refersh_remind")) {
            refreshRemindDots();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is first drawn from the cached currentUser, and then the server copy is
        // requested. The response redraws the page again.
        refreshUserInfo();
        requestUserInfo();
        refreshAnchorEntry();
        // This static flag is consumed once, so a pending stealth refresh set elsewhere happens on
        // the next resume only.
        if (stealthRefreshPending) {
            stealthRefreshPending = false;
            refreshStealthState();
        }
        BroadcastManager.getInstance().sendBroadcast("action_refersh_message_center", BroadcastDispatcher.DEFAULT_TYPE, null);
        if (NineShowApplication.currentUser != null && TextUtils.isEmpty(NineShowApplication.currentUser.getPhone())) {
            // The phone-binding banner appears on only one resume while sharedValue is 0. After
            // that the shared flag stays 1 and later resumes hide it.
            if (SharedValues.sharedValue == 0) {
                ViewUtils.setVisibilityOrToggle(phoneRootView, View.VISIBLE);
                SharedValues.sharedValue = 1;
            } else {
                ViewUtils.setVisibilityOrToggle(phoneRootView, View.GONE);
            }
        } else {
            ViewUtils.setVisibilityOrToggle(phoneRootView, View.GONE);
        }
    }

    /**
     * Sticky subscription, so the last posted NoticeEvent is delivered on registration in
     * onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveEventBus(NoticeEvent event) {
        event.getNoticeType();
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_refersh_badge");
        intentFilter.addAction("action_user_refresh_view");
        intentFilter.addAction("action_upload_anchorread");
        intentFilter.addAction("action_mine_refersh_remind");
    }

    private void setupStealthItem(View cellView) {
        CommonUtils.setRippleEnabled(cellView, true);
        cellView.setOnClickListener(this);
        this.stealthDueText = (TextView) cellView.findViewById(R.id.tv_stealthduetime);
        this.stealthToggle = (MyToggleButton) cellView.findViewById(R.id.mytogglebutton);
        ((ImageView) cellView.findViewById(R.id.iv_left_icon)).setImageResource(R.drawable.icon_personal_invisibility);
        refreshStealthState();
    }

    public void toggleStealth(boolean checked) {
        // State 1 is handled as active stealth. A checked toggle sends switchs=0, and the toggle
        // returns to on if that fails.
        if (NineShowApplication.currentUser.getStealthState() == 1) {
            if (checked) {
                NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
                NSRequestParams requestParams = new NSRequestParams();
                requestParams.put("switchs", 0);
                requestParams.put("mac", NineShowApplication.deviceId);
                if (NineShowApplication.currentUser != null) {
                    requestParams.put("token", NineShowApplication.currentUser.getToken());
                }
                client.getSigned("https://api.liveshow.example/user/userstatus", requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (response != null) {
                            try {
                                JSONObject jSONObject = new JSONObject(response);
                                // The code field is compared as a string, so both a numeric 200
                                // and the string "200" match.
                                if (jSONObject.optString("code").equals("200")) {
                                    CommonUtils.showCustomToast("进入在线状态");
                                    requestUserInfo();
                                    stealthToggle.setGiftStatus(false);
                                    return;
                                }
                                stealthToggle.setGiftStatus(true);
                                CommonUtils.showCustomToast(jSONObject.optString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                stealthToggle.setGiftStatus(true);
                                CommonUtils.showCustomToast("状态切换失败，请重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        stealthToggle.setGiftStatus(true);
                    }
                });
            }
        } else if (NineShowApplication.currentUser.getStealthState() == 2) {
            if (checked) {
                stealthToggle.setGiftStatus(false);
            } else {
                CommonUtils.showConfirmDialog(getActivity(), " 隐身状态消费不进入榜单", 1, false, new CommonUtils.ConfirmCallback() {
                    @Override
                    public void cancle() {
                        stealthToggle.setGiftStatus(false);
                    }

                    @Override
                    public void confirm(String input) {
                        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
                        NSRequestParams requestParams = new NSRequestParams();
                        requestParams.put("switchs", 1);
                        requestParams.put("mac", NineShowApplication.deviceId);
                        if (NineShowApplication.currentUser != null) {
                            requestParams.put("token", NineShowApplication.currentUser.getToken());
                        }
                        client.getSigned("https://api.liveshow.example/user/userstatus", requestParams, new TextHttpResponseHandler() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                Logger.logError("--vivo--" + response);
                                if (response != null) {
                                    try {
                                        JSONObject jSONObject = new JSONObject(response);
                                        if (jSONObject.optString("code").equals("200")) {
                                            stealthToggle.setGiftStatus(true);
                                            CommonUtils.showCustomToast("进入隐身状态");
                                            requestUserInfo();
                                            return;
                                        }
                                        stealthToggle.setGiftStatus(false);
                                        CommonUtils.showCustomToast(jSONObject.optString("message"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        stealthToggle.setGiftStatus(false);
                                        CommonUtils.showCustomToast("状态切换失败，请重试");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                stealthToggle.setGiftStatus(false);
                            }
                        });
                    }
                });
            }
        } else if (checked) {
            stealthToggle.setGiftStatus(false);
        } else {
            CommonUtils.showConfirmDialog(getActivity(), "您的隐身卡没购买或者已经到期了，现在就去商城购买吧", 3, new CommonUtils.ConfirmCallback() {
                @Override
                public void cancle() {
                    stealthToggle.setGiftStatus(false);
                }

                @Override
                public void confirm(String input) {
                    stealthToggle.setGiftStatus(false);
                    Intent toShopIntent = new Intent(getActivity(), SubPageActivity.class);
                    toShopIntent.putExtra("CLASSFRAMENT", GarageFragment.class);
                    Bundle shopPageParams = new Bundle();
                    shopPageParams.putInt("toPage", 3);
                    toShopIntent.putExtras(shopPageParams);
                    startActivity(toShopIntent);
                }
            });
        }
    }

    private void setupMenuItem(View cellView, int index) {
        CommonUtils.setRippleEnabled(cellView, true);
        cellView.setOnClickListener(this);
        ((ImageView) cellView.findViewById(R.id.iv_left_icon)).setImageResource(iconIds[index]);
        ((TextView) cellView.findViewById(R.id.iv_cell_title)).setText(menuTitles[index]);
    }

    /**
     * 到期时间（秒）距今的剩余天数。
     */
    public int getRemainDays(long dueTime) {
        // Converts a due time in seconds to whole days left, counting the current partial day as
        // one. The cast applies to the difference before dividing, so both divisions are integer
        // divisions that truncate toward zero. Example: a due time 90000 s from now gives 90000 /
        // 24 / 3600 = 1, plus 1 = 2 days.
        return (int) (dueTime - (System.currentTimeMillis() / 1000)) / 24 / 3600 + 1;
    }

    public void openSignActivity(SignDataNew signDataNew) {
        // Records the latest tm seen by the remind refresh; the setter prefixes the uid, so the
        // sign dot logic finds the stored value equal to uid + tm.
        if (signRemindTm != null) {
            AppConfig.getInstance().setMineSignLoadTime(signRemindTm);
        }
        Intent intent = new Intent(getActivity(), SignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SignCellInfo", signDataNew);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showLoggedInUser() {
        loggedOutLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);
        userNameText.setText(NineShowApplication.currentUser.getNickname());
        levelIcon.setVisibility(View.VISIBLE);
        CommonUtils.setLevelIcon("" + NineShowApplication.currentUser.getWealthlevel(), levelIcon, "" + NineShowApplication.currentUser.getUid(), getActivity());
        userProfileLayout.setVisibility(View.VISIBLE);
        userIdText.setText("ID : " + NineShowApplication.currentUser.getUid());
        attentionText.setText(NineShowApplication.currentUser.getFollowNum() + "  关注");
        fansCountText.setText(NineShowApplication.currentUser.getFansNum() + "  粉丝");
    }

    private void refreshBalance() {
        if (NineShowApplication.currentUser == null) {
            balanceText.setVisibility(View.GONE);
        } else {
            balanceText.setVisibility(View.VISIBLE);
            double money = 0.0d;
            double tonken = 0.0d;
            double result1 = 0.0d;
            String moneyValue = "";
            String toeknValue = "";
            // If both money and tokencoin are negative, the balance text is set to an empty
            // string.
            if (NineShowApplication.currentUser.getMoney() >= 0 || NineShowApplication.currentUser.getTokencoin() >= 0) {
                // Values from 10000 through 100000000 inclusive are shown in units of ten
                // thousand. Example: 25000 passes 2.5 to formatTenThousand.
                if (NineShowApplication.currentUser.getMoney() >= WAN_VALUE && NineShowApplication.currentUser.getMoney() <= YI_VALUE) {
                    money = NineShowApplication.currentUser.getMoney();
                    Double.isNaN(money);
                    moneyValue = CommonUtils.formatTenThousand(money / 10000.0d);
                } else if (NineShowApplication.currentUser.getMoney() > YI_VALUE) {
                    money = NineShowApplication.currentUser.getMoney();
                    Double.isNaN(money);
                    moneyValue = CommonUtils.formatYi(money / 1.0E8d);
                } else {
                    moneyValue = moneyValue + NineShowApplication.currentUser.getMoney();
                }
                if (NineShowApplication.currentUser.getTokencoin() >= WAN_VALUE && NineShowApplication.currentUser.getTokencoin() <= YI_VALUE) {
                    tonken = NineShowApplication.currentUser.getTokencoin();
                    Double.isNaN(tonken);
                    toeknValue = CommonUtils.formatTenThousand(tonken / 10000.0d);
                } else if (NineShowApplication.currentUser.getTokencoin() > YI_VALUE) {
                    result1 = NineShowApplication.currentUser.getTokencoin();
                    Double.isNaN(result1);
                    toeknValue = CommonUtils.formatYi(result1 / 1.0E8d);
                } else {
                    toeknValue = toeknValue + NineShowApplication.currentUser.getTokencoin();
                }
                moneyValue = getResources().getString(R.string.personal_balance, moneyValue, toeknValue);
            }
            balanceText.setText(moneyValue);
        }
    }

    private void refreshBadges() {
        if (NineShowApplication.currentUser == null) {
            // Logged-out users use the cached public badge list when there is one. Otherwise the
            // list is fetched, and the response only saves to the cache, so it is shown on a later
            // refresh.
            List<String> list = CommonUtils.splitConfigList();
            if (list != null && list.size() > 0) {
                badgeUrls.clear();
                badgeUrls.addAll(list);
                return;
            }
            loadSysBadges();
        } else if (badgeLoadState == 0) {
            loadMyBadges();
        }
    }

    private void refreshTeensMode() {
        if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
            teensModeLayout.setVisibility(View.GONE);
        } else {
            teensModeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshReturnReward() {
        rewardLayout.setVisibility(View.GONE);
        UserBase currentUser = NineShowApplication.currentUser;
        // The return-reward entry shows only when is_old_user is 1 or 2. Any other value, or no
        // user, leaves it hidden.
        if (currentUser == null || currentUser.getIs_old_user() != 1) {
            UserBase newUser = NineShowApplication.currentUser;
            if (newUser == null || newUser.getIs_old_user() != 2) {
                return;
            }
        }
        int taskNum = NineShowApplication.currentUser.getTask_num();
        // A task count of 0 or less hides the number but keeps its space, using INVISIBLE.
        rewardNumText.setVisibility(taskNum > 0 ? View.VISIBLE : View.INVISIBLE);
        rewardNumText.setText(String.valueOf(taskNum));
        rewardLayout.setVisibility(View.VISIBLE);
    }

    private void sendMessageNumBroadcast() {
        BroadcastManager.getInstance().sendBroadcast("action_mine_message_num", BroadcastDispatcher.DEFAULT_TYPE, null);
    }

    // ==================================================================
    //  Badge 相关：勋章加载与解析
    // ==================================================================

    /**
     * 把已加载的勋章数据按当前用户身份整理成图片地址列表，有地址时返回 true。
     */
    private boolean collectBadgeUrls() {
        BadgesData data = badgesData;
        if (data == null) {
            return false;
        }
        badgeUrls.clear();
        List<Badge> activityBadges = badgesData.getActBageList();
        // Activity badges are listed first, then either the anchor or the user badges, depending
        // on is_anchor.
        if (activityBadges != null && activityBadges.size() > 0) {
            for (int i = 0; i < activityBadges.size(); i++) {
                badgeUrls.add(activityBadges.get(i).getUrl());
            }
        }
        UserBase currentUser = NineShowApplication.currentUser;
        List<?> ownBadges;
        if (currentUser != null && currentUser.getIs_anchor() == 1) {
            ownBadges = badgesData.getAnchorBadgeList();
        } else {
            ownBadges = badgesData.getUserBadgeList();
        }
        if (ownBadges != null && ownBadges.size() > 0) {
            for (int i = 0; i < ownBadges.size(); i++) {
                badgeUrls.add(((TaskBadge) ownBadges.get(i)).getUrl() + "?9696");
            }
        }
        return badgeUrls.size() > 0;
    }

    /**
     * 当前登录用户（非匿名）所持有勋章加载接口
     */
    private void loadMyBadges() {
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/ucenter/my/myBadge", new NSRequestParams(), new BaseJsonHttpResponseHandler<BadgesResult>() {
            @Override
            protected BadgesResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BadgesResult badgesResult = null;
                try {
                    badgesResult = gson.fromJson(rawJsonData, BadgesResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return badgesResult;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BadgesResult response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    // Only stores the data. The URL list is built later, in collectBadgeUrls.
                    badgesData = response.getData();
                } else {
                    ToastUtils.showToast(NineShowApplication.appContext, "数据请求失败，请刷新页面。");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BadgesResult errorResponse) {
            }
        });
    }

    /**
     * 加载与当前用户无关的默认的公共徽章
     */
    private void loadSysBadges() {
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/ucenter/my/sysBadge", new NSRequestParams(), new BaseJsonHttpResponseHandler<BadgesResult>() {
            @Override
            protected BadgesResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BadgesResult badgesResult = null;
                try {
                    badgesResult = gson.fromJson(rawJsonData, BadgesResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return badgesResult;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BadgesResult response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    cacheBadgeUrls(response.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BadgesResult errorResponse) {
            }
        });
    }

    /**
     * 缓存公共徽章（活动徽章与用户徽章）的图片地址
     */
    private void cacheBadgeUrls(BadgesData badgesData) {
        List<String> badges = new ArrayList<>();
        List<Badge> activityBadges = badgesData.getActBageList();
        if (activityBadges != null && activityBadges.size() > 0) {
            for (int i = 0; i < activityBadges.size(); i++) {
                badges.add(activityBadges.get(i).getUrl());
            }
        }
        List<TaskBadge> userBadges = badgesData.getUserBadgeList();
        if (userBadges != null && userBadges.size() > 0) {
            for (int i = 0; i < userBadges.size(); i++) {
                badges.add(userBadges.get(i).getUrl() + "?9696");
            }
        }
        CommonUtils.saveStringList(badges);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // At or above the top, the bar is reset to the transparent resource rather than a
        // zero-alpha color.
        if (t <= 0) {
            titleLayout.setBackgroundColor(Color.argb(0, 48, 63, 159));
            titleLayout.setBackgroundResource(R.color.transparent);
        } else if (t > 0 && t < scrollRange) {
            // Alpha grows linearly with scroll offset. Example: t = 50 with scrollRange = 200
            // gives (50 / 200) * 255 = 63.
            titleLayout.setBackgroundColor(Color.argb((int) ((t / (float) scrollRange) * 255), 255, 106, 106));
        } else {
            titleLayout.setBackgroundColor(Color.argb(255, 255, 106, 106));
        }
    }

    private void setRemindVisible(View view, boolean show) {
        if (view == null) {
            return;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_personal_info_remind);
        RoundTextView roundTextView = (RoundTextView) view.findViewById(R.id.tv_app_update_hint);
        if (show) {
            // The dot is not shown while the text hint in the same cell is visible, so the two
            // never appear together.
            if (roundTextView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void applyRemindState(View cellView, String keyName) {
        if (cellView == null) {
            return;
        }
        ImageView dotView = (ImageView) cellView.findViewById(R.id.iv_personal_info_remind);
        RoundTextView textView = (RoundTextView) cellView.findViewById(R.id.tv_app_update_hint);
        NewsRemind remind = NewsRemindManager.getInstans().getNewsRemind(keyName);
        if (remind != null && remind.getStatus() == 1) {
            // The recharge cell shows a dot for an active reminder. All other cells show the
            // "即将到期" text instead.
            if (cellView == rechargeView) {
                dotView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else {
                textView.setText("即将到期");
                textView.setVisibility(View.VISIBLE);
                dotView.setVisibility(View.GONE);
            }
        } else {
            dotView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    private void setRemindExpire(View cellView, boolean showProps) {
        if (cellView == null) {
            return;
        }
        ImageView circleProps = (ImageView) cellView.findViewById(R.id.iv_personal_info_remind);
        RoundTextView appUpdateLotHint = (RoundTextView) cellView.findViewById(R.id.tv_app_update_hint);
        // Only the text hint is toggled here. Any dot already in the cell keeps its current state.
        if (showProps) {
            appUpdateLotHint.setVisibility(View.VISIBLE);
            appUpdateLotHint.setText("即将到期");
        } else {
            appUpdateLotHint.setVisibility(View.GONE);
        }
    }

    private void setViewVisibility(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

}
