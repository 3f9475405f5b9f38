/*
 * Shows a user's personal home page: a collapsing header with the profile, follow and message
 * buttons, and a four-tab pager with child fragments for the user's info, posts, photos and short
 * videos. initViews reads the target uid from the host activity's extras, works out whether the
 * page belongs to the logged-in user, wires the views and starts a signed profile request whose
 * result bindAnchorInfo copies into the header and into the shared anchorInfo field.
 * Pull-to-refresh and back presses go only to the child fragment of the current tab. Camera,
 * video-record and share results come back through onActivityResult, with camera permission
 * handled by EasyPermissions.
 */
package com.ixvavel.sixninexiu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResultCallback;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AttentionHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.im.db.NewsRemind;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;
import com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import lib.statusbar.util.StatusBarUtil2;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description:个人主页
 */
public class PersonalHomePageFragment extends BaseFragment implements TranslucentSubPageActivity.IHeadBox, View.OnClickListener, OnRefreshListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to the video recorder in pickPhoto; onActivityResult handles a result
     * only when it carries this code together with SHARE_RESULT_CODE.
     */
    private static final int SHARE_REQUEST_CODE = 17;
    private static final int SHARE_RESULT_CODE = 18;
    private static final int CAMERA_PERMISSION_REQUEST = 110;
    /**
     * Uid of the profile owner. It comes from the "uid" extra, and bindAnchorInfo replaces it with
     * the uid the server returns, so later requests and newly built tab fragments use the server's
     * value.
     */
    private String userId = "";
    private ImageView backButton;
    private TextView moreButton;
    private ImageView preLevelIcon;
    private TextView nicknameText;
    private View lookHeadIcon;
    private TextView fansNumText;
    private TextView attentionNumText;
    private FrameLayout pendingVideoIcon;
    private ImageView playStateIcon;
    private TextView followNumText;
    private View attentionLayout;
    private TextView attentionText;
    private View rootView;
    private RelativeLayout bottomBtnsLayout;
    private TextView idText;
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private TextView familyBadgeText;
    private HeadBoxView headBox;
    private ViewPager viewPager;
    /**
     * Page index read from the "toPage" extra and applied first; initViews then selects tab 0 or
     * 1, which is the tab that ends up shown.
     */
    private int startPage = 0;
    private PagerTipsTabStrip tabStrip;
    private NSAsyncHttpClient httpClient;
    private HomePagerAdapter pagerAdapter;
    private AttentionHelper attentionHelper = new AttentionHelper();
    /**
     * True while the viewer follows this user; it picks between the unfollow dialog and
     * AttentionHelper in onClick and is kept current by bindAnchorInfo, attentionListener and
     * blackListListener.
     */
    private boolean isAttention = false;
    /**
     * Set in initViews only by comparing the logged-in uid with userId; it chooses between the
     * edit icons and the more-menu icons and between edit profile and the report menu.
     */
    private Boolean isSelf = false;
    private RelativeLayout ugcLayout;
    private View bgView;
    /**
     * Index of the selected tab, written by the page-change listener; the upload button's click
     * handler reads it to send tab 3 straight to video recording.
     */
    private int currentPage;
    /**
     * Profile returned by the last successful request; it is null until then, and every reader in
     * this class checks it or falls back to empty values.
     */
    private AnchorInfo anchorInfo;
    private RelativeLayout greetLayout;
    private CurrencyDialog currencyDialog;
    /**
     * Tab id from the "which_tab" extra, passed back out in follow-change broadcasts.
     */
    private int whichTab;
    private View personTopContent;
    private RoomEnterManager moreMenu;
    /**
     * Universal Image Loader options for the avatar, built once in onCreateView.
     */
    private DisplayImageOptions imageOptions;


    /**
     * toolbar标题
     */
    private TextView toolbarTitle;
    /**
     * 顶部容器颜色随滚动切换
     */
    private RelativeLayout tabRootLayout;
    private ImageView fansRemindIcon;
    private ImageView attentionRemindIcon;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private SmartRefreshLayout refreshLayout;
    private ImageView backdropImage;
    private LinearLayout deleteLayout;
    private LinearLayout photoLayout;
    private LinearLayout picLayout;
    private ImageView ugcAddIcon;
    private Toolbar toolbar;
    private UserMicroVideoFragment videoFragment;
    private PersonalPhotoFragment photoListFragment;
    private DynamicFragment dynamicFragment;
    private AnchorRecordFragment infoFragment;
    /**
     * Uri for the camera's output file; takePhoto sets it and the camera branch of
     * onActivityResult reads it, falling back to the returned intent's data only when it is still
     * null.
     */
    private Uri photoUri;
    private Dialog loadingDialog;
    /**
     * Last header state applied by the app bar listener. It starts null, so the first offset event
     * always applies the styling for whichever state it finds.
     */
    private CollapsingToolbarLayoutState collapseState;

    /**
     * Three header states: fully expanded at offset 0, collapsed once the whole scroll range is
     * used, and anything in between.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }


    /**
     * Reads the system status_bar_height dimension through its resource id and returns its size in
     * pixels; it returns 0 when the fragment has no activity or the platform does not define the
     * resource.
     */
    private int getStatusBarHeight() {
        if (getActivity() == null) {
            return 0;
        }
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Returns null because onCreateView below inflates and keeps its own root view.
        return null;
    }

    @Override
    public String getFragmentTag() {
        return "个人主页PersonalHomePageFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the fragment's view is built again the
        // same view is returned and initViews and the listener binding are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personal_homepage_fragment_layout_new, null, false);
            // Avatar options: RGB_565 bitmaps to save memory, a single default drawable for
            // loading, empty uri and failure, memory caching, and in-sample scaling.
            imageOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(com.ixvavel.sixninexiu.R.drawable.anthor_moren)
                    .showImageForEmptyUri(com.ixvavel.sixninexiu.R.drawable.anthor_moren)
                    .showImageOnFail(com.ixvavel.sixninexiu.R.drawable.anthor_moren)
                    .showStubImage(com.ixvavel.sixninexiu.R.drawable.anthor_moren)
                    .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // initViews must come before bindClickListeners, because the listeners are attached to
            // the view fields that initViews assigns.
            initViews(rootView);
            bindClickListeners();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化界面和数据
     */
    private void initViews(View view) {
        if (getActivity() != null) {
            // Extras carry "uid", "toPage", "isSelf" and "which_tab". With no extras the uid
            // becomes empty, and loadAnchorInfo then shows an error toast and finishes the
            // activity.
            Bundle intentDatas = getActivity().getIntent().getExtras();
            if (intentDatas != null) {
                userId = intentDatas.getString("uid");
                startPage = intentDatas.getInt("toPage", 0);
                isSelfPage = intentDatas.getBoolean("isSelf");
                whichTab = intentDatas.getInt("which_tab");
            } else {
                userId = "";
            }
        }
        // Ownership is decided by comparing the logged-in uid, as a string, with userId, so the
        // value read from the "isSelf" extra above is always replaced here. A logged-out viewer is
        // never the owner.
        if (NineShowApplication.currentUser != null && TextUtils.equals("" + NineShowApplication.currentUser.getUid(), userId)) {
            isSelf = true;
            isSelfPage = true;
        } else {
            isSelf = false;
            isSelfPage = false;
        }
        httpClient = NSAsyncHttpClient.getInstance();
        backButton = (ImageView) view.findViewById(R.id.anchor_back_btn);
        // view and rootView are the same object here, because onCreateView passes rootView in.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        backdropImage = rootView.findViewById(R.id.backdrop);
        refreshLayout.setOnRefreshListener(this);
        // autoRefresh shows the refresh header and triggers onRefresh, which reloads whichever tab
        // is current; the refresh layout has no load-more, so only pull-down applies.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        moreButton = (TextView) view.findViewById(R.id.anchor_more);
        // The top-right button becomes an edit icon for the owner and a more icon for anyone else;
        // the app bar listener swaps in the black versions of the same icons once the header
        // scrolls.
        if (isSelf) {
            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.edit_user_profile_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawable, null);
        }
        // HeadBoxView wraps the circular avatar view so that the frame image loaded by
        // bindAnchorInfo can be drawn around it.
        headBox = new HeadBoxView(getActivity());
        headBox.setHeadImage((CircularImageView) view.findViewById(R.id.imageButton_personal_icon));
        preLevelIcon = (ImageView) view.findViewById(R.id.iv_pre_level_icon);
        familyBadgeText = view.findViewById(R.id.family_badge);
        nicknameText = (TextView) view.findViewById(R.id.tv_anchor_nickname);
        lookHeadIcon = (View) view.findViewById(R.id.iv_look_head);
        fansNumText = (TextView) view.findViewById(R.id.tv_fans_num);
        pendingVideoIcon = (FrameLayout) view.findViewById(R.id.fl_pending_video_icon);
        pendingVideoIcon.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        attentionNumText = (TextView) view.findViewById(R.id.tv_attention_num);
        attentionNumText.setOnClickListener(this);
        playStateIcon = (ImageView) view.findViewById(R.id.iv_play_state);
        followNumText = (TextView) view.findViewById(R.id.tv_follow_num);
        followNumText.setOnClickListener(this);
        attentionLayout = (View) view.findViewById(R.id.ll_attention);
        greetLayout = (RelativeLayout) view.findViewById(R.id.ll_greet);
        attentionText = (TextView) view.findViewById(R.id.tv_is_attention);
        ugcView = (View) view.findViewById(R.id.home_ugc);
        bgView = (View) view.findViewById(R.id.bg_View);
        ugcLayout = (RelativeLayout) ugcView.findViewById(R.id.ugc);
        deleteLayout = (LinearLayout) ugcView.findViewById(R.id.ugc_delete);
        bottomBtnsLayout = (RelativeLayout) view.findViewById(R.id.fl_bottom_btns);
        idText = (TextView) view.findViewById(R.id.tv_id);
        // Shows the uid from the extras straight away, before any server data arrives.
        idText.setText("ID:" + userId);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        tabRootLayout = view.findViewById(R.id.rl_tab_root);
        toolbar = view.findViewById(R.id.toolbar);
        photoLayout = (LinearLayout) ugcView.findViewById(R.id.ugc_photo);
        picLayout = (LinearLayout) ugcView.findViewById(R.id.ugc_pic);
        ugcAddIcon = (ImageView) ugcView.findViewById(R.id.ugc_add);
        // The upload button group is shown only when the logged-in uid parses equal to userId. An
        // anchor viewing their own page also loses the bottom follow and message buttons, since
        // following or messaging oneself has no target.
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(userId) && NineShowApplication.currentUser.getUid() == Long.parseLong(userId)) {
            ugcView.setVisibility(View.VISIBLE);
            setupUgcListeners();
            //如果是主播,并且看是自己的主页则隐藏关注，私信
            if (NineShowApplication.currentUser.getIs_anchor() == 1 && isSelf) {
                bottomBtnsLayout.setVisibility(View.GONE);
                ugcView.setVisibility(View.VISIBLE);
            }
        } else {
            ugcView.setVisibility(View.GONE);
        }
        moreMenu = new RoomEnterManager();
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        appBarLayout = view.findViewById(R.id.appbar);
        personTopContent = view.findViewById(R.id.person_top_content);
        fansRemindIcon = view.findViewById(R.id.iv_fans_remind);
        attentionRemindIcon = view.findViewById(R.id.iv_attention_remind);

        // Sizes the toolbar and the app bar from the status bar height before the pager is added.
        adjustTopLayout();

        viewPager = (ViewPager) view.findViewById(R.id.dyanmic_viewPager);
        // With four tabs, a limit of 4 keeps every page alive once created, so the fragment fields
        // set in HomePagerAdapter.getItem keep pointing at live pages for onRefresh and
        // onBackKeyPressed.
        viewPager.setOffscreenPageLimit(4);
        tabStrip = (PagerTipsTabStrip) view.findViewById(R.id.moretab_indicator);
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Both text sizes come from the same dimension, so the selected and unselected tab titles
        // are the same size.
        tabStrip.setTabTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        final int textSize = getResources().getDimensionPixelSize(R.dimen.ns_textsize_15);
        final int textSizeSelect = getResources().getDimensionPixelSize(R.dimen.ns_textsize_15);
        tabStrip.setTextSize(textSize);
        tabStrip.setTextSelectSize(textSizeSelect);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Upload button rules per tab: tab 0 hides it. On tab 3 the owner sees the
                // pending-video entry instead when loadNativeVideos returns any local videos, and
                // the upload group otherwise, while visitors see neither. Other tabs hide the
                // pending entry and show the button.
                currentPage = position;
                // Tab 0 hides the upload button; tab 3 swaps it for the pending-video entry when
                // local unsent videos exist; other tabs show it.
                if (currentPage == 0) {
                    ugcLayout.setVisibility(View.GONE);
                } else if (currentPage == 3) {
                    if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(userId) && NineShowApplication.currentUser.getUid() == Long.parseLong(userId)) {
                        if (NineShowApplication.loadNativeVideos().size() > 0) {
                            pendingVideoIcon.setVisibility(View.VISIBLE);
                            ugcView.setVisibility(View.GONE);
                        } else {
                            pendingVideoIcon.setVisibility(View.GONE);
                            ugcView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ugcView.setVisibility(View.GONE);
                    }
                    ugcLayout.setVisibility(View.VISIBLE);
                } else {
                    pendingVideoIcon.setVisibility(View.GONE);
                    UserBase user = NineShowApplication.currentUser;
                    // Repeats the anchor-owner rule from initViews, because leaving tab 3 may have
                    // hidden the upload group.
                    if (user != null && user.getIs_anchor() == 1 && isSelf) {
                        bottomBtnsLayout.setVisibility(View.GONE);
                        ugcView.setVisibility(View.VISIBLE);
                    }
                    ugcLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This selection is replaced a few lines below by tab 1 for visitors or tab 0 for the
        // owner.
        viewPager.setCurrentItem(startPage);

        setupAppBarListener();

        // Starts the profile request; userId is still the value from the extras at this point.
        loadAnchorInfo(userId);

        if (!isSelfPage) {
            viewPager.setCurrentItem(1);//不是自己的主页 默认显示动态
        } else {
            viewPager.setCurrentItem(0);//自己的主页 默认显示资料
        }
        //自己的主页才显示守护数
        if (NineShowApplication.currentUser != null && TextUtils.equals(userId, "" + NineShowApplication.currentUser.getUid())) {
            attentionNumText.setVisibility(View.VISIBLE);
        } else {
            attentionNumText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定listener
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        greetLayout.setOnClickListener(this);
    }

    /**
     * Sets the two red-dot icons from NewsRemindManager, where a status of 1 means pending. The
     * fans dot follows the "mine_fans" remind. The other dot is first hidden, then shown only on
     * the owner's page when the "mine_guard_room" or "mine_guard_overdue" remind is pending.
     */
    private void updateRemindIcons() {
        if (fansRemindIcon == null || attentionRemindIcon == null) {
            return;
        }
        NewsRemind remind = NewsRemindManager.getInstans().getNewsRemind("mine_fans");
        if (remind != null && remind.getStatus() == 1) {
            fansRemindIcon.setVisibility(View.VISIBLE);
        } else {
            fansRemindIcon.setVisibility(View.GONE);
        }
        attentionRemindIcon.setVisibility(View.GONE);
        if (NineShowApplication.currentUser == null || !TextUtils.equals(userId, "" + NineShowApplication.currentUser.getUid())) {

        } else {
            //说明是自己
            NewsRemind remind_guard = NewsRemindManager.getInstans().getNewsRemind("mine_guard_room");
            if (remind_guard != null && remind_guard.getStatus() == 1) {
                attentionRemindIcon.setVisibility(View.VISIBLE);
            }
            NewsRemind remind_guard_overdue = NewsRemindManager.getInstans().getNewsRemind("mine_guard_overdue");
            if (remind_guard_overdue != null && remind_guard_overdue.getStatus() == 1) {
                attentionRemindIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Most actions first send a logged-out viewer to the login helper
        // and return early.
        switch (v.getId()) {
            case R.id.anchor_back_btn:
                if (getActivity() != null) {
                    CommonUtils.finishWithAnimation(getActivity());
                }
                break;
            case R.id.anchor_more:
                // This guard also needs an attached activity; when there is none, the fall-through
                // continues with a null user, so the code below must not assume a logged-in user.
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                if (isSelf) {//如果是自己的主页跳转到编辑资料页面
                    Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                    startActivity(intent);
                } else {
                    if (moreMenu == null) {
                        moreMenu = new RoomEnterManager();
                    }
                    moreMenu.setBlacklistListener(blackListListener);
                    moreMenu.showReportMenu(rootView, getActivity(), 4, anchorInfo);

                }
                break;
            case R.id.ll_attention:
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                // Catches the case the guard above lets through, a null user with no activity, and
                // uses a different login prompt text.
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_sub));
                } else {
                    if (isAttention) {
                        // Unfollow goes through a confirmation dialog. On a 200 result the local
                        // state and label are reset, a "action_follow_change" broadcast carries
                        // the new state and uid, a local "receiver_anchor_filter" broadcast
                        // carries which_tab so list screens can refresh, and loveState is cleared.
                        // Other codes toast the server message, or a message built from the code
                        // when that is empty.
                        CommonUtils.showUnsubscribeDialog(getActivity(), loveState, userId, NineShowApplication.currentUser.getToken(), false, new CommonUtils.ResultCallback() {
                            @Override
                            public void onResult(BaseResultInfo result) {
                                if (result != null && getActivity() != null) {
                                    if (result.getCode() == 200) {
                                        isAttention = false;
                                        if (attentionText != null) {
                                            attentionText.setText("关注");
                                        }

                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("attention_status", isAttention);
                                        bundle.putString("uid", userId);
                                        BroadcastManager.getInstance().sendBroadcast("action_follow_change", bundle);

                                        // 发送关注状态变化广播
                                        Intent intent = new Intent("receiver_anchor_filter");
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("which_tab", whichTab);
                                        intent.putExtras(mBundle);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                        ToastUtils.showGlobalToast("已取消关注");
                                        loveState = 0;
                                    } else {
                                        String errroInfo = result.getMessage();
                                        if (TextUtils.isEmpty(errroInfo)) {
                                            errroInfo = "操作失败！" + " 错误码 = " + result.getCode();
                                        }
                                        ToastUtils.showToast(NineShowApplication.appContext, errroInfo);
                                    }

                                }
                            }
                        });
                    } else {
                        // Follow goes through AttentionHelper, which updates attentionText;
                        // attentionListener receives the new state.
                        attentionHelper.changeFollowState(userId + "", attentionText, isAttention, null, null, null, attentionListener, whichTab);
                    }
                }
                break;
            case R.id.tv_fans_num:
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent fansIntent = new Intent(getActivity(), SubPageActivity.class);
                // SubPageActivity is given the fragment class to host in the "CLASSFRAMENT" extra
                // and the uid in the intent extras.
                fansIntent.putExtra("CLASSFRAMENT", FansListFragment.class);
                Bundle bundleUid = new Bundle();
                bundleUid.putString("uid", userId);
                fansIntent.putExtras(bundleUid);
                startActivity(fansIntent);

                break;
            case R.id.fl_pending_video_icon:
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent recordIntent = new Intent(getActivity(), SubPageActivity.class);
                // Opens the list of local videos that have not been sent yet; the icon is only
                // shown on tab 3 when such videos exist.
                recordIntent.putExtra("CLASSFRAMENT", PendingVideoFragment.class);
                startActivity(recordIntent);
                break;
            case R.id.tv_attention_num:
                openAttentionList();
                break;
            case R.id.tv_follow_num:
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent attentionIntent = new Intent(getActivity(), SubPageActivity.class);
                attentionIntent.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
                Bundle followBundle = new Bundle();
                followBundle.putString("uid", userId);
                attentionIntent.putExtras(followBundle);
                startActivity(attentionIntent);
                break;
            case R.id.ll_greet:
                greetUser();
                break;
            default:
                break;

        }

    }

    /**
     * Opens the guard list with type 1. Unlike the fans and follow lists, its arguments travel in
     * a nested Bundle under the "bundle" extra and carry no uid.
     */
    public void openAttentionList() {
        Intent followIntent = new Intent(getActivity(), SubPageActivity.class);
        followIntent.putExtra("CLASSFRAMENT", GuardManageFragment2.class);
        Bundle followBundle = new Bundle();
        followBundle.putInt("type", 1);
        followIntent.putExtra("bundle", followBundle);
        startActivity(followIntent);
    }


    /**
     * Root of the upload button group; initViews shows it only on the owner's page.
     */
    private View ugcView;

    /**
     * Path of the processed camera photo passed on to the preview screen.
     */
    private String photoPath;

    /**
     * Wires the floating upload menu. The add button toggles three sub-buttons (manage, camera,
     * gallery) with slide and rotate animations, and bgView acts as a backdrop whose tap closes
     * the menu. The menu counts as open only when both the camera and gallery buttons are visible.
     */
    private void setupUgcListeners() {
        ugcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the video tab the add button skips the menu and goes straight to video
                // recording.
                if (currentPage == 3) {
                    pickPhoto(getActivity());//如果是小视频直接跳转选择视频
                    return;
                }
                if (photoLayout.getVisibility() == View.VISIBLE
                        && picLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimations.rotateBackFrom135(ugcAddIcon);
                    ViewAnimations.slideOutAndHide(deleteLayout, getResources().getDimension(
                            R.dimen.pagehome_table_delete_in));
                    ViewAnimations.slideOutAndHide(photoLayout, getResources().getDimension(
                            R.dimen.pagehome_table_photo_in));
                    ViewAnimations.slideOutAndHide(picLayout, getResources().getDimension(
                            R.dimen.pagehome_table_pic_in));
                    bgView.setVisibility(View.GONE);

                } else {
                    ViewAnimations.rotateTo135(ugcAddIcon);
                    ViewAnimations.slideInWithBounce(deleteLayout, getResources().getDimension(
                            R.dimen.pagehome_table_delete_out));
                    ViewAnimations.slideInWithBounce(photoLayout, getResources().getDimension(
                            R.dimen.pagehome_table_photo_out));
                    ViewAnimations.slideInWithBounce(picLayout, getResources().getDimension(
                            R.dimen.pagehome_table_pic_out));
                    deleteLayout.setVisibility(View.VISIBLE);
                    photoLayout.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                }
            }
        });

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.rotateBackFrom135(ugcAddIcon);
                ViewAnimations.slideOutAndHide(deleteLayout, getResources().getDimension(
                        R.dimen.pagehome_table_delete_in));
                ViewAnimations.slideOutAndHide(photoLayout, getResources().getDimension(
                        R.dimen.pagehome_table_photo_in));
                ViewAnimations.slideOutAndHide(picLayout, getResources().getDimension(
                        R.dimen.pagehome_table_pic_in));
                bgView.setVisibility(View.GONE);
            }
        });

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs runtime permission; toAccessCameraPer asks for it or opens the
                // camera at once.
                toAccessCameraPer();
            }
        });

        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhtotoWingsActivity.class);
                Bundle b = new Bundle();
                intent.putExtras(b);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);

                hideUgcPanel();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managing photos needs a logged-in user; the tap is ignored otherwise.
                if (NineShowApplication.currentUser == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AnchorPhotoFragment.class);
                Bundle bundle = new Bundle();
                // Opens the photo list in mode flag 1, hosted by SubPageActivity.
                bundle.putInt("flag", 1);
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);

                hideUgcPanel();
            }
        });
    }

    /**
     * Closes the upload menu at once without the slide-out animation; it is used after a menu
     * action has started another screen.
     */
    protected void hideUgcPanel() {
        deleteLayout.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        picLayout.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);
        ViewAnimations.rotateBackFrom135(ugcAddIcon);
    }

    /**
     * Owner flag that is package-visible and also controls which tab opens first; it is set
     * together with isSelf in initViews.
     */
    boolean isSelfPage = false;
    /**
     * Called by AttentionHelper after a follow change. It records the new state and sends a
     * general "action_attention_success" broadcast with no data.
     */
    private AttentionHelper.AttentionCallback attentionListener = new AttentionHelper.AttentionCallback() {
        @Override
        public void onFollowStateChanged(boolean isAttention) {
            PersonalHomePageFragment.this.isAttention = isAttention;
            //发送关注成功广播
            BroadcastManager.getInstance().sendBroadcast("action_attention_success", BroadcastDispatcher.DEFAULT_TYPE, null);
        }
    };

    /**
     * After the report menu blacklists this user, the profile is marked blacklisted and the follow
     * state and label are reset; nothing happens if the profile has not loaded.
     */
    private RoomEnterManager.BlacklistListener blackListListener = new RoomEnterManager.BlacklistListener() {
        @Override
        public void onBlacklistChanged() {
            if (anchorInfo != null) {
                anchorInfo.setIs_black(1);
                attentionText.setText("关注");
                isAttention = false;
            }
        }
    };

    public void pickPhoto(Activity activity) {
        // A repeat tap within the throttle window is ignored, so the recorder is not opened twice.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        CommonUtils.openVideoRecord(activity, SHARE_REQUEST_CODE);
    }

    /**
     * Fetches the profile with a signed GET. An empty id ends the screen instead, with a toast and
     * a finished activity. The token is sent only when someone is logged in. The loading dialog
     * appears on start and is dismissed on success or failure.
     */
    private void loadAnchorInfo(String hostId) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if (TextUtils.isEmpty(hostId)) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "参数错误!");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        params.put("uid", hostId);
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        httpClient.getSigned("https://api.liveapp.example/dynamic/artist/getArtistInfo", params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // The callback can run after the user has left, so no dialog is created for a
                // missing or finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAnchorInfo response) {
                Logger.logInfo("PersonalHomePageFragment", "rawJsonResponse" + rawJsonResponse);
                dismissLoading();
                // Only a 200 code with a data object updates the page; any other response leaves
                // the header as it was.
                if (response != null && response.getCode() == 200 && response.getData() != null) {

                    // The field must be set before bindAnchorInfo runs, because bindAnchorInfo
                    // reads loveState from this field rather than from its parameter.
                    anchorInfo = response.getData();

                    bindAnchorInfo(response.getData());
                }
            }

            @Override
            protected DynamicAnchorInfo parseResponse(String rawJsonData, boolean isFailure) {
                Logger.logError("anchorInfo", "rawJsonData=" + rawJsonData);
                DynamicAnchorInfo anchorInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    anchorInfo = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return anchorInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo errorResponse) {
                throwable.printStackTrace();
                dismissLoading();
            }
        });
    }

    /**
     * Creates and shows the dialog only when none exists yet; dismissLoading hides it but keeps
     * the instance.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            if (getActivity() != null) {
                loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", false);
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        // Dismissing while the activity is finishing is skipped, so the dialog is not touched
        // after its window has gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Relationship flag from the profile, passed to the unfollow dialog and reset to 0 after a
     * successful unfollow.
     */
    private int loveState = 0;

    /**
     * Copies the profile into the header: level icon, family badge, counts, follow label, avatar
     * and frame, a blurred backdrop, the live state icon and its click handler, and the avatar
     * click. It runs only from a successful profile response.
     */
    private void bindAnchorInfo(final AnchorInfo anchorInfo) {
        // The photo tab is given the profile only if it has already been created; a photo tab
        // created later gets only the uid from newInstance.
        if (photoListFragment != null) {
            photoListFragment.setAnchorInfo(anchorInfo);
        }
        CommonUtils.setHostLevelIcon(anchorInfo.getCreditLevel() + "", preLevelIcon);
        if (!TextUtils.isEmpty(anchorInfo.getFamilyBadge())) {
            familyBadgeText.setText(anchorInfo.getFamilyBadge());
        } else {
            // With no badge text, a fixed placeholder label is shown.
            familyBadgeText.setText("无");
        }
        loveState = this.anchorInfo.getIs_love();
        nicknameText.setText(anchorInfo.getNickname());
        fansNumText.setText(anchorInfo.getFanscount() + "  粉丝");
        attentionNumText.setText(anchorInfo.getGuardcount() + " 守护");
        followNumText.setText(anchorInfo.getFollow_num() + " 关注");
        // isfollow 0 means not following; any other value counts as following.
        if (anchorInfo.getIsfollow() == 0) {
            attentionText.setText("关注");
            isAttention = false;
        } else {
            attentionText.setText("取消关注");
            isAttention = true;
        }

        NineShowApplication.imageLoader.displayImage(anchorInfo.getHeadimage(), headBox.getIv_head(), imageOptions);
        headBox.loadBoxImage(anchorInfo.getHeadframe());
        // The look-frame hint is shown only when the user has a head frame; this method never
        // hides it again.
        if (!TextUtils.isEmpty(anchorInfo.getHeadframe())) {
            lookHeadIcon.setVisibility(View.VISIBLE);
        }


        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.personpage_head_bg)
                .error(R.drawable.personpage_head_bg)
                .dontAnimate()
                .priority(Priority.NORMAL);
        // The backdrop is the avatar itself, blurred with radius 18 and sampling 1; the
        // transformed result is what is stored in the disk cache.
        RequestOptions blurOptions = RequestOptions.bitmapTransform(new BlurTransformation(18, 1))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (getActivity() != null) {
            Glide.with(getActivity())
                    .load(anchorInfo.getHeadimage())
                    .apply(blurOptions)
                    .into(backdropImage);
        }
        playStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // If a room is being entered already, finishing this page leads back to it instead
                // of opening a second room.
                if (RoomEnterHelper.roomEntering) {
                    getActivity().finish();
                } else {
                    CommonUtils.enterAnchorRoom(getActivity(), anchorInfo);
                }
            }
        });

        headBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> icons = new ArrayList<>();
                // The avatar opens the album browser with a one-item list at position 0; with no
                // avatar url the tap does nothing.
                if (!TextUtils.isEmpty(anchorInfo.getHeadimage())) {
                    String headImage = anchorInfo.getHeadimage();
                    icons.add(headImage);

                    Intent intent = new Intent(getActivity(), AlbumBrowerActivity.class);
                    intent.putExtra("curPosition", 0);
                    intent.putStringArrayListExtra("photoList", icons);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, 0);
                }
            }
        });

        // isplay 1 shows the online icon; any other value shows the offline icon.
        if (anchorInfo.getIsplay() == 1) {
            playStateIcon.setBackgroundResource(R.drawable.anchor_info_online);
        } else {
            playStateIcon.setBackgroundResource(R.drawable.anchor_info_offline);
        }
        // Takes the server's uid, so later reloads, the greet request and newly built tabs use it.
        userId = anchorInfo.getUid();
    }

    @Override
    public String getUid() {
        // The header-box callbacks return empty strings until the profile has loaded.
        if (anchorInfo == null) {
            return "";
        }
        return anchorInfo.getUid();
    }

    @Override
    public String getImageUrl() {
        if (anchorInfo == null) {
            return "";
        }
        return anchorInfo.getHeadimage();
    }

    @Override
    public String getHeadFrame() {
        if (anchorInfo == null) {
            return "";
        }
        return anchorInfo.getHeadframe();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recorder's share result (request 17, result 18) is passed on as a "vd_up_ok"
        // broadcast carrying share_type, and only when that extra is present. Any other cancelled
        // result ends here.
        if (requestCode == SHARE_REQUEST_CODE && resultCode == SHARE_RESULT_CODE) {
            int type = data.getIntExtra("share_type", -1);
            if (type != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", type);
                BroadcastManager.getInstance().sendBroadcast("vd_up_ok", bundle);
            }
            return;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Request 2 is the camera launched by takePhoto. The image is rotated and saved, its path
        // resolved, a scaled bitmap loaded, the original file deleted, and the bitmap written
        // under the same file name in the dynamic folder. For example, a capture at
        // /photos/123.jpg becomes getDynamicDir() + "/123.jpg" and is then opened in the preview
        // screen.
        if (requestCode == 2) {
            if (photoUri == null && data != null && data.getData() != null) {
                photoUri = data.getData();
            }
            if (photoUri == null) {
                ToastUtils.showToast(getActivity(), "拍照失败   photoUri 为 :null");
                return;
            }
            photoUri = CommonUtils.rotateAndSaveImage(getActivity(), photoUri);
            String path = FileUtils.getPathFromUri(getActivity(), photoUri);
            Logger.logInfo("PersonalHomePageFragment", "存储路径---------------" + path);
            if (path == null) {
                ToastUtils.showToast(getActivity(), "拍照失败");
                return;
            }

            // The bitmap has to be loaded before the file below is deleted, since it is read from
            // that path.
            Bitmap bitmap = CommonUtils.loadScaledBitmap(path);

            File oldFile = new File(path);
            if (oldFile.exists()) {
                Uri uri = Uri.fromFile(oldFile);
                String newPath = FileUtils.getPathFromUri(getActivity(), uri);
                if (newPath != null) {
                    File file = new File(newPath);
                    file.delete();
                }
            }

            // Keeps the file name from the last "/" onward, slash included, so it can be appended
            // to the dynamic folder directly.
            photoPath = CommonUtils.getDynamicDir().concat(path.substring(path.lastIndexOf("/")));
            CommonUtils.saveBitmap(bitmap, photoPath);
            Intent intent = new Intent(getActivity(), ShowMorePicActivity.class);
            Bundle b = new Bundle();
            b.putString("takePhotoPath", photoPath);
            b.putInt("picIndex", 0);
            // selectType 1 tells the preview screen the image came from the camera and sits at
            // index 0.
            b.putInt("selectType", 1);
            intent.putExtras(b);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (requestCode == 16061) {
            if (hasCameraPermission()) {
                takePhoto();
                hideUgcPanel();
            } else {
                Toast.makeText(getActivity(), "由于您相机的权限未打开，暂时不能使用拍照功能。", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Before opening a chat, asks the server whether a message may be sent to this user. Code 200
     * opens the chat at once, code 600 asks for confirmation first, and any other code toasts the
     * server message when there is one.
     */
    private void greetUser() {
        if (anchorInfo == null) {
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", anchorInfo.getUid());
        HttpClient.getInstance().postRequest("https://api.liveapp.example/tcmsg/tim/getSendMsgState", params, new JsonResultCallback<BaseResultInfo>() {
            @Override
            public void onSuccess(int i, String s, BaseResultInfo response) {
                if (response != null && getActivity() != null) {
                    if (response.getCode() == 200){
                        // The profile can be cleared while the request is in flight; the page is
                        // reloaded instead of opening a chat with no target.
                        if (anchorInfo == null) {
                            loadAnchorInfo(userId);
                            return;
                        }
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(TIMConversationType.C2C);
                        chatInfo.setId(anchorInfo.getUid());
                        String remark_name = anchorInfo.getRemark_name();
                        // The chat title uses the viewer's remark name when one is set and falls
                        // back to the nickname.
                        chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? anchorInfo.getNickname() : remark_name);

                        Intent intent = new Intent(getActivity(), ConversationActivity.class);
                        intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                        intent.putExtra(ChatConstants.ChatExtraKeys.getChatTypeKey(), 1);

                        getActivity().startActivity(intent);
                    }else if (response.getCode() == 600) {

                        // One confirmation dialog is created and reused, and show is skipped while
                        // it is already on screen, so repeated taps do not stack dialogs.
                        if (currencyDialog == null) {
                            currencyDialog = CurrencyDialog.create(getActivity());
                        }
                        if (!currencyDialog.isShowing()) {
                            currencyDialog.show();
                        }
                        String message = response.getMessage();
                        currencyDialog.setTitleText(message).setText("取消", "确认").setOnClickCallback(new BaseDialog.OnClickCallback() {
                            @Override
                            public void onClickType(int type) {
                                // Callback type 2 is the confirm button; cancelling opens nothing.
                                if (type == 2) {
                                    if (anchorInfo == null) {
                                        loadAnchorInfo(userId);
                                        return;
                                    }
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.C2C);
                                    chatInfo.setId(anchorInfo.getUid());
                                    String remark_name = anchorInfo.getRemark_name();
                                    chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? anchorInfo.getNickname() : remark_name);

                                    Intent intent = new Intent(getActivity(), ConversationActivity.class);
                                    intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                                    intent.putExtra(ChatConstants.ChatExtraKeys.getChatTypeKey(), 1);

                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    }else if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showAppToast(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showAppToast(s);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the four tab pages: info, posts, photos and videos. Each getItem call creates a new
     * fragment and stores it in the outer field for its tab, so those fields always refer to the
     * most recently built page.
     */
    public class HomePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private String[] titles = new String[]{"资料", "动态", "图片", "视频"};

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String[] getTitles() {
            return titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // The info, posts and video pages get the uid and, if it has already loaded, the
            // profile as arguments; a page built before the response arrives gets the uid only.
            if (position == 1) {
                dynamicFragment = new DynamicFragment();
                Fragment fragment = dynamicFragment;
                Bundle args = new Bundle();
                args.putString("uid", userId);
                if (PersonalHomePageFragment.this.anchorInfo != null) {
                    args.putSerializable("anchorInfo", PersonalHomePageFragment.this.anchorInfo);
                }
                fragment.setArguments(args);
                return fragment;
            } else if (position == 0) {
                infoFragment = new AnchorRecordFragment();
                Fragment fragment = infoFragment;
                Bundle args = new Bundle();
                args.putString("uid", userId);
                if (PersonalHomePageFragment.this.anchorInfo != null) {
                    args.putSerializable("anchorInfo", PersonalHomePageFragment.this.anchorInfo);
                }
                fragment.setArguments(args);
                return fragment;
            } else if (position == 2) {
                // The photo page gets only the uid; bindAnchorInfo gives it the profile later if
                // it already exists at that point.
                photoListFragment = PersonalPhotoFragment.newInstance(userId);
                return photoListFragment;
            } else if (position == 3) {
                videoFragment = new UserMicroVideoFragment();
                Fragment fragment = videoFragment;
                Bundle args = new Bundle();
                args.putString("uid", userId);
                if (PersonalHomePageFragment.this.anchorInfo != null) {
                    args.putSerializable("anchorInfo", PersonalHomePageFragment.this.anchorInfo);
                }
                fragment.setArguments(args);
                return fragment;
            }
            // Not reached for the four positions that getCount allows.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout1) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // The refresh header always closes after 1000 ms, whether or not the tab's reload has
        // finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 1000);
        // Only the current tab reloads. A tab whose fragment has not been created yet is skipped.
        int curPage = viewPager.getCurrentItem();
        switch (curPage) {
            case 0:
                if (infoFragment != null) {
                    infoFragment.reload();
                }
                break;
            case 1:
                if (dynamicFragment != null) {
                    dynamicFragment.reload();
                }
                break;
            case 2:
                if (photoListFragment != null) {
                    photoListFragment.reloadFirstPage();
                }
                break;
            case 3:
                if (videoFragment != null) {
                    videoFragment.refresh();
                }
                break;
        }
    }

    /**
     * Half of the refresh header's pull distance, applied to the backdrop.
     */
    private int headerOffset = 0;

    /**
     * Links the backdrop to two scroll sources. Pulling the refresh header moves it down at half
     * speed, for example a 120 px pull moves it 60 px. The app bar offset moves it up with the
     * header and picks the header style: expanded, collapsed or in between.
     */
    private void setupAppBarListener() {
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                headerOffset = offset / 2;
                backdropImage.setTranslationY(headerOffset);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and falls to minus the total scroll
                // range when collapsed. With a range of 300 px, an offset of -150 is the
                // intermediate state and -300 is collapsed.
                backdropImage.setTranslationY(verticalOffset);
                if (verticalOffset == 0) {
                    if (getActivity() != null) {
                        // 展开状态
                        StatusBarUtil2.setDarkMode(getActivity());
                    }
                    // Styles are applied only on a change of state, not on every offset event.
                    // Expanded uses a transparent tab bar, a white title and white icons.
                    if (collapseState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapseState = CollapsingToolbarLayoutState.EXPANDED;
                        collapsingToolbar.setTitle(collapseState.toString());
                        toolbarTitle.setTextColor(ContextCompat.getColor(NineShowApplication.appContext, R.color.white));
                        backButton.setImageResource(R.drawable.anchor_back_pic);
                        tabRootLayout.setBackgroundColor(ContextCompat.getColor(NineShowApplication.appContext, R.color.transparent));
                        if (isSelf) {
                            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.edit_user_profile_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.more);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) { // 折叠状态
                    // Collapsed switches the status bar mode and uses a white tab bar, a black
                    // title and black icons. The title colour is changed only while the fragment
                    // is attached, since reading the colour needs resources.
                    if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
                        if (getActivity() != null) {
                            StatusBarUtil2.setLightMode(getActivity());
                        }
                        collapsingToolbar.setTitle("");
                        collapseState = CollapsingToolbarLayoutState.COLLAPSED;
                        if (isAdded()) {
                            toolbarTitle.setTextColor(ContextCompat.getColor(NineShowApplication.appContext, R.color.black));
                        }
                        backButton.setImageResource(R.drawable.anchor_back_pic_black);
                        tabRootLayout.setBackgroundColor(ContextCompat.getColor(NineShowApplication.appContext, R.color.white));
                        if (isSelf) {
                            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.edit_user_profile_icon_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.more_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                } else {
                    // 中间状态
                    if (collapseState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (collapseState == CollapsingToolbarLayoutState.COLLAPSED) {
                        }
                        collapsingToolbar.setTitle(CollapsingToolbarLayoutState.INTERNEDIATE.toString());
                        collapseState = CollapsingToolbarLayoutState.INTERNEDIATE;

                        toolbarTitle.setTextColor(ContextCompat.getColor(NineShowApplication.appContext, R.color.black));
                        backButton.setImageResource(R.drawable.anchor_back_pic_black);
                        tabRootLayout.setBackgroundColor(ContextCompat.getColor(NineShowApplication.appContext, R.color.white));
                        if (isSelf) {
                            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.edit_user_profile_icon_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            Drawable drawable = NineShowApplication.appContext.getResources().getDrawable(R.drawable.more_black);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreButton.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                }
            }
        });


    }

    /**
     * 调节顶部布局
     */
    private void adjustTopLayout() {
        // The toolbar height is the status bar height plus 44 dp, with top padding one pixel more
        // than the status bar. With a 72 px status bar at 3x density that gives 72 + 132 = 204 px.
        ViewGroup.LayoutParams toolBarParams = toolbar.getLayoutParams();
        toolBarParams.height = getStatusBarHeight() + CommonUtils.dpToPx(getActivity(), 44.0F);
        toolbar.setLayoutParams(toolBarParams);
        toolbar.setPadding(0, getStatusBarHeight() + 1, 0, 0);

        // On status bars taller than 40 dp, the top content gets a fixed 35 dp top padding.
        if (getStatusBarHeight() > CommonUtils.dpToPx(getActivity(), 40.0F)) {
            personTopContent.setPadding(0, CommonUtils.dpToPx(getActivity(), 35.0F), 0, 0);
        }

        // Posted so that it runs after layout, when personTopContent has a measured height. Before
        // layout that height is 0 and the app bar would be sized too small.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams appBarParams = appBarLayout.getLayoutParams();
                // App bar height is the status bar plus the 44 dp toolbar, plus the measured top
                // content, plus 10 dp.
                appBarParams.height = getStatusBarHeight() + CommonUtils.dpToPx(getActivity(), 44.0F) + personTopContent.getHeight() + CommonUtils.dpToPx(getActivity(), 10.0F);
                appBarLayout.setLayoutParams(appBarParams);
            }
        });
    }


    @AfterPermissionGranted(CAMERA_PERMISSION_REQUEST)
    private void toAccessCameraPer() {
        if (!hasCameraPermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_camera_permisson), CAMERA_PERMISSION_REQUEST, cameraPermissions);
        } else {
            takePhoto();
            hideUgcPanel();
        }
    }

    /**
     * Called from outside. On the posts tab the back press goes to that fragment; on any other tab
     * the photo fragment is marked as created.
     */
    public void onBackKeyPressed() {
        Logger.logDebug("监听返回按键" + viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() == 1) {
            if (dynamicFragment != null) {
                dynamicFragment.onBackPressed();
            }
        } else {
            if (photoListFragment != null) {
                photoListFragment.markCreated();
            }
        }
    }

    /**
     * Returns false when the fragment is not attached, as well as when the permission is missing.
     */
    public boolean hasCameraPermission() {
        boolean hasRigthCamera = false;
        if (getActivity() != null) {
            hasRigthCamera = EasyPermissions.hasPermissions(getActivity(), cameraPermissions);
        }
        return hasRigthCamera;
    }

    /**
     * Needs mounted external storage. It creates an empty file named after the current time in
     * milliseconds, registers its path in MediaStore, and passes the resulting uri to the camera
     * as its output. That uri is kept in photoUri for onActivityResult.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Logger.logInfo("PersonalHomePageFragment", "---------------  拍照开始");
            String capturePath = CommonUtils.getPhotoDir(getActivity())
                    + "/"
                    + System.currentTimeMillis()
                    + ".jpg";
            try {
                FileUtils.createFile(capturePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, capturePath);
            photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);

            // Launched through the host activity with request code 2, the code that
            // onActivityResult's camera branch handles.
            getActivity().startActivityForResult(intent, 2);
        } else {
            ToastUtils.showToast(getActivity(),
                    "本地没有SD卡或SD卡不可用");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial does nothing. Only a permanent denial shows the settings dialog, because
        // the system will no longer show the request prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (getActivity() != null) {
                new AppSettingsDialog.Builder(getActivity())
                        .setTitle("权限申请")
                        .setRationale("请到设置-应用权限中打开应用的相机权限")
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
