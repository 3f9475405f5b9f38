/*
 * Embeds a game-center fragment, given an isCanBack flag set to true, into the sub_fragment
 * container once this lazily loaded fragment becomes idle. It also wires the back icon to finish
 * the activity. If the root view does not exist yet, loading is retried once after two seconds,
 * and onDestroyView cancels that pending retry.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aldano.h5sdk.view.fragment.NJH5GameCenterFragment;
import com.ixvavel.sixninexiu.R;

public class GameCenterHostFragment extends LazyLoadFragment {
    private Handler handler = new Handler();
    /**
     * Runs two seconds after onIdle found no root view. If rootView is still null it gives up
     * without posting again.
     */
    private Runnable loadGameRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView != null) {
                markCreated();
            }
        }
    };

    private void markCreated() {
        // Any exception while creating or committing the child fragment is only printed, so the
        // back-icon listener below is still attached.
        try {
            Fragment fragment = new NJH5GameCenterFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCanBack", true);
            fragment.setArguments(bundle);
            androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragmentManager.beginTransaction().add(R.id.sub_fragment, fragment).commit();
            transaction.show(fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView.findViewById(R.id.left_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ns_sub_fragment;
    }

    @Override
    public void onIdle() {
        super.onIdle();
        if (rootView != null) {
            markCreated();
        } else {
            if (null != handler) {
                handler.postDelayed(loadGameRunnable, 2000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != handler) {
            // Stops a pending retry from touching the view after it has been destroyed.
            handler.removeCallbacks(loadGameRunnable);
        }
    }



}
