/*
 * Watches global layouts of a view to tell when the soft keyboard opens or closes, and reports the
 * change to registered listeners. On each layout it compares the root view height with the visible
 * window frame. It subtracts a baseline for system insets, then fires an open or close event only
 * when the result crosses 100 px. The flag keyboardOpen holds the last reported state, so each
 * change is reported once. The constructor registers the watcher with the view tree observer by
 * itself.
 */
package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘监听器
 */
public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

	private final List<OnSoftKeyboardListener> listeners = new LinkedList<OnSoftKeyboardListener>();
	private final View targetView;
	private boolean keyboardOpen;
	private int keyboardHeight;
	private int lastRootHeight;
	private int insetHeight;

	public KeyboardVisibilityWatcher(View targetView, boolean keyboardOpen) {
		this.targetView = targetView;
		this.keyboardOpen = keyboardOpen;

		targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public KeyboardVisibilityWatcher(View targetView) {
		this(targetView, false);
	}

	/**
	 * Changes only the stored state and notifies no one, so the next layout compares against this
	 * value.
	 */
	public void setKeyboardOpen(boolean keyboardOpen) {
		this.keyboardOpen = keyboardOpen;
	}

	public boolean isKeyboardOpen() {
		return keyboardOpen;
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		targetView.getWindowVisibleDisplayFrame(rect);
		int screenBottom = targetView.getRootView().getHeight();
		int rootViewShownHeight = rect.bottom - rect.top;
		// This is the root height minus the visible frame height, so status bar and navigation
		// insets also count toward it. The smallest value seen for the current root height is
		// taken as those insets and subtracted.
		int difference = screenBottom - rootViewShownHeight;
		// A new root height, such as after rotation, resets the baseline; for example root 1920
		// with visible 1800 gives baseline 120, and a later visible 1000 gives 920 - 120 = 800.
		if (screenBottom != lastRootHeight) {
			lastRootHeight = screenBottom;
			insetHeight = difference;
		} else {
			insetHeight = Math.min(insetHeight, difference);
		}
		difference -= insetHeight;
		// A value of exactly 100 meets neither condition, so the state stays as it is.
		if (!keyboardOpen && difference > 100) {
			keyboardOpen = true;
			notifyKeyboardOpened(difference);
		} else if (keyboardOpen && difference < 100) {
			keyboardOpen = false;
			notifyKeyboardClosed();
		}
	}

	public int getKeyboardHeight() {
		return keyboardHeight;
	}

	public void removeListener(OnSoftKeyboardListener l) {
		listeners.remove(l);
	}

	public void addListener(OnSoftKeyboardListener l) {
		listeners.add(l);
	}

	private void notifyKeyboardOpened(int keyboardHeight) {
		// The height is stored before listeners run, so getKeyboardHeight() already returns it
		// inside the callback; closing does not reset it.
		this.keyboardHeight = keyboardHeight;
		for (OnSoftKeyboardListener l : listeners) {
			// addListener accepts null, so null entries are skipped here.
			if (l != null) {
				l.onSoftKeyboardOpened(keyboardHeight);
			}
		}
	}

	private void notifyKeyboardClosed() {
		for (OnSoftKeyboardListener l : listeners) {
			if (l != null) {
				l.onSoftKeyboardClosed();
			}
		}
	}

	public interface OnSoftKeyboardListener {
		public void onSoftKeyboardOpened(int keyboardHeightInPx);

		public void onSoftKeyboardClosed();
	}
}
