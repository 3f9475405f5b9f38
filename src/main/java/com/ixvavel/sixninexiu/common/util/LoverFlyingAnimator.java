/*
 * Plays queued lover-day flying effects one at a time in a single SVGAImageView, shared through a
 * static instance. init must run before enqueue, because it creates the parser, the list, the
 * thread pool and the view callbacks that enqueue and playback depend on. enqueue starts playback
 * only when the list goes from empty to one entry; after that, the finish callback removes the
 * head and starts the next. For each entry, an asset chosen by the chocolate id is decoded and a
 * line of text is built from the two nicknames. The two head images are fetched on pool threads,
 * cropped round and posted back into the dynamic entity, and tapping the view enters the room of
 * the head entry.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ixvavel.sixninexiu.bean.LoverDayFlyingBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoverFlyingAnimator {
    private static final String TAG = "f5";

    private static LoverFlyingAnimator instance;
    private Context context;
    private SVGAImageView svgaView;
    private String currentRoomId;
    /**
     * Bound to the looper of the thread that constructs the instance; image results are posted
     * through it so they reach the dynamic entity on that thread.
     */
    Handler handler = new Handler();

    private ArrayList<LoverDayFlyingBean> queue;//动画队列
    private SVGAParser parser;
    /**
     * Core size 3, maximum 10, with an unbounded work queue; with such a queue a
     * ThreadPoolExecutor queues extra tasks rather than starting threads beyond the core three.
     */
    private ThreadPoolExecutor executor;

    public LoverFlyingAnimator(Context context, SVGAImageView svgaImageView, String currentRoomId) {

        this.context = context;
        this.svgaView = svgaImageView;
        this.currentRoomId = currentRoomId;

    }

    /**
     * The head of the queue stays in it while it plays; the finish callback removes it. A null
     * bean or a chocolate id of 0 is dropped and the next entry is tried.
     */
    private void playNext() {
        // Reached from enqueue with a single entry, or from the finish and error callbacks after
        // they remove the head. Skipped entries recurse until a playable entry is found or the
        // list is empty.
        if (queue != null && queue.size() > 0) {
            LoverDayFlyingBean bean = queue.get(0);
            if(bean == null){
                queue.remove(0);
                playNext();
                return;
            }
            if(bean.getChocolate_id() == 0){
                Logger.logDebug("svg不存在");
                queue.remove(0);
                playNext();
                return;

            }
            Logger.logDebug(TAG, "startAnimator  parseSVGA  = " + bean.toString());
            if (svgaView != null) {
                svgaView.setVisibility(View.VISIBLE);
            }
            try {
                // The asset name comes from the chocolate id; for example, id 3 loads
                // lover_section_flying_3.svga from the app assets.
                parser.decodeFromAssets("lover_section_flying_" + bean.getChocolate_id() + ".svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svga) {
                        Logger.logDebug(TAG, "startAnimator  onComplete");
                        com.opensource.svgaplayer.SVGADynamicEntity dynamicEntity = new com.opensource.svgaplayer.SVGADynamicEntity();
                        String headImageOne = bean.getUser_headimage();
                        String headImageTwo = bean.getAnchor_headimage();

                        if (!TextUtils.isEmpty(headImageOne)) {
                            // The two fixed strings are the image keys the head images fill.
                            // Loading runs asynchronously, so the animation may start before the
                            // images arrive, and each image appears once its posted task sets it.
                            loadImageAsync(dynamicEntity, headImageOne, "4acb2115e02284d5f34086948a5ef7eb");
                        }
                        if (!TextUtils.isEmpty(headImageTwo)) {
                            loadImageAsync(dynamicEntity, headImageTwo, "742e1994b88e2204fd81a97972e69c6f");
                        }
                        TextPaint textPaint = new TextPaint();
                        textPaint.setTextSize(22);
                        textPaint.setFakeBoldText(true);
                        textPaint.setColor(Color.parseColor("#FFFFFF"));

                        // The nickname colour spans are placed by nickname length, so a nickname
                        // containing 向 or 表 does not shift the second span's bounds.
                        String content = bean.getUser_nickname() + "向" + bean.getAnchor_nickname() + "表白";
                        SpannableString span = new SpannableString(content);
                        // Worked example: nicknames Ann and Bo give Ann向Bo表白, length 8. The first
                        // colour covers 0 to 3 (Ann) and the second covers 4 to 6 (Bo), leaving 向
                        // and the closing 表白 white.
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#13116d")), 0, bean.getUser_nickname().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#feff93")), bean.getUser_nickname().length() + 1, content.length() - 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Lays the text out centred in a box 200 px wide, in 22 px bold, and hands
                        // it to the animation under the Bitmap1 key.
                        StaticLayout staticLayout = new StaticLayout(span, textPaint, 200, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                        dynamicEntity.setDynamicText(staticLayout, "Bitmap1");
                        svgaView.setVideoItem(svga, dynamicEntity);
                        svgaView.startAnimation();

                    }

                    @Override
                    public void onError() {
                        Logger.logDebug(TAG, "startAnimator  onError");
                        // A failed decode drops the head entry and moves on, so one bad asset does
                        // not stall the rest of the list.
                        if (queue.size() > 0) {
                            queue.remove(0);
                            playNext();
                        } else {
                            hideIfIdle();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            hideIfIdle();
        }
    }

    /**
     * Stops and hides the view only while it is still animating and the list is empty. Returns at
     * once before init.
     */
    public void hideIfIdle() {
        if (queue == null || parser == null || svgaView == null) {
            return;
        }
        if (svgaView.isAnimating() && queue.size() == 0) {
            svgaView.stopAnimation();
            svgaView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call's context, view and room id are kept; a later call with a different non-null
     * view replaces all three.
     */
    public static LoverFlyingAnimator getInstance(Context context, SVGAImageView svgaImageView, String currentRoomId) {
        if(instance == null) {
            instance = new LoverFlyingAnimator(context, svgaImageView, currentRoomId);
        } else if (svgaImageView != null && svgaImageView != instance.svgaView) {
            instance.context = context;
            instance.svgaView = svgaImageView;
            instance.currentRoomId = currentRoomId;
        }
        return instance;
    }

    /**
     * Returns a round 400 by 400 copy: a filled circle of radius 200 is drawn first, then the
     * scaled image with SRC_IN, which keeps its pixels only inside the circle. A null input gives
     * null.
     */
    static Bitmap toCircleBitmap(Bitmap bitmap) {
        //重新设定宽度和高度
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        }
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
            int width = 400;
            int height = 400;
            int length = width > height ? height : width;
            output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(length / 2, length / 2, length / 2, paint);
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;

    }

    public void init() {
        parser = new SVGAParser(context);
        queue = new ArrayList<>();
        executor = new ThreadPoolExecutor(3, 10, 60 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        // The head entry stays in the list while it plays; here it is removed, then the next entry
        // plays or the view is hidden.
        svgaView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
            @Override
            public void onFinished() {
                Logger.logDebug(TAG, "onFinished  size = " + queue.size());
                if (queue != null && queue.size() > 0) {
                    queue.remove(0);
                    if (queue != null && queue.size() > 0) {
                        playNext();
                    } else {
                        hideIfIdle();
                    }
                } else {
                    hideIfIdle();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            // On repeat, the view is stopped and hidden if nothing is left in the list.
            @Override
            public void onRepeat() {
                hideIfIdle();
            }
        });
        // Taps open the room of the entry now at the head, unless it is the room already shown.
        // The room id is compared as text, and 8 and the other arguments are passed to enterRoom
        // as given.
        svgaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && queue != null && queue.size() > 0) {
                    if (TextUtils.equals("" + queue.get(0).getRid(), currentRoomId)) {
                        return;
                    }
                    CommonUtils.enterRoom(context, 8, "" + queue.get(0).getRid(), 0, "");
                }
            }
        });
    }

    /**
     * Returns silently before init. Otherwise it appends the bean and starts playback only when it
     * is the only entry, because a longer list means an animation is already running and the
     * finish callback will reach this entry. Duplicates are kept, and a null bean is later skipped
     * by playNext.
     */
    public void enqueue(LoverDayFlyingBean bean) {
        Logger.logDebug(TAG, "startAnimator");
        if (queue == null || parser == null || svgaView == null) {
            return;
        }
        Logger.logDebug(TAG, "startAnimator  add");
        queue.add(bean);
        if (queue.size() == 1) {
            playNext();
        }
    }

    /**
     * Nothing is fetched while the pool is missing, which is before init.
     */
    private void loadImageAsync(com.opensource.svgaplayer.SVGADynamicEntity dynamicEntity, String url, String mapKey) {
        if (executor == null) {
            return;
        }

        executor.execute(new ImageLoadTask(url, dynamicEntity, mapKey));
    }

    /**
     * Fetches one image over HTTP GET with a 20 s connect timeout, crops it round and posts it
     * back. An IOException is only logged, which leaves that key without an image.
     */
    class ImageLoadTask implements Runnable {

        private final String url;

        private final com.opensource.svgaplayer.SVGADynamicEntity dynamicEntity;

        private final String key;

        ImageLoadTask(String url, com.opensource.svgaplayer.SVGADynamicEntity dynamicEntity, String key) {

            this.url = url;

            this.dynamicEntity = dynamicEntity;

            this.key = key;

        }

        @Override

        public void run() {

            try {

                URL u = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) u.openConnection();

                conn.setConnectTimeout(20 * 1000);

                conn.setRequestMethod("GET");

                conn.connect();

                InputStream is = conn.getInputStream();

                Bitmap bitmap = toCircleBitmap(BitmapFactory.decodeStream(is));

                handler.post(new BitmapPostTask(bitmap));

                is.close();

            } catch (IOException e) {

                e.printStackTrace();

            }

        }

        class BitmapPostTask implements Runnable {

            private final Bitmap bitmap;

            BitmapPostTask(Bitmap bitmap) {

                this.bitmap = bitmap;

            }

            @Override

            public void run() {

                // A failed decode gives a null bitmap, which is skipped, so the key is left unset.
                if (bitmap != null) dynamicEntity.setDynamicImage(bitmap, key);

            }

        }

    }
}
