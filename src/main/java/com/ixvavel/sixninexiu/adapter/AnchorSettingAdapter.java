/*
 * Lists followed anchors, each with a checkbox that turns on or off reminders for when that anchor
 * goes live. getView binds the row and wires the checkbox to setRemindStatus, asking for the
 * opposite of the anchor's current status. setRemindStatus calls the open or close endpoint
 * through getSigned and shows a shared loading dialog while the request runs. Only a response code
 * of 200 updates both the checkbox image and the AnchorInfo. A body that fails to parse becomes a
 * null result and shows a toast.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * @des 主播消息设置
 */
public class AnchorSettingAdapter extends BaseAdapter {
	private Context context;
	private List<AnchorInfo> anchors;
	/**
	 * Created lazily by showLoading and reused by every request this adapter makes.
	 */
	private Dialog loadingDialog;

	public AnchorSettingAdapter(Context context, List<AnchorInfo> anchors) {
		this.context = context;
		this.anchors = anchors;
	}

	/**
	 * The dialog is created once and reused, so hideLoading always dismisses the one that is
	 * showing.
	 */
	void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = CommonUtils.createLoadingDialog(context,"",false);
		}
		loadingDialog.show();
	}

	@Override
	public int getCount() {
		if (anchors != null) {
			return anchors.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// On first use the row is inflated and its views are cached in the tag; recycled rows
		// reuse the cached views.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_anchormsg_setting_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.anchor_name);
			vh.avatar = (CircularImageView) convertView.findViewById(R.id.anchor_icon);
			vh.level = (ImageView) convertView.findViewById(R.id.anthor_level);
			vh.notice = (TextView) convertView.findViewById(R.id.anthor_notice);
			vh.checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}

		final AnchorInfo anchor = anchors.get(position);
		if (anchor != null) {
			vh.name.setText(anchor.getNickname());
			NineShowApplication.displayImage(vh.avatar, anchor.getHeadimage());
			// The level is passed as a string, so creditLevel 5 becomes "5".
			CommonUtils.setHostLevelIcon(anchor.getCreditLevel() + "", vh.level);
			if (TextUtils.isEmpty(anchor.getPublicnotice())) {
				vh.notice.setText("这家伙很懒，什么都没有留下");
			} else {
				vh.notice.setText(anchor.getPublicnotice());
			}
			// Status 1 means reminders are on; any other value shows the unchecked box.
			vh.checkBox.setImageResource(anchor.getRemindStatus() == 1? R.drawable.checkbox_pressed : R.drawable.checkbox_normal);
		}

		// A final copy for the listener, pointing at the checkbox of the row being bound now.
		final ViewHolder boxHolder = vh;

		vh.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("FocusAnchor","onClick = ");

				// Status 1 asks to turn reminders off; any other value asks to turn them on.
				boolean remind = anchor.getRemindStatus() != 1;
				setRemindStatus(boxHolder.checkBox,remind,anchor);
			}
		});
		return convertView;
	}

	public void setRemindStatus(final ImageView checkBox, final boolean remind, final AnchorInfo anchor) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		// followuid is sent to both endpoints.
		params.put("followuid", anchor.getUid());
		String url = "https://api.liveapp.example/user/closeRemind";

		// Turning reminders on switches to openRemind and also sends the anchor's addtime.
		if (remind) {
			params.put("addtime", anchor.getAddtime());
			url = "https://api.liveapp.example/user/openRemind";
		}
		client.getSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo errorResponse) {
				// Closes the dialog that onStart opened before the error toast appears.
				hideLoading();
				ToastUtils.showToast(context, "数据解析异常，请重试");
			}

			@Override
			public void onSuccess(int code, Header[] headers, String rawJsonResponse, BaseResultInfo info) {
				hideLoading();

				// The checkbox and the stored status change only after a 200 response, so the next
				// tap toggles from the confirmed state.
				if (info != null && info.getCode() == 200) {
					checkBox.setImageResource(remind ? R.drawable.checkbox_pressed : R.drawable.checkbox_normal);
					anchor.setRemindStatus(remind ? 1 : 0);
				} else if (info != null) {
					ToastUtils.showToast(context, "错误码：" + info.getCode() + info.getMessage());
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String response, boolean isFailure) {

				// Handles success and failure bodies alike. A JsonSyntaxException is caught and
				// null is returned.
				Gson gson = new GsonBuilder().create();
				BaseResultInfo info = null;

				try {
					info = gson.fromJson(response, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtils.showToast(context, "数据解析异常，请重试");
				}

				return info;
			}
		});
	}

	void hideLoading() {
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	class ViewHolder {
		TextView name;// 主播昵称
		CircularImageView avatar;// 主播头像
		ImageView level;// 主播等级
		TextView notice;// 公告
		ImageView checkBox;// 是否接收开播提醒
	}
}
