/*
 * Fills the rows of a permission prompt with each permission's name, description and icon
 * resource. It uses BaseRecyclerAdapter's convert hook and one row layout for every view type. The
 * divider under a row is hidden on the last row only.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.PermissionInfo;
import com.ixvavel.sixninexiu.common.recycler.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import java.util.List;

/*
 权限adapter
 * */
public class PermissionAdapter extends BaseRecyclerAdapter<PermissionInfo> {

    public PermissionAdapter(List<PermissionInfo> mData, Context mContext) {
        super(mData, mContext);
    }

    @Override
    protected void convert(BaseViewHolder2 t, int position, PermissionInfo bean) {
        TextView tv_permission_name = (TextView) t.findView(R.id.tv_permission_name);
        ImageView iv_permission_icon = (ImageView) t.findView(R.id.iv_permission_icon);
        TextView iv_permission_desc = (TextView) t.findView(R.id.iv_permission_desc);

        View v_line = t.findView(R.id.v_line);
        // INVISIBLE hides the last divider but keeps its space, so the last row stays as tall as
        // the others. Both branches set visibility because rows are recycled.
        if (position == getItemCount() - 1) {
            v_line.setVisibility(View.INVISIBLE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

        tv_permission_name.setText(bean.getName());
        iv_permission_desc.setText(bean.getDesc());
        // getIconId must be a drawable resource id.
        iv_permission_icon.setImageResource(bean.getIconId());
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_permission_prompt;
    }

}
