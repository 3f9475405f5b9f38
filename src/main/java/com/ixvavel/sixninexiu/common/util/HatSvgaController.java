/*
 * Plays GrapHatInfoBean items one after another in a single SVGAImageView. enqueue starts playNext
 * only when the queue goes from empty to one item. playNext loads the head's SVGA file from the
 * local cache, or else from a URL, and hands it to parseCallback. onComplete picks a layout by the
 * exact file name, fills text and image slots from the bean, and starts the animation. The view's
 * onFinished callback drops the head, prunes older MVP items and plays the next one. Avatar images
 * are downloaded on a thread pool and arrive through the handler after playback has started.
 * init() must run before enqueue, because the queue, parser and pool are all created there.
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
import android.text.TextPaint;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays a queue of SVGA animations one at a time in a single view. The bean at index 0 is always
 * the one being parsed or played, and is removed only when its playback finishes or its load or
 * parse fails.
 */
public class HatSvgaController {

    /**
     * The play queue; null until init(), so enqueue and stopIfIdle do nothing before then.
     */
    private ArrayList<GrapHatInfoBean> pendingBeans;
    /**
     * After the first onFinished this refers to the same list object as pendingBeans, not a copy.
     */
    private ArrayList<GrapHatInfoBean> filteredBeans;
    private Context context;
    /**
     * The SVGA parser that decodes every queued file; created in init().
     */
    private SVGAParser pendingQueue;
    private SVGAImageView view;
    /**
     * Bound to the Looper of the thread that constructs the controller; BitmapDownloadTask posts
     * finished avatars here.
     */
    Handler handler = new Handler();


    /**
     * Null until init(); while null, loadHeadImage skips avatar downloads.
     */
    private ThreadPoolExecutor executor;

    /**
     * Only stores the context and view; init() is still needed before anything can play.
     */
    public HatSvgaController(Context mContext,SVGAImageView mSVGAImageView){
        this.context = mContext;
        this.view = mSVGAImageView;
    }


    /**
     * svga文件解析回调监听
     */
    SVGAParser.ParseCompletion parseCallback = new SVGAParser.ParseCompletion() {

        // Called with the parsed head item, which stays at index 0 until onFinished or onError. A
        // name that matches no branch sets and starts nothing.
        @Override
        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
            // Two-sided layout: each side gets its own avatar, nickname and mic number.
            if (TextUtils.equals(pendingBeans.get(0).getSvga(), "heart_correct_success.svga")) {

                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                // Sizes are in pixels; red text marks the up side's number and blue text marks the
                // down side's.
                TextPaint textPaint20 = createWhitePaint(20);
                TextPaint textPaint18 = createColorPaint(18,"#EF5256");
                TextPaint textPaint18_2 = createColorPaint(18,"#4E5EE3");

                String upHeadimage = pendingBeans.get(0).getUpMaxHeadImage();
                String downHeadimage = pendingBeans.get(0).getDownMaxHeadImage();
                String upNickname = pendingBeans.get(0).getUpMaxNickname();
                String downNickname = pendingBeans.get(0).getDownMaxNickname();
                // String.valueOf never returns an empty string, so both number slots below are
                // always filled.
                String benchLevel = String.valueOf(pendingBeans.get(0).getUpMaxMicNum());
                String workLevel = String.valueOf(pendingBeans.get(0).getDownMaxMicNum());


                // The download runs on the pool. startAnimation below runs first, and the slot
                // shows the avatar once the handler delivers it.
                if (!TextUtils.isEmpty(upHeadimage)) {
                    loadHeadImage(dynamicItem, upHeadimage, "Bitmap7");
                }

                if (!TextUtils.isEmpty(downHeadimage)){
                    loadHeadImage(dynamicItem, downHeadimage, "icon_head_default1");

                }

                if (!TextUtils.isEmpty(upNickname)){
                    dynamicItem.setDynamicText(upNickname, textPaint20, "Bitmap5");
                }

                if (!TextUtils.isEmpty(downNickname)){
                    dynamicItem.setDynamicText(downNickname, textPaint20, "Bitmap1");
                }

                if (!TextUtils.isEmpty(benchLevel)){
                    dynamicItem.setDynamicText(benchLevel, textPaint18, "Bitmap2");
                }

                if (!TextUtils.isEmpty(workLevel)){
                    dynamicItem.setDynamicText(workLevel, textPaint18_2, "Bitmap6");
                }

               // Avatar images are added to this same entity later, which is why it is passed here
               // even before they arrive.
               view.setVideoItem(svgaVideoEntity, dynamicItem);
                view.startAnimation();

                if (view != null) {
                    // 7f is an alpha of 127/255, which gives a roughly half-transparent black
                    // backdrop behind the animation.
                    view.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            } else
            if (TextUtils.equals(pendingBeans.get(0).getSvga(), "heart_correct_failure.svga")) {
                // Plays without dynamic content and sets an opaque black background.
                view.setVideoItem(svgaVideoEntity);
                view.startAnimation();
                if (view != null) {
                    view.setBackgroundColor(Color.parseColor("#000000"));
                }
            } else
            if (TextUtils.equals(pendingBeans.get(0).getSvga(), "heart_correct_woman.svga")) {

                // Single-sided layout for the up side. The level text and hat icon come from
                // HeartbeatPanel rather than directly from the bean.
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                TextPaint textPaint16 = createWhitePaint(16);
                TextPaint textPaint13 = createWhitePaint(13);
                TextPaint textPaint18 = createColorPaint(18,"#EF5256");

                String upHeadimage = pendingBeans.get(0).getUpMaxHeadImage();
                String upNickname = pendingBeans.get(0).getUpMaxNickname();
                String benchLevel = String.valueOf(pendingBeans.get(0).getUpMaxMicNum());
                String workLevel = HeartbeatPanel.getUpHatLevelText(pendingBeans.get(0));


                int iconId = HeartbeatPanel.getUpHatIconRes(pendingBeans.get(0));

                // An iconId of -1 means there is no icon, so that slot keeps the art built into
                // the file.
                if (context != null && iconId != -1) {
                    Bitmap drawableBitmap = BitmapFactory.decodeResource(context.getResources(), iconId, null);
                    // The key names the image slot inside the SVGA file and must match it exactly,
                    // or the image is not shown.
                    dynamicItem.setDynamicImage(drawableBitmap, "74400306504af6184403a363de338640");
                }


                if (!TextUtils.isEmpty(upHeadimage)) {
                    loadHeadImage(dynamicItem, upHeadimage, "icon_head_default");
                }

                if (!TextUtils.isEmpty(upNickname)){
                    dynamicItem.setDynamicText(upNickname, textPaint16, "Bitmap4");
                }

                if (!TextUtils.isEmpty(benchLevel)){
                    dynamicItem.setDynamicText(benchLevel, textPaint18, "Bitmap1");
                }

                if (!TextUtils.isEmpty(workLevel)){
                    dynamicItem.setDynamicText(workLevel, textPaint13, "Bitmap2");
                }

                // This branch and the man branch leave the background alone; onFinished and
                // onError reset it to transparent before the next item plays.
                view.setVideoItem(svgaVideoEntity, dynamicItem);
                view.startAnimation();
            } else
            if (TextUtils.equals(pendingBeans.get(0).getSvga(), "heart_correct_man.svga")) {

                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                TextPaint textPaint16 = createWhitePaint(16);
                TextPaint textPaint13 = createWhitePaint(13);
                TextPaint textPaint18_2 = createColorPaint(18,"#4E5EE3");

                // Same slots as the woman branch, but the up-named locals hold the down side's
                // fields and the text uses the blue paint.
                String upHeadimage = pendingBeans.get(0).getDownMaxHeadImage();
                String upNickname = pendingBeans.get(0).getDownMaxNickname();
                String benchLevel = String.valueOf(pendingBeans.get(0).getDownMaxMicNum());
                String workLevel = HeartbeatPanel.getDownHatLevelText(pendingBeans.get(0));


                int iconId = HeartbeatPanel.getDownHatIconRes(pendingBeans.get(0));

                if (context != null && iconId != -1) {
                    Bitmap drawableBitmap = BitmapFactory.decodeResource(context.getResources(), iconId, null);
                    dynamicItem.setDynamicImage(drawableBitmap, "74400306504af6184403a363de338640");
                }


                if (!TextUtils.isEmpty(upHeadimage)) {
                    loadHeadImage(dynamicItem, upHeadimage, "icon_head_default");
                }

                if (!TextUtils.isEmpty(upNickname)){
                    dynamicItem.setDynamicText(upNickname, textPaint16, "Bitmap4");
                }

                if (!TextUtils.isEmpty(benchLevel)){
                    dynamicItem.setDynamicText(benchLevel, textPaint18_2, "Bitmap1");
                }

                if (!TextUtils.isEmpty(workLevel)){
                    dynamicItem.setDynamicText(workLevel, textPaint13, "Bitmap2");
                }

                view.setVideoItem(svgaVideoEntity, dynamicItem);
                view.startAnimation();
            } else
                if (TextUtils.equals(pendingBeans.get(0).getSvga(), "teampk_mvp_woman.svga")) {

                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                    TextPaint textPaint26 = createWhitePaint(26);
                    TextPaint textPaint14 = createWhitePaint(14);

                    String upHeadimage = pendingBeans.get(0).getMaxHeadimage();
                    String upNickname = pendingBeans.get(0).getMaxNickname();
                    // For example, grade 3 and level 5 give "LV3-5". Null values print as "null",
                    // so the string is never empty and the slot below is always set.
                    String workLevel = String.format("LV%s-%s",pendingBeans.get(0).getMaxHatGrade(),pendingBeans.get(0).getMaxHatLevel());




                    if (!TextUtils.isEmpty(upHeadimage)) {
                        loadHeadImage(dynamicItem, upHeadimage, "c7ca097c18010b39651b837ff3866355");
                    }

                    if (!TextUtils.isEmpty(upNickname)){
                        dynamicItem.setDynamicText(upNickname, textPaint26, "Bitmap1");
                    }


                    if (!TextUtils.isEmpty(workLevel)){
                        dynamicItem.setDynamicText(workLevel, textPaint14, "Bitmap2");
                    }

                    view.setVideoItem(svgaVideoEntity, dynamicItem);
                    view.startAnimation();

                    if (view != null) {
                        view.setBackgroundColor(Color.parseColor("#7f000000"));
                    }
                }
            else
                    if (TextUtils.equals(pendingBeans.get(0).getSvga(), "teampk_mvp_man.svga")) {

                        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                        TextPaint textPaint26 = createWhitePaint(26);
                        TextPaint textPaint14 = createWhitePaint(14);

                        String upHeadimage = pendingBeans.get(0).getMaxHeadimage();
                        String upNickname = pendingBeans.get(0).getMaxNickname();
                        String workLevel = String.format("LV%s-%s",pendingBeans.get(0).getMaxHatGrade(),pendingBeans.get(0).getMaxHatLevel());




                        if (!TextUtils.isEmpty(upHeadimage)) {
                            loadHeadImage(dynamicItem, upHeadimage, "c7ca097c18010b39651b837ff3866355");
                        }

                        if (!TextUtils.isEmpty(upNickname)){
                            dynamicItem.setDynamicText(upNickname, textPaint26, "Bitmap1");
                        }


                        if (!TextUtils.isEmpty(workLevel)){
                            dynamicItem.setDynamicText(workLevel, textPaint14, "Bitmap2");
                        }

                        view.setVideoItem(svgaVideoEntity, dynamicItem);
                        view.startAnimation();

                        if (view != null) {
                            view.setBackgroundColor(Color.parseColor("#7f000000"));
                        }
                    }
            else
                        if (TextUtils.equals(pendingBeans.get(0).getSvga(), "teampk_mvp_up_woman.svga")) {

                            SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                            TextPaint textPaint26 = createWhitePaint(26);
                            TextPaint textPaint14 = createWhitePaint(14);

                            String upHeadimage = pendingBeans.get(0).getMaxHeadimage();
                            String upNickname = pendingBeans.get(0).getMaxNickname();
                            String workLevel = String.format("LV%s-%s",pendingBeans.get(0).getMaxHatGrade(),pendingBeans.get(0).getMaxHatLevel());





                            if (!TextUtils.isEmpty(upHeadimage)) {
                                loadHeadImage(dynamicItem, upHeadimage, "c7ca097c18010b39651b837ff3866355");
                            }

                            if (!TextUtils.isEmpty(upNickname)){
                                dynamicItem.setDynamicText(upNickname, textPaint26, "Bitmap1");
                            }


                            if (!TextUtils.isEmpty(workLevel)){
                                dynamicItem.setDynamicText(workLevel, textPaint14, "Bitmap2");
                            }

                            view.setVideoItem(svgaVideoEntity, dynamicItem);
                            view.startAnimation();

                            if (view != null) {
                                view.setBackgroundColor(Color.parseColor("#7f000000"));
                            }
                        }
            else
                            if (TextUtils.equals(pendingBeans.get(0).getSvga(), "teampk_mvp_up_man.svga")) {

                                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                                TextPaint textPaint26 = createWhitePaint(26);
                                TextPaint textPaint14 = createWhitePaint(14);

                                String upHeadimage = pendingBeans.get(0).getMaxHeadimage();
                                String upNickname = pendingBeans.get(0).getMaxNickname();
                                String workLevel = String.format("LV%s-%s",pendingBeans.get(0).getMaxHatGrade(),pendingBeans.get(0).getMaxHatLevel());





                                if (!TextUtils.isEmpty(upHeadimage)) {
                                    loadHeadImage(dynamicItem, upHeadimage, "c7ca097c18010b39651b837ff3866355");
                                }

                                if (!TextUtils.isEmpty(upNickname)){
                                    dynamicItem.setDynamicText(upNickname, textPaint26, "Bitmap1");
                                }


                                if (!TextUtils.isEmpty(workLevel)){
                                    dynamicItem.setDynamicText(workLevel, textPaint14, "Bitmap2");
                                }

                                view.setVideoItem(svgaVideoEntity, dynamicItem);
                                view.startAnimation();

                                if (view != null) {
                                    view.setBackgroundColor(Color.parseColor("#7f000000"));
                                }
                            }

        }
        // Drops the failed head and clears the backdrop before trying the next item, so one bad
        // file does not stall the queue.
        @Override
        public void onError() {
            if (pendingBeans.size() > 0) {
                if (view != null) {
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }
                pendingBeans.remove(0);
                playNext();
            } else {
                stopIfIdle();
            }
        }
    };

    // 播放队列中的第一个svga文件
    private void playNext() {
        // Always plays index 0. Callers must have put a new head there: enqueue on the first add,
        // and onFinished or onError after a removal.
        if (pendingBeans != null && pendingBeans.size() > 0) {
            try {
                String path = pendingBeans.get(0).getSvga();
                // A non-null stream means a locally cached copy exists; with null, the file is
                // fetched from the remote activity-SVGA directory by its file name.
                FileInputStream fileInputStream = BigResourcesDownManage.Companion.get().getSvga(path);
                // 如果文件存在,直接解析,不存在需要下载
                if (fileInputStream == null) {
                    URL pathUrl = new URL("https://img.cdn.example/resource/mobile/activeSvga/"+path);
                    pendingQueue.decodeFromURL(pathUrl, parseCallback);
                }else {
                    // 存在，直接解析文件
                    pendingQueue.decodeFromInputStream(fileInputStream,path, parseCallback,true);
                }
            } catch (Exception e){
                // If opening the file or building the URL throws, the head is dropped and the next
                // bean is played.
                e.printStackTrace();
                // Each failing head is removed before the recursive call, so the recursion depth
                // is at most the queue length.
                pendingBeans.remove(0);
                playNext();
            }
        } else {
            // 队列为空，停止动画
            stopIfIdle();
        }
    }

    /**
     * Stops only when the view is animating and the queue is empty. Because the playing bean stays
     * at index 0, this does nothing while any item is queued.
     */
    public void stopIfIdle() {
        if (pendingBeans != null && pendingQueue!= null && view!= null) {
            if (view.isAnimating() && pendingBeans.size() == 0) {
                // 停止动画
                view.stopAnimation();
            }
        }

    }
    /**
     * 初始化解析器、播放队列、线程池及播放回调
     */
    public void init() {

        // Calling init again replaces the parser and queue, which discards any pending beans.
        pendingQueue = new SVGAParser(context);
        pendingBeans = new ArrayList<>();
        filteredBeans = new ArrayList<>();

        // Because the work queue is unbounded, downloads wait once three threads are busy, and the
        // pool does not grow toward the maximum of 10.
        int corePoolSize = 3; // 核心线程数
        int maximumPoolSize = 10; // 最大线程数
        // With default settings this keep-alive only applies to threads beyond the three core
        // ones.
        long keepAliveTime = 60000; // 空闲线程存活时间
        TimeUnit unit = TimeUnit.MILLISECONDS;

        executor = new ThreadPoolExecutor(
                corePoolSize,       // 核心线程数
                maximumPoolSize,    // 最大线程数
                keepAliveTime,      // 空闲线程存活时间
                unit,               // 时间单位
                new LinkedBlockingQueue<Runnable>() // 任务队列
        );

        //svga播放回调
        view.setCallback(new SVGACallback() {


            @Override
            public void onStep(int index, double progress) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // The size check keeps remove(0) from running on an empty queue.
                if (pendingBeans != null && pendingBeans.size() > 0) {

                    if (view != null) {
                        view.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    // Both fields now point to one list, so removals here change the live queue
                    // directly.
                    filteredBeans = pendingBeans;
                    // 移除不在最后三个位置上的mvp动画
                    for (int i = filteredBeans.size() - 1; i >= 0; i--) {
                        // An MVP item is removed if it is not the head and not among the last
                        // three. For example, [head, mvp, x, mvp, mvp, mvp]: i=5,4,3 are kept
                        // since 3<6-3 is false; i=1 is removed; the result is [head, x, mvp, mvp,
                        // mvp]. The loop runs downward so removals do not shift indices still to
                        // be checked, but each removal lowers size()-3 for later checks.
                        if (TextUtils.equals(filteredBeans.get(i).getSvga(), "teampk_mvp_woman.svga") ||
                                TextUtils.equals(filteredBeans.get(i).getSvga(), "teampk_mvp_man.svga") ||
                                TextUtils.equals(filteredBeans.get(i).getSvga(), "teampk_mvp_up_woman.svga") ||
                                TextUtils.equals(filteredBeans.get(i).getSvga(), "teampk_mvp_up_man.svga")) {
                            // The pruning skips index 0, the finished head, which the remove(0)
                            // below drops.
                            if (i > 0 && i < filteredBeans.size() - 3) {
                                // 移除当前元素
                                filteredBeans.remove(i);
                            }
                        }
                    }
                    // Assigns the list to itself, since both fields already refer to the same
                    // object.
                    pendingBeans = filteredBeans;


                    // Drops the item that just finished, which makes the next one the head for
                    // playNext.
                    pendingBeans.remove(0);




                    if (pendingBeans != null && pendingBeans.size() > 0) {
                        playNext();
                    } else {
                        stopIfIdle();
                    }
                } else {
                    stopIfIdle();

                }
            }

            @Override
            public void onRepeat() {
                // A looping animation only reaches this when its bean is still the head, so the
                // call stops nothing unless the queue was emptied meanwhile.
                stopIfIdle();
            }

        });
    }

    /**
     * Does nothing before init(). Duplicates are queued as-is. Only the first item of an empty
     * queue starts playback here; later items are started by onFinished or onError.
     */
    public void enqueue(GrapHatInfoBean svgaEnum) {
        if (pendingBeans != null && pendingQueue != null && view!= null) {

            pendingBeans.add(svgaEnum);
            if (pendingBeans.size() == 1) {
                playNext();
            }
        }
    }

    /**
     * Bold white paint with the size in pixels.
     */
    private TextPaint createWhitePaint(int textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize); // 设置文本大小
        textPaint.setFakeBoldText(true); // 设置文本为粗体
        textPaint.setColor(Color.parseColor("#ffffff")); // 设置文本颜色为白色
        return textPaint;
    }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private TextPaint createColorPaint(int textSize,String color) {
        TextPaint textPaint18 = new TextPaint();
        textPaint18.setTextSize(textSize); // 设置文本大小
        textPaint18.setFakeBoldText(true); // 设置文本为粗体
        textPaint18.setColor(Color.parseColor(color)); // 设置文本颜色
        return textPaint18;
    }




    /**
     * svga头像图片文件下载
     * @param dynamicItem 动态文件资源
     * @param url 地址
     * @param key key
     */

    private void loadHeadImage(SVGADynamicEntity dynamicItem, String url, String key) {

        // Without the pool, the avatar slot keeps the image built into the SVGA file.
        if(executor == null){
            return;
        }
        // The task holds this controller so that it can post its result to the handler.
        executor.execute(new BitmapDownloadTask(this, url, dynamicItem, key));
    }
    /**
     * Crops any bitmap to a 400×400 circle with transparent corners; it returns null for null
     * input.
     */
    static Bitmap toCircleBitmap(Bitmap source) {
        if (source == null) return null;
        Bitmap output = null;
        try {
            // The image is stretched to 400×400 without keeping its aspect ratio; for example,
            // 800×600 is squeezed to a square before cropping.
            source = Bitmap.createScaledBitmap(source, 400, 400, true);
            int size = source.getWidth();
            int r = size / 2;

            output = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With size 400 and r 200, this draws an opaque disk centred at (200,200) that touches
            // all four edges.
            canvas.drawCircle(r, r, r, paint);
            paint.reset();
            // SRC_IN keeps source pixels only where the disk was drawn, which leaves the corners
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
        }catch (Exception e){
            e.printStackTrace();
        }
        // If an exception occurs, it is printed and output is returned as it stands: null if
        // allocation failed, otherwise a partly drawn bitmap.
        return output;
    }





}
