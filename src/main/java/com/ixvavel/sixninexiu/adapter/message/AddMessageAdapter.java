/*
 * Lists incoming friend requests with each sender's name and avatar, plus an accept control whose
 * look and behaviour depend on whether the request is already accepted. The list is held by
 * reference from the constructor, and avatars load through the application's shared image loader
 * using display options built once per adapter. Clicking accept on a pending row passes the
 * sender's user id to the listener registered with setOnAddClickListener.
 */
package com.ixvavel.sixninexiu.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AddFriendsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AddMessageAdapter extends RecyclerView.Adapter<AddMessageAdapter.AddMessageViewHolder> {

    private Context context;
    private ArrayList<AddFriendsBean> friends;
    /**
     * Taken from the application rather than created here, so every adapter using it shares one
     * loader and its caches.
     */
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    public AddMessageAdapter(Context context, ArrayList<AddFriendsBean> friends) {
        this.context = context;
        this.friends = friends;
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 uses two bytes per pixel instead of four, which suits opaque avatars. The same
        // default drawable stands in while loading, for an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null list is never indexed.
        return friends != null && friends.size() > 0 ? friends.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AddMessageViewHolder holder, int position) {
        final AddFriendsBean addFriend = friends.get(position);
        // Each bean must carry a non-null user, since both the name and the avatar URL are read
        // from it without a check.
        holder.nameView.setText(addFriend.getUser().getName());
        imageLoader.displayImage(addFriend.getUser().getPortrait(), holder.avatarView, displayOptions);
        // The message text is fixed for every row and is not taken from the bean.
        holder.messageView.setText("请求添加您为好友");
        // Accepted requests get the grey accepted style, and any click listener from an earlier
        // binding is cleared.
        if (addFriend.isFriend()){
            holder.acceptLayout.setOnClickListener(null);
            holder.acceptView.setText("已接受");
            holder.acceptView.setTextColor(ContextCompat.getColor(context, R.color.c_999999));
            holder.acceptView.setBackgroundResource(R.drawable.im_unadd_friend_btn);
        } else {
            // A reused row may carry the accepted style; the pending style of the layout is restored.
            holder.acceptView.setText(R.string.friend_accept);
            holder.acceptView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.acceptView.setBackgroundColor(0xFFFF3D55);
            holder.acceptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so setOnAddClickListener must
                    // run before any pending row can be clicked.
                    addListener.onAddClick(addFriend.getUser().getId());
                }
            });
        }
    }

    @NonNull
    @Override
    public AddMessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated without a parent, so its root layout parameters from the XML are not
        // applied against the RecyclerView.
        return new AddMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.im_friend_add_message_item, null));
    }

    static class AddMessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView avatarView;
        private final TextView messageView;
        private final LinearLayout acceptLayout;
        private final TextView acceptView;

        public AddMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.friendname);
            avatarView = itemView.findViewById(R.id.frienduri);
            messageView = itemView.findViewById(R.id.add_msg_content);
            acceptLayout = itemView.findViewById(R.id.ll_accept);
            acceptView = itemView.findViewById(R.id.tv_accept_friends);
        }
    }

    /**
     * Set by setOnAddClickListener and called from the click handler of pending rows.
     */
    private OnAddClickListener addListener;
    public void setOnAddClickListener(OnAddClickListener listener){
        this.addListener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick(String friendId);
    }
}
