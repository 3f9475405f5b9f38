/*
 * Lays out a list of anchors two per row. Each adapter position is one row whose left cell shows
 * the anchor at index 2*position and whose right cell shows the one at 2*position+1. getView
 * inflates a row once and keeps both cell holders in the view tag. On every call it then
 * re-attaches the click listeners and calls bindAnchor for each cell, which hides a cell that has
 * no anchor. The poster height and the last poster URL requested are cached, on the adapter and on
 * each ImageView, so recycled rows skip redundant work.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.ArrayList;

public class AnchorGridAdapter extends BaseAdapter {
	private static final String TAG = "TypePageAdapter";
	private ArrayList<AnchorInfo> anchors;
	/**
	 * These two values only select a branch in getAnchorAt's switch; they are not index offsets,
	 * since the right column reads index position*2+1.
	 */
	private final static int LEFT_OFFSET = 0; /* 左侧 */
	private final static int RIGHT_OFFSET = 2; /* 右侧 */
	public ImageLoader imageLoader = null;
	/**
	 * Display options built by the constructor. Every loading, empty-URI and failure state shows
	 * the same placeholder drawable, and images are decoded as RGB_565 and cached in memory.
	 */
	public DisplayImageOptions options;
	private boolean showStatus = false; // 显示在线状态
	private boolean showTags = false;
	private Context context;
	private ArrayList<AnchorInfo> displayList, emptyList;

	/**
	 * The constructor that also creates emptyList and uses the anthor_moren_item placeholder; the
	 * four-argument constructor uses anthor_moren instead.
	 */
	public  AnchorGridAdapter(Context context, ArrayList<AnchorInfo> anchors,
			boolean showStatus) {
		super();
		this.context = context;
		this.showStatus = showStatus;
		this.anchors = anchors;
		emptyList = new ArrayList<AnchorInfo>();
		imageLoader = NineShowApplication.getImageLoader();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren_item)
				.showImageForEmptyUri(R.drawable.anthor_moren_item)
				.showImageOnFail(R.drawable.anthor_moren_item)
				.showStubImage(R.drawable.anthor_moren_item).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		// Rows are half the anchor count rounded up: 4 anchors give 2 rows and 5 give 5/2+1 = 3.
		// The last row then has no right anchor. anchors must be non-null here, although
		// getAnchorAt tolerates null.
		if (anchors.size() % 2 == 0)
			return anchors.size() / 2;
		else
			return anchors.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row data is not exposed through getItem or getItemId (always 0); it is read only through
		// getAnchorAt.
		return null;
	}

	/**
	 * Shared cached poster height for every cell. The start value of -10 matches no real layout
	 * height, so the first bindAnchor always computes it.
	 */
	private int itemHeight = -10;


	  /** A column item. This class stores references to the view and for its fields, to reduce
	     *  the number of lookups when updating the views. */
	    private class AnchorItemHolder {
	        /**
	         * The cell's container, made INVISIBLE when its column has no anchor.
	         */
	        public View root;
	        public ImageView icon;
	        public TextView nameView, countView,pkRecordView;
	        public ImageView roomTag;
	        public RoundTextView schoolTag;
	        /**
	         * Shown instead of schoolTag when the sub tag carries an image URL.
	         */
	        private ImageView leftSubLabelIcon;
	        
	    }

	    /** A row. This contains views for each item in the row */
	    private final class AnchorRowHolder {
	        /**
	         * Both column holders are filled once, when the row layout is inflated, and travel
	         * with the row view through setTag.
	         */
	        public AnchorItemHolder left = new AnchorItemHolder();
	        public AnchorItemHolder right = new AnchorItemHolder();
	    }
	    
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AnchorRowHolder holder = null;
			if (convertView == null) {
				holder = new AnchorRowHolder();
				convertView = View.inflate(context, R.layout.fragement_discovery_child_family_adapter_2_item, null);
				// The left and right cells share the same child ids, so each lookup is scoped to
				// its own cell root.
				findItemViews(holder.left,convertView.findViewById(R.id.item_left),  getAnchorAt(position,LEFT_OFFSET)  );
				findItemViews(holder.right,convertView.findViewById(R.id.item_right),  getAnchorAt(position,RIGHT_OFFSET)  );
				
				convertView.setTag(holder);
			} else {
				holder = (AnchorRowHolder) convertView.getTag();
			}
			// Listeners are set on every call, not only at inflation, so a recycled row acts for
			// the position it is now showing.
			convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that CommonUtils.isFastClick reports as too quick are ignored, so one
					// tap does not enter the room twice.
					if (CommonUtils.isFastClick()) {
						return;
					}
					// The adapter's context must be an Activity, or this cast throws
					// ClassCastException.
					Activity activity = (Activity) context;
					if (!RoomEnterHelper.checkActivity(activity))
						return;
					// Covers the empty right cell of the last row when the anchor count is odd.
					if (getAnchorAt(position, LEFT_OFFSET) == null) {
						return;
					}
					AnchorInfo anchor = getAnchorAt(position, LEFT_OFFSET);
					CommonUtils.enterAnchorRoom(activity, anchor);
					StatisticsUtil.trackEvent("91137");
				}
			});

			convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isFastClick()) {
						return;
					}
					Activity activity = (Activity) context;
					if (!RoomEnterHelper.checkActivity(activity))
						return;
					// With 5 anchors, row 2 asks for index 5, which getAnchorAt reports as null,
					// so the tap does nothing.
					if (getAnchorAt(position, RIGHT_OFFSET) == null) {
						return;
					}
					AnchorInfo anchor = getAnchorAt(position, RIGHT_OFFSET);
					CommonUtils.enterAnchorRoom(activity, anchor);
					StatisticsUtil.trackEvent("91137");
				}
			});
			
			// Binding runs on both fresh and recycled rows; a null anchor makes its cell
			// invisible.
			bindAnchor(getAnchorAt(position, LEFT_OFFSET),holder.left);
			bindAnchor(getAnchorAt(position, RIGHT_OFFSET),holder.right);
			
			return convertView;
		}

		public void setDisplayList(ArrayList<AnchorInfo> l) {
			this.displayList = l;
		}
		
		/**
		 * 根据postion填上数据
		 * @param host
		 * @param holder
		 */
		private void bindAnchor(final AnchorInfo host, final AnchorItemHolder holder) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cell keeps
			// its column width.
			if (host == null) {
				holder.root.setVisibility(View.INVISIBLE);
				return;
			}
			holder.root.setVisibility(View.VISIBLE);
			holder.nameView.setText(host.getNickname());

			Logger.logDebug(TAG, "host.getIsPlay()" + host.getStatus() + ":::"
					+ showStatus);

			// An image URL in the sub tag wins over its text name. If the tag has neither an image
			// nor a name, neither view's visibility is changed in this branch.
			SubLabelsAnchor schoolTag = host.getSubTag();
			if (schoolTag != null) {
				String name = schoolTag.getName();
				String tagImg = schoolTag.getTagImg();
				if (!TextUtils.isEmpty(tagImg)) {
					holder.leftSubLabelIcon.setVisibility(View.VISIBLE);
                    holder.schoolTag.setVisibility(View.GONE);
					GlideUtils.loadPlain(context, tagImg, holder.leftSubLabelIcon);
				} else {
					if (!TextUtils.isEmpty(name)) {
						holder.schoolTag.setText(name);
						// The colour string is applied only when present and parseable; otherwise the
						// background keeps its current colour.
						if (!TextUtils.isEmpty(schoolTag.getColor())) {
							try {
								holder.schoolTag.getDelegate().setBackgroundColor(Color.parseColor(schoolTag.getColor()));
							} catch (IllegalArgumentException ignored) {
							}
						}
                        holder.leftSubLabelIcon.setVisibility(View.GONE);
                        holder.schoolTag.setVisibility(View.VISIBLE);
					}
				}
			} else {
                holder.schoolTag.setVisibility(View.GONE);
				holder.leftSubLabelIcon.setVisibility(View.GONE);
			}
			
			
			// A non-zero tag id is mapped to a drawable by ViewVisibilityUtils; 0 hides the room
			// tag.
			if (host.getTagId() != 0) {
				holder.roomTag.setVisibility(View.VISIBLE);
				holder.roomTag.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(host.getTagId()));
			} else {
				holder.roomTag.setVisibility(View.GONE);
			}
			holder.countView.setText( formatUserCount(host.getUsercount()));
			ViewGroup.LayoutParams lpl = holder.icon.getLayoutParams();
			// On the first bind itemHeight is -10, so the height is always computed. Afterwards
			// only cells whose height differs from the cached value are given new layout params.
			if (lpl.height != itemHeight) {
					itemHeight =  CommonUtils.getAnchorItemHeight(context);
				lpl.height = itemHeight;
				holder.icon.setLayoutParams(lpl);
			}

			// The icon's tag holds the last poster URL requested, so rebinding the same anchor
			// does not reload the image. A null tag means nothing has been requested yet.
			if (holder.icon.getTag() == null
					|| !holder.icon.getTag().equals(host.getPhonehallposter())) {
				imageLoader.displayImage(	host.getPhonehallposter(),	holder.icon, options,	null);
				holder.icon.setTag(host.getPhonehallposter());
			} 

		}
		
		/**
		 * Keeps showTags and uses the anthor_moren placeholder. Unlike the other constructor, it
		 * leaves emptyList null.
		 */
		public AnchorGridAdapter(Context context, ArrayList<AnchorInfo> anchors,
				boolean showStatus, boolean showTags) {
			super();
			this.context = context;
			this.showStatus = showStatus;
			this.showTags = showTags;
			this.anchors = anchors;
			imageLoader = NineShowApplication.getImageLoader();
			options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
					.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
					.showStubImage(R.drawable.anthor_moren).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.build();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Runs once per inflated row for each column, caching the child views so binding needs no
		 * further lookups.
		 */
		private void findItemViews( final AnchorItemHolder columnHolder,View root,AnchorInfo host) {
			columnHolder.root = root;
			columnHolder.icon = (ImageView) root.findViewById(R.id.icon);
			columnHolder.nameView = (TextView) root.findViewById(R.id.anchor_name);
			columnHolder.countView = (TextView) root.findViewById(R.id.anchor_count);
			columnHolder.roomTag = (ImageView) root.findViewById(R.id.iv_room_Tag);
            columnHolder.schoolTag = (RoundTextView) root.findViewById(R.id.tv_school_name);
			columnHolder.leftSubLabelIcon = (ImageView) root.findViewById(R.id.iv_left_sublabels);
			columnHolder.pkRecordView = (TextView) root.findViewById(R.id.tv_pk_record);

		}

	  /** Returns the {@link AnchorInfo} at the given {@code position} for the given {@code column}, or
     *  null if no such host exists */
    private AnchorInfo getAnchorAt(int position, int column) {
        // Maps a row and column to a list index. For example, position 2 gives index 4 on the left
        // and 5 on the right. With 5 anchors the right lookup fails the size check and returns
        // null.
        switch (column) {
            case LEFT_OFFSET:
                if (anchors != null && anchors.size() > position * 2) {
                    return  anchors.get(position * 2);
                }
                break;
            case RIGHT_OFFSET:
                if (anchors != null && anchors.size() > position * 2 + 1) { //有效的position要保证在anchors的数量中
                    return  anchors.get(position * 2 + 1);
                }
                break;
            default:
                break;
        }

        return null;
    }

   /** Computes and returns the width to use for a fixed width column */
    private int computeColumnWidth() {
    	// Three eighths of the display width minus 10 dp. On a 1080 px screen where 10 dp is 30
    	// px, that is 3*1050/8, which gives 393. The context must be an Activity.
    	return (int)(3*(((Activity)context).getWindowManager().getDefaultDisplay().getWidth()- CommonUtils
				.dpToPx(context, 10.0F)) / 8);
    }

	/**
	 * Counts below 10000 come back unchanged. Larger ones become units of 万 with one truncated
	 * decimal: 123456 gives 12 plus 3456/1000 = 3, so "12.3万", while 120500 gives "12万".
	 */
	private String formatUserCount(String sUserCount) {
		try {
			int count = Integer.parseInt(sUserCount);
			if (count < 10000) {
				return sUserCount;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(count / 10000);
			// 保留一位小数
			int decimal = count % 10000 / 1000;
			// A zero decimal is dropped, so no trailing ".0" is shown.
			if (decimal > 0) {
				buffer.append(".");
				buffer.append(decimal);
			}
			buffer.append("万");
			sUserCount = buffer.toString();
		} catch (Exception ex) {
		}
		// Null or non-numeric input fails parsing and is returned exactly as passed.
		return sUserCount;
	}
}
