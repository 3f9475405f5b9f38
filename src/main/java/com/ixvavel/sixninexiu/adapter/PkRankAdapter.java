/*
 * Shows a PK ranking list whose rows display each entry's 1-based rank, nickname, PK value, win
 * count and avatar. setRankList swaps in a new list and redraws. Until a non-empty list is set,
 * the adapter reports a single row that is inflated but left unfilled. The rank's text colour is
 * chosen by reading back the rank that was just written to the row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class PkRankAdapter extends BaseAdapter {
    public List<PKRank.PkRankInfo> rankList;
    private Context context;

    public PkRankAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置排行字体颜色
     */
    private void setRankColor(TextView rankView) {
        // The rank text must be set before this call. "1", "2" and "3" each get their own colour,
        // and every other rank, such as "4", gets the default colour.
        String ranking = rankView.getText().toString().trim();
        switch (ranking) {
            case "1": {
                //第一
                rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_first));
                break;
            }
            case "2": {
                //第二
                rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_second));
                break;
            }
            case "3": {
                //第三
                rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_thirdly));
                break;
            }
            default: {
                //其它默认
                rankView.setTextColor(rankView.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_default));
            }
        }
    }

    @Override
    public int getCount() {
        // An empty or unset list still reports one row, so the list shows a single blank item
        // instead of nothing.
        if (rankList == null || rankList.size() == 0) {
            return 1;
        }
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PkRankViewHolder mViewHolder;
        if (convertView == null) {
            // The context must be an Activity, since its layout inflater is used. Inflating
            // against parent without attaching gives the row the list's layout params.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.pk_ranking_list_item, parent, false);
            mViewHolder = new PkRankViewHolder();
            mViewHolder.rankView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_ranking);
            mViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_nickname);
            mViewHolder.valuesView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_pk_values);
            mViewHolder.winNumView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_win_num);
            mViewHolder.avatarView = (CircularImageView) convertView.findViewById(R.id.civ_pk_ranking_item_avatar);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (PkRankViewHolder) convertView.getTag();
        }
        // With no data the placeholder row is returned unfilled, before any access to the list.
        if (rankList == null || rankList.size() == 0) {
            return convertView;
        }
        final PKRank.PkRankInfo pkRankInfo = rankList.get(position);
        // The rank comes from the position, so ranks follow the list's order: position 0 shows
        // "1".
        mViewHolder.rankView.setText("" + (position + 1));
        setRankColor(mViewHolder.rankView);
        mViewHolder.nicknameView.setText("" + pkRankInfo.getNickname());
        mViewHolder.valuesView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_pk_values, "" + pkRankInfo.getPrice()));
        mViewHolder.winNumView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_win_num, "" + pkRankInfo.getWinnum()));
        NineShowApplication.displayImage(mViewHolder.avatarView, "" + pkRankInfo.getHeadimage());

        return convertView;
    }

    /**
     * A null list is ignored, so the previous data stays. The new list is kept by reference and
     * the view is redrawn.
     */
    public void setRankList(List<PKRank.PkRankInfo> rankList) {
        if (rankList == null) {
            return;
        }
        this.rankList = null;
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    public List<PKRank.PkRankInfo> getRankList() {
        return rankList;
    }

    /**
     * Caches the row's five views so that a recycled row skips the lookups.
     */
    class PkRankViewHolder {
        TextView rankView;
        TextView nicknameView;
        TextView valuesView;
        TextView winNumView;
        CircularImageView avatarView;
    }

}
