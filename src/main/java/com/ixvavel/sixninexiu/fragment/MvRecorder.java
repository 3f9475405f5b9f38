/*
 * Drives an MV recording panel in a live room: a time label, a progress bar and a start/stop
 * button found in the given container, plus server requests that gate and record each session. The
 * flow starts with checkRecordTimes, whose dialog feeds checkTitle, and a successful checkTitle
 * stores the title and shows the panel. A start tap runs a countdown and then updateVideoTime(1);
 * its success sets isRecording and begins one-second ticks on tickHandler. A stop tap or reaching
 * maxDuration calls updateVideoTime(2), whose success offers uploadVideo with the stored title.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.DialogManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

public class MvRecorder implements View.OnClickListener {

    /**
     * Set true only when the server accepts a start and false when it accepts a stop, so it stays
     * false during the countdown after a start tap.
     */
    public boolean isRecording = false;
    /**
     * Message codes for tickHandler; they only need to differ from each other.
     */
    private static final int MSG_START_RECORD = 5004;
    private static final int MSG_TICK = 5005;
    private TextView timeText,actionButton;
    private MyRoundCornerProgressBar progressBar;
    private FrameLayout container;
    private RoomInfo roomInfo;
    private Activity activity;
    /**
     * Used only to show the pre-recording countdown.
     */
    private DialogManager listener;
    /**
     * Cleared by checkRecordTimes, set by a successful checkTitle and sent by uploadVideo.
     */
    private String title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mv_button:
                // Stays disabled until the updateVideoTime response re-enables it, so a second tap
                // cannot send a second start or stop while one is pending.
                actionButton.setClickable(false);
                if (!isRecording) {
                    //通知服务器记录录制时间,开始
                    elapsedSeconds = 0;
                    // On the start path elapsedSeconds is reset and the label changes at once.
                    // After a one-second delay a four-step countdown shows, and the start request
                    // goes out four seconds after that, about five seconds after the tap.
                    actionButton.setText("停止");
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.showCountDown(4);
                            Message msg = tickHandler.obtainMessage();
                            msg.what = MSG_START_RECORD;
                            tickHandler.sendMessageDelayed(msg, 4000);

                        }
                    }, 1000);
                } else {
                    //通知服务器录制时间，结束
                    tickHandler.removeMessages(MSG_TICK);
                    // The pending tick was removed just above, so progress freezes. The panel
                    // hides and the stop request is sent; if it fails, its handler shows the panel
                    // again.
                    actionButton.setText("开始");
                    container.setVisibility(View.GONE);
                    updateVideoTime(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The limit is 600 seconds; both the tick loop and updateProgress compare elapsedSeconds
     * against it.
     */
    private int maxDuration = 10 * 60;
    /**
     * Reset to 0 by a start tap, showView and resetView, and advanced once per tick.
     */
    private int elapsedSeconds = 0;

    /**
     * container must be assigned before bindViews, which hides it.
     */
    public MvRecorder(Activity activity, FrameLayout container, RoomInfo roomInfo, DialogManager listener) {
        this.container = container;
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.listener = listener;
        bindViews(container);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs MvRecorder, so
     * that thread must have one, normally the main thread, where the view updates in handleMessage
     * belong.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // Ends the loop once recording stops or the count passes the limit. At 600
                    // updateProgress has already sent the stop and elapsedSeconds becomes 601, so
                    // the next tick returns here.
                    if (!isRecording || elapsedSeconds > maxDuration) {
                        return;
                    }

                    updateProgress(elapsedSeconds);
                    elapsedSeconds++;

                    //一秒后继续更新进度条
                    Message msgm = tickHandler.obtainMessage();
                    msgm.what = MSG_TICK;
                    tickHandler.sendMessageDelayed(msgm, 1000);
                    break;
                case MSG_START_RECORD:
                    // The real start is the server request; ticks begin only if it succeeds.
                    updateVideoTime(1);
                    break;
            }
        }
    };

    /**
     * Progress is a whole percentage from integer division: at 300 of 600 seconds it is
     * 300*100/600 = 50, and at 5 seconds it is 0. Reaching the limit hides the panel and sends the
     * stop request, the same as a stop tap.
     */
    private void updateProgress(int sec) {
        progressBar.setProgress(elapsedSeconds * 100 / maxDuration);
        timeText.setText(CommonUtils.formatMinuteSecond(sec));
        if (sec >= maxDuration) {
            container.setVisibility(View.GONE);
            updateVideoTime(2);
        }
    }

    /**
     * Needs a logged-in user; without one it returns right after clearing title. A 200 reply shows
     * a toast and a dialog whose entered text goes to checkTitle. Request failures are silent.
     */
    public void checkRecordTimes() {
        title = "";
        if (NineShowApplication.currentUser == null)
            return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        params.put("uid", NineShowApplication.currentUser.getUid());
        String url = "https://api.livevideo.example/live/recordvideo/checkTimes";
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo baseFeedbackInfo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final BaseResultInfo bean) {
                if (bean != null) {
                    // Any other code shows the server's message instead.
                    if (bean.getCode() == 200 && activity != null) {
                        ToastUtils.showToast(activity, "可以进行录制MV");
                        CommonUtils.showConfirmDialog(activity, new CommonUtils.ConfirmCallback() {
                            @Override
                            public void confirm(String content) {
                                checkTitle(content);
                            }
                            @Override
                            public void cancle() {
                            }
                        });
                    } else {
                        ToastUtils.showToast(activity, bean.getMessage());
                    }
                } else {
                    ToastUtils.showToast(activity, "服务器获取数据失败");
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * On a 200 reply the title is stored and the panel is shown on the UI thread via
     * container.post. Any other reply, including one that failed to parse, reopens the dialog so
     * the user can try another title, and each confirm sends a new request.
     */
    public void checkTitle(final String title) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("title", title);
        String url = "https://api.livevideo.example/live/recordvideo/checkTitle";
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo baseFeedbackInfo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final BaseResultInfo bean) {
                if (bean != null && bean.getCode() == 200 && activity != null) {
                    // Assigns the field rather than the same-named parameter, so uploadVideo later
                    // sends this title.
                    MvRecorder.this.title=title;
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            showView();
                        }
                    });
                } else {
                    CommonUtils.showConfirmDialog(activity, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void confirm(String content) {
                            checkTitle(content);
                        }
                        @Override
                        public void cancle() {
                        }
                    });
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Type 1 asks the server to start and type 2 asks it to stop; both success and failure
     * re-enable the button.
     */
    private void updateVideoTime(final int type) {
        if (NineShowApplication.currentUser == null) return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        params.put("type", type);
        params.put("uid", NineShowApplication.currentUser.getUid());
        String url = "https://api.livevideo.example/live/recordvideo/setVideoTime";
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo baseFeedbackInfo) {
                // A failed request puts the button text back to its state before the tap, and a
                // failed stop also shows the panel again.
                actionButton.setClickable(true);
                if(type==1) {
                    actionButton.setText("开始");
                }else{
                    actionButton.setText("停止");
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final BaseResultInfo bean) {
                actionButton.setClickable(true);
                if (bean != null) {
                    if (bean.getCode() == 200 && activity != null) {
                        if (type == 1) {
                            // The first tick fires one second later and displays elapsed value 0,
                            // so the bar starts from zero.
                            isRecording = true;
                            actionButton.setText("停止");
                            Message msgm = tickHandler.obtainMessage();
                            msgm.what = MSG_TICK;
                            tickHandler.sendMessageDelayed(msgm, 1000);
                            StatisticsUtil.trackEvent("96000");
                            ToastUtils.showToast(activity, "录制mv开始");
                        } else {
                            // Clearing the flag ends the tick loop, and the dialog's confirm
                            // uploads the recording under the stored title.
                            isRecording = false;
                            ToastUtils.showToast(activity, "录制mv结束");
                            CommonUtils.showConfirmDialog(activity,"录制MV","录制完成，您是否保存并发布MV视频", new CommonUtils.ConfirmCallback() {
                                @Override
                                public void confirm(String content) {
                                    uploadVideo();
                                }
                                @Override
                                public void cancle() {
                                }
                            });
                        }
                    } else {
                        // On a non-200 code the button is enabled again but keeps the text set by
                        // the tap.
                        ToastUtils.showToast(activity, bean.getMessage());
                    }
                } else {
                    ToastUtils.showToast(activity, "服务器获取数据失败");
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Sends the room id and the title stored by checkTitle. It requires a logged-in user and
     * ignores request failures.
     */
    private void uploadVideo() {
        if (NineShowApplication.currentUser == null)
            return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        params.put("title", title);
        String url = "https://api.livevideo.example/live/recordvideo/sendVideo";
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo baseFeedbackInfo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final BaseResultInfo bean) {
                if (bean != null) {
                    if (bean.getCode() == 200 && activity != null) {
                        ToastUtils.showSpannableToast(activity, "保存成功 \r\n 您的录制MV作品已保存至待处理视频栏");
                    } else {
                        ToastUtils.showToast(activity, bean.getMessage());
                    }
                } else {
                    ToastUtils.showToast(activity, "服务器获取数据失败");
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Returns the panel to its hidden, zeroed state; showView does the same but makes it visible.
     */
    public void resetView() {
        elapsedSeconds=0;
        container.setVisibility(View.GONE);
        progressBar.setProgress(0);
        timeText.setText("00:00");
        actionButton.setText("开始");
    }
    public void showView() {
        elapsedSeconds=0;
        container.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        timeText.setText("00:00");
        actionButton.setText("开始");
    }
    public boolean isPanelVisible(){
        return container.getVisibility()==View.VISIBLE;
    }

    /**
     * The panel starts hidden, and only the action button gets a click listener, matching the
     * single id that onClick handles.
     */
    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_mv_endTime);
        progressBar = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);
        actionButton = (TextView) view.findViewById(R.id.tv_mv_button);
        container.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
    }
}
