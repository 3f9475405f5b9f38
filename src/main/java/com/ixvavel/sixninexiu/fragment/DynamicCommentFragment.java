/*
 * Runs a two-page feed screen of "dynamics": a square page and a follow page in a ViewPager. It
 * adds one shared comment input bar and a photo-posting flow. The child fragments report comment
 * taps through onDynamicComment, which stores the target dynamic and optional reply comment and
 * opens the input bar. The send button then calls sendComment, whose success handler bumps the
 * reply count and clears that target. For anchors, the add icon opens a popup with two choices:
 * the camera path (takePhoto, then onActivityResult, then ShowMorePicActivity) or the gallery
 * activity. Login and logout broadcasts recompute whether that icon is shown.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommentInputListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FacePanelController;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;
import com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

/*
    动态列表 - 广场和关注
 */
public class DynamicCommentFragment extends BaseFragment implements View.OnClickListener, CommentInputListener {



    private TextView squareButton;
    private TextView dynamicButton;
    private View squareLine;
    private View guardDynamicLine;
    private ViewPager viewPager;

    private Fragment[] fragments = new Fragment[2];
    private ImageView addDynamicIcon;

    private DynamicSquareFragment squareFragment;
    private FollowFragment followFragment;

    private ResizeLayout rootLayout;
    private ImageView faceIcon;
    private EditText chatInput;
    private android.app.Dialog progressDialog;
    private View inputLayout;
    private FacePanelController faceInputHelper;
    private TextView chatSendButton;

    private DynamicCommentSimple replyComment;
    private Dynamic dynamic;
    private PopupWindow popupWindow;
    private RelativeLayout titleLayout;
    private Uri photoUri;
    private String takePhotoPath;
    private View clickView;

    /**
     * Back handling depends on the visible page: page 0 calls markCreated on the square fragment,
     * and any other page calls initBackButton on the follow fragment.
     */
    public void handleBackKey() {
        Logger.logError("监听返回按键");
        if (currentPage == 0){
            squareFragment.markCreated();
        } else {
            followFragment.initBackButton();
        }
    }

    /**
     * Returns no view because onCreateView is overridden and inflates the layout itself.
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Returns false until initInputViews has created the panel controller.
     */
    public boolean isFaceShowing(){
        return faceInputHelper != null && faceInputHelper.isPanelShowing();
    }
    /**
     * The icon is reset even when there is no controller; the result is whether the controller
     * reported hiding a panel, and false without one.
     */
    public boolean hideFacePanel(){
        faceIcon.setImageResource(R.drawable.live_input_face_icon);
        return faceInputHelper != null && faceInputHelper.hidePanel();
    }

    /**
     * Only runs when external storage is mounted; otherwise a toast is shown and no camera is
     * started.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Logger.logInfo("PersonalHomePageFragment", "---------------  拍照开始");
            String dir = CommonUtils.getPhotoDir(getActivity());

            // The file is named by the current millisecond time, for example "<photoDir>/123.jpg".
            String filePath = dir + "/" + System.currentTimeMillis() + ".jpg";
            // A failure to create the file is only printed, and the camera is still launched with
            // the same path.
            try {
                FileUtils.createFile(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A MediaStore row whose DATA column is the new path gives the camera a content Uri to
            // write into; photoUri keeps it for onActivityResult.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, filePath);
            photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Started on the host activity with request code 2, the value onActivityResult checks
            // for.
            getActivity().startActivityForResult(intent, 2);
        } else {
            ToastUtils.showToast(getActivity(), "本地没有SD卡或SD卡不可用");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        Bundle bundle;
        // Cancelled results are ignored, and only request code 2 (the camera) is handled.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 2) {
                // If the insert gave no Uri, the Uri returned in the result Intent is used
                // instead.
                if (photoUri == null && data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
                if (photoUri == null) {
                    ToastUtils.showToast(getActivity(), "拍照失败" + "   photoUri 为 :" + "null");
                    return;
                }
                // The rotated copy replaces photoUri, so the file path below is resolved from the
                // rotated image.
                photoUri = CommonUtils.rotateAndSaveImage(getActivity(), photoUri);
                String orgfilePath = FileUtils.getPathFromUri(getActivity(), photoUri);
                Logger.logInfo("PersonalHomePageFragment", "存储路径---------------" + orgfilePath);
                if (orgfilePath == null) {
                    ToastUtils.showToast(getActivity(), "拍照失败");
                    return;
                }
                // The scaled bitmap is loaded into memory first, because the source file is
                // deleted just after.
                Bitmap b = CommonUtils.loadScaledBitmap(orgfilePath);
                File file = new File(orgfilePath);

                // The source file is turned into a file Uri and resolved back to a path, and that
                // path is deleted.
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    String path = FileUtils.getPathFromUri(getActivity(), uri);
                    if (path != null) {
                        File resolvedFile = new File(path);
                        resolvedFile.delete();
                    }
                }
                // Keeps the source file name in the dynamic directory: "/a/b/123.jpg" yields
                // getDynamicDir() + "/123.jpg".
                takePhotoPath = CommonUtils.getDynamicDir() + orgfilePath.substring(orgfilePath.lastIndexOf("/"));
                CommonUtils.saveBitmap(b, takePhotoPath);


                // The preview screen gets the saved path with picIndex 0 and selectType 1.
                intent = new Intent(getActivity(), ShowMorePicActivity.class);
                bundle = new Bundle();
                bundle.putString("takePhotoPath", takePhotoPath);
                bundle.putInt("picIndex", 0);
                bundle.putInt("selectType", 1);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment is detached, since the branches below need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_dynamic_icon:
                showReportPopup(titleLayout);
                break;
            // The face icon toggles. When the panel is open it is closed and focus and keyboard go
            // back to the text field; otherwise the icon changes and the panel is shown.
            case R.id.live_face_icon:
                if(isFaceShowing()) {
                    faceIcon.setImageResource(R.drawable.live_input_face_icon);
                    faceInputHelper.hidePanel();
                    Logger.logError("live_face_icon  getIsShow true");
                    // 获取下焦点
                    chatInput.requestFocus();
                    CommonUtils.showKeyboard(chatInput);
                } else {
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    // showPanel runs 50 ms later through the icon's message queue, not at once.
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceInputHelper.showPanel();
                        }
                    }, 50);
                }
            break;
            // Tapping the text field closes the emoji panel and restores the face icon.
            case R.id.live_chat_input:
                hideFacePanel();

                break;
            case R.id.live_chat_send:

                // Nothing is sent unless onDynamicComment has set a target dynamic and the text is
                // non-empty. The input bar and overlay are hidden before the request starts.
                if (dynamic != null && !TextUtils.isEmpty(chatInput.getText().toString())) {
                    inputLayout.setVisibility(View.GONE);
                    clickView.setVisibility(View.GONE);
                    CommonUtils.hideKeyboard(this.getActivity());
                    // Both branches post with type 0. A null replyComment makes sendComment use
                    // touid 0, a comment to the dynamic itself.
                    if (replyComment == null) {
                        sendComment(0, dynamic.getDynamicid(), null, chatInput.getText().toString());
                    } else {
                        sendComment(0, dynamic.getDynamicid(), replyComment, chatInput.getText().toString());
                    }
                } else {
                    if(getActivity()!=null){
                        ToastUtils.showToast(getActivity(), "您输入的数据为空");
                    }
                }
                break;
            // Tapping the overlay closes the input bar and keyboard and broadcasts hiddenOrShow =
            // true to the main tab receiver. The case then falls into default, which does nothing.
            case R.id.click:
                inputLayout.setVisibility(View.GONE);
                clickView.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(getActivity());
                extras.putBoolean("hiddenOrShow",true);
                BroadcastManager.getInstance().sendBroadcast("com.nineshow.maintabactivity", BroadcastDispatcher.DEFAULT_TYPE,extras);
            default:
                break;
        }
    }
    /**
     * One Bundle is shared by every broadcast this fragment sends. Once set, it always carries
     * hiddenOrShow = true.
     */
    private Bundle extras = new Bundle();
    ;
    /**
     * Written by selectTab and onPageSelected, and read by handleBackKey.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        // The root view is inflated and wired only once and reused when the view is created again,
        // so the child fragments and listeners survive.
        if (rootLayout == null) {
            rootLayout = (ResizeLayout) inflater.inflate(R.layout.fragment_dynamic, container, false);
            initViews(rootLayout);
            initInputViews(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is detached from its old parent so that the next onCreateView can return
        // it without a "view already has a parent" error.
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        if (parent != null) {
            parent.removeView(rootLayout);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        Logger.logError("onReceive", "onReceive = " + action+"1 = "+type);
        // Login and logout run the same check as initViews: the add icon is shown and clickable
        // only for a current user with is_anchor 1.
        if (action == "com.nineshow.login") {
            UserBase user = NineShowApplication.currentUser;
            if (user != null && user.getIs_anchor() == 1) {
                addDynamicIcon.setVisibility(View.VISIBLE);
                addDynamicIcon.setOnClickListener(this);
            } else {
                addDynamicIcon.setVisibility(View.GONE);
                addDynamicIcon.setOnClickListener(null);
            }
        } else if(action== "com.nineshow.logout"){
            UserBase user = NineShowApplication.currentUser;
            if (user != null && user.getIs_anchor() == 1) {
                addDynamicIcon.setVisibility(View.VISIBLE);
                addDynamicIcon.setOnClickListener(this);
            } else {
                addDynamicIcon.setVisibility(View.GONE);
                addDynamicIcon.setOnClickListener(null);
            }

        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Four actions are registered, but onReceive acts only on login and logout.
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("com.nineshow.dynamic.praise");
    }

    private void initInputViews(View rootView) {

        rootView.findViewById(R.id.video_rootview);
        faceIcon = (ImageView) rootView.findViewById(R.id.live_face_icon);
        inputLayout = rootView.findViewById(R.id.input_edittext);
        chatInput = (EditText) rootView.findViewById(R.id.live_chat_input);
        // The input bar starts hidden and without focus. onDynamicComment opens it.
        chatInput.clearFocus();
        inputLayout.setVisibility(View.GONE);
        chatSendButton = (TextView) rootView.findViewById(R.id.live_chat_send);
        clickView=(View) rootView.findViewById(R.id.click);
        chatSendButton.setVisibility(View.VISIBLE);
        chatSendButton.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        clickView.setOnClickListener(this);
        // This input bar hides the gift and face-delete buttons.
        rootView.findViewById(R.id.live_chat_gift).setVisibility(View.GONE);
        rootView.findViewById(R.id.live_face_del).setVisibility(View.GONE);
        // The panel controller is bound to chatInput and to the face ViewStub in this layout.
        faceInputHelper = new FacePanelController(getActivity(), chatInput,(ViewStub)rootView.findViewById(R.id.live_face_stub));
    }

    private void initViews(View rootView) {
        titleLayout = rootView.findViewById(com.rg.ui.R.id.title);
        squareButton = (TextView) rootView.findViewById(R.id.square_button);
        dynamicButton = (TextView) rootView.findViewById(R.id.dynamic_button);
        guardDynamicLine = rootView.findViewById(R.id.guard_dynamic_line);
        squareLine = rootView.findViewById(R.id.my_square_line);
        addDynamicIcon = (ImageView) rootView.findViewById(R.id.add_dynamic_icon);
        viewPager = (ViewPager) rootView.findViewById(R.id.dynamic_viewPager);
        UserBase user = NineShowApplication.currentUser;
        // Only anchors (is_anchor == 1) get the add icon. For anyone else, including no user, its
        // click listener is removed.
        if (user != null && user.getIs_anchor() == 1) {
            addDynamicIcon.setVisibility(View.VISIBLE);
            addDynamicIcon.setOnClickListener(this);
        } else {
            addDynamicIcon.setVisibility(View.GONE);
            addDynamicIcon.setOnClickListener(null);
        }
        // Both pages are built once and given this fragment as listener, so their comment taps
        // arrive at onDynamicComment.
        squareFragment = DynamicSquareFragment.newInstance(0);
        squareFragment.setListener(this);
        followFragment = new FollowFragment();
        followFragment.setListener(this);
        fragments[0] = squareFragment;
        fragments[1] = followFragment;
        viewPager.setAdapter(new DynamicPagerAdapter(getChildFragmentManager()));
        // With a limit of 2, both pages stay alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        // A swipe updates the tab header through selectTab and records the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the square page.
        selectTab(0);
        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        dynamicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        rootLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {

            @Override
            public void onKeyboardSizeChanged(int keyboardHeight) {
            }

            @Override
            public void onKeyboardShown(int h) {
            }

            @Override
            public void onKeyboardHidden() {
            }
        });

        // The top-left back button finishes the host activity unless it is already finishing.
        rootView.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Serves the two prebuilt fragments from the fragments array. The page titles come from
     * titles, whose length sets the page count.
     */
    public class DynamicPagerAdapter extends FragmentPagerAdapter {

        private String[] titles = {"动态广场", "关注动态"};

        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears all views from the container's parent before the normal removal.
         */
        @Override
        public void destroyItem(View container, int i, Object object) {
            ViewGroup cont = (ViewGroup) container.getParent();
            if (cont != null) {
                cont.removeAllViews();
            }
            super.destroyItem(container, i, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initViews and does not create a new one; position 0 is
            // square and 1 is follow.
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Two titles, matching the two slots in fragments.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Position 0 means the square tab; any other value is styled as the follow tab. The selected
     * tab gets black text and its underline.
     */
    public void selectTab(int position) {
        currentPage = position;
        squareButton.setTextColor(position == 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.public_normal_textcolor));
        dynamicButton.setTextColor(position == 1 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.public_normal_textcolor));
        if (position == 0) {
            squareLine.setVisibility(View.VISIBLE);
            guardDynamicLine.setVisibility(View.GONE);
        } else {
            squareLine.setVisibility(View.GONE);
            guardDynamicLine.setVisibility(View.VISIBLE);
        }
        // If the page changes, the ViewPager fires onPageSelected, which calls selectTab again
        // with the same position. That second call changes nothing, so the calls stop.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onDynamicComment(Dynamic dynamic, DynamicCommentSimple comment) {
        Logger.logInfo("commentInput", "点击评论按钮");
        clickView.setVisibility(View.VISIBLE);
        this.dynamic = dynamic;
        this.replyComment = comment;
        inputLayout.setVisibility(View.VISIBLE);
        chatInput.requestFocus();
        CommonUtils.showKeyboard(chatInput);
        // The hint shows "reply to dynamic" for a top-level comment, or the nickname of the
        // comment being answered.
        if (comment == null) {
            chatInput.setHint("回复动态");
        } else {
            chatInput.setHint("回复 " + comment.getNickname());
        }
        // The emoji panel is closed so that it does not show together with the keyboard.
        if(isFaceShowing()){
            faceIcon.setImageResource(R.drawable.live_input_face_icon);
            faceInputHelper.hidePanel();
        }
    }


    /**
     * popupWindow的拍摄选择
     */
    public void showReportPopup(View v) {

        // The popup and its two click handlers are built on the first call and reused afterwards.
        if (popupWindow == null) {

            View rootView = getActivity().getLayoutInflater().inflate(R.layout.pop_reportdynamic, null, false);

            TextView camera = rootView.findViewById(R.id.tv_report_camera);

            TextView picture = rootView.findViewById(R.id.tv_report_picture);

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice turns focus off and dismisses the popup before acting. The
                    // camera choice goes on to takePhoto.
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                    takePhoto();
                }
            });
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                    // The gallery choice opens the picture picker with an empty Bundle as a new
                    // task.
                    Intent intent = new Intent(getActivity(), PhtotoWingsActivity.class);
                    Bundle b = new Bundle();
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);

                }
            });

            // The popup is focusable and sized to its content. A transparent background drawable
            // is set on it.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        }

        // Focus is turned back on for each show, since both choices turn it off.
        popupWindow.setFocusable(true);

        View contentView = popupWindow.getContentView();

        int viewHeight = v.getMeasuredHeight();
        int except_btnWidth = v.getMeasuredWidth();
        // Measuring with spec 0 (UNSPECIFIED) gives the popup's natural size before it is shown.
        contentView.measure(0, 0);

        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        // The popup's right edge is aligned with the anchor's right edge, just below it and the
        // status bar. For example, a 1080-wide, 150-high title and a 300-wide popup with a 60 px
        // status bar give x = 780, y = 210.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, except_btnWidth - popupWidth, viewHeight + NineShowApplication.getStatusBarHeight(getActivity()));

    }

    /**
     * Posts one comment. type and subid identify the dynamic, and comment, when not null, supplies
     * the user being answered.
     */
    public void sendComment(int type, long subid, DynamicCommentSimple comment, String content) {
        // Without a logged-in user the call only shows a toast; no request and no progress dialog.
        if (NineShowApplication.currentUser == null) {
            ToastUtils.showToast(getActivity(), "请先登录！");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", type);
        params.put("subid", subid);
        // touid is 0 for a comment on the dynamic itself, otherwise the uid of the comment being
        // answered.
        if (comment == null) {
            params.put("touid", 0);
        } else {
            params.put("touid", comment.getUid());
        }
        params.put("content", content);
        // The user's token is sent as a query parameter, and the other fields go in the POST body.
        client.post("https://api.liveshow.example/dynamic/comment/addComment?token=" + NineShowApplication.currentUser.getToken(), params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CommentResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }

            @Override
            public void onStart() {
                super.onStart();
                // No dialog is shown if the activity is gone or finishing.
                if ((getActivity() == null || getActivity().isFinishing()))
                    return;
                // The loading dialog is created once and reused for later sends.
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
                // Only code 200 counts as success. A null response just closes the dialog.
                if (response != null && response.getCode() == 200) {
                    chatInput.setText("");
                    extras.putBoolean("hiddenOrShow",true);
                    BroadcastManager.getInstance().sendBroadcast("com.nineshow.maintabactivity", BroadcastDispatcher.DEFAULT_TYPE,extras);
                    // The reply count is raised on the local Dynamic object and is not fetched
                    // again.
                    dynamic.setReplynum(dynamic.getReplynum() + 1);//评论数量加一
                    // For a top-level comment, the hint is reset and the square adapter is
                    // refreshed to show the new count.
                    if (replyComment == null) {
                        chatInput.setHint("回复动态");
                        if (squareFragment.getDynamicAdapter() != null) {
                            squareFragment.getDynamicAdapter().notifyDataSetChanged();//重新加载数据
                        }

                    } else {
                        // For a reply, a DynamicCommentSimple is built from the current user
                        // (isowner 1 for anchors) and from the replied comment's uid, owner flag,
                        // guard gid and nickname.
                        DynamicCommentSimple simple = new DynamicCommentSimple();
                        simple.setUid(NineShowApplication.currentUser.getUid() + "");
                        if (NineShowApplication.currentUser.getIs_anchor() == 1) {
                            simple.setIsowner(1);
                        }
                        simple.setNickname(NineShowApplication.currentUser.getNickname());
                        if (comment != null) {
                            simple.setTouid(comment.getUid());
                            simple.setToisowner(comment.getToisowner());
                            simple.setToguardgid(comment.getGuardgid());
                            simple.setTonickname(comment.getNickname());
                            simple.setContent(content);
                            chatInput.setText("");
                            chatInput.setHint("回复评论");
                        }
                        Logger.logInfo("DynamicSquareFragment", "拼接数据" + comment.getUid() + "类容" + comment.getNickname() + "::" + content);
                    }
                    // Clearing the target means the next send needs a new onDynamicComment call,
                    // or the send button shows the empty-input toast.
                    replyComment = null;
                    dynamic = null;
                } else if (response != null) {
                    ToastUtils.showToast(getActivity(), "code = " + response.getCode() + " message = " + response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
