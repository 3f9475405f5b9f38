/*
 * Shows activity notifications from the application-wide list
 * NineShowApplication.activityNotifications in a list, newest first, and lets the user open or
 * delete them. The fragment builds its root view once and reuses it, while each onResume builds a
 * fresh adapter over the same shared list. A tap marks the item, starts the activity page through
 * an action intent and removes the item from the shared list. A confirmed long press removes it
 * too, lowers the unread count and cancels the system notification if needed, deletes it from
 * storage for a logged-in user, then broadcasts a message-center refresh.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.storage.NotificationDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityNoticeFragment extends BaseFragment {
	/**
	 * Sent as the "notificationtype" extra; the system notification cancelled on deletion uses id
	 * ACTIVITY_TYPE + 1, which is 2.
	 */
	public static final int ACTIVITY_TYPE = 1;
	private ListView listView;
	private View rootView;
	private NotificationAdapter adapter;

	private void initAdapter() {
		// The adapter keeps the shared list reference itself, so removals and additions made
		// elsewhere appear once the adapter is notified or rebuilt.
		adapter = new NotificationAdapter(getActivity(),NineShowApplication.activityNotifications);
		listView.setAdapter(adapter);
	}
	/**
	 * Does nothing before the view is created or after onDestroy has dropped the adapter.
	 */
	public void refreshAdapter() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public String getFragmentTag() {
		return "活动消息";
	}
	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(
				R.layout.system_msg_layout, null, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The cached root view means the empty view, back listener and list are wired only on the
		// first call.
		if (rootView == null) {
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
			listView = (ListView) rootView.findViewById(R.id.msglist);
			View emptyView = rootView.findViewById(R.id.ns_emptyview);
			listView.setEmptyView(emptyView);
			rootView.findViewById(R.id.noti_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(getActivity() != null){
						getActivity().finish();
					}
				}
			});
			initAdapter();
		}
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter = null;
		}
	}
	@Override
	public void onResume() {
		// Rebinding on every resume redraws the list after the tap handler removed an item from
		// the shared list and left for another screen.
		initAdapter();
		super.onResume();
	}
    public class NotificationAdapter extends BaseAdapter{
		private List<ActivityNotification> notifications;
		private Context context;
		public NotificationAdapter(Context context,List<ActivityNotification> mList) {
			this.context = context;
			this.notifications = mList;
		}
		class ViewHolder {
			public TextView titleView;
			public TextView timeView;
			public ImageView imageView;
			public TextView contentView;
			public LinearLayout itemLayout;
		}
		@Override
		public int getCount() {
			return notifications.size();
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
			// Rows are shown in reverse order: with 3 notifications, position 0 shows index 2 and
			// position 2 shows index 0, so the last appended item appears at the top.
			final ActivityNotification notification = notifications.get(getCount()-1-position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.ns_activitymessage_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.noti_title_info);
				holder.timeView = (TextView) convertView.findViewById(R.id.noti_time);
				holder.imageView = (ImageView) convertView.findViewById(R.id.noti_activity_img);
				holder.contentView = (TextView) convertView.findViewById(R.id.noti_content);
				holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.messageitemlayout);
				convertView.setTag(holder);	
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(notification.getTitle());
			String timestr = formatTime(notification.getTime());
			holder.timeView.setText(timestr);	
			// A notification without a body shows fixed default text.
			if(notification.getBody() == null) {
				holder.contentView.setText("有新活动了，快来围观吧！");
			}else {
				holder.contentView.setText(notification.getBody());
			}
			NineShowApplication.displayImage(holder.imageView,notification.getImageUrl());
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					notification.setClicked("false");
					Intent intent = new Intent("com.ixvavel.sixninexiu.advertiseactivity");
					intent.putExtra("url", notification.getUrl());
					intent.putExtra("title", notification.getTitle());
					intent.putExtra("notificationtype", ACTIVITY_TYPE);
					intent.putExtra("notification", notification);
					context.startActivity(intent);
					// The list is not notified here; the removed row disappears when onResume
					// rebuilds the adapter.
					NineShowApplication.activityNotifications.remove(notification);
				}
			});
			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					CommonUtils.showConfirmDialog(context, "您确定删除该条信息吗？", AppConstants.CONFIRM_DIALOG_TYPE,
							new CommonUtils.ConfirmCallback() {
								@Override
								public void confirm(String text) {
									//从列表和登录信息里删除
									if (NineShowApplication.activityNotifications != null) {
										NineShowApplication.activityNotifications.remove(notification);
										// The unread count and the system notification are only
										// touched for items whose clicked flag is "false".
										if(notification.getClicked().equals("false")){
											NineShowApplication.activityNotifyCount--;
											NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
											nm.cancel(ACTIVITY_TYPE+1);
										}
									}
									if (NineShowApplication.currentUser != null) {
										NotificationDao.getInstance(context).deleteActivityNotification(notification);
									}
									// Other screens listening for this action refresh, then this
									// list redraws from the shared list that has just been
									// shortened.
									BroadcastManager.getInstance().sendBroadcast("action_refersh_message_center", BroadcastDispatcher.DEFAULT_TYPE, null);
									refreshAdapter();
								}
								@Override
								public void cancle() {
								}
							});
					// Returning true consumes the long press so the click listener does not also
					// fire.
					return true;
				}
			});
			return convertView;
		}
        /**
         * Appending puts the new item at the top because getView reads indices in reverse; nothing
         * happens if the list is null.
         */
        public void addNotification(ActivityNotification not){
        	if(notifications != null) {
        		notifications.add(not);
        		notifyDataSetChanged();
        	}   
        }
		/**
		 * The input is seconds since the epoch, scaled to milliseconds: "86400" becomes one day
		 * after the epoch, formatted in the device time zone as month and day. Null or empty input
		 * returns an empty string, and non-numeric input makes Long.valueOf throw
		 * NumberFormatException.
		 */
		public String formatTime(String timestr){
		 CharSequence strTime="";
		 if (!TextUtils.isEmpty(timestr)) {
			 long lcc = Long.valueOf(timestr);
		     Date date=new Date(lcc * 1000);
		     SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		     strTime = sdf.format(date);
		 }
		 return strTime.toString();
		}
	}
}
