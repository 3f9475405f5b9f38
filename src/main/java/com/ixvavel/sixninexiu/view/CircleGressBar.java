/*
 * Draws a circular countdown: a full ring as the track, an arc over it whose sweep is the stored
 * progress as a share of maxProgress, and a centered label showing the time in seconds or, after
 * showFinished, a fixed label. Style values come from XML attributes with defaults in the
 * constructor and can be replaced through the setters. setProgress stores the remaining amount,
 * maxProgress minus the value passed, so the arc shrinks as the passed value grows. setTime and
 * showFinished switch the label and its size; every setter except setProgress leaves the redraw to
 * the next draw pass.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class CircleGressBar extends View {

    // 第一圆弧 外部
    // 外部颜色
    private int outsideColor;
    // 半径
    private float outsideRadius;


    // 第二圆弧 内部
    // 内部颜色
    private int insideColor;
    // 内部颜色 进度文字

    private int progressTextColor;
    // 内部文字大小
    private float progressTextSize;
    // 圆弧宽度
    private float progressWidth;
    //文本
    private String text;
    // 进度
    private float progress;
    // 最高进度
    private int maxProgress;
    // 起始方向
    private int direction;
    /**
     * Seconds shown as "120s" until setTime replaces them.
     */
    private int time = 120;


    private Paint paint;
    private Rect textBounds;
    private ValueAnimator animator;
    private int textBaseline;
    private float progressOffset = 0;
    /**
     * Chooses between the seconds label and the fixed label in onDraw.
     */
    private boolean finished = false;

    public CircleGressBar(Context context) {
        this(context, null);
    }

    public CircleGressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; defaults are a 60dp radius, 12dp text, a 10dp arc width
     * and progress 50 of 100.
     */
    public CircleGressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CircleGressBar, defStyleAttr, 0);
        // 第一圆弧 外部
        outsideColor = typedArray.getColor(R.styleable.CircleGressBar_outsideColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        outsideRadius = typedArray.getDimension(R.styleable.CircleGressBar_outsideRadius, CommonUtils.dpToPx(getContext(),60f));

        // 第二圆弧 内部
        // 内部颜色
        insideColor = typedArray.getColor(R.styleable.CircleGressBar_insideColor, ContextCompat.getColor(getContext(), R.color.inside_color));
        // 内部颜色 文字
        progressTextColor = typedArray.getColor(R.styleable.CircleGressBar_progressTextColor, ContextCompat.getColor(getContext(),R.color.colorPrimary));
        // 内部文字大小
        progressTextSize = typedArray.getDimension(R.styleable.CircleGressBar_progressTextSize, CommonUtils.dpToPx(getContext(),12f));
        // 圆弧宽度
        progressWidth = typedArray.getDimension(R.styleable.CircleGressBar_progressWidth, CommonUtils.dpToPx(getContext(),10f));
        // 进度
        progress = typedArray.getFloat(R.styleable.CircleGressBar_progress, 50);
        // 最高进度
        maxProgress = typedArray.getInt(R.styleable.CircleGressBar_maxProgress, 100);
        // 起始方向
        direction = typedArray.getInt(R.styleable.CircleGressBar_direction, 3);
        // The TypedArray is recycled once all values are read, as the framework expects.
        typedArray.recycle();

        paint = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both circle coordinates use half the width, so the ring is centered only in a square
        // view, which onMeasure gives when neither side is EXACTLY.
        int centre = getWidth() / 2; //获取圆心的x坐标

        //第一圆弧
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);  //消除锯齿
        // The inside color draws the whole ring as a track; the outside color then draws the
        // progress arc on top of it.
        canvas.drawCircle(centre, centre, outsideRadius, paint); //画出圆圈

        //第二圆弧
        paint.setColor(outsideColor);   //设置进度的颜色

        RectF oval = new RectF(centre - outsideRadius, centre - outsideRadius, centre
                + outsideRadius, centre + outsideRadius);  //用于定义的圆弧的形状和大小的界限
        // progress is a float, so this is float division: 30 of 100 gives a 108-degree sweep,
        // drawn clockwise from the direction's start angle.
        float currentProgress = progress / maxProgress * 360.0f;      // 当前所占比例
        canvas.drawArc(oval, DirectionEnum.getDegree(direction), currentProgress, false, paint);  //根据进度画圆弧

        //进度文字
        textBounds = new Rect();
        paint.setColor(progressTextColor);
        paint.setTextSize(progressTextSize);
        paint.setStrokeWidth(0);

        if(!finished){
            this.text = getTimeText();
        }else {
            this.text = "领取完";
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the font's top-to-bottom box vertically; top is negative, so height 390, top -30
        // and bottom 8 give (390 - 8 - 30) / 2 + 30 = 206.
        textBaseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        // Horizontal start is half the view width minus half the text bounds, in integer math.
        canvas.drawText(text,  getMeasuredWidth() / 2 - textBounds.width() / 2,
                textBaseline, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stroke straddles the radius, so the ring reaches radius + width/2 from the centre
        // and the full size is width plus twice the radius, 10dp + 120dp = 130dp by default; a
        // side that is not EXACTLY gets this size.
        int minWidth = (int) (progressWidth+outsideRadius*2);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int resultWidth;
        int resultHeight;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            resultWidth = widthSize;
        } else {
            resultWidth = minWidth;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            resultHeight = heightSize;
        } else {
            resultHeight = minWidth;
        }
        setMeasuredDimension(resultWidth, resultHeight);
    }

    ////////////////////////////////////////////
    //getter and setter
    //第一圆弧

    public int getOutsideColor() {
        return outsideColor;
    }

    /**
     * Like the other style setters, this only stores the value; it shows at the next draw.
     */
    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }



    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    //第二圆弧

    public int getInsideColor() {
        return insideColor;
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    public synchronized float getProgress() {
        return progress;
    }


    /**
     * Stores the remaining amount clamped to 0..maxProgress: with a max of 120, 30 gives 90, 150
     * gives 0 and -10 gives 120. postInvalidate lets callers off the UI thread schedule the
     * redraw.
     */
    public synchronized void setProgress(int progress) {
        // 显示剩余进度，限制在 0 到最高进度之间
            progress = (maxProgress - progress) < 0 ? 0 : ((maxProgress - progress) > maxProgress ? maxProgress : (maxProgress - progress));
            this.progress = progress;
        this.postInvalidate();
    }


    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public synchronized void setMaxProgress(int maxProgress) {
        // Negative values are rejected; the new bound takes effect at the next draw and the next
        // setProgress.
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }


    private void animateProgress(float progress) {
        animator = ObjectAnimator.ofFloat(0, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                CircleGressBar.this.progress = (float) animator.getAnimatedValue();
                CircleGressBar.this.postInvalidate();
            }
        });
        animator.setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Maps the direction codes 0 to 3 to arc start angles; Android measures angles clockwise from
     * the 3 o'clock position, so 90 is the bottom and 270 the top.
     */
    enum DirectionEnum {

        LEFT(0, 180.0f),
        TOP(1, 270.0f),
        RIGHT(2, 0.0f),
        BOTTOM(3, 90.0f);

        private final int direction;

        private final float degree;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public boolean equalsDescription(int value) {
            return direction == value;
        }

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            return directionEnum == null ? 0.0f : directionEnum.getDegree();
        }

        /**
         * Linear search over the four values; any other code, such as 7, falls back to RIGHT, a
         * 0-degree start.
         */
        public static DirectionEnum getDirection(int direction) {
            DirectionEnum[] directionEnums = DirectionEnum.values();
            for (DirectionEnum directionEnum : directionEnums) {
                if (directionEnum.equalsDescription(direction)) {
                    return directionEnum;
                }
            }
            return DirectionEnum.RIGHT;
        }
    }

    private String getTimeText() {
        return time + "s";
    }

    private String getProgressText() {
        return ((int) (progress / maxProgress * 100)) + "%";
    }

    /**
     * Also resets the text size to 12dp and clears finished, undoing showFinished.
     */
    public void setTime(int time) {
        this.progressTextSize = CommonUtils.dpToPx(getContext(),12f);
        this.time = time;
        this.finished = false;
    }
    /**
     * Shrinks the text to 10dp for the fixed label.
     */
    public void showFinished() {
        this.progressTextSize = CommonUtils.dpToPx(getContext(),10f);
        this.finished = true;
    }

}
