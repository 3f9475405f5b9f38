// Stands in for CommonPullToRefresh (Chanven, repackaged here), not served by a registry: asks for the next page when the list reaches its end.
package com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
