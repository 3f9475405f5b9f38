/*
 * Shows a full-screen list of lian mai users and forwards row taps to a MoreVoiceDataLoader set
 * through register. The rows live in a static list shared by every instance. loadData hands that
 * list, the adapter and the loading view to the loader, and the popup itself only tells the
 * adapter which rows changed. Nothing loads until register has set the loader and loadData is
 * called again. Later changes to one user's mic number, mute state or connect status come in
 * through the public update and remove methods, which find the row by uid compared as decimal
 * text.
 */
package com.ixvavel.sixninexiu.view.lianmai;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.adapter.morevoice.MoreVoiceConnectHelper.MoreVoiceActionListener;
import com.ixvavel.sixninexiu.adapter.morevoice.MoreVoiceConnectHelper.MoreVoiceDataLoader;
import com.ixvavel.sixninexiu.adapter.morevoice.MoreVoiceStateReceiver;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.FastClickGuard;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Popup that lists multi-voice lian mai requests in a RecyclerView and forwards per-row actions to
 * the data loader set through register.
 */
public class MoreVoiceLianMaiPopup extends PopupWindow implements MoreVoiceActionListener {
    private static final String TAG = MoreVoiceLianMaiPopup.class.getSimpleName();
    /**
     * Static, so it outlives any single popup and is the same list for every instance; clearUsers
     * empties it for all of them.
     */
    private static final List<MoreVoiceUserInfo> requestList = new ArrayList<>();
    /**
     * Null until register. loadData skips while it is null, but the four row actions call it
     * directly, so register must run before any row can be tapped.
     */
    private MoreVoiceDataLoader presenter;
    private Context context;
    private View loadingLayout;
    private RecyclerView recyclerView;
    private MoreVoiceAnchorAdapter adapter;
    private String roomId;
    private TextView titleView;
    private View contentView;

    /**
     * The presenter is not set yet while the constructor runs, so the loadData call here does
     * nothing. Call loadData again after register.
     */
    public MoreVoiceLianMaiPopup(Context context, String roomId) {
        this.context = context;
        this.roomId = roomId;
        initViews();
        loadData();
    }

    private void initRecyclerView() {
        // The adapter is built on the shared list. appendUsers and refreshIfCountMatches only send
        // notify calls and count rows from requestList, so new items must already be in that list.
        adapter = new MoreVoiceAnchorAdapter(requestList);
        adapter.openLoadAnimation();
        // A preload number of 1 asks for the next page when one item is left before the end, and
        // loading from the top is turned off.
        adapter.setPreLoadNumber(1);
        adapter.setUpFetchEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        // A tap on the content view's root plays the slide-out and then dismisses.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (FastClickGuard.isFastDoubleClick(view.getId())) {
                    return;
                }
                // The outer adapter field is used here. A null item means the position no longer
                // maps to a row, and the tap is dropped.
                MoreVoiceUserInfo item = MoreVoiceLianMaiPopup.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                int id = view.getId();
                // On the connect icon, status 1 hangs the user up through micDown and any other
                // status invites them.
                if (id == R.id.iv_lian_mai_status_icon_bg) {
                    //列表状态
                    if (item.getConnectStatus() == 1) {
                        hangUpMic(item, position);
                        Logger.logError(TAG, "onItemClick: 挂断");
                    } else {
                        answerMic(item, position);
                        Logger.logError(TAG, "onItemClick: 接听");
                    }
                } else if (id == R.id.iv_sound_status_icon_bg) {
                    //声音状态
                    if (item.isVoice == 0) {
                        // isVoice 0 is taken as mic open, so the tap mutes; any other value
                        // unmutes.
                        closeMic(item, position);
                        Logger.logError(TAG, "onItemClick: 关闭麦克风----position---" + position + "----item---" + item.userId);
                    } else {
                        openMic(item, position);
                        Logger.logError(TAG, "onItemClick: 打开麦克风----position---" + position + "----item---" + item.userId);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more uses the same loadData call, so it also does nothing before register.
                loadData();
            }
        }, recyclerView);
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.pw_live_lian_mai_user, null);
        // The receiver is built with this popup and TAG and is not kept in a field.
        new MoreVoiceStateReceiver(contentView.getContext(), this, TAG);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        recyclerView = contentView.findViewById(R.id.rv_list);
        titleView = contentView.findViewById(R.id.tv_title_content);
        loadingLayout = contentView.findViewById(com.zr8169.live.R.id.loading_layout);
        // initListeners sets listeners on the adapter, so initRecyclerView must run first.
        initRecyclerView();
        initListeners();
    }

    @Override
    public void register(MoreVoiceDataLoader presenter) {
        this.presenter = presenter;
    }


    /**
     * Dismissal waits for the slide-out to end, so the window stays up until the animation
     * finishes.
     */
    private void hideWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MoreVoiceLianMaiPopup.this.dismissIfShowing();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }

    /**
     * These helpers pass the row, its position and roomId to the loader and nothing else; no row
     * changes until a listener callback or an update method runs.
     */
    private void answerMic(MoreVoiceUserInfo userInfo, int position) {
        presenter.invite(userInfo, position, roomId);
    }

    private void closeMic(MoreVoiceUserInfo userInfo, int position) {
        presenter.mute(userInfo, position, roomId);
    }

    private void openMic(MoreVoiceUserInfo userInfo, int position) {
        presenter.unmute(userInfo, position, "", roomId);
    }

    private void hangUpMic(MoreVoiceUserInfo userInfo, int position) {
        presenter.micDown(userInfo, position, roomId);
    }

    /**
     * data must not be null, since its size is logged first. An empty shared list makes it return
     * before the title is touched. Otherwise the first row's reqNum is the pending count: 5 shows
     * the formatted title and 0 hides it.
     */
    @Override
    public void onListLoaded(int page, boolean isCheckLianMaiuser, List<MoreVoiceUserInfo> data) {
        Logger.logError(TAG, "----reRequestList: 申请列表" + page + "----" + data.size());
        if (requestList.size() <= 0) {
            return;
        }
        appendUsers(data);
        ConnectVoiceInfo.myRequsetLianMaiNumber = requestList.get(0).reqNum;
        if (requestList.size() > 0 && requestList.get(0).reqNum != 0) {
            titleView.setText(String.format(context.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content), requestList.size() > 0 ? requestList.get(0).reqNum : 0));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInviteSucceeded(MoreVoiceUserInfo voiceUserInfo, int status) {
        Logger.logError(TAG, "----reAnswer: 接听" + voiceUserInfo.userId);
        //接听连麦
        updateConnectStatus(Long.valueOf(voiceUserInfo.getUid()), 2, voiceUserInfo.getMicNum());
    }

    @Override
    public void onMicDownSucceeded(MoreVoiceUserInfo voiceUserInfo, int status) {
        Logger.logError(TAG, "----reHangUp: 挂断" + voiceUserInfo.userId);
        if (!TextUtils.isEmpty(voiceUserInfo.getUid()) && UserChecks.isCurrentUser(Long.valueOf(voiceUserInfo.getUid()))) {
            dismissIfShowing();
            ToastUtils.showToast(context,"已下麦，请主持人于3分钟内重新上麦");
        } else {
            ToastUtils.showToast(context,"成功把用户抱下麦");
        }

    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Only animates the content view in; showing the window is left to the caller.
     */
    public void showWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        contentView.startAnimation(animation);
    }

    /**
     * Removes rows from the adapter whose uid equals uid written in decimal.
     */
    public void removeUser(long uid) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            MoreVoiceUserInfo item = (MoreVoiceUserInfo) adapter.getData().get(i);
            if (adapter != null && TextUtils.equals(item.getUid(), "" + uid)) {
                adapter.remove(i);
            }
        }
    }

    /**
     * Stores status as the mic number text on the first row whose userId matches, then redraws
     * that row. Example: uid 42 with status 3 sets micNum "3" on the row with userId "42".
     */
    public void updateMicNum(long uid, int status) {
        String uidString = "" + uid;
        for (int i = 0; i < requestList.size(); i++) {
            MoreVoiceUserInfo anchorInfo = requestList.get(i);
            if (anchorInfo != null && TextUtils.equals(anchorInfo.userId, uidString)) {
                anchorInfo.setMicNum("" + status);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public void updateMicStatus(long uid, int status) {
        // The shared mute state is set to status even when no row matches uid.
        ConnectVoiceInfo.myMicVoiceStutus = status;
        for (int i = 0; i < adapter.getData().size(); i++) {
            MoreVoiceUserInfo anchorInfo = (MoreVoiceUserInfo) adapter.getData().get(i);
            if (anchorInfo != null && TextUtils.equals(anchorInfo.userId, "" + uid)) {
                anchorInfo.isVoice = status;
                Logger.logDebug(TAG, "getConnectStatus = " + anchorInfo.getConnectStatus());
                // The row is passed as the RecyclerView payload, so the adapter can rebind only
                // part of it.
                adapter.notifyItemChanged(i, anchorInfo);
                return;
            }
        }
    }

    /**
     * Matches rows by getUid and changes only the first match, setting both the connect status and
     * the mic number before redrawing it.
     */
    public void updateConnectStatus(long uid, int status, String micNum) {
        String uidString = "" + uid;
        for (int i = 0; i < requestList.size(); i++) {
            MoreVoiceUserInfo anchorInfo = requestList.get(i);
            if (anchorInfo != null && TextUtils.equals(anchorInfo.getUid(), uidString)) {
                anchorInfo.setConnectStatus(status);
                anchorInfo.setMicNum(micNum);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public void loadData() {
        if (presenter != null) {
            // The loader gets the adapter, the loading view and the shared list it is to fill.
            presenter.loadData(adapter, loadingLayout, requestList, roomId);
        }
    }

    /**
     * Empties the static list shared by every instance and hands it back to the adapter; does
     * nothing before the adapter exists.
     */
    public void clearUsers() {
        if (adapter != null) {
            requestList.clear();
            adapter.setData(requestList);
        }
    }

    /**
     * The new items must already be at the end of requestList. Example: after a second page of 10
     * the list holds 20, so rows 10 to 19 are announced as inserted.
     */
    public void appendUsers(@NonNull Collection<? extends MoreVoiceUserInfo> anchorInfos) {
        adapter.notifyItemRangeInserted(requestList.size() - anchorInfos.size(), anchorInfos.size());
        refreshIfCountMatches(anchorInfos.size());
    }

    /**
     * When the list holds exactly the new batch, nothing was there before, so the whole data set
     * is redrawn. Example: a first page of 10 with a list size of 10 calls notifyDataSetChanged.
     */
    private void refreshIfCountMatches(int diff) {
        int fixedSize = requestList == null ? 0 : requestList.size();
        if (fixedSize == diff) {
            adapter.notifyDataSetChanged();
        }
    }
}
