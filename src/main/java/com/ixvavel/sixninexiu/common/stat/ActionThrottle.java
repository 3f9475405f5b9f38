package com.ixvavel.sixninexiu.common.stat;

/**
 * 检测短期密集的某个动作
 */
public class ActionThrottle {

    /**
     * Public and mutable, so code outside getInstance can replace the shared instance.
     */
    public static ActionThrottle instance;

    public static synchronized ActionThrottle getInstance() {
        if (instance == null) {
            instance = new ActionThrottle();
        }
        return instance;
    }

    private long lastTime = 0;

    public void onRapidEvent() {
        long currentTime = System.currentTimeMillis();
        // Returns when more than 5000 ms separate this call from lastTime. lastTime is written
        // on every call. For example, with lastTime = 10000, a call at
        // 14000 updates it and calls onBurst, but a call at 16000 only updates it.
        if (currentTime - lastTime > 5000) {
            lastTime = currentTime;
            return;
        }
        lastTime = currentTime;

        onBurst();
    }


    /**
     * Empty hook that a subclass can override to react to a burst.
     */
    public void onBurst() {

    }



}
