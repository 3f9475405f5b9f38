/*
 * Implements press-and-hold voice input into an EditText. Pressing the mic button or the touch
 * area starts the recognizer, and releasing stops it while the wave view and icon show the state.
 * The recognizer reports to recognizerListener, which forwards to dialogListener, which calls
 * handleResult. handleResult merges the "sn"-keyed segments into resultMap and hands the combined
 * text to appendText, which adds only final text to the field, capped at maxLength. All setup runs
 * in the constructor; release() cancels and destroys the recognizer.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.view.SpeechInputWaveView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInputController {

    private long touchDownTime;
    private long touchUpTime;
    private SpeechRecognizer recognizer;
    private String engineType = "cloud";   //"cloud"--在线
    private InitListener initListener;
    private HashMap<String, String> resultMap;
    private RecognizerDialogListener dialogListener;
    private SpeechInputWaveView waveView;
    private View micButton;
    private Activity activity;
    private EditText inputEdit;
    private View touchArea;
    /**
     * Cap on the field's total length after a final result is appended, so any overflow is cut off
     * the end.
     */
    private int maxLength = 50;

    public VoiceInputController(Activity activity, View micButton,
                                EditText inputEdit, View waveView, View touchArea) {
        // The cast requires the passed view to be a SpeechInputWaveView; any other view throws
        // ClassCastException here.
        this.waveView = (SpeechInputWaveView) waveView;
        this.micButton = micButton;
        this.inputEdit = inputEdit;
        this.activity = activity;
        this.touchArea = touchArea;
        initRecognizer();
    }

    private void initRecognizer() {
        initListener = new InitListener() {

            @Override
            public void onInit(int code) {
                if (code != 0) {
                    // The toast omits the code, while the log line keeps it.
                    ToastUtils.showToastWithFallback(activity, "语音输入初始化失败");
                    Logger.logError("语音输入初始化失败，错误码：" + code);
                }
            }
        };


        // This listener is not attached to a dialog here; recognizerListener calls it directly, so
        // both results and errors reach this single handler.
        dialogListener = new RecognizerDialogListener() {

            @Override
            public void onError(SpeechError error) {
                Logger.logDebug("RRRRRR", "Error = " + error.getPlainDescription(true));
                // The log gets the detailed description (true), while the user sees the plain one
                // (false).
                ToastUtils.showDefaultToast(activity, error.getPlainDescription(false));
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                handleResult(results, isLast);
            }
        };
        //使用LinkedHashMap保存每次返回的结果，这样能够将位置固定
        resultMap = new LinkedHashMap<String, String>();
        // When this returns null, applyParameters does nothing and each later press only shows the
        // init-failure toast.
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        if (recognizer == null) {
            Logger.logError("RRRRRR", "mIat= =null");
        }
        applyParameters();
        // Touch handling is bound last, after the recognizer and its parameters are ready.
        bindTouch();
    }

    private void applyParameters() {
        if (recognizer == null) {
            return;
        }
        if (recognizer == null) {
            return;
        }
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置云端识别引擎
        recognizer.setParameter("engine_type", engineType);
        // 设置返回结果为json格式
        recognizer.setParameter("result_type", "json");
        // 设置语音输入语言为中文
        recognizer.setParameter("language", "zh_cn");
        // 设置语音输入语言区域
        recognizer.setParameter("accent", "zh_cn");
        // 设置语音前端点:前端点超时，即语音输入开始后，在指定时间内未检测到语音输入，则会话自动结束，并且报错。若在设置前端点之前就开始说话，可能会产生漏听
        recognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        recognizer.setParameter("vad_eos", "5000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
        // 设置音频保存格式，支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        recognizer.setParameter("audio_format", "wav");
        // 设置音频保存路径,保存在sd卡中
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Passed to startListening on every press; only results and errors are acted on, and the other
     * callbacks are empty.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (dialogListener != null) {
                dialogListener.onResult(results, isLast);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onError(SpeechError error) {
            if (dialogListener != null) {
                dialogListener.onError(error);
            }
            // Codes 20001 through 20003 get an extra network-error toast on top of the one from
            // dialogListener.
            if (error.getErrorCode() >= 20001 && error.getErrorCode() < 20004) {
                ToastUtils.showDefaultToast(activity, "网络异常");
            }
        }
    };

    private void stopRecording() {
        touchUpTime = SystemClock.currentThreadTimeMillis();
        if (recognizer == null) {
            return;
        }
        recognizer.stopListening();
    }

    private void bindTouch() {
        new Handler();
        // One listener serves both the mic button and the touch area, so either view starts and
        // stops the same session.
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownTime = SystemClock.currentThreadTimeMillis();
                        if (recognizer == null) {
                            ToastUtils.showDefaultToast(activity, "语音输入初始化失败!");
                            return true;
                        }
                        recognizer.setParameter("msc.skin", "default");
                        int startListening = recognizer.startListening(recognizerListener);
                        // A non-zero return is a start error, converted from its HTML description
                        // to plain text for the log and the toast.
                        if (startListening != 0) {
                            Logger.logDebug("RRRRRR", "ErrorCode = " + Html.fromHtml(new SpeechError(startListening).getHtmlDescription(true)).toString());
                            ToastUtils.showDefaultToast(activity, Html.fromHtml(new SpeechError(startListening).getHtmlDescription(false)).toString());
                        }

                        Logger.logError("开始录制");
                        micButton.setBackgroundResource(R.drawable.automatic_ico_white);
                        waveView.startWave();

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture is treated like a release, so recording still stops when
                    // the touch is taken away from the view.
                    case MotionEvent.ACTION_CANCEL: {
                        stopRecording();
                        Logger.logError("录制截止");
                        waveView.stopWave();
                        // The dark icon is restored 1600 ms after release, and the runnable checks
                        // micButton again before using it.
                        micButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (micButton != null) micButton.setBackgroundResource(R.drawable.automatic_ico_black);
                            }
                        }, 1600);
                        break;
                    }
                    default:
                        break;
                }
                // Returning true consumes every event, which keeps ACTION_UP and ACTION_CANCEL
                // coming to this listener after ACTION_DOWN.
                return true;
            }
        };
        micButton.setOnTouchListener(touchListener);
        waveView.setColor(Color.parseColor("#FF638A"));
        touchArea.setOnTouchListener(touchListener);
    }

    private void handleResult(RecognizerResult results, boolean isLast) {
        if (results == null || TextUtils.isEmpty(results.getResultString()))
            return;

        // The text comes from VoiceResultParser, and "sn" from parsing the same string as JSON.
        String text = VoiceResultParser.parse(results.getResultString());
        String sn;
        try {
            JSONObject obj = new JSONObject(results.getResultString());
            sn = obj.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure stores the text under "", the same key optString gives when "sn" is
            // missing, so such segments overwrite one another.
            sn = "";
        }

        // Re-putting an existing sn replaces its text but keeps its position in the LinkedHashMap.
        resultMap.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // Segments are joined in insertion order; for example, sn 1 "打开" and sn 2 "直播" give
        // "打开直播".
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));

        }
        String content = resultBuffer.toString();
        Log.e("RRRRRR", "content  == " + content);
        // The combined text of all segments so far is passed on, but appendText only uses it when
        // isLast is true.
        appendText(content, isLast);
        if (isLast) {
            // Clearing after the final result makes the next press start from an empty map.
            resultMap.clear();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * Appends final text to the current field text, truncating the sum to maxLength; for example,
     * 45 existing characters plus 10 new ones give 55, so only the first 50 are kept. For
     * non-final text the field is left unchanged.
     */
    public void appendText(String text, boolean isLast) {
        if (!TextUtils.isEmpty(text)) {
            if (isLast) {
                String old = inputEdit.getText().toString();
                String newText = old + text;
                if (newText.length() > maxLength) {
                    inputEdit.setText(newText.substring(0, maxLength));
                } else {
                    inputEdit.setText(newText);
                }
            }
            // For any non-empty text, the cursor is moved to the end of the field.
            inputEdit.setSelection(inputEdit.length());
        }
    }
}
