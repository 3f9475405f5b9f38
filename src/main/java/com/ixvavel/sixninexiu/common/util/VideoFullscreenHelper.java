/*
 * Moves a video view into a container layout, grows it from the position of an anchor view to the
 * container's size with a short animation, and shrinks it back before releasing it. The
 * constructor runs setupViews, which adds the video and an inflated control overlay to the
 * container, starts the expand animation and playback, and wires taps, the play/pause switch and
 * playback completion. The end of playback or a tap on the overlay starts the collapse. Expand
 * records startX, startY, videoWidth, videoHeight and the width and height deltas, which collapse
 * and resetContainerSize reuse, so expand must run first. When the collapse ends, the video is
 * paused, the container is cleared and onVideoReleased hands the video view to the subclass.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.common.ViewAnimator;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class VideoFullscreenHelper {

    private View videoTarget;
    private View videoTargetParent;
    /**
     * Screen position of the anchor, recorded by startExpandAnimation; the collapse translates the
     * container back toward it.
     */
    private float startY;
    private float startX;
    /**
     * Video size minus the container's measured size; expand ends with the video at the container
     * size, and resetContainerSize sets the container back to it.
     */
    private float widthDelta;
    private float heightDelta;
    private int videoWidth;
    private int videoHeight;
    /**
     * Starts true and is set by each animation; onBackPressed uses it to choose between collapsing
     * and finishing the activity.
     */
    private Boolean expanded = true;
    private RelativeLayout containerLayout;
    private RelativeLayout anchorLayout;
    private IjkVideoViewNew videoView;
    /**
     * True while an expand or collapse runs; overlay taps are ignored then.
     */
    private boolean animating;
    /**
     * Cast to Activity for window flags and finish, so it must be an Activity.
     */
    private Context context;
    private View controlView;//视频交互界面
    private Dynamic dynamic;//当前正在播放的

    public VideoFullscreenHelper(View videoTarget, RelativeLayout containerLayout,
                                 RelativeLayout anchorLayout, IjkVideoViewNew videoView,Context context,Dynamic dynamic) {
        this.containerLayout = containerLayout;
        this.anchorLayout = anchorLayout;
        this.videoView = videoView;
        this.context = context;
        this.dynamic = dynamic;
        // Hides the view passed in, not the videoTarget field, which startExpandAnimation later
        // sets to videoView.
        videoTarget.setVisibility(View.INVISIBLE);
        setupViews();
    }

    private void releaseVideo() {
        containerLayout.setVisibility(View.INVISIBLE);
        // Removes the video and the overlay from the container, so the subclass receives a paused
        // video that is no longer in this container.
        containerLayout.removeAllViews();
        videoView.pause();
        onVideoReleased(videoView);
    }

    private void setupViews() {
        controlView = LayoutInflater.from(context).inflate(R.layout.video_control_swich,null);
        containerLayout.addView(videoView);
        containerLayout.addView(controlView);
        containerLayout.setVisibility(View.VISIBLE);
        // Runs right after the views are added, so the sizes it reads depend on whether layout has
        // happened yet; see the fallback size in startExpandAnimation.
        startExpandAnimation();
        if (!videoView.isPlaying()){
            videoView.start();
        }

        View rootView = controlView.findViewById(R.id.rl_root);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // The overlay root covers the whole portrait screen: the short side wide and the long side
        // tall.
        params.width = NineShowApplication.getScreenShortSide(context);
        params.height = NineShowApplication.getScreenLongSideInfo(context);
        rootView.setLayoutParams(params);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during an expand or collapse are ignored, so two collapses cannot overlap.
                if (!animating){
                    startCollapseAnimation();
                }
            }
        });
        TextView textView = (TextView) controlView.findViewById(R.id.tv_roll);
        textView.setText(dynamic.getInfo().getNickname());

        final ImageView switchIcon = (ImageView) controlView.findViewById(R.id.iv_video_switch);
        switchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
        controlView.findViewById(R.id.ll_video_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback and swaps the icon to match the new state.
                if (videoView.isPlaying()){
                    switchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    videoView.pause();
                }else{
                    switchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                    videoView.start();
                }
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                switchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                // Reaching the end of the video collapses the player automatically, as a tap on
                // the overlay does.
                startCollapseAnimation();
            }
        });


    }

    private void startExpandAnimation() {
        expanded = true;

        //找出需要播放的视频media player
        int[] location = new int[2];
        anchorLayout.getLocationOnScreen(location);
        videoTarget = videoView;

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        //获取container的位置和大小
        final int[] containerLocation = new int[2];
        containerLayout.getLocationOnScreen(containerLocation);
        videoTargetParent = (View) videoTarget.getParent();
        final Rect parentRect = new Rect();
        containerLayout.getLocalVisibleRect(parentRect);

        //计算出视频的大小
        if (videoTarget.getWidth() == 0 || videoTarget.getHeight() == 0){
            videoWidth = (int) (NineShowApplication.getScreenShortSide(context) / 1.6 - 6);
            videoHeight = (int) ((NineShowApplication.getScreenShortSide(context) / 1.6)*1.7);
        }else{
            videoWidth = videoTarget.getWidth();
            videoHeight = videoTarget.getHeight();
        }

        //计算container size是多少
        widthDelta = videoWidth - containerLayout.getMeasuredWidth();
        heightDelta = videoHeight - containerLayout.getMeasuredHeight();

        startY = location[1];
        startX = location[0];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                // Moves from the anchor's screen position at value 0 to no offset at value 1.
                ViewAnimator.of(videoTarget).translate(startX * (1 - value),startY * (1-value));

                ViewGroup.LayoutParams params = videoTarget.getLayoutParams();

                int currentWidth = (int) (videoWidth - widthDelta * value);

                params.width = currentWidth;

                params.height = (int) (videoHeight - heightDelta * value);

                videoTarget.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ((Activity) context).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                animating = false;
            }
            
        });

        valueAnimator.setDuration(350);
        valueAnimator.start();

        ViewAnimator.of(controlView)
                    .animate().translationX(controlView.getHeight()/4,0)
                                .translate(0,1);
    }

    private void startCollapseAnimation() {
        expanded = false;

        WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN before the shrink, so the status bar returns while the container
        // moves back.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).getWindow().setAttributes(attrs);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float value = (float) valueAnimator.getAnimatedValue();


                // The reverse of expand: the translation runs from 0 toward the anchor's recorded
                // screen position, and each side changes from the screen size by the matching
                // delta.
                ViewAnimator.of(containerLayout).translate(startX * value,startY * value);

                ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
                params.width = (int) (NineShowApplication.getScreenShortSide(context) + widthDelta * value);
                params.height = (int) (NineShowApplication.getScreenLongSideInfo(context) + heightDelta * value);
                 containerLayout.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                valueAnimator.cancel();
                // resetContainerSize snaps the container back to the size recorded at expand with
                // no offset, and then releaseVideo hides and empties it.
                resetContainerSize();
                releaseVideo();
                animating = false;
            }
        });

        valueAnimator.setDuration(350);
        valueAnimator.start();
    }

    private void resetContainerSize() {
        // A zero-duration animator jumps straight to value 1, giving a width of videoWidth -
        // widthDelta, which is the container's measured width at expand time.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                ViewAnimator.of(containerLayout).translate(0,0);
                ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
                params.width = (int) (videoWidth - widthDelta * value);
                params.height = (int) (videoHeight - heightDelta * value);
                containerLayout.requestLayout();
            }
        });
        valueAnimator.setDuration(0);
        valueAnimator.start();
    }

    public void onBackPressed() {
        // The first back press while expanded collapses the player; once it is collapsed, back
        // finishes the activity unless it is already finishing.
        if (expanded) {
            startCollapseAnimation();
        } else {
            if (((Activity) context).isFinishing())
                return;

            ((Activity) context).finish();
        }
    }

    /**
     * Called after the video is paused and removed from the container, at the end of each
     * collapse.
     */
    protected abstract void onVideoReleased(IjkVideoViewNew videoView);

}
