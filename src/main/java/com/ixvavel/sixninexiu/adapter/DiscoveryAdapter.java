/*
 * Lays out a discovery list whose first row is an ad banner and whose remaining rows are anchors
 * taken from the inherited items list. getItemViewType, getLayoutId and createViewHolder all key
 * off the same two type constants. bindItem then dispatches on the holder class.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.viewholder.AdvertiseBannerHolder;
import com.ixvavel.sixninexiu.viewholder.AnchorHolder;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import java.util.List;

public class DiscoveryAdapter extends BaseRecyclerAdapter<AnchorInfo>{

    private List<AdvertiseInfo> advertises;
    private final int TYPE_AD = 1;
    private final int TYPE_ITEM = 2;

    public DiscoveryAdapter(){

    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        if(viewType == TYPE_AD){
            return new AdvertiseBannerHolder(view);
        }else{
            return new AnchorHolder(view);
        }
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh after setting ads.
     */
    public void setAdvertises(List<AdvertiseInfo> advertises){
        this.advertises = advertises;
    }

    @Override
    public int getItemCount() {
        // With nothing set there are 0 rows, and with ads alone just the banner. Once items is set
        // the banner row is always counted: 5 anchors give 6 rows.
        if(advertises == null && items == null){
            return 0;
        }else if(advertises != null && items == null){
            return 1;
        }else{
            return items.size()+1;
        }
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        // Anchors are offset by one for the banner row, so row 3 binds anchor index 2.
        if(holder instanceof AdvertiseBannerHolder){
            ((AdvertiseBannerHolder) holder).bindAdvertise(advertises);
        }else if(holder instanceof AnchorHolder){
            ((AnchorHolder) holder).bindAnchor(items, position-1);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_AD;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        if(viewType == TYPE_AD){
            return R.layout.item_for_discovery_emerging_ad;
        }else{
            return R.layout.item_for_discovery_emerging_item;
        }
    }
}
