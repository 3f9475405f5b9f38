/*
 * Lists users from a list of DynamicNoticeUserBean, with each row showing a name, a formatted time
 * and an avatar, and opens the user's profile when a row is tapped. getView reuses rows through
 * the UserHolder kept in the view tag. On every call it rebinds the text, the avatar and the click
 * listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.DynamicNoticeUserBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {

	private List<DynamicNoticeUserBean> users;
	private Context context;
	private DisplayImageOptions displayOptions;

	public AttentionListAdapter(List<DynamicNoticeUserBean> users,
			Context context) {
		this.users = users;
		this.context = context;
		// Only memory caching is enabled here. The same placeholder covers loading, an empty URI
		// and failure.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showStubImage(R.drawable.anthor_moren).cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return users != null ? users.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder holder = null;
		final DynamicNoticeUserBean user = users.get(position);
		if(convertView==null){
			holder = new UserHolder();
			convertView = View.inflate(context,
					R.layout.ns_dynamic_attention_list_item, null);
			holder.avatar = (CircularImageView) convertView
					.findViewById(R.id.user_icon);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else{
			holder = (UserHolder)convertView.getTag();
		}

		// Appending "" turns a null name into the text "null" instead of passing null to setText.
		holder.title.setText(user.getName() + "");
		holder.time.setText(CommonUtils.formatDateChinese(user.getActtime()));

		NineShowApplication.displayImage(holder.avatar,
				user.getPortrait(), displayOptions);
		// A new listener is set on each bind, so a recycled row opens the user now at this
		// position and not the one the row first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.logDebug("vdsvdssvs", user.getUid());
				// An isAnchor value of 1 opens the profile as an anchor, and any other value opens
				// it as a regular user.
				PersonalInforActivity.start(context,
						user.getIsAnchor() == 1 ? true : false, user.getUid());
			}
		});
		return convertView;
	}

	class UserHolder {
		public CircularImageView avatar;
		public TextView title;
		public TextView time;
	}

}
