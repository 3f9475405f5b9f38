/*
 * A vertical A–Z index strip. onDraw splits the measured height into 26 equal rows and draws each
 * letter centred in its row, with the selected letter in a different colour and a larger size.
 * onTouchEvent maps the finger's Y position to a row, stores it in selectedIndex and reports the
 * letter and the press or release state to a TouchIndexListener. Drawing and touch handling share
 * selectedIndex, and setChangeIndex lets outside code set it directly.
 */
package com.ixvavel.sixninexiu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvavel.sixninexiu.application.NineShowApplication;

@SuppressLint({"ClickableViewAccessibility", "DrawAllocation"})
public class QuickIndexbarView extends View {
    private Paint paint;
    private int viewWidth;
    private int itemHeight;
    //26个字母表
    private String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // -1 means no letter is highlighted; any index outside 0..25 highlights nothing when drawn.
    private int selectedIndex = -1;
    private TouchIndexListener touchListener;

    public QuickIndexbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        //注意，这里没有给画笔设置颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Row height and width are only computed while still zero, so they are fixed at the first
        // draw. For example, 800 px / 26 = 30 px rows, which leaves 20 px unused at the bottom.
        if (itemHeight == 0) {
            itemHeight = getMeasuredHeight() / indexLetters.length;
        }
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
        }

        for (int i = 0; i < indexLetters.length; i++) {
            String color = "#666666";
            if (i == selectedIndex) {
                color = "#FF638A";
            }
            paint.setColor(Color.parseColor(color));
            int normalTextSize = 20;
            int highLightTextSize = 45;
            // Thresholds are checked from the largest screen height down. For example, a height of
            // 1280 gives 30 for normal letters and 37 for the highlighted one.
            if (NineShowApplication.getScreenHeight(getContext()) >= 1920) {
                normalTextSize = 36;
                highLightTextSize = 45;
            } else if (NineShowApplication.getScreenHeight(getContext()) >= 1280) {
                normalTextSize = 30;
                highLightTextSize = 37;
            } else if (NineShowApplication.getScreenHeight(getContext()) >= 960) {
                normalTextSize = 24;
                highLightTextSize = 30;
            } else if (NineShowApplication.getScreenHeight(getContext()) >= 800) {
                normalTextSize = 20;
                highLightTextSize = 25;
            } else if (NineShowApplication.getScreenHeight(getContext()) >= 480) {
                normalTextSize = 16;
                highLightTextSize = 20;
            } else {
                normalTextSize = 10;
                highLightTextSize = 12;
            }
            paint.setTextSize(i == selectedIndex ? highLightTextSize : normalTextSize);
            Rect rect = new Rect();
            paint.getTextBounds(indexLetters[i], 0, indexLetters[i].length(), rect);//测试字体的大小
            // 居中显示
            float x = viewWidth / 2 - rect.width() / 2;
            float y = itemHeight / 2 + rect.height() / 2 + itemHeight * i;
            canvas.drawText(indexLetters[i], x, y, paint);
        }//end for
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchY = (int) event.getY();
        switch (event.getAction()) {
            // With no break, a press falls through to the move case, so the first touch already
            // selects a letter.
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(true);
                }
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // Before the first draw itemHeight is 0, so touches select nothing. Otherwise y=95
                // with 30 px rows gives row 3, "D". A drag past the ends stores an out-of-range
                // index but reports no letter. Java division rounds toward zero, so y=-10 still
                // gives row 0.
                if (itemHeight != 0 && touchY / itemHeight != selectedIndex) {
                    //反馈回调结果
                    selectedIndex = touchY / itemHeight;
                    if (selectedIndex >= 0 && selectedIndex < indexLetters.length) {
                        if (touchListener != null) {
                            touchListener.onLetterSelected(indexLetters[selectedIndex]);
                        }
                    }
                }
                break;
            // Releasing clears the highlight, redraws and returns early, skipping the shared
            // invalidate below.
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(false);
                }
                invalidate();

                return true;
            default:

                break;
        }

        // 重绘
        invalidate();

        // Returning true for every action keeps the view receiving the rest of the gesture.
        return true;
    }


    // The index is not range-checked; a value outside 0..25 simply draws no highlight.
    public void setChangeIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    // 对外暴露设置字母变化的监听
    public void setmTouchIndexListener(TouchIndexListener mTouchIndexListener) {
        this.touchListener = mTouchIndexListener;
    }

    // 创建TouchIndexListener接口
    public interface TouchIndexListener {
        //		选中index，对应的字母做文章
        void onLetterSelected(String letter);

        //获取当前点击状态
        void onTouchStateChanged(boolean state);
    }


}
