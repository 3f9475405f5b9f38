/*
 * The shared base of a live room page. Once its view exists it reads the room from its arguments,
 * builds the player view and the chat child fragment, then enters the room. On entry it fills the
 * header, connects the chat socket, builds the chat and gift managers, starts the stream, and
 * opens either the voice seats or the PK controller by room type. Socket traffic reaches the main
 * thread through messageHandler, which hands each message to the chat and then to onRoomMessage.
 * The player view lives in static fields of MBLiveRoomActivity, and onDestroy leaves it and the
 * voice engine running when a floating window can take them over.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ijkplayer.widget.media.IjkVideoView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ChatClientManager;
import com.ixvavel.sixninexiu.common.util.ChatEventListener;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ChatSocketManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomCallback;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.GiftPanelManager;
import com.ixvavel.sixninexiu.common.util.LiveConnectApi;
import com.ixvavel.sixninexiu.common.util.LiveVoiceMicController;
import com.ixvavel.sixninexiu.common.util.MbLiveScorePanel;
import com.ixvavel.sixninexiu.common.util.PkController;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.floatingwindow.FloatingWindowManager;
import com.ixvavel.sixninexiu.voice2.VoiceConnectManager;

import java.util.ArrayList;

/**
 * What the two room pages share: entering the room (RoomEnterHelper), the room's chat socket
 * (ChatClientManager) feeding LiveChatFragment, the chat and gift managers the panels reach through
 * RoomPanelCallbacks, the player view and leaving the room.
 */
public abstract class LiveRoomBaseFragment extends Fragment implements ChatEventListener, View.OnClickListener {

    /**
     * Views other classes reach directly; they are all null until onViewCreated finds them in the
     * inflated layout.
     */
    public View chatPanelView;
    public View bottomView2;
    public View micCloseView;
    public View moreButton;

    /**
     * Set in onCreateView; every later findViewById here runs against it, so the header and count
     * updates need the view to exist.
     */
    protected View rootView;
    /**
     * Taken from the "roomId" argument, or from the argument RoomInfo's rid when that is empty;
     * used for entering, the seat requests and the voice channel.
     */
    protected String roomId;
    /**
     * Replaced by the entered room's info in onRoomEntered, which later code reads from.
     */
    protected RoomInfo roomInfo;
    protected AnchorInfo anchorInfo;
    /**
     * Created in onViewCreated; the socket-related fields below stay null until the room is
     * entered, so callers check for null.
     */
    protected LiveChatFragment chatFragment;
    protected ChatClientManager chatClient;
    protected ChatManager chatManager;
    protected GiftPanelManager giftManager;
    /** The seats of a voice room (room types 18 and 19). */
    protected LiveVoiceMicController voiceController;
    /** A voice room's scoring of its anchor on the mic. */
    protected MbLiveScorePanel scorePanel;
    /** The PK of a video room. */
    protected PkController pkController;
    protected ViewStub giftStub;
    protected UserBase currentUser;
    /**
     * The audience list the panels edit: updateUser adds only when absent (no duplicates by
     * equals), and removeUser and blockUser take one out.
     */
    protected final ArrayList<UserBase> users = new ArrayList<>();
    /**
     * Its contents are replaced as a whole by showGuardList.
     */
    protected final ArrayList<GuardEntity> guards = new ArrayList<>();
    /**
     * pkLayoutEnabled is only stored: it goes false when a PK video shows and true when that
     * closes or a panel sets it.
     */
    protected boolean pkLayoutEnabled = true;
    protected boolean chatEnabled = true;
    protected boolean pkVideoMuted;
    /**
     * Set by showLoading and cleared by hideLoading; isLoading reads it.
     */
    protected boolean loading;
    private boolean visible = true;
    /**
     * Stored by setCurrentIndex and returned by getPosition.
     */
    private int currentIndex;
    private int mode;

    /** Socket messages of the room: 80001 channel open (log in), 80000 a message. */
    protected final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Login is sent only when the channel opens and a client exists.
            if (msg.what == 80001 && chatClient != null) {
                chatClient.sendLogin();
            } else if (msg.what == 80000 && msg.obj != null && chatFragment != null) {
                ChatMessage chatMessage = new ChatMessage();
                // msg.obj is the raw JSON text. A fresh ChatMessage is parsed from it, shown in
                // the chat first, and then acted on in onRoomMessage.
                chatMessage.parseJson((String) msg.obj);
                chatFragment.addMessage(chatMessage);
                onRoomMessage(chatMessage);
            }
        }
    };

    /**
     * A message of the room's socket, after the chat has it: the room's management of this user (16 banned,
     * 17 ban lifted, 18 kicked out: the room is closed; 3001 code 8 a chat refused to a banned user), the
     * header's count (1001 a user came, 2 one left), the voice seats (212) and a PK (94 its state and result,
     * 96 its scores) here; gift effects, fly words and loudspeakers in the room fragment.
     */
    protected void onRoomMessage(ChatMessage message) {
        // Only a message whose destination uid is the logged-in user's counts; a guest (null user)
        // never matches, so the ban and kick branches skip guests.
        UserBase me = NineShowApplication.currentUser;
        boolean toMe = me != null && me.getUid() == message.getDstuid();
        if (message.getMsgId() == 16 && toMe) {
            ToastUtils.showToast(NineShowApplication.appContext, getString(R.string.live_banned));
        } else if (message.getMsgId() == 17 && toMe) {
            ToastUtils.showToast(NineShowApplication.appContext, getString(R.string.live_unbanned));
        } else if (message.getMsgId() == 18 && toMe) {
            ToastUtils.showToast(NineShowApplication.appContext, getString(R.string.live_kicked));
            // out of the room for good: no floating window goes on with its video
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (message.getMsgId() == 1001 || message.getMsgId() == 2) {
            // Both arrivals and departures carry the room's new total; showUserCount drops a total
            // of 0 or less.
            showUserCount(message.getRoomcount());
        } else if (message.getMsgId() == 3001 && message.getCode() == 8) {
            ToastUtils.showToast(NineShowApplication.appContext, getString(R.string.live_chat_refused));
        } else if (message.getMsgId() == 212 && voiceController != null) {
            // The voice manager gets every seat message; only type 14 also updates one seat's
            // speaking state, found by the sender's uid.
            ConnectVoiceInfo info = message.getVoiceLianMaiInfo();
            VoiceConnectManager.getInstance().handleVoiceConnectMessage(message);
            if (info.type == 14) {
                voiceController.updateItemById(info.srcuid, info.speakType);
            }
        } else if (message.getMsgId() == 94 && pkController != null) {
            // An is_pk of 2 ends the PK, so the result is shown and handled; any other value
            // carries the running PK data.
            if (message.getIs_pk() == 2) {
                pkController.showPkResult(message.getPkresult());
                pkController.handlePkResult(message, this);
            } else {
                pkController.postPkData(message.getmPkData());
            }
        } else if (message.getMsgId() == 96 && pkController != null) {
            // The rewarded anchor's uid goes to the panel as text.
            pkController.showReward(String.valueOf(message.getPkPriceAnchorUid()), message.getPkPrice(), message.getUserReward());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_room, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument bundle is read as an empty one, so each value below comes back null
        // rather than throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        anchorInfo = (AnchorInfo) args.getSerializable("mb_anchor");
        roomInfo = (RoomInfo) args.getSerializable("roominfo");
        roomId = args.getString("roomId");
        // Example: no "roomId" argument but a RoomInfo with rid 1234 gives roomId "1234"; with
        // neither, roomId stays empty.
        if (TextUtils.isEmpty(roomId) && roomInfo != null) {
            roomId = String.valueOf(roomInfo.getRid());
        }
        chatPanelView = view.findViewById(R.id.live_chat_container);
        bottomView2 = view.findViewById(R.id.live_bottom_bar);
        micCloseView = view.findViewById(R.id.live_mic_close);
        moreButton = view.findViewById(R.id.live_more);
        giftStub = view.findViewById(R.id.vs_live_gift);
        view.findViewById(R.id.live_gift_button).setOnClickListener(this);
        view.findViewById(R.id.live_exit).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Each creation puts a new container and IjkVideoView into the activity's static fields,
        // so the activity and the floating window reach this same player.
        MBLiveRoomActivity.videoLinear = view.findViewById(R.id.live_video_linear);
        MBLiveRoomActivity.mVideoView = new IjkVideoView(view.getContext());
        MBLiveRoomActivity.videoLinear.addView(MBLiveRoomActivity.mVideoView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chatFragment = new LiveChatFragment();
        chatFragment.setLiveRoomPresenter(this);
        // commitNow attaches the chat fragment synchronously, so it is in place before the entry
        // callback calls it.
        getChildFragmentManager().beginTransaction().replace(R.id.live_chat_container, chatFragment).commitNow();
        // Entry runs last, because its result fills the views found above.
        enterRoom();
    }

    private void enterRoom() {
        // Success hands the room data to onRoomEntered; failure shows the server's message and
        // leaves through onExit.
        RoomEnterHelper.enterRoom(roomId, new EnterRoomCallback() {
            @Override
            public void onEnterRoomInfo(EnterRoomResultInfo info) {
                onRoomEntered(info.getData());
            }

            @Override
            public void onEnterRoomError(String code, String message) {
                ToastUtils.showToast(NineShowApplication.appContext, message);
                onExit();
            }
        });
    }

    protected void onRoomEntered(RoomInfo info) {
        // The entry callback can arrive after the fragment has left its activity; getString and
        // getActivity would then have no host, so the call stops here.
        if (!isAdded()) {
            return;
        }
        roomInfo = info;
        UserBase me = NineShowApplication.currentUser;
        // the header: whose room it is, and how many watch
        ((TextView) rootView.findViewById(R.id.live_anchor_name)).setText(roomInfo.getNickname());
        NineShowApplication.imageLoader.displayImage(roomInfo.getHeadimage(), (ImageView) rootView.findViewById(R.id.live_anchor_head));
        showUserCount(roomInfo.getUsercount());
        // The order matters: default chat lines first, then the socket is set up with
        // messageHandler and connected. Login waits for the handler's channel-open message.
        chatFragment.initDefaultMessages(me);
        chatClient = ChatClientManager.getInstance();
        chatClient.init(me, messageHandler, roomInfo);
        chatClient.connect();
        // The last argument is true only when someone is logged in.
        chatManager = new ChatManager(getActivity(), chatClient, this, me != null);
        // The gift target starts as the anchor, built from the room's artist uid and nickname;
        // addUser later changes it.
        giftManager = new GiftPanelManager(this, rootView, 0, giftStub);
        UserBase anchor = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
        giftManager.setTargetUser(anchor);
        // With an empty stream id nothing plays, and the empty player view stays.
        if (!TextUtils.isEmpty(roomInfo.getStreamId())) {
            MBLiveRoomActivity.mVideoView.setVideoPath(roomInfo.getStreamId());
            MBLiveRoomActivity.mVideoView.start();
        }
        // Types STATE_EIGHTEEN and STATE_NINETEEN get voice seats; every other type gets a PK
        // controller. One entry therefore sets only one of the two, and onRoomMessage's null
        // checks let only the matching messages through.
        if (roomInfo.getRoomType() == RoomEnterHelper.STATE_EIGHTEEN || roomInfo.getRoomType() == RoomEnterHelper.STATE_NINETEEN) {
            openVoiceRoom(me);
        } else {
            // the room's PK: its state now (getPkingData), then the socket's PK messages; the panels show over the video, the opponent in its header
            pkController = new PkController(getActivity(), rootView.findViewById(R.id.live_pk_container), null, this, roomInfo,
                    rootView.findViewById(R.id.ll_pk_anchor_info_header), null);
        }
    }

    /** The header's audience count; the socket's room counts keep it current (a count of 0 or less is no count). */
    private void showUserCount(int count) {
        // Keeps the last shown count when the value is 0 or negative.
        if (count > 0) {
            ((TextView) rootView.findViewById(R.id.live_user_count)).setText(getString(R.string.live_user_count, count));
        }
    }

    /** The voice room's seats over the voice engine: a tap on an empty seat takes it. */
    private void openVoiceRoom(UserBase me) {
        // The host is the logged-in user whose uid equals the room's artist uid; a guest is never
        // host.
        boolean host = me != null && me.getUid() == roomInfo.getArtistuid();
        voiceController = new LiveVoiceMicController(getActivity(), rootView.findViewById(R.id.live_voice_container),
                null, null, roomInfo, host);
        voiceController.setMicActionListener(new LiveVoiceMicController.MicActionListener() {
            @Override
            public <T> void onMicAction(T requester, int position) {
                // The adapter position is zero-based and seat numbers start at 1, so tapping
                // position 2 asks for seat 3.
                takeSeat(position + 1);
            }
        });
        voiceController.setUserClickListener(new LiveVoiceMicController.UserClickListener() {
            @Override
            public <T> void onUserClick(T info, int index) {
                // A tap on a seated user opens the mute/leave menu for that adapter index.
                showSeatMenu(index);
            }

            @Override
            public <T> void onUserClick(T targetUid) {
            }

            @Override
            public void onUserClick(com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo userInfo) {
            }
        });
        // The layout is built from the room type before the room data and seat list fill it.
        voiceController.initLayout(roomInfo.getRoomType());
        // the room's topic and background, as the room hands them out
        voiceController.applyVoiceData(roomInfo.getAudoData());
        // The score panel is sized to the screen width in pixels.
        scorePanel = new MbLiveScorePanel(getActivity(), this, rootView.findViewById(R.id.live_score_container),
                getResources().getDisplayMetrics().widthPixels);
        // The first load of the seats passes false; every reload after a seat change passes true.
        voiceController.fetchMicList(roomId, false);
        VoiceConnectManager voice = VoiceConnectManager.getInstance();
        // the room's connect data names the voice engine: server type 1 Agora (with its token), else Zego
        RoomInfo.ConnectDataBean connect = roomInfo.getConnectData();
        // Example: serverType "1" gives mode 1; missing connect data or any other value gives 0.
        voice.setConnectMode(connect != null && "1".equals(connect.getServerType()) ? 1 : 0);
        // The static token is written only when the room supplies one.
        if (connect != null && !TextUtils.isEmpty(connect.getAgoraToken())) {
            ConnectVoiceInfo.agoia_token = connect.getAgoraToken();
        }
        // The engine holds this activity until onDestroy clears it.
        voice.setActivity(getActivity());
        voice.setVolumeListener(new VoiceConnectManager.VolumeListener() {
            @Override
            public void onVolumeChanged(String uid, float volume, int quality) {
                // Each speaker's volume goes to the seat adapter by uid, once seats exist.
                if (voiceController != null && voiceController.getMicAdapter() != null) {
                    voiceController.getMicAdapter().updateSound(uid, volume);
                }
            }

            @Override
            public void onMicClosed() {
                if (voiceController != null) {
                    // When the engine reports the mic closed, the seats are reloaded from the
                    // room.
                    voiceController.fetchMicList(roomId, true);
                }
            }
        });
        // Everyone joins the channel; only the host also opens the room.
        voice.joinChannel(roomId);
        if (host) {
            voice.openRoom(roomId);
        }
    }

    /** The menu of the user's own seat: mute or unmute the microphone, leave the seat. */
    private void showSeatMenu(final int position) {
        // A non-zero isVoice on the tapped seat counts as muted, which picks the first item's
        // label and the state to switch to.
        final boolean muted = voiceController.getMicAdapter().getUserList().get(position).isVoice != 0;
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(muted ? R.string.pk_voice_seat_unmute : R.string.pk_voice_seat_mute),
                        getString(R.string.pk_voice_seat_leave)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Example: an unmuted user at position 0 gets requestMicSwitch(1,
                            // true, 1), asking to mute seat 1.
                            VoiceConnectManager.getInstance().requestMicSwitch(position + 1, !muted, 1);
                        } else {
                            leaveSeat(position);
                        }
                    }
                }).show();
    }

    /** Gives the seat back; once the room frees it, the voice engine stops speaking from it and the seats reload. */
    private void leaveSeat(final int position) {
        // Only the room id is sent.
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getExitConnectActionUrl(), params,
                new JsonResponseHandler2<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString, BaseResultInfo response) {
                        // 3: the user's own leave (the engine does not ask to retry a room it is not in)
                        VoiceConnectManager.getInstance().setVolume(3);
                        // After leaving, the mic status becomes -1; takeSeat stores the seat
                        // number there instead.
                        VoiceConnectManager.getInstance().setMicStatus(-1);
                        // The reply can come after the fragment has detached; getString needs a
                        // host, so the seat update waits for isAdded.
                        if (voiceController != null && isAdded()) {
                            // the seat left is emptied at once; the reload then shows every seat as the room has it
                            MoreVoiceUserInfo empty = new MoreVoiceUserInfo();
                            // Example: leaving position 2 shows a placeholder named with seat 3.
                            empty.userName = getString(R.string.mb_voice_audience_user_name, position + 1);
                            voiceController.getMicAdapter().setUser(empty, position);
                            voiceController.fetchMicList(roomId, true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                    }
                });
    }

    /** Asks for seat micNum (1-8); once the room gives it, the engine speaks from it and the seats reload. */
    private void takeSeat(final int micNum) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("micNum", micNum);
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getSendRequestUrl(), params,
                new JsonResponseHandler2<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString, BaseResultInfo response) {
                        // The engine is told the seat number first, then the take is reported with
                        // action 1.
                        VoiceConnectManager.getInstance().setMicStatus(micNum);
                        VoiceConnectManager.getInstance().reportMicAction(micNum, 1, "");
                        if (voiceController != null) {
                            voiceController.fetchMicList(roomId, true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Routes the three click listeners set in onViewCreated.
        if (v.getId() == R.id.live_gift_button) {
            showGiftPanel();
        } else if (v.getId() == R.id.live_exit) {
            onExit();
        } else if (v.getId() == R.id.live_more) {
            showMorePanel();
        }
    }

    /** The room's more menu (recharge, games, report ...), over the chat; a second tap closes it. */
    private void showMorePanel() {
        // The menu toggles: if a fragment already sits in the container it is removed; otherwise a
        // new one is added.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.live_more_container);
        if (shown != null) {
            getChildFragmentManager().beginTransaction().remove(shown).commitNow();
            return;
        }
        LiveMoreFragment more = new LiveMoreFragment();
        // The menu reaches the room through this fragment.
        more.setRoomHost(this);
        getChildFragmentManager().beginTransaction().replace(R.id.live_more_container, more).commitNow();
    }

    @Override
    public void onDestroy() {
        // The socket, PK and score panel are released on every destroy. The player and the voice
        // engine are kept when a floating window can continue them.
        super.onDestroy();
        if (chatClient != null) {
            chatClient.release();
        }
        if (pkController != null) {
            pkController.releaseResources();
        }
        if (scorePanel != null) {
            scorePanel.release();
        }
        // the video goes on in the floating window (FloatingWindowManager stops it when that closes)
        if (MBLiveRoomActivity.mVideoView != null && !FloatingWindowManager.hasOverlayPermission) {
            MBLiveRoomActivity.mVideoView.stopPlayback();
        }
        if (voiceController != null) {
            // The listener and activity are cleared in every case, so the engine keeps no
            // reference into this destroyed page. The engine itself is released only without
            // overlay permission.
            VoiceConnectManager voice = VoiceConnectManager.getInstance();
            voice.setVolumeListener(null);
            voice.setActivity(null);
            // the voice room, as its video, goes on in the floating window, which leaves its channel when it closes
            if (!FloatingWindowManager.hasOverlayPermission) {
                voice.release();
            }
        }
    }

    public void showGuardList(ArrayList<GuardEntity> list) {
        // The list's contents are replaced as a whole; a null list just clears it.
        guards.clear();
        if (list != null) {
            guards.addAll(list);
        }
    }

    public void setPkVideoMuted(boolean muted) {
        // The flag is kept even before the player exists; the mute is applied only to an existing
        // player.
        pkVideoMuted = muted;
        if (MBLiveRoomActivity.mVideoView != null) {
            MBLiveRoomActivity.mVideoView.setMute(muted);
        }
    }

    // ---- ChatEventListener

    @Override
    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    @Override
    public void onCloseClicked(View view) {
        // Closing the PK view makes the PK layout usable again, the reverse of showPkVideo.
        pkLayoutEnabled = true;
    }

    @Override
    public void clearSticker() {
    }

    @Override
    public void showPkVideo(PKAnchorInfo pkAnchorInfo, String url) {
        // While a PK video shows, the PK layout flag stays off.
        pkLayoutEnabled = false;
    }

    @Override
    public void onFollowClicked(View view, PKAnchorInfo pkAnchorInfo) {
    }

    @Override
    public void openAnchorProfile(PKAnchorInfo pkAnchorInfo) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setPkLayoutEnabled(boolean enabled) {
        pkLayoutEnabled = enabled;
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    // ---- RoomPanelCallbacks

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public GiftPanelManager getPagerAdapter() {
        return giftManager;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public UserBase getLoggedInUser() {
        return NineShowApplication.currentUser;
    }

    @Override
    public void refreshPanel() {
    }

    @Override
    public ArrayList<UserBase> getUserList() {
        return users;
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public UserBase getCurrentUser() {
        return currentUser;
    }

    @Override
    public void refreshUserList() {
    }

    @Override
    public void resetInput() {
    }

    @Override
    public void closePanel() {
    }

    @Override
    public void addUser(UserBase userBase) {
        // This only retargets the gift panel at the user; the users list is left as it is.
        if (giftManager != null) {
            giftManager.setTargetUser(userBase);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(NineShowApplication.appContext, message);
    }

    @Override
    public void removeUser(UserBase userBase) {
        // Removal is by equals, and an absent user changes nothing.
        users.remove(userBase);
    }

    @Override
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public void updateUser(UserBase userBase) {
        // A user is appended only when not already present, which keeps the list free of
        // duplicates.
        if (!users.contains(userBase)) {
            users.add(userBase);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void followUser(UserBase userBase) {
    }

    @Override
    public void blockUser(UserBase userBase) {
        users.remove(userBase);
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void showRoomMenu() {
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public ChatManager getPanelController() {
        return chatManager;
    }

    @Override
    public ChatSocketManager getSeatController() {
        // No seat controller is kept here, so this always returns null.
        return null;
    }

    @Override
    public void onExit() {
        // Inside an MBLiveRoomFragment the parent decides whether to confirm or leave; otherwise
        // the activity finishes. When detached with neither, nothing happens.
        if (getParentFragment() instanceof MBLiveRoomFragment) {
            ((MBLiveRoomFragment) getParentFragment()).exitRoomOrConfirm();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public ViewPager getViewPager() {
        // Null until onViewCreated has made the chat fragment.
        return chatFragment == null ? null : chatFragment.getChatViewPager();
    }

    @Override
    public void showPublicChat() {
        // Page 0 of the chat pager is the public chat; showPrivateChat selects page 1.
        if (chatFragment != null && chatFragment.chatViewPager != null) {
            chatFragment.chatViewPager.setCurrentItem(0);
        }
    }

    @Override
    public boolean isMicOn() {
        // Always false for this base page.
        return false;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void showPrivateChat() {
        if (chatFragment != null && chatFragment.chatViewPager != null) {
            chatFragment.chatViewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public LiveChatFragment getFragment() {
        return chatFragment;
    }

    @Override
    public int getPosition() {
        return currentIndex;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public UserBase getMasterUser() {
        return NineShowApplication.currentUser;
    }

    @Override
    public ViewStub getViewStub() {
        return giftStub;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setCurrentChatUser(UserBase userBase) {
        // The target is always stored, but it reaches the chat manager only after room entry has
        // created one.
        currentUser = userBase;
        if (chatManager != null) {
            chatManager.setChatTarget(userBase);
        }
    }

    @Override
    public void setGameChatUser(UserBase userBase) {
        // Game chat uses the same target as ordinary chat.
        setCurrentChatUser(userBase);
    }

    @Override
    public void showGiftPanel() {
        // Before room entry has built the gift manager, a tap on the gift button does nothing.
        if (giftManager != null) {
            giftManager.showGiftPopup();
        }
    }
}
