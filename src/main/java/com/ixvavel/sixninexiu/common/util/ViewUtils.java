/*
 * Null-tolerant helpers for setting visibility, text and images on groups of views. Every
 * fixed-count setVisibilityAll overload, and the View[] form, passes each view to
 * setVisibilityOrToggle, which skips nulls and understands TOGGLE. The varargs form, which takes
 * the visibility first, calls setVisibility directly instead. The other methods guard single
 * views, HTML text, a dialog and a horizontal scroll strip.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.view.ShareAlerDialog;


public class ViewUtils {
    public static final int VISIBLE = View.VISIBLE;
    public static final int INVISIBLE = View.INVISIBLE;
    public static final int GONE = View.GONE;
    // Flips a view between visible and invisible instead of setting a fixed state
    public static final int TOGGLE = 100;

    /**
     * Does nothing for a null view or when the view already has the requested state. TOGGLE is
     * 100, which equals none of VISIBLE (0), INVISIBLE (4) or GONE (8), so a toggle always passes
     * the first check. A GONE or INVISIBLE view then becomes VISIBLE, and a VISIBLE one becomes
     * INVISIBLE, so a toggle never produces GONE.
     */
    public static void setVisibilityOrToggle(View v, int visibility) {
        if (null == v) {
            return;
        }
        if (v.getVisibility() != visibility) {
            if (visibility == TOGGLE) {
                if (v.getVisibility() == View.INVISIBLE
                        || v.getVisibility() == View.GONE) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            } else {
                v.setVisibility(visibility);
            }
        }
    }
    /**
     * Applies the same request to each view in turn; with TOGGLE each view flips on its own, so
     * views that start in different states stay different.
     */
    public static void setVisibilityAll(View v1, View v2, int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
    }

    public static void setVisibilityAll(View v1, View v2, View v3,
                                        int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
        setVisibilityOrToggle(v3, visibility);
    }

    public static void setVisibilityAll(View v1, View v2, View v3, View v4,
                                        int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
        setVisibilityOrToggle(v3, visibility);
        setVisibilityOrToggle(v4, visibility);
    }

    public static void setVisibilityAll(View v1, View v2, View v3, View v4, View v5,
                                        int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
        setVisibilityOrToggle(v3, visibility);
        setVisibilityOrToggle(v4, visibility);
        setVisibilityOrToggle(v5, visibility);
    }

    public static void setVisibilityAll(View v1, View v2, View v3, View v4, View v5, View v6,
                                        int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
        setVisibilityOrToggle(v3, visibility);
        setVisibilityOrToggle(v4, visibility);
        setVisibilityOrToggle(v5, visibility);
        setVisibilityOrToggle(v6, visibility);
    }

    public static void setVisibilityAll(View v1, View v2, View v3, View v4, View v5, View v6,
                                        View v7, int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
        setVisibilityOrToggle(v3, visibility);
        setVisibilityOrToggle(v4, visibility);
        setVisibilityOrToggle(v5, visibility);
        setVisibilityOrToggle(v6, visibility);
        setVisibilityOrToggle(v7, visibility);
    }

    public static void setVisibilityAll(View v1, View v2, View v3, View v4, View v5, View v6,
                                        View v7, View v8, int visibility) {
        setVisibilityOrToggle(v1, visibility);
        setVisibilityOrToggle(v2, visibility);
        setVisibilityOrToggle(v3, visibility);
        setVisibilityOrToggle(v4, visibility);
        setVisibilityOrToggle(v5, visibility);
        setVisibilityOrToggle(v6, visibility);
        setVisibilityOrToggle(v7, visibility);
        setVisibilityOrToggle(v8, visibility);
    }

    /**
     * True only when neither view is null.
     */
    public static boolean bothNotNull(View v1, View v2) {
        return isNotNull(v1) && isNotNull(v2);
    }

    public static boolean allNotNull(View v1, View v2, View v3) {
        return isNotNull(v1) && isNotNull(v2) && isNotNull(v3);
    }

    /**
     * The array itself must not be null; null elements inside it are skipped.
     */
    public static void setVisibilityAll(View[] vs, int visibility) {
        for (int i = 0; i < vs.length; i++) {
            setVisibilityOrToggle(vs[i], visibility);
        }
    }

    /**
     * def goes to the first view and after to the second; both views must be non-null, since
     * neither is checked.
     */
    public static void setImageResources(Context context, ImageView imageView1, ImageView imageView2, int def, int after) {
        imageView1.setImageDrawable(ContextCompat.getDrawable(context, def));
        imageView2.setImageDrawable(ContextCompat.getDrawable(context, after));
    }
    /**
     * Works like the two-view form, with img going to the third view.
     */
    public static void setImageResources(Context context, ImageView imageView1, ImageView imageView2, ImageView imageView3,int def, int after,int img) {
        imageView1.setImageDrawable(ContextCompat.getDrawable(context, def));
        imageView2.setImageDrawable(ContextCompat.getDrawable(context, after));
        imageView3.setImageDrawable(ContextCompat.getDrawable(context, img));
    }

    /**
     * When content is null or empty, the current text is left as it is rather than cleared.
     */
    public static void setHtmlText(TextView textView ,String content){
        if(textView != null&&!TextUtils.isEmpty(content)){
            textView.setText(Html.fromHtml(content));
        }
    }

    /**
     * Cancels only a dialog that is currently showing; a null dialog is ignored.
     */
    public static void dismissIfShowing(ShareAlerDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Unlike the other overloads, this one neither checks for null nor interprets TOGGLE; the
     * value goes straight to setVisibility, so every element must be a non-null view.
     */
    public static void setVisibilityAll(int visibility, View... ts) {
        for (int i = 0; i < ts.length; i++) {
            ts[i].setVisibility(visibility);
        }

    }


    public static boolean isNull(View view) {
        return view == null;
    }

    public static boolean isNotNull(View view) {
        return view != null;
    }


    // Sets plain text on a view that may not be bound
    public static void setText(TextView textView, String content) {
        if (textView != null) {
            textView.setText(content);
        }
    }

    // A title strip that fades out over its last px pixels instead of showing a scroll bar
    public static void adjustScrollView(android.widget.HorizontalScrollView view, int px) {
        if (view == null) {
            return;
        }
        view.setHorizontalScrollBarEnabled(false);
        view.setHorizontalFadingEdgeEnabled(true);
        view.setFadingEdgeLength(px);
    }
}
