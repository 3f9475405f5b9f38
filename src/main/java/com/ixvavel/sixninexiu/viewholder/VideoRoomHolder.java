/*
 * Fills one video room card from the VideoInfo at position: the description as title, the
 * nickname, a formatted view count, the avatar, and the cover image with a fallback drawable.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.RatioImageView;

import java.util.List;

public class VideoRoomHolder extends BaseViewHolder2 {

    private Context context;

    private RatioImageView coverImage;

    private CircularImageView headImage;
    private TextView nameText;

    private TextView anchorCountText;
    private TextView titleText;


    public VideoRoomHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.coverImage = itemView.findViewById(R.id.iv_cover);
        this.coverImage = itemView.findViewById(R.id.iv_cover);

        this.headImage = itemView.findViewById(R.id.iv_video_head);
        this.nameText = itemView.findViewById(R.id.tv_name);

        this.anchorCountText = itemView.findViewById(R.id.tv_anchor_count);
        this.titleText = itemView.findViewById(R.id.tv_title);
    }

    public void bind(List<VideoRoomBean.VideoInfo> videoInfo,int position){

        // position must be a valid index into videoInfo. A null or empty description or nickname
        // shows as blank.
        VideoRoomBean.VideoInfo video = videoInfo.get(position);

        titleText.setText(!TextUtils.isEmpty(video.getDesc()) ? video.getDesc() : "");

        nameText.setText(!TextUtils.isEmpty(video.getNickname()) ? video.getNickname() : "");

        // The view count is joined to an empty string, so CommonUtils.formatCount receives it as
        // text.
        anchorCountText.setText(CommonUtils.formatCount(""+video.getViewnum()));

        //加载头像
        GlideUtils.loadHeadAvatar(context, video.getHeadimage(), headImage);

        //封面
        GlideUtils.loadWithResId(context, video.getImageurl(), coverImage,R.drawable.anthor_moren_video);


    }


}
