/*
 * Lists treasure entries, each row showing a preview image loaded by ImageLoaderUtil and a name
 * passed through CommonUtils.formatCount. getView picks or builds the row's holder and stores it
 * in a shared field. bindItem then fills that holder for the given position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FindCanGetTreasureInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TreasureAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument; getCount treats null as zero rows.
     */
    private List<FindCanGetTreasureInfo.TreasuresBean> treasures= new ArrayList<>();

    private class TreasureHolder {
        public ImageView preview;

        public TextView name;

        TreasureHolder(View view) {
            preview = (ImageView) view.findViewById(R.id.iv_child);
            name = (TextView) view.findViewById(R.id.tv_child);
        }
    }

    public TreasureAdapter(List<FindCanGetTreasureInfo.TreasuresBean> treasures){
        this.treasures=treasures;
    }
    /**
     * Shared across rows: bindItem reads whichever holder getView set last, so it must run right
     * after getView assigns it.
     */
    private TreasureHolder holder;
    private void bindItem(int pos){
        FindCanGetTreasureInfo.TreasuresBean detail;
        // An index past the end binds an empty bean instead of throwing.
        if (pos < treasures.size()) {
            detail = (FindCanGetTreasureInfo.TreasuresBean) treasures.get(pos);
        } else {
            detail = new FindCanGetTreasureInfo.TreasuresBean();
        }
        Logger.logDebug("MoreVioiceBaseAdapter----", detail.toString());

        // Concatenating with "" turns a null name into the text "null" before formatting.
        holder.name.setText(CommonUtils.formatCount("" + detail.getName()));
        ImageLoaderUtil.showImage(detail.getPreviewUrl(), holder.preview);
    }
    @Override
    public int getCount() {
        return treasures!=null?treasures.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return treasures.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            // Inflated with the application context rather than the parent's context.
            view = View.inflate(NineShowApplication.appContext, R.layout.adapter_phiz_adapter_item, null);
            holder = new TreasureAdapter.TreasureHolder(view);
            view.setTag(holder);
        } else {
            holder = (TreasureAdapter.TreasureHolder) view.getTag();
        }
        bindItem(pos);
        return view;
    }

}
