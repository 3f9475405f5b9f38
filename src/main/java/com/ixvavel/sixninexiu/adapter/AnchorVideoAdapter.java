/*
 * Shows anchor videos as a two-column grid inside a ListView, where list row r holds videos 2r and
 * 2r+1. getCount turns the video count into a row count of at least three. getView inflates or
 * reuses a row and passes each cell's video to bindVideo. getVideo maps a row and column back to a
 * list index and returns null past the end, which hides that cell. When mode is 0, every cell
 * shows its bottom bar and a tap opens the video detail screen.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AnchorVideoAdapter extends BaseAdapter {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private Context context;
	private List<AnchorVideo> videos;
	/**
	 * 0 shows the bottom stats bar and attaches tap-through listeners; any other value hides the
	 * bar and adds no listeners.
	 */
	private int mode;
	private static final int  LEFT_COLUMN = 1;
	private static final int  RIGHT_COLUMN = 2;
	/**
	 * Rows reported even when there are too few videos; their cells bind a null video and are made
	 * invisible, so the list keeps a minimum height.
	 */
	private final int MIN_ROW_COUNT = 3;
	public AnchorVideoAdapter(Context context,List<AnchorVideo> videos,int mode){
		this.context = context;
		this.videos = videos;
		this.mode = mode;
		
		imageLoader = NineShowApplication.getImageLoader();
		
		// RGB_565 and in-sample scaling cut bitmap memory. The same placeholder shows while
		// loading, for an empty URL and on failure, and loaded images are cached in memory and on
		// disk.
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showStubImage(R.drawable.anthor_moren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(videos!=null){
			// Rounds up to whole rows: 5 videos give 5/2+1 = 3 rows, 4 give 2, and a null list
			// gives 0.
			if(videos.size()%2==0)
				count = videos.size()/2;
			else
				count = videos.size()/2 + 1;
		}
		// Any count below three becomes three, so 0 to 6 videos all report 3 rows.
		return  count<3 ? MIN_ROW_COUNT:count;
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		RowHolder holder;
		if(convertView == null){
			holder = new RowHolder();
			view = View.inflate(context, R.layout.ns_anchorvideo_childitem, null);
			
			// Both cells' views are looked up whether or not the row has a video there, so a row
			// first built without a right video can be reused for a full row.
			initCell(holder.left, view.findViewById(R.id.item_left),getVideo(position,LEFT_COLUMN));
			initCell(holder.right,view.findViewById(R.id.item_right),getVideo(position,RIGHT_COLUMN));
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (RowHolder)view.getTag();
		}
		
		// Binding runs for fresh and recycled rows alike, so a reused row is fully overwritten,
		// including the visibility of an empty cell.
		bindVideo(getVideo(position,LEFT_COLUMN), holder.left);
		bindVideo(getVideo(position,RIGHT_COLUMN), holder.right);
		// Listeners are set again on each bind because a recycled row may now stand for another
		// position; each new listener captures the current position.
		if(mode == 0){
			// 点击列表 进入视频详情
			view.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns early when CommonUtils reports the tap as throttled.
					if (CommonUtils.isTapThrottled600()) {
						return;
					}
					// Padding cells in the minimum rows have no video, so a tap on them does
					// nothing.
					if(getVideo(position, LEFT_COLUMN)==null)
						return;
					AnchorVideo video = getVideo(position, LEFT_COLUMN);
					Intent intent = new Intent(context,AnchorVideoInfoActivity.class);
					// The detail activity gets the fragment class to show, plus the video wrapped
					// in a bundle under "videoInfo".
					intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("videoInfo", video);
					intent.putExtra("bundle",bundle);
					
					context.startActivity(intent);
				}
			});
			// 点击列表 进入视频详情
			view.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isTapThrottled600()) {
						return;
					}
					if(getVideo(position, RIGHT_COLUMN)==null)
						return;
					AnchorVideo video = getVideo(position, RIGHT_COLUMN);
					Intent intent = new Intent(context,AnchorVideoInfoActivity.class);
					intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("videoInfo", video);
					intent.putExtra("bundle",bundle);
					
					context.startActivity(intent);
				}
			});
		}
		return view;
	}
	
	/**
	 * A null video makes the cell INVISIBLE rather than GONE, so the cell still takes up its place
	 * in the row layout.
	 */
	private void bindVideo(AnchorVideo video, CellHolder cell){
		if(video == null){
			cell.rootView.setVisibility(View.INVISIBLE);
			return;
		}
		cell.rootView.setVisibility(View.VISIBLE);
		
		// Cover height is recomputed from the screen width on each bind; see getCoverHeight.
		ViewGroup.LayoutParams params = cell.cover.getLayoutParams();
		params.height = getCoverHeight();
		cell.cover.setLayoutParams(params);
		cell.cover.setTag(video.getImageurl());
		imageLoader.displayImage(video.getImageurl(), cell.cover, displayOptions);
		if(mode == 0)
			cell.bottomBar.setVisibility(View.VISIBLE);
		else
			cell.bottomBar.setVisibility(View.GONE);
		cell.title.setText(video.getVideo_title());
		// Appending to an empty string turns the number into text, so setText is not handed an int
		// that it would read as a resource id.
		cell.watchCount.setText(""+video.getViewnum());
		cell.hotCount.setText(CommonUtils.formatCount(video.getVideoHot()));
		cell.commentCount.setText(""+video.getReplynum());
	}
	
	private void initCell(CellHolder cell, View view, AnchorVideo video){
		cell.rootView = view;
		
		cell.cover = (ImageView) view.findViewById(R.id.video_icon);
		cell.title = (TextView) view.findViewById(R.id.video_title);
		cell.bottomBar = (LinearLayout) view.findViewById(R.id.ll_video_buttom);
		cell.watchCount = (TextView) view.findViewById(R.id.tv_watchNumber);
		cell.hotCount = (TextView) view.findViewById(R.id.tv_hotNumber);
		cell.commentCount = (TextView) view.findViewById(R.id.tv_commentNumber);
			
	}
	
	/**
	 * Row 2 reads index 4 for the left cell and index 5 for the right. With 5 videos the right
	 * index is out of range and null comes back, as it does for an unknown column.
	 */
	private AnchorVideo getVideo(int index, int column){
		switch (column) {
		case LEFT_COLUMN:
			if(videos!=null&&videos.size()>index*2)
				return videos.get(index*2);
			else
				return null;

		case RIGHT_COLUMN:
			if(videos!=null&&videos.size()>index*2+1)
				return videos.get(index*2+1);
			else
				return null;
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Screen width minus 10dp, times 3/8. For example, on a 1080px screen where 10dp is 30px:
	 * (1080-30)*3/8 = 393px. The context must be an Activity, or the cast throws.
	 */
	private int getCoverHeight(){
		int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(context,10.0f);
		return width*3/8;
	}
	
	/**
	 * Stored as the row view's tag, so a recycled row skips the view lookups.
	 */
	private final class RowHolder{
		public CellHolder left = new CellHolder();
		public CellHolder right = new CellHolder();;
	}
	
	private class CellHolder{
		public View rootView;
		public ImageView cover;
		public TextView title;
		public LinearLayout bottomBar;
		public TextView watchCount;
		public TextView hotCount;
		public TextView commentCount;
	}

}
