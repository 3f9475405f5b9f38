/*
 * Lets the user pick photos from device storage in a grid, with a popup to switch between the
 * folders that hold images. On start it seeds the selection from the intent, builds the views, and
 * scans MediaStore on a worker thread to group images by parent folder. A Handler message then
 * brings control back to fill the grid from the camera folder, sorted newest first. Choosing a
 * folder in the popup calls selected(), which rebuilds the grid for that folder. The selection
 * list is shared with the grid adapter through the activity and is capped at nine when seeded.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixvavel.sixninexiu.view.DirPopupWindow;

import lib.statusbar.util.StatusBarUtil2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PhtotoWingsActivity extends BaseActivity implements OnPhotoSelectedListener {

    /**
     * Log tag passed to Logger when the screen opens.
     */
    private static final String TAG = "ShowPictureActivity";
    /**
     * Mode value compared with the "potoType" intent extra; when they match, the single-image
     * return row is shown.
     */
    public static int PLAY_POTOTYPE_CARSUL = 1001;
    /**
     * Set to the current instance in setContentView, so it points at the most recently created
     * screen.
     */
    public static PhtotoWingsActivity instansce = null;
    private GridView mGirdView;
    public PhotoGridAdapter mAdapter;
    private File mImgDir;
    private ProgressDialog mProgressDialog;
    /**
     * Folder paths already turned into a PhotoInfo, so each folder is added once during the scan;
     * it is nulled when the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    private List<PhotoInfo> mImageFloders = new ArrayList<PhotoInfo>();
    private TextView photo_title, tv_preview, bt_send_pic;
    private View photo_title_cancel, bt_send_pic_show, left_btn,rl_send_pic_show;
    private RelativeLayout rl_photo_title;
    private DirPopupWindow dirPopWind;
    private ListView mListDir;
    public List<String> mImgs;
    private long chatId;
    /**
     * Selected image paths; the intent can seed at most nine of them, and the counter label shows
     * its size out of nine.
     */
    public ArrayList<String> mSelectedImage = new ArrayList<>();
    /**
     * Running sum of image files across every distinct folder found by the scan.
     */
    int totalCount = 0;
    private int potoType = 0;


    /**
     * Runs after the worker thread posts its message, so the dialog dismissal and the grid setup
     * happen here rather than on the scanning thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            data2View();
        }
    };

    private void data2View() {
        // Always starts from DCIM/Camera under external storage, whatever folders the scan found.
        mImgDir = new File(CommonUtils.getExternalStoragePath() + "/DCIM/Camera");
        // With a missing or empty folder it shows a toast and returns, leaving the grid without an
        // adapter, so onResume will not rebind it.
        if (mImgDir.list() == null || mImgDir.list().length == 0) {
            Toast.makeText(getApplicationContext(), "相册中没有扫描到图片，请选择其他文件", Toast.LENGTH_SHORT).show();
            return;
        }
        mImgs = new ArrayList<>(Arrays.asList(mImgDir.list()));
        // Drops non-image names in place before sorting, so the adapter only gets image file
        // names, which it resolves against the folder path.
        selecteImageUrls(mImgs);
        // The property is set just before sorting; runtimes that read it use the older merge sort
        // for this sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(mImgs, new ModifiedTimeComparator());
        mAdapter = new PhotoGridAdapter(this, mImgs, R.layout.show_picture_grid_item, mImgDir.getAbsolutePath(), potoType);

        mGirdView.setAdapter(mAdapter);
    }

    private void findViewById() {

        initView();

        getImages();

    }

    /**
     * Only starts the scan when external storage is mounted; otherwise a toast is shown and no
     * dialog or thread is created.
     */
    private void getImages() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

        // The query and per-folder file listing run off the UI thread; results go into
        // mImageFloders, and the handler is signalled at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = Media.EXTERNAL_CONTENT_URI;

                ContentResolver mContentResolver = PhtotoWingsActivity.this.getContentResolver();

                // Rows are JPEG or PNG only, ordered by DATE_MODIFIED ascending, so each folder's
                // first row is its oldest image by that column.
                Cursor mCursor = mContentResolver.query(mImageUri, null, Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, Media.DATE_MODIFIED);
                String firstImage = null;
                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
                    if (firstImage == null)
                        firstImage = path;
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    PhotoInfo mImageFloder = null;
                    // Only the first row seen for a folder creates an entry; its image path
                    // becomes the folder's cover. For example, rows /a/1.jpg and /a/2.jpg give one
                    // entry for /a with cover /a/1.jpg.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        mImageFloder = new PhotoInfo();
                        mImageFloder.setPath(dirPath);
                        mImageFloder.setFolder(path);
                    }

                    String[] picFiles = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // The suffix test is case-sensitive, so only all-lower or all-upper
                            // extensions match; "x.Jpg" is skipped.
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".JPG") || filename.endsWith(".PNG") || filename.endsWith(".JPEG"))
                                return true;
                            return false;
                        }
                    });

                    // list() can return null, for example on an unreadable folder; that counts as
                    // zero images.
                    int returnSize = picFiles == null ? 0 : picFiles.length;
                    totalCount += returnSize;

                    // The folder's image count is stored with setPosition and later shown in the
                    // popup as the count label.
                    mImageFloder.setPosition(returnSize);
                    mImageFloders.add(mImageFloder);

                }
                mCursor.close();

                mDirPaths = null;

                // The message value is not checked by the handler; any message triggers the grid
                // setup.
                mHandler.sendEmptyMessage(0x110);

            }
        }).start();

    }


    /**
     * Does nothing while the popup is showing; otherwise a new popup and list adapter are built on
     * each call.
     */
    private void initDirPopWind() {
        if (dirPopWind != null && dirPopWind.isShowing()) {
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.show_picture_list_dir, null);
        dirPopWind = new DirPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true, this);

        dirPopWind.setOutsideTouchable(true);
        // Giving the popup a transparent background lets the outside-touch setting dismiss it on
        // platform versions that need a background for that.
        dirPopWind.setBackgroundDrawable(new ColorDrawable(0));
        dirPopWind.setFocusable(true);

        int[] location = new int[2];
        rl_photo_title.getLocationOnScreen(location);
        int height = rl_photo_title.getHeight();
        int screenLongSide = NineShowApplication.getScreenLongSide(this);
        // The y offset is the long side of the screen plus the title bar height plus 3dp, placed
        // relative to the title bar with no gravity.
        dirPopWind.showAtLocation(rl_photo_title, Gravity.NO_GRAVITY, 0, screenLongSide + height + CommonUtils.dpToPx(this, 3.0f));

        mListDir = (ListView) contentView.findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new BasePhotoAdapter<PhotoInfo>(this, mImageFloders, R.layout.show_picture_list_dir_item) {
            @Override
            public void bindView(ViewHolder holder, int positon, PhotoInfo item) {
                ((TextView) holder.findView(R.id.id_dir_item_name)).setText(item.getFileName());
                ImageView mImageView = (ImageView) holder.findView(R.id.id_dir_item_image);


                DisplayImageOptions displayImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.anthor_moren).
                        showImageOnFail(R.drawable.anthor_moren).resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                String path = item.getFolder();
                // Local paths are wrapped in the file scheme so the image loader reads them from
                // disk; stub and failure images share one drawable.
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
                ImageLoader.getInstance().displayImage(imageUrl, mImageView, displayImage);
                holder.setText(R.id.id_dir_item_count, item.getPosition() + "张");
            }
        });
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within the 600ms throttle window are ignored before the chosen folder is
                // passed to selected().
                if (CommonUtils.isTapThrottled600()) return;
                selected(mImageFloders.get(position));
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Resets window alpha to fully opaque when the popup opens.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    private void initView() {

        rl_photo_title = (RelativeLayout) findViewById(R.id.rl_photo_title);
        photo_title = (TextView) findViewById(R.id.photo_title);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        photo_title_cancel = findViewById(R.id.photo_title_cancel);
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        left_btn = findViewById(com.zr8169.live.R.id.left_btn);
        bt_send_pic = (TextView) findViewById(R.id.bt_send_pic);
        initChangeTextButton(mSelectedImage.size());
        bt_send_pic_show = findViewById(R.id.bt_send_pic_show);
        rl_send_pic_show = findViewById(R.id.rl_send_pic_show);
        // potoType must be read before this check, which is why setContentView reads the intent
        // before calling findViewById.
        if(potoType == PLAY_POTOTYPE_CARSUL){
            rl_send_pic_show.setVisibility(View.VISIBLE);
            bt_send_pic_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing selected it only shows a toast; otherwise the first selected
                    // path is sent as "Imagelinks" on the "select_image_return" broadcast and the
                    // screen closes.
                    if(mSelectedImage == null || mSelectedImage.size() == 0){
                        ToastUtils.showToast(getApplicationContext(),"请先选择图片");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("Imagelinks",mSelectedImage.get(0));
                    BroadcastManager.getInstance().sendBroadcast("select_image_return", bundle);
                    finish();
                }
            });
        }
    }

    /**
     * Reattaching the existing adapter makes the grid rebuild its cells, and the counter is
     * redrawn from mSelectedImage; nothing happens before the first grid load.
     */
    private void refershViewDate() {
        if (mAdapter != null) {
            mGirdView.setAdapter(mAdapter);
            initChangeTextButton(mSelectedImage.size());
        }
    }

    /**
     * Collects non-image names first and removes them afterwards, so the list is not changed while
     * it is being iterated. For example, [a.jpg, b.txt, c.PNG] becomes [a.jpg, c.PNG].
     */
    private void selecteImageUrls(List<String> fileName) {
        List<String> imageNmae = new ArrayList<>();
        for (String name : fileName) {
            if (!name.endsWith(".jpg") && !name.endsWith(".png") && !name.endsWith(".jpeg") && !name.endsWith(".JPG") && !name.endsWith(".PNG") && !name.endsWith(".JPEG")) {
                imageNmae.add(name);
            }
        }
        fileName.removeAll(imageNmae);
    }

    /**
     * lhsFile and rhsFile are shared fields, so one instance must not be used by two sorts at once.
     */
    private class ModifiedTimeComparator implements Comparator<String> {
        private File lhsFile;
        private File rhsFile;

        @Override
        public int compare(String lhs, String rhs) {
            int result = 0;
            // Files are built from mImgDir at call time, so the comparator must be used while
            // mImgDir still names the folder being sorted.
            lhsFile = new File(mImgDir.getAbsolutePath(), lhs);
            rhsFile = new File(mImgDir.getAbsolutePath(), rhs);

            if (lhsFile.lastModified() < rhsFile.lastModified()) {
                result = 1;
            } else if (lhsFile.lastModified() == rhsFile.lastModified()) {
                result = 0;
            } else {
                result = -1;
            }
            return result;
        }

    }

    @Override
    protected void setContentView() {
        StatusBarUtil2.setTranslucentForImageView(this, null);
        StatusBarUtil2.setLightMode(this);

        instansce = PhtotoWingsActivity.this;
        setContentView(R.layout.activity_photo_wings);

        Logger.logInfo(TAG, "setContentView " + " 跳转到图库页面");
        // The selection is seeded before initView so the first counter label already shows the
        // seeded count.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle extras = mIntent.getExtras();
            potoType = extras == null ? 0 : extras.getInt("potoType", 0);

            ArrayList<String> stringArrayListExtra = mIntent.getStringArrayListExtra("selectPhoto");

            if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                for (String link : stringArrayListExtra) {
                    // Keeps only distinct links and stops at nine; eleven distinct links leave the
                    // first nine.
                    if (mSelectedImage.size() < 9 && !mSelectedImage.contains(link)) {
                        mSelectedImage.add(link);
                    }
                }
            }
        }

        findViewById();
        setListener();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key instead of passing it to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void setListener() {
        if (photo_title_cancel != null) {
            photo_title_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }

        if (photo_title != null) {
            photo_title.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The title toggles the folder popup: it dismisses it if showing, otherwise
                    // builds and shows it.
                    if (dirPopWind != null && dirPopWind.isShowing()) {
                        dirPopWind.dismiss();
                    } else
                        initDirPopWind();

                }
            });
        }
        if (left_btn != null) {
            left_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (bt_send_pic != null) {
            bt_send_pic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonUtils.isTapThrottled600()) return;

                }
            });
        }
    }

    public Long getChatId() {
        return chatId;
    }

    /**
     * Shows the counter button with a label of the form (n/9); it is skipped before bt_send_pic
     * has been looked up.
     */
    public void initChangeTextButton(int select_count) {
        if (bt_send_pic != null) {
            bt_send_pic.setVisibility(View.VISIBLE);
            bt_send_pic.setText("完成(" + select_count + "/"+9+")");
        }
    }

    @Override
    public void selected(PhotoInfo mImageFloder) {
        mImgDir = new File(mImageFloder.getPath());
        // Uses the same case-sensitive suffix filter as the scan; a null listing becomes an empty
        // grid through listOrEmpty.
        mImgs = new ArrayList<>(Arrays.asList(listOrEmpty(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".JPG") || filename.endsWith(".PNG") || filename.endsWith(".JPEG"))
                    return true;
                return false;
            }
        }))));
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(mImgs, new ModifiedTimeComparator());
        mAdapter = new PhotoGridAdapter(PhtotoWingsActivity.this, mImgs, R.layout.show_picture_grid_item, mImgDir.getAbsolutePath(), potoType);

        mGirdView.setAdapter(mAdapter);
        dirPopWind.dismiss();
    }

    /**
     * Turns a null listing into an empty array so Arrays.asList and the sort get a non-null input.
     */
    private static String[] listOrEmpty(String[] names) {
        return names == null ? new String[0] : names;
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so the grid and counter are redrawn each time the screen
        // comes back.
        refershViewDate();
        super.onResume();
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Adds the one action that onReceive acts on.
        filter.addAction("photo_share_activity");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        // On that action the selection is cleared before the screen closes; other actions are
        // ignored.
        if ("photo_share_activity".equals(action)) {
            if (mSelectedImage != null) {
                mSelectedImage.clear();
            }
            finish();
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

}
