/*
 * First screen of the app. It lists the basic permissions and waits for a confirm tap before
 * handing over to SplashActivity. onCreate first closes a repeated launcher start when the task
 * already has a root, then runs initViews and initDatas in that order. initDatas copies several
 * settings from ConfigStore into AppConfig once. It then reads the "isClickConfirm" flag from the
 * "permission_config" preferences: if set it goes straight to the splash screen, and otherwise it
 * fills the list and shows PrivacyProtocolDialog when the privacy protocol is not yet agreed. The
 * confirm tap stores the flag, so later starts skip the list.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PermissionAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PermissionInfo;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.permissionhelper.PermissionManager;
import com.ixvavel.sixninexiu.common.recycler.NSBaseRecyclerView;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.view.dialog.PrivacyProtocolDialog;

import java.util.List;

/**
 * 权限提示界面
 */
public class PermissionPromptActivity extends AppCompatActivity {

    private NSBaseRecyclerView mRvPermission;
    private Button mBtnConfirm;
    private PermissionAdapter mPermissionAdapter;
    private PreferenceHelper mSP;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 已有任务栈时从桌面再次启动，直接关闭
        if(!isTaskRoot()){
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only launcher MAIN intents are dropped; any other intent reaching a non-root
            // instance carries on as normal.
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)){
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_permission_prompt);
        initViews();
        initDatas();
    }


    private void startSplashActivity() {
        startActivity(new Intent(this,SplashActivity.class));
        // Finishing keeps back from the splash screen from returning here.
        finish();
    }


    protected void initDatas() {

        // Runs before the flag check, so the one-time copy also happens on starts that skip
        // straight to the splash screen.
        synchronousSpData();

        // mSP is assigned here, after initViews has set the button listener; the listener only
        // reads mSP when tapped, after onCreate has finished.
        mSP = new PreferenceHelper(NineShowApplication.appContext, "permission_config");
        boolean isClickConfirm = mSP.getBoolean("isClickConfirm",false);
        if (isClickConfirm) {
            startSplashActivity();
        } else {
            List<PermissionInfo> list = PermissionManager.getInstance().getBasicPermissions();
            mPermissionAdapter = new PermissionAdapter(list, this);
            mRvPermission.setLayoutManager(new LinearLayoutManager(this));
            mRvPermission.setAdapter(mPermissionAdapter);
            if (!AppConfig.getInstance().getPrivacyProtocolAgree()) {
                PrivacyProtocolDialog dialog = new PrivacyProtocolDialog(this);
                dialog.show();
            }
        }
    }

    private void synchronousSpData(){
        // FirstSaveData guards the copy and is set to true only after all six values are written,
        // so later starts skip it.
        boolean flag = AppConfig.getInstance().getFirstSaveData();
        if(!flag){
            AppConfig.getInstance().setChildrenModel(ConfigStore.getInstance().isChildrenModel());
            AppConfig.getInstance().setTeenagersPassword(ConfigStore.getInstance().getTeenagersPassword());
            AppConfig.getInstance().setChildrenStatistics(ConfigStore.getInstance().getChildrenStatistics());
            AppConfig.getInstance().setTeensModelDay(ConfigStore.getInstance().getTeensModelDay());
            AppConfig.getInstance().setPushRoomMsg(ConfigStore.getInstance().getPushRoomMsg());
            AppConfig.getInstance().setPushRoomRids(ConfigStore.getInstance().getPushRoomRids());
            AppConfig.getInstance().setFirstSaveData(true);
        }
    }

    protected void initViews() {
        mRvPermission = (NSBaseRecyclerView) findViewById(R.id.rv_permission);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        // Without a confirm button the listener is not attached, and the list offers no way
        // forward.
        if (mBtnConfirm == null) return;
        mBtnConfirm.setOnClickListener(v->{
            mSP.putBoolean("isClickConfirm",true);
            startSplashActivity();

        });
    }

}
