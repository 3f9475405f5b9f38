/*
 * Hosts PersonalInfoFragment in fl_container for a user, passing a uid and an anchor flag through
 * the intent extras. Every static start overload funnels into the four-argument one, which builds
 * the intent and can finish the calling activity. initDatas reuses a PersonalInfoFragment the
 * fragment manager already holds in the container, such as one restored after recreation, instead
 * of adding a second. Activity results are forwarded to that fragment, and also to UMShareAPI when
 * data is present. Back presses are offered to the fragment first.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.NumberUtils;
import com.ixvavel.sixninexiu.fragment.PersonalInfoFragment;
import com.umeng.socialize.UMShareAPI;

public class PersonalInforActivity extends BaseActivity {
    private PersonalInfoFragment mPersonalInforFragment;

    /**
     * Opens the page with isAnchor false and without finishing the caller.
     */
    public static void start(Context context, long uid) {
        start(context, false, false, uid);
    }

    public static void start(Context context, boolean isAnchor, String uid) {
        // The string uid is parsed by NumberUtils.parseLong (0 when unparseable) before it is passed on.
        start(context, false, isAnchor, NumberUtils.parseLong(uid));
    }

    public static void start(Context context, boolean isAnchor, long uid) {
        start(context, false, isAnchor, uid);
    }

    public static void start(Context context, boolean finish, boolean isAnchor, long uid) {
        Intent intent = new Intent(context, PersonalInforActivity.class);
        intent.putExtra("isAnchor", isAnchor);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
        // With finish true the context must be an Activity, because it is cast to call finish.
        if (finish) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_infor);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        lib.statusbar.util.StatusBarUtil2.setTranslucentForImageView(this, null);
        lib.statusbar.util.StatusBarUtil2.setLightMode(this);
        // Reusing an existing fragment also keeps the extras from being read again.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (existing instanceof PersonalInfoFragment) {
            mPersonalInforFragment = (PersonalInfoFragment) existing;
            return;
        }
        // Missing extras fall back to false and uid 0.
        mPersonalInforFragment = PersonalInfoFragment.newInstance(getIntent().getBooleanExtra("isAnchor", false)
                , getIntent().getLongExtra("uid", 0L));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, mPersonalInforFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to whatever fragment sits in the container, so it sees them even for
        // requests it did not start itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled the press and the activity stays; false, or no
        // fragment yet, goes to the normal back handling.
        if (mPersonalInforFragment == null || !mPersonalInforFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
