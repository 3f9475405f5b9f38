/*
 * Hosts a single fragment in R.id.main, whose class arrives as a Serializable under CLASSFRAMENT
 * and whose arguments come from the "bundle" extra. Activity results are handed to that fragment,
 * and so is the back key when the fragment is a VideoInfoFragment. Umeng analytics records resume
 * and pause.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;
import com.umeng.analytics.MobclickAgent;

public class AnchorVideoInfoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent key for the fragment Class; without it the container stays empty.
     */
    public static final String CLASSFRAMENT = "CLASSFRAMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ns_sub_main);
        Intent intent = getIntent();
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            changeFragment((Class<? extends Fragment>) intent.getSerializableExtra(CLASSFRAMENT));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the fragment in the container rather than through super.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main);
        f.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换Fragment的通用方法
     *
     * @param c
     */
    private void changeFragment(Class<? extends Fragment> c) {
        Fragment fragment;
        try {
            // Requires a public no-argument constructor; if instantiation fails, the exception is
            // only printed and no fragment is shown.
            fragment = c.newInstance();
            fragment.setArguments(this.getIntent().getBundleExtra("bundle"));
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.main, fragment);
            // Allows the commit even after the state was saved, at the cost of losing the change
            // if the activity is later restored.
            t.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zr8169.live.R.id.left_btn) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main);
            // With no fragment in the container, false is returned and the default back handling
            // is skipped.
            if (f == null)
                return false;
            try {
                // The cast throws for any other fragment type, and the catch then falls back to
                // the default handling; exceptions thrown by the fragment's own onKeyDown end up
                // there too.
                return ((VideoInfoFragment) f).onKeyDown(keyCode, event);
            } catch (Exception e) {//非本界面及子fragment调用
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);      //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // on sets the translucent-status bit and off clears it; only the window attributes
            // change, and this API 19 flag needs KitKat or newer.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
