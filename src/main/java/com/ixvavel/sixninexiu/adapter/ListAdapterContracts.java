/*
 * Lists pending PK requests in a ListView. Each row shows the sender's nickname, the PK type, the
 * duration in minutes and the time, with accept and refuse buttons. Both buttons report through
 * ItemClickCallback with the request's pkid, plus true for accept or false for refuse, and the
 * callback handles the response. replaceData brings in new entries by refilling the same list
 * object and redrawing.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.PKListBean;

import java.util.List;

public class ListAdapterContracts extends BaseAdapter {
    private List<PKListBean.DataBean.PklistBean> mList;
    private Context mContext;
    private ItemClickCallback mListener;

    /**
     * Receives the pkid of the tapped row and whether the user accepted it.
     */
    public interface ItemClickCallback{
        public void onPkResponse(String pkid, boolean agree);
    }


    public ListAdapterContracts(Context context, List<PKListBean.DataBean.PklistBean> list, ItemClickCallback listener){
        super();
        this.mList=list;
        mContext=context;
        this.mListener=listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null. replaceData keeps the same instance, so this stays valid
        // after refreshes.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        PkMessageHolder holder;
        final PKListBean.DataBean.PklistBean item=mList.get(position);
        if(convertView==null){
            holder=new PkMessageHolder();
            v= LayoutInflater.from(mContext).inflate(R.layout.mbplay_pk_message_item,null);
            holder.tvNickname=(TextView) v.findViewById(R.id.tv_message_nickname);
            holder.tvDuration=(TextView) v.findViewById(R.id.tv_message_duration);
            holder.tvTime=(TextView) v.findViewById(R.id.tv_message_time);
            holder.tvType=(TextView) v.findViewById(R.id.tv_message_type);
            holder.btnAccept=(Button) v.findViewById(R.id.bt_accept);
            holder.btnRefuse=(Button) v.findViewById(R.id.bt_refuse);
            v.setTag(holder);
        }else{
            v=convertView;
            holder=(PkMessageHolder) v.getTag();
        }
        if(item==null){
            return v;
        }
        holder.tvNickname.setText(item.getSrcnickname());
        // Types 3, 2, 1 and 8 each get their own label, and any other type gets the plain PK
        // label.
        if(3==item.getType()){
            holder.tvType.setText("全平台PK");
        }else if(2==item.getType()){
            holder.tvType.setText("同等级PK");
        }else if(1==item.getType()){
            holder.tvType.setText("指定PK");
        }else if(8==item.getType()){
        	holder.tvType.setText("财神PK");
        }else{
        	holder.tvType.setText("PK");
        }
        // The duration is shown as a number followed by the minutes suffix.
        holder.tvDuration.setText(item.getDuration()+"分钟");
        holder.tvTime.setText(item.getPktime());
        // Listeners are set on every bind, so a recycled row reports the entry it currently shows.
        // mListener must be non-null by the time a button is tapped.
        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPkResponse(item.getPkid(),true);
            }
        });
        holder.btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPkResponse(item.getPkid(),false);
            }
        });
        return v;
    }

    /**
     * Null input is ignored. Otherwise the held list is cleared and refilled in place, so any
     * other holder of that list sees the new entries too.
     */
    public void replaceData(List<PKListBean.DataBean.PklistBean> datas){
        if(datas!=null){
            mList.clear();
            mList.addAll(datas);
            notifyDataSetChanged();
        }
    }
    class PkMessageHolder{
        TextView tvNickname;
        TextView tvDuration;
        TextView tvTime;
        TextView tvType;
        Button btnAccept;
        Button btnRefuse;
    }
}
