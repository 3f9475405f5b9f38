/*
 * Lets a live-room chat view reach its host: beyond RoomPanelCallbacks it exposes the activity and
 * anchor, and asks the host to close, follow or open PK anchors, show PK video, refresh and toggle
 * the PK layout and chat.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;

public interface ChatEventListener  extends RoomPanelCallbacks{

    void onCloseClicked(View view);

    Activity getActivity();

    AnchorInfo getAnchorInfo();

    void clearSticker();

    void showPkVideo(PKAnchorInfo pkAnchorInfo, String uid);

    void onFollowClicked(View view, PKAnchorInfo pkAnchorInfo);

    void openAnchorProfile(PKAnchorInfo pkAnchorInfo);

    void refresh();

    void setPkLayoutEnabled(boolean pkMode);

    void setChatEnabled(boolean loading);
}
