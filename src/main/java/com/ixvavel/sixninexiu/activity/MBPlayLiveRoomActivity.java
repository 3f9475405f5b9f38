package com.ixvavel.sixninexiu.activity;

/**
 * The room host that the anchor's own start path opens (the room fragment comes in the
 * CLASSFRAMENT extra as for MBLiveRoomActivity).
 */
public class MBPlayLiveRoomActivity extends MBLiveRoomActivity {
}
