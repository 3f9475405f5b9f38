/*
 * Shows a ranked list of fans. Each row has a rank cell, an avatar, a wealth level icon, a
 * nickname and a total price. setUsers swaps in a new list and triggers a redraw, and rows reuse
 * their cached child views through the view tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class FansListAdapter extends BaseAdapter {

    private Context context;
    private List<UserBase> users;

    public FansListAdapter(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    public void setUsers(List<UserBase> users) {
        this.users = users;
        // Redraws after the swap so the AdapterView asks again for the new count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final UserBase user = users.get(position);
        FansViewHolder holder;
        if (view == null) {
            holder = new FansViewHolder();
            view = View.inflate(context, R.layout.live_room_fans_listview_item, null);
            holder.rank = (TextView)view.findViewById(R.id.rank);
            holder.avatar = (CircularImageView)view.findViewById(R.id.fans_icon);
            holder.wealthIcon = (ImageView) view.findViewById(R.id.fans_wealth);
            holder.nickname = (TextView)view.findViewById(R.id.fans_nickname);
            holder.totalPrice = (TextView)view.findViewById(R.id.fans_totalprice);

            view.setTag(holder);
        }else {
            holder = (FansViewHolder) view.getTag();
        }

        // Row 0 shows a badge drawable instead of a number. Every other row shows its 1-based
        // rank, so position 4 reads "5".
        if(position == 0){
            holder.rank.setBackgroundResource(R.drawable.fans_checked);
            holder.rank.setText("");
        }else{
            // Each branch clears what the other one set, so a recycled first row does not carry
            // its badge into a numbered row, and a numbered row does not carry its digits into row
            // 0.
            holder.rank.setBackgroundDrawable(null);
            holder.rank.setText(""+((position+1)));
        }

        NineShowApplication.displayImage(holder.avatar, user.getAvatarUrl120());
        // uid and wealth are passed as strings built by concatenating them with an empty string.
        CommonUtils.setUserLevelIcon(""+user.getUid(), ""+user.getWealth(), holder.wealthIcon);
        holder.nickname.setText(user.getNickname());
        holder.totalPrice.setText(""+user.getTotalprice());

        return view;
    }

    class FansViewHolder{
        TextView rank;
        CircularImageView avatar;
        ImageView wealthIcon;
        TextView nickname;
        TextView totalPrice;
    }
}
