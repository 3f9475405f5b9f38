/*
 * Builds Universal Image Loader display options and sends image requests either to a shared
 * ImageLoader or to a pluggable ImageLoader2 delegate. getInstance must run before anything loads.
 * It sets the delegate through the constructor, fills defaultOptions and binds imageLoader. Until
 * then, displayImage does nothing and the delegate methods have no delegate to call. Each
 * get...Options call builds a new options object, and only defaultOptions is stored and reused, as
 * the fallback for displayImage.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.imageloader.glide.GlideImageLoaderDelegate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
	private static final String TAG = "j1";
	private static ImageLoaderUtil instance = null;
	/**
	 * Built once by getInstance with a corner radius of 11 and used by displayImage whenever the
	 * caller passes null options; it stays null until then.
	 */
	public static DisplayImageOptions defaultOptions = null;
	/**
	 * Either the application's loader or the library singleton, chosen in initImageLoader; while
	 * it is null, displayImage skips every request.
	 */
	private static ImageLoader imageLoader = null;
	/**
	 * Static, so the constructor and setDelegate replace it for every caller at once.
	 */
	private static ImageLoader2 delegate;

	ImageLoaderUtil(){
		delegate = new GlideImageLoaderDelegate();
	}
	
	/**
	 * 主播默认加载图
	 */
	public static DisplayImageOptions getAuthorOptions(int dfav) {
		// RGB_565 keeps two bytes per pixel instead of four, IN_SAMPLE_INT lets the library decode
		// at an integer subsample of full size, and the displayer rounds corners with a radius of
		// dfav pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.anthor_moren_item)
		.showImageForEmptyUri(R.drawable.anthor_moren_item)
		.showImageOnFail(R.drawable.anthor_moren_item)
		.showImageOnLoading(R.drawable.anthor_moren_item)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(dfav))
		.build();
		return options;
	}
	
	
	
	/**
	 * 主播默认展示图
	 */
	private static DisplayImageOptions initDefaultOptions() {
		defaultOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.anthor_moren_item)
		.showImageForEmptyUri(R.drawable.anthor_moren_item)
		.showImageOnFail(R.drawable.anthor_moren_item)
		.showImageOnLoading(R.drawable.anthor_moren_item)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(11))
		.build();
		return defaultOptions;
	}
	/**
	 * 主播默认展示图
	 */
	public static DisplayImageOptions getDefaultOptions() {
		// Same placeholders as defaultOptions but with no rounded-corner displayer, so images keep
		// square corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.anthor_moren_item)
		.showImageForEmptyUri(R.drawable.anthor_moren_item)
		.showImageOnFail(R.drawable.anthor_moren_item)
		.showImageOnLoading(R.drawable.anthor_moren_item)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		return options;
	}
	
	
	/**
	 * 视频默认展示图
	 */
	public static DisplayImageOptions getVideoOptions(int anInt) {
		DisplayImageOptions options =  new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.anthor_moren_video)
		.showImageForEmptyUri(R.drawable.anthor_moren_video)
		.showImageOnFail(R.drawable.anthor_moren_video)
		.showImageOnLoading(R.drawable.anthor_moren_video)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(anInt))
		.build();
		return options;
	}
	
	/**
	 * The outer null test avoids taking the lock once the instance exists, and the inner test
	 * stops two threads that both saw null from building it twice. The options and loader are set
	 * up inside the lock, so the first caller has them ready before it returns.
	 */
	public static ImageLoaderUtil getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderUtil.class) {	
				if(instance == null){
					instance = new ImageLoaderUtil();
					initDefaultOptions();
					initImageLoader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Only memory caching, RGB_565 and integer subsampling are set; no placeholder drawable is
	 * given for loading, an empty uri or failure.
	 */
	public static DisplayImageOptions getBasicOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		return options;
	}
	
	/**
	 * Reuses the loader the application already holds; otherwise it takes the library singleton
	 * and, when the application has no config yet, creates one and initialises the loader with it.
	 */
	private static void initImageLoader(){
		if(NineShowApplication.imageLoader==null){
			imageLoader = ImageLoader.getInstance();
			if(NineShowApplication.imageLoaderConfig==null){
				NineShowApplication.initImageLoaderConfig();
				imageLoader.init(NineShowApplication.imageLoaderConfig);
			}
		}else {
			imageLoader = NineShowApplication.imageLoader;
		}
	}



	/**
	 * 默认占位展示图
	 */
	public static DisplayImageOptions getGameOptions(int dfav) {
		// Like the anchor options but with the game background placeholder; dfav is the corner
		// radius in pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.game_default_bg)
		.showImageForEmptyUri(R.drawable.game_default_bg)
		.showImageOnFail(R.drawable.game_default_bg)
		.showImageOnLoading(R.drawable.game_default_bg)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(dfav))
		.build();
		return options;
	}
	
	
	/**
	 * Fixed corner radius of 5 pixels with the hot-tab placeholder.
	 */
	public static DisplayImageOptions getHotTabOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.hot_tab_de_icon)
		.showImageForEmptyUri(R.drawable.hot_tab_de_icon)
		.showImageOnFail(R.drawable.hot_tab_de_icon)
		.showImageOnLoading(R.drawable.hot_tab_de_icon)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		return options;
	}
	
	/**
	 * Fixed corner radius of 8 pixels with the hot-head placeholder.
	 */
	public static DisplayImageOptions getHotHeadOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.hot_head_de_icon)
		.showImageForEmptyUri(R.drawable.hot_head_de_icon)
		.showImageOnFail(R.drawable.hot_head_de_icon)
		.showImageOnLoading(R.drawable.hot_head_de_icon)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(8))
		.build();
		return options;
	}
	
	/**
	 * Uses the anthor_moren drawable rather than the anthor_moren_item drawable used by
	 * getAuthorOptions.
	 */
	public static DisplayImageOptions getAnchorOptions(int dfav) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(dfav))
		.build();
		return options;
	}

	/**
	 * Goes through the delegate rather than imageLoader, so it depends on getInstance or
	 * setDelegate having run first.
	 */
	public static void loadImage(Object view, ImageView imageView){
		delegate.loadImage(view, imageView);
	}

	public static void displayImage(String uri, ImageView imageView){
		displayImage(uri, imageView, null);
	}

	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options){
		displayImage(uri, imageView, options, null);
	}

	public static void pauseImage(Object view, ImageView imageView){
		delegate.loadImage(view, imageView);
	}

	public void setDelegate(ImageLoader2 delegate){
		this.delegate = delegate;
	}

	/**
	 * 加载图片
	 */
	public static void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		// Nothing is loaded while imageLoader is null. Otherwise an untagged view is always
		// loaded, and a tagged view is reloaded only when its tag differs from uri. A repeated
		// call with the same uri does nothing, because the
		// view keeps the uri as its tag.
		if ((imageView.getTag() == null || !(imageView.getTag().equals(uri))) && imageLoader != null) {
			// A null options argument falls back to defaultOptions, which getInstance built before
			// imageLoader became non-null.
			if (options==null) {
				imageLoader.displayImage(uri, imageView,defaultOptions,listener);
			}else {
				imageLoader.displayImage(uri, imageView,options,listener);
			}
			imageView.setTag(uri);
		}
		
	}

	public static void showImageAt(Object view, int position, ImageView imageView){
		delegate.loadImage(view, position, imageView);
	}

	public static void showImage(Object view, ImageView imageView){
		delegate.loadImage(view, imageView);
	}
}
