/*
 * Binds a list of anchor entries into RecyclerView cards. Each card shows a viewer count, a
 * nickname, an optional badge chosen by room id, an optional sub-label (as an image or as coloured
 * text), an optional room tag icon and a poster image. onCreateViewHolder inflates a card and
 * gives each holder the shared click listener; onBindViewHolder then fills it from the list entry
 * at the same position. The list is held by reference and replaced through setData, which
 * refreshes every row. The poster height comes from the column width and is cached in imageHeight,
 * so later binds only resize cards whose height differs.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AnchorListAdapter4 extends RecyclerView.Adapter<AnchorViewHolder> {


    private Context context;
    /**
     * Held by reference from the constructor or setData; a null list makes the adapter report zero
     * rows and skip binding.
     */
    private ArrayList<AnchorInfo> anchors = null;
    /**
     * Last applied poster height. -10 is neither MATCH_PARENT (-1), WRAP_CONTENT (-2) nor a pixel
     * size, so the first bind computes and sets the real height.
     */
    private int imageHeight = -10;
    ItemClickListener clickListener;
    /**
     * The activity is stored as a plain Context and used to inflate rows, load sub-label images
     * and measure the column width.
     */
    public AnchorListAdapter4(Activity context, ArrayList<AnchorInfo> anchors, ItemClickListener clickListener) {
        this.context = context;
        this.anchors = anchors;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        if (anchors != null) {
            AnchorInfo anchorInfo = anchors.get(position);

            // A null user count is passed to CommonUtils.formatCount as "0", so the count text is
            // always set.
            String count = anchorInfo.getUsercount() == null ? "0" : anchorInfo.getUsercount();
            holder.anchorCount.setText(CommonUtils.formatCount(count));
            holder.anchorName.setText(anchorInfo.getNickname());
            // The badge is hidden first so a recycled row drops any badge it showed before. Only a
            // room id equal to "666" or "999" makes it visible again, with the matching drawable.
            holder.recommendTag.setVisibility(View.GONE);
            if (TextUtils.equals("666", anchorInfo.getRid())) {
                holder.recommendTag.setBackgroundResource(R.drawable.fragment_live_666_icon);
                holder.roomTagIcon.setVisibility(View.GONE);
                holder.recommendTag.setVisibility(View.VISIBLE);

            } else if (TextUtils.equals("999", anchorInfo.getRid())) {
                holder.recommendTag.setBackgroundResource(R.drawable.fragment_live_999_icon);
                holder.roomTagIcon.setVisibility(View.GONE);
                holder.recommendTag.setVisibility(View.VISIBLE);
            }

            SubLabelsAnchor subLabels=anchorInfo.getSubTag();
            if (subLabels!=null){
                String labelName=subLabels.getName();
                String labelIcon=subLabels.getTagImg();
                // An icon URL takes priority over the name: when both are set, the image is shown
                // and the text label is hidden.
                if (!TextUtils.isEmpty(labelIcon)){
                    holder.subLabelIcon.setVisibility(View.VISIBLE);
                    holder.schoolName.setVisibility(View.GONE);
                    GlideUtils.loadPlain(context,labelIcon, holder.subLabelIcon);
                }else {
                    if (!TextUtils.isEmpty(labelName)){
                        holder.schoolName.setText(labelName);
                        // The colour string is applied only when present and parseable; otherwise the
                        // background keeps its current colour.
                        if (!TextUtils.isEmpty(subLabels.getColor())) {
                            try {
                                holder.schoolName.getDelegate().setBackgroundColor(Color.parseColor(subLabels.getColor()));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        holder.subLabelIcon.setVisibility(View.GONE);
                        holder.schoolName.setVisibility(View.VISIBLE);

                    }

                }

            }else {
                holder.schoolName.setVisibility(View.GONE);
                holder.subLabelIcon.setVisibility(View.GONE);
            }


            // Relies on the badge step above having run first. The room tag icon appears only when
            // no badge is visible and tagId is non-zero, so a row with rid "666" never shows it.
            if (holder.recommendTag.getVisibility() != View.VISIBLE
                    && anchorInfo.getTagId() != 0) {

                holder.roomTagIcon.setVisibility(View.VISIBLE);
                holder.roomTagIcon.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(anchorInfo.getTagId()));

            } else {
                holder.roomTagIcon.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            // Compared against the cached value, so the column width is fetched only when this
            // card's height differs from the last one applied.
            if (params.height != imageHeight) {
                imageHeight = CommonUtils.getColumnWidth(context);
                params.height = imageHeight;
                holder.icon.setLayoutParams(params);
            }
            // The view tag remembers the poster URL last loaded into this ImageView. Rebinding the
            // same URL, for example after notifyDataSetChanged, skips the reload, while a recycled
            // holder with a different URL loads the new one.
            if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchorInfo.getPhonehallposter())) {
                loadPosterImage(holder.icon, anchorInfo.getPhonehallposter());
                holder.icon.setTag(anchorInfo.getPhonehallposter());
            }
        }
    }

    /**
     * Returns the held list itself, so changes made through it reach the rows only once
     * notifyDataSetChanged or setData is called.
     */
    public ArrayList<AnchorInfo> getData() {
        return anchors;
    }


    @Override
    public int getItemCount() {
        return (anchors != null && anchors.size() > 0) ? anchors.size() : 0;

    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.fragement_discovery_child_family_adapter_item, parent, false);
        return new AnchorViewHolder(view,clickListener);
    }


    /**
     * Swaps in the new list reference and redraws every row; passing null empties the adapter.
     */
    public void setData(ArrayList<AnchorInfo> anchors) {
        this.anchors = anchors;
        this.notifyDataSetChanged();
    }

    /**
     * The same placeholder drawable covers loading, an empty URL and a failed load. RGB_565 uses
     * two bytes per pixel instead of four, and EXACTLY scales the decoded bitmap down to the
     * target size.
     */
    private void loadPosterImage(ImageView imageView, String imgUrl) {
        NineShowApplication.displayImage(imageView, imgUrl,
                new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.anthor_moren_item)
                        .showImageForEmptyUri(R.drawable.anthor_moren_item)
                        .showImageOnFail(R.drawable.anthor_moren_item)
                        .showStubImage(R.drawable.anthor_moren_item).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY).build());
    }
}
