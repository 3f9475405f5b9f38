/*
 * Renders the rooms a user manages as list rows. Each row has an avatar (optionally framed), a
 * host level icon, the nickname, a follower count, a live-status icon and a status button. Rows
 * come in two view types chosen from the room's headframe, and the type decides whether the avatar
 * is used directly or wrapped in a HeadBoxView that also loads the frame. The status string drives
 * the texts, colors and icons. It also decides what a tap on the row or on the button does: enter
 * the room, or, for a closed room, nothing or a toast.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

public class ManagerRoomAdapter extends BaseAdapter {
	private List<MyManagerRoomInfo.DataBean.RoomListBean> rooms;
	private Context context;
	public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;

	public ManagerRoomAdapter(Context context, List<MyManagerRoomInfo.DataBean.RoomListBean> rooms) {
		this.context = context;
		this.rooms = rooms;
		imageLoader = NineShowApplication.getImageLoader();
		// Every placeholder case (loading, empty URI, failed load, stub) shows the anthor_moren
		// drawable, with RGB_565 decoding, memory caching and whole-factor subsampling.
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		// Two view types make the list hand getView only rows inflated for the same type. A row
		// built with avatarView set is therefore never reused for a framed room, which needs
		// headBox, and vice versa.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		int viewType;
		// A headframe that is null, empty, or the literal text "false" or "null" means no frame
		// and gives type 0; any other value gives type 1.
		if(TextUtils.isEmpty(rooms.get(position).getHeadframe())||rooms.get(position).getHeadframe().equals("false")|| rooms.get(position).getHeadframe().equals("null")){
			viewType = 0;
		}else{
			viewType=1;
		}
		return viewType;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		int type = getItemViewType(position);
		final MyManagerRoomInfo.DataBean.RoomListBean room = rooms.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_manager_room_item, null);
			holder.cancelAttentionView = (TextView) convertView.findViewById(R.id.cacel_attention);
			holder.contextLayout = (LinearLayout) convertView.findViewById(R.id.context_layout);
			holder.levelView = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.anchorNameView = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
			holder.accountNumView = (TextView) convertView.findViewById(R.id.account_num);
			holder.subscribeButton = (TextView) convertView.findViewById(R.id.ns_live_subscribe_btn);
			CircularImageView avatar = (CircularImageView) convertView.findViewById(R.id.ns_managr_room_avatar);
			// Type 0 keeps the layout's circular avatar as is; type 1 hands it to a new
			// HeadBoxView, whose getIv_head later supplies the image view to load into.
			if(type == 0){
				holder.avatarView = avatar;
			}else{
				holder.headBox = new HeadBoxView(context);
				holder.headBox.setHeadImage(avatar);
			}
			holder.liveOnIcon = (ImageView) convertView.findViewById(R.id.iv_live_status_on);
			holder.liveOffIcon = (ImageView) convertView.findViewById(R.id.iv_live_status_off);
			convertView.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The status string must be non-null, since switching on a null String throws
		// NullPointerException. "1" is live, "2" is closed, and every other value, including "0",
		// is treated as not started.
		switch (room.getStatus()) {
			case "1":
				holder.onlineLayout.setVisibility(View.VISIBLE);
				holder.startTimeView.setVisibility(View.VISIBLE);
				holder.startTimeView.setText("开播时间：" + room.getTimestr());
				holder.accountNumView.setText(room.getFollownum() + "");
				holder.liveOffIcon.setVisibility(View.GONE);
				holder.liveOnIcon.setVisibility(View.VISIBLE);
				holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.my_manage_room_living));
				holder.subscribeButton.setText("直播中");
				break;
			case "2":
				holder.onlineLayout.setVisibility(View.VISIBLE);
				holder.startTimeView.setVisibility(View.GONE);
				holder.accountNumView.setText(room.getFollownum() + "");
				holder.liveOnIcon.setVisibility(View.GONE);
				holder.liveOffIcon.setVisibility(View.VISIBLE);
				holder.subscribeButton.setText("房间已关闭");
				holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
				break;
			default:
				holder.onlineLayout.setVisibility(View.VISIBLE);
				holder.startTimeView.setVisibility(View.GONE);
				holder.startTimeView.setText(room.getTimestr() + "");
				holder.accountNumView.setText(room.getFollownum() + "");
				holder.subscribeButton.setText("未开播");
				holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
				holder.liveOnIcon.setVisibility(View.GONE);
				holder.liveOffIcon.setVisibility(View.VISIBLE);
				break;
		}
		//设置头像及头像框
		ImageView headImage;
		if(type == 0){
			headImage = holder.avatarView;
		}else{
			headImage = holder.headBox.getIv_head();
		}
		// The head view's tag keeps the last head image URL. The avatar, and for framed rows the
		// frame, load only when that URL changes, so a framed room whose head image is unchanged
		// keeps the frame already shown.
		if (headImage.getTag() == null || !headImage.getTag().equals(room.getHeadimage())) {
			NineShowApplication.imageLoader.displayImage(room.getHeadimage(), headImage, displayOptions, null);
			if(type == 1){
				holder.headBox.loadBoxImage(room.getHeadframe());
			}
			headImage.setTag(room.getHeadimage());
		}
		holder.anchorNameView.setText(room.getNickname());
		CommonUtils.setHostLevelIcon(room.getLevel() + "", holder.levelView);

		// Listeners are set again on every bind so they capture this row's room rather than the
		// one a recycled row showed before.
		holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!room.getStatus().equals("2")) {
					// Any room that is not closed is entered. The fourth argument is 0 only for
					// status "0" and 1 otherwise, so "1" and any unknown status both pass 1. For a
					// closed room the button does nothing.
					CommonUtils.enterRoom(context, room.getRoomtype(), room.getRid() + "",
							room.getStatus().equals("0") ? 0 : 1, room.getNickname());
				}
			}
		});

		holder.contextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the body of a closed room's row shows a closed-room toast instead of
				// entering it.
				if (room.getStatus().equals("2")) {
					ToastUtils.showToastWithFallback(context, "该房间已关闭!");
				} else {
					CommonUtils.enterRoom(context, room.getRoomtype(), room.getRid() + "",
							room.getStatus().equals("0") ? 0 : 1, room.getNickname());
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView cancelAttentionView;
		LinearLayout onlineLayout;
		TextView anchorNameView;
		ImageView levelView;
		TextView startTimeView;
		TextView accountNumView;
		TextView subscribeButton;
		LinearLayout contextLayout;
		HeadBoxView headBox;
		CircularImageView avatarView;
		ImageView liveOnIcon;
		ImageView liveOffIcon;
	}
}
