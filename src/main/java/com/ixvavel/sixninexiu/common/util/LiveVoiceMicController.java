/*
 * Manages the seat area of a voice live room. It inflates either a single-host layout with a
 * background pager or a multi-seat layout with eight guest seats, a compere seat and a guest slot,
 * and keeps that layout in step with the server. fetchMicList feeds applyMicList, which maps the
 * nine seat records onto VoiceMicAdapter and MoreVoiceCompereManager and refills the static
 * micUserList; dispatchGameUpdate then drives the HeartbeatPanel or TeamPkController game panels.
 * fetchGuestToken feeds applyGuestToken for the guest slot and its dialog, while saveRoomTopic,
 * uploadBgImage and applyVoiceData handle the topic text and background image. initLayout must run
 * first, because it creates the views and adapters that the other methods check for null.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GuestVoiceAdapter;
import com.ixvavel.sixninexiu.adapter.VoiceMicAdapter;
import com.ixvavel.sixninexiu.adapter.VoicePagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.bean.VoiceTokenResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.MoreVoiceCompereManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.lib.jazzypager.Util;
import com.ixvavel.sixninexiu.view.dialog.LiveMoreVoiceGuestDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间语音互动麦位管理
 */
public class LiveVoiceMicController implements View.OnClickListener{


    /**
     * Multi-seat root, set only by showMoreLayout. It stays null in the single-host layout, so
     * dispatchGameUpdate and both ensure methods return early there.
     */
    private RelativeLayout rootLayout;
    private VoiceMicAdapter micAdapter;
    /**
     * Package-private, like viewPager, so RoomAudioUpdateTask can show or clear the background. It
     * is created only in the single-host layout.
     */
    VoicePagerAdapter adapter;
    private GuestVoiceAdapter guestAdapter;
    private FrameLayout gvVoiceCompere;
    private MoreVoiceCompereManager compereHolder;
    private RecyclerView recyclerView;
    ViewPager viewPager;
    private GridView gridView;
    private TextView title;
    private View titleLayout;
    private View singleLayoutView;
    private View moreLayoutView;
    /**
     * The type passed to initLayout; refreshUi shows the offline view only when this is 18.
     */
    private int layoutType;
    private Fragment parentFragment;
    private MicListListener micListListener;
    private UserClickListener userClickListener;
    private View ntLiveError;
    private boolean isHost;
    private MicActionListener micActionListener;
    /**
     * Last background URL known to be applied. saveRoomTopic resends it as bgImg, applyVoiceData
     * compares against it to detect a change, and RoomAudioUpdateTask writes it after a successful
     * save.
     */
    String _bgImgUrl = null;
    private RelativeLayout containerLayout;
    private View gameViewOne;
    private HeartbeatPanel gameOneController;
    private View gameViewTwo;
    private TeamPkController gameTwoController;
    /**
     * Latest seat data from fetchMicList; every game method returns early while it is null.
     */
    private VoiceMicListBean.DataBean micData;
    private RoomInfo roomInfo;
    /**
     * Static, so all controller instances share it and isUserOnMic can read it without an
     * instance. It holds only occupied seats and is rebuilt on each applyMicList.
     */
    private final static ArrayList<MoreVoiceUserInfo> micUserList = new ArrayList<>();
    private final String TAG = LiveVoiceMicController.class.getSimpleName();
    private LiveMoreVoiceGuestDialog guestDialog;
    private TopicRefreshListener topicRefreshListener;
    private TextView tvCompereName;
    /**
     * Package-private so RoomAudioCallback can reach it. It is cast to Activity there, in
     * refreshUi and for the login prompt, so it must be an Activity.
     */
    Context context;

    /**
     * Only stores references; no views exist until initLayout runs. The container is cast to
     * RelativeLayout, so any other view type throws ClassCastException here.
     */
    public LiveVoiceMicController(Context context, View container, View gameViewOne, View gameViewTwo, RoomInfo roomInfo, Boolean isHost) {
        this.containerLayout = (RelativeLayout) container;
        this.gameViewOne = gameViewOne;
        this.gameViewTwo = gameViewTwo;
        this.context = context;
        this.roomInfo = roomInfo;
        this.isHost = isHost;
    }



    /**独播*/
    private void showSingleLayout() {
        // Clearing the container first means a layout switch replaces the old views instead of
        // stacking them.
        containerLayout.removeAllViews();
        containerLayout.addView(singleLayoutView);
        // viewPager must be found before setupBackgroundPager, which hands it to the
        // VoicePagerAdapter.
        viewPager = singleLayoutView.findViewById(R.id.vp_alone_voice_root);
        setupBackgroundPager();
    }
    /**多点*/
    private void showMoreLayout() {
        containerLayout.removeAllViews();
        containerLayout.addView(moreLayoutView);
        rootLayout = moreLayoutView.findViewById(R.id.rl_root);
        recyclerView = moreLayoutView.findViewById(R.id.live_voice_gridview);
        gvVoiceCompere = moreLayoutView.findViewById(R.id.gv_voice_compere);
        gridView = moreLayoutView.findViewById(R.id.gv_voice_guest);
        // setupMicViews relies on the four views looked up just above.
        setupMicViews();
    }
    /**
     * Pushes the current micData to the game its gameId names: 1 builds or reuses the
     * HeartbeatPanel, and 2 builds or reuses the TeamPkController. Any other id, or missing game
     * info, does nothing. Each controller is created lazily and is handed the other as listener or
     * refresher, which is still null if that other game has not been built.
     */
    private void dispatchGameUpdate() {
        if (context == null)
            return;
        if (rootLayout == null)
            return;
        if (gameViewOne == null)
            return;

        if (micData == null)
            return;
        if (micAdapter == null)
            return;
        if (micData.getGameId() == 1) {

            if (micData.getGameInfo() == null) {
                return;
            }
            if (gameOneController == null) {
                gameOneController = new HeartbeatPanel(context,micAdapter,containerLayout,rootLayout,gameViewOne,roomInfo);
            }
            gameOneController.setListener(gameTwoController);
            gameOneController.setVoiceMicData(micData);
            gameOneController.updateHatInfo(micData.getGameInfo(), false);
            gameOneController.applyStage(micData.getGameInfo().getGameStatus());
            gameOneController.updateResult(micData.getGameInfo().getHeartResult(), micData.getGameInfo().getUpdateTime(), false);

        } else if (micData.getGameId() == 2) {

            if (micData.getGameInfo() == null) {
                return;
            }
            if (gameTwoController == null) {
                gameTwoController = new TeamPkController(context,micAdapter,containerLayout,rootLayout,gameViewTwo,roomInfo);
            }
            gameTwoController.setRefresher(gameOneController);

            gameTwoController.setMicData(micData);
            gameTwoController.updatePkInfo(micData.getGameInfo(), false);
            gameTwoController.setPkMode(micData.getGameInfo().getGameStatus());

        }
    }

    /**初始化麦位视图*/
    private void setupMicViews() {
        micAdapter = new VoiceMicAdapter(context);
        // Seats use a four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        recyclerView.setAdapter(micAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        compereHolder = new MoreVoiceCompereManager(context);
        compereHolder.initViews(gvVoiceCompere);
        guestAdapter = new GuestVoiceAdapter(context);
        gridView.setAdapter(guestAdapter);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // The guest and compere cells are each a quarter of the screen wide, the same as one grid
        // column; their heights are 80dp and 95dp.
        layoutParams.width = NineShowApplication.getScreenWidth(context) / 4;
        layoutParams.height = Util.dpToPx(context.getResources(), 80);
        gridView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams compereParam = (LinearLayout.LayoutParams) gvVoiceCompere.getLayoutParams();
        compereParam.width = NineShowApplication.getScreenWidth(context) / 4;
        compereParam.height = Util.dpToPx(context.getResources(), 95);
        gvVoiceCompere.setLayoutParams(compereParam);
        // A user who is not compere first scans every seat to learn whether they already hold one
        // (iscup), which changes how onMicItemClick routes the tap. A compere only opens the
        // profile of an occupied seat.
        micAdapter.setOnItemClickListener(new VoiceMicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (micAdapter == null)
                    return;
                // position comes from the adapter and indexes its user list directly.
                MoreVoiceUserInfo info = micAdapter.getUserList().get(position);
                Logger.logError(TAG, "position" + position + info.toString() + " isCompere = " + RoomInfo.isCompere);
                if (!RoomInfo.isCompere) {
                    boolean iscup = false;
                    for (int i = 0; i < micAdapter.getItemCount(); i++) {
                        if (UserChecks.isCurrentUserId(micAdapter.getUserList().get(i).userId)) {
                            Logger.logError(TAG, "itemPosition" + i);
                            iscup = true;
                            break;
                        }
                    }
                    onMicItemClick(position, info,iscup);
                } else {
                    if (info.userId != null)
                        userClickListener.onUserClick(info);
                }
            }



        });

        // The compere holder's first user is seat mic0. If that seat is empty, a host broadcasts a
        // mic operation with isHost 1 and micNum 0, and anyone else gets a toast saying only the
        // owner or compere may take it. If the seat is occupied, the tap opens that user's
        // profile.
        gvVoiceCompere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (micAdapter == null) {
                    return;
                }
                // Drops repeated taps, keyed on this view id.
                if (FastClickGuard.isFastDoubleClick(R.id.gv_voice_compere)) {
                    return;
                }
                MoreVoiceUserInfo info = (MoreVoiceUserInfo) compereHolder.getUsers().get(0);
                Logger.logDebug(TAG, "-----gvVoiceCompere" + info);
                if (TextUtils.isEmpty(info.userId)) {
                    // 麦上没人
                    if (isHost) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("isHost", 1);//语主访麦操作
                        bundle.putInt("micNum", 0);
                        BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_operation_per", BroadcastDispatcher.DEFAULT_TYPE, bundle);

                    }else {
                       ToastUtils.showGlobalToast("只有房主或者主持人才能上主持位");
                    }
                }else {
                    userClickListener.onUserClick(info);
                }
            }
        });
        // Requires a logged-in user and otherwise starts the login helper. The dialog is created
        // once and seeded with a token result holding only vipMoney 20000, so it has data before
        // the request returns. fetchGuestToken with type 1 then pushes the server result into the
        // dialog.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MoreVoiceUserInfo info = (MoreVoiceUserInfo) adapterView.getItemAtPosition(position);
                Logger.logDebug(TAG, "-----info = " + info);
                //info就是你点击的那条数据
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if (guestDialog == null) {
                    guestDialog = new LiveMoreVoiceGuestDialog(context,roomInfo);
                    VoiceTokenResult tokenResult = new VoiceTokenResult();
                    VoiceTokenResult.DataBean dataBean = new VoiceTokenResult.DataBean();
                    dataBean.setVipMoney(20000);
                    tokenResult.setData(dataBean);
                    guestDialog.setInfo(roomInfo,tokenResult);

                }
                if (!guestDialog.isShowing()) {
                    guestDialog.show();
                }
                fetchGuestToken(roomInfo.getRid()+"","",1);

            }
        });
    }

    /**
     * Hosts get an editable field, with the current title as its hint, and a send button. Other
     * users get the title as read-only text, and an event is tracked. For roomType 19 the heading
     * becomes a greeting with the room nickname, and input is capped at 500 characters.
     */
    private void showTopicDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mblive_describe_dialog, null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width =NineShowApplication.getScreenWidth(context);
        dialog.getWindow().setAttributes(layoutParams);
        window.setContentView(dialogView);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText et_account_content = dialogView.findViewById(R.id.et_account_content);
        TextView tv_account_content = dialogView.findViewById(R.id.tv_account_content);
        View cv_send = dialogView.findViewById(R.id.cv_send);
        if (isHost) {
            if(roomInfo!=null&&roomInfo.getRoomType()==19){
                ((TextView)dialogView.findViewById(R.id.tv_des_title)).setText(roomInfo.getNickname()+"欢迎您");
            }else {
                ((TextView)dialogView.findViewById(R.id.tv_des_title)).setText("输入话题");
            }
            ViewUtils.setVisibilityOrToggle(tv_account_content, View.INVISIBLE);
            et_account_content.setHint(title.getText().toString());
        } else {
            if(roomInfo!=null&&roomInfo.getRoomType()==19){
                ((TextView)dialogView.findViewById(R.id.tv_des_title)).setText(roomInfo.getNickname()+"欢迎您");
            }else {
                ((TextView)dialogView.findViewById(R.id.tv_des_title)).setText("房间话题");
            }

            ViewUtils.setVisibilityOrToggle(et_account_content, View.INVISIBLE);
            ViewUtils.setVisibilityOrToggle(cv_send, View.INVISIBLE);
            tv_account_content.setText(title.getText().toString());
            StatisticsUtil.trackEvent("500034");

        }
        if(roomInfo.getRoomType()==19){
            et_account_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
        // Empty input only raises a toast. Otherwise the text goes into the title first, because
        // saveRoomTopic reads the topic from the title. The save uses isText true so the
        // background is kept.
        cv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_account_content.getText().toString())) {
                    ToastUtils.showAppToast("您输入的内容为空喔！");
                } else {
                    title.setText(et_account_content.getText().toString());
                    saveRoomTopic(null,true);
                    dialog.cancel();
                    StatisticsUtil.trackEvent("500030");
                }
            }
        });
    }
    /**
     * The adapter receives topicRefreshListener and titleLayout, so initLayout sets both before
     * showSingleLayout reaches here.
     */
    private void setupBackgroundPager() {
        adapter = new VoicePagerAdapter(context,topicRefreshListener,isHost,roomInfo,viewPager,titleLayout);
        viewPager.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        // Only the title view uses this listener; a tap opens the topic dialog.
        switch (v.getId()) {
            case R.id.tv_title:
                showTopicDialog();
                break;
        }
    }
    /**
     * Posts the room id and the seat number to leave, and needs a logged-in user. Only a parsed
     * reply with a code other than 200 is shown, as a toast of its message; transport failures and
     * unparseable replies produce nothing.
     */
    private void requestLeaveMic(int micNum) {

        if (NineShowApplication.currentUser == null) return;
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid() + "");
        params.put("micNum",micNum);

        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getExitConnectActionUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResult) {

                Logger.logInfo(TAG, "rawJsonResponse============" + rawJsonResponse);
                if (baseResult != null) {
                    if (baseResult.getCode() != 200) {
                        ToastUtils.showGlobalToast(baseResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parse errors are logged and yield null, which onSuccess skips.
                Gson gson = new Gson();
                BaseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return response;
            }
        });
    }
    /**
     * Builds the label from the prefix and the name, or a compere-left-the-mic text when the name
     * is empty. Span 0..2 colours the two characters before the colon. The method also shows the
     * title card and hides the offline view.
     */
    private void showCompereName(String compereName) {
        Logger.logDebug(TAG, "------ myRequsetStatus = " + ConnectVoiceInfo.myRequsetStatus + "  response  = " +compereName);
        String compere = "主持：";
        compere += TextUtils.isEmpty(compereName) ? "主持已下麦" : compereName;
        SpannableStringBuilder builder = new SpannableStringBuilder(compere);
        if (context != null) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_fff112)), 0, 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvCompereName.setText(builder);
        setViewVisibility(titleLayout, View.VISIBLE, ntLiveError, View.GONE);
    }
    /**
     * Compares the message uid, as a string, with the compere and then with each seat. Only the
     * first matching seat gets the emotion.
     */
    public void updateMicStatus(ChatMessage register) {
        if (compereHolder != null) {
            MoreVoiceUserInfo info = compereHolder.getUsers().get(0);
            if (TextUtils.equals(info.userId,  register.getUid()+"")) {
                compereHolder.showEmotion(0, register);
                Logger.logError(TAG, "updateUserMicSvg  itemPosition = " + 0);
            }
        }

        if (micAdapter == null)
            return;
        for (int i = 0; i < micAdapter.getItemCount(); i++) {
            MoreVoiceUserInfo info = micAdapter.getUserList().get(i);

            if (TextUtils.equals(info.userId,  register.getUid()+"")) {
                micAdapter.setPhiz(i, register);
                Logger.logError(TAG, "updateUserMicSvg itemPosition = " + i);
                break;
            }
        }
    }

    public MoreVoiceCompereManager getCompereHolder() {
        return compereHolder;
    }

    public GuestVoiceAdapter getGuestAdapter() {
        return guestAdapter;
    }
    public LiveMoreVoiceGuestDialog getGuestDialog() {
        return guestDialog;
    }

    public boolean isHost() {
        return isHost;
    }

    /**
     * Releases both game panels but keeps the references, so ensureGameOne and ensureGameTwo reuse
     * them later.
     */
    public void pauseGames() {
        if (gameOneController != null) {
            gameOneController.release();
        }
        if (gameTwoController != null) {
            gameTwoController.release();
        }
    }


    /**
     * Changes the title only when a nickname is known.
     */
    public void showWelcomeTopic() {
        if (roomInfo != null &&
                !TextUtils.isEmpty(roomInfo.getNickname())) {
            ViewUtils.setText(title, "欢迎来到" + roomInfo.getNickname() + "的房间");
        }
    }
    /**
     * Builds or refreshes the HeartbeatPanel from micData, then opens its details dialog. It does
     * nothing if ensureGameOne could not create the panel.
     */
    public void restartGames() {

        ensureGameOne();
        if (gameOneController != null) {
            gameOneController.showDetailsDialog();
        }
    }

    /**
     * Posted to the UI thread so network callbacks can call it. It shows the offline view only in
     * the single-host layout, then clears the background and returns the pager to page 0.
     */
    public void refreshUi() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ntLiveError != null && titleLayout != null && layoutType == 18) {
                    setViewVisibility(ntLiveError, View.VISIBLE, titleLayout, View.GONE);
                }
                if (adapter != null) {
                    adapter.clearBackground();
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

    }

    /**
     * Reverse of the offline state: hides the offline view and shows the title card.
     */
    public void showTitleCard() {
        if(ntLiveError != null && titleLayout != null){
            setViewVisibility(ntLiveError, View.GONE, titleLayout, View.VISIBLE);
        }
    }
    /**
     * Same as restartGames, but for the TeamPkController.
     */
    public void resumeGames() {

        ensureGameTwo();
        if (gameTwoController != null) {
            gameTwoController.showDetailsDialog();
        }
    }
    public void onHidden() {

    }
    /**
     * With no TeamPkController, or its static pkMode at 0, this goes to restartGames. Otherwise it
     * makes sure the HeartbeatPanel exists, links it as refresher, and opens the team controller's
     * confirm dialog with 0 and 1.
     */
    public void switchToGameTwo() {
        if (gameTwoController == null || TeamPkController.pkMode == 0) {
            restartGames();
        } else {
            ensureGameOne();
            gameTwoController.setRefresher(gameOneController);
            gameTwoController.showModeConfirmDialog(0, 1);
        }
    }
    /**
     * Mirror of switchToGameTwo. With no HeartbeatPanel, or its static stage at 0, this goes to
     * resumeGames. Otherwise it makes sure the TeamPkController exists, links it as listener, and
     * opens the panel's toggle dialog with 1.
     */
    public void switchToGameOne() {
        if (gameOneController == null || HeartbeatPanel.stage == 0) {
            resumeGames();
        } else {
            ensureGameTwo();
            gameOneController.setListener(gameTwoController);
            gameOneController.showGameToggleDialog(1);
        }
    }
    /**
     * msg is the room id. Both the seat list and the guest slot reload, and type 0 leaves the
     * guest dialog unchanged.
     */
    public void refreshRoom(String msg) {
        fetchMicList(msg, true);
        fetchGuestToken(msg,"",0);
    }

    public List<MoreVoiceUserInfo> getMicUsers() {
        return micUserList;
    }

    /**
     * Reads the shared static list, so it reflects the last applyMicList of any instance. It
     * returns false before any seat list has been applied.
     */
    public static boolean isUserOnMic(String uid) {
        if (micUserList.size() > 0) {
            for (MoreVoiceUserInfo userInfo: micUserList) {
                if (TextUtils.equals(userInfo.userId,uid)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Requests seat data for room msg. On code 200 it stores micData and copies the request,
     * quiet, request-count and repeat-connect values into static ConnectVoiceInfo. It applies the
     * list only when the multi-seat adapter exists, then updates the games. Other codes toast the
     * server message, and network failures do nothing.
     */
    public void fetchMicList(String msg,final boolean isPlacementMsg) {

        NSAsyncHttpClient innerAsyncHttpClientPost = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", msg);
       innerAsyncHttpClientPost.setConnectTimeout(50000);
        innerAsyncHttpClientPost.getSigned(LiveConnectApi.getInstance().getConnectDataUrl(), params, new BaseJsonHttpResponseHandler<VoiceMicListBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VoiceMicListBean response) {
                Logger.logInfo(TAG, "rawJsonResponse----" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Replaced even when the reply holds no data; a null micData then makes
                        // the game methods return early.
                        micData = response.getData();
                        if (micData != null) {
                            ConnectVoiceInfo.myRequsetStatus = micData.getMyRequsetStatus();
                            ConnectVoiceInfo.myMicVoiceStutus = micData.getMyQuietStatus();
                            ConnectVoiceInfo.myRequsetLianMaiNumber = micData.getRequestNum();
                            ConnectVoiceInfo.isRepeatConnect = micData.getIsRepeatConnect();
                        }
                        if (micAdapter != null) {
                            applyMicList(response,isPlacementMsg);
                        }
                        dispatchGameUpdate();
                    } else {
                        ToastUtils.showAppToast(response.getMessage());
                    }

                }
            }

            @Override
            protected VoiceMicListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VoiceMicListBean response = null;
                try {
                    response = gson.fromJson(rawJsonData, VoiceMicListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VoiceMicListBean errorResponse) {

            }
        });
    }

    public VoiceMicAdapter getMicAdapter() {
        return micAdapter;
    }

    /**
     * Seats arrive as mic0 to mic8. micBeanList holds mic1 to mic8 at indexes 0 to 7 and mic0 last
     * at index 8, so index i below 8 fills grid position i and index 8 is the compere seat. For
     * example, mic3 lands at grid position 2, and when empty it is named with number 3 (i + 1); an
     * empty compere seat uses number 1.
     */
    private void applyMicList(VoiceMicListBean info,boolean isPlacementMsg) {
        // Cleared before the null check, so a reply without data leaves no one counted as on mic.
        micUserList.clear();
        ArrayList<MicBean> micBeanList = new ArrayList<>();
        VoiceMicListBean.DataBean data = info.getData();
        if (data == null)
            return;
        ArrayList<MicBean> audienceList = new ArrayList<>();
        audienceList.add(data.getMic0());
        micBeanList.add(data.getMic1());
        micBeanList.add(data.getMic2());
        micBeanList.add(data.getMic3());
        micBeanList.add(data.getMic4());
        micBeanList.add(data.getMic5());
        micBeanList.add(data.getMic6());
        micBeanList.add(data.getMic7());
        micBeanList.add(data.getMic8());
        // audienceList is filled before mic0 is appended to micBeanList, so the listener sees mic0
        // first and mic1 to mic8 after it.
        audienceList.addAll(micBeanList);
        micBeanList.add(data.getMic0());
        for (int i = 0; i < micBeanList.size(); i++) {
            MoreVoiceUserInfo audienceInfo = toMoreVoiceUser(micBeanList.get(i), i);
            // Empty (null) seats are reset to an empty user and are left out of micUserList.
            if (audienceInfo != null) {
                // toMoreVoiceUser always sets isIdentity 0; this sets 0 again for a guest seat and
                // 2 for the compere.
                if (i < 8) {
                    audienceInfo.isIdentity = 0;
                    if (micAdapter != null) {
                        micAdapter.setUser(audienceInfo,i);
                    }
                } else {
                    audienceInfo.isIdentity = 2;
                    if (compereHolder != null) {
                        compereHolder.setUser(audienceInfo,0);
                    }
                }
                micUserList.add(audienceInfo);
            } else {
                MoreVoiceUserInfo empty = new MoreVoiceUserInfo(0);
                // A null userId marks a free seat (onMicItemClick tests userId == null).
                empty.userId = null;
                empty.userName = String.format(context.getResources().getString(R.string.mb_voice_audience_user_name), i < 8 ? i + 1 : 1);
                if (i < 8) {
                    if (micAdapter != null) {
                        micAdapter.setUser(empty, i);
                    }
                } else if (compereHolder != null) {
                    compereHolder.setUser(empty, 0);
                }
            }
        }
        // The listener gets the raw beans, with null for each empty seat.
        if (micListListener != null) {
            micListListener.onMicListUpdate(audienceList, data.getMyRequsetStatus(),isPlacementMsg);
        }
        // isHost is only ever raised here and never lowered, so once the server reports a manager
        // the controller keeps host behaviour.
        if (data.getIsManageHost() == 1) {
            isHost = true;
        }
        Logger.logDebug(TAG, " isCompere = " + RoomInfo.isCompere);

        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }
        // Not null-checked because both callers run after setupMicViews has created guestAdapter:
        // initLayout calls this after showMoreLayout, and fetchMicList only when micAdapter
        // exists.
        guestAdapter.notifyDataSetChanged();


        // Compere flags and the compere name change only when mic0 is present. With the all-null
        // seed from initLayout they keep their earlier values.
        if (data.getMic0() != null) {
            if (!TextUtils.isEmpty(data.getMic0().getUid())) {
                ConnectVoiceInfo.isHostMicUser = true;
            }else {
                ConnectVoiceInfo.isHostMicUser = false;
            }

            if (UserChecks.isCurrentUserId(data.getMic0().getUid())) {
                RoomInfo.isCompere = true;
            } else {
                RoomInfo.isCompere = false;
            }
            showCompereName(data.getMic0().getNickname());
        }
    }

    /**
     * Called from onMicItemClick when a logged-in user who holds no seat and is not compere taps
     * an empty seat. It receives the current user and the seat index.
     */
    public interface MicActionListener {
        <T> void onMicAction(T requester, int position);
    }
    /**
     * This class calls the two-argument form for the user's own seat and the MoreVoiceUserInfo
     * form for other profiles.
     */
    public interface UserClickListener {
        <T> void onUserClick(T info, int index);

        <T> void onUserClick(T targetUid);

        <T> void onUserClick(MoreVoiceUserInfo userInfo);
    }

    /**
     * rawMicList runs from mic0 to mic8, with null for empty seats. showCounter receives the
     * isPlacementMsg flag given to fetchMicList.
     */
    public interface MicListListener {
        <T> void onMicListUpdate(ArrayList<MicBean> rawMicList, int submitStatus, boolean showCounter);
    }

    /**
     * Set in initLayout, where it clears the saved background.
     */
    public interface TopicRefreshListener {
        void onTopicRefresh();
    }

    /**
     * Uploads a local image, then saves the returned URL as the background, on the main thread,
     * with isText false; RoomAudioCallback dismisses the loading indicator. On failure, the
     * indicator is dismissed here and the retry text is shown in a toast.
     */
    public void uploadBgImage(String localPath) {

        HttpUtil.uploadImage(localPath, new HttpUtil.UploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                HttpUtil.runOnMain((Activity) context, new HttpUtil.UiAction() {
                    @Override
                    public void run() {
                        saveRoomTopic(imageUrl,false);
                        //上传房间话题图
                    }
                });
            }

            @Override
            public void onFailure(String msg,final String retry) {

                HttpUtil.runOnMain((Activity) context, new HttpUtil.UiAction() {
                    @Override
                    public void run() {
                        HttpUtil.dismissLoading();
                        ToastUtils.showAppToast( "上传失败"+retry);
                    }
                });

            }
        }, null);
        // Shown right after the upload starts; whichever callback finishes dismisses it.
        HttpUtil.showLoading(context, "图片上传中", true);
    }

    /**
     * Sends the topic text from the title view along with a background URL. A non-empty imageUrl
     * wins; otherwise the last known _bgImgUrl is sent, or an empty string when none is known. The
     * room id is added only for roomType 19. RoomAudioCallback carries imageUrl and isText so
     * RoomAudioUpdateTask can decide between showing and clearing the background.
     */
    public void saveRoomTopic(String imageUrl, boolean isText) {
        HashMap<String, String> _rq_params = new HashMap<String, String>();
        if (TextUtils.isEmpty(imageUrl)) {
            _rq_params.put("bgImg", _bgImgUrl == null ? "" : _bgImgUrl);
        } else {
            _rq_params.put("bgImg", imageUrl);
        }
        if (roomInfo.getRoomType()==19) {
            _rq_params.put("rid", roomInfo.getRid() + "");
        }
        _rq_params.put("topicContent", "" + title.getText().toString());

        HttpUtil.postRequest("https://api.voice-live.example/live/roomlive/setRoomAudoData", new RoomAudioCallback(this,imageUrl,isText), _rq_params, null);

    }

    /**
     * Builds the TeamPkController on first use and refreshes its seat data. It does nothing
     * without the multi-seat layout, seat data and the seat adapter.
     */
    public void ensureGameTwo() {
        if (context == null)
            return;
        if (rootLayout == null)
            return;

        if (micData == null)
            return;
        if (micAdapter == null)
            return;
        if (gameTwoController == null) {
            gameTwoController = new TeamPkController(context,micAdapter,containerLayout,rootLayout,gameViewTwo,roomInfo);
        }
        gameTwoController.setMicData(micData);
    }

    /**
     * Returns null for an empty seat. Otherwise it copies the bean into a new user and falls back
     * to a numbered default name when the nickname is empty. An empty quiet flag parses as 0, and
     * a non-numeric one throws NumberFormatException. It also calls updateCompereIcon so the
     * current user's own seat can adjust the room fragment.
     */
    private MoreVoiceUserInfo toMoreVoiceUser(MicBean micBean, int position) {
        if (micBean != null) {
            updateCompereIcon(micBean);
            MoreVoiceUserInfo info = new MoreVoiceUserInfo(0);
            info.userId = micBean.getUid();
            if (!TextUtils.isEmpty(micBean.getNickname())) {
                info.userName = micBean.getNickname();
            } else {
                info.userName = String.format(context.getResources().getString(R.string.mb_voice_audience_user_name), position + 1);

            }

            info.headImage = (micBean.getHeadimage());
            int voiceStatus = Integer.parseInt(TextUtils.isEmpty(micBean.getIsQuiet()) ? "0" : micBean.getIsQuiet());
            info.isVoice = voiceStatus;
            info.setHeadimage(micBean.getHeadimage());
            info.setMicNum(micBean.getMicNum() +  "");
            info.setConnectStatus(micBean.getConnectStatus());
            info.setIsQuiet(Integer.parseInt(TextUtils.isEmpty(micBean.getIsQuiet()) ? "0" : micBean.getIsQuiet()));
            info.setUid(micBean.getUid());
            info.setWealth(micBean.getWealth());

            if (!TextUtils.isEmpty(micBean.getNickname()))
                info.setNikename(micBean.getNickname());
            else
                info.setNikename(String.format(context.getResources().getString(R.string.mb_voice_audience_user_name),position + 1));
            info.setNikename(micBean.getNickname());


            info.setCity(micBean.getCity());
            info.setSetQuietUid(micBean.getSetQuietUid());
            info.setIsStealth(micBean.getIsStealth());
            info.setSex(micBean.getSex());
            info.myMoney = micBean.getGetMoney();
            info. isIdentity = 0;
            return info;
        }
        return null;
    }

    /**
     * Acts only when the seat belongs to the logged-in user and the parent is a LiveRoomFragment.
     * It hides the chat panel, and for seat 0 it also hides bottomView2 and shows the mic-close
     * and more buttons.
     */
    private void updateCompereIcon(MicBean user) {
        if (NineShowApplication.currentUser == null) {
            return;
        }
        if (TextUtils.equals(user.getUid(), NineShowApplication.currentUser.getUid() + "")) {

            // 语聊房
            if (parentFragment instanceof LiveRoomFragment) {
                ViewVisibilityUtils.setGone(((LiveRoomFragment) parentFragment).chatPanelView);
                if (user.getMicNum() == 0) {
                    ViewVisibilityUtils.setGone(((LiveRoomFragment) parentFragment).bottomView2);
                    ViewVisibilityUtils.setVisible(((LiveRoomFragment) parentFragment).micCloseView);
                    ViewVisibilityUtils.setVisible(((LiveRoomFragment) parentFragment).moreButton);
                }
            }

        }
    }
    public void setMicActionListener(MicActionListener micActionListener) {
        this.micActionListener = micActionListener;
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setMicListListener(MicListListener micListListener) {
        this.micListListener = micListListener;
    }


    public void setParentFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Inflates each layout once: 18 builds the single-host view and 19 the multi-seat view. A
     * repeat call for a type that is already inflated, or any other type, only updates layoutType
     * and the topic listener.
     */
    public void initLayout(int layoutType) {
        if (context == null)
            return;
        // Created before inflation because setupBackgroundPager passes it into VoicePagerAdapter.
        // A refresh sets _bgImgUrl to an empty string and saves with no image and isText false.
        // The server then gets an empty bgImg, and RoomAudioUpdateTask clears the background.
        topicRefreshListener = new TopicRefreshListener() {
            @Override
            public void onTopicRefresh() {
                _bgImgUrl = "";
                saveRoomTopic(null,false);
            }
        };
        this.layoutType = layoutType;
        if (!ViewUtils.isNotNull(singleLayoutView) && layoutType == 18) {
            Log.i("LiveChatFragment"," 222222222222222");
            singleLayoutView = View.inflate(context, R.layout.mb_live_voice_aloe_layout, null);
            title = singleLayoutView.findViewById(R.id.tv_title);
            title.setOnClickListener(this);
            CommonUtils.setMarquee(title);
            // Must be found before showSingleLayout, which passes it into the pager adapter.
            titleLayout = singleLayoutView.findViewById(R.id.cv_title);
            ntLiveError = singleLayoutView.findViewById(R.id.tv_offline);
            showSingleLayout();
            // Viewers of a room with status 0 see the offline view; hosts always see the title
            // card.
            if (roomInfo.getStatus() == 0 && !isHost) {
                refreshUi();
            } else {
                setViewVisibility(titleLayout, View.VISIBLE, ntLiveError, View.GONE);
            }
        } else if (!ViewUtils.isNotNull(moreLayoutView) && layoutType == 19) {
            Log.i("LiveChatFragment"," 33333333333333");
            moreLayoutView = View.inflate(context, R.layout.mb_live_voice_more_layout, null);

            title = moreLayoutView.findViewById(R.id.tv_title);
            tvCompereName = moreLayoutView.findViewById(R.id.tv_compere_name);
            title.setOnClickListener(this);
            CommonUtils.setMarquee(title);
            // showMoreLayout creates the adapters that the seeding calls below depend on.
            showMoreLayout();
            titleLayout = moreLayoutView.findViewById(R.id.cv_title);
            ntLiveError = moreLayoutView.findViewById(R.id.tv_offline);
            if (titleLayout != null) {
                if (roomInfo.getStatus() == 0 && !isHost) {
                    refreshUi();
                } else {
                    setViewVisibility(titleLayout, View.VISIBLE, ntLiveError, View.GONE);
                }
            }
            // Seeds every seat as empty so the grid shows numbered empty seats until fetchMicList
            // answers.
            VoiceMicListBean temp = new VoiceMicListBean();
            VoiceMicListBean.DataBean data = new VoiceMicListBean.DataBean();
            data.setMic0(null);
            data.setMic1(null);
            data.setMic2(null);
            data.setMic3(null);
            data.setMic4(null);
            data.setMic5(null);
            data.setMic6(null);
            data.setMic7(null);
            data.setMic8(null);
            temp.setData(data);
            applyMicList(temp,false);

            // A guest token with vipUid 0 leaves the guest slot empty. Type 0 keeps
            // applyGuestToken away from guestDialog, which does not exist yet.
            VoiceTokenResult tokenResult = new VoiceTokenResult();
            temp.setCode(200);
            VoiceTokenResult.DataBean dataBean = new VoiceTokenResult.DataBean();
            dataBean.setMyMoney(0);
            dataBean.setVipMoney(20000);
            dataBean.setVipUid(0);
            dataBean.setNickname("");
            dataBean.setHeadimage("");
            dataBean.setEndTime(0);
            tokenResult.setData(dataBean);
            applyGuestToken(tokenResult,0);



        }
        Log.i("LiveChatFragment", " 444444444444444444444444444444444");
    }


    /**
     * Both views must be non-null.
     */
    private void setViewVisibility(View v1, int v1visibilty, View v2, int v2visibility) {
        v1.setVisibility(v1visibilty);
        v2.setVisibility(v2visibility);

    }

    private void handleMicSlot(int index) {

    }

    /**
     * iscup tells whether the current user already holds a seat. If so, an empty seat goes to
     * handleMicSlot, the user's own seat to the two-argument profile callback, and any other seat
     * to the profile view with an event. If not, a logged-in non-compere tapping an empty seat
     * requests it through micActionListener. A compere's tap on an empty seat does nothing, and
     * every other tap, including taps while logged out, opens the profile callback.
     */
    private void onMicItemClick(int index, MoreVoiceUserInfo user,boolean iscup) {
        if (iscup) {
            if (user.userId == null) {
                handleMicSlot(index);
            } else if (UserChecks.isCurrentUserId(user.userId)) {
                userClickListener.onUserClick(user, index);
            } else { // 看普通人的资料卡片
                userClickListener.onUserClick(user);
                StatisticsUtil.trackEvent("67773");
            }
        } else {
            if (NineShowApplication.currentUser != null && user.userId == null) {
                if (RoomInfo.isCompere) {
                    return;
                }
                micActionListener.onMicAction(NineShowApplication.currentUser, index);
            }else {
                userClickListener.onUserClick(user);
                StatisticsUtil.trackEvent("67773");
            }
        }

    }

    /**
     * A non-empty background with a pager always moves to page 1, but it is shown and toasted only
     * when it differs from _bgImgUrl. Hosts get a success toast; viewers get a photo-added toast
     * unless NineShowApplication.unusedText already holds that URL. An empty background returns to
     * page 0 and is cleared. _bgImgUrl always ends equal to the received value, even when that is
     * empty or null.
     */
    public void applyVoiceData(VoiceData voiceData) {
        if (voiceData != null) {
            ViewUtils.setText(title,voiceData.getTopicContent());
            if (!TextUtils.isEmpty(voiceData.getBgImg()) && viewPager != null) {
                if (!TextUtils.equals(_bgImgUrl, voiceData.getBgImg())) {
                    if (isHost) {
                        ToastUtils.showAppToast("操作成功");
                    } else if(!isHost && !TextUtils.equals( voiceData.getBgImg(),NineShowApplication.unusedText)){
                        ToastUtils.showAppToast("主播添加了照片");
                    }
                    // Stored app-wide, so another instance does not show the photo-added toast
                    // again for the same URL.
                    NineShowApplication.unusedText = voiceData.getBgImg();
                    adapter.showBackground(voiceData.getBgImg());
                }
                viewPager.setCurrentItem(1);
            } else if (adapter != null && viewPager != null) {
                viewPager.setCurrentItem(0);
                adapter.clearBackground();
            }
            _bgImgUrl = voiceData.getBgImg();
        }
    }

    /**
     * Does nothing for an empty room id, and the token argument is not sent. A success goes to
     * applyGuestToken with the given type. On failure, an existing dialog is reset to a token
     * holding only vipMoney 20000.
     */
    public void fetchGuestToken(String vid,String token,int type) {

        if (TextUtils.isEmpty(vid))
            return;
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", vid);
        client.getSigned(LiveConnectApi.GET_AGORA_TOKEN_URL, params, new JsonResponseHandler2<VoiceTokenResult>() {
            @Override
            public void onSuccess(int statusCode, String responseString, VoiceTokenResult response) {
                Logger.logInfo(TAG + "rawJsonResponse----" + responseString + "response----" + response + " type = " + type);
                applyGuestToken(response,type);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {


                if (guestDialog !=null) {
                    VoiceTokenResult tokenResult = new VoiceTokenResult();
                    VoiceTokenResult.DataBean dataBean = new VoiceTokenResult.DataBean();
                    dataBean.setVipMoney(20000);
                    tokenResult.setData(dataBean);
                    guestDialog.setInfo(roomInfo,tokenResult);
                }
                Logger.logInfo(TAG, "statusCode----" + statusCode + "----errorMsg----" + responseString);
            }
        });
    }
    /**
     * vipUid 0 means the guest slot has no user, but the name and head image are still copied from
     * the reply. For roomType 19 with a logged-in user, it sets the user's vip-seat flag and the
     * grab indicator. With type 0 the method returns before the dialog update and also skips the
     * notifyDataSetChanged call at the end.
     */
    public void applyGuestToken(VoiceTokenResult response,int type) {
        if (response != null) {
            if (response.getCode() == 200) {
                MoreVoiceUserInfo info = new MoreVoiceUserInfo();
                if (response.getData().getVipUid() == 0) {
                    info.userId = null;
                    info.userName = response.getData().getNickname();
                    info.headImage = response.getData().getHeadimage();
                } else {
                    info.userId = response.getData().getVipUid() + "";
                    info.userName = response.getData().getNickname();
                    info.headImage = response.getData().getHeadimage();
                    info.setIsStealth(response.getData().getIsStealth());
                }
                Logger.logDebug(TAG ,"userId = " + info.userId  + " name = " +info.userName +"    headImage =" + info.headImage);
                if (guestAdapter != null) {
                    guestAdapter.setGuest(info,0);
                }
                if (roomInfo.getRoomType() == 19 && NineShowApplication.currentUser != null) {
                    if (UserChecks.isCurrentUser(response.getData().getVipUid())) {
                        NineShowApplication.currentUser.setIsVipSeat(1);
                    } else {
                        NineShowApplication.currentUser.setIsVipSeat(0);
                    }
                    if (response.getData() != null) {
                        // Example: with myMoney 30000 and vipMoney 20000, a viewer who does not
                        // hold the slot gets visibility 1. When the viewer holds the slot, the
                        // visibility is left unchanged. With myMoney 10000 it is set to 0.
                        if (response.getData().getMyMoney() >= response.getData().getVipMoney()) {
                            if (response.getData().getVipUid() != NineShowApplication.currentUser.getUid()) {  // 当前客态要显示可抢
                                guestAdapter.setKeqiangVisibility(1);
                            }
                        } else {
                            guestAdapter.setKeqiangVisibility(0);
                        }
                    } else {
                        guestAdapter.setKeqiangVisibility(0);
                    }


                }
                if (type == 0) {
                    return;
                }
                // Type 1, used from the guest grid click, pushes the reply into the dialog.
                guestDialog.setInfo(roomInfo,response);

            }
        }
        if (guestAdapter != null) {
            guestAdapter.notifyDataSetChanged();
        }
    }
    /**
     * position goes unchanged to both the compere holder and the seat adapter.
     */
    public void updateItemAt(int position,long money) {
        if (compereHolder != null) {

            compereHolder.updateMoney(position,money);
        }
        if (micAdapter != null) {
            micAdapter.setMyMoney(position,money);
        }

    }


    /**
     * Applies the voice state by uid to both the compere and the seats; each looks up its own
     * matching user.
     */
    public void updateItemById(long uid,int status) {
        if (compereHolder != null) {
            compereHolder.updateVoiceState(uid,status);
        }
        if (micAdapter != null) {
            micAdapter.setVoiceState(uid,status);

        }

    }

    /**
     * Builds both game panels when possible, and each one receives every chat message.
     */
    public void onChatMessage(ChatMessage chatMessage) {
        ensureGameOne();
        ensureGameTwo();
        if (gameOneController != null) {
            gameOneController.onChatMessage(chatMessage);
        }
        if (gameTwoController != null) {
            gameTwoController.onChatMessage(chatMessage);
        }

    }

    /**
     * Same as ensureGameTwo but for the HeartbeatPanel, and it also requires gameViewOne.
     */
    public void ensureGameOne() {
        if (context == null)
            return;
        if (rootLayout == null)
            return;
        if (gameViewOne == null)
            return;
        if (micData == null)
            return;
        if (micAdapter == null)
            return;
        if (gameOneController == null) {
            gameOneController = new HeartbeatPanel(context,micAdapter,containerLayout,rootLayout,gameViewOne,roomInfo);
        }
        gameOneController.setVoiceMicData(micData);
    }
}
