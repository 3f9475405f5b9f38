/*
 * Shows a chat fragment in an overlay that slides in and out. showChat inflates the stub on first
 * use, slides the container in from just past the screen's long side, and puts a fragment for the
 * requested type into its content area. Tapping the container hides the soft keyboard, broadcasts
 * a hide action and slides the container out; the fragment is removed only when that slide ends.
 * In landscape the view moves along X, in portrait along Y, and release drops every held
 * reference.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.fragment.friend2.FriendChatFragment;
import com.ixvavel.sixninexiu.view.liveroom.FrameLayoutScrollImpl;

public class FloatChatController implements View.OnClickListener {

    /**
     * The only type createFragment maps to a fragment. It is also sent as chat_type in the hide
     * broadcast.
     */
    public static final int CHAT_TYPE = 1;
    private boolean shown = false;
    private FrameLayoutScrollImpl chatView;
    private Context context;
    private ViewStub stub;
    private RoomInfo roomInfo;

    /**
     * The room info is read from the callbacks once, here, and is not refreshed.
     */
    public FloatChatController(Context context, ViewStub stub, RoomPanelCallbacks callbacks, androidx.fragment.app.FragmentManager fm) {
        this.context = context;
        this.stub = stub;
        this.liveRoom = callbacks;
        fragmentManager = fm;
        roomInfo = callbacks.getRoomInfo();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    private androidx.fragment.app.FragmentManager fragmentManager;

    private RoomPanelCallbacks liveRoom;

    /**
     * The container is inflated once and reused, and clicks on it close the chat. The offset is
     * the long screen side plus 10 dp, so the container starts fully off screen.
     */
    public void showChat(int type, Bundle extras) {
        if (chatView == null) {
            stub.setLayoutResource(R.layout.mb_live_content_float_chat_layout);
            chatView = (FrameLayoutScrollImpl) stub.inflate();
            chatView.setOnClickListener(this);
        }
        chatView.setVisibility(View.VISIBLE);
        float translatePixel = NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.dpToPx(context, 10.0F);
        slideInView(chatView, translatePixel);
        showFragment(type, extras);
    }

    public boolean isChatVisible() {
        return ViewVisibilityUtils.isVisible(chatView);
    }

    /**
     * Removes whatever fragment is in the chat content area. Does nothing once the manager is null
     * after release, or when the area is empty.
     */
    public void removeChatFragment() {
        if(fragmentManager == null) return;
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_content_float_chat);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity here, so clicks need the controller to have been built
        // with an Activity context.
        CommonUtils.hideSoftKeyboard((Activity) context);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_type", CHAT_TYPE);
        BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_chat", bundle);
        hideChat();
    }

    /**
     * Clears the view, context, callbacks, fragment manager and room info. Afterwards the chat is
     * not meant to be shown again.
     */
    public void release() {
        chatView = null;
        stub = null;
        context = null;
        liveRoom = null;
        fragmentManager = null;
        roomInfo = null;
        chatView = null;
    }

    /**
     * Does nothing when the chat was never inflated or is already hidden. Otherwise it uses the
     * same offset as showChat, so the view leaves the way it came.
     */
    public void hideChat() {
        if (chatView != null && ViewVisibilityUtils.isVisible(chatView)) {
            float translatePixel = NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.dpToPx(context, 10.0F);
            slideOutView(chatView, translatePixel);
        }
    }


    /**
     * Creates the fragment by reflection. Any type other than CHAT_TYPE, or a failed
     * instantiation, gives null, which showFragment treats as nothing to show.
     */
    public Fragment createFragment(int type) {
        Fragment fragment = null;
        try {
            switch (type) {
                case CHAT_TYPE:

                    fragment = FriendChatFragment.class.newInstance();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * 滑出视图
     */
    public void slideOutView(final View view, float translatePixel) {
        // Slides from the resting position out by translatePixel over 350 ms. The axis is picked
        // from the orientation at the moment the animator is built.
        ObjectAnimator animator;
        if (CommonUtils.isLandscape()) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, translatePixel);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, translatePixel);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment is removed and the view set GONE only after the slide finishes, so
                // the chat stays visible while it moves out.
                removeChatFragment();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(350);
        animator.start();
    }

    public void showFragment(int type, Bundle extras) {
        // Extras become the fragment's arguments only when both are present. replace swaps out any
        // fragment already in the content area, so repeated shows keep a single chat fragment.
        Fragment fragment = createFragment(type);

        if (extras != null && fragment != null) {
            fragment.setArguments(extras);
        }
        if (fragment != null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.fl_content_float_chat, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 滑入视图
     */
    public void slideInView(final View view, float translatePixel) {
        // The reverse of slideOutView: animates from translatePixel back to 0, and makes the view
        // visible as the animation starts.
        ObjectAnimator animator;
        if (CommonUtils.isLandscape()) {
            animator = ObjectAnimator.ofFloat(view, "translationX", translatePixel, 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", translatePixel, 0);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(350);
        animator.start();
    }
}
