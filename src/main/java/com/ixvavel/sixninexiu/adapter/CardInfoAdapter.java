/*
 * Shows a numbered list of card entries, with each row giving the content, time and name of the
 * CARDInfo at that position. Rows are reused through the CardHolder kept in the view tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CARDInfo;

import java.util.List;

public class CardInfoAdapter extends BaseAdapter {
	private Context context;
	private List<CARDInfo> cards;

	public CardInfoAdapter(Context context, List<CARDInfo> cards) {
		super();
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so the ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardHolder holder = null;
		final CARDInfo cardInfo = cards.get(position);

		// Only a new row inflates the layout and looks up its four TextViews. A recycled row gets
		// them from its tag.
		if (convertView == null) {
			holder = new CardHolder();
			convertView = View.inflate(context, R.layout.ns_live_card_listitem,
					null);
			holder.index = (TextView) convertView.findViewById(R.id.card_index);
			holder.content = (TextView) convertView
					.findViewById(R.id.card_content);
			holder.time = (TextView) convertView.findViewById(R.id.card_time);
			holder.name = (TextView) convertView.findViewById(R.id.card_name);
			convertView.setTag(holder);
		} else {
			holder = (CardHolder) convertView.getTag();
		}

		// The number is one-based, so position 0 shows "1" and position 9 shows "10".
		holder.index.setText((position + 1) + "");
		holder.content.setText(cardInfo.getContent());
		holder.time.setText(cardInfo.getTime());
		holder.name.setText(cardInfo.getName());

		return convertView;
	}

	private class CardHolder {
		public TextView index;
		public TextView content;
		public TextView time;
		public TextView name;
	}
}
