/*
 * Scales sizes, margins, padding and text metrics laid out for a 750 x 1334 design to fit the real
 * screen. initScreen must run first. It records the portrait screen size, minus a system bar
 * height read by reflection, and half the display density. The horizontal and vertical factors
 * divide screen size by design size and by that halved density. scaleView multiplies a view's
 * pixel values by these factors, and scaleViewGroup applies it depth-first to a whole tree. One
 * shared instance is created on the first getInstance call.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ScreenAdapter {
    public float screenWidth;
    public float screenHeight;
    /**
     * Half of DisplayMetrics.density, set by initScreen and zero until then.
     */
    private float density;

    /**
     * 以750 * 1334的手机为设计基准
     */
    public final float designWidth = 750;
    public final float designHeight = 1334;

    private static ScreenAdapter instance;


    private final String systemDimenClassName = "com.android.internal.R$dimen";


    public static ScreenAdapter getInstance() {
        if (null == instance) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    /**
     * Values are multiplied in place, so calling this again on the same tree scales it a second
     * time.
     */
    public void scaleViewGroup(ViewGroup viewGroup) {
        scaleView(viewGroup);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                scaleViewGroup((ViewGroup) childView);
            } else {
                scaleView(childView);
            }
        }
    }

    /*
    屏幕对角线长度与设计基准对角线长度之比
     */
    public float getScreenDiagonalInches() {
        // Ratio of the pixel diagonal to the design diagonal, not in inches and not adjusted for
        // density. For 1080 x 1920 it is about 2203 / 1530 ≈ 1.44.
        double diagonal = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        return (float) (diagonal / Math.sqrt(750 * 750 + 1334 * 1334));
    }

    public float getVerticalScale() {
        return screenHeight / designHeight / density;
    }

    public void scaleView(View view) {
        float horizontalScale = getHorizontalScale();
        float verticalScale = getVerticalScale();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative and are left unchanged. Compound
        // multiplication truncates the float product to int.
        if (layoutParams.width >= 0) {
            layoutParams.width *= horizontalScale;
        }
        if (layoutParams.height >= 0) {
            layoutParams.height *= verticalScale;
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            //修改右边距
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin *= horizontalScale;
            //修改左边距
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin *= horizontalScale;
            //修改上边距
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin *= verticalScale;
            //修改下边距
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin *= verticalScale;
        }

        //修改内边距
        view.setPadding((int) ((view.getPaddingLeft() * horizontalScale)), (int) (view.getPaddingTop() * verticalScale),
                (int) (view.getPaddingRight() * horizontalScale), (int) (view.getPaddingBottom() * verticalScale));

        //修改TextView字体等大小
        if (view instanceof TextView) {
            // Text size is read in pixels and scaled horizontally. Max height and max width are
            // scaled only when they are positive.
            TextView textView = (TextView) view;
            //修改字体大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * horizontalScale);
            //修改最大高度
            if (textView.getMaxHeight() > 0) {
                textView.setMaxHeight((int) (textView.getMaxHeight() * verticalScale));
            }
            //修改最大宽度
            if (textView.getMaxWidth() > 0) {
                textView.setMaxWidth((int) (textView.getMaxWidth() * horizontalScale));
            }
            //修改最小高度
            textView.setMinHeight((int) (textView.getMinHeight() * verticalScale));
            //修改最小宽度
            textView.setMinWidth((int) (textView.getMinWidth() * horizontalScale));
            //修改图标与文本之间的间距
            textView.setCompoundDrawablePadding((int) (textView.getCompoundDrawablePadding() * horizontalScale));
        }
    }

    /**
     * For example, a screen 1080 pixels wide with density 3 gives 1080 / 750 / 1.5 = 0.96.
     */
    public float getHorizontalScale() {
        return screenWidth / designWidth / density;
    }

    public void initScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // A density of 2 gives a divisor of 1, so on such screens the factors are plain pixel
        // ratios.
        density = dm.density / 2;
        Log.e("ScreenAdapter","init: "+density);
        // The screen size is captured only once, and later calls refresh only density. In
        // landscape the sides are swapped so width is the shorter side, and the bar height is
        // taken off the longer side.
        if (screenWidth == 0 || screenHeight == 0) {
            // The fallback of 48 is used directly as pixels.
            int bottom_bar = getSystemDimen(context, "system_bar_height", 48);
            int wPixels = dm.widthPixels;
            int hPixels = dm.heightPixels;
            if (wPixels > hPixels) {
                this.screenWidth = hPixels;
                this.screenHeight = wPixels - bottom_bar;
            } else {
                this.screenWidth = wPixels;
                this.screenHeight = hPixels - bottom_bar;
            }
        }

    }

    /**
     * Reads a named dimension from the platform's internal dimen class by reflection. Any
     * exception, such as a missing class, field or resource, returns defDimen.
     */
    public int getSystemDimen(Context context, String name, int defDimen) {
        int temp;

        try {
            Class<?> clazz = Class.forName(systemDimenClassName);
            Object instance = clazz.newInstance();
            Field field = clazz.getField(name);
            int id = (int) field.get(instance);
            temp = context.getResources().getDimensionPixelOffset(id);
        } catch (Exception e) {
            temp = defDimen;
        }

        return temp;
    }
}
