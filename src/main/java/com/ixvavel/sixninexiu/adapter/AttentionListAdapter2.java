/*
 * Shows followed anchors as list rows and lets the user follow or unfollow each one, or open the
 * anchor's room or profile. getView fills a recycled row through AttentionViewHolder from one
 * AnchorInfo, then attaches two click listeners that read the anchor's state at tap time.
 * Following goes through followAnchor, a signed request whose success handler sets isfollow to 1,
 * relabels the button and broadcasts action_follow_change. Unfollowing goes through
 * CommonUtils.showUnsubscribeDialog, whose callback does the reverse. The anchors list is shared
 * by getCount, getView and the add/replace methods, and none of them calls notifyDataSetChanged,
 * so the list only redraws once that is called.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AttentionHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftEffectHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast")
public class AttentionListAdapter2 extends BaseAdapter {
	/**
	 * Backing rows; the constructor stores the caller's list itself, so changes made here or
	 * through that list are seen by both, and getCount treats a null list as empty.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
	/**
	 * followAnchor switches URL encoding off on this client before each request.
	 */
	NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
	private Activity activity;
	private Dialog dialog;

	/**
	 * Passed to followAnchor from the follow button; it sends action_attention_success with the
	 * default type whatever isAttention is.
	 */
	private AttentionHelper.AttentionCallback attentionListener = new AttentionHelper.AttentionCallback() {

		@Override
		public void onFollowStateChanged(boolean isAttention) {
			BroadcastManager.getInstance().sendBroadcast("action_attention_success",
					BroadcastDispatcher.DEFAULT_TYPE, null);
		}
	};

	public AttentionListAdapter2(List<AnchorInfo> anchors,
								 Activity activity) {
		this.anchors = anchors;
		this.activity = activity;

	}

	@Override
	public int getCount() {
		if (anchors == null) {
			return 0;
		}
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads rows straight from anchors.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AttentionViewHolder viewHolder = null;
		// A new row is inflated with no parent and its view lookups are cached in a holder stored
		// as the tag, so a recycled row reuses them without calling findViewById again.
		if (convertView == null) {
			viewHolder = new AttentionViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.ns_livehall_attentionlist_item, null);

			viewHolder.posterView = (ImageView) convertView
					.findViewById(R.id.recommend_anthor_poster);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.recommend_anthor_name);
			viewHolder.tagView = (TextView) convertView
					.findViewById(R.id.recommend_anthor_Tag);
			viewHolder.describeView = (TextView) convertView
					.findViewById(R.id.recommend_anthor_describe);
			viewHolder.onlineView = (TextView) convertView
					.findViewById(R.id.recommend_anthor_online);
			viewHolder.levelIcon = (ImageView) convertView
					.findViewById(R.id.user_level_icon);
			viewHolder.contextLayout = convertView
					.findViewById(R.id.context_layout);
			viewHolder.followButton = (TextView) convertView
					.findViewById(R.id.subscribe_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AttentionViewHolder) convertView.getTag();
		}

		final AnchorInfo anchor = anchors.get(position);

		// Recycled rows keep the previous anchor's state, so each field is set again here for the
		// current anchor.
		viewHolder.contextLayout.setVisibility(View.VISIBLE);

		CommonUtils.setHostLevelIcon(anchor.getCredit() + "",
				viewHolder.levelIcon);

		viewHolder.nameView.setText(anchor.getNickname());

		// With status 1 the user count is shown and the tag is picked from label 1 to 4, with any
		// other label falling back to the default tag; for label 4 a drawable replaces the colour
		// and the text is cleared. With any other status the fans count is shown and the tag is
		// hidden.
		if (anchor.getStatus() == 1) {
			viewHolder.onlineView.setText("在线:" + anchor.getUsercount() + "");
			if (anchor.getLabel() == 1) {
				viewHolder.tagView.setVisibility(View.VISIBLE);
				viewHolder.tagView.setBackgroundColor(activity.getResources()
						.getColor(R.color.anchor_lable_shape1));
				viewHolder.tagView.setText("周星");
			} else if (anchor.getLabel() == 2) {
				viewHolder.tagView.setVisibility(View.VISIBLE);
				viewHolder.tagView.setBackgroundColor(activity.getResources()
						.getColor(R.color.anchor_lable_shape2));
				viewHolder.tagView.setText("魅力");
			} else if (anchor.getLabel() == 3) {
				viewHolder.tagView.setVisibility(View.VISIBLE);
				viewHolder.tagView.setBackgroundColor(activity.getResources()
						.getColor(R.color.anchor_lable_shape3));
				viewHolder.tagView.setText("好声音");
			} else if (anchor.getLabel() == 4) {
				viewHolder.tagView
						.setBackgroundResource(R.drawable.fragment_nvtuan_icon);
				viewHolder.tagView.setText("");
				viewHolder.tagView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tagView.setVisibility(View.VISIBLE);
				viewHolder.tagView.setText("直播");
				viewHolder.tagView.setBackgroundColor(activity.getResources()
						.getColor(R.color.anchor_lable_shape4));
			}
		} else {
			viewHolder.onlineView.setText("粉丝:" + anchor.getFanscount() + "");
			viewHolder.tagView.setVisibility(View.GONE);
		}

		// An empty or null notice falls back to the default description string.
		if (TextUtils.isEmpty(anchor.getPublicnotice())) {
			viewHolder.describeView.setText(activity.getResources().getString(
					R.string.anthor_describe_moren));
		} else {
			viewHolder.describeView.setVisibility(View.VISIBLE);
			viewHolder.describeView.setText(anchor.getPublicnotice());
		}
		// Only isfollow 0 gets the unfollowed label; any other value is shown as followed.
		if (anchor.getIsfollow() == 0) {
			viewHolder.followButton.setText("关注");
		} else {
			viewHolder.followButton.setText("已关注");
		}
		// viewHolder is assigned in two branches and so can't be captured by the listeners below;
		// this final copy can.
		final AttentionViewHolder holderRef = viewHolder;
		viewHolder.followButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isfollow is read at tap time, so after followAnchor sets it to 1 the next tap on
				// the same row opens the unsubscribe dialog instead.
				if (anchor.getIsfollow() == 0) {
					// The null layout, count view and helper select the branch of followAnchor's
					// success handler that only relabels this button.
					followAnchor(anchor.getUid() + "", holderRef.followButton,
							false, null, null, null, attentionListener, anchor);
				} else {
					CommonUtils
							.showUnsubscribeDialog(
									activity,
									anchor.getIs_love(),
									anchor.getUid(),
									NineShowApplication.currentUser.getToken(),
									false, new CommonUtils.ResultCallback() {
										@Override
										public void onResult(
												BaseResultInfo resultInfo) {
											// A null result is ignored. Code 200 relabels the
											// button, broadcasts attention_status false with the
											// uid and sets isfollow back to 0, so the next tap
											// follows again. Any other code shows the server
											// message, or the code itself when that message is
											// empty.
											if (resultInfo != null) {
												if (resultInfo.getCode() == 200) {
													holderRef.followButton
															.setText("关注");
													Bundle bundle = new Bundle();
													bundle.putBoolean(
															"attention_status",
															false);
													bundle.putString("uid", anchor.getUid());
													BroadcastManager
															.getInstance()
															.sendBroadcast(
																	"action_follow_change",
																	bundle);
													ToastUtils.showToast(
															activity, "已取消关注");
													anchor.setIsfollow(0);

												} else {
													String errorString = resultInfo
															.getMessage();
													if (TextUtils
															.isEmpty(errorString)) {
														errorString = "操作失败！ 错误码 = "
																+ resultInfo
																.getCode();
													}
													ToastUtils
															.showToast(
																	NineShowApplication.appContext,
																	errorString);
												}
											}
										}
									});
				}
			}
		});

		viewHolder.contextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status 1, or room type 2 or 4, opens the anchor's room; every other anchor opens
				// the profile screen.
				if (anchor.getStatus() == 1 || anchor.getRoomType() == 2
						|| anchor.getRoomType() == 4) {
					CommonUtils.enterAnchorRoom(activity, anchor);
				} else {
					PersonalInforActivity.start(activity, true, anchor.getUid());
				}
			}
		});
		NineShowApplication.displayImage(viewHolder.posterView,
				anchor.getPhonehallposter());
		return convertView;
	}

	/**
	 * Appends without redrawing; list must not be null, since addAll rejects a null collection.
	 */
	public void addAnchors(List<AnchorInfo> list) {
		if (anchors == null) {
			anchors = new ArrayList<AnchorInfo>();
		}
		anchors.addAll(list);
	}

	/**
	 * Clears and refills the existing list rather than swapping it, so holders of the list from
	 * the constructor or getAnchors see the new rows.
	 */
	public void replaceAnchors(List<AnchorInfo> anchors) {
		this.anchors.clear();
		this.anchors.addAll(anchors);
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<AnchorInfo> getAnchors() {
		return anchors;
	}

	/**
	 * Sends identify 2 when cancel is true and 1 otherwise. The reply is parsed by parseResponse,
	 * and onSuccess returns early when that gives null. On code 200 the button branch runs only
	 * when hostFansCount, followlayout and giftEffectHelper are all null; passing any of them
	 * selects the fans-count branch.
	 */
	public void followAnchor(String afollowuid, final TextView textView,
							 Boolean cancel, final LinearLayout followlayout,
							 final TextView hostFansCount,
							 GiftEffectHelper giftEffectHelper,
							 AttentionHelper.AttentionCallback listener,
							 final AnchorInfo anchorInfo) {

		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", afollowuid);
		params.put("identify", cancel ? 2 : 1);
		String followUrl = "https://api.liveshow.example/user/subscribeFollow";
		httpClient.getSigned(followUrl, params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, BaseResultInfo resultInfo) {
						if (resultInfo == null) // error
						{
							return;
						}
						if (resultInfo.getCode() == 200) // success
						{
							if (hostFansCount == null
									&& followlayout == null
									&& giftEffectHelper == null) {
								// The cancel path relabels the button, tells the listener false,
								// broadcasts attention_status false with the uid and shows a
								// toast.
								if (cancel) {
									textView.setText("未关注");
									listener.onFollowStateChanged(false);
									Bundle bundle = new Bundle();
									bundle.putBoolean("attention_status", false);
									bundle.putString("uid", afollowuid);
									BroadcastManager.getInstance().sendBroadcast(
											"action_follow_change",
											bundle);
									ToastUtils.showToast(textView.getContext(),
											"已取消关注");
								} else {
									// Marking the anchor followed here is what the adapter's
									// button listener reads on its next tap.
									anchorInfo.setIsfollow(1);
									textView.setText("已关注");
									listener.onFollowStateChanged(true);
									Bundle bundle = new Bundle();
									bundle.putBoolean("attention_status", true);
									bundle.putString("uid", afollowuid);
									BroadcastManager.getInstance().sendBroadcast(
											"action_follow_change",
											bundle);
									ToastUtils.showToast(textView.getContext(),
											"关注成功");
								}
							} else {
								// The follow area's click listener is removed and the helper
								// updates the fans count text.
								followlayout.setOnClickListener(null);
								giftEffectHelper.setFansCountText(textView,
										hostFansCount);
							}
						} else if (resultInfo.getCode() == 4404) {
							ToastUtils.showToast(textView.getContext(),
									"用户在您的黑名单列表，无法关注");
						} else {
							String errorString = resultInfo.getMessage();
							if (TextUtils.isEmpty(errorString)) {
								errorString = "关注失败！ 错误码 = "
										+ resultInfo.getCode();
							}
							ToastUtils
									.showToast(textView.getContext(), errorString);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  BaseResultInfo resultInfo) {
					}

					// A new Gson parses every body, success or failure alike. Malformed JSON is
					// printed and turned into null rather than thrown.
					@Override
					protected BaseResultInfo parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable {
						BaseResultInfo object = null;
						Gson gson = new GsonBuilder().create();
						try {
							object = gson.fromJson(rawJsonData,
									BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return object;
					}
				});
	}

	/**
	 * Caches a row's child views; the instance is stored as the row's tag.
	 */
	class AttentionViewHolder {
		public ImageView posterView;
		public TextView nameView;
		public TextView tagView;
		public TextView describeView;
		public TextView onlineView;
		public ImageView levelIcon;
		public View contextLayout;
		public TextView followButton;

	}

}
