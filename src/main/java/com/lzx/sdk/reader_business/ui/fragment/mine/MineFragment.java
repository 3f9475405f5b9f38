/*
 * Renders the account screen: a title bar, balance, avatar and name, plus rows that lead to
 * account, recharge, reading history, collection and feedback screens. setContentLayout binds the
 * views, initBundleData reads the launch params and registers the refresh listeners, and initView
 * wires the clicks. Every refresh path calls the presenter's checkUserPremission with null, which
 * fetches user info and comes back through refreshView; the paths are onResume, the update
 * broadcast and the EventBus string event. Rows that need a verified user pass a target activity
 * class to the presenter, while reading history and feedback open directly.
 */
package com.lzx.sdk.reader_business.ui.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.route.ClientUserManager;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.entity.ClientUserInfo;
import com.lzx.sdk.reader_business.entity.UserInfo;
import com.lzx.sdk.reader_business.ui.ExchangeJiuXiuAct;
import com.lzx.sdk.reader_business.ui.RechargeAct;
import com.lzx.sdk.reader_business.ui.account.AccountActivity;
import com.lzx.sdk.reader_business.ui.feedbackact.FeedBackActActivity;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseFragment;
import com.lzx.sdk.reader_business.ui.novelcollect.NovelCollectActivity;
import com.lzx.sdk.reader_business.ui.readhistoryact.ReadHistoryActActivity;
import com.lzx.sdk.reader_business.ui.setting.SettingActivity;
import com.lzx.sdk.reader_business.ui.userinfo.UserInfoActivity;
import com.rg.ui.basetitle.TBaseTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends MVPBaseFragment<MineContract.View, MinePresenter>
        implements MineContract.View {
    private static final String TAG = "MineFragment";


    /**
     * Launch options read from the fragment arguments; when they are absent, initView returns
     * before configuring anything.
     */
    private ReceptionParams receptionParams;
    private TBaseTitleBar tBaseTitleBar;
    View vAccount;
    View vRecharge;
    TextView tvBalance;
    View vReadRecord;
    View vCollect;
    View vFeedBack;
    ImageView ivUserIcon;
    TextView tvUserName;
    /**
     * Registered in initBundleData and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private BroadcastReceiver myReceiver;

    /**
     * Stores the params under the "params" key, the same key initBundleData reads back.
     */
    public static MineFragment newInstance(ReceptionParams receptionParams) {
        Bundle args = new Bundle();
        args.putParcelable("params", receptionParams);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lzxsdk_fragment_mine;
    }
    @Override
    protected void initBundleData() {
        // Arguments may be missing, in which case receptionParams stays null and initView returns
        // early.
        if (getArguments() != null) {
            receptionParams = getArguments().getParcelable("params");
        }
        //注册广播接收器
        myReceiver = new MyBroadcastReceiver();
        // The action string must match the one MyBroadcastReceiver checks in onReceive; each such
        // broadcast triggers a user info refresh.
        IntentFilter intentFilter = new IntentFilter("broadcast_action_lzxsdk_update_user_info");
        getContext().registerReceiver(myReceiver, intentFilter);
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Without params nothing below runs, so no title bar buttons or row click listeners are
        // attached.
        if(receptionParams == null){
            return;
        }
        // The value 1 turns each option on; any other value leaves the status bar and back button
        // untouched.
        if(receptionParams.getShowStatusBar() == 1){
            showStatusBar(findClolor(R.color.rm_colorAccent));
        }
        if(receptionParams.getShowBack() == 1){
            tBaseTitleBar.getLeftBtn().setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_light);
            tBaseTitleBar.getLeftBtn().setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    getContext().finish();
                }
            });
        }

        tBaseTitleBar.setBackgroundColorRes(R.color.rm_colorAccent);
        tBaseTitleBar.getRightBtn().setButtonDrawable(R.mipmap.lzxsdk_ic_setting);
        tBaseTitleBar.getRightBtn().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                jumpTo(SettingActivity.class);
            }
        });

        // Shown until refreshView fills in the real balance after the user fetch completes.
        tvBalance.setText("---");

        // The fragment itself is the click listener, and onClick dispatches by view id.
        vAccount.setOnClickListener(this);
        vRecharge.setOnClickListener(this);
        vReadRecord.setOnClickListener(this);
        vCollect.setOnClickListener(this);
        vFeedBack.setOnClickListener(this);
        ivUserIcon.setOnClickListener(this);

        // For the one app id compared here the recharge row is relabelled as exchange, and onClick
        // sends it to ExchangeJiuXiuAct instead of RechargeAct.
        if(TextUtils.equals(SdkRoute.getAppId(),"YOUR_APP_ID")){
            ((TextView)vRecharge).setText("兑换");
        }
    }

    /**
     * Account, recharge, collection and the avatar pass a target class to the presenter, which
     * opens it only when the registrar reports a real person and otherwise shows a login dialog;
     * reading history and feedback skip that check.
     */
    @Override
    public void onClick(android.view.View view) {
        if (view.getId() == R.id.fm_tv_recharge) {
            if(TextUtils.equals(SdkRoute.getAppId(),"YOUR_APP_ID")){
                mPresenter.checkUserPremission(ExchangeJiuXiuAct.class);
            }else{
                mPresenter.checkUserPremission(RechargeAct.class);
            }
        } else if (view.getId() == R.id.fm_rl_account) {
            mPresenter.checkUserPremission(AccountActivity.class);
        } else if (view.getId() == R.id.fm_rl_readRecord) {
            jumpTo(ReadHistoryActActivity.class);
        } else if (view.getId() == R.id.fm_rl_collect) {
            mPresenter.checkUserPremission(NovelCollectActivity.class);
        } else if (view.getId() == R.id.fm_rl_feedBack) {
            jumpTo(FeedBackActActivity.class);
        } else if (view.getId() == R.id.fm_iv_userIcon) {
            mPresenter.checkUserPremission(UserInfoActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration from initBundleData; Context.unregisterReceiver throws
        // for a receiver that was never registered, so this relies on initBundleData having run.
        getContext().unregisterReceiver(myReceiver);
        super.onDestroy();
        //取消 EventBus 的注册
        EventBus.getDefault().unregister(this);
    }

    @Override	public void onResume() {
        super.onResume();
        // Passing null asks for a user info refresh instead of navigation, so the balance and name
        // update each time the screen returns to the front.
        mPresenter.checkUserPremission(null);
    }

    /**
     * String payload that can be posted on the default EventBus to request the same refresh as
     * onResume.
     */
    public static final String EVENT_REFRESH_USERINFO = "event_refresh_userinfo";
    @Subscribe
    public void receiveEvent(String msg) {
        // Any other String event delivered to this subscriber is ignored.
        if (TextUtils.equals(EVENT_REFRESH_USERINFO,msg)) {
            mPresenter.checkUserPremission(null);
        }
    }

    @Override
    public void refreshView(UserInfo userInfo) {
        // Plain concatenation, so a userMoney of 100 shows as "余额:100贝壳".
        tvBalance.setText("余额:" + userInfo.getUserMoney() + "贝壳");
        // Server values win; the client-side user info is used only when the server avatar or name
        // is empty, and if both are empty the view keeps what it showed before.
        ClientUserInfo clientUserInfo = ClientUserManager.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader2.load(this, ivUserIcon, userInfo.getAvatar());
        } else if (!TextUtils.isEmpty(clientUserInfo.getAbsoluteImageUrl())) {
            ImageLoader2.load(this, ivUserIcon, clientUserInfo.getAbsoluteImageUrl());
        }
        if (!TextUtils.isEmpty(userInfo.getUsername())) {
            tvUserName.setText(userInfo.getUsername());
        } else if (!TextUtils.isEmpty(clientUserInfo.getNickName())) {
            tvUserName.setText(clientUserInfo.getNickName());
        }
    }

    /**
     * 定义一个广播接收器接收用户信息更新的广播
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter already restricts it, then asks for
            // the same null-target refresh.
            if (TextUtils.equals(intent.getAction(), "broadcast_action_lzxsdk_update_user_info")) {
                mPresenter.checkUserPremission(null);
            }
        }
    }



    @Override
    public void setContentLayout(@Nullable android.view.View rootView) {
        super.setContentLayout(rootView);
        // Binds every view field that initView and refreshView use, so this binding must happen
        // before either of them runs.
        tBaseTitleBar = (TBaseTitleBar) rootView.findViewById(R.id.fm_titleBar);

        vAccount = (View) rootView.findViewById(R.id.fm_rl_account);
        vRecharge = (android.view.View) rootView.findViewById(R.id.fm_tv_recharge);

        tvBalance = (TextView) rootView.findViewById(R.id.fm_tv_account_balance);
        vReadRecord = (android.view.View) rootView.findViewById(R.id.fm_rl_readRecord);
        vCollect = (android.view.View) rootView.findViewById(R.id.fm_rl_collect);
        vFeedBack = (android.view.View) rootView.findViewById(R.id.fm_rl_feedBack);
        // The feedback row is hidden at bind time, although initView still attaches its click
        // listener.
        vFeedBack.setVisibility(android.view.View.GONE);

        ivUserIcon = (ImageView) rootView.findViewById(R.id.fm_iv_userIcon);
        tvUserName = (TextView) rootView.findViewById(R.id.fm_tv_userName);
    }


}
