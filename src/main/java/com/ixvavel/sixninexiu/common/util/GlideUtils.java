/*
 * Static helpers that start Glide image loads into an ImageView, each a fixed mix of request
 * options: placeholder and error drawables, center or circle crop, rounded-corner or blur
 * transformations, disk cache strategy, size override, priority, thumbnail, transitions and
 * listeners. Several helpers first return silently on a null context or view and, for an empty
 * URL, set a fallback drawable or hide the view without starting a request. The helpers without
 * such checks pass their arguments straight to Glide. clearMemory and clearDiskCache act on the
 * shared Glide instance rather than on one view.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.callback.ActionCallback;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {
    /**
     * 加载带占位符的图片（默认图）
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView) {
        // Null context or view leaves the view unchanged and starts no load.
        if (context == null || imageView == null) return;

        // An empty or null URL shows the default banner directly; the same drawable is also used
        // as placeholder and error, so every non-image state looks alike.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.advertise_banner_moren);
        } else {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.advertise_banner_moren)
                    .error(R.drawable.advertise_banner_moren);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 通用加载方法：带占位符和错误图（资源 ID）
     */
    public static void loadWithFallbackRes(Context context, String url, ImageView imageView, int resId) {
        if (context == null || imageView == null) return;
        // Glide refuses to start a load for a destroyed Activity, so this returns before
        // Glide.with is reached.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(resId);
        } else {
            // Placeholder and error both use resId, so empty, loading and failed states show the
            // same drawable.
            RequestOptions options = RequestOptions.circleCropTransform()
                    .placeholder(resId)
                    .error(resId)
                    .circleCrop();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadWithResId(Context context, String url, ImageView imageView,int resId) {
        if (context == null || imageView == null) return;

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(resId);
        } else {
            // No crop option is set, so Glide picks its scaling from the ImageView's scale type.
            RequestOptions options = new RequestOptions().placeholder(resId).error(resId);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 不使用磁盘缓存加载图片
     * 居中裁剪后再裁剪为圆形
     */
    public static void loadWithDataCache(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) return;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.icon_personal_img_bg);
        } else {
            // NONE skips the disk cache, so each load not found in memory is fetched again; the
            // error drawable differs from the one used for an empty URL.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.anthor_moren_item)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .circleCrop();

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 使用 glide-transformations 的变换加载图片（参数 15, 8）
     * 地址为空时不加载
     */
    public static void loadRoundedCorners(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) return;
        // An empty URL does nothing, so a reused view keeps whatever image it showed before.
        if (!TextUtils.isEmpty(url)) {
            // The rounded-corner transformation is built with arguments 15 and 8 here; loadBlurred
            // uses a blur with 25 and 8.
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(15, 8));
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载普通图片（无圆角、无裁剪）
     */
    public static void loadPlain(Context context,String url, ImageView holder_iv) {
        // No guards: context, URL and view go straight to Glide, so callers must pass a usable
        // context and view.
        Glide.with(context)
                .load(url)
                .into(holder_iv);
    }

    /**
     * 加载图片并居中裁剪
     */
    public static void loadWithDefaultOptions(Context context,String url, ImageView holder_iv) {
        RequestOptions options = new RequestOptions()
                .centerCrop();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(holder_iv);
    }
    /**
     * 带缓存策略的加载
     * 磁盘缓存所有资源
     */
    public static void loadWithCacheStrategy(Context context,String url, ImageView holder_iv) {
        // ALL writes both the original data and the transformed result to disk.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);  // 缓存所有资源
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(holder_iv);
    }

    /**
     * 以 Bitmap 形式加载图片
     */
    public static void loadAsBitmap(Context context,String url, ImageView holder_iv) {
        // Decoding to a Bitmap gives a still image, so an animated GIF shows only one frame.
        Glide.with(context)
                .asBitmap()  // 加载为 Bitmap
                .load(url)
                .into(holder_iv);
    }

    /**
     * 以普通优先级加载图片
     */
    public static void loadWithNormalPriority(Context context,String url, ImageView holder_iv) {
        // NORMAL is Glide's default priority, so this loads like loadPlain.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL);  // 设置正常优先级
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(holder_iv);
    }

    /**
     * 加载 GIF 图片
     */
    public static void loadAsGif(Context context,String adImageUrl, ImageView ivOpenScreen) {
        // Forcing GIF decoding makes a non-GIF source fail to load.
        Glide.with(context)
                .asGif()  // 作为 GIF 加载
                .load(adImageUrl)
                .into(ivOpenScreen);
    }

    /**
     * 先显示原图 10% 大小的缩略图（thumbnail）
     */
    public static void loadWithThumbnail(Context context,String url, ImageView holder_iv) {
        // A second request at 10% of the target size is shown until the full image arrives; for a
        // 1000×800 target the thumbnail is decoded at about 100×80.
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)  // 先加载缩略图（比例 0.1，表示 10%）
                .into(holder_iv);
    }

    /**
     * 加载图片（无占位符），地址为空时隐藏控件
     */
    public static void loadOrHide(Context context,String imageUrl, ImageView imageBlurRatio) {
        if (context == null || imageBlurRatio == null) return;
        // Made visible first so that a view hidden by an earlier empty URL reappears when reused
        // with a real one.
        imageBlurRatio.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(imageUrl)) {
            imageBlurRatio.setVisibility(View.GONE);
        } else {
            // Empty options add nothing; the load behaves like a plain Glide call.
            RequestOptions options = new RequestOptions();
            Glide.with(context)
                    .load(imageUrl)
                    .apply(options)
                    .into(imageBlurRatio);
        }
    }

    /**
     * 使用主播默认图作为占位图和错误图加载
     */
    public static void loadAuthorPlaceholder(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) return;

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.anthor_moren_item);
        } else {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.anthor_moren_item)
                    .error(R.drawable.anthor_moren_item);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 用户头像加载，支持圆形裁剪 + 默认头像
     */
    public static void loadHeadAvatar(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) return;

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.icon_head_default);
        } else {
            // Placeholder and error both use the default head drawable, matching the empty-URL
            // case.
            RequestOptions options = RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.icon_head_default)
                    .error(R.drawable.icon_head_default)
                    .circleCrop();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadWithErrorRes(Context context, String senderLogo, ImageView imageview, int default_head_pic1) {
        if (context == null || imageview == null) return;

        if (TextUtils.isEmpty(senderLogo)) {
            imageview.setImageResource(default_head_pic1);
        } else {
            // Only an error drawable is set, so nothing is shown while loading.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(default_head_pic1);
            Glide.with(context)
                    .load(senderLogo)
                    .apply(options)
                    .into(imageview);
        }
    }

    /**
     * 使用 glide-transformations 的变换加载图片（参数 25, 8）
     */
    public static void loadBlurred(Context context,String imgUrl, ImageView mImageView) {
        // bitmapTransform replaces any other transformation; here the blur transformation gets
        // arguments 25 and 8.
        RequestOptions options = RequestOptions.bitmapTransform(
                new BlurTransformation(25, 8)
        );
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(mImageView);
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemory(Context context) {
        // Glide requires this to be called on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 以 Bitmap 形式加载资源 ID
     */
    public static void loadResourceId(Context context, int resourceId, ImageView imageView) {
        if (context == null || imageView == null) return;
        // RESOURCE keeps only the decoded result on disk, not the source data.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  // 仅缓存资源
        Glide.with(context)
                .asBitmap()
                .load(resourceId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载固定大小图片
     * 确保图片加载后的尺寸一致
     */
    public static void loadWithSize(Context context,String imgUrl, int width, int height, ImageView mImageView) {
        // The image is decoded at exactly width×height pixels whatever the view size; for example
        // 200, 200 gives a 200×200 bitmap.
        RequestOptions options = new RequestOptions()
                .override(width, height);
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(mImageView);
    }

    /**
     * 加载图片并设置占位图和加载失败时的图
     * 通常用于在图片加载时显示占位图，加载失败时显示错误图
     */
    public static void loadWithPlaceholders(Context context,String imgUrl, ImageView mImageView, int placeholder, int error) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error);
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(mImageView);
    }

    /**
     * 加载图片并设置特定尺寸和占位符
     */
    public static void loadWithSizeAndPlaceholders(Context context,String imgUrl, int width, int height, ImageView mImageView, int placeholder, int error) {
        // Combines the size override with both drawables; these options are applied before into()
        // runs.
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .placeholder(placeholder)
                .error(error);
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .apply(options)
                .into(mImageView);
    }
    /**
     * 加载图片并设置过渡动画（参数为动画资源 ID）
     */
    public static void loadWithTransform(Context context, String imgUrl, int duration, ImageView mImageView) {
        // The int is passed to transition(int), which takes an animation resource id, not a length
        // of time.
        Glide.with(context)
                .load(imgUrl)
                .transition(new GenericTransitionOptions<Drawable>().transition(duration))
                .into(mImageView);
    }

    /**
     * 使用 listener 加载图片
     * 用于监听加载结果并做相应处理
     */
    public static void loadWithListener(Context context, String imgUrl, ImageView mImageView, RequestListener listener) {
        // If the listener returns true from its callbacks, Glide does not set the result or error
        // on the view itself.
        Glide.with(context)
                .load(imgUrl)
                .listener(listener)
                .into(mImageView);
    }

    /**
     * 加载本地文件图片
     */
    public static void loadFile(Context context, File file, ImageView mImageView) {
        // No guards here; the file is handed directly to Glide.
        Glide.with(context)
                .load(file)
                .into(mImageView);
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        // Glide requires this on a background thread because it blocks while deleting files.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 淡入加载图片，并通过回调通知加载结果
     */
    public static void loadWithCallback(Context context, String imgUrl, ImageView mImageView,  final ActionCallback callback) {
        // Cross-fade from the previous drawable to the loaded one.
        DrawableTransitionOptions transitions = DrawableTransitionOptions.withCrossFade();
        RequestListener<Drawable> mRequestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.logError("GlideUtils","onLoadFailed");
                if (callback != null) {
                    callback.onFail();
                }
                // Returning false lets Glide go on updating the view as usual; the callback only
                // observes the result.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Logger.logError("GlideUtils","onResourceReady");
                if (callback != null) {
                    // Success is reported with null, so callers learn that the image loaded but do
                    // not receive it.
                    callback.onSuccess(null);
                }
                return false;
            }
        };
        // The application context ties the request to the app's lifetime, so it is not paused or
        // cancelled with the Activity that shows the view.
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                .transition(transitions)
                .listener(mRequestListener)
                .into(mImageView);
    }
}
