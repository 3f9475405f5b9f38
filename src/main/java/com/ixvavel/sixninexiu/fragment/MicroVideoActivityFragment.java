/*
 * Hosts a short-video topic activity page. onCreateView inflates the layout once and prepares the
 * image options. initView then builds the tab navigator, the view pager with its two child pages,
 * and the buttons, after which getData fetches the activity's details. The activity id comes from
 * the host intent's extras and is shared by the child pages, the details request and the record
 * action. A successful reply fills the banner, title and description through bindActivityInfo;
 * missing data or a network failure closes the host activity. A recording's result comes back
 * through onActivityResult, which rebroadcasts the share type.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.MicroVideoActivityBean;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MicroVideoActivityFragment extends BaseFragment {

    /**
     * Request code passed with the record action and checked in onActivityResult. RESULT_SHARE_OK
     * is the result code that triggers the rebroadcast.
     */
    private static final int REQUEST_START_LIVE = 17;
    private static final int RESULT_SHARE_OK = 18;
    private ImageView bannerImage;
    private View rootView;
    private ViewPager viewPager;
    private DisplayImageOptions imageOptions;
    private ImageView backButton;
    private ImageView backdropImage;
    private TextView titleView;
    private TextView contentView;
    private TextView toolbarTitle;
    /**
     * Titles read by the MagicIndicator navigator's getCount and getTitleView. initView fills this
     * list before it attaches that adapter.
     */
    private List<String> tabTitles;
    private TextView startLiveView;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Page titles handed to TabPagerAdapter, which the TabLayout reads through getPageTitle; they
     * are in the same order as tabTitles.
     */
    String[] tabNames = new String[]{"热门","最新"};
    private int pageOffsetA = 1;
    private int pageOffsetB = 1;
    /**
     * Default activity id, replaced in initView by the host intent's "actid" extra whenever extras
     * exist. Bundle.getInt returns 0 if the extras lack that key.
     */
    private int actId = 666;

    /**
     * Both pages get the same actId and differ only in "type": 1 for the first tab and 2 for the
     * second. An offscreen limit of 2 keeps both pages alive while switching. The list is cleared
     * first, so a repeated call does not append duplicate pages.
     */
    private void setupFragments() {
        viewPager.setOffscreenPageLimit(2);
        MicroVideoTopicFragment hotFragment = new MicroVideoTopicFragment();
        Bundle hotArgs = new Bundle();
        hotArgs.putInt("actid", actId);
        hotArgs.putInt("type", 1);
        hotFragment.setArguments(hotArgs);

        MicroVideoTopicFragment latestFragment = new MicroVideoTopicFragment();
        Bundle latestArgs = new Bundle();
        latestArgs.putInt("actid", actId);
        latestArgs.putInt("type", 2);
        latestFragment.setArguments(latestArgs);

        fragments.clear();
        fragments.add(hotFragment);
        fragments.add(latestFragment);

        // The adapter uses the child fragment manager so the pages are owned by this fragment.
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(mTabPagerAdapter);
    }



    /**
     * Requests the details for actId. A null or non-200 reply only toasts. A reply with null data,
     * or a network failure, also finishes the host activity when one is attached.
     */
    private void getData() {
        NSRequestParams params = new NSRequestParams();
        params.put("actid", actId);
        NSAsyncHttpClient.getInstance().getSigned("https://api.live.example/dynamic/videoshort/getTopicAct", params, new BaseJsonHttpResponseHandler<MicroVideoActivityBean>(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoActivityBean microVideoActivityBean) {
                if (microVideoActivityBean == null || microVideoActivityBean.getCode() != 200){
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext,"加载活动出错!请退出重试! ");
                    return;
                }
                if(microVideoActivityBean.getData() == null){
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext,"加载活动出错!请重试! ");
                    return;
                }
                bindActivityInfo(microVideoActivityBean.getData());
            }

            @Override
            protected MicroVideoActivityBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoActivityBean microVideoActivityBean = null;
                try {
                    microVideoActivityBean = gson.fromJson(rawJsonData,MicroVideoActivityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
                return microVideoActivityBean;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoActivityBean microVideoActivityBean) {
                if (getActivity() != null){
                    getActivity().finish();
                }
                ToastUtils.showToastWithFallback(NineShowApplication.appContext,"网络连接失败!请重试! ");
            }
        });
    }

    /**
     * actId must be read before setupFragments runs, because the child pages copy actId into their
     * arguments when they are created.
     */
    private void initView(){
        if (getActivity() != null){
            Bundle args = getActivity().getIntent().getExtras();
            if (args != null){
                actId = args.getInt("actid");
            }
        }

        tabTitles = new ArrayList<String>();
        tabTitles.add("热门");
        tabTitles.add("最新");
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigatornew = new CommonNavigator(getActivity());
        commonNavigatornew.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setPadding(75, 0, 75, 0);
                colorTransitionPagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigatornew);
        // The dividers between titles are a transparent ColorDrawable that reports a 10dp
        // intrinsic width. This spaces the tabs without drawing anything.
        LinearLayout titleContainer = commonNavigatornew.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 10);
            }
        });
        // Animates the indicator with an overshoot of tension 2.0 over 300 ms. It learns of page
        // changes through the listener below, which forwards each selected position.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                helper.handlePageSelected(position);

            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Must run after the pager is found and before setupWithViewPager, which builds the
        // TabLayout tabs from this adapter's page titles.
        setupFragments();
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        startLiveView = (TextView) rootView.findViewById(R.id.tv_start_live);
        // With no logged-in user, a click opens the login prompt. Otherwise it starts recording
        // for actId with REQUEST_START_LIVE, the code that onActivityResult checks.
        startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NineShowApplication.currentUser == null){
                    if (getActivity() != null){
                        CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    }
                    return;
                }
                if (getActivity() != null) {
                    CommonUtils.openVideoRecord(getActivity(), actId, REQUEST_START_LIVE);
                }
            }
        });

        backButton = (ImageView) rootView.findViewById(R.id.anchor_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });

        backdropImage = (ImageView) rootView.findViewById(R.id.main_backdrop);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        tabLayout.setupWithViewPager(viewPager);

    }


    /**
     * Only the REQUEST_START_LIVE and RESULT_SHARE_OK pair is handled, and it needs a non-null
     * data intent. A share_type other than the -1 default is forwarded under the same key in the
     * "vd_up_ok" broadcast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_START_LIVE && resultCode == RESULT_SHARE_OK){
            int type = data.getIntExtra("share_type",-1);
            if(type != -1){
                Bundle bundle = new Bundle();
                bundle.putInt("share_type",type);
                BroadcastManager.getInstance().sendBroadcast("vd_up_ok",bundle);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The view, image options, setup and first request happen only while rootView is null;
            // later calls return the cached view.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_micro_video_activity_layout, null, false);

                // Images decode as RGB_565 with in-sample scaling and memory caching. One
                // placeholder drawable covers loading, an empty URI and failure.
                imageOptions = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.anthor_moren)
                        .showImageForEmptyUri(R.drawable.anthor_moren)
                        .showImageOnFail(R.drawable.anthor_moren)
                        .showStubImage(R.drawable.anthor_moren)
                        .cacheInMemory()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
                // initView must come before getData, because the reply handler writes into views
                // that initView looks up.
                initView();
                getData();
            }
        return rootView;

    }


    /**
     * The banner goes to the backdrop image. The title is set on both the header text, which is
     * then hidden, and the toolbar title, so only the toolbar shows it.
     */
    private void bindActivityInfo(MicroVideoActivityBean.DataBean data){
        NineShowApplication.displayImage(backdropImage,data.getBannerurl(),imageOptions);
        titleView.setText(data.getActitle());
        titleView.setVisibility(View.GONE);
        contentView.setText(data.getDesc());
        toolbarTitle.setText(data.getActitle());
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Pager adapter over a list of fragments and a parallel title array. Both constructors end in
     * the three-argument one, which replaces a null list with an empty one, so isEmpty is false
     * right after construction. titles must hold an entry for each page index that getPageTitle is
     * asked for.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        protected List<Fragment> fragmentList;
        protected String[] titles;

        public TabPagerAdapter(FragmentManager fm) {
            this(fm, null, null);
        }

        /**
         * Appends to the existing list; a new list is created only if fragmentList has become
         * null.
         */
        public void addFragment(Fragment fragment) {
            if (isEmpty()) {
                fragmentList = new ArrayList<>();
            }
            fragmentList.add(fragment);
        }

        @Override
        public int getCount() {
            return isEmpty() ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return isEmpty() ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragmentList = fragments == null ? new ArrayList<Fragment>() : fragments;
            this.titles = titles;
        }

        public boolean isEmpty() {
            return fragmentList == null;
        }
    }
}
