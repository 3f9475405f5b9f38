/*
 * Shows a dialog-sized screen that starts UpdateService downloading a package and tracks its
 * progress from broadcasts. Each "download_short_video_progress" broadcast updates the bar and
 * percentage, and at exactly 100 the button is relabelled so that the next click opens a video
 * screen instead of closing. With type 0 the recorder is opened for a result, and onActivityResult
 * forwards any share_type it returns as a "vd_up_ok" broadcast before closing; otherwise the
 * editor opens for the given videoIndex and the dialog closes at once.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.game.UpdateService;

public class VideoDialogDownloadActivity extends BaseActivity {
    private static final int REQUEST_CODE_DEMO1 = 0x11;
    private static final int RESULT_CODE_DEMO1 = 0x12;
    private ProgressBar progressBar;
    private TextView notificationPercent;
    private TextView btnClick;

    private  int type =0; // 0 表示跳转到录制页面  其他 表示按 videoIndex 打开视频

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEMO1 && resultCode == RESULT_CODE_DEMO1) {
            // -1 is the sentinel for a missing share_type, so only a real value is rebroadcast.
            int int_shareType = data.getIntExtra("share_type", -1);
            if (int_shareType != -1) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("share_type", int_shareType);
                BroadcastManager.getInstance().sendBroadcast("vd_up_ok", mBundle);
            }
        }
        // Reached for every request and result code, so returning from the recorder always closes
        // the dialog, shared or not.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String intentType, int type, Bundle bundle) {
        // Value comparison: any action string equal to the literal matches, whether interned or
        // built at runtime.
        if (TextUtils.equals(intentType, "download_short_video_progress")) {
            // For example, progress 42 shows "42%" and sets the bar to 42; a bundle without the
            // key yields 0.
            int progress = bundle.getInt("progress");
            if (btnClick != null) {
                // Only an exact 100 switches the label; a final value that skips 100 leaves the
                // button as a close button.
                if (progress == 100) {
                    btnClick.setText("打开视频");
                }
            }
            if (notificationPercent != null) {
                notificationPercent.setText(progress + "%");
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("download_short_video_progress");
    }

    @Override
    protected void setContentView() {

        setFinishOnTouchOutside(false);
        getWindow().getDecorView().setBackgroundDrawable(getResources().
                getDrawable(R.color.transparent));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // On a 1080-pixel-wide display this gives 864 pixels, while the height takes the full
        // screen.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);//dialog宽
        params.height = getResources().getDisplayMetrics().heightPixels;//dialog高
        getWindow().setAttributes(params);//使dialog-帧大小生效
        setContentView(R.layout.activity_video_download);
        progressBar = (ProgressBar) findViewById(R.id.notificationProgress);
        notificationPercent = (TextView) findViewById(R.id.notificationPercent);
        btnClick = (TextView) findViewById(R.id.bt_cancel);
        // The default 0 applies when no extra is sent, which selects the recorder path.
        type = getIntent().getIntExtra("type",0);
        btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text serves as the state flag, so the open action and the progress
                // handler must use the same string.
                if (TextUtils.equals(btnClick.getText().toString(), "打开视频")) {
                    if(type == 0){
                        // The dialog stays open here and closes in onActivityResult once the
                        // recorder returns.
                        CommonUtils.openVideoRecord(VideoDialogDownloadActivity.this,REQUEST_CODE_DEMO1);
                    }else {
                        String videoIndex = getIntent().getStringExtra("videoIndex");
                        CommonUtils.openVideoEdit(VideoDialogDownloadActivity.this, videoIndex);
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        });
        // The download starts each time this layout is set up, so a recreated activity sends the
        // service another start request.
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("KeyGameName", "小视频");
        intent.putExtra("KeyDownUrl", "https://downloads.example/shortvideo_2.0.apk");
        intent.putExtra("installpattern", 1);
        intent.putExtra("KeyGameId", "90000");
        intent.putExtra("KeyGameFrom", 1000);
        intent.putExtra("fromType", 1);
        startService(intent);
    }
}
