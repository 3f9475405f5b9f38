/*
 * Shows one topic's detail page: a collapsing header with the topic title and description, a
 * two-tab pager of video lists, a share button, and a join button that opens video recording.
 * onCreateView calls initViews and then getData. initViews reads the topic id from the host
 * activity's intent, wires the tab indicator, header and buttons, and builds the pager. getData's
 * network callbacks fill the header texts and store the share data that the share button reads
 * later. Both list pages get the same topic id and differ only in a type argument. A share result
 * from the recording screen is passed on as a broadcast.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.MicroVideoActivityBean;
import com.ixvavel.sixninexiu.adapter.ShareStyleAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TopicDetailFragment extends BaseFragment {
    // 分享跳转到上传视频的值
    private static final int REQUEST_CODE_SHARE = 0x11;
    // 获取上传视频页的分享类型
    private static final int RESULT_CODE_SHARE = 0x12;
    /**
     * Topic id sent to the server and to both list pages. initViews replaces this default with the
     * intent's actid extra whenever the intent has extras, and Bundle.getInt yields 0 if that key
     * is absent.
     */
    private int actId = 666;

    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ImageView parallaxImage;
    private ButtonBarLayout buttonBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView placeholderImageH;
    private ImageView placeholderImageI;
    private ImageView joinActivityView;

    private ImageView backView;
    private ImageView shareView;
    private TextView titleView;

    private TextView topicTitleView;
    private TextView topicContentView;

    /**
     * Titles shown by the tab indicator; its size is the indicator's tab count, so it should match
     * the number of pages built in setupViewPager.
     */
    private List<String> tabTitles;
    private View loadingLayout;

    /**
     * Share content from the latest successful load; it stays null until then, and while it is
     * null the share button does nothing.
     */
    private MicroVideoActivityBean.DataBean.ShareBean shareBean;

    /**
     * Must run before getData, because the request callbacks use loadingLayout and the topic text
     * views looked up here. It ends with setupViewPager, which needs viewPager and actId to be set
     * already.
     */
    private void initViews() {
        if (getActivity() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                actId = bundle.getInt("actid");
            }
        }
        tabTitles = new ArrayList<>();
        tabTitles.add("热门");
        tabTitles.add("最新");

        viewPager = rootView.findViewById(R.id.view_pager);
        loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
        // The indicator is driven by a CommonNavigator whose adapter builds one colour-changing
        // title per entry of tabTitles, plus a single line indicator.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(16);
                // Padding is in raw pixels, unlike the dp-converted sizes used for the indicator
                // and divider.
                colorTransitionPagerTitleView.setPadding(75, 0, 75, 0);
                colorTransitionPagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                colorTransitionPagerTitleView.setText(tabTitles.get(position));
                // Tapping a title only moves the pager; the indicator then follows through the
                // page-change listener registered below.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is a fixed 50dp wide and 2dp tall, converted to pixels for the current
                // screen density.
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Showing a middle divider whose drawable reports an intrinsic width of 10dp puts a 10dp
        // gap between adjacent titles, and none before the first or after the last.
        LinearLayout container = commonNavigator.getTitleContainer();
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 10);
            }
        });

        // Only page selection is forwarded to the helper, which animates the indicator to the new
        // tab over 300 ms with an overshoot. Drag offsets are not passed on, so the indicator
        // moves once a page is selected rather than tracking the finger.
        FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
            }

        });

        tabTitles = new ArrayList<>();
        tabTitles.add("热门");
        tabTitles.add("最新");

        appBar = rootView.findViewById(R.id.appbar);
        parallaxImage = rootView.findViewById(R.id.iv_parallax);
        buttonBarLayout = rootView.findViewById(R.id.buttonBarLayout);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        tabLayout = rootView.findViewById(R.id.tabs);
        toolbar = rootView.findViewById(R.id.toolbar);
        backView = rootView.findViewById(R.id.iv_back);
        shareView = rootView.findViewById(R.id.iv_share);
        joinActivityView = rootView.findViewById(R.id.iv_join_activity);
        topicTitleView = rootView.findViewById(R.id.topic_title);
        topicContentView = rootView.findViewById(R.id.tv_topic_content);
        titleView = rootView.findViewById(R.id.tv_title);

        joinActivityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in user, a login prompt is shown and recording is not opened.
                // Otherwise recording opens with this topic's id and REQUEST_CODE_SHARE, the
                // request code that onActivityResult matches on.
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    // 未登录时提示登录
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (getActivity() != null) {
                    CommonUtils.openVideoRecordWithAct(getActivity(), actId, REQUEST_CODE_SHARE);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareBean == null) {
                    // 分享信息为空
                    return;
                }
                // Builds the share payload from shareBean. The title is prefixed with the
                // publisher's nickname, and the content falls back to a fixed text when the
                // server's content is null or empty, since TextUtils.isEmpty covers both cases.
                NativeVideo share = new NativeVideo();
                share.setTitle(shareBean.getNickname() + "在星河TV发布了一个精彩短视频，快来围观吧！！!");

                if (TextUtils.isEmpty(shareBean.getContent())) {
                    share.setContent("精彩短视频，记录每一刻  你想看的，尽在星河TV直播!");
                } else {
                    share.setContent(shareBean.getContent());
                }
                share.setImage(shareBean.getImage());
                share.setUrl(shareBean.getUrl());
                showShareDialog(getActivity(), share);
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows more negative
                // as it collapses; the header image is shifted by the same amount.
                parallaxImage.setTranslationY(verticalOffset);
                // This is an exact-equality test: the compact title bar appears and the
                // description hides only when the scrolled distance equals 200dp minus the toolbar
                // height. Example: at 3x density 200dp is 600px, so with a 168px toolbar the bar
                // shows only at an offset of -432, and any other offset restores the expanded
                // look. requireNonNull throws if the fragment has no activity.
                if (Math.abs(verticalOffset) == CommonUtils.dpToPx(Objects.requireNonNull(getActivity()), 200) - toolbar.getHeight()) {
                    buttonBarLayout.setVisibility(View.VISIBLE);
                    topicContentView.setVisibility(View.INVISIBLE);
                } else {
                    topicContentView.setVisibility(View.VISIBLE);
                    buttonBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        setupViewPager();
    }

    /**
     * Inflates the page layout with no parent, so no parent layout parameters are applied to the
     * root view.
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.mv_topic_detail_layout, null, false);
    }

    /**
     * Page fragments handed to the pager adapter; setupViewPager clears and refills this list, so
     * running setup again does not stack duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles returned by the pager adapter, one per fragment and in the same order as tabTitles.
     */
    String[] titleArray = new String[]{"热门", "最新"};

    private void setupViewPager() {
        // A limit of 2 exceeds the single neighbour a two-page pager can have, so both list pages
        // stay created while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Both pages get the same actId and differ only in the type argument: 1 for the first tab
        // and 2 for the second.
        TopicVideoListFragment hotVideosFragment = new TopicVideoListFragment();
        Bundle hotArgs = new Bundle();
        hotArgs.putInt("actid", actId);
        hotArgs.putInt("type", 1);
        hotVideosFragment.setArguments(hotArgs);
        TopicVideoListFragment latestVideosFragment = new TopicVideoListFragment();
        Bundle latestArgs = new Bundle();
        latestArgs.putInt("actid", actId);
        latestArgs.putInt("type", 2);
        latestVideosFragment.setArguments(latestArgs);
        fragments.clear();
        fragments.add(hotVideosFragment);
        fragments.add(latestVideosFragment);
        // Uses the child fragment manager, so the pages are tied to this fragment's lifecycle.
        TopicPagerAdapter viewPagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), fragments, titleArray);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * 提供适配选项卡的viewPager使用的adapter
     */
    class TopicPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Pages in display order; position i here is shown under titleArray[i].
         */
        protected List<Fragment> fragments;
        /**
         * Indexed by position in getPageTitle, so it needs at least as many entries as there are
         * fragments.
         */
        protected String[] titleArray;

        /**
         * Starts with an empty page list; pages can then be appended with addFragment.
         */
        public TopicPagerAdapter(FragmentManager fm) {
            this(fm, null, null);
        }

        /**
         * 添加一个fragment到列表
         */
        public void addFragment(Fragment fragment) {
            if (isFragmentListNull())
                fragments = new ArrayList<Fragment>();
            fragments.add(fragment);
        }

        public boolean isFragmentListNull() {
            if (fragments == null)
                return true;
            return false;
        }

        /**
         * Replaces a null page list with an empty one, so getCount and getItem work on a real
         * list; the titles are kept exactly as passed.
         */
        public TopicPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            if (isFragmentListNull())
                this.fragments = new ArrayList<Fragment>();
            this.titleArray = titles;
        }

        @Override
        public int getCount() {
            // Reports 0 pages rather than failing when the list is null.
            return isFragmentListNull() ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return isFragmentListNull() ? null : fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

    }

    /**
     * Fetches the topic details for actId through the signed request helper; the loading layout is
     * shown while the request runs.
     */
    private void getData() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("actid", actId);
        client.getSigned("https://api.livestream.example/dynamic/videoshort/getTopicAct", params, new BaseJsonHttpResponseHandler<MicroVideoActivityBean>() {

            @Override
            protected MicroVideoActivityBean parseResponse(String response, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoActivityBean bean = null;
                // Malformed JSON is logged and turned into a null bean, which onSuccess handles
                // the same way as a non-200 reply.
                try {
                    bean = gson.fromJson(response, MicroVideoActivityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return bean;
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading layout as the request starts; onFailure and the non-finishing
                // paths of onSuccess hide it again.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoActivityBean bean) {
                // A 200 code with data fills the header and keeps the share info. A 200 code
                // without data closes the page with an error toast. Any other code, or a body that
                // could not be parsed, only shows an error toast and leaves the page open.
                if (bean != null && bean.getCode() == 200) {
                    // 成功
                    if (bean.getData() == null) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "加载活动出错!请重试! ");
                        return;
                    }
                    bindTopicInfo(bean.getData());
                    // shareBean is replaced only when the reply carries share data, so the share
                    // button stays inert if no reply ever does.
                    if (bean.getData().getShare() != null) {
                        shareBean = bean.getData().getShare();
                    }
                } else {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "加载活动出错!请退出重试! ");
                }
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoActivityBean microVideoActivityBean) {
                // A transport failure closes the host activity, then shows a toast through the
                // application context, which does not depend on the activity staying alive.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败!请重试! ");
            }
        });
    }

    /**
     * 绑定topic信息
     *
     * @param dataBean 话题主信息
     */
    private void bindTopicInfo(MicroVideoActivityBean.DataBean dataBean) {
        // The topic title goes to both the expanded header and the compact title bar, so both
        // app-bar states show it.
        topicTitleView.setText(dataBean.getActitle());
        topicContentView.setText(dataBean.getDesc());
        titleView.setText(dataBean.getActitle());
    }


    /**
     * Reports the share outcome with a short toast on the application context; the start callback
     * does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Opens a bottom dialog with a grid of share targets; tapping one closes the dialog and hands
     * share to ShareUtil with that target's platform code.
     */
    private void showShareDialog(Activity context, NativeVideo share) {
        // The order of these keys fixes both the grid's cell order and which key a tapped position
        // maps back to, so the adapter and the click handler must read this same list.
        final List<String> shares = new java.util.ArrayList<String>();
        shares.add("wx_frend");
        shares.add("wx_circle");
        shares.add("wb");
        shares.add("qq_frend");
        shares.add("qq_zone");
        final Activity activity = context;
        final ShareAlerDialog shareDialog = new ShareAlerDialog(context, R.style.share_dialog);
        // The dialog is shown first, and then its window is sized to the full screen width and
        // 190.5dp tall, pinned to the bottom and given its content view.
        shareDialog.show();
        shareDialog.getWindow().setLayout(NineShowApplication.getScreenWidth(context), CommonUtils.dpToPx(activity, 190.5f));
        shareDialog.setCanceledOnTouchOutside(true);

        Window window = shareDialog.getWindow();

        View view = LayoutInflater.from(context).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView gridView = view.findViewById(R.id.gv_share);
        TextView shareCache = view.findViewById(R.id.tv_share_cache);
        gridView.setAdapter(new ShareStyleAdapter(context, shares));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When isTapThrottled600 reports true, the tap is ignored and the dialog stays
                // open.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // Maps the tapped key to the integer platform code that ShareUtil takes. Each
                // branch passes shareListener so that the result toast appears; a key with no
                // branch does nothing.
                String type = shares.get(position);

                // 微信分享到好友
                if ("wx_frend".equals(type)) {
                    ShareUtil.shareVideoWithListener(activity, 2, share, shareListener);
                } else if ("wx_circle".equals(type)) {
                    // 微信分享到朋友圈
                    ShareUtil.shareVideoWithListener(activity, 3, share, shareListener);
                } else if ("qq_frend".equals(type)) {
                    // qq分享到朋友
                    ShareUtil.shareVideoWithListener(activity, 1, share, shareListener);
                } else if ("qq_zone".equals(type)) {
                    // qq 分享到qq空间
                    ShareUtil.shareVideoWithListener(activity, 4, share, shareListener);
                } else if ("wb".equals(type)) {
                    // 新浪微博分享
                    ShareUtil.shareVideoWithListener(activity, 5, share, shareListener);
                }
            }
        });
        // The cancel text only closes the dialog and shares nothing.
        shareCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the recording screen returns RESULT_CODE_SHARE for REQUEST_CODE_SHARE. A
        // missing share_type extra reads as -1 and sends nothing; otherwise the type is sent
        // through BroadcastManager under the vd_up_ok action.
        if (requestCode == REQUEST_CODE_SHARE && resultCode == RESULT_CODE_SHARE) {
            int shareType = data.getIntExtra("share_type", -1);
            if (shareType != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", shareType);
                BroadcastManager.getInstance().sendBroadcast("vd_up_ok", bundle);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass call supplies the root view. initViews then runs before getData, so the
        // views that the request callbacks touch already exist.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews();
        getData();
        return view;
    }
}
