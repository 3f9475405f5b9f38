/*
 * Plays a named SVGA animation from the app's assets in one view. createParser() must be called
 * before load, which otherwise returns silently. Decoding is asynchronous: on completion the item
 * is set, animation starts and the name is recorded, so a repeat request for the playing name is
 * skipped. clear() stops playback and forgets both names, so the same name loads again afterwards.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class SvgaLoader {
    private SVGAImageView svgaImageView;
    private Context context;
    private SVGAParser parser;
    private String pendingName;
    private String loadedName;

    public SvgaLoader(Context context, SVGAImageView view) {
        this.context = context;
        this.svgaImageView = view;
    }

    public void clear() {
        if (svgaImageView == null) {
            return;
        }
        pendingName = null;
        loadedName = null;
        if (svgaImageView.isAnimating()) {
            svgaImageView.stopAnimation();
        }
    }

    public void createParser() {
        this.parser = new SVGAParser(context);
    }

    public void load(String name) {
        if (svgaImageView == null || parser == null) {
            return;
        }
        try {
            pendingName = name;
            // TextUtils.equals treats two nulls as equal, so load(null) before anything has played
            // returns here.
            if (TextUtils.equals(loadedName, pendingName)) {
                return;
            }
            parser.decodeFromAssets(name + ".svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    svgaImageView.setVideoItem(videoItem);
                    svgaImageView.startAnimation();
                    // Reads pendingName when parsing completes, so it records the most recently
                    // requested name.
                    loadedName = pendingName;
                }

                @Override
                public void onError() {

                    // On failure loadedName stays unchanged, so a later load of the same name
                    // parses again.
                    Logger.logDebug("onError parseSVGA " );
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
