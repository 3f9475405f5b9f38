package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The main screen's tab host: a FragmentTabHost, which adds its tab widget and content itself.
 */
public class JXFragmentTabHost extends FragmentTabHost {

    public JXFragmentTabHost(Context context) {
        super(context);
    }

    public JXFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
