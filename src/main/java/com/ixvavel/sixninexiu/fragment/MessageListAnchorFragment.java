/*
 * Lists today's anchor notifications, which are stored as custom messages in one local C2C IM
 * conversation, and lets the user select and delete them. loadNotifications reads all local
 * messages, turns today's custom messages into AnchorNotification items, marks older ones read and
 * resets the edit state. It runs on each onCreateView and again on onResume. The action button
 * moves between edit, cancel and delete modes, driven by the adapter's check callback, which
 * records the selected positions. Confirming a deletion maps those positions back to messages
 * through each item's stored message index and then reloads.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorNotificationAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

public class MessageListAnchorFragment extends BaseBroadcastFragment implements AbsListView.OnScrollListener {
	private View rootView;
	private RecyclerView messageList;
	public AnchorNotificationAdapter adapter;
	private View emptyView;
	private TextView actionButton;
	public static final int DEFAULT_MESSAGE_TYPE = 0;
	private TIMConversation conversation;
	private int position;
	private List<AnchorNotification> notifications = new ArrayList<>();
	/**
	 * cancelMode means edit mode is on with nothing selected, and deleteMode means at least one
	 * item is checked; both false is the plain list.
	 */
	private boolean cancelMode = false,deleteMode=false;
	/**
	 * Holds the adapter positions of checked items in check order; being a set, checking the same
	 * row twice keeps one entry.
	 */
	private LinkedHashSet<Integer> positions=new LinkedHashSet<>();
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
	}

	private void loadNotifications(){
		// The peer id is fixed, and both the load and the mark-read below work on this single
		// conversation.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "400000");
		conversation.getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {

			}

			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				int iterater=0;
				int All=timMessages.size();
				notifications.clear();
				for(;iterater<All;iterater++) {
					TIMMessage message=timMessages.get(iterater);
					// Only each message's first element is inspected; messages whose first element
					// is not custom are skipped.
					TIMElem timElem=message.getElement(0);
					if(timElem.getType()== TIMElemType.Custom){
						TIMCustomElem timCustomElem = (TIMCustomElem) timMessages.get(iterater).getElement(0);
						try {
							String jsonText = timCustomElem.getDesc();
							JSONObject jsonObject=new JSONObject(jsonText);
							JSONObject extraObj=jsonObject.optJSONObject("extra");
							// extra.time is in seconds and is scaled to milliseconds before date
							// formatting, so 90 becomes 90000. A missing or non-numeric value
							// throws, and the catch below skips that message.
							long timestamp = Long.parseLong(extraObj.optString("time"));
							timestamp *= 1000L;
							String todayDate = DateTimeUtils.formatDate(timestamp);
							String todayTime = CommonUtils.getTodayDate();
							// reminders not from today are only marked as read
							if (!TextUtils.equals(todayDate, todayTime)) {
								TIMManager.getInstance().getConversation(TIMConversationType.C2C, "400000").setReadMessage(message, null);
								continue;
							}
							AnchorNotification listItem=new AnchorNotification();
							listItem.setUid(extraObj.optString("uid"));
							listItem.setTitle(jsonObject.optString("title"));
							listItem.setName(extraObj.optString("nickname"));
							listItem.setRoomid(extraObj.optString("rid"));
							listItem.setBody(jsonObject.optString("content"));
							listItem.setWealth(jsonObject.optString("content"));
							listItem.setStatus(extraObj.optString("status"));
							listItem.setHostimage(extraObj.optString("phonehallposter"));
							listItem.setAudice(extraObj.optString("usercount"));
							listItem.setTime(extraObj.optString("time"));
							listItem.setRoom_type((extraObj.optString("room_type")));
							// Stores this message's index in the fetched list; the delete path
							// uses it to find the same message in a fresh fetch.
							listItem.setMessageId(iterater);
							notifications.add(listItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(notifications.size()>0) {
					adapter.notifyDataSetChanged();
				}
				if(notifications.size()<1){
					emptyView.setVisibility(View.VISIBLE);
					messageList.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.GONE);
					messageList.setVisibility(View.VISIBLE);
				}
				// Every reload clears the selections and puts the button and both modes back to
				// the initial edit state.
				positions.clear();
				actionButton.setText("编辑");
				deleteMode=false;
				cancelMode=false;
			}
		});
		// A null message marks the whole conversation read, and on success the
		// action_upload_anchorread broadcast is sent.
		conversation.setReadMessage(null, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {

			}

			@Override
			public void onSuccess() {
				BroadcastManager.getInstance().sendBroadcast("action_upload_anchorread", BroadcastDispatcher.DEFAULT_TYPE, null);
			}
		});
		messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Each call makes a new adapter over the same notifications list and registers the check
		// listener again.
		adapter=new AnchorNotificationAdapter(getActivity(),notifications);
		messageList.setAdapter(adapter);
		adapter.setOnCheckChangedListener(new AnchorNotificationAdapter.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(int position, boolean bool) {
				// Checking any item switches to delete mode; unchecking the last checked item
				// falls back to cancel mode, which keeps edit mode open.
				if(bool){
					actionButton.setText("删除");
					positions.add(position);
					deleteMode=true;
				}else{
					positions.remove(position);
					if(positions.size()<1){
						deleteMode=false;
						cancelMode=true;
						actionButton.setText("取消");
					}
				}
			}
		});
	}

	public int getPosition() {
		return position;
	}

	public void refreshAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private ImageView backButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_messagelist, container, false);
			messageList = (RecyclerView) rootView.findViewById(R.id.msglist);
			emptyView = rootView.findViewById(R.id.ns_emptyview);
			((RelativeLayout) rootView.findViewById(R.id.message_title)).setVisibility(View.VISIBLE);
			backButton = (ImageView) rootView.findViewById(com.zr8169.live.R.id.left_btn);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
			final TextView title=(TextView)rootView.findViewById(com.rg.ui.R.id.title);
			actionButton=(TextView)rootView.findViewById(com.zr8169.live.R.id.right_tv);
			title.setText("开播提醒");
			actionButton.setText("编辑");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click in delete mode asks for confirmation, a click in cancel mode leaves
					// edit mode, and otherwise the click enters edit mode.
					if(deleteMode){
						CurrencyDialog currencyDialog=CurrencyDialog.create(getActivity());
						currencyDialog.show();
						currencyDialog.setTitleText("是否删除这些开播提醒").setOnClickCallback(new BaseDialog.OnClickCallback() {
							@Override
							public void onClickType(int type) {
								switch (type){
									// Only callback type 2 starts the deletion; any other type
									// closes without changes.
									case 2:
										int size=positions.size();
										for(int i=0;i<size;i++){
										}
										// The local messages are fetched once, every selected
										// message is removed, and the list is reloaded.
										final List<Integer> selectedPositions = new ArrayList<>(positions);
										final List<AnchorNotification> shown = new ArrayList<>(notifications);
										conversation.getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
											@Override
											public void onError(int code, String desc) {

											}

											@Override
											public void onSuccess(List<TIMMessage> timMessages) {
												List<TIMMessage> targets = new ArrayList<>();
												List<AnchorNotification> removed = new ArrayList<>();
												for (Integer selected : selectedPositions) {
													// Positions past the snapshot are ignored. An item
													// whose stored index is missing from the new fetch
													// is still dropped from the list, but no message is
													// removed for it. For example, selecting {0, 2} over
													// three items removes items 0 and 2 and the messages
													// at their stored indices.
													if(shown.size()>selected){
														AnchorNotification item = shown.get(selected);
														if(timMessages.size()>item.getMessageId()) {
															targets.add(timMessages.get(item.getMessageId()));
														}
														removed.add(item);
													}
												}
												for (TIMMessage message : targets) {
													message.remove();
												}
												notifications.removeAll(removed);
												// The reload rebuilds the list from the remaining
												// local messages and clears the selection state.
												loadNotifications();
											}
										});
										break;
								}
							}
						});
					}else if(cancelMode){
						actionButton.setText("编辑");
						cancelMode=false;
						adapter.setEditMode(false);
					}else {
						actionButton.setText("取消");
						cancelMode = true;
						adapter.setEditMode(true);
					}
				}
			});
			rootView.findViewById(R.id.btn_remind_setting).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens AttentionManageFragment inside SubPageActivity with the current user's
					// uid; currentUser is read without a check, so it must be set.
					Intent i = new Intent(getActivity(), SubPageActivity.class);
					i.putExtra("CLASSFRAMENT", AttentionManageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", ""
							+ NineShowApplication.currentUser.getUid());
					i.putExtras(bundle);
					startActivity(i);
				}
			});
		}
		// This runs on every onCreateView, including calls that reuse the cached root view.
		loadNotifications();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null)
			adapter=null;
	}
	@Override
	public void onResume() {
		// The reload runs before super.onResume, so the list is refreshed on each return to the
		// fragment as well as in onCreateView.
		loadNotifications();
		super.onResume();
	}
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getFragmentTag() {
		return "消息列表";
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
