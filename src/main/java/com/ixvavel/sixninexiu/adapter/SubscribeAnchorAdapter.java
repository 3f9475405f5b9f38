/*
 * Backs the followed-anchors list. It shows a single no-data row when the list is empty, and
 * otherwise one row per anchor with live status, favorite heart, level icon and avatar. The follow
 * button opens the unsubscribe dialog. On a 200 result, the callback removes the anchor from the
 * shared list, refreshes, and reports the change to the optional OnFollowChangeListener. Tapping
 * the row body opens the anchor's profile when offline, or enters the room when live.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAnchorAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, and the unsubscribe callback removes entries from it
	 * directly.
	 */
	private List<SubscribeAnchorInfo> anchors;
	private Context context;
	private Dialog dialog;
	private View hostView;
	private DisplayImageOptions displayOptions;
	/**
	 * Optional; it is checked for null before each use.
	 */
	private OnFollowChangeListener listener;

	public SubscribeAnchorAdapter(List<SubscribeAnchorInfo> anchors, Context context, View hostView) {
		this.anchors = new ArrayList<>();
		this.anchors = anchors;
		this.context = context;
		this.hostView = hostView;
		this.displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// Null or empty data still yields one row, which getView turns into the no-data
		// placeholder.
		if(anchors != null && anchors.size() != 0){
			return anchors.size();
		}else{
			return 1;
		}

	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		SubscribeViewHolder holder;
		View view;
		// A new row is inflated with no parent and tagged with its holder; recycled rows reuse
		// that holder.
		if (convertView == null) {
			holder = new SubscribeViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.ns_my_attention_item, null);
			holder.noDataView =view.findViewById(com.zr8169.live.R.id.no_data);
			holder.noDataText = (TextView) view.findViewById(R.id.no_data_text);
			holder.poster = (ImageView) view.findViewById(R.id.anthor_poster);
			holder.levelIcon = (ImageView) view.findViewById(R.id.host_level);
			holder.nameText = (TextView) view.findViewById(R.id.anthor_name);
			holder.idText = (TextView) view.findViewById(R.id.tv_id);
			holder.subscribeButton = (TextView) view.findViewById(R.id.subscribe_btn);
			holder.divider = (View) view.findViewById(R.id.line);
			holder.liveOffIcon = (ImageView) view.findViewById(R.id.iv_live_status_off);
			holder.liveOnIcon = (ImageView) view.findViewById(R.id.iv_live_status_on);
			holder.onlineText = (TextView) view.findViewById(R.id.tv_online);
			holder.content = (LinearLayout) view.findViewById(R.id.ll_content);
			holder.loveIcon = (ImageView) view.findViewById(R.id.iv_loveAnchor);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SubscribeViewHolder) convertView.getTag();
		}
		// Each branch sets the visibility of the content, divider and no-data views, so a recycled
		// row switches cleanly between placeholder and data.
		if(anchors != null && anchors.size() != 0){
			final SubscribeAnchorInfo anchor = anchors.get(postion);
			holder.content.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.noDataView.setVisibility(View.GONE);
			// An empty live title falls back to the default anchor description string.
			if(!TextUtils.isEmpty(anchor.getMobilelivetitle())){
				holder.idText.setText(anchor.getMobilelivetitle());
			}else{
				holder.idText.setText(context.getResources().getString(R.string.anthor_describe_moren));
			}
			holder.nameText.setText(anchor.getNickname());

			// An is_love value of 1 shows the heart; any other value hides it.
			if(anchor.getIs_love() == 1) {
                holder.loveIcon.setVisibility(View.VISIBLE);
            }else{
                holder.loveIcon.setVisibility(View.GONE);
            }
			// Status "1" means live: red text, plus the live icon loaded through Glide. Any other
			// status shows the offline icon. The status must be non-null here.
			if (anchor.getStatus().equals("1")) {
				holder.onlineText.setText("直播中");
				holder.liveOffIcon.setVisibility(View.GONE);
				holder.liveOnIcon.setVisibility(View.VISIBLE);
				holder.onlineText.setTextColor(
						context.getResources().getColor(R.color.attention_list_live_red));
				Glide.with(context).load(R.drawable.attention_list_live).into(holder.liveOnIcon);
			} else {
				holder.onlineText.setText("未开播");
				holder.onlineText.setTextColor(
						context.getResources().getColor(R.color.public_normal_textcolor));
				holder.liveOffIcon.setVisibility(View.VISIBLE);
				holder.liveOnIcon.setVisibility(View.GONE);
			}
			CommonUtils.setHostLevelIcon(anchor.getCreditlevel(), holder.levelIcon);
			// The listener is replaced on each bind so that it captures the anchor of the current
			// row.
			holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current love flag, the anchor's follow uid, the signed-in user's
					// token and true.
					CommonUtils.showUnsubscribeDialog(context,
							anchor.getIs_love(),
							anchor.getFollowuid(),
							NineShowApplication.currentUser.getToken(),
                            true,
							new CommonUtils.ResultCallback() {
								@Override
								public void onResult(BaseResultInfo info) {
									if(info != null) {
										// On code 200 the anchor is removed by object and the list
										// refreshed. The listener then receives the follow uid
										// with follow=false, and that uid must parse as an int.
										if(info.getCode() == 200 && anchors != null) {
											anchors.remove(anchor);
											notifyDataSetChanged();
											if(listener != null) {
												listener.onFollowChanged(Integer.parseInt(anchor.getFollowuid()), false);
											}
										} else {
											// The server message is shown as is; when it is empty,
											// the fallback text carries the code, e.g. a code of
											// 500 ends with "= 500".
											String result = info.getMessage();
											if (TextUtils.isEmpty(result)) {
												result = "操作失败！ 错误码 = " + info.getCode();
											}
											ToastUtils.showToast(context, result);
										}
									}
								}
							});
				}
			});
			// The default anchor image serves as both placeholder and error image. dontAnimate
			// stops a fade on recycled rows.
			RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.anthor_moren).error(R.drawable.anthor_moren).dontAnimate();
			Glide.with(context).load(anchor.getHeadimage()).apply(requestOptions).into(holder.poster);
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Here the status is parsed as an int. Anything other than 1 opens the profile
					// by follow uid; 1 enters the room with its type, rid, the constant 1 and the
					// nickname.
					if(Integer.parseInt(anchor.getStatus()) != 1){
						PersonalInforActivity.start(context, true, anchor.getFollowuid());
					}else{
						CommonUtils.enterRoom(context,anchor.getRoomType(),anchor.getRid(),1,anchor.getNickname());
					}
				}
			});
		}else{
			holder.content.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.noDataView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class SubscribeViewHolder {
		View noDataView;
		TextView noDataText;
		ImageView poster, levelIcon, liveOffIcon, liveOnIcon,loveIcon;
		TextView nameText, idText, subscribeButton, onlineText;
		View divider;
		LinearLayout content;
	}

	/**
	 * Does not notify the adapter; the caller must refresh after swapping the list.
	 */
	public void setAnchors(List<SubscribeAnchorInfo> anchors) {
		this.anchors = anchors;
	}

	public List<SubscribeAnchorInfo> getAnchors(){
		return anchors;
	}
	public void setListener(OnFollowChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports a follow-state change for a user id; this adapter only ever reports false, after an
	 * unsubscribe.
	 */
	public interface OnFollowChangeListener {
		void onFollowChanged(int userId, boolean follow);
	}
}
