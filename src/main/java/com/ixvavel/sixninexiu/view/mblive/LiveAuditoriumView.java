/*
 * Shows up to three audience avatars in seats and asks a listener, on a randomized timer, to
 * refresh them. setUsers stores the list, updates seat visibility and avatars, and restarts the
 * timer. The handler calls the listener only while the window has focus and otherwise keeps
 * rescheduling. The handler, firstRun and windowFocused are shared by these paths, and release or
 * detaching from the window drops the handler, after which no refresh can be scheduled.
 */
package com.ixvavel.sixninexiu.view.mblive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveAuditoriumView extends FrameLayout {
    public static final long REFRESH_DELAY_MS = 25000;
    public static final long FIRST_DELAY_MS = 2000;

    /**
     * Filled in init from the layout; slot i shows the avatar of users.get(i).
     */
    private ImageView[] auditoriumImages = new ImageView[3];

    private List<UserBase> users = new ArrayList<>();
    private View seat1;
    private View seat2;
    private View seat3;

    private Context context;
    private View root;

    private Random random;

    /**
     * Handles only message 0, the refresh tick, on the looper of the thread that creates the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (refreshListener != null) {
                    // Only refresh while focused; otherwise keep rescheduling
                    if (windowFocused) {
                        // While focused, the handler calls the listener and queues no further
                        // message itself.
                        refreshListener.onRefresh();
                    } else {
                        scheduleRefresh();
                    }
                }
            }
        }
    };
    private OnRefreshListener refreshListener;
    /**
     * Makes the first scheduled refresh use the short delay.
     */
    boolean firstRun = true;
    boolean windowFocused = false;

    public LiveAuditoriumView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void scheduleRefresh() {
        if (handler == null) {
            return;
        }
        // Dropping any pending tick keeps at most one queued, so repeated setUsers calls restart
        // the countdown instead of stacking ticks.
        handler.removeMessages(0);
        if (firstRun) {
            // nextInt(n) returns 0..n-1, so the first delay is 2000–2499 ms and later ones are
            // 25000–27999 ms.
            handler.sendEmptyMessageDelayed(0, FIRST_DELAY_MS + random.nextInt(500));
            firstRun = false;
        } else {
            handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS + random.nextInt(3000));
        }
    }

    public LiveAuditoriumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setUsers(List<UserBase> users) {
        if (users != null) {
            // A null list keeps the previous users, but the seats are still redrawn and the timer
            // restarted.
            this.users = users;
        }
        updateSeats();
        scheduleRefresh();
    }

    public void updateSeats() {
        if (seat1 == null || seat2 == null || seat3 == null || auditoriumImages == null) {
            return;
        }
        seat1.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);
        seat2.setVisibility(users.size() > 1 ? View.VISIBLE : View.GONE);
        seat3.setVisibility(users.size() > 2 ? View.VISIBLE : View.GONE);
        // With no users the whole view becomes invisible rather than gone, so it keeps its space
        // in the layout.
        setVisibility(users.size() == 0 ? View.INVISIBLE : View.VISIBLE);

        // count is min(size, 3): two users show seats 1 and 2, hide seat 3 and load two avatars,
        // and five users load only the first three.
        int count = users.size() < 3 ? users.size() : 3;
        for (int i = 0; i < count; i++) {
            NineShowApplication.displayImage(auditoriumImages[i], users.get(i).getHeadimage120());
        }

    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler null, scheduleRefresh returns at once, so the timer cannot restart.
            handler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.logError("onDetachedFromWindow");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            // The listener is cleared only if the handler was still present, so after release() it
            // stays set.
            refreshListener = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.logError("onWindowFocusChanged = " + hasWindowFocus);
        // The handler checks this value each time a tick fires.
        this.windowFocused = hasWindowFocus;
    }

    public void setRefreshAuditoriumListenter(OnRefreshListener refreshAuditoriumListenter) {
        this.refreshListener = refreshAuditoriumListenter;
    }


    public void init(Context context) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.layout_live_auditorium, this);
        auditoriumImages[0] = (ImageView) root.findViewById(R.id.iv_auditorium_01);
        auditoriumImages[1] = (ImageView) root.findViewById(R.id.iv_auditorium_02);
        auditoriumImages[2] = (ImageView) root.findViewById(R.id.iv_auditorium_03);
        seat1 = root.findViewById(R.id.rl_seat_1);
        seat2 = root.findViewById(R.id.rl_seat_2);
        seat3 = root.findViewById(R.id.rl_seat_3);

        // Stays hidden until updateSeats sees at least one user.
        setVisibility(INVISIBLE);
        // A fixed seed makes every instance draw the same sequence of delay offsets.
        random = new Random(40);
    }

    public LiveAuditoriumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
