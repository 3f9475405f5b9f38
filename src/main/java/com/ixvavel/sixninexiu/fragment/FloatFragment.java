package com.ixvavel.sixninexiu.fragment;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.common.util.LiveFloatViewController;

/**
 * The panel fragment LiveFloatViewController shows for TYPE_TWO; it keeps the controller that
 * opened it.
 */
public class FloatFragment extends Fragment {
	private LiveFloatViewController controller;

	public void setController(LiveFloatViewController controller) {
		this.controller = controller;
	}
}
