package com.ixvavel.sixninexiu.view.popup;

/**
 * Callbacks of the small option popups: the chosen option arrives as the code the popup names.
 */
public class PopupCallbacks {

    public interface OnPopupItemClickListener {
        void onClickType(int type);
    }
}
