/*
 * Static view helpers for an Android UI. They cover null-safe visibility changes, slide and
 * circular-reveal animations, navigation-bar detection and height, and Fresco and Glide image
 * loading that can resize a view to the image's aspect ratio. They also look up drawables by
 * number or name and check which activity is in front. The methods share no state.
 * hasNavigationBar relies on getSystemProperty, and getNavigationBarHeightIfShown and
 * getScreenHeightWithNavigationBar build on the bar checks.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import org.jetbrains.annotations.Contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 功能：View显示
 */

public class ViewVisibilityUtils {

    /**
     * A null view is ignored, here and in setVisible and setGone.
     */
    public static void setInvisible(View view) {
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * The contract annotation records that a null view yields false, as the expression below does.
     */
    @Contract("null -> false")
    public static boolean isInvisible(View view) {
        return view != null && view.getVisibility() == View.INVISIBLE;
    }

    @Contract("null -> false")
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == android.view.View.VISIBLE;
    }

    public static void setVisible(View view) {
        if (view != null)
            view.setVisibility(android.view.View.VISIBLE);
    }

    public static void setGone(View view) {
        if (view != null)
            view.setVisibility(android.view.View.GONE);
    }

    /**
     * Moves the view on translationY from pos to 0 over 350 ms. A GONE view is not drawn while it
     * slides, so callers who want the motion seen must make it visible before calling.
     */
    public static void slideIn(final View v, float pos) {
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(v, "translationY", pos, 0.0f);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Set only on end, not on cancel, so a cancelled slide leaves the
                // old visibility.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showAnimator.setDuration(350);
        showAnimator.start();
    }

    /**
     * Moves the view on translationY from 0 to pos, then hides it. The view keeps translationY at
     * pos, which slideIn with the same pos starts from.
     */
    public static void slideOut(final View v, float pos) {
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(v, "translationY", 0.0f, pos);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showAnimator.setDuration(350);
        showAnimator.start();
    }

    /** Whether activity is of the class named and shows in front (resumed). */
    public static boolean isActivityInForeground(android.app.Activity activity, String className) {
        return activity instanceof androidx.lifecycle.LifecycleOwner
                && activity.getClass().getName().equals(className)
                && ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().getCurrentState()
                        .isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    /**
     * The system config_showNavigationBar value decides. The qemu.hw.mainkeys property overrides
     * it: "1" forces false, "0" forces true, and any other value or null keeps the config. Without
     * the config resource, the answer is whether the device lacks a permanent menu key.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            // qemu.hw.mainkeys overrides the system config
            String sNavBarOverride = getSystemProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return  hasNav;
        }else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Returns true when either the back key or the home key is missing from the device key map.
     */
    private static boolean hasSoftKeys() {
        boolean hasSoftKeys = false;
        boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if(!hasBack || !hasHome){
            return true;
        }
        return hasSoftKeys;
    }

    public static int[] getLocationInWindow(View view){
        // Holds x at index 0 and y at index 1, in window coordinates.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * When the final image arrives, keeps the view's height and sets the width to height *
     * imageWidth / imageHeight. For example, height 300 and a 400x200 image give a width of 600.
     * Multiplying before dividing keeps integer precision. layoutParams.height must hold a pixel
     * size, since it is used directly in the arithmetic.
     */
    public static void loadUriWithAspectRatio(final SimpleDraweeView view,Uri uri){
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                layoutParams.width = layoutParams.height * width / height;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    /**
     * Same as loadUriWithAspectRatio, with the URL string parsed into a Uri.
     */
    public static void loadUrlWithAspectRatio(final SimpleDraweeView view, String url){
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                layoutParams.width = layoutParams.height * width / height;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    public static int getNavigationBarHeight(){
        // Uses the application context and returns the system dimension whether or not the bar is
        // shown, or 0 if the dimension is not defined.
        Resources resources = NineShowApplication.appContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns 0 unless hasNavigationBar reports a bar, then returns the system
     * navigation_bar_height dimension if it exists.
     */
    public static int getNavigationBarHeightIfShown(Context context){
        int heightNavigationBar=0;
        if(hasNavigationBar(context)){
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                heightNavigationBar = resources.getDimensionPixelSize(resourceId);
            }
        }
        return heightNavigationBar;
    }

    public static int getScreenHeightWithNavigationBar(Context context){
        // force_fsg_nav_bar 非0时需加上导航栏高度
        if (isXiaomi() && Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            return NineShowApplication.getScreenLongSideInfo(context) + getNavigationBarHeight();
        }
        return NineShowApplication.getScreenLongSideInfo(context);
    }


    /**
     * Only the bottom padding changes, to 48dp converted to pixels; the other three sides keep
     * their current values.
     */
    public static void setBottomPaddingDefault(Context context,View view){
        if (view != null) {
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = CommonUtils.dpToPx(context, 48.0F);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }



    private static boolean isXiaomi() {
        if (TextUtils.equals("Xiaomi", android.os.Build.MANUFACTURER)) {
            return true;
        }
        return  false;
    }

    /**
     * android.os.SystemProperties is a hidden platform class, so its get method is called by
     * reflection. Below KitKat, or if any step throws, the result is null, which hasNavigationBar
     * treats as no override.
     */
    private static String getSystemProperty() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                return (String)get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
            }
        }
        return null;

    }

    /**
     * The reveal starts at the fab's horizontal center and half its height, and its radius grows
     * from 0 to the container's width. Below Lollipop it falls back to fading revealView's alpha
     * from 0 to 1.
     */
    public static void revealView(View fab, View container,View revealView,int fabColor,int duration) {
        int fabCenterX = (int) (fab.getX() + fab.getMeasuredWidth() / 2);
        int fabCenterY = fab.getMeasuredHeight() / 2;
        int containerWidth = container.getWidth();
        container.clearAnimation();
        revealView.clearAnimation();
        Animator animator = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            animator = ViewAnimationUtils.createCircularReveal(revealView, fabCenterX, fabCenterY, 0, containerWidth);
        } else {
            revealView.setAlpha(0);
            animator = ObjectAnimator.ofFloat(revealView, "alpha", 0, 1);
        }
        animator.setDuration(duration);
        // On end or cancel, the container takes fabColor and revealView is hidden, so the color
        // stays on the container after the overlay goes away.
        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideReveal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideReveal();
            }

            private void hideReveal() {
                container.setBackgroundColor(fabColor);
                revealView.setVisibility(View.GONE);
            }
        };
        animator.addListener(adapter);
        // revealView is colored and shown before start so the animation draws fabColor.
        revealView.setBackgroundColor(fabColor);
        revealView.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Loads the image with animated formats auto-playing and no listener, so the view's size does
     * not change.
     */
    public static void setImageUri(SimpleDraweeView view, Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    public static Drawable getDrawable(Context context , int resId){
        Resources resources = context.getResources();
        return resources.getDrawable(resId);
    }

    public static int getDimensionPixels(Context context , int resId){
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resId);
    }

    /**
     * Reads the named static field of R.drawable by reflection. An unknown name prints the
     * exception and returns 0, which is not a valid resource id.
     */
    public static int getDrawableIdByName(String drawableName){
        R.drawable r = new R.drawable();
        int id = 0;
        try {
            Field field = R.drawable.class.getField(drawableName);
            id = field.getInt(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Digits 1 to 9 map to their countdown images, and any other value, including 0, negatives and
     * 10 or more, gets the 0 image.
     */
    public static int getCountdownDrawableRes(int time) {
        switch (time) {
            case 1:
                return R.drawable.gm_countdown_n_1;
            case 2:
                return R.drawable.gm_countdown_n_2;
            case 3:
                return R.drawable.gm_countdown_n_3;
            case 4:
                return R.drawable.gm_countdown_n_4;
            case 5:
                return R.drawable.gm_countdown_n_5;
            case 6:
                return R.drawable.gm_countdown_n_6;
            case 7:
                return R.drawable.gm_countdown_n_7;
            case 8:
                return R.drawable.gm_countdown_n_8;
            case 9:
                return R.drawable.gm_countdown_n_9;
        }
        return R.drawable.gm_countdown_n_0;
    }

    /**
     * Values 0 to 9 map to their own images, and any other count falls back to the image for 1.
     */
    public static int getLiveGiftCountDrawableRes(int count){
        switch (count) {
            case 0:
                return R.drawable.live_gift_count_0;
            case 1:
                return R.drawable.live_gift_count_1;
            case 2:
                return R.drawable.live_gift_count_2;
            case 3:
                return R.drawable.live_gift_count_3;
            case 4:
                return R.drawable.live_gift_count_4;
            case 5:
                return R.drawable.live_gift_count_5;
            case 6:
                return R.drawable.live_gift_count_6;
            case 7:
                return R.drawable.live_gift_count_7;
            case 8:
                return R.drawable.live_gift_count_8;
            case 9:
                return R.drawable.live_gift_count_9;
            default:
                return R.drawable.live_gift_count_1;

        }
    }

    /**
     * Compares the full class name of the top activity in the most recent task. A null context or
     * an empty name returns false. Since Lollipop, getRunningTasks lists only the caller's own
     * tasks for ordinary apps.
     */
    public static boolean isTopActivity(Context activity,String activityName){
        if(null==activity||TextUtils.isEmpty(activityName)){
            return false;
        }
        boolean isTopActivity = false;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList != null&&runningTaskInfoList.size()>0) {
            String name=runningTaskInfoList.get(0).topActivity.getClassName(); //完整名字
            isTopActivity=activityName.equals(name);
        }
        return isTopActivity;
    }

    /**
     * Types 1 to 16 each map to a label icon, and any other type returns 0, meaning no drawable.
     */
    public static int getLiveIconDrawableRes(int type) {
        int drawableResId = 0;
        switch (type) {
            case 1:
                drawableResId = R.drawable.fragment_live_top_icon;
                break;
            case 2:
                drawableResId = R.drawable.fragment_live_zhouxing_icon;
                break;
            case 3:
                drawableResId = R.drawable.icon_anchor_lable_team;
                break;
            case 4:
                drawableResId = R.drawable.icon_anchor_lable_heart;
                break;
            case 5:
                drawableResId = R.drawable.icon_anchor_lable_103;
                break;
            case 6:
                drawableResId = R.drawable.fragment_live_game_icon;
                break;
            case 7:
                drawableResId = R.drawable.icon_anchor_lable_100;
                break;
            case 8:
                drawableResId = R.drawable.fragment_nvtuan_icon;
                break;
            case 9:
                drawableResId = R.drawable.fragment_live_play_pk_icon;
                break;
            case 10:
                drawableResId = R.drawable.icon_listsing;
                break;
            case 11:
                drawableResId = R.drawable.icon_listdance;
                break;
            case 12:
                drawableResId = R.drawable.fragment_live_voice_icon;
                break;
            case 13:
                drawableResId = R.drawable.icon_listgame;
                break;
            case 14:
                drawableResId = R.drawable.fragment_live_game_pk_icon;
                break;
            case 15:
                drawableResId = R.drawable.fragment_live_pk_rank_icon;
                break;
            case 16:
                drawableResId = R.drawable.fragment_live_pk_threev;
                break;
        }
        return drawableResId;
    }

    // Plays the GIF at uri in the image view
    public static void loadGif(android.widget.ImageView view, Uri uri) {
        // With a null view or uri, nothing is loaded.
        if (view != null && uri != null) {
            com.bumptech.glide.Glide.with(view).asGif().load(uri).into(view);
        }
    }
}
