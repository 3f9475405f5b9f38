/*
 * Fills one user row. A remark entry shows a fixed hi icon, an optional red dot and no nickname
 * line. Any other entry shows the loaded portrait and the nickname line.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserListBean;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.List;

public class UserListHolder extends BaseViewHolder2 {

    private Context context;

    private ImageView headImage;
    private RoundTextView redPointTag;

    private TextView nameText;
    private TextView nicknameText;

    public UserListHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        headImage = itemView.findViewById(R.id.iv_head);
        redPointTag = itemView.findViewById(R.id.tv_red_point);
        nameText = itemView.findViewById(R.id.tv_name);
        nicknameText = itemView.findViewById(R.id.tv_nickname);
    }


    public void bind(List<UserListBean> mLists, int position) {

        UserListBean userListBean = mLists.get(position);

        // isShowRemark selects the row style. The red dot's visibility is set in both branches, so
        // a recycled row never keeps a stale dot.
        if (userListBean.isShowRemark()) {
            if (userListBean.isShowRedPoint()) {
                redPointTag.setVisibility(View.VISIBLE);
            } else {
                redPointTag.setVisibility(View.GONE);
            }
            nicknameText.setVisibility(View.GONE);
            // The fixed icon replaces any avatar a recycled view still held.
            headImage.setImageResource(R.drawable.icon_im_hi);
        } else {
            redPointTag.setVisibility(View.GONE);
            nicknameText.setVisibility(View.VISIBLE);
            //加载头像
            GlideUtils.loadHeadAvatar(context, userListBean.getPortrait(), headImage);
        }
        //昵称
        nameText.setText(
                !TextUtils.isEmpty(userListBean.getRemark_name()) ?
                userListBean.getRemark_name() :
                !TextUtils.isEmpty(userListBean.getNickname()) ?
                userListBean.getNickname() :
                ""
        );
        // The title line prefers remark_name, then nickname, then blank. For example, an empty
        // remark with nickname abc shows abc on both lines. This second line always shows only the
        // nickname.
        nicknameText.setText(!TextUtils.isEmpty(userListBean.getNickname()) ? userListBean.getNickname() : "");

    }

}
