/*
 * Lists followed anchors, one row per element of items. Each row shows an avatar, a level icon,
 * the name, the live title or a default text, live and love badges, a follow button and a
 * live-remind toggle. Follow taps go through AttentionFollowClickListener, which calls setFollow
 * at once or after a confirmation dialog, while toggle changes call setLiveRemind. Both send a
 * signed request and parse the reply into BaseResultInfo with Gson. On a 200 code they write the
 * new state into the anchor object and call notifyDataSetChanged, so rows are redrawn from the
 * model rather than from the click itself.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AttentionAnchorAdapter2 extends BaseAdapter {

    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;
    /**
     * Package-private so AttentionFollowClickListener can open its dialog with it.
     */
    Context context;
    private List<?> items;
    private boolean showFollowButton = false;
    private boolean showLiveRemind = false;

    public AttentionAnchorAdapter2(Context context, List<?> items, boolean followButton, boolean MobilelblStatus) {
        this.context = context;
        this.items = items;
        showFollowButton = followButton;
        showLiveRemind = MobilelblStatus;
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren).cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionAnchorHolder holder;
        View view = convertView;
        // Elements must be AttentionAnchorBean.AnchorInfo: the list is typed List<?> and each
        // element is cast here.
        final AttentionAnchorBean.AnchorInfo anchor = (AttentionAnchorBean.AnchorInfo) items.get(position);
        if (view == null) {
            holder = new AttentionAnchorHolder();
            view = View.inflate(context, R.layout.ns_user_page_attention_anchor_item, null);
            holder.avatar = (CircularImageView) view.findViewById(R.id.anthor_poster);
            holder.levelIcon = (ImageView) view.findViewById(R.id.host_level);
            holder.nameText = (TextView) view.findViewById(R.id.anthor_name);
            holder.idText = (TextView) view.findViewById(R.id.tv_id);
            holder.followButton = (TextView) view.findViewById(R.id.subscribe_btn);
            holder.divider = view.findViewById(R.id.line);
            holder.liveIcon = view.findViewById(R.id.iv_live_status_on);
            holder.contentLayout = view.findViewById(R.id.ll_content);
            holder.loveIcon = view.findViewById(R.id.iv_loveAnchor);
            holder.remindToggle = view.findViewById(R.id.live_remind_check);
            view.setTag(holder);
        } else {
            holder = (AttentionAnchorHolder) view.getTag();
        }
        holder.divider.setVisibility(View.VISIBLE);
        // Falls back to the anthor_describe_moren string when the live title is null or empty.
        if (!TextUtils.isEmpty(anchor.getMobilelivetitle())) {
            holder.idText.setText(anchor.getMobilelivetitle());
        } else {
            holder.idText.setText(context.getResources().getString(R.string.anthor_describe_moren));
        }
        holder.nameText.setText(anchor.getNickname());
        // An is_love value of 1 shows the love icon; any other value hides it.
        if(anchor.getIs_love()==1){
            holder.loveIcon.setVisibility(View.VISIBLE);
        }else{
            holder.loveIcon.setVisibility(View.GONE);
        }

        // 是否直播中
        if ((anchor.getStatus()).equals("1")) {
            // Status is compared as the string "1". A live anchor gets the attention_list_live
            // drawable loaded through Glide, and the icon is hidden for everyone else.
            holder.liveIcon.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .priority(Priority.NORMAL)
                    .dontAnimate();
            Glide.with(context)
                    .load(R.drawable.attention_list_live)
                    .apply(options)
                    .into(holder.liveIcon);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        // The credit level is turned into a string with + "" for setHostLevelIcon.
        CommonUtils.setHostLevelIcon(anchor.getCreditlevel() + "", holder.levelIcon);
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(R.drawable.anthor_moren)
                .error(R.drawable.anthor_moren);
        Glide.with(context)
                .load(anchor.getHeadimage())
                .apply(requestOptions)
                .into(holder.avatar);
        // An isfollow value of 1 labels the button for unfollowing in the muted style. Any other
        // value offers a follow.
        if (anchor.getIsfollow() == 1) {
            holder.followButton.setText("取消关注");
            holder.followButton.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_unattention));
        } else {
            holder.followButton.setText("关注");
            holder.followButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_addattention));
        }
        /**
         * 给toggle button 设置默认状态
         */
        if (anchor.getIsLiveRemind()==0){
            // An isLiveRemind value of 0 means the reminder is on. This matches setLiveRemind,
            // which stores 0 after turning it on successfully.
            holder.remindToggle.setGiftStatus(true);
        }else{
            holder.remindToggle.setGiftStatus(false);
        }
        // A new AttentionFollowClickListener is created per bind, so it always holds the anchor at this
        // row's current position.
        holder.followButton.setOnClickListener(new AttentionFollowClickListener(this, anchor));
        // The toggle is first set to the opposite of the status it reports, and then the request
        // is sent. Only a 200 reply updates isLiveRemind and rebinds, so the toggle's final look
        // comes from the model. For example, switching to true sends is_open_live 0, stores
        // isLiveRemind 0 on success, and the next bind applies setGiftStatus(true).
        final AttentionAnchorHolder finalHolder = holder;
        holder.remindToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(boolean status) {
                finalHolder.remindToggle.setGiftStatus(!status);
                setLiveRemind(status,anchor);
            }
        });
        // Tapping the row body opens the anchor's profile, passing whether getAnchor() equals 1
        // and the uid.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalInforActivity.start(context, anchor.getAnchor() == 1, anchor.getUid());
            }
        });
        return view;
    }

    /**
     * 关注、取消关注
     */
    final void setFollow(final boolean follow, final AttentionAnchorBean.AnchorInfo anchor) {
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", anchor.getUid());
        String url;
        if (follow) {
            url = "https://api.liveshow.example/dynamic/videoshort/followUser";
        } else {
            url = "https://api.liveshow.example/dynamic/videoshort/cancleFollowUser";
        }
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, BaseResultInfo unitBean) {
                // A null bean from parseResponse or a non-200 code leaves isfollow unchanged.
                // notifyDataSetChanged still runs, so the button is redrawn from the unchanged
                // value.
                if (unitBean != null) {
                    if (unitBean.getCode() == 200) {
                        if (follow) {
                            anchor.setIsfollow(1);
                        } else {
                            anchor.setIsfollow(0);
                        }
                        if (!TextUtils.isEmpty(unitBean.getMessage())) {// 弹窗
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, unitBean.getMessage());
                        }
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  BaseResultInfo errorResponse) {
            }

            // Malformed JSON yields a toast and a null result instead of an exception, which
            // onSuccess checks for.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo unitBean = null;
                try {
                    unitBean = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return unitBean;
            }
        });
    }

    /*
     *是否开播提醒
     */
    private void setLiveRemind(final boolean status, final AttentionAnchorBean.AnchorInfo anchor) {
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", anchor.getUid());
        // is_open_live
        // 1：不开通开播提醒
        // 0：开通开播提醒
        params.put("is_open_live", status ? 0 : 1);
        client.postSigned("https://api.liveshow.example/api/hotRemindMessage/setLiveRemind", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, BaseResultInfo unitBean) {
                        if (unitBean != null) {
                            if (unitBean.getCode() == 200) {
                                if (status) {
                                    //已开通提醒
                                    anchor.setIsLiveRemind(0);
                                } else {
                                    //未开通提醒
                                    anchor.setIsLiveRemind(1);
                                }
                                notifyDataSetChanged();
                            }
                            // 弹窗
                            if (!TextUtils.isEmpty(unitBean.getMessage())) {
                                // The server message is toasted for any parsed reply, including
                                // non-200 codes, whereas setFollow toasts only on 200.
                                ToastUtils.showToastWithFallback(NineShowApplication.appContext, unitBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          BaseResultInfo errorResponse) {
                    }

                    // Same parsing as in setFollow: a JSON error gives a toast and null.
                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo unitBean = null;
                        try {
                            unitBean = gson.fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                        }
                        return unitBean;
                    }
                }

        );
    }

    /**
     * Views of one row, cached in the row's tag so recycled rows skip findViewById.
     */
    public class AttentionAnchorHolder {
        CircularImageView avatar;
        ImageView levelIcon;
        TextView nameText;
        TextView idText;
        TextView followButton;
        View divider;
        ImageView liveIcon;
        LinearLayout contentLayout;
        ImageView loveIcon;
        MyToggleButton remindToggle;
    }
}
