/*
 * Applies a successful like reply on the UI thread by setting the fragment's liked flag, heart
 * icon and like count.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.MicroVideoLikeBean;

class LikeUpdateRunnable implements Runnable {

    final LikeResponseHandler responseHandler;
    final MicroVideoLikeBean bean;

    LikeUpdateRunnable(LikeResponseHandler responseHandler, MicroVideoLikeBean bean) {
        this.responseHandler = responseHandler;
        this.bean = bean;
    }

    @Override
    public void run() {
        // onClick sends type 2 only when the video is already liked, so 2 means unliked; any other
        // type, including a double tap's 1, means liked.
        if (responseHandler.likeType == 2) {
            responseHandler.fragment.liked = false;
            responseHandler.fragment.likeImage.setImageResource(R.drawable.micro_video_heart);
        } else {
            responseHandler.fragment.liked = true;
            responseHandler.fragment.likeImage.setImageResource(R.drawable.micro_video_heart_clicked);
        }
        responseHandler.fragment.heartCountText.setText("" + bean.getData().getLikenum());
    }
}
