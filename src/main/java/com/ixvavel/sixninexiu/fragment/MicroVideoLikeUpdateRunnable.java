/*
 * Applies a confirmed like change to MicroVideoFragment on the UI thread, reading the fragment and
 * like type from the response handler.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.MicroVideoLikeBean;

class MicroVideoLikeUpdateRunnable implements Runnable {
    final MicroVideoLikeResponseHandler responseHandler;
    final MicroVideoLikeBean bean;

    MicroVideoLikeUpdateRunnable(MicroVideoLikeResponseHandler handler, MicroVideoLikeBean bean) {
        this.responseHandler = handler;
        this.bean = bean;
    }

    @Override
    public void run() {
        // Type 2 turns the heart off and any other type turns it on; the count comes from the
        // response, so bean.getData() must be present.
        if (responseHandler.likeType == 2) {
            responseHandler.fragment.liked = false;
            responseHandler.fragment.likeButton.setImageResource(R.drawable.micro_video_heart);
        } else {
            responseHandler.fragment.liked = true;
            responseHandler.fragment.likeButton.setImageResource(R.drawable.micro_video_heart_clicked);
        }
        responseHandler.fragment.heartCountText.setText("" + bean.getData().getLikenum());
    }
}
