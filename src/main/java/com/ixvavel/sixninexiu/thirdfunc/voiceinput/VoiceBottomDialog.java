/*
 * Bottom-anchored dialog for push-to-talk speech input into a length-limited text box whose
 * contents can be sent as a message. Pressing the mic button starts the SpeechRecognizer passed to
 * the constructor. Releasing it, or the recognizer reporting end of speech, calls stopSpeeching,
 * which restores the controls, starts a looping progress ring on a background thread and stops
 * listening. Recognizer results and errors go to the listener set through setResultListener.
 * setVoiceContent appends final text, trims it to the limit and hides the ring. setHashMap must be
 * called before the cancel button is used or the dialog is dismissed, because both clear that map.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import java.util.HashMap;

/**
 * 语音输入框
 */
public class VoiceBottomDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * Set to this in the constructor, so the anonymous listeners act on the dialog itself through
     * it.
     */
    private VoiceBottomDialog mDialog;
    private EditText et_voice_content;
    private TextView tv_voice_cancel;
    private TextView tv_remain;
    private TextView tv_send;
    private ImageView bt_speech;
    private RoundedImageView wave_view;
    private CompletedView cv_progress;

    private Context mContext;
    /**
     * Supplied by setHashMap rather than created here; the cancel click and onDismiss clear it.
     */
    private HashMap<String, String> mapResult;// 语音识别结果

    /**
     * Set true in stopSpeeching for presses of at least 100 ms; reset to false for shorter presses
     * and when the last recognition chunk arrives.
     */
    private boolean isHaveResult = false;//是否包含识别查询

    private SpeechRecognizer mSpeechRecognizer;// 语音识别对象
    private RecognizerDialogListener mDialogListener;// 识别回调

    private volatile int listenState;// 开始监听成功后置为1
    private boolean isEndofSpeech = false;//是不是语音结束
    private boolean isNetOut = false;//是不是语音有问题

    /**
     * Default of 50; setLimit replaces it by VIP id or wealth level. Both the counter text and the
     * truncation in setVoiceContent use it.
     */
    private int strCountLimt = 50;//默认限制字数
    private int mCurrentProgress = 0;//默认进度
    /**
     * Both timestamps come from SystemClock.currentThreadTimeMillis, which counts the calling
     * thread's CPU time rather than wall-clock time.
     */
    private long startTime;
    private long endTime;
    private Thread mProgressThread;

    private RoomPanelCallbacks mLiveBaseInterface;

    /**
     * Has no message handling of its own; onEndOfSpeech uses it only to post a delayed runnable to
     * the thread that created the dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

        }
    };

    public VoiceBottomDialog(@NonNull Context context, @StyleRes int themeResId, SpeechRecognizer mSpeechRecognizer, RoomPanelCallbacks roomPanelCallbacks) {
        super(context, themeResId);
        mContext = context;
        mDialog = this;
        this.mSpeechRecognizer = mSpeechRecognizer;
        this.mLiveBaseInterface = roomPanelCallbacks;
        // Runs last because setLimit and the listeners set up in init rely on the context and
        // recognizer fields assigned above.
        init();
    }


    private void init() {
        // Inflated with a null parent, so the root's layout params are dropped; setMatchWidth sets
        // the size on the window instead.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_input_layout, null);
        et_voice_content = (EditText) view.findViewById(R.id.et_content);
        tv_voice_cancel = (TextView) view.findViewById(R.id.tv_clear);
        tv_remain = (TextView) view.findViewById(R.id.tv_remain);
        tv_send = (TextView) view.findViewById(R.id.tv_send);

        et_voice_content.addTextChangedListener(watcher);
        et_voice_content.clearFocus();
        et_voice_content.setCursorVisible(false);
        bt_speech = (ImageView) view.findViewById(R.id.bt_speech);
        wave_view = (RoundedImageView) view.findViewById(R.id.wave_view);
        wave_view.setVisibility(View.GONE);

        cv_progress = (CompletedView)view.findViewById(R.id.cv_progress);

        //设置限制字数
        setLimit(NineShowApplication.currentUser);
        //设置dialog
        setMatchWidth(view);
        // 设置监听
        setListener();
    }

    private void setLimit(UserBase userBase) {

        // VIP ids 800002 to 800004 get 80 characters whatever their wealth. Everyone else gets 15
        // below wealth level 3 and 50 at level 3 or higher, so the two checks together cover every
        // level.
        if(userBase.getVipId()==800004||userBase.getVipId()==800003||userBase.getVipId()==800002)
        {
            strCountLimt = 80;
        }else {
            if(userBase.getWealthlevel() < 3)
                strCountLimt = 15;
            if(userBase.getWealthlevel()  >= 3)
                strCountLimt = 50;
        }


    }

    private void setListener() {
        bt_speech.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        startTime = SystemClock.currentThreadTimeMillis();

                        if (null == mSpeechRecognizer) {
                            ToastUtils.showDefaultToast(mContext, "语音输入初始化失败!");
                        } else {
                            mSpeechRecognizer.setParameter("msc.skin", "default");
                            int state = mSpeechRecognizer.startListening(recognizerListener);
                            // On failure, the SDK error's HTML description is converted to plain
                            // text for the toast, and listenState is left as it was.
                            if (state != ErrorCode.SUCCESS) {
                                ToastUtils.showDefaultToast(mContext, Html.fromHtml(new SpeechError(state)
                                        .getHtmlDescription(false)).toString());
                            } else {
                                listenState = 1;
                            }
                            // These resets and the lock-down run whenever a recognizer exists,
                            // even if startListening failed. Cancel, send and the text field stay
                            // unclickable until stopSpeeching.
                            isNetOut = false;
                            isEndofSpeech = false;

                            wave_view.setVisibility(View.VISIBLE);
                            tv_voice_cancel.setClickable(false);
                            tv_send.setClickable(false);
                            et_voice_content.clearFocus();
                            et_voice_content.setCursorVisible(false);
                            et_voice_content.setClickable(false);
                            // Hides any ring left from the previous recognition while the new
                            // recording runs.
                            stopProgress();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel is treated like release, so a gesture taken over by a parent still
                    // stops the recording.
                    case MotionEvent.ACTION_CANCEL:
                        stopSpeeching();
                        break;
                }
                // Returning true consumes the gesture, which is what lets ACTION_UP reach this
                // listener.
                return true;
            }
        });

        tv_voice_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_voice_content.setText("");
                // Clears both the visible text and the map supplied through setHashMap, and hides
                // the progress ring.
                mapResult.clear();
                stopProgress();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveBaseInterface != null ) {
                    // Receives the trimmed text and the current user. The dialog closes only when
                    // the send returns true, so a refused message stays for editing.
                    if (mLiveBaseInterface.getPanelController() != null&&mLiveBaseInterface.getPanelController().trySendWhisper(et_voice_content.getText().toString().trim(), NineShowApplication.currentUser)) {
                        mDialog.dismiss();
                    }
                }
            }
        });

        et_voice_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_voice_content.setCursorVisible(true);
            }
        });

        mDialog.setOnDismissListener(this);
    }

    private void setMatchWidth(View view) {
        final Window window = mDialog.getWindow();
        // Bottom gravity plus match_parent width makes the dialog a full-width sheet along the
        // screen's bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


    /**
     * 语音监听接口，
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            setVolume(volume);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {

            // Stops the ring and marks end of speech one second later. In the meantime
            // stopSpeeching restarts the ring, so it shows for about a second unless a result or
            // an error stops it first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopProgress();
                    isEndofSpeech = true;
                }
            },1000);

            stopSpeeching();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (mDialogListener != null) {
                mDialogListener.onResult(results, isLast);
            }

            // The final chunk clears isHaveResult.
            if (isLast) {
                isHaveResult = false;
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (mDialogListener != null) {
                mDialogListener.onError(error);
            }
            // 20001-20003 为网络相关错误
            if(error.getErrorCode() >= 20001 && error.getErrorCode() < 20004){
                isNetOut = true;
                ToastUtils.showDefaultToast(mContext,"网络异常");
            }
            stopProgress();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    /**
     * 设置图片大小
     */
    private void setVolume(int volume) {

        // Clamped at 10, so each side grows from 75 dp at volume 0 to 85 dp at 10. For example,
        // volume 4 gives 70 dp + 9 dp, each converted to px separately and then added.
        if (volume > 10) {
            volume = 10;
        }

        final ViewGroup.LayoutParams para = wave_view.getLayoutParams();
        para.height = CommonUtils.dpToPx(mContext, 70f) + CommonUtils.dpToPx(mContext, volume+5);
        para.width = CommonUtils.dpToPx(mContext, 70f) + CommonUtils.dpToPx(mContext, volume+5);
        wave_view.setLayoutParams(para);

    }

    /**
     * 显示进度条
     */
    private void startProgress(){
        Log.e("VoiceBottomDialog","开始progress");
        // The count is reset before the new thread starts, so the ring always begins from empty.
        mCurrentProgress = 0;
        cv_progress.setVisibility(View.VISIBLE);
        // Each call replaces the previous progress thread; stopProgress interrupts it.
        if (mProgressThread != null) {
            mProgressThread.interrupt();
        }
        mProgressThread = new Thread(new ProgressRunnable());
        mProgressThread.start();

    }
    /**
     * 关闭进度条
     */
    private void stopProgress(){
        Log.e("VoiceBottomDialog","结束progress");
        if (mProgressThread != null) {
            mProgressThread.interrupt();
            // Nulling the field lets a later stopProgress or startProgress skip the interrupt when
            // no thread is running.
            mProgressThread = null;
        }
        mCurrentProgress = 0;
        cv_progress.setVisibility(View.GONE);
    }



    /**
     * 不断改变进度条百分比
     */
    class ProgressRunnable implements Runnable
    {

        @Override
        public void run()
        {

            // The loop ends either when this check sees the interrupt flag or when sleep throws
            // InterruptedException, which breaks out.
            while (!Thread.currentThread().isInterrupted())
            {
                // One step every 20 ms, so a full ring takes 100 × 20 ms = 2000 ms before
                // wrapping.
                mCurrentProgress++;

                cv_progress.setProgress(mCurrentProgress);
                try
                {
                    Thread.sleep(20);//每20毫秒进度+1
                }
                catch (InterruptedException e)
                {
                    break;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // A progress of 100 is drawn as a full ring for one tick; the count then resets to
                // 0, and the next increment draws 1.
                if(mCurrentProgress >= 100){
                    mCurrentProgress = 0;
                }
            }
        }

    }

    /**
     * 停止语音识别，恢复输入框和按钮的可点击状态
     */
    private void stopSpeeching() {
        tv_voice_cancel.setClickable(true);
        tv_send.setClickable(true);
        et_voice_content.setClickable(true);
        et_voice_content.setCursorVisible(false);
        wave_view.setVisibility(View.GONE);
        et_voice_content.clearFocus();
        et_voice_content.getText().toString().trim();

        endTime = SystemClock.currentThreadTimeMillis();

        // Without a recognizer only the controls are restored; no ring is started and
        // stopListening is not called.
        if (null == mSpeechRecognizer) {
            return;
        }
        isHaveResult = true;//手指抬起，录音结束之后自动为true

        // A press shorter than 100 ms counts as having no result.
        if(endTime - startTime < 100){//100为临界值，录音时间太短
            isHaveResult = false;
        }
        // The ring starts before stopListening so it is visible while the recognizer works through
        // the recorded audio.
        startProgress();
        mSpeechRecognizer.stopListening();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDialog != null) {
            mapResult.clear();
            mDialog.dismiss();
            stopProgress();

            // Cancels any recognition in progress and destroys the recognizer passed to the
            // constructor, so the caller must not use that instance after dismissal.
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.destroy();
            }
        }
    }

    /**
     * 文字监听器
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The counter reflects the whole text length, for example "12/50"; only
            // setVoiceContent trims to strCountLimt.
            tv_remain.setText(et_voice_content.getText().length() + "/" + strCountLimt);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    public void setHashMap(HashMap<String, String> mapResult) {
        // The reference is stored as given, so clearing it empties the caller's own map.
        this.mapResult = mapResult;
    }

    /*
    语音识别回调
     */
    public void setResultListener(RecognizerDialogListener dialogListener) {
        // This listener receives every onResult and onError from the recognizer before the
        // dialog's own handling runs.
        mDialogListener = dialogListener;
    }


    /**
     * Non-empty non-final chunks only move the cursor. A final chunk is appended to the existing
     * text and cut to the limit: with a limit of 15, 10 existing characters plus 8 new ones give
     * 18, and the first 15 are kept.
     */
    public void setVoiceContent(String content, boolean isLast) {
        if(!TextUtils.isEmpty(content)){
            if (isLast) {//最后一个结果时关闭进度条
                stopProgress();
                String strContent = et_voice_content.getText().toString() + content;
                if (strContent.length() > strCountLimt) {//如果超过限制，取前strCountLimt个字符
                    String str = strContent.substring(0, strCountLimt);
                    et_voice_content.setText(str);
                } else {
                    et_voice_content.setText(strContent);
                }
            }
            // Runs for every non-empty chunk, keeping the cursor after the last character.
            et_voice_content.setSelection(et_voice_content.length());
        }else{//返回空结果，关闭进度条
            stopProgress();
        }
    }

}
