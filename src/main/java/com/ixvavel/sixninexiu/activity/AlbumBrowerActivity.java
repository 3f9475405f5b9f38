/*
 * Full-screen swipeable photo viewer with two data sources, chosen by the dynamicType extra: types
 * 2 and 5 page through AnchorPhotoInfo objects from "datas", and any other type pages through URL
 * strings from "photoList". mCurPosition tracks the page on screen and drives the "n/total" title,
 * the delete request and the save name. currentPhoto holds that page's image view for saving. When
 * the uid extra equals the current user's uid in types 2 and 5, a footer offers save and delete;
 * other viewers long-press an image for a save-or-report sheet. A successful delete removes the
 * photo locally, rebuilds the pages and broadcasts the position so album screens can refresh.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftEffectHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;
import com.ixvavel.sixninexiu.view.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lib.statusbar.util.StatusBarUtil2;

public class AlbumBrowerActivity extends Activity {

    private HackyViewPager mViewPager;
    private TextView photo_save_btn;
    private TextView photo_delete_btn;
    /**
     * Image view of the page on screen; setPrimaryItem keeps it current, and for type 5 it is
     * null, which makes the footer save button do nothing.
     */
    private ImageView currentPhoto;
    private TextView photo_select_tag;
    private DisplayImageOptions mOptions;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the page shown. It starts from the curPosition extra and changes on every page
     * selection, but a deletion does not move it.
     */
    private int mCurPosition;
    /**
     * URL list used when dynamicType is neither 2 nor 5. mPhotoList is used for those two types,
     * and whichever list goes unused keeps its empty initial value.
     */
    private List<String> mAllMedias = new ArrayList<String>();
    private ArrayList<AnchorPhotoInfo> mPhotoList = new ArrayList<>();
    private String uid;
    private PagerViewAdapter mPageViewAdapter;
    private RelativeLayout rl_photo_footer;
    /**
     * Selects the data source and behaviour: 2 and 5 use photo objects and the owner footer, and 5
     * also skips image loading. Any other value, including the default 0 from start(), browses
     * plain URLs.
     */
    private int dynamicType;
    private long eId;
    private long owerId;
    /**
     * Loading dialog of the delete request; created in onStart and dismissed through cancleDialog
     * on both success and failure.
     */
    private Dialog dialog;

    /**
     * 删除照片操作
     */
    private void deletePhoto() {
        // Sends the id of the photo at mCurPosition as a one-element array. It reads mPhotoList,
        // which is filled only for types 2 and 5.
        NSAsyncHttpClient mNSAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        Long[] ids = new Long[1];
        ids[0] = mPhotoList.get(mCurPosition).getId();
        requestParams.put("ids", ids);
        mNSAsyncHttpClient.postSigned("https://api.liveshow.example/dynamic/photo/delPhoto", requestParams, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                dialog = CommonUtils.createLoadingDialog(AlbumBrowerActivity.this, "删除中...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cancleDialog();
                CommonUtils.showCustomToast("服务器出错，请重试！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                cancleDialog();
                try {
                    JSONObject object = new JSONObject(responseString);
                    CommonUtils.showCustomToast(object.optString("message"));
                    int code = object.optInt("code");
                    // Only code 200 changes state; any other code just shows the server message
                    // through the toast above.
                    if (code == 200) {
                        //如果删除成功
                        mPhotoList.remove(mCurPosition);
                        if (mPhotoList.size() == 0) {
                            // Deleting the last photo closes the viewer; the steps below still run
                            // after finish() is requested.
                            finish();
                        }
                        // Because getItemPosition returns POSITION_NONE, this rebuilds every page,
                        // so the shifted indices show the right photos.
                        mPageViewAdapter.notifyDataSetChanged();
                        resetTittle();
                        AnchorPhotoAdapter.setSelectEnabled(true);
                        AnchorPhotoAdapter2.setEditable(true);
                        // Type 5 and other types send different refresh actions; each carries the
                        // index the deleted photo held.
                        if (dynamicType == 5) { // 密钥相册
                            Bundle extras = new Bundle();
                            extras.putInt("position", mCurPosition);
                            BroadcastManager.getInstance().sendBroadcast("act_refresh_secret_album", BroadcastDispatcher.DEFAULT_TYPE, extras);
                        } else {
                            Bundle extras = new Bundle();
                            extras.putInt("position", mCurPosition);
                            BroadcastManager.getInstance().sendBroadcast("act_refresh_narmal_album", BroadcastDispatcher.DEFAULT_TYPE, extras);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showCustomToast("数据解析出错，请重试！");
                }
            }

        });
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        // Must run after onCreate has filled the lists and mCurPosition, because the title and the
        // adapter read them at once.
        mViewPager = (HackyViewPager) findViewById(R.id.album_viewpager);
        photo_select_tag = (TextView) findViewById(R.id.photo_select_tag);
        resetTittle();
        mPageViewAdapter = new PagerViewAdapter();
        mViewPager.setAdapter(mPageViewAdapter);
        // Set before the page-change listener is attached, so the starting page does not trigger
        // onPageSelected.
        mViewPager.setCurrentItem(mCurPosition);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurPosition = position;
                resetTittle();
                // A type-5 photo reached by swiping is not shown. The pager and footer are hidden,
                // and the user is asked to open the private album; confirming broadcasts that
                // request, and both answers close this viewer. The size check keeps the lookup in
                // range, and for URL-based types mPhotoList stays empty, so this branch never
                // runs.
                if (mPhotoList != null && mCurPosition < mPhotoList.size() && mPhotoList.get(mCurPosition).getPhotoType() == 5) {
                    mViewPager.setVisibility(View.INVISIBLE);
                    rl_photo_footer.setVisibility(View.GONE);
                    CommonUtils.showConfirmDialog(
                            AlbumBrowerActivity.this,
                            "确定", "取消", "是否跳转到私密相册", 1, false,
                            new CommonUtils.ConfirmCallback() {

                                @Override
                                public void confirm(String pwd) {
                                    BroadcastManager.getInstance().sendBroadcast("act_go_to_secret_album", BroadcastDispatcher.DEFAULT_TYPE, null);
                                    finish();
                                }

                                @Override
                                public void cancle() {
                                    finish();
                                }
                            });
                } else {
                    mViewPager.setVisibility(View.VISIBLE);
                }
                // Same footer rule as in initData below. rl_photo_footer is assigned there, after
                // this listener is attached, and is set by the time a swipe triggers this
                // callback.
                if (!TextUtils.isEmpty(uid) && (dynamicType == 2 || dynamicType == 5)) {
                    if (NineShowApplication.currentUser != null && uid.equals(NineShowApplication.currentUser.getUid() + "")) {
                        rl_photo_footer.setVisibility(View.VISIBLE);
                    } else {
                        rl_photo_footer.setVisibility(View.GONE);
                    }
                } else {
                    rl_photo_footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        // Taps on the pager background close the viewer; taps on an image are handled by each
        // PhotoView's tap listener.
        mViewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_photo_footer = (RelativeLayout) findViewById(R.id.rl_photo_footer);
        // The footer shows only if a uid extra is present, the type is 2 or 5, a user is logged
        // in, and the uid matches that user's uid as a string. For example, uid "42" with current
        // uid 42 shows it.
        if (!TextUtils.isEmpty(uid) && (dynamicType == 2 || dynamicType == 5)) {
            if (NineShowApplication.currentUser != null && uid.equals(NineShowApplication.currentUser.getUid() + "")) {
                rl_photo_footer.setVisibility(View.VISIBLE);
            } else {
                rl_photo_footer.setVisibility(View.GONE);
            }
        } else {
            rl_photo_footer.setVisibility(View.GONE);
        }

        photo_save_btn = (TextView) findViewById(R.id.photo_save_btn);
        photo_delete_btn = (TextView) findViewById(R.id.photo_delete_btn);
        photo_save_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // currentPhoto is null on type 5 pages and before any page has become primary, so
                // nothing is saved in those cases.
                if (currentPhoto == null) {
                    return;
                }
                CommonUtils.showCustomToast("保存照片成功！");
                try {
                    // Saves what the view draws, not the source file. currentPhoto is the photo
                    // of the page the pager currently shows.
                    currentPhoto.setDrawingCacheEnabled(true);
                    Bitmap saveBitmap = currentPhoto.getDrawingCache();
                    String photothumburl = mPhotoList.get(mCurPosition).getPhotothumburl();
                    // Takes the last path segment of the thumbnail URL and swaps "_s." for "_b.":
                    // ".../p/7_s.jpg" is saved as "7_b.jpg" in CommonUtils.photoDir.
                    String saveName = photothumburl.substring(photothumburl.lastIndexOf("/") + 1).replace("_s.", "_b.");
                    CommonUtils.saveBitmapToFile(saveBitmap, saveName);
                    File newFile = new File(CommonUtils.photoDir, saveName);
                    //把文件插入到系统图库
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scannerIntent.setData(Uri.fromFile(newFile));
                    sendBroadcast(scannerIntent);
                    ToastUtils.showToast(AlbumBrowerActivity.this, "图片已保存至" + CommonUtils.photoDir + "文件夹");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(AlbumBrowerActivity.this, "保存失败");
                }
            }
        });

        photo_delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion waits for the user's confirmation; cancelling does nothing.
                CommonUtils.showConfirmDialog(AlbumBrowerActivity.this, "确定", "取消", "是否确定删除", 1, new CommonUtils.ConfirmCallback() {

                    @Override
                    public void confirm(String pwd) {
                        deletePhoto();
                    }

                    @Override
                    public void cancle() {
                    }
                });
            }
        });
    }

    private void resetTittle() {
        // Counts from the same list that getCount uses for this dynamicType, so the total matches
        // the number of pages.
        int total = 0;
        if (dynamicType == 2 || dynamicType == 5) {
            total = mPhotoList.size();
        } else {
            total = mAllMedias.size();
        }
        // Example: mCurPosition 9 of 12 gives "10/12". The colour span covers the first
        // (mCurPosition + 1 + "").length() characters, here "10", and "/12" keeps the default
        // colour.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mCurPosition + 1 + "/" + total);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)),
                0, (mCurPosition + 1 + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        photo_select_tag.setText(spannableStringBuilder);
    }

    /**
     * Opens the URL-based mode: no dynamicType extra is put, so the viewer reads 0 and uses
     * photoList.
     */
    public static void start(Context activity, ArrayList<String> photoList,
                             int curPosition) {
        start(activity, false, photoList, curPosition);
    }

    /**
     * The caller must be an Activity, because it is cast to apply the zoom-in transition and, when
     * flag is true, to finish right after the launch.
     */
    public static void start(Context activity, boolean flag, ArrayList<String> photoList,
                             int curPosition) {
        Intent intent = new Intent(activity, AlbumBrowerActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("curPosition", curPosition);
        activity.startActivity(intent);
        ((Activity) activity).overridePendingTransition(R.anim.zoom_in, 0);
        if (flag) {
            ((Activity) activity).finish();
        }
    }

    /**
     * Does nothing if onStart never created the dialog.
     */
    public void cancleDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Every close goes through here, whether from a tap, a delete or the album prompt, and gets
     * the zoom-out exit that mirrors start's zoom-in.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_albumbrower_layout);
        StatusBarUtil2.setTranslucentForImageView(this, null);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared by every page. RGB_565 uses half the bitmap memory of ARGB_8888, one default
        // drawable covers loading, empty and failed URLs, and IN_SAMPLE_INT decodes images
        // downsampled by integer factors.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        // Missing extras default to page 0, type 0 and ids 0.
        mCurPosition = intent.getIntExtra("curPosition", 0);
        dynamicType = intent.getIntExtra("dynamicType", 0);
        eId = intent.getLongExtra("eId", 0);
        owerId = intent.getLongExtra("owerId", 0);
        //获取所有大图
        if (dynamicType == 2 || dynamicType == 5) {
            // Types 2 and 5 receive a serialized list of photo objects instead of URL strings.
            mPhotoList = (ArrayList<AnchorPhotoInfo>) intent.getSerializableExtra("datas");
        } else {
            mAllMedias = intent.getStringArrayListExtra("photoList");
        }
        initData();
    }

    /**
     * Builds one view per photo and uses that view as the page key; pages are recreated on every
     * data change.
     */
    class PagerViewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // A list is null when the intent lacked its extra, and a null list counts as zero
            // pages.
            if (dynamicType == 2 || dynamicType == 5) {
                return mPhotoList != null ? mPhotoList.size() : 0;
            } else {
                return mAllMedias != null ? mAllMedias.size() : 0;
            }
        }

        @Override
        public View instantiateItem(View container, int position) {
            RelativeLayout photoImageItemView = (RelativeLayout) mLayoutInflater.inflate(R.layout.viewpageritem_image_layout, null);
            final PhotoView imageView = (PhotoView) photoImageItemView.findViewById(R.id.iv_photo);
            //密钥相册不加载图片，不需请求网络
            if (dynamicType != 5 && mPhotoList != null) {
                String photo;
                if (dynamicType == 2) {
                    photo = mPhotoList.get(position).getPhotothumburl();
                } else {
                    photo = mAllMedias.get(position);
                }
                // An empty URL returns the page without attaching it to the pager.
                if (TextUtils.isEmpty(photo)) {
                    return photoImageItemView;
                }
                // Example: ".../p/7_s.jpg" loads ".../p/7_b.jpg", the large version, and is saved
                // as "7_b.jpg".
                final String pathNewName = photo.substring(photo.lastIndexOf("/") + 1).replace("_s.", "_b.");
                //将图片替换为大图
                String replace = photo.replace("_s.", "_b.");
                NineShowApplication.imageLoader.displayImage(replace, imageView, mOptions);
                if (imageView != null) {
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            //自己为照片主人，屏蔽保存功能
                            if (uid != null && NineShowApplication.currentUser != null && uid.equals(NineShowApplication.currentUser.getUid() + "")) {
                                //uid不为空，并且照片为所有者时无法保存图片
                            } else {
                                // Non-owners get the save-or-report sheet with the bitmap as
                                // currently drawn and the large-image file name. Returning true
                                // consumes the press for owners too.
                                imageView.setDrawingCacheEnabled(true);
                                Bitmap bitmap = imageView.getDrawingCache();
                                initReportDialog(bitmap, pathNewName);
                            }
                            return true;
                        }
                    });
                    // A tap on the image itself closes the viewer.
                    imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            finish();
                        }
                    });
                    // The pager builds pages next to the shown one ahead of time, so this can
                    // point at a neighbour; setPrimaryItem resets it to the shown page.
                    currentPhoto = imageView;
                }
                ((ViewPager) container).addView(photoImageItemView);
            }
            return photoImageItemView;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Runs whenever the shown page settles, keeping currentPhoto on the primary page's
            // PhotoView, or null for type 5.
            currentPhoto = (dynamicType != 5 && object instanceof View)
                    ? (ImageView) ((View) object).findViewById(R.id.iv_photo) : null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to rebuild every page on notifyDataSetChanged, which is needed
            // after a delete shifts indices.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics hooks, paired with those in onResume.
        StatisticsUtil.onFragmentEnd(this);
        StatisticsUtil.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onFragmentStart(this);
        StatisticsUtil.onActivityResume(this);
    }

    /**
     * Bottom sheet for non-owners: option 1 saves bm as fileName in CommonUtils.photoDir and has
     * it media-scanned, and option 2 asks for confirmation before reporting eId.
     */
    public void initReportDialog(final Bitmap bm, final String fileName) {
        CurrencyBottomDialog dialog = CurrencyBottomDialog.create(this);
        dialog.show();
        dialog.setText("保存图片", "举报").setOnClickCallback(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
                switch (type) {
                    case 1:
                        try {
                            CommonUtils.saveBitmapToFile(bm, fileName);
                            File newFile = new File(CommonUtils.photoDir, fileName);
                            //把文件插入到系统图库
                            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scannerIntent.setData(Uri.fromFile(newFile));
                            sendBroadcast(scannerIntent);
                            ToastUtils.showToast(AlbumBrowerActivity.this, "图片已保存至" + CommonUtils.photoDir + "文件夹");
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(AlbumBrowerActivity.this, "保存失败");
                        }
                        break;
                    case 2:
                        CommonUtils.showConfirmDialog(
                                AlbumBrowerActivity.this,
                                "举报",
                                "取消",
                                "确定举报此条动态",
                                1,
                                new CommonUtils.ConfirmCallback() {

                                    @Override
                                    public void confirm(String pwd) {
                                        // For type 5, reportUser is called twice, once with 2 and
                                        // once with 5; every other type sends one report with its
                                        // own type. eId is 0 when the extra was absent.
                                        if (dynamicType == 5) { // 密钥相册
                                            GiftEffectHelper.reportUser(2, eId);
                                        }
                                        GiftEffectHelper.reportUser(dynamicType, eId);
                                    }

                                    @Override
                                    public void cancle() {
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
