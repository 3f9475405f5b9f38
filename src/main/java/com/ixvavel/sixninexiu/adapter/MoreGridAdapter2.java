/*
 * Fills a grid of "more" actions from two parallel lists, icon resource ids and labels, with one
 * cell per icon. Each cell's ScaleLinearLayout gets the shared click listener and carries its icon
 * id as a tag, so the listener can tell cells apart by that id.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

public class MoreGridAdapter2 extends BaseAdapter {
    private Context context;
    private List<Integer> icons;
    private List<String> labels;
    private ScaleLinearLayout.OnLayoutClickListener clickListener;

    public MoreGridAdapter2(Context c, List<Integer> icons, List<String> labels) {
        context = c;
        this.icons = icons;
        this.labels = labels;
    }

    /**
     * Takes effect only for cells bound afterwards, because getView attaches whichever listener is
     * current when it binds a cell.
     */
    public void setClickListener(ScaleLinearLayout.OnLayoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // labels must hold at least as many entries as icons, or getView throws for the extra
        // positions.
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no item object; callers identify a cell through the icon tag set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_room_more_griditem, null);
            holder = new MoreItemViewHolder();
            holder.itemLayout = (ScaleLinearLayout)convertView.findViewById(R.id.more_item);
            holder.icon = (ImageView)convertView.findViewById(R.id.more_icon);
            holder.textView = (TextView)convertView.findViewById(R.id.more_text);
            convertView.setTag(holder);
        } else {
            holder = (MoreItemViewHolder) convertView.getTag();
        }
        // The tag is written on every bind, so a recycled cell always reports the icon it
        // currently shows.
        holder.itemLayout.setTag(R.id.tag_live_more, icons.get(position));
        holder.itemLayout.setOnLayoutClickListener(clickListener);
        holder.icon.setImageResource(icons.get(position));
        holder.textView.setText(labels.get(position));
        return convertView;
    }

    static class MoreItemViewHolder {
        public ScaleLinearLayout itemLayout;
        public ImageView icon;
        public TextView textView;
    }

}
