package com.ixvavel.sixninexiu.view.decoration.listener;

import android.view.View;

/**
 * Tells a GroupDecoration the group of each list position and gives the header view to draw.
 */
public interface GroupCallback {

    /** The group name of the row at position, or null when it has none. */
    String getGroupName(int position);

    /** The header view of the group that starts at position. */
    View getGroupView(int position);
}
