/*
 * Lays out its children as a grid of tiles whose arrangement depends on the mode set through
 * setGraidCount. Mode 1 places one tile: either a fixed video box or a box shaped by the base size
 * that updateBaseSize chose. Mode 2 places square cells in two columns, and modes 3 to 9 place
 * square cells in three columns, both sized from the screen's short side. onMeasure first resizes
 * the first view inside each child to that child's size from the previous pass. It then measures
 * every child without constraints, and onLayout assigns the real bounds.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class AutoSplitGraidView extends ViewGroup {

    public static final int GRAID_MODE_1 = 1;
    public static final int GRAID_MODE_2 = 2;
    public static final int GRAID_MODE_3 = 3;
    public static final int GRAID_MODE_4 = 4;
    public static final int GRAID_MODE_5 = 5;
    public static final int GRAID_MODE_6 = 6;
    public static final int GRAID_MODE_7 = 7;
    public static final int GRAID_MODE_8 = 8;
    public static final int GRAID_MODE_9 = 9;

    /**
     * Pixel size of the single tile in mode 1, chosen by updateBaseSize; only the ratio between
     * the two values is used when that tile is laid out.
     */
    private int baseHeight, baseWidth;

    /**
     * Selects the branch taken in onLayout; values outside 1 to 9 match no case, so no child is
     * positioned.
     */
    private int graidCount = GRAID_MODE_1;

    /**
     * Length, in dp, of the long side of the single tile in mode 1.
     */
    private int maxSize = 200;
    /**
     * Read only by onLayout for mode 1; updateBaseSize takes its own video argument and leaves
     * this field unchanged.
     */
    public boolean video  ;

    public AutoSplitGraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitGraidView(Context context) {
        super(context);
    }

    /**
     * Picks one of three fixed dp boxes from the media's orientation, so only the shape of width
     * and height matters, not their size; with video true the previous base size is kept.
     */
    public void updateBaseSize(int width, int height, Boolean video) {
        if (video) {
            return;
        }
        // A missing dimension falls back to the same 300 by 400 dp box used for portrait media.
        if(height == 0 || width == 0){
            baseWidth = CommonUtils.dpToPx(getContext(), 300);
            baseHeight = CommonUtils.dpToPx(getContext(), 400);
            return;
        }
        //过于长的尺寸控制最大宽度和高度
        if(width > height){
            //宽
            baseWidth = CommonUtils.dpToPx(getContext(), 461);
            baseHeight = CommonUtils.dpToPx(getContext(), 300);
        }else if(width < height){
            //高
            baseWidth = CommonUtils.dpToPx(getContext(), 300);
            baseHeight = CommonUtils.dpToPx(getContext(), 400);
        }else{
            //方
            baseWidth = CommonUtils.dpToPx(getContext(), 200);
            baseHeight = CommonUtils.dpToPx(getContext(), 200);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        // A 3 dp gap used both as the margin before the first cell and between cells.
        int Hspace = CommonUtils.dpToPx(getContext(), 3);
        int screenWidth = NineShowApplication.getScreenShortSide(getContext());
        // The grid width is the screen's short side less 20 dp, independent of this view's
        // measured width.
        screenWidth = screenWidth - CommonUtils.dpToPx(getContext(), 20);
        int paddingTop = getTopPaddingOffset();
        int paddingLeft = getLeftPaddingOffset();
        int paddingRight = getRightPaddingOffset();
        switch (graidCount) {
            case GRAID_MODE_1:
                if (video) {
                    // Video tile: left and top sit at the margin, right is the short side divided
                    // by 1.6, and bottom is that value times 1.7; a 1080 px side gives right 675
                    // and bottom 1147.
                    getChildAt(0).layout(paddingLeft + Hspace, paddingTop + Hspace, (int) (NineShowApplication.getScreenShortSide(NineShowApplication.appContext) / 1.6), (int) (NineShowApplication.getScreenShortSide(NineShowApplication.appContext) / 1.6 * 1.7));
                }else {
                    if (getChildCount() >= 1 ) {
                        // Relies on updateBaseSize having set nonzero base sizes. The long side is
                        // fixed at maxSize dp and the other is scaled by the base ratio, so a 461
                        // by 300 base gives about 200 by 130 dp and a 300 by 400 base gives 150 by
                        // 200 dp; these are used as right and bottom coordinates, not added to the
                        // margin.
                        if(baseHeight > baseWidth){
                            //高
                            getChildAt(0).layout(paddingLeft + Hspace,  paddingTop + Hspace,
                                    CommonUtils.dpToPx(getContext(), baseWidth * maxSize / baseHeight),
                                    CommonUtils.dpToPx(getContext(), maxSize));
                        }else{
                            //宽
                            getChildAt(0).layout(paddingLeft + Hspace,  paddingTop + Hspace,
                                    CommonUtils.dpToPx(getContext(), maxSize),
                                    CommonUtils.dpToPx(getContext(), baseHeight * maxSize / baseWidth));
                        }

                    }
                }
                break;
            case GRAID_MODE_2:
                screenWidth = screenWidth - paddingLeft - paddingRight - Hspace * 2;
                // Two square columns; with 1000 px left after padding and gaps, each cell is 500 -
                // 15 = 485 px.
                int MW = screenWidth / 2 - 15;
                int H = Hspace + paddingTop;
                int W = Hspace + paddingLeft;
                for (int index = 0, childCount = getChildCount(); index < childCount; index++) {
                    getChildAt(index).layout(W, H,
                            W + MW, H + MW);
                    // After every second child the cursor returns to the left margin and drops by
                    // one cell plus the gap.
                    if ((index + 1) % 2 == 0) {
                        W = Hspace + paddingLeft;
                        H = H + Hspace + MW;
                    } else {
                        W = W + Hspace + MW;
                    }
                }
                break;
            case GRAID_MODE_3:
            case GRAID_MODE_4:
            case GRAID_MODE_5:
            case GRAID_MODE_6:
            case GRAID_MODE_7:
            case GRAID_MODE_8:
            case GRAID_MODE_9:
                // Modes 3 to 9 share one three-column layout; the mode value does not limit how
                // many children are placed, and rows continue while children remain.
                screenWidth = screenWidth - paddingLeft - paddingRight - Hspace * 4;
                // With 999 px left after the four gaps, each square cell is 333 px.
                MW = screenWidth / 3;
                H = Hspace + paddingTop;
                W = Hspace + paddingLeft;
                for (int index = 0, childCount = getChildCount(); index < childCount; index++) {
                    getChildAt(index).layout(W, H,
                            W + MW, H + MW);
                    if ((index + 1) % 3 == 0) {
                        W = Hspace + paddingLeft;
                        H = H + Hspace + MW;
                    } else {
                        W = W + Hspace + MW;
                    }
                }
                break;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cOunt = getChildCount();

        for (int i = 0; i < cOunt; i++) {
            // Each child must be a ViewGroup; its first child is the view resized to fit inside
            // it.
            ViewGroup frameLayout = (ViewGroup) getChildAt(i);
            if (frameLayout.getChildCount() > 0) {
                View view = frameLayout.getChildAt(0);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // getWidth and getHeight are the sizes from the previous layout pass, so the inner
                // view is only resized once the outer child has been laid out, and a new pass is
                // requested only when that size changes.
                int width = getChildAt(i).getWidth() - 10;
                int height = getChildAt(i).getHeight() - 8;
                if (width > 0 && height > 0 && (params.width != width || params.height != height)) {
                    params.width = width;
                    params.height = height;
                    view.setLayoutParams(params);
                }
            }
            // A spec of 0 is UNSPECIFIED with size 0, so each child measures to its own wanted
            // size; onLayout then sets the actual bounds.
            getChildAt(i).measure(0, 0);
        }
    }

    public void setGraidCount(int graidCount) {
        this.graidCount = graidCount;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
