/*
 * Shows up to four PK anchors with avatar, score, a countdown and per-slot mic buttons, and lets
 * the viewer switch the room's PK video to another anchor. PK data arrives through sendMessage,
 * and the handler passes it to onPkData. onPkData fills the anchors list, redraws each slot
 * through updateAnchorSlot and starts a self-rescheduling one-second TICK_WHAT countdown that
 * tears the panel down once it drops below zero. Taps go through onClick to switchAnchorStream,
 * which hands the video to whichever room fragment the constructor stored, and to loadFollowState,
 * which fetches follow status. lastVideoUrl is shared across these paths so the same stream is not
 * switched to twice, and resetVideoUrl clears it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.IntentFilter;
import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

public class PkAnchorPanel extends com.ixvavel.sixninexiu.common.util.BaseBroadcastPanel implements android.view.View.OnClickListener, com.ixvavel.sixninexiu.common.callback.PkCallback {
    private android.widget.TextView nicknameText;
    private android.widget.TextView micPkMainText;
    private android.widget.ImageView rankIcon;
    private android.view.View attentionButton;
    private android.view.View anchorInfoHeader;
    private android.widget.ImageView qualifyingIcon;
    private android.widget.ImageView closePkButton;
    private android.widget.LinearLayout firstContainer;
    private android.widget.LinearLayout secondContainer;
    private android.widget.LinearLayout thirdContainer;
    private android.widget.LinearLayout fourthContainer;
    private com.ixvavel.sixninexiu.lib.view.CircularImageView firstAvatar;
    private com.ixvavel.sixninexiu.lib.view.CircularImageView secondAvatar;
    private com.ixvavel.sixninexiu.lib.view.CircularImageView thirdAvatar;
    private com.ixvavel.sixninexiu.lib.view.CircularImageView fourthAvatar;
    private android.widget.TextView firstScoreText;
    private android.widget.TextView secondScoreText;
    private android.widget.TextView thirdScoreText;
    private android.widget.TextView fourthScoreText;
    private android.widget.TextView endTimeText;
    private android.widget.ImageView firstVoiceOnIcon;
    private android.widget.ImageView firstMuteIcon;
    private android.widget.ImageView secondVoiceOnIcon;
    private android.widget.ImageView secondMuteIcon;
    private android.widget.ImageView thirdVoiceOnIcon;
    private android.widget.ImageView thirdMuteIcon;
    private android.widget.ImageView fourthVoiceOnIcon;
    private android.widget.ImageView fourthMuteIcon;

    /**
     * Scratch references that updateAnchorSlot points at one slot's container, avatar and score
     * view before filling them.
     */
    private com.ixvavel.sixninexiu.lib.view.CircularImageView currentAvatar;
    private android.widget.TextView currentScoreText;
    private android.widget.LinearLayout currentContainer;
    /**
     * Shown and then decremented on each tick; the countdown ends on the first tick that finds it
     * at -1.
     */
    private int remainingSeconds;
    /**
     * Set by switchAnchorStream and by the on-mic branch of onPkData; the nickname and attention
     * taps act on it.
     */
    private com.ixvavel.sixninexiu.bean.PKAnchorInfo selectedAnchor;
    /**
     * Holds the isMic value from the last PK data, not the slot codes that showMicState takes.
     * When it is 1, refreshAnchorDomain does nothing.
     */
    private int micState = 0;
    /**
     * Anchor order from the PK data; index 0–3 maps to the first to fourth slot views.
     */
    private java.util.List<com.ixvavel.sixninexiu.bean.PKAnchorInfo> anchors = new java.util.ArrayList<>();
    /**
     * Message codes for uiHandler: PK data, countdown tick and close.
     */
    private final int PK_DATA_WHAT = 1;
    private final int TICK_WHAT = 3;
    private final int CLOSE_WHAT = 2;
    /**
     * 先创建一个Handler，这里主要对是收到PK信息的回调
     */
    @android.annotation.SuppressLint("HandlerLeak")
    private android.os.Handler uiHandler = new android.os.Handler() {
        // Runs on the looper of the thread that built the panel, so view updates from sendMessage
        // happen there.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PK_DATA_WHAT:
                    // A null payload or is_pk of 0 goes to resetAnchors, which also clears the
                    // list and hides the header, before onPkData's own null check is ever reached.
                    if (msg.obj == null || ((com.ixvavel.sixninexiu.bean.PKData) msg.obj).is_pk == 0) {
                        resetAnchors();
                    } else {
                        com.ixvavel.sixninexiu.bean.PKData pkData = (com.ixvavel.sixninexiu.bean.PKData) msg.obj;
                        onPkData(pkData);
                    }
                    break;
                case CLOSE_WHAT:
                    resetAnchors();
                    break;
                case TICK_WHAT:
                    tickCountdown();
                    break;
            }
        }
    };
    private com.ixvavel.sixninexiu.bean.RoomInfo roomInfo;
    private android.content.Context activity;
    private com.ixvavel.sixninexiu.fragment.LiveRoomFragment liveRoomFragment;
    private com.ixvavel.sixninexiu.fragment.LiveRoomFragment2 audioRoomFragment;
    private android.view.View rootView;

    /**
     * Keeps exactly one of the two fragment fields, chosen by the fragment's runtime type. The
     * delegating methods call audioRoomFragment whenever liveRoomFragment is null, so one of the
     * two types is expected.
     */
    public PkAnchorPanel(android.app.Activity activity, androidx.fragment.app.Fragment fragment, android.view.View view, com.ixvavel.sixninexiu.bean.RoomInfo roomInfo, android.view.View anchorInfoView, com.ixvavel.sixninexiu.common.util.PkResultManager pkResultManager) {
        this.roomInfo = roomInfo;
        this.activity = activity;
        this.rootView = view;
        if (fragment instanceof com.ixvavel.sixninexiu.fragment.LiveRoomFragment) {
            liveRoomFragment = (com.ixvavel.sixninexiu.fragment.LiveRoomFragment) fragment;
        } else if (fragment instanceof com.ixvavel.sixninexiu.fragment.LiveRoomFragment2) {
            audioRoomFragment = (com.ixvavel.sixninexiu.fragment.LiveRoomFragment2) fragment;
        }
        bindViews(view, anchorInfoView);
    }

    /**
     * Picks one slot's views by index 0–3 and either fills it from anchors or hides it. For
     * example, with two anchors, calls for indices 2 and 3 set those containers to GONE. An index
     * outside 0–3 leaves the current fields on the slot chosen last.
     */
    private void updateAnchorSlot(int index) {
        switch (index) {
            case 0:
                currentContainer = firstContainer;
                currentAvatar = firstAvatar;
                currentScoreText = firstScoreText;
                break;
            case 1:
                this.currentContainer = this.secondContainer;
                currentAvatar = secondAvatar;
                currentScoreText = secondScoreText;
                break;
            case 2:
                this.currentContainer = this.thirdContainer;
                currentAvatar = thirdAvatar;
                currentScoreText = thirdScoreText;
                break;
            case 3:
                this.currentContainer = this.fourthContainer;
                currentAvatar = fourthAvatar;
                currentScoreText = fourthScoreText;
                break;
        }
        if (index < this.anchors.size()) {
            this.currentContainer.setVisibility(android.view.View.VISIBLE);
            // The avatar's tag remembers the last image URL loaded into it, so a redraw with the
            // same URL skips reloading the image.
            if (!this.anchors.get(index).getHeadimage().equals(currentAvatar.getTag())) {
                NineShowApplication.displayImage(currentAvatar, this.anchors.get(index).getHeadimage());
                currentAvatar.setTag(this.anchors.get(index).getHeadimage());
            }
            // Concatenating with an empty string turns the total price into text whatever its
            // type.
            currentScoreText.setText(this.anchors.get(index).getTotalprice() + "");
        } else {
            this.currentContainer.setVisibility(android.view.View.GONE);
        }
    }

    private void hideMicButtons() {
        // Visibility is the last argument; all eight mic icons are set to GONE together.
        com.ixvavel.sixninexiu.common.util.ViewUtils.setVisibilityAll(firstVoiceOnIcon, firstMuteIcon, secondVoiceOnIcon, secondMuteIcon, thirdVoiceOnIcon, thirdMuteIcon, fourthVoiceOnIcon, fourthMuteIcon, android.view.View.GONE);
    }

    /**
     * Shows the current value, decrements it and schedules the next tick one second later.
     * Starting from 2, the ticks show 2, 1 and 0, and the fourth tick finds -1 and runs the end
     * branch.
     */
    private void tickCountdown() {
        if (remainingSeconds >= 0) {
            endTimeText.setText(com.ixvavel.sixninexiu.common.util.CommonUtils.formatMinuteSecond(remainingSeconds));
            remainingSeconds--;
            uiHandler.sendEmptyMessageDelayed(TICK_WHAT, 1000);
        } else {
            // Tells other listeners that the PK has ended, then clears the list, closes the
            // fragment's PK video, hides all mic buttons (code 0 matches no case) and hides the
            // header.
            com.ixvavel.sixninexiu.broadcast.BroadcastManager.getInstance().sendBroadcast("end_the_pk");
            resetAnchors();
            if (liveRoomFragment != null) {
                liveRoomFragment.onCloseClicked(null);
            } else {
                audioRoomFragment.onCloseClicked(null);
            }
            showMicState(0);
            hideAll();
        }
    }

    /**
     * State code = slot number * 10, plus 0 to show that slot's mute button or 1 to show its voice-on button;
     * any other value leaves all mic buttons hidden.
     */
    public void showMicState(int micState) {
        // Hiding everything first keeps at most one mic icon visible after any call.
        hideMicButtons();
        switch (micState) {
            case 10:
                firstMuteIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 11:
                firstVoiceOnIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 20:
                secondMuteIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 21:
                secondVoiceOnIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 30:
                thirdMuteIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 31:
                thirdVoiceOnIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 40:
                fourthMuteIcon.setVisibility(android.view.View.VISIBLE);
                break;
            case 41:
                fourthVoiceOnIcon.setVisibility(android.view.View.VISIBLE);
                break;
        }
    }

    @Override
    public void hideAll() {
        if (anchorInfoHeader != null) {
            com.ixvavel.sixninexiu.common.util.ViewUtils.setVisibilityAll(attentionButton, closePkButton, nicknameText, micPkMainText, android.view.View.GONE);
            anchorInfoHeader.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPkEnd() {
        if (liveRoomFragment != null) {
            liveRoomFragment.onCloseClicked(null);
        } else {
            audioRoomFragment.onCloseClicked(null);
        }
        hideAll();
        hideMicButtons();
    }

    @Override
    public void resetAnchors() {
        rootView.setVisibility(android.view.View.GONE);
        anchors.clear();
        showMicState(0);
        hideAll();
    }

    @Override
    public void onReceiverReady() {
        if (shouldRegister()) {
            com.ixvavel.sixninexiu.broadcast.BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.ll_pk_thirdAnchor:
                if (NineShowApplication.currentUser == null) {
                    com.ixvavel.sixninexiu.common.util.CommonUtils.initLoginHelper((android.app.Activity) activity, NineShowApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                // Room type 5 is excluded from switching, alongside throttled taps and landscape
                // mode.
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600() || com.ixvavel.sixninexiu.common.util.CommonUtils.isLandscape() || roomInfo.getRoomType() == 5)
                    return;
                // The size check guarantees that index 2 exists before the third slot's anchor is
                // read.
                if (anchors.size() > 2) {
                    if (roomInfo.getRid() == anchors.get(2).getRid())
                        return;
                    String url = buildVideoUrl(anchors.get(2).getDomain());
                    if (!lastVideoUrl.equals(url)) {
                        switchAnchorStream(anchors.get(2), url);
                        lastVideoUrl = url;
                        // If neither icon of this slot is showing, the stream has just moved here
                        // from another slot, so it starts unmuted with the voice-on icon. If one
                        // is already showing, the user's choice is kept.
                        if (thirdMuteIcon.getVisibility() != android.view.View.VISIBLE && thirdVoiceOnIcon.getVisibility() != android.view.View.VISIBLE) {
                            showMicState(31);
                            setAnchorMuted(false);
                        }
                    }
                    // For the third and fourth slots, follow state is fetched and the event is
                    // tracked on every tap that passes the gates, even when the URL did not
                    // change.
                    loadFollowState(anchors.get(2));
                    com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("920004");
                }
                break;
            case R.id.ll_pk_fourthAnchor:
                if (NineShowApplication.currentUser == null) {
                    com.ixvavel.sixninexiu.common.util.CommonUtils.initLoginHelper((android.app.Activity) activity, NineShowApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600() || com.ixvavel.sixninexiu.common.util.CommonUtils.isLandscape() || roomInfo.getRoomType() == 5)
                    return;
                if (anchors.size() > 3) {
                    if (roomInfo.getRid() == anchors.get(3).getRid())
                        return;
                    String url = buildVideoUrl(anchors.get(3).getDomain());
                    if (!lastVideoUrl.equals(url)) {
                        switchAnchorStream(anchors.get(3), url);
                        lastVideoUrl = url;
                        if (fourthMuteIcon.getVisibility() != android.view.View.VISIBLE && fourthVoiceOnIcon.getVisibility() != android.view.View.VISIBLE) {
                            showMicState(41);
                            setAnchorMuted(false);
                        }
                    }
                    loadFollowState(anchors.get(3));
                    com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("920004");
                }
                break;
            case R.id.ll_pk_fristAnchor:
                if (NineShowApplication.currentUser == null) {
                    com.ixvavel.sixninexiu.common.util.CommonUtils.initLoginHelper((android.app.Activity) activity, NineShowApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600() || com.ixvavel.sixninexiu.common.util.CommonUtils.isLandscape() || roomInfo.getRoomType() == 5)
                    return;
                if (anchors.size() > 0) {
                    if (roomInfo.getRid() == anchors.get(0).getRid())
                        return;
                    String url = buildVideoUrl(anchors.get(0).getDomain());
                    if (!lastVideoUrl.equals(url)) {
                        switchAnchorStream(anchors.get(0), url);
                        lastVideoUrl = url;
                        if (firstMuteIcon.getVisibility() != android.view.View.VISIBLE && firstVoiceOnIcon.getVisibility() != android.view.View.VISIBLE) {
                            showMicState(11);
                            setAnchorMuted(false);
                        }
                        // For the first and second slots, follow state and tracking happen only
                        // when the stream actually switched.
                        loadFollowState(anchors.get(0));
                        com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("920004");
                    }
                    // The first slot shows the close button whenever another anchor is tapped,
                    // whether or not the stream changed.
                    if (closePkButton != null)
                        closePkButton.setVisibility(android.view.View.VISIBLE);
                }
                break;
            case R.id.ll_pk_secondAnchor:
                if (NineShowApplication.currentUser == null) {
                    com.ixvavel.sixninexiu.common.util.CommonUtils.initLoginHelper((android.app.Activity) activity, NineShowApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600() || com.ixvavel.sixninexiu.common.util.CommonUtils.isLandscape() || roomInfo.getRoomType() == 5)
                    return;
                // Only the second slot is blocked in audio-only mode, with a toast explaining it.
                if (com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment.isAudioOnly()) {
                    com.ixvavel.sixninexiu.common.util.ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.nonsupport_in_audio_modle));
                    return;
                }
                if (anchors.size() > 1) {
                    if (roomInfo.getRid() == anchors.get(1).getRid()) return;
                    // The second slot shows the info header before switching; the other slots rely
                    // on refreshAnchorInfo inside switchAnchorStream.
                    if (anchorInfoHeader != null) {
                        anchorInfoHeader.setVisibility(View.VISIBLE);
                    }
                    String url = buildVideoUrl(anchors.get(1).getDomain());
                    if (!lastVideoUrl.equals(url)) {
                        switchAnchorStream(anchors.get(1), url);
                        lastVideoUrl = url;
                        if (secondVoiceOnIcon.getVisibility() != android.view.View.VISIBLE && secondMuteIcon.getVisibility() != android.view.View.VISIBLE) {
                            showMicState(21);
                            setAnchorMuted(false);
                        }
                        loadFollowState(anchors.get(1));
                        com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("920004");
                    }
                }
                break;
            // Closes the PK video through the fragment; the live fragment receives the tapped
            // view, the other fragment receives null. It then hides the close and attention
            // buttons and the header, and hides all mic icons.
            case R.id.iv_close_pk:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("9284 ");
                if (liveRoomFragment != null) {
                    liveRoomFragment.onCloseClicked(view);
                } else {
                    audioRoomFragment.onCloseClicked(null);
                }
                if (anchorInfoHeader != null) {
                    closePkButton.setVisibility(android.view.View.GONE);
                    attentionButton.setVisibility(android.view.View.GONE);
                    anchorInfoHeader.setVisibility(View.INVISIBLE);
                }
                showMicState(0);
                break;
            case R.id.secondAnchor_voice_on:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(true);
                showMicState(20);
                break;
            case R.id.thirdAnchor_voice_on:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(true);
                showMicState(30);
                break;
            case R.id.fristAnchor_voice_on:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(true);
                showMicState(10);
                break;
            case R.id.fourthAnchor_voice_on:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(true);
                showMicState(40);
                break;
            case com.ixvavel.sixninexiu.R.id.fristAnchor_mute:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(false);
                showMicState(11);
                break;
            case com.ixvavel.sixninexiu.R.id.secondAnchor_mute:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(false);
                showMicState(21);
                break;
            case com.ixvavel.sixninexiu.R.id.thirdAnchor_mute:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(false);
                showMicState(31);
                break;
            case com.ixvavel.sixninexiu.R.id.fourthAnchor_mute:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                setAnchorMuted(false);
                showMicState(41);
                break;
            // The profile opens only for the live-room fragment, but the event is tracked in
            // either case.
            case R.id.tv_pk_anchor_nickname:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                if (liveRoomFragment != null) {
                    liveRoomFragment.openAnchorProfile(selectedAnchor);
                }
                com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("920001");
                break;
            case R.id.tv_pk_anchor_attention:
                if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600()) return;
                if (liveRoomFragment != null) {
                    liveRoomFragment.onFollowClicked(view, selectedAnchor);
                }
                com.ixvavel.sixninexiu.common.stat.StatisticsUtil.trackEvent("920002");
                break;
        }
    }

    @Override
    public void onReceive(String action, int resultCode, android.os.Bundle resultData) {
        super.onReceive(action, resultCode, resultData);
        if ("action_closeing_liveroom".equals(action)) {
            uiHandler.removeCallbacksAndMessages(null);
            onReceiverReady();
        }
    }

    /**
     * Starts empty, so the first non-empty stream URL always switches. When buildVideoUrl returns
     * an empty string, the equals check stops a switch until a real URL has been set.
     */
    private String lastVideoUrl = "";
    /**
     * The header is not shown on the first PK data received, only on later ones.
     */
    boolean firstLoad = true;
    /**
     * Public flag set only by refreshAnchorDomain after it switches the stream.
     */
    public boolean anchorSwitched = false;

    @Override
    public void onPkData(com.ixvavel.sixninexiu.bean.PKData pkData) {
        // Reset first so that every early return below leaves micState at 0.
        micState = 0;
        // Ends here without clearing anchors or the countdown; resetAnchors is what clears the
        // list.
        if (pkData == null || pkData.getIs_pk() == 0) {
            rootView.setVisibility(android.view.View.GONE);
            return;
        }
        // PK type 6 shows the qualifying icon; any other type hides it.
        if (pkData.getType() == 6) {
            qualifyingIcon.setVisibility(android.view.View.VISIBLE);
        } else {
            qualifyingIcon.setVisibility(android.view.View.GONE);
        }
        // An empty or missing user list returns early and keeps the previous anchors and slot
        // views.
        if (pkData.getUser() == null || pkData.getUser().size() <= 0) {
            return;
        }
        anchors.clear();
        anchors.addAll(pkData.getUser());
        micState = pkData.getIsMic();
        rootView.setVisibility(android.view.View.VISIBLE);
        // All four slots are redrawn so that slots beyond the new list size are hidden when the
        // list shrinks.
        updateAnchorSlot(0);
        updateAnchorSlot(1);
        updateAnchorSlot(2);
        updateAnchorSlot(3);
        remainingSeconds = pkData.getRemaintime();
        endTimeText.setText(com.ixvavel.sixninexiu.common.util.CommonUtils.formatMinuteSecond(remainingSeconds));
        // Removing any pending tick before sending a new one keeps a single countdown chain; two
        // chains would decrement twice per second.
        uiHandler.removeMessages(TICK_WHAT);
        uiHandler.sendEmptyMessage(TICK_WHAT);
        if (anchorInfoHeader != null && !firstLoad) {
            anchorInfoHeader.setVisibility(View.VISIBLE);
        }
        firstLoad = false;
        // On mic, slot taps are disabled, the second anchor (index 1) becomes the selection, so
        // the list needs at least two entries, and the fragment's PK video is closed. Chat is
        // disabled only for the live fragment.
        if (pkData.getIsMic() == 1) {
            firstContainer.setClickable(false);
            secondContainer.setClickable(false);
            thirdContainer.setClickable(false);
            fourthContainer.setClickable(false);
            selectedAnchor = anchors.get(1);
            loadFollowState(anchors.get(1));
            refreshAnchorInfo(anchors.get(1));
            if (closePkButton != null) {
                closePkButton.setVisibility(android.view.View.GONE);
            }
            if (liveRoomFragment != null) {
                liveRoomFragment.onCloseClicked(null);
                liveRoomFragment.setChatEnabled(false);
            } else {
                audioRoomFragment.onCloseClicked(null);
            }
        } else {
            firstContainer.setClickable(true);
            secondContainer.setClickable(true);
            thirdContainer.setClickable(true);
            fourthContainer.setClickable(true);
        }
    }

    /**
     * Sends an asynchronous signed GET with the anchor's rid. parseResponse turns the JSON into a
     * result with Gson, and onSuccess uses the follow flag to set the attention button. A null
     * anchor sends nothing.
     */
    private void loadFollowState(com.ixvavel.sixninexiu.bean.PKAnchorInfo anchor) {
        if (anchor == null) {
            return;
        }
        com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient client = com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.getInstance();
        com.ixvavel.sixninexiu.common.net.NSRequestParams params = new com.ixvavel.sixninexiu.common.net.NSRequestParams();
        params.put("rid", anchor.getRid());
        client.getSigned("https://api.showhost.example/v2/room_userlist/getFollowData", params, new com.loopj.android.http.BaseJsonHttpResponseHandler<com.ixvavel.sixninexiu.bean.PKAttentionResult>() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String rawJsonResponse, com.ixvavel.sixninexiu.bean.PKAttentionResult data) {
                // Both a null result (a parse failure in parseResponse) and any code other than
                // 200 leave the button untouched.
                if (data == null || data.getCode() != 200) {
                    return;
                }
                // A follow flag of 1 hides the attention button; any other value shows it.
                if (data.getData().getIsFollow() == 1) {
                    setAttentionVisible(true);
                } else {
                    setAttentionVisible(false);
                }
            }

            @Override
            protected com.ixvavel.sixninexiu.bean.PKAttentionResult parseResponse(String rawJsonData, boolean isFailure) throws java.lang.Throwable {
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                com.ixvavel.sixninexiu.bean.PKAttentionResult data = null;
                try {
                    data = gson.fromJson(rawJsonData, com.ixvavel.sixninexiu.bean.PKAttentionResult.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    e.printStackTrace();
                    com.ixvavel.sixninexiu.common.util.ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return data;
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, String rawJsonData, com.ixvavel.sixninexiu.bean.PKAttentionResult data) {
                // Any failure shows the same retry toast and changes no view.
                com.ixvavel.sixninexiu.common.util.ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
            }
        });
    }

    /**
     * Going by the code, true hides the attention button and false shows it. Nothing happens when
     * no anchor-info view was bound.
     */
    public void setAttentionVisible(boolean show) {
        if (attentionButton != null) {
            if (show) {
                attentionButton.setVisibility(android.view.View.GONE);
            } else {
                attentionButton.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    /**
     * Passes the mute flag to the stored fragment, which owns the PK video.
     */
    private void setAnchorMuted(boolean muted) {
        if (liveRoomFragment != null) {
            liveRoomFragment.setPkVideoMuted(muted);
        } else {
            audioRoomFragment.setPkVideoMuted(muted);
        }
    }

    @Override
    public void refreshAnchorDomain() {
        // Does nothing while on mic, because onPkData then fixes the selection to the second
        // anchor.
        if (micState == 1) {
            // On mic, onPkData has already fixed the selection to the second anchor, so this
            // returns without switching.
            return;
        }
        int i = 0;
        com.ixvavel.sixninexiu.bean.PKAnchorInfo selectedInfo = null;
        if (anchors.size() > 0) {
            for (; i < anchors.size(); i++) {
                if (roomInfo.getRid() != anchors.get(i).getRid()) {
                    selectedInfo = anchors.get(i);
                    break;
                }
            }
            if (selectedInfo != null) {
                String url = buildVideoUrl(selectedInfo.getDomain());
                if (!lastVideoUrl.equals(url)) {
                    switchAnchorStream(selectedInfo, url);
                    lastVideoUrl = url;
                    showMicState((i + 1) * 10);
                    loadFollowState(selectedInfo);
                    anchorSwitched = true;
                }
                // The close button is shown whenever a selectable anchor exists, even if the URL
                // did not change.
                if (closePkButton != null) {
                    closePkButton.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
    }

    /**
     * Acts only when a close button was bound. It makes the attention, close and main-text views
     * visible and hides the main text again when the rank icon is visible. A later loadFollowState
     * reply may hide the attention button again.
     */
    public void refreshAnchorInfo(com.ixvavel.sixninexiu.bean.PKAnchorInfo anchor) {
        if (closePkButton != null) {
            com.ixvavel.sixninexiu.common.util.ViewUtils.setVisibilityAll(attentionButton, closePkButton, micPkMainText, android.view.View.VISIBLE);
            if (rankIcon != null && rankIcon.getVisibility() == android.view.View.VISIBLE) {
                ViewVisibilityUtils.setGone(micPkMainText);
            } else {
                ViewVisibilityUtils.setVisible(micPkMainText);
            }
            // A null anchor leaves the nickname unchanged. An empty nickname hides both the
            // nickname and the close button.
            if (anchor != null) {
                if (android.text.TextUtils.isEmpty(anchor.getNickname())) {
                    nicknameText.setVisibility(android.view.View.GONE);
                    closePkButton.setVisibility(android.view.View.GONE);
                    return;
                }
                nicknameText.setText(anchor.getNickname());
                nicknameText.setVisibility(android.view.View.VISIBLE);
                closePkButton.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    @Override
    public void onPkResult(com.ixvavel.sixninexiu.bean.PKResult pkResult) {}

    @Override
    public void startCountdown(int seconds) {
        uiHandler.removeMessages(TICK_WHAT);
        remainingSeconds = seconds - 1;
        uiHandler.sendEmptyMessage(TICK_WHAT);
    }

    /**
     * The anchorInfoView argument may be null. In that case the header, nickname, attention and
     * close fields stay null, which is why other methods check them before use. The rootView
     * parameter hides the field of the same name.
     */
    private void bindViews(android.view.View rootView, android.view.View anchorInfoView) {
        if (anchorInfoView != null) {
            nicknameText = anchorInfoView.findViewById(com.ixvavel.sixninexiu.R.id.tv_pk_anchor_nickname);
            micPkMainText = anchorInfoView.findViewById(com.ixvavel.sixninexiu.R.id.tv_mic_pk_main);
            rankIcon = anchorInfoView.findViewById(R.id.iv_rank);
            attentionButton = anchorInfoView.findViewById(com.ixvavel.sixninexiu.R.id.tv_pk_anchor_attention);
            attentionButton.setVisibility(android.view.View.GONE);
            anchorInfoHeader = anchorInfoView.findViewById(com.ixvavel.sixninexiu.R.id.ll_pk_anchor_info_header);
            closePkButton = anchorInfoView.findViewById(com.ixvavel.sixninexiu.R.id.iv_close_pk);
            closePkButton.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
            nicknameText.setOnClickListener(this);
        }
        // this.rootView is the field set in the constructor, so the slot panel starts hidden until
        // PK data arrives.
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
        qualifyingIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_qualifying);
        firstContainer = rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_pk_fristAnchor);
        firstAvatar = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fristAnchor_icon);
        firstScoreText = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fristAnchor_contributionvalue);
        secondContainer = rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_pk_secondAnchor);
        secondAvatar = rootView.findViewById(com.ixvavel.sixninexiu.R.id.secondAnchor_icon);
        secondScoreText = rootView.findViewById(com.ixvavel.sixninexiu.R.id.secondAnchor_contributionvalue);
        thirdContainer = rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_pk_thirdAnchor);
        thirdAvatar = rootView.findViewById(com.ixvavel.sixninexiu.R.id.thirdAnchor_icon);
        thirdScoreText = rootView.findViewById(com.ixvavel.sixninexiu.R.id.thirdAnchor_contributionvalue);
        fourthContainer = rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_pk_fourthAnchor);
        fourthAvatar = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fourthAnchor_icon);
        fourthScoreText = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fourthAnchor_contributionvalue);
        endTimeText = rootView.findViewById(com.ixvavel.sixninexiu.R.id.tv_pk_endtime);
        firstVoiceOnIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fristAnchor_voice_on);
        firstMuteIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fristAnchor_mute);
        secondVoiceOnIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.secondAnchor_voice_on);
        secondMuteIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.secondAnchor_mute);
        thirdVoiceOnIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.thirdAnchor_voice_on);
        thirdMuteIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.thirdAnchor_mute);
        fourthVoiceOnIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fourthAnchor_voice_on);
        fourthMuteIcon = rootView.findViewById(com.ixvavel.sixninexiu.R.id.fourthAnchor_mute);
        firstVoiceOnIcon.setOnClickListener(this);
        firstMuteIcon.setOnClickListener(this);
        secondVoiceOnIcon.setOnClickListener(this);
        secondMuteIcon.setOnClickListener(this);
        thirdVoiceOnIcon.setOnClickListener(this);
        thirdMuteIcon.setOnClickListener(this);
        fourthVoiceOnIcon.setOnClickListener(this);
        fourthMuteIcon.setOnClickListener(this);
        firstContainer.setOnClickListener(this);
        secondContainer.setOnClickListener(this);
        thirdContainer.setOnClickListener(this);
        fourthContainer.setOnClickListener(this);
    }

    @Override
    public void configureFilter(IntentFilter intentFilter) {
        super.configureFilter(intentFilter);
        intentFilter.addAction("action_closeing_liveroom");
    }

    @Override
    public void onRewardUpdated(String toUserId, String giftPrice, com.ixvavel.sixninexiu.bean.UserRewardBean userRewardBean) {
        int index = -1;
        for (int i = 0; i < anchors.size(); i++) {
            if (toUserId.equals((anchors.get(i).getUid()) + "")) {
                anchors.get(i).setTotalprice(giftPrice);
                index = i;
                break;
            }

        }
        if (index >= 0) {
            updateAnchorSlot(index);
        }
    }

    @Override
    public void resetVideoUrl() {
        lastVideoUrl = "";
    }

    @Override
    public void sendMessage(android.os.Message message) {
        uiHandler.sendMessage(message);
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }

    @Override
    public boolean isPkRunning() {
        return false;
    }

    /**
     * Records the anchor as the selection, passes the stream URL (the name argument) to the
     * fragment for playback and refreshes the header for that anchor.
     */
    public void switchAnchorStream(com.ixvavel.sixninexiu.bean.PKAnchorInfo anchor, String name) {
        selectedAnchor = anchor;
        if (liveRoomFragment != null) {
            liveRoomFragment.showPkVideo(anchor, name);
        } else {
            audioRoomFragment.showPkVideo(anchor, name);
        }
        refreshAnchorInfo(anchor);
    }

    /**
     * Joins the domain's video host and flow into one URL. An empty or null flow gives an empty
     * string, which the callers' lastVideoUrl check treats as no stream.
     */
    private String buildVideoUrl(com.ixvavel.sixninexiu.bean.Domain domain) {
        String videoUrl = "";
        if (!android.text.TextUtils.isEmpty(domain.getVideo_flow())) {
            videoUrl = domain.getVideo_domain() + domain.getVideo_flow();
        }
        return videoUrl;
    }

    @Override
    public void setAttentionHidden(boolean hidden) {
        if (attentionButton != null) {
            if (hidden) {
                attentionButton.setVisibility(android.view.View.GONE);
            } else {
                attentionButton.setVisibility(android.view.View.VISIBLE);
            }
        }
    }
}
