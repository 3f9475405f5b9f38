// Stands in for CommonPullToRefresh (Chanven, repackaged here), not served by a registry: decides whether a pull may start and starts the refresh.
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
