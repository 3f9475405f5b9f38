/*
 * Runs a one-second countdown inside a given layout, drawing each number as digit images and
 * hiding the layout when it reaches zero. init must be called first: it finds the time text and
 * title image and builds the Handler that ticks. startCountDown then resets the count, picks the
 * title image and restarts the ticking. Each tick shows remainingSeconds, decrements it and
 * schedules the next tick 1000 ms later; at zero the layout goes GONE and the listener, if one is
 * set, is told.
 */
package com.ixvavel.sixninexiu.view.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

public class CountDownHelper {

    Handler handler;

    /**
     * startCountDown sets this value, and the handler shows it and decrements it once per tick.
     */
    private int remainingSeconds = 0;

    private Context context;
    private View rootView;
    private TextView timeText;
    private ImageView titleImage;


    private CountDownListener listener;

    public void init(Context context, View countDownContent) {
        this.context = context;
        this.rootView = countDownContent;
        timeText = rootView.findViewById(R.id.tv_gm_countdown_time);
        titleImage = rootView.findViewById(R.id.iv_gm_countdown_title);
        timeText.setText(formatTime(remainingSeconds));
        // The no-argument Handler binds to the looper of the thread that calls init, so ticks run
        // on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                timeText.setText(formatTime(remainingSeconds));
                // Starting from 3, the text shows 03, 02, 01 and 00 a second apart; the tick that
                // shows 00 also hides the layout, so a count of n lasts n seconds.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    //结束了
                    //隐藏倒计时
                    rootView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onCountDownFinished();
                    }
                }
            }
        };
    }

    /**
     * @param gmStatus 1准备倒计时
     *                 2结算倒计时
     */
    public void startCountDown(int seconds, int gmStatus) {
        Logger.logError("startCountDown-------");
        remainingSeconds = seconds;
        if (gmStatus == 1) {
            titleImage.setImageResource(R.drawable.gm_countdown_prepare_title);
        } else {
            titleImage.setImageResource(R.drawable.gm_countdown_account_title);
        }
        if (handler != null) {
            // Drops any pending tick first so a restart never runs two chains of ticks at once.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
        // When called on the handler's thread, the queued tick has not run yet, so the new value
        // shows right away; that tick then shows the same value before decrementing.
        timeText.setText(formatTime(remainingSeconds));
        rootView.setVisibility(View.VISIBLE);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public interface CountDownListener {
        void onCountDownFinished();
    }

    public SpannableStringBuilder formatTime(int second) {
        StringBuffer tempString = new StringBuffer();
        // Pads to at least two digits: 7 becomes "07", 45 stays "45" and 120 gives three
        // characters.
        if (second < 10) {
            tempString.append(0);
            tempString.append(second);
        } else {
            tempString.append(second);
        }
        String wma = tempString.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(wma);
        for (int i = 0; i < wma.length(); i++) {
            // Subtracting 48, the character code of '0', turns each digit character into its
            // value, so "07" yields 0 and then 7, and each is mapped to a drawable.
            int ch = wma.charAt(i) - 48;
            int imgResId = ViewVisibilityUtils.getCountdownDrawableRes(ch);
            VerticalCenterImageSpan vis = new VerticalCenterImageSpan(context, imgResId);
            // Each span covers one character, so every digit is drawn as its image while the text
            // itself stays the digits.
            ssb.setSpan(vis, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

}
