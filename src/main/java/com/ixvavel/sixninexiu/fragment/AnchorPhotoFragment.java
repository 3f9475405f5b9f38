/*
 * Shows an anchor's photos one page at a time, lets the user delete the photos they select, and
 * controls access to the locked album through follow and guard status. loadPhotoList asks the
 * server for a page. Page 0 rebuilds photoList and builds a new AnchorPhotoAdapter over it, and
 * later pages append to it; pageIndex holds the next page to request. In delete mode the adapter
 * reports selection counts to selectionListener, and deletePhotos posts the selected ids and trims
 * photoList using the reply. A locked-photo click either opens SecretAlbumFragment or offers a
 * guard purchase through buyGuard. Broadcasts and lifecycle callbacks trigger reloads, and the
 * locked-album path does nothing until setAnchorInfo has been called.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NobleRenewAdapter;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorPhotoFragment extends BaseFragment implements NSListView.LoadListener, AnchorPhotoAdapter.LockedPhotoListener {

    private View rootView;
    private NSAsyncHttpClient httpClient;
    private View noDataLayout;
    private TextView noDataText;
    private NSListView listView;
    private AnchorPhotoAdapter photoAdapter;
    /**
     * Read from the "uid" argument; when it is empty, loadPhotoList sends the logged-in user's uid
     * instead.
     */
    private String anchorUid;
    private View loadingLayout;
    private Dialog progressDialog;
    /**
     * Next page to request. 0 means a full reload; it becomes 1 after page 0 succeeds and goes up
     * by one for each non-empty later page.
     */
    private int pageIndex = 0;
    /**
     * Passed to every new adapter; edits to it are followed by notifyDataSetChanged.
     */
    private ArrayList<AnchorPhotoInfo> photoList = new ArrayList<>();
    private TextView deleteBackButton;
    private TextView selectedCountText;
    private RelativeLayout deleteBar;
    private RelativeLayout deleteTitleBar;
    private int mode = 0;//0-展示方式，1-删除方式
    /**
     * Set by selectionListener; the delete bar ignores clicks while it is false.
     */
    private boolean hasSelection = false;
    public int guardStatus = 0;//0-未开通守护，1-已开通守护
    private AnchorInfo anchorInfo;
    /**
     * Set by the guard-success broadcast; onResume reloads from page 0 while it is true, and any
     * successful load clears it.
     */
    private boolean needRefresh = false;
    private Dialog buyProgressDialog;

    /**
     * Builds two parallel four-entry coin lists and two tier labels for an anonymous
     * NobleRenewAdapter, whose onPurchase hook passes the chosen type and level to buyGuard, where
     * the level is sent as the month.
     */
    private void showGuardPurchaseDialog(){
        ArrayList<Integer> listPayCoin = new ArrayList<>();
        listPayCoin.add(299000);
        listPayCoin.add(897000);
        listPayCoin.add(1794000);
        listPayCoin.add(3588000);

        ArrayList<Integer> listSinglePayCoin = new ArrayList<>();
        listSinglePayCoin.add(499000);
        listSinglePayCoin.add(1497000);
        listSinglePayCoin.add(2994000);
        listSinglePayCoin.add(5988000);

        new NobleRenewAdapter(getActivity(), false,
                listPayCoin,
                listSinglePayCoin,
                "普通守护", "钻石守护",
                true, NobleRenewAdapter.TYPE_PROMO) {

            @Override
            protected void onPurchase(int type, int level) {
                buyGuard(type, level);
            }
        };
    }

    /**
     * Drives the delete UI. For example, count 3 shows 3 in the title, turns the bar blue and sets
     * hasSelection; count 0 turns the bar grey, so tapping it does nothing.
     */
    private AnchorPhotoAdapter.SelectionListener selectionListener = new AnchorPhotoAdapter.SelectionListener(){

        @Override
        public void onSelectionChanged(int count) {
            selectedCountText.setText("选择照片（"+count+"）");
            if (count == 0) {
                deleteBar.setBackgroundColor(getResources().getColor(R.color.grey_2));
                hasSelection = false;
            }else{
                deleteBar.setBackgroundColor(getResources().getColor(R.color.blue));
                hasSelection = true;
            }
        }
    };

    /**
     * Called by NSListView once initViews has registered this fragment; it uses the current
     * pageIndex, so it fetches the next page without resetting.
     */
    @Override
    public void onLoadMore() {
        loadPhotoList(false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Once a page has built the adapter, back only closes its preview; the activity is finished
     * only before the first page has loaded.
     */
    public void handleBack() {
        if (photoAdapter != null) {
            photoAdapter.closePreview();
        }else{
            if (getActivity()!=null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * onStart shows a progress dialog. When code is 200, every selected id is removed from
     * photoList, the page is reset, a photo_share_activity broadcast is sent and the activity
     * finishes. Any other code is treated as partial success, and "suc" lists the ids that were
     * deleted.
     */
    public void deletePhotos(){
        if (httpClient == null) {
            httpClient = NSAsyncHttpClient.getInstance();
        }
        NSRequestParams params = new NSRequestParams();
        // Captured as final because the response callbacks read and clear it after the request
        // returns.
        final ArrayList<Long> ids = photoAdapter.getSelectedIds();
        params.put("ids", ids.toArray());
        httpClient.postSigned("https://api.live-host.example/dynamic/photo/delPhoto", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                dismissProgressDialog();
                CommonUtils.showCustomToast("服务器出错，请重试！");
            }
            @Override
            public void onStart() {
                super.onStart();
                progressDialog = CommonUtils.createLoadingDialog(getContext(), "删除中...", false);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.logDebug("http", "responseString = "+responseString);
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(responseString);
                    CommonUtils.showCustomToast(json.optString("message"));
                    if (json.optInt("code") == 200) {
                        // For each id only the first matching row is removed. For example, ids [5,
                        // 9] against rows [3, 5, 9] leave [3].
                        for (int i = 0; i < ids.size(); i++) {
                            for (int j = 0; j < photoList.size(); j++) {
                                if (photoList.get(j).getId() == ids.get(i)) {
                                    photoList.remove(j);
                                    break;
                                }
                            }
                        }
                        resetAfterDelete(ids);
                        // Receivers registered for this action respond to it; this fragment's
                        // onReceive reloads from page 0.
                        BroadcastManager.getInstance().sendBroadcast("photo_share_activity", BroadcastDispatcher.DEFAULT_TYPE, null);
                        getActivity().finish();
                    }else{
                        // The reply's "message" has already been toasted; without a non-empty
                        // "suc" array nothing else changes.
                        JSONObject data = json.optJSONObject("data");
                        JSONArray sucArray = data == null ? null : data.optJSONArray("suc");
                        if (sucArray != null && sucArray.length()>0){
                            // The loop removes the row whose id matches each entry of "suc".
                            for (int i = 0; i < sucArray.length(); i++) {
                                for (int j = 0; j < photoList.size(); j++) {
                                    if (photoList.get(j).getId() == sucArray.optLong(i)) {
                                        photoList.remove(j);
                                        break;
                                    }
                                }
                                ids.remove(sucArray.get(i));

                            }
                            // Ids still in the list here failed to delete, so their rows stay but
                            // are unselected.
                            for (int i = 0; i < ids.size(); i++) {
                                for (int j = 0; j < photoList.size(); j++) {
                                    if (photoList.get(j).getId() == ids.get(i)) {
                                        photoList.get(j).setSelect(false);
                                        break;
                                    }
                                }
                            }
                            resetAfterDelete(ids);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON leaves the list unchanged and shows a parse-error
                    // toast.
                    e.printStackTrace();
                    CommonUtils.showCustomToast("解析数据出错，请重试！");
                }
            }
        });

    }

    /**
     * Passing true resets pageIndex to 0 and skips the loading layout.
     */
    public void refreshSilently(){
        loadPhotoList(true);
    }

    /**
     * Runs after onCreateView, so initViews has already created httpClient when the first page is
     * requested.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageIndex = 0;
        loadPhotoList(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * rootView is cached, so the arguments are read and the views wired only on the first call;
     * the arguments must be non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            anchorUid = getArguments().getString("uid");
            mode = getArguments().getInt("flag", 0);
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so the next onCreateView can add it
        // again; a view can only have one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    /**
     * Handles the three actions added in setBroadcastFilter. A guard-success broadcast only sets a
     * flag, and the reload waits for onResume.
     */
    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if ("photo_share_activity".equals(action)) {
            pageIndex = 0;
            loadPhotoList(false);
        } else if (TextUtils.equals("act_go_to_secret_album", action)) {
            onLockedPhotoClick();
        } else if (TextUtils.equals("act_guard_success", action)) {
            needRefresh = true;
        }
    }


    @Override
    public void onResume() {
        if (needRefresh) {
            pageIndex = 0;
            loadPhotoList(false);
        }
        super.onResume();
    }


    /**
     * The adapter's select-enabled flag is static and is set by resetAfterDelete and by empty
     * page-0 loads. In display mode a set flag means a reload from page 0, after which the flag is
     * cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (photoAdapter != null) {
            if (mode == 0 && AnchorPhotoAdapter.getSelectEnabled()) {
                pageIndex = 0;
                loadPhotoList(false);
                AnchorPhotoAdapter.setSelectEnabled(false);
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("photo_share_activity");
        filter.addAction("act_go_to_secret_album");
        filter.addAction("act_guard_success");
    }


    /**
     * A confirmed tap on the delete bar calls deletePhotos. Mode 1 shows both delete bars; in any
     * other mode the bottom bar is INVISIBLE, so it keeps its space, and the title bar is GONE.
     */
    private void initViews(View view) {
        if (httpClient == null) {
            httpClient = NSAsyncHttpClient.getInstance();
        }
        listView = (NSListView) view.findViewById(R.id.listview);
        deleteTitleBar = (RelativeLayout) view.findViewById(R.id.photo_delete_title_rl);
        deleteBackButton = (TextView) view.findViewById(R.id.photo_delete_back_btn);
        selectedCountText = (TextView) view.findViewById(R.id.photo_delete_selected_number_tv);
        deleteBar = (RelativeLayout) view.findViewById(R.id.rl_photo_delete);
        deleteBar.setClickable(false);
        deleteBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(hasSelection){
                CommonUtils.showConfirmDialog(getContext(),
                        "确定", "取消", "是否确定删除", 1, new CommonUtils.ConfirmCallback() {

                    @Override
                    public void confirm(String edittext) {
                        deletePhotos();
                    }

                    @Override
                    public void cancle() {
                    }
                });
                }
            }
        });
        if (mode == 1) {
            deleteBar.setVisibility(View.VISIBLE);
            deleteTitleBar.setVisibility(View.VISIBLE);
        }else{
            deleteBar.setVisibility(View.INVISIBLE);
            deleteTitleBar.setVisibility(View.GONE);
        }
        deleteBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
        noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
        loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        // Registers this fragment as the list's LoadListener, which makes onLoadMore fire.
        listView.setInterface(this);
    }

    /**
     * Sends uid, page, type 0 and, when someone is logged in, token. For example, with an empty
     * anchorUid and a logged-in user, the user's own uid is sent; with no user, anchorUid is sent
     * as it is.
     */
    public void loadPhotoList(final boolean isSilent) {
        if (isSilent) { pageIndex = 0; }
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if (TextUtils.isEmpty(anchorUid) && NineShowApplication.currentUser != null) {
            params.put("uid", NineShowApplication.currentUser.getUid());
        }else{
            params.put("uid", anchorUid);
        }
        params.put("page", pageIndex);

        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        params.put("type", 0);

        httpClient.getSigned("https://api.live-host.example/dynamic/photo/getNewPhotoList", params, new BaseJsonHttpResponseHandler<AnchorPhotoDatas>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPhotoDatas anchorPhotoData) {
                Logger.logDebug("http", "rawJsonResponse = "+rawJsonResponse);
                listView.loadComplete();
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                needRefresh = false;
                // The page-0 result is also treated as empty when the fragment is detached
                // (getActivity is null). In that case any old adapter is only refreshed and marked
                // select-enabled, and the no-data view is shown.
                if (pageIndex == 0) {
                    boolean emptyPhotos = anchorPhotoData == null || anchorPhotoData.getData() == null || getActivity() == null || anchorPhotoData.getData().getList() == null;

                    if (emptyPhotos) {
                        if (photoAdapter != null) {
                            photoAdapter.notifyDataSetChanged();
                            AnchorPhotoAdapter.setSelectEnabled(true);
                        }
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("暂无数据");
                        return;
                    } else {
                        // Makes the next onLoadMore request page 1. A fresh adapter starts with
                        // nothing selected, so the counter and bar are reset to 0.
                        pageIndex = 1;
                        photoList.clear();
                        photoList.addAll(anchorPhotoData.getData().getList());
                        photoAdapter = new AnchorPhotoAdapter(getActivity(), photoList, mode, selectionListener, anchorUid, AnchorPhotoFragment.this);
                        listView.setAdapter(photoAdapter);
                        selectionListener.onSelectionChanged(0);
                        guardStatus = anchorPhotoData.getData().getGuard();


                    }
                } else {
                    // An empty later page counts as the end only when more than 15 rows are
                    // already shown. With 15 or fewer rows it matches neither branch, and
                    // pageIndex stays the same.
                    if (anchorPhotoData == null
                            || anchorPhotoData.getData() == null
                            || anchorPhotoData.getData().getList() == null
                            || (anchorPhotoData.getData().getList().size() == 0 && photoList != null && photoList.size() > 15)) {
                        listView.setNoData(true);
                        ToastUtils.showToast(getActivity(), "没有更多数据啦！");
                        return;
                    } else if (anchorPhotoData != null && anchorPhotoData.getData() != null && anchorPhotoData.getData().getList().size() != 0) {
                        // Advances even when photoAdapter is null, in which case the page is not
                        // stored.
                        pageIndex++;
                        if (photoAdapter != null) {
                            // The new page is appended to the rows already shown.
                            photoList.addAll(anchorPhotoData.getData().getList());

                            photoAdapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading layout appears only for non-silent first-page loads; paging and
                // silent refreshes keep the list visible.
                if (!isSilent &&  pageIndex == 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected AnchorPhotoDatas parseResponse(String rawJsonData, boolean isFailure) {
                AnchorPhotoDatas anchorPhotoDatas = null;
                Gson gson = new GsonBuilder().create();
                try {
                    anchorPhotoDatas = gson.fromJson(rawJsonData, AnchorPhotoDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return anchorPhotoDatas;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPhotoDatas errorResponse) {
                throwable.printStackTrace();
                listView.loadComplete();
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onLockedPhotoClick() {
        if (anchorInfo != null) {

            // Prefixing "" turns the current user's uid into a string so it can be compared with
            // anchorInfo's uid.
            if ((getActivity() != null)&&(NineShowApplication.currentUser != null)&&(TextUtils.equals(""+NineShowApplication.currentUser.getUid(),anchorInfo.getUid()))){
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SecretAlbumFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", anchorUid);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            else if (anchorInfo.getIsfollow() == 0) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "需要关注并开通守护后可解锁该相册!");
            } else if (anchorInfo.getIsfollow() == 1){
                if (guardStatus == 1){
                    if ((getActivity() != null) && (anchorInfo != null)) {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", SecretAlbumFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", anchorUid);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                } else { // 需要付费购买
                    if ((getActivity() != null) && (anchorInfo != null)){
                        showGuardPurchaseDialog();
                    }
                }
            }
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.ns_live_anchor_photo_layout2, null, false);
    }

    @Override
    public String getFragmentTag() {
        return "主播相册";
    }

    /**
     * Setting the static select-enabled flag makes the next display-mode onStart reload. ids is
     * the list deletePhotos captured, and it is emptied here.
     */
    private void resetAfterDelete(final ArrayList<Long> ids){
        photoAdapter.notifyDataSetChanged();
        AnchorPhotoAdapter.setSelectEnabled(true);
        ids.clear();
        selectionListener.onSelectionChanged(0);
    }

    /**
     * code is compared as a string. On "200", money and tokencoin are updated from the first data
     * element, guardStatus becomes 1, and act_guard_success is broadcast with the anchor uid,
     * which makes this fragment reload on its next onResume. "4305" shows a toast, "4301" opens
     * the recharge screen, and any other code reports failure.
     */
    private void handleBuyResult(String code, JSONObject json) {
        if ("200".equals(code)) {
            CommonUtils.showCustomToast("购买成功");
            JSONArray jsonData = json.optJSONArray("data");
            if (jsonData.length() > 0) {
                try {
                    JSONObject js = jsonData.getJSONObject(0);
                    if (NineShowApplication.currentUser != null) {

                        NineShowApplication.currentUser.setMoney(js.optLong("money"));
                        NineShowApplication.currentUser.setTokencoin(js.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Bundle mBundle = new Bundle();
            mBundle.putString("id", anchorInfo.getUid());
            guardStatus = 1;
            BroadcastManager.getInstance().sendBroadcast("act_guard_success", BroadcastDispatcher.DEFAULT_TYPE, mBundle);
        } else if ("4305".equals(code)) {
            CommonUtils.showCustomToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(code)) {
            RechargeNavigator.openRecharge(getActivity(), 0);
        } else {
            CommonUtils.showCustomToast("购买失败");
        }
    }

    /**
     * Requires a logged-in user and a non-null anchorInfo. types 0 and 1 select the gid; any other
     * value sends gid 0.
     */
    private void buyGuard(int types, int month) {
        if (NineShowApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }

        NSAsyncHttpClient getClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        int gid = 0;
        if (types == 0) { //普通守护
            gid = 90001;
        } else if (types == 1) { //钻石守护
            gid = 90003;
        }
        params.put("month", month);
        params.put("gid", gid);
        params.put("anchor_uid", anchorInfo.getUid());

        getClient.getSigned("https://api.live-host.example/shop/buyGuard",
                params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("buyvip", "onFailure" + responseString);
                        if (buyProgressDialog != null) {
                            buyProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("buynobel", "start");
                        // The dialog is shown in onStart and dismissed in both onFailure and
                        // onSuccess.
                        buyProgressDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
                        buyProgressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("buynobel", "onSuccess" + responseString);
                        buyProgressDialog.dismiss();

                        // Any exception while parsing or handling the reply ends in a retry toast
                        // instead of crashing the callback.
                        if (responseString != null) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                String code = json.optString("code");
                                handleBuyResult(code, json);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showCustomToast("购买失败，请重试！");
                            }
                        }
                    }
                });
    }
    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }
    /**
     * Returning true makes the base class register a receiver for the actions in
     * setBroadcastFilter.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }


}
