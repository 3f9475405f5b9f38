/*
 * Shows the home screen: a list of topic blocks under a header with a banner carousel and four
 * shortcut buttons, plus a title bar that turns opaque once the list has scrolled far enough.
 * Launch parameters arrive as a parcel in the arguments. newInstance sets them, and initBundleData
 * reads them and creates the shared data list and adapter before initView binds them. initView
 * starts three presenter requests. The presenter answers through refreshView, which builds the
 * header on the first success and appends topic blocks, or through noDataOrError, which shows a
 * retry view. Clicks on the retry view, header buttons and title bar buttons all go through
 * onClick by view id.
 */
package com.lzx.sdk.reader_business.ui.fragment.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.util.AdvertRouter;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.util.StatusBarUtils;
import com.lzx.sdk.reader_business.adapter.HomeTopicAdapter;
import com.lzx.sdk.reader_business.entity.AdvertBean;
import com.lzx.sdk.reader_business.entity.BannerBean;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.TopicBlock;
import com.lzx.sdk.reader_business.http.response_entity.HomePageRes;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseFragment;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.ui.novellist.NovelListActivity;
import com.lzx.sdk.reader_business.ui.search.SearchActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends MVPBaseFragment<HomeContract.View,HomePresenter>
implements HomeContract.View{

    private static final String TAG = "HomeFragment";
    private RecyclerView recyclerView;
    private List<BannerBean> banners;
    private List<TopicBlock> data;
    private HomeTopicAdapter adapter;
    private LinearLayout llRefresh;
    private Banner mBanner;
    private RelativeLayout rlTitleBar;
    private RadioButton btnBack,btnSearch;
    /**
     * Running total of vertical scroll in pixels, summed from each dy in the scroll listener;
     * nothing in this class resets it.
     */
    private int scrollY = 0;
    /**
     * Holds the title bar state last applied by setTitleBarVisib, so the scroll listener only
     * redraws the bar when the threshold is crossed.
     */
    private boolean tbIsVisible = false;
    private ReceptionParams receptionParams;
    /**
     * Stays true until the first refreshView, which uses it to inflate and attach the header
     * exactly once.
     */
    private boolean isFirstLoad = true;

    /**
     * The params parcel is stored under the key "params", the same key initBundleData reads back.
     */
    public static HomeFragment newInstance(ReceptionParams params){
        Bundle args = new Bundle();
        args.putParcelable("params",params);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lzxsdk_fragment_home;
    }

    /**
     * Must run before initView uses the adapter; the adapter wraps the data list itself, so later
     * additions to data appear after notifyDataSetChanged.
     */
    @Override
    protected void initBundleData() {
        if (getArguments()!=null){
            receptionParams = getArguments().getParcelable("params");
        }
        data = new ArrayList<>();
        adapter = new HomeTopicAdapter(data);
    }

    /**
     * Relies on the views found in setContentLayout and the adapter from initBundleData; with no
     * launch params it returns before the list, listeners or any request are set up.
     */
    @Override
    public void initView() {
        if (receptionParams==null){
            return;
        }
        // When showStatusBar is 1, the title bar grows by the status bar height and takes that
        // height as top padding, so its buttons sit below the status bar; for example, a 48px bar
        // with a 24px status bar becomes 72px with 24px top padding.
        if (receptionParams.getShowStatusBar()==1){
            ViewGroup.LayoutParams layoutParams = rlTitleBar.getLayoutParams();
            layoutParams.height += ResourceUtils.getStatusBarHeight();
            rlTitleBar.setLayoutParams(layoutParams);
            rlTitleBar.setPadding(
                    ResourceUtils.getDimenOffset(R.dimen.component_margin_small),
                    ResourceUtils.getStatusBarHeight(),
                    ResourceUtils.getDimenOffset(R.dimen.component_margin_small),
                    0
            );
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (receptionParams.getShowBack()==-1){
            btnBack.setVisibility(View.INVISIBLE);
        }

        // Starts in the transparent state, matching a scrollY of 0.
        setTitleBarVisib(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child views carry their entity as a tag: a Novel opens its detail page with its
                // id as a string, an AdvertBean goes to the advert router, and any other tag is
                // ignored.
                Object tag = view.getTag();
                if (tag instanceof Novel){
                    Novel novel = (Novel) tag;
                    NovelDetialActivity.jumpToNovelDetialActivity(getContext(),String.valueOf(novel.getNovelId()));
                }else if (view.getTag() instanceof AdvertBean) {
                    AdvertBean advertBean = (AdvertBean) view.getTag();
                    if (advertBean != null) {
                        AdvertRouter.getInstance().jumpByAction(getContext(), advertBean);
                    }
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title bar turns opaque once the total reaches 447 and transparent again
                // below it; for example, scrolling down 300 then 200 gives 500 and shows it, and
                // scrolling back 100 gives 400 and hides it.
                scrollY +=dy;
                if (scrollY<447){
                    if (tbIsVisible){
                        setTitleBarVisib(false);
                    }
                }else if (!tbIsVisible){
                    setTitleBarVisib(true);
                }

            }
        });

        // The three requests run independently; only requesData answers through refreshView or
        // noDataOrError.
        mPresenter.requesData();
        mPresenter.reigisterUid();
        mPresenter.requestRegionData();
    }

    @Override
    public void setContentLayout(@Nullable View contentView) {
        super.setContentLayout(contentView);
        recyclerView = contentView.findViewById(R.id.recycler_home);
        rlTitleBar = contentView.findViewById(R.id.rl_home_titleBar);
        llRefresh = contentView.findViewById(R.id.ll_refresh);
        btnBack = contentView.findViewById(R.id.btn_home_back);
        btnSearch = contentView.findViewById(R.id.btn_home_search);

        // The fragment listens for clicks on all three views, and onClick tells them apart by id.
        llRefresh.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    /**
     * Called only from refreshView on the first load, so mBanner stays null until data has arrived
     * once.
     */
    private void setHeaderView(){
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.lzxsdk_header_home,null);
        mBanner = view.findViewById(R.id.banner_header_home);
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        // Gives the banner a 16:9 shape from the screen width, using integer division; a 1080px
        // wide screen gives 1080*9/16 = 607px.
        layoutParams.height = StatusBarUtils.getScreenWidth(getContext())*9/16;
        mBanner.setLayoutParams(layoutParams);
        ArrayList<Button> buttons = new ArrayList<>(4);
        buttons.add((Button)view.findViewById(R.id.btn_header_home_1));
        buttons.add((Button)view.findViewById(R.id.btn_header_home_2));
        buttons.add((Button)view.findViewById(R.id.btn_header_home_3));
        buttons.add((Button)view.findViewById(R.id.btn_header_home_4));
        for (Button button : buttons) {
            button.setOnClickListener(this);
            // Tints each button's top drawable, index 1 in the left, top, right, bottom order,
            // with the accent colour, then sets it back as the button's only compound drawable.
            Drawable[] compoundDrawables = button.getCompoundDrawables();
            if (compoundDrawables!=null&&compoundDrawables.length>0){
                Drawable cd = compoundDrawables[1];
                if (cd!=null){
                    Drawable temNdrawable = ResourceUtils.tintDrawable(cd, getResources().getColorStateList(R.color.rm_colorAccent));
                    button.setCompoundDrawables(null,temNdrawable,null,null);
                }
            }
        }

        // The banner passes each image source to GlideImageLoader, which expects BannerBean items.
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores clicks when no banner list has arrived or the position is past its end;
                // otherwise the banner's action type, action URL and image go to the advert
                // router.
                if (banners==null||position>=banners.size()){
                    return;
                }
                BannerBean banner = banners.get(position);
                LogUtils.logWarn(TAG,"banner actionType =%s  actionUrl =%s",banner.getActionType(),banner.getActionUrl());
                AdvertRouter.getInstance().jumpByParams(getContext(),banner.getActionType(),banner.getActionUrl(),banner.getImgUrl());
            }
        });

        // The header is added through the adapter, so it scrolls with the topic list.
        adapter.setHeaderView(view);
    }

    /**
     * Opaque mode uses the page colour with dark icons and switches the status bar to dark mode;
     * transparent mode uses light icons. The flag is set last so the scroll listener can compare
     * against it.
     */
    private void setTitleBarVisib(boolean visib){
        if (visib){
            rlTitleBar.setBackgroundResource(R.color.skin_color_page_FGC);
            btnBack.setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_dark);
            btnSearch.setButtonDrawable(R.mipmap.lzxsdk_ic_search_dark);
            StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
        }else {
            rlTitleBar.setBackgroundResource(R.color.transparent);
            btnBack.setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_light);
            btnSearch.setButtonDrawable(R.mipmap.lzxsdk_ic_search_light);
        }
        tbIsVisible = visib;
    }

    /**
     * Stops the carousel's auto play; mBanner is still null if no data ever loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBanner!=null){
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onClick( View view) {
        final int id = view.getId();
        // Retry hides itself and requests the home data again; a success then appends to the
        // existing topic list.
        if (id==R.id.ll_refresh){
            llRefresh.setVisibility(View.GONE);
            mPresenter.requesData();
        }else if (id==R.id.btn_header_home_1){
            Button button= (Button)view;
            NovelListActivity.jumpToNovelListActivity(getContext(),1,1,1,button.getText().toString(), 2);
        }else if (id==R.id.btn_header_home_2){
            Button button= (Button)view;
            NovelListActivity.jumpToNovelListActivity(getContext(),1,2,1,button.getText().toString(), 2);
        }else if (id==R.id.btn_header_home_3){
            Button button= (Button)view;
            NovelListActivity.jumpToNovelListActivity(getContext(),2,0,1,button.getText().toString(), 2);
        }else if (id==R.id.btn_header_home_4){
            Button button= (Button)view;
            NovelListActivity.jumpToNovelListActivity(getContext(),2,1,1,button.getText().toString(), 2);
        }else if (id==R.id.btn_home_back){
            getContext().finish();
        }else if (id==R.id.btn_home_search){
            jumpTo(SearchActivity.class);
        }

    }

    /**
     * Topic blocks are appended after any already held, not swapped in. Banners are replaced only
     * when the response carries a list. The header is built here on the first call because mBanner
     * is needed below.
     */
    @Override
    public void refreshView(HomePageRes.DataBean dataBean) {
        if (isFirstLoad){
            isFirstLoad = false;
            setHeaderView();
        }
        if (dataBean.getBanners()!=null){
            banners = dataBean.getBanners();
            mBanner.setImages(banners);
            mBanner.start();
        }
        if (dataBean.getTopicBlocks()!=null){
            for (TopicBlock topicBlock : dataBean.getTopicBlocks()) {
                data.add(topicBlock);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only shows the retry view; the current list content stays as it is.
     */
    @Override
    public void noDataOrError() {
        llRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Casts each banner source to BannerBean, since refreshView passes the banner list to
     * setImages, and loads its image URL scaled to fit inside the view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader2.loadImage(context,imageView,((BannerBean)path).getImgUrl());
        }
    }

}
