/*
 * Hosts one H5 game page. It reads the game URL from the launching intent and uses a screenType
 * parameter in that URL to choose portrait, landscape or unspecified orientation. It then places
 * an NJH5GameFragment in the frame layout. Back presses go to the fragment instead of closing the
 * activity. Activity results are forwarded to the SDK callback when one is set. The exit dialog
 * fragment goes on the back stack, and isShowExit blocks a second copy until one of the hide
 * methods resets it.
 */
package com.aldano.h5sdk.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.aldano.h5sdk.utils.NJH5ResourceUtil;
import com.aldano.h5sdk.utils.NavigationBarUtil;
import lib.statusbar.util.StatusBarUtil2;
import com.aldano.h5sdk.view.fragment.NJH5ExitGameDialogFragment;
import com.aldano.h5sdk.view.fragment.NJH5GameFragment;

public class NJH5GameActivity extends FragmentActivity {
    private NJH5GameFragment mNJh5GameDetailFragment;

    private String gameUrl;
    /**
     * True while the exit dialog added by showExitGameDialogFragment is shown; both hide methods
     * set it back to false.
     */
    private boolean isShowExit = false;
    /**
     * Holds the one character that follows "&screenType=" in the URL, or "1" when that marker is
     * absent.
     */
    public String screenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logInfo("onCreate----------" + this.toString());
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                gameUrl = bundle.getString("gameUrl");
            }
        }
        if (gameUrl.contains("&screenType=")) {
            // The offset 12 is the length of "&screenType=", and exactly one character is taken.
            // Example: "...&screenType=0&v=2" yields "0". A parameter placed first after '?' has
            // no leading '&', so it is not matched and the page defaults to portrait.
            screenType = gameUrl.substring(gameUrl.indexOf("&screenType=") + 12, gameUrl.indexOf("&screenType=") + 12 + 1);
        } else {
            screenType = "1";
        }
        if (TextUtils.equals(screenType, "1")) {// 1表示竖版
            setStatusBar();
        } else {// 其他表示横版
            // Any value other than "1" takes the full-screen path, including values that later get
            // an unspecified orientation.
            hideStatusBar();
        }
        setContentView(NJH5ResourceUtil.getLayout(this, "activity_njh5_game"));
        //设置根布局的参数
        if (TextUtils.equals(screenType, "1")) {// 1表示竖版
            // Only portrait pages adjust the root layout for a navigation bar.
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
                // A value that is neither "1" nor "0" hides the status bar but leaves the
                // orientation to the system.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }
        // After recreation, the fragment manager restores the earlier game fragment. Reusing it
        // here stops the null check below from adding a second copy on top.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NJH5GameFragment) {
                    mNJh5GameDetailFragment = (NJH5GameFragment) fragment;
                }
            }
        }
        if (mNJh5GameDetailFragment == null) {
            mNJh5GameDetailFragment =
                    NJH5GameFragment.newInstance(gameUrl);
            getSupportFragmentManager().beginTransaction().add(NJH5ResourceUtil.getId(this, "nj_h5game_frame_layout"), mNJh5GameDetailFragment).commit();
        }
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
        // super is not called, so back never finishes the activity directly; the fragment decides
        // what happens.
        if (mNJh5GameDetailFragment != null) {
            mNJh5GameDetailFragment.onBackPressed();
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
        // The flag stops repeated requests from stacking several exit dialogs.
        if (!isShowExit) {
            getSupportFragmentManager().beginTransaction().add(NJH5ResourceUtil.getId(this, "nj_h5game_frame_layout"),
                    NJH5ExitGameDialogFragment.newInstance(title, url)).addToBackStack(null).commit();
            isShowExit = true;
        }

    }

    /**
     * 隐藏退出游戏框并退出游戏
     */
    public void hideDialogFragmentAndFinish() {
        this.isShowExit = false;
        hideExitGameDialogFragment();
        // finish runs right after the pop is scheduled, which closes the game.
        finish();
    }

    /**
     * 隐藏退出游戏框
     */
    public void hideExitGameDialogFragment() {
        this.isShowExit = false;
        // Pops the most recent back stack entry, which is the dialog added by
        // showExitGameDialogFragment. popBackStack runs asynchronously.
        getSupportFragmentManager().popBackStack();
    }
}
