/*
 * Feeds a RecyclerView of beauty-effect options, each row showing a label and an icon from a
 * BeautyItem. The row at selectedPosition is drawn in the selected state, with the selected icon
 * and red text. Every other row uses the unselected icon and the normal text color. Clicks go to
 * one shared listener, which finds the row index in the view's tag. updateProgress copies effect
 * values into a second array and stores them on each item as whole-number percentages.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.BeautyItem;

import java.util.ArrayList;

public class BeautyItemAdapter extends RecyclerView.Adapter{
    Context context;
    private ArrayList<BeautyItem> items;
    private View.OnClickListener itemClickListener;
    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private int selectedPosition = 0;

    public BeautyItemAdapter(ArrayList<BeautyItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
    /**
     * Only stores the index; rows already bound keep their look until they are bound again.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition=position;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BeautyItemHolder holder = (BeautyItemHolder) viewHolder;
        holder.name.setText(items.get(position).getText());
        holder.icon.setImageResource(items.get(position).getUnselectedtIcon());
        holder.rootView.setSelected(this.selectedPosition==position);
        if(this.selectedPosition==position){
            holder.name.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
            holder.icon.setImageResource(items.get(position).getSelectedIcon());
        }else {
            holder.name.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            holder.icon.setImageResource(items.get(position).getUnselectedtIcon());
        }
        if(itemClickListener!=null){
            // The tag carries the position, so the single shared listener can tell which row was
            // clicked by reading getTag().
            holder.rootView.setTag(position);
            holder.rootView.setOnClickListener(itemClickListener);
            holder.rootView.setSelected(this.selectedPosition==position);
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.beauty_item, null);
        return new BeautyItemHolder(view);
    }

    static class BeautyItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        View rootView;

        public BeautyItemHolder(@NonNull View itemView) {
            super(itemView);
            rootView=itemView;
            icon = itemView.findViewById(R.id.beauty_item_icon);
            name = itemView.findViewById(R.id.beauty_item_name);
        }
    }

    /**
     * Returns null for any index at or past the end instead of throwing.
     */
    public BeautyItem getItem(int pos) {
        if (pos < items.size()) {
            return items.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Each item's idx picks its slot in both arrays, so every idx must be valid for both. The
     * stored progress is truncated, e.g. 0.456f * 100 gives 45.
     */
    public void updateProgress(float[] params, float[] newParams) {
        for(BeautyItem item: items) {
            int idx = item.getIdx();
            int progress = (int) (params[idx] * 100);
            newParams[idx] = params[idx];
            item.setProgress(progress);
        }
    }
}
