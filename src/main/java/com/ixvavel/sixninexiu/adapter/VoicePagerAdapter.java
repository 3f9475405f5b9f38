/*
 * Pages a voice-room header that has either one page, showing the host's head image, or two pages,
 * which add a background image. showBackground and clearBackground set pageCount and backgroundUrl
 * and call notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every page is then
 * built again in instantiateItem. instantiateItem stores the views of the newest page 0 and page 1
 * in fields. The scroll listener registered in the constructor reads those fields to show or hide
 * the hint view and the right arrow, and the cancel button reads them to remove the background
 * page. When canEdit is false, the change and cancel buttons are hidden on every page.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.LiveVoiceMicController;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ViewFader;
import com.ixvavel.sixninexiu.common.util.ViewUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;

public class VoicePagerAdapter extends PagerAdapter {
    /**
     * Starts at one page and only becomes 2 through showBackground.
     */
    private int pageCount = 1;

    private Context context;
    private ViewPager viewPager;
    private View hintView;
    private RoomInfo roomInfo;
    private View rightIcon;
    private View leftIcon;
    /**
     * Called after the user removes the background page with the cancel button.
     */
    private LiveVoiceMicController.TopicRefreshListener callback;
    boolean canEdit;
    private DisplayImageOptions displayOptions;

    public VoicePagerAdapter(Context context,LiveVoiceMicController.TopicRefreshListener callback ,boolean canEdit,RoomInfo roomInfo, ViewPager viewPager, View hintView) {
        this.viewPager = viewPager;
        this.hintView=hintView;
        this.roomInfo = roomInfo;
        this.context = context;
        this.callback=callback;
        this.canEdit=canEdit;
        // The shared ImageLoader instance is re-initialised with a single-thread configuration on
        // every construction.
        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(1)
                .memoryCache(new WeakMemoryCache()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(loaderConfig);

        helper=new ViewFader();
        registerPageListener();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page by its view, which is also the object instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild all pages on each
        // notifyDataSetChanged, so page 0's arrows and the hint reflect the new pageCount.
        return POSITION_NONE;
    }

    /**
     * Point to the page 1 built most recently; the cancel button removes pageView from the
     * container.
     */
    private View pageView;
    private ImageView backgroundImage;

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        View contentView = View.inflate(context, R.layout.voice_pager_item, null);
        ImageView bg=(ImageView) contentView.findViewById(R.id.iv_pager_bg);
        ImageView userIcon=(ImageView) contentView.findViewById(R.id.user_icon);
        View changeView=contentView.findViewById(R.id.cv_change);
        View cancelShowView=contentView.findViewById(R.id.cv_cancel_show);
        View rightIconView=contentView.findViewById(R.id.iv_voice_pager_right_ico);
        View leftIconView=contentView.findViewById(R.id.iv_voice_pager_left_ico);
        container.addView(contentView);
        Log.e("RRRRRR", "instantiateItem  position="+position +" pagerNum="+ pageCount);

        // Page 0 hides the background, change and cancel views and shows only the host's head
        // image.
        if (position == 0) {
            rightIcon=rightIconView;
            ViewUtils.setVisibilityAll(bg,changeView,cancelShowView,View.GONE);
            NineShowApplication.displayImage(userIcon, roomInfo.getHeadimage());

            // With two pages only the right arrow shows, pointing to the background page; with one
            // page the hint is shown when editing is allowed.
            if (pageCount==2) {
                leftIconView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.VISIBLE);
            }else if (pageCount==1) {
                if (hintView!=null&&canEdit) {
                    hintView.setVisibility(View.VISIBLE);
                }
            }

        }else if (position == 1) {
            // Page 1 shows only the left arrow and loads backgroundUrl; rightIcon stays tied to
            // page 0's view.
            leftIcon=leftIconView;
            leftIconView.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.GONE);

            backgroundImage = bg;
            pageView=contentView;
            Logger.logError("设置图片"+backgroundUrl);
            NineShowApplication.displayImage(bg, backgroundUrl);
        }

        cancelShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to one page, removes the background page view at once, tells the
                // callback, and then rebuilds the pager so only the head page remains.
                pageCount = 1;
                backgroundUrl=null;
                container.removeView(pageView);
                callback.onTopicRefresh();
                notifyDataSetChanged();
            }
        });

        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
                // Activity.
                Intent intent=new Intent(context,PhtotoWingsActivity.class);
                intent.putExtra("potoType", PhtotoWingsActivity.PLAY_POTOTYPE_CARSUL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        //禁止编辑时隐藏换图和关闭按钮
        if (!canEdit) {
            // Applied after both listeners are set, so both buttons stay hidden for viewers who
            // cannot edit.
            ViewUtils.setVisibilityAll(changeView,cancelShowView,View.GONE);
        }

        return contentView;
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page index. At 0 the head page is visible, so the hint
                // and right arrow show.
                if (getCount() == 2) {
                    if (position==0) {
                        Log.e("RRRRRR", "i= 0 ~~");
                        // On the head page, the hint shows when the room status is not 0 or the
                        // user can edit; otherwise it is hidden.
                        if (hintView!=null&&(roomInfo.getStatus()!=0||canEdit)) {
                            hintView.setVisibility(View.VISIBLE);
                        }else if (hintView!=null) {
                            hintView.setVisibility(View.GONE);
                        }
                        // rightIcon is the arrow from the last page 0 built, which is why two
                        // pages are required before it is touched here.
                        rightIcon.setVisibility(View.VISIBLE);
                    }else {
                        Log.e("RRRRRR", "i= "+position);
                        if (hintView!=null) {
                            hintView.setVisibility(View.GONE);
                        }
                        rightIcon.setVisibility(View.GONE);
                    }
                }else if (canEdit) {
                    if (hintView!=null) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private String backgroundUrl;
    public void showBackground(String imageUrl) {
        // The background page reads backgroundUrl when notifyDataSetChanged rebuilds it.
        this.pageCount = 2;
        this.backgroundUrl=imageUrl;

        notifyDataSetChanged();
    }
    private ImageLoaderConfiguration loaderConfig;
    private ImageLoader imageLoader;
    private ViewFader helper;

    public void clearBackground() {
        // Resets to the head page like the cancel button, but without calling the callback or
        // removing the view directly.
        this.pageCount = 1;
        this.backgroundUrl=null;
        Log.e("RRRRRR", "cancelBackground");
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's object is its own content view, so an identity check is enough.
        return view == object;
    }


}
