/*
 * Shows a mixed list of friend requests in which items with a non-empty label render as section
 * headings and all others render as request rows. getItemViewType picks the row kind from the
 * item, getLayoutId and createViewHolder turn that kind into a layout and a matching holder, and
 * bindItem fills the holder. A request row either offers an agree button, which hands its item to
 * the registered OnAcceptClickListener, or shows a status text worked out from the item's status
 * and daylimit values.
 */
package com.ixvavel.sixninexiu.adapter.friendrequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.bean.FriendRequestItem;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

public class FriendRequestAdapter extends BaseRecyclerAdapter<FriendRequestItem> {

    /**
     * Read when the agree button is clicked, not when the row is bound, so a listener set after
     * rows are bound still receives their clicks. While it is null, clicks do nothing.
     */
    private OnAcceptClickListener listener;

    public void setOnAcceptListener(OnAcceptClickListener listener) {
        this.listener = listener;
    }

    /**
     * getItemViewType, getLayoutId and createViewHolder all compare against these two codes, so
     * they must stay distinct and in step.
     */
    private final int labelViewType = 1;
    private final int contentViewType = 2;

    private Context context;

    public FriendRequestAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        FriendRequestItem item = getItems().get(position);
        // An item with label "A" gets type 1 and the label layout. An item with a null or empty
        // label gets type 2 and a request row.
        return TextUtils.isEmpty(item.getLabel()) ? contentViewType : labelViewType;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Any type other than the label type, not only type 2, falls through to the request
        // layout.
        return viewType == labelViewType ? R.layout.item_new_friend_tv_label : R.layout.item_new_friend_request;
    }

    @Override
    public BaseViewHolder2 createViewHolder(View rowView, int viewType) {
        return viewType == labelViewType ? new LabelViewHolder(rowView) : new RequestViewHolder(rowView);
    }

    @Override
    public void bindItem(BaseViewHolder2 viewHolder, int position) {
        final FriendRequestItem item = getItems().get(position);
        if (viewHolder instanceof LabelViewHolder) {
            ((LabelViewHolder) viewHolder).labelView.setText(item.getLabel());
        } else {
            RequestViewHolder holder = (RequestViewHolder) viewHolder;
            GlideUtils.loadHeadAvatar(context, item.getPortrait(), holder.avatarView);
            holder.nicknameView.setText(item.getNickname());
            // Only the first of the add words is shown. With none, the info text is cleared.
            if(item.getAddwords() != null && item.getAddwords().size() > 0){
                holder.infoView.setText(item.getAddwords().get(0));
            } else {
                holder.infoView.setText("");
            }
            if (item.getDaylimit() == 0 && item.getStatus() == 0) {//未反馈且未失效
                holder.agreeButton.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and captures this row's item, so a recycled
                // holder reports the item it now shows and not an earlier one.
                holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && item != null) {
                            listener.onAcceptClick(item);
                        }
                    }
                });
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.agreeButton.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                // Combinations no branch matches, such as status 0 with daylimit 3, leave the
                // status text empty.
                String state = "";
                if (item.getStatus() == 1) {//已添加
                    state = "已添加";
                } else if (item.getStatus() == 0 && item.getDaylimit() == 1) {//等待通过
                    state = "等待通过";
                } else if (item.getStatus() == 2) {//已拒绝
                    state = "已拒绝";
                }
                // Checked last, so daylimit 2 overrides any status: status 1 with daylimit 2 shows
                // the expired text, not the added one.
                if (item.getDaylimit() == 2) {//已经过期
                    state = "已过期";
                }
                holder.statusView.setText(state);
            }
        }
    }

    class RequestViewHolder extends BaseViewHolder2 {

        ImageView avatarView;
        TextView nicknameView;
        TextView infoView;
        TextView agreeButton;
        TextView statusView;

        public RequestViewHolder(View rowView) {
            super(rowView);
            avatarView = rowView.findViewById(R.id.iv_friend_avatar);
            nicknameView = rowView.findViewById(R.id.tv_friend_nickname);
            infoView = rowView.findViewById(R.id.tv_friend_info);
            agreeButton = rowView.findViewById(R.id.btn_agree);
            statusView = rowView.findViewById(R.id.tv_req_status);
        }
    }

    class LabelViewHolder extends BaseViewHolder2 {

        TextView labelView;

        public LabelViewHolder(View rowView) {
            super(rowView);
            labelView = rowView.findViewById(R.id.tv_label);
        }
    }

    public interface OnAcceptClickListener {
        void onAcceptClick(FriendRequestItem item);
    }
}
