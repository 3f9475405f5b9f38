/*
 * Binds a list of short-video entries to cards in a RecyclerView and owns a single IjkVideoViewNew
 * that is moved between rows, so at most one row shows the player at a time. Binding fills each
 * row's text, cover, like state and counts, and wires its taps. The play switch goes to playVideo.
 * The heart goes to sendLike, whose LikeResponseHandler and LikeUiUpdater update the row after the
 * server confirms. The share button opens a bottom share dialog, and card or comment taps go to
 * the VideoActionListener. Every holder that is created is kept in holders, so playVideo can
 * detach the player from all rows before attaching it to one.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because the constructor, share and LikeResponseHandler all cast it.
     */
    Context context;

    public ImageLoader imageLoader= null;
    public DisplayImageOptions displayOptions;

    /**
     * The constructor keeps the caller's list reference rather than copying it, so addVideos and
     * clearVideos also change the caller's list.
     */
    List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();
    /**
     * The one player reused by every row. It stays null if the Activity was already finishing when
     * the adapter was built.
     */
    private IjkVideoViewNew videoView;
    /**
     * Every holder created by onCreateViewHolder; entries are never removed. playVideo walks this
     * list to empty each row's player box.
     */
    private ArrayList<VideoViewHolder> holders;
    private VideoActionListener listener;

    public VideoAdapter(List<VideoRoomBean.VideoInfo> videos, VideoActionListener listener, Context context) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing())
        videoView = new IjkVideoViewNew(context);
        holders = new ArrayList<VideoViewHolder>();

        // today holds the current date as yyyyMMdd and is compared with the first eight characters
        // of each addtime. If formatting fails, it stays null and every row shows month and day.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            today = simpleDateFormat.format(curDate);
        } catch (Exception e) {
        }

        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 and in-sample scaling keep decoded covers small in memory. The same placeholder
        // appears while loading, for an empty URL and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.mb_phonelive_bg).showImageForEmptyUri(R.drawable.mb_phonelive_bg).showImageOnFail(R.drawable.mb_phonelive_bg).showStubImage(R.drawable.mb_phonelive_bg)
                .cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so equal items get equal ids, and ids are only as
        // distinct as the hash values.
        return videos.get(position).hashCode();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // onCreateViewHolder only ever creates VideoViewHolder, so this cast holds.
        final VideoViewHolder holder = (VideoViewHolder) viewHolder;
        final VideoRoomBean.VideoInfo info = videos.get(position);
        // The shared player is taken out of a row rebound to a different video; a rebind of the
        // same video (a notify after load-more) keeps it playing.
        if (videoView != null && videoView.getParent() == holder.playerBox
                && !TextUtils.equals(videoView.getVideoPath(), NineShowApplication.getAnchorTools().getProxyUrl(info.getVideourl()))) {
            videoView.release(true);
            holder.playerBox.removeAllViews();
            holder.videoSwitch.setBackgroundResource(R.drawable.dynamic_playend_ico);
            holder.playerCard.setVisibility(View.GONE);
        }
        holder.nickname.setText(info.getNickname());
        // The head image goes through the app-wide loader, while the cover uses this adapter's
        // options so it gets the placeholder.
        NineShowApplication.displayImage(holder.headImage, info.getHeadimage());
        imageLoader.displayImage(info.getImageurl(),holder.cover,displayOptions,null);
        // A card tap and a comment tap both pause the shared player, wherever it is attached, and
        // reset this row's switch icon before calling onVideoLike. The last argument is false here
        // and true for the comment tap.
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.pause();
                holder.videoSwitch.setBackgroundResource(R.drawable.dynamic_playend_ico);
                listener.onVideoLike(position, info, false);
            }
        });

        // addtime is read as yyyyMMdd followed by a time part and must have at least eight
        // characters. A post from today shows only the part after the eighth character. Older
        // posts show characters 4-5 as the month and 6-7 as the day, followed by that same part.
        if(!TextUtils.isEmpty(today) && info.getAddtime().substring(0,8).equals(today)){
             holder.timerText.setText(info.getAddtime().substring(8,info.getAddtime().length()));
        }else{
            holder.timerText.setText(info.getAddtime().substring(4,6)+"月"+info.getAddtime().substring(6,8)+"日"+info.getAddtime().substring(8,info.getAddtime().length()));
        }

        Logger.logError("打印当前时间"+info.getAddtime().substring(0,8));
        // The icon follows the stored flag, which LikeUiUpdater changes after a confirmed like, so
        // a recycled row shows the current state.
        if(info.getIslike()==1){
            if (Build.VERSION.SDK_INT < 16) {
                holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_like ));
            } else {
                holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.dynamic_like ));
            }
        }else{
            if (Build.VERSION.SDK_INT < 16) {
               holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_like_normal ));
            } else {
               holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.dynamic_like_normal ));
            }
        }

         // The request type follows the stored flag: 2 removes an existing like and 1 adds one.
         // The icon and count change only after the server answers.
         holder.loveIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(info.getIslike()==1){
                     sendLike(2,info,true,holder.loveIcon,holder.loveNum);
                  }else{
                     sendLike(1,info,false,holder.loveIcon,holder.loveNum);
                }
         }});
        // playVideo decides whether to toggle pause on this row or to load this video from
        // scratch.
        holder.switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(viewHolder, info);
            }
        });

        if(!TextUtils.isEmpty(info.getSharetitle())) {
            String sharetitle = null;
            // A title that starts with "@" is assumed to begin with "@" plus the nickname, and
            // that prefix is shown in red. For example, nickname "Ann" and title "@Ann hi" gives a
            // red "@Ann" followed by " hi". If the title is shorter than the nickname plus one,
            // it is shown as is.
            if(info.getSharetitle().substring(0,1).equals("@") && info.getSharetitle().length() >= info.getNickname().length()+1) {  //如果以“@” 开头
                //截取Html
                sharetitle = "<font color='#FF0000'>" + info.getSharetitle().substring(0, (info.getNickname().length()+1)) + "</font>  " + info.getSharetitle().substring((info.getNickname()).length()+1, info.getSharetitle().length());
            }else{
                sharetitle = info.getSharetitle();
            }
            // Html.fromHtml is needed to render the font tag, so plain titles pass through it too
            // and any markup in them is rendered.
            holder.headText.setText(Html.fromHtml(sharetitle));
            holder.headText.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the title's space in the row layout.
            holder.headText.setVisibility(View.INVISIBLE);
        }

         // Zero counts show a label instead of a number. LikeUiUpdater relies on the 喜欢 label to
         // recognise a zero like count.
         if(info.getLikenum()==0){
             holder.loveNum.setText("喜欢");
         }else{
             holder.loveNum.setText(info.getLikenum()+"");
        }
         if(info.getReplynum()==0){
            holder.commentNum.setText("评论");
        }else{
           holder.commentNum.setText(info.getReplynum()+"");
        }
        if(info.getSharenum()==0){
            holder.reportText.setText("转发");
        }else{
            holder.reportText.setText(info.getSharenum()+"");
        }

        holder.rollText.setText(info.getNickname());

        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(info);
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                holder.videoSwitch.setBackgroundResource(R.drawable.dynamic_playend_ico);
                listener.onVideoLike(position, info,true);
            }
        });

        // Opens the poster's profile, identified by uid.
        holder. headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInforActivity.start(context, true, info.getUid());
            }
        });
     }


    /**
     * Reports share outcomes with a toast; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

    };


    /**
     * 分享
     */
    public void share(final VideoRoomBean.VideoInfo info) {
        // A null entry shows an error toast and opens no dialog.
        if (info != null) {
            StatisticsUtil.trackEvent("930006");
            final NativeVideo video = new NativeVideo();
            // When a user is logged in and the video's uid equals theirs, the title is in the
            // first person. Otherwise it names the poster.
            if (NineShowApplication.currentUser != null) {
              if(info.getUid() == NineShowApplication.currentUser.getUid() ){
                  video.setTitle("我在星播发布了一个精彩短视频，快来围观吧！！!");
                }else{
                  video.setTitle(info.getNickname() + "在星播发布了一个精彩短视频，快来围观吧！！!");
              }
            } else {
                video.setTitle(info.getNickname() + "在星播发布了一个精彩短视频，快来围观吧！！!");
            }
            // An empty share title falls back to a fixed description.
            if (TextUtils.isEmpty(info.getSharetitle()))
                video.setContent("精彩短视频，记录每一刻  你想看的，尽在星播直播!");
            else
                video.setContent(info.getSharetitle());
            // The share image is the poster's head image, not the video cover.
            video.setImage(info.getHeadimage());
            video.setUrl(info.getShareurl());
            showShareDialog((Activity) context, video);
        } else {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
        }
    }


    private void showShareDialog(final Activity activity, final NativeVideo nativeVideo) {
        // The order of these entries is the grid order, because a tapped grid position indexes
        // back into this list to pick the channel.
        final List<String> shareChannel = new ArrayList<String>();
        shareChannel.add("wx_frend");
        shareChannel.add("wx_circle");
        shareChannel.add("wb");
        shareChannel.add("qq_frend");
        shareChannel.add("qq_zone");

        final ShareAlerDialog dialog = new ShareAlerDialog(activity, R.style.share_dialog);
        // Size, gravity, content and animation are set on the window after show(). The dialog
        // spans the screen's short side and is 190.5 dp tall.
        dialog.show();

        dialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity), CommonUtils.dpToPx(activity, 190.5f));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView shareGrid = (GridView) view.findViewById(R.id.gv_share);
        TextView cache = (TextView) view.findViewById(R.id.tv_share_cache);
        shareGrid.setAdapter(new ShareStyleAdapter(activity, shareChannel));
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (dialog != null)
                    dialog.dismiss();
                String channel = shareChannel.get(pos);
                if ("wx_frend".equals(channel)) {
                    ShareUtil.shareVideoWithListener(activity, 2, nativeVideo, shareListener);
                } else if ("wx_circle".equals(channel)) {
                    ShareUtil.shareVideoWithListener(activity, 3, nativeVideo, shareListener);
                } else if ("qq_frend".equals(channel)) {
                    ShareUtil.shareVideoWithListener(activity, 1, nativeVideo, shareListener);
                } else if ("qq_zone".equals(channel)) {
                    ShareUtil.shareVideoWithListener(activity, 4, nativeVideo, shareListener);
                } else if ("wb".equals(channel)) {
                    ShareUtil.shareVideoWithListener(activity, 5, nativeVideo, shareListener);
                }
            }
        });
        // The cancel text only closes the dialog.
        cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Set once in the constructor and read on every bind. It is null when date formatting failed.
     */
    private String today;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, so RecyclerView controls where it is placed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_video_new_list_anchor_item, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        // Recording the holder lets playVideo remove the shared player from whichever row
        // currently holds it.
        holders.add(holder);
        return holder;
    }


    /**
     * Appends the entries and redraws the whole list. A null list is first replaced with an empty
     * one.
     */
    public void addVideos(List<VideoRoomBean.VideoInfo> list) {
        if (videos == null)
            videos = new ArrayList<>();
        videos.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so old rows stay on screen until notifyDataSetChanged
     * runs, for example through the next addVideos.
     */
    public void clearVideos() {
        if (videos == null)
            videos = new ArrayList<>();
        videos.clear();
    }

    /**
     * Callbacks to the host screen. onVideoLike receives the tapped position and entry, with
     * likeicon true when the comment area was tapped.
     */
    public interface VideoActionListener {
        void onVideoPlay(int position);

        void onVideoLike(int position, VideoRoomBean.VideoInfo info,Boolean likeicon);
     }

    /**
     * Looks up each row's views once, so binding needs no further view lookups, except
     * getCardView, which searches on every call.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView loveIcon, headImage, videoSwitch;
        public ImageView cover;
        private TextView nickname, loveNum, rollText,headText, commentNum,reportText, timerText;
        private RelativeLayout playerBox;
        private View playerCard, itemLayout,headLayout,commentLayout, reportLayout;
        private View switchLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            cover = (ImageView) itemView.findViewById(R.id.anchor_cover);
            itemLayout = itemView.findViewById(R.id.item_ll);
            loveIcon = (ImageView) itemView.findViewById(R.id.love_iv);
            loveNum = (TextView) itemView.findViewById(R.id.love_num);
            videoSwitch = (ImageView) itemView.findViewById(R.id.iv_video_switch);
            // playerBox is where the shared player is attached, and playerCard is made visible
            // while this row holds the player.
            playerBox = (RelativeLayout) itemView.findViewById(R.id.rl_ijk_box);
            playerCard = itemView.findViewById(R.id.cd_ijkPlayer);
            switchLayout = itemView.findViewById(R.id.rl_switch);
            rollText = (TextView) itemView.findViewById(R.id.tv_roll);
            headText = (TextView) itemView.findViewById(R.id.tv_head);
            headLayout= itemView.findViewById(R.id.rl_head);
            timerText = (TextView) itemView.findViewById(R.id.achor_timer);
            commentLayout = itemView.findViewById(R.id.ll_freshnews_comment);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
            reportLayout = itemView.findViewById(R.id.ll_freshnews_report);
            reportText= (TextView) itemView.findViewById(R.id.comment_report);
            rollText.setSelected(true);

        }

        public View getCardView() {
            return rootView.findViewById(R.id.card_view);
        }

    }

    /**
     * Holds the head image, people count and title views of a row built from the layout passed in.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        public ImageView headImage;
        private TextView peopleCount, titleText;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            peopleCount = (TextView) itemView.findViewById(R.id.people_count);
            titleText = (TextView) itemView.findViewById(R.id.actvity_title);
        }

        public View getRootView() {
            return rootView;
        }

    }

    /**
     * [点赞]
     */
    private void sendLike(final int type, final VideoRoomBean.VideoInfo info,final Boolean likeIcon,final ImageView loveIcon,final TextView loveNum) {
        // Sends the video id and like type as a signed request. The video id is left out when info
        // is null.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (info != null) {
            params.put("videoid",info.getVideoid());
        }
        params.put("like",type);


        // The handler receives the row's icon, entry and count view, so it can update that row
        // when the reply arrives.
        httpClient.getSigned("https://api.liveshow.example/dynamic/videoshort/giveLike", params, new LikeResponseHandler(this, type, loveIcon, info, loveNum));
    }


    /**
     * 播放视频逻辑
     */
    public void playVideo(RecyclerView.ViewHolder holder, final VideoRoomBean.VideoInfo info) {
        // getProxyUrl maps a remote URL to the URL of the local caching proxy. Paths are compared
        // in this proxied form because that is the form setVideoPath received.
        HttpProxyCacheServer proxy = NineShowApplication.getAnchorTools();
        // If the same proxied URL is already loaded in this row, tapping only toggles pause and
        // resume. Any other video releases the player and sets it up from scratch.
        if (videoView.getParent() == ((VideoViewHolder) holder).playerBox && !TextUtils.isEmpty(videoView.getVideoPath()) && videoView.getVideoPath().equals(proxy.getProxyUrl(info.getVideourl()))) {
            // Pauses or resumes, and the switch icon shows the new state.
            if (videoView.isPlaying()) {
                ((VideoViewHolder) holder).videoSwitch.setBackgroundResource(R.drawable.dynamic_playend_ico);
                videoView.pause();
            } else {
                ((VideoViewHolder) holder).videoSwitch.setBackgroundResource(R.drawable.dynamic_playing_ico);
                videoView.start();
            }
        } else {
            // Releasing stops the previous video. Emptying every row's box then detaches the
            // player, since addView fails for a view that already has a parent.
            videoView.release(true);
            for (int i = 0; i < holders.size(); ++i) {
                holders.get(i).playerBox.removeAllViews();
                holders.get(i).videoSwitch.setBackgroundResource(R.drawable.dynamic_playend_ico);
            }
            VideoViewHolder hd = (VideoViewHolder) holder;
            hd.playerBox.addView(videoView);

            // The player takes the cover's current laid-out size so it sits over the cover
            // exactly. A cover that has not been measured yet gives 0 by 0.
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = hd.cover.getWidth();
            lp.height = hd.cover.getHeight();
            videoView.setLayoutParams(lp);
            hd.videoSwitch.setBackgroundResource(R.drawable.dynamic_playing_ico);
            hd.playerCard.setVisibility(View.VISIBLE);
            String path = proxy.getProxyUrl(info.getVideourl() );

            // Playback opens the proxied URL, so the stream goes through the cache server.
            videoView.setVideoPath(path);
            videoView.requestFocus();
            videoView.start();
            // The listener is replaced for every new video, so only the row that started last
            // resets its icon when playback ends.
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    ((VideoViewHolder) holder).videoSwitch.setBackgroundResource(R.drawable.dynamic_playend_ico);
                }
            });

        }

    }

}
