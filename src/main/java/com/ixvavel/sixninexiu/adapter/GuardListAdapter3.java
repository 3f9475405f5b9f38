/*
 * Lists guard entries; each row shows an avatar, a nickname, a level icon, a guard-type icon and
 * an optional badge text. Row views are recycled through a holder stored in the view's tag. Each
 * getView call rewrites all five views from the entry, so a recycled row keeps nothing from its
 * previous entry. Avatars load through the application's image loader, with one placeholder for
 * loading, empty and failed images. getItem returns null and getItemId returns 0 for every row, so
 * callers must read entries from the list they supplied.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 我的守护列表
 *
 */

public class GuardListAdapter3 extends BaseAdapter {

    private Context context;
    private List<MyGuardInfo.DataBean> guards;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    public GuardListAdapter3(Context context, List<MyGuardInfo.DataBean> guards) {
        super();
        this.context = context;
        this.guards = guards;

        // Fetched once here and reused for every row.
        this.imageLoader = NineShowApplication.getImageLoader();
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // Reads guards directly, so the list passed to the constructor must not be null.
        return guards.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGuardInfo.DataBean guard = guards.get(position);
        GuardViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GuardViewHolder();
            convertView = View.inflate(context, R.layout.ns_guard_me_item, null);
            viewHolder.avatar = convertView.findViewById(R.id.ns_guard_me_avatar);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.levelView = convertView.findViewById(R.id.iv_level);
            viewHolder.guardTypeView = convertView.findViewById(R.id.iv_guard_item_type);
            viewHolder.badgeView = convertView.findViewById(R.id.tv_badge);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuardViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(guard.getNickname());
        imageLoader.displayImage(guard.getHeadimage(), viewHolder.avatar, displayOptions);
        // The wealth level is converted to a string before being handed to the icon helper.
        CommonUtils.setHostLevelIcon(guard.getWealthlevel()+"",viewHolder.levelView);
        // gid goes through Integer.parseInt, so a null or non-numeric gid throws
        // NumberFormatException while the row is built.
        CommonUtils.setGuardLevelIcon(guard.getLevel(),Integer.parseInt(guard.getGid()),viewHolder.guardTypeView);
        // GONE rather than INVISIBLE lets a missing badge take no space. The else branch also
        // clears a badge shown by the row's previous entry.
        if (!TextUtils.isEmpty(guard.getFbadge())) {
            viewHolder.badgeView.setVisibility(View.VISIBLE);
            viewHolder.badgeView.setText(guard.getFbadge());
        }else{
            viewHolder.badgeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class GuardViewHolder {
        public CircularImageView avatar; //头像图片
        public TextView nameView; //昵称
        public ImageView levelView;//财富等级
        /**
         * Shows the icon chosen from the guard level and the parsed gid.
         */
        public ImageView guardTypeView;
        public TextView badgeView; //勋章
    }
}
