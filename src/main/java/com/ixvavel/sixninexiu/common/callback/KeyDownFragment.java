/*
 * Lets an implementer receive key-down events with their key code and return a boolean result.
 */
package com.ixvavel.sixninexiu.common.callback;

import android.view.KeyEvent;

public interface KeyDownFragment {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
