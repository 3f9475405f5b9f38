/*
 * Binds a RecyclerView list of MicBean entries through MicViewHolder, inflated from
 * layout_for_heart_object. Each bind passes the holder the whole inherited items list, the hat
 * info, its position, the selected position and the mic mode.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.MicViewHolder;

public class MicAdapter extends BaseRecyclerAdapter<MicBean> {
    private int micMode;
    /**
     * -1 matches no row, so nothing is selected at first.
     */
    private int selectedPosition = -1;
    private GrapHatInfoBean hatInfo;

    public void setMicMode(int micMode){
        this.micMode=micMode;
    }
    /**
     * Rebinds every row so both the old and the new selection redraw; setMicMode and setHatInfo
     * only store their value.
     */
    public void setSelectedPosition(int position){
        selectedPosition=position;
        notifyDataSetChanged();
    }

    public void setHatInfo(GrapHatInfoBean hatInfoBean) {
        hatInfo=hatInfoBean;
    }
    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new MicViewHolder(view);

    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((MicViewHolder)holder).bind(items,hatInfo,position,selectedPosition,micMode);
    }
    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_heart_object;
    }
}
