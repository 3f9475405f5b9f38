/*
 * Plays one anchor video at full width and hosts the viewer actions around it: fetched details,
 * barrage (danmu) keyed by second, comments, praise, follow and gift sending. onCreateView reads
 * the video from the arguments, and initViews wires the views and starts the details and barrage
 * requests. The details response fills giftList and the header, and then calls startPlayback to
 * load the URL. Progress is not polled from the player: progressHandler counts seconds in
 * playbackSeconds with a one-second tick while progressTicking is set, and each second is the key
 * into barrageMap. Player info, completion and seek-bar callbacks all adjust that counter, and
 * exitPlayer releases the player and drops the handler before it finishes the activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorVideoBarrageDatas;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsData;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsDatas;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AttentionHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.LiveChatInputPanel;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.PlayerLoadingHelper;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.ToggleLayout;
import com.ixvavel.sixninexiu.view.XCDanmuView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.statusbar.util.StatusBarUtil2;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own listener for view clicks and player callbacks. initViews registers it for info,
 * error and completion, and onPrepared is implemented but left empty. Two inner types complete it:
 * SeekBarListener for user seeks and VideoInfoPagerAdapter for the comment and rank tabs.
 */
public class VideoInfoFragment extends BaseFragment implements View.OnClickListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {
   private TextView backButton;
   private TextView hotNumText;
   private View controlBar;
   private View titleBar;
   private XCDanmuView danmuView;
   private ToggleLayout danmuSwitch;
   private ImageView shareButton;
   private ImageView playPauseButton;
   private TextView playingTimeText;
   private TextView endTimeText;
   private SeekBar progressBar;
   private IjkVideoView player;
   private CircularImageView anchorIcon;
   private TextView anchorName;
   private TextView anchorDescribe;
   private TextView attentionButton;
   private ImageView praiseButton;
   private TextView praiseNumText;
   /**
    * Comes from the "videoInfo" argument. Praise, barrage, comment, delete and gift requests all
    * read its video id without a null check, so they assume the argument was present.
    */
   private VideoRoomBean.VideoInfo videoInfo;
   private VideoInfoFragment.VideoInfoPagerAdapter pagerAdapter;
   private int screenWidth;
   private HotRankFragment rankFragment;
   private AnchorVideoCommentFragment commentFragment;
   /**
    * Holds commentFragment at index 0 and rankFragment at index 1. The pager adapter reads these
    * fixed positions, so the order of the adds in initViews matters.
    */
   private List<Fragment> fragments;
   private AnchorInfo anchorInfo;
   private ViewStub giftNumStub;
   /**
    * Stays null until the first custom gift count is requested, when showCustomGiftInput inflates
    * it from giftNumStub. The keyboard-hidden listener checks it for null before touching it.
    */
   public View customGiftPanel;
   private EditText giftCountInput;
   private TextView giftCountConfirm;
   private LiveChatInputPanel commentPanel;
   /**
    * Is one shared instance that is only ever mutated. A non-empty nickname marks a reply target;
    * an empty nickname, set by resetReplyUser, means the next comment is top-level and sendComment
    * sends no touid.
    */
   private UserBase replyUser;
   /**
    * Maps a playback second, written as a decimal string such as "12", to the barrage texts to
    * show at that second. It stays null until loadBarrage succeeds, and showBarrageAt does nothing
    * while it is null.
    */
   private Map<String, List<String>> barrageMap;
   /**
    * Holds the second counted by progressHandler, not a position read from the player each time.
    * It is also sent as "times" with barrages and comments, so they are stored against the second
    * the viewer saw.
    */
   private int playbackSeconds;
   /**
    * Starts true and gates onCompletion, so one completion schedules one restart. It is only set
    * true again when the delayed restart message runs.
    */
   private AtomicBoolean playbackReady;
   /**
    * The handler's switch tests the literal values 5003, 5004 and 5005, which equal these three
    * constants. Changing a constant here does not change the switch.
    */
   private static final int MSG_PROGRESS_TICK = 5003;
   private static final int MSG_START_PLAYBACK = 5004;
   private static final int MSG_COMPLETE_DELAY = 5005;
   /**
    * Holds the video length in whole seconds, read from the player in onInfo. It is 0 until then,
    * and updateProgress tests for 0 before dividing by it.
    */
   private int duration;
   private Handler progressHandler;
   /**
    * Is true while the one-second tick may advance the counter. A user drag clears it so the tick
    * chain stops, and exitPlayer clears it so a pending tick does nothing.
    */
   private boolean progressTicking;
   private PopupWindow giftPopup;
   private ArrayList<GiftInfo> giftList;
   /**
    * Defaults to 0, so the first gift in giftList is preselected when the panel is first
    * populated.
    */
   private int selectedGiftIndex;
   private LinearLayout giftContainer;
   private TextView moneyText;
   private TextView coinText;
   private TextView payText;
   private TextView giftCountText;
   protected View selectedGiftView;
   protected GiftInfo selectedGift;
   /**
    * Defaults to 1. It changes only through the count list or the confirm button of the custom
    * input.
    */
   protected int giftCount;
   private ImageLoader imageLoader;
   private DisplayImageOptions imageOptions;
   private Button giveGiftButton;
   private AnchorVideoDetailsData videoDetails;
   private ViewStub loadingStub;
   private PlayerLoadingHelper loadingHelper;
   private AttentionHelper attentionHelper;
   private boolean levelIconSet;
   private PagerSlidingTabStrip tabStrip;
   private ViewPager viewPager;
   private AttentionHelper.AttentionCallback attentionCallback;

   /**
    * Creates the lists, the reply target and the handler before any view exists, so field access
    * in later callbacks never meets a null collection.
    */
   public VideoInfoFragment() {
      this.fragments = new ArrayList();
      this.giftList = new ArrayList();
      this.giftCount = 1;
      this.replyUser = new UserBase();
      this.playbackSeconds = 0;
      this.playbackReady = new AtomicBoolean(true);
      // The no-argument Handler binds to the Looper of the thread that builds the fragment. All
      // three message kinds touch views, so construction has to happen on the UI thread.
      this.progressHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            switch(msg.what) {
            // Each tick paints the current second and shows its barrages, then advances the
            // counter and re-posts itself while the counter is below duration. With duration 3,
            // ticks show seconds 1, 2 and 3; at 3 the test 3 < 3 fails and the chain stops.
            case 5003:
               if (VideoInfoFragment.this.progressTicking) {
                  VideoInfoFragment.this.updateProgress(VideoInfoFragment.this.playbackSeconds);
                  VideoInfoFragment.this.showBarrageAt("" + VideoInfoFragment.this.playbackSeconds);
                  if (VideoInfoFragment.this.playbackSeconds < VideoInfoFragment.this.duration) {
                     VideoInfoFragment.this.playbackSeconds++;
                     // Other paths also post this message: the play click, the onInfo resync and a
                     // seek release. Removing pending copies first keeps at most one tick queued,
                     // so the counter cannot run faster than one step per second.
                     VideoInfoFragment.this.progressHandler.removeMessages(5003);
                     VideoInfoFragment.this.progressHandler.sendEmptyMessageDelayed(5003, 1000L);
                  }
               }
               break;
            // Runs shortly after the player reports code 3 in onInfo. It paints second 0, sets the
            // pause icon and hides the loading view, then starts the tick chain at second 1 one
            // second later.
            case 5004:
               VideoInfoFragment.this.updateProgress(VideoInfoFragment.this.playbackSeconds);
               VideoInfoFragment.this.updatePlayIcon();
               VideoInfoFragment.this.loadingStub.setVisibility(View.GONE);
               VideoInfoFragment.this.loadingHelper.stopAnimation();
               VideoInfoFragment.this.playbackSeconds++;
               VideoInfoFragment.this.progressHandler.sendEmptyMessageDelayed(5003, 1000L);
               break;
            // Runs one second after a completion. It replays the same URL from the start and
            // re-arms playbackReady so the next completion can schedule another restart.
            case 5005:
               VideoInfoFragment.this.startPlayback();
               VideoInfoFragment.this.playbackReady.set(true);
               break;
            default:
               break;
            }

         }
      };
      this.levelIconSet = false;
      // Only a successful follow change has an effect. It marks the details as a fan, hides the
      // follow button and broadcasts the change. videoDetails is not checked here, but the only
      // call site in onClick returns early when it is null.
      this.attentionCallback = new AttentionHelper.AttentionCallback() {
         @Override
         public void onFollowStateChanged(boolean _success) {
            if (VideoInfoFragment.this.attentionButton != null && _success) {
               VideoInfoFragment.this.videoDetails.setIsfans(true);
               VideoInfoFragment.this.attentionButton.setVisibility(View.GONE);
               BroadcastManager.getInstance().sendBroadcast("action_attention_success", BroadcastDispatcher.DEFAULT_TYPE, null);
            }

         }
      };
   }

   /**
    * Keeps the screen on while this window shows the video. It also builds the one image option
    * set used for the anchor avatar and gift thumbnails: a fallback drawable on failure, memory
    * caching, and RGB_565 with two bytes per pixel.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getActivity().getWindow();
      window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.imageLoader = ImageLoader.getInstance();
      this.imageOptions = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.ns_live_gift_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
   }


   /**
    * videoInfo has to be read before initViews, because initViews hands it to the child fragments
    * and uses its id to start both requests. Without arguments videoInfo stays null, so no request
    * is sent and playback never starts.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      Bundle args = this.getArguments();
      if(args != null) {
         this.videoInfo = (VideoRoomBean.VideoInfo)args.get("videoInfo");
      }

      if(this.videoInfo != null) {
         this.resetReplyUser();
      }

      // Makes the status bar translucent and then colours it black with alpha 0, so the top of the
      // video area sits under a black bar.
      StatusBarUtil2.setTranslucentForImageView(this.getActivity(), null);
      StatusBarUtil2.setColor(this.getActivity(), this.getResources().getColor(R.color.black), 0);
      this.initViews(view);
      return view;
   }

   /**
    * Setting the field to null after release makes startPlayback a no-op later on. onClick and
    * updatePlayIcon do not check player for null.
    */
   public void releasePlayer() {
      if(this.player != null) {
         this.player.stopPlayback();
         this.player.release(true);
         this.player = null;
      }

   }

   @Override
   public void onClick(View view) {
      // Dispatches on view id. Only the views that initViews and bindVideoInfo register reach this
      // method.
      switch(view.getId()) {
      // Any tap on the video area first closes the face panel and the keyboard, then shows or
      // hides the title bar and control bar together. Both follow the title bar's state, so they
      // never disagree.
      case R.id.click_areas: {
         this.commentPanel.hideFaceAndKeyboard();
         if(this.titleBar.getVisibility() == View.INVISIBLE) {
            this.titleBar.setVisibility(View.VISIBLE);
            this.controlBar.setVisibility(View.VISIBLE);
         } else {
            this.titleBar.setVisibility(View.INVISIBLE);
            this.controlBar.setVisibility(View.INVISIBLE);
         }
         break;
      }
      // Logged-out users get the login helper instead of a request. The return skips the end of
      // the switch, which changes nothing here.
      case R.id.iv_add_praise: {
         if(!NineShowApplication.appState.isLoggedIn() && this.getActivity() != null) {
            CommonUtils.initLoginHelper(this.getActivity(), this.getString(R.string.anchor_dynamic_tips));
         } else {
            this.praiseVideo();
         }

         return;
      }
      // Pausing removes the pending tick so the counter freezes with the frame. Resuming posts an
      // immediate tick, and that tick also shows the current second's barrages and advances the
      // counter.
      case R.id.iv_playorstop: {
         if(this.player.isPlaying()) {
            this.progressHandler.removeMessages(5003);
            this.player.pause();
         } else {
            this.progressHandler.sendEmptyMessage(5003);
            this.player.start();
         }

         this.updatePlayIcon();
         break;
      }
      // Needs both objects, because the title comes from videoInfo and the share URL from the
      // fetched details. Until the details request succeeds, the button does nothing.
      case R.id.iv_videoinfo_share: {
         if(this.videoInfo == null || this.videoDetails == null) {
            return;
         }

         ShareAdvertise advertise = new ShareAdvertise();
         advertise.setShareTitle(this.videoInfo.getVideo_title());
         advertise.setShareUrl(this.videoDetails.getShareurl());
         ShareUtil.shareAdvertise(this.getActivity(), advertise);
         break;
      }
      // Login comes first. The follow request then needs the anchor uid from the fetched details,
      // and passing false requests a follow change; the callback above handles the result.
      case R.id.tv_add_attention: {
         if(!NineShowApplication.appState.isLoggedIn() && this.getActivity() != null) {
            CommonUtils.initLoginHelper(this.getActivity(), this.getString(R.string.anchor_dynamic_tips));
            break;
         }

         if(this.getActivity() == null) {
            return;
         }

         if(this.videoDetails == null) {
            return;
         }

         this.attentionHelper.requestFollowChange(this.getActivity(), "" + this.videoDetails.getAnchorinfo().getUid(), false, this.attentionCallback);
         break;
      }
      // Has no break, but it is the last case, so control simply leaves the switch.
      case R.id.tv_videoinfo_back: {
         this.exitPlayer();
      }
      }

   }

   /**
    * Praises the video by sending its id as subid with type 3, plus the current user's token when
    * one exists. Only a response code of 200 changes local state; any other parsed code is shown
    * in a toast, and a failed request is ignored.
    */
   public void praiseVideo() {
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("subid", this.videoInfo.getVideoid());
      params.put("type", 3);
      UserBase user = NineShowApplication.currentUser;
      if(user != null) {
         params.put("token", user.getToken());
      }

      client.getSigned("https://api.videoapp.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler<CommentResult>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult response) {
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
            if(response != null && 200 == response.getCode()) {
               // Updates the count locally instead of fetching it again: an upnum of 41 becomes 42
               // and is shown with a suffix. The praised flag is set on the details so the state
               // agrees with bindVideoInfo.
               VideoInfoFragment.this.videoDetails.setPraised(1);
               VideoInfoFragment.this.videoInfo.setUpnum(VideoInfoFragment.this.videoInfo.getUpnum() + 1);
               VideoInfoFragment.this.praiseNumText.setText(VideoInfoFragment.this.videoInfo.getUpnum() + "赞");
               VideoInfoFragment.this.praiseButton.setImageResource(R.drawable.video_praise);
               // Already praised: further clicks do nothing.
               VideoInfoFragment.this.praiseButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                  }
               });
            } else if(response != null) {
               ToastUtils.showToast(VideoInfoFragment.this.getActivity(), "code == " + response.getCode() + " message == " + response.getMessage());
            }

         }

         // Malformed JSON is logged and turned into null instead of an exception. onSuccess treats
         // a null result as nothing to do.
         @Override
         protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            CommentResult result = null;

            try {
               result = gson.fromJson(rawJsonData, CommentResult.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Ends the statistics page under the tag from getFragmentTag.
    */
   @Override
   public void onPause() {
      super.onPause();
      StatisticsUtil.onPageEnd(this.getFragmentTag());
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   /**
    * Builds the whole screen in order. It measures the width before sizing the video area, creates
    * the child fragments before the adapter reads them, and registers player listeners before
    * startPlayback can run. The requests start only after the pager is set up.
    */
   private void initViews(View view) {
      // Reads the width in pixels from the default display. sizeVideoArea derives the video height
      // from this value, so it has to be set before that call.
      this.screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
      this.commentPanel = new LiveChatInputPanel(this.getActivity(), view, this);
      // Clearing first means a repeated initViews leaves exactly two entries. The child fragments
      // themselves are created only once and reused on later calls.
      this.fragments.clear();
      this.giftNumStub = (ViewStub)view.findViewById(R.id.vs_giftnum_input);
      ResizeLayout resizeLayout = (ResizeLayout)view.findViewById(R.id.rszl_root);
      if(this.commentFragment == null) {
         this.commentFragment = new AnchorVideoCommentFragment();
         this.commentFragment.setVideoInfo(this.videoInfo);
         this.commentFragment.setVideoInfoFragment(this);
      }

      this.fragments.add(this.commentFragment);
      if(this.rankFragment == null) {
         this.rankFragment = new HotRankFragment();
         this.rankFragment.setVideoInfo(this.videoInfo);
      }

      this.fragments.add(this.rankFragment);
      this.loadingStub = (ViewStub)view.findViewById(R.id.player_loading_stub);
      // Creates the loading helper once and only while attached. startPlayback and the 5004
      // handler call it without a null check.
      if(this.loadingHelper == null && this.getActivity() != null) {
         this.loadingHelper = new PlayerLoadingHelper(this, this.loadingStub, "1");
      }

      this.attentionHelper = new AttentionHelper();
      FrameLayout videoArea = (FrameLayout)view.findViewById(R.id.fl_videoarea);
      this.sizeVideoArea(videoArea);
      this.titleBar = view.findViewById(R.id.rl_videoinfo_titlte);
      this.controlBar = view.findViewById(R.id.rl_videoinfo_ctrl_layout);
      // Shows both bars at first and hides them after one second. A tap on the video area toggles
      // them back.
      this.titleBar.postDelayed(new Runnable() {
         @Override
         public void run() {
            VideoInfoFragment.this.titleBar.setVisibility(View.INVISIBLE);
            VideoInfoFragment.this.controlBar.setVisibility(View.INVISIBLE);
         }
      }, 1000L);
      view.findViewById(R.id.click_areas).setOnClickListener(this);
      this.player = (IjkVideoView)view.findViewById(R.id.ijk_videoview);
      this.player.setOnInfoListener(this);
      this.player.setOnErrorListener(this);
      this.player.setOnCompletionListener(this);
      this.backButton = (TextView)view.findViewById(R.id.tv_videoinfo_back);
      this.hotNumText = (TextView)view.findViewById(R.id.tv_videoinfo_hotNum);
      this.shareButton = (ImageView)view.findViewById(R.id.iv_videoinfo_share);
      this.playPauseButton = (ImageView)view.findViewById(R.id.iv_playorstop);
      this.playPauseButton.setOnClickListener(this);
      this.playingTimeText = (TextView)view.findViewById(R.id.tv_video_playingTime);
      this.endTimeText = (TextView)view.findViewById(R.id.tv_video_endTime);
      this.progressBar = (SeekBar)view.findViewById(R.id.seekbar);
      this.progressBar.setOnSeekBarChangeListener(new SeekBarListener());
      this.backButton.setOnClickListener(this);
      this.shareButton.setOnClickListener(this);
      this.anchorIcon = (CircularImageView)view.findViewById(R.id.iv_anthoricon);
      this.anchorName = (TextView)view.findViewById(R.id.tv_anthor_name);
      this.anchorDescribe = (TextView)view.findViewById(R.id.tv_anthor_describe);
      this.attentionButton = (TextView)view.findViewById(R.id.tv_add_attention);
      this.praiseButton = (ImageView)view.findViewById(R.id.iv_add_praise);
      this.praiseNumText = (TextView)view.findViewById(R.id.tv_praiseNum);
      this.attentionButton.setOnClickListener(this);
      this.viewPager = (ViewPager)view.findViewById(R.id.videoinfo_viewPager);
      this.tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.videoinfo_indicator);
      this.pagerAdapter = new VideoInfoFragment.VideoInfoPagerAdapter(this.getChildFragmentManager());
      this.viewPager.setAdapter(this.pagerAdapter);
      // A limit of 2 covers both pages, so neither child fragment is destroyed when the user
      // switches tabs.
      this.viewPager.setOffscreenPageLimit(2);
      this.tabStrip.setViewPager(this.viewPager);
      this.tabStrip.setTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
      this.tabStrip.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
      this.tabStrip.setTextSelectSize(this.getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
      this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageSelected(int position) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageScrollStateChanged(int state) {
         }
      });
      // Both requests are asynchronous. The header, the gift list and playback all wait for the
      // details response, while the barrage map arrives on its own and may come later than
      // playback starts.
      if(this.videoInfo != null) {
         this.loadVideoDetails("" + this.videoInfo.getVideoid());
         this.loadBarrage("" + this.videoInfo.getVideoid());
      }

      this.danmuView = (XCDanmuView)view.findViewById(R.id.rl_video_danmu);
      this.danmuSwitch = (ToggleLayout)view.findViewById(R.id.tl_video_danmu_switch);
      // Flips the switch once, 200 ms after layout, so its starting state is the opposite of its
      // inflated default. startPlayback shows the danmu view whatever state the switch shows.
      this.danmuSwitch.postDelayed(new Runnable() {
         @Override
         public void run() {
            VideoInfoFragment.this.danmuSwitch.switchState();
         }
      }, 200L);
      // Taps inside the throttle window are ignored, which stops a double tap from flipping the
      // switch twice. The new checked state decides whether the danmu view is shown or hidden.
      view.findViewById(R.id.rl_video_danmu_switch_root).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(!CommonUtils.isTapThrottled600()) {
               VideoInfoFragment.this.danmuSwitch.switchState();
               if(VideoInfoFragment.this.danmuSwitch.isChecked()) {
                  VideoInfoFragment.this.danmuView.show();
               } else {
                  VideoInfoFragment.this.danmuView.hide();
               }

            }
         }
      });
      resizeLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {
         @Override
         public void onKeyboardShown(int keyboardHeight) {
         }

         // When the keyboard closes while the custom count panel is visible, the panel is closed
         // and the gift popup opens again. This is also how the back key leaves the custom input.
         @Override
         public void onKeyboardHidden() {
            if(VideoInfoFragment.this.customGiftPanel != null && VideoInfoFragment.this.customGiftPanel.isShown()) {
               VideoInfoFragment.this.hideCustomGiftInput();
            }
         }

         @Override
         public void onKeyboardSizeChanged(int keyboardHeight) {
         }
      });
   }

   /**
    * Fetches every barrage of the video in one request. A success with data replaces the whole
    * map, while a failure or empty data keeps the old map, or null.
    */
   private void loadBarrage(String videoId) {
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("subid", videoId);
      client.getSigned("https://api.videoapp.example/dynamic/comment/getBarrage", params, new BaseJsonHttpResponseHandler<AnchorVideoBarrageDatas>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoBarrageDatas response) {
            throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoBarrageDatas response) {
            if(response != null && response.getData() != null) {
               VideoInfoFragment.this.barrageMap = response.getData();
            }

         }

         @Override
         protected AnchorVideoBarrageDatas parseResponse(String rawJsonData, boolean isFailure) {
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            AnchorVideoBarrageDatas result = null;

            try {
               result = gson.fromJson(rawJsonData, AnchorVideoBarrageDatas.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Stops the current stream only while it is playing, then loads the new path and starts it. The
    * loading view and the tick are handled by the caller and by onInfo.
    */
   private void playUrl(String _url) {
      if(this.player.isPlaying()) {
         this.player.stopPlayback();
      }

      this.player.setVideoPath(_url);
      this.player.start();
   }

   /**
    * Inflates without a parent, so layout parameters on the root element of the layout are not
    * applied here.
    */
   @Override
   protected View createRootView(LayoutInflater inflater) {
      return inflater.inflate(R.layout.ns_anchorvideo_info_layout, null);
   }

   /**
    * Shows the text in the danmu view before the request, so the sender sees it even when the
    * server rejects it. The request carries type 4 and the current counted second, and a success
    * reloads the comment list.
    */
   public void sendBarrage(String _text) {
      this.showDanmu(_text);
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("type", 4);
      params.put("subid", this.videoInfo.getVideoid());
      params.put("times", this.playbackSeconds);
      params.put("content", _text);
      client.postSigned("https://api.videoapp.example/dynamic/comment/addBarrage", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
            throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
            Logger.logInfo("--rawJsonResponse--" + rawJsonResponse);
            if(response != null) {
               if(response.getCode() == 200) {
                  if(VideoInfoFragment.this.commentFragment != null) {
                     VideoInfoFragment.this.commentFragment.refresh();
                  }
               } else {
                  CommonUtils.showCustomToast("操作失败：" + response.getMessage());
               }
            } else {
               CommonUtils.showCustomToast("网络连接失败，请重试");
            }

         }

         @Override
         protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            BaseResultInfo result = null;

            try {
               result = gson.fromJson(rawJsonData, BaseResultInfo.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Uses the current time in milliseconds as the item key, so two items added in the same
    * millisecond get the same key.
    */
   public void showDanmu(String _text) {
      DanmuItem _danmu = new DanmuItem();
      _danmu.key = "" + System.currentTimeMillis();
      _danmu.postContent = _text;
      this.danmuView.addScrollItem(_danmu);
   }

   /**
    * Copies the fields into the shared replyUser instead of replacing it, so references taken
    * earlier through getReplyUser see the change. The hint is updated before the keyboard opens.
    */
   public void setReplyUser(UserBase user) {
      this.replyUser.setUid(user.getUid());
      this.replyUser.setNickname(user.getNickname());
      this.commentPanel.updateReplyHint(this.replyUser);
      this.commentPanel.showKeyboard();
   }

   /**
    * Looks up texts by the exact decimal string. For "12" each text stored under "12" is shown in
    * list order, and a second with no entry shows nothing.
    */
   public void showBarrageAt(String _time) {
      if(this.barrageMap == null) {
         return;
      } else {
         List<String> barrages = this.barrageMap.get(_time);
         if(barrages != null) {
            Iterator<String> iterator = barrages.iterator();
            while(iterator.hasNext()) {
               this.showDanmu(iterator.next());
            }
         }

      }
   }

   /**
    * Shows the position as a percent of 100 with integer division. For 45 s of 180, 45*100/180 =
    * 25, and a duration of 0 gives progress 0 instead of a division by zero.
    */
   public void updateProgress(int seconds) {
      this.playingTimeText.setText(DateTimeUtils.formatMinutesSeconds(seconds * 1000L));
      this.endTimeText.setText(DateTimeUtils.formatMinutesSeconds(this.duration * 1000L));
      this.progressBar.setEnabled(true);
      this.progressBar.setMax(100);
      if(this.duration == 0) {
         this.progressBar.setProgress(0);
      } else {
         this.progressBar.setProgress(seconds * 100 / this.duration);
      }
   }

   /**
    * Releases the player first, then clears progressTicking so a tick already queued on the old
    * handler does nothing. Dropping the handler reference and stopping the danmu view come before
    * the activity finishes.
    */
   public void exitPlayer() {
      this.releasePlayer();
      if(this.progressHandler != null) {
         this.progressTicking = false;
         this.progressHandler = null;
      }

      this.danmuView.stop();
      if(this.getActivity() != null) {
         this.getActivity().finish();
      }

   }

   /**
    * Sets the height to three quarters of the screen width, a 4:3 box. For a 1080 px wide screen
    * that is 810 px.
    */
   private void sizeVideoArea(FrameLayout playerContainer) {
      android.view.ViewGroup.LayoutParams lp = playerContainer.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = this.screenWidth * 3 / 4;
      playerContainer.setLayoutParams(lp);
   }

   /**
    * Deletes a comment by id using type 3, the same type sendComment posts with. Success shows a
    * toast and reloads the comment list, and a failure leaves the list as it is.
    */
   public void deleteComment(String _id) {
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("type", 3);
      params.put("subid", this.videoInfo.getVideoid());
      params.put("id", _id);
      client.getSigned("https://api.videoapp.example/dynamic/comment/delComment", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
            throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
            if(response != null) {
               if(response.getCode() == 200) {
                  CommonUtils.showCustomToast("删除成功");
                  if(VideoInfoFragment.this.commentFragment != null) {
                     VideoInfoFragment.this.commentFragment.refresh();
                  }
               } else {
                  CommonUtils.showCustomToast("删除失败：" + response.getMessage());
               }
            } else {
               CommonUtils.showCustomToast("网络连接失败，请重试");
            }

         }

         @Override
         protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            BaseResultInfo result = null;

            try {
               result = gson.fromJson(rawJsonData, BaseResultInfo.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Success needs a parsed response with data and code 200. Only then does it replace
    * videoDetails, rebuild giftList, bind the header and start playback through bindVideoInfo.
    * Other codes show the server message, and a null or empty result shows a generic toast.
    */
   private void loadVideoDetails(String vid) {
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("id", vid);
      client.getSigned("https://api.videoapp.example/dynamic/video/getPlayVideoInfo", params, new BaseJsonHttpResponseHandler<AnchorVideoDetailsDatas>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoDetailsDatas response) {
            throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoDetailsDatas response) {
            if(response != null && response.getData() != null) {
               if(200 == response.getCode()) {
                  VideoInfoFragment.this.videoDetails = response.getData();
                  // Clearing before adding keeps giftList equal to the latest response. The panel
                  // is only built from the list while its container is empty, so the list has to
                  // be ready before the first showGiftPopup.
                  VideoInfoFragment.this.giftList.clear();
                  VideoInfoFragment.this.giftList.addAll(VideoInfoFragment.this.videoDetails.getGiftlist());
                  VideoInfoFragment.this.bindVideoInfo();
                  // Points the reply target at the id from the fetched details, while its nickname
                  // stays as it was.
                  VideoInfoFragment.this.replyUser.setUid(VideoInfoFragment.this.videoDetails.getVideo().getId());
               } else {
                  CommonUtils.showCustomToast(response.getMessage());
               }

               return;
            }

            CommonUtils.showCustomToast("服务器数据异常～");
         }

         @Override
         protected AnchorVideoDetailsDatas parseResponse(String rawJsonData, boolean isFailure) {
            Logger.logInfo(rawJsonData + "rawjson");
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            AnchorVideoDetailsDatas result = null;

            try {
               result = gson.fromJson(rawJsonData, AnchorVideoDetailsDatas.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Fills the header from the details and then always starts playback, even when anchorInfo is
    * missing.
    */
   private void bindVideoInfo() {
      if(this.videoDetails == null) {
         return;
      }

      this.hotNumText.setText("热度：" + this.videoDetails.getVideoHot());
      this.anchorInfo = this.videoDetails.getAnchorinfo();
      if(this.anchorInfo != null) {
         this.imageLoader.displayImage(this.anchorInfo.getHeadimage120(), this.anchorIcon, this.imageOptions);
         this.anchorName.setText(this.anchorInfo.getNickname());
         Drawable drawable;
         // getResources needs the fragment to be attached. A response that arrives after detach
         // skips the level icon and still sets the other fields.
         if(this.isAdded()) {
            drawable = this.getResources().getDrawable(CommonUtils.getHostLevelIcon(this.anchorInfo.getCreditLevel()));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.anchorName.setCompoundDrawables(drawable, null, null, null);
            this.levelIconSet = true;
         }

         this.anchorDescribe.setText(this.anchorInfo.getPublicnotice());
         if(this.videoDetails.isIsfans()) {
            this.attentionButton.setVisibility(View.GONE);
         } else {
            this.attentionButton.setVisibility(View.VISIBLE);
         }

         // A praised value of 0 means not yet praised: the outline icon shows and clicks reach
         // onClick. Any other value shows the filled icon and removes the listener.
         int praised = this.videoDetails.getPraised();
         this.praiseButton.setImageResource(praised == 0 ? R.drawable.video_cancel_praise : R.drawable.video_praise);
         // Praise is only clickable while the video has not been praised yet.
         this.praiseButton.setOnClickListener(praised == 0 ? this : null);
         this.praiseNumText.setText(this.videoInfo.getUpnum() + " 赞");
      }

      this.startPlayback();
   }

   /**
    * Hides the keyboard, then shows the gift popup at the bottom of rootView. The popup is built
    * once and reused. Its items are built only while the container has no children; later openings
    * only refresh the money and coin balances.
    */
   public void showGiftPopup() {
      CommonUtils.hideKeyboard(this.getContext());
      if(this.giftPopup == null) {
         View view = LayoutInflater.from(this.getContext()).inflate(R.layout.ns_anchorvideo_gift, null);
         this.giftPopup = new PopupWindow(view, -1, -2, true);
         ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
         this.giftPopup.setTouchable(true);
         this.giftPopup.setOutsideTouchable(true);
         this.giftPopup.setFocusable(true);
         this.giftPopup.setBackgroundDrawable(dw);
         this.giftPopup.setAnimationStyle(R.style.bottomAnimation);
         this.giftPopup.update();
      }

      if(this.giftContainer == null || this.giftContainer.getChildCount() < 1) {
         this.bindGiftPanel(this.giftPopup.getContentView());
         this.populateGiftList();
      } else if(NineShowApplication.currentUser != null) {
         this.moneyText.setText("" + NineShowApplication.currentUser.getMoney());
         this.coinText.setText("" + NineShowApplication.currentUser.getTokencoin());
      }

      // The listener is set again on every opening. It replaces the previous one on the same view,
      // so there is still only one.
      this.giftPopup.getContentView().findViewById(R.id.count_layout).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            VideoInfoFragment.this.showGiftCountPopup();
         }
      });
      this.giftPopup.showAtLocation(this.rootView, 80, 0, 0);
   }

   /**
    * Looks up the panel's views once and fixes the gift row at 100 dp high. The give button sends
    * the selected gift and count, and does nothing while no gift is selected.
    */
   private void bindGiftPanel(View v) {
      this.giftContainer = (LinearLayout)v.findViewById(R.id.giftcontainer);
      this.moneyText = (TextView)v.findViewById(R.id.anchorvideo_gift_money);
      this.coinText = (TextView)v.findViewById(R.id.anchorvideo_gift_coin);
      this.payText = (TextView)v.findViewById(R.id.anchorvideo_gift_pay);
      this.giftCountText = (TextView)v.findViewById(R.id.anchorvideo_gift_count);
      this.giveGiftButton = (Button)v.findViewById(R.id.iv_giftGiveing_button);
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.giftContainer.getLayoutParams();
      lp.height = CommonUtils.dpToPx(this.getContext(), 100.0F);
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      this.giftContainer.setLayoutParams(lp);
      this.giveGiftButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(!NineShowApplication.appState.isLoggedIn() && VideoInfoFragment.this.getActivity() != null) {
               CommonUtils.initLoginHelper(VideoInfoFragment.this.getActivity(), VideoInfoFragment.this.getString(R.string.anchor_dynamic_tips));
            } else if(VideoInfoFragment.this.selectedGift != null) {
               VideoInfoFragment.this.sendGift(VideoInfoFragment.this.selectedGift, VideoInfoFragment.this.giftCount);
            }
         }
      });
   }

   /**
    * Skips the image when no loader was created. onCreate normally sets one.
    */
   private void loadGiftImage(ImageView _imageView, String _url) {
      if(this.imageLoader != null) {
         this.imageLoader.displayImage(_url, _imageView, this.imageOptions, null);
      }
   }

   /**
    * Adds one item per gift to the container. The item whose index equals selectedGiftIndex is
    * highlighted and becomes selectedGift, so a default index of 0 preselects the first gift.
    */
   private void populateGiftList() {
      if(NineShowApplication.currentUser != null) {
         this.moneyText.setText("" + NineShowApplication.currentUser.getMoney());
         this.coinText.setText("" + NineShowApplication.currentUser.getTokencoin());
      }

      int size = this.giftList.size();
      for(int i = 0; i < size; i++) {
         View _itemView = View.inflate(this.getContext(), R.layout.ns_live_gift_item, null);
         final GiftInfo _gift = this.giftList.get(i);
         LinearLayout _gift_ll = (LinearLayout)_itemView.findViewById(R.id.gift_ll);
         final FrameLayout _fl_gift_item = (FrameLayout)_itemView.findViewById(R.id.fl_gift_item);
         ImageView _gift_tag = (ImageView)_itemView.findViewById(R.id.gift_tag);
         ImageView _gift_thumb = (ImageView)_itemView.findViewById(R.id.gift_thumb);
         TextView _gift_name = (TextView)_itemView.findViewById(R.id.gift_name);
         TextView _gift_price = (TextView)_itemView.findViewById(R.id.gift_price);
         LinearLayout.LayoutParams _wlp = (LinearLayout.LayoutParams)_gift_ll.getLayoutParams();
         _wlp.height = CommonUtils.dpToPx(this.getContext(), 80.0F);
         _wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
         _wlp.leftMargin = CommonUtils.dpToPx(this.getContext(), 15.0F);
         _wlp.rightMargin = CommonUtils.dpToPx(this.getContext(), 15.0F);
         _gift_ll.setLayoutParams((android.view.ViewGroup.LayoutParams)_wlp);
         if(this.selectedGiftIndex == i) {
            _fl_gift_item.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
            this.selectedGiftView = _fl_gift_item;
            this.selectedGift = _gift;
         } else {
            _fl_gift_item.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
         }

         _gift_price.setText(_gift.getPrice() + "九币");
         _gift_name.setText(_gift.getName());
         _gift_name.setVisibility(View.VISIBLE);
         _gift_tag.setVisibility(View.GONE);
         // Builds the thumbnail URL from the gift id. A failed load shows the fallback drawable
         // set in imageOptions.
         this.loadGiftImage(_gift_thumb, "https://img.videoapp.example/resource/mobile/image/gift/mgift" + _gift.getGid() + ".png");
         _itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!NineShowApplication.appState.isLoggedIn() && VideoInfoFragment.this.getActivity() != null) {
                  CommonUtils.initLoginHelper(VideoInfoFragment.this.getActivity(), VideoInfoFragment.this.getString(R.string.anchor_dynamic_tips));
               } else {
                  // Resets only the previous item's background before highlighting the new one, so
                  // exactly one item looks pressed. indexOf returns the first equal entry, so
                  // duplicate gifts share an index.
                  if(VideoInfoFragment.this.selectedGiftView != null) {
                     VideoInfoFragment.this.selectedGiftView.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
                  }

                  VideoInfoFragment.this.selectedGift = _gift;
                  VideoInfoFragment.this.selectedGiftIndex = VideoInfoFragment.this.giftList.indexOf(_gift);
                  _fl_gift_item.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                  VideoInfoFragment.this.selectedGiftView = _fl_gift_item;
               }
            }
         });
         this.giftContainer.addView(_itemView);
      }
   }

   /**
    * Opens a list of preset counts next to the count view. It is at least 6 × 13 dp wide; with 13
    * dp = 39 px that is 234 px. A 300 px count view widens it to 300 and aligns it left, while a
    * 200 px view gives x = left − 17.
    */
   private void showGiftCountPopup() {
      final String[] _titles = this.getContext().getResources().getStringArray(R.array.gift_group_count);
      View _countView = this.giftPopup.getContentView().findViewById(R.id.count_layout);
      View _view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
      ListView _listView = (ListView)_view.findViewById(R.id.chat_list);
      int _width = CommonUtils.dpToPx(this.getActivity(), 13.0F) * 6;
      int _viewWidth = _countView.getWidth();
      int _locX = 0;
      if(_viewWidth > _width) {
         _width = _viewWidth;
         _locX = _countView.getLeft();
      } else {
         // Center the wider popup over the count view.
         _locX = _countView.getLeft() - (_width - _viewWidth) / 2;
      }

      int _height = (int)this.getContext().getResources().getDimension(R.dimen.pop_group_gift_height);
      BaseAdapter baseAdapter = new BaseAdapter() {
         @Override
         public int getCount() {
            return _titles.length;
         }

         @Override
         public Object getItem(int position) {
            return null;
         }

         @Override
         public long getItemId(int position) {
            return 0L;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if(convertView == null) {
               holder = new ViewHolder();
               itemView = View.inflate(VideoInfoFragment.this.getContext(), R.layout.ns_live_pop_chat_to_item1, null);
               holder.tv_text = (TextView)itemView.findViewById(R.id.text1);
               holder.iv_tag = (ImageView)itemView.findViewById(R.id.image);
               itemView.setTag(holder);
            } else {
               holder = (ViewHolder)convertView.getTag();
               itemView = convertView;
            }

            holder.tv_text.setText("" + _titles[position]);
            holder.iv_tag.setVisibility(View.GONE);
            return itemView;
         }

         class ViewHolder {
            ImageView iv_tag;
            TextView tv_text;
         }

      };
      final PopupWindow _pop = new PopupWindow(_view, _width, _height);
      _listView.setAdapter(baseAdapter);
      _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every entry after the first has to be a decimal integer, because it is parsed
            // directly into giftCount. Taps inside the throttle window are ignored.
            if(!CommonUtils.isTapThrottled600()) {
               if(position != 0) {
                  VideoInfoFragment.this.giftCountText.setText(_titles[position]);
                  VideoInfoFragment.this.giftCount = Integer.valueOf(_titles[position]).intValue();
                  _pop.dismiss();
               } else {
                  // The first entry opens the custom count input.
                  _pop.dismiss();
                  if(VideoInfoFragment.this.giftPopup != null && VideoInfoFragment.this.giftPopup.isShowing()) {
                     VideoInfoFragment.this.giftPopup.dismiss();
                  }

                  VideoInfoFragment.this.showCustomGiftInput();
               }

            }
         }
      });
      _pop.setOutsideTouchable(true);
      _pop.setTouchable(true);
      _pop.setFocusable(true);
      ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
      _pop.setBackgroundDrawable(dw);
      // Places the list just above the count row: the vertical offset is the row height minus its
      // top padding.
      View _giftCountView = this.giftPopup.getContentView().findViewById(R.id.gift_count_layout);
      int _giftCountPadding = _giftCountView.getPaddingTop();
      _pop.showAtLocation(this.rootView, 83, _locX, _giftCountView.getHeight() - _giftCountPadding);
   }

   /**
    * Does nothing unless the fragment is attached and the gift popup was built. The panel, its
    * watcher and its listeners are created only once; later calls just show the panel and focus
    * the input again.
    */
   private void showCustomGiftInput() {
      if(this.getActivity() != null && this.giftPopup != null) {
         if(this.customGiftPanel == null) {
            this.giftNumStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
            this.customGiftPanel = this.giftNumStub.inflate();
            this.giftCountInput = (EditText)this.customGiftPanel.findViewById(R.id.et_gift_othernum);
            this.giftCountConfirm = (TextView)this.customGiftPanel.findViewById(R.id.btn_giftnum_confirm);
            this.giftCountInput.addTextChangedListener(new TextWatcher() {
               // Value before the current edit, -1 when the field was empty.
               private int previousValue = 0;

               // Normalises and clamps the text, then writes it back with setText, which runs the
               // watcher again. The early return ends that second pass: typing "3" after "12"
               // writes "123", and the second pass sees 123 both before and after, so it stops.
               @Override
               public void afterTextChanged(Editable editable) {
                  // Nothing to do when the value did not change, e.g. after the setText calls below.
                  if(TextUtils.isEmpty(editable) && this.previousValue == -1 || !TextUtils.isEmpty(editable) && (Integer.valueOf(editable.toString()).intValue() != 0 || editable.toString().length() <= 1) && this.previousValue == Integer.valueOf(editable.toString()).intValue()) {
                     return;
                  }

                  // Strip leading zeros.
                  while(editable.toString().length() > 1 && editable.toString().startsWith("0")) {
                     editable.delete(0, 1);
                  }

                  // More than five digits are clamped to 99999. Typing a sixth digit after "12345"
                  // clamps silently, while typing one after "99999" shows the limit toast.
                  if(editable.length() > 5) {
                     if(this.previousValue == 99999) {
                        CommonUtils.showCustomToast("已到最大数量99999个");
                        VideoInfoFragment.this.giftCountInput.setText("99999");
                        VideoInfoFragment.this.giftCountInput.setSelection(5);
                     } else {
                        VideoInfoFragment.this.giftCountInput.setText("99999");
                        VideoInfoFragment.this.giftCountInput.setSelection(5);
                     }
                  } else {
                     VideoInfoFragment.this.giftCountInput.setText(editable);
                     VideoInfoFragment.this.giftCountInput.setSelection(editable.length());
                  }
               }

               @Override
               public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                  // Records the value before each edit, with -1 for an empty field. The early
                  // return in afterTextChanged compares against this value.
                  if(TextUtils.isEmpty(sequence)) {
                     this.previousValue = -1;
                  } else {
                     this.previousValue = Integer.valueOf(sequence.toString());
                  }

                  Logger.logDebug("GiftNum", "temp=" + this.previousValue);
               }

               @Override
               public void onTextChanged(CharSequence sequence, int start, int before, int count) {
               }
            });
            this.giftCountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
               @Override
               public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                  // For action id 6 it hides the soft keyboard and copies a non-empty, non-zero
                  // value into giftCountText. This path does not assign giftCount; only the
                  // confirm button does.
                  if(actionId == 6) {
                     InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                     if(inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                     }

                     String input = VideoInfoFragment.this.giftCountInput.getText().toString().trim();
                     if(!TextUtils.isEmpty(input) && Integer.valueOf(input).intValue() != 0) {
                        VideoInfoFragment.this.giftCountText.setText(input);
                        return true;
                     }
                  }

                  return false;
               }
            });
            this.giftCountConfirm.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Empty input and 0 are ignored. Otherwise the panel closes, the gift popup
                  // reopens, and giftCount is parsed from the copied text, so "66" sends 66 gifts.
                  String input = VideoInfoFragment.this.giftCountInput.getText().toString().trim();
                  if(!TextUtils.isEmpty(input) && Integer.valueOf(input).intValue() != 0) {
                     VideoInfoFragment.this.customGiftPanel.setVisibility(View.INVISIBLE);
                     VideoInfoFragment.this.showGiftPopup();
                     VideoInfoFragment.this.giftCountText.setText(input);
                     VideoInfoFragment.this.giftCount = Integer.valueOf(VideoInfoFragment.this.giftCountText.getText().toString().trim());
                     VideoInfoFragment.this.giftCountInput.setText("");
                     CommonUtils.hideKeyboard(VideoInfoFragment.this.getActivity());
                  }
               }
            });
            // A tap on the panel background cancels the custom count: it clears the input, reopens
            // the gift popup and hides the keyboard.
            this.customGiftPanel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  VideoInfoFragment.this.customGiftPanel.setVisibility(View.INVISIBLE);
                  VideoInfoFragment.this.giftCountInput.setText("");
                  VideoInfoFragment.this.showGiftPopup();
                  CommonUtils.hideKeyboard(VideoInfoFragment.this.getActivity());
               }
            });
         }

         this.customGiftPanel.setVisibility(View.VISIBLE);
         this.giftCountInput.setFocusable(true);
         this.giftCountInput.requestFocus();
         // Opens the keyboard 200 ms after the focus request. The task runs on the Timer's own
         // thread, not the UI thread.
         new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
               CommonUtils.showKeyboard(VideoInfoFragment.this.giftCountInput);
            }
         }, 200L);
      }
   }

   /**
    * Shows the stop icon while the player is playing and the play icon otherwise. It reads the
    * player directly, so it has to run after the state changes.
    */
   private void updatePlayIcon() {
      if(this.player.isPlaying()) {
         this.playPauseButton.setImageResource(R.drawable.video_stop);
      } else {
         this.playPauseButton.setImageResource(R.drawable.video_play);
      }

   }

   /**
    * Returns the shared instance itself, which the comment input panel uses to build its hint.
    */
   public UserBase getReplyUser() {
      return this.replyUser;
   }

   /**
    * Assumes the custom panel was already inflated. The keyboard listener only calls it after
    * checking that.
    */
   public void hideCustomGiftInput() {
      this.customGiftPanel.setVisibility(View.INVISIBLE);
      this.giftCountInput.setText("");
      this.showGiftPopup();
   }

   /**
    * Posts the gift id and count for this video. On code 200 it formats a notice with the sender's
    * nickname, the gift name, "x" plus the count and the total price: a 10-coin gift sent 66 times
    * gives "x66" and "660". The notice then goes out through sendBarrage.
    */
   public void sendGift(final GiftInfo _gift, final int _count) {
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("videoId", this.videoInfo.getVideoid());
      params.put("gid", _gift.getGid());
      params.put("count", _count);
      client.postSigned("https://api.videoapp.example/dynamic/video/sendGift", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
            throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
            if(response != null) {
               if(response.getCode() == 200) {
                  CommonUtils.showCustomToast("赠送成功");
                  // Reads currentUser without a null check. Sending is reached only through the
                  // give button, which checks login first.
                  String content = VideoInfoFragment.this.getContext().getString(R.string.video_send_gift_content, new Object[]{NineShowApplication.currentUser.getNickname(), _gift.getName(), "x" + _count, "" + _gift.getPrice() * _count});
                  VideoInfoFragment.this.sendBarrage(content);
               } else {
                  CommonUtils.showCustomToast("赠送失败：" + response.getMessage());
               }
            } else {
               CommonUtils.showCustomToast("网络连接失败，请重试");
            }

         }

         @Override
         protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            BaseResultInfo result = null;

            try {
               result = gson.fromJson(rawJsonData, BaseResultInfo.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Like sendBarrage, it shows the text as danmu before posting, with type 3 and the current
    * second. touid is added only when a reply nickname is set. A success resets the reply target,
    * clears the input and reloads the comment list.
    */
   public void sendComment(String _content) {
      this.showDanmu(_content);
      NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
      client.setURLEncodingEnabled(false);
      NSRequestParams params = new NSRequestParams();
      params.put("type", 3);
      params.put("subid", this.videoInfo.getVideoid());
      params.put("times", this.playbackSeconds);
      if(TextUtils.isEmpty(this.replyUser.getNickname()) == false) {
         params.put("touid", this.replyUser.getUid());
      }

      params.put("content", _content);
      client.postSigned("https://api.videoapp.example/dynamic/comment/addComment", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
         @Override
         public void onStart() {
            super.onStart();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
            throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
            Logger.logInfo("-----rawJsonResponse = " + rawJsonResponse);
            if(response != null) {
               if(response.getCode() == 200) {
                  CommonUtils.showCustomToast("评论成功");
                  VideoInfoFragment.this.resetReplyUser();
                  VideoInfoFragment.this.commentPanel.updateReplyHint(VideoInfoFragment.this.getReplyUser());
                  VideoInfoFragment.this.commentPanel.clearInput();
                  if(VideoInfoFragment.this.commentFragment != null) {
                     VideoInfoFragment.this.commentFragment.refresh();
                  }
               } else {
                  CommonUtils.showCustomToast("评论失败：" + response.getMessage());
               }
            } else {
               CommonUtils.showCustomToast("网络连接失败，请重试");
            }

         }

         @Override
         protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
            GsonBuilder b = new GsonBuilder();
            Gson gson = b.create();
            BaseResultInfo result = null;

            try {
               result = gson.fromJson(rawJsonData, BaseResultInfo.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }

            return result;
         }
      });
   }

   /**
    * Makes the next comment top-level by setting the video id as uid and an empty nickname.
    * sendComment then sends no touid.
    */
   public void resetReplyUser() {
      this.replyUser.setUid(this.videoInfo.getVideoid());
      this.replyUser.setNickname("");
   }

   /**
    * Does nothing after releasePlayer or without a video. Otherwise it starts the URL, shows the
    * loading animation and enables ticking; the 5004 message hides the loader once onInfo reports
    * code 3.
    */
   public void startPlayback() {
      if(this.player != null) {
         if(this.videoInfo != null) {
            this.playUrl(this.videoInfo.getVideourl());
            Logger.logInfo("play url = " + this.videoInfo.getVideourl());
            this.loadingStub.setVisibility(View.VISIBLE);
            this.loadingHelper.startAnimation();
            this.progressTicking = true;
            this.danmuView.show();
         }

      }
   }

   /**
    * Names this page for the statistics call in onPause.
    */
   @Override
   public String getFragmentTag() {
      return "视频详情";
   }

   /**
    * Returns false, so the error is reported as not handled here.
    */
   @Override
   public boolean onError(IMediaPlayer mp, int what, int extra) {
      return false;
   }

   /**
    * Code 3 resets the counter to 0, converts the duration from milliseconds to seconds, for
    * example 185400 to 185, and posts the start message after 80 ms. Code 702 resyncs the counter
    * from the player's position, say 61999 ms to 61, and resumes the tick after 80 ms.
    */
   @Override
   public boolean onInfo(IMediaPlayer mp, int what, int extra) {
      Logger.logInfo("OnInfo", " what == " + what);
      switch(what) {
         case 3: {
            this.playbackSeconds = 0;
            this.duration = this.player.getDuration() / 1000;
            this.progressHandler.sendEmptyMessageDelayed(5004, 80L);
            break;
         }
         case 702: {
            this.playbackSeconds = this.player.getCurrentPosition() / 1000;
            this.progressHandler.sendEmptyMessageDelayed(5003, 80L);
            break;
         }
      }

      return false;
   }

   @Override
   public void onPrepared(IMediaPlayer mp) {
   }

   /**
    * Shows position 0, cancels the tick and schedules a replay one second later. The flag drops
    * further completions until that replay runs, so only one restart is queued.
    */
   @Override
   public void onCompletion(IMediaPlayer mp) {
      AtomicBoolean ready = this.playbackReady;
      if(ready.get()) {
         this.updateProgress(0);
         this.progressHandler.removeMessages(5003);
         this.progressHandler.sendEmptyMessageDelayed(5005, 1000L);
         this.playbackReady.set(false);
      }

   }

   /**
    * Consumes every key by returning true. Only the back key has an effect, calling exitPlayer.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.exitPlayer();
      }

      return true;
   }

   /**
    * Turns seek-bar drags into a seek on the player and into the matching counted second. While
    * the user drags, ticking is suspended so the tick does not overwrite the previewed time.
    */
   private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
         VideoInfoFragment.this.progressTicking = false;
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
         // updateProgress also moves the bar, but ticking is on at those times, so only user drags
         // update the time label. Dragging to 50 on a 200 s video previews 1000*50*200/100 =
         // 100000 ms.
         if(!VideoInfoFragment.this.progressTicking) {
            VideoInfoFragment.this.progressHandler.removeMessages(5003);
            VideoInfoFragment.this.playingTimeText.setText(DateTimeUtils.formatMinutesSeconds(1000L * progress * VideoInfoFragment.this.duration / 100));
         }

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
         // Ticking is re-enabled before seeking. The seek moves playbackSeconds to the target second.
         VideoInfoFragment.this.progressTicking = true;
         // Converts the percent to whole seconds before multiplying by 1000. With duration 185 and
         // progress 33, 185*33/100 = 61, so the seek goes to 61000 ms and the counter becomes 61.
         int progress = seekBar.getProgress();
         if(VideoInfoFragment.this.player != null) {
            VideoInfoFragment.this.player.seekTo(VideoInfoFragment.this.duration * progress / 100 * 1000);
            VideoInfoFragment.this.updateProgress((progress * VideoInfoFragment.this.duration) / 100);
            VideoInfoFragment.this.playbackSeconds = VideoInfoFragment.this.duration * progress / 100;
            // The tick is re-armed only while playing. A seek during a pause leaves the counter at
            // the target until play resumes.
            if(VideoInfoFragment.this.player.isPlaying()) {
               VideoInfoFragment.this.progressHandler.removeMessages(5003);
               VideoInfoFragment.this.progressHandler.sendEmptyMessageDelayed(5003, 1000L);
            }
         }

      }

      private SeekBarListener() {
         super();
      }

   }

   /**
    * Serves exactly two tabs over the fragments list. Positions 0 and 1 map to the comment and
    * rank fragments, and getItem returns null for any other position.
    */
   public class VideoInfoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
      private String[] titles;

      public VideoInfoPagerAdapter(FragmentManager fm) {
         super(fm);
         // Title order has to match the fragments list: comments first, ranking second.
         this.titles = new String[]{"弹幕评论", "热度排行"};
      }

      public String[] getTitles() {
         return this.titles;
      }

      @Override
      public int getCount() {
         return this.titles.length;
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return this.titles[position];
      }

      @Override
      public Fragment getItem(int position) {
         if(position == 0) {
            return VideoInfoFragment.this.fragments.get(0);
         }

         if(position == 1) {
            return VideoInfoFragment.this.fragments.get(1);
         }

         return null;
      }
   }
}
