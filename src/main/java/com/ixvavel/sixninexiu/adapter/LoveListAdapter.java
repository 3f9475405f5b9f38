/*
 * Lists the entries under a dynamic post in one of two modes chosen by type. Mode 0 is likes: it
 * shows the text or a default "liked this" line, with a relative time from addtime. Mode 1 is
 * comments: replies show the target's nickname in colour, faces become images, and the time comes
 * from curtime. A guard or owner gets a badge image after the nickname. A reply target gets the
 * same badge where the [tomanagelevel] marker sits in the dynamic_comment_03 string. Only the last
 * row shows its divider line.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

import java.util.List;

public class LoveListAdapter extends BaseAdapter {
	
	private List<CommentData> data;
	private String manageLevelTag = "[managelevel]";
	/**
	 * Marks where the reply target's badge goes in the formatted reply; its 15-character length
	 * sets where the marker ends.
	 */
	private String toManageLevelTag = "[tomanagelevel]";
	private int manageLevelTagLength = manageLevelTag.length();
	private int toManageLevelTagLength = toManageLevelTag.length();
	private Context context;
	private TextFormatter emojiHelper;
	/**
	 * 0 selects the like mode and 1 the comment mode; any other value leaves content and time
	 * unbound.
	 */
	private int type = 0;

	public LoveListAdapter(Context context, List<CommentData> data, TextFormatter emojiHelper, int type) {
		this.emojiHelper = emojiHelper;
		this.context = context;
		this.data=data;
		this.type=type;
	}

	@Override
	public int getCount() {
		if (data!=null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.anchor_dynamic_love_list_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.send_name);
			holder.content = (TextView) convertView.findViewById(R.id.send_content);
			holder.time = (TextView) convertView.findViewById(R.id.receive_time);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentData commentData = data.get(position);
		NineShowApplication.displayImage(holder.avatar, commentData.getHeadimage());
		
		// 0 means no badge, 1 a guard and 2 the owner.
		int dynamicManageIcon = getUserLevel(commentData);
        if (dynamicManageIcon == 0) {
            holder.name.setText(commentData.getNickname());
        } else {
            // Three spaces are appended and the badge span covers only the last one. For "Tom" (3
            // characters) the span is [5,6), which leaves two spaces of gap before the badge.
            SpannableStringBuilder linevierfySpaBuilder = new SpannableStringBuilder(commentData.getNickname() + "   ");
            // Turns level 1 or 2 into the drawable id of its badge.
            dynamicManageIcon = CommonUtils.getDynamicManageIcon(dynamicManageIcon);
			linevierfySpaBuilder.setSpan(new VerticalCenterImageSpan(context, dynamicManageIcon,0), commentData.getNickname().length() + 2,commentData.getNickname().length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.name.setText(linevierfySpaBuilder);
        }

		if (type == 0) {
			if (!TextUtils.isEmpty(commentData.getContent())) {
				holder.content.setText(commentData.getContent());
			} else {
				holder.content.setText("喜欢了这条动态");
			}

			// In like mode addtime must be a numeric string, because it is parsed to a long for
			// the relative time.
			holder.time.setText(DateTimeUtils.formatRelativeTime(Long.parseLong(commentData.getAddtime())));
		} else if (type == 1) {
			bindContent(commentData, holder.content);
			holder.time.setText(commentData.getAddtime()+"");
			holder.time.setText(DateTimeUtils.formatRelativeTime(commentData.getCurtime()));
		}

		// Rows are recycled, so the divider is set in both branches.
		if (data!=null && position == data.size() - 1) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public CommentData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private void bindContent(CommentData commentData, TextView textView) {
		SpannableStringBuilder builder = null;
		String contentSpan = null;
		// touid 0 means a plain comment, shown as it is. Any other value builds a reply from
		// dynamic_comment_03 with the target's nickname and the content.
		if (commentData.getTouid() == 0) {
			builder = new SpannableStringBuilder(commentData.getContent());
		} else {
			contentSpan = context.getString(R.string.dynamic_comment_03, commentData.getTonickname(), commentData.getContent());
			builder = new SpannableStringBuilder(contentSpan);
			int to = applyToManageSpan(contentSpan, commentData, builder);
			// Colours the text from index 2 up to the end that applyToManageSpan returns.
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)),2, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		textView.setText(emojiHelper.replaceCommentFaces(builder));
	}

	public int applyToManageSpan(String contentString, CommentData commentData,
			SpannableStringBuilder builder) {
		// The end of the marker: with the marker at index 7, the end is 7 + 15 = 22.
		int toManageLevel = toManageLevelTagLength + contentString.indexOf(toManageLevelTag);

		// With no badge, the marker is deleted and the colour ends where the marker began, at 7 in
		// the example. Indexes still come from the unmodified string.
		if (getToUserLevel(commentData) == 0) {
			builder.replace(contentString.indexOf(toManageLevelTag),toManageLevel, "");
			return contentString.indexOf(toManageLevelTag);
		} else {
			int dynamicManageIcon = CommonUtils.getDynamicManageIcon(getToUserLevel(commentData));
			// The image span covers the whole marker, so the marker text is drawn as the badge.
			builder.setSpan(new VerticalCenterImageSpan(context,dynamicManageIcon,0), contentString.indexOf(toManageLevelTag), toManageLevel, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// With a badge the colour runs two characters past the marker, so 22 becomes 24.
			toManageLevel += 2;
		}
		return toManageLevel;
	}

	/* get the tag's[managelevel] ‘s 0 no mangager ,1 guardgid, 2 isowner */
	private int getUserLevel(CommentData commentData) {
		// The guard check comes before the owner check, so an owner who is also a guard gets 1.
		if (commentData.getGuardgid() == 0 && commentData.getIsowner() != 1) {
			return 0;
		} else if (commentData.getGuardgid() != 0) {
			return 1;
		} else if (commentData.getIsowner() == 1) {
			return 2;
		}
		return 0;
	}

	/* get the tag's[tomanagelevel] ‘s 0 no mangager ,1 guardgid, 2 isowner */
	private int getToUserLevel(CommentData commentData) {
		// The same order applies for the reply target: a guard gid wins over owner status.
		if (commentData.getToguardgid() == 0 && commentData.getToisowner() != 1) {
			return 0;
		} else if (commentData.getToguardgid() != 0) {
			return 1;
		} else if (commentData.getToisowner() == 1) {
			return 2;
		}
		return 0;
	}

	class ViewHolder {
		CircularImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		View line;
	}
}
