/*
 * Fills a ListView of comment notifications. Each row shows the commenter's avatar and nickname,
 * the comment text with face codes replaced by TextFormatter, its time, and a line saying whether
 * the user was commented on or replied to. getView reuses row views through a CommentViewHolder
 * kept in the view tag. It then branches on the comment type to decide whether a quoted comment
 * block is shown and which screen a tap on the row body opens: the video player, a video info page
 * or a dynamic detail page. The list passed to the constructor is shared and changed in place by
 * addComments and clearComments.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.DynamicNoticeComment;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论适配器
 */
public class CommentListAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller: read on every getView and changed in place by addComments and
     * clearComments. A null list gives a count of zero.
     */
    private List<DynamicNoticeComment.CommentInfo> commentList;
    /**
     * Built once and used for both the avatar and the subject image. One placeholder covers
     * loading, an empty URL and a failed load, and IN_SAMPLE_INT decodes at an integer sample
     * size.
     */
    private DisplayImageOptions imageOptions;
    private TextFormatter textFormatter;

    public CommentListAdapter3(Context context, List<DynamicNoticeComment.CommentInfo> list) {
        this.context = context;
        this.commentList = list;
        this.imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren).cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        this.textFormatter = TextFormatter.getInstance();

    }

    @Override
    public int getCount() {
        return commentList == null ? 0 : commentList.size();
    }

    /**
     * getItem returns null and every id is 0, so row data is reached only through the list itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class CommentViewHolder {
        public LinearLayout commentLayout;
        public CircularImageView avatarView;
        public TextView titleView;
        public ImageView infoImageView;
        public TextView infoTitleView;
        public TextView timeView;
        public TextView contentView;
        public TextView commentView;
        public TextView operationView;

        public LinearLayout commentBodyLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        View view = null;
        // Read before the recycling branch because both a new row and a reused row bind from it.
        final DynamicNoticeComment.CommentInfo comment = commentList.get(position);
        if (convertView == null) {
            holder = new CommentViewHolder();
            view = View.inflate(context, R.layout.ns_dynamic_praise_me_item, null);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.infoImageView = (ImageView) view.findViewById(R.id.iv_info);
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
            holder.commentView = (TextView) view.findViewById(R.id.tv_comment);
            holder.infoTitleView = (TextView) view.findViewById(R.id.tv_info_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.avatarView = (CircularImageView) view.findViewById(R.id.user_icon);
            holder.operationView = (TextView) view.findViewById(R.id.tv_operation);
            holder.commentBodyLayout = (LinearLayout) view.findViewById(R.id.ll_comment_body);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Appending "" always yields a non-null String for the builder; a null content becomes the
        // text "null".
        SpannableStringBuilder builder = new SpannableStringBuilder(comment.getContent() + "");
        holder.contentView.setText(textFormatter.replaceCommentFaces(builder));
        holder.titleView.setText(comment.getNickname() + "");

        // Both images use the shared options, so an empty subject image URL shows the placeholder.
        NineShowApplication.displayImage(holder.avatarView, comment.getHeadimage(), imageOptions);
        NineShowApplication.displayImage(holder.infoImageView, comment.getSubjectImg(), imageOptions);

        if (!TextUtils.isEmpty(comment.getAddtime())) {
            holder.timeView.setText(comment.getAddtime());
        }

        // passive 1 also fills the subject title and shows "评论了您" (commented on you). Any other
        // value only sets the action text, to "回复了您" (replied to you).
        if (comment.getPassive() == 1) {
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(comment.getSubjectTitle() + "");
            holder.infoTitleView.setText(textFormatter.replaceCommentFaces(titleBuilder));
            holder.operationView.setText("评论了您");

        } else {
            holder.operationView.setText("回复了您");
        }

        // Types 4, 3 and 1 hide the quoted comment block and only type 0 shows it; the body's
        // click listener from a recycled row is cleared first and set again only where it applies.
        holder.commentBodyLayout.setOnClickListener(null);
        // Type 4 wraps the single video object in a one-element list sent as "live_show_data" with
        // id "0". The tap is bound only when both the video and the context are present.
        if (comment.getType() == 4) {
            holder.commentLayout.setVisibility(View.GONE);
            if (comment.getVideoInfo() != null && context != null) {
                holder.commentBodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList videoBeans = new ArrayList();
                        videoBeans.add(comment.getVideoInfo());
                        Intent intent = new Intent();
                        intent.putExtra("id", "0");
                        intent.putExtra("live_show_data", videoBeans);
                        intent.setClass(context, VideoShowActivity.class);
                        context.startActivity(intent);
                    }
                });
            }

        } else if (comment.getType() == 3) {
            // Type 3 sends the video info in a Bundle under "videoInfo", and passes the fragment
            // class to host as "CLASSFRAMENT".
            holder.commentLayout.setVisibility(View.GONE);
            if (comment.getMVInfo() != null && context != null) {
                holder.commentBodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AnchorVideoInfoActivity.class);
                        intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoInfo", comment.getMVInfo());
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                });
            }

        } else if (comment.getType() == 1) {
            // Type 1 hides the quoted block and binds no body tap.
            holder.commentLayout.setVisibility(View.GONE);

        } else if (comment.getType() == 0) {
            holder.commentLayout.setVisibility(View.VISIBLE);

            // An empty subject title clears the quoted text so a recycled row shows none of its
            // old quote.
            if (TextUtils.isEmpty(comment.getSubjectTitle())) {
                holder.commentView.setText("");
            } else {
                // The subject title may be JSON or plain text. {"content":"hi"} shows "hi"; a JSON
                // object without content shows "" from optString; plain "hello" fails to parse, so
                // the raw title is shown.
                try {
                    JSONObject dynamic_jsonobj = new JSONObject(comment.getSubjectTitle());
                    SpannableStringBuilder subjectBuilder = new SpannableStringBuilder(dynamic_jsonobj.optString("content") + "");
                    holder.commentView.setText(textFormatter.replaceCommentFaces(subjectBuilder));
                } catch (Exception e) {
                    SpannableStringBuilder subjectBuilder = new SpannableStringBuilder(comment.getSubjectTitle() + "");
                    holder.commentView.setText(textFormatter.replaceCommentFaces(subjectBuilder));
                }
            }

            // The dynamic id must be a decimal string, because Long.parseLong runs on tap. It is
            // passed with type 0 to the dynamic detail fragment.
            if (comment.getDynamicInfo() != null) {
                holder.commentBodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", Long.parseLong(comment.getDynamicInfo().getDynamicid()));
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
        // Set on every bind so the avatar opens this row's profile. getIsAnchor equal to 1 is
        // passed as true, and the uid identifies the user.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) {
                    return;
                }
                PersonalInforActivity.start(context, comment.getIsAnchor() == 1, comment.getUid());
            }
        });

        return view;
    }

    /**
     * Appends to the shared list and redraws, so the caller's list grows too.
     */
    public void addComments(List<DynamicNoticeComment.CommentInfo> list) {
        commentList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list reference is emptied as well.
     */
    public void clearComments() {
        commentList.clear();
        this.notifyDataSetChanged();
    }
}
