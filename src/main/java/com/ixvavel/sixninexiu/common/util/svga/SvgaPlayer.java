/*
 * Plays a queue of SVGA animations from the app's assets on an SVGAImageView, one after another,
 * and acts as that view's callback. The image view must be set before loading, because the decode
 * callback and playCurrent both use it. loadCurrentSvga decodes the head of the queue (name plus
 * ".svga"). When an animation finishes, onFinished drops the head and loads the next one. Once the
 * queue is empty, playCurrent either freezes on the current frame or resumes from a chosen start
 * frame. A decode error drops the failing entry and tries the next. An optional LoadListener can
 * fill in the dynamic entity before the drawable is shown.
 */
package com.ixvavel.sixninexiu.common.util.svga;

import android.content.Context;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.LinkedList;

public class SvgaPlayer implements SVGACallback {

    private SVGAImageView imageView;
    /**
     * The value -1 means no start frame was chosen, so playCurrent stops on the current frame
     * instead of resuming.
     */
    private int frame=-1;
    /**
     * Asset names without the ".svga" suffix, in play order. The head is the entry being decoded
     * or shown, and entries are removed as they finish or fail to decode.
     */
    private LinkedList<String> urls=new LinkedList<>();
    private SVGAParser parser;
    private LoadListener loadListener;

    /**
     * Only records the names and builds the parser. Nothing is decoded until loadCurrentSvga is
     * called.
     */
    public SvgaPlayer(Context context,String... url){
        for (int i=0;i<url.length;i++){
            urls.add(url[i]);
        }
        parser=new SVGAParser(context);
    }

    /**
     * With no start frame set, stops and shows the last frame of the current drawable; otherwise
     * steps to the given frame and keeps playing from there. Does nothing when no drawable is set
     * on the view.
     */
    private void playCurrent(){
        // The cast assumes the view holds an SVGADrawable, like the ones this class sets. Any
        // other drawable type throws a ClassCastException.
        SVGADrawable drawable=(SVGADrawable) imageView.getDrawable();
        if (drawable==null){
            return;
        }
        if (frame==-1){
            imageView.stopAnimation();
            imageView.stepToFrame(drawable.getCurrentFrame(),false);

        }else {
            imageView.stepToFrame(frame,true);
        }
    }
    public SvgaPlayer setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }

    @Override
    public void onRepeat() {
        // Each repeat of the animation applies the same stop-or-resume rule again.
        playCurrent();
    }

    public void loadCurrentSvga(){
        if (urls.size()>0){
            try {
                // The listener below receives the same head name that is decoded here.
                parser.decodeFromAssets(urls.getFirst() + ".svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {

                        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                        // The listener runs before the drawable is set and started, so its changes
                        // to the dynamic item are in place for the first frame.
                        if (loadListener != null) {
                            loadListener.onLoad(SvgaPlayer.this.urls.getFirst(), dynamicItem);
                        }
                        imageView.setImageDrawable(drawable);
                        imageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        if (urls.size()>0) {
                            // Drops the asset that failed to decode and moves on to the next. An
                            // empty queue then ends in playCurrent through the else branch of
                            // loadCurrentSvga.
                            urls.removeFirst();
                            loadCurrentSvga();
                        }else {
                            SvgaPlayer.this.playCurrent();
                        }
                    }
                });
            }catch (Exception e){

            }
        }else {
            // Nothing is left to load, so playback falls back on whatever drawable the view
            // already holds.
            SvgaPlayer.this.playCurrent();
        }
    }

    public void startAnimation(){
        SVGADrawable drawable=(SVGADrawable) imageView.getDrawable();
        imageView.startAnimation();
    }

    public SvgaPlayer setStartFrame(int frame) {
        this.frame = frame;
        return this;
    }

    public SvgaPlayer setImageView(SVGAImageView imageView) {
        this.imageView = imageView;
        // Registering this player as the view's callback is what lets onFinished and onRepeat
        // drive the queue.
        imageView.setCallback(this);
        return this;
    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onFinished() {
        // Example: with the queue [a, b], finishing a removes a and loads b. Finishing b removes
        // b, leaves the queue empty and calls playCurrent.
        if (urls==null || urls.size()<=0){
            SvgaPlayer.this.playCurrent();
        }else {
            urls.removeFirst();
            if (urls==null || urls.size()<=0){
                SvgaPlayer.this.playCurrent();
            }else {
                try {
                    loadCurrentSvga();
                }catch (Exception e){
                }
            }
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Called with the asset name and its fresh dynamic entity each time a decode succeeds.
     */
    public interface LoadListener{
        void onLoad(String url, SVGADynamicEntity dynamicItem);
    }
}
