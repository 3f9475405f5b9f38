/*
 * Shows an about screen: the app's version name is appended to the version label, the link row
 * opens a website, the phone row places a call once CALL_PHONE is granted, and a quick second tap
 * on the version shows version details. onCreate finds the views first, then attaches listeners,
 * then loads data, because the later two steps read the view fields the first one sets.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.rg.ui.R;

import pub.devrel.easypermissions.EasyPermissions;

public class AboutActivity extends BaseActivity {

    private TextView title;
    private TextView version;
    private TextView url;
    private TextView phone;

    @Override
    protected void setContentView() {
        setContentView(com.ixvavel.sixninexiu.R.layout.about_layout);
    }

    protected void findViewById() {
        (title = findViewById(R.id.title)).setText("关于");
        version = findViewById(com.ixvavel.sixninexiu.R.id.setting_about_version);
        url = findViewById(com.ixvavel.sixninexiu.R.id.setting_about_url);
        phone = findViewById(com.ixvavel.sixninexiu.R.id.setting_about_phone);
    }

    @Override
    protected String getActStatisticsTag() {
        // The simple class name serves both as the statistics tag and as the log tag in initData.
        return AboutActivity.class.getSimpleName();
    }

    protected void initData() {
        PackageInfo pi = null;
        try {
            Logger.logError("get packge  exe  -----------");
            // Flag 0 asks for no extra package details; only versionName is read.
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Appends rather than replaces, so the layout's label text stays as a prefix: a label
            // "V" with versionName "2.1" shows "V2.1". If the lookup throws, the label keeps its
            // layout text.
            version.setText(version.getText() + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getActStatisticsTag(), "NameNotFoundException");
        }
    }

    protected void setListener() {
        url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.liveshow.example");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // The activity is started from the application context, not an Activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(it);
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] list = {Manifest.permission.CALL_PHONE};
                // ACTION_CALL dials without asking the user and needs CALL_PHONE at runtime, so
                // the call intent is sent only while the permission is held. Otherwise this tap
                // only requests the permission, tagged with CALL_STATUS_REQUEST_CODE, and places
                // no call.
                if (EasyPermissions.hasPermissions(AboutActivity.this, list)) {
                    Uri uri = Uri.parse("tel:" + PHONE_NUMBER);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                } else {
                    EasyPermissions.requestPermissions(AboutActivity.this, "需要获取打电话权限", CALL_STATUS_REQUEST_CODE,
                            list);
                }
            }
        });

        findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.finishWithAnimation(AboutActivity.this);
            }
        });

        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows version details only on a second tap within 800 ms (isDoubleClick).
                if (CommonUtils.isDoubleClick()) {
                    CommonUtils.showVersionDetail(AboutActivity.this);
                }
            }
        });


    }

    /**
     * Number dialled by the phone row through a tel: URI.
     */
    private static final String PHONE_NUMBER = "01055550100";
    /**
     * Request code passed to EasyPermissions when CALL_PHONE is missing, so that request can be
     * told apart in its result.
     */
    private static final int CALL_STATUS_REQUEST_CODE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setListener and initData, which both dereference the view fields set
        // here.
        findViewById();
        setListener();
        initData();
        Logger.logError("---1234");
    }

}
