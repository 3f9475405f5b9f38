/*
 * Shows one dynamic post in full and lets a signed-in user praise it, comment on it, reply to
 * comments and, when they are the anchor who posted it, delete it. findViews reads the post id,
 * type and start page from the host activity's intent and builds the praise and comment child
 * fragments inside a two-page ViewPager. onCreateView then wires the input views and listeners
 * before loadDetail fetches the post. bindDynamic fills the header, counters and a type-specific
 * body, and stores the post for later use by the click, comment and delete handlers. Praise,
 * comment and delete requests update the counters locally and send broadcasts.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorDynamicDetailResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.callback.DynamicTabCallback;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.FacePanelController;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.NSScrollView;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.ForbidViewPager;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 功能描述：动态详情页面
 */
@SuppressLint("NewApi")
public class AnchorDynamicDetailFragment extends BaseFragment implements OnClickListener, DynamicTabCallback, CommentFragment.OnCommentClickListener {

    /**
     * Inline player for the short video; playVideo creates it on first inline play, and onDestroy
     * stops it and drops the reference.
     */
    private IjkVideoViewNew videoView;

    /**
     * Pull-to-refresh container shared with both child fragments; its handler reloads the detail
     * and both lists.
     */
    private PtrClassicFrameLayout pullRefreshLayout;

    private NSAsyncHttpClient httpClient;

    private TextView titleView;

    /**
     * Post id from the intent extra "id" (0 if missing); it is sent to the detail endpoint and
     * handed to both child fragments.
     */
    private long dynamicId;

    /**
     * Post type from the intent extra "type"; sendComment sends it as the comment type, mapping 10
     * to 3.
     */
    private int dynamicType;

    private ImageView loveIcon;

    private TextFormatter textFormatter;

    /**
     * Loading dialog shared by deleteDynamic and sendComment; it is created on first use, so it
     * keeps the message of whichever request created it.
     */
    private Dialog progressDialog;

    /**
     * Shown while the first detail load runs and hidden on success or failure; pull-to-refresh
     * loads do not show it.
     */
    private View loadingLayout;

    private LinearLayout lovesLayout;

    private RelativeLayout commentOrEditLayout;

    private LinearLayout commentLayout;

    /**
     * Hosts the praise list at page 0 and the comment list at page 1; its height is set from the
     * content heights the child pages report.
     */
    private ForbidViewPager viewPager;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    private ImageView bottomLoveIcon;

    private LinearLayout bottomLoveLayout;

    private LinearLayout bottomCommentLayout;

    /**
     * Scroll area whose touch listener hides the comment input and triggers paging once the bottom
     * is reached.
     */
    private NSScrollView scrollView;

    private TextView loveNumView;

    private TextView commentNumView;

    private TextView topLoveNumText;

    private TextView topCommentNumText;

    private ImageView topLoveIcon;

    private LinearLayout leftUpArrowLayout;

    private LinearLayout rightUpArrowLayout;

    private LinearLayout topLeftUpArrowLayout;

    private LinearLayout topRightUpArrowLayout;

    /**
     * Page 0, the praise list, which also receives a locally built entry after a successful
     * praise.
     */
    private AnchorPraiseFragment detailFragment;

    /**
     * Page 1, the comment list, which receives locally built entries after a successful send and
     * reports comment taps back through onCommentClick.
     */
    private CommentFragment commentFragment;

    /**
     * Fixed page array read by DetailPagerAdapter; its indexes must match the tab numbers used by
     * currentTab and onTabHeightReported.
     */
    private Fragment[] pages = new Fragment[2];

    /**
     * Tab whose height drives the pager size and whose list loads more at the scroll bottom;
     * findViews sets it to 1 and selectTab changes it.
     */
    private int currentTab = 0;

    private View dynamicLayout;

    private CircularImageView headerImage;

    private TextView ownerNameView;

    private ImageView levelImage;

    private TextView timeView;

    private View reportView;

    private View playerView;

    private View videoBottomLayout;

    /**
     * Container the inline video view is added to on first inline play.
     */
    private RelativeLayout playerContainer;

    private View videoSwitchView;

    /**
     * Shows whether the inline video is playing or has paused or ended.
     */
    private ImageView videoSwitchIcon;

    /**
     * Holds the photo grid or video cover; a tap on the container itself opens the album browser
     * after the login check.
     */
    private FrameLayout imageContainer;

    /**
     * Top counter bar, hidden in bindListeners.
     */
    private LinearLayout topLoveCommentLayout;

    private LinearLayout topLoveLayout;

    private LinearLayout topCommentLayout;

    /**
     * Shown when the detail request fails or returns a non-200 code.
     */
    private LinearLayout emptyView;

    /**
     * Delete button in the title bar; bindDynamic decides whether it is visible.
     */
    private TextView rightTextView;

    private LinearLayout textAndImageLayout;

    private LinearLayout textAndImageTextLayout;

    private TextView textAndImageText;

    /**
     * Holder for the post text before face codes are replaced by images.
     */
    private SpannableStringBuilder contentBuilder;

    private TextView dynamicText;

    private RelativeLayout textLayout;

    /**
     * Avatar plus badge, shown for level-up and guard system notices.
     */
    private FrameLayout systemIconContainer;

    private CircularImageView dynamicAnchorIcon;

    private ImageView systemTagIcon;

    /**
     * Lazy-load flag for the comment page: it is cleared the first time page 1 is selected, so
     * later selections do not reload; setCommentNeedsLoad lets the child set it again.
     */
    private boolean commentNeedsLoad = true;

    /**
     * Lazy-load flag for the praise page, cleared the first time page 0 is selected;
     * setDetailNeedsLoad lets the child set it again.
     */
    private boolean detailNeedsLoad = true;

    private int[] pageHeights = new int[2];

    /**
     * Comment input bar, hidden until the comment button or a comment tap opens it and hidden
     * again on send or on any scroll touch.
     */
    private View inputLayout;

    /**
     * Shared editor for top-level comments and replies; its hint shows which kind the next send
     * makes.
     */
    private EditText commentEditText;

    private int maxCommentLength = 200;

    /**
     * Emoji panel bound to commentEditText, built in bindInputViews.
     */
    private FacePanelController facePanel;

    /**
     * Comment being replied to: null means the next send is a top-level comment. onCommentClick
     * sets it, and the comment button and a successful send clear it.
     */
    private CommentData replyComment;

    private ImageView faceIcon;

    private TextView sendButton;

    private View unusedView;

    private TextView unusedTextView1;

    private TextView unusedTextView2;

    private LinearLayout unusedLayout;

    /**
     * Last height reported by page 0, reused by selectTab when the user switches back to that
     * page.
     */
    private int firstTabHeight = 0;

    /**
     * Last height reported by page 1.
     */
    private int secondTabHeight = 0;

    /**
     * Extras reused for the comment and praise broadcasts; bindDynamic puts the owner uid and
     * notifyCommentAdded adds isComment, and keys stay once they are put.
     */
    private Bundle bundle = new Bundle();

    /**
     * Start page from the intent extra "toPage" (default 1), passed to both child fragments.
     */
    private int toPage = 1;

    /**
     * Whether the current user has praised this post; it is set from the detail's ispraise and
     * after a successful praise, and while true onClick sends no praise request.
     */
    private boolean isLoved = false;

    /**
     * Post bound by the last successful detail load; null before that.
     */
    private Dynamic dynamic;

    /**
     * 删除该主播的动态
     */
    private void deleteDynamic() {
        // The handlers below need the activity for the dialog and for finishing, so nothing is
        // sent when detached.
        if (getActivity() == null) {
            return;
        }
        // Turns off URL encoding on the client returned by getInstance before the signed request
        // is built.
        NSAsyncHttpClient ihttpClient = NSAsyncHttpClient.getInstance();
        ihttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The delete endpoint takes the post id as id, plus the user token when a user is cached.
        params.put("id", dynamic.getDynamicid());
        UserBase currentUser = NineShowApplication.currentUser;
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        ihttpClient.getSigned("https://api.liveapp.example/dynamic/dynamic/delDynamic", params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON yields null instead of an exception, so onSuccess must treat a
                // null response as a delete that did not happen.
                Gson gson = new GsonBuilder().create();
                CommentResult data = null;
                try {
                    data = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void onStart() {
                super.onStart();
                // No dialog once the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = CommonUtils.createLoadingDialog(getActivity(), "删除中……", false);
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only code 200 counts as deleted: the square refresh broadcast carries the owner
                // uid and post id so receivers can identify the removed post, and then the host
                // activity closes.
                if (response != null && 200 == response.getCode()) {
                    Bundle deletedExtras = new Bundle();
                    deletedExtras.putString("uid", dynamic.getInfo().getUid());
                    deletedExtras.putLong("dynamicid", dynamic.getDynamicid());
                    BroadcastManager.getInstance().sendBroadcast("android.dynamic.square.refersh", BroadcastDispatcher.DEFAULT_TYPE, deletedExtras);
                    getActivity().finish();
                } else {
                    // Other codes show the server code and message; a null parse result shows
                    // nothing.
                    if (response != null) {
                        ToastUtils.showToast(getActivity(), "code == " + response.getCode() + " message == " + response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, CommentResult errorResponse) {
                // Network failures only close the dialog; the page stays open with no message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 绑定的事件
     */
    private void bindListeners() {
        // Every view registered here routes through onClick, which first requires a logged-in
        // user.
        rightTextView.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        lovesLayout.setOnClickListener(this);
        topLoveLayout.setOnClickListener(this);
        topCommentLayout.setOnClickListener(this);
        bottomCommentLayout.setOnClickListener(this);
        bottomLoveLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        faceIcon.setOnClickListener(this);

        // Each child page loads its first data on its first selection only; the praise list loads
        // with refresh false and the comment list with refresh true.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {
                        if (detailNeedsLoad) {
                            detailNeedsLoad = false;
                            detailFragment.loadPraiseList(false);
                        }
                        break;
                    }
                    case 1: {
                        if (commentNeedsLoad) {
                            commentNeedsLoad = false;
                            commentFragment.loadComments(true);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        topLoveCommentLayout.setVisibility(View.GONE);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area drops the comment input, its focus and the
                // keyboard.
                commentEditText.clearFocus();
                CommonUtils.hideKeyboard(inputLayout.getContext());
                inputLayout.setVisibility(View.GONE);
                // On finger up, checks whether the scroll has reached the bottom: content height
                // 2000, scrollY 1200 and view height 800 give 2000 <= 2000, so the current tab
                // loads its next page with refresh false.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    NSScrollView scrollView = (NSScrollView) v;
                    View contentView = scrollView.getChildAt(0);
                    Logger.logInfo("AnchorDynamicDetailFragment", "mScrollView   setOnTouchListener");
                    if (contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                        switch (currentTab) {
                            case 0: {
                                detailFragment.loadPraiseList(false);
                                break;
                            }
                            case 1: {
                                commentFragment.loadComments(false);
                                break;
                            }
                        }
                    }
                }
                // Returning false lets the scroll view still handle the touch itself.
                return false;
            }
        });
    }


    /**
     * Bottom sheet with a single red delete item and the second item hidden; the callback reports
     * type 1 when that item is tapped.
     */
    private void showDeleteDialog() {
        final CurrencyBottomDialog currencyBottomDialog = CurrencyBottomDialog.create(getActivity());

        currencyBottomDialog.show();

        currencyBottomDialog.setFirstText("删除")
                .setFirstTextColor("#E82929")
                .setSecondHideView();
        currencyBottomDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
                switch (type) {
                    case 1:
                        deleteDynamic();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Whether the emoji panel is open; false when no panel has been created.
     */
    public boolean isFacePanelShown() {
        return (facePanel != null && facePanel != null) ? facePanel.isPanelShowing() : false;
    }


    /**
     * Resets the face button icon and hides the emoji panel, returning hidePanel's result, or
     * false with no panel; onClick calls it when the text field is tapped.
     */
    public boolean showFacePanel() {
        faceIcon.setImageResource(R.drawable.live_input_face_icon);
        return (facePanel != null && facePanel != null) ? facePanel.hidePanel() : false;
    }

    /**
     * 通知刷新评论列表
     */
    public void notifyCommentAdded() {
        // Marks the shared bundle as a comment event and broadcasts it on the comment action.
        bundle.putBoolean("isComment", true);
        BroadcastManager.getInstance().sendBroadcast("com.nineshow.dynamic.comment", BroadcastDispatcher.DEFAULT_TYPE, bundle);
    }

    public void notifyPraised() {
        // Broadcasts the shared bundle, carrying the owner uid from bindDynamic, on the praise
        // action.
        BroadcastManager.getInstance().sendBroadcast("com.nineshow.dynamic.praise", BroadcastDispatcher.DEFAULT_TYPE, bundle);
    }


    @Override
    public void onClick(View v) {
        // Clicks while detached are ignored, and every case below needs a logged-in user, so
        // guests get the login helper instead.
        if (getActivity() == null) {
            return;
        }
        if (!NineShowApplication.appState.isLoggedIn()) {
            CommonUtils.initLoginHelper(getActivity(), getString(R.string.login_dynam));
            return;
        }
        switch (v.getId()) {
            // Opens the album browser at the first image with the thumbnail URLs of all photos; a
            // post with no photos sends an empty list.
            case R.id.fl_textAndImage_image2://点击查看动态图片
                Intent intent = new Intent(getActivity(), AlbumBrowerActivity.class);
                intent.putExtra("curPosition", 0);
                intent.putExtra("dynamicType", 1);
                intent.putExtra("eId", dynamic.getDynamicid());
                intent.putExtra("owerId", dynamic.getInfo().getUid());
                ArrayList<String> photo = new ArrayList<String>();
                if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
                    for (int i = 0; i < dynamic.getPhoto().size(); i++) {
                        photo.add(dynamic.getPhoto().get(i).getPhotothumburl());
                    }
                }
                intent.putStringArrayListExtra("photoList", photo);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_in, 0);
                break;
            case R.id.live_chat_input://点击输入框
                showFacePanel();
                break;
            case R.id.live_chat_send://发送
                Logger.logInfo("AnchorDynamicDetailFragment", "点击");
                // Sending needs a loaded post and non-empty text; otherwise a toast reports the
                // empty input.
                if (dynamic == null || TextUtils.isEmpty(commentEditText.getText().toString())) {
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), "您输入的数据为空");
                    }
                    return;
                }
                inputLayout.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(getActivity());
                Logger.logInfo("AnchorDynamicDetailFragment", "发送数据");
                // replyComment picks the target: null posts a top-level comment, otherwise a reply
                // whose touid is that comment's author.
                if (replyComment == null) {
                    sendComment(dynamicType, dynamic.getDynamicid(), replyComment, commentEditText.getText().toString());
                } else {
                    sendComment(dynamicType, dynamic.getDynamicid(), replyComment, commentEditText.getText().toString());
                }
                break;
            case R.id.live_face_icon://表情
                // Toggles between the emoji panel and the keyboard, and swaps the button icon to
                // show which one the next tap brings up.
                if (isFacePanelShown()) {
                    faceIcon.setImageResource(R.drawable.live_input_face_icon);
                    facePanel.hidePanel();
                    Logger.logError("live_face_icon  getIsShow true");
                    commentEditText.requestFocus();
                    CommonUtils.hideSoftInput(commentEditText.getContext());
                } else {
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    // Shows the panel after a 50 ms delay rather than inside this click.
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanel.showPanel();
                        }
                    }, 50);
                }
                break;
            case R.id.ll_freshnews_love://切换到喜欢列表
            // Both love entries switch to the praise page and size the pager from its last
            // reported height.
            case R.id.top_love_ll: {
                viewPager.setCurrentItem(0);
                selectTab(0, firstTabHeight);
                break;
            }
            case R.id.ll_freshnews_comment://评论
                // The comment button starts a top-level comment: it clears any reply target, shows
                // the input and focuses it with the hint for a new comment.
                replyComment = null;
                inputLayout.setVisibility(View.VISIBLE);
                commentEditText.requestFocus();
                CommonUtils.hideSoftInput(commentEditText.getContext());
                commentEditText.setHint("发表评论");
                break;
            case R.id.love_iv://点赞btn
            // The heart icon and the top comment entry both send a praise; isDoubleClick drops
            // rapid repeats and isLoved blocks a second praise once one has succeeded.
            case R.id.top_comment_ll: {
                // Opens the login screen when no current user is cached.
                if (NineShowApplication.currentUser == null) {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (!isLoved) {
                    if (dynamic != null) {
                        praiseDynamic(dynamic);
                    }
                }
                break;
            }
            // Delete works only for an anchor whose uid, compared as a string, equals the post
            // owner's uid; anyone else gets no effect.
            case com.zr8169.live.R.id.right_tv://右侧删除按钮
                UserBase currentUser = NineShowApplication.currentUser;
                if (currentUser != null && currentUser.getIs_anchor() == 1) {
                    if (dynamic == null || TextUtils.isEmpty(dynamic.getInfo().getUid())) {
                        return;
                    }
                    if (!dynamic.getInfo().getUid().equals(NineShowApplication.currentUser.getUid() + "")) {//与当前用户uid比较
                        return;
                    } else {
                        showDeleteDialog();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        textFormatter = TextFormatter.getInstance();
        imageLoader = NineShowApplication.getImageLoader();
        // Shared image options: RGB_565 uses 2 bytes per pixel instead of 4, the default avatar
        // covers loading, empty and failed URLs, and images are cached in memory and downsampled
        // by an integer factor.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views are bound and the detail is loaded
        // once per fragment instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            /**
             * 设置控件的方法
             */
            findViews(rootView);
            // bindInputViews must run before bindListeners, which registers clicks on sendButton,
            // commentEditText and faceIcon set here; findViews runs first for all other views and
            // the child fragments.
            bindInputViews(rootView);
            bindListeners();

            // Initial load, with the full loading view shown.
            loadDetail(false);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends page timing for statistics under getFragmentTag, paired with the start in onResume.
        StatisticsUtil.onPageEnd(getFragmentTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getFragmentTag());
    }

    @Override
    public void onDestroy() {
        // Stops inline playback when the fragment is destroyed.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroy();
    }

    private void loadDetail(final boolean isRefresh) {
        // The request handlers touch views and the activity, so nothing is sent when detached.
        if (getActivity() == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamicId);
        UserBase currentUser = NineShowApplication.currentUser;
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        httpClient.getSigned("https://api.liveapp.example/dynamic/dynamic/getDynamicDetail", params, new BaseJsonHttpResponseHandler<AnchorDynamicDetailResult>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorDynamicDetailResult errorResponse) {
                // A failed request replaces the loading view with the empty view.
                throwable.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Pull-to-refresh passes true, so the full loading view is only shown on the first
                // load.
                if (!isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected AnchorDynamicDetailResult parseResponse(String rawJsonData, boolean isFailure) {
                Logger.logInfo("AnchorDynamicFragment", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                AnchorDynamicDetailResult data = null;
                try {
                    data = gson.fromJson(rawJsonData, AnchorDynamicDetailResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorDynamicDetailResult response) {
                loadingLayout.setVisibility(View.GONE);
                Logger.logError("打印详情页的视频数据"+rawJsonResponse);
                // Binds only on code 200 with data while still attached; other codes show the
                // empty view with the server code and message, and a null parse result only hides
                // loading.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null && getActivity() != null) {
                        bindDynamic(response.getData());
                    }
                } else {
                    if (response != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(getActivity(), "code = " + response.getCode() + " message = " + response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Lets the comment page ask to be loaded again on its next selection.
     */
    public void setCommentNeedsLoad(boolean commentNeedsLoad) {
        this.commentNeedsLoad = commentNeedsLoad;
    }

    /**
     * Lets the praise page ask to be loaded again on its next selection.
     */
    public void setDetailNeedsLoad(boolean detailNeedsLoad) {
        this.detailNeedsLoad = detailNeedsLoad;
    }

    /**
     * 对详情中的图片分列排布
     *
     * @param dynamic
     */
    private AutoSplitGraidView buildImageGrid(Dynamic dynamic) {
        // The video flag follows whether the post has a short video, independent of the photo
        // list.
        AutoSplitGraidView auview = new AutoSplitGraidView(getActivity());
        if (dynamic.getShortvideo() != null) {
            auview.setVideo(true);
        } else {
            auview.setVideo(false);
        }

        // With no photo list the grid is returned with no cells.
        if (dynamic.getPhoto() == null) {
            return auview;
        }
        // A single item passes its thumbnail width and height and whether it carries a video URL
        // to the grid.
        if (dynamic.getPhoto().size() == 1) {
            auview.updateBaseSize(dynamic.getPhoto().get(0).getThumbw(),
                    dynamic.getPhoto().get(0).getThumbh(),
                    TextUtils.isEmpty(dynamic.getPhoto().get(0).getVideoUrl()) ? false : true);
        }
        auview.setGraidCount(dynamic.getPhoto().size());
        // One inflated cell per photo showing its thumbnail; the listener keeps the index so the
        // album opens at the tapped photo.
        for (int i = 0; i < dynamic.getPhoto().size(); i++) {

            View itemview = View.inflate(getActivity(), R.layout.dynamic_image_item, null);
            ImageView imageView = (ImageView) itemview.findViewById(R.id.iv_item);
            imageLoader.displayImage(dynamic.getPhoto().get(i).getPhotothumburl(), imageView, displayOptions);
            imageView.setOnClickListener(new PhotoClickListener(dynamic, i));
            auview.addView(itemview);

        }
        return auview;
    }

    private void bindInputViews(View v) {
        faceIcon = (ImageView) v.findViewById(R.id.live_face_icon);
        inputLayout = v.findViewById(R.id.input_edittext);
        commentEditText = (EditText) v.findViewById(R.id.live_chat_input);

        // The input bar stays hidden until the comment button or a comment tap shows it.
        inputLayout.setVisibility(View.GONE);

        sendButton = (TextView) v.findViewById(R.id.live_chat_send);
        // Only the send button is used here; the gift button and delete key of the input layout
        // are hidden.
        sendButton.setVisibility(View.VISIBLE);
        v.findViewById(R.id.live_chat_gift).setVisibility(View.GONE);
        v.findViewById(R.id.live_face_del).setVisibility(View.GONE);
        // Emoji panel built over the ViewStub and tied to commentEditText.
        facePanel = new FacePanelController(getActivity(), commentEditText, (ViewStub) v.findViewById(R.id.live_face_stub));
    }


    /**
     * 绑定动态的文字内容
     *
     * @param dynamic
     */
    private void bindTextContent(final Dynamic dynamic) {
        // Renders a type 10 short-video post: the text-and-image block with its caption and a
        // fixed-size video cover.
        textAndImageLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        systemIconContainer.setVisibility(View.GONE);

        textAndImageLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);

        // The caption is shown with face codes replaced; empty content hides the caption row.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            textAndImageTextLayout.setVisibility(View.VISIBLE);
            contentBuilder = new SpannableStringBuilder(dynamic.getContent());
            textAndImageText.setText(textFormatter.replaceCommentFaces(contentBuilder));
        } else {
            textAndImageTextLayout.setVisibility(View.GONE);
        }
        textLayout.setVisibility(View.GONE);
        textAndImageLayout.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        // The cover box is the screen's short side divided by 1.6 wide and 1.7 times that tall: a
        // 1080 short side gives 675 by 1147 (the int cast of 1147.5).
        layoutParams.width = (int) (NineShowApplication.getScreenShortSide(getActivity()) / 1.6);
        layoutParams.height = (int) (NineShowApplication.getScreenShortSide(getActivity()) / 1.6 * 1.7);
        imageContainer.setLayoutParams(layoutParams);

        videoBottomLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams videoStitchParm = (RelativeLayout.LayoutParams) videoBottomLayout.getLayoutParams();

        // The bottom control bar is 7 px narrower than the cover and placed 150 px above the
        // cover's bottom, 6 px in: for a 1080 short side that is width 668 and top margin 997.
        videoStitchParm.width = (int) (NineShowApplication.getScreenShortSide(getActivity()) / 1.6-7);

        videoStitchParm.setMargins(6, ((int) (NineShowApplication.getScreenShortSide(getActivity()) / 1.6 * 1.7))-150, 0, 0);
        videoBottomLayout.setLayoutParams(videoStitchParm);

        // The switch toggles inline muted playback, while a tap on the player view opens the full
        // video page.
        videoSwitchView.setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(dynamic, false,true);
            }
        }));
        playerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(dynamic, true,true);
            }
        });

        imageContainer.setLayoutParams(layoutParams);

        imageContainer.removeAllViews();
        // The short video becomes a one-item photo list holding its URL and cover image, replacing
        // the post's photos, so the grid shows the cover and PhotoClickListener finds a video URL.
        if (dynamic.getShortvideo() != null) {
            DynamicPhotoInfo dynamicPhotoInfo = new DynamicPhotoInfo();
            dynamicPhotoInfo.setVideoUrl(dynamic.getShortvideo().getVideoUrl());
            dynamicPhotoInfo.setPhotothumburl(dynamic.getShortvideo().getVideoImage());
            ArrayList<DynamicPhotoInfo> list = new ArrayList<>();
            list.add(dynamicPhotoInfo);
            dynamic.setPhoto(list);
        }
        AutoSplitGraidView auview = buildImageGrid(dynamic);
        imageContainer.addView(auview);
    }


    /**
     * 主播的视频播放
     *
     * @param dynamic
     * @param isVideoShow true 打开视频页播放，false 在当前页面播放或暂停
     * @param isAutoPlay
     */
    private void playVideo(final Dynamic dynamic, Boolean isVideoShow, Boolean isAutoPlay) {
        // true opens VideoShowActivity with a one-item list; videoid must parse as an int, since
        // Integer.parseInt throws NumberFormatException otherwise.
        if (isVideoShow) {
            VideoRoomBean.VideoInfo info = new VideoRoomBean.VideoInfo();
            info.setVideoid(Integer.parseInt(dynamic.getShortvideo().getVideoid()));
            info.setVideourl(dynamic.getShortvideo().getVideoUrl());
            ArrayList<VideoRoomBean.VideoInfo> datas = new ArrayList<VideoRoomBean.VideoInfo>();
            datas.add(info);
            Intent start = new Intent();
            start.putExtra("id", "0");
            start.putExtra("live_show_data", datas);
            start.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(start);
        } else {
            // Inline mode cycles three states: a playing video pauses, a video with a path
            // resumes, and otherwise the player is set up for the first time.
            if (videoView == null) {
                videoView = new IjkVideoViewNew(getActivity());
            }
            if (videoView.isPlaying()) {
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                videoView.pausePlayback();
            } else if (!TextUtils.isEmpty(videoView.getVideoPath())) {
                videoView.start();
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
            } else {
                // First play: muted, added to the container at the cover size less 6 px of width
                // (669 by 1147 for a 1080 short side), and given the URL through the cache proxy
                // server.
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                videoView.setMute(true);
                playerContainer.addView(videoView);
                ViewGroup.LayoutParams videoParms = videoView.getLayoutParams();
                videoParms.width = (int) (NineShowApplication.getScreenShortSide(getActivity()) / 1.6 - 6);
                videoParms.height = (int) (NineShowApplication.getScreenShortSide(getActivity()) / 1.6 * 1.7);
                videoView.setLayoutParams(videoParms);
                HttpProxyCacheServer proxy = NineShowApplication.getAnchorTools();
                videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                playerView.setVisibility(View.VISIBLE);
                String videoUrl = proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
                videoView.start();
                // When playback ends only the icon switches to the ended state; the player keeps
                // its path, so the next tap takes the resume branch.
                videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    }
                });
            }
        }
    }

    /**
     * 绑定动态的各项数据
     *
     * @param dynamic
     */
    private void bindDynamic(final Dynamic dynamic) {
        // Report opens ReportActivity with tag 0 and the post id as a string.
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("reportTag", 0);
                intent.putExtra("reportRid", String.valueOf(dynamic.getDynamicid()));
                getActivity().startActivity(intent);
            }
        });
        /**
         *  用户的头像信息栏
         */
        NineShowApplication.displayImage(headerImage, dynamic.getInfo().getHeadimage());
        ownerNameView.setText(dynamic.getInfo().getNickname());
        timeView.setText(DateTimeUtils.formatRelativeTime(dynamic.getAddtime()) + "");
        CommonUtils.setHostLevelIcon(dynamic.getInfo().getCreditLevel() + "", levelImage);
        // Counters show the number, or the plain label when it is zero; the bottom and top bars
        // get the same text.
        if (dynamic.getUpnum() != 0) {
            loveNumView.setText(dynamic.getUpnum() + "");
            topLoveNumText.setText(dynamic.getUpnum() + "");
        } else {
            loveNumView.setText("喜欢");
            topLoveNumText.setText("喜欢");
        }
        if (dynamic.getReplynum() != 0) {
            commentNumView.setText(dynamic.getReplynum() + "");
            topCommentNumText.setText(dynamic.getReplynum() + "");
        } else {
            commentNumView.setText("评论");
            topCommentNumText.setText("评论");
        }

        /**
         * 判断动态是否被点赞过，没点赞过换成可以点赞的图标设置
         */
        if (dynamic.getIspraise() == 1) {
            isLoved = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                loveIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.adapter_dynamic_like_ok_icon));
            } else {
                loveIcon.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.adapter_dynamic_like_ok_icon));
            }
        } else {
            isLoved = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                loveIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.adapter_dynamic_like_icon));
            } else {
                loveIcon.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.adapter_dynamic_like_icon));
            }
        }

        /**
         * 判断是否显示删除的逻辑
         */
        UserBase currentUser = NineShowApplication.currentUser;
        // The delete button appears only for an anchor whose uid string equals the owner uid;
        // onClick checks the same rule again before showing the dialog.
        if (currentUser != null && currentUser.getIs_anchor() == 1) {
            if (!TextUtils.isEmpty(dynamic.getInfo().getUid()) && dynamic.getInfo().getUid().equals(NineShowApplication.currentUser.getUid() + "")) { //与当前用户uid比较
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        // From here the post is available to the click handlers, and the owner uid goes into the
        // broadcast bundle and to the comment page.
        this.dynamic = dynamic;
        bundle.putString("uid", dynamic.getInfo().getUid());
        commentFragment.setAnchorUid(dynamic.getInfo().getUid());

        // Types 0 and 1 use the text-and-image block, 4 is a system notice, 10 a short video, and
        // any other type shows plain text.
        if (dynamic.getType() == 0
                || dynamic.getType() == 1) {
            textAndImageLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(dynamic.getContent())) {
                textAndImageTextLayout.setVisibility(View.VISIBLE);
                contentBuilder = new SpannableStringBuilder(dynamic.getContent());
                textAndImageText.setText(textFormatter.replaceCommentFaces(contentBuilder));
            } else {
                textAndImageTextLayout.setVisibility(View.GONE);
            }

            // The image box starts at the full short-side width, and its height depends on the
            // photo count.
            if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
                imageContainer.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
                layoutParams.width = NineShowApplication.getScreenShortSide(getActivity());
                // One photo: sizes come from dpToPx and then integer division by 2, so a wide
                // photo gets 230.5 by 150 dp, a tall one 150 wide by 200 high, a square one 200 by
                // 200 dp, and a 0 by 0 size falls back to the tall size.
                if (dynamic.getPhoto().size() == 1) {
                    int w = dynamic.getPhoto().get(0).getThumbw();
                    int h = dynamic.getPhoto().get(0).getThumbh();
                    if (w > h) { //长图
                        layoutParams.height = CommonUtils.dpToPx(getActivity(), 300f) / 2;
                        layoutParams.width = CommonUtils.dpToPx(getActivity(), 461f) / 2;
                    } else if (w < h) {//高图
                        layoutParams.height = CommonUtils.dpToPx(getActivity(), 400f) / 2;
                        layoutParams.width = CommonUtils.dpToPx(getActivity(), 300f) / 2;
                        int ratio = layoutParams.height / layoutParams.width;
                    } else if (w == h) {//正方形
                        if (h == 0 || w == 0) {//原始尺寸不存在的
                            layoutParams.height = CommonUtils.dpToPx(getActivity(), 400f) / 2;
                            layoutParams.width = CommonUtils.dpToPx(getActivity(), 300f) / 2;
                        } else {
                            layoutParams.height = CommonUtils.dpToPx(getActivity(), 200f);
                            layoutParams.width = CommonUtils.dpToPx(getActivity(), 200f);
                        }
                    }
                    Logger.logError("打印图片长宽" + layoutParams.width + "," + layoutParams.height);

                } else if (dynamic.getPhoto().size() == 2) {
                    layoutParams.height = (NineShowApplication.getScreenShortSide(getActivity()) - CommonUtils.dpToPx(getActivity(), 20f)) * 2 / 4;
                } else if (dynamic.getPhoto().size() > 1 && dynamic.getPhoto().size() <= 3) {
                    layoutParams.height = (NineShowApplication.getScreenShortSide(getActivity()) - CommonUtils.dpToPx(getActivity(), 20f)) / 3;
                } else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
                    layoutParams.height = (NineShowApplication.getScreenShortSide(getActivity()) - CommonUtils.dpToPx(getActivity(), 20f)) * 2 / 3;
                } else if (dynamic.getPhoto().size() > 6) {
                    layoutParams.height = NineShowApplication.getScreenShortSide(getActivity()) - CommonUtils.dpToPx(getActivity(), 20f);
                }

                imageContainer.setLayoutParams(layoutParams);

                // The old grid is removed so a refresh does not stack grids.
                imageContainer.removeAllViews();

                AutoSplitGraidView auview = buildImageGrid(dynamic);
                imageContainer.addView(auview);

            } else {
                imageContainer.setVisibility(View.GONE);
            }

        } else if (dynamic.getType() == 4) { // 系统公告
            textAndImageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().create();
            DynamicSystemMsg data = null;
            try {
                data = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (data != null) {
                // Level-up: a space is inserted before each occurrence of the level number, and an
                // icon span covers the text from its first occurrence to the end. For example,
                // content "Lv12 now" with level 12 becomes "Lv 12 now", the index is 3 and the
                // span covers "12 now".
                if (data.getType() == 1) { // 升级
                    systemIconContainer.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(dynamic.getInfo().getHeadimage(), dynamicAnchorIcon, displayOptions);
                    systemTagIcon.setImageResource(R.drawable.system_msg_leveup);

                    String level = data.getLevel() + "";
                    String content = data.getContent().replace(level, " " + level);
                    int index = content.indexOf(level);
                    SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
                    int resId = CommonUtils.getHostLevelIcon(data.getLevel());
                    contentBuilder.setSpan(new VerticalCenterImageSpan(getActivity(), resId, 0), index, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    dynamicText.setText(contentBuilder);
                } else if (data.getType() == 2) {// 开通守护
                    systemIconContainer.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(dynamic.getInfo().getHeadimage(), dynamicAnchorIcon, displayOptions);
                    systemTagIcon.setImageResource(R.drawable.system_msg_guard);
                    dynamicText.setText(data.getContent());
                } else {
                    systemIconContainer.setVisibility(View.GONE);
                    dynamicText.setText(data.getContent());
                }
            } else {
                systemIconContainer.setVisibility(View.GONE);
                dynamicText.setText("");
            }
        } else if (dynamic.getType() == 10) {
            bindTextContent(dynamic);
        } else {
            // Fallback shows the content as plain text with faces replaced.
            textAndImageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            systemIconContainer.setVisibility(View.GONE);
            contentBuilder = new SpannableStringBuilder(dynamic.getContent());
            dynamicText.setText(textFormatter.replaceCommentFaces(contentBuilder));
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent as this page's layout.
        return inflater.inflate(R.layout.anchor_dynamic_detail_layout, null, false);
    }

    /**
     * Click target for one grid cell, holding the post's photo list as it was at creation and the
     * cell index.
     */
    class PhotoClickListener implements OnClickListener {
        public List<DynamicPhotoInfo> photos;
        public int position;
        public Dynamic photoDynamic;

        public PhotoClickListener(Dynamic dynamic, int position) {
            this.position = position;
            this.photos = dynamic.getPhoto();
            this.photoDynamic = dynamic;

        }

        @Override
        public void onClick(View v) {
            // The first item's video URL decides for the whole grid: with none the album opens at
            // the tapped index with all thumbnail URLs, otherwise the full video page opens.
            if (TextUtils.isEmpty(photos.get(0).getVideoUrl())) {
                Intent intent = new Intent(getContext(), AlbumBrowerActivity.class);
                intent.putExtra("curPosition", position);
                intent.putExtra("dynamicType", 1);
                ArrayList<String> photo = new ArrayList<String>();
                for (int i = 0; i < photos.size(); i++) {
                    photo.add(photos.get(i).getPhotothumburl());
                }
                intent.putStringArrayListExtra("photoList", photo);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_in, 0);
            } else {
                playVideo(photoDynamic, true,false);
            }
        }
    }


    private void findViews(View v) {
        // Extras come from the host activity's intent; missing extras leave the id and type at 0
        // and toPage at 1.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            dynamicId = args.getLong("id", 0);
            dynamicType = args.getInt("type", 0);
            toPage = args.getInt("toPage", 1);

        }

        textFormatter = TextFormatter.getInstance();

        titleView = (TextView) v.findViewById(com.rg.ui.R.id.title);
        titleView.setText("详情");

        View leftButton = v.findViewById(com.zr8169.live.R.id.left_btn);
        // The back button closes the host activity.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        View title = v.findViewById(R.id.line_shadow);
        title.setVisibility(View.VISIBLE);

        // Delete button text; bindDynamic decides its visibility.
        rightTextView = (TextView) v.findViewById(com.zr8169.live.R.id.right_tv);
        rightTextView.setText("删除");

        httpClient = NSAsyncHttpClient.getInstance();

        pullRefreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptrpFrameLayout);

        scrollView = (NSScrollView) v.findViewById(R.id.anchor_scrollview);

        headerImage = (CircularImageView) v.findViewById(R.id.iv_header);
        ownerNameView = (TextView) v.findViewById(R.id.owner_name);
        levelImage = (ImageView) v.findViewById(R.id.anchor_level);
        timeView = (TextView) v.findViewById(R.id.freshnews_time);
        loadingLayout = v.findViewById(com.zr8169.live.R.id.loading_layout);
        // The describe row and icon frame of the shared layout are hidden on this page.
        v.findViewById(R.id.ll_freshnews_describe).setVisibility(View.GONE);
        v.findViewById(R.id.fl_freshnews_icon).setVisibility(View.GONE);

        systemIconContainer = (FrameLayout) v.findViewById(R.id.fl_system_icon);
        dynamicAnchorIcon = (CircularImageView) v.findViewById(R.id.iv_dynamic_anchor_icon);
        systemTagIcon = (ImageView) v.findViewById(R.id.iv_system_tag);

        v.findViewById(R.id.fl_dynamic_textAndImage).setVisibility(View.VISIBLE);
        textAndImageLayout = (LinearLayout) v.findViewById(R.id.ll_dynamic_textAndImage);
        textAndImageTextLayout = (LinearLayout) v.findViewById(R.id.ll_dynamic_textAndImage_text);
        textAndImageText = (TextView) v.findViewById(R.id.tv_dynamic_textAndImage_text);
        dynamicLayout = v.findViewById(R.id.dynamic_ll);
        // Full post text with no line limit.
        textAndImageText.setMaxLines(Integer.MAX_VALUE);

        videoBottomLayout = v.findViewById(R.id.ll_video_bom_btn);
        videoSwitchView = v.findViewById(R.id.ll_video_switch);
        playerContainer = (RelativeLayout) v.findViewById(R.id.rl_ijk_box);
        playerView = v.findViewById(R.id.cd_ijkPlayer);
        videoSwitchIcon = (ImageView) v.findViewById(R.id.iv_video_switch);


        imageContainer = (FrameLayout) v.findViewById(R.id.fl_textAndImage_image2);
        textLayout = (RelativeLayout) v.findViewById(R.id.rl_dynamic_text);
        dynamicText = (TextView) v.findViewById(R.id.tv_dynamic_text);
        lovesLayout = (LinearLayout) v.findViewById(R.id.ll_freshnews_love);
        loveNumView = (TextView) v.findViewById(R.id.love_num);
        commentLayout = (LinearLayout) v.findViewById(R.id.ll_freshnews_comment);
        commentNumView = (TextView) v.findViewById(R.id.comment_num);

        topLoveCommentLayout = (LinearLayout) v.findViewById(R.id.top_love_comment_ll);
        topLoveLayout = (LinearLayout) v.findViewById(R.id.top_love_ll);
        topLoveNumText = (TextView) v.findViewById(R.id.top_love_num_tv);
        topLoveIcon = (ImageView) v.findViewById(R.id.top_love_icon_iv);
        topLeftUpArrowLayout = (LinearLayout) v.findViewById(R.id.top_left_up_arrow_ll);
        topRightUpArrowLayout = (LinearLayout) v.findViewById(R.id.top_right_up_arrow_ll);

        topCommentLayout = (LinearLayout) v.findViewById(R.id.top_comment_ll);
        topCommentNumText = (TextView) v.findViewById(R.id.top_comment_num_tv);

        commentOrEditLayout = (RelativeLayout) v.findViewById(R.id.rl_freshnew_commentoredit);
        leftUpArrowLayout = (LinearLayout) v.findViewById(R.id.left_up_arrow_ll);
        rightUpArrowLayout = (LinearLayout) v.findViewById(R.id.right_up_arrow_ll);

        // loveIcon gets its click listener here rather than in bindListeners.
        loveIcon = (ImageView) v.findViewById(R.id.love_iv);
        loveIcon.setOnClickListener(this);
        bottomLoveLayout = (LinearLayout) v.findViewById(R.id.bottom_love_ll);
        bottomCommentLayout = (LinearLayout) v.findViewById(R.id.bottom_comment_ll);
        bottomLoveIcon = (ImageView) v.findViewById(R.id.bottom_love_icon_iv);
        emptyView = (LinearLayout) v.findViewById(R.id.ns_emptyview);

        viewPager = (ForbidViewPager) v.findViewById(R.id.tab_viewpager);
        // Offscreen limit 2 keeps both pages alive, so neither list is recreated when switching.
        viewPager.setOffscreenPageLimit(2);

        /**
         * 详情的点赞列表
         */
        detailFragment = new AnchorPraiseFragment();
        // Both children share this fragment as callback, the formatter, the refresh layout, the
        // post id and the start page; the comment page also gets the post type.
        detailFragment.setup(this, textFormatter, pullRefreshLayout, dynamicId, toPage);
        pages[0] = detailFragment;

        /**
         * 详情页面的评论列表
         */
        commentFragment = new CommentFragment();
        commentFragment.bind(this, textFormatter, pullRefreshLayout, dynamicId, dynamicType, toPage);
        commentFragment.setCommentListener(this);
        pages[1] = commentFragment;

        // Uses the child fragment manager because the pages are nested in this fragment.
        viewPager.setAdapter(new DetailPagerAdapter(getChildFragmentManager()));
        clearTabSelection(1);

        // Opens on the comment page, and currentTab is set to match because the page-change
        // listener only updates the lazy-load flags.
        viewPager.setCurrentItem(1);
        currentTab = 1;

        // Pull-to-refresh reloads the post without the full loading view, and both lists with
        // refresh true.
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDetail(true);
                if (detailFragment != null) {
                    detailFragment.loadPraiseList(true);
                }
                if (commentFragment != null) {
                    commentFragment.loadComments(true);
                }
            }
        });
        reportView = v.findViewById(R.id.ll_freshnews_report);
    }

    @Override
    public void onTabHeightReported(int tag, int height) {
        // Children report their content height; the pager is resized only for the visible tab, and
        // the value is stored for selectTab. Tag 0 goes to firstTabHeight and any other tag to
        // secondTabHeight.
        if (tag == currentTab) {
            resetViewPagerHeight(tag, height);
        }
        if (tag == 0) {
            firstTabHeight = height;
        } else {
            secondTabHeight = height;
        }
    }

    /**
     * 添加动态评论接口, 评论动态、回复别人的评论、点击右边发送均会用到这个接口
     *
     * @param dtype
     * @param subid
     * @param touid
     */
    public void sendComment(final int dtype, long subid, CommentData touid, final
    String datas) {
        // Needs a cached user, because the token goes in the URL and the local comment is built
        // from the user's data.
        if (NineShowApplication.currentUser == null) {
            ToastUtils.showToast(getActivity(), "请先登录！");
            return;
        }
        // Type 10 posts are commented as type 3; other types pass through unchanged.
        int fixType = dtype == 10 ? 3 : dtype;
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", fixType);
        params.put("subid", subid);
        // touid 0 marks a top-level comment; a reply sends the author uid of the comment being
        // answered.
        if (touid == null) {
            params.put("touid", 0);
        } else {
            params.put("touid", touid.getUid());
        }
        params.put("content", datas);

        // The token travels in the query string of the POST URL rather than in the params.
        httpClient.postSigned("https://api.liveapp.example/dynamic/comment/addComment" + "?token=" + NineShowApplication.currentUser.getToken(), params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult data = null;
                try {
                    data = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // On malformed JSON a toast asks the user to retry and null is returned.
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return data;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = CommonUtils.createLoadingDialog(getActivity(), "发送中……", false);
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On code 200 a local comment is built from the current user and appended without
                // a reload, using the editor text at this point rather than the datas argument.
                if (response != null && response.getCode() == 200) {
                    CommentData comment = new CommentData();
                    // Time of the local entry in seconds since the epoch.
                    comment.setCurtime(System.currentTimeMillis() / 1000);
                    comment.setUid(NineShowApplication.currentUser.getUid());
                    comment.setHeadimage(NineShowApplication.currentUser.getAvatarUrl120());
                    comment.setNickname(NineShowApplication.currentUser.getNickname());
                    // Reply fields copy the target's uid, guard id and nickname; the hint then
                    // returns to reply or comment mode.
                    if (touid != null) {
                        comment.setTouid(touid.getUid());
                        comment.setToguardgid(touid.getGuardgid());
                        comment.setTonickname(touid.getNickname());
                    }
                    if (touid != null) {
                        comment.setContent(commentEditText.getText().toString());
                        commentEditText.setText("");
                        commentEditText.setHint("回复评论");
                    } else {
                        comment.setContent(commentEditText.getText().toString());
                        commentEditText.setText("");
                        commentEditText.setHint("发表评论");
                    }
                    commentFragment.addComment(comment);
                    // The count grows by one: 4 becomes 5 and both bars show 评论 （5）.
                    dynamic.setReplynum(dynamic.getReplynum() + 1);
                    if (dynamic.getReplynum() > 0 && getActivity() != null) {
                        commentNumView.setText("评论 （" + dynamic.getReplynum() + "）");
                        topCommentNumText.setText("评论 （" + dynamic.getReplynum() + "）");
                    } else {
                        commentNumView.setText("评论");
                        topCommentNumText.setText("评论");
                    }
                    // Broadcasts the change and clears the reply target, so the next send is
                    // top-level.
                    notifyCommentAdded();
                    replyComment = null;
                } else {
                    if (response != null) {
                        ToastUtils.showToast(getActivity(), response.getMessage());
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, CommentResult errorResponse) {
                // Network failures only close the dialog; the typed text stays in the editor.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void praiseDynamic(Dynamic dynamic) {
        // Login check repeated here because the method is public.
        if (!NineShowApplication.appState.isLoggedIn()) {
            CommonUtils.initLoginHelper(getActivity(), getString(R.string.login_dynam));
            return;
        }

        NSAsyncHttpClient ihttpClient = NSAsyncHttpClient.getInstance();
        ihttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The praise endpoint takes the post id as subid.
        params.put("subid", dynamic.getDynamicid());
        UserBase currentUser = NineShowApplication.currentUser;
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        ihttpClient.getSigned("https://api.liveapp.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult data = null;
                try {
                    data = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
                if (response != null && 200 == response.getCode()) {
                    // On code 200: mark the post praised, add a local praise entry, raise upnum on
                    // the bound post, show the filled heart with a shake animation and broadcast.
                    isLoved = true;
                    CommentData comment = new CommentData();
                    UserBase currentUser = NineShowApplication.currentUser;
                    // The local entry and the counter update need a cached user; the icon change,
                    // animation and broadcast happen either way.
                    if (currentUser != null) {
                        comment.setHeadimage(currentUser.getAvatarUrl120());
                        comment.setNickname(NineShowApplication.currentUser.getNickname());
                        comment.setAddtime((System.currentTimeMillis() / 1000) + "");
                        comment.setContent("喜欢了这条动态");
                        dynamic.setIspraise(1);
                        detailFragment.addComment(comment);
                        // upnum 7 becomes 8, and both counters show 8.
                        AnchorDynamicDetailFragment.this.dynamic.setUpnum(AnchorDynamicDetailFragment.this.dynamic.getUpnum() + 1);
                        if (AnchorDynamicDetailFragment.this.dynamic.getUpnum() > 0 && getActivity() != null) {
                            loveNumView.setText(AnchorDynamicDetailFragment.this.dynamic.getUpnum() + "");
                            topLoveNumText.setText(AnchorDynamicDetailFragment.this.dynamic.getUpnum() + "");
                        } else {
                            loveNumView.setText("喜欢");
                            topLoveNumText.setText("喜欢");
                        }
                    }
                    Logger.logInfo("doPraiseTask", "设置完成");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        loveIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(
                                R.drawable.adapter_dynamic_like_ok_icon));
                    } else {
                        loveIcon.setBackground(getActivity().getResources().getDrawable(
                                R.drawable.adapter_dynamic_like_ok_icon));
                    }
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_shake);
                    loveIcon.startAnimation(animation);

                    notifyPraised();
                    isLoved = true;
                } else {
                    if (response != null) {
                        ToastUtils.showToast(getActivity(), "code == " + response.getCode() + " message == " + response.getMessage());
                    }
                }
            }

            // Failures are ignored; isLoved stays false, so the user can tap again.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, CommentResult errorResponse) {

            }
        });

    }

    @Override
    public void onCommentClick(CommentData comment) {

        // A comment tap opens the input as a reply to that comment, with its author's nickname in
        // the hint; the next send passes the comment as touid.
        inputLayout.setVisibility(View.VISIBLE);
        commentEditText.requestFocus();
        CommonUtils.hideSoftInput(commentEditText.getContext());
        commentEditText.setHint("回复   " + comment.getNickname());
        replyComment = comment;
    }

    public void resetViewPagerHeight(int tag, int height) {
        if (getActivity() == null) {
            return;
        }
        // The minimum pager height is getScreenLongSideInfo minus getScreenLongSide minus 48 dp.
        // Shorter content is stretched to it and taller content gets its height plus 2 px: with a
        // minimum of 600, 400 gives 600 and 900 gives 902.
        int standHeight = NineShowApplication.getScreenLongSideInfo(getActivity())
                - NineShowApplication.getScreenLongSide(getActivity())
                - CommonUtils.dpToPx(getActivity(), 48);
        Logger.logInfo("resetViewPagerHeight", "params.height" + NineShowApplication.getScreenLongSideInfo(getActivity()) + "::" + NineShowApplication.getScreenLongSide(getActivity()) + "::" + CommonUtils.dpToPx(getActivity(), 48));

        // Resizes only when the pager already has a child view at that index.
        if (viewPager.getChildAt(tag) != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            if (height < standHeight) {
                params.height = standHeight;
            } else {
                params.height = height + 2;
            }
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Makes the tab current and resizes the pager to the given height; the ViewPager item is
     * changed separately, as onClick does first.
     */
    public void selectTab(int tab, int height) {
        clearTabSelection(tab);
        resetViewPagerHeight(tab, height);
        currentTab = tab;
    }

    private void clearTabSelection(int tab) {
        switch (tab) {
            case 0:
                break;

            case 1:
                break;
        }
    }

    @Override
    public void onPageSwitched(int id) {

    }


    /**
     * Returns the prebuilt fragments from pages; the count of 2 matches that array.
     */
    public class DetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Page name reported to StatisticsUtil in onResume and onPause.
     */
    @Override
    public String getFragmentTag() {
        return "主播动态详情";
    }
}
