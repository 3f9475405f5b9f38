/*
 * Feeds a ListView with PK history rows. setRecords either replaces or appends records, then
 * notifies. While the list is empty, getCount reports one row, so the view shows a single unbound
 * placeholder. getView inflates or reuses a tagged holder and fills in the date, duration and the
 * result text and color chosen by result code. bindAvatars then shows and loads one to three
 * participant avatars.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKRecord;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class PkRecordAdapter extends BaseAdapter{
    
    /**
     * Starts non-null and is only ever cleared or appended to. getRecords hands out this live
     * list.
     */
    List<PKRecord.PkRecordInfo> records = new ArrayList<>();
    /**
     * Must be an Activity, since getView casts it for the layout inflater.
     */
    private Context context;
    
    public PkRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which getView renders as the placeholder.
        if(records != null && records.size() != 0){
            return records.size();
        }else{
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PkRecordViewHolder viewHolder = null;
        // An empty list also forces a fresh inflate, so the placeholder is never a recycled row
        // still showing old data.
        if(convertView == null || records.size() == 0){
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.pk_record_list_item,parent,false);
            viewHolder = new PkRecordViewHolder();
            viewHolder.dateText =  convertView.findViewById(R.id.tv_pk_record_item_date);
            viewHolder.typeText =  convertView.findViewById(R.id.tv_pk_record_item_type);
            viewHolder.resultText =  convertView.findViewById(R.id.tv_pk_record_item_result);
            viewHolder.avatarOne =  convertView.findViewById(R.id.civ_pk_record_item_pone);
            viewHolder.avatarTwo =  convertView.findViewById(R.id.civ_pk_record_item_ptwo);
            viewHolder.avatarThree =  convertView.findViewById(R.id.civ_pk_record_item_pthree);
            // The holder is stored on the row so that later recycled calls can skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (PkRecordViewHolder) convertView.getTag();
        }
        // The placeholder row shown for an empty list is a freshly inflated row that skips binding.
        if(records != null && records.size() != 0){
            PKRecord.PkRecordInfo info = records.get(position);
            // The pktime value is appended to an empty string to become text. The length gets a
            // minutes suffix, so 5 shows as "5分钟".
            viewHolder.dateText.setText(info.getPktime()+"");
            viewHolder.typeText.setText(info.getLength()+"分钟");
            
            // Result codes: "0" is a draw, "1" a win and "2" a loss, each with its own color. Any
            // other code leaves the text and color the recycled row already had.
            if("0".equals(info.getPkresult())){
                viewHolder.resultText.setText("平");
                viewHolder.resultText.setTextColor(viewHolder.resultText.getContext().getResources().getColor(R.color.pk_record_list_item_text_result_t));
            }else if("1".equals(info.getPkresult())){
                viewHolder.resultText.setText("胜");
                viewHolder.resultText.setTextColor(viewHolder.resultText.getContext().getResources().getColor(R.color.pk_record_list_item_text_result_y));
            }else if("2".equals(info.getPkresult())){
                viewHolder.resultText.setText("负");
                viewHolder.resultText.setTextColor(viewHolder.resultText.getContext().getResources().getColor(R.color.pk_record_list_item_text_result_f));
            }
            
            List<PKRecord.PkRecordInfo.PkuidBean> list = info.getPkuid();
            // Avatars are bound only when the participant list is non-empty; otherwise the row
            // keeps its previous avatar state.
            if(list != null && list.size() != 0){
                bindAvatars(viewHolder, list);
            }
        }
        return convertView;
    }

    /**
     * Caches the six row views looked up once per inflated row.
     */
    class PkRecordViewHolder{
        TextView dateText;
        TextView typeText;
        TextView resultText;
        CircularImageView avatarOne;
        CircularImageView avatarTwo;
        CircularImageView avatarThree;
    }
    
    /**
     * Shows as many avatar slots as there are participants and hides the rest. Two participants,
     * for example, show slots one and two and hide slot three. Counts outside 1 to 3 match no case
     * and change nothing.
     */
    private void bindAvatars(PkRecordViewHolder viewHolder, List<PKRecord.PkRecordInfo.PkuidBean> list){
        int avatarCount = list.size();
        switch (avatarCount){
            case 1:
                viewHolder.avatarOne.setVisibility(View.VISIBLE);
                viewHolder.avatarTwo.setVisibility(View.GONE);
                viewHolder.avatarThree.setVisibility(View.GONE);
                NineShowApplication.displayImage(viewHolder.avatarOne,list.get(0).getHeadimage());
                break;
            case 2:
                viewHolder.avatarOne.setVisibility(View.VISIBLE);
                viewHolder.avatarTwo.setVisibility(View.VISIBLE);
                viewHolder.avatarThree.setVisibility(View.GONE);
                NineShowApplication.displayImage(viewHolder.avatarOne,list.get(0).getHeadimage());
                NineShowApplication.displayImage(viewHolder.avatarTwo,list.get(1).getHeadimage());
                break;
            case 3:
                viewHolder.avatarOne.setVisibility(View.VISIBLE);
                viewHolder.avatarTwo.setVisibility(View.VISIBLE);
                viewHolder.avatarThree.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(viewHolder.avatarOne,list.get(0).getHeadimage());
                NineShowApplication.displayImage(viewHolder.avatarTwo,list.get(1).getHeadimage());
                NineShowApplication.displayImage(viewHolder.avatarThree,list.get(2).getHeadimage());
                break;
        }
    }

    /**
     * clear=true replaces the records, as for a refresh; false appends, as for the next page. A
     * null or empty list only empties the records when clear is set. The adapter is notified in
     * every case.
     */
    public void setRecords(List<PKRecord.PkRecordInfo> list, boolean clear) {
        if(clear){
            records.clear();
        }
        if(list != null && list.size() != 0){
            records.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    public List<PKRecord.PkRecordInfo> getRecords(){
        return records;
    }
}
