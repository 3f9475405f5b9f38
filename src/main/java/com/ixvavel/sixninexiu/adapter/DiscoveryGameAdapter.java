/*
 * Lists games under a banner in a RecyclerView. Adapter position 0 is always the ad banner, and
 * positions from 1 onward map to games at index position minus one. The count reserves the banner
 * slot whenever a game list exists, even with no ads, and shows only the banner when ads exist
 * without games.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.GameHolder;
import com.ixvavel.sixninexiu.viewholder.HomeBannerHolder;

import java.util.List;

public class DiscoveryGameAdapter extends BaseRecyclerAdapter<Version> {

    private List<AdvertiseInfo> adsList;

    private final int VIEW_TYPE_AD = 1;
    private final int VIEW_TYPE_ITEM = 2;

    @Override
    public BaseViewHolder2 createViewHolder(View v, int viewType) {
     if(viewType == VIEW_TYPE_AD){
         return new HomeBannerHolder(v);
     }
        return new GameHolder(v);
    }

    /**
     * Stored without a notify call, so the banner only picks it up on the next bind.
     */
    public void setAdsList(List<AdvertiseInfo> adsList) {
        this.adsList = adsList;
    }

    @Override
    public int getItemCount() {
        // Five games give six rows, ads without games give one, and neither gives zero.
        if(adsList == null && items == null){
            return 0;
        }else if(adsList != null && items == null){
            return 1;
        }
        return items.size() +1;
    }

    @Override
    public void bindItem(BaseViewHolder2 tHolder, int position) {
        if(tHolder instanceof HomeBannerHolder){
            HomeBannerHolder vh = (HomeBannerHolder) tHolder;
            vh.bindBanner(adsList);
        }else if(tHolder instanceof GameHolder){
            GameHolder holder = (GameHolder) tHolder;
            // Subtracts one to skip the banner slot.
            holder.bindGame(items, (position-1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return VIEW_TYPE_AD;
        }else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        if(viewType == VIEW_TYPE_AD){
            return R.layout.item_for_discovery_game_ad;
        }
        return R.layout.item_for_discovery_game_item;
    }
}
