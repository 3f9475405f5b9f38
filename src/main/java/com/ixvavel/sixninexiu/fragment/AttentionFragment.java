/*
 * Shows a two-column grid that combines the anchors the user follows with recommended anchors. It
 * also handles pull-to-refresh, a banner shown while app notifications are off, and an account or
 * third-party login popup. Loading is a two-step chain: loadFollowList stores a follow summary in
 * headerAnchor and then calls loadRecommendList on both success and failure. loadRecommendList
 * rebuilds the shared dataList, tagging every item with an itemType that both the adapter and the
 * span lookup read. A successful login, onResume while the static needRefresh flag is set,
 * pull-to-refresh and the state view's retry all restart that chain.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MoreAttentionAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.discovery.SubscribeLiveFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.ixvavel.sixninexiu.login.BaiduLogin;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;
import com.ixvavel.sixninexiu.login.LoginInputValidator;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.ThirdPartyAuthHelper;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.dialog.NotLoginDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页关注页：关注的主播与推荐主播列表
 */
public class AttentionFragment extends BaseBroadcastFragment implements OnClickListener, ThirdPartyAuthHelper.AuthCallback, StateView.OnStateRefreshListener {

    private RecyclerView recyclerView;
    /**
     * Built over dataList itself, so clearing and refilling that list followed by
     * notifyDataSetChanged is how new data reaches the grid.
     */
    private MoreAttentionAdapter adapter;
    private ExpandableListAdapter expandAdapter = null;
    /**
     * Recommended anchors from the latest successful response, replaced in place each time;
     * toggleFollow uses its position argument as an index into this list.
     */
    private List<AnchorInfo> recommendList = new ArrayList<>(); // 推荐列表
    /**
     * Flat list backing the adapter: followed anchors, then the summary item, the footer item and
     * the recommendations.
     */
    private List<AnchorInfo> dataList = new ArrayList<>();
    private int currentNum;
    /**
     * Header state: 0 means no header view is attached, 1 means the header shows the empty-follow
     * notice for a logged-in user, and 2 means it shows the login prompt for a logged-out user.
     */
    private int pageMode = 0;
    private UMShareAPI shareApi;
    private View headerView;
    private StateView stateView;
    private int pageIndex = 0;
    private RelativeLayout noDataLayout;
    private RelativeLayout headerLoginLayout;
    private RelativeLayout titleLayout;
    private TextView headerLoginButton;
    /**
     * Read and cleared in onResume, so setting it from elsewhere triggers exactly one reload the
     * next time this fragment resumes.
     */
    public static boolean needRefresh;
    private RelativeLayout pushFeaturesLayout;
    private NotificationManagerCompat notificationManager;
    /**
     * Two columns; the span lookup set in initViews decides whether an item takes one column or
     * both.
     */
    private GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
    private PtrClassicFrameLayout refreshLayout;

    /**
     * Created lazily by whichever of showLoading or showCancelableLoading runs first, and that
     * first call fixes whether it can be cancelled.
     */
    private Dialog loadingDialog;
    /**
     * Becomes true after the first response with data; from then on later loads no longer replace
     * shown content with loading, empty or no-network states.
     */
    private boolean hasLoaded;
    /**
     * Kept across view destruction so the inflated views, adapter and data survive when the
     * fragment's view is recreated.
     */
    private View rootView;

    /**
     * Inflates and initializes only on the first call; later calls return the cached root, which
     * onDestroyView has detached from its previous parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public String getFragmentTag() {

        return "首页关注";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to a new container, so the cached root is
        // removed here to make the next onCreateView return usable.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * Shows the banner only when notifications are disabled. Because onResume also calls this, the
     * banner hides after the user enables notifications in settings and comes back.
     */
    private void updatePushFeatureVisibility() {
        if (getActivity() == null) return;
        if (pushFeaturesLayout == null) return;
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(getActivity());
        }
        boolean enable = notificationManager.areNotificationsEnabled();
        if (enable) {
            pushFeaturesLayout.setVisibility(View.GONE);
        } else {
            pushFeaturesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full-width summary item (itemType 1) with the follow count and list, written by
     * loadFollowList and appended to the grid by loadRecommendList.
     */
    private AnchorInfo headerAnchor;

    /**
     * Fetches a fixed first page of ten entries; refresh is only passed on so loadRecommendList
     * knows whether to end the pull-to-refresh animation.
     */
    private void loadFollowList(final boolean refresh) {
        if (!hasLoaded)
            stateView.showLoading();
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // When logged out, the token comes from a fresh UserBase instead of dereferencing a null
        // user.
        params.put("token", (NineShowApplication.currentUser == null ? new UserBase() : NineShowApplication.currentUser).getToken());
        params.put("page", 0);
        params.put("type", 2);
        params.put("pagesize", 10);
        httpClient.getSigned("https://api.liveshow.example/index.php/user/getUserFollowList", params, new JsonResponseHandler2<SubscribeResultInfo>() {
            @Override
            public void onSuccess(int code, String content, SubscribeResultInfo data) {

                // A new summary item is made on every response; count and list are copied only
                // when parsed data is present.
                headerAnchor = new AnchorInfo();
                headerAnchor.itemType = 1;
                if (data != null) {
                    headerAnchor.count = data.count;
                    headerAnchor.subscribeAnchorInfoList = data.getData();
                }

                loadRecommendList(refresh);

            }

            @Override
            public void onFailure(int errorCode, String content) {
                // A failed follow request still produces an empty summary item and continues, so
                // recommendations load regardless.
                headerAnchor = new AnchorInfo();
                headerAnchor.itemType = 1;
                loadRecommendList(refresh);
            }
        });
    }

    /**
     * Returns if the fragment is detached, because the callbacks use views and activity resources.
     */
    private void loadRecommendList(final boolean refresh) {
        if (getActivity() == null) {
            return;
        }
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Unlike loadFollowList, the token is sent only when a user is logged in.
        if (NineShowApplication.currentUser != null) {
            params.put("token", (NineShowApplication.currentUser == null ? new UserBase() : NineShowApplication.currentUser).getToken());
        }
        httpClient.getSigned("https://api.liveshow.example/channel/main/openFollow", params, new JsonResponseHandler2<AttentionRecommendedResultInfo>() {
            @Override
            public void onSuccess(int code, String content, AttentionRecommendedResultInfo data) {
                // On success the refresh indicator is stopped only for refreshing loads, while
                // onFailure stops it unconditionally.
                if (refresh) {
                    pageIndex = 1;
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                    }
                }

                // A missing body or a code other than 200 shows the empty state only before
                // anything has loaded; otherwise the current grid stays as is.
                if (data == null || data.getCode() != 200) {
                    if (!hasLoaded) {
                        stateView.showEmpty(NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                    }
                    return;
                }
                if (data.getData() != null) {
                    hasLoaded = true;
                    stateView.showContent();
                    // An empty follow list moves pageMode toward the header that fits the login
                    // state. For example, a logged-out first load goes 0 to 2 and attaches the
                    // header with the login prompt; after logging in with no follows, it goes 2 to
                    // 1 and swaps in the no-data notice without attaching again.
                    if (data.getData().getFollow() != null && data.getData().getFollow().size() == 0) {
                        if (NineShowApplication.currentUser != null) {
                            if (pageMode == 0) {
                                pageMode = 1;
                                // The header is attached only when leaving mode 0, so it is never
                                // added twice.
                                adapter.addHeaderView(headerView);
                                noDataLayout.setVisibility(View.VISIBLE);
                                headerLoginLayout.setVisibility(View.GONE);
                            } else if (pageMode == 2) {
                                pageMode = 1;
                                noDataLayout.setVisibility(View.VISIBLE);
                                headerLoginLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (pageMode == 0) {
                                pageMode = 2;
                                adapter.addHeaderView(headerView);
                                noDataLayout.setVisibility(View.GONE);
                                headerLoginLayout.setVisibility(View.VISIBLE);
                            } else if (pageMode == 1) {
                                pageMode = 2;
                                noDataLayout.setVisibility(View.GONE);
                                headerLoginLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (data.getData().getFollow() != null && data.getData().getFollow().size() > 0) {
                        // A non-empty follow list needs no header, so it is detached and the mode
                        // reset to 0.
                        adapter.removeHeaderView(headerView);
                        pageMode = 0;
                    }

                    // Replaced in place rather than reassigned, so toggleFollow indexes the
                    // anchors the grid now shows.
                    recommendList.clear();
                    recommendList.addAll(data.getData().getRecommend());
                    dataList.clear();

                    // addAll copies references, so these type tags also apply to the entries just
                    // put in recommendList.
                    for (int i = 0; i < data.getData().getRecommend().size(); i++) {
                        data.getData().getRecommend().get(i).itemType = 2;
                    }
                    // A null follow list becomes an empty list so the summary and footer items can
                    // still be appended.
                    List<AnchorInfo> follow = data.getData().getFollow();
                    if (follow == null) {
                        follow = new ArrayList<>();
                    }
                    for (int i = 0; i < follow.size(); i++) {
                        follow.get(i).itemType = 0;
                    }
                    AnchorInfo footerAnchor = new AnchorInfo();
                    footerAnchor.itemType = 3;

                    // Example: 3 followed and 4 recommended give 9 items: three one-column cards,
                    // the full-width summary and footer, then four one-column cards in two rows.
                    follow.add(headerAnchor);
                    follow.add(footerAnchor);
                    LogHelper.logObjects(new Object[]{"-----F" + follow.size()});
                    LogHelper.logObjects(new Object[]{"-----R" + data.getData().getRecommend().size()});

                    if (follow.size() == 0) {
                        AnchorInfo anchorInfo_F = new AnchorInfo();
                        anchorInfo_F.itemType = 0;
                        follow.add(anchorInfo_F);
                    } else {
                        dataList.addAll(follow);
                    }

                    if (data.getData().getRecommend().size() == 0) {
                        AnchorInfo anchorInfo_R = new AnchorInfo();
                        anchorInfo_R.itemType = 2;
                        data.getData().getRecommend().add(anchorInfo_R);
                    } else {
                        dataList.addAll(data.getData().getRecommend());
                    }

                    // Any exception from the refresh is printed and swallowed, so the callback
                    // finishes and the previous display remains.
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogHelper.logObjects(new Object[]{"----notifyDataSetChanged"});
                } else {
                    if (!hasLoaded) {
                        stateView.showEmpty(NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                    }
                }
            }

            // The refresh indicator always stops. Before the first load, the empty state appears
            // when a network is available, and a toast plus the no-network state appear when it is
            // not.
            @Override
            public void onFailure(int errorCode, String content) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                if (!hasLoaded) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        stateView.showEmpty(NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                    } else {
                        ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                        stateView.showNoNetwork();
                    }
                }
            }
        });
    }

    /**
     * Login popup and its views are built once on first use and reused afterwards.
     */
    private PopupWindow loginPopup;
    private View loginPopupView;
    private LinearLayout loginLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView registerButton;
    private TextView loginButton;
    private LinearLayout weixinLoginButton;
    private LinearLayout qqLoginButton;
    private LinearLayout sinaLoginButton;
    private LinearLayout baiduLoginButton;

    // 展示要登录的弹窗
    private void showLoginPopup(View view) {
        // Inflated once and reused, so text typed into the fields stays there between showings.
        if (loginPopupView == null) {
            loginPopupView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_attention_login, null);
        }
        if (loginPopup == null) {
            loginPopup = new PopupWindow(loginPopupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Focusable lets the text fields take input, and resize mode keeps them above the soft
            // keyboard. The background drawable together with outside-touchable lets taps outside
            // the content dismiss the popup.
            loginPopup.setFocusable(true);
            loginPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            loginPopup.setBackgroundDrawable(new BitmapDrawable());
            loginPopup.setOutsideTouchable(true);

            loginLayout = (LinearLayout) loginPopupView.findViewById(R.id.ll_pop);
            accountInput = (EditText) loginPopupView.findViewById(R.id.et_account);
            passwordInput = (EditText) loginPopupView.findViewById(R.id.et_pwd);
            registerButton = (TextView) loginPopupView.findViewById(R.id.tv_regist);
            loginButton = (TextView) loginPopupView.findViewById(R.id.tv_login_bt);
            weixinLoginButton = (LinearLayout) loginPopupView.findViewById(R.id.login_weixin);
            qqLoginButton = (LinearLayout) loginPopupView.findViewById(R.id.login_qq);
            sinaLoginButton = (LinearLayout) loginPopupView.findViewById(R.id.login_sina);
            baiduLoginButton = (LinearLayout) loginPopupView.findViewById(R.id.login_baidu);

            // Every control routes to this fragment's onClick, which dispatches on view id;
            // tapping the outer container dismisses the popup.
            loginLayout.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            weixinLoginButton.setOnClickListener(this);
            qqLoginButton.setOnClickListener(this);
            sinaLoginButton.setOnClickListener(this);
            baiduLoginButton.setOnClickListener(this);

        }

        // The popup is full-screen but anchored to the bottom of the window that holds the given
        // view.
        loginPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share API so third-party authorization started from this
        // fragment can finish and reach the AuthCallback methods.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * stateView is looked up before the loadFollowList call near the end because that call uses it
     * right away for showLoading. The adapter is bound to dataList before any response can fill
     * it.
     */
    private void initViews(LayoutInflater inflater) {
        refreshLayout = rootView.findViewById(R.id.ptrpFrameLayout);
        recyclerView = rootView.findViewById(R.id.rv_expand_view);
        adapter = new MoreAttentionAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        // Example: types 0 (followed) and 2 (recommended) take one of the two columns, while 1
        // (summary), 3 (footer) and unknown types span the full width.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewtype = adapter.getItemViewType(position);
                switch (viewtype) {
                    case 0:
                    case 2:
                        return 1;
                    case 1:
                    case 3:
                    default:
                        return 2;
                }
            }
        });
        // Tapping a card's parent area enters that anchor's room, and tapping context_layout opens
        // the subscribed-live page; both ignore taps inside the throttle window.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AnchorInfo anchor = AttentionFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.parent: {
                        if (CommonUtils.isTapThrottled600()) {
                            return;
                        }
                        // Room entry is abandoned when the helper rejects the current activity.
                        if (!RoomEnterHelper.checkActivity(getActivity())) {
                            return;
                        }
                        CommonUtils.enterAnchorRoom(getContext(),anchor);
                        StatisticsUtil.trackEvent("91136");
                        break;
                    }
                    case R.id.context_layout: {
                        if (CommonUtils.isTapThrottled600()) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        // SubPageActivity gets the fragment class to host under this extra key,
                        // the same way the title row below does it.
                        intent.putExtra("CLASSFRAMENT", SubscribeLiveFragment.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        stateView = rootView.findViewById(R.id.sv_state_view);
        stateView.setOnRefreshListener(this);
        // Inflated without a parent; it reaches the list only when loadRecommendList attaches it
        // on leaving pageMode 0.
        headerView = inflater.inflate(R.layout.ns_livehall_attention_list_head, null);
        noDataLayout = (RelativeLayout) headerView.findViewById(R.id.rl_nodata_attention);
        headerLoginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_login);
        titleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_title);
        headerLoginButton = (TextView) headerView.findViewById(R.id.tv_login_bt);
        // Created here because onActivityResult and the third-party login buttons both rely on it.
        shareApi = UMShareAPI.get(getActivity());

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SubscribeLiveFragment.class);
                startActivity(intent);
            }
        });

        headerLoginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header login prompt uses the shared login helper instead of this fragment's
                // popup.
                CommonUtils.initLoginHelper(getActivity(), getString(R.string.login_dynam));
            }
        });
        // Pull-to-refresh runs the chain with refresh true, and loadRecommendList ends the
        // animation.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFollowList(true);
            }
        });

        loadFollowList(false);
        pushFeaturesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_push_features);
        TextView tvPushFeatures = (TextView) rootView.findViewById(R.id.tv_push_features);
        String tip = NineShowApplication.appContext.getResources().getString(R.string.push_features_pro);

        // The final nine characters of the tip are red and the rest white; for example, a
        // 20-character tip gets white over 0 to 11 and red over 11 to 20.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#9C2626"));
        spannableStringBuilder.setSpan(whiteSpan, 0, tip.length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(redSpan, tip.length() - 9, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPushFeatures.setText(spannableStringBuilder);
        tvPushFeatures.setOnClickListener(this);
        updatePushFeatureVisibility();


    }

    @Override
    public void onStateRefresh() {
        // The state view's retry runs a refreshing load through the same chain as pull-to-refresh.
        loadFollowList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pop:
                if (loginPopup != null && loginPopup.isShowing()) {
                    loginPopup.dismiss();
                }
                break;
            case R.id.tv_push_features:
                Intent intent = new Intent();
                // Chooses a settings screen by API level. 26 and above use the official package
                // extra; 21 to 25 pass package and uid extras; 19 opens the app details page. The
                // remaining levels from 15 up, including 20, open app details in a new task.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 26) {//8.0
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else if (sdkInt >= 21) {//5.0-7.1
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                } else if (sdkInt == 19) {//4.4
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                } else if (sdkInt >= 15) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                }
                startActivity(intent);
                break;
            case R.id.tv_regist: // 注册
                if (loginPopup != null && loginPopup.isShowing()) {
                    loginPopup.dismiss();
                }
                // The popup closes before the throttle check, so even a throttled tap dismisses
                // it.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }

                // Started from the activity, so the result for request code 20 goes to the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 20);
                break;
            case R.id.tv_login_bt: //登录
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // Both fields are trimmed before validation, so surrounding spaces never count
                // toward their length.
                String username = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                loginWithAccount(username, password);
                break;
            case R.id.login_weixin: // 微信登录
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // The outcome comes back through onCancel or the matching callback method below.
                ThirdPartyAuthHelper.authorizeThirdParty(shareApi, getActivity(), SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.login_qq: // QQ登录
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                ThirdPartyAuthHelper.authorizeThirdParty(shareApi, getActivity(), SHARE_MEDIA.QQ, this);
                break;
            case R.id.login_sina: // 微博登录
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                ThirdPartyAuthHelper.authorizeThirdParty(shareApi, getActivity(), SHARE_MEDIA.SINA, this);
                break;
            case R.id.login_baidu: // 百度登录
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                BaiduLogin baiduLogin = BaiduLogin.getInstance(getActivity());
                // On success the popup closes, and the returned open id, access token and nickname
                // go to loginWithThirdParty with an empty gender.
                baiduLogin.login(new BaiduLogin.BaiduLoginCallback() {

                    @Override
                    public void baiduLoginCallBack(String openId, String accessToken, String nickName, String headImg) {
                        if (loginPopup != null && loginPopup.isShowing()) {
                            loginPopup.dismiss();
                        }
                        loginWithThirdParty(getActivity(), openId, accessToken, nickName, "");
                    }

                    @Override
                    public void dialogDismiss() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(String type) {
        // Clears any loading dialog and shows the given text as a toast only when it is non-empty.
        dismissLoading();
        if (!TextUtils.isEmpty(type)) {
            ToastUtils.showToastWithFallback(getActivity(), type);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void wxLoginCallBack(String openId, String accessToken, String nickName) {
        if (getActivity() != null) {
            loginWithThirdParty(getActivity(), openId, accessToken, nickName, "");
        }
    }

    @Override
    public void qqCallBack(String openId, String accessToken, String nickName) {
        if (getActivity() != null) {
            loginWithThirdParty(getActivity(), openId, accessToken, nickName, "");
        }
    }

    @Override
    public void sinaCallBack(String openId, String accessToken, String nickName) {
        if (getActivity() != null) {
            loginWithThirdParty(getActivity(), openId, accessToken, nickName, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each request to refresh produces one load.
        if (needRefresh) {
            needRefresh = false;
            loadFollowList(false);
        }

        updatePushFeatureVisibility();
    }

    /**
     * Closes the popup and sends the third-party credentials. On success, an empty apply time
     * shows a success toast, while a non-empty one opens NotLoginDialog with that value; the
     * follow data is reloaded in both cases.
     */
    public void loginWithThirdParty(final Context context, final String openId, String token, String name, String gender) {

        if (loginPopup != null && loginPopup.isShowing()) {
            loginPopup.dismiss();
        }
        LoginRequest.thirdPartyLogin(openId, token, name, gender, new LoginRequest.RequestCallback() {

            @Override
            public void success(Object data) {
                UserBase userBase = (UserBase) data;
                String beiSealDateStr = userBase.getApplytime();
                if (context != null && TextUtils.isEmpty(beiSealDateStr)) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                } else {
                    new NotLoginDialog(getActivity(), beiSealDateStr).show();
                }
                // 登录后拉取下关注数据
                loadFollowList(false);

            }

            @Override
            public void error(int result) {
                LoginErrorHelper.showErrorToast(context, result);
            }

            @Override
            public void neterror(int result, String error) {
                LoginErrorHelper.showErrorToastWithMessage(context, result, error);
            }
        });
    }

    /**
     * A logged-out user only triggers a login broadcast. Otherwise the anchor at position in
     * recommendList is followed or unfollowed: identify is 2 when isfollow is 1 and 1 for any
     * other value, and out-of-range positions do nothing.
     */
    public void toggleFollow(final int position) {
        if (NineShowApplication.currentUser == null) {
            BroadcastManager.getInstance().sendBroadcast("action_tabactivity_login");
            return;
        }

        if (recommendList != null && position < recommendList.size()) {
            final AnchorInfo anchor = recommendList.get(position);
            NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
            httpClient.setURLEncodingEnabled(false);
            NSRequestParams params = new NSRequestParams();
            params.put("followuid", anchor.getUid());
            int identify = anchor.getIsfollow() == 1 ? 2 : 1;
            params.put("identify", identify);
            params.put("token", NineShowApplication.currentUser.getToken());
            httpClient.getSigned("https://api.liveshow.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                    Gson gson = new GsonBuilder().create();
                    BaseResultInfo result = null;
                    try {
                        result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                    // Acts only on a parsed response while the activity is alive and not
                    // finishing.
                    if (response != null && getActivity() != null && !getActivity().isFinishing()) {
                        if (response.getCode() == 200) {
                            // The follow flag is flipped on the UI thread, 0 to 1 or 1 to 0, based
                            // on the anchor captured when the request was sent.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (anchor.getIsfollow() == 0) {
                                        recommendList.get(position).setIsfollow(1);
                                    } else if (anchor.getIsfollow() == 1) {
                                        recommendList.get(position).setIsfollow(0);
                                    }
                                }
                            });
                            ToastUtils.showToast(getActivity(), "关注成功！");
                        } else if (4403 == response.getCode()) {
                            ToastUtils.showToast(getActivity(), "不是主播，无法关注！");
                        } else if (4404 == response.getCode()) {
                            ToastUtils.showToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                        } else if (4405 == response.getCode()) {
                            ToastUtils.showToast(getActivity(), "您被对方拉黑了，无法关注！");
                        } else {
                            String msg = response.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "关注失败！ 错误码 = " + response.getCode();
                            }
                            ToastUtils.showToast(getActivity(), msg);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                }

            });
        }

    }

    /**
     * The validator returns 200 for acceptable input and any other value is shown as an error. The
     * loading dialog opens before the request, and each of the three callbacks closes it.
     */
    private void loginWithAccount(String username, String password) {
        if (LoginInputValidator.checkAccountLength(username, password) != 200) {
            LoginErrorHelper.showErrorToast(getActivity(), LoginInputValidator.checkAccountLength(username, password));
            return;
        }
        showLoading();

        LoginRequest.login(username, password, new LoginRequest.RequestCallback() {

            @Override
            public void success(Object data) {
                // A successful login closes the popup and the loading dialog, then reloads so the
                // grid reflects the new account.
                if (loginPopup != null && loginPopup.isShowing()) {
                    loginPopup.dismiss();
                }
                dismissLoading();
                ToastUtils.showToast(getActivity(), "登录成功");
                loadFollowList(false);
            }

            @Override
            public void error(int result) {
                dismissLoading();
                LoginErrorHelper.showErrorToast(getActivity(), result);
            }

            @Override
            public void neterror(int result, String error) {
                dismissLoading();
                LoginErrorHelper.showErrorToastWithMessage(getActivity(), result, error);
            }
        });
    }

    /**
     * Reuses the dialog once created; when it is first created here, it cannot be cancelled.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(), NineShowApplication.appContext.getResources().getString(R.string.login_logining), false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancelable only if it is the first to create the dialog; after showLoading has created it,
     * the existing non-cancelable dialog is reused.
     */
    public void showCancelableLoading() {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(), NineShowApplication.appContext.getResources().getString(R.string.login_logining), true);
        }
        loadingDialog.show();
    }
}
