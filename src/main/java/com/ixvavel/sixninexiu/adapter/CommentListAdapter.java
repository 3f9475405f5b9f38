/*
 * Shows the comments on a video in a list. Each row has an avatar, a nickname, an optional reply
 * target, content with emoji faces and a time. Rows are recycled through a view holder, and the
 * avatar view's tag keeps the URL it was loaded from, so the same image is not fetched again.
 * Clicks and long clicks on the text area, and clicks on the avatar, go to the
 * CommentActionListener given at construction. clearComments and addComments change the list
 * passed to the constructor in place and refresh the view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoCommentBean;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private List<VideoCommentBean.DataBean.CommentListBean> comments;

	private ImageLoader imageLoader;
	/**
	 * The default head drawable shows while loading, for an empty URL and on failure. Images fade
	 * in over 200 ms and are cached in memory and on disk.
	 */
	private DisplayImageOptions displayOptions;
	private int lastPosition;
	private TextFormatter emojiHelper;
	private CommentActionListener actionListener;

	public CommentListAdapter(Context context,
			List<VideoCommentBean.DataBean.CommentListBean> comments, CommentActionListener actionListener) {
		this.context = context;
		this.comments = comments;
		this.actionListener = actionListener;
		imageLoader = NineShowApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
			.showImageForEmptyUri(R.drawable.anthor_moren)
			.showImageOnFail(R.drawable.anthor_moren)
			.showStubImage(R.drawable.anthor_moren)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		emojiHelper = TextFormatter.getInstance();
	}

	@Override
	public int getCount() {
		// The constructor's list is read with no null check, so it must not be null.
		return comments.size();
	}

	@Override
	public Object getItem(int postion) {
		return comments.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vHolder;

		if (v == null) {
			vHolder = new ViewHolder();
			// On first use the row is inflated and its views are stored in the tag for recycling.
			v = View.inflate(context, R.layout.ns_micro_videocomment_item, null);
			vHolder.avatar = (CircularImageView) v.findViewById(R.id.comment_icon);
			vHolder.nickname = (TextView) v.findViewById(R.id.tv_commentName);
			vHolder.reply = (TextView) v.findViewById(R.id.tv_comment_replay);
			vHolder.content = (TextView) v.findViewById(R.id.tv_comment_content);
			vHolder.time = (TextView) v.findViewById(R.id.tv_comment_time);
			vHolder.infoLayout = (LinearLayout) v.findViewById(R.id.ll_commemt_info);
			v.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) v.getTag();
		}

		final VideoCommentBean.DataBean.CommentListBean comment = comments.get(position);
		// A null entry returns the row without binding it.
		if (comment == null)
			return v;
		// The tag remembers which URL is already in this avatar view, so the same image is not
		// reloaded when a recycled row is rebound. getHeadimage may be null here.
		if (vHolder.avatar.getTag() == null || !TextUtils.equals(comment.getHeadimage(), vHolder.avatar.getTag().toString())) {
			imageLoader.displayImage(comment.getHeadimage(), vHolder.avatar, displayOptions);
			vHolder.avatar.setTag(comment.getHeadimage());
		}

		vHolder.nickname.setText(comment.getNickname());
		// The content is wrapped in a spannable so replaceCommentFaces can put face images into it
		// before it is shown.
		SpannableStringBuilder builder = new SpannableStringBuilder(comment.getContent());
		CharSequence emojiContent = emojiHelper.replaceCommentFaces(builder);
		vHolder.content.setText(emojiContent);
		vHolder.time.setText(comment.getAddtime());

		// The "回复name:" prefix shows only for replies. Hiding it otherwise matters because a
		// recycled row may still show an earlier reply.
		if (!TextUtils.isEmpty(comment.getTonickname())) {
			vHolder.reply.setVisibility(View.VISIBLE);
			vHolder.reply.setText("回复" + comment.getTonickname() + ":");
		} else {
			vHolder.reply.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind, so a recycled row reports the comment it shows
		// now.
		vHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onCommentClick(comment);
			}
		});

		vHolder.infoLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				actionListener.onCommentLongClick(comment);
				// Returning true consumes the long press, so a normal click does not also fire.
				return true;
			}
		});

		vHolder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionListener.onAvatarClick(comment);
			}
		});
		return v;
	}

	public void clearComments() {
		// Empties the caller's own list, not a copy.
		this.comments.clear();
		notifyDataSetChanged();
	}

	public void addComments(List<VideoCommentBean.DataBean.CommentListBean> comments) {
		// New comments go to the end, after those already shown.
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	public interface CommentActionListener {
		void onAvatarClick(VideoCommentBean.DataBean.CommentListBean comment);

		void onCommentClick(VideoCommentBean.DataBean.CommentListBean comment);

		void onCommentLongClick(VideoCommentBean.DataBean.CommentListBean comment);
	}

	private class ViewHolder {
		public CircularImageView avatar; // 头像
		public TextView nickname; // 昵称
		public TextView reply; // 回复
		public TextView content; // 内容
		public TextView time; // 时间
		public LinearLayout infoLayout;
	}
}
