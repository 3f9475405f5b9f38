/*
 * Fills a channel page's banner from a list of ads, routes banner taps by ad type, and records
 * click and page-change statistics. It also fetches one page of channel tag data through a signed
 * GET, and maps channel tag strings to other tag codes and to display names. A single lazily
 * created instance is shared, and each banner's page listener writes the shared currentPage field.
 * Page-change tracking therefore compares against the last position seen by any banner set up
 * through this helper.
 */
package com.ixvavel.sixninexiu.common.util.advertise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.view.RoundAngleFrameLayout;
import com.ixvavel.sixninexiu.view.banner.BGABanner;

import java.util.List;

/**
 * Banner帮助类
 */

public class ChannelBannerHelper {

    private static ChannelBannerHelper instance;
    /**
     * Last selected banner position. It starts at 0, so selecting page 0 first records nothing,
     * while moving to page 1 records one event and stores 1.
     */
    private int currentPage;

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both passed the outer test from creating two
     * instances.
     */
    public static ChannelBannerHelper getInstance() {
        if (instance == null) {
            synchronized (ChannelBannerHelper.class) {
                if (instance == null) {
                    instance = new ChannelBannerHelper();
                }
            }
        }

        return instance;
    }

    private ChannelBannerHelper() {
    }

    /**
     * Precondition: rootView must contain R.id.ra_layout and R.id.bg_banner, since ra_layout is
     * shown or hidden before any other check. The click delegate reads from this same list later,
     * so each tap reflects the list's contents at tap time.
     */
    public void showBanner(Context context, View rootView, final List<AdvertiseInfo> list) {
        RoundAngleFrameLayout roundAngle = rootView.findViewById(R.id.ra_layout);
        BGABanner bgaBanner = rootView.findViewById(R.id.bg_banner);
        // A null context, or a null or empty list, hides the banner container and leaves the
        // banner itself untouched.
        if (context == null || list == null || list.size() <= 0) {
            roundAngle.setVisibility(View.GONE);
            return;
        } else {
            roundAngle.setVisibility(View.VISIBLE);
        }
        // Each page view loads its ad image into iv_show with a placeholder; a null model leaves
        // the view as it is.
        BGABanner.Adapter<View, AdvertiseInfo> adapter = new BGABanner.Adapter<View, AdvertiseInfo>() {
            @Override
            public void fillBannerItem(BGABanner banner, View item, AdvertiseInfo model, int position) {
                if (model != null) {
                    ImageView showImg = item.findViewById(R.id.iv_show);
                    GlideUtils.loadWithPlaceholder(context, model.getFocus_pic_url(), showImg);
                }
            }
        };
        // With only one ad, auto-play is off, so a single banner stays still.
        bgaBanner.setAutoPlayAble(list.size() > 1);//设置是否自动轮播
        bgaBanner.setAdapter(adapter);
        bgaBanner.setData(R.layout.layout_for_banner, list, null);
        bgaBanner.setDelegate(new BGABanner.Delegate<View, AdvertiseInfo>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, AdvertiseInfo model, int position) {
                // The tap is dropped whenever the throttle check reports true.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // Looks up the tapped item in the captured list by position modulo its size,
                // instead of using the model argument; with three ads, position 5 maps to index 2.
                AdvertiseInfo model1 = list.get(position % list.size());
                if (model1 != null) {
                    // focus_type 3 opens a game with the link. Type 4 copies the download URL,
                    // package, open name, link and title into an AdvertiseMent for the advertise
                    // handler. Any other value opens AdvertiseActivity with url, title and desc
                    // extras.
                    if (model1.getFocus_type() == 3) {
                        GameCenterManager.enterGame(context, model1.getFocus_link_url());
                    } else if (model1.getFocus_type() == 4) {
                        AdvertiseMent advertiseMent = new AdvertiseMent();
                        advertiseMent.setDownload_url(model1.getDownload_url());
                        advertiseMent.setPackage_name(model1.getPackage_name());
                        advertiseMent.setOpen_name(model1.getOpen_name());
                        advertiseMent.setLink_url(model1.getFocus_link_url());
                        advertiseMent.setTitle(model1.getFocus_title());
                        GameCenterManager.openAdvertise(context, advertiseMent);
                    } else {
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("url", model1.getFocus_link_url());
                        intent.putExtra("title", model1.getFocus_title());
                        intent.putExtra("desc", model1.getFocus_desc());
                        context.startActivity(intent);
                    }
                    // Both statistics calls run after every branch, including the game and
                    // advertise cases, and the second passes the ad id.
                    StatisticsUtil.trackEvent("91101");
                    StatisticsUtil.submitAdClickEvent(2, model1.getId() , 1);
                }
            }
        });
        bgaBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Counts a page view only when the position differs from the stored one, so
                // repeated callbacks for the same page are not counted twice.
                if (currentPage != position) {
                    currentPage = position;
                    StatisticsUtil.trackEvent("91121");

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * isNetSuccess is false only when the request failed and no network is available. Every other
     * outcome passes true, with null data on any failure or rejected response.
     */
    public interface ChannelTagCallback {
        void onResult(SingleTypeResultInfo singleTypeResultInfo, boolean isNetSuccess);
    }

    public void loadChannelTag(String tag, int page, final ChannelTagCallback callback) {
        NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
        // Sets a 10000 ms timeout and turns URL encoding off on the client before the parameters
        // are built.
        mClient.setTimeout(10000);// 设置超时时间
        mClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag", tag);
        params.put("page", page);
        mClient.getSigned("https://api.liveshow.example/channel/main/channelTag", params, new JsonResponseHandler2<SingleTypeResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, SingleTypeResultInfo data) {
                // Data is handed over only when the body parsed, has a data section and carries
                // code 200; for example, code 500 with data present still yields null with true.
                if (data != null && data.getData() != null && data.getCode() == 200) {
                    callback.onResult(data, true);
                } else {
                    callback.onResult(null, true);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // A failure while the network is up is reported like a rejected response. With no
                // network, a toast is shown first and the flag is false.
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onResult(null, true);
                } else {
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    callback.onResult(null, false);
                }
            }
        });
    }


    /**
     * Examples: "1" gives "23", "5" and "18" both give "5", "19" gives "20", and an unlisted "9"
     * comes back as "9". A null tag throws NullPointerException, as any switch on a null String
     * does.
     */
    public String mapTagCode(String tag) {
        // 将频道标签转换为对应的标签编号，未知标签原样返回
        switch (tag) {
            case "1":
                return "23";
            case "2":
                return "19";
            case "3":
                return "18";
            case "4":
                return "21";
            case "5":
            case "18":
                return "5";
            case "19":
                return "20";
            case "15":
                return "15";
            case "16":
                return "16";
            case "17":
                return "22";
            case "20":
                return "20";
            case "7":
                return "27";
            default:
                return tag;
        }
    }


    /**
     * Unlisted tags fall back to the default name, including "7" and "20", which mapTagCode does
     * handle. A null tag throws NullPointerException.
     */
    public String getTagName(String tag) {
        switch (tag) {
            case "1":
                return "畅聊";
            case "2":
                return "舞蹈";
            case "3":
                return "歌唱";
            case "4":
                return "游戏";
            case "5":
                return "天籁";
            case "15":
                return "乐器";
            case "16":
                return "pk";
            case "17":
                return "新人";
            case "18":
                return "电台";
            case "19":
                return "手机直播";
            default:
                return "首页更多";
        }
    }

}
