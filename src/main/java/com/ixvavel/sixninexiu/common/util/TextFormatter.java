/*
 * Singleton that turns emoticon text codes in a CharSequence into image spans. At construction it
 * loads the live and comment code lists from string arrays, pairs each code with the drawable id
 * at the same index of IxvaVelApiUrls.LiveFaceResourcesAll, and compiles one alternation pattern
 * per list. Each replace method runs a pattern over the text, looks the matched code up in the
 * matching map, and sets a span over exactly that range. The methods differ only in the span type
 * and in how the image is sized. The returned builder keeps the original characters, so its plain
 * text still holds the codes.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {
    private static TextFormatter instance;
    // Context
    private final Context context = NineShowApplication.appContext;

    // Resources
    private String[] liveFaceTexts;
    private String[] commentFaceTexts;
    /**
     * Index i is the drawable for code i in both lists, so the arrays' order must match.
     */
    public Integer[] faceResIds;
    private final HashMap<String, Integer> liveFaceIdMap;
    private final HashMap<String, Integer> commentFaceIdMap;
    private final Pattern livePattern;
    private Pattern commentPattern;

    // Temp
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private TextFormatter() {
        // Both code arrays must be loaded before the maps and patterns below, which all read them;
        // each map build throws IllegalStateException if its list length differs from faceResIds.
        liveFaceTexts = context.getResources().getStringArray(R.array.live_face_list);
        commentFaceTexts = context.getResources().getStringArray(R.array.comment_face_list);
        faceResIds = IxvaVelApiUrls.LiveFaceResourcesAll;
        liveFaceIdMap = buildLiveIdMap();
        commentFaceIdMap = buildCommentIdMap();
        livePattern = buildLivePattern();
        commentPattern = buildCommentPattern();
    }

    private Pattern buildLivePattern() {
        // Builds "(a|b|c)" with each code quoted, so characters such as '[' or '.' in a code match
        // literally. Alternation tries codes in list order, so when one code is a prefix of
        // another at the same position, the one listed first wins.
        StringBuilder patternString = new StringBuilder(liveFaceTexts.length * 3);
        // 构造emoji表情正则表达式
        patternString.append('(');
        for (String s : liveFaceTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // 替换表达式中多余的'|'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    private Pattern buildCommentPattern() {
        StringBuilder patternString = new StringBuilder(commentFaceTexts.length * 3);
        // 构造emoji表情正则表达式
        patternString.append('(');
        for (String s : commentFaceTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        //  替换表达式中多余的'|'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    private HashMap<String, Integer> buildCommentIdMap() {
        // The comment codes are paired by index with the same drawable array as the live codes.
        if (faceResIds.length != commentFaceTexts.length) {
            throw new IllegalStateException("Smiley resource ID/name mismatch");
        }
        HashMap<String, Integer> smileyToRes = new HashMap<>(liveFaceTexts.length);
        for (int i = 0; i < liveFaceTexts.length; i++) {
            smileyToRes.put(commentFaceTexts[i], faceResIds[i]);
        }
        return smileyToRes;
    }

    private HashMap<String, Integer> buildLiveIdMap() {
        if (faceResIds.length != liveFaceTexts.length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }
        HashMap<String, Integer> smileyToRes = new HashMap<>(liveFaceTexts.length);
        // If a code appears twice, the later index wins, because put overwrites the earlier id.
        for (int i = 0; i < liveFaceTexts.length; i++) {

            smileyToRes.put(liveFaceTexts[i], faceResIds[i]);
        }
        return smileyToRes;
    }

    public static TextFormatter getInstance() {
        if (instance == null) {
            instance = new TextFormatter();
        }
        return instance;
    }

    /**
     * 替换所有直播表情
     */
    public CharSequence replaceLiveFacesWithView(CharSequence text) {
        // Null or empty text gives an empty String rather than a builder, so callers cannot rely
        // on a Spannable result.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = livePattern.matcher(text);
        int resId;
        while (matcher.find()) {
            // Each match is a code from the same list that built the map, so the lookup finds an
            // id before it is unboxed into int.
            resId = liveFaceIdMap.get(matcher.group());
            // The only difference from replaceLiveFaces is the extra true argument to the span.
            builder.setSpan(new VerticalCenterImageSpan(context, resId, 1, true),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 替换所有直播表情, 使用ImageSpan
     */
    public CharSequence replaceLiveFacesWithImageSpan(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = livePattern.matcher(text);
        int resId;
        while (matcher.find()) {
            resId = liveFaceIdMap.get(matcher.group());
            // The platform ImageSpan aligns the image to the text baseline's bottom by default,
            // unlike the vertically centred span used elsewhere.
            builder.setSpan(new ImageSpan(context, resId),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 替换所有直播表情, 缩放为40dp的位图
     */
    public CharSequence replaceWithLargeBitmaps(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = livePattern.matcher(text);
        int resId;
        Bitmap bitmap;
        int width;
        int height;
        while (matcher.find()) {
            resId = liveFaceIdMap.get(matcher.group());
            /* 只解码图片边沿,以获取宽高 */
            decodeOptions.inJustDecodeBounds = true;
            // The bounds pass fills outWidth and outHeight without allocating pixels; the flag
            // must be cleared before the real decode, or that decode returns null.
            BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
            width = decodeOptions.outWidth;
            height = decodeOptions.outHeight;
            // 把图片状态重置为解码整张图片
            decodeOptions.inJustDecodeBounds = false;
            // A sample size of 0 is treated as 1, so the full image is decoded.
            decodeOptions.inSampleSize = 0;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
            // 图标边长(像素)
            int mSpbLength = (int) (40 * context.getResources().getDisplayMetrics().density);
            // 缩放图标
            bitmap = Bitmap.createScaledBitmap(bitmap, mSpbLength, mSpbLength, true);
            builder.setSpan(new VerticalCenterImageSpan(context, bitmap, 0),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public CharSequence replaceCommentFaces(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Matcher matcher = commentPattern.matcher(content);
        int resId;
        while (matcher.find()) {
            // Comment faces use their own pattern and map, and pass 0 as the span's third
            // argument.
            resId = commentFaceIdMap.get(matcher.group());
            builder.setSpan(new VerticalCenterImageSpan(context, resId, 0),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    public String[] getLiveFaceTexts() {
        // The internal array itself is returned, so a caller that changes it changes it for every
        // user of the singleton.
        return liveFaceTexts;
    }

    public Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // Bitmap.createBitmap throws IllegalArgumentException when the rectangle lies outside the
        // source bitmap.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * 替换所有直播表情, 缩放为20dp的位图
     */
    public CharSequence replaceWithSmallBitmaps(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = livePattern.matcher(text);
        int resId;
        Bitmap bitmap;
        while (matcher.find()) {
            resId = liveFaceIdMap.get(matcher.group());
            // Each match decodes the full image again before scaling; nothing is cached between
            // matches.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // 图标边长(像素)
            int mSpbLength = (int) (20 * context.getResources().getDisplayMetrics().density);
            // 缩放图标
            bitmap = Bitmap.createScaledBitmap(bitmap, mSpbLength, mSpbLength, true);
            builder.setSpan(new VerticalCenterImageSpan(context, bitmap, 0),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * 替换所有直播表情
     */
    public CharSequence replaceLiveFaces(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = livePattern.matcher(text);
        int resId;
        while (matcher.find()) {
            resId = liveFaceIdMap.get(matcher.group());
            // Same as replaceLiveFacesWithView, but without the fourth span argument.
            builder.setSpan(new VerticalCenterImageSpan(context, resId, 1),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
