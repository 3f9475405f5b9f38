/*
 * Shows the comment list for one anchor dynamic post inside a parent detail fragment. It loads
 * pages of comments from the server into the shared comments list and reports the list's measured
 * height back to the host. The host calls bind, setAnchorUid and setCommentListener before the
 * view is created, because initViews hands dataHolder to the adapter and the callbacks use host.
 * onCreateView inflates once and caches rootView. onActivityCreated loads the first page only when
 * autoLoad is 1; otherwise the host calls loadComments. A long press by the logged-in anchor who
 * owns the post opens a menu that deletes the comment or blacklists its author, and both actions
 * share one loading dialog.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.adapter.LoveListAdapter;
import com.ixvavel.sixninexiu.bean.AnchorDetailResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.view.ExpandListView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播动态评论fragment
 */
public class CommentFragment extends Fragment {
    //动态主播UID用以判断当前登录的用户是否为该主播，若为该主播，评论可以删除！
    private String anchorUid;

    //评论数据的Listview的数据适配器
    private LoveListAdapter adapter;
    //评论数据保存的泛型
    private List<CommentData> comments = new ArrayList<>();
    /**
     * Handed to the LoveListAdapter constructor in initViews, so it must be set through bind
     * before onCreateView; a later bind changes this field but not the adapter's copy.
     */
    private TextFormatter dataHolder;
    //评论数据保存的view
    private ExpandListView listView;
    //网络数据访问客户端
    private NSAsyncHttpClient httpClient;

    //记录请求数据的页码，页码为0的请求是请求的第一页，回调的时候清空原有列表中的数据
    private int pageIndex = 0;

    //上拉刷新的view容器
    private PtrClassicFrameLayout refreshLayout;

    /**
     * Set by bind and sent unchanged as the type parameter of the delete request.
     */
    private int deleteType;
    //动态id,评论所述动态的ID
    private long dynamicId;
    //没有网络数据时占位的view
    private LinearLayout noDataLayout;
    private TextView noDataText;

    //tab的复合中插入的fragment占位view
    private View rootView;
    //父级fragment的引用，用以回报列表高度和评论加载状态
    private AnchorDynamicDetailFragment host;
    //自动加载标志
    private int autoLoad = 0;

    private TextView tipText;
    private LinearLayout contentLayout;

    private TextView footerText;
    private TextView headerText;
    private View placeHolder;

    //评论点击的监听器
    public interface OnCommentClickListener {
        void onCommentClick(CommentData commentData);
    }

    /**
     * Set through setCommentListener and called directly on every accepted row tap, so it must be
     * set before rows can be tapped.
     */
    private OnCommentClickListener listener;

    /**
     * Needs listView, so it runs from onCreateView only after initViews has found the views.
     */
    private void bindListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored when CommonUtils.isTapThrottled600 returns true, so the
                // listener is not called for it.
                if(CommonUtils.isTapThrottled600()){
                    return;
                }
                Log.e("setOnItemClickListener", "position" + position);
                // position is used directly as an index into comments, the same list the adapter
                // displays.
                listener.onCommentClick(comments.get(position));
            }
        });

        // The menu opens only for a logged-in user who is an anchor and whose uid equals
        // anchorUid. Otherwise a long press does nothing.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Guards against a position past the adapter's current row count.
                        if (adapter != null && adapter.getCount() > position) {
                            UserBase currentUser = NineShowApplication.currentUser;
                            if (currentUser!=null){
                                // The uid is turned into a string by concatenation, so a uid of
                                // 12345 must match anchorUid "12345" exactly.
                                if (currentUser.getIs_anchor() == 1 && !TextUtils.isEmpty(anchorUid) && anchorUid.equals(""+NineShowApplication.currentUser.getUid())) {
                                    showCommentMenu(comments.get(position),true);
                                }
                            }
                        }
                // Returns true in every branch, so the long press is always consumed and no item
                // click follows it.
                return true;
            }
        });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resetting to page 0 makes the first load after the activity is created replace the list
        // rather than append to it.
        pageIndex = 0;
        //初始化设置数据且为自动加载数据的时候直接加载网络数据，正常的数据加载只在首次选中tab的时候进行！
        if (autoLoad == 1) {
            // With refresh false, an empty or failed first page shows the no-data placeholder and
            // reports a height of 0.
            loadComments(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, view lookup and listener binding
        // happen only on the first call. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);
            initViews(rootView);
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //初始化评论标签的view
    private void initViews(View rootView) {
        // The client obtained here is reused by loadComments.
        httpClient = NSAsyncHttpClient.getInstance();
        // Looks up through the field, which was just assigned the same view that is passed in as
        // rootView.
        listView = (ExpandListView) this.rootView.findViewById(R.id.listview);
        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);

        // The placeholder text means "no one has commented yet".
        noDataText = rootView.findViewById(R.id.no_data_text);
        String msg = "暂无人评论";
        noDataText.setText(msg);
        listView.setFocusable(false);
        // The adapter wraps the comments list itself, so changes to that list followed by
        // notifyDataSetChanged update the rows. It is not attached to listView until the first
        // non-empty data arrives.
        adapter = new LoveListAdapter(getActivity(), comments, dataHolder, 1);
    }

    /**
     * 新评论加入到列表顶部
     */
    public void addComment(CommentData data) {
        // Ignored until onCreateView has built the adapter.
        if (data != null && adapter != null) {
            // A non-empty list means the adapter was already attached by an earlier load, so
            // inserting at index 0 and notifying is enough.
            if (comments.size() != 0) {
                comments.add(0, data);
                noDataLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // Tab index 1 identifies this comment tab to the host, which receives the new list
                // height after every change.
                host.onTabHeightReported(1, CommonUtils.measureListViewHeight(listView));
            } else {
                // With an empty list the adapter may never have been attached, so this branch
                // attaches it after adding the first comment.
                noDataLayout.setVisibility(View.GONE);
                comments.clear();
                comments.add(data);
                listView.setAdapter(adapter);
                host.onTabHeightReported(1, CommonUtils.measureListViewHeight(listView));
            }
        }
    }

    /**
     * 加载评论列表
     *
     * @param refresh 为true时从第一页重新加载
     */
    public void loadComments(final boolean refresh) {
        // No activity means the fragment is detached, so no request is sent.
        if (getActivity() == null) {
            return;
        }
        if (refresh) {
            pageIndex = 0;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamicId);
        //如果这个页码是0的时候刷新的数据是重新获取的数据，现将原有数据清空，否则不清空
        params.put("page", pageIndex);
        // The token is added only when a user is logged in.
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        httpClient.getSigned("https://api.streamapp.example/dynamic/comment/getDynamicCommentList", params, new BaseJsonHttpResponseHandler<AnchorDetailResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorDetailResult response) {
                //请求数据结束后，关闭上拉刷新的进度条
                if (null != refreshLayout) {
                    // The pull-to-refresh indicator is stopped on every success callback, whatever
                    // the result code. The layout may be null when bind was given none.
                    refreshLayout.refreshComplete();
                }
                // Success is judged by the code inside the response body, not the HTTP status.
                if (response != null && 200 == response.getCode()) {

                    //获取评论列表成功
                    if (response.getData() != null && response.getData().size() > 0 && getActivity() != null) {
                        if (pageIndex == 0) {
                            //pageIndex等于0时清除原有的数据重新加载
                            noDataLayout.setVisibility(View.GONE);
                            // Assigned rather than incremented, so a refresh always resumes at
                            // page 1 afterwards.
                            pageIndex = 1;
                            comments.clear();
                            comments.addAll(response.getData());
                            // Re-attaching the adapter covers the case where it was never set on
                            // the list before.
                            listView.setAdapter(adapter);
                            host.onTabHeightReported(1, CommonUtils.measureListViewHeight(listView));
                            Logger.logInfo("AnchorDynamicCommentFragment", "重置高度成功");
                            // Tells the host that the comments have now been loaded.
                            host.setCommentNeedsLoad(false);
                        } else {
                            if (adapter != null) {
                                comments.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                                // pageIndex advances only when a page brings data. An empty later
                                // page leaves it unchanged, so the next call asks for the same
                                // page again.
                                pageIndex++;
                                host.onTabHeightReported(1, CommonUtils.measureListViewHeight(listView));
                            }
                        }
                    } else {//获取评论列表成功但为空
                        // An empty first page shows the placeholder only when it is not a refresh.
                        // A refresh that returns nothing leaves the rows already listed in place.
                        if (pageIndex == 0) {
                            if (!refresh) {
                                host.onTabHeightReported(1, 0);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } //获取评论列表失败
                else
                {
                    // A null response or a non-200 body code follows the same rule as an empty
                    // first page.
                    if (pageIndex == 0) {
                        if (!refresh) {
                            host.onTabHeightReported(1, 0);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            protected AnchorDetailResult parseResponse(String rawJsonData, boolean isFailure) {
                Logger.logInfo("AnchorDynamicCommentFragment", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                AnchorDetailResult result = null;
                // Malformed JSON leaves the result null, which the success handler treats like a
                // non-200 result.
                try {
                    result = gson.fromJson(rawJsonData, AnchorDetailResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            //数据请求失败之后，停止刷新
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorDetailResult errorResponse) {
                // A network failure only stops the refresh indicator. The placeholder and the
                // host's height are left unchanged.
                throwable.printStackTrace();
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Must run before onCreateView and before any load. host receives height reports, layout may
     * be null, and an autoLoad of 1 triggers the first load from onActivityCreated.
     */
    public void bind(AnchorDynamicDetailFragment host, TextFormatter dataHolder, PtrClassicFrameLayout layout, long dynamicId, int deleteType, int autoLoad) {
        this.host = host;
        this.dataHolder = dataHolder;
        this.refreshLayout = layout;
        this.dynamicId = dynamicId;
        this.deleteType = deleteType;
        this.autoLoad = autoLoad;
    }


    /**
     * 将用户添加到黑名单
     *
     * @param commentData
     */
    private void blockUser(CommentData commentData) {
        Logger.logInfo("blackListTask", "拉黑任务");
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        // URL encoding is turned off on the client before the blacklist request is sent.
        instance.setURLEncodingEnabled(false);
        NSRequestParams nsRequestParams = new NSRequestParams();
        // anchoruid is sent only when setAnchorUid gave a value, together with the commenter's uid
        // and the current token.
        if (anchorUid != null) {
            nsRequestParams.put("anchoruid", anchorUid);
        }
        nsRequestParams.put("uid", commentData.getUid());
        if (NineShowApplication.currentUser != null) {
            nsRequestParams.put("token", NineShowApplication.currentUser.getToken());
        }

        instance.getSigned("https://api.streamapp.example/dynamic/dynamic/addBlack", nsRequestParams, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult commentResult) {

                Logger.logInfo("blackListTask", "onSuccess" + (commentResult != null ? commentResult.getMessage() : null));
                // The loading dialog is dismissed on every success callback, before the result
                // code is checked.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //拉黑成功
                if (commentResult != null && 200 == commentResult.getCode()) {
                    ToastUtils.showToast(getActivity(), "成功将此人拉黑~");

                } else {
                    // A non-200 result shows its code and message as a toast. A null result shows
                    // nothing.
                    if (commentResult != null) {
                        ToastUtils.showToast(getActivity(), "code == " + commentResult.getCode() + " message == " + commentResult.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown only while the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog == null) {
                        progressDialog = CommonUtils.createLoadingDialog(getActivity(), "拉黑中……", false);
                    }
                    progressDialog.show();
                }

            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Logger.logInfo("blackListTask", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                CommentResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult commentResult) {
                // A network failure only closes the dialog, with no toast.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });


    }

    /**
     * 设置评论点击回调
     *
     * @param listener
     */
    public void setCommentListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * The two menu entries are "Delete" and "Add to blacklist". Callback type 1 deletes and type 2
     * blacklists, and each repeats the anchor ownership check when the user clicks.
     */
    private void showCommentMenu(CommentData comment, boolean isAnchor) {
        CurrencyBottomDialog currencyBottomDialog = CurrencyBottomDialog.create(getActivity());
        currencyBottomDialog.show();
        currencyBottomDialog.setText("删除", "列入黑名单").setShowView(isAnchor)
                .setTextColor("#E82929","#1A1A1A")
                .setOnClickCallback(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
                if (type == 1) {
                    if (NineShowApplication.currentUser!=null){
                        if (NineShowApplication.currentUser.getIs_anchor() == 1 && !TextUtils.isEmpty(anchorUid) && anchorUid.equals(""+NineShowApplication.currentUser.getUid())) {
                            deleteComment(comment,deleteType);
                        }
                    }
                } else if (type == 2) {
                    if (NineShowApplication.currentUser!=null){
                        if (NineShowApplication.currentUser.getIs_anchor() == 1 && !TextUtils.isEmpty(anchorUid) && anchorUid.equals(""+NineShowApplication.currentUser.getUid())) {
                            blockUser(comment);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null or empty value disables the long-press menu and both of its actions.
     */
    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    /**
     * Created by whichever of blockUser or deleteComment starts first, then reused by both,
     * keeping the message text it was created with.
     */
    private Dialog progressDialog;

    private void deleteComment(CommentData commentData,int type) {

        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        instance.setURLEncodingEnabled(false);
        NSRequestParams nsRequestParams = new NSRequestParams();
        // Identifies the comment by its commentid, with deleteType sent as type.
        nsRequestParams.put("id", commentData.getCommentid());
        nsRequestParams.put("type", type);

        if (NineShowApplication.currentUser != null) {
            nsRequestParams.put("token", NineShowApplication.currentUser.getToken());
        }

        instance.getSigned("https://api.streamapp.example/dynamic/comment/delComment", nsRequestParams, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult commentResult) {
                //删除评论任务成功

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (commentResult != null && 200 == commentResult.getCode()) {
                    Logger.logInfo("deletCommmetTask", "onSuccess");
                    // Matches rows by commentid. On a match, the comment is removed, the rows are
                    // refreshed, the new height is reported and the placeholder returns if the
                    // list is now empty.
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).getCommentid() == commentData.getCommentid()) {
                            comments.remove(commentData);
                            adapter.notifyDataSetChanged();
                            host.onTabHeightReported(1, CommonUtils.measureListViewHeight(listView));
                            if (comments.isEmpty()) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            ToastUtils.showToast(getActivity(), "删除评论成功");
                            //广播通知评论已删除
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isComment", false);
                            bundle.putString("uid", String.valueOf(commentData.getUid()));
                            // The broadcast carries isComment false and the author's uid as a
                            // string, so receivers registered with BroadcastManager learn of the
                            // deletion.
                            BroadcastManager.getInstance().sendBroadcast("com.nineshow.dynamic.comment", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                        }
                    }
                } else {
                    // A failed delete shows the returned code and message. A null result shows
                    // nothing and leaves the list untouched.
                    if (commentResult != null) {
                        ToastUtils.showToast(getActivity(), "code == " + commentResult.getCode() + " message == " + commentResult.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                Logger.logInfo("deletCommmetTask", "onStart");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    if (progressDialog == null) {
                        progressDialog = CommonUtils.createLoadingDialog(getActivity(), "删除中……", false);
                    }
                    progressDialog.show();
                }

            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult commentResult) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * 计算ListView的高度并设置
     *
     * @param view
     */
    public void fitListViewHeight(ListView view) {
        // Without an adapter the height is left unchanged.
        ListAdapter listAdapter = view.getAdapter();
        if (listAdapter == null) {
            return;
        } else {
            int listViewHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row is built and measured with an unspecified size, then the measured
                // heights are summed.
                View listItem = listAdapter.getView(i, null, view);
                listItem.measure(0, 0);
                listViewHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Divider heights are added between rows. For example, 3 rows of 100 px with 2 px
            // dividers give 300 + 2 × 2 = 304.
            params.height = listViewHeight + (view.getDividerHeight() * (listAdapter.getCount() - 1));
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            // The cast requires the list's layout params to be MarginLayoutParams. The margins are
            // set to 10 px on every side.
            view.setLayoutParams(params);
        }
    }

}
