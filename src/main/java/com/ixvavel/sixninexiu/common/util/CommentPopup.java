/*
 * Shows a full-screen bottom popup listing the comments for one subject, loaded page by page, with
 * an input box, an emoji panel and replies to a chosen user. show records the subject, reply
 * target and delete permission, builds the views once, then fetches the first page;
 * pull-to-refresh and a successful send also reload from page 0, while load-more requests the
 * current page. The fields page, comments, replyToUid, isOwner and canDelete are shared between UI
 * callbacks and the asynchronous HTTP handlers, which update the list and adapter in place.
 * Long-press delete is offered only to the server-reported owner or to a current user whose uid
 * matches the anchor; dismiss clears the list and paging.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.CommentListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VideoCommentBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.KeyboardVisibilityWatcher;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopup implements View.OnClickListener, CommentListAdapter.CommentActionListener {

    private View rootView;
    private PopupWindow popup;
    private Activity activity;
    private RelativeLayout commentLayout;
    private RelativeLayout closeLayout;
    private TextView commentCountView;
    private ImageView closeIcon;
    private ListView commentList;
    private ImageView faceButton;
    private EditText inputEdit;
    private Button sendButton;
    private TextFormatter sessionManager;
    private CommentListAdapter commentAdapter;
    private FacePanelController facePanel;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingLayout;
    private View emptyView;
    /**
     * Index of the next page to request after the first page has loaded; while it is 0, the next
     * successful response replaces the list instead of appending. Example: page 0 returns items so
     * page becomes 1; a load-more then requests page 1 and moves page to 2 on success.
     */
    private int page = 0;
    private View anchorView;
    private String pendingText = "";
    private boolean loadingMore = false;
    private int replyCount = 0;
    private int pageSize = 10;
    /**
     * The list object given to the adapter when it is created; later loads clear and append to
     * this same list rather than replacing it.
     */
    private List<VideoCommentBean.DataBean.CommentListBean> comments = new ArrayList<>();
    private String subId;
    /**
     * Target uid for the next sent comment; when it is empty or null, touid is left out of the
     * request and the comment is top-level.
     */
    private String replyToUid;
    /**
     * Refreshed from every successful load that carries data; when set, it enables long-press
     * delete along with canDelete.
     */
    private boolean isOwner = false;
    private Boolean canDelete = false;

    /**
     * Only stores references; the view tree, popup and face panel are created lazily on the first
     * show.
     */
    public CommentPopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        sessionManager = TextFormatter.getInstance();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_mb_liveroom_input_send: {
                // The raw text is checked here before trimming, so whitespace-only input reaches
                // sendComment, which rejects it with a toast after trimming.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    return;
                }
                sendComment(replyToUid, inputEdit.getText().toString().trim());
            }
            break;
            case R.id.comment_close:
            case R.id.rl_comment_close: {
                CommonUtils.hideSoftKeyboard(activity, inputEdit);
                // The keyboard hide is requested first, and the popup is dismissed 100 ms later
                // through a runnable posted on the face button.
                faceButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 100);
            }
            break;
            case R.id.iv_input_face: {
                // Toggles the face panel. Opening it hides the keyboard first and shows the panel
                // 100 ms later with the seat background and white colours.
                if (this.isFacePanelShowing()) {
                    facePanel.hidePanel();
                } else {
                    CommonUtils.hideSoftKeyboard(activity, inputEdit);
                    faceButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanel.showPanelWithColor(activity.getResources()
                                    .getColor(R.color.mblive_seatview_bg), activity
                                    .getResources().getColor(R.color.white));
                        }
                    }, 100);
                }
            }
            break;
        }
    }

    /**
     * Can be called before the first show because both the panel and the input field are
     * null-checked; it leaves the popup open.
     */
    public void dismissInput() {
        if (facePanel != null && facePanel.isPanelShowing()) {
            facePanel.hidePanel();
        }
        if (inputEdit != null) {
            CommonUtils.hideKeyboard(inputEdit.getContext());
        }
    }


    /**
     * Each call sets a new subject and reply target and reloads from page 0. canDelete is
     * recomputed on every call from the current user and anchorId.
     */
    public void show(String subId, String replyToUid, int anchorId) {
        // Each call sets a new subject and reply target and reloads from page 0, even when the
        // popup is reused.
        this.replyToUid = replyToUid;
        this.subId = subId;
        UserBase mUserBase = NineShowApplication.currentUser;
        // A missing current user can never delete; otherwise the user's uid must equal anchorId.
        canDelete = null != mUserBase && mUserBase.getUid() == anchorId;
        // The view tree and PopupWindow are built only on the first call and reused afterwards.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.ns_video_comments_layout, null);
            popup = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setAnimationStyle(R.style.bottomAnimation);
            popup.update();
            initViews(rootView);
        }
        if (facePanel != null && this.isFacePanelShowing()) {
            facePanel.hidePanel();
        }
        // The request starts before the popup is shown; isFirst forces page 0 and makes onStart
        // show the loading view, so the response replaces the list.
        loadComments(true);
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // The key listener is replaced on every show. Back with the face panel open only closes
        // the panel and returns false.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the face panel first; any other key dismisses the popup
                if (keyCode == KeyEvent.KEYCODE_BACK && facePanel != null && isFacePanelShowing()) {
                    facePanel.hidePanel();
                    return false;
                }
                popup.dismiss();
                return true;
            }
        });
        // Runs for every dismissal path, including the key listener and outside touches, so the
        // reply target and input hint are always reset afterwards.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (facePanel != null && isFacePanelShowing()) {
                    facePanel.hidePanel();
                }
                CommentPopup.this.replyToUid = "";
                inputEdit.setHint("点击输入想对TA说的话");
            }
        });
    }

    /**
     * Asks the server to delete one comment of the current subject. The local list changes only
     * when the reply parses with code 200; that entry is then removed and the adapter refreshed
     * without refetching.
     */
    public void deleteComment(final VideoCommentBean.DataBean.CommentListBean comment) {
        NSAsyncHttpClient rankClient = NSAsyncHttpClient.getInstance();
        rankClient.setURLEncodingEnabled(false);
        String url = "https://api.9xiu.com/dynamic/comment/delComment";
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("type", 5);
        requestParams.put("subid", subId);
        requestParams.put("id", comment.getId());
        rankClient.getSigned(url, requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // A null response means parseResponse could not build an object, either because of
                // malformed JSON or an empty body, and it is reported as a network failure.
                if (response != null) {
                    if (response.getCode() == 200) {
                        CommonUtils.showCustomToast("删除成功");
                        comments.remove(comment);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showCustomToast("删除失败：" + response.getMessage());
                    }
                } else {
                    CommonUtils.showCustomToast("网络连接失败，请重试");
                }

            }

            // Malformed JSON is caught and returned as null instead of throwing, which routes it
            // into the null branch of onSuccess.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                BaseResultInfo ft = null;
                Gson gson = new GsonBuilder().create();
                try {
                    ft = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return ft;
            }
        });
    }

    /**
     * Does nothing unless the popup is showing. It resets paging and the reply target and clears
     * the list before dismissing, so the next show starts empty.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            if (isFacePanelShowing()) {
                facePanel.hidePanel();
            }
            page = 0;
            replyToUid = "";
            comments.clear();
            if (commentAdapter != null)
                commentAdapter.notifyDataSetChanged();
            popup.dismiss();
        }
    }

    @Override
    public void onAvatarClick(VideoCommentBean.DataBean.CommentListBean info) {
        if (null == info) return;
        // An isanchor value of 1 is passed on as the anchor flag when opening the profile.
        PersonalInforActivity.start(activity, info.getIsanchor() == 1, info.getUid());
    }

    @Override
    public void onCommentClick(VideoCommentBean.DataBean.CommentListBean bean) {
        // The next send becomes a reply to this author until a dismissal clears replyToUid and
        // restores the hint.
        inputEdit.setHint("回复" + bean.getNickname());
        replyToUid = bean.getUid();
    }

    @Override
    public void onCommentLongClick(final VideoCommentBean.DataBean.CommentListBean comment) {
        // Permission is checked before the null check; the dialog's confirm callback ignores its
        // string argument and just deletes.
        if (isOwner || canDelete) {
            if (null == comment) return;
            CommonUtils.showConfirmDialog(activity, "确定", "取消",
                    "是否删除该条评论?", 1, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void confirm(String passward) {
                            deleteComment(comment);
                        }

                        @Override
                        public void cancle() {

                        }
                    });
        }

    }


    /**
     * isFirst only switches the request to page 0 and shows the loading view. Whether the reply
     * replaces or appends the list is decided by page when the response arrives, so callers
     * wanting a reload set page to 0 first, as refresh and the post-send reload do. Each request
     * asks for 5 items.
     */
    private void loadComments(final boolean isFirst) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("subid", subId);
        if (isFirst) {
            params.put("page", 0);
        } else {
            params.put("page", page);
        }
        params.put("pagesize", 5);
        params.put("type", 5);
        client.getSigned("https://api.9xiu.com/dynamic/comment/getComment", params, new BaseJsonHttpResponseHandler<VideoCommentBean>() {

            @Override
            protected VideoCommentBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                VideoCommentBean ft = null;
                Gson gson = new GsonBuilder().create();
                try {
                    ft = gson.fromJson(rawJsonData, VideoCommentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return ft;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, VideoCommentBean commentsBean) {
                // On failure both the refresh and the load-more indicators are stopped and the
                // loading view is hidden; the list is left untouched.
                loadingLayout.setVisibility(View.GONE);
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoCommentBean commentsBean) {
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
                loadingLayout.setVisibility(View.GONE);
                // isOwner is updated from any response that carries data, even when its comment
                // list is empty.
                if(commentsBean!=null && commentsBean.getData() != null){
                    isOwner = commentsBean.getData().getIsowner() == 1;
                }
                // While page is 0, a non-empty result replaces the list and sets page to 1.
                if (page == 0) {
                    if (commentsBean != null && commentsBean.getData() != null && commentsBean.getData().getCommentList() != null && commentsBean.getData().getCommentList().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        page = 1;
                        comments.clear();
                        // The adapter is created lazily on the first non-empty first page, and
                        // until then the list view has no adapter.
                        if (commentAdapter == null) {
                            commentAdapter = new CommentListAdapter(activity, comments, CommentPopup.this);
                            commentList.setAdapter(commentAdapter);
                        }

                        commentAdapter.clearComments();
                        comments.addAll(commentsBean.getData().getCommentList());
                        commentAdapter.notifyDataSetChanged();
                        // The count comes from the server total, not from the number of items
                        // loaded.
                        commentCountView.setText(commentsBean.getData().getCommentCount() + "");
                    } else {
                        // An empty or unparseable first page shows the empty view and a count of
                        // 0.
                        emptyView.setVisibility(View.VISIBLE);
                        commentCountView.setText("0");
                    }
                } else {
                    // page advances only when items arrive, so an empty page leaves it unchanged
                    // and the next load-more asks for the same page again. Example: page 2 comes
                    // back empty, a toast is shown, and page stays 2.
                    if (commentsBean != null && commentsBean.getData() != null && commentsBean.getData().getCommentList() != null && commentsBean.getData().getCommentList().size() > 0) {
                        page++;
                        comments.addAll(commentsBean.getData().getCommentList());
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();

                        }

                    } else {
                        ToastUtils.showToast(NineShowApplication.appContext, "没有更多的评论数据");
                    }
                }

            }

            @Override
            public void onStart() {
                // page is reset here too, so the response takes the replace path; the request
                // parameters were already fixed at page 0.
                if (isFirst) {
                    page = 0;
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                super.onStart();
            }


        });
    }

    private void initViews(View view) {
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
        commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
        closeIcon = (ImageView) view.findViewById(R.id.comment_close);
        closeLayout = (RelativeLayout) view.findViewById(R.id.rl_comment_close);
        commentList = (ListView) view.findViewById(R.id.comment_list);
        loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);
        emptyView = view.findViewById(R.id.ns_emptyview);
        commentList.setOnScrollListener(new PauseOnScrollListener(NineShowApplication.imageLoader, false, false));
        faceButton = (ImageView) view.findViewById(R.id.iv_input_face);
        inputEdit = (EditText) view.findViewById(R.id.et_input);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        sendButton = (Button) view.findViewById(R.id.bt_mb_liveroom_input_send);

        // Sizes the comment area to the height of the activity window's visible display frame.
        // Example: top 72 and bottom 1920 give 1848 px. The cast requires the area's parent to be
        // a LinearLayout.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();
        params.height = frame.bottom - frame.top;
        commentLayout.setLayoutParams(params);
        loadingLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        sendButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          android.view.KeyEvent event) {
                // Sends on the IME send action or on Enter. When a key event is present, only
                // ACTION_DOWN sends, so one key press does not post twice, and returning true
                // consumes both the down and up events.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendComment(replyToUid, inputEdit.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        refreshLayout.setLoadMoreEnable(true);
        // Load-more requests the current value of page, which is the next unseen page once the
        // first page has loaded.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadComments(false);
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 0 makes the response replace the list; because isFirst is
                // false, no loading overlay is shown during the pull.
                page = 0;
                loadComments(false);
            }
        });

        facePanel = new FacePanelController(activity, this.inputEdit, (ViewStub) view.findViewById(R.id.live_face_stub));
        // Opening the soft keyboard hides the face panel, and the face button hides the keyboard
        // before opening the panel, so only one of the two is shown at a time.
        KeyboardVisibilityWatcher composite = new KeyboardVisibilityWatcher(anchorView);
        composite.addListener(new KeyboardVisibilityWatcher.OnSoftKeyboardListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (isFacePanelShowing()) {
                    if (null != facePanel) {
                        facePanel.hidePanel();
                    }
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });
    }

    /**
     * Has no effect before the first show, because inputEdit is only assigned in initViews.
     */
    public void openKeyboard() {
        if (inputEdit != null) {
            CommonUtils.showKeyboard(inputEdit);
        }
    }


    /**
     * The content has already been trimmed by both callers, so whitespace-only input is rejected
     * here with a toast.
     */
    private void sendComment(String touid, String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "评论内容为空");
            return;
        }
        String url = "https://api.9xiu.com/dynamic/comment/addComment";
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("subid", subId);
        // touid is added only when a reply target is set.
        if (!TextUtils.isEmpty(touid)) {
            params.put("touid", touid);
        }
        params.put("content", content);
        params.put("type", 5);
        client.postSigned(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("网络连接失败，请重试！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        final String code = obj.optString("code");
                        String message = obj.optString("message");
                        final int replynum = obj.optInt("replynum");

                        // The code is read as a string, so a numeric 200 also matches. Success
                        // handling runs only when code is 200 and message is empty; a 200 with a
                        // message just shows that message and keeps the input.
                        if ("200".equals(code)) {// 成功
                            if (TextUtils.isEmpty(message)) {
                                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "评论发布成功!");
                                inputEdit.setText("");
                                // The count is taken from replynum in the reply.
                                commentCountView.setText(replynum + "");
                                CommonUtils.hideSoftKeyboard(activity, inputEdit);
                                if (isFacePanelShowing()) {
                                    facePanel.hidePanel();
                                }
                                // After 500 ms the list reloads from page 0 and is replaced, so
                                // the new comment appears without the loading overlay.
                                commentCountView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        page = 0;
                                        loadComments(false);
                                    }
                                }, 500);
                            } else
                                CommonUtils.showCustomToast(message);
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                CommonUtils.showCustomToast("评论失败");
                            } else {
                                CommonUtils.showCustomToast(message);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("评论失败，请重试！");
                    }
                }
            }
        });
    }

    /**
     * Returns false before the first show, because the face panel is created in initViews.
     */
    public boolean isFacePanelShowing() {
        if (facePanel != null && facePanel != null) {
            return facePanel.isPanelShowing();
        }
        return false;
    }

}
