/*
 * Lists "about me" entries: each row shows the sender's avatar, name, badge and time, then the
 * reply text and a preview of the original post. When touid is not zero, the reply is prefixed "回复
 * name: " with the name coloured. The preview depends on the post's type, and rows without a post
 * get cleared views. Tapping the preview opens the post detail inside SubPageActivity and stores
 * the entry as lastInfo, which getLastInfo returns. Tapping the picture opens AlbumBrowerActivity
 * with all thumbnails of the post.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfo;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DynamicAboutMeAdapter
 * @Description: 我的界面动态--关于我 adapter
 */
@SuppressLint("ResourceAsColor")
public class DynamicAboutMeAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, since the picture click casts it to call overridePendingTransition.
	 */
	private Context context;
	private TextFormatter textFormatter;
	/**
	 * Null until a post preview is first tapped; each tap replaces it with that row's entry.
	 */
	private DynamicAboutMeInfo lastInfo; // 记录最近一次点击的关于我数据
	/**
	 * Must not be null: getCount and getItem use it directly.
	 */
	private List<DynamicAboutMeInfo> infos;

	public DynamicAboutMeAdapter(Context context, TextFormatter textFormatter, List<DynamicAboutMeInfo> infos) {
		super();
		this.context = context;
		this.infos = infos;
		this.textFormatter = textFormatter;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DynamicAboutMeViewHolder viewHolder;
		// Final so the click listeners read the item bound to this row.
		final DynamicAboutMeInfo item = infos.get(position);
		// Views are looked up once per inflated row and kept in the tag for recycled rows.
		if (convertView == null) {
			viewHolder = new DynamicAboutMeViewHolder();
			convertView = View.inflate(context, R.layout.dynamic_aboutme_list_item, null);
			viewHolder.avatarView = (CircularImageView) convertView.findViewById(R.id.ahthor_head_portrait);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_anthor_name);
			viewHolder.levelView = (ImageView) convertView.findViewById(R.id.anthor_level);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_dynamic_sendTime);
			viewHolder.replyView = (TextView) convertView.findViewById(R.id.reply_content);
			viewHolder.picView = (ImageView) convertView.findViewById(R.id.dynamic_pic);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.dynamic_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DynamicAboutMeViewHolder) convertView.getTag();
		}

        // Uses the application loader with its default display options, unlike the block list
        // adapter's custom ones.
        NineShowApplication.imageLoader.displayImage(item.getHeadimage(),viewHolder.avatarView);
        // Type 0 hides the badge; 1 for a guardian or 2 for an anchor is mapped to a drawable by
        // getDynamicManageIcon.
        int badgeType = getUserBadgeType(item);
        if (badgeType == 0) {
            viewHolder.levelView.setVisibility(View.GONE);
        } else {
            viewHolder.levelView.setVisibility(View.VISIBLE);
            int curBadgeIcon = CommonUtils.getDynamicManageIcon(badgeType);
            viewHolder.levelView.setImageResource(curBadgeIcon);
        }
		viewHolder.timeView.setText(DateTimeUtils.formatChatTime(item.getAddtime()));
        viewHolder.nameView.setText(item.getNickname());

		Logger.logInfo("DynamicAboutMeAdapter", "getTouid" + item.getTouid());
		// A touid of 0 means a plain comment with no reply target.
		if (item.getTouid()!=0) {
			String s = "回复 "+item.getTonickname()+": "+item.getContent();
			final SpannableStringBuilder content = new SpannableStringBuilder(s);
			if (!TextUtils.isEmpty(item.getTonickname())) {
			    // "回复 " is 3 characters, so the span starts at index 3 and ends 2 past the name to
			    // also colour ": ". For example, with the name "Amy" it covers indices 3 to 8,
			    // giving "Amy: ".
			    content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ns_black_bar)), 3, item.getTonickname().length()+5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
			// replaceCommentFaces turns the emoticon codes in the text into images before display.
			viewHolder.replyView.setText(textFormatter.replaceCommentFaces(content));
		} else {
			final SpannableStringBuilder content = new SpannableStringBuilder(item.getContent());
			viewHolder.replyView.setText(textFormatter.replaceCommentFaces(content));
		}

		// With no dynamicInfo, the content and picture views and their click listeners are cleared
		// in the else branch below.
		Dynamic dynamicInfo = item.getDynamicInfo();
        // Each branch below sets the picture's visibility itself, because a recycled row may still
        // show a picture from its last bind.
        if (dynamicInfo != null) {
            if (dynamicInfo.getType() == 0) { //文本动态
                final SpannableStringBuilder content = new SpannableStringBuilder("原帖：" + dynamicInfo.getContent());
                viewHolder.contentView.setText(textFormatter.replaceCommentFaces(content));
                viewHolder.picView.setVisibility(View.INVISIBLE);
            } else if (dynamicInfo.getType() == 1) { //图文动态
                // A picture post with no text gets fixed wording so the preview line is never
                // empty.
                if (!TextUtils.isEmpty(dynamicInfo.getContent())) {
                    final SpannableStringBuilder content = new SpannableStringBuilder("原帖：" + dynamicInfo.getContent());
                    viewHolder.contentView.setText(textFormatter.replaceCommentFaces(content));
                }else {
                    viewHolder.contentView.setText("原帖：发表了一条图片动态");
                }

                // Only the first photo's thumbnail is shown in the row; the album below gets all
                // of them.
                if (dynamicInfo.getPhoto() != null && dynamicInfo.getPhoto().size() > 0) {
                    viewHolder.picView.setVisibility(View.VISIBLE);
                    NineShowApplication.imageLoader.displayImage(dynamicInfo.getPhoto().get(0).getPhotothumburl(), viewHolder.picView);
                } else {
                    viewHolder.picView.setVisibility(View.INVISIBLE);
                }
			 } else if (dynamicInfo.getType() == 4) {//系统消息动态
                viewHolder.picView.setVisibility(View.INVISIBLE);
                DynamicSystemMsg sysMsg = null;
                // For system-message posts, the content is itself JSON. Bad JSON is caught and
                // leads to the "data error" text rather than an exception.
                Gson gson = new GsonBuilder().create();
                try {
                    sysMsg = gson.fromJson(dynamicInfo.getContent(), DynamicSystemMsg.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    sysMsg = null;
                }
                if (sysMsg != null) {
                    // Only inner type 1 shows its text; any other inner type shows a fixed label.
                    if (sysMsg.getType() ==  1) {//文本消息
                        viewHolder.contentView.setText("原帖：" + sysMsg.getContent());
                    } else {
                        viewHolder.contentView.setText("原帖：系统消息类型");
                    }
                } else {
                    viewHolder.contentView.setText("原帖：消息数据错误");
                }
            } else {//未知类型消息
                viewHolder.picView.setVisibility(View.INVISIBLE);
                viewHolder.contentView.setText("原帖：未知消息类型");
			}

			// These listeners are set only when a post exists; the else branch clears them so a
			// recycled row cannot open a stale post.
			viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", item.getDynamicInfo().getDynamicid());
                    // Recorded before the activity starts, so the host can read getLastInfo to
                    // learn which entry was opened.
                    lastInfo = item;
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // The picture is INVISIBLE for every type but a picture post with photos, and
            // invisible views get no touches, so this listener only fires in that case.
            viewHolder.picView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlbumBrowerActivity.class);
                    // The album always opens at the first photo.
                    int curPosition = 0;
                    intent.putExtra("curPosition", curPosition);
                    intent.putExtra("dynamicType", 1);
                    intent.putExtra("eId", item.getDynamicInfo().getDynamicid());
                    intent.putExtra("owerId", item.getUid());
                    ArrayList<String> photoList = new ArrayList<String>();
                    // A post with no photos yields an empty list, not null.
                    if (item.getDynamicInfo() != null && item.getDynamicInfo().getPhoto() != null && item.getDynamicInfo().getPhoto().size() > 0) {
                        for (int i = 0; i < item.getDynamicInfo().getPhoto().size(); i++) {
                            photoList.add(item.getDynamicInfo().getPhoto().get(i).getPhotothumburl());
                        }
                    }
                    intent.putStringArrayListExtra("photoList", photoList);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
                }
			});
        } else {
            viewHolder.contentView.setText("");
            viewHolder.picView.setVisibility(View.INVISIBLE);
            viewHolder.contentView.setOnClickListener(null);
            viewHolder.picView.setOnClickListener(null);
        }
        return convertView;
    }

	/**
	 * Returns the entry whose post preview was tapped last, or null if none has been tapped.
	 */
	public DynamicAboutMeInfo getLastInfo() {
		return lastInfo;
	}

    /**
     * 获取用户徽章类型
     *
     * @param info
     * @return
     */
    private int getUserBadgeType(DynamicAboutMeInfo info) {
        // Guardian status wins: an entry with non-zero guardgid and uididentity 2 returns 1, not
        // 2. With guardgid 0 and uididentity 2 it returns 2, and with neither it returns 0.
        if (info.getGuardgid() == 0 && info.getUididentity() != 2) {//既非守护用户也非主播
            return 0;
        }

        if (info.getGuardgid() != 0) {//守护用户
            return 1;
        }

        if (info.getUididentity() == 2) {//主播
            return 2;
        }
        return 0;
    }


	/**
	 * Holds the row's views so recycled rows skip findViewById.
	 */
	class DynamicAboutMeViewHolder {
        public CircularImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public ImageView picView;
		public TextView replyView;
		public TextView contentView;
        public ImageView levelView;

	}
}
