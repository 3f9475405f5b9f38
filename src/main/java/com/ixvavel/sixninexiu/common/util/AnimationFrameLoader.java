/*
 * Builds a frame-by-frame AnimationDrawable from drawable resources named prefix1 to prefixN, with
 * every frame shown for the same duration. Loaded frames are reused from a static cache of soft
 * references keyed by resource name, so repeated animations skip reloading while memory allows.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建frameAnimation的工具类
 */
public class AnimationFrameLoader {
    private static Map<String, SoftReference<Drawable>> frameCache = new HashMap<>();

    public static AnimationDrawable createAnimation(String prefix, int frames, int duration, Context context){
        AnimationDrawable animationDrawable = new AnimationDrawable();
        String packageName = context.getPackageName();
        for (int i = 1; i <= frames; i++) {
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
            // throws Resources.NotFoundException.
            int resId = context.getResources().getIdentifier(prefix + i, "drawable", packageName);
            Drawable drawable = null;
            // An entry can exist after the garbage collector has cleared its referent, so both the
            // entry and the referent are checked before reuse.
            if(frameCache.get(prefix+i)!= null && frameCache.get(prefix+i).get() != null){
                drawable = frameCache.get(prefix+i).get();
            }else{
                drawable = context.getResources().getDrawable(resId);
                frameCache.put(prefix + i, new SoftReference<Drawable>(drawable));
            }
            animationDrawable.addFrame(drawable, duration);
        }
        return animationDrawable;
    }
}
