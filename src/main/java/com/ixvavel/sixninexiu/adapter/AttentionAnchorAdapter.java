/*
 * Binds a list of followed anchors to rows of ns_attention_user_item, each showing the avatar,
 * name, live title or a default description, wealth level icon, fan count and a follow toggle.
 * getView reads an AnchorInfo bean per row and wires two click handlers: tapping the row opens
 * PersonalInforActivity, tapping the button calls requestFollow. requestFollow sends a signed
 * request to the follow or unfollow endpoint. Only when the parsed result has code 200 does it
 * flip the bean's isfollow flag in place and call notifyDataSetChanged, so the next getView pass
 * redraws the button from the updated bean.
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

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AttentionAnchorAdapter extends BaseAdapter{

    public ImageLoader imageLoader = null;

    public DisplayImageOptions displayOptions;
    /**
     * Elements are cast to AttentionAnchorBean.AnchorInfo in getView, so every item must be of
     * that type; a null list is treated as zero rows.
     */
    private List<?> list_anchors;
    private Context mContext;
    private boolean mIsFullScreen = false;
    private  boolean  mRequireExtraId = false;

    public AttentionAnchorAdapter(Context context, List<?> attentionAnchorBeen, boolean isFullScreen, boolean mRequireId) {

        // The caller's list is held by reference, not copied, so changes the caller makes to it
        // appear after notifyDataSetChanged.
        this.mContext = context;
        this.list_anchors = attentionAnchorBeen;
        this.mIsFullScreen = isFullScreen;
        this.mRequireExtraId = mRequireId;
        this.imageLoader = NineShowApplication.getImageLoader();

        // Every image state (loading, empty URI, failure, stub) falls back to the anthor_moren
        // drawable, and RGB_565 with in-sample scaling keeps decoded bitmaps small in memory.
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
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
    public int getCount() {
        if(list_anchors == null)
            return 0;
        return list_anchors.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // The cast runs before any view work, so an element of another type throws
        // ClassCastException here.
        final AttentionAnchorBean.AnchorInfo anchorInfo = (AttentionAnchorBean.AnchorInfo) list_anchors.get(position);
        // A freshly inflated row caches its child views in a ViewHolder stored as the view's tag;
        // a recycled row reads the same holder back, so the findViewById lookups run once per
        // inflated view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.ns_attention_user_item, null);
            viewHolder.noDataText = (TextView)view.findViewById(R.id.no_data_text);
            viewHolder.poster = (ImageView)view.findViewById(R.id.anthor_poster);
            viewHolder.levelIcon = (ImageView)view.findViewById(R.id.host_level);
            viewHolder.nameText = (TextView)view.findViewById(R.id.anthor_name);
            viewHolder.idText = (TextView)view.findViewById(R.id.tv_id);
            viewHolder.subscribeButton = (TextView)view.findViewById(R.id.subscribe_btn);
            viewHolder.divider = view.findViewById(R.id.line);
            viewHolder.fansText= (TextView)view.findViewById(R.id.tv_fans_num);
            viewHolder.contentLayout = (LinearLayout)view.findViewById(R.id.ll_content);
            viewHolder.loveIcon = (ImageView)view.findViewById(R.id.iv_loveAnchor);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still show another anchor's data, so every visible field and both
        // listeners are set again on each call.
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        viewHolder.divider.setVisibility(View.VISIBLE);
        final AttentionAnchorBean.AnchorInfo mInfo = anchorInfo;
        // A null or empty live title falls back to the anthor_describe_moren string.
        if (!TextUtils.isEmpty(mInfo.getMobilelivetitle())) {
            viewHolder.idText.setText(mInfo.getMobilelivetitle());
        } else {
            viewHolder.idText.setText(mContext.getResources().getString(R.string.anthor_describe_moren));
        }
        viewHolder.nameText.setText(mInfo.getNickname());
        CommonUtils.setLevelIcon(mInfo.getWealthlevel()+"", viewHolder.levelIcon,mInfo.getUid()+"",mContext);

        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)//设置优先级
                .placeholder(R.drawable.anthor_moren)
                .error(R.drawable.anthor_moren);

        // Glide ties the load to the target view, so a recycled row's earlier avatar request is
        // replaced by this one; both placeholder and error show anthor_moren.
        Glide.with(mContext)
                .load(mInfo.getHeadimage())
                .apply(options)
                .into(viewHolder.poster);

        // Only isfollow equal to 1 counts as followed; 0 or any other value shows the add-follow
        // text, colour and background.
        if(mInfo.getIsfollow() == 1)
        {
            viewHolder.subscribeButton.setText("已关注");
            viewHolder.subscribeButton.setTextColor(mContext.getResources().getColor(R.color.chat_input_hint));
            viewHolder.subscribeButton.setBackground(mContext.getResources().getDrawable(R.drawable.shape_livehall_unattention));
        }else {
            viewHolder.subscribeButton.setText("关注");
            viewHolder.subscribeButton.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.subscribeButton.setBackground(mContext.getResources().getDrawable(R.drawable.shape_livehall_addattention));
        }

        viewHolder.fansText.setText("粉丝数: "+mInfo.getFansnum());

        viewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isfollow is read when the button is tapped, not when the row was bound, so after
                // a successful request updates the bean the next tap sends the opposite action.
                if (mInfo.getIsfollow() == 1) {
                    requestFollow(false,anchorInfo);
                } else {
                    requestFollow(true,anchorInfo);
                }
            }
        });
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An anchor flag of exactly 1 is passed as true; any other value is passed as
                // false.
                PersonalInforActivity.start(mContext,anchorInfo.getAnchor() == 1? true : false,anchorInfo.getUid());
            }
        });


        return view;
    }

    public class ViewHolder {
        TextView noDataText;
        ImageView poster;
        ImageView levelIcon;
        TextView nameText;
        TextView idText;
        TextView subscribeButton;
        View divider;
        TextView fansText;
        LinearLayout contentLayout;
        ImageView loveIcon;
    }

    /**
     * follow true targets followUser and false targets cancleFollowUser; both send the anchor's
     * uid as followuid through the client's signed request.
     */
    private void requestFollow(final boolean follow, final AttentionAnchorBean.AnchorInfo anchorInfo) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", anchorInfo.getUid());
        String url = "https://api.streamhost.example/dynamic/videoshort/followUser";
        if (!follow) {
            url = "https://api.streamhost.example/dynamic/videoshort/cancleFollowUser";
        }
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // A null result or any code other than 200 leaves isfollow unchanged and shows no
                // message. On success, notifyDataSetChanged makes getView rebind the button text,
                // colour and background from the updated flag.
                if (response != null && response.getCode() == 200) {
                    if (follow) {
                        anchorInfo.setIsfollow(1);
                    } else {
                        anchorInfo.setIsfollow(0);
                    }
                    notifyDataSetChanged();
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showMessage(NineShowApplication.appContext, response.getMessage());
                    }
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(responseString, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return baseResultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
            }
        });
    }
}
