/*
 * Handles the reply to saveRoomTopic. Every outcome dismisses the loading indicator; an error
 * toasts its message, and a success toasts and then posts RoomAudioUpdateTask to the UI thread.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

class RoomAudioCallback implements HttpUtil.HttpCallback {
    /**
     * imageUrl and isText are read later by RoomAudioUpdateTask.
     */
    final LiveVoiceMicController controller;
    final String imageUrl;
    final boolean isText;

    RoomAudioCallback(LiveVoiceMicController controller, String imageUrl, boolean isText) {
        super();
        this.controller = controller;
        this.imageUrl = imageUrl;
        this.isText = isText;
    }

    @Override
    public void onEmpty() {
        HttpUtil.dismissLoading();
    }

    @Override
    public void onError(int errcode, String errmsg) {
        HttpUtil.dismissLoading();
        ToastUtils.showAppToast(errmsg);
    }

    @Override
    public <T> void onSuccess(T response, String msg) {
        HttpUtil.dismissLoading();
        ToastUtils.showAppToast("操作成功");
        ((Activity)controller.context).runOnUiThread(new RoomAudioUpdateTask(this));
    }
}
