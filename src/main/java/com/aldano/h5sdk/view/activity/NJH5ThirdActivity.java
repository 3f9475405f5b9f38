/*
 * Hosts a page given by the "pageUrl" intent extra in an NJH5ThirdFragment, inside the same layout
 * the game activity uses. Because screenType starts as "1", onCreate takes the portrait path with
 * a transparent status bar. Back presses go to the fragment, and activity results are forwarded to
 * the SDK callback. An exit dialog can be pushed onto the back stack and popped again, with
 * isShowExit blocking duplicates.
 */
package com.aldano.h5sdk.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.aldano.h5sdk.utils.NJH5ResourceUtil;
import com.aldano.h5sdk.utils.NavigationBarUtil;
import lib.statusbar.util.StatusBarUtil2;
import com.aldano.h5sdk.view.fragment.NJH5ExitGameDialogFragment;
import com.aldano.h5sdk.view.fragment.NJH5ThirdFragment;

public class NJH5ThirdActivity extends FragmentActivity {
    private NJH5ThirdFragment mNJh5ThirdFragment;

    private String pageUrl;
    private boolean isShowExit = false;
    /**
     * Starts as "1" and nothing in this class changes it before onCreate reads it, so the
     * landscape and unspecified branches are not reached from here.
     */
    public String screenType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logInfo("onCreate----------" + this.toString());
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If the extras or the key are missing, pageUrl stays null and is passed to the
                // fragment as is.
                pageUrl = bundle.getString("pageUrl");
            }
        }
        if (TextUtils.equals(screenType, "1")) {// 1表示竖版
            setStatusBar();
        } else {// 其他表示横版
            hideStatusBar();
        }
        setContentView(NJH5ResourceUtil.getLayout(this, "activity_njh5_game"));
        //设置根布局的参数
        if (TextUtils.equals(screenType, "1")) {// 1表示竖版
            if (NavigationBarUtil.hasNavigationBar(this)) {
                NavigationBarUtil
                        .initActivity(findViewById(NJH5ResourceUtil.getId(this, "nj_h5game_frame_layout")), true);
            }
        }
        if (TextUtils.equals(screenType, "1")) {// 1表示竖版
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            if (TextUtils.equals(screenType, "0")) {// 0表示横版
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }
        // A new fragment is created and added on every onCreate, with no lookup of a fragment
        // restored by the manager.
        mNJh5ThirdFragment =
                NJH5ThirdFragment.newInstance(pageUrl);
        getSupportFragmentManager().beginTransaction().add(NJH5ResourceUtil.getId(this, "nj_h5game_frame_layout"), mNJh5ThirdFragment).commit();
    }

    protected void setStatusBar() {
        StatusBarUtil2.setTransparent(this);
    }

    private void hideStatusBar() {
        //全屏，隐藏状态栏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //添加全屏标志位
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        if (mNJh5ThirdFragment != null) {
            // super is not called, so the fragment alone decides whether back closes anything.
            mNJh5ThirdFragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (NJH5GameCenterSDK.getInstance().getNjCallback() != null) {
            NJH5GameCenterSDK.getInstance().getNjCallback().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示退出游戏对话框
     */
    public void showExitGameDialogFragment(String title, String url) {
        // The flag keeps repeated requests from stacking several exit dialogs.
        if (!isShowExit) {
            getSupportFragmentManager().beginTransaction().add(NJH5ResourceUtil.getId(this, "nj_h5game_frame_layout"),
                    NJH5ExitGameDialogFragment.newInstance(title, url)).addToBackStack(null).commit();
            isShowExit = true;
        }

    }


    /**
     * 隐藏退出游戏框
     */
    public void hideExitGameDialogFragment() {
        this.isShowExit = false;
        // Only pops the dialog entry; unlike the game activity, this class has no method that also
        // finishes.
        getSupportFragmentManager().popBackStack();
    }
}
