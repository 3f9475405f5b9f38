package com.ixvavel.sixninexiu.fragment;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.PkController;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;

/**
 * The room as the anchor's own start path opens it (MBPlayLiveRoomActivity, with the room info in
 * the "roominfo" argument). In a video room the anchor has the PK menu (PkController's panel: the
 * PK kinds, invitations, the PK black list and records), whose invitation waits in the banner; another
 * anchor's invitation (the room's message 92) asks the anchor to accept or refuse it; the end of the anchor's
 * own invitation (93: accepted, refused or run out) takes the banner down.
 */
public class LiveRoomFragment2 extends LiveRoomBaseFragment {

    private PkController anchorPk;

    @Override
    protected void onRoomEntered(RoomInfo info) {
        super.onRoomEntered(info);
        if (!isAdded() || info.getRoomType() == RoomEnterHelper.STATE_EIGHTEEN || info.getRoomType() == RoomEnterHelper.STATE_NINETEEN) {
            return;
        }
        anchorPk = new PkController(getActivity(), rootView, R.id.live_pk_container, rootView.findViewById(R.id.live_pk_invite));
        View entry = rootView.findViewById(R.id.live_pk);
        entry.setVisibility(View.VISIBLE);
        entry.setOnClickListener(v -> anchorPk.showPkPanel());
    }

    @Override
    protected void onRoomMessage(ChatMessage message) {
        super.onRoomMessage(message);
        if (message.getMsgId() == 92 && anchorPk != null) {
            anchorPk.addPkRecordItem(message.getPkType(), message.getPkid(), message.getSrcnickname(), message.getSrcheadimage());
        } else if (message.getMsgId() == 93 && anchorPk != null) {
            anchorPk.onPkInviteTimeout(message.getPkid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (anchorPk != null) {
            anchorPk.releaseResources();
            anchorPk.onReceiverReady(); // unregisters its receiver
        }
    }
}
