/*
 * Lists the user's true-love anchors, one row per anchor with an avatar that may be framed by a
 * head ornament, badge title, name, love level, points, expiry text, a live indicator, and buttons
 * to set or cancel representing, recharge, or open the anchor. Rows come in two view types, chosen
 * by whether the anchor has a usable headframe value. An empty or null list still yields a single
 * row whose root layout is hidden. User actions are forwarded to the TrueLoveActionListener given
 * at construction; cancelling representation first asks for confirmation in a dialog.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.ArrayList;
import java.util.List;

public class TrueLoveAnchorAdapter extends BaseAdapter {

    /**
     * onRepresentChange receives the anchor's rid parsed as an int, with type 1 to set
     * representing and 2 to cancel it; onRecharge receives the row's bean.
     */
    public interface TrueLoveActionListener
    {
        void onRepresentChange(int rid,int type);
        void onRecharge(TrueLoveAnchor.DataBean.ListBean anchor);
        void onItemAction(int status);
    }

    private Context context;

    private List<TrueLoveAnchor.DataBean.ListBean> anchors = new ArrayList<>();

    private DisplayImageOptions displayOptions;

    private Dialog dialog;



    private TrueLoveActionListener listener;

    public TrueLoveAnchorAdapter(List<TrueLoveAnchor.DataBean.ListBean> anchors, Context context, TrueLoveActionListener listener) {

        this.anchors = anchors;
        this.context = context;
        this.listener = listener;

        // Only an empty URI or a failed load shows anthor_moren here.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    @Override
    public int getCount() {
        // Returns 1 for a null or empty list so there is still one row, which getView hides.
        if(anchors == null || anchors.size() == 0)
        {
            return 1;
        }
        return anchors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only when headframe is non-empty and is neither the text "false" nor "null". For
        // example, "" and "null" give 0, while any other text such as a frame URL gives 1. The
        // single placeholder row of an empty list is type 0.
        if(anchors == null || anchors.size() == 0)
            return 0;
        if(TextUtils.isEmpty(getItem(position).getHeadframe()))
        {
            return 0;
        }
        if(getItem(position).getHeadframe().equals("false") || getItem(position).getHeadframe().equals("null"))
        {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list only passes getView a convertView built for the same type,
        // which matters because the holder fills either avatar or headBox, not both.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return  0;
    }

    @Override
    public TrueLoveAnchor.DataBean.ListBean getItem(int position) {
        // Returns null for the placeholder position of an empty list.
        if(anchors == null || anchors.size() == 0)
            return null;
        return anchors.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The type is needed before inflation because it decides which holder field receives the
        // layout's image view.
        int type = getItemViewType(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ns_true_love_anchor_item, null);

            CircularImageView  normalImage = (CircularImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);

            // Type 0 uses the layout's circular image directly; type 1 hands that same image to a
            // new HeadBoxView, which also loads the frame.
            if(type == 0)
            {
                viewHolder.avatar = normalImage;
            }else
            {
                viewHolder.headBox = new HeadBoxView(context);
                viewHolder.headBox.setHeadImage(normalImage);
            }

            viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.anchor_group_title);
            viewHolder.playingText = (TextView) convertView.findViewById(R.id.isplay);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.true_love_achor_name);
            viewHolder.setRepresentButton = (TextView) convertView.findViewById(R.id.set_represent_btn);
            viewHolder.hintText = (TextView) convertView.findViewById(R.id.tv_true_love_hint);
            viewHolder.cancelRepresentButton = (TextView) convertView.findViewById(R.id.cancel_represent_btn);
            viewHolder.levelText  = (TextView) convertView.findViewById(R.id.my_truelove_level);
            viewHolder.valueText  = (TextView) convertView.findViewById(R.id.my_truelove_value);
            viewHolder.deadlineText  = (TextView) convertView.findViewById(R.id.tv_deadline);
            viewHolder.rootLayout  = (RelativeLayout) convertView.findViewById(R.id.root_item);
            viewHolder.rechargeButton  = (TextView) convertView.findViewById(R.id.recharge_bt);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }




        ImageView imageView = null;

        // The holder field matching this row's type is the non-null one, because recycled views
        // always share the row's type.
        if (type == 0) {
            //没有头饰
            imageView = viewHolder.avatar;
        } else {
            //有头饰
            imageView = viewHolder.headBox.getIv_head();
        }

        // Placeholder row for an empty list: hide the content and skip all binding.
        if(anchors == null || anchors.size() == 0)
        {
            viewHolder.rootLayout.setVisibility(View.GONE);
            return convertView;
        }

        TrueLoveAnchor.DataBean.ListBean anchor = anchors.get(position);
        viewHolder.rootLayout.setVisibility(View.VISIBLE);


        // The image view's tag holds the last loaded head image URL. When it matches, loading is
        // skipped, so rebinding the same anchor reloads neither avatar nor frame; after a new load
        // the tag is set to the new URL.
        if (imageView != null && imageView.getTag() != null && TextUtils.equals(anchor.getHeadimage(), imageView.getTag().toString())) {
        } else {
            NineShowApplication.imageLoader.displayImage(anchor.getHeadimage(), imageView, displayOptions);
            if(type == 1) {
                viewHolder.headBox.loadBoxImage(anchor.getHeadframe());
            }
            imageView.setTag(anchor.getHeadimage());
        }

        viewHolder.groupTitle.setText(anchor.getBadgeTitle());
        viewHolder.nameText.setText(anchor.getNickname());
        viewHolder.levelText.setText(" LV"+anchor.getLoveLevel());

        // Expired anchors (is_expire 1) show neither represent button; otherwise is_rep 1 shows
        // cancel and any other value shows set.
        if(anchor.getIs_expire() == 1)
        {
            viewHolder.cancelRepresentButton.setVisibility(View.GONE);
            viewHolder.setRepresentButton.setVisibility(View.GONE);
        }else {
            if(anchor.getIs_rep() == 1)
            {
                viewHolder.cancelRepresentButton.setVisibility(View.VISIBLE);
                viewHolder.setRepresentButton.setVisibility(View.GONE);
            }else
            {
                viewHolder.cancelRepresentButton.setVisibility(View.GONE);
                viewHolder.setRepresentButton.setVisibility(View.VISIBLE);
            }
        }

        // Only is_expire 0 gets a countdown; any other value shows the expired label in the hint
        // colour.
        if(anchor.getIs_expire() == 0) {
            viewHolder.deadlineText.setText(formatExpireTime(anchor.getExpire()));
        }else {
            viewHolder.deadlineText.setText("已到期");
            viewHolder.deadlineText.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
        }

        viewHolder.valueText.setText(anchor.getPoints()+"");

        viewHolder.cancelRepresentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets type 2 only after the user confirms. rid must be decimal
                // integer text, or Integer.parseInt throws NumberFormatException on confirm.
                CommonUtils.showConfirmDialog(context, "不想为主播代言了吗?", AppConstants.CONFIRM_DIALOG_TYPE, new CommonUtils.ConfirmCallback() {
                    @Override
                    public void confirm(String liveTitle) {
                        listener.onRepresentChange(Integer.parseInt(anchor.getRid()),2);
                    }

                    @Override
                    public void cancle() {

                    }
                });
            }
        });

        viewHolder.setRepresentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting representation is sent immediately with type 1, without a confirmation
                // step.
                listener.onRepresentChange(Integer.parseInt(anchor.getRid()),1);
            }
        });

        // Status 1 means the anchor is live: the playing label shows, and tapping the row enters
        // the live room instead of opening the profile.
        if(anchor.getStatus() == 1)
        {
            viewHolder.playingText.setVisibility(View.VISIBLE);
        }else {
            viewHolder.playingText.setVisibility(View.GONE);
        }

        viewHolder.rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecharge(anchor);
            }
        });

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anchor.getStatus() ==1)
                {
                    CommonUtils.enterLiveRoom(context, 7,""+anchor.getRid(),1,anchor.getNickname());
                }else {
                    PersonalInforActivity.start(context, true, anchor.getUid());
                }
            }
        });

        // INVISIBLE rather than GONE keeps the hint's space, so row height does not depend on this
        // flag.
        if(anchor.getIs_fast_expiration() == 1)
        {
            viewHolder.hintText.setVisibility(View.VISIBLE);
        }else {
            viewHolder.hintText.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    /**
     * Replaces only the list reference; rows refresh once notifyDataSetChanged is called.
     */
    public void setAnchors(List<TrueLoveAnchor.DataBean.ListBean> anchors) {
        this.anchors = anchors;
    }

    class ViewHolder {
        public TextView nameText;
        public TextView levelText;
        private TextView valueText;

        public TextView groupTitle;

        public TextView playingText;

        public TextView cancelRepresentButton;

        private TextView setRepresentButton;

        public CircularImageView avatar;

        public HeadBoxView headBox;

        private TextView deadlineText;

        private RelativeLayout rootLayout;

        private TextView rechargeButton;

        public TextView hintText;
    }

    /**
     * expireTime is in seconds and is compared with the current time in seconds, with the day
     * count truncated toward zero. For example, 3 days 2 hours left is 266400 s, and
     * 266400/24/3600 = 3, giving 到期3天. From 0 to 5 days the count is shown; further out, the date
     * is shown, with seconds converted to milliseconds for DateTimeUtils. Less than a day past
     * expiry still gives 0 (-100/24/3600 is 0), while a full day past gives -1 and the date form.
     */
    public String formatExpireTime(long expireTime)
    {
        long time = expireTime - System.currentTimeMillis()/1000;
        int days = (int) time/24/3600;

        if(days >=0 && days <=5)
        {
            return "到期" + days + "天";
        }else {
            return "到期 "+ DateTimeUtils.formatDate(expireTime * 1000);
        }

    }

    /**
     * Returns the adapter's current list itself, not a copy.
     */
    public List<TrueLoveAnchor.DataBean.ListBean> getAnchors() {
        return anchors;
    }
}
