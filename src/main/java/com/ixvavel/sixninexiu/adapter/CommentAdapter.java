/*
 * Backs a ListView of comments on a video. Each row shows the commenter's avatar, nickname,
 * content with face codes replaced by TextFormatter, and time, plus an "@nickname " label when the
 * comment replies to someone. Views are reused through a CommentHolder kept in each row's tag. The
 * delete icon is shown unless showDelete is 0; tapping it opens a confirm dialog, and confirming
 * calls the fragment's deleteComment with the comment id. The reply icon hands the fragment a
 * UserBase built from the comment's uid and nickname via setReplyUser.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	private VideoInfoFragment fragment;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions displayOptions;
	private List<AnchorViedoComment> comments;
	private TextFormatter textFormatter;
	/**
	 * 0 hides the delete icon on every row; any other value shows it.
	 */
	private int showDelete;
	
	public CommentAdapter(VideoInfoFragment fragment,Context context,List<AnchorViedoComment> comments,int shwoDelete){
		this.fragment = fragment;
		this.context = context;
		this.comments = comments;
		this.showDelete = shwoDelete;
		this.imageLoader = NineShowApplication.getImageLoader();
		
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. One default drawable
		// covers empty URIs, failed loads and the wait while loading. Images fade in over 200 ms,
		// are cached in memory and on disk, and are downsampled by an integer factor.
		displayOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showStubImage(R.drawable.anthor_moren)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		textFormatter=TextFormatter.getInstance();
		
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommentHolder holder = null;
		// A fresh row inflates the layout and looks up its views once; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			holder = new CommentHolder();
			view = View.inflate(context, R.layout.ns_anchorvideocomment_item, null);
			holder.avatar = (CircularImageView) view.findViewById(R.id.comment_icon);
			holder.nameText = (TextView) view.findViewById(R.id.tv_commentName);
			holder.replyText = (TextView) view.findViewById(R.id.tv_comment_replay);
			holder.contentText = (TextView) view.findViewById(R.id.tv_comment_content);
			holder.timeText = (TextView) view.findViewById(R.id.tv_comment_time);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_comment_del);
			holder.replyIcon = (ImageView) view.findViewById(R.id.iv_comment_rep);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (CommentHolder) view.getTag();
		}
		final AnchorViedoComment comment = comments.get(position);
		// A null entry skips all binding for that row.
		if(comment!=null){
			imageLoader.displayImage( comment.getHeadimage(), holder.avatar, displayOptions);
			holder.nameText.setText(comment.getNickname());
			SpannableStringBuilder ss = new SpannableStringBuilder(comment.getContent());
			holder.contentText.setText(textFormatter.replaceCommentFaces(ss));
			holder.timeText.setText(comment.getTimes());
			
			// Both branches set visibility because a recycled row may still carry the state of an
			// earlier row.
			if(showDelete == 0){
				holder.deleteIcon.setVisibility(View.GONE);
			}else {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
			
			if(!TextUtils.isEmpty(comment.getTonickname())){
				holder.replyText.setVisibility(View.VISIBLE);
				holder.replyText.setText("@" + comment.getTonickname() + " ");
			}else {
				holder.replyText.setVisibility(View.GONE);
			}
			
			// Listeners are reset on each bind so they act on this row's final comment, not on the
			// one a recycled view showed before.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.showConfirmDialog(context , "确定要删除此条评论？", 1, new CommonUtils.ConfirmCallback() {
						
						@Override
						public void confirm(String content) {
							// The id is turned into a String by concatenating it with an empty
							// string.
							fragment.deleteComment(comment.getId()+"");
						}
						
						@Override
						public void cancle() {
							
						}
					});
				}
			});
			
			holder.replyIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserBase u = new UserBase();
					u.setUid(comment.getUid());
					u.setNickname(comment.getNickname());
					fragment.setReplyUser(u);
				}
			});
			
		}
		return view;
	}
	
	private class CommentHolder{
		public CircularImageView avatar;
		public TextView nameText;
		public TextView replyText;
		public TextView contentText;
		public TextView timeText;
		public ImageView deleteIcon;
		public ImageView replyIcon;
	}

}
