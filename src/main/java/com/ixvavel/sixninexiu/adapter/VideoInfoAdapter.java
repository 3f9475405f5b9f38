/*
 * Binds a RecyclerView list of VideoRoomBean.VideoInfo entries. Every row inflates
 * layout_for_short_video_item and gets a VideoRoomHolder, which is bound with the inherited items
 * list and the row's position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.VideoRoomHolder;

public class VideoInfoAdapter extends BaseRecyclerAdapter<VideoRoomBean.VideoInfo>{

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new VideoRoomHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((VideoRoomHolder) holder).bind(items,position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_short_video_item;
    }
}
