/*
 * Holds one PopupWindow built from a content view, with fluent setters that return the subclass
 * type through self(). The setters only store values, so setContentView, setFocusAndOutsideEnable
 * and setAnchorView must run before createPopup reads them; initAttributes is the usual place.
 * Later changes do not reach a window already made. show and showAsDropDown do nothing without a
 * window or an anchor.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the small option popups. A subclass calls createPopup from its constructor: it names its
 * layout in initAttributes, looks up its views in initViews and attaches listeners in
 * onPopupWindowCreated, once the window exists. The chosen option goes to onClickTypeListener.
 */
public abstract class BasePopup<T extends BasePopup> {
    protected PopupWindow mPopupWindow;
    protected Context mContext;
    private View mContentView;
    private int mLayoutId;
    private boolean mFocusAndOutsideEnable = true;
    private View mAnchorView;
    protected PopupCallbacks.OnPopupItemClickListener onClickTypeListener;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    protected void onPopupWindowCreated() {
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        // This unchecked cast is correct only when a subclass passes itself as T.
        return (T) this;
    }

    protected T createPopup(Context context) {
        mContext = context;
        initAttributes();
        // A second createPopup reuses the inflated view; setContentView clears it so the new
        // layout gets inflated. A layout id left at 0 cannot be inflated.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(mLayoutId, null);
        }
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the layout's own drawing shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // initViews runs before onPopupWindowCreated, so the views looked up there are ready when
        // listeners are attached.
        initViews(mContentView, self());
        onPopupWindowCreated();
        return self();
    }

    public T setContentView(int layoutId) {
        mContentView = null;
        mLayoutId = layoutId;
        return self();
    }

    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return self();
    }

    public T setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        return self();
    }

    public T setOnPopupItemClickListener(PopupCallbacks.OnPopupItemClickListener listener) {
        onClickTypeListener = listener;
        return self();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // Returns null before a content view is inflated, and after setContentView until
        // createPopup runs again.
        return mContentView == null ? null : (V) mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    /** Shows below the anchor view set before. */
    public void show() {
        showAsDropDown(mAnchorView, 0, 0);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null && anchor != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
