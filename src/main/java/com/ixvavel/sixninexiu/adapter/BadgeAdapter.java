/*
 * Feeds a list of badge image URIs to an AdapterView, one image per row, loaded through the
 * application's image display call. One placeholder is used while loading, for an empty URI and on
 * failure. Rows are recycled through a holder kept in the row's tag. The image view's own tag
 * remembers the URI it last requested, so a row that already shows that URI is not reloaded.
 * setBadges replaces the list without notifying, so the caller must call notifyDataSetChanged
 * afterward.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 勋章Adapter
 *
 */

public class BadgeAdapter extends BaseAdapter {

    private Context context;
    private List<String> badges;
    private DisplayImageOptions displayOptions;

    public BadgeAdapter(Context context, List<String> badges) {
        super();
        this.context = context;
        this.badges = badges;
        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT downsamples by
        // whole-number factors; both cut the memory of images cached in memory.
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.badge_default)
                .showImageForEmptyUri(R.drawable.badge_default)
                .showImageOnFail(R.drawable.badge_default)
                .showStubImage(R.drawable.badge_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void setBadges(List<String> badges) {
        this.badges = badges;
    }

    @Override
    public int getCount() {
        return badges == null ? 0 : badges.size();
    }

    @Override
    public Object getItem(int position) {
        return badges == null ? null : badges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.logError("badges","getView:positon="+position);
        BadgeViewHolder holder;
        if (null != convertView) {
            holder = (BadgeViewHolder) convertView.getTag();

        } else {
            holder = new BadgeViewHolder();
            // Inflates with the application context and no parent, so the item layout's root
            // layout parameters are not taken from the list.
            convertView = LayoutInflater.from(NineShowApplication.appContext)
                    .inflate(R.layout.mbop_hlv_badge_listitem, null);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.iv_badge_item);
            convertView.setTag(holder);
        }
		// A null tag means the image view was just inflated. Example: a row recycled from position
		// 2 to position 5 holds a different URI, so it is reloaded and retagged, while a repeat
		// getView for position 5 skips the load.
		if (holder.badgeImage.getTag() == null || !holder.badgeImage.getTag().equals(badges.get(position))) {
			NineShowApplication.displayImage(holder.badgeImage, badges.get(position), displayOptions);
			holder.badgeImage.setTag(badges.get(position));
		}
        return convertView;
    }

    class BadgeViewHolder {
        private ImageView badgeImage;
    }
}
