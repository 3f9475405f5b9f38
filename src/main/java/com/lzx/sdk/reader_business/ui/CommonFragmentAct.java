/*
 * Hosts a fragment chosen by reception type. jumpToCommonFragmentAct packs a ReceptionParams into
 * the "params" extra. createdView reads the params and, for the bookshelf route only, applies the
 * status bar style and places a BookshelfFragment built from those params into the fragment
 * container.
 */
package com.lzx.sdk.reader_business.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lzx.reception.LZXReadSDKRute;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.util.StatusBarUtils;
import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;
import com.lzx.sdk.reader_business.ui.fragment.bookshelf.BookshelfFragment;

/**
 * 通用的这是一个fragemt的 Activity
 */

public class CommonFragmentAct extends BaseLZXActivity {

    public static void jumpToCommonFragmentAct(Context context, int receptionType){
        ReceptionParams receptionParams = new ReceptionParams();
        receptionParams.setReceptionType(receptionType);
        // The title bar, back button and status bar flags are all set to 1, so every caller of
        // this helper gets the same chrome and only the type varies.
        receptionParams.setShowTitleBar(1);
        receptionParams.setShowBack(1);
        receptionParams.setShowStatusBar(1);
        Intent intent = new Intent(context, CommonFragmentAct.class);
        intent.putExtra("params",receptionParams);
        context.startActivity(intent);
    }


    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentView(R.layout.lzxsdk_act_common_frag);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BookshelfFragment fragment = null;
        if(getReceptionParams() != null){
            if(getReceptionParams().getReceptionType() == LZXReadSDKRute.RUTE_BOOKSHELF_ACT){
                StatusBarUtils.applyStatusBar(this,true);
                fragment = BookshelfFragment.newInstance(getReceptionParams());
            }
        }
        // Any other type, or missing params, leaves fragment null, so nothing is committed and the
        // container stays empty. commitAllowingStateLoss lets the commit proceed even after state
        // has been saved.
        if(fragment != null){
            transaction.replace(R.id.fragment_container,fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initView() {

    }
}
