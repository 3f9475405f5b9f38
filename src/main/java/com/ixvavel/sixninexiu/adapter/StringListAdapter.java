/*
 * Shows a list of strings as tappable rows and reports each tap to a CallBack, along with the
 * string and its position. The count, item and id methods treat a null list as empty, so getView
 * is not reached when the list is null.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CallBack;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private CallBack callBack;

    public StringListAdapter(Context context, List<String> items, CallBack callBack) {
        this.items = items;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? "" : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == items ? 0 : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        StringViewHolder holder;
        if (view == null) {
            holder = new StringViewHolder();
            // Inflating with the parent, but without attaching to it, gives the row the parent's
            // layout params.
            view = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (StringViewHolder) view.getTag();
        }

        holder.nameView.setText(items.get(position));
        // A new listener is attached on each bind, so a recycled row reports its current position.
        // The text is read from the list at tap time.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.doClick(items.get(position), position);
            }
        });
        return view;
    }

    class StringViewHolder {
        TextView nameView;
    }
}
