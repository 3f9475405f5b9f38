/*
 * Shows anchors from the fourth entry of a ranking onward in a list adapter. The constructor and
 * setAnchors copy the entries at index 3 and above into extraAnchors, and getCount, getItem and
 * getView read only that copy, so the first three entries never appear here. getView inflates one
 * of two row layouts chosen by showRoomId, keeps the looked-up views in an AttentionViewHolder
 * stored as the row's tag, and fills them from the anchor. Avatars load through the shared
 * ImageLoader with displayOptions. Because showRoomId is fixed at construction, every recycled row
 * has the same layout and the same holder fields set.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter {
	/*主播展示的数据*/
	private ArrayList<Anchor> anchors;
	/*第4名起的主播数据展示*/
	private ArrayList<Anchor> extraAnchors;
	private Context context;
    protected ImageLoader imageLoader = null;
    private Bitmap defaultBitmap; 
	protected DisplayImageOptions displayOptions;
	private boolean showRoomId;

	/**
	 * A null list, or one with three or fewer entries, leaves extraAnchors empty, so getCount
	 * returns 0; for example, 5 anchors give an extraAnchors list holding indices 3 and 4.
	 */
	public AttentionAdapter(Activity context, ArrayList<Anchor> anchors, boolean showRoomId) {
		this.context = context;
		this.anchors = anchors;
		this.showRoomId = showRoomId;
		extraAnchors = new ArrayList<Anchor>();
		if(anchors != null && anchors.size() > 3){
			for(int i = 0;i < anchors.size();i++){
				if(i >= 3){
					/*拿到第4名起的主播数据*/
					extraAnchors.add(anchors.get(i));
				}
			}
		}
		imageLoader = ImageLoader.getInstance();
		// Avatars that are loading, have an empty URI or fail to load all show the same
		// placeholder; RGB_565 and in-sample scaling keep decoded bitmaps smaller in the memory
		// cache.
		displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.showImageOnLoading(R.drawable.family_audit_default)
			.showImageForEmptyUri(R.drawable.family_audit_default)
			.showImageOnFail(R.drawable.family_audit_default)
			.showStubImage(R.drawable.family_audit_default)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的缩放类型
			.build();
	}

	/**
	 * Rebuilds extraAnchors in place from the new list with the same index-3 rule as the
	 * constructor, then notifies the list so it queries getCount and getView again.
	 */
	public void setAnchors(ArrayList<Anchor> anchors) {
		this.anchors = anchors;
		extraAnchors.clear();
		if(anchors != null && anchors.size() > 3){
			for(int i = 0;i < anchors.size();i++){
				if(i >= 3){
					/*拿到第4名起的主播数据*/
					extraAnchors.add(anchors.get(i));
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(extraAnchors != null && extraAnchors.size() > 0){
			return extraAnchors.size();
		}
		return 0;
	}

	@Override
	public Anchor getItem(int position) {
		return extraAnchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder holder = null;
		// Position indexes extraAnchors, so position 0 is the fourth anchor of the full list.
		final Anchor anchor = extraAnchors.get(position);
		// 复用convertView
		if (convertView == null) {
			holder = new AttentionViewHolder();
			// Room-id rows look up roomId and content, while the other layout looks up userId and
			// level; holder fields not set here stay null and are only used below under the same
			// showRoomId branch.
			if(showRoomId){
				convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item, null);
				holder.roomId = (TextView) convertView.findViewById(R.id.tv_roomId);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item2, null);
				holder.userId = (TextView) convertView.findViewById(R.id.tv_userId);
				holder.level = (ImageView) convertView.findViewById(R.id.iv_host_level);
			}
			holder.rank = (TextView) convertView.findViewById(R.id.tv_rank_num);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_att_head);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (AttentionViewHolder) convertView.getTag();
		}
		// The first three displayed rows (ranks 4 to 6) get a distinct badge background and later
		// rows get the gray circle; both branches set a background because a recycled view may
		// still carry the other one.
		if(position == 0|| position == 1 || position == 2){
			Logger.logInfo("position" + position);
			holder.rank.setBackgroundResource(R.drawable.rank_four_to_six_background);
		}else{
			holder.rank.setBackgroundResource (R.drawable.gray_circle);
		}
		// 给view填充数据
		// 设置头像
		loadAvatar(holder.avatar, anchor.getAvatar120());
		if(showRoomId){
			holder.content.setText(anchor.getPublicnotice());
			holder.roomId.setText("房间号：" + anchor.getRoomId());
		}else{
			CommonUtils.setLevelIcon(anchor.getWeath(),holder.level, anchor.getUid() + "", context);
			holder.userId.setText("靓号：" + anchor.getUserNum());
		}
		// The shown rank is the position offset by the three skipped entries plus one: position 0
		// shows 4 and position 2 shows 6.
		holder.rank.setText((4+position) + "");
		holder.nickname.setText(anchor.getNickName());

		return convertView;
	}

	private void loadAvatar(ImageView imageView, String imgUrl) {
		imageLoader.displayImage(imgUrl, imageView, displayOptions, null);
	}

	public class AttentionViewHolder {
		public RelativeLayout item;
		//显示排名序号
		public TextView rank;
		//显示主播头像
		public ImageView avatar;
		//显示主播昵称
		public TextView nickname;
		//显示房间号
		public TextView roomId;
		//显示靓号
		public TextView userId;
		//显示房间公告
		public TextView content;
		//显示主播等级
		public ImageView level;
	}
}
