/*
 * Creates a cloud speech recognizer, configures it for Mandarin dictation with JSON results, and
 * immediately shows a VoiceBottomDialog bound to that recognizer, the room panel callbacks and a
 * shared result map. The dialog reports results and errors back through dialogListener.
 * handleResult merges result segments in the order they arrive and pushes the combined text back
 * to the dialog. The caller should call release() when finished to cancel and destroy the
 * recognizer.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDialogRecognizer {

    private RecognizerDialogListener dialogListener;
    private VoiceBottomDialog dialog;
    private Activity activity;
    private RoomPanelCallbacks roomPanelCallbacks;
    /**
     * Result segments keyed by each result's "sn" value; the same map is handed to the dialog and
     * is emptied after every final result.
     */
    private HashMap<String, String> resultMap;
    private SpeechRecognizer recognizer;
    private String engineType = "cloud";   //"cloud"--在线
    private InitListener initListener;

    public VoiceDialogRecognizer(Activity activity, RoomPanelCallbacks roomPanelCallbacks) {
        this.activity = activity;
        this.roomPanelCallbacks = roomPanelCallbacks;
        // A non-zero init code means the engine did not start, and the code is shown in both the
        // toast and the error log.
        initListener = new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != 0) {
                    ToastUtils.showToastWithFallback(activity, "语音输入初始化失败，错误码：" + code);
                    Logger.logError("语音输入初始化失败，错误码：" + code);
                }
            }
        };
        dialogListener = new RecognizerDialogListener() {

            @Override
            public void onError(SpeechError error) {
                ToastUtils.showDefaultToast(activity, error.getPlainDescription(true));
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                handleResult(results, isLast);
            }
        };
        // Construction ends by building and showing the dialog, so creating an instance is enough
        // to open voice input.
        initAndShow();
    }

    private void initAndShow() {
        //使用LinkedHashMap保存每次返回的结果，这样能够将位置固定
        resultMap = new LinkedHashMap<String, String>();
        // If creation returns null, the dialog is still built with the null recognizer, and
        // applyParameters leaves it unconfigured.
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        if (recognizer == null) {
            Log.e("RRRRRR", "mIat= =null");
        }
        dialog = new VoiceBottomDialog(activity, R.style.share_dialog, recognizer, roomPanelCallbacks);
        dialog.setCanceledOnTouchOutside(true);
        // Parameters, the listener and the shared map are all set before show().
        applyParameters();
        dialog.setResultListener(dialogListener);
        dialog.setHashMap(resultMap);
        dialog.show();

    }

    private void applyParameters() {
        if (recognizer == null) {
            return;
        }
        // Passing null for "params" first clears any earlier settings, so only the values below
        // apply.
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

    private void handleResult(RecognizerResult results, boolean isLast) {

        if (results == null || TextUtils.isEmpty(results.getResultString()))
            return;

        // The readable text comes from VoiceResultParser, and the "sn" segment number is read
        // separately from the same JSON string.
        String text = VoiceResultParser.parse(results.getResultString());
        String sn = null;
        JSONObject obj;
        try {
            obj = new JSONObject(results.getResultString());
            // optString yields "" when "sn" is absent; if the JSON cannot be parsed, sn stays null
            // and the text is stored under a null key.
            sn = obj.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Putting an existing sn replaces its text but keeps its original position, because a
        // LinkedHashMap keeps its first insertion order.
        resultMap.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // The segments are joined in that order; for example, sn 1 "你好" and sn 2 "世界" give "你好世界".
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));

        }
        String content = resultBuffer.toString();
        Log.e("RRRRRR", "content  == " + content);
        dialog.setVoiceContent(content, isLast);
        // Clearing after the final result makes the next utterance start from an empty map.
        if (isLast) {
            resultMap.clear();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

}
