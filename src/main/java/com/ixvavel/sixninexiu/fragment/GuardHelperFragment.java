/*
 * Shows the signed-in user's guard list. A signed GET to MyGuardUrl returns JSON, which Gson
 * parses into GuardItemInfo. Its data replaces guardItems and is shown through a new
 * GuardListAdapter4; when there is nothing to show or the request fails, the empty layout and a
 * recharge button appear instead. Loading starts in onActivityCreated once initViews has bound the
 * views, and the pull-to-refresh handler, the load-more listener and the action_refersh broadcast
 * repeat it. guardItems is shared: the response handler refills it, and the row click listener
 * indexes into it by position to enter that anchor's room.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter4;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.bean.GuardItemInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class GuardHelperFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment
{
    private ListView guardList;
    private LinearLayout emptyLayout;
    private Button rechargeButton;
    /**
     * Backing list for the adapter, refilled in place on each usable response, so a ListView
     * position is also an index into this list.
     */
    private List<GuardItem> guardItems = new ArrayList<GuardItem>();
    private Dialog loadingDialog;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Starts at 1 and is passed as the page for the first load, load-more and broadcast reloads;
     * nothing in this class changes it.
     */
    private int pageIndex = 1;
    private TextView emptyText;
    private ImageView emptyIcon;
    
    /**
     * Turns on the empty state: the placeholder layout and the recharge button. It is used for an
     * empty list, an unusable response and a failed request.
     */
    private void initBackButton(){
    	emptyLayout.setVisibility(View.VISIBLE);
    	rechargeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Removes the mine_guard_overdue entry from NewsRemindManager whenever this page is
        // opened.
        NewsRemindManager.getInstans().delete("mine_guard_overdue");
        // initViews must come first, because the load's response handler and the listeners both
        // use the views it binds.
        initViews(view);
        loadGuardList(false, pageIndex);
        initListeners(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createRootView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.fragment_guard_me_layout, null);
    }

    @Override
    public String getFragmentTag()
    {
        return "我的守护";
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses the loading dialog if one is still showing, so it does not outlive the
        // fragment.
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onReceive(String action, int type, Bundle args)
    {

        // Any action_refersh broadcast reloads the list; other actions are ignored.
        if(action.equals("action_refersh"))
        {
            loadGuardList(false, pageIndex);
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void setBroadcastFilter(IntentFilter mFilter)
    {
        // This is the action that onReceive reacts to.
        mFilter.addAction("action_refersh");
    }

    @Override
    public boolean registerReceiver()
    {
        // Returns true so that this fragment takes part in receiving the actions added in
        // setBroadcastFilter.
        return true;
    }

    private void initViews(View view)
    {
        guardList = (ListView)view.findViewById(R.id.guard_me_list);
        emptyLayout = (LinearLayout)view.findViewById(com.zr8169.live.R.id.no_data);
        rechargeButton = (Button)view.findViewById(R.id.bt_recharge);
        emptyText = (TextView)view.findViewById(R.id.no_data_text_noble);
        emptyIcon = (ImageView)view.findViewById(R.id.iv_empty_icon);
        // The empty placeholder gets its guard-specific icon and text once, here, and is shown
        // later by initBackButton.
        emptyIcon.setImageResource(R.drawable.guard_empty);
        emptyText.setText("给喜欢的主播开通守护吧~");
        refreshLayout = (PtrClassicFrameLayout)view.findViewById(R.id.ptrpFrameLayout);
        // Both gestures are turned off, so the load-more listener and refresh handler set below
        // only fire if these flags are switched on again.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadGuardList(false, pageIndex);
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadGuardList(true, 1);
            }
        });
        loadGuardList(true, 1);
    }

    private void initListeners(View view)
    {
    	rechargeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recharge button opens GarageFragment inside SubPageActivity with toPage set
				// to 1 in the extras.
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", GarageFragment.class);
				Bundle bundle=new Bundle();     
				bundle.putInt("toPage", 1);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
        guardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps are dropped while CommonUtils reports them as throttled.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // There is nothing to open when no items are loaded.
                if(guardItems == null || guardItems.size() <= 0){
                    return;
                }
                GuardItem guardItem = guardItems.get(position);
                // room_type and anchor_isplay arrive as strings and must be numeric, or
                // Integer.parseInt throws NumberFormatException.
                CommonUtils.enterRoom(view.getContext(), Integer.parseInt(guardItem.getRoom_type()), guardItem.getRid(), Integer.parseInt(guardItem.getAnchor_isplay()), guardItem.getAnchor_nickname());
            }
        });
    }

    /**
     * 加载守护列表
     */
    public void loadGuardList(boolean isShowLoadingDialog, int page)
    {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        // The token is added only for a logged-in user; otherwise the request carries no token.
        if(NineShowApplication.currentUser != null)
        {
            requestParams.put("token", NineShowApplication.currentUser.getToken());
        }
        httpClient.getSigned(IxvaVelApiUrls.MyGuardUrl, requestParams, new BaseJsonHttpResponseHandler<GuardItemInfo>()
        {
            @Override
            protected GuardItemInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                Log.i("LiveOccupySeatManager", "rawJsonData  ==  " + rawJsonData);
                Gson gson = new GsonBuilder().create();
                GuardItemInfo guardItemInfo = null;
                try
                {
                    // A JsonSyntaxException is turned into a toast and a null result, so onSuccess
                    // receives null and takes the failure toast and empty-state path below.
                    guardItemInfo = gson.fromJson(rawJsonData, GuardItemInfo.class);
                }
                catch(JsonSyntaxException e)
                {
                    e.printStackTrace();
                    guardItemInfo = null;
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return guardItemInfo;
            }

            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GuardItemInfo response)
            {
                // The refresh indicator and the loading dialog are stopped before the data is
                // examined, so both end whatever the response holds.
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                }
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if(response != null && response.getData() != null)
                {
                    // Each response replaces the whole list rather than appending to it.
                    guardItems.clear();
                    guardItems.addAll(response.getData());
                    // An empty data array hides the list and shows the empty state instead.
                    if(guardItems.size() == 0){
                        guardList.setVisibility(View.GONE);
                        initBackButton();
                        return;
                    }
                    // Stops here if the fragment is no longer attached, since the adapter needs
                    // the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    guardList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // A new adapter is built over guardItems on every success.
                    GuardListAdapter4 adapter = new GuardListAdapter4(guardItems, getActivity(), null);
                    guardList.setAdapter(adapter);
                    return;
                }
                // Reached when the body could not be parsed or had no data.
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取失败请重试!");
                initBackButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GuardItemInfo errorResponse)
            {
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                }
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // On failure the empty state is shown, while the list's visibility and contents
                // stay as they were.
                initBackButton();
            }
        });
    }

}
