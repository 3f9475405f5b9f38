package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.AttentionHelper;
import com.ixvavel.sixninexiu.common.util.GiftEffectHelper;
import com.ixvavel.sixninexiu.common.util.LiveFloatViewController;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.view.TextViewRunway;

/**
 * The video room of an anchor, shown by MBLiveRoomFragment.
 */
public class LiveRoomFragment extends LiveRoomBaseFragment {

    /** False while the room is in the background (the chat marquee then holds its messages). */
    public boolean isActive;
    private int screenType;
    /** Gift effects (SVGA, group effects), fly words over the video and the loudspeakers' runway. */
    private GiftEffectHelper effects;
    private RelativeLayout flyLayer;
    private LinearLayout broadcastLayout;
    private TextViewRunway runway;
    /** The panels of the top bar: songs, audience, fans rank, true love, rank, private chat; the guards' seat panel. */
    private LiveFloatViewController floatPanels;
    private LiveOccupySeatManager seatPanel;
    private TextView followView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flyLayer = view.findViewById(R.id.live_fly_layer);
        broadcastLayout = view.findViewById(R.id.live_broadcast_linear);
        runway = view.findViewById(R.id.runway);
        effects = new GiftEffectHelper((RelativeLayout) view, (FrameLayout) view.findViewById(R.id.ns_groupgiftview));
        effects.setSvgaView(view.findViewById(R.id.live_gift_svga));
        followView = view.findViewById(R.id.live_follow);
        for (int id : new int[]{R.id.live_audience, R.id.live_fans_rank, R.id.live_true_love, R.id.live_room_rank,
                R.id.live_guard, R.id.live_songs, R.id.live_private_chat, R.id.live_share}) {
            view.findViewById(id).setOnClickListener(this::openPanel);
        }
    }

    @Override
    protected void onRoomEntered(RoomInfo info) {
        if (getParentFragment() instanceof MBLiveRoomFragment && !((MBLiveRoomFragment) getParentFragment()).keepsRoom(info)) {
            return;
        }
        super.onRoomEntered(info);
        if (!isAdded()) {
            return;
        }
        floatPanels = new LiveFloatViewController(getActivity(), rootView.findViewById(R.id.vs_live_float), this, getChildFragmentManager());
        seatPanel = new LiveOccupySeatManager(getActivity(), rootView.findViewById(R.id.vs_live_seat), roomInfo, this, 0);
        LinearLayout followLayout = rootView.findViewById(R.id.live_follow_layout);
        if (roomInfo.isfollow()) {
            effects.setFansCountText(followView, null);
        } else {
            followLayout.setOnClickListener(v -> new AttentionHelper().changeFollowState(String.valueOf(roomInfo.getArtistuid()),
                    followView, false, followLayout, null, effects, null, 0));
        }
    }

    /** A tap on an entry of the top bar (once the room is entered). */
    private void openPanel(View v) {
        if (floatPanels == null) {
            return;
        }
        int id = v.getId();
        // the audience and the fans rank read the room from their arguments (the others set their own)
        Bundle room = new Bundle();
        room.putSerializable("roomInfo", roomInfo);
        room.putSerializable("anchorInfo", anchorInfo);
        if (id == R.id.live_songs) {
            floatPanels.show(LiveFloatViewController.TYPE_ONE, null);
        } else if (id == R.id.live_audience) {
            floatPanels.show(LiveFloatViewController.TYPE_THREE, room);
        } else if (id == R.id.live_fans_rank) {
            floatPanels.show(LiveFloatViewController.TYPE_FOUR, room);
        } else if (id == R.id.live_true_love) {
            floatPanels.show(LiveFloatViewController.TYPE_FIVE, null);
        } else if (id == R.id.live_room_rank) {
            floatPanels.show(LiveFloatViewController.TYPE_SIX, null);
        } else if (id == R.id.live_private_chat) {
            floatPanels.show(LiveFloatViewController.TYPE_SEVEN, null);
        } else if (id == R.id.live_guard) {
            seatPanel.showSeatView();
        } else if (id == R.id.live_share) {
            showSharePanel();
        }
    }

    /** 8 a gift (its effect), 12 a loudspeaker (the runway), 13 a fly word (across the video). */
    @Override
    protected void onRoomMessage(ChatMessage message) {
        super.onRoomMessage(message);
        int width = getResources().getDisplayMetrics().widthPixels;
        switch (message.getMsgId()) {
            case 8:
                effects.handleGiftMessage(message, width, flyLayer.getLayoutParams().height);
                break;
            case 12:
                effects.showChatRunway(getActivity(), broadcastLayout, runway, message, this);
                break;
            case 13:
                String text = message.getNickname() != null ? message.getNickname() + ":" + message.getContent() : message.getContent();
                effects.showScrollMessage(flyLayer, text, width, flyLayer.getLayoutParams().height);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (effects != null) {
            effects.release();
        }
        if (floatPanels != null) {
            floatPanels.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /** 1 while the room shows a PK (the screen splits), else 0. */
    public void setScreenType(int screenType) {
        this.screenType = screenType;
        setPkLayoutEnabled(screenType == 0);
    }

    /** The room's share dialog (the platforms of the share SDK). */
    @Override
    public void showSharePanel() {
        if (roomInfo != null && getActivity() != null) {
            ShareUtil.showRoomDialog(roomInfo, getActivity());
        }
    }

    /** Opens the activity's page (AdvertiseActivity shows its url). */
    public void showActivityPage(ActivityInformation information) {
        if (getActivity() != null && information != null) {
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", information.getPosterurl());
            startActivity(intent);
        }
    }
}
