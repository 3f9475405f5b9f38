/*
 * Shows a ranking as one header row followed by list rows. Row 0 is bound from the separately
 * supplied anchors list, and rows 1 onward come from the inherited items list shifted by one.
 * setAnchors stores the header data and rank type without notifying the view, so a setItems or
 * notify call must follow for the change to appear. getItemViewType, getLayoutId and
 * createViewHolder must agree on the value 3, which pairs the top layout with PkRankHolder.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorBean;
import com.ixvavel.sixninexiu.viewholder.AnchorListHolder;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.PkRankHolder;

import java.util.List;

public class AnchorRankingAdapter extends BaseRecyclerAdapter<AnchorBean> {
    private List<AnchorBean> anchors;
    private int rankType;

    private final int topViewType = 3;
    private final int listViewType = 4;

    public void setAnchors(List<AnchorBean> anchors, int type) {
        this.anchors = anchors;
        this.rankType = type;
    }

    @Override
    public int getItemCount() {
        // The header row counts whenever items exist. Example: 9 items give 10 rows, with the
        // header at 0 and list rows 1 to 9.
        if (anchors == null && items == null) {
            return 0;
        }
        if (anchors != null && items == null) {
            return 1;
        }
        return items.size() +1 ;
    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        if (viewType == topViewType) {
            return new PkRankHolder(view);
        }
        return new AnchorListHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 viewHolder, int position) {
        // The holder class, not the position, picks the binding. List rows pass position - 1, so
        // adapter row 1 reads items index 0.
        if (viewHolder instanceof PkRankHolder) {
            ((PkRankHolder) viewHolder).bind(this.anchors, rankType);
        }
        else if (viewHolder instanceof AnchorListHolder) {
            ((AnchorListHolder) viewHolder).bind(items, rankType, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return topViewType;
        }
        return listViewType;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (viewType == topViewType) {
            return R.layout.item_for_discovery_ranking_top;
        }
        return R.layout.item_for_discovery_ranking_list;
    }
}
