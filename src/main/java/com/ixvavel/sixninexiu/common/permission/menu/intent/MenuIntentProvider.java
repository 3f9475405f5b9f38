package com.ixvavel.sixninexiu.common.permission.menu.intent;

import android.content.Context;
import android.content.Intent;

/**
 * The intent of a manufacturer's permission settings screen for this app.
 */
public interface MenuIntentProvider {
    Intent getMenuIntent(Context context);
}
