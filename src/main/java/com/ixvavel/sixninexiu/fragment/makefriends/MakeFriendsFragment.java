/*
 * Shows a two-column grid of anchors from the friend endpoint, mixed with ads from a separate ad
 * request. onCreateView inflates the layout, and bindViews then calls setupViews, which wires the
 * grid and starts both requests. The two responses come back independently: they update the shared
 * anchorList and adList, then either post a message to messageHandler or call the adapter
 * directly. The handler chooses the visible layout and rebinds the adapter. Pull-to-refresh and a
 * tap on the no-data view rerun both requests, and the isRefreshing and isRetrying flags decide
 * whether the loading layout appears.
 */
package com.ixvavel.sixninexiu.fragment.makefriends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MakeFriendsAdapter;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.TodayHost;
import com.ixvavel.sixninexiu.common.HomeDataParser;
import com.ixvavel.sixninexiu.common.AnchorListUtils;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResultCallback;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeFriendsFragment extends BaseFragment implements OnRefreshListener,View.OnClickListener {


    /**
     * Message "what" codes handled by messageHandler; the STATE_ constants below pick a visibility
     * set in showState.
     */
    private static final int MSG_LOAD_SUCCESS= 200;
    private static final int MSG_LOAD_EMPTY= 201;
    private static final int STATE_LOADING = 0;
    private static final int STATE_CONTENT = 1;
    private static final int STATE_EMPTY = 2;


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout dataLayout;
    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private MakeFriendsAdapter adapter;
    /**
     * The same list instance is handed to the adapter in setupViews, refilled by loadFriends and
     * cleared by MSG_LOAD_EMPTY, so every path works on this one object.
     */
    private ArrayList<AnchorInfo> anchorList = new ArrayList<>();
    /**
     * Replaced by the parser result on each ad response and cleared in place by MSG_LOAD_EMPTY.
     */
    private List<AdvertiseInfo> adList = new ArrayList<>();

    /**
     * Set by onRefresh; loadFriends reads it to skip the loading layout, and it is cleared with
     * finishRefresh when a response or empty message arrives.
     */
    private boolean isRefreshing;
    /**
     * Set only by a tap on the no-data view; while it is true, loadFriends shows the loading
     * layout even though onRefresh has also set isRefreshing.
     */
    private boolean isRetrying;

    private void setupViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        noDataLayout.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // View types 0, 1 and 3 (header row, title, spacer as built in buildHostList) fill both
        // columns, and any other type takes one column, so type 2 anchor cells sit two to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 0||itemViewType==1||itemViewType==3) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The span lookup reads the adapter field, which is only assigned here; this works because
        // the lookup runs at layout time, after the adapter has been set.
        adapter = new MakeFriendsAdapter(getActivity());
        adapter.setAnchorList(anchorList);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 200 off-screen item views attached before they go to the pool, which is a
        // fresh pool used only by this list.
        recyclerView.setItemViewCacheSize(200);
        RecyclerView.RecycledViewPool viewPool =new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The two requests are independent, so either response may arrive first.
        loadFriends();
        loadAds();
    }

    private void loadAds(){
        NSRequestParams params=new NSRequestParams();
        // Ad requests carry a position, an os flag and the current time in milliseconds.
        params.put("position",27);
        params.put("os",1);
        params.put("reqtime",System.currentTimeMillis());
        HttpClient.getInstance().request("https://api.live.example/channel/main/ad", params, new JsonResultCallback<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, BaseResultInfo response) {
                Logger.logError("MakeFriendsFragment","rawJsonResponse = "+rawJsonResponse);
                if (response!=null) {
                    if (response.getCode() == 200) {
                        if(!TextUtils.isEmpty(rawJsonResponse)){
                            // The parsed list replaces the previous ads outright, even when it
                            // comes back empty.
                            adList = HomeDataParser.parseAdvertises(rawJsonResponse);
                            // This else belongs to the emptiness check, not the adapter check:
                            // with no ads, MSG_LOAD_SUCCESS is posted so the handler rebinds
                            // anchors without type 3 entries. With ads, the adapter gets them
                            // directly together with the unfiltered anchorList.
                            if(!AnchorListUtils.isEmpty(adList)){
                                Logger.logError("MakeFriendsFragment","adList1 = "+adList.size());
                                if(adapter!=null){
                                    adapter.setAdvertiseList(adList);
                                    adapter.setAnchorList(anchorList);
                                }
                        }else {
                                messageHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // A failed ad request only logs and leaves the current screen and lists unchanged.
                Logger.logError("MakeFriendsFragment","statusCode = "+statusCode+";errorMsg = "+errorMsg);
            }
        });
    }

    private void loadFriends(){
        // An offline device gets a toast, but the request is still sent.
        if(!CommonUtils.isNetworkAvailable(getActivity())){
            CommonUtils.showCustomToast(getResources().getString(R.string.net_fail));
        }
        // Retry and first load show the loading layout; a pull-to-refresh leaves the current
        // content visible.
        if(isRetrying){
            //正在重试
            showState(STATE_LOADING);
        }else{
            if(!isRefreshing){
                showState(STATE_LOADING);
            }
        }
        HttpClient.getInstance().request("https://api.live.example/v2/friend", null, new JsonResultCallback<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, BaseResultInfo response) {
                Logger.logError("MakeFriendsFragment","rawJsonResponse = "+rawJsonResponse);
                if (response != null) {
                    if(response.getCode()==200){
                        if(!TextUtils.isEmpty(rawJsonResponse)){
                            // parseAnchors never returns null, so the null check below only
                            // matters for the size test.
                            ArrayList<AnchorInfo> arrayList = parseAnchors(rawJsonResponse);
                            // The old entries are cleared only when the new parse has items. For
                            // example, if 10 anchors are loaded and a refresh parses 0, the list
                            // keeps its 10 and MSG_LOAD_SUCCESS is posted again.
                            if(arrayList!=null&&arrayList.size()>0){
                                anchorList.clear();
                            }
                            anchorList.addAll(arrayList);
                            Logger.logError("MakeFriendsFragment","mList = "+anchorList.size());
                            if(anchorList!=null&&anchorList.size()>0){
                                messageHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                            }else{
                                messageHandler.sendEmptyMessage(MSG_LOAD_EMPTY);
                            }
                        }else{
                            messageHandler.sendEmptyMessage(MSG_LOAD_EMPTY);
                        }
                    }else{
                        // With a non-200 code and a non-empty message, MSG_LOAD_EMPTY is posted
                        // twice; the second pass clears already empty lists and shows the empty
                        // layout again.
                        messageHandler.sendEmptyMessage(MSG_LOAD_EMPTY);
                    }
                    // Any non-empty server message is shown as a toast; it posts MSG_LOAD_EMPTY
                    // only when the code is not 200.
                    if(!TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.showAppToast(response.getMessage());
                        if(response.getCode()!=200){
                            messageHandler.sendEmptyMessage(MSG_LOAD_EMPTY);
                        }
                    }
                }
                // The flags are reset here whatever the result, so a later handler pass sees them
                // false and does not finish the refresh twice.
                if(isRefreshing){
                    isRefreshing=false;
                    refreshLayout.finishRefresh();
                }
                if(isRetrying){
                    isRetrying=false;
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if(isRefreshing){
                    isRefreshing=false;
                    refreshLayout.finishRefresh();
                }
                if(isRetrying){
                    isRetrying=false;
                }
                // Every transport failure shows a toast and drops to the empty state, which also
                // clears the ads.
                ToastUtils.showAppToast("请求失败！请重试");
                messageHandler.sendEmptyMessage(MSG_LOAD_EMPTY);
            }

        });

    }

    /**
     * The no-argument Handler is tied to the looper of the thread that creates the fragment, and
     * showState and the adapter calls run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    showState(STATE_CONTENT);
                    // The list shown defaults to the full anchorList, including any type 3 spacer
                    // entries.
                    ArrayList<AnchorInfo> shownList = anchorList;
                    if(!AnchorListUtils.isEmpty(adList)){
                        if(adapter!=null){
                            adapter.setAdvertiseList(adList);
                        }
                        Logger.logError("MakeFriendsFragment","adList2 = "+adList.size());
                    }else{
                        // Without ads, type 3 entries are stripped so the shown list has no spacer
                        // slot; anchorList itself keeps them for ads that arrive later.
                        shownList = AnchorListUtils.removeByType(anchorList,3);
                    }
                    if(adapter!=null){
                        adapter.setAnchorList(shownList);
                    }
                    Logger.logError("MakeFriendsFragment","requestHandlemList = "+anchorList.size());
                    break;
                case MSG_LOAD_EMPTY:
                    // Both shared lists are emptied and rebound, so the grid holds nothing behind
                    // the empty layout.
                    anchorList.clear();
                    adList.clear();
                    if(adapter!=null){
                        adapter.setAdvertiseList(adList);
                        adapter.setAnchorList(anchorList);
                    }
                    Logger.logError("MakeFriendsFragment","adList3 = "+adList.size());
                    showState(STATE_EMPTY);
                    if(isRefreshing){
                        isRefreshing=false;
                        refreshLayout.finishRefresh();
                    }
                    if(isRetrying){
                        isRetrying=false;
                    }
                // MSG_LOAD_EMPTY falls through into default, which does nothing more.
                default:
                    break;
            }
        }
    };

    private void showState(int state) {
        // errorLayout is visible in both the loading and empty states and hidden only for content;
        // loadingLayout and noDataLayout switch between those two states.
        if (state == STATE_LOADING) {
            ViewVisibilityUtils.setGone(dataLayout);
            ViewVisibilityUtils.setVisible(errorLayout);
            ViewVisibilityUtils.setVisible(loadingLayout);
            ViewVisibilityUtils.setGone(noDataLayout);
        } else if (state == STATE_CONTENT) {
            ViewVisibilityUtils.setVisible(dataLayout);
            ViewVisibilityUtils.setGone(errorLayout);
            ViewVisibilityUtils.setGone(loadingLayout);
            ViewVisibilityUtils.setGone(noDataLayout);
        } else if (state == STATE_EMPTY) {
            ViewVisibilityUtils.setGone(dataLayout);
            ViewVisibilityUtils.setVisible(errorLayout);
            ViewVisibilityUtils.setGone(loadingLayout);
            ViewVisibilityUtils.setVisible(noDataLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the no-data view goes through onRefresh, so it sets both flags. loadFriends
            // checks isRetrying first and therefore shows the loading layout.
            case R.id.ll_no_data:
                isRetrying=true;
                if(refreshLayout!=null){
                    onRefresh(refreshLayout);
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_list_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pending messages are dropped so the handler does not change views after they are
        // destroyed.
        super.onDestroyView();
        if(messageHandler!=null){
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // No root view is supplied here; onCreateView inflates and binds the layout itself.
        return null;
    }

    private void bindViews(View view) {
        dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
        // Two ids are read from another package's R class rather than this module's R.
        refreshLayout = (SmartRefreshLayout) view.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        loadingLayout = (LinearLayout) view.findViewById(com.zr8169.live.R.id.loading_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_error);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        // setupViews needs every view field assigned, because it registers listeners and starts
        // the first load.
        setupViews();
    }



    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both requests run again; the flag keeps the loading layout hidden and makes the
        // responses call finishRefresh.
        isRefreshing=true;
        loadFriends();
        loadAds();
    }


    /**
     * Needs a non-empty recommendList because of get(0); parseAnchors only calls it when
     * recommendList has items. todayList is reversed in place. Example: 4 recommends and 5 hot
     * anchors give the header, 2 type 2 recommend cells, a spacer, a title and 5 hot cells, 10
     * entries in all.
     */
    private ArrayList<AnchorInfo> buildHostList(ArrayList<AnchorInfo> todayList,ArrayList<AnchorInfo> recommendList,ArrayList<AnchorInfo> hotList){
        //组装数据
        TodayHost t = new TodayHost();
        if (!AnchorListUtils.isEmpty(todayList)) {
            //如果today有数据的话，翻转一下list集合
            Collections.reverse(todayList);
        }
        t.setTodayHostList(todayList);
        ArrayList<AnchorInfo> list = new ArrayList<>();
        // The first recommend always becomes the header's left anchor. A second recommend, if
        // present, becomes the right anchor, and a single recommend leaves the right slot unset.
        AnchorInfo leftAnchor = recommendList.get(0);
        t.setAnchorInfoLeft(leftAnchor);
        if (recommendList.size()==1) {

            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setTodayHost(t);
            anchorInfo.setType(0);
            list.add(anchorInfo);

        } else if (recommendList.size()==2) {
            AnchorInfo rightAnchor = recommendList.get(1);
            t.setAnchorInfoRight(rightAnchor);
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setTodayHost(t);
            anchorInfo.setType(0);
            list.add(anchorInfo);
        } else {
            AnchorInfo rightAnchor = recommendList.get(1);
            t.setAnchorInfoRight(rightAnchor);
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setTodayHost(t);
            anchorInfo.setType(0);
            list.add(anchorInfo);
            // Anchors after the first two go into the grid as single-span type 2 cells, with leftAnchor
            // and rightAnchor excluded because they already sit in the header row.
            List<AnchorInfo> resultList = AnchorListUtils.setTypeExcluding(recommendList,2, leftAnchor, rightAnchor);
            list.addAll(resultList);
        }

            // Every path adds the spacer, the title and then the hot anchors as type 2 cells after
            // the header part.
            AnchorInfo space = new AnchorInfo();
            space.setType(3);
            list.add(space);
            AnchorInfo title = new AnchorInfo();
            title.setType(1);
            title.setNickname("热门");
            list.add(title);
            List<AnchorInfo> byType = AnchorListUtils.setAnchorsType(hotList,2);

            list.addAll(byType);

        return list;
    }

    /**
     * Returns an empty list, never null, when the body is blank, has no data, has an empty hot
     * array or throws JSONException while being parsed. Each of today, excelRecommend and hot is
     * parsed only when its value is non-empty and is a JSON array.
     */
    private ArrayList<AnchorInfo> parseAnchors(String json){
        ArrayList<AnchorInfo> result = new ArrayList<>();
        ArrayList<AnchorInfo> todayList = new ArrayList<>();
        ArrayList<AnchorInfo> hostList = new ArrayList<>();
        ArrayList<AnchorInfo> recommendList = new ArrayList<>();
        try {
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                if(!TextUtils.isEmpty(jsonObject.optString("data"))){
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if(!TextUtils.isEmpty(dataObj.optString("today"))){
                        JSONArray jsonArray = dataObj.optJSONArray("today");
                        if(jsonArray!=null){
                            todayList  = HomeDataParser.parseAnchors(jsonArray);
                        }
                    }
                    if(!TextUtils.isEmpty(dataObj.optString("excelRecommend"))){
                        JSONArray jsonArray = dataObj.optJSONArray("excelRecommend");
                        if(jsonArray!=null){
                            recommendList = HomeDataParser.parseAnchors(jsonArray);
                        }
                    }
                    if(!TextUtils.isEmpty(dataObj.optString("hot"))){
                        JSONArray jsonArray = dataObj.optJSONArray("hot");
                        if(jsonArray!=null){
                            hostList = HomeDataParser.parseAnchors(jsonArray);
                        }
                    }
                    // Without hot anchors nothing is returned, even when today or recommend data
                    // exist.
                    if(hostList.size()>0){
                        // The full layout needs at least one recommend and at least 6 anchors
                        // across recommend and hot. For example, 2 recommends and 4 hot build the
                        // header layout, while 2 and 3 give only the title and 3 hot cells,
                        // dropping today and recommend.
                        if((recommendList.size()+hostList.size())>=6&&recommendList.size()>0){
                            //组装数据
                            result = buildHostList(todayList,recommendList,hostList);

                        }else{
                            AnchorInfo title = new AnchorInfo();
                            title.setType(1);
                            title.setNickname("热门");
                            result.add(title);
                            List<AnchorInfo> byType = AnchorListUtils.setAnchorsType(hostList,2);
                            result.addAll(byType);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // After an exception the result is still empty, because it is only filled after all
            // three arrays are parsed.
            e.printStackTrace();
        }
        return result;
    }


}
