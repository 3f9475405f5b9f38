/*
 * Full-screen pager preview for pictures chosen in the grid. setContentView reads the launch
 * extras and binds views and listeners, and each onResume refills the pager. With selectType 1 it
 * shows the single takePhotoPath with a "1/1" counter and, in carousel mode, a send button that
 * broadcasts that path back. With selectType 2 it pages over every file path of the grid adapter,
 * and the selection icon adds or removes the current page in PhtotoWingsActivity's shared
 * selected-image list, capped at nine. A "photo_share_activity" broadcast closes the screen.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zr8169.live.R;

import java.util.ArrayList;
import java.util.List;

public class ShowMorePicActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "WingsPicActivity";
	private ViewPager photo_viewpager;
	private PhotoPagerAdapter mPagerAdapter;
	private int picIndex;
	/**
	 * Paths shown by the pager. PhotoPagerAdapter reads this field directly, so it must be set
	 * before a new adapter is attached.
	 */
	private List<String> listDate;
	private Bitmap selectBmp, normalBmp;
	private TextView tv_photo_num;
	private ImageView iv_pic_select;
	private int selectType;

	/** 从 selectPhoto 附加数据读取的已选图片 */
	private ArrayList<String> selectList = new ArrayList<String>();
	private TextView photo_select_ok;
	private View left_btn;
	/** 拍照图片路径 */
	private String takePhotoPath;
	private View bt_send_pic_show;
	private View rl_send_pic_show;

	private int pototype;

	/**
	 * Also decodes the two selection icons once; they are swapped on iv_pic_select as the page or
	 * selection changes.
	 */
	private void findViewById() {
		left_btn = findViewById(R.id.left_btn);
		tv_photo_num = (TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.tv_photo_num);
		photo_select_ok = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.photo_select_ok);
		iv_pic_select = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.photo_select_tag);
		photo_viewpager = (ViewPager) findViewById(com.ixvavel.sixninexiu.R.id.photo_viewpager);
		normalBmp = BitmapFactory.decodeResource(getResources(), com.ixvavel.sixninexiu.R.drawable.picture_unselected);
		selectBmp = BitmapFactory.decodeResource(getResources(), com.ixvavel.sixninexiu.R.drawable.pictures_selected);

		if(selectType == 1) {
			iv_pic_select.setVisibility(View.GONE);
			tv_photo_num.setVisibility(View.GONE);
		} else if(selectType == 2) {
			iv_pic_select.setVisibility(View.VISIBLE);
		}
		rl_send_pic_show = findViewById(com.ixvavel.sixninexiu.R.id.rl_send_pic_show);
		bt_send_pic_show = findViewById(com.ixvavel.sixninexiu.R.id.bt_send_pic_show);
		bt_send_pic_show.setOnClickListener(this);

		if(pototype == PhtotoWingsActivity.PLAY_POTOTYPE_CARSUL) {
			rl_send_pic_show.setVisibility(View.VISIBLE);
		}
	}

	private void initPhotoFillImage() {
		if(PhtotoWingsActivity.instansce.mSelectedImage == null) {
			return;
		}
		// The counter text is "count/9"; the span colours only the first character, which is the
		// whole count while it stays a single digit.
		SpannableStringBuilder ssbi = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size() + "/9");
		ssbi.setSpan(new ForegroundColorSpan(getResources().getColor(com.ixvavel.sixninexiu.R.color.public_selece_textcolor)), 0, 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if(PhtotoWingsActivity.instansce.mSelectedImage.size() > 0) {
			tv_photo_num.setText(ssbi);
		} else {
			tv_photo_num.setText(ssbi);
		}
		listDate = PhtotoWingsActivity.instansce.mAdapter.getFilePaths();
		mPagerAdapter = new PhotoPagerAdapter();
		photo_viewpager.setAdapter(mPagerAdapter);
		// This jump happens before the page listener is added, so the icon for the starting page
		// is set by hand just below. picIndex must be a valid index into listDate.
		photo_viewpager.setCurrentItem(picIndex);
		if(PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(picIndex))) {
			iv_pic_select.setImageBitmap(selectBmp);
		} else {
			iv_pic_select.setImageBitmap(normalBmp);
		}

		photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Paths in the selected list and in listDate are both "folder/name", so contains
				// compares like with like.
				if(PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(position))) {
					iv_pic_select.setImageBitmap(selectBmp);
				} else {
					iv_pic_select.setImageBitmap(normalBmp);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initTakePhotoFillImage() {
		SpannableStringBuilder ssbi = new SpannableStringBuilder("1/1");
		ssbi.setSpan(new ForegroundColorSpan(getResources().getColor(com.ixvavel.sixninexiu.R.color.public_selece_textcolor)), 0, 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_photo_num.setText(ssbi);

		if(listDate == null) {
			listDate = new ArrayList<String>();
		}
		// onResume runs this on every return to the screen; clearing first keeps listDate at
		// exactly one entry.
		listDate.clear();
		listDate.add(takePhotoPath);

		mPagerAdapter = new PhotoPagerAdapter();
		photo_viewpager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void setContentView() {
		setContentView(com.ixvavel.sixninexiu.R.layout.activity_photopreview);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Grid launches send picIndex and selectType, but takePhotoPath and pototype only in
		// carousel mode, so pototype falls back to 0 otherwise.
		picIndex = bundle.getInt("picIndex");
		selectType = bundle.getInt("selectType");
		takePhotoPath = bundle.getString("takePhotoPath");
		pototype = bundle.getInt("pototype",0);
		LogHelper.logObjects(new Object[]{"------" + pototype + "---- " + takePhotoPath + selectType});
		if(intent != null) {
			// Keeps at most nine distinct paths from the optional selectPhoto list, in their given
			// order; duplicates are skipped and entries past nine are dropped.
			ArrayList<String> selectPhotosList = intent.getStringArrayListExtra("selectPhoto");
			if(selectPhotosList != null) {
				if(selectPhotosList.size() > 0) {
					for(String str : selectPhotosList) {
						if(selectList.size() < 9) {
							if(!selectList.contains(str)) {
								selectList.add(str);
							}
						}
					}
				}
			}
		}
		// Views are bound only after the extras are read, since findViewById chooses visibility
		// from selectType and pototype.
		findViewById();
		setListener();
	}

	private void setListener() {

		left_btn.setOnClickListener(this);
		photo_select_ok.setOnClickListener(this);
		iv_pic_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the pager's current item has a path in listDate.
				if(photo_viewpager.getCurrentItem() < listDate.size()) {
					String path = listDate.get(photo_viewpager.getCurrentItem());
					if(PhtotoWingsActivity.instansce.mSelectedImage.contains(path)) {
						PhtotoWingsActivity.instansce.mSelectedImage.remove(path);
						iv_pic_select.setImageBitmap(normalBmp);
					} else {
						// Uses the same limit of nine as the grid's normal mode. The counter below
						// is rebuilt after either branch, so an add, a removal or a refusal all
						// refresh it.
						if(PhtotoWingsActivity.instansce.mSelectedImage.size() < 9) {
							PhtotoWingsActivity.instansce.mSelectedImage.add(path);
							iv_pic_select.setImageBitmap(selectBmp);
						} else {
							ToastUtils.showToast(ShowMorePicActivity.this, "最多选取9张图片");
						}
					}
					SpannableStringBuilder ssbi = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size() + "/9");
					ssbi.setSpan(
							new ForegroundColorSpan(getResources().getColor(com.ixvavel.sixninexiu.R.color.public_selece_textcolor)),
							0,
							1,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_photo_num.setText(ssbi);
				}

			}
		});

	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("photo_share_activity");
	}

	@Override
	public void onReceive(String action, int what, Bundle data) {
		// Empties selectList and closes this screen on the one action added in setBroadcastFilter.
		if("photo_share_activity".equals(action)) {
			if(selectList != null) {
				selectList.clear();
			}
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		// Pager content is rebuilt on every resume, so selection changes made elsewhere show up
		// when returning.
		if(selectType == 1) {
			initTakePhotoFillImage();
		} else if(selectType == 2) {
			initPhotoFillImage();
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.left_btn) {
			this.finish();
		} else if(id == com.ixvavel.sixninexiu.R.id.photo_select_ok) {
			// Returns at once when CommonUtils.isTapThrottled600 reports the tap as throttled.
			if(CommonUtils.isTapThrottled600()) {
				return;
			}
		} else if(id == com.ixvavel.sixninexiu.R.id.bt_send_pic_show) {
			Bundle bundle = new Bundle();
			// Sends the single previewed path under "Imagelinks" with action
			// "select_image_return", then closes.
			bundle.putString("Imagelinks", takePhotoPath);
			BroadcastManager.getInstance().sendBroadcast("select_image_return", bundle);
			ShowMorePicActivity.this.finish();
		}
	}

	/**
	 * Builds one PhotoPreview per page from listDate; getCount treats a null listDate as empty.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private ImageLoaderConfiguration loaderConfig;
		private ImageLoader imageLoader;

		/**
		 * Each new adapter calls init again on the ImageLoader singleton with this configuration.
		 */
		public PhotoPagerAdapter() {
			loaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(1).memoryCache(
					new WeakMemoryCache()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(loaderConfig);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			if(listDate == null)
				return 0;
			else
				return listDate.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page view is created fresh, added to the container and returned as the page
			// key, which isViewFromObject matches by identity and destroyItem removes.
			PhotoPreview view = new PhotoPreview(getApplicationContext());
			((ViewPager) container).addView(view);
			view.loadImage(imageLoader, listDate.get(position));
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
