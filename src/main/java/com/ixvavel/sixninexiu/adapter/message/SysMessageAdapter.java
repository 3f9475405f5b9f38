/*
 * Shows system messages in a RecyclerView, each with a title, a time and a body parsed from a JSON
 * string in the item's content. The JSON can add an image, shown when img_url is non-empty, and a
 * link, where url is the target and url_content is the link text. The link text and the whole row
 * both open AdvertiseActivity with the url and the message title. Images load through the
 * application's helper, and the adapter holds the message list it was given.
 */
package com.ixvavel.sixninexiu.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.IMSystemMessage;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONObject;

public class SysMessageAdapter extends RecyclerView.Adapter<SysMessageAdapter.SysMessageViewHolder> {

    private Context context;
    public ImageLoader imageLoader = null;
    /**
     * The list passed to the constructor, held by reference; it is read by position on each bind.
     */
    private ArrayList<IMSystemMessage.DataBean.ListBean> messages;
    public DisplayImageOptions displayOptions;

    public SysMessageAdapter(Context context, ArrayList<IMSystemMessage.DataBean.ListBean> messages) {
        this.context = context;
        this.messages = messages;
        imageLoader = NineShowApplication.getImageLoader();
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
        // A null list counts as empty.
        return messages != null && messages.size() > 0 ? messages.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SysMessageViewHolder holder, int position) {
        final IMSystemMessage.DataBean.ListBean item = messages.get(position);
        // Set before parsing, so the title still shows when the content is not valid JSON.
        holder.titleView.setText(item.getTitle());
        // The content field holds a JSON object string with the keys content, img_url, url and
        // url_content.
        String imgUrlString = item.getContent();
        try {
            final JSONObject imgUrlJson = new JSONObject(imgUrlString);
            // optString returns an empty string for a missing key, so absent keys show no text and
            // hide the image and link instead of throwing.
            holder.contentView.setText(imgUrlJson.optString("content"));
            if (!TextUtils.isEmpty(imgUrlJson.optString("img_url"))) {
                holder.imageView.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(holder.imageView, imgUrlJson.optString("img_url"));
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            // The link view shows only when url is non-empty. Its text comes from url_content,
            // which may be empty even when url is set.
            if (!TextUtils.isEmpty(imgUrlJson.optString("url"))) {
                holder.jumpUrlView.setVisibility(View.VISIBLE);
                holder.jumpUrlView.setText(imgUrlJson.optString("url_content"));
                holder.jumpUrlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("url", imgUrlJson.optString("url"));
                        intent.putExtra("title", item.getTitle());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.jumpUrlView.setVisibility(View.GONE);
            }
            // Set on every bind so a recycled row opens its current message. With an empty url the
            // click is ignored, so rows without a link are not clickable in effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(imgUrlJson.optString("url"))){
                        return;
                    }
                    Intent intent = new Intent(context, AdvertiseActivity.class);
                    intent.putExtra("url", imgUrlJson.optString("url"));
                    intent.putExtra("title", item.getTitle());
                    context.startActivity(intent);
                }
            });
            // Integer division drops the remainder before formatting: a tm_id of 1699 becomes 1.
            long tm_tid = item.getTm_id() / 1000;
            holder.timeView.setText(CommonUtils.formatDateChinese(tm_tid));
        } catch (Exception e) {
            // content that is not valid JSON is left unbound
        }
    }

    @NonNull
    @Override
    public SysMessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root layout parameters of the item XML are not
        // resolved against the RecyclerView.
        return new SysMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.im_sysmsg_item, null));
    }

    static class SysMessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeView;
        private final TextView titleView;
        private final TextView contentView;
        private final ImageView imageView;
        private final TextView jumpUrlView;

        public SysMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_msg_content);
            imageView = itemView.findViewById(R.id.noti_activity_img);
            jumpUrlView = itemView.findViewById(R.id.tv_jump_url);
        }
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
