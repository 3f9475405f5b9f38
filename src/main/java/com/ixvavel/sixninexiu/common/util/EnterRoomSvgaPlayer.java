/*
 * Plays room-entry SVGA animations one at a time on a single SVGAImageView, each with a welcome
 * text drawn into it. enqueue appends a message and starts playback only when the list was empty.
 * playNextAnimation takes the head message and decodes its SVGA from a downloaded local file, or
 * from the network when there is none. parseCallback then binds the text and starts the animation.
 * The head stays in the list while it plays; the view's onFinished callback removes it and starts
 * the next, and a failed decode drops the head and moves on. One shared instance is kept through
 * getInstance.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;

public class EnterRoomSvgaPlayer {
    private static final String TAG = "d5";
    private SVGAImageView svgaView; // SVGAImageView 控件
    private ArrayList<ChatMessage> pendingMessages; // 消息队列
    private Context context;
    private SVGAParser svgaParser;
    /**
     * Set to the list head by playNextAnimation and read later by parseCallback when decoding
     * completes.
     */
    private ChatMessage currentMessage; // 当前播放的消息

    /**
     * Both the local and remote decode paths report here, so the result always belongs to whatever
     * currentMessage is when decoding ends.
     */
    SVGAParser.ParseCompletion parseCallback = new SVGAParser.ParseCompletion() {

        // 解析成功回调
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            if(currentMessage == null){
                return;
            }

            Logger.logDebug(TAG,"startAnimator  onComplete");
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(22);
            textPaint.setFakeBoldText(true);
            textPaint.setColor(Color.parseColor("#FFFFFF"));

            // The special id picks which image key inside the SVGA receives the text; an id
            // outside these checks leaves the key as an empty string.
            String bitmapKey = "";
            if(TextUtils.equals(currentMessage.getSpecialId(),"2000561") || TextUtils.equals(currentMessage.getSpecialId(),"2000560")){
                bitmapKey = "Bitmap3";
            } else if (TextUtils.equals(currentMessage.getSpecialId(),"2000559") || TextUtils.equals(currentMessage.getSpecialId(),"2000558")) {
                bitmapKey = "Bitmap2";
            } else if (TextUtils.equals(currentMessage.getSpecialId(),"2000557") || TextUtils.equals(currentMessage.getSpecialId(),"2000556")) {
                bitmapKey = "Bitmap3";
            } else if (TextUtils.equals(currentMessage.getSpecialId(),"2000555")) {
                bitmapKey = "Bitmap1";
            }

            // A stealth card value of 1 replaces the nickname with a fixed anonymous text.
            if(currentMessage.getStealthCard() == 1){
                dynamicEntity.setDynamicText("欢迎 神秘人 王者归来", textPaint, bitmapKey);
            }else{
                String reqContent = "欢迎 " + currentMessage.getNickname() + " 王者归来";
                dynamicEntity.setDynamicText(reqContent, textPaint, bitmapKey);
            }

            svgaView.setVideoItem(videoItem, dynamicEntity);
            svgaView.startAnimation(); // 解析成功后启动动画

        }

        // 解析失败回调
        @Override
        public void onError() {
            Logger.logDebug(TAG,"startAnimator  onError");
            // The failed message is still the list head, so removing index 0 discards it before
            // trying the next one.
            if(pendingMessages.size() > 0){
                pendingMessages.remove(0);
                playNextAnimation();
            }else{
                stopIfIdle();
            }
        }
    };

    public EnterRoomSvgaPlayer(Context context, SVGAImageView svgaView) {
        this.context = context;
        this.svgaView = svgaView;
        init();
    }

    /**
     * Recurses to skip messages that cannot be played, so several bad entries in a row are all
     * dropped in one call; the head is removed only on skip or failure, never on success.
     */
    private void playNextAnimation() {
        if(pendingMessages != null && pendingMessages.size() > 0){
            currentMessage = pendingMessages.get(0);
            if (currentMessage == null) {
                return;
            }
            // A blank or literal "null" special id dequeues this message and moves on to the
            // next one.
            if((TextUtils.isEmpty(currentMessage.getSpecialId())) || TextUtils.equals(currentMessage.getSpecialId(),"null")){
                Logger.logDebug("svg不存在");
                pendingMessages.remove(0);
                playNextAnimation();
                return;
            }
            Logger.logDebug(TAG,"startAnimator  parseSVGA  = " + currentMessage.toString());
            if(svgaView != null){
                svgaView.setVisibility(View.VISIBLE);
            }
            // Any exception while building the request drops the head and continues, so one bad
            // entry cannot stall the queue.
            try {

                // 优先使用本地已下载的资源，没有时从网络解析
                String svgaName = "enterroom_localtycoon_" + currentMessage.getSpecialId() + ".svga";
                FileInputStream input = BigResourcesDownManage.Companion.get().getSvga(svgaName);
                // A null stream means the resource has not been downloaded locally, so the same
                // file name is fetched remotely.
                if (input == null) {
                    svgaParser.decodeFromURL(new URL("https://img.example/resource/mobile/activeSvga/" + svgaName), parseCallback);
                } else {
                    // The final true asks the parser to close the stream once decoding is done.
                    svgaParser.decodeFromInputStream(input, svgaName, parseCallback, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                pendingMessages.remove(0);
                playNextAnimation();
            }

        }else{
            stopIfIdle();
        }
    }


    private static EnterRoomSvgaPlayer instance;

    /**
     * Lazily created; later calls ignore their arguments and return the first instance, which
     * keeps the first context and view.
     */
    public static EnterRoomSvgaPlayer getInstance(Context context, SVGAImageView svgaView) {
        if (instance == null) {
            instance = new EnterRoomSvgaPlayer(context,svgaView);
        }
        return instance;
    }

    /**
     * Only drops the static reference; the existing object keeps its list and view callback, and
     * the next getInstance builds a fresh player.
     */
    public void release() {
        instance = null;
    }

    /**
     * Stops the view only when it is animating and nothing is queued; while any message remains,
     * playback is left alone.
     */
    public void stopIfIdle() {
        if (pendingMessages != null && svgaParser != null && svgaView != null) {
            //动画是否正在播放
            boolean isAnimatePlay = svgaView.isAnimating();
            if (isAnimatePlay && pendingMessages.size() == 0) {
                svgaView.stopAnimation();
            }
        }
    }

    public void init() {
        svgaParser = new SVGAParser(context);
        pendingMessages = new ArrayList<>();
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.logDebug(TAG,"onFinished  size = " + pendingMessages.size());

                        // Removes the message that just finished; for example, with [A, B] A is
                        // removed, and B, now the head, is played below.
                        if(pendingMessages != null && pendingMessages.size() > 0){
                    pendingMessages.remove(0);
                }else{
                    stopIfIdle();
                    return;
                }

                if(pendingMessages != null && pendingMessages.size() > 0){
                    playNextAnimation();
                }else{
                    stopIfIdle();
                }


            }
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {
                // Stops a looping animation only if the list is already empty.
                stopIfIdle();
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    /**
     * A size of 1 after adding means nothing was playing, so playback starts; otherwise the
     * message waits for onFinished of the ones ahead of it.
     */
    public void enqueue(ChatMessage message) {
        // 将消息加入队列
        Logger.logDebug(TAG,"startAnimator");
        if (pendingMessages != null && svgaParser != null && svgaView != null) {
            Logger.logDebug(TAG,"startAnimator  add");
            pendingMessages.add(message);
            if (pendingMessages.size() == 1) {
                playNextAnimation();
            }
        }
    }
}
