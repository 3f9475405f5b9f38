/*
 * Turns a list of AnchorInfo records into list rows for an AdapterView, one row per record in list
 * order. getView reuses recycled rows through a ViewHolder kept in the row's tag. It then fills a
 * square cover, an avatar, the name, the province, an optional live title, a styled viewer count
 * and a status tag. Each image view's own tag remembers the URL last loaded into it, so rebinding
 * a row to the same URL does not start another load.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class AnchorListAdapter extends BaseAdapter {

    private List<AnchorInfo> anchors;

    private Context context;

    public AnchorListAdapter(Context context, List<AnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        return anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AnchorInfo info = anchors.get(position);
        ViewHolder holder = null;
        // A non-null convertView was inflated here earlier and carries its ViewHolder as its tag;
        // otherwise the row layout is inflated, and its child views are looked up once and stored
        // in a new holder.
        if(convertView!=null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mb_item_anchorlist,null);
            holder.headerView = (ImageView) convertView.findViewById(R.id.iv_player_header);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_player_cover);
            holder.nameView = (TextView) convertView.findViewById(R.id.iv_player_name);
            holder.locationView = (TextView) convertView.findViewById(R.id.iv_player_location);
            holder.viewerCountView = (TextView) convertView.findViewById(R.id.iv_player_viewer_count);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_player_content_desc);
            holder.tagView = (ImageView) convertView.findViewById(R.id.recommend_anthor_Tag);
            convertView.setTag(holder);
        }

        // The cover is resized on every bind, with both width and height set to the value from
        // NineShowApplication.getScreenShortSide, so it is always square.
        ViewGroup.LayoutParams layoutParams = holder.coverView.getLayoutParams();
        layoutParams.width = NineShowApplication.getScreenShortSide(context);
        layoutParams.height = layoutParams.width;
        holder.coverView.setLayoutParams(layoutParams);

        // When the record has no mobileliveimg URL (null or empty), the phonehallposter URL is
        // shown instead.
        if (TextUtils.isEmpty(info.getMobileliveimg())) {
            // The cover's tag holds the URL last requested for it; a load starts only when the tag
            // is unset or differs, so a recycled row rebound to the same anchor keeps its image
            // without another request.
            if (holder.coverView.getTag() == null || !holder.coverView.getTag().equals(info.getPhonehallposter())) {
                NineShowApplication.displayImage(holder.coverView, info.getPhonehallposter());
                holder.coverView.setTag(info.getPhonehallposter());
            }
        } else {
            if (holder.coverView.getTag() == null || !holder.coverView.getTag().equals(info.getMobileliveimg())) {
                NineShowApplication.displayImage(holder.coverView, info.getMobileliveimg());
                holder.coverView.setTag(info.getMobileliveimg());
            }
        }


        // The avatar uses the same tag check with the 120 head image URL.
        if(holder.headerView.getTag() == null || !holder.headerView.getTag().equals(info.getHeadimage120())){
            NineShowApplication.displayImage(holder.headerView, info.getHeadimage120());
            holder.headerView.setTag(info.getHeadimage120());
        }
        holder.nameView.setText(info.getNickname());
        // The title view is hidden when the title is empty and shown otherwise; both branches set
        // visibility because a recycled row may carry the previous anchor's state.
        if (TextUtils.isEmpty(info.getMobilelivetitle())) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(info.getMobilelivetitle());
        }
        holder.locationView.setText(info.getProvince());

        //观看人数
        SpannableStringBuilder builder = new SpannableStringBuilder(info.getUsercount() + "在线");
        // Only the count is styled. For a user count of "2350" the text is "2350在线", and both
        // spans cover characters 0 to 4, giving the digits the selected text color and a 16dp size
        // while the suffix keeps the view's default style. getUsercount must be non-null, since
        // its length bounds the spans.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)), 0, info.getUsercount().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(context, 16)), 0, info.getUsercount().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.viewerCountView.setText(builder);


        // Status 0 hides the tag image and status 1 shows it; any other status leaves whatever
        // visibility this recycled row had before.
        if (info.getStatus() == 0) {
            holder.tagView.setVisibility(View.GONE);
        } else if (info.getStatus() == 1) {
            holder.tagView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public class ViewHolder {
        ImageView headerView;
        ImageView coverView;
        TextView nameView;
        TextView locationView;
        TextView viewerCountView;
        TextView descView;
        ImageView tagView;
    }
}
