package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ActivityUtil;
import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * Host activity for the secondary screens: shows the fragment whose class the CLASSFRAMENT extra
 * names. The fragment's arguments are the "bundle" extra, or else the intent's extras.
 */
public class SubPageActivity extends BaseActivity {

    public static final String ARGMENT_KEY = TranslucentSubPageActivity.ARGMENT_KEY;
    public static final String CLASSFRAMENT = TranslucentSubPageActivity.CLASSFRAMENT;
    private Fragment fragment;

    public static void start(Context context, Bundle bundle, Class<? extends Fragment> cls) {
        Intent intent = new Intent(context, SubPageActivity.class);
        intent.putExtra(CLASSFRAMENT, cls);
        if (bundle != null) {
            intent.putExtra(ARGMENT_KEY, bundle);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<? extends Fragment> cls) {
        start(context, null, cls);
    }

    /** The empty layer over the page in which the hosted lists open their photos and videos full screen. */
    public View getRootView() {
        return findViewById(R.id.rl_rootView);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_sub_main_transparent);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent.getSerializableExtra(CLASSFRAMENT) == null || getSupportFragmentManager().findFragmentById(R.id.main) != null) {
            return;
        }
        Class<?> cls = (Class<?>) intent.getSerializableExtra(CLASSFRAMENT);
        try {
            fragment = (Fragment) cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        Logger.logErrorBf("Fragment name  = " + cls.getSimpleName());
        Bundle args = intent.getBundleExtra(ARGMENT_KEY);
        fragment.setArguments(args != null ? args : intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the activity itself started (the fragment's own come through super).
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!ActivityUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
