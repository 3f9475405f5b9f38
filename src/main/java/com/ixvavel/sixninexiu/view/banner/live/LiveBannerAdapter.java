/*
 * Binds live-room banner pages: the three built-in card types get fixed images, and the countdown
 * type gets text and a shared timer. Any other type is treated as an ActivityInformation poster
 * loaded through the app image loader. One ItemCountdown per adapter updates every on-screen copy
 * of the countdown page each second. When it finishes it removes the item, rebuilds the banner and
 * broadcasts whether any items remain.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBannerAdapter extends BaseBannerAdapter<BannerItem> {
    private Context context;

    private BannerView bannerView;

    /**
     * Created for the first countdown page bound, and shared by every later copy of that page.
     */
    private ItemCountdown countDownTimer = null;

    public LiveBannerAdapter(List<BannerItem> items, Context context, BannerView bannerView) {
        super(items, context);
        this.context = context;
        this.bannerView = bannerView;
    }

    @Override
    protected int getItemType(int position) {
        return getItems().get(position).getType();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // Unregisters the destroyed page's text view so the timer stops writing to a view that has
        // been removed.
        if (countDownTimer != null) {
            countDownTimer.removeTextView((View) object);
        }
    }

    @Override
    protected void bindItem(View view, int position) {
        BannerItem item = getItems().get(position);
        ImageView ivImg = view.findViewById(R.id.iv_img);
        switch (item.getType()) {
            case BannerCardItem.TYPE_BACK_TO_USERS:
                ivImg.setImageResource(R.drawable.back_to_users);
                break;
            case BannerCardItem.TYPE_RECHARGE:
                ivImg.setImageResource(R.drawable.first_recharge);
                break;
            case BannerCardItem.TYPE_RECHARGE_ALT:
                ivImg.setImageResource(R.drawable.first_recharge1);
                break;
            case BannerCardItem.TYPE_COUNTDOWN:
                BannerCardItem timeItem = (BannerCardItem) item;
                TextView textDescript = view.findViewById(R.id.tv_content);
                textDescript.setText(timeItem.getText());
                TextView textTime = view.findViewById(R.id.tv_time);

                if (countDownTimer == null) {
                    // Seconds times 1000 gives the timer length; the one-second step matches the
                    // once-per-tick decrement in onTick.
                    countDownTimer = new ItemCountdown(timeItem.getRemainingSeconds() * 1000, 1000, textTime, view, timeItem);
                    countDownTimer.start();
                } else {
                    // Copies bound while the timer runs only register their text view, so every
                    // copy shows the same time.
                    countDownTimer.addTextView(textTime, view);
                }
                break;
            default:
                // Any item whose type is not one of the four card types must be an
                // ActivityInformation, or this cast fails.
                ActivityInformation it = (ActivityInformation) item;
                NineShowApplication.getImageLoader().displayImage(it.getPosterbg(), ivImg);
                break;
        }

    }

    @Override
    protected int getLayoutRes(int type) {
        switch (type) {
            case BannerCardItem.TYPE_BACK_TO_USERS:
                return R.layout.item_live_banner2;
            case BannerCardItem.TYPE_RECHARGE:
                return R.layout.item_live_banner;
            case BannerCardItem.TYPE_COUNTDOWN:
                return R.layout.item_banner1;
            // TYPE_RECHARGE_ALT and all poster types use the default layout, so it must contain
            // iv_img.
            default:
                return R.layout.item_live_banner;
        }
    }

    private class ItemCountdown extends CountDownTimer {

        /**
         * Keyed by page view, so destroyItem can remove just the entry for that page.
         */
        private HashMap<View, TextView> textViews = new HashMap<>();

        private BannerCardItem item;

        public ItemCountdown(long millisInFuture, long countDownInterval, TextView textView, View view, BannerCardItem item) {
            super(millisInFuture, countDownInterval);
            textViews.put(view, textView);
            this.item = item;
        }

        public void addTextView(TextView textView, View view) {
            textViews.put(view, textView);
        }

        @Override
        public void onFinish() {
            item.setRemainingSeconds(0);

            // The adapter's list is the banner's list, so this removal is also seen by the
            // following refresh.
            getItems().remove(item);
            // refresh creates a new adapter, so this adapter and its pages are replaced.
            bannerView.refresh();


            Bundle bundle = new Bundle();
            // isShow is true only when the countdown was the last item left.
            bundle.putBoolean("isShow", getItems().size() == 0);
            BroadcastManager.getInstance().sendBroadcast("action_red_package_hint" ,BroadcastDispatcher.DEFAULT_TYPE,bundle);

            // Lets a later countdown bind on this adapter start a new timer.
            countDownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            for (Map.Entry<View, TextView> entry : textViews.entrySet()) {
                entry.getValue().setText(DateTimeUtils.formatMinutesSeconds(millisUntilFinished));
            }

            // Keeps the item's seconds in step with the timer, so a rebuild starts from the time
            // left and not the original length.
            item.setRemainingSeconds(item.getRemainingSeconds() - 1);
        }

        public void removeTextView(View view) {
            textViews.remove(view);
        }
    }
}
