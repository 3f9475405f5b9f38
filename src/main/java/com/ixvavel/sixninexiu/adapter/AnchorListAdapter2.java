/*
 * Binds a list of anchor records to rows that show live status, a last-seen time, avatar, level,
 * notice and a follow button, and turns row taps into opening a live room or a profile page.
 * Follow and unfollow taps go through requestSubscribe, which sends a signed request and, on a 200
 * result code, tells the optional SubscribeListener, flips the anchor's subscribe flag and rebinds
 * the list. The adapter keeps the caller's list by reference, so setAnchors swaps it and
 * clearAnchors empties that same list in place.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnchorListAdapter2 extends BaseAdapter {
	/**
	 * Replaced by the constructor with the caller's list, so getCount and getView need a non-null
	 * list from the caller.
	 */
	private List<ReadAnchorInfo> anchors = new ArrayList<ReadAnchorInfo>();
	private Context context;
	private DisplayImageOptions displayOptions;

	public AnchorListAdapter2(List<ReadAnchorInfo> anchors, Context context) {
		super();
		this.anchors = anchors;
		this.context = context;
		// One set of options is shared by every row: the same placeholder drawable covers loading,
		// empty URL and failure, and RGB_565 stores two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren_item)
				.showImageForEmptyUri(R.drawable.anthor_moren_item)
				.showImageOnFail(R.drawable.anthor_moren_item)
				.showImageOnLoading(R.drawable.anthor_moren_item).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	@Override
	public int getCount() {
		return anchors.size();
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
		// Rows are looked up by position only; getItem and getItemId carry no data for this
		// adapter.
		final ReadAnchorInfo anchor = anchors.get(position);
		ViewHolder vh;
		View view;
		// Views are looked up once per inflated row and cached in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.ns_attentandrecomment_item,
					null);
			vh.cancelAttention = (TextView) view.findViewById(R.id.cacel_attention);
			vh.contextLayout = (LinearLayout) view.findViewById(R.id.context_layout);
			vh.userLevelIcon = (ImageView) view.findViewById(R.id.user_level_icon);
			vh.anchorName = (TextView) view
					.findViewById(R.id.anchor_name);
			vh.statusText = (TextView) view.findViewById(R.id.tv_isdbsing);
			vh.onlineText = (TextView) view
					.findViewById(R.id.recommend_anthor_online);
			vh.noBeginIcon = (ImageView) view.findViewById(R.id.iv_nobeging);
			vh.beginIcon = (ImageView) view.findViewById(R.id.iv_beging);
			vh.describeText = (TextView) view
					.findViewById(R.id.recommend_anthor_describe);
			vh.subscribeButton = view.findViewById(R.id.ll_subscribe_btn);
			vh.subscribeAvatar = (ImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) convertView.getTag();
		}
		// A non-empty open time means the anchor is live. Each branch sets both icons, the text
		// and its color, so a recycled row never keeps the previous anchor's state.
		if (!anchor.getOpentime().equals("")) {
			vh.statusText.setText("直播中");
			vh.beginIcon.setVisibility(View.VISIBLE);
			// Fresh options per row; the being-live icon is loaded through Glide while the avatar
			// uses ImageLoader.
			RequestOptions mOptions=new RequestOptions().priority(Priority.NORMAL).dontAnimate();
			Glide.with(context).load(Integer.valueOf(R.drawable.attentandrecomment_item_being)).apply(mOptions).into(vh.beginIcon);
			vh.noBeginIcon.setVisibility(View.INVISIBLE);
			vh.statusText.setTextColor(Color.parseColor("#ff638a"));
		} else {
			vh.statusText.setText("未开播");
			vh.beginIcon.setVisibility(View.INVISIBLE);
			vh.noBeginIcon.setVisibility(View.VISIBLE);
			vh.statusText.setTextColor(Color.parseColor("#999999"));
		}
		CommonUtils.getCurrentDate();
		// This first text is always replaced by one of the branches below.
		vh.onlineText.setText(anchor.getSeeDate() + "  " + anchor.getSeeTime());
		String date = CommonUtils.getCurrentDate();
		String seeDate = anchor.getSeeDate();
		if(TextUtils.isEmpty(seeDate)||TextUtils.isEmpty(date)){
			vh.onlineText.setText("获取时间失败");
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date currentTime = sdf.parse(date);
				Date seeTime = sdf.parse(seeDate);
				// Whole days come from integer division of the millisecond gap. A current date one
				// calendar day after the seen date gives 86,400,000 / 86,400,000 = 1 and the
				// yesterday label. The same date gives 0 and the today label. Any other value,
				// including a negative one for a later seen date, shows the full date.
				long days = (currentTime.getTime() - seeTime.getTime()) / (1000 * 60 * 60 * 24);
				if(days==1){
					vh.onlineText.setText("昨天" + "  " + anchor.getSeeTime());
				}else if(days==0){
					vh.onlineText.setText("今天" + "  " + anchor.getSeeTime());
				}else{
					vh.onlineText.setText(anchor.getSeeDate() + "  " + anchor.getSeeTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
				vh.onlineText.setText(anchor.getSeeDate() + "  " + anchor.getSeeTime());
			}
		}
		
		// The avatar URL is kept as the image view's tag, so a recycled row reloads only when its
		// URL differs. If the loader or options are null, no tag is set and the next bind tries
		// again.
		if(vh.subscribeAvatar.getTag()==null||!vh.subscribeAvatar.getTag().equals(anchor.getHeadimage())){
			ImageLoader imageloader = NineShowApplication.imageLoader;
			if(imageloader!=null&&vh.subscribeAvatar!=null&&displayOptions!=null){
				imageloader.displayImage(anchor.getHeadimage(),
						vh.subscribeAvatar, displayOptions, null);
				vh.subscribeAvatar.setTag(anchor.getHeadimage());
			}
		}
		
		vh.anchorName.setText(anchor.getNickname());
		CommonUtils.setLevelIcon("" + anchor.getCreditlevel(), vh.userLevelIcon);
		vh.describeText.setText(anchor.getPublicnotice());
		// Subscribed anchors hide the follow button; the unfollow control is always wired.
		if (anchor.isIssubscribe()) {
			vh.subscribeButton.setVisibility(View.GONE);
		} else {
			vh.subscribeButton.setVisibility(View.VISIBLE);
		}
		// Listeners are recreated on every bind so that each one captures the anchor now shown in
		// the row. Fast repeat taps are ignored, and a user who is not logged in gets a toast
		// instead of a request.
		vh.subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick()) {
					return;
				}
				UserBase user = NineShowApplication.currentUser;
				if (null == user) {
					ToastUtils.showToast(context,
							"亲，登录后才能关注主播哦~");
				} else {
					// Identify 1 asks the server to follow; the unfollow handler below sends 2.
					requestSubscribe(anchor, 1, user.getToken());
				}
			}
		});
		vh.cancelAttention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick()) {
					return;
				}
				UserBase user = NineShowApplication.currentUser;
				if (null == user) {
					ToastUtils.showToast(context,
							"亲，登录后才能关注主播哦~");
				} else {
					requestSubscribe(anchor, 2, user.getToken());
				}
			}
		});
		vh.contextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick()) {
					return;
				}
				// An empty room type counts as 0.
				int roomType = 0;
				if (!TextUtils.isEmpty(anchor.getRoomType())) {
					roomType = Integer.parseInt(anchor.getRoomType());
				}
				// Offline anchors open the profile page, unless the room type is 4
				if (anchor.getOpentime().equals("") && roomType != 4) {
					PersonalInforActivity.start(context, true, anchor.getArtistuid());
					return;
				}
				// The live flag is 1 when the open time is non-empty, and the room id is passed as
				// a string.
				CommonUtils.enterLiveRoom(context, roomType, anchor.getRid() + "",
						!anchor.getOpentime().equals("") ? 1 : 0, anchor.getNickname());
			}
		});

		return view;
	}

	public List<ReadAnchorInfo> getAnchors() {
		return anchors;
	}

	public void setAnchors(List<ReadAnchorInfo> anchors) {
		this.anchors = anchors;
	}

	/**
	 * Empties the caller's own list, because the field refers to that list rather than to a copy.
	 */
	public void clearAnchors() {
		if (anchors != null) {
			anchors.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the row's child views so getView can reuse them.
	 */
	class ViewHolder {
		ImageView noBeginIcon;
		ImageView beginIcon;
		TextView anchorName;
		TextView statusText;
		TextView onlineText;
		TextView describeText;
		View subscribeButton;
		LinearLayout contextLayout;
		TextView cancelAttention;
		ImageView subscribeAvatar;
		ImageView userLevelIcon;
	}

	private SubscribeListener listener;

	public void setListener(SubscribeListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the anchor and its subscribe state after a successful change.
	 */
	public interface SubscribeListener {
		public void onSubscribeChanged(ReadAnchorInfo anchor,
				boolean isSubscribe);
	}

	/**
	 * Sends followuid, identify and token as a signed request through the client from getInstance,
	 * with URL encoding turned off first.
	 */
	private void requestSubscribe(final ReadAnchorInfo anchor, int identify,
			String token) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", anchor.getArtistuid());
		params.put("identify", identify);
		params.put("token", token);
		client.getSigned("https://api.liveapp.example/user/subscribeFollow", params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseResultInfo response) {
						// A null response, such as a body that fails to parse, changes nothing.
						if (response != null) {
							if (response.getCode() == 200) {
								if (null != listener) {
									// The listener gets the negated flag before the flip below, so
									// it sees the state after the change.
									listener.onSubscribeChanged(anchor,
											!anchor.isIssubscribe());
								}
								anchor.setIssubscribe(!anchor.isIssubscribe());
								// Rebinding shows or hides the follow button to match the new
								// flag.
								AnchorListAdapter2.this.notifyDataSetChanged();
							} else {
								String errMsg = response.getMessage();
								if (TextUtils.isEmpty(errMsg)) {
									// If the server sends no message, the toast shows the result
									// code instead.
									errMsg = "失败！ 错误码 = " + response.getCode();
								}
								ToastUtils.showToast(context, errMsg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseResultInfo errorResponse) {

					}

					// Used for both success and failure bodies. Malformed JSON yields null rather
					// than an exception.
					@Override
					protected BaseResultInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						Gson gson = new GsonBuilder().create();
						BaseResultInfo info = null;
						try {
							info = gson.fromJson(rawJsonData,
									BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return info;
					}
				});
	}

}
