/*
 * Full-screen activity that hosts the H5 game center fragment and passes the SDK a game URL taken
 * from the launching intent. setContentView hides the title bar, keeps the screen on and inflates
 * the layout. It then reads the URL extra, swaps the game fragment into its container and enters
 * the game.
 */
package com.ixvavel.sixninexiu.thirdfunc.aldano.ui;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.aldano.h5sdk.view.fragment.NJH5GameCenterFragment;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;

public class NjProxyActivity extends BaseActivity {
    private NJH5GameCenterFragment gameFragment;
    private String gameUrl = "";


    @Override
    protected void setContentView() {
        // requestWindowFeature only works before content is set, so it has to precede the layout
        // inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ns_aldano_game);
        // Order matters: the game URL must be read before jumpToGame, and the fragment must be
        // added to aldano_main before the SDK enters the game.
        getBundleData();
        initView();
        jumpToGame();

    }

    private void getBundleData() {
        // Without extras, gameUrl stays the empty string, and getString gives null for an absent
        // key; jumpToGame handles both cases.
        if (getIntent().getExtras() != null) {
            gameUrl = getIntent().getExtras().getString("gameUrl");
        }
    }

    private void initView() {
        gameFragment = new NJH5GameCenterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace, not add, so whatever already sits in aldano_main is removed before the game
        // fragment goes in.
        fragmentTransaction.replace(R.id.aldano_main, gameFragment);
        fragmentTransaction.commit();
    }

    private void jumpToGame() {
        // TextUtils.isEmpty covers both null and "", so no game is entered when the intent carried
        // no URL.
        if (!TextUtils.isEmpty(gameUrl)) {
            NJH5GameCenterSDK.getInstance().enterGameApi(this, gameUrl);
        }
    }
}
