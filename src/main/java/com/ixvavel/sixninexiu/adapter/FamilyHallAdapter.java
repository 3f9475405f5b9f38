/*
 * Feeds a list view with rows of family cards, two per row, drawn from a flat list of
 * FamilyHallInfo. getCount turns the list size into a row count. getView inflates or recycles a
 * row, binds the entries at indexes 2×row and 2×row+1 through getInfoAt, and re-attaches the click
 * listeners each time. A missing right-hand entry on the last row leaves that slot invisible.
 * Tapping a card opens SubPageActivity hosting FamilyDetailFragment, passing the entry and the
 * myFamily flag set through setMyFamily.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.fragment.FamilyDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;

import java.util.List;

/**
 * 家族大厅列表 adapter，每行显示两个家族
 */
public class FamilyHallAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, because getCount calls size() on it without a check; getInfoAt does
     * tolerate null.
     */
    private List<FamilyHallInfo> familyList;

    public ImageLoader imageLoader = null;

    public DisplayImageOptions displayOptions;

    private static final String TAG = "TypePageAdapter";

    /**
     * Selectors passed to getInfoAt to choose a row's left or right card; they only pick a case in
     * its switch and are never added to an index.
     */
    private static final int ITEM_LEFT_OFFSET = 0;
    private static final int ITEM_RIGHT_OFFSET = 2;

    private boolean showBadge = false;

    private boolean showSign = false;

    /**
     * Read when a card is tapped, not when the row is bound, so setMyFamily takes effect on the
     * next tap without rebinding.
     */
    private boolean myFamily = false;

    private int initialIndex = -10 ;

    /**
     * Fetches the application-wide image loader and builds display options that show one
     * placeholder drawable while loading, for an empty URI and on failure, decoding in RGB_565 and
     * caching in memory.
     */
    public FamilyHallAdapter(Context context, List<FamilyHallInfo> familyList, boolean showBadge) {
        this.context = context;
        this.showBadge = showBadge ;
        this.familyList = familyList;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren_item)
                .showImageForEmptyUri(R.drawable.anthor_moren_item)
                .showImageOnFail(R.drawable.anthor_moren_item).showStubImage(R.drawable.anthor_moren_item)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    /**
     * Same setup as the three-argument constructor, and also stores showSign.
     */
    public FamilyHallAdapter(Context context, List<FamilyHallInfo> familyList, boolean showBadge,boolean showSign) {
        this.context = context;
        this.showBadge = showBadge ;
        this.showSign = showSign ;
        this.familyList = familyList;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren_item)
                .showImageForEmptyUri(R.drawable.anthor_moren_item)
                .showImageOnFail(R.drawable.anthor_moren_item).showStubImage(R.drawable.anthor_moren_item)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    @Override
    public int getCount() {
        // Rounds up so an odd count gets a final half-filled row: 5 families give 5/2+1 = 3 rows,
        // and 4 give 2.
        if (familyList.size() % 2 == 0) {
            return familyList.size() / 2;
        } else {
            return familyList.size() / 2 + 1;
        }
    }



    /**
     * Returns null here and the id 0 below for every position; rows are resolved through getInfoAt
     * instead, so callers cannot rely on getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Pairs the holders for a row's two card slots; it is stored as the row view's tag so recycled
     * rows skip findViewById.
     */
    private final class RowHolder {
        public ViewHolder left = new ViewHolder();
        public ViewHolder right = new ViewHolder();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder = null;
        if (convertView == null) {
            holder = new RowHolder();
            View view = View.inflate(context, R.layout.fragement_discovery_family_adapter_2_item, null);
            initHolder(holder.left, view.findViewById(R.id.item_left),getInfoAt(position,ITEM_LEFT_OFFSET));
            initHolder(holder.right, view.findViewById(R.id.item_right),getInfoAt(position,ITEM_RIGHT_OFFSET));
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Listeners are set on every call, not only on inflation, so on a recycled row the
        // captured position is the row now shown rather than the one the view was first built for.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isTapThrottled600()){
                    return ;
                }
                // getInfoAt returns null for an empty slot, so the tap is ignored.
                if (getInfoAt(position,ITEM_LEFT_OFFSET)==null){
                    return;
                }
                FamilyHallInfo info = getInfoAt(position,ITEM_LEFT_OFFSET);
                openFamilyDetail(info);
            }
        });
        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isTapThrottled600()){
                    return ;
                }
                // This check casts the context to Activity, so right-hand taps need the adapter to
                // be built with an Activity context.
                if(!RoomEnterHelper.checkActivity((Activity) context)){
                    return;
                }
                if (getInfoAt(position,ITEM_RIGHT_OFFSET)==null){
                    return;
                }
               FamilyHallInfo info = getInfoAt(position,ITEM_RIGHT_OFFSET);
                openFamilyDetail(info);
            }
        });
        bindHolder( getInfoAt(position,ITEM_LEFT_OFFSET), holder.left);
        bindHolder( getInfoAt(position,ITEM_RIGHT_OFFSET), holder.right);
        return convertView;
    }

    public void setMyFamily(boolean myFamily) {
        this.myFamily = myFamily;
    }

    private void openFamilyDetail(FamilyHallInfo info) {
        if(info!=null) {
            Intent detailIntent = new Intent(context, SubPageActivity.class);
            // The fragment class travels as an extra under the key CLASSFRAMENT, while the entry
            // and the flag go in a nested Bundle under bundle; putSerializable requires
            // FamilyHallInfo to be Serializable.
            detailIntent.putExtra("CLASSFRAMENT", FamilyDetailFragment.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("myFamily", myFamily);
            bundle.putSerializable("familyHallInfo", info);
            detailIntent.putExtra("bundle", bundle);
            context.startActivity(detailIntent);
        }
    }




    /**
     * Caches the child views of one card slot; the slot view itself becomes root so bindHolder can
     * hide or show the whole card, and the name view is looked up by the id family_age.
     */
    private void initHolder(ViewHolder holder, View v, FamilyHallInfo info) {
        holder.root = v;
        holder.icon = (ImageView) v.findViewById(R.id.icon);
        holder.familyName = (TextView) v.findViewById(R.id.family_age);
        holder.familyLeader = (TextView) v.findViewById(R.id.family_leader);
        holder.anchorCount = (TextView) v.findViewById(R.id.anchor_count);
    }

    private void bindHolder(FamilyHallInfo info, ViewHolder holder){
        if (info == null)
        {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            holder.root.setVisibility(View.INVISIBLE);

        }else {
            holder.root.setVisibility(View.VISIBLE);
            String title = !TextUtils.isEmpty(info.getFname())?info.getFname():"";
            holder.familyName.setText(title);
            // Shows the nickname followed by the suffix 签约, or the suffix alone when the nickname
            // is empty; the count field below shows fbadge, defaulting to 0.
            String leader = !TextUtils.isEmpty(info.getNickname())?info.getNickname() + "签约":"签约";
            holder.familyLeader.setText(leader);
            String count = !TextUtils.isEmpty(info.getFbadge())?info.getFbadge():"0";
            holder.anchorCount.setText(count);
            holder.icon.getLayoutParams();
            // The cast requires the icon's layout params to be FrameLayout.LayoutParams; the
            // height is reset to 133dp converted to pixels on every bind.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
            params.height = UIUtil.dip2px(context, 133.0);
            holder.icon.setLayoutParams(params);
            // Loads with options from ImageLoaderUtil, not with this adapter's displayOptions
            // field.
            ImageLoaderUtil.displayImage(info.getFbackground(), holder.icon, ImageLoaderUtil.getAuthorOptions(8));

        }
    }
    /**
     * Maps a row and a side to a list index: row 2 left is index 4 and right is index 5. With 5
     * families the right lookup fails the size check and returns null, as does any unknown offset.
     */
    private FamilyHallInfo getInfoAt(int rowIndex,int offset){
        switch (offset) {
            case ITEM_LEFT_OFFSET:
                if(familyList != null && familyList.size() > rowIndex * 2){
                    FamilyHallInfo leftInfo = familyList.get(rowIndex * 2 );
                    return leftInfo;
                }
                break;
            case ITEM_RIGHT_OFFSET:
                if(familyList != null && familyList.size() > rowIndex * 2 + 1){
                    FamilyHallInfo rightInfo = familyList.get(rowIndex  * 2 + 1);
                    return rightInfo;
                }
                break;
        }
        return null;
    }


    private int getCardWidth() {
        // Takes the screen width minus a 10dp margin, then three eighths of that. If 10dp is 30px
        // on a 1080px screen, the result is (1080-30)*3/8 = 393 after integer division.
        int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(context, 10f);
        int cardWidth = windowWidth * 3 / 8;
        return cardWidth;

    }
    private String formatCount(String info){
        try {
            // Values under 10000, including negatives, come back unchanged. Larger ones become
            // tens of thousands with one truncated decimal and the suffix 万, so 12345 gives 1.2万,
            // 19999 gives 1.9万 and 20000 gives 2万.
            int num  = Integer.parseInt(info);
            if(num < 10000){
                return info;
            }else {
                StringBuffer sb = new StringBuffer();
                int whole = num/10000;
                int remain = num % 10000 / 1000;
                sb.append(whole);
                if (remain > 0){
                    sb.append(".");
                    sb.append(remain);
                }
                sb.append("万");
                return sb.toString();
            }
        }catch (Exception e){

            // Any parse failure, including null or non-numeric text, returns the input as given.
            return info;
        }

    }

    /**
     * Views of one card slot; root is the slot container whose visibility marks an empty slot.
     */
    private class ViewHolder {
        public View root;
        public ImageView icon;
        public TextView familyName;
        public TextView label ;
        public TextView familyLeader ;
        public TextView anchorCount ;


    }

}
