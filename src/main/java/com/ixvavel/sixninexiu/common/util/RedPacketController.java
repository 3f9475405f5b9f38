/*
 * Shows a room's red packet count and countdown in a TextView that it adds to the given frame.
 * update replaces the packet, cancels any running countdown and starts a new one from the packet's
 * downtime. The tick runnable lowers secondsLeft once a second and redraws. show decides
 * visibility from the packet's status and count on every redraw.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;

/**
 * The room's red packet in its frame: how many packets are left and the seconds until they can be
 * grabbed, counted down once a second; status 0 or no packets left hides it.
 */
public class RedPacketController {
    private final TextView packetView;
    /**
     * Bound to the main looper, so ticks and redraws run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RedPacket packet;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: a downtime of 3 shows 3s, 2s, 1s, then the count with no seconds; the tick
            // posted after reaching 0 finds nothing left and stops.
            if (secondsLeft > 0) {
                secondsLeft--;
                show();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RedPacketController(Activity activity, FrameLayout container, RoomInfo roomInfo) {
        packetView = new TextView(activity);
        if (container != null) {
            container.addView(packetView);
        }
        // A missing room info passes null, which hides the view.
        update(roomInfo == null ? null : roomInfo.getRedbag());
    }

    public void update(RedPacket packet) {
        this.packet = packet;
        // Removing the pending tick first stops two countdowns running at once when update is
        // called again.
        handler.removeCallbacks(tick);
        secondsLeft = packet == null ? 0 : packet.getRedbag_downtime();
        show();
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void show() {
        if (packet == null || packet.getRedbag_status() == 0 || packet.getRedbag_count() <= 0) {
            packetView.setVisibility(TextView.GONE);
            return;
        }
        packetView.setVisibility(TextView.VISIBLE);
        packetView.setText("红包 x" + packet.getRedbag_count() + (secondsLeft > 0 ? "  " + secondsLeft + "s" : ""));
    }
}
