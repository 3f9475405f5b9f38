/*
 * Static helpers that choose which StateView state a list screen shows, based on its data list and
 * whether the last load succeeded. Further helpers close a SmartRefreshLayout and toggle a
 * NestedScrollView. Every method does nothing, or returns false, when the view it acts on is null,
 * and treats a null list the same as an empty one. The List and ArrayList overloads have identical
 * bodies; Java picks the ArrayList one when the argument's declared type is ArrayList.
 */
package com.ixvavel.sixninexiu.common.util;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class StateViewHelper {

    public static void setRefreshFinished(SmartRefreshLayout refreshLayout, boolean finished) {
        if (null == refreshLayout) {
            return;
        }

        // With finished true, only load-more is closed and marked as having no more data; a
        // refresh still in progress is not finished by this branch. With false, both refresh and
        // load-more are closed and further loading stays enabled.
        if (finished) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
    /** 列表为空时显示加载中 */
    public static void showLoading(StateView stateView, List<?> dataList) {
        if (null == stateView) {
            return;
        }
        // Loading is shown only over an empty list, so refreshing a list that already has items
        // keeps those items visible.
        if (null == dataList || dataList.size() <= 0) {
            stateView.showLoading();
        }
    }
    /** 列表为空时显示无数据状态 */
    public static void showNoDataState(StateView stateView, List<?> dataList) {
        if (null == stateView) {
            return;
        }

        if (null == dataList || dataList.size() <= 0) {
            stateView.showEmpty();
        }
    }
    /** 列表为空时显示无数据状态 */
    public static void showNoDataState(StateView stateView, ArrayList<?> dataList) {
        if (null == stateView) {
            return;
        }

        if (null == dataList || dataList.size() <= 0) {
            stateView.showEmpty();
        }
    }
    /** 列表为空时显示空状态 */
    public static void showEmptyState(StateView stateView, List<?> recordList) {
        if (null == stateView) {
            return;
        }
        if (null == recordList || recordList.size() <= 0) {
            stateView.showEmpty();
        }
    }
    /** 加载成功或有数据时显示内容，否则显示空状态 */
    public static void showContentOrEmpty(StateView stateView,
            List<?> recordList, boolean isLoadSuccess) {
        if (null == stateView) {
            return;
        }

        // A successful load shows content even when the list is empty, so this method never shows
        // the empty state. Only a failed load with a null or empty list shows the no-network
        // state; a failed load with items keeps them shown.
        if (isLoadSuccess) {
            stateView.showContent();
            return;
        }

        if (null == recordList || recordList.size() <= 0) {
            stateView.showNoNetwork();
        } else {
            stateView.showContent();
        }
    }
    /** 列表为空时显示空状态 */
    public static void showEmptyState(StateView stateView, ArrayList<?> recordList) {
        if (null == stateView) {
            return;
        }
        if (null == recordList || recordList.size() <= 0) {
            stateView.showEmpty();
        }
    }

    /** 加载成功或有数据时显示内容，否则显示带 message 的状态 */
    public static void showContentOrMessage(StateView stateView,
            List<?> recordList, boolean isLoadSuccess, String message) {
        if (null == stateView) {
            return;
        }

        // As in showContentOrEmpty, success always shows content; a failed load over an empty list
        // shows the empty state with the given message instead of the no-network state.
        if (isLoadSuccess) {
            stateView.showContent();
            return;
        }

        if (null == recordList || recordList.size() <= 0) {
            stateView.showEmpty(message);
        } else {
            stateView.showContent();
        }
    }
    /** 加载成功或有数据时显示内容，否则显示空状态 */
    public static void showContentOrEmpty(StateView stateView,
            ArrayList<?> recordList, boolean isLoadSuccess) {
        if (null == stateView) {
            return;
        }

        if (isLoadSuccess) {
            stateView.showContent();
            return;
        }

        if (null == recordList || recordList.size() <= 0) {
            stateView.showNoNetwork();
        } else {
            stateView.showContent();
        }
    }

    /** 加载成功或有数据时显示内容，否则显示带 code 和 message 的状态 */
    public static void showContentOrMessage(StateView stateView,
            List<?> recordList, boolean isLoadSuccess, int code, String message) {
        if (null == stateView) {
            return;
        }

        if (isLoadSuccess) {
            stateView.showContent();
            return;
        }

        // A failed load over an empty list shows the error state with the code and message, while
        // existing items stay visible after a failed refresh.
        if (null == recordList || recordList.size() <= 0) {
            stateView.showError(code, message);
        } else {
            stateView.showContent();
        }
    }
    /** 加载成功或有数据时显示内容，否则显示带 message 的状态 */
    public static void showContentOrMessage(StateView stateView,
            ArrayList<?> recordList, boolean isLoadSuccess, String message) {
        if (null == stateView) {
            return;
        }

        if (isLoadSuccess) {
            stateView.showContent();
            return;
        }

        if (null == recordList || recordList.size() <= 0) {
            stateView.showEmpty(message);
        } else {
            stateView.showContent();
        }
    }
    /** 加载成功或有数据时显示内容，否则显示带 code 和 message 的状态 */
    public static void showContentOrMessage(StateView stateView,
            ArrayList<?> recordList, boolean isLoadSuccess, int code, String message) {
        if (null == stateView) {
            return;
        }

        if (isLoadSuccess) {
            stateView.showContent();
            return;
        }

        if (null == recordList || recordList.size() <= 0) {
            stateView.showError(code, message);
        } else {
            stateView.showContent();
        }
    }

    public static boolean shouldShowEmpty(StateView stateView,
            List<?> recordList, boolean isLoadSuccess) {
        if (null == stateView) {
            return false;
        }
        // True only for a successful load that returned nothing; e.g. an empty list with
        // isLoadSuccess false gives false, since that case is a failure rather than an empty
        // result.
        return (null == recordList || recordList.size() <= 0) && isLoadSuccess;
    }
    public static boolean shouldShowEmpty(StateView stateView,
            ArrayList<?> recordList, boolean isLoadSuccess) {
        if (null == stateView) {
            return false;
        }
        return (null == recordList || recordList.size() <= 0) && isLoadSuccess;
    }
    public static void setScrollViewVisibility(NestedScrollView scrollView,
            List<?> dataList, boolean isLoadSuccess) {
        if (null == scrollView) {
            return;
        }
        // The scroll view is visible only after a failed load with no data. A successful load,
        // even an empty one, hides it, and so does a failed one that still has items.
        if (!isLoadSuccess && (null == dataList || dataList.size() <= 0)) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    // True once a finished load left the list empty (a load still in flight is not repeated)
    public static boolean shouldReload(StateView stateView, List<?> dataList, boolean loaded) {
        // A null stateView gives false whatever the list holds.
        return null != stateView && loaded && (null == dataList || dataList.size() <= 0);
    }
}
