/*
 * Shows one fragment whose class comes in the launching intent under CLASSFRAMENT, places it in
 * the main container, and passes it the intent's bundle extra as arguments. onCreate applies a
 * light translucent status bar, switches to dark mode for the shop fragment, and then builds the
 * fragment. The stored fragment supplies head-box data to lookHeadBox, and activity results go to
 * whichever fragment is in the container.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ActivityUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.view.HeadBoxDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import lib.statusbar.util.StatusBarUtil2;

public class TranslucentSubPageActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String ARGMENT_KEY = "bundle";
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    private boolean isLight = true;
    private Fragment fragment;

    /**
     * Only the shop fragment's full class name matches, and its dark mode overrides the light mode
     * that onCreate has just set.
     */
    private void TitileTextColor(String ID) {
        if ("com.ixvavel.sixninexiu.fragment.ShopFragment".equals(ID)) {
            StatusBarUtil2.setTranslucentForImageView(this, null);
            StatusBarUtil2.setDarkMode(this);
        }

    }

    private void changeFragment(Class<? extends Fragment> cls) {
        try {
            // The fragment class needs a public no-argument constructor; if instantiation fails,
            // the exception is printed, nothing is shown, and the field keeps its earlier value.
            fragment = cls.newInstance();
            Logger.logErrorBf("Fragment name  = " + cls.getSimpleName());
            fragment.setArguments(getIntent().getBundleExtra(ARGMENT_KEY));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main, fragment);
            // Allowing state loss lets the replace run even after state has been saved, but the
            // transaction may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void lookHeadBox(View view) {
        // The hosted fragment must implement IHeadBox or this cast throws.
        IHeadBox iHeadBox = (IHeadBox) this.fragment;
        new HeadBoxDialog(this, iHeadBox.getHeadFrame(), iHeadBox.getImageUrl(), iHeadBox.getUid()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The container's fragment gets every result, and the share API gets only results that
        // carry data.
        getSupportFragmentManager().findFragmentById(R.id.main).onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the superclass only when ActivityUtil reports that it did not handle
        // it.
        if (!ActivityUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.zr8169.live.R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.ns_sub_main_transparent);
        Intent intent = getIntent();
        // Defaults to true when the extra is absent.
        this.isLight = intent.getBooleanExtra("statusMode", true);
        setStatusBar();
        // Without this extra the container stays empty.
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            Class cls = (Class) intent.getSerializableExtra(CLASSFRAMENT);
            TitileTextColor(cls.getName());
            changeFragment(cls);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyEvent.getAction();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking pairs this call with the one in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void setStatusBar() {
        StatusBarUtil2.setTranslucentForImageView(this, null);
        StatusBarUtil2.setLightMode(this);
    }

    /**
     * Hosted fragments implement this to give lookHeadBox the frame, image URL and uid.
     */
    public interface IHeadBox {
        String getHeadFrame();

        String getImageUrl();

        String getUid();
    }
}
