/*
 * Lays crop highlights over a zoomable image and lets touches drag or resize them. Each highlight
 * keeps its own image matrix, so every zoom, pan or layout change here updates those matrices and
 * recomputes their screen rectangles. Touch-down picks the first highlight hit, moves pass
 * incremental deltas to it, and touch-up zooms toward it. Touches are ignored once the hosting
 * CropPhotoActivity reports a save.
 */
package com.welretia.picture.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welretia.picture.ui.CropPhotoActivity;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
    ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
    HighlightView selectedHighlight = null;
    float lastTouchX;
    float lastTouchY;
    /**
     * Hit-test flags captured on touch-down and reused for each move until touch-up.
     */
    int dragMode;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Copies the rescaled matrix into every highlight; otherwise their screen rectangles would
     * stay at the old zoom.
     */
    @Override
    public void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        for (HighlightView hv : highlightViews) {
            hv.imageMatrix.set(getImageMatrix());
            hv.updateScreenRect();
        }
    }

    /**
     * Applies the same translation to each highlight's matrix rather than copying, so they stay in
     * step only if they already matched the view's matrix.
     */
    @Override
    public void postTranslate(float dx, float dy) {
        super.postTranslate(dx, dy);
        for (int i = 0; i < highlightViews.size(); i++) {
            HighlightView hv = highlightViews.get(i);
            hv.imageMatrix.postTranslate(dx, dy);
            hv.updateScreenRect();

        }
    }

    @Override
    public void zoomIn() {
        super.zoomIn();
        for (HighlightView hv : highlightViews) {
            hv.imageMatrix.set(getImageMatrix());
            hv.updateScreenRect();
        }
    }

    @Override
    public void zoomOut() {
        super.zoomOut();
        for (HighlightView hv : highlightViews) {
            hv.imageMatrix.set(getImageMatrix());
            hv.updateScreenRect();
        }
    }

    public ArrayList<HighlightView> getHighlightViews() {
        return highlightViews;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        for (int i = 0; i < highlightViews.size(); i++) {
            highlightViews.get(i).draw(canvas);
        }
    }

    /**
     * Layout can change the base matrix, so highlights are resynced here once a bitmap is shown,
     * and a selected one is zoomed toward.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmapDisplayed.getBitmap() != null) {
            for (HighlightView hv : highlightViews) {
                hv.imageMatrix.set(getImageMatrix());
                hv.updateScreenRect();
                if (hv.selected) {
                    zoomToHighlight(hv);
                }
            }
        }
    }

    /**
     * getContext() must be a CropPhotoActivity or the cast throws; after a save, events are left
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isSave = ((CropPhotoActivity) getContext()).isSaved();
        if (isSave) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < highlightViews.size(); i++) {
                    HighlightView hv = highlightViews.get(i);
                    // Corner hits return edge bits plus the NONE bit, so they still differ from
                    // NONE and start a resize; the inner break ends only the loop.
                    int edge = hv.hitTest(event.getX(), event.getY());
                    if (edge != HighlightView.NONE) {
                        dragMode = edge;
                        selectedHighlight = hv;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        selectedHighlight.setModifyMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move
                                : HighlightView.ModifyMode.Grow);
                        break;
                    }
                }
                break;

            // Zooms toward the edited highlight before clearing its mode; recentring happens even
            // when nothing was held.
            case MotionEvent.ACTION_UP:
                if (selectedHighlight != null) {
                    zoomToHighlight(selectedHighlight);
                    selectedHighlight.setModifyMode(HighlightView.ModifyMode.None);
                }
                selectedHighlight = null;
                center(true, true);
                break;

            // Deltas are in screen pixels; HighlightView converts them to image units.
            case MotionEvent.ACTION_MOVE:
                if (selectedHighlight != null) {
                    selectedHighlight.moveOrGrow(dragMode,
                            event.getX() - lastTouchX,
                            event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    keepHighlightInBounds(selectedHighlight);
                    if (getScale() == 1) {

                        center(true, true);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Clears all selections, then selects at most the first highlight hit and redraws.
     */
    private void selectHighlightAt(MotionEvent event) {
        int i;
        for (i = 0; i < highlightViews.size(); i++) {
            HighlightView hv = highlightViews.get(i);
            hv.setSelected(false);
            hv.updateScreenRect();
        }

        for (i = 0; i < highlightViews.size(); i++) {
            HighlightView hv = highlightViews.get(i);
            int edge = hv.hitTest(event.getX(), event.getY());
            if (edge != HighlightView.NONE) {
                if (!hv.isSelected()) {
                    hv.setSelected(true);
                    hv.updateScreenRect();
                }
                break;
            }
        }

        invalidate();
    }

    /**
     * Pans so the highlight's screen rectangle stays within the view bounds, with left and top
     * taking priority: a left of -30 against getLeft() 0 gives deltaX 30, and the right side is
     * not checked.
     */
    private void keepHighlightInBounds(HighlightView hv) {
        final Rect r = hv.screenRect;
        int deltaX = Math.max(0, getLeft() - r.left);

        int deltaY = Math.max(0, getTop() - r.top);

        deltaX = (deltaX != 0) ? deltaX : Math.min(0, getRight() - r.right);
        deltaY = (deltaY != 0) ? deltaY : Math.min(0, getBottom() - r.bottom);

        if (deltaX != 0 || deltaY != 0) {

            panBy(deltaX, deltaY);
        }

    }

    /**
     * Targets a scale where the crop fills 60% of the view on its tighter axis, never below 1.
     * Example: view 1000x800, crop 200x100 on screen, scale 1: min(3, 4.8) is 3, and |3-1|/3 ≈
     * 0.67 > 0.1, so a 300 ms zoom runs about the crop centre mapped to the screen; changes of 10%
     * or less skip it.
     */
    private void zoomToHighlight(HighlightView hv) {
        final float SCREEN_FILL_FACTOR = .6f;
        final int durationMs = 300;

        final Rect r = hv.screenRect;
        float width = r.width();
        float height = r.height();

        float cropRatio = Math.min(getWidth() / width * SCREEN_FILL_FACTOR,
                getHeight() / height * SCREEN_FILL_FACTOR);
        float targetScale = Math.max(1, getScale() * cropRatio);

        float ratio = (Math.abs(targetScale - getScale()) / targetScale);
        if (ratio > .1) {
            float centerPoints[] = {hv.cropBounds.centerX(),
                    hv.cropBounds.centerY()};

            Matrix matrix = getImageMatrix();
            matrix.mapPoints(centerPoints);

            animateZoomTo(targetScale, centerPoints[0],
                    centerPoints[1], durationMs);
        }

        keepHighlightInBounds(hv);
    }

    public void addHighlightView(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }


}
