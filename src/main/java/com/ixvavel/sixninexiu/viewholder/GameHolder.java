/*
 * Binds one game entry of a two-column grid, showing the game's name and using its background
 * picture as the icon.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.game.Version;

import java.util.List;

public class GameHolder extends BaseViewHolder2 {

    private Context context;
    private ImageView icon;
    private TextView nameText, descText;
    private View leftView, rightView;

    public GameHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        icon = itemView.findViewById(R.id.iv_game_icon);
        nameText = itemView.findViewById(R.id.tv_game_name);
        descText = itemView.findViewById(R.id.tv_game_desc);
        leftView = itemView.findViewById(R.id.view_left);
        rightView = itemView.findViewById(R.id.view_right);
    }

    public void bindGame(List<Version> list, int position) {
        Version version = list.get(position);
        // Parity picks the spacer: even positions show only the left one and odd positions only
        // the right one.
        rightView.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
        leftView.setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
        nameText.setText(!TextUtils.isEmpty(version.getGame_name()) ? version.getGame_name() : "");
        // The image comes from the background picture URL, with game_default_bg passed to
        // GlideUtils.loadWithResId as the fallback resource.
        GlideUtils.loadWithResId(context, version.getBackpic_url(), icon, R.drawable.game_default_bg);
    }
}
