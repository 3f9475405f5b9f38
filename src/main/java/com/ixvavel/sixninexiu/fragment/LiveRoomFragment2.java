package com.ixvavel.sixninexiu.fragment;

/**
 * The room as the anchor's own start path opens it (MBPlayLiveRoomActivity, with the room info in
 * the "roominfo" argument).
 */
public class LiveRoomFragment2 extends LiveRoomBaseFragment {
}
