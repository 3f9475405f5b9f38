/*
 * Lists places grouped under the first letter of their pinyin. When one is picked, it stores the
 * choice in static fields of NineShowApplication and ends the hosting Activity. A row shows a
 * letter header only when its letter differs from the row above. The list must therefore be sorted
 * by pinyin for each letter to get a single header.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.QuickData;

import java.util.ArrayList;

public class QuickIndexAdapter extends BaseAdapter {

    private Context context;

    public QuickIndexAdapter(Context context, ArrayList<QuickData> data) {
        this.context = context;
        this.quickDataList = data;
    }

    private ArrayList<QuickData> quickDataList;

    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (quickDataList == null || quickDataList.size() == 0) {
            return 0;
        } else {
            return quickDataList.size();
        }
    }

    public Object getItem(int position) {
        return quickDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        QuickIndexViewHolder holder;
        final QuickData data = quickDataList.get(position);

        if (view == null) {
            holder = new QuickIndexViewHolder();
            view = View.inflate(context, R.layout.list_quickindex_item, null);
            holder.quickIndex = (TextView) view.findViewById(R.id.quick_index);
            holder.cityName = (TextView) view.findViewById(R.id.city_name);
            holder.simpleContent = (LinearLayout) view.findViewById(R.id.simple_content);
            holder.titleView = view.findViewById(R.id.v_title);

            view.setTag(holder);
        } else {
            holder = (QuickIndexViewHolder) view.getTag();
        }

        // Every row's pinyin must be non-empty, because the first character is read here for this
        // row and again for the row below it.
        String letter = "" + data.getPinyin().charAt(0);
        // For example, "beijing" followed by "baoding" share "b", so the second row hides its
        // header. If "chengdu" comes next, its letter differs and it shows "c".
        if (position > 0) {
            String previousLetter = "" + quickDataList.get(position - 1).getPinyin().charAt(0);
            if (TextUtils.equals(letter, previousLetter)) {
                holder.quickIndex.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.quickIndex.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.quickIndex.setText(letter);
            }
        } else {
            // The first row always shows its letter, since there is no row above it to compare
            // with.
            holder.quickIndex.setVisibility(View.VISIBLE);
            holder.quickIndex.setText(letter);
        }
        holder.cityName.setText(data.getName());
        // A new listener is set on every bind, so a recycled row selects the item it currently
        // shows.
        holder.simpleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and the province are set before finish() so the screen that resumes can
                // read them. The context must be an Activity for the cast to succeed.
                NineShowApplication.locationReady = true;
                NineShowApplication.province = data.getName();
                ((Activity) context).finish();
            }
        });

        return view;
    }

    class QuickIndexViewHolder {
        TextView quickIndex;
        TextView cityName;
        LinearLayout simpleContent;
        View titleView;
    }
}
