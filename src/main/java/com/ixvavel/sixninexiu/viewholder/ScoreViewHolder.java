/*
 * Shows one score choice per row and highlights the selected one. bind sets the text, then marks
 * the image selected and colors the text when position matches selectPosition.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.List;

public class ScoreViewHolder extends BaseViewHolder2 {

    private Context context;
    private ImageView scoreImage;
    private TextView scoreText;

    public ScoreViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        scoreImage = itemView.findViewById(R.id.iv_score_num);
        scoreText = itemView.findViewById(R.id.tv_score_num);
    }

    public void bind(List<String> dataList, int position, int selectPosition) {
        scoreText.setText(dataList.get(position));
        // Both branches set the selection state and the text color, so a recycled row never keeps
        // a highlight meant for another position.
        if (position == selectPosition) {
            scoreImage.setSelected(true);
            scoreText.setTextColor(Color.parseColor("#FED92A"));
        }else {
            scoreImage.setSelected(false);
            scoreText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

}
