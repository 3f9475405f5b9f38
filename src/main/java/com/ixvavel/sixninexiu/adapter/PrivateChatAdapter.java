/*
 * Renders a one-to-one chat history in which each message row uses one of two layouts. Messages
 * whose uid is the current user's use the "to" layout with the current user's avatar; all others
 * use the "from" layout with the peer's avatar from userInfo. getItemViewType picks the layout,
 * inflateItemView builds it and records the type in a ChatViewHolder stored as the view tag, and
 * getView inflates again when a recycled view's recorded type differs. Each message is then shown
 * either as text, with face codes turned into spans, or as a GIF when its emojiId is not -1.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.NSGifView;

import java.util.List;

public class PrivateChatAdapter extends BaseAdapter {

    private final String TAG = "MBLPrivateChatAdapter";

    private Context context;
    private List<ChatMessage> messages;
    private UserBase userInfo;
    private TextFormatter spanHelper;

    /**
     * The values run from 0 to getViewTypeCount() - 1, as the list framework expects from
     * getItemViewType.
     */
    private final int ITEM_TYPE_FROM = 0;
    private final int ITEM_TYPE_TO = 1;
    /**
     * Inflates the layout for the given type and points the holder's fields and type at it; when a
     * wrong-type view is replaced, the same holder is reused and rebound to the new view.
     */
    private View inflateItemView(int viewType, ChatViewHolder holder) {
        View convertView = null;
        switch (viewType) {
            case ITEM_TYPE_FROM:
                convertView = View.inflate(context, R.layout.privatechat_from_item, null);
                break;
            case ITEM_TYPE_TO:
                convertView = View.inflate(context, R.layout.privatechat_to_item, null);
                break;
        }
        holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_user_image);
        holder.content = (TextView) convertView.findViewById(R.id.tv_content);
        holder.gifContent = convertView.findViewById(R.id.giftv_doutu_content);
        holder.viewType = viewType;
        convertView.setTag(holder);
        return convertView;
    }

    public PrivateChatAdapter(Context ctx, UserBase userBase, List<ChatMessage> messages, TextFormatter textFormatter) {
        this.spanHelper = textFormatter;
        this.context = ctx;
        this.messages = messages;
        this.userInfo = userBase;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A position past the end is clamped to the last message and a refresh is requested, so a list
     * that shrank between layout passes still gets a type; for example, with 5 messages, position
     * 5 reads message 4.
     */
    @Override
    public int getItemViewType(int position) {
        int messageCount = 0;
        if (position >= messages.size()) {
            messageCount = messages.size() - 1;
            //如果get的获取的是trim的,就直接刷新一下
            notifyDataSetChanged();
        } else {
            messageCount = position;
        }
        if (UserChecks.isCurrentUser(messages.get(messageCount).getUid())) {
            return ITEM_TYPE_TO;
        } else {
            return ITEM_TYPE_FROM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first so that a recycled view of the other layout can be replaced
        // before any field is filled.
        int itemViewType = getItemViewType(position);
        ChatViewHolder holder;
        if (convertView != null) {
            holder = (ChatViewHolder) convertView.getTag();
            if (holder.viewType != itemViewType) {//复用错误的view
                Log.e(TAG,"复用错误的view");
                convertView = inflateItemView(itemViewType, holder);
            }
        } else {
            holder = new ChatViewHolder();
            convertView = inflateItemView(itemViewType, holder);
        }
        ChatMessage privateChatbean = null;
        // An out-of-range position leaves privateChatbean null and requests a refresh; the avatar
        // is still set below, and the row then falls to the GIF branch, which hides the text and
        // loads nothing.
        try {
            privateChatbean = messages.get(position);
        } catch (java.lang.IndexOutOfBoundsException e) {
            Logger.logError("MBLivePrivateChatAdapter","e.getMessage()="+e.getMessage()+";捕捉到IndexOutOfBoundsException");
            this.notifyDataSetChanged();
        }
        if (itemViewType == ITEM_TYPE_TO) {
            //自己说的
            if (!NineShowApplication.currentUser.getAvatarUrl120().equals(holder.avatar.getTag())) {
                NineShowApplication.displayImage(holder.avatar, NineShowApplication.currentUser.getAvatarUrl120());
                holder.avatar.setTag(NineShowApplication.currentUser.getAvatarUrl120());
            }
        } else {
            //对方说的
            if (!userInfo.getHeadimage120().equals(holder.avatar.getTag())) {
                // With a stealth card, displayImage is called with an empty URL before the fixed
                // mystery icon is set. The tag still records the real URL, so later binds leave
                // the icon in place until the peer's URL changes.
                if (userInfo.getStealthCard() == 1) {
                    NineShowApplication.displayImage(holder.avatar, "");
                    holder.avatar.setImageResource(R.drawable.mystery_head_icon);
                } else {
                    NineShowApplication.displayImage(holder.avatar, userInfo.getHeadimage120());
                }
                holder.avatar.setTag(userInfo.getHeadimage120());
            }
        }
        if(privateChatbean != null && privateChatbean.getEmojiId() == -1){
            //文字消息
            holder.content.setVisibility(View.VISIBLE);
            holder.gifContent.setVisibility(View.GONE);

            // Content holding an HTML img tag is reduced to one face code: the text between the
            // last underscore and the first ".gif" becomes " [#colorbarN#] ", which parseFaceText
            // turns into an image span; for example, "..._12.gif" yields "[#colorbar12#]".
            if (privateChatbean.getContent().indexOf("<img style=") != -1){
                int contents = privateChatbean.getContent().lastIndexOf("_");
                int ends = privateChatbean.getContent().indexOf(".gif");
                String emoji = " [#colorbar"+ privateChatbean.getContent().substring(contents+1,ends) +"#] ";
                SpannableStringBuilder spannable = CommonUtils.parseFaceText(context, emoji, "\\[#\\w+#\\]");
                holder.content.setText(spannable);
            }else {
                // Plain text goes through the shared formatter, which replaces live-room face
                // codes with spans.
                String content = privateChatbean.getContent();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
                holder.content.setText(spanHelper.replaceLiveFaces(stringBuilder));
            }
        }else{
            //GIF消息
            holder.content.setVisibility(View.GONE);
            holder.gifContent.setVisibility(View.VISIBLE);
            // The GIF tag records the loaded content, so a recycled GIF view is reloaded only when
            // it now shows a different GIF (emojiId defaults to 0, so it does not tell GIFs apart).
            if (privateChatbean != null && !TextUtils.equals(privateChatbean.getContent(),
                    (CharSequence) holder.gifContent.getTag(R.id.tag_doutu_content))) {
                //之前没显示过,也就是新加载的
                ViewVisibilityUtils.loadGif(holder.gifContent, android.net.Uri.parse(privateChatbean.getContent()));
                holder.gifContent.setTag(R.id.tag_doutu_content,privateChatbean.getContent());
            }
        }
        return convertView;
    }

    /**
     * viewType records which layout the holder's views came from; getView compares it against the
     * type the position needs.
     */
    public static class ChatViewHolder {
        CircularImageView avatar;
        NSGifView gifContent;
        TextView content;
        int viewType;
    }

}
