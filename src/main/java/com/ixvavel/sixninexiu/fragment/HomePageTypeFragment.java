/*
 * Shows one home-page channel as a list under a header that holds an advert banner and a
 * two-column grid of featured anchors. Setup is lazy: initViews finds the views, onFirstVisible
 * creates the lists and adapters and starts loading, and onLazyLoad wires pull-to-refresh,
 * load-more and the state-view retry. A refresh first fetches the channel's adverts for the banner
 * and only then loads anchors, while load-more calls loadAnchors directly. On a first page the
 * first two anchors move out of the main list into the featured grid. Later pages append to the
 * main list and advance the shared page counter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ChannelBannerHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class HomePageTypeFragment extends LazyLoadFragment implements StateView.OnStateRefreshListener{
    private PtrClassicFrameLayout ptrFrame;
    private ListView listView;
    private View headerView;
    private StateView stateView;

    /**
     * Main list data shared with anchorAdapter; after a first page it holds every anchor except
     * the two featured ones.
     */
    private ArrayList<AnchorInfo> anchorList;
    /**
     * Anchors shown in the header grid; the same list is also given to anchorAdapter through
     * setDisplayList.
     */
    private ArrayList<AnchorInfo> featuredAnchors;
    private AnchorGridAdapter anchorAdapter;
    /**
     * Next page for loadAnchors; refresh and state retry reset it to 0.
     */
    private int page;
    /**
     * Tag code mapped from channelId in onCreate; only the advert request uses it.
     */
    private String channelTag;
    private String channelId;
    private static final String CHANNEL_ID_KEY = "channel_id";

    private RecyclerView recyclerView;
    private AnchorListAdapter4 gridAdapter;//日播主播

    private ArrayList<AnchorInfo> anchorBuffer = new ArrayList<>();


    /**
     * Builds the featured-grid adapter with no data (setData fills it later). Its click handler
     * opens the clicked featured anchor's room and records two statistics events. It returns early
     * if initViews has not found the RecyclerView.
     */
    private void markCreated() {
        if(recyclerView == null) return;
        gridAdapter = new AnchorListAdapter4(getActivity(), null, new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if(featuredAnchors != null && featuredAnchors.size() >= position) {
                    CommonUtils.enterAnchorRoom(getActivity(), featuredAnchors.get(position));
                    StatisticsUtil.trackEvent("91122");
                    StatisticsUtil.trackEvent("91135");
                }
            }
        });
        recyclerView.setAdapter(gridAdapter);
        // Two columns, one for each featured anchor.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    /**
     * Stores the channel id in the arguments; onCreate reads it back under the same key.
     */
    public static HomePageTypeFragment newInstance(String channelId) {
        HomePageTypeFragment fragment = new HomePageTypeFragment();
        Bundle b = new Bundle();
        b.putString(CHANNEL_ID_KEY, channelId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onStateRefresh() {
        page = 0;
        loadAdvertises(channelId, page);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        stateView.setOnRefreshListener(this);
        this.ptrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more skips the adverts and asks for the current page.
                loadAnchors(channelId, page);
            }
        });
        this.ptrFrame.setPtrHandler(new PtrDefaultHandler() {//下拉刷新
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 0;
                loadAdvertises(channelId, page);
            }
        });
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        anchorList = new ArrayList<>();
        featuredAnchors = new ArrayList<>();

        this.ptrFrame.setLoadMoreEnable(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The header is added before the adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView);
        // The adapter is built from the parent fragment's activity, so the fragment must be nested
        // in a parent fragment.
        anchorAdapter = new AnchorGridAdapter(getParentFragment().getActivity(), anchorList, false);
        anchorAdapter.setDisplayList(featuredAnchors);
        listView.setAdapter(anchorAdapter);
        markCreated();
        // The first load uses page at its default of 0.
        loadAdvertises(channelId, page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page_type;
    }

    @Override
    public String getFragmentTag() {
        return ChannelBannerHelper.getInstance().getTagName(channelId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the channel defaults to "16".
        channelId =  bundle!=null?bundle.getString(CHANNEL_ID_KEY):"16";

        channelTag = ChannelBannerHelper.getInstance().mapTagCode(channelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its old container so that it can be attached again
        // later.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public boolean registerReceiver() {
        // Only channel "16" asks for broadcasts; setBroadcastFilter adds the "pk_go_pk" action
        // under the same condition.
        return TextUtils.equals("16", channelId);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        if(TextUtils.equals("16", channelId)) {
            intentFilter.addAction("pk_go_pk");
        }
    }

    private void loadAnchors(final String channel, final int pn) {
        ChannelBannerHelper.getInstance().loadChannelTag(channel, pn, new ChannelBannerHelper.ChannelTagCallback() {
            @Override
            public void onResult(SingleTypeResultInfo resultInfo, boolean isSucceed) {
                // Both spinners are stopped before the result is examined, on failure as well.
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                    ptrFrame.loadMoreComplete(true);
                }
                // On failure it shows the empty state based on the current anchorList; the data
                // and page stay unchanged.
                if(!isSucceed) {
                    StateViewHelper.showEmptyState(stateView, anchorList);
                    return;
                }
                if (resultInfo != null && resultInfo.getData() != null) {
                    List<AnchorInfo> anchors = resultInfo.getData();
                    if (anchors.size() > 0) {
                        // Passing true shows the list content; the no-anchor message is passed in
                        // both cases.
                        showStateMessage(true, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                        if (pn == 0) {
                            page = 1;
                            anchorList.clear();
                            anchorList.addAll(anchors);
                            // The featured split needs at least two anchors. For example, 5
                            // anchors A–E give featured [A, B] and a main list [C, D, E]. With a
                            // single anchor, that anchor stays in the main list and the grid keeps
                            // its previous content. removeAll drops every element equal to A or B,
                            // not just the first two.
                            if (anchorList.size() > 1) {
                                featuredAnchors.clear();
                                featuredAnchors.addAll(anchorList.subList(0, 2));
                                anchorList.removeAll(featuredAnchors);
                                gridAdapter.setData(featuredAnchors);
                            }
                        } else {
                            // Later pages append to the main list only; none move to the featured
                            // grid.
                            anchorList.addAll(anchors);
                            page++;
                        }
                        if (anchorAdapter != null) {
                            anchorAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page shows the message state and passes false to
                        // loadMoreComplete to mark the end of the data.
                        showStateMessage(false, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                        ptrFrame.loadMoreComplete(false);
                    }
                } else {
                    showStateMessage(false, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                }
            }
        });
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // The header is inflated without a parent. The featured RecyclerView sits inside it, so it
        // is looked up in headerView rather than in rootView.
        headerView = inflater.inflate(R.layout.home_page_list_header, null);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.listview);
        stateView = (StateView) rootView.findViewById(R.id.sv_state_view);
        //日播主播
        recyclerView = (RecyclerView) headerView.findViewById(R.id.rclv_daily_anchor);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    private void loadAdvertises(final String channel, final int pn){
        // StateViewHelper updates the state view from anchorList before the advert request starts.
        StateViewHelper.showNoDataState(stateView, anchorList);
        ApiRequestHelper.getInstance().getAdvertiseList(channelTag, new ApiCallbacks.AdvertiseListCallback() {
            @Override
            public void onResult(List<AdvertiseInfo> adInfos) {
                // Builds the banner in the header from the adverts, then loads anchors with the
                // same channel and page. A refresh therefore always loads anchors after the advert
                // callback.
                ChannelBannerHelper.getInstance().showBanner(getActivity(), headerView, adInfos);
                loadAnchors(channel, pn);
            }
        });
    }

    private void showStateMessage(boolean showList, String message){
        // Skips the update once the fragment is no longer attached, since this runs from request
        // callbacks that can arrive late.
        if (isAdded()) {
            StateViewHelper.showContentOrMessage(stateView, anchorList, showList, message);
        }
    }
}
