/*
 * Puts a centred spinner or message over a list and hides itself when the content is ready. Each
 * show method records a state, makes the view visible and chooses the spinner or the message. A
 * tap on the message reloads only in the no-network and error states: it switches to loading first
 * and then calls the listener.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while it loads and when it has nothing to show: loading, empty (with a message),
 * no network and error states; a tap on the no-network or error state asks the listener to reload.
 * showContent hides the view so the list below it shows.
 */
public class StateView extends FrameLayout implements View.OnClickListener {

    public interface OnStateRefreshListener {
        void onStateRefresh();
    }

    /**
     * Values returned by getState; STATE_CONTENT is the only one in which this view is hidden.
     */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_NO_NETWORK = 3;
    public static final int STATE_ERROR = 4;

    /**
     * Default messages, used when no message is given or a null one is passed.
     */
    private static final String NO_NETWORK_TEXT = "网络不给力，点击重试";
    private static final String ERROR_TEXT = "加载失败，点击重试";
    private static final String EMPTY_TEXT = "暂无数据";

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnStateRefreshListener refreshListener;
    private int state = STATE_CONTENT;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context);
        // Both children sit at the centre, and show() makes exactly one of them visible.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Only the message text listens for taps; taps on the rest of this view do not trigger a
        // reload.
        messageView.setOnClickListener(this);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts hidden, in the content state.
        showContent();
    }

    public void setOnRefreshListener(OnStateRefreshListener listener) {
        this.refreshListener = listener;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    public void showContent() {
        state = STATE_CONTENT;
        // The message text is left as it was, so getMessage still returns the last message shown.
        setVisibility(GONE);
    }

    public void showLoading() {
        // A null message keeps the old text, which stays hidden while loading.
        show(STATE_LOADING, null);
    }

    public void showEmpty() {
        show(STATE_EMPTY, EMPTY_TEXT);
    }

    public void showEmpty(String message) {
        show(STATE_EMPTY, message == null ? EMPTY_TEXT : message);
    }

    public void showNoNetwork() {
        show(STATE_NO_NETWORK, NO_NETWORK_TEXT);
    }

    public void showError() {
        show(STATE_ERROR, ERROR_TEXT);
    }

    public void showError(int code, String message) {
        show(STATE_ERROR, message == null ? ERROR_TEXT : message);
    }

    private void show(int newState, String message) {
        state = newState;
        setVisibility(VISIBLE);
        progressBar.setVisibility(newState == STATE_LOADING ? VISIBLE : GONE);
        messageView.setVisibility(newState == STATE_LOADING ? GONE : VISIBLE);
        // Null leaves the previous text unchanged.
        if (message != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap in the empty state does nothing.
        if ((state == STATE_NO_NETWORK || state == STATE_ERROR) && refreshListener != null) {
            // Loading is shown before the callback, so a state the listener sets synchronously,
            // such as showContent, takes precedence.
            showLoading();
            refreshListener.onStateRefresh();
        }
    }
}
