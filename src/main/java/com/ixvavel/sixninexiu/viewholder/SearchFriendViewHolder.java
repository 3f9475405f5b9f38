/*
 * Binds one search result: the avatar, a display name and an ID line. The name and the ID line
 * each pass through mark, which colours the first match of the keyword. The name is the remark if
 * that is not empty, else the nickname, else an empty string.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.SearchFriendDataBean;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

/**
 * One search result: avatar, name (remark first) and id, with the searched keyword marked.
 */
public class SearchFriendViewHolder extends BaseViewHolder2 {

    private Context context;

    private ImageView headImage;
    private TextView nameText;
    private TextView uidText;

    public SearchFriendViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        headImage = itemView.findViewById(R.id.iv_head);
        nameText = itemView.findViewById(R.id.tv_name);
        uidText = itemView.findViewById(R.id.tv_search_friend_uid);
    }

    public void bind(List<SearchFriendDataBean.DataBean> mLists, int position, String keyword) {
        SearchFriendDataBean.DataBean user = mLists.get(position);
        GlideUtils.loadHeadAvatar(context, user.getPortrait(), headImage);
        String name = !TextUtils.isEmpty(user.getRemark_name()) ? user.getRemark_name()
                : !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : "";
        nameText.setText(mark(name, keyword));
        // The ID line includes its prefix, so a keyword such as "ID" also matches there.
        uidText.setText(mark("ID:" + user.getUid(), keyword));
    }

    private static CharSequence mark(String text, String keyword) {
        // An empty keyword or no match returns the plain string; matching is case-sensitive.
        if (TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Only the first occurrence is coloured: keyword 1 in ID:1201 marks index 3 to 4.
        int start = text.indexOf(keyword);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5A7D")), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
