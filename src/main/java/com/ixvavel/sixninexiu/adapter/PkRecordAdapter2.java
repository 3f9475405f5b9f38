/*
 * Shows PK records two per row, with the left record at index 2*position and the right at
 * 2*position+1. Each side shows the avatar, nickname and result icon of the record's first pkuid
 * entry. The row count and the branches in getView decide what the last row shows once the full
 * pairs run out, and addRecords appends more records and redraws. Result codes parsed from
 * pkresult choose the icon through setResultIcon.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKRecord;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class PkRecordAdapter2 extends BaseAdapter {
    private static final String TAG = "TypePageAdapter";
    private Context context;
    private List<PKRecord.PkRecordInfo> records;

    public PkRecordAdapter2(Context context, List<PKRecord.PkRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Appends to the list given to the constructor, which must be non-null and allow additions.
     */
    public void addRecords(List<PKRecord.PkRecordInfo> records){
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A non-empty list gets size/2+1 rows: 1 record gives 1 row, 3 give 2 and 4 give 3. An
        // empty list gives 0.
        if (records.size() != 0)
            return records.size() / 2 + 1;
        else return records.size() / 2;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        PkRecordViewHolder holder;
        if (convertView == null) {
            holder = new PkRecordViewHolder();
            v = View.inflate(context, R.layout.mb_play_pk_record_item, null);
            holder.leftResultIcon = (ImageView) v.findViewById(R.id.iv_left_ico);
            holder.rightResultIcon = (ImageView) v.findViewById(R.id.iv_right_ico);
            holder.leftName = (TextView) v.findViewById(R.id.tv_left_name);
            holder.rightName = (TextView) v.findViewById(R.id.tv_right_name);
            holder.leftTitleIcon = (CircularImageView) v.findViewById(R.id.left_title_ico);
            holder.rightTitleIcon = (CircularImageView) v.findViewById(R.id.right_title_ico);
            holder.rightRoot = (LinearLayout) v.findViewById(R.id.ll_right_root);
            holder.homeRoot = v.findViewById(R.id.ll_hom_root);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (PkRecordViewHolder) v.getTag();
        }

        // Both sides exist. Both roots are made visible again because a recycled row may have
        // hidden them.
        if (records.size() > (position * 2 + 1)) {
            holder.homeRoot.setVisibility(View.VISIBLE);
            holder.rightRoot.setVisibility(View.VISIBLE);
            NineShowApplication.displayImage(holder.leftTitleIcon, records.get(position * 2).getPkuid().get(0).getHeadimage());
            holder.leftName.setText(records.get(position * 2).getPkuid().get(0).getNickname());
            setResultIcon(holder.leftResultIcon, Integer.parseInt(records.get(position * 2).getPkuid().get(0).getPkresult()));
            setResultIcon(holder.rightResultIcon, Integer.parseInt(records.get(position * 2 + 1).getPkuid().get(0).getPkresult()));
            holder.rightName.setText(records.get(position * 2 + 1).getPkuid().get(0).getNickname());
            NineShowApplication.displayImage(holder.rightTitleIcon, records.get(position * 2 + 1).getPkuid().get(0).getHeadimage());
        } else if (position != 0 || records.size() == 1) {
            // This is the extra row of an even-length list. With 4 records, row 2 has 2*2+1=5,
            // which is more than 4, so it shows record 3 on the left with homeRoot gone.
            if (records.size() < (position * 2 + 1)) { // 只有左边
                holder.homeRoot.setVisibility(View.GONE);
                setResultIcon(holder.leftResultIcon, Integer.parseInt(records.get(position * 2 - 1).getPkuid().get(0).getPkresult()));
                NineShowApplication.displayImage(holder.leftTitleIcon, records.get(position * 2 - 1).getPkuid().get(0).getHeadimage());
                holder.leftName.setText(records.get(position * 2 - 1).getPkuid().get(0).getNickname());
                holder.rightRoot.setVisibility(View.INVISIBLE);
            } else {
                holder.homeRoot.setVisibility(View.VISIBLE);
                setResultIcon(holder.leftResultIcon, Integer.parseInt(records.get(position * 2).getPkuid().get(0).getPkresult()));
                NineShowApplication.displayImage(holder.leftTitleIcon, records.get(position * 2).getPkuid().get(0).getHeadimage());
                holder.leftName.setText(records.get(position * 2).getPkuid().get(0).getNickname());
                holder.rightRoot.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    /**
     * Codes 0, 1 and 2 map to draw, fail and win; any other value shows the unmet icon.
     */
    private void setResultIcon(ImageView result, int resultType) {
        switch (resultType) {
            case 0://平了
                result.setImageResource(R.drawable.pk_end_dogfall);
                break;
            case 2://胜利
                result.setImageResource(R.drawable.pk_win_01);
                break;
            case 1: //失败
                result.setImageResource(R.drawable.pk_end_fail);
                break;
            default:
                result.setImageResource(R.drawable.ic_un_meet);
        }
    }

    class PkRecordViewHolder {
        public ImageView leftResultIcon, rightResultIcon;
        public TextView leftName, rightName;
        public CircularImageView leftTitleIcon, rightTitleIcon;
        public LinearLayout rightRoot;
        public View homeRoot;
    }

}
