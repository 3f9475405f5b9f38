/*
 * Lists obtainable treasures using the child item layout. Each row shows the treasure name and an
 * image loaded from the treasure's treasureMD5 value. convert binds only type 0, and taps on the
 * row parent reach the adapter's child click listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.FindCanGetTreasureInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.List;

public class MorePhizAdapter extends BaseMultiItemQuickAdapter<FindCanGetTreasureInfo.TreasuresBean, MorePhizAdapter.ApplicationHolder> {

    public MorePhizAdapter(List<FindCanGetTreasureInfo.TreasuresBean> list) {
        super(list);
        // Only type 0 is registered, and it reuses the tag grid's item layout, which has the
        // iv_child and tv_child views.
        addItemType(0, R.layout.adapter_child_adapter_item);
    }

    public class ApplicationHolder extends BaseViewHolder {

        public ImageView phizIcon;
        public TextView nameView;

        public ApplicationHolder(View view) {
            super(view);
            phizIcon = view.findViewById(R.id.iv_child);
            nameView = view.findViewById(R.id.tv_child);
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, FindCanGetTreasureInfo.TreasuresBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                bindTreasure(helper, item);
                break;
            // Other types are left unbound.
            default:
        }
    }

    private void bindTreasure(ApplicationHolder helper, FindCanGetTreasureInfo.TreasuresBean item) {
        // Every bind writes the treasure's toString to the debug log.
        Logger.logDebug(item.toString());
        // A null treasureName becomes the text "null" through the "" concatenation.
        helper.setText(R.id.tv_child, CommonUtils.formatCount("" + item.treasureName))
                .addOnClickListener(R.id.parent);
        // treasureMD5 is the image source passed to ImageLoaderUtil.showImage.
        ImageLoaderUtil.showImage(item.treasureMD5, helper.phizIcon);
    }
}
