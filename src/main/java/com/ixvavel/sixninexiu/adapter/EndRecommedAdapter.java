/*
 * Fills a single-layout list of recommended anchors, with each row showing the anchor's poster
 * image and a formatted user count.
 */
package com.ixvavel.sixninexiu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class EndRecommedAdapter extends BaseQuickAdapter<AdviseAnchorInfo, BaseViewHolder> {

    /**
     * Holds the same list reference that was handed to the base adapter.
     */
    private List<AdviseAnchorInfo> anchorList;

    public EndRecommedAdapter(int layoutResId, @androidx.annotation.Nullable List<AdviseAnchorInfo> data) {
        super(layoutResId, data);
        this.anchorList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdviseAnchorInfo item) {
        NineShowApplication.displayImage((ImageView) helper.getView(R.id.icon), item.getPhonehallposter());
        TextView countView = helper.getView(R.id.anchor_count);
        // The user count is turned into a string by concatenation before formatCount formats it.
        countView.setText(CommonUtils.formatCount("" + item.getUsercount()));
    }

}
