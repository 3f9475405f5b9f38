/*
 * Shows a privacy settings screen: a vertical list of the privacy permissions that
 * PermissionManager supplies, and a link that opens the user agreement and privacy policy page.
 * initDatas uses mRvPermission and mPrivacyMgreement, so it must run after initViews has assigned
 * them. Tapping any row opens the same permission menu.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.adapter.PermissionAdapter2;
import com.ixvavel.sixninexiu.bean.PermissionInfo;
import com.ixvavel.sixninexiu.common.permissionhelper.PermissionManager;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.common.recycler.NSBaseRecyclerView;
import com.rg.ui.R;

import java.util.List;

public class PrivacySettingActivity extends BaseActivity {
    /**
     * Filled with the views found in initViews; null until then.
     */
    private NSBaseRecyclerView mRvPermission;
    private TextView mPrivacyMgreement;

    @Override
    protected void initDatas() {
        List<PermissionInfo> permissionInfos = PermissionManager.getInstance().getPrivacyPermissions();
        RecyclerView.Adapter<BaseViewHolder2> permissionAdapter = new PermissionAdapter2(permissionInfos, this);
        mRvPermission.setLayoutManager(new LinearLayoutManager(this));
        mRvPermission.setAdapter(permissionAdapter);
        // Asks the list to redraw all rows once the adapter holding the permission list is
        // attached.
        permissionAdapter.notifyDataSetChanged();
        // Position and view are ignored, so every row leads to the same permission menu.
        mRvPermission.setOnItemClickLinstener((position, view) -> {
            PermissionManager.getInstance().openPermissionMenu(PrivacySettingActivity.this);
        });
        mPrivacyMgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertiseActivity.start(PrivacySettingActivity.this,false,true,"https://www.liveshow.example/activity/agreement","用户协议与隐私政策");
            }
        });
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("隐私设置");
        mRvPermission = findViewById(com.ixvavel.sixninexiu.R.id.rv_permission);
        mPrivacyMgreement = findViewById(com.ixvavel.sixninexiu.R.id.tv_see_privacy_agreement);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Hands super a new empty Bundle instead of outState, so whatever the framework would save
        // is not written into outState.
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    protected void setContentView() {
        setContentView(com.ixvavel.sixninexiu.R.layout.activity_privacy_setting);
    }
}
