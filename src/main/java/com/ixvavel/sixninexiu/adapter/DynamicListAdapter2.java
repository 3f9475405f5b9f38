/*
 * Binds a list of posts into feed rows. getView inflates or recycles a row and picks a layout from
 * the post type: picture and text, a system message parsed from JSON, a short video, or plain
 * text. It then fills in the like and reply counts, the comment lines and the click listeners for
 * detail, profile, praise and sharing. One IjkVideoViewNew is shared by the rows; playVideo moves
 * it between their ijkBox containers and uses viewHolders to reset the other rows. videoHelper and
 * mediaViewer stay non-null while a fullscreen video or a photo preview is open, and
 * closeVideoOrActivity closes those before finishing the activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.NotchUtils;
import com.ixvavel.sixninexiu.common.util.PhotoPreviewHelper;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.VideoFullscreenHelper;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Each list position maps to one Dynamic. Row views are recycled through the ViewHolder stored in
 * the view tag, so a bind has to reset whatever an earlier post may have changed on that row.
 */
public class DynamicListAdapter2 extends BaseAdapter {

    /**
     * Floor for getCount: a shorter list is padded to six rows, and getView turns the rows past
     * the end into invisible placeholders.
     */
    private final int minItemCount = 6;
    /**
     * Turns face codes in post text and comment lines into images through replaceCommentFaces.
     */
    private TextFormatter callback;
    private List<Dynamic> dynamics;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Scratch builder that is reassigned right before each use and handed straight to the
     * formatter, so its earlier contents do not matter.
     */
    private SpannableStringBuilder contentBuilder;

    /**
     * Placeholder texts that the comment strings carry where a role icon may appear;
     * applyManageLevelTag and applyToManageLevelTag either draw an icon span over them or delete
     * them.
     */
    private String manageLevelTag = "[managelevel]";
    private String toManageLevelTag = "[tomanagelevel]";
    /**
     * Cached lengths, 13 and 15 characters, used to shift offsets once a placeholder has been
     * deleted from a comment builder.
     */
    private int manageLevelTagLength = manageLevelTag.length();
    private int toManageLevelTagLength = toManageLevelTag.length();

    private ArrayList<View> viewCache = new ArrayList<View>();
    /**
     * Avatars and plain photo thumbs are sampled down by a power-of-two factor (IN_SAMPLE_INT),
     * while photoOptions below stretches video covers to the exact view size; both decode as
     * RGB_565 and cache in memory.
     */
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions photoOptions;
    private int threshold = 200;

    /**
     * Grows by one holder for each inflated row, and nothing in this class removes entries;
     * playVideo walks it to strip the shared player out of every row and reset their play icons.
     */
    private ArrayList<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
    private boolean showFollowState;
    /**
     * One player shared by the rows. A view can have only one parent and ViewGroup.addView throws
     * if it already has one, which is why the player is removed from every ijkBox before it is
     * added to a new one.
     */
    private IjkVideoViewNew videoView;
    /**
     * Chooses what the author strip opens: the profile page when true, the post detail otherwise.
     */
    private boolean openProfileOnAvatarClick;

    /**
     * The context is cast to Activity in several places (login helper, dialogs, finish), so it has
     * to be an Activity.
     */
    public DynamicListAdapter2(Context context, List<Dynamic> dynamics, TextFormatter callback, boolean isOpenProfileOnAvatarClick, boolean showFollowState_) {
        this.dynamics = dynamics;
        this.context = context;
        this.showFollowState = showFollowState_;
        this.callback = callback;
        this.openProfileOnAvatarClick = isOpenProfileOnAvatarClick;
        imageLoader = NineShowApplication.getImageLoader();
        avatarOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .showImageOnLoading(R.drawable.anthor_moren_item)//图片下载过程中的默认显示
                .showImageForEmptyUri(R.drawable.anthor_moren_item)//图片URI为空时的默认显示
                .showImageOnFail(R.drawable.anthor_moren_item)//加载失败时显示的图片
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        photoOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .showImageOnLoading(R.drawable.anthor_moren)//图片下载过程中的默认显示
                .showImageForEmptyUri(R.drawable.anthor_moren)//图片URI为空时的默认显示
                .showImageOnFail(R.drawable.anthor_moren)//加载失败时显示的图片
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // The shared player is created once, here. When the context is null or the activity is
        // already finishing, videoView stays null and getView treats the playing path as empty.
        if (context != null && !((Activity) context).isFinishing())
            videoView = new IjkVideoViewNew(context);
    }

    @Override
    public int getCount() {
        // Example: 2 posts give 6 rows, 4 of them invisible placeholders; 9 posts give 9 rows.
        int count = dynamics != null ? dynamics.size() : 0;
        if (count < minItemCount) {
            return minItemCount;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dynamics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its post if the list is reordered.
        return position;
    }
    /**
     * Set just before the text, comment and author listeners launch the detail page, and read back
     * through getClickedDynamic.
     */
    private Dynamic clickedDynamic;//被点击的项

    public Dynamic getClickedDynamic() {
        return clickedDynamic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View itemView;
        // A fresh row looks up its child views once and keeps them in a holder stored as the
        // view's tag; a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = View.inflate(context, R.layout.dynamic_list_item_v2, null);
            holder.rootView = itemView;
            holder.anchorInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_anchor_info);
            holder.longPotoView = itemView.findViewById(R.id.tv_longpoto);
            holder.avatarView = (CircularImageView) itemView.findViewById(R.id.ahthor_head_portrait);
            holder.nicknameView = (TextView) itemView.findViewById(R.id.tv_anthor_name);
            holder.levelIcon = (ImageView) itemView.findViewById(R.id.anthor_level);
            holder.sendTimeView = (TextView) itemView.findViewById(R.id.tv_dynamic_sendTime);
            holder.systemIconFrame = (FrameLayout) itemView.findViewById(R.id.fl_system_icon);
            holder.anchorIcon = (CircularImageView) itemView.findViewById(R.id.iv_dynamic_anchor_icon);
            holder.systemTag = (ImageView) itemView.findViewById(R.id.iv_system_tag);
            holder.textAndImageLayout = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_textAndImage);
            holder.textAndImageTextLayout = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_textAndImage_text);
            holder.textAndImageContent = (TextView) itemView.findViewById(R.id.tv_dynamic_textAndImage_text);
            holder.textAndImageMore = (TextView) itemView.findViewById(R.id.tv_textAndImage_more);//加载更多
            holder.imageContainer = (FrameLayout) itemView.findViewById(R.id.fl_textAndImage_image);
            holder.textBlock = (RelativeLayout) itemView.findViewById(R.id.rl_dynamic_text);
            holder.textContent = (TextView) itemView.findViewById(R.id.tv_dynamic_text);
            holder.commentBlock = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_comment);
            holder.comment01View = (TextView) itemView.findViewById(R.id.dynamic_comment_01);
            holder.comment02View = (TextView) itemView.findViewById(R.id.dynamic_comment_02);
            holder.comment03View = (TextView) itemView.findViewById(R.id.dynamic_comment_03);
            holder.commentMoreView = (TextView) itemView.findViewById(R.id.dynamic_comment_more);
            holder.loveNumView = (TextView) itemView.findViewById(R.id.love_num);
            holder.commentNumView = (TextView) itemView.findViewById(R.id.comment_num);
            holder.loveLayout = (LinearLayout) itemView.findViewById(R.id.ll_freshnews_love);
            holder.loveIcon = (ImageView) itemView.findViewById(R.id.love_iv);
            holder.commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_freshnews_comment);
            holder.reportLayout = (LinearLayout) itemView.findViewById(R.id.ll_freshnews_report);
            holder.attentionButton = (ImageView) itemView.findViewById(R.id.iv_attention_btn);
            holder.toolButton = (ImageView) itemView.findViewById(R.id.iv_tool_btn);
            holder.toolButtonLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tool_btn);
            holder.concernText = (TextView) itemView.findViewById(R.id.tv_concern);
            holder.videoBottomBar = itemView.findViewById(R.id.ll_video_bom_btn);
            holder.rollText = (TextView) itemView.findViewById(R.id.tv_roll);
            holder.videoSwitchIcon = (ImageView) itemView.findViewById(R.id.iv_video_switch);
            holder.videoSwitchLayout = itemView.findViewById(R.id.ll_video_switch);
            holder.ijkPlayerContainer = itemView.findViewById(R.id.cd_ijkPlayer);
            holder.ijkBox = (RelativeLayout) itemView.findViewById(R.id.rl_ijk_box);
            itemView.setTag(holder);
            // Registers the holder so playVideo can reach rows that are not currently being bound.
            viewHolders.add(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        //更多
        holder.toolButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the login helper opens instead of the follow dialog.
                // The post is read from the list when the click happens, using the position
                // captured when this listener was set.
                if (NineShowApplication.currentUser == null && DynamicListAdapter2.this.context != null) {
                    CommonUtils.initLoginHelper((Activity) DynamicListAdapter2.this.context, DynamicListAdapter2.this.context.getResources().getString(R.string.live_login_audience));
                    return;
                }
                RoomEnterManager.getInstance().showFollowDialog((Activity) DynamicListAdapter2.this.context, 4, DynamicListAdapter2.this.dynamics.get(position));
            }
        });

        // Padding rows past the real list are hidden and returned unbound, so no post is looked up
        // for them; the tool button listener above is still attached to them.
        if (dynamics.size() <= position) {
            itemView.setVisibility(View.INVISIBLE);
            return itemView;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        final Dynamic dynamic = dynamics.get(position);
        //处理短视频
        if (dynamic.getShortvideo() != null && dynamic.getPhoto() == null) {
            // A short video without photos is wrapped as a one-item photo list marked as video, so
            // the photo grid and PhotoClickListener can treat it like an image. The list is stored
            // on the Dynamic itself, so later binds of the same post skip this branch and set
            // autoPlayFlag false.
            List<DynamicPhotoInfo> photos = new ArrayList<DynamicPhotoInfo>();
            DynamicPhotoInfo dynamicInfo = new DynamicPhotoInfo();
            dynamicInfo.setPhotothumburl(dynamic.getShortvideo().getVideoImage());
            dynamicInfo.setVideo(true);
            dynamicInfo.setVideoid(dynamic.getShortvideo().getVideoid());
            dynamicInfo.setVideoUrl(dynamic.getShortvideo().getVideoUrl());
            photos.add(dynamicInfo);
            dynamic.setPhoto(photos);
            holder.autoPlayFlag = true;
        } else {
            holder.autoPlayFlag = false;
        }
        //头像，用户名，时间
        if (dynamic.getInfo() != null) {
            // The avatar URL stored as the view's tag skips reloading when a recycled row shows
            // the same author. Nickname and level are set on every bind, because different users
            // can share the same avatar URL.
            if (holder.avatarView.getTag() == null || !holder.avatarView.getTag().equals(dynamic.getInfo().getHeadimage())) {
                imageLoader.displayImage(dynamic.getInfo().getHeadimage(), holder.avatarView, avatarOptions);
                holder.avatarView.setTag(dynamic.getInfo().getHeadimage());
            }
            holder.nicknameView.setText(dynamic.getInfo().getNickname());
            // The credit level selects the level icon, and it is set on each bind that has author
            // info, so a recycled row showing another author gets the new badge.
            holder.levelIcon.setImageDrawable(context.getResources().getDrawable(CommonUtils.getHostLevelIcon(dynamic.getInfo().getCreditLevel())));
        } else {
            // With no author info, the empty URI makes the loader show the avatar placeholder, and
            // the nickname is cleared.
            imageLoader.displayImage("", holder.avatarView, avatarOptions);
            holder.nicknameView.setText("");
        }
        holder.sendTimeView.setText(DateTimeUtils.formatRelativeTime(dynamic.getAddtime()));
        //按动态类型区分展示
        if (dynamic.getType() == 0
                || dynamic.getType() == 1) {
            // 图文混排
            holder.autoPlayFlag = false;
            // Types 0 and 1 use the picture-and-text block. The video bar and the plain text block
            // are hidden because a recycled row may have shown another type.
            holder.videoBottomBar.setVisibility(View.GONE);
            holder.textBlock.setVisibility(View.GONE);
            holder.textAndImageLayout.setVisibility(View.VISIBLE);
            holder.textAndImageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail opens as SubPageActivity hosting AnchorDynamicDetailFragment, which
                    // is passed by class in the CLASSFRAMENT extra, with the post id and type in
                    // the bundle.
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    clickedDynamic = dynamic;
                    bundle.putInt("type", dynamic.getType());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Non-empty text shows the caption area with its face codes replaced. The more link
            // stays hidden but still gets a detail listener.
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.textAndImageTextLayout.setVisibility(View.VISIBLE);
                contentBuilder = new SpannableStringBuilder(dynamic.getContent());
                holder.textAndImageContent.setText(callback.replaceCommentFaces(contentBuilder));
                holder.textAndImageMore.setVisibility(View.GONE);
                holder.textAndImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        bundle.putInt("type", dynamic.getType());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Without text, a tap on the image area opens the detail instead.
                holder.textAndImageTextLayout.setVisibility(View.GONE);
                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        bundle.putInt("type", dynamic.getType());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
            // The image container is sized from the photo count before the grid is added. Rows
            // with several photos take the screen's short side as their width.
            if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
                holder.imageContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = holder.imageContainer.getLayoutParams();
                params.width = NineShowApplication.getScreenShortSide(context);
                // Single photo: a landscape thumb gets dpToPx(461)/2 by dpToPx(300)/2. A portrait
                // thumb, or one with a zero side, gets dpToPx(300)/2 by dpToPx(400)/2. A square
                // thumb gets 200dp by 200dp.
                if (dynamic.getPhoto().size() == 1) {
                    int tw = dynamic.getPhoto().get(0).getThumbw();
                    int th = dynamic.getPhoto().get(0).getThumbh();
                    if (tw > th) {
                        params.height = CommonUtils.dpToPx(context, 300) / 2;
                        params.width = CommonUtils.dpToPx(context, 461) / 2;
                    } else if (tw < th || th == 0 || tw == 0) {
                        params.height = CommonUtils.dpToPx(context, 400) / 2;
                        params.width = CommonUtils.dpToPx(context, 300) / 2;
                        int n = params.height / params.width;
                        if (n > 3){
                            holder.longPotoView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.longPotoView.getLayoutParams();
                            lp.setMargins(CommonUtils.dpToPx(context, 235) / 2, CommonUtils.dpToPx(context, 350) / 2, 0, 0);
                            holder.longPotoView.setLayoutParams(lp);
                        } else {
                            holder.longPotoView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        params.height = CommonUtils.dpToPx(context, 200);
                        params.width = CommonUtils.dpToPx(context, 200);
                    }
                } else if (dynamic.getPhoto().size() == 2) {
                    // Heights use the usable width, which is the short side minus 20dp: two photos
                    // get half of it, three get a third, four to six get two thirds, and more get
                    // all of it. With a 1080px short side and 20dp = 60px, that is 510, 340, 680
                    // and 1020.
                    params.height = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20)) * 2 / 4;
                } else if (dynamic.getPhoto().size() > 2 && dynamic.getPhoto().size() <= 3) {
                    params.height = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20)) / 3;
                } else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
                    params.height = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20)) * 2 / 3;
                } else if (dynamic.getPhoto().size() > 6) {
                    params.height = NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20);
                }
                holder.imageContainer.setLayoutParams(params);
                // The previous grid is removed and a new one is built on every bind, because the
                // photo count and listeners differ from post to post.
                holder.imageContainer.removeAllViews();
                // 图片处理
                holder.imageContainer.addView(buildPhotoGrid(dynamics.get(position), holder));// 添加图片

            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }
        } else if (dynamic.getType() == 4) {//type 4
            // Type 4 is a system message whose content is JSON for DynamicSystemMsg. Malformed
            // JSON is caught and leaves systemMsg null, which shows an empty text with no icon.
            holder.videoBottomBar.setVisibility(View.GONE);
            holder.textAndImageLayout.setVisibility(View.GONE);
            holder.textBlock.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().create();
            DynamicSystemMsg systemMsg = null;
            try {
                systemMsg = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (systemMsg != null) {
                // Level-up message: the level number in the text gets a leading space, and a level
                // icon span runs from the number to the end of the text. Only the avatar image is
                // reloaded when the anchor avatar tag changes; the text is set on every bind.
                if (systemMsg.getType() == 1) {
                    holder.systemIconFrame.setVisibility(View.VISIBLE);
                    if (holder.anchorIcon.getTag() == null || !holder.anchorIcon.getTag().equals(dynamic.getInfo().getHeadimage())) {
                        imageLoader.displayImage(dynamic.getInfo().getHeadimage(), holder.anchorIcon, avatarOptions);
                        holder.anchorIcon.setTag(dynamic.getInfo().getHeadimage());
                    }
                    holder.systemTag.setImageResource(R.drawable.system_msg_leveup);
                    // Example: level 5 with content "reached Lv5 now" becomes "reached Lv 5 now".
                    // The first "5" is at index 11, so the icon span covers "5 now", from the
                    // number to the end. Every occurrence of the number gets the leading space.
                    String content = systemMsg.getLevel() + "";
                    String showInfo = systemMsg.getContent().replace(content, " " + content);
                    int index = showInfo.indexOf(content);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(showInfo);
                    int resId = CommonUtils.getHostLevelIcon(systemMsg.getLevel());
                    spanBuilder.setSpan(new VerticalCenterImageSpan(context, resId, 0),
                            index, showInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textContent.setText(spanBuilder);
                } else if (systemMsg.getType() == 2) {
                    holder.videoBottomBar.setVisibility(View.GONE);
                    holder.systemIconFrame.setVisibility(View.VISIBLE);
                    if (holder.anchorIcon.getTag() == null || !holder.anchorIcon.getTag().equals(dynamic.getInfo().getHeadimage())) {
                        imageLoader.displayImage(dynamic.getInfo().getHeadimage(), holder.anchorIcon, avatarOptions);
                    }
                    holder.systemTag.setImageResource(R.drawable.system_msg_guard);
                    // Guard messages show the guard tag and the plain content, with no level span.
                    holder.textContent.setText(systemMsg.getContent());
                } else {
                    // Other message types hide the icon frame and show the content as text.
                    holder.videoBottomBar.setVisibility(View.GONE);
                    holder.systemIconFrame.setVisibility(View.GONE);
                    holder.textContent.setText(systemMsg.getContent());
                }
            } else {
                holder.videoBottomBar.setVisibility(View.GONE);
                holder.systemIconFrame.setVisibility(View.GONE);
                holder.textContent.setText("");
            }


            // The system text opens the detail with type 0 rather than the post's own type 4.
            holder.textBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    clickedDynamic = dynamic;
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {


            // Every other type, including short video (type 10), starts as plain text with face
            // codes replaced; bindShortVideo later switches type 10 rows to the picture-and-text
            // block.
            holder.textAndImageLayout.setVisibility(View.GONE);
            holder.textBlock.setVisibility(View.VISIBLE);
            holder.systemIconFrame.setVisibility(View.GONE);

            contentBuilder = new SpannableStringBuilder(dynamic.getContent());
            holder.textContent.setText(callback.replaceCommentFaces(contentBuilder));
        }

        //处理评论
        if (dynamic != null && dynamic.getComment() != null && dynamic.getComment().size() > 0) {
            holder.commentBlock.setVisibility(View.GONE);
            if (dynamic.getComment().size() == 1) {
                holder.comment01View.setVisibility(View.GONE);
                holder.comment02View.setVisibility(View.GONE);
                holder.comment03View.setVisibility(View.GONE);
                holder.commentMoreView.setVisibility(View.GONE);

                bindComment(dynamic.getComment().get(0), holder.comment01View);
            } else if (dynamic.getComment().size() == 2) {
                holder.comment01View.setVisibility(View.GONE);
                holder.comment02View.setVisibility(View.GONE);
                holder.comment03View.setVisibility(View.GONE);
                holder.commentMoreView.setVisibility(View.GONE);
                bindComment(dynamic.getComment().get(0), holder.comment01View);
                bindComment(dynamic.getComment().get(1), holder.comment02View);
            } else if (dynamic.getComment().size() == 3) {
                holder.comment01View.setVisibility(View.GONE);
                holder.comment02View.setVisibility(View.GONE);
                holder.comment03View.setVisibility(View.GONE);
                bindComment(dynamic.getComment().get(0), holder.comment01View);
                bindComment(dynamic.getComment().get(1), holder.comment02View);
                bindComment(dynamic.getComment().get(2), holder.comment03View);
            } else if (dynamic.getComment().size() > 3) {
                holder.comment01View.setVisibility(View.GONE);
                holder.comment02View.setVisibility(View.GONE);
                holder.comment03View.setVisibility(View.GONE);
                bindComment(dynamic.getComment().get(0), holder.comment01View);
                bindComment(dynamic.getComment().get(1), holder.comment02View);
                bindComment(dynamic.getComment().get(2), holder.comment03View);
                holder.commentMoreView.setVisibility(View.GONE);
            }
        } else {
            holder.commentBlock.setVisibility(View.GONE);
        }
        if (dynamic.getIspraise() == 1) {  //点赞图标

            // setBackground exists from API 16; older devices use setBackgroundDrawable. The liked
            // icon is chosen when ispraise is 1.
            if (Build.VERSION.SDK_INT < 16)
                holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_ok_icon));
            else
                holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_ok_icon));

        } else {
            if (Build.VERSION.SDK_INT < 16)
                holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_icon));
            else
                holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_icon));
        }

        //处理点赞数
        if (dynamic.getUpnum() > 0)
            holder.loveNumView.setText(dynamic.getUpnum() + "");
        else
            holder.loveNumView.setText("喜欢");

        //处理评论数
        if (dynamic.getReplynum() > 0)
            holder.commentNumView.setText(dynamic.getReplynum() + "");
        else
            holder.commentNumView.setText("评论");

        holder.commentMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", dynamic.getDynamicid());
                clickedDynamic = dynamic;
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //点赞
        holder.loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double taps are ignored, and guests get the login helper instead of a request.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                if (!NineShowApplication.appState.isLoggedIn()) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getString(R.string.login_dynam));
                    return;
                }
                // A request is sent only for a post that is not yet liked; nothing here removes a
                // like.
                if (dynamic.getIspraise() == 0)
                    addPraise(dynamic, holder.loveNumView, holder.loveIcon);
            }
        });

        //跳转到评论列表页面
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same detail page, with toPage 1 added to the bundle.
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", dynamic.getDynamicid());
                clickedDynamic = dynamic;
                bundle.putInt("type", 0);
                bundle.putInt("toPage", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //分享
        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is read from the list when the click happens. shareDynamic takes the
                // share text from whichever text view is visible on this holder.
                shareDynamic((Activity) context, dynamics.get(position), holder);
            }
        });
        //点击主播信息跳转到个人资料或动态详情
        holder.anchorInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile by the author's uid when the adapter was built with
                // openProfileOnAvatarClick; otherwise posts that have author info open their
                // detail.
                if (openProfileOnAvatarClick) {
                    PersonalInforActivity.start(context, true, dynamic.getInfo().getUid());
                } else {
                    if (dynamic.getInfo() != null) {
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        clickedDynamic = dynamic;
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            }
        });

        // Posts with isplay 1 show the live badge through Glide. The showFollowState check below
        // runs after this and can still hide it, so the order of the two checks matters.
        if (dynamic.getIsplay() == 1) {

            holder.attentionButton.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().priority(Priority.NORMAL).centerCrop();
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.attention_list_live))
                    .apply(requestOptions)
                    .into(holder.attentionButton);

        } else {
            holder.attentionButton.setVisibility(View.GONE);
        }
        if (!showFollowState) {
            holder.attentionButton.setVisibility(View.GONE);
        }
        // A post without info shows an empty name here.
        holder.rollText.setText(dynamic.getInfo() != null ? dynamic.getInfo().getNickname() : "");
        if (showFollowState) {
            // The fan count text appears only while the follow state is shown.
            holder.concernText.setText(dynamic.getFanscount() + "关注");
            holder.concernText.setVisibility(View.VISIBLE);
        } else {
            holder.concernText.setVisibility(View.GONE);
        }
        //处理短视频
        String playingPath = videoView != null ? videoView.getVideoPath() : null;
        // The shared player stays in this row only if the row is a type-10 post whose proxied
        // video URL equals the path now loaded. Otherwise the row's ijkBox is emptied, so a
        // recycled view cannot keep showing another post's video. Example: a row recycled from
        // video A to a text post loses the player.
        if (TextUtils.isEmpty(playingPath) || dynamic.getType() != 10 || dynamic.getShortvideo() == null
                || TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl())
                || !playingPath.equals(NineShowApplication.getAnchorTools().getProxyUrl(dynamic.getShortvideo().getVideoUrl()))) {
            holder.ijkBox.removeAllViews();
        }
        // bindShortVideo also checks that the post carries a short video, and hides the video bar
        // when it does not.
        if (dynamic.getType() == 10) {
            bindShortVideo(holder, position, dynamic);
        }
        return itemView;
    }

    /**
     * 被回复者的管理员标识
     *
     * @param commentStr 用户名 + 占位串"[managelevel]" + 被回复者名 + 占位串"[tomanagelevel]" + 回复信息
     * @param comment
     * @param commentContent 经过字符处理的动态评论内容
     * @return 填充标识时返回占位串长度加 1, 普通用户则删除占位串并返回 0
     */
    public int applyToManageLevelTag(String commentStr, DynamicCommentSimple comment, SpannableStringBuilder commentContent) {
        // index comes from the unedited commentStr, but bindComment calls this after
        // applyManageLevelTag. When that call deleted the 13-character commenter tag, the reply
        // tag sits 13 characters earlier in the builder. Example: tag at index 30 in commentStr
        // with a plain commenter gives start 17 and end 32.
        int index = commentStr.indexOf(toManageLevelTag);
        int start;
        if (getLevelType(comment) == 0) {
            start = index - manageLevelTagLength;
        }else {
            start = index;
        }
        int end = start + toManageLevelTagLength;
        // For a plain target the tag text is deleted; a guard or owner target gets its role icon
        // drawn over the 15 tag characters.
        if (getToLevelType(comment) == 0) {// 普通用户
            commentContent.replace(start, end, "");
            return 0;
        }
        int resId = CommonUtils.getDynamicManageIcon(getToLevelType(comment));
        commentContent.setSpan(new VerticalCenterImageSpan(context, resId, 0),
                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return toManageLevelTagLength + 1;
    }

    /**
     * 短视频绑定
     *
     * @param holder
     * @param position
     */
    private void bindShortVideo(final ViewHolder holder, final int position, final Dynamic dynamic) {
        // Reuses the picture-and-text block for a video card. It shows the text when present,
        // sizes the container as a tall card, shows the bottom bar with the nickname marquee and
        // play switch, then builds the cover grid from the photo list prepared in getView.
        if (dynamics.get(position).getShortvideo() != null) {
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.textAndImageTextLayout.setVisibility(View.VISIBLE);
                contentBuilder = new SpannableStringBuilder(dynamic.getContent());
                holder.textAndImageContent.setText(callback.replaceCommentFaces(contentBuilder));
                holder.textAndImageMore.setVisibility(View.GONE);
                // A no-op listener replaces a detail listener that an earlier bind may have left
                // on this recycled view.
                holder.textAndImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.textAndImageTextLayout.setVisibility(View.GONE);
            }

            holder.textAndImageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    clickedDynamic = dynamic;
                    bundle.putInt("type", dynamic.getType());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.textBlock.setVisibility(View.GONE);
            holder.textAndImageLayout.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.imageContainer.getLayoutParams();
            // The card is the short side divided by 1.6 wide, and 1.7 times that tall. With a
            // 1080px short side that is 675 by 1147, and the bottom bar below gets 675 - 7 = 668.
            params.width = (int) (NineShowApplication.getScreenShortSide(context) / 1.6);
            params.height = (int) ((NineShowApplication.getScreenShortSide(context) / 1.6) * 1.7);
            holder.imageContainer.setLayoutParams(params);
            holder.videoBottomBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams paramsVideoBottomBar = holder.videoBottomBar.getLayoutParams();
            paramsVideoBottomBar.width = (int) (NineShowApplication.getScreenShortSide(context) / 1.6 - 7);
            holder.videoBottomBar.setLayoutParams(paramsVideoBottomBar);
            // setSelected(true) is what lets a marquee-ellipsized TextView scroll its text.
            holder.rollText.setSelected(true);

            // The switch toggles this row's video inline (play false). A tap on the player area
            // asks for playback followed by fullscreen (play true).
            holder.videoSwitchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(holder, dynamic, false, true);
                }
            });
            holder.ijkPlayerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(holder, dynamic, true, true);
                }
            });
            // The params are applied again before the container is cleared and the cover grid is
            // added.
            holder.imageContainer.setLayoutParams(params);
            holder.imageContainer.removeAllViews();
            // 图片处理
            holder.imageContainer.addView(buildPhotoGrid(dynamics.get(position), holder));// 添加图片
        } else {
            holder.videoBottomBar.setVisibility(View.GONE);
        }

    }

    /**
     * Same rules as getLevelType, applied to the reply target: a guard gid gives 1 even for an
     * owner, an owner alone gives 2, and neither gives 0.
     */
    private int getToLevelType(DynamicCommentSimple comment) {
        if ((comment.getToguardgid() == 0) && comment.getToisowner() != 1) {
            return 0;
        }

        if (comment.getToguardgid() != 0) {
            return 1;
        }

        if (comment.getToisowner() == 1) {
            return 2;
        }

        return 0;
    }

    /*
     *播放视频
     */
    private void playVideo(final ViewHolder holder, final Dynamic dynamic, Boolean play, Boolean click) {
        //点击播放获取类名
        String className = context.toString().substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@"));
        // The simple class name is cut from the "package.Class@hash" form of Object.toString, for
        // example "SubPageActivity", so this depends on the activity not overriding toString. Only
        // that activity plays inline; other contexts open VideoShowActivity.
        if (className.equals("SubPageActivity")) {
            // While the fullscreen helper holds the player, further taps are ignored.
            if (videoHelper != null) {
                return;
            }
            final HttpProxyCacheServer proxy = NineShowApplication.getAnchorTools();
            videoView.setBackgroundColor(Color.parseColor("#000000"));
            if (play) {
                // A new video loads when the post has a URL and either nothing is loaded or a
                // different proxied URL is. Loading releases the player, strips it and the playing
                // icon from every row, attaches it to this row at card size (669 by 1147 for a
                // 1080px short side), and starts the stream through the HttpProxyCacheServer URL.
                if (!TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl()) && !TextUtils.isEmpty(videoView.getVideoPath()) && !videoView.getVideoPath().equals(proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl())) || TextUtils.isEmpty(videoView.getVideoPath()) && !TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl())) {
                    videoView.release(true);
                    for (int i = 0; i < viewHolders.size(); i++) {
                        viewHolders.get(i).ijkBox.removeAllViews();
                        viewHolders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    }
                    holder.ijkBox.addView(videoView);
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.width = (int) (NineShowApplication.getScreenShortSide(context) / 1.6 - 6);
                    layoutParams.height = (int) ((NineShowApplication.getScreenShortSide(context) / 1.6) * 1.7);
                    videoView.setLayoutParams(layoutParams);
                    holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                    holder.ijkPlayerContainer.setVisibility(View.VISIBLE);
                    String proxyUrl = proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
                    videoView.setVideoPath(proxyUrl);
                    videoView.requestFocus();
                    videoView.start();
                }
                // The player is then removed from every row again, including this one, and
                // VideoFullscreenHelper takes it into the activity's root view. onVideoReleased
                // later puts it back into this row, paused.
                for (int i = 0; i < viewHolders.size(); i++) {
                    viewHolders.get(i).ijkBox.removeAllViews();
                    viewHolders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                }
                if (!className.equals("SubPageActivity")) {
                    return;
                } else {
                    // The root view of SubPageActivity hosts the fullscreen player.
                    RelativeLayout rootView = (RelativeLayout) ((SubPageActivity) context).getRootView();
                    //全屏切换
                    videoHelper = new VideoFullscreenHelper(holder.imageContainer, rootView, holder.ijkBox, videoView, context, dynamic) {
                        @Override
                        protected void onVideoReleased(IjkVideoViewNew ijkVideoView) {
                            holder.ijkBox.removeAllViews();
                            holder.ijkBox.addView(videoView);
                            videoView.pauseVideo();
                            ViewGroup.LayoutParams paramsvideoImageContainer = videoView.getLayoutParams();
                            paramsvideoImageContainer.width = (int) (NineShowApplication.getScreenShortSide(context) / 1.6 - 6);
                            paramsvideoImageContainer.height = (int) ((NineShowApplication.getScreenShortSide(context) / 1.6) * 1.7);
                            videoView.setLayoutParams(paramsvideoImageContainer);
                            // Clearing videoHelper lets playVideo respond to taps again.
                            videoHelper = null;
                            if (videoView.isPlaying()) {
                                holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                            } else {
                                holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                            }
                        }
                    };
                }
            } else {
                // When this post's video is the one loaded, the switch toggles between pause and
                // play and flips the icon to match.
                if (!TextUtils.isEmpty(videoView.getVideoPath()) && videoView.getVideoPath().equals(proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl()))) {
                    if (videoView.isPlaying()) {
                        holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                        videoView.pauseVideo();
                    } else {
                        holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                        videoView.start();
                    }
                } else {
                    // Otherwise the switch loads this post's video the same way as the play path.
                    // The completion listener resets this row's icon when playback ends.
                    videoView.release(true);
                    for (int i = 0; i < viewHolders.size(); i++) {
                        viewHolders.get(i).ijkBox.removeAllViews();
                        viewHolders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    }
                    holder.ijkBox.addView(videoView);
                    ViewGroup.LayoutParams paramsvideoImageContainer = videoView.getLayoutParams();
                    paramsvideoImageContainer.width = (int) (NineShowApplication.getScreenShortSide(context) / 1.6 - 6);
                    paramsvideoImageContainer.height = (int) ((NineShowApplication.getScreenShortSide(context) / 1.6) * 1.7);
                    videoView.setLayoutParams(paramsvideoImageContainer);
                    holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                    holder.ijkPlayerContainer.setVisibility(View.VISIBLE);
                    String proxyUrl = proxy.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
                    videoView.setVideoPath(proxyUrl);
                    videoView.requestFocus();
                    videoView.start();
                    videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer mp) {
                            holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                        }

                    });
                }

            }
        } else {

            // Outside SubPageActivity the video opens in VideoShowActivity as a one-item list.
            // videoid has to be a decimal integer, because Integer.parseInt throws on anything
            // else.
            VideoRoomBean.VideoInfo videoInfo = new VideoRoomBean.VideoInfo();
            videoInfo.setVideoid(Integer.parseInt(dynamic.getShortvideo().getVideoid()));
            videoInfo.setVideourl(dynamic.getShortvideo().getVideoUrl());
            ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
            list.add(videoInfo);
            Intent intent = new Intent();
            intent.putExtra("id", "0");
            intent.putExtra("live_show_data", list);
            intent.setClass(context, VideoShowActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 绑定评论信息
     *
     * @param comment
     * @param textView
     */
    private void bindComment(DynamicCommentSimple comment, TextView textView) {
        // Builds one comment line. Comments without a reply target use dynamic_comment_01 with the
        // name and content; replies use dynamic_comment_02, which adds the target's name. Role
        // tags are resolved first, then the name spans are colored, and face codes are replaced
        // last.
        String nickName;
        if (!TextUtils.isEmpty(comment.getNickname())) {
            nickName = comment.getNickname();
        } else {
            nickName = "";
        }
        SpannableStringBuilder commentContent;
        // An empty touid, or one that parses to 0, marks a top-level comment; a non-numeric touid
        // throws NumberFormatException.
        if (TextUtils.isEmpty(comment.getTouid()) || Integer.parseInt(comment.getTouid()) == 0) {
            String commentStr = context.getString(R.string.dynamic_comment_01, nickName, comment.getContent());
            commentContent = new SpannableStringBuilder(commentStr);
            // The colored prefix covers the tag (0 or 13 characters), the name and three more
            // characters. Example: a guard commenter named "Ann" gives 13 + 3 + 3 = 19, so
            // characters 0 to 18 are colored; a plain commenter with the same name gives 6.
            int subIndex = applyManageLevelTag(commentStr, comment, commentContent);
            if (!TextUtils.isEmpty(comment.getNickname())) {
                subIndex += comment.getNickname().length();
            }
            subIndex += 3;
            commentContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                    0,
                    subIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            String commentStr = context.getString(R.string.dynamic_comment_02, nickName, comment.getTonickname(), comment.getContent());
            commentContent = new SpannableStringBuilder(commentStr);
            int subIndex = applyManageLevelTag(commentStr, comment, commentContent);

            if (!TextUtils.isEmpty(comment.getNickname())) {
                subIndex += comment.getNickname().length();
                commentContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                        0,
                        comment.getNickname().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // subIndex is where the target's name starts: tag length plus commenter name length
            // plus five. Example: a plain commenter "Ann" gives 0 + 3 + 5 = 8; a guard commenter
            // with the same name gives 21.
            subIndex += 5;
            // Has to run after applyManageLevelTag, because its start offset assumes the commenter
            // tag has already been kept or deleted in the builder.
            applyToManageLevelTag(commentStr, comment, commentContent);
            commentContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                    0,
                    nickName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(comment.getTonickname())) {
                commentContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
                        subIndex,
                        subIndex + comment.getTonickname().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Face codes are replaced after all the spans have been placed on the builder.
        textView.setText(callback.replaceCommentFaces(commentContent));
    }

    /**
     * 动态管理员标识
     *
     * @param commentStr     用户名 + 承载标识的占位串"[managelevel]" + 评论内容
     * @param comment
     * @param commentContent 经过字符处理的动态评论内容
     * @return 填充标识时返回占位串长度, 普通用户则删除占位串并返回 0
     */
    public int applyManageLevelTag(String commentStr, DynamicCommentSimple comment, SpannableStringBuilder commentContent) {
        // commentStr and commentContent hold the same text on entry, so the index found in the
        // string is valid in the builder. The tag has to be present; an index of -1 would make the
        // replace or setSpan call throw.
        int start = commentStr.indexOf(manageLevelTag);
        int end = start + manageLevelTagLength;
        if (getLevelType(comment) == 0) {// 普通用户
            commentContent.replace(start, end, "");
            return 0;
        }
        int resId = CommonUtils.getDynamicManageIcon(getLevelType(comment));
        commentContent.setSpan(new VerticalCenterImageSpan(context, resId, 0),
                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Returns 13 when the icon covers the tag, so callers can offset past it.
        return manageLevelTagLength;
    }

    /**
     * 动态等级标识类型
     *
     * @param comment
     * @return 0：普通用户 1:守护标识 2:房主标识
     */
    private int getLevelType(DynamicCommentSimple comment) {
        // A guard gid takes precedence over ownership, so a guard who is also the owner gets 1.
        if ((comment.getGuardgid() == 0) && comment.getIsowner() != 1) {// 普通用户
            return 0;
        }

        if (comment.getGuardgid() != 0) {// 守护标识
            return 1;
        }

        if (comment.getIsowner() == 1) {// 房主标识
            return 2;
        }

        return 0;
    }

    /**
     * Builds a new grid view on each bind. Each photo gets an inflated item whose ImageView is
     * sized by photo count, loaded through the image loader, and given a PhotoClickListener that
     * knows its index.
     */
    private AutoSplitGraidView buildPhotoGrid(Dynamic dynamic, ViewHolder holder) {
        List<ImageView> imageViews = new ArrayList<ImageView>();
        AutoSplitGraidView imageLayout = new AutoSplitGraidView(context);
        if (dynamic.getShortvideo() != null) {
            imageLayout.setVideo(true);
        } else {
            imageLayout.setVideo(false);
        }
        if (dynamic.getPhoto().size() == 1) {
            DynamicPhotoInfo info = dynamic.getPhoto().get(0);
            // A single item passes its thumb size and video flag so the grid can size its one
            // cell.
            imageLayout.updateBaseSize(info.getThumbw(), info.getThumbh(), dynamic.getShortvideo() != null);
        }
        imageLayout.setGraidCount(dynamic.getPhoto().size());
        for (int i = 0; i < dynamic.getPhoto().size(); i++) {
            View v = View.inflate(context, R.layout.dynamic_image_item, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_item);
            // Padding, in raw pixels, separates the cells of multi-photo, non-video posts only.
            if (dynamic.getPhoto().size() > 1 && dynamic.getShortvideo() == null) {
                v.setPadding(5, 8, 5, 0);
            }
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // A single photo is dpToPx(300)/2 wide and dpToPx(400)/2 tall. Two photos are (short
            // side - 70px)/2 wide and half the usable width tall, and three or more take thirds.
            // Example with a 1080px short side and 20dp = 60px: two photos are 505 by 510, three
            // or more are 336 by 340. A single video cover keeps the item layout's own size.
            if (dynamic.getPhoto().size() == 1 && dynamic.getShortvideo() == null) {
                params.height = CommonUtils.dpToPx(context, 400) / 2;
                params.width = CommonUtils.dpToPx(context, 300) / 2;
            } else if (dynamic.getPhoto().size() == 2) {
                params.height = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20)) * 2 / 4;
                params.width = (NineShowApplication.getScreenShortSide(context) - 70) / 2;
            } else if (dynamic.getShortvideo() == null) {
                params.height = (NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20)) / 3;
                params.width = (NineShowApplication.getScreenShortSide(context) - 70) / 3;
            }
            iv.setLayoutParams(params);
            imageViews.add(iv);
            // Every listener receives the same imageViews list, which is complete by the time a
            // tap happens, so the preview can map each thumb.
            iv.setOnClickListener(new PhotoClickListener(holder, dynamic, i, iv, (ArrayList) imageViews));
            imageLayout.addView(v);
            // Photos load with the sampled avatar options; video covers use photoOptions,
            // stretched to the exact view size.
            if (dynamic.getShortvideo() == null) {
                imageLoader.displayImage(dynamic.getPhoto().get(i).getPhotothumburl(), iv, avatarOptions);
            } else {
                imageLoader.displayImage(dynamic.getPhoto().get(i).getPhotothumburl(), iv, photoOptions);
            }
        }
        return imageLayout;
    }

    /**
     * Holds one row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        public View rootView;
        public LinearLayout anchorInfoLayout;
        public View longPotoView;
        public CircularImageView avatarView;
        public TextView nicknameView;
        public ImageView levelIcon;
        public TextView sendTimeView;
        public LinearLayout textAndImageLayout;
        public LinearLayout textAndImageTextLayout;
        public TextView textAndImageContent;
        public TextView textAndImageMore;
        public FrameLayout imageContainer;
        public RelativeLayout textBlock;
        public TextView textContent;
        public LinearLayout commentBlock;
        public TextView comment01View;
        public TextView comment02View;
        public TextView comment03View;
        public TextView commentMoreView;
        public TextView loveNumView;
        public TextView commentNumView;
        public LinearLayout loveLayout;
        public LinearLayout commentLayout;
        public LinearLayout reportLayout;
        public ImageView loveIcon;
        public FrameLayout systemIconFrame;
        public CircularImageView anchorIcon;
        public ImageView systemTag;
        public ImageView attentionButton;
        public ImageView toolButton;
        public RelativeLayout toolButtonLayout;
        public TextView concernText;
        public View videoBottomBar;
        public TextView rollText;
        public ImageView videoSwitchIcon;
        public View videoSwitchLayout;
        public RelativeLayout ijkBox;
        public View ijkPlayerContainer;
        /**
         * Set true only on the bind that turns a short video into its cover photo, and false on
         * other binds.
         */
        public Boolean autoPlayFlag;
        public Boolean isPraised = false;

    }

    /**
     * Sends a praise request for the post id, with the token when a user is logged in. On a 200
     * code the model and the given views are updated together: the like flag, the count plus one,
     * the liked icon and a shake animation.
     */
    public void addPraise(final Dynamic dynamic, final TextView num, final ImageView lovIcon) {

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("subid", dynamic.getDynamicid());
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());

        }

        client.getSigned("https://api.showapp.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler<CommentResult>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
                // A null response, which comes from failed parsing, falls through with no message;
                // any other code shows a toast with the code and message.
                if (response != null && 200 == response.getCode()) {
                    dynamic.setIspraise(1);
                    dynamic.setUpnum(dynamic.getUpnum() + 1);
                    num.setText(dynamic.getUpnum() + "");
                    lovIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_ok_icon));
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.praise_scale_shake);
                    lovIcon.startAnimation(anim);
                } else {
                    if (response != null) ToastUtils.showToast(context, "code == " + response.getCode() + " message == " + response.getMessage());

                }

            }

            // Transport failures are ignored, so the icon and count stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {

            }

            @Override
            protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Unparseable JSON is logged and yields null instead of an exception, so onSuccess
                // receives null.
                Gson gson = new GsonBuilder().create();
                CommentResult commeResult = null;
                try {
                    commeResult = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return commeResult;
            }
        });
    }

    /**
     * Non-null while the fullscreen video helper is active. playVideo returns early while it is
     * set, and onVideoReleased clears it.
     */
    private VideoFullscreenHelper videoHelper;

    /**
     * Handles back in this order: leave fullscreen video, otherwise close the photo preview,
     * otherwise finish the activity unless it is already finishing.
     */
    public void closeVideoOrActivity() {
        if (videoHelper != null) {
            videoHelper.onBackPressed();
        } else if (mediaViewer != null) {
            mediaViewer.close();
        } else {
            if (((Activity) context).isFinishing()){
                return;
            }
            ((Activity) context).finish();
        }
    }

    /**
     * 分享动态
     */
    private void shareDynamic(Activity activity, final Dynamic dynamic, ViewHolder holder) {
        // The share text comes from the plain text block if it is visible, otherwise from the
        // picture-and-text caption if that is visible, otherwise it is empty.
        final String shareText = holder.textBlock.getVisibility() == View.VISIBLE ? holder.textContent.getText().toString()
                : holder.textAndImageTextLayout.getVisibility() == View.VISIBLE ? holder.textAndImageContent.getText().toString() : "";
        // The first photo's thumb URL, or null when the post has no photos; it is used only for
        // type 1 posts.
        final String imageUrl = dynamic.getPhoto() != null && dynamic.getPhoto().size() != 0 && dynamic.getPhoto().get(0) != null
                ? dynamic.getPhoto().get(0).getPhotothumburl() : null;
        final UMShareListener shareListener = new UMShareListener() {
            // Created in onStart and dismissed by whichever of cancel, error or result arrives.
            ProgressDialog progressDialog;

            @Override
            public void onCancel(SHARE_MEDIA media) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA media) {
                progressDialog = new ProgressDialog(context);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.setMessage("正在分享中...");
                progressDialog.show();
            }
        };
        // Keys the share grid shows, in this order. ShareStyleAdapter renders them, and the click
        // handler maps each key to a SHARE_MEDIA target.
        final List<String> shareItems = new ArrayList<String>();
        shareItems.add("wx_frend");
        shareItems.add("wx_circle");
        shareItems.add("wb");
        shareItems.add("qq_frend");
        shareItems.add("qq_zone");
        final ShareAlerDialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        // The dialog is shown first; then its window is sized to the screen's short side by
        // 190.5dp, placed at the bottom, given the share layout and the bottom animation.
        shareDialog.show();
        shareDialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity), CommonUtils.dpToPx(activity, 190.5F));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView shareGrid = (GridView) view.findViewById(R.id.gv_share);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_share_cache);
        shareGrid.setAdapter(new ShareStyleAdapter(activity, shareItems));
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The dialog closes before sharing starts. Type 1 posts share the first photo URL;
                // other types share the text.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                String item = shareItems.get(position);
                if ("wx_frend".equals(item)) {
                    if (dynamic.getType() == 1) {
                        ShareUtil.shareImageUrl((Activity) context, SHARE_MEDIA.WEIXIN, imageUrl, shareListener);
                    } else {
                        ShareUtil.shareText((Activity) context, SHARE_MEDIA.WEIXIN, shareText, shareListener);
                    }
                } else if ("wx_circle".equals(item)) {
                    if (dynamic.getType() == 1) {
                        ShareUtil.shareImageUrl((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, shareListener);
                    } else {
                        ShareUtil.shareText((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE, shareText, shareListener);
                    }
                } else if ("qq_frend".equals(item)) {
                    if (dynamic.getType() == 1) {
                        ShareUtil.shareImageUrl((Activity) context, SHARE_MEDIA.QQ, imageUrl, shareListener);
                    } else {
                        ShareUtil.shareText((Activity) context, SHARE_MEDIA.QQ, shareText, shareListener);
                    }
                } else if ("qq_zone".equals(item)) {
                    if (dynamic.getType() == 1) {
                        ShareUtil.shareImageUrl((Activity) context, SHARE_MEDIA.QZONE, imageUrl, shareListener);
                    } else {
                        ShareUtil.shareText((Activity) context, SHARE_MEDIA.QZONE, shareText, shareListener);
                    }
                } else if ("wb".equals(item)) {
                    if (dynamic.getType() == 1) {
                        ShareUtil.shareImageUrl((Activity) context, SHARE_MEDIA.SINA, imageUrl, shareListener);
                    } else {
                        ShareUtil.shareText((Activity) context, SHARE_MEDIA.SINA, shareText, shareListener);
                    }
                }
            }
        });
        // Cancel only dismisses the dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * Non-null while a photo preview is open; closeVideoOrActivity closes it, and onPreviewClosed
     * clears it.
     */
    private PhotoPreviewHelper mediaViewer;
    private FrameLayout contentFrame;
    private RelativeLayout rootLayout = null;
    /**
     * Set to 1 when the preview needed an overlay layout added to the content frame, so
     * onPreviewClosed knows to remove it.
     */
    private int overlayState = 0; //  全屏状态 0表示窗口 1表示全屏


    /**
     * Tap handler for one grid cell: video cells go to playVideo, and photo cells open
     * PhotoPreviewHelper over the current activity, starting at the tapped index.
     */
    class PhotoClickListener implements View.OnClickListener {
        public int position;
        public List<DynamicPhotoInfo> photos;
        private View clickedView;
        private Dynamic dynamic;
        private ArrayList<ImageView> imageViews;
        private ViewHolder holder;

        public PhotoClickListener(ViewHolder holder, Dynamic dynamic, int position, View clickedView,
                                  ArrayList<ImageView> imageViews) {
            super();
            this.position = position;
            // The photo list is taken from the post once, at construction.
            this.photos = dynamic.getPhoto();
            this.clickedView = clickedView;
            this.dynamic = dynamic;
            this.imageViews = imageViews;
            this.holder = holder;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onClick(View v) {
            // Only the first photo's video flag is checked, which matches the one-item video list
            // built in getView.
            if (photos.get(0).getVideo()) {
                playVideo(holder, dynamic, true, false);
            } else {
                ArrayList<String> photoList = new ArrayList<String>();
                // Each thumb URL is turned into its large variant by swapping "_s." for "_b."; for
                // example "a_s.jpg" becomes "a_b.jpg".
                for (int i = 0; i < photos.size(); i++) {
                    String replaceUrlStart = photos.get(i).getPhotothumburl();
                    Logger.logDebug("DynamicListAdapter----", "--------photothumburl----ssssss---" + replaceUrlStart);
                    String replaceUrl = replaceUrlStart.replace("_s.", "_b.");

                    if (!replaceUrl.contains("_s.")) {
                        Logger.logDebug("DynamicListAdapter----", "--------replaceUrl----bbbbb---" + replaceUrl);
                        photoList.add(replaceUrl);
                    }
                }
                ((Activity) context).overridePendingTransition(0, 0);

                String clickedPhotoUrl = photos.get(position).getPhotothumburl().replace("_s.", "_b.");
                String className = context.toString().substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@"));
                // SubPageActivity and MainTabActivity supply their own root views. Any other
                // context is cast to TranslucentSubPageActivity, which gets a new RelativeLayout
                // added under the first child of its content view.
                if (className.equals("SubPageActivity")) {
                    rootLayout = (RelativeLayout) ((SubPageActivity) context).getRootView();
                } else if (className.equals("MainTabActivity")) {
                    rootLayout = (RelativeLayout) ((MainTabActivity) context).getRootView();
                } else {
                    contentFrame = (FrameLayout) ((ViewGroup) ((TranslucentSubPageActivity) context).findViewById(android.R.id.content)).getChildAt(0);
                    rootLayout = new RelativeLayout(context);
                    contentFrame.addView(rootLayout);
                    ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                    // On notched devices the overlay's height is the long side plus the status bar
                    // height; otherwise its width is set to the short side. The params exist
                    // because FrameLayout.addView gives a child default params.
                    if (NotchUtils.hasAnyVendorNotch(context)) {
                        layoutParams.height = NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.getStatusBarHeight(context);
                    } else {
                        layoutParams.width = NineShowApplication.getScreenShortSide(context);
                    }
                    rootLayout.setLayoutParams(layoutParams);
                    overlayState = 1;
                }
                // The preview gets the grid's image views, the host layout, the tapped index and
                // the large URLs.
                mediaViewer = new PhotoPreviewHelper(imageViews, rootLayout, context, position, 1, photoList, null) {
                    @Override
                    protected void onPreviewClosed() {
                        // The overlay is removed only when it was added for a translucent host.
                        if (overlayState == 1) {
                            contentFrame.removeView(rootLayout);
                        }
                        // Sends the intercept-back action with canBack set to true.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("canBack", true);
                        BroadcastManager.getInstance().sendBroadcast("action_intercept_press_back", BroadcastDispatcher.DEFAULT_TYPE, bundle);

                        // Clearing both fields lets the next back press in closeVideoOrActivity
                        // fall through to finishing the activity.
                        rootLayout = null;
                        mediaViewer = null;
                    }
                };

            }

        }
    }

}
