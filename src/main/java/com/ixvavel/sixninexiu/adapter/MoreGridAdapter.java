/*
 * Fills a grid of "more" actions from parallel lists of drawable ids and labels, matched by
 * position. Most items show their icon and label as given. The task item also shows a completion
 * badge that depends on the current user's task status. Two items act as toggles, and each stores
 * its shown state as a drawable id in a tag on the item view. Every bound item gets the listener
 * from setListener and has long-click enabled.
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
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

public class MoreGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds drawable resource ids. The item count comes from this list, so labels needs at least
	 * as many entries.
	 */
	private List<Integer> icons;
	private List<String> labels;
	private ScaleLinearLayout.OnLayoutClickListener listener;
	/**
	 * Read only when the chat-toggle item has no stored tag yet.
	 */
	boolean onlyChat = true;

	public MoreGridAdapter(Context context, List<Integer> icons, List<String> labels,boolean onlyChat) {
		this.context = context;
		this.icons = icons;
		this.labels = labels;
		this.onlyChat=onlyChat;
	}

	/**
	 * Takes effect on items bound after this call, since getView is where the listener is
	 * attached.
	 */
	public void setListener(ScaleLinearLayout.OnLayoutClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class GridItemHolder {
		public TextView completeBadge;
		public ImageView icon;
		public TextView label;
		public ScaleLinearLayout item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder gridItemHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_more_grid_item,
					null);
			gridItemHolder = new GridItemHolder();
			gridItemHolder.icon = (ImageView) convertView
					.findViewById(R.id.more_icon);
			gridItemHolder.label = (TextView) convertView
					.findViewById(R.id.more_text);
			gridItemHolder.completeBadge = (TextView) convertView
					.findViewById(R.id.tv_has_commplete);
			gridItemHolder.item = (ScaleLinearLayout) convertView
					.findViewById(R.id.more_item);
			convertView.setTag(gridItemHolder);
		} else {
			gridItemHolder = (GridItemHolder) convertView.getTag();
		}

		UserBase currentUser = NineShowApplication.currentUser;
		// The Integer from the list unboxes here, so this compares resource id values rather than
		// object references.
		if (icons.get(position) == R.drawable.live_more_task) {
			// The badge shows only when currentUser is non-null and its task status is 1. Every
			// other case, and every other item, hides it, so a recycled view does not keep a stale
			// badge.
			if (currentUser != null && currentUser.getTaskStatus() == 1) {
				//显示
				gridItemHolder.completeBadge.setVisibility(View.VISIBLE);

			} else {
				//隐藏
				gridItemHolder.completeBadge.setVisibility(View.GONE);

			}

		} else {

			gridItemHolder.completeBadge.setVisibility(View.GONE);

		}

		if (icons.get(position) == R.drawable.live_more_switch_audio ) {
			// The item's tag remembers which of the two toggle states is shown

			Object tagObject = gridItemHolder.item.getTag(R.id.tag_live_more);
			// With no tag yet, or with the audio id stored, the item shows its listed icon and
			// label. Any other stored value shows the video icon with a fixed label and records
			// the video id.
			if (tagObject == null) {
				gridItemHolder.item.setTag(R.id.tag_live_more,
						R.drawable.live_more_switch_audio);
				gridItemHolder.icon.setImageResource(icons.get(position));
				gridItemHolder.label.setText(labels.get(position));

			} else if ((Integer) tagObject == (R.drawable.live_more_switch_audio)) {
				gridItemHolder.item.setTag(R.id.tag_live_more,
						R.drawable.live_more_switch_audio);
				gridItemHolder.icon.setImageResource(icons.get(position));
				gridItemHolder.label.setText(labels.get(position));

			} else {

				gridItemHolder.item.setTag(R.id.tag_live_more,
						R.drawable.live_more_switch_video);
				gridItemHolder.icon.setImageResource(R.drawable.live_more_switch_video);
				gridItemHolder.label.setText("视频");

			}

		} else if (icons.get(position) == R.drawable.mb_live_only_chat_btn) {
			// Without a stored tag, the initial state follows onlyChat

			Object tagObject = gridItemHolder.item.getTag(R.id.tag_live_more);
			// The chat toggle works the same way. A stored only-chat id, or a first bind with
			// onlyChat true, shows the listed icon and label. Otherwise the show-all icon and its
			// fixed label are shown, and the show-all id is recorded.
			if (tagObject == null) {
				if (onlyChat) {
					gridItemHolder.item.setTag(R.id.tag_live_more,
							R.drawable.mb_live_only_chat_btn);
					gridItemHolder.icon.setImageResource(icons.get(position));
					gridItemHolder.label.setText(labels.get(position));
				}else{
					gridItemHolder.item.setTag(R.id.tag_live_more,
							R.drawable.mb_live_show_all_btn);
					gridItemHolder.icon.setImageResource(R.drawable.mb_live_show_all_btn);
					gridItemHolder.label.setText("显示全部");
				}

			} else if ((Integer) tagObject == R.drawable.mb_live_only_chat_btn) {
				gridItemHolder.item.setTag(R.id.tag_live_more,
						R.drawable.mb_live_only_chat_btn);
				gridItemHolder.icon.setImageResource(icons.get(position));
				gridItemHolder.label.setText(labels.get(position));

			} else {

				gridItemHolder.item.setTag(R.id.tag_live_more,
						R.drawable.mb_live_show_all_btn);
				gridItemHolder.icon.setImageResource(R.drawable.mb_live_show_all_btn);
				gridItemHolder.label.setText("显示全部");

			}

		} else {
			gridItemHolder.item.setTag(R.id.tag_live_more, icons.get(position));
			gridItemHolder.icon.setImageResource(icons.get(position));
			gridItemHolder.label.setText(labels.get(position));
		}

		// Set on every bind so that recycled items use the current listener.
		gridItemHolder.item.setOnLayoutClickListener(listener);
		gridItemHolder.item.setLongClick(true);
		return convertView;
	}

}
