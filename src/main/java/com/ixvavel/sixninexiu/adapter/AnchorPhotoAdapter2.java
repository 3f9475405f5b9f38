/*
 * Lays out a flat list of anchor photos as rows of three cells each, for a list view. getCount
 * turns the photo count into a row count that never drops below a minimum, and getView maps row r
 * to photos 3r to 3r+2. The mode field decides what a tap does. In browse mode onPhotoClick opens
 * the album viewer or fires the add-photo callback. In select mode it toggles each photo's select
 * flag, keeps selectedIds in step and reports the count to the selection listener. The photos list
 * is shared with the caller, and the select flags are written into it.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;

/**
 * 相册适配器
 */
public class AnchorPhotoAdapter2 extends BaseAdapter {

    /**
     * In browse mode a tap opens the photo viewer; in select mode a tap toggles the check icon
     * drawn over each cell.
     */
    public static final int MODE_BROWSE = 0;
    public static final int MODE_SELECT = 1;

    /**
     * The row count never goes below this, so an empty or short album still fills six rows;
     * getView hides the rows that have no photos.
     */
    private final int minRows = 6;
    private ArrayList<AnchorPhotoInfo> photos;
    private Context context;
    private int itemWidth = 0;
    private AnchorInfo anchorInfo;
    private int mode = MODE_BROWSE;
    /**
     * Holds the ids of photos switched on in select mode. onPhotoClick keeps it in step with each
     * photo's select flag, and its size is the count passed to the selection listener.
     */
    private ArrayList<Long> selectedIds = new ArrayList<Long>();
    private OnSelectionChangeListener selectionListener;
    private String uid ;
    private OnAddPhotoListener addPhotoListener;

    /**
     * Static, so one flag is shared by every instance of this adapter; this class only stores and
     * returns it.
     */
    private static boolean editable;

    public AnchorPhotoAdapter2(Context context, ArrayList<AnchorPhotoInfo> photos, int mode, OnSelectionChangeListener selectionListener, String uid, OnAddPhotoListener addPhotoListener) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        // One third of the short screen side after the 20dp margin. For example, a 1080px side
        // with a margin of 60px gives (1080 - 60) / 3 = 340px per cell.
        this.itemWidth = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20.0F))/3;
        this.selectionListener = selectionListener;
        this.uid = uid;
        this.addPhotoListener = addPhotoListener;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * Only stores the mode. Cells already on screen keep their old check icons until getView runs
     * for them again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Rounds photos/3 up, so 7 photos give 7/3 + 1 = 3 rows and 9 photos give exactly 3. The
        // minimum then raises both results to 6.
        int res = 0;
        if (photos != null) {
            res = ((photos.size() % 3) == 0) ? (photos.size()/3) : (photos.size()/3 + 1);
        }

        if (res < minRows) {
            res = minRows;
        }
        return res;
    }

    @Override
    public Object getItem(int position) {
        // Each row spans three photos, so there is no single item to return here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoRowViewHolder photoHolder = null;
        // Inflates once and caches the nine child views in the tag. Recycled rows reuse these
        // views, so every visibility and image below is set again on each call.
        if (convertView == null) {
            photoHolder = new PhotoRowViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.anchor_pic, null);
            photoHolder.photo1 = (ImageView) convertView.findViewById(R.id.anchor_iv1);
            photoHolder.photo2 = (ImageView) convertView.findViewById(R.id.anchor_iv2);
            photoHolder.photo3 = (ImageView) convertView.findViewById(R.id.anchor_iv3);
            photoHolder.deleteIcon1 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon1);
            photoHolder.deleteIcon2 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon2);
            photoHolder.deleteIcon3 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon3);
            photoHolder.row1 = (RelativeLayout)convertView.findViewById(R.id.anchor_ll1);
            photoHolder.row2 = (RelativeLayout)convertView.findViewById(R.id.anchor_ll2);
            photoHolder.row3 = (RelativeLayout)convertView.findViewById(R.id.anchor_ll3);
            convertView.setTag(photoHolder);
        } else {
            photoHolder = (PhotoRowViewHolder) convertView.getTag();
        }

        // Makes all three cells visible first, because a recycled row may still have cells hidden
        // from a shorter last row.
        photoHolder.row1.setVisibility(View.VISIBLE);
        photoHolder.row2.setVisibility(View.VISIBLE);
        photoHolder.row3.setVisibility(View.VISIBLE);

        // In select mode each icon shows its photo's select flag. For a cell past the list end,
        // bindCheckIcon leaves the icon image unchanged, and the cell itself is hidden below.
        if (mode == MODE_SELECT) {
            setViewsVisibility(true, photoHolder.deleteIcon1, photoHolder.deleteIcon2, photoHolder.deleteIcon3);
            bindCheckIcon(position*3, photoHolder.deleteIcon1);
            bindCheckIcon(position*3 + 1, photoHolder.deleteIcon2);
            bindCheckIcon(position*3 + 2, photoHolder.deleteIcon3);
        } else {
            setViewsVisibility(false, photoHolder.deleteIcon1, photoHolder.deleteIcon2, photoHolder.deleteIcon3);
        }

        // Restores the row's own visibility, which a padding row bound earlier to this view may
        // have turned off.
        convertView.setVisibility(View.VISIBLE);
        if (photos != null) {


            // Row index position covers photos position*3 to position*3+2; each cell with a photo
            // loads its thumbnail, cells past the list end are made invisible, and a row with no
            // first photo hides the whole row view.
            if (photos.size() > position*3) {
                photoHolder.row1.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(photoHolder.photo1, photos.get(position*3).getPhotothumburl());
            } else {
                photoHolder.row1.setVisibility(View.INVISIBLE);
                convertView.setVisibility(View.INVISIBLE);
            }
            if (photos.size() > position*3 + 1) {
                photoHolder.row2.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(photoHolder.photo2, photos.get(position*3 + 1).getPhotothumburl());
            } else {
                photoHolder.row2.setVisibility(View.INVISIBLE);
            }
            if (photos.size() > position*3 + 2) {
                photoHolder.row3.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(photoHolder.photo3, photos.get(position*3 + 2).getPhotothumburl());
            } else {
                photoHolder.row3.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no list at all, every row is hidden, including all six minimum rows.
            convertView.setVisibility(View.INVISIBLE);
        }

        // The listeners are rebuilt on each bind, so the captured position matches the row this
        // recycled view now shows. Taps on cells past the list end are dropped by onPhotoClick's
        // size check.
        final PhotoRowViewHolder rowHolder = photoHolder;
        photoHolder.photo1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhotoClick(position*3, rowHolder.deleteIcon1);
            }
        });

        photoHolder.photo2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhotoClick(position*3 + 1, rowHolder.deleteIcon2);
            }
        });

        photoHolder.photo3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhotoClick(position*3 + 2, rowHolder.deleteIcon3);
            }
        });


        return convertView;
    }

    /**
     * Uses INVISIBLE rather than GONE so the icons keep their space and the cells do not shift
     * when the mode changes.
     */
    public void setViewsVisibility(boolean isVisible, View... views) {
        if (isVisible) {
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Skips indexes past the list end, so padding cells never read from photos.
     */
    private void bindCheckIcon(int index, ImageView checkImageView) {
        if (photos != null && photos.size() > index) {
            setCheckIcon(photos.get(index).isSelect(), checkImageView);
        }
    }

    public void setCheckIcon(boolean isCheck, ImageView checkImageView) {
        if (isCheck) {
            checkImageView.setImageResource(R.drawable.photo_select_pic);
        } else {
            checkImageView.setImageResource(R.drawable.photo_unselect_pic);
        }
    }

    /**
     * Holds the views of one three-cell row. photoN is the thumbnail, deleteIconN is the check
     * icon over it, and rowN is the cell container that is hidden when no photo fills it.
     */
    class PhotoRowViewHolder {
        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;
        public ImageView deleteIcon1;
        public ImageView deleteIcon2;
        public ImageView deleteIcon3;
        public RelativeLayout row1;
        public RelativeLayout row2;
        public RelativeLayout row3;
    }

    public static boolean getEditable() {
        return editable;
    }

    public static void setEditable(boolean isEditable) {
        editable = isEditable;
    }

    /**
     * Here position is the photo index (row*3 + column), not the row index, and taps past the list
     * end do nothing. In browse mode a photo of type 5 fires the add-photo callback, and any other
     * photo opens the album viewer at that index. In select mode a type 5 entry is never selected
     * and its icon is hidden. Other photos flip their select flag, icon and membership in
     * selectedIds, and the listener then receives the new count; for example, selecting two photos
     * and then clearing one reports 1.
     */
    public void onPhotoClick(final int position, ImageView deleteIcon){
        if(photos.size()>position){
            if (mode == MODE_BROWSE) {
                if(photos.get(position).getPhotoType()== 5){
                    addPhotoListener.onAddPhoto();
                }else{
                    openAlbum(position);
                }
            } else {
                if (photos.get(position).isSelect()) {
                    if(photos.get(position).getPhotoType()==5){
                        deleteIcon.setVisibility(View.GONE);
                    }else{
                        photos.get(position).setSelect(false);
                        setCheckIcon(false, deleteIcon);
                        selectedIds.remove(Long.valueOf(photos.get(position).getId()));
                        deleteIcon.setVisibility(View.VISIBLE);
                    }

                } else {

                    if(photos.get(position).getPhotoType()==5){
                        deleteIcon.setVisibility(View.GONE);
                    }else {
                        photos.get(position).setSelect(true);
                        setCheckIcon(true, deleteIcon);
                        selectedIds.add(Long.valueOf(photos.get(position).getId()));
                    }

                }
                selectionListener.onSelectionChanged(selectedIds.size());
            }
        }

    }
    /**
     * Passes the whole photo list and the tapped index to AlbumBrowerActivity, with the photo's id
     * sent under both eId and owerId. The cast to Activity for the zoom-in transition means the
     * adapter has to be built with an Activity context.
     */
    private void openAlbum(int position){
        Intent intent = new Intent(context, AlbumBrowerActivity.class);
        intent.putExtra("uid",uid);
        intent.putExtra("curPosition",position);
        intent.putExtra("dynamicType", 2);
        intent.putExtra("eId",photos.get(position).getId());
        intent.putExtra("owerId",photos.get(position).getId());
        intent.putExtra("datas", photos);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Receives the number of selected photos after each select-mode tap on a photo.
     */
    public interface OnSelectionChangeListener {
        public void onSelectionChanged(int count);
    }
    /**
     * Called for a browse-mode tap on a photo of type 5.
     */
    public interface OnAddPhotoListener{
        public void onAddPhoto();
    }
}
