// Stands in for baoyz SwipeMenuListView (com.baoyz.swipemenulistview), not served by a registry: fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
