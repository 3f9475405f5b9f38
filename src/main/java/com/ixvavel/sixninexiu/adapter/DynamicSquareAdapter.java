/*
 * Binds a list of Dynamic posts to feed rows that show the poster's avatar, name, time and level
 * icon, the post text, the first photo with a photo count, and comment and like counts. getView
 * reuses rows through DynamicViewHolder and attaches click handlers that open the detail page, the
 * comment page, the profile, the photo browser or the live room. Each handler is behind a tap
 * throttle, and most are also behind a login check. Following and liking go through
 * subscribeFollow and addPraise, which send signed requests and, on a 200 code, update the same
 * Dynamic object and the row's views, so a later rebind shows the new state. The last post opened
 * for detail or comments is kept for getSelectedDynamic.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AttentionHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.DynamicCommentFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DynamicSquareAdapter extends BaseAdapter {

	private Context context;
	private List<Dynamic> dynamics;
	private Dialog loadingDialog ;
	/**图片尺寸*/
	private int itemWidth ;
	private Bundle extras = new Bundle();
	private DisplayImageOptions imageOptions;
	private com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper requestHelper;
	/**
	 * Turns face codes in a post's content into spans before the text is shown.
	 */
	private TextFormatter spanFormatter;
	private View emptyView;
	private AttentionHelper formatHelper = new AttentionHelper();
	private DynamicCommentFragment hostFragment;
	/**
	 * Set by the text, look-more and comment click handlers just before the detail page starts,
	 * and read back through getSelectedDynamic.
	 */
	private Dynamic selectedDynamic;
	private PopupWindow popupWindow;
	private View popupContentView;
	private int popupHeight;
	private View popupButtonView;
	private TextView popupConfirmView;
	/**
	 * The context is stored as a plain Context but must be an Activity, because the click handlers
	 * cast it back for login prompts and for overridePendingTransition. The data list is kept by
	 * reference, so the caller's later changes to it show up after notifyDataSetChanged.
	 */
	public DynamicSquareAdapter(Activity context,List<Dynamic> data,TextFormatter spanFormatter,DynamicCommentFragment hostFragment){
		this.context = context;
		this.dynamics = data;
		this.spanFormatter = spanFormatter;
		this.hostFragment = hostFragment;
		itemWidth = NineShowApplication.getScreenShortSide(context) - (int)(NineShowApplication.getScreenShortSide(context) * 20.0F);
		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.cacheInMemory()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
	
	@Override
	public int getCount() {
		// The adapter reads the shared list directly, so it must be non-null.
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Dynamic item = dynamics.get(position);
		DynamicViewHolder holder;
		View view;
		// A new row is inflated only when no recycled view is offered, and its subviews are looked
		// up once and cached in a DynamicViewHolder stored as the view's tag.
		if (convertView == null) {
			holder = new DynamicViewHolder();
			view = View.inflate(context, R.layout.dynamic_square_list_item, null);
			holder.headerImage = (CircularImageView)view.findViewById(R.id.iv_header);
			holder.nicknameText = (TextView)view.findViewById(R.id.owner_name);
			holder.timeText = (TextView)view.findViewById(R.id.freshnews_time);
			holder.anchorLevelIcon = (ImageView)view.findViewById(R.id.anchor_level);
			holder.attentionLayout = (LinearLayout)view.findViewById(R.id.attention_num_ll);
			holder.attentionLine = view.findViewById(R.id.attention_num_line);
			holder.attentionNumText = (TextView)view.findViewById(R.id.tv_attention_num);
			holder.attentionIcon = (ImageView)view.findViewById(R.id.attention_iv);
			// The default attention icon and background are saved when the row is created because
			// a successful follow replaces the icon and nulls the background. A recycled row needs
			// these originals to show the follow button again.
			holder.attentionIconDrawable = holder.attentionIcon.getDrawable();
			holder.attentionBackground = holder.attentionLayout.getBackground();
			holder.seePlayText = (TextView)view.findViewById(R.id.see_play_tv);
			holder.describeText = (TextView)view.findViewById(R.id.tv_freshnews_describe);
			holder.lookMoreText = (TextView)view.findViewById(R.id.look_more_describe);
			holder.anchorInfoLayout = (RelativeLayout)view.findViewById(R.id.anchor_info_rl);
			holder.freshIconLayout = (FrameLayout)view.findViewById(R.id.fl_freshnews_icon);
			holder.freshIcon = (ImageView)view.findViewById(R.id.iv_freshnews_icon);
			holder.picNumText = (TextView)view.findViewById(R.id.pic_num);
			holder.commentLayout = (LinearLayout)view.findViewById(R.id.ll_freshnews_comment);
			holder.commentNumText = (TextView)view.findViewById(R.id.comment_num);
			holder.loveLayout = (LinearLayout)view.findViewById(R.id.ll_freshnews_love);
			holder.loveIcon = (ImageView)view.findViewById(R.id.love_iv);
			holder.loveNumText = (TextView)view.findViewById(R.id.love_num);
			
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (DynamicViewHolder)view.getTag();
		}
		
		if(holder.headerImage.getTag() == null ||  
			!holder.headerImage.getTag().equals(holder.anchorLevelIcon)){
			NineShowApplication.displayImage(holder.headerImage, item.getInfo().getHeadimage());
			holder.anchorInfoLayout.setTag(holder.anchorLevelIcon);
		}
		
		holder.nicknameText.setText(item.getInfo().getNickname());
		// The time comes from formatChatTime applied to the post's add time.
		holder.timeText.setText(""+DateTimeUtils.formatChatTime(item.getAddtime()));
		
		CommonUtils.setHostLevelIcon(""+item.getInfo().getCreditLevel(), holder.anchorLevelIcon);
		
		
		// Empty or null content hides the text view instead of showing a blank line.
		if(!TextUtils.isEmpty(item.getContent())){
			holder.describeText.setVisibility(View.VISIBLE);
			SpannableStringBuilder buffer = new SpannableStringBuilder(item.getContent());
			holder.describeText.setText(spanFormatter.replaceCommentFaces(buffer));
		}else{
			holder.describeText.setVisibility(View.GONE);
		}
		// The look-more link is always hidden here, although it still gets a click handler below.
		holder.lookMoreText.setVisibility(View.GONE);
		// When isplay is 1, the see-play button replaces the follow button and enters the room
		// using the post's room type, rid, isplay and nickname.
		if(item.getIsplay() == 1){
			holder.seePlayText.setVisibility(View.VISIBLE);
			holder.attentionLayout.setVisibility(View.GONE);
			holder.seePlayText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isTapThrottled600()) {
						return;
					}
					CommonUtils.enterRoom(context, item.getRoomType(),""+item.getRid(),(int)item.getIsplay(),item.getInfo().getNickname());
				}
			});
		}else{
			// The follow button is shown only for posters not yet followed, with a fan count such
			// as "12人".
			if(item.getIsfollow() == 0){
				// A recycled row may still be running the fade from an earlier follow, or may have
				// had its background nulled when that fade ended. Clearing the animation and
				// restoring the saved drawables resets it first.
				holder.attentionLayout.clearAnimation();
				holder.attentionLayout.setBackgroundDrawable(holder.attentionBackground);
				holder.attentionIcon.setImageDrawable(holder.attentionIconDrawable);
				holder.attentionIcon.setVisibility(View.VISIBLE);
				holder.attentionNumText.setVisibility(View.VISIBLE);
				holder.attentionLine.setVisibility(View.VISIBLE);
				holder.attentionLayout.setVisibility(View.VISIBLE);
				holder.seePlayText.setVisibility(View.GONE);
				holder.attentionNumText.setText(""+item.getFanscount()+"人");
			
				// The holder is copied to a final local so the anonymous listener can capture it.
				final DynamicViewHolder viewHolder = holder;
				
				holder.attentionLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(CommonUtils.isDoubleClick())
							return;
						if (CommonUtils.isTapThrottled600()) {
	    					return;
	    				}
						if(NineShowApplication.currentUser == null){
							CommonUtils.initLoginHelper((Activity)context, NineShowApplication.appContext.getString(R.string.login_dynam));
							return;
						}
						// The follow state is checked again at click time because a follow that
						// already succeeded sets isfollow to 1 without rebinding the row. A second
						// tap then only hides the button.
						if(item.getIsfollow() == 0){
							subscribeFollow(item, viewHolder.attentionNumText,
									viewHolder.attentionIcon,viewHolder.attentionLayout , viewHolder.attentionLine);
						}else{
							viewHolder.attentionLayout.setVisibility(View.GONE);
							viewHolder.seePlayText.setVisibility(View.GONE);
						}
					}
				});
			}else{
				holder.attentionLayout.setVisibility(View.GONE);
				holder.seePlayText.setVisibility(View.GONE);
			}
		}
		
		// Only the first photo's thumbnail is shown, in a square whose side is the screen's short
		// side minus 20 dp.
		if(item.getPhoto().size() > 0){
			holder.freshIconLayout.setVisibility(View.VISIBLE);
			LayoutParams layoutParams = holder.freshIcon.getLayoutParams();
			layoutParams.width = NineShowApplication.getScreenShortSide(context) - CommonUtils.dpToPx(context, 20);
			layoutParams.height = layoutParams.width;
			holder.freshIcon.setLayoutParams(layoutParams);
			// The thumbnail URL is kept as the ImageView's tag, so a recycled row that already
			// shows the same URL skips reloading it.
			if(holder.freshIcon.getTag()==null || !holder.freshIcon.getTag().equals(item.getPhoto().get(0).getPhotothumburl())){
				NineShowApplication.imageLoader.displayImage(item.getPhoto().get(0).getPhotothumburl(), holder.freshIcon,imageOptions); 
				holder.freshIcon.setTag(item.getPhoto().get(0).getPhotothumburl());
			}
		}else{
			holder.freshIconLayout.setVisibility(View.GONE);
		}
		
		// The count badge appears only when there is more than one photo. For example, 3 photos
		// give "3图".
		if(item.getPhoto().size() > 1){
			holder.picNumText.setVisibility(View.VISIBLE);
			holder.picNumText.setText(""+item.getPhoto().size()+"图");
			holder.picNumText.setVisibility(View.VISIBLE);
		}else{
			holder.picNumText.setVisibility(View.GONE);
		}
		
		if(item.getIspraise() == 1){//已点赞
			// View.setBackground exists only from API 16, so older devices use
			// setBackgroundDrawable for the liked or unliked icon.
			if(Build.VERSION.SDK_INT < 16){
				holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
			}else{
				holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
			}
		}else{//未点赞
			if(Build.VERSION.SDK_INT < 16){
				holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
			}else{
				holder.loveIcon.setBackground(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
			}
		}
		final DynamicViewHolder viewHolder = holder;
		holder.loveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if(NineShowApplication.currentUser == null){
					CommonUtils.initLoginHelper((Activity)context, NineShowApplication.appContext.getString(R.string.login_dynam));
					return;
				}
				// Here the double-click check runs after the login check, whereas the follow
				// handler runs it first.
				if(CommonUtils.isDoubleClick())
					return;
				// Liking is one-way: a tap on an already liked post does nothing, and no request
				// removes a like.
				if(item.getIspraise() == 0)
					addPraise(item,viewHolder.loveNumText,viewHolder.loveIcon);
			}
		});
		
		holder.describeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (NineShowApplication.currentUser == null) {
					CommonUtils.initLoginHelper((Activity) context,
							NineShowApplication.appContext
									.getString(R.string.login_dynam));
					return;
				}
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
				Bundle bunde = new Bundle();
				bunde.putLong("id", item.getDynamicid());
				// The post is remembered before the detail page opens so the host can read it back
				// through getSelectedDynamic.
				selectedDynamic = item ; 
				bunde.putInt("type", 0);
				intent.putExtras(bunde);
				context.startActivity(intent);
			}
		});
		
		holder.lookMoreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (NineShowApplication.currentUser == null) {
					CommonUtils.initLoginHelper((Activity) context,
							NineShowApplication.appContext
									.getString(R.string.login_dynam));
					return;
				}
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
				Bundle bunde = new Bundle();
				bunde.putLong("id", item.getDynamicid());
				selectedDynamic = item ; 
				bunde.putInt("type", 0);
				selectedDynamic = item ;
				intent.putExtras(bunde);
				context.startActivity(intent);
			}
		});
		
		holder.commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (NineShowApplication.currentUser == null) {
					CommonUtils.initLoginHelper((Activity) context,
							NineShowApplication.appContext
									.getString(R.string.login_dynam));
					return;
				}
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
				Bundle bunde = new Bundle();
				bunde.putLong("id", item.getDynamicid());
				selectedDynamic = item ; 
				// This handler differs from the text and look-more handlers only by toPage 1,
				// which the detail fragment receives along with the id and type 0.
				bunde.putInt("toPage", 1);
				bunde.putInt("type", 0);
				intent.putExtras(bunde);
				context.startActivity(intent);
			}
		});
		
		holder.anchorInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (NineShowApplication.currentUser == null) {
					CommonUtils.initLoginHelper((Activity) context,
							NineShowApplication.appContext
									.getString(R.string.login_dynam));
					return;
				}
				// The profile opens only when the post carries poster info.
				if(item.getInfo() != null){
					PersonalInforActivity.start(context, true, item.getInfo().getUid());
				}
			}
		});
		
		holder.freshIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other content handlers, the photo browser opens without a login
				// check.
				if (CommonUtils.isTapThrottled600()) { 
					return;
				}
				// The browser gets every thumbnail URL of the post, starts at index 0, and is
				// passed dynamicType 1, the post id and the owner uid.
				Intent intent = new Intent(context,AlbumBrowerActivity.class);
				intent.putExtra("curPosition", 0);
				intent.putExtra("dynamicType", 1);
				intent.putExtra("eId", item.getDynamicid());
				intent.putExtra("owerId", item.getInfo().getUid());
				ArrayList<String> arrayList = new ArrayList<String>();
				if(item.getPhoto()!= null && item.getPhoto().size() > 0){
					for(int i = 0 ; i < item.getPhoto().size() ; i++){
						arrayList.add(item.getPhoto().get(i).getPhotothumburl());
					}
				}
				intent.putStringArrayListExtra("photoList", arrayList);
				context.startActivity(intent);
				
				((Activity)context).overridePendingTransition(R.anim.zoom_in, 0);
			}
		});
		
		// A zero count shows the label "评论" instead of the number.
		if(item.getReplynum() == 0){
			holder.commentNumText.setText("评论");
		}else{
			holder.commentNumText.setText(""+item.getReplynum());
		}
		
		// In the same way, zero likes show "喜欢". Any other count, such as 4, is shown as "4".
		if(item.getUpnum() == 0){
			holder.loveNumText.setText("喜欢");
		}else{
			holder.loveNumText.setText(""+item.getUpnum());
		}
		
		return view;
	}
	
	
	/**
	 * 获取当前正描述的动态
	 */
	public Dynamic getSelectedDynamic(){
		// Returns null until one of the detail or comment handlers has run.
		return selectedDynamic;
	}

	
	/**
	 * 动态的关注操作
	 */
	private void subscribeFollow(final Dynamic target,final TextView fansView , final ImageView attentionIcon,
			final LinearLayout attentionLayout , final View attentionLine) {
		// Sends a signed request to follow the poster. The view arguments belong to the row that
		// was tapped, and on success they are updated directly rather than through a rebind.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", target.getInfo().getUid());
		String temp = target.getIsfollow()+"";
		Logger.logError("sch", "temp="+temp);
		// identify is 1 when isfollow is 0 and 2 for any other value. For example, isfollow 0
		// turns into the string "0", which matches and sends 1.
		params.put("identify", TextUtils.equals("0",target.getIsfollow()+"") ? 1 : 2);
		// The token is added only when a user is signed in. The click handler already returns
		// early when no user is signed in.
		if(NineShowApplication.currentUser!= null){
			params.put("token", NineShowApplication.currentUser.getToken());
		}		
		client.getSigned("https://api.liveapp.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			// A failed request is ignored, so the button stays as it was and nothing is shown to
			// the user.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResultInfo response) {
				if (null != response) {
					if (response.getCode() == 200) {
						ToastUtils.showToast(context, "关注成功");
						// The shared Dynamic is updated first, so a later getView takes the
						// already-followed branch and hides the button. For example, a fan count
						// of 5 becomes 6, and the text shows "6" without the "人" suffix.
						target.setFanscount(target.getFanscount() + 1);
						target.setIsfollow(1);
						fansView.setText("" +target.getFanscount() );
						
						attentionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dynamic_square_attention_icon_selected));
						Animation am = AnimationUtils.loadAnimation(context,
								R.anim.dynamic_square_attention_alpha);
						am.setAnimationListener(new AnimationListener() {
							@SuppressLint("NewApi")
							@Override
							public void onAnimationStart(Animation animation) {
								Logger.logInfo("doUnAttTask", "onAnimationStart");

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
								Logger.logInfo("doUnAttTask", "onAnimationRepeat");
							}

							// When the fade ends, the whole follow area, including its background,
							// is hidden. getView restores the background if the row is reused.
							@Override
							public void onAnimationEnd(Animation animation) {
								Logger.logInfo("doUnAttTask", "onAnimationEnd");
								attentionLayout.setBackgroundDrawable(null);
								attentionLayout.setVisibility(View.GONE);
								fansView.setVisibility(View.GONE);
								attentionIcon.setVisibility(View.GONE);
								attentionLine.setVisibility(View.GONE);
							}
						});

						attentionLayout.startAnimation(am);

					} else {
						String message = response.getMessage();
						// An empty server message is replaced by a generic failure text that
						// includes the response code.
						if (TextUtils.isEmpty(message)) {
							message = "关注失败！ 错误码 = " + response.getCode();
						}
						ToastUtils.showToast(context, message);
					}
				}
			}
			
			// Malformed JSON gives a null result instead of an exception, and onSuccess then skips
			// the update because of its null check.
			@Override
			protected BaseResultInfo parseResponse(String rawJsonData,
					                               boolean isFailure) throws Throwable { 
				Gson gson = new GsonBuilder().create();   
				BaseResultInfo baseResult = null;
				try {
					baseResult = gson.fromJson(rawJsonData,
							BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					baseResult = null;
				}
				return baseResult;
			} 
			
			@Override
			public void onStart() {
				super.onStart();
			}

		});
	}
	
	/**
	 * 点赞的方法
	 */
	public void addPraise(final Dynamic target,final TextView upNumView , final ImageView praiseIcon) {
		// Sends a signed like request for the post id. On a 200 code it marks the post as liked,
		// raises the like count and plays a shake animation on the icon.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("subid", target.getDynamicid());
		if(NineShowApplication.currentUser!= null){
			params.put("token", NineShowApplication.currentUser.getToken());
		}		
		client.getSigned("https://api.liveapp.example/dynamic/praise/addPraise", params,new BaseJsonHttpResponseHandler<CommentResult>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							CommentResult response) {
						
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, CommentResult response) {
						if (response != null && 200 == response.getCode()) {
							target.setIspraise(1);
							// For example, an upnum of 0 becomes 1, and the view shows "1" in
							// place of the "喜欢" label.
							target.setUpnum(target.getUpnum() + 1);
							upNumView.setText(""+target.getUpnum());
							praiseIcon.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.freshnews_praise__icon_select));
							Animation animation = AnimationUtils.loadAnimation(context,
									R.anim.praise_scale_shake);
							praiseIcon.startAnimation(animation);
						} else {
							// Non-200 responses show the raw code and message. A null response,
							// from unparsable JSON, shows nothing.
							if(response != null)
								ToastUtils.showToast(context, "code == "+response.getCode()+" message == " +
										""+response.getMessage());
						}
					}
					
					@Override
					protected CommentResult parseResponse(String rawJsonData,
							                           boolean isFailure) throws Throwable { 
						Gson gson = new GsonBuilder().create();   
						CommentResult baseResult = null;
						try {
							baseResult = gson.fromJson(rawJsonData,
									CommentResult.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							baseResult = null;
						}
						return baseResult;
					} 
					@Override
					public void onStart() { 
						super.onStart();
					}
				});
	}
	
	/**
	 * Caches a row's subviews along with the original follow icon and background that getView
	 * restores on reuse.
	 */
	class DynamicViewHolder{
		CircularImageView headerImage;
		TextView nicknameText ; 
		TextView timeText ; 
		ImageView anchorLevelIcon ; 
		LinearLayout attentionLayout ; 
		View attentionLine ; 
		TextView attentionNumText ; 
		ImageView attentionIcon ; 
		Drawable attentionIconDrawable ; 
		Drawable attentionBackground ; 
		TextView seePlayText ; 
		TextView describeText ; 
		TextView lookMoreText ; 
		FrameLayout freshIconLayout ; 
		ImageView freshIcon ; 
		TextView picNumText ; 
		LinearLayout commentLayout ; 
		TextView commentNumText ; 
		LinearLayout loveLayout ; 
		ImageView loveIcon ; 
		TextView loveNumText ; 
		RelativeLayout anchorInfoLayout ; 
	}

	
	
}
