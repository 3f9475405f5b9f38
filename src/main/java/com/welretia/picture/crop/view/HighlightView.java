/*
 * Models one crop box: cropBounds in image pixels and screenRect, its projection through a private
 * copy of the image matrix. initialize must run before drawing or hit testing. The host turns
 * touches into hitTest flags and moveOrGrow calls, which scale screen deltas to image units, then
 * shift the box or resize it about its centre, keep it inside imageRect, refresh screenRect and
 * invalidate the host. getCropRect hands out the result.
 */
package com.welretia.picture.crop.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * HighlightView is the view for cropping
 */
public class HighlightView {

    @SuppressWarnings("unused")
    private static final String TAG = "HighlightView";
    boolean hidden;
    View hostView;
    enum ModifyMode {
        None, Move, Grow
    }

    private boolean maintainAspect = false;
    private boolean circleMode = false;
    private RectF imageRect;
    /**
     * Single-bit flags: corner hits also carry NONE, so callers compare NONE and MOVE by equality
     * and test edges with masks.
     */
    public static final int NONE = 1 << 0;
    public static final int LEFT_EDGE = 1 << 1;
    public static final int RIGHT_EDGE = 1 << 2;
    public static final int TOP_EDGE = 1 << 3;
    public static final int BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;
    private ModifyMode modifyMode = ModifyMode.None;
    Rect screenRect; // in screen coordinates
    RectF cropBounds; // in image coordinates
    Matrix imageMatrix;
    boolean selected;

    private float aspectRatio;

    private final Paint selectedDimPaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();


    public HighlightView(View context) {
        hostView = context;
    }

    /**
     * Dims the host's drawing area outside the crop shape; the difference clip excludes the box,
     * and save/restore stops the clip from leaking into later drawing. The circle's radius is half
     * the width, so it fits the box only when the box is square.
     */
    private void drawOutsideShade(Canvas canvas) {
        canvas.save();


        final Path path = new Path();
        final Rect viewDrawingRect = new Rect();
        hostView.getDrawingRect(viewDrawingRect);
        if (circleMode) {

            float width = screenRect.width();
            float height = screenRect.height();

            path.addCircle(screenRect.left + (width / 2), screenRect.top
                    + (height / 2), width / 2, Path.Direction.CW);
        } else {
            path.addRect(new RectF(screenRect), Path.Direction.CW);
        }

        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, isSelected() ? selectedDimPaint
                : dimPaint);
        canvas.restore();
    }

    private void drawOutline(Canvas canvas) {
        int width = screenRect.width();
        int height = screenRect.height();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAlpha(100);
        outlinePaint.setAlpha(255);
        canvas.drawRect(screenRect, outlinePaint);
    }

    public void setSelected(boolean sel) {
        selected = sel;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Unselected boxes get only a black outline; selected ones get the shade, a white outline,
     * then handles on top.
     */
    protected void draw(Canvas canvas) {

        if (hidden)
            return;
        if (!isSelected()) {
            outlinePaint.setColor(Color.BLACK);
            canvas.drawRect(screenRect, outlinePaint);
        } else {
            drawOutsideShade(canvas);
            drawOutline(canvas);
            drawHandles(canvas);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * L-shaped brackets sit 10 px outside each corner with arms reaching 50 px inward; the shared
     * paint's stroke width is reset to 3 afterwards for later outlines.
     */
    private void drawHandles(Canvas canvas) {
        outlinePaint.setStrokeWidth(6F);
        Path mPath = new Path();

        mPath.moveTo(screenRect.left - 10, screenRect.top + 50);
        mPath.lineTo(screenRect.left - 10, screenRect.top - 10);
        mPath.lineTo(screenRect.left + 50, screenRect.top - 10);


        mPath.moveTo(screenRect.right - 50, screenRect.top - 10);
        mPath.lineTo(screenRect.right + 10, screenRect.top - 10);
        mPath.lineTo(screenRect.right + 10, screenRect.top + 50);


        mPath.moveTo(screenRect.right + 10, screenRect.bottom - 50);
        mPath.lineTo(screenRect.right + 10, screenRect.bottom + 10);
        mPath.lineTo(screenRect.right - 50, screenRect.bottom + 10);


        mPath.moveTo(screenRect.left - 10, screenRect.bottom - 50);
        mPath.lineTo(screenRect.left - 10, screenRect.bottom + 10);
        mPath.lineTo(screenRect.left + 50, screenRect.bottom + 10);

        canvas.drawPath(mPath, outlinePaint);
        outlinePaint.setStrokeWidth(3F);

    }




    private Rect computeScreenRect() {

        RectF r = new RectF(cropBounds.left, cropBounds.top, cropBounds.right,
                cropBounds.bottom);
        imageMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top),
                Math.round(r.right), Math.round(r.bottom));
    }

    public void setModifyMode(ModifyMode mode) {
        if (mode != modifyMode) {
            modifyMode = mode;
            hostView.invalidate();
        }
    }

    /**
     * Tests a 100 px square around each corner in the order top-left, top-right, bottom-right,
     * bottom-left, so overlapping zones on a small box go to the earlier corner; otherwise a point
     * inside the box gives MOVE and one outside gives NONE. Edge-only flags are never returned.
     */
    public int hitTest(float x, float y) {
        final Rect r = computeScreenRect();
        int R = 50;
        //左上角的角点
        if (x > r.left - R && x < r.left + R && y > r.top - R
                && y < r.top + R)
            return TOP_EDGE | LEFT_EDGE | NONE;

        //右上角的角点
        if (x > (r.right - R) && x < (r.right + R) && y > (r.top - R)
                && y < (r.top + R))
            return RIGHT_EDGE | TOP_EDGE | NONE;
        //右下
        if (x > (r.right - R) && x < (r.right + R) && y > (r.bottom - R)
                && y < (r.bottom + R))
            return RIGHT_EDGE | BOTTOM_EDGE | NONE;
        //左下
        if (x > (r.left - R) && x < (r.left + R) && y > (r.bottom - R)
                && y < (r.bottom + R))
            return LEFT_EDGE | BOTTOM_EDGE | NONE;
        return r.contains((int) x, (int) y) ? MOVE : NONE;


    }

    /**
     * Shifts by image-pixel deltas, then pushes the box back inside imageRect: a left of -15
     * against 0 is offset by +15. The right/bottom pass runs last, so an oversized box ends
     * aligned right and bottom. The 10 px margin covers the handles.
     */
    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(screenRect);


        cropBounds.offset(dx, dy);
        cropBounds.offset(
                Math.max(0, imageRect.left - cropBounds.left),
                Math.max(0, imageRect.top - cropBounds.top));

        cropBounds.offset(
                Math.min(0, imageRect.right - cropBounds.right),
                Math.min(0, imageRect.bottom - cropBounds.bottom));

        screenRect = computeScreenRect();
        invalRect.union(screenRect);
        invalRect.inset(-10, -10);
        hostView.invalidate(invalRect);
    }

    /**
     * Scales screen deltas by image size over screen size: a crop 400 image px wide shown at 200
     * px turns a 10 px drag into 20. Left and top corners flip the sign so that outward drags grow
     * the box.
     */
    void moveOrGrow(int edge, float dx, float dy) {
        Rect r = computeScreenRect();
        if (edge == NONE) {
            return;
        } else if (edge == MOVE) {
            moveBy(dx * (cropBounds.width() / r.width()), dy
                    * (cropBounds.height() / r.height()));
        } else {
            // & binds tighter than |, so this tests for a left or right bit, which every corner
            // flag has.
            if (((edge & LEFT_EDGE | RIGHT_EDGE) & edge) != 0)
                dx = dx * (cropBounds.width() / r.width());
            else
                dx = 0;
            if (((edge & TOP_EDGE | BOTTOM_EDGE) & edge) != 0)
                dy = dy * (cropBounds.height() / r.height());
            else
                dy = 0;

            dx *= (((edge & LEFT_EDGE) != 0) ? -1f : 1f);
            dy *= (((edge & TOP_EDGE) != 0) ? -1f : 1f);
            resizeCropBounds(dx, dy);
        }
    }

    /**
     * In aspect mode a horizontal change decides the vertical one. Growth is capped at the image
     * size: image 1000 wide, crop 900, dx 80 would give 1060, so dx becomes 50. The result is then
     * widened to the minimum and shifted, not clipped, into imageRect.
     */
    void resizeCropBounds(float dx, float dy) {


        if (maintainAspect) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;

            }
        }


        RectF r = new RectF(cropBounds);


        if (dx > 0F && r.width() + 2f * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspect) {
                dy = dx / aspectRatio;
            }
        }

        if (dy > 0F && r.height() + 2f * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspect) {
                dx = dy * aspectRatio;
            }
        }

        // A negative inset grows both opposite sides, keeping the centre fixed; a negative dx
        // shrinks the box.
        r.inset(-dx, -dy);


        // Minimum size in image pixels: width 30 gives pokeX 20, widened by 10 per side to 50.
        final float widthCap = 50F;
        float pokeX = widthCap - r.width();

        if (pokeX > 0) {
            r.inset(-pokeX / 2f, 0);
        }
        float pokeY = widthCap - r.height();
        if (maintainAspect) {
            pokeY = widthCap / aspectRatio - r.height();
        }
        if (pokeY > 0) {
            r.inset(0, -pokeY / 2f);
        }

        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }

        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, -(r.bottom - imageRect.bottom));
        }

        cropBounds.set(r);
        screenRect = computeScreenRect();
        hostView.invalidate();
    }

    /**
     * Truncates each bound to int: 12.9 becomes 12.
     */
    public Rect getCropRect() {
        return new Rect((int) cropBounds.left, (int) cropBounds.top,
                (int) cropBounds.right, (int) cropBounds.bottom);
    }

    /**
     * cropRect is kept as the same object, so later moves also change the caller's RectF; the
     * matrix and image rect are copied. aspectRatio is fixed from the starting crop, e.g. 300x200
     * gives 1.5.
     */
    public void initialize(Matrix m, Rect imageRect, RectF cropRect,
                           boolean circle, boolean maintainAspectRatio) {
        this.maintainAspect = circle?true:maintainAspectRatio;
        imageMatrix = new Matrix(m);
        this.cropBounds = cropRect;
        this.imageRect = new RectF(imageRect);
        this.circleMode = circle;
        aspectRatio = this.cropBounds.width() / this.cropBounds.height();
        screenRect = computeScreenRect();

        selectedDimPaint.setARGB(125, 50, 50, 50);
        dimPaint.setARGB(125, 50, 50, 50);

        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        modifyMode = ModifyMode.None;
    }

    public void updateScreenRect() {
        screenRect = computeScreenRect();
    }
}
