package com.ixvavel.sixninexiu.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in TabHost shadow keeps its own tab list and adds each tab's indicator to the
 * host instead of its TabWidget, so FragmentTabHost (the main screen's tabs) can't work under it.
 * These shadows, named in robolectric.properties, replace it and its TabSpec shadow with none of
 * their own methods: TabHost and TabSpec run as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
