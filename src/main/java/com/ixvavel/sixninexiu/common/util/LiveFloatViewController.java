/*
 * Shows one of seven room panels in a float layer that slides in from beyond the screen edge and
 * back out. On first use, show inflates the layer from the ViewStub; each show hides the room
 * background and close button by broadcast, slides the layer in and places the panel chosen by
 * type into fl_content_float. A tap on the layer, or a call to restoreFloat, slides it out and
 * re-shows those views. When that animation ends, the panel is removed and the layer hidden. The
 * slideOutAnimator field links the two paths, so a new show can cancel a pending hide. release
 * nulls the held references.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.AudienceFragment;
import com.ixvavel.sixninexiu.fragment.FansRankFragment;
import com.ixvavel.sixninexiu.fragment.FloatFragment;
import com.ixvavel.sixninexiu.fragment.MoreTabFragment;
import com.ixvavel.sixninexiu.fragment.RoomRankFragment;
import com.ixvavel.sixninexiu.fragment.SongTabFragment;
import com.ixvavel.sixninexiu.fragment.friend2.ConversationFragment;
import com.ixvavel.sixninexiu.view.liveroom.FrameLayoutScrollImpl;

public class LiveFloatViewController implements View.OnClickListener {

	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_THREE = 3;
	public final static int TYPE_FOUR = 4;
	public final static int TYPE_FIVE = 5;
	public final static int TYPE_SIX = 6;
	public final static int TYPE_SEVEN = 7;

	private Context context;
	private ViewStub viewStub;
	private FrameLayoutScrollImpl floatView;
	private RoomPanelCallbacks roomCallback;
	private FragmentManager fragmentManager;
	private RoomInfo roomInfo;
	/**
	 * Read by createFragment only for type 3, so it must be set before show to affect the audience
	 * panel.
	 */
	private boolean interactive = false;
	/**
	 * The slide-out in progress, or null; only the animator stored here may finish the hide.
	 */
	private ObjectAnimator slideOutAnimator;

	public LiveFloatViewController(Context context, ViewStub vs, RoomPanelCallbacks callbacks, FragmentManager fragmentManager) {
		this.context = context;
		this.viewStub = vs;
		this.roomCallback = callbacks;
		this.fragmentManager = fragmentManager;
		// The room info reference is taken once here and used by every later createFragment call.
		roomInfo = roomCallback.getRoomInfo();
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void show(int type, Bundle bundle) {
		if (floatView == null) {
			viewStub.setLayoutResource(R.layout.mb_live_content_float_layout);
			floatView = (FrameLayoutScrollImpl) viewStub.inflate();
			floatView.setOnClickListener(this);
		}
		// The field is cleared before cancel because cancel also fires onAnimationEnd. That
		// listener then sees a different animator and skips removing the panel and hiding the
		// layer that show is bringing back.
		if (slideOutAnimator != null) {
			ObjectAnimator running = slideOutAnimator;
			slideOutAnimator = null;
			running.cancel();
		}
		floatView.setVisibility(View.VISIBLE);
		BroadcastManager.getInstance().sendBroadcast("action_hide_background_view", BroadcastDispatcher.DEFAULT_TYPE, null);
		BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);
		// Starts 10 dp past the screen's long side, on the axis slideIn picks by orientation.
		slideIn(floatView, NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.dpToPx(context, 10.0F));
		showFragment(type, bundle);
	}
	
	public boolean isFloatVisible() {
		return ViewVisibilityUtils.isVisible(floatView);
	}

	public void removeFragment() {
		if (fragmentManager == null) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentById(R.id.fl_content_float);
		if (fragment != null) {
			// Runs only if a fragment occupies fl_content_float.
			ft.remove(fragment);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		restoreFloat();
	}

	public void release() {
		floatView = null;
		viewStub = null;
		context = null;
		roomCallback = null;
		fragmentManager = null;
		roomInfo = null;
		floatView = null;
	}

	/**
	 * Maps types 1 to 7 to their panels; any other type, or a failed reflective creation, returns
	 * null. Type 6 gives the room rank panel only for room type 10, and the more-tab panel
	 * otherwise.
	 */
	public Fragment createFragment(int type) {
		Fragment fragment = null;
		try {
			switch (type) {
				case TYPE_ONE:
					fragment = SongTabFragment.class.newInstance();
					Bundle bb = new Bundle();
					bb.putInt("LEVEL", roomInfo.getCreditlevel());
					bb.putString("ROOMID", "" + roomInfo.getRid());
					bb.putString("NICKNAME", roomInfo.getNickname());
					fragment.setArguments(bb);
					break;
				case TYPE_TWO:
					fragment = FloatFragment.class.newInstance();
					((FloatFragment) fragment).setController(LiveFloatViewController.this);
					break;
				case TYPE_THREE:
					fragment = AudienceFragment.class.newInstance();
					((AudienceFragment) fragment).setRoomParams(roomCallback, 1);
					((AudienceFragment) fragment).setManagerMode(interactive);
					break;
				case TYPE_FOUR:
					fragment = FansRankFragment.class.newInstance();
					((FansRankFragment) fragment).setSourceInfo(roomCallback, 1);
					break;
				case TYPE_FIVE:
					fragment = ActiveFansFragment.class.newInstance();
					((ActiveFansFragment) fragment).initData("" + roomInfo.getRid(), roomCallback, LiveFloatViewController.this);
					break;
				case TYPE_SIX:
					if (roomInfo.getRoomType() == 10) {
						fragment = RoomRankFragment.class.newInstance();
						Bundle bundle = new Bundle();
						bundle.putString("rid", roomInfo.getRid() + "");
						bundle.putInt("type", roomInfo.getRoomType());
						fragment.setArguments(bundle);
						((RoomRankFragment) fragment).setCallbacks(roomCallback, LiveFloatViewController.this);
					} else {
						fragment = MoreTabFragment.newInstance(roomInfo.getRid() + "");
					}
					break;
				case TYPE_SEVEN:
					fragment = ConversationFragment.newInstance(1);
					break;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		return fragment;
	}

	public void restoreFloat() {
		// Does nothing before the first show or while ViewVisibilityUtils reports the layer as not
		// visible.
		if (floatView != null && ViewVisibilityUtils.isVisible(floatView)) {
			slideOut(floatView, NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.dpToPx(context, 10.0F));
			BroadcastManager.getInstance().sendBroadcast("action_show_background_view", BroadcastDispatcher.DEFAULT_TYPE, null);
			BroadcastManager.getInstance().sendBroadcast("action_show_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);
		}
	}

	public void slideOut(final View view, float positionY) {
		ObjectAnimator objectAnimator;
		if (CommonUtils.isLandscape()) {
			objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, positionY);
		} else {
			objectAnimator = ObjectAnimator.ofFloat(view,"translationY",
					0f,positionY);
		}
		// Replacing the field means only the latest slide-out completes the hide; an earlier one
		// that ends afterwards returns early.
		slideOutAnimator = objectAnimator;
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (animator != slideOutAnimator) {
					return;
				}
				slideOutAnimator = null;
				removeFragment();
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		objectAnimator.setDuration(350);
		objectAnimator.start();
	}

	/**
	 * A non-null bundle replaces the arguments createFragment set, such as LEVEL, ROOMID and
	 * NICKNAME for type 1. replace swaps out whatever panel fl_content_float held.
	 */
	public void showFragment(final int type, final Bundle bundle){
		Fragment mFragment = createFragment(type);
		if (null != bundle) {
			mFragment.setArguments(bundle);
		}
		if (null != mFragment) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fl_content_float, mFragment);
			transaction.commit();
		}
	}

	/**
	 * Landscape moves along X and portrait along Y, both over 350 ms; the view becomes visible
	 * when the animation starts, not when show is called.
	 */
	public void slideIn(final View view, float positionY) {
		ObjectAnimator objectAnimator;
		if (CommonUtils.isLandscape()) {
			objectAnimator = ObjectAnimator.ofFloat(view,"translationX",
					positionY, 0f);
		} else {
			objectAnimator = ObjectAnimator.ofFloat(view,"translationY",
					positionY, 0f);
		}
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		objectAnimator.setDuration(350);
		objectAnimator.start();
	}

}
