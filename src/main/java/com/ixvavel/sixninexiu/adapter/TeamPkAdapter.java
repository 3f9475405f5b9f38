/*
 * Binds a team PK list of mic entries. Each TeamPkViewHolder gets the whole list, the shared
 * hat-grab info, and the team ID and PK status set through the setters. The setters only assign
 * fields, so new values show on the next bind.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.viewholder.TeamPkViewHolder;

public class TeamPkAdapter extends BaseRecyclerAdapter<MicBean> {

    private GrapHatInfoBean grapHatInfo;
    /**
     * teamId and pkStatus stay 0 until setTeamStatus is called.
     */
    private int teamId;
    private int pkStatus;

    public void setTeamStatus(int teamId,int pkStatus) {
        this.teamId = teamId;
        this.pkStatus = pkStatus;
    }

    public void setGrapHatInfo(GrapHatInfoBean grapHatInfo){
        this.grapHatInfo = grapHatInfo;
    }

    @Override
    public BaseViewHolder2 createViewHolder(View convertView, int position) {
        return new TeamPkViewHolder(convertView);
    }

    @Override
    public void bindItem(BaseViewHolder2 baseHolder, int position) {
        TeamPkViewHolder holder = (TeamPkViewHolder) baseHolder;
        holder.bindData(items,grapHatInfo,position,teamId,pkStatus);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.layout_for_team_pk_object;
    }
}
