/*
 * Shows up to six selected images as RecyclerView rows, each bound by an ImageSelectHolder built
 * from a single upload-image layout.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.ImageSelectHolder;

public class UploadImageAdapter extends BaseRecyclerAdapter<String> {
    @Override
    public BaseViewHolder2 createViewHolder(View itemView, int viewType) {
        return new ImageSelectHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, and a list longer than six is cut to its first six; for
        // example, eight items show six.
        if (items == null) {
            return 0;
        }
        if (items.size() > 6) {
            return 6;
        }
        return items.size();
    }

    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        ImageSelectHolder imageSelectHolder = (ImageSelectHolder) holder;
        imageSelectHolder.bind(items, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_for_edit_upload_image;
    }
}
