package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.ActivitiesFragment;
import com.ixvavel.sixninexiu.fragment.MessageListAnchorFragment;

/**
 * Message center screen with two tabs. Position 0 (left title) shows the anchor message list and
 * position 1 (right title) shows the activities list. The back image closes the screen.
 */
public class MessageCenterActivity  extends BaseActivity implements View.OnClickListener{
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_ANCHOR = 3;

    private ImageView leftBtn;
    private TextView noti__left , noti__right ;
    private FragmentManager supportFragmentManager ;
    private MessageListAnchorFragment mMessageListAnchorFragment ;
    private ActivitiesFragment mMessageListActivityFragment ;
    private FragmentTransaction mFragmentTransaction ;

    /**
     * Runs only from onCreate, after supportFragmentManager is assigned. It places the first
     * anchor list so the left tab has content on open.
     */
    private void initData(){
        mFragmentTransaction = supportFragmentManager.beginTransaction();
        mMessageListAnchorFragment = new MessageListAnchorFragment();
        mFragmentTransaction.add(R.id.activity_fragment, mMessageListAnchorFragment);
        mFragmentTransaction.commit();
    }

    private void initMessageListActivityFragment(){
        mFragmentTransaction = supportFragmentManager.beginTransaction();

        // The activities fragment is created once and reused on later switches to the right tab.
        if(mMessageListActivityFragment == null){
            mMessageListActivityFragment = ActivitiesFragment.newInstance();
        }
        mFragmentTransaction.replace(R.id.activity_fragment, mMessageListActivityFragment);
        mFragmentTransaction.commit();
    }

    private void initView(){
        leftBtn = (ImageView) findViewById(R.id.noti_left);
        noti__left = (TextView) findViewById(R.id.noti_title_left);
        noti__right = (TextView) findViewById(R.id.noti_title_right);
        setTabSelect(0);
    }

    private void setOnClick(){
        noti__left.setOnClickListener(this);
        noti__right.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    public void  initMessageListAnchorFragment(){
        mFragmentTransaction = supportFragmentManager.beginTransaction();
        // A new anchor fragment is built on every left-tab click, so the anchor list starts over
        // each time.
        mMessageListAnchorFragment = new MessageListAnchorFragment();
        mFragmentTransaction.replace(R.id.activity_fragment, mMessageListAnchorFragment);
        mFragmentTransaction.commit();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.noti_title_right:
                Logger.logError("MessageCenterActivity" , "RIGHT");
                initMessageListActivityFragment();
                setTabSelect(1);
                break;
            case R.id.noti_title_left:
                Logger.logError("MessageCenterActivity" , "LEFT");
                initMessageListAnchorFragment();
                setTabSelect(0);
                break;
            case R.id.noti_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initView and initData, because both depend on the fragment
        // manager or on the tab state.
        supportFragmentManager = getSupportFragmentManager();
        // initView must run before setOnClick, which attaches listeners to the views it looks up.
        initView();
        setOnClick();
        initData();
        // Opening the message center resets both unread counters held on the application to zero.
        NineShowApplication.activityNotifyCount = 0;
        NineShowApplication.anchorNotifyCount = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_messagecenter);
    }


    /**
     * Only 0 and 1 select a tab. Any other value leaves both titles unselected and in the
     * unselected color.
     */
    public void setTabSelect(int position){
        noti__left.setTextColor((position == 0 ?  getResources().getColor(R.color.common_color_11) : getResources().getColor(R.color.public_selece_textcolor)));
        noti__left.setSelected(position == 0 ? true : false);

        noti__right.setTextColor((position == 1 ? getResources().getColor(R.color.common_color_11) : getResources().getColor(R.color.public_selece_textcolor)));
        noti__right.setSelected(position == 1 ? true : false);
    }


}
