/*
 * Shows a game-center fragment under a transparent status bar, passing the launching intent's
 * extras to it as arguments. The activity registers as a back stack listener and finishes itself
 * once the fragment back stack count returns to zero.
 */
package com.aldano.h5sdk.view.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldano.h5sdk.utils.NJH5ResourceUtil;
import com.aldano.h5sdk.utils.NavigationBarUtil;
import lib.statusbar.util.StatusBarUtil2;
import com.aldano.h5sdk.view.fragment.NJH5GameCenterFragment;

public class NJH5GameCenterActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*设置状态栏透明*/
        setStatusBar();
        setContentView(NJH5ResourceUtil.getLayout(this, "activity_njh5_gamecenter"));
        //设置根布局的参数
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil
                    .initActivity(findViewById(NJH5ResourceUtil.getId(this, "nj_h5game_activity_layout")), true);
        }
        // The initial replace is not added to the back stack, so the count starts at zero. The
        // listener fires only on changes, so the activity closes only after entries pushed later
        // have all been popped.
        changeFragment(NJH5GameCenterFragment.class);
        // 注册Fragment 回退栈改变监听器
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private void changeFragment(Class<? extends Fragment> targetFragment) {
        try {
            // Reflective creation needs a public no-argument constructor. Creation failures are
            // only printed, which leaves the container empty.
            Fragment fragment = targetFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(NJH5ResourceUtil.getId(this, "nj_h5game_activity_layout"), fragment);
            fragmentTransaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackStackChanged() {
        // 取得 Fragment 管理器
        FragmentManager fm = getSupportFragmentManager();
        // 回退栈为空时 finish()
        if (fm.getBackStackEntryCount() == 0) {
            // Reached when the last pushed entry is popped, so backing out of the final nested
            // screen closes the activity.
            finish();
        }
    }


    protected void setStatusBar() {
        StatusBarUtil2.setTransparent(this);
    }

}
