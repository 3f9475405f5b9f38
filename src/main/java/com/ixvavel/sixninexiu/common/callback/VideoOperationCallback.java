package com.ixvavel.sixninexiu.common.callback;

/**
 * The choices of RoomEnterManager's video operation menu.
 */
public interface VideoOperationCallback {
    void onDeleteVideo();

    void onSaveVideo();
}
