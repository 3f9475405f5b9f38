/*
 * Offers the scores 1 to 10 as selectable items. loadScores fills the list and hands it to the
 * base adapter. Each bound ScoreViewHolder receives the whole list, its position and selectedIndex
 * so it can mark the chosen item. loadScores must run before binding, since bindItem reads scores.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.ScoreViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends BaseRecyclerAdapter<String> {

    /**
     * -1 means no score is selected; setSelectedIndex rebinds every item so that both the old and
     * the new selection redraw.
     */
    private int selectedIndex = -1;
    private List<String> scores;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void loadScores() {
        scores = new ArrayList<String>();
        for (int i = 1; i < 11; i++) {
            scores.add(String.valueOf(i));
        }
        setItems(scores);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_for_mblive_score;
    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new ScoreViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((ScoreViewHolder)holder).bind(scores,position,selectedIndex);
    }

}
