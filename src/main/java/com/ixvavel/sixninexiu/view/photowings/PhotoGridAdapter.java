/*
 * Shows image files from one folder in a grid and lets the user mark them. Marks are kept as full
 * paths ("folder/name") in the selected-image list of the running PhtotoWingsActivity instance.
 * Each cell loads its file through the shared Universal Image Loader instance, toggles selection
 * from its icon, and opens ShowMorePicActivity when the picture is tapped. The play type decides
 * the limit and how the preview starts: in carousel mode one picture may be chosen and the preview
 * gets that single path; otherwise up to nine may be chosen and the preview gets the position to
 * show.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BasePhotoAdapter<String> {
	private String imagePath;

	private String folderPath;
	
	/** 最大选择数 */
	private int maxSelect = 9;

	private ImageLoaderConfiguration loaderConfig;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private List<String> fileNames;
	private Context context2;

	public PhotoGridAdapter(Context context, List<String> items, int layoutRes, String folderPath, int playType) {
		super(context, items, layoutRes);
		
		this.folderPath = folderPath;
		this.context2 = context;
		// The same list object is passed to the base adapter, so fileNames.get(position) equals
		// the path given to bindView.
		this.fileNames = items;
		this.playType = playType;
		
		if(playType == PhtotoWingsActivity.PLAY_POTOTYPE_CARSUL){
			maxSelect = 1;
		}
		
		loaderConfig = new ImageLoaderConfiguration.Builder(context).threadPriority(1).memoryCache(
				new WeakMemoryCache()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(loaderConfig);
		// Shows the same drawable while loading and on failure, caches in memory and on disk, and
		// decodes as RGB_565 (2 bytes per pixel, no alpha) to save memory.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anthor_moren).showImageOnFail(
				R.drawable.anthor_moren).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Joins folderPath and each name with a slash in list order, e.g. folder "/sdcard/DCIM" and
	 * "a.jpg" give "/sdcard/DCIM/a.jpg". ShowMorePicActivity pages over this list, so index i
	 * matches grid position i.
	 */
	public List<String> getFilePaths(){
		List<String> paths = new ArrayList<String>();
		for(String fileName : fileNames){
			paths.add(folderPath + "/" + fileName);
		}
		return paths;
	}
	
	/** 放映方式 */
	private int playType;

	@Override
	public void bindView(ViewHolder holder, final int position, final String path) {
		final ImageView image = (ImageView) holder.findView(R.id.id_item_image);
		final ImageView selectIcon = (ImageView) holder.findView(R.id.id_item_select);

		// Cells are recycled, so the icon and dim filter are reset here and reapplied at the end
		// only for selected files.
		selectIcon.setImageResource(R.drawable.picture_unselected);
		final String filePath = folderPath + "/" + path;
		String fileUri = ImageDownloader.Scheme.FILE.wrap(filePath);
		imageLoader.displayImage(fileUri, image, displayOptions);
		image.setColorFilter(null);

		selectIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PhtotoWingsActivity.instansce.mSelectedImage.contains(folderPath + "/" + path)) {
					PhtotoWingsActivity.instansce.mSelectedImage.remove(folderPath + "/" + path);
					selectIcon.setImageResource(R.drawable.picture_unselected);
					image.setColorFilter(null);
					PhtotoWingsActivity.instansce.initChangeTextButton(PhtotoWingsActivity.instansce.mSelectedImage.size());
				} else {
					// With maxSelect 9 and nine paths already chosen, a tenth tap shows a toast
					// and leaves the list unchanged.
					if (PhtotoWingsActivity.instansce.mSelectedImage.size() >= maxSelect) {
						if(playType == PhtotoWingsActivity.PLAY_POTOTYPE_CARSUL){
							ToastUtils.showToast(context2, "只能放映一张图片");
						}else{
							ToastUtils.showToast(context2, "最多同时发送9张图片");
						}
						return;
					}
					PhtotoWingsActivity.instansce.mSelectedImage.add(folderPath + "/" + path);
					selectIcon.setImageResource(R.drawable.pictures_selected);
					PhtotoWingsActivity.instansce.initChangeTextButton(PhtotoWingsActivity.instansce.mSelectedImage.size());
					
				}
			}
		});

		image.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Carousel mode passes the single file path with selectType 1 and closes the grid
				// activity, so context2 must be an Activity for the cast. Other modes pass only
				// the position with selectType 2.
				if(playType == PhtotoWingsActivity.PLAY_POTOTYPE_CARSUL){
					Intent intent = new Intent(context2, ShowMorePicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("takePhotoPath", folderPath + "/" + fileNames.get(position));
					bundle.putInt("picIndex", 0);
					bundle.putInt("selectType", 1);
					bundle.putInt("pototype", playType);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context2.startActivity(intent);
					((Activity) context2).finish();
				}else{
					Intent intent = new Intent(context2, ShowMorePicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("picIndex", position);
					bundle.putInt("selectType", 2);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context2.startActivity(intent);
				}
			}
		});

		if (PhtotoWingsActivity.instansce.mSelectedImage.contains(folderPath + "/" + path)) {
			selectIcon.setImageResource(R.drawable.pictures_selected);
			// A black overlay with alpha 0x77 darkens selected pictures.
			image.setColorFilter(Color.parseColor("#77000000"));
		}
	}
	

	
}
