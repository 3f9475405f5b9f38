/*
 * Hosts one of two game fragments in a full-screen, no-title window that keeps the screen on,
 * choosing the fragment from the "game" int extra of the launching intent. Activity results, key
 * presses and new intents are passed to whatever fragment sits in R.id.main, so that fragment must
 * implement KeyDownFragment and RoomPanelCallbacks for onKeyDown and onNewIntent to work. A static
 * flag on MoreMenuHelper is raised in onCreate and lowered in onStop, and pause and resume are
 * reported to the analytics agent.
 */
package com.ixvavel.sixninexiu.activity;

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
import com.ixvavel.sixninexiu.common.callback.KeyDownFragment;
import com.ixvavel.sixninexiu.common.util.MoreMenuHelper;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.fragment.ZodiacFragment;
import com.ixvavel.sixninexiu.fragment.ZodiacFragment2;
import com.umeng.analytics.MobclickAgent;

public class ZodiacActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Values for the "game" extra: 0 and any unknown value select ZodiacFragment, 1 selects
     * ZodiacFragment2.
     */
    public static final int GAME_ZODIAC = 0;
    public static final int GAME_CUPID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws, which is why
        // it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ns_sub_main);
        Intent intent=getIntent();
        Fragment fragmentNew=null;
        if (intent!=null){
            // A missing extra counts as GAME_ZODIAC, so an intent without "game" gets
            // ZodiacFragment.
            int game=intent.getIntExtra("game",GAME_ZODIAC);
            switch (game){
                case GAME_ZODIAC:
                    fragmentNew=new ZodiacFragment();
                    break;
                case GAME_CUPID:
                    fragmentNew=new ZodiacFragment2();
                    break;
                default:
                    fragmentNew=new ZodiacFragment();
                    break;
            }
        }
        // replace leaves the container with a single fragment, which is the one the later lookups
        // by R.id.main find.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.main, fragmentNew);
        transaction.commit();
        // flag stays set while this page is alive, cleared in onStop
        MoreMenuHelper.zodiacActivityShown = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded by hand so the fragment in the container sees every result this
        // activity gets.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        fragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // onStop also runs when another activity covers this one, so the flag is false whenever
        // the page is hidden and not only after it closes.
        MoreMenuHelper.zodiacActivityShown = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // let the current game page clean up, then restart with the new intent
        RoomPanelCallbacks f = (RoomPanelCallbacks)getSupportFragmentManager().findFragmentById(R.id.main);
        f.onExit();
        finish();
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only left_btn is handled, and it closes the page; clicks on other views do nothing.
            case com.zr8169.live.R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        // The fragment alone decides whether the key is consumed, because this override never
        // falls back to the activity's default key handling.
        return ((KeyDownFragment)fragment).onKeyDown(keyCode,event);
    }
}
