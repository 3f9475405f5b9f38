/*
 * Makes a RelativeLayout that can be dragged by touch and then docks to a screen edge. Once
 * dragging is enabled, onInterceptTouchEvent takes the gesture away from children when the finger
 * passes touch slop from the down point. onTouchEvent then moves the view so that the grabbed
 * point stays under the finger, using raw screen coordinates minus the down offset. On release it
 * animates to the left or right edge and reports the result through FloatViewCallback. lastTouchX
 * and lastTouchY are shared by both touch paths.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.lang.reflect.Field;

public class DragLayout extends RelativeLayout {

    public static final String TAG = "DragLayout";

    /**
     * These are read once in init from the display metrics and are not updated later.
     */
    private int screenWidth, screenHeight, statusBarHeight;

    /**
     * Becomes false when the finger moves into the right half of the screen and true in the left
     * half. Each flip is reported once through onSideChanged.
     */
    private boolean isRightSide = true;

    private FloatViewCallback callback;

    /**
     * The down position in the view's own coordinates, meaning the finger's offset inside the
     * view. Subtracting it from the raw position keeps that point under the finger.
     */
    private int lastTouchX;

    private int lastTouchY;

    int touchSlop;
    /**
     * offsetX is subtracted from the right-edge docking x on release.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * In MOVE_BOTH, release docks to whichever side is nearer. Every other mode animates x to 0.
     */
    public static final int MOVE_BOTH = 0;
    public static final int MOVE_HORIZONTAL = 1;
    public static final int MOVE_VERTICAL = 2;

    private int moveType = MOVE_BOTH;

    /**
     * Starts false, so the layout neither intercepts nor moves until setIsDrag(true) is called.
     */
    private boolean isDrag = false;

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragLayout(Context context) {
        super(context);
        init();
    }

    public void reset() {
    }

    public void animateTo(int x, int y) {
        // Animates the absolute x and y properties with the default duration, so the target is a
        // position inside the parent.
        this.animate().x(x).y(y)
                .start();
    }

    public void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        statusBarHeight = getStatusBarHeight(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * When true, onTouchEvent handles only gestures whose down point passed isInLimit.
     */
    boolean touchLimit = false;

    //按下位置是否在控件左上角的区域内
    public boolean isInLimit(int x, int y) {
        // Ignores its arguments and tests the stored down point against fixed pixel bounds of 255
        // by 250, which are not scaled by density.
        return lastTouchX < 255 && lastTouchY < 250;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When dragging is enabled, steals the gesture from children once the finger moves past
        // touch slop from the down point.
        final int action = MotionEventCompat.getActionMasked(ev);
        // The MOVE check measures total distance from the down point, not from the previous move.
        // For example, with a slop of 24 px and a down at x=100, a move to x=125 gives 25 > 24, so
        // the gesture is intercepted.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recording the down point here matters. When a child consumes the DOWN,
                // onTouchEvent never sees it, and the later moves use these values.
                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX(), y = ev.getY();

                final boolean xMoved = Math.abs(lastTouchX - x) > touchSlop;
                final boolean yMoved = Math.abs(lastTouchY - y) > touchSlop;
                if (isDrag && (xMoved || yMoved)) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the event unconsumed. On a DOWN, this means the layout does not
        // receive the rest of the gesture.
        if (!isDrag) {
            return isDrag;
        }
        // Uses the down point stored earlier, so a gesture that starts outside the limit area is
        // dropped as a whole.
        if (touchLimit && !isInLimit(lastTouchX, lastTouchY)) {
            return false;
        }
//事件源
        final int rawX = (int) event.getRawX();
        // Raw screen coordinates stay stable while the view itself moves, whereas getX and getY
        // would shift under the finger with every setX and setY.
        final int rawY = (int) event.getRawY();

//触摸事件

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Masking strips the pointer index, so a pointer down or pointer up from a second finger
        // matches none of the cases and is simply consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
//按下
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                //松开后贴边
                int y = computeY(rawY, lastTouchY);
                // A negative y is clamped to 0, so the view never docks above its parent's top
                // edge.
                if (y <= 0) {
                    y = 0;
                }
                if (moveType == MOVE_BOTH) {
                    // The side is chosen from the finger's raw x, not from the view's centre. With
                    // a 1080 px screen, offsetX 200 and 10 dp equal to 30 px, a release at rawX
                    // 600 docks at x = 1080 - 200 - 30 = 850.
                    if (rawX >= screenWidth / 2) {
                        animateTo(screenWidth - offsetX - CommonUtils.dpToPx(getContext(), 10.0F), y);
                        if (callback != null) {
                            callback.onDocked(false);
                        }

                    } else {
                        animateTo(0, y);
                        if (callback != null) {
                            callback.onDocked(true);
                        }

                    }
                } else {
                    // For MOVE_VERTICAL and MOVE_HORIZONTAL, release always animates x to 0, and
                    // onDocked is not called.
                    animateTo(0, y);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (rawX >= screenWidth / 2 && isRightSide) {
//移动到右边
                    isRightSide = false;
                    // Fires only on a transition, because isRightSide is checked before the flip.
                    if (callback != null) {
                        callback.onSideChanged(isRightSide);
                    }


                } else if (rawX < screenWidth / 2 && !isRightSide) {
//移动到左边
                    isRightSide = true;
                    if (callback != null) {
                        callback.onSideChanged(isRightSide);
                    }

                }
                // moveType selects which axes follow the finger. A value other than the three
                // constants moves neither axis.
                if (moveType == MOVE_BOTH) {
                    this.setX(computeX(rawX, lastTouchX));
                    this.setY(computeY(rawY, lastTouchY));
                } else if (moveType == MOVE_VERTICAL) {
                    this.setY(computeY(rawY, lastTouchY));
                } else if (moveType == MOVE_HORIZONTAL) {
                    this.setX(computeX(rawX, lastTouchX));
                }

                this.postInvalidate();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view while dragging.
        return true;
    }

    public int computeX(int rawX, int lastTouchX) {
        // For example, rawX 500 with the finger 40 px inside the view gives x = 460.
        return rawX - lastTouchX;
    }

    public int computeY(int rawY, int lastTouchY) {
        // For example, rawY 800, a down offset of 30 and a 72 px status bar give y = 698.
        return rawY - lastTouchY - statusBarHeight;
    }

    public void setFloatViewCallBack(FloatViewCallback callBack) {
        this.callback = callBack;
    }

    public void setIsDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }

    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }

    /**
     * onSideChanged is called on each half-screen crossing during a move. onDocked is called only
     * on release in MOVE_BOTH, with true for the left edge.
     */
    public interface FloatViewCallback {
        /**
         * when moved to right or left
         */
        void onSideChanged(boolean isRightSide);

        void onDocked(boolean left);
    }

    public void setTouchLimit(boolean touchLimit) {
        this.touchLimit = touchLimit;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the internal status_bar_height dimension id by reflection. Any exception is
            // printed and leaves the result at 0, which means computeY applies no status bar
            // offset.
            Class<?> class_ = Class.forName("com.android.internal.R$dimen");
            Object object_ = class_.newInstance();
            Field field_ = class_.getField("status_bar_height");
            int id = Integer.parseInt(field_.get(object_).toString());
            result = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
