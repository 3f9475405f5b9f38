/*
 * Shows a paged photo album for a uid taken from the host activity's intent, loads pages through a
 * signed GET request and deletes selected photos through a signed POST request. loadPhotos keeps
 * the shared photos list and the page counter in step: page 0 rebuilds the adapter, and later
 * pages append to it. The adapter reports selection counts through selectionListener, which
 * decides whether the delete bar acts. A deletion prunes photos and sets the adapter's static
 * select-enabled flag, which the next onStart in mode 0 turns into a full reload. Taps on locked
 * photos are routed by onLockedPhotoClick, using anchorInfo and the guard level from the last
 * first-page response.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's load-more callback and the adapter's locked-photo callback. rootView is
 * cached, so initViews runs only once per fragment instance, even when the view is recreated.
 */
public class SecretAlbumFragment extends BaseFragment implements com.ixvavel.sixninexiu.view.NSListView.LoadListener, AnchorPhotoAdapter.LockedPhotoListener {

    private NSAsyncHttpClient client;
    private String uid;
    private View rootView;
    /**
     * Holds the next page to request. At 0 the next response replaces the list; it becomes 1 after
     * a non-empty first page, then goes up by one for each non-empty later page.
     */
    private int page = 0;
    /**
     * Is passed to the adapter. A value of 1 shows the delete title bar and the delete bar; any
     * other value hides them.
     */
    private int mode = 0;

    private RelativeLayout deleteBar;
    private TextView selectedCountText;
    private RelativeLayout deleteTitleBar;
    private TextView backButton;
    /**
     * Is created only in the delete request's onStart, so it stays null until a delete has
     * started.
     */
    private Dialog progressDialog;
    private AnchorInfo anchorInfo;


    /**
     * Does nothing before any delete has begun, because progressDialog is still null then.
     */
    public void dismissProgressDialog() {
        if(progressDialog!=null){
            this.progressDialog.dismiss();
        }
    }


    /**
     * Posts the adapter's selected ids and then prunes photos by the reply: on code 200 all of
     * them go, otherwise only those listed under data.suc. It runs only after the confirm dialog
     * opened from the delete bar.
     */
    public void deleteSelectedPhotos(){
        if (client==null) {
            client = NSAsyncHttpClient.getInstance();
        }
        NSRequestParams params = new NSRequestParams();
        // Is kept final so the callback can match photos against the same ids; onPhotosDeleted
        // edits this list and then clears it.
        final ArrayList<Long> ids = photoAdapter.getSelectedIds();
        params.put("ids",ids.toArray());
        client.postSigned("https://api.liveshow.example/dynamic/photo/delPhoto", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog = CommonUtils.createLoadingDialog(getContext(),"删除中...",false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(responseString);
                    String msg = obj.optString("message");
                    // The server's message is toasted whatever code comes back, so a partial or
                    // failed delete still shows its text.
                    CommonUtils.showCustomToast(msg);
                    int code = obj.optInt("code");
                    // Code 200 means every selected id was deleted, so each one is removed from
                    // photos.
                    if (code == 200){
                        for (int i = 0; i < ids.size(); i++) {
                            for (int j = 0; j < photos.size(); j++) {
                                if (photos.get(j).getId()==ids.get(i)) {
                                    photos.remove(j);
                                    // Stopping at the first match removes at most one photo per id
                                    // and keeps the loop from reading indexes that have shifted
                                    // after the removal.
                                    break;
                                }
                            }
                        }
                        onPhotosDeleted(ids);
                    } else{
                        // For a partial result, e.g. selected [3,5,7] with suc [5]: photo 5 is
                        // removed, ids becomes [3,7], and photos 3 and 7 are then deselected. If
                        // suc is missing or empty, nothing beyond the toast changes.
                        JSONObject data = obj.optJSONObject("data");
                        JSONArray suc = data == null ? null : data.optJSONArray("suc");
                        if (suc != null && suc.length() > 0){
                            for (int i = 0; i < suc.length(); i++) {
                                long sucId = suc.optLong(i);
                                for (int j = 0; j < photos.size(); j++) {
                                    if (photos.get(j).getId()==sucId) {
                                        photos.remove(j);
                                        break;
                                    }
                                }
                                // Long.valueOf makes this call remove(Object), so the id value is
                                // taken out of the list rather than the element at that index.
                                ids.remove(Long.valueOf(sucId));
                            }
                            // The ids left here failed to delete, so their photos stay in the list
                            // but lose their selected state.
                            for (int i = 0; i < ids.size(); i++) {
                                for (int j = 0; j < photos.size(); j++) {
                                   if (photos.get(j).getId()==ids.get(i)){
                                       photos.get(j).setSelect(false);
                                       break;
                                   }
                                }
                            }
                            // Is reached only when at least one id succeeded; it refreshes the
                            // adapter and resets the selection count.
                            onPhotosDeleted(ids);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showCustomToast("解析数据出错，请重试！");
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgressDialog();
                CommonUtils.showCustomToast("服务器出错，请重试！");
            }
        });

    }


    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-refresh load at page 0 makes the handler's onStart show the loading layout for
        // this first fetch.
        page = 0;
        loadPhotos(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view, so uid is read from the intent only on the first call.
        if (rootView == null) {
            Intent intent = null;
            if (getActivity()!=null) {
                intent = getActivity().getIntent();
            }
            // The host activity's intent extras carry the uid of the album to show.
            Bundle bundle = intent.getExtras();
            uid = bundle.getString("uid");
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its old parent so that onCreateView can return the
        // same view when it is attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null) {
            parent.removeView(rootView);
        }

    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        // A refresh broadcast reloads from page 0 and replaces the whole list.
        if("act_refresh_secret_album".equals(action)){
            page = 0;
            loadPhotos(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onPhotosDeleted sets the static select-enabled flag; here a mode-0 fragment that already
        // has an adapter reloads once on start and clears the flag, so it does not reload again.
        if (photoAdapter!=null&&mode==0&&AnchorPhotoAdapter.getSelectEnabled()) {
            page = 0;
            loadPhotos(true);
            AnchorPhotoAdapter.setSelectEnabled(false);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Adds the action that onReceive answers with a refresh.
        filter.addAction("act_refresh_secret_album");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    private NSListView listView;
    private void initViews(View rootView) {
        if (client==null) {
            client = NSAsyncHttpClient.getInstance();
        }
        listView = (NSListView) rootView.findViewById(R.id.listview);

        deleteTitleBar = (RelativeLayout) rootView.findViewById(R.id.photo_delete_title_rl);
        backButton = (TextView) rootView.findViewById(R.id.photo_delete_back_btn);
        selectedCountText = (TextView) rootView.findViewById(R.id.photo_delete_selected_number_tv);
        deleteBar = (RelativeLayout) rootView.findViewById(R.id.rl_photo_delete);
        deleteBar.setClickable(false);
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete bar only asks for confirmation when selectionListener last reported a
                // count above zero.
                if (hasSelection) {
                    CommonUtils.showConfirmDialog(getContext(), "确定", "取消", "是否确定删除", 1, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void confirm(String token) {
                            deleteSelectedPhotos();
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
            }
        });

        // Only mode 1 shows the delete bars. Otherwise the delete bar is INVISIBLE, so it still
        // takes up space, while the title bar is GONE.
        if (mode==1) {
            deleteBar.setVisibility(View.VISIBLE);
            deleteTitleBar.setVisibility(View.VISIBLE);
        } else{
            deleteBar.setVisibility(View.INVISIBLE);
            deleteTitleBar.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
        noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
        loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        // Connects the list's load-more events to onLoadMore.
        listView.setInterface(this);

        TextView title = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        title.setText("私密相册");
        leftButton = (RippleImageButton) rootView.findViewById(com.zr8169.live.R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Asks for whatever page is current, without clearing, so the result is appended.
        loadPhotos(false);
    }

    private RippleImageButton leftButton;
    private TextView noDataText;
    private View noDataLayout;
    private View loadingLayout;
    private AnchorPhotoAdapter photoAdapter;
    private ArrayList<AnchorPhotoInfo> photos = new ArrayList<AnchorPhotoInfo>();
    /**
     * With isRefesh set, the page goes back to 0 and photos is cleared when the reply arrives;
     * otherwise the current page is fetched and then either replaces the list (page 0) or is
     * appended.
     */
    public void loadPhotos(final boolean isRefesh) {
        if (isRefesh) {
            page = 0;
        }
        // Changes URL encoding on the client instance this fragment holds before the requests are
        // sent.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        UserBase currentUser = NineShowApplication.currentUser;
        // Falls back to the logged-in user's uid when no uid came with the intent; otherwise the
        // intent's uid is sent, even when it is empty and no user is logged in.
        if(TextUtils.isEmpty(uid) && currentUser != null){
            params.put("uid",currentUser.getUid());
        }else {
            params.put("uid", uid);
        }
        params.put("page", page);
        params.put("type", 5);
        UserBase user = NineShowApplication.currentUser;
        if (user!=null) {
            // The token is added only when a user is logged in.
            params.put("token", user.getToken());
        }

        // The list parsed by this request is not used.
        client.getSigned("https://api.liveshow.example/dynamic/photo/getNewPhotoList",params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    if (code == 200) {
                        String data = object.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        String listJson = dataObject.optString("list");
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        List<AnchorPhotoInfo> newPhotos = gson.fromJson(listJson, new TypeToken<List<AnchorPhotoInfo>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

        client.getSigned("https://api.liveshow.example/dynamic/photo/getNewPhotoList", params,
                new BaseJsonHttpResponseHandler<AnchorPhotoDatas>() {
            @Override
            public void onSuccess(int i, Header[] headers, String response, AnchorPhotoDatas datas) {
                // page is read from the field when the reply arrives, not when the request was
                // sent.
                listView.loadComplete();
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                // Clearing photos here means a refresh drops old items even if the new first page
                // turns out to be empty.
                if (isRefesh) {
                    photos.clear();
                }
                if (page == 0) {
                    if (datas!=null&&datas.getData()!=null&&getActivity()!=null) {
                        // A non-empty first page sets page to 1, refills photos and builds a new
                        // adapter. The count is reset to 0 because the new adapter starts with
                        // nothing selected.
                        if (datas.getData().getList().size()!=0) {
                            page = 1;
                            photos.clear();
                            photos.addAll(datas.getData().getList());

                            photoAdapter = new AnchorPhotoAdapter(getActivity(), photos, mode, selectionListener, uid, SecretAlbumFragment.this);
                            listView.setAdapter(photoAdapter);
                            selectionListener.onSelectionChanged(0);
                        }else{
                            // An empty first page keeps the existing adapter and only redraws it,
                            // so after a refresh the list shows empty.
                            if (photoAdapter!=null) {
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                        // Is stored for onLockedPhotoClick; only first-page replies update it.
                        guardLevel = datas.getData().getGuard();
                    } else{
                        // A null or unparsable first page shows the no-data layout.
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("暂无数据");
                    }
                }else{
                    // With an empty later page, the end is reported only once more than 15 photos
                    // are loaded. With 10 photos the check passes, the inner check fails and
                    // nothing happens; with 20 photos the list is marked as having no more data
                    // and a toast is shown.
                    if (datas!=null&&datas.getData()!=null&&(datas.getData().getList().size()!=0||photos==null||photos.size()<=15)) {
                        if (datas!=null&&datas.getData()!=null&&datas.getData().getList().size()!=0) {
                            page++;
                            if (photoAdapter!=null) {
                                photos.addAll(datas.getData().getList());
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        listView.setNoData(true);
                        ToastUtils.showToast(getActivity(),"没有更多数据啦！");
                    }

                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading layout only for the first, non-refresh load.
                if(!isRefesh&&page==0){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected AnchorPhotoDatas parseResponse(String response, boolean isFailure) {
                AnchorPhotoDatas mLBeans = null;
                Gson gson = new GsonBuilder().create();
                try {
                    mLBeans = gson.fromJson(response, AnchorPhotoDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mLBeans;
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, AnchorPhotoDatas datas) {
                // On failure the list and page stay as they were, so the next load-more asks for
                // the same page again.
                throwable.printStackTrace();
                listView.loadComplete();
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
    private boolean hasSelection = false;
    private int guardLevel = 0;
    /**
     * Receives the selected count from the adapter and from the code in this class: it updates the
     * counter text, turns the delete bar grey at 0 and blue otherwise, and sets hasSelection.
     */
    private AnchorPhotoAdapter.SelectionListener selectionListener = new AnchorPhotoAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(int count) {
            selectedCountText.setText("选择照片（" + count + "）");
            if (count==0) {
                deleteBar.setBackgroundColor(getResources().getColor(R.color.grey_2));
                hasSelection = false;
            }else{
                deleteBar.setBackgroundColor(getResources().getColor(R.color.blue));
                hasSelection = true;
            }
        }
    };


    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_live_secret_photo_layout, null, false);
    }

    /**
     * Redraws the adapter after photos has been pruned, sets the static flag that triggers a
     * reload in onStart, clears the id list and resets the count display to 0.
     */
    private void onPhotosDeleted(ArrayList<Long> ids){
        photoAdapter.notifyDataSetChanged();
        AnchorPhotoAdapter.setSelectEnabled(true);
        ids.clear();
        selectionListener.onSelectionChanged(0);
    }

    @Override
    public void onLockedPhotoClick() {
        if(anchorInfo != null){
            if(anchorInfo.getIsfollow()==0){
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "需要关注并开通守护后可解锁该相册!");
            } else if (anchorInfo.getIsfollow() == 1) {
                if (guardLevel== 1){
                    if(getActivity() != null && anchorInfo != null){
                        Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
                        mIntent.putExtra("CLASSFRAMENT", GarageFragment.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("toPage", 1);
                        mBundle.putString("choosePeopleName", anchorInfo.getNickname());
                        mBundle.putString("anchorUid", "" + anchorInfo.getUid());
                        mBundle.putString("hostImage", anchorInfo.getHeadimage());
                        mIntent.putExtras(mBundle);
                        getActivity().startActivity(mIntent);
                    }
                } else {
                    if(getActivity() != null && anchorInfo != null){
                        Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
                        mIntent.putExtra("CLASSFRAMENT", GarageFragment.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("toPage", 1);
                        mBundle.putString("choosePeopleName", anchorInfo.getNickname());
                        mBundle.putString("anchorUid", "" + anchorInfo.getUid());
                        mBundle.putString("hostImage", anchorInfo.getHeadimage());
                        mIntent.putExtras(mBundle);
                        getActivity().startActivity(mIntent);
                    }
                }
            }
        }
    }

    /**
     * Must be called before locked photos are tapped; without it onLockedPhotoClick has nothing to
     * act on.
     */
    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    @Override
    public String getFragmentTag() {
        return "主播相册";
    }
}
