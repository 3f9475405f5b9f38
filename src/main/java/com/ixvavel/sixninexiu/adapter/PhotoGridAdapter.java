/*
 * Shows selected photos in a grid capped at nine cells, and forwards each cell's delete action to
 * a single listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.PhotoSelectHolder;
import com.welretia.picture.entity.Photo;

import java.util.List;

public class PhotoGridAdapter extends BaseRecyclerAdapter<Photo> {

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    private OnPhotoClickListener photoClickListener;

    /**
     * 12 photos give 9 cells; the extra photos stay in items but are not shown.
     */
    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        if (items.size() > 9)
            return 9;
        return items.size();
    }

    @Override
    public BaseViewHolder2 createViewHolder(View view, int viewType) {
        //图片显示
        PhotoSelectHolder holder = new PhotoSelectHolder(view);
        // Delete taps are reported through onPhotoClick. The listener field is read at tap time,
        // so a listener set after the holders exist still receives them; with none set, the tap is
        // dropped.
        holder.setOnDeleteListener(new PhotoSelectHolder.PhotoDeleteListener() {
            @Override
            public void onPhotoDelete(int position) {
                if (null == photoClickListener) {
                    return;
                }
                photoClickListener.onPhotoClick(position);
            }
        });
        return holder;
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ((PhotoSelectHolder) holder).bind(items, position);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.layout_for_edit_dynamic_public;
    }
}
