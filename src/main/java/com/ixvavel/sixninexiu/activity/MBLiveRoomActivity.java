package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ijkplayer.widget.media.IjkVideoView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * Host of the live room: shows the room fragment whose class the CLASSFRAMENT extra names, with the
 * "bundle" extra as its arguments. The room's player view and the layout that holds it are kept
 * here so that the floating window can take the video over when the room is left.
 */
public class MBLiveRoomActivity extends BaseActivity {

    public static IjkVideoView mVideoView;
    public static LinearLayout videoLinear;
    /** Cleared when an input popup closes so that the player goes on. */
    public boolean isStopPlay;
    private Fragment fragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_sub_main_transparent);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent.getSerializableExtra(SubPageActivity.CLASSFRAMENT) == null
                || getSupportFragmentManager().findFragmentById(R.id.main) != null) {
            return;
        }
        Class<?> cls = (Class<?>) intent.getSerializableExtra(SubPageActivity.CLASSFRAMENT);
        try {
            fragment = (Fragment) cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        Logger.logErrorBf("Fragment name  = " + cls.getSimpleName());
        Bundle args = intent.getBundleExtra("bundle");
        fragment.setArguments(args != null ? args : intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
