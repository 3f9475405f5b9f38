/*
 * Shows an anchor's photos in a grid, packing three photos into each list row and padding with
 * blank rows up to a minimum of six. getView binds each row's three slots through bindPhotoSlot
 * and points their clicks at onPhotoClick. In normal mode a click opens a full-screen preview; in
 * select mode it toggles the photo's select flag and keeps selectedIds and the SelectionListener
 * count in step. Type-5 photos are drawn blurred under an overlay, and clicks never change their
 * select state. The preview overlay is built lazily inside the host activity's content frame, and
 * closePreview either closes it or finishes the activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NotchUtils;
import com.ixvavel.sixninexiu.common.util.PhotoPreviewHelper;

import java.util.ArrayList;

public class AnchorPhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AnchorPhotoInfo> photos;
    private final int minRows = 6;//最少行数
    /**
     * Side length in pixels of one cell, computed once in the constructor and applied as every
     * thumbnail's height.
     */
    private int itemSize = 0;
    /**
     * Collects the three ImageViews of each newly inflated row, and is handed to
     * PhotoPreviewHelper with the photo list when a preview opens.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<String> photoUrls = new ArrayList<>();
    public static final int MODE_NORMAL = 0;//正常 点击查看大图
    public static final int MODE_SELECT = 1;//选择 点击选中
    /**
     * Either MODE_NORMAL or MODE_SELECT. It is read on every bind and click, so rows already on
     * screen keep their old icon visibility after setMode until they are bound again.
     */
    private int mode = MODE_NORMAL;
    /**
     * Ids whose select flag was turned on by a select-mode click. Ids are removed by value when
     * the flag is turned off, and the list's size is the count reported to the SelectionListener.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private SelectionListener selectionListener;
    private LockedPhotoListener lockedListener;
    /**
     * Static, so one flag is shared by every instance of this adapter.
     */
    private static boolean selectEnabled;

    public static boolean getSelectEnabled() {
        return selectEnabled;
    }

    public static void setSelectEnabled(boolean selectEnabled) {
        AnchorPhotoAdapter.selectEnabled = selectEnabled;
    }

    private String anchorUid;
    private AnchorInfo anchorInfo;
    /**
     * overlayLayout and previewer stay null until openPreview runs, and go back to null in
     * onPreviewClosed.
     */
    private RelativeLayout overlayLayout;
    private FrameLayout contentFrame;
    private PhotoPreviewHelper previewer;

    public AnchorPhotoAdapter(Context context,
                              ArrayList<AnchorPhotoInfo> photos,
                              int mode, SelectionListener selectionListener,
                              String anchorUid, LockedPhotoListener lockedPhotoListener) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        this.selectionListener = selectionListener;
        this.anchorUid = anchorUid;
        // Screen short side minus the dpToPx value for 20 dp, split into three columns. For
        // example, a 1080 short side and a 60 returned by dpToPx give (1080 - 60) / 3 = 340.
        itemSize = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20.0F)) / 3;
        this.lockedListener = lockedPhotoListener;
    }

    /**
     * Counts rows, not photos: the list size divided by three, rounded up, and never fewer than
     * minRows. For 7 photos, 7 % 3 is 1, giving 7 / 3 + 1 = 3 rows, which is raised to 6. For 20
     * photos it gives 7 rows, and a null list gives 6 blank rows.
     */
    @Override
    public int getCount() {
        int rows = 0;
        if (photos != null) {
            if (photos.size() % 3 == 0) {
                rows = photos.size() / 3;
            } else {
                rows = photos.size() / 3 + 1;
            }
        }
        if (rows < minRows) {//行数小于最少行，按最少行数展示
            rows = minRows;
        }
        return rows;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row position maps to photo indexes position * 3, position * 3 + 1 and position * 3 + 2, so
     * row 2 holds indexes 6, 7 and 8.
     */
    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        AnchorPhotoHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new AnchorPhotoHolder();
            view = LayoutInflater.from(context).inflate(R.layout.anchor_pic, null);
            holder.photo1 = (ImageView) view.findViewById(R.id.anchor_iv1);
            holder.photo2 = (ImageView) view.findViewById(R.id.anchor_iv2);
            holder.photo3 = (ImageView) view.findViewById(R.id.anchor_iv3);
            // Only views from a fresh inflate are added, so this list grows by three per inflated
            // row, not per bind.
            imageViews.add(holder.photo1);
            imageViews.add(holder.photo2);
            imageViews.add(holder.photo3);
            holder.delete1 = (ImageView) view.findViewById(R.id.photo_delete_iv_delete_icon1);
            holder.delete2 = (ImageView) view.findViewById(R.id.photo_delete_iv_delete_icon2);
            holder.delete3 = (ImageView) view.findViewById(R.id.photo_delete_iv_delete_icon3);
            holder.layout1 = (RelativeLayout) view.findViewById(R.id.anchor_ll1);
            holder.layout2 = (RelativeLayout) view.findViewById(R.id.anchor_ll2);
            holder.layout3 = (RelativeLayout) view.findViewById(R.id.anchor_ll3);
            holder.secret1 = view.findViewById(R.id.ll_secret_1);
            holder.secret2 = view.findViewById(R.id.ll_secret_2);
            holder.secret3 = view.findViewById(R.id.ll_secret_3);
            view.setTag(holder);
        } else {
            holder = (AnchorPhotoHolder) view.getTag();
        }
        // A recycled row may have had slots, or the whole view, hidden for a shorter list.
        // Everything is therefore made visible first and hidden again below as needed.
        holder.layout1.setVisibility(View.VISIBLE);
        holder.layout2.setVisibility(View.VISIBLE);
        holder.layout3.setVisibility(View.VISIBLE);
        // The corner icons show only in select mode.
        if (mode == MODE_SELECT) {
            setViewsVisible(true, holder.delete1, holder.delete2, holder.delete3);
        } else {
            setViewsVisible(false, holder.delete1, holder.delete2, holder.delete3);
        }
        view.setVisibility(View.VISIBLE);
        // With 7 photos, row 2 shows only its first slot (index 6) and hides the other two. Row 3
        // starts at index 9, so its first slot fails the check and the whole row view is hidden,
        // as are all padding rows.
        if (photos != null) {
            // 每行三列，照片数量足够时显示对应列
            if (photos.size() > position * 3) {
                holder.layout1.setVisibility(View.VISIBLE);
                bindPhotoSlot(holder.photo1, position * 3, holder.delete1, holder.secret1, holder);
            } else {
                holder.layout1.setVisibility(View.INVISIBLE);
                holder.secret1.setVisibility(View.GONE);
                view.setVisibility(View.INVISIBLE);
            }
            if (photos.size() > position * 3 + 1) {
                holder.layout2.setVisibility(View.VISIBLE);
                bindPhotoSlot(holder.photo2, position * 3 + 1, holder.delete2, holder.secret2, holder);
            } else {
                holder.secret2.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.INVISIBLE);
            }
            if (photos.size() > position * 3 + 2) {
                holder.layout3.setVisibility(View.VISIBLE);
                bindPhotoSlot(holder.photo3, position * 3 + 2, holder.delete3, holder.secret3, holder);
            } else {
                holder.layout3.setVisibility(View.INVISIBLE);
                holder.secret3.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        // Click listeners are replaced on every bind so they capture this call's position. Clicks
        // on slots past the end of the list are dropped by the size check in onPhotoClick.
        final AnchorPhotoHolder finalHolder = holder;
        // 写死的第一个位置视图交互
        holder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(position * 3, finalHolder.delete1, finalHolder.photo1);
            }
        });
        // 写死的第二个位置视图交互
        holder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(position * 3 + 1, finalHolder.delete2, finalHolder.photo2);
            }
        });
        // 写死的第三个位置视图交互
        holder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(position * 3 + 2, finalHolder.delete3, finalHolder.photo3);
            }
        });
        return view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    public void setAnchorInfo(AnchorInfo anchor) {
        anchorInfo = anchor;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the views keep their space in the layout.
     */
    public void setViewsVisible(boolean flag, View... views) {
        if (flag) {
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
     * The corner icon doubles as the selection marker: its image switches between the selected and
     * unselected drawables.
     */
    public void setSelectIcon(boolean flag, ImageView selectIcon) {
        if (flag) {
            selectIcon.setImageResource(R.drawable.photo_select_pic);
        } else {
            selectIcon.setImageResource(R.drawable.photo_unselect_pic);
        }
    }

    /**
     * Requires the context to be a TranslucentSubPageActivity. The overlay is added to the first
     * child of the activity's content view on the first open and reused until the preview closes.
     */
    private void openPreview(int startIndex, ImageView view) {
        if (overlayLayout == null) {
            ViewGroup contentView = ((TranslucentSubPageActivity) context).findViewById(android.R.id.content);
            contentFrame = (FrameLayout) contentView.getChildAt(0);
            overlayLayout = new RelativeLayout(context);
            contentFrame.addView(overlayLayout);
            // addView has assigned default layout params to the overlay, so they can be read and
            // adjusted here.
            ViewGroup.LayoutParams params = overlayLayout.getLayoutParams();
            //刘海屏幕全屏模式
            if (NotchUtils.hasAnyVendorNotch(context)) {
                // On devices NotchUtils reports as notched, the overlay height covers the long
                // side plus the status bar height. Otherwise only its width is set, to the short
                // side.
                params.height = NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.getStatusBarHeight(context);
            } else {
                params.width = NineShowApplication.getScreenShortSide(context);
            }
            overlayLayout.setLayoutParams(params);
        }
        // A new helper is built on each open, starting at the clicked index. When it reports the
        // preview closed, the overlay is detached and both fields are cleared, so the next open
        // rebuilds them.
        previewer =
                new PhotoPreviewHelper(view, imageViews, overlayLayout,
                        context, startIndex, photos, 2, anchorUid) {
                    @Override
                    protected void onPreviewClosed() {
                        contentFrame.removeView(overlayLayout);
                        overlayLayout = null;
                        previewer = null;
                    }
                };
    }

    /**
     * In select mode a click toggles the photo's select flag, its icon and its id entry. For
     * example, with ids 11 and 12 selected, clicking 12 again leaves [11] and reports 1. A type-5
     * photo only gets its icon hidden, but the listener is still told the unchanged count.
     */
    public void onPhotoClick(int index, ImageView deleteIcon, ImageView view) {
        if (photos.size() > index) {
            if (mode == MODE_NORMAL) {
                if (photos.get(index).getPhotoType()==5) {
                    lockedListener.onLockedPhotoClick();
                } else {
                    Logger.logError("浏览图片跳转");
                    openPreview(index, view);
                }
            } else {
                if (photos.get(index).isSelect()) {
                    if (photos.get(index).getPhotoType()==5){
                        deleteIcon.setVisibility(View.GONE);
                    }else{
                        photos.get(index).setSelect(false);
                        setSelectIcon(false, deleteIcon);
                        selectedIds.remove(Long.valueOf(photos.get(index).getId()));
                        deleteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (photos.get(index).getPhotoType()==5){
                        deleteIcon.setVisibility(View.GONE);
                    }else {
                        photos.get(index).setSelect(true);
                        setSelectIcon(true, deleteIcon);
                        selectedIds.add(Long.valueOf(photos.get(index).getId()));
                    }
                }
                selectionListener.onSelectionChanged(selectedIds.size());
            }
        }
    }

    /**
     * 装饰相册单元格的视图
     *
     * @param photo      图片视图
     * @param index      相片下标
     * @param deleteIcon 删除视图
     */
    private void bindPhotoSlot(ImageView photo, int index, ImageView deleteIcon, LinearLayout lockedIv, AnchorPhotoHolder holder) {
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.height = itemSize;
        photo.setLayoutParams(params);
        // Type-5 photos show the lockedIv overlay and load through Glide with a blur
        // transformation. Their corner icon is hidden in either mode.
        if (photos.get(index).getPhotoType() == 5) {
            lockedIv.setVisibility(View.VISIBLE);
            if (photo.getTag(R.id.glide_tag) == null || !photo.getTag(R.id.glide_tag).equals(photos.get(index).getPhotothumburl())) {
                photo.setTag(null);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.anthor_moren)
                        .error(R.drawable.anthor_moren)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .centerCrop();
                RequestOptions cropOptions = RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(4, 4));
                Glide.with(context)
                        .load(photos.get(index).getPhotothumburl())
                        .apply(cropOptions)
                        .into(photo);
                photo.setTag(R.id.glide_tag, photos.get(index).getPhotothumburl());
            }
            deleteIcon.setVisibility(View.GONE);
        } else {
            if (photo.getTag(R.id.glide_tag) == null || !photo.getTag(R.id.glide_tag).equals(photos.get(index).getPhotothumburl())) {
                NineShowApplication.displayImage(photo, photos.get(index).getPhotothumburl());
                photo.setTag(R.id.glide_tag, photos.get(index).getPhotothumburl());
            }
            // The icon image follows the select flag even in normal mode, where getView has
            // already hidden it. In select mode the icon is shown.
            setSelectIcon(photos.get(index).isSelect(), deleteIcon);
            lockedIv.setVisibility(View.GONE);
            if (mode == MODE_SELECT) {
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Per-row view cache holding each of the three slots' image, corner icon, container and
     * lockedIv overlay, stored as the row view's tag.
     */
    class AnchorPhotoHolder {
        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;
        public ImageView delete1;
        public ImageView delete2;
        public ImageView delete3;
        public RelativeLayout layout1;
        public RelativeLayout layout2;
        public RelativeLayout layout3;
        public LinearLayout secret1;
        public LinearLayout secret2;
        public LinearLayout secret3;
        public ImageView badge1;
        public ImageView badge2;
        public ImageView badge3;
    }

    /**
     * Closes an open preview if there is one. Otherwise it finishes the host activity, which must
     * be an Activity, unless it is already finishing.
     */
    public void closePreview() {
        if (previewer != null) {
            previewer.close();
        } else {
            if (((Activity) context).isFinishing()) {
                return;
            }
            ((Activity) context).finish();
        }
    }

    /**
     * Receives the size of selectedIds after every select-mode click on an existing photo.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }

    /**
     * Called for normal-mode clicks on type-5 photos, instead of opening the preview.
     */
    public interface LockedPhotoListener {
        void onLockedPhotoClick();
    }
}
