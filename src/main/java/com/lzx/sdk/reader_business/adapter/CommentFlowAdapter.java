/*
 * Binds CommentBean items into comment rows: avatar, nickname, content, date, praise count, rating
 * and praise state. Praise state is read as getIsPraised() equal to 1 and drives both the count
 * color and the radio button. Taps on the praise area go to the adapter's child click listener.
 */
package com.lzx.sdk.reader_business.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.custom_view.NoFocuseRadioButton;
import com.lzx.sdk.reader_business.entity.CommentBean;
import com.lzx.sdk.reader_widget.utils.DateUtils2;

/**
 * @desrciption: 评论界面评论数据适配器
 */

public class CommentFlowAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentFlowAdapter() {
        super(R.layout.lzxsdk_item_commentflow, null);
    }

    /**
     * Every field is set on each bind, so a recycled row carries no praise state or rating over
     * from another comment. The date is formatted as yyyy-MM-dd through DateUtils2.
     */
    protected void bindComment(BaseViewHolder helper, CommentBean item) {
        // 设置头像
        ImageLoader2.loadAvatar(mContext, (ImageView) helper.getView(R.id.icf_headCover), item.getHeadCover());
        // 设置昵称
        helper.setText(R.id.icf_tv_nickName, item.getNikcName());
        // 设置评论的内容
        helper.setText(R.id.icf_tv_content, item.getContent());
        // 设置评论的时间
        helper.setText(R.id.icf_tv_date, DateUtils2.format(item.getCreateDate(), "yyyy-MM-dd"));
        // 设置赞的数量
        helper.setText(R.id.icf_tv_praiseCount, item.getPraiseCount());
        // 设置赞的数量的颜色
        TextView tv_praiseCount = helper.getView(R.id.icf_tv_praiseCount);
        tv_praiseCount.setText(item.getPraiseCount());
        // Uses the accent color when isPraised is 1 and the darker skin color otherwise. The same
        // test checks the radio button below.
        tv_praiseCount.setTextColor(ResourceUtils.getColor(item.getIsPraised() == 1 ? R.color.rm_colorAccent : R.color.skin_textClor_dark2));
        // 设置评论的分数
        RatingBar ratingBar_score = (RatingBar) helper.getView(R.id.icf_ratingBar_score);
        ratingBar_score.setRating(item.getRatingScore());
        // 设置点赞的状态
        NoFocuseRadioButton rb_praise = (NoFocuseRadioButton) helper.getView(R.id.icf_rb_praise);
        rb_praise.setChecked(item.getIsPraised() == 1);
        // 设置监听
        helper.addOnClickListener(R.id.icf_ll_praise);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        bindComment(helper, item);
    }
}
