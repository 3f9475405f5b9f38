/*
 * Holds one comment's text view and sets it from the list entry at the given position; a position
 * out of range throws from List.get.
 */
package com.ixvavel.sixninexiu.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import java.util.List;

/**
 * One line of a plain comment list.
 */
public class CommentViewHolder extends BaseViewHolder2 {
    private final TextView commentText;

    public CommentViewHolder(View itemView) {
        super(itemView);
        commentText = itemView.findViewById(R.id.tv_comment);
    }

    public void bind(List<String> comments, int position) {
        commentText.setText(comments.get(position));
    }
}
