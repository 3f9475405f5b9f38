/*
 * Turns a list of feed posts (Dynamic) into list rows and wires each row's actions: author header,
 * folding text, photo grid or short-video card, system messages, a comment preview, and like,
 * comment, share, delete and follow. bind(position) picks the layout from the post type: 0 and 1
 * are text and images, 4 is a JSON system message, 10 is a short video, and any other type is
 * plain text. buildPhotoGrid adds a PhotoClickListener to every thumbnail, which opens either the
 * photo preview or playVideo. One IjkVideoViewNew is shared by all rows and moved between their
 * player boxes. videoFullscreen and photoPreview are non-null only while their overlay is open,
 * and releasePlayer closes whichever one is open. Delete and comment clicks store the post in
 * pendingDynamic before the dialog opens. Server results are reported to other screens as
 * BroadcastManager broadcasts rather than by editing the list here.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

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
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.bean.DynamicVideoInfo;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks.CommentCallback;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks.FollowResultListener;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks.AcceptCallback;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NotchUtils;
import com.ixvavel.sixninexiu.common.util.PhotoPreviewHelper;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.VideoFullscreenHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;
import com.ixvavel.sixninexiu.view.dialog.GreetDialog;
import com.ixvavel.sixninexiu.view.popup.CommentPopup;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Recycler adapter that uses a single layout for every row. Rows vary only by showing or hiding
 * sections inside that layout, so every bind must reset each section it might have changed on an
 * earlier post.
 */
public class DynamicListAdapter extends BaseRecyclerAdapter<Dynamic> {
	/**
	 * Always cast to Activity by dialogs, login prompts, sharing and video launching, so the
	 * adapter must be built with an Activity.
	 */
	private Context context;
	/**
	 * Scratch builder replaced on every bind that shows text; it keeps no state between rows.
	 */
	private SpannableStringBuilder spannedText;
	/**
	 * Every post text and comment preview passes through replaceCommentFaces on this object before
	 * it is displayed.
	 */
	private TextFormatter textFormatter;
	/**
	 * When false, tapping the author header does not open the personal info page.
	 */
	private boolean allowProfile = true;
	private ImageLoader imageLoader;
	/**
	 * Used only for video thumbnails; EXACTLY_STRETCHED scales the bitmap to the exact target
	 * size, stretching it if the aspect ratios differ.
	 */
	private DisplayImageOptions photoOptions;
	/**
	 * The only player instance; each play request detaches it from every tracked player box and
	 * re-adds it to the row being played.
	 */
	private IjkVideoViewNew videoView;
	/**
	 * Shared by avatars and by non-video photo thumbnails; RGB_565 takes half the memory of
	 * ARGB_8888, and IN_SAMPLE_INT decodes at an integer downsample factor.
	 */
	private DisplayImageOptions avatarOptions;
	/**
	 * Container the photo preview is drawn into; set on each photo click and reset to null when
	 * the preview closes.
	 */
	private RelativeLayout pageRoot;
	/**
	 * Set only when the host is neither SubPageActivity nor MainTabActivity; it holds the overlay
	 * created for the preview.
	 */
	private FrameLayout rootFrame;
	/**
	 * When false, both follow badges are hidden regardless of follow state.
	 */
	private boolean showFollow = false;
	/**
	 * Set to 1 when this adapter created pageRoot itself, which tells the preview close callback
	 * to remove pageRoot from rootFrame.
	 */
	private int pageMode = 0;
	/**
	 * Post picked by the last delete or comment click; deleteDynamic reads it when the dialog is
	 * confirmed, and getData exposes it to callers.
	 */
	private Dynamic pendingDynamic;
    private ArrayList<View> viewCache;
    /**
     * Receives comment taps on posts that already have replies; posts with no replies open the
     * inline comment popup instead.
     */
    private CommentClickListener commentClickListener;
	/**
	 * Holders whose player boxes are emptied and whose switch icons are reset before the shared
	 * video view is attached anywhere.
	 */
	private ArrayList<DynamicViewHolder> holders = new ArrayList<DynamicViewHolder>();

	private final int columnCount = 6;
	private int defaultSize = 200;



    /**
     * Keeps the caller's list by reference, so edits the caller makes to it are seen by the next
     * bind.
     */
    public DynamicListAdapter(Context context,
			List<Dynamic> items, TextFormatter tf, boolean allowProfile, boolean showFollow) {
		super();
		this.items = items;
		this.context = context;
        this.showFollow = showFollow;
		this.textFormatter = tf;
		this.allowProfile = allowProfile;
		this.viewCache = new ArrayList<View>();
		// Shared image loader from the application; both option sets below are built once and used
		// for every row.
		imageLoader = NineShowApplication.getImageLoader();
		avatarOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren_item)
				.showImageForEmptyUri(R.drawable.anthor_moren_item)
				.showImageOnFail(R.drawable.anthor_moren_item)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		photoOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		// The player is created only for a live, non-finishing Activity; otherwise videoView stays
		// null.
		if(context != null && !((Activity)context).isFinishing()){
			videoView = new IjkVideoViewNew(context);
		}
	}

	/**
	 * Returns null until a delete or comment button has been tapped.
	 */
	public Dynamic getData() {
		return pendingDynamic;
	}

	/**
	 * Placeholders that the comment format strings carry; each one is either removed or covered by
	 * an image span in bindCommentText.
	 */
	private String manageLevelTag = "[managelevel]";
	private String toManageLevelTag = "[tomanagelevel]";
	/**
	 * Cached placeholder lengths used to end the spans: "[managelevel]" is 13 characters and
	 * "[tomanagelevel]" is 15.
	 */
	private int manageLevelLength = manageLevelTag.length();
	private int toManageLevelLength = toManageLevelTag.length();
	/**
	 * Non-null while a fullscreen video is open; playVideo ignores new requests until
	 * onVideoReleased clears it.
	 */
	private VideoFullscreenHelper videoFullscreen;
	/**
	 * Non-null while a photo preview is open; its onPreviewClosed callback sets it back to null.
	 */
	private PhotoPreviewHelper photoPreview;

    /**
     * Sends the delete request for pendingDynamic. Nothing happens without a pending post that has
     * author info, because the broadcast needs the uid.
     */
    private void deleteDynamic() {
		if (pendingDynamic == null || pendingDynamic.getInfo() == null) {
			return;
		}
		ApiRequestHelper.getInstance().deleteDynamic(pendingDynamic.getDynamicid(), new FollowResultListener() {
			@Override
			public void onResult(int code) {
				// Only HTTP 200 triggers the refresh broadcast. It carries the author uid and
				// dynamicid so listeners can drop the post; this adapter does not touch items
				// itself.
				if (code == HttpURLConnection.HTTP_OK) {
					Bundle bundle = new Bundle();
					bundle.putString("uid", pendingDynamic.getInfo().getUid());
					bundle.putLong("dynamicid",pendingDynamic.getDynamicid());
					BroadcastManager.getInstance().sendBroadcast("android.dynamic.square.refersh", BroadcastDispatcher.DEFAULT_TYPE, bundle);
				}
			}
		});
	}

	/**
	 * Opens a bottom sheet with a single red delete option; the second option is hidden.
	 */
	private void showDeleteDialog() {
		if (context == null) {
			return;
		}
		CurrencyBottomDialog dialog = CurrencyBottomDialog.create(context);
		dialog.show();
		dialog.setFirstText("删除").setFirstTextColor("#E82929").setSecondHideView()
				.setOnClickCallback(new BaseDialog.OnClickCallback() {
					@Override
					public void onClickType(int type) {
						// Type 1 is the first (delete) option; any other callback type is ignored.
						if (type == 1) {
							deleteDynamic();
						}
					}
				});
	}

	/**
	 * Handles the reply-target placeholder after applyNameTag has already edited builder. Indices
	 * come from the unedited text, so when the name placeholder was removed (type 0), everything
	 * shifts left by 13. For example, "[tomanagelevel]" at index 20 in text sits at index 7 in
	 * builder. The subtraction assumes the name placeholder comes before this one, and text must
	 * contain this placeholder.
	 */
	public int applyToTag(String text, DynamicCommentSimple simple, SpannableStringBuilder builder) {
		int startManage = text.indexOf(toManageLevelTag) ;
		if(getNameTagType(simple) == 0){
			startManage -= manageLevelLength;
		}
		int endManage = startManage+ toManageLevelLength;
		// With no target tag the placeholder is deleted and 0 is returned. Otherwise the 15
		// placeholder characters become a level icon and 16 is returned; bindCommentText does not
		// use either value.
		if(getToTagType(simple) == 0){
			builder.replace(startManage, endManage, "");
			return 0;
		}
		int res = CommonUtils.getDynamicManageIcon(getToTagType(simple));
		builder.setSpan(new VerticalCenterImageSpan(context,res,0), startManage, endManage, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return toManageLevelLength +1;

	}

	/**
	 * Mirrors getNameTagType for the reply target. A nonzero guard id wins over owner, so guard 5
	 * with owner 1 returns 1, owner alone returns 2, and neither returns 0.
	 */
	private int getToTagType(DynamicCommentSimple simple) {
		if(simple.getToguardgid() == 0 && simple.getToisowner() != 1){
			return 0;
		}
		if(simple.getToguardgid() != 0){
			return 1;
		}
		if(simple.getToisowner() == 1)
			return 2;

		return 0;
	}

	/**
	 * Closes at most one overlay per call, checking fullscreen video before the photo preview.
	 * Both close paths end in callbacks that null the matching field.
	 */
	public void releasePlayer() {
		if (videoFullscreen != null) {
			videoFullscreen.onBackPressed();
		}else if (photoPreview != null){
			photoPreview.close();
		}
	}

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    @Override
	protected int getLayoutId(int viewType) {
		// viewType is ignored because every post type shares this layout.
		return R.layout.dynamic_list_item_v2;
	}

	@Override
	public BaseViewHolder2 createViewHolder(View view, int viewType) {
		return new DynamicViewHolder(view);
	}

	@Override
	public void bindItem(BaseViewHolder2 holder, int position) {
		((DynamicViewHolder) holder).bind(position);
	}

    /**
     * Anchors a comment popup to the tapped view; a sent text goes straight to sendComment for
     * this post.
     */
    private void showMoreMenu(View v, final Dynamic dynamic) {
        if (dynamic == null) {
            return;
        }
        CommentPopup commentPopup = new CommentPopup((Activity) context, false, null, null);
        commentPopup.show(v);
        commentPopup.setListener(new CommentPopup.CommentListener() {
            @Override
            public void onSend(String comment) {
                sendComment(comment, dynamic);
            }

            @Override
            public void onDismiss2(String content, String str) {

            }
        });
    }

    /**
     * Blank or null text is dropped before any request is made. The 0 and null arguments to
     * addComment are passed unchanged.
     */
    private void sendComment(String comment, final Dynamic dynamic) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        ApiRequestHelper.getInstance().addComment(0, dynamic.getDynamicid(), null, comment, new CommentCallback() {

            @Override
            public void onResult(CommentData data) {
                // The returned CommentData is not used. Only the author uid is broadcast, and
                // posts without info send nothing.
                if (dynamic.getInfo() == null) {
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isComment", true);
                mBundle.putString("uid", dynamic.getInfo().getUid());
                BroadcastManager.getInstance().sendBroadcast("com.nineshow.dynamic.comment", BroadcastDispatcher.DEFAULT_TYPE, mBundle);
            }

        });
    }

    /**
     * Looks up every child view once per row. Fields are public so adapter-level methods such as
     * playVideo and bindShortVideo can change them directly.
     */
    public class DynamicViewHolder extends BaseViewHolder2 {

		public ImageView vIcon;
		public ImageView topButton;
		public LinearLayout ageLayout;
		public ImageView ageIcon;
		public TextView ageText;
		public LinearLayout anchorInfoLayout;
		public View longPhotoMark;
		public CircularImageView headImage;
		public TextView nameText;
		public ImageView levelIcon;
		public TextView sendTimeText;
		public FrameLayout systemIconLayout;
		public CircularImageView anchorIcon;
		public ImageView systemTagIcon;
		public LinearLayout textAndImageLayout, textLayout;
		public TextView textView, moreText;
		public FrameLayout imageLayout;
        /**
         * Taken from the row view, and it shadows the adapter's context: inside bind and its
         * listeners, context means the view's context, which is cast to Activity in the login
         * prompts.
         */
        private Context context;


        public RelativeLayout textRootLayout;
		public TextView systemMsgText;
		public LinearLayout commentLayout;
		public TextView comment1, comment2, comment3, commentMore;
		public TextView loveNum, commentNum;
		public LinearLayout loveLayout;
		public ImageView loveIcon;
		public LinearLayout commentLayoutBtn;
		public LinearLayout reportLayout;
		public ImageView attentionIcon;
		public ImageView attentionBtnIcon;
		public ImageView toolIcon;
		public RelativeLayout toolLayout;
		public TextView concernText;
		public View videoBottomBar;
		public TextView rollText;
		public ImageView videoSwitchIcon;
		public View videoSwitchLayout;
		public View playerCard;
		public RelativeLayout playerBox;
        public LinearLayout deleteLayout;
		/**
		 * Reset to false at the start of every bind and set to true only for posts that have a
		 * video and no photo list.
		 */
		public Boolean isVideo;
		public Boolean isExpanded = false;

		public DynamicViewHolder(View convertView) {
			super(convertView);
			context = convertView.getContext();
			vIcon = (ImageView) convertView.findViewById(R.id.iv_v);
			topButton = (ImageView) convertView.findViewById(R.id.iv_top_btn);
			ageLayout = (LinearLayout) convertView.findViewById(R.id.ll_age);
			ageIcon = (ImageView) convertView.findViewById(R.id.iv_age);
			ageText = (TextView) convertView.findViewById(R.id.tv_age);
			anchorInfoLayout = convertView.findViewById(R.id.ll_anchor_info);
			longPhotoMark = convertView.findViewById(R.id.tv_longpoto);
			headImage = convertView.findViewById(R.id.ahthor_head_portrait);
			nameText = convertView.findViewById(R.id.tv_anthor_name);
			levelIcon = (ImageView) convertView.findViewById(R.id.anthor_level);
			sendTimeText = convertView.findViewById(R.id.tv_dynamic_sendTime);
			systemIconLayout = (FrameLayout) convertView.findViewById(R.id.fl_system_icon);
			attentionIcon = (ImageView) convertView.findViewById(R.id.iv_attention);
			anchorIcon = (CircularImageView) convertView.findViewById(R.id.iv_dynamic_anchor_icon);
			systemTagIcon = (ImageView) convertView
					.findViewById(R.id.iv_system_tag);
			textAndImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_textAndImage);
			textLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_textAndImage_text);
			textView = (TextView) convertView.findViewById(R.id.tv_dynamic_textAndImage_text);
			moreText = (TextView) convertView.findViewById(R.id.tv_textAndImage_more);
			imageLayout = (FrameLayout) convertView.findViewById(R.id.fl_textAndImage_image);
			textRootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dynamic_text);
			systemMsgText = (TextView) convertView.findViewById(R.id.tv_dynamic_text);
			commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_comment);
			comment1 = (TextView) convertView.findViewById(R.id.dynamic_comment_01);
			comment2 = (TextView) convertView.findViewById(R.id.dynamic_comment_02);
			comment3 = (TextView) convertView.findViewById(R.id.dynamic_comment_03);
			commentMore = (TextView) convertView.findViewById(R.id.dynamic_comment_more);
			loveNum = (TextView) convertView.findViewById(R.id.love_num);
			commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			loveLayout = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_love);
			loveIcon = (ImageView) convertView.findViewById(R.id.love_iv);
			commentLayoutBtn = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_comment);
			reportLayout = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_report);
			attentionBtnIcon = (ImageView) convertView.findViewById(R.id.iv_attention_btn);
			toolIcon = (ImageView) convertView.findViewById(R.id.iv_tool_btn);
			toolLayout = (RelativeLayout) convertView.findViewById(R.id.rl_tool_btn);
			concernText = (TextView) convertView.findViewById(R.id.tv_concern);

			videoBottomBar = convertView.findViewById(R.id.ll_video_bom_btn);
			rollText = (TextView) convertView.findViewById(R.id.tv_roll);
			videoSwitchIcon = (ImageView) convertView.findViewById(R.id.iv_video_switch);
			videoSwitchLayout = convertView.findViewById(R.id.ll_video_switch);
			playerCard = convertView.findViewById(R.id.cd_ijkPlayer);
			playerBox = convertView.findViewById(R.id.rl_ijk_box);
			deleteLayout = convertView.findViewById(R.id.ll_delete);
		}

		/**
		 * Builds one row from items.get(position). It writes back into the Dynamic: the synthetic
		 * photo list, measured line count, unfold and praise state, and follow flag. This lets
		 * recycled rows restore the same state without measuring again.
		 */
		public void bind(int position) {
			final Dynamic dynamic = items.get(position);
			DynamicVideoInfo shortvideo = dynamic.getShortvideo();
			isVideo = false;
			// A video-only post gets a one-element photo list made from the video thumbnail,
			// flagged as video and stored on the post. Later binds then skip this step, and
			// buildPhotoGrid and PhotoClickListener use the video flag to start playback.
			if (shortvideo != null && dynamic.getPhoto() == null) {
				isVideo = true;
				List<DynamicPhotoInfo> photos = new ArrayList<>();
				DynamicPhotoInfo photoInfo = new DynamicPhotoInfo();
				photoInfo.setPhotothumburl(dynamic.getShortvideo().getVideoImage());
				photoInfo.setVideo(true);
				photoInfo.setVideoid(dynamic.getShortvideo().getVideoid());
				photoInfo.setVideoUrl(dynamic.getShortvideo().getVideoUrl());
				photos.add(photoInfo);
				dynamic.setPhoto(photos);
			}
			if (dynamic.getInfo() != null) {
				// The avatar URL is cached in the view tag to skip reloading. Name and level are
				// set on every bind, because different users can share the same avatar URL.
				if (headImage.getTag() == null || !headImage.getTag().equals(dynamic.getInfo().getHeadimage())) {
					imageLoader.displayImage(dynamic.getInfo().getHeadimage(), headImage, avatarOptions);
					headImage.setTag(dynamic.getInfo().getHeadimage());
				}
				nameText.setText(dynamic.getInfo().getNickname());
				// Level icon chosen from the author's credit level; it is set on every bind so a
				// recycled row cannot keep the previous author's icon.
				levelIcon.setImageDrawable(context.getResources().getDrawable(
						CommonUtils.getHostLevelIcon(dynamic.getInfo().getCreditLevel())));
			} else {
				imageLoader.displayImage("", headImage, avatarOptions);
				nameText.setText("");
			}

			// Shows the add time as a relative time string.
			sendTimeText.setText(DateTimeUtils.formatRelativeTime(dynamic.getAddtime()));

			// Types 0 and 1 show the text-and-image section. isVideo is forced back to false even
			// when a synthetic video photo was added above.
			if (dynamic.getType() == 0 || dynamic.getType() == 1) {
				isVideo = false;
				videoBottomBar.setVisibility(View.GONE);
				textRootLayout.setVisibility(View.GONE);
				textAndImageLayout.setVisibility(View.VISIBLE);
				// Giving the text view its own click listener makes it clickable, so taps on the
				// text stop there and do not reach the parent row.
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
				if (!TextUtils.isEmpty(dynamic.getContent())) {
					textLayout.setVisibility(View.VISIBLE);
                    spannedText = new SpannableStringBuilder(dynamic.getContent());
                    textView.setText(textFormatter.replaceCommentFaces(spannedText));
					// Line counts are measured once per post and cached on the Dynamic through
					// showLines and lines. Later binds of the same post take the else branch and
					// apply the cached count without waiting for a layout pass.
					if (!dynamic.isShowLines()) {
						// 行数需在布局完成后才能取得
						textView.post(new Runnable() {
							@Override
							public void run() {
								int lines = textView.getLineCount();
								dynamic.setShowLines(true);
								dynamic.setLines(lines);
								// Unfold lives on the model, so a post the user expanded stays
								// expanded after its row is recycled.
								if (dynamic.isUnfold()) {
									textView.setLines(dynamic.getLines());
									textView.setEllipsize(null);
									moreText.setVisibility(View.GONE);

								} else {
									// Text longer than three lines is folded. For example, 5
									// measured lines show 3 with an end ellipsis and the more
									// link, while 2 lines show both with no link.
									if (dynamic.getLines() > 3) {
										textView.setLines(3);
										textView.setEllipsize(TextUtils.TruncateAt.END);
										moreText.setVisibility(View.VISIBLE);

									} else {
										textView.setLines(dynamic.getLines());
										textView.setEllipsize(null);
										moreText.setVisibility(View.GONE);
									}
								}
							}
						});

					} else {
						if (dynamic.isUnfold()) {
							textView.setLines(dynamic.getLines());
							textView.setEllipsize(null);
							moreText.setVisibility(View.GONE);

						} else {
							if (dynamic.getLines() > 3) {
								textView.setLines(3);
								textView.setEllipsize(TextUtils.TruncateAt.END);
								moreText.setVisibility(View.VISIBLE);

							} else {
								textView.setLines(dynamic.getLines());
								textView.setEllipsize(null);
								moreText.setVisibility(View.GONE);

							}
						}
					}
					// lines is 0 until measurement has run, so the guard ignores taps that arrive
					// before the post-layout callback.
					moreText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (dynamic.getLines() > 0) {
								dynamic.setUnfold(true);
								textView.setLines(dynamic.getLines());
								textView.setEllipsize(null);
								moreText.setVisibility(View.GONE);
							}
						}
					});
				} else {
					textLayout.setVisibility(View.GONE);
					imageLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
				}
				// The box starts at screen width, and its height follows the photo count. On a
				// 1080 px screen where 20 dp is 60 px: 2 photos give 510, 3 give 340, 4 to 6 give
				// 680 and 7 or more give 1020. Only the single-photo cases also change the width.
				if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
					imageLayout.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
					params.width = NineShowApplication.getScreenWidth(context);
					if (dynamic.getPhoto().size() == 1) {
						int thumbw = dynamic.getPhoto().get(0).getThumbw();
						int thumbh = dynamic.getPhoto().get(0).getThumbh();
						// Landscape thumbnails get a 150 dp by 230.5 dp box, from dpToPx(300)/2
						// and dpToPx(461)/2.
						if (thumbw > thumbh) {
							params.height = CommonUtils.dpToPx(context, 300) / 2;
							params.width = CommonUtils.dpToPx(context, 461) / 2;
						} else if (thumbw >= thumbh && thumbh != 0 && thumbw != 0) {
							params.height = CommonUtils.dpToPx(context, 200);
							params.width = CommonUtils.dpToPx(context, 200);
						} else {
							// Portrait thumbnails, or ones with unknown (zero) size, get a box 200
							// dp tall and 150 dp wide.
							params.height = CommonUtils.dpToPx(context, 400) / 2;
							params.width = CommonUtils.dpToPx(context, 300) / 2;

							// Integer division of box height by width decides the long-photo mark,
							// which is then offset to about 117.5 dp and 175 dp from the top-left
							// corner.
							if ((params.height / params.width) > 3) {
								longPhotoMark.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) longPhotoMark.getLayoutParams();
								layoutParams.setMargins((CommonUtils.dpToPx(context, 235) / 2), (CommonUtils.dpToPx(context, 350) / 2), 0, 0);
								longPhotoMark.setLayoutParams(layoutParams);
							} else {
								longPhotoMark.setVisibility(View.GONE);
							}
						}
					} else if (dynamic.getPhoto().size() == 2) {
						params.height = (NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 20)) * 2 / 4;
					} else if (dynamic.getPhoto().size() > 2 && dynamic.getPhoto().size() <= 3) {
						params.height = (NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 20)) / 3;
					} else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
						params.height = (NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 20)) * 2 / 3;
					} else if (dynamic.getPhoto().size() > 6) {
						params.height = NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 20);
					}
					imageLayout.setLayoutParams(params);

					// The old grid must be removed first, or a recycled row would show the
					// previous post's photos beneath the new ones. A new grid is built on every
					// bind.
					imageLayout.removeAllViews();
					AutoSplitGraidView relativeView = buildPhotoGrid(items.get(position), DynamicViewHolder.this);
					imageLayout.addView(relativeView);
				} else {
					imageLayout.setVisibility(View.GONE);
				}

			} else if (dynamic.getType() == 4) {
				videoBottomBar.setVisibility(View.GONE);
				textAndImageLayout.setVisibility(View.GONE);
				textRootLayout.setVisibility(View.VISIBLE);
				// Type 4 content is JSON. A parse error is logged and falls through to an empty
				// message, the same as a null result.
				Gson gson = new GsonBuilder().create();
				DynamicSystemMsg dynamicSystemMsg = null;
				try {
					dynamicSystemMsg = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (dynamicSystemMsg != null) {
					// Level-up message. dynamic.getInfo() must be non-null here, since its avatar
					// URL is read without a check.
					if (dynamicSystemMsg.getType() == 1) {
						// 升级消息
						systemIconLayout.setVisibility(View.VISIBLE);
						if (anchorIcon.getTag() == null
								|| !anchorIcon.getTag().equals(
								dynamic.getInfo().getHeadimage())) {
							imageLoader.displayImage(dynamic.getInfo().getHeadimage(), anchorIcon, avatarOptions);
							anchorIcon.setTag(dynamic.getInfo().getHeadimage());
						}
							systemTagIcon.setImageResource(R.drawable.system_msg_leveup);
							// A space is put before each copy of the level number, and an icon
							// span runs from the first copy to the end of the string. For example,
							// "level 12 now" with level 12 becomes "level  12 now", and "12 now"
							// is drawn as the level icon. The content must contain the number,
							// because indexOf would otherwise return -1.
							String levelString=dynamicSystemMsg.getLevel()+"";
							String contentString=dynamicSystemMsg.getContent().replace(levelString,
									" "+levelString) ;
							int startIdex=  contentString.indexOf(levelString);
							SpannableStringBuilder builder = new SpannableStringBuilder(contentString);
						int res=	CommonUtils.getHostLevelIcon(dynamicSystemMsg.getLevel());
							builder.setSpan(new VerticalCenterImageSpan(
									context, res, 0),startIdex, contentString.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							systemMsgText.setText(builder);
					} else if(dynamicSystemMsg.getType() == 2){
						videoBottomBar.setVisibility(View.GONE);
						systemIconLayout.setVisibility(View.VISIBLE);
						if (anchorIcon.getTag() == null
								|| !anchorIcon.getTag().equals(
								dynamic.getInfo().getHeadimage())) {
							imageLoader.displayImage(dynamic.getInfo().getHeadimage(), anchorIcon, avatarOptions);
						}
						systemTagIcon.setImageResource(R.drawable.system_msg_guard);
						systemMsgText.setText(dynamicSystemMsg.getContent());
					} else {
						videoBottomBar.setVisibility(View.GONE);
						systemIconLayout.setVisibility(View.GONE);
						systemMsgText.setText(dynamicSystemMsg.getContent());
					}

				} else {
					videoBottomBar.setVisibility(View.GONE);
					systemIconLayout.setVisibility(View.GONE);
					systemMsgText.setText("");
				}

				textRootLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});

			} else {
				// Remaining post types show their content as plain formatted text in the
				// system-message area.
				textAndImageLayout.setVisibility(View.GONE);
				textRootLayout.setVisibility(View.VISIBLE);
				systemIconLayout.setVisibility(View.GONE);
                spannedText = new SpannableStringBuilder(dynamic.getContent());
                systemMsgText.setText(textFormatter.replaceCommentFaces(spannedText));
			}


			// Up to the first three comments are formatted into comment1 to comment3 by
			// bindCommentText; posts with more than three still fill only three slots.
			if(dynamic != null && dynamic.getComment() != null && dynamic.getComment().size()>0){
				commentLayout.setVisibility(View.GONE);
				if(dynamic.getComment().size() == 1){
					comment1.setVisibility(View.GONE);
					comment2.setVisibility(View.GONE);
					comment3.setVisibility(View.GONE);
					commentMore.setVisibility(View.GONE);
					bindCommentText(dynamic.getComment().get(0),comment1);
				}else if (dynamic.getComment().size() == 2) {
					comment1.setVisibility(View.GONE);
					comment2.setVisibility(View.GONE);
					comment3.setVisibility(View.GONE);
					commentMore.setVisibility(View.GONE);
					bindCommentText(dynamic.getComment().get(0),comment1);
					bindCommentText(dynamic.getComment().get(1),comment2);
				}else if (dynamic.getComment().size() == 3) {
					comment1.setVisibility(View.GONE);
					comment2.setVisibility(View.GONE);
					comment3.setVisibility(View.GONE);
					bindCommentText(dynamic.getComment().get(0),comment1);
					bindCommentText(dynamic.getComment().get(1),comment2);
					bindCommentText(dynamic.getComment().get(2),comment3);
				}else if (dynamic.getComment().size() > 3) {
					comment1.setVisibility(View.GONE);
					comment2.setVisibility(View.GONE);
					comment3.setVisibility(View.GONE);
					bindCommentText(dynamic.getComment().get(0),comment1);
					bindCommentText(dynamic.getComment().get(1),comment2);
					bindCommentText(dynamic.getComment().get(2),comment3);
					commentMore.setVisibility(View.GONE);
				}
			}else {
				commentLayout.setVisibility(View.GONE);
			}

			// 用于区别点赞的背景颜色
			if (dynamic.getIspraise() == 1) {
				// setBackground was added in API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < 16)
					loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_ok_icon));
				else
					loveIcon.setBackground(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_ok_icon));
			} else {
				if (android.os.Build.VERSION.SDK_INT < 16)
					loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_icon));
				else
					loveIcon.setBackground(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_icon));
			}
			// A count of zero shows the label text in place of the number; the comment count below
			// works the same way.
			if (dynamic.getUpnum() > 0) {
				loveNum.setText(dynamic.getUpnum() + "");
			} else {
				loveNum.setText("点赞");
			}
			if (dynamic.getReplynum() > 0) {
				commentNum.setText(dynamic.getReplynum() + "");
			} else {
				commentNum.setText("评论");
			}

			String age = dynamic.getAge();
			String sex = dynamic.getSex();
			// Age text appears only when the age parses to a positive number. The age pill is
			// hidden only when there is no age and sex is neither "1" nor "2", so sex "2" with age
			// "0" shows the pill with an icon and no text.
			if (CommonUtils.toInt(age) > 0) {
				ageText.setVisibility(View.VISIBLE);
				ageText.setText(String.valueOf(age));
			} else {
				ageText.setVisibility(View.GONE);
			}
			if (CommonUtils.toInt(age) <= 0 && !TextUtils.equals(sex, "1") && !TextUtils.equals(sex, "2")) {
				ageLayout.setVisibility(View.GONE);
			} else {
				ageLayout.setVisibility(View.VISIBLE);
			}
			// Sex "1" and "2" choose the icon and gradient. Any other value hides the icon but
			// keeps a neutral gradient, which shows only if an age is present.
			if (TextUtils.equals(sex, "1")) {
				ageIcon.setVisibility(View.VISIBLE);
				ageIcon.setImageResource(R.drawable.icon_personal_man);
				ageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gradient_man));
			} else if (TextUtils.equals(sex, "2")) {
				ageIcon.setVisibility(View.VISIBLE);
				ageIcon.setImageResource(R.drawable.icon_personal_woman);
				ageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gradient_woman));
			} else {
				ageIcon.setVisibility(View.GONE);
				ageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gradient_no));
			}
			// Verification badge and pin mark both show only when their flag is exactly 1.
			vIcon.setVisibility((dynamic.getHeadimgAuth() == 1) ? View.VISIBLE : View.GONE);
			topButton.setVisibility((dynamic.getIstop() == 1) ? View.VISIBLE : View.GONE);

            // Delete is offered only on the user's own posts, found by comparing the author uid
            // string with the current user's uid turned into a string.
            if (NineShowApplication.currentUser != null && dynamic.getInfo() != null && TextUtils.equals(dynamic.getInfo().getUid(), NineShowApplication.currentUser.getUid() + "")) {
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }

            deleteLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Must be set before the dialog opens, because deleteDynamic reads the
                            // field rather than taking a parameter.
                            pendingDynamic = dynamic;
                            showDeleteDialog();
                        }
                    });

			commentMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			loveLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Fast taps are dropped first, then logged-out users are sent to login. Only
					// an unliked post sends a request; tapping an already liked post does nothing,
					// since no unlike call exists here.
					if (CommonUtils.isFastClick()) {
						return;
					}
					if (!NineShowApplication.appState.isLoggedIn()) {
						CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getString(R.string.login_dynam));
						return;
					}
					if (dynamic.getIspraise() == 0) {
						praise(dynamic, loveNum, loveIcon);
					}
				}
			});
			commentLayoutBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
                    // Login is checked before the double-click guard, so a logged-out tap always
                    // shows the login prompt.
                    if (NineShowApplication.currentUser == null) {
                        CommonUtils.initLoginHelper((Activity) context, context.getResources().getString(R.string.live_login_audience));
                        return;
                    }

                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }

                    pendingDynamic = dynamic;

                    // A post with no replies gets the inline popup. Otherwise the listener
                    // receives the position captured when this row was bound, and is skipped if
                    // the post has no author info.
                    if (dynamic.getReplynum() == 0) {
                        showMoreMenu(commentLayoutBtn, dynamic);
                    } else if (commentClickListener != null && dynamic.getInfo() != null) {
                        commentClickListener.onCommentClick(position, dynamic);
                    }
				}
			});
			reportLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// System messages share the system-message text view's content; other rows
					// share the post content. For type 1 dynamics the first photo is shared instead.
					String shareText = dynamic.getType() == 4 ? systemMsgText.getText().toString()
							: (dynamic.getContent() == null ? "" : dynamic.getContent());
					// The post is read from items at tap time, using the position captured at bind
					// time.
					share((Activity) context, items.get(position), shareText);
				}
			});
			anchorInfoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// When profiles are allowed, a logged-out user gets the login prompt first.
					// Opening the profile needs the post's author info.
					if (allowProfile) {
						if (NineShowApplication.currentUser == null) {
							CommonUtils.initLoginHelper((Activity) context, context.getResources().getString(R.string.live_login_audience));
							return;
						}
						PersonalInforActivity.start(context, true, dynamic.getInfo().getUid());
					} else {
						dynamic.getInfo();
					}
				}
			});
			vIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// V标认证点击事件
					if (CommonUtils.isFastDoubleClick()) {
						return;
					}
					// Builds a minimal profile bean (uid, nickname, avatar) for the greeting
					// dialog from the post's author info.
					if (dynamic != null && dynamic.getInfo() != null) {
						PersonalInfoBean infoBean = new PersonalInfoBean();
						infoBean.setUid(dynamic.getInfo().getUid());
						infoBean.setNickname(dynamic.getInfo().getNickname());
						infoBean.setHeadimage120(dynamic.getInfo().getHeadimage());
						GreetDialog.create(context, infoBean).show();

					}
				}
			});
			attentionIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 关注点击事件
					if (NineShowApplication.currentUser == null) {
						CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_sub));
						return;
					}

					if (dynamic.getInfo() == null) {
						return;
					}

					ApiRequestHelper.getInstance().followUserInChat(dynamic.getInfo().getUid(), 1, new AcceptCallback() {

						@Override
						public void getData(int code, String msg) {
							// Both 200 and 400 mark the author as followed and hide the follow
							// badge; 400 is the one code that shows no toast. For any other code,
							// a non-empty server message is shown.
							if (code == 200 || code == 400) {
								// Stored on the model so the next bind of this post keeps the
								// badge hidden.
								dynamic.setIsfollow(1);
								attentionIcon.setVisibility(View.GONE);
								// The live badge is hidden together with the follow badge, but
								// only when the author is marked as playing.
								if (dynamic.getIsplay() == 1) {
									attentionBtnIcon.setVisibility(View.GONE);
								}

							}

							if (code != 400) {
								if (!TextUtils.isEmpty(msg)) {
									ToastUtils.showToast(msg);
								}
							}
						}
					});
				}
			});
			// An isplay value of 1 shows the live badge, loaded through Glide with center crop.
			if (dynamic.getIsplay() == 1) {
				attentionBtnIcon.setVisibility(View.VISIBLE);
				RequestOptions requestOptions = new RequestOptions()
						.priority(Priority.NORMAL).centerCrop();
				Glide.with(context).load(R.drawable.attention_list_live)
						.apply(requestOptions).into(attentionBtnIcon);
			} else {
				attentionBtnIcon.setVisibility(View.GONE);
			}
			// No follow badge is shown for authors already followed or for the user's own posts.
			// The own-post check reads dynamic.getInfo() whenever someone is logged in.
			if (dynamic.getIsfollow() == 1
					|| (NineShowApplication.currentUser != null && TextUtils.equals(dynamic.getInfo().getUid(),
					NineShowApplication.currentUser.getUid() + ""))) {
				attentionIcon.setVisibility(View.GONE);
			} else {
				attentionIcon.setVisibility(View.VISIBLE);
			}

			// Applied last, so it overrides both badge decisions above.
			if (!showFollow) {
				attentionIcon.setVisibility(View.GONE);
				attentionBtnIcon.setVisibility(View.GONE);
			}
			// A dynamic without info shows an empty name here.
			rollText.setText(dynamic.getInfo() != null ? dynamic.getInfo().getNickname() : "");
			if (showFollow) {
				concernText.setText(dynamic.getFanscount() + "关注");
				concernText.setVisibility(View.GONE);
			} else {
				concernText.setVisibility(View.GONE);
			}

			// Every tracked player box is emptied before this row is bound, so the shared video
			// view is not left inside a recycled row that now shows another post.
			for (int i = 0; i < holders.size(); i++) {
				holders.get(i).playerBox.removeAllViews();
			}
			// Type 10 is bound as a short video after the generic sections, overriding the
			// visibility set above.
			if (dynamic.getType() == 10) {
				bindShortVideo(this, position, dynamic);
			}
		}

	}

	/**
	 * Builds one comment line from a format resource. A numeric, nonzero touid selects the reply
	 * form, which carries nickname, target nickname and content. Otherwise the plain form carries
	 * nickname and content. touid must parse as an integer when it is not empty.
	 */
	private void bindCommentText(DynamicCommentSimple comment, TextView textView) {
        String nickname = "";
		if(!TextUtils.isEmpty(comment.getNickname())){
			nickname = comment.getNickname();
		}
		int start = 0;
		int end = 0;
		SpannableStringBuilder spannable = null;
		// applyNameTag runs first, so its return value (0 when the placeholder was removed, 13
		// when it was kept) tells where the later text now starts in spannable.
		if (!TextUtils.isEmpty(comment.getTouid()) && Integer.parseInt(comment.getTouid()) != 0) {
			String str = this.context.getString(R.string.dynamic_comment_02, nickname, comment.getTonickname(), comment.getContent());
			spannable = new SpannableStringBuilder(str);
			 start = applyNameTag(str,comment,spannable);

			if (!TextUtils.isEmpty(comment.getNickname())) {
				// Start of the target name: name placeholder width plus nickname length plus a
				// fixed 5. For example, nickname "Ann" with a tag gives 13+3+5=21, and without a
				// tag gives 8.
				start = start + comment.getNickname().length() + 5;
				spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_color_title_2)), 0, comment.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}else {
				start =start+5;
			}

			// Runs after applyNameTag because applyToTag uses the name tag type to correct for a
			// removed name placeholder.
			applyToTag(str,comment,spannable);
			spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_color_title_2)), 0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			if (!TextUtils.isEmpty(comment.getTonickname())) {
				// Colours the target nickname from start for its own length, using the offset
				// worked out above.
				spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_color_title_2)), start, comment.getTonickname().length() + start , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} else {
			String str = this.context.getString(R.string.dynamic_comment_01, nickname, comment.getContent());
			spannable = new SpannableStringBuilder(str);
			// In the plain form, the coloured range runs from 0 to the placeholder width plus the
			// nickname length plus 3. For example, nickname "Bob" gives 0 to 19 with a tag and 0
			// to 6 without one.
			int skip = applyNameTag(str,comment,spannable);

			if (!TextUtils.isEmpty(comment.getNickname())) {
				start = skip+comment.getNickname().length();
			}else {
				start = skip ;
			}
			 end = start + 3;
			spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_color_title_2)), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		// Faces are replaced last, after every span offset has been worked out on the unchanged
		// text.
		textView.setText(textFormatter.replaceCommentFaces(spannable));
	}

	/**
	 * Called before applyToTag, so indices found in text still match builder here. For type 0 the
	 * 13-character placeholder is removed and 0 is returned; otherwise it is covered by a manage
	 * icon and 13 is returned. text must contain the placeholder.
	 */
	public int applyNameTag(String text, DynamicCommentSimple simple, SpannableStringBuilder builder) {
		int startManage = text.indexOf(manageLevelTag) ;
		int endManage = startManage+ manageLevelLength;
		int res = 0;
		if(getNameTagType(simple) == 0){
			builder.replace(startManage, endManage, "");
			return 0;
		}
		res = CommonUtils.getDynamicManageIcon(getNameTagType(simple));
		builder.setSpan(new VerticalCenterImageSpan(context,res,0), startManage, endManage, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return manageLevelLength;

	}

	/**
	 * A nonzero guard id returns 1 even when the commenter is also the owner; owner alone returns
	 * 2, and neither returns 0.
	 */
	private int getNameTagType(DynamicCommentSimple simple) {
		if(simple.getGuardgid() == 0 && simple.getIsowner() != 1){
			return 0;
		}
		if(simple.getGuardgid() != 0){
			return 1;
		}
		if(simple.getIsowner() == 1)
			return 2;
		return 0;
	}

	/**
	 * 填充数据
	 */
	private AutoSplitGraidView buildPhotoGrid(Dynamic bean, DynamicViewHolder holder) {
		// Makes a new grid on every call and fills it with one inflated item per photo. The images
		// list is shared by every thumbnail's click listener, and the loop has completed it by the
		// time any click can happen.
		int size = 0;
		ArrayList<ImageView> images = new ArrayList<>();
		AutoSplitGraidView gridView = new AutoSplitGraidView(context);
		gridView.setVideo((bean.getShortvideo()) != null);
		if (bean.getPhoto().size() == 1) {
			DynamicPhotoInfo dynamicPhotoInfo = bean.getPhoto().get(0);
			// Only a single photo passes its thumbnail size to the grid, together with whether the
			// post is a video.
			gridView.updateBaseSize(dynamicPhotoInfo.getThumbw(), dynamicPhotoInfo.getThumbh(), (bean.getShortvideo()) != null);
		}
		gridView.setGraidCount(bean.getPhoto().size());
		size = bean.getPhoto().size();
		for (int i = 0; i < size; i++) {
			View view = View.inflate(context, R.layout.dynamic_image_item,
					null);
			ImageView imageView = (ImageView) (view.findViewById(R.id.iv_item));
			if (bean.getPhoto().size() > 1 && (bean.getShortvideo()) == null) {
				// Padding (raw pixels) goes only on multi-photo, non-video grids.
				view.setPadding(5, 8, 5, 0);
			}
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			// Sizes in pixels: a single non-video photo is 200 dp by 150 dp. Two photos are
			// (W-20dp)/2 tall and (W-70)/2 wide, so on a 1080 px screen they are 505 px wide.
			// Three or more non-video photos use thirds of the same values. Video items keep the
			// layout's own size.
			if (bean.getPhoto().size() == 1 && bean.getShortvideo() == null) {
				layoutParams.height = CommonUtils.dpToPx(context, 400) / 2;
				layoutParams.width = CommonUtils.dpToPx(context, 300) / 2;
			} else if (bean.getPhoto().size() == 2) {
				layoutParams.height = (NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 20)) * 2 / 4;
				layoutParams.width = (NineShowApplication.getScreenWidth(context) - 70) / 2;
			} else {
				if(bean.getShortvideo() == null) {
					layoutParams.height = (NineShowApplication.getScreenWidth(context) - CommonUtils.dpToPx(context, 20)) / 3;
					layoutParams.width = (NineShowApplication.getScreenWidth(context) - 70) / 3;
				}
			}
			imageView.setLayoutParams(layoutParams);
			images.add(imageView);
			imageView.setOnClickListener(new PhotoClickListener(holder, bean, i, imageView, images));
			gridView.addView(view);
			// 图片设置
			if ((bean.getShortvideo()) == null) {
				imageLoader.displayImage(bean.getPhoto().get(i).getPhotothumburl(), imageView, avatarOptions);
			} else {
				imageLoader.displayImage(bean.getPhoto().get(i).getPhotothumburl(), imageView, photoOptions);
			}
		}
		return gridView;
	}

	/**
	 * 图片点击监听事件
	 */
	class PhotoClickListener implements View.OnClickListener {
		public int position;
		public List<DynamicPhotoInfo> photos;
		private View clickedView;
		private Dynamic dynamic;
		private ArrayList<ImageView> imageViews;
		private DynamicViewHolder holder;

		public PhotoClickListener(DynamicViewHolder holder, Dynamic bean, int potion, View imageView, ArrayList<ImageView> images) {
			this.position = potion;
			this.photos = bean.getPhoto();
			this.clickedView = imageView;
			this.dynamic = bean;
			this.imageViews = images;
			this.holder = holder;
		}

		@Override
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public void onClick(View v) {

			// Only the first item decides, because a video post always has exactly one synthetic
			// item.
			if (photos.get(0).getVideo()) {
				playVideo(holder, dynamic, true, false);
			} else {
				// Large image URLs come from the thumbnail URLs by replacing "_s." with "_b.", in
				// grid order, so preview indices match thumbnail indices.
				ArrayList<String> urls = new ArrayList<>();
				for (int i = 0; i < photos.size(); i++) {
					String bigImgUrl = photos.get(i).getPhotothumburl();
					Logger.logDebug("----", "--------photothumburl----ssssss---"+ bigImgUrl);
					String replaceUrl = bigImgUrl.replace("_s.", "_b.");
					if (!replaceUrl.contains("_s.")){
						Logger.logDebug("----", "--------replaceUrl----bbbbb---"+ replaceUrl);
						urls.add(replaceUrl);
					}
				}


				((Activity) context).overridePendingTransition(0, 0);
				photos.get(position).getPhotothumburl().replace("_s.", "_b.");
				// 根据宿主 Activity 的类名决定预览图层挂载的根布局
				String string = context.toString();
				// Takes the simple class name from Object.toString, which has the form
				// "package.Class@hash". For example, "a.b.SubPageActivity@1f2e" gives
				// "SubPageActivity". This only works while the host Activity does not override
				// toString.
				String name = string.substring(context.toString().lastIndexOf(".")+1, context.toString().indexOf("@"));
				if(name.equals("SubPageActivity")){
					pageRoot = (RelativeLayout) ((SubPageActivity)context).getRootView();
				} else if (name.equals("MainTabActivity")) {
					pageRoot = (RelativeLayout) ((MainTabActivity)context).getRootView();
				}else {
					// Any other host is cast to PersonalInforActivity. A new RelativeLayout is
					// added to the first child of its content view and later removed when the
					// preview closes.
					ViewGroup content = ((PersonalInforActivity)context).findViewById(android.R.id.content);
					rootFrame = (FrameLayout) ((ViewGroup) content).getChildAt(0);
					pageRoot = new RelativeLayout(context);
					rootFrame.addView(pageRoot);
					// These params exist because addView gave the new child default layout params.
					// Notched screens get screen height plus status bar height; other screens only
					// get an explicit width.
					ViewGroup.LayoutParams layoutParams = pageRoot.getLayoutParams();
					if(NotchUtils.hasNotch((Activity) context)){
						layoutParams.height = NineShowApplication.getScreenHeight(context)+ CommonUtils.getStatusBarHeight(context);
					}else {
						layoutParams.width=NineShowApplication.getScreenWidth(context);
					}
					pageRoot.setLayoutParams(layoutParams);
					pageMode = 1;
				}
				// The preview gets the tapped index, every thumbnail view and the large URLs; 1
				// and null are passed unchanged.
				photoPreview = new PhotoPreviewHelper(imageViews,pageRoot,context,position,1, urls,null) {
					@Override
					protected void onPreviewClosed() {
						// Removes the overlay only when this adapter created it, then broadcasts
						// canBack=true so the host's back handling is enabled again. Clearing both
						// fields lets releasePlayer and later clicks start fresh.
						if (pageMode == 1){
							rootFrame.removeView(pageRoot);
						}

						Bundle bundle = new Bundle();
						bundle.putBoolean("canBack", true);
						BroadcastManager.getInstance().sendBroadcast("action_intercept_press_back", BroadcastDispatcher.DEFAULT_TYPE, bundle);
						pageRoot =null;
						photoPreview = null;
					}
				};

			}
		}


	}

	/**
	 * Binds a type 10 post. It reuses the same text folding as bind, sizes the video card and
	 * rebuilds its grid. Posts without a shortvideo only hide the video bottom bar.
	 */
	private void bindShortVideo(DynamicViewHolder holder, int position, Dynamic dynamic) {
		if (items.get(position).getShortvideo() != null) {
			if (!TextUtils.isEmpty(dynamic.getContent())) {
				holder.textLayout.setVisibility(View.VISIBLE);
                spannedText = new SpannableStringBuilder(dynamic.getContent());
                holder.textView.setText(textFormatter.replaceCommentFaces(spannedText));
				// Same measure-once rule as in bind: the line count is cached on the Dynamic after
				// the first layout pass.
				if (!dynamic.isShowLines()) {
					holder.textView.post(new Runnable() {
						@Override
						public void run() {
							int lines = holder.textView.getLineCount();
							dynamic.setShowLines(true);
							dynamic.setLines(lines);
							if (dynamic.isUnfold()) {
								holder.textView.setLines(dynamic.getLines());
								holder.textView.setEllipsize(null);
								holder.moreText.setVisibility(View.GONE);

							} else {
								if (dynamic.getLines() > 3) {
									holder.textView.setLines(3);
									holder.textView.setEllipsize(TextUtils.TruncateAt.END);
									holder.moreText.setVisibility(View.VISIBLE);

								} else {
									holder.textView.setLines(dynamic.getLines());
									holder.textView.setEllipsize(null);
									holder.moreText.setVisibility(View.GONE);

								}
							}

						}
					});
				} else {
					if (dynamic.isUnfold()) {
						holder.textView.setLines(dynamic.getLines());
						holder.textView.setEllipsize(null);
						holder.moreText.setVisibility(View.GONE);

					} else {
						if (dynamic.getLines() > 3) {
							holder.textView.setLines(3);
							holder.textView.setEllipsize(TextUtils.TruncateAt.END);
							holder.moreText.setVisibility(View.VISIBLE);
						} else {
							holder.textView.setLines(dynamic.getLines());
							holder.textView.setEllipsize(null);
							holder.moreText.setVisibility(View.GONE);
						}
					}
				}
				holder.moreText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dynamic.getLines() > 0) {
							dynamic.setUnfold(true);
							holder.textView.setLines(dynamic.getLines());
							holder.textView.setEllipsize(null);
							holder.moreText.setVisibility(View.GONE);
						}
					}
				});
			} else {
				holder.textLayout.setVisibility(View.GONE);
			}
			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			holder.textRootLayout.setVisibility(View.GONE);
			holder.textAndImageLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = holder.imageLayout.getLayoutParams();
			// The card is W/1.6 wide and 1.7 times that tall. On a 1080 px screen that is 675 by
			// 1147 px, and the bottom bar is 7 px narrower at 668.
			params.width = (int) (NineShowApplication.getScreenWidth(context) / 1.6);
			params.height = (int) (NineShowApplication.getScreenWidth(context) / 1.6 * 1.7);
			holder.imageLayout.setLayoutParams(params);
			holder.videoBottomBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams barParams = holder.videoBottomBar.getLayoutParams();
            barParams.width = (int) (NineShowApplication.getScreenWidth(context) / 1.6-7);
            holder.videoBottomBar.setLayoutParams(barParams);
			holder.rollText.setSelected(true);

			// The switch button plays or pauses inline (isFullscreen false), while a tap on the
			// card opens the fullscreen path; both set isFullscreenPlay to true.
			holder.videoSwitchLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					playVideo(holder, dynamic, false, true);
				}
			});
			holder.playerCard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					playVideo(holder, dynamic, true, true);
				}
			});
			holder.imageLayout.setLayoutParams(params);
			// The grid is rebuilt from the synthetic video item that bind stored on the post.
			holder.imageLayout.removeAllViews();
			AutoSplitGraidView relativeView = buildPhotoGrid(items.get(position), holder);
			holder.imageLayout.addView(relativeView);
		}else {
			holder.videoBottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Only SubPageActivity plays in the row. Any other host gets VideoShowActivity, started with a
	 * one-item video list built from this post. The video id must parse as an int.
	 */
	private void playVideo(DynamicViewHolder holder, Dynamic dynamic, Boolean isFullscreen, Boolean isFullscreenPlay) {
			// 只有 SubPageActivity 内嵌播放，其他页面跳转到视频页
			String string = context.toString();
			String destroyActivity = string.substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@"));
			if (!destroyActivity.equals("SubPageActivity")) {
				VideoRoomBean.VideoInfo info = new VideoRoomBean.VideoInfo();
				info.setVideoid(Integer.parseInt(dynamic.getShortvideo().getVideoid()));
				info.setVideourl(dynamic.getShortvideo().getVideoUrl());
                ArrayList<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();
				videoList.add(info);
				Intent mIntent = new Intent();
				// Extras passed as is: id "0", from 4 and the video list under live_show_data.
				mIntent.putExtra("id", "0");
				mIntent.putExtra("from", 4);
				mIntent.putExtra("live_show_data", videoList);
				mIntent.setClass(context, VideoShowActivity.class);
				context.startActivity(mIntent);

				return;
			}

		// While a fullscreen video is open, more requests are ignored until onVideoReleased clears
		// the field.
		if (videoFullscreen != null) {
			return;
		}
		// The cache server turns the remote video URL into a local proxy URL. Comparing proxy URLs
		// tells whether the shared player already holds this post's video.
		HttpProxyCacheServer proxyServer = NineShowApplication.getAnchorTools();
		videoView.setBackgroundColor(Color.parseColor("#000000"));
		if (isFullscreen) {
			// A new source is loaded only when the post has a URL and the player is either empty
			// or holds a different proxy URL; otherwise the current playback continues.
			if ((!TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl())
					&& !TextUtils.isEmpty(videoView.getVideoPath())
					&& !videoView.getVideoPath().equals(proxyServer.getProxyUrl(dynamic.getShortvideo().getVideoUrl())))
					|| (TextUtils.isEmpty(videoView.getVideoPath()) && !TextUtils.isEmpty(dynamic.getShortvideo().getVideoUrl()))) {
				// The old stream is released and every tracked box is emptied before the view is
				// attached here, because a view can have only one parent.
				videoView.release(true);

				for (int i = 0; i < holders.size(); i++) {
					holders.get(i).playerBox.removeAllViews();
					holders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
				}
				holder.playerBox.addView(videoView);
				ViewGroup.LayoutParams params = videoView.getLayoutParams();
				// Player size is 6 px narrower than the card: 669 by 1147 px on a 1080 px screen.
				params.width = (int) (NineShowApplication.getScreenWidth(context) / 1.6 - 6);
				params.height = (int) (NineShowApplication.getScreenWidth(context) / 1.6 * 1.7);
				videoView.setLayoutParams(params);
				holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
				holder.playerCard.setVisibility(View.VISIBLE);

				String proxyUrl = proxyServer.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
				videoView.setVideoPath(proxyUrl);
				videoView.requestFocus();
				videoView.start();
			}

			// This detaches the video view from every listed box, including the one it was just
			// added to, before the fullscreen helper gets it.
			for (int i = 0; i < holders.size(); i++) {
				holders.get(i).playerBox.removeAllViews();
				holders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
			}


			if (!destroyActivity.equals("SubPageActivity")) {
				return;
			}

			RelativeLayout root = (RelativeLayout) ((SubPageActivity) context).getRootView();
			// The helper gets the row's image area, the activity root and the row's player box.
			// When released, the callback puts the view back in the row, pauses it, restores the
			// inline size and clears videoFullscreen so new requests are accepted again.
			videoFullscreen = new VideoFullscreenHelper(holder.imageLayout, root, holder.playerBox, videoView, context, dynamic) {
				@Override
				protected void onVideoReleased(IjkVideoViewNew player) {
					holder.playerBox.removeAllViews();
					holder.playerBox.addView(videoView);
					videoView.pauseVideo();
					ViewGroup.LayoutParams params = videoView.getLayoutParams();
					params.width = (int) (NineShowApplication.getScreenWidth(context) / 1.6 - 6);
					params.height = (int) (NineShowApplication.getScreenWidth(context) / 1.6 * 1.7);
					videoView.setLayoutParams(params);
					videoFullscreen = null;
					if (videoView.isPlaying()) {
						holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
					} else {
						holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
					}
				}
			};

		} else {
			// Inline mode: if the same video is loaded, the tap toggles pause or resume and the
			// icon follows. A different or empty source goes through the release, detach and
			// attach sequence.
			if (!TextUtils.isEmpty(videoView.getVideoPath()) && videoView.getVideoPath().equals(
					proxyServer.getProxyUrl(dynamic.getShortvideo().getVideoUrl()))) {
				if (videoView.isPlaying()) {
					holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
					videoView.pauseVideo();
				} else {
					holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
					videoView.start();
				}

			} else {
				videoView.release(true);

				for (int i = 0; i < holders.size(); i++) {
					holders.get(i).playerBox.removeAllViews();
					holders.get(i).videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
				}

				holder.playerBox.addView(videoView);
				ViewGroup.LayoutParams params = videoView.getLayoutParams();
				params.width = (int) (NineShowApplication.getScreenWidth(context) / 1.6-6);
				params.height = (int) (NineShowApplication.getScreenWidth(context) / 1.6 * 1.7);
				videoView.setLayoutParams(params);
				holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playing_ico);
				holder.playerCard.setVisibility(View.VISIBLE);

				String proxyUrl = proxyServer.getProxyUrl(dynamic.getShortvideo().getVideoUrl());
				videoView.setVideoPath(proxyUrl);
				videoView.requestFocus();
				videoView.start();

				// The completion listener sits on the shared player and captures this holder; the
				// next source switch replaces it with one for the new row.
				videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer iMediaPlayer) {
						holder.videoSwitchIcon.setBackgroundResource(R.drawable.dynamic_playend_ico);
					}
				});


			}
		}

	}


	/**
	 * Called with the position captured when the row was bound and the post whose comment button
	 * was tapped.
	 */
	public interface CommentClickListener {
        void onCommentClick(int position, Dynamic dynamic);
    }

	/**
	 * 点赞
	 */
	public void praise(final Dynamic bean, final TextView loveNum, final ImageView loveIcon) {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("subid", bean.getDynamicid());
		UserBase userBase = NineShowApplication.currentUser;
		if (userBase != null) {
			params.put("token", userBase.getToken());
		}
		String url = "https://api.host.example/dynamic/praise/addPraise";
		httpClient.getSigned(url, params, new BaseJsonHttpResponseHandler<CommentResult>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			// Transport failures are ignored; the icon and count stay as they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  String rawJsonData, CommentResult errorResponse) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								  CommentResult response) {
				if (response != null) {
					if (200 == response.getCode()) {
						bean.setIspraise(1);
						bean.setUpnum(bean.getUpnum() + 1);
						loveNum.setText(bean.getUpnum() + "");
						loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adapter_dynamic_like_ok_icon));
						Animation scale = AnimationUtils.loadAnimation(context, R.anim.praise_scale_shake);
						loveIcon.startAnimation(scale);
					} else {
						// Any other server code shows a toast with the code and message and leaves
						// the model unchanged.
						ToastUtils.showToast(context, "code == " + response.getCode() + " message == " + response.getMessage());
					}
				}
			}

			@Override
			protected CommentResult parseResponse(String rawJsonData, boolean isFailure) {
				Gson gson = new GsonBuilder().create();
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
	 * Uses the first photo's thumbnail when there is one, else null; only type 1 posts share that
	 * image URL, and all others share text.
	 */
	private void share(final Activity activity, final Dynamic dynamic, final String text) {
		String thumburl = null;
		if (dynamic.getPhoto() != null && dynamic.getPhoto().size() != 0) {
			if (dynamic.getPhoto().get(0) != null) {
				thumburl = dynamic.getPhoto().get(0).getPhotothumburl();
			}
		}
		final String imgUrl = thumburl;
		final UMShareListener umShareListener = new UMShareListener() {
			// Progress dialog created in onStart and dismissed by each ending callback; the null
			// checks cover callbacks that come before onStart.
			ProgressDialog dialog;

			@Override
			public void onCancel(SHARE_MEDIA media) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onError(SHARE_MEDIA media, Throwable throwable) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onResult(SHARE_MEDIA media) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onStart(SHARE_MEDIA media) {
				dialog = new ProgressDialog(context);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setMessage("正在分享中...");
				dialog.show();
			}
		};

		// The keys' order matches the grid positions shown by ShareStyleAdapter, so onItemClick
		// can read the key back by index.
		final List<String> resolveInfoList = new ArrayList<String>();
		resolveInfoList.add("wx_frend");
		resolveInfoList.add("wx_circle");
		resolveInfoList.add("qq_frend");
		resolveInfoList.add("qq_zone");
		resolveInfoList.add("wb");

		// The dialog is shown before its size, gravity, content view and animations are set on the
		// window.
		final ShareAlerDialog dialog = new ShareAlerDialog(activity, R.style.share_dialog);
		dialog.show();
		// Full screen width, 190.5 dp tall, and anchored to the bottom.
		dialog.getWindow().setLayout(NineShowApplication.getScreenWidth(activity), CommonUtils.dpToPx(activity, 190.5f));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.ns_share_dialog, null);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(contentView);
		window.setWindowAnimations(R.style.bottomAnimation);
		GridView gridView = (GridView) contentView.findViewById(R.id.gv_share);
		TextView cacheTextView = (TextView) contentView.findViewById(R.id.tv_share_cache);

		ShareStyleAdapter shareAdapter = new ShareStyleAdapter(activity, resolveInfoList);
		gridView.setAdapter(shareAdapter);// 开启adapter

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				// The sheet closes before the share call, and the share listener's own progress
				// dialog takes over.
				if (dialog != null) {
					dialog.dismiss();
				}
				Object object = resolveInfoList.get(which);
				if ("wx_frend".equals(object)) {
					if (dynamic.getType() == 1) {
						ShareUtil.shareImageUrl(((Activity) context), SHARE_MEDIA.WEIXIN,
								imgUrl, umShareListener);
					} else {
						ShareUtil.shareText(((Activity) context), SHARE_MEDIA.WEIXIN,
								text, umShareListener);
					}
				} else if ("wx_circle".equals(object)) {
					if (dynamic.getType() == 1) {
						ShareUtil.shareImageUrl(((Activity) context), SHARE_MEDIA.WEIXIN_CIRCLE, imgUrl, umShareListener);
					} else {
						ShareUtil.shareText(((Activity) context), SHARE_MEDIA.WEIXIN_CIRCLE, text, umShareListener);
					}

				} else if ("qq_frend".equals(object)) {
					if (dynamic.getType() == 1) {
						ShareUtil.shareImageUrl(((Activity) context), SHARE_MEDIA.QQ, imgUrl, umShareListener);
					} else {
						ShareUtil.shareText(((Activity) context), SHARE_MEDIA.QQ, text, umShareListener);
					}

				} else if ("qq_zone".equals(object)) {
					if (dynamic.getType() == 1) {
						ShareUtil.shareImageUrl(((Activity) context), SHARE_MEDIA.QZONE, imgUrl, umShareListener);
					} else {
						ShareUtil.shareText(((Activity) context), SHARE_MEDIA.QZONE, text, umShareListener);
					}

				} else if ("wb".equals(object)) {
					if (dynamic.getType() == 1) {
						ShareUtil.shareImageUrl(((Activity) context), SHARE_MEDIA.SINA, imgUrl, umShareListener);
					} else {
						ShareUtil.shareText(((Activity) context), SHARE_MEDIA.SINA, text, umShareListener);
					}
				}
			}
		});

		// The extra text view in the layout only closes the sheet.
		cacheTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});

	}
}
