/*
 * Shows the newcomer task list and lets the user claim a task's reward after typing an image
 * captcha. onStart calls loadTask, and its parsed result goes to setData, which builds a
 * TaskAdapter over the same list and wires row clicks to other activities. A row's claim button
 * shows the loading dialog and calls getAuthentic, whose image URL feeds showAuthenticDialog. That
 * dialog's confirm button sends drawCoin with the typed code and the URL's t value. On success
 * drawCoin marks the row's draw state in the shared list and refreshes the adapter, while request
 * and image-load callbacks toggle the refresh button so a new captcha cannot be requested
 * mid-load.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.TaskInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新手任务
 */
@SuppressLint("NewApi")
public class NewerTaskActivity extends FragmentActivity {

	private ListView listView;
	private TaskAdapter taskAdapter;
	private Dialog dialog;
	/**
	 * Same object as the adapter's tempList after setData, so drawCoin's edit of an item is what
	 * the adapter redraws.
	 */
	private ArrayList<TaskInfo> list;
	/**
	 * Captcha dialog, built once in showAuthenticDialog and reused; refresh and editText below
	 * belong to its view and stay null until it is first shown.
	 */
	private Dialog authticDialog=null;
	private ImageView refresh=null;
	private EditText editText=null;
	/**
	 * Captcha dialog width in pixels, set in onCreate to 60% of the screen width.
	 */
	private int dialogWidth;
	
	/**
	 * Called from both getAuthentic callbacks; does nothing when the loading dialog was never
	 * created or is already hidden.
	 */
	private void cancleDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Keeps the text before the first comma, e.g. "A,B" gives "A"; a title with no comma makes
	 * indexOf return -1 and substring throw.
	 */
	private String dealTaskName(String task_title) {
		return task_title.substring(0, task_title.indexOf(","));
	}
	
	/**
	 * Asks for a captcha image. Code 200 passes data, the image URL, with taskId and position on
	 * to showAuthenticDialog; any other code only closes the loading dialog, and a parse error
	 * shows a toast and re-enables refresh.
	 */
	private void getAuthentic(final String taskId,final int position) {
		NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
		// The client is a shared singleton, so each request method in this class turns encoding
		// off itself before sending.
		instance.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		instance.getSigned("https://api.9xiu.com/api/getverifyimg/getImg", params,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				cancleDialog();
				if (responseString!=null) {
					try {
						JSONObject json=new JSONObject(responseString);
						int code = json.optInt("code");
						if (200 == code) {
							showAuthenticDialog(json.optString("data"), taskId,position);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.showCustomToast("获取验证码失败，请重试！");

						if (refresh != null)
							refresh.setEnabled(true);
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Blocks refresh taps while this request runs; the failure path here or the
				// image-load callbacks in showAuthenticDialog turn it back on.
				if (refresh != null)
					refresh.setEnabled(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancleDialog();
				if (refresh != null)
					refresh.setEnabled(true);
			}
		});
		
	}

	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("新手任务");
		ImageView leftBtn = (ImageView) findViewById(com.zr8169.live.R.id.left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(com.ixvavel.sixninexiu.R.id.line_shadow).setVisibility(View.VISIBLE);
	}
	
	private void setData(ArrayList<TaskInfo> data) {
		// A null result keeps the current list, so it stays the same object as the adapter's data.
		if (data==null) {
			return;
		}
		list=data;
		taskAdapter=new TaskAdapter(data);
		listView.setAdapter(taskAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				TaskInfo info = taskAdapter.getTaskInfo(position);
				// Only rows whose finish is "1", which getView shows as unfinished, open another
				// screen.
				if (!info.getFinish().equals("1")) {
					return;
				}
				// Rows are matched by position, so the server's task order decides which row opens
				// which screen: 1 opens login or profile editing, 5 and 6 open payment.
				switch (position) {
				case 1:
					if (NineShowApplication.currentUser == null) {
						startActivity(new Intent(NewerTaskActivity.this, LoginActivity.class));
					} else {
						Intent intent = new Intent(NewerTaskActivity.this, EditUserInfoActivity.class);
						startActivity(intent);
						// Disabling the list blocks further taps until onResume enables it again
						// on return.
						listView.setEnabled(false);
					}
					break;
				case 5:
				case 6:
					Intent intent = new Intent(NewerTaskActivity.this, ZhifuActivity.class);
					startActivity(intent);
					listView.setEnabled(false);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Builds the dialog views on the first call only. On later calls the views are found again and
	 * the confirm and refresh listeners are replaced, so they always use the latest url, taskId and
	 * position.
	 */
	private void showAuthenticDialog(final String url,final String taskId,final int position) {
		TextView confirm=null;
		ImageView authenticcode=null;
		if (authticDialog==null) {
			// First show: show() comes before getWindow().setContentView, and the content is sized
			// to dialogWidth with wrap-content height.
			authticDialog=new Dialog(this);
			authticDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			authticDialog.show();
			Window window=authticDialog.getWindow();
			
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(com.ixvavel.sixninexiu.R.layout.ns_authenticcode_layout, null);
			
			authenticcode=(ImageView) dialogView.findViewById(com.ixvavel.sixninexiu.R.id.authenticcode);
			refresh=(ImageView) dialogView.findViewById(com.ixvavel.sixninexiu.R.id.refresh);
			confirm=(TextView) dialogView.findViewById(com.ixvavel.sixninexiu.R.id.confirm);
			editText=(EditText) dialogView.findViewById(com.ixvavel.sixninexiu.R.id.edittext);
			
			refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getAuthentic(taskId,position);
				}
			});
			window.setContentView(dialogView,new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}else{
			authticDialog.show();
			Window window=authticDialog.getWindow();
			authenticcode=(ImageView) window.findViewById(com.ixvavel.sixninexiu.R.id.authenticcode);
			confirm=(TextView) window.findViewById(com.ixvavel.sixninexiu.R.id.confirm);
			// Clears the code typed for the previous captcha; editText is the field kept from the
			// first build.
			editText.setText("");
			refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getAuthentic(taskId,position);
				}
			});
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The t parameter is the part of the captcha URL after the first "t=", up to any
				// second one; a URL without "t=" makes index 1 out of bounds.
				drawCoin(taskId,position,editText.getText().toString(),url.split("t=")[1]);
			}
		});
		
		// Refresh is disabled while the image loads and enabled again whether loading completes,
		// fails or is cancelled.
		NineShowApplication.displayImageWithListener(authenticcode, url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (refresh != null)
					refresh.setEnabled(false);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (refresh != null)
					refresh.setEnabled(true);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (refresh != null)
					refresh.setEnabled(true);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (refresh != null)
					refresh.setEnabled(true);
			}
		});
	}
	
	/**
	 * 显示loading
	 */
	private void showDialog() {
		// Created once and reused across claims.
		if (dialog == null) {
			dialog = CommonUtils.createLoadingDialog(this, "", false);
		}
		dialog.show();
	}
	
	/**
	 * Sends the claim with the user's token, so currentUser must be set. parseResponse turns the
	 * body into "200", the server message, or null, and onSuccess maps these to success, a toast
	 * of that message, or the error-limit toast.
	 */
	protected void drawCoin(String taskid,final int position,String authcode,String t) {
		NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
		instance.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("token", NineShowApplication.currentUser.getToken());
		params.put("taskid", taskid);
		params.put("authcode", authcode);
		params.put("t", t);

		instance.getSigned("https://api.9xiu.com/user/new_finishtask", params, new BaseJsonHttpResponseHandler<String>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, String errorResponse) {
				throwable.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, String result) {
				if ("200".equals(result)) {
					// Draw "2" is not "1", so getView shows this row as claimed and hides its
					// button; the adapter sees the change because list and tempList are the same
					// object.
					list.get(position).setDraw("2");
					// notifyDataSetChanged is posted to the UI thread, where adapter changes are
					// made.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (taskAdapter != null) {
								taskAdapter.notifyDataSetChanged();
							}
						}
					});
					CommonUtils.showCustomToast("领取奖励成功！");

					if (authticDialog != null && authticDialog.isShowing()) {
						authticDialog.dismiss();
					}
				} else {
					// An empty or null result, from a parse failure or a missing message, shows
					// the daily error-limit toast.
					CommonUtils.showCustomToast(TextUtils.isEmpty(result) ? "已超出今天错误次数限制！" : result);

				}

			}

			@Override
			protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				try {
					JSONObject object = new JSONObject(rawJsonData);
					int code = object.optInt("code");
					if (200 == code) {
						return "200";
					}
					// getString throws when message is missing; the catch below then returns null.
					return object.getString("message");
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
	
	/**
	 * Runs from onStart, so the list reloads each time the screen becomes visible, e.g. after
	 * returning from profile editing or payment. Needs currentUser set for the token.
	 */
	protected void loadTask() {
		NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
		instance.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("token", NineShowApplication.currentUser.getToken());
		params.put("tasktype", "1");

		instance.getSigned("https://api.9xiu.com/user/getusertask", params, new BaseJsonHttpResponseHandler<TaskResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, TaskResultInfo taskResultInfo) {
				throwable.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, TaskResultInfo taskResultInfo) {
				// A null result or data keeps the current list and does not rebuild the
				// adapter.
				setData(taskResultInfo == null ? null : taskResultInfo.getData());
			}

			@Override
			protected TaskResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Gson fills TaskResultInfo by field name; malformed JSON is logged and yields
				// null, which setData ignores.
				Gson gson = new GsonBuilder().create();
				TaskResultInfo taskResultInfo = null;
				try {
					taskResultInfo = gson.fromJson(rawJsonData, TaskResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return taskResultInfo;
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clears the translucent status bar flag on API 19 and above, where
		// FLAG_TRANSLUCENT_STATUS exists.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(false);
		}
		setContentView(com.ixvavel.sixninexiu.R.layout.ns_newertask);
		
		// E.g. a 1080 px wide screen gives 1080 / 10.0 * 6 = 648 px for the captcha dialog.
		int width=getWindowManager().getDefaultDisplay().getWidth();
		dialogWidth=(int) (width/10.0f*6);
		initTitleBar();
		listView=(ListView) findViewById(com.ixvavel.sixninexiu.R.id.tasklist);
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onFragmentEnd(this);
		StatisticsUtil.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onFragmentStart(this);
		StatisticsUtil.onActivityResume(this);
		// Re-enables the list disabled by a row click before another screen was opened.
		listView.setEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadTask();
	}
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * Renders one row per TaskInfo, choosing state text, claim button, reward label and icon from
	 * finish, draw and position.
	 */
	class TaskAdapter extends BaseAdapter {

		private LinearLayout.LayoutParams lParams;
		private ArrayList<TaskInfo> tempList=new ArrayList<TaskInfo>();
		
		public TaskAdapter(ArrayList<TaskInfo> list) {
			// Replaces the initial empty list, so the adapter reads the activity's list directly.
			tempList=list;
			lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getCount() {
			return tempList.size();
		}

		@Override
		public TaskInfo getItem(int position) {
			return tempList.get(position);
		}
		
		/**
		 * Bounds-checked form of getItem: null for a null list or a position at or past the end.
		 */
		public TaskInfo getTaskInfo(int position) {
			if(tempList != null && position<tempList.size()){
				return tempList.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final TaskInfo taskInfo = getItem(position);
			TaskHolder taskHolder;
			// Builds the holder only for a new row; recycled rows reuse the holder from their tag,
			// so every view set below must be reset for each row.
			if (convertView == null) {
				taskHolder = new TaskHolder();
				convertView = getLayoutInflater().inflate(com.ixvavel.sixninexiu.R.layout.ns_newertask_item, null);
				taskHolder.taskName = (TextView) convertView.findViewById(com.ixvavel.sixninexiu.R.id.taskname);
				taskHolder.taskIcon = (ImageView)convertView.findViewById(com.ixvavel.sixninexiu.R.id.iv_task_icon);
				taskHolder.taskState = (TextView) convertView.findViewById(com.ixvavel.sixninexiu.R.id.taskstate);
				taskHolder.taskPrice = (TextView) convertView.findViewById(com.ixvavel.sixninexiu.R.id.taskprice);
				taskHolder.taskBtn = (TextView) convertView.findViewById(com.ixvavel.sixninexiu.R.id.taskbtn);
				taskHolder.bottomGap = convertView.findViewById(com.ixvavel.sixninexiu.R.id.ns_newertask_bottom_gap_layout);
				taskHolder.topGap = convertView.findViewById(com.ixvavel.sixninexiu.R.id.ns_newertask_top_gap_layout);
				taskHolder.taskArrow  = convertView.findViewById(com.ixvavel.sixninexiu.R.id.icon_newertask_arrow);
				convertView.setTag(taskHolder);
			} else {
				taskHolder = (TaskHolder) convertView.getTag();
			}
			setTaskIcon(taskHolder.taskIcon,position);
			
			
			// The first row shows the top gap and no arrow and the last row shows the bottom gap;
			// a single-row list takes only the first branch.
			if(position == 0){
				taskHolder.bottomGap.setVisibility(View.GONE);
				taskHolder.topGap.setVisibility(View.VISIBLE);
				taskHolder.taskArrow.setVisibility(View.INVISIBLE);
			}else if(position == getCount()-1){
				taskHolder.bottomGap.setVisibility(View.VISIBLE);
				taskHolder.topGap.setVisibility(View.GONE);
				taskHolder.taskArrow.setVisibility(View.VISIBLE);
			}else{
				taskHolder.bottomGap.setVisibility(View.GONE);
				taskHolder.topGap.setVisibility(View.GONE);
				taskHolder.taskArrow.setVisibility(View.VISIBLE);
			}
			taskHolder.taskName.setText(dealTaskName(taskInfo.getTask_title()));
			// finish "1" means not done, with no button. Otherwise draw "1" means done and
			// claimable, with the button shown, and any other draw means already claimed.
			if ("1".equals(taskInfo.getFinish())) {
				taskHolder.taskState.setText("未完成");
				taskHolder.taskBtn.setVisibility(View.GONE);
			} else {
				taskHolder.taskBtn.setVisibility(View.VISIBLE);
				if ("1".equals(taskInfo.getDraw())) {
					taskHolder.taskBtn.setVisibility(View.VISIBLE);
					taskHolder.taskState.setText("已完成");
				}else{
					taskHolder.taskBtn.setVisibility(View.GONE);
					taskHolder.taskState.setText("已领取");
				}
			}
			// Claim: shows the loading dialog, then fetches a captcha for this task and row.
			taskHolder.taskBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
					getAuthentic(taskInfo.getTaskid(), position);
				}
			});
			
			// The last two rows are priced in 九币 and the rest in 财富值; with 7 rows, positions 0 to
			// 4 get 财富值 and 5 and 6 get 九币.
			if(position<getCount()-2){
				taskHolder.taskPrice.setText(taskInfo.getGive_num()+"财富值");
			}else{
				taskHolder.taskPrice.setText(taskInfo.getGive_num()+"九币");
			}
			return convertView;
		}
		
		
		/**
		 * 设置icon
		 * @param taskIcon
		 * @param position
		 */
		public void setTaskIcon(ImageView taskIcon,int position){
			// Positions 0 to 6 each get their own icon; a higher position sets none, so a recycled
			// row keeps its earlier icon.
			switch (position) {
			case 0:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_01);
				break;
			case 1:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_02);
				break;
			case 2:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_03);
				break;
			case 3:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_04);
				break;
			case 4:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_05);
				break;
			case 5:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_06);
				break;
			case 6:
				taskIcon.setImageResource(com.ixvavel.sixninexiu.R.drawable.icon_newer_task_07);
				break;

			default:
				break;
			}
		}
		public class TaskHolder {
			public TextView taskName;
			public TextView taskState;
			public TextView taskPrice;
			public TextView taskBtn;
			public ImageView taskIcon;
			public View bottomGap;
			public View topGap;
			public View	taskArrow;
		}
	}
	/**
	 * Gson target for the task list response: the code and the data array of TaskInfo.
	 */
	class TaskResultInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String code;
		private ArrayList<TaskInfo> data;
		
		public String getCode() {
			return code;
		}
		public ArrayList<TaskInfo> getData() {
			return data;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public void setData(ArrayList<TaskInfo> data) {
			this.data = data;
		}

	}
	
}
