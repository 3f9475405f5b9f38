package com.ixvavel.sixninexiu.im;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open IM screens, so that they can all be closed at once (logout, session lost).
 */
public class IMAppContext {

    private static final IMAppContext instance = new IMAppContext();
    private final List<Activity> activities = new ArrayList<>();

    public static IMAppContext getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every screen on the stack and empties it. */
    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
