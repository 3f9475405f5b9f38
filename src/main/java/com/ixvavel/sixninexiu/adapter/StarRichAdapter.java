/*
 * Binds a ranking list of StarRichInfo entries to rows showing avatar, level icon, nickname and
 * total price. The type given at construction decides which level is shown and stays fixed for the
 * adapter's life. Views are recycled through a holder kept in each row's tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.StarRichInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class StarRichAdapter extends BaseAdapter {

	private List<StarRichInfo> mList;
	private Context mContext;
	private int mType;

	public StarRichAdapter(Context context, List<StarRichInfo> list, int type) {
		super();
		this.mContext = context;
		this.mList = list;
		this.mType = type;
	}

	@Override
	public int getCount() {
		// The list must be non-null. It is kept as passed, not copied.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		StarRichHolder holder;
		StarRichInfo item = mList.get(position);
		if (convertView == null) {
			holder = new StarRichHolder();
			v = View.inflate(mContext, R.layout.ns_live_starrich_listitem, null);
			holder.ivHeader = (CircularImageView) v.findViewById(R.id.iv_header);
			holder.ivLevel = (ImageView) v.findViewById(R.id.level_index);
			holder.tvNickname = (TextView) v.findViewById(R.id.nick_name);
			holder.tvWealth = (TextView) v.findViewById(R.id.wealth_total);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (StarRichHolder) v.getTag();
		}
		if (mType == 2) {	// type 2 shows the wealth level
			CommonUtils.setLevelIcon("" + item.getWealth_level(), holder.ivLevel, 
					"" + item.getUid(), mContext);	
		} else {	// other types show the credit level
			CommonUtils.setHostLevelIcon("" + item.getCredit_level(), holder.ivLevel);
		}
		holder.tvNickname.setText(item.getNickname());
		// Concatenating with an empty string turns the total into text for setText.
		holder.tvWealth.setText("" + item.getTotalprice());
		NineShowApplication.displayImage(holder.ivHeader, item.getHeadimage());
		return v;
	}

	private class StarRichHolder {
		CircularImageView ivHeader;
		ImageView ivLevel;
		public TextView tvNickname;
		public TextView tvWealth;
	}

}
