/*
 * Lets the user look up one account by the typed text, list the match, open that person's profile
 * on tap, and send a friend request from the list's add button. createRootView inflates the layout
 * once and calls initView, which wires the search button, the adapter and item taps. The shared
 * searchResults list backs the adapter, and searchUser refills it on each search. Both requests
 * use the NSAsyncHttpClient singleton with signed calls, parse the body with Gson in
 * parseResponse, and report each outcome as a toast.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.adapter.UserListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.IMUserInfoBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * description: 添加好友
 * */
public class AddFriendFragment extends BaseFragment implements View.OnClickListener ,UserListAdapter.OnAddFriendClickListener{
    /**
     * Kept across calls so createRootView inflates and initializes the view only once per fragment
     * instance.
     */
    private View rootView;

    private ListView searchListView;
    private EditText searchInput;
    private UserListAdapter adapter;
    /**
     * The same list object is handed to the adapter and passed again to setUsers; it never holds
     * more than one row, because each search clears it and adds at most the single response.
     */
    private List<IMUserInfoBean> searchResults;

    private void searchUser(String accountId){
        if(searchResults == null){
            searchResults = new ArrayList<>();
        }
        // The list is emptied before the request returns, but the adapter only sees the change
        // when a later branch calls setUsers.
        searchResults.clear();
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("accountid",accountId);
        // When the body is not valid JSON, parseResponse returns null, so onSuccess takes its null
        // branch and shows "未找到此人".
        httpClient.getSigned("https://api.liveshow.example/tcmsg/tim/getuserinfo", params, new BaseJsonHttpResponseHandler<IMUserInfoBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, IMUserInfoBean response) {

                if (response != null) {
                    // A code of 200 with non-null data adds the whole response bean as the one
                    // row; a 200 without data adds nothing and calls setUsers nowhere.
                    if (response.getCode() == 200) {
                        if(response.getData() != null){
                            searchResults.add(response);
                            adapter.setUsers(searchResults);
                        }
                    }else {
                        // A non-200 code with an empty message shows "not found" and refreshes the
                        // now empty list; a non-empty server message is shown without refreshing
                        // the list.
                        if(TextUtils.isEmpty(response.getMessage())){
                            ToastUtils.show(NineShowApplication.appContext, "暂未找到");
                            adapter.setUsers(searchResults);
                        }else {
                            ToastUtils.show(NineShowApplication.appContext, response.getMessage());
                        }

                    }
                } else {
                    ToastUtils.show(NineShowApplication.appContext, "未找到此人");
                    adapter.setUsers(searchResults);
                }
            }

            @Override
            protected IMUserInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                IMUserInfoBean resultInfo = null;
                Gson gson = new GsonBuilder().create();
                try{
                    resultInfo = gson.fromJson(rawJsonData, IMUserInfoBean.class);
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                    ToastUtils.show(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return resultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, IMUserInfoBean errorResponse) {
                // A failed request only shows a toast; the cleared list stays as it is.
                ToastUtils.show(NineShowApplication.appContext, "网络连接失败，请重试");
            }
        });
    }

    private void initView(){
        TextView title = (TextView)rootView.findViewById(R.id.title);
        title.setText("添加好友");
        searchListView = (ListView)rootView.findViewById(com.ixvavel.sixninexiu.R.id.search_list);
        searchListView.setVisibility(View.VISIBLE);
        TextView searchBtn = (TextView)rootView.findViewById(com.ixvavel.sixninexiu.R.id.search_btn);
        searchInput = (EditText)rootView.findViewById(com.ixvavel.sixninexiu.R.id.search);
        searchBtn.setOnClickListener(this);
        // Replaces any list that an earlier searchUser call created, so the adapter and the
        // fragment share this one instance from here on.
        searchResults = new ArrayList<>();
        adapter = new UserListAdapter(getActivity(), searchResults, this);
        searchListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated taps in quick succession are dropped before any lookup happens.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Guards taps that arrive while the list is empty, for example right after a
                // search cleared it.
                if(searchResults == null || searchResults.size()<=0){
                    return;
                }
                IMUserInfoBean info = searchResults.get(position);
                if (getActivity() == null) {
                    return;
                }
                // The is_anchor value of 1 becomes true for the profile screen; any other value
                // opens it as a non-anchor.
                PersonalInforActivity.start(getActivity(), info.getData().getIs_anchor() == 1, info.getData().getUid());
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled, even though this fragment is the click listener.
        if(v.getId()==com.ixvavel.sixninexiu.R.id.search_btn){
            String accountId = searchInput.getText().toString();
            if(TextUtils.isEmpty(accountId)){
                ToastUtils.show(NineShowApplication.appContext, "请输入靓号或昵称");
                return;
            }
            searchUser(accountId);
            // The search event is tracked only for non-empty input, right after the request is
            // started.
            StatisticsUtil.trackEvent("922001");
        }
    }

    @Override
    public void onAddFriend(String uid) {
        // Called by UserListAdapter when a row's add button is pressed; an empty uid is ignored.
        if(TextUtils.isEmpty(uid)){
            return;
        }
        UserBase user = NineShowApplication.currentUser;
        // With no logged-in user, nothing is sent and no message is shown.
        if(user != null){
            // The uid must be numeric text for Long.parseLong; a match with the current user's uid
            // stops the request.
            if(user.getUid() == Long.parseLong(uid)){
                ToastUtils.show(NineShowApplication.appContext, "不可以添加自己为好友!");
                return;
            }

            StatisticsUtil.trackEvent("922002");
            NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("dstuid",uid);
            params.put("content","请求加为好友");
            client.postSigned("https://api.liveshow.example/tcmsg/tim/sendfriendrequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                    if (response != null) {
                        Logger.logDebug("dsvsdvsvsd",rawJsonResponse);
                        if (response.getCode() == 200) {
                            ToastUtils.show(NineShowApplication.appContext, response.getMessage());
                        }
                        else if(response.getCode() == 408) {//跳转注册页
                            if(getActivity() != null){
                                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                                intent.putExtra("type",3);
                               getActivity().startActivity(intent);
                            }
                            ToastUtils.show(NineShowApplication.appContext, response.getMessage());
                        }
                        else {
                            ToastUtils.show(NineShowApplication.appContext, response.getMessage());
                        }
                    }
                }

                @Override
                protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    BaseResultInfo resultInfo = null;
                    Gson gson = new GsonBuilder().create();
                    try{
                        resultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                    }catch(JsonSyntaxException e){
                        ToastUtils.show(NineShowApplication.appContext, "数据解析异常!");
                        e.printStackTrace();
                    }
                    return resultInfo;
                }

                // A failed request gives the user no feedback.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

                }
            });
        }
    }
    @Override
    protected View createRootView(LayoutInflater inflater) {
        // The null check makes inflation and initView run only on the first call; later calls
        // return the same view.
        if(rootView == null){
            rootView = inflater.inflate(com.ixvavel.sixninexiu.R.layout.im_friends_search_layout,null);
            initView();
        }
        return rootView;
    }
}
