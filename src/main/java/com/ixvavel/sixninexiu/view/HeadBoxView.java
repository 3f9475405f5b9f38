/*
 * Draws a frame image around a circular avatar by moving the avatar into this FrameLayout.
 * setHeadImage must be called first. The first loadBoxImage call with a non-empty code wraps the
 * avatar, lays a full-size frame image over it and shrinks the avatar to fit inside, keeping its
 * earlier size. A later empty code restores that size.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

public class HeadBoxView extends FrameLayout {

    private static final String TAG = "HeadBoxView";

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HeadBoxView(@androidx.annotation.NonNull Context context) {
        super(context);
    }

    public HeadBoxView(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private static final float BOX_SIZE_DP = 86;
    private static final float BOX_INSET_DP = 28;

    public HeadBoxView(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CircularImageView headImage;
    /**
     * Avatar size before shrinking, put back by restoreHeadImageSize.
     */
    private int originalWidth;
    private int originalHeight;
    private ImageView headBox;
    /**
     * Set once the avatar has moved into this view. Wrapping is never undone, so later codes reuse
     * the same frame image view.
     */
    private boolean wrapped;

    /**
     * Requires setHeadImage first and the avatar to already sit in a ViewGroup. This view takes
     * over the avatar's index, layout params and id; the avatar keeps a copy of its params.
     */
    private void wrapHeadImage() {
        // Sharing the avatar's params object lets this view take over the avatar's slot. The
        // FrameLayout copy made below is what shrinkHeadImage's cast relies on.
        this.setLayoutParams(headImage.getLayoutParams());
        ViewGroup parent = (ViewGroup) headImage.getParent();
        int index = parent.indexOfChild(headImage);
        // A view can have only one parent, so the avatar must leave its old parent before addView.
        parent.removeView(headImage);
        removeAllViews();
        addView(headImage, generateLayoutParams(headImage.getLayoutParams()));
        headBox = new ImageView(getContext());
        LayoutParams boxparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headBox.setLayoutParams(boxparams);
        headBox.setId(R.id.iv_head_box);
        addView(headBox);
        parent.addView(this, index);
        ((LayoutParams) headImage.getLayoutParams()).gravity = Gravity.CENTER;
        setId(headImage.getId());
        wrapped = true;
    }

    private void shrinkHeadImage() {
        float boxSize = UIUtil.dip2px(getContext(), BOX_SIZE_DP);
        float boxMargin = UIUtil.dip2px(getContext(), BOX_INSET_DP);
        LayoutParams lp = ((LayoutParams) headImage.getLayoutParams());
        originalWidth = lp.width;
        originalHeight = lp.height;
        // Shrinks by the ratio of inset to frame size. Example: if these convert to 86 and 28 px,
        // a 100 px width becomes (int)(100 - 100/86*28) = 67. A negative size constant such as -1
        // ends at 0.
        lp.width -= lp.width / boxSize * boxMargin;
        lp.height -= lp.height / boxSize * boxMargin;
        // Margins copied from the old parent would push the avatar off-centre inside the frame;
        // centring comes from the gravity set when wrapping.
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.bottomMargin = 0;
        lp.rightMargin = 0;
        headImage.setLayoutParams(lp);
    }

    private void restoreHeadImageSize() {
        LayoutParams lp = ((LayoutParams) headImage.getLayoutParams());
        lp.width = originalWidth;
        lp.height = originalHeight;
        headImage.setLayoutParams(lp);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Once an avatar is set, the listener goes to the avatar instead of this view, whether or
        // not wrapping has happened yet.
        if (headImage != null) {
            headImage.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    public void setHeadImage(CircularImageView headImage) {
        this.headImage = headImage;
    }

    public ImageView getHeadBox() {
        return headBox;
    }

    public CircularImageView getIv_head() {
        return headImage;
    }

    private boolean boxLoaded;

    public void loadBoxImage(String headBoxCode) {

        // boxLoaded stops repeated non-empty codes from shrinking again and repeated empty codes
        // from restoring again.
        if (!TextUtils.isEmpty(headBoxCode) && !boxLoaded) {
            if (!wrapped) {
                wrapHeadImage();
            }
            shrinkHeadImage();
            boxLoaded = true;
        } else if (TextUtils.isEmpty(headBoxCode) && boxLoaded) {
            boxLoaded = false;
            restoreHeadImageSize();
            Log.e(TAG, "loadBoxImage: reset");
        }
        Log.e(TAG, "loadBoxImage: " + "http://img1.images.example/public/img/headframe/" + headBoxCode + ".gif");
        // Skipped when no frame view exists yet or when the context is an Activity that is already
        // destroyed.
        if (headBox != null && !(getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())) {
            //headBox  可能为空
            GlideUtils.loadPlain(getContext(), "http://img1.images.example/public/img/headframe/" + headBoxCode + ".gif", headBox);
        }
    }

    /**
     * Walks up from group. Each ancestor with a fixed positive size smaller than group's grows by
     * the factor, and the walk goes on only while some dimension grew. Example: a parent height of
     * 80 above a 100 child, with factorHeight 10, becomes 90.
     */
    private void adjustParentSize(ViewGroup group, int factorHeight, int factorWidth) {
        ViewGroup parent = (ViewGroup) group.getParent();
        ViewGroup.LayoutParams originP = group.getLayoutParams();
        if (originP == null || parent.getLayoutParams() == null) return;
        boolean resize = false;
        if (parent.getLayoutParams().height > 0 && parent.getLayoutParams().height < originP.height) {

            Log.d("HeadBoxView", "bindHead:height " + parent.getLayoutParams().height + "-" + originP.height);
            parent.getLayoutParams().height = parent.getLayoutParams().height + factorHeight;
            resize = true;
        }
        if (parent.getLayoutParams().width > 0 && parent.getLayoutParams().width < originP.width) {
            parent.getLayoutParams().width = parent.getLayoutParams().width + factorWidth;
            resize = true;
        }
        if (resize) {
            adjustParentSize(parent, factorHeight, factorWidth);
        }
    }
}
