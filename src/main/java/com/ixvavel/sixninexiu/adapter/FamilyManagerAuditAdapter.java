/*
 * Lists pending family join applications and lets a manager refuse or approve each one, optionally
 * choosing a grade in a dialog. getView binds each application row and wires its two buttons:
 * refuse goes straight to sendAuditRequest, while accept either does the same (auditType 4) or
 * first opens showTitleDialog, whose confirm button sends the chosen grade. The dialog shares
 * selectedGradeIndex and dialogBeans with the adapter, so both are reset each time it opens. When
 * the server's reply parses, the handled application is removed from auditList and the list
 * redraws, whatever code came back.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyAuditDialogBean;
import com.ixvavel.sixninexiu.bean.FamilyManagerAuditData;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//管理员待审批
public class FamilyManagerAuditAdapter extends BaseAdapter {
	private static final String TAG = FamilyManagerAuditAdapter.class.getSimpleName();

	/**
	 * 申请人要被设置为几等级
	 */
	private int selectedGradeIndex = 9;
	/**
	 * Action codes passed to sendAuditRequest to pick the endpoint and parameters, then matched
	 * again in the response handler to pick the toast.
	 */
	private int REFUSE_ACTION = 1;
	private int AGREE_ACTION = 2;
	private int SET_GRADE_ACTION = 3;
	/**
	 * 管理员审核成员的所有数据
	 */
	private List<FamilyManagerAuditData> auditList;
	private Context context;
	/**
	 * Created in each request's onStart and closed in onFailure or onSuccess, so it always refers
	 * to the latest request's dialog.
	 */
	private Dialog loadingDialog;
	/**
	 * 等级名称集合为了取名称
	 */
	private String[] gradeNames;
	/**
	 * 用于装等级
	 */
	private List<FamilyAuditDialogBean> dialogBeans;
	/**
	 * 用等级名称取等级值
	 */
	private List<Integer> gradeValues;

	private String placeholder;
	/**
	 * Picks the accept button's label and flow (4 approves directly, any other value opens the
	 * grade dialog) and decides which grade rows are greyed out.
	 */
	private int auditType;
	/**
	 * Sent as the fid parameter with every audit request.
	 */
	private String familyId;

	public FamilyManagerAuditAdapter(Context context, List<FamilyManagerAuditData> auditList,
			int auditType, String fid) {
		this.context = context;
		this.auditList = auditList;
		this.auditType = auditType;
		this.familyId = fid;
		gradeNames = context.getResources().getStringArray(R.array.grade_select);
		dialogBeans = new ArrayList<>();
		gradeValues = new ArrayList<>();
		// gradeValues runs from the number of names down to 1, the same order the dialog rows are
		// built in, so row position p sends value n − p; with 7 names the list is 7,6,5,4,3,2,1
		// and row 5 sends 2.
		for (int i = gradeNames.length; i > 0; i--) {
			gradeValues.add(i);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (null != auditList) {
			return auditList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return auditList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AuditItemHolder holder;
		// The item is read on every bind, so the click listeners set below capture this row's
		// application even when the view is recycled.
		final FamilyManagerAuditData audit = auditList.get(position);
		if (convertView == null) {
			holder = new AuditItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.audit_message_item, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.familyNameView = (TextView) convertView.findViewById(R.id.family_name);
			holder.leaderGradeView = (ImageView) convertView.findViewById(R.id.family_leader_grade);
			holder.deniedButton = (TextView) convertView.findViewById(R.id.tv_denied);
			holder.acceptButton = (TextView) convertView.findViewById(R.id.tv_accept);
			convertView.setTag(holder);
		} else {
			holder = (AuditItemHolder) convertView.getTag();
		}

		NineShowApplication.displayImage(holder.headView, audit.getHeadimage());
		holder.timeView.setText(audit.getApplytime_formate());
		holder.familyNameView.setText("申请加入" + audit.getFname());
		holder.nicknameView.setText(audit.getNickname());
		// Identity 1 uses the shared level-icon helper, which also takes the uid; otherwise a
		// valid level string picks a host level icon; a non-numeric identity or level string makes
		// parseInt throw.
		if (CommonUtils.isValidString(audit.getIdentity()) && Integer.parseInt(audit.getIdentity()) == 1) {
			CommonUtils.setLevelIcon(audit.getLevel(),holder.leaderGradeView, audit.getUid(), context);
		}else if (CommonUtils.isValidString(audit.getLevel())){
			int icon = CommonUtils.getHostLevelIcon(Integer.parseInt(audit.getLevel()));
			holder.leaderGradeView.setImageResource(icon);
		}

		if (auditType == 4) {
			holder.acceptButton.setText("同意");
		} else {
			holder.acceptButton.setText("同意并设置头衔");

		}
		// 拒绝
		holder.deniedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isDoubleClick()) {
					return;
				}
				// Refuse ignores the type argument; 0 only fills the parameter.
				sendAuditRequest(REFUSE_ACTION, 0, audit);

			}
		});
		// 同意
		holder.acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isDoubleClick()) {
					return;
				}

				// With auditType 4 the approval goes out at once with type 1; otherwise the
				// manager picks a grade in the dialog first.
				if (auditType == 4) {
					sendAuditRequest(AGREE_ACTION, 1, audit);
				} else {
					showTitleDialog(SET_GRADE_ACTION, audit);
				}

			}

		});

		return convertView;
	}

	/**
	 * 追加更多数据并通知刷新
	 * 
	 * @param moreList
	 */
	public void addAuditData(List<FamilyManagerAuditData> moreList) {

		// New rows are appended only if the adapter already holds a list; with a null list the
		// call does nothing.
		if (null != auditList) {
			this.auditList.addAll(moreList);
			notifyDataSetChanged();
		}

	}

	/**
	 * 点击同意并设置头衔的时候，显示对话框
	 * 
	 * @param action
	 *            同意
	 * @param audit
	 *            数据
	 */
	private void showTitleDialog(final int action, final FamilyManagerAuditData audit) {
		// 先清空旧数据
		selectedGradeIndex = 9;
		// selectedGradeIndex was just reset to 9, which the confirm handler reads as "nothing
		// picked", and the bean list is cleared because the grade rows are rebuilt below on every
		// open.
		if (dialogBeans != null) {
			dialogBeans.clear();
		} else {
			return;
		}
		// context must be an Activity; the dialog is set to three quarters of the display width,
		// e.g. 1080 px gives 810 px.
		int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		// Width and content are applied after show(), on the dialog's live window.
		dialog.show();
		Window winow = dialog.getWindow();
		WindowManager.LayoutParams params = winow.getAttributes();
		params.width = screenWidth * 3 / 4;
		winow.setAttributes(params);
		View no_money_charge_view = ((Activity) context).getLayoutInflater().inflate(R.layout.family_manager_dialog_layout, null);
		winow.setContentView(no_money_charge_view);
		((TextView) no_money_charge_view.findViewById(R.id.family_manager_tv)).setText("设置头衔");
		 ((TextView) no_money_charge_view.findViewById(R.id.family_manager_leave)).setVisibility(View.GONE);
		 no_money_charge_view.findViewById(R.id.family_audit_line).setVisibility(View.GONE);
		TextView cancel = ((TextView) no_money_charge_view.findViewById(R.id.txt_standard_dialog_cancel));
		cancel.setTextColor(context.getResources().getColor(R.color.family_item_font_color));
		TextView confirm = (TextView) no_money_charge_view.findViewById(R.id.txt_standard_dialog_confirm);
		confirm.setTextColor(context.getResources().getColor(R.color.family_item_font_color));
		// 确定
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 未选择时使用默认选中项
				if (selectedGradeIndex == 9) {
					// With no pick the index falls back to 5, the row pre-marked as selected
					// below, so the default shown matches what is sent; gradeValues then turns the
					// row position into the grade value.
					selectedGradeIndex = 5;
				}
				// 发送等级设置为选中等级
				sendAuditRequest(action, gradeValues.get(selectedGradeIndex), audit);

			}
		});
		final ListView listView = ((ListView) no_money_charge_view.findViewById(R.id.family_manager_listView));

		// Rows are built from the last name down to the first, matching gradeValues; a row is
		// greyed and flagged isClick 1 when i exceeds the threshold for its auditType (3, 4 or 5
		// for types 4, 5, 6), otherwise it gets status 2; with 7 names and type 4, i = 7..4 are
		// greyed and rows 4 to 6 stay normal.
		for (int i = gradeNames.length; i > 0; i--) {
			FamilyAuditDialogBean dialogBean = new FamilyAuditDialogBean();
			if (auditType == 4 && i > 3) {
				dialogBean.setDotStatus(1);
				dialogBean.setFontStatus(1);
				dialogBean.setIsClick(1);
			} else if (auditType == 5 && i > 4) {
				dialogBean.setDotStatus(1);
				dialogBean.setFontStatus(1);
				dialogBean.setIsClick(1);
			} else if (auditType == 6 && i > 5) {
				dialogBean.setDotStatus(1);
				dialogBean.setFontStatus(1);
				dialogBean.setIsClick(1);
			} else {
				dialogBean.setDotStatus(2);
				dialogBean.setFontStatus(2);
				dialogBean.setIsClick(2);
			}
			dialogBean.setSetGrade(gradeNames[i - 1]);
			dialogBeans.add(dialogBean);
		}
		// Row 5 starts with the chosen dot, matching the fallback in the confirm handler; this
		// needs at least six grade names.
		dialogBeans.get(5).setDotStatus(3);
		final GradeDialogAdapter gradeDialogAdapter = new GradeDialogAdapter(context, dialogBeans);
		listView.setAdapter(gradeDialogAdapter);
		// 对话框点击设置等级
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Taps that CommonUtils.isTapThrottled600 reports as throttled are dropped.
				if (CommonUtils.isTapThrottled600()) {
					return;

				}
				selectedGradeIndex = position;
				FamilyAuditDialogBean dialogBean = dialogBeans.get(position);
				// Before the tapped row is marked, dots are reset to 2 from a type-dependent start
				// row (3, 2 or 1 for types 4, 5, 6); rows before that start keep their dot, and
				// other types reset nothing.
				if (auditType == 4) {
					for (int i = 3; i < dialogBeans.size(); i++) {
						dialogBeans.get(i).setDotStatus(2);
					}
				} else if(auditType == 5){
					for (int i = 2; i < dialogBeans.size(); i++) {
						dialogBeans.get(i).setDotStatus(2);
					}
				}else if(auditType == 6){
					for (int i = 1; i < dialogBeans.size(); i++) {
						dialogBeans.get(i).setDotStatus(2);
					}
				}
				dialogBean.setDotStatus(3);
				gradeDialogAdapter.notifyDataSetInvalidated();
				gradeDialogAdapter.notifyDataSetChanged();

			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * 审核成员列表适配器数据
	 * 
	 * @param action
	 */
	private void sendAuditRequest(final int action, final int type,
			final FamilyManagerAuditData audit) {

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams localRequestParams = new NSRequestParams();
		String url = "";

		// Refuse posts fid and uid to the refuse endpoint; agree and set-grade both post fid, uid
		// and type to the approve endpoint, type being 1 for a plain approval or the chosen grade
		// value; the user's token rides in the query string.
		if (action == REFUSE_ACTION) {

			url = "https://api.liveapp.example/family/familyManage/applyRefuse?token="
					+ NineShowApplication.currentUser.getToken();
			localRequestParams.put("fid", familyId);
			localRequestParams.put("uid", audit.getUid());
		} else if (action == AGREE_ACTION) {

			url = "https://api.liveapp.example/family/familyManage/appysucces?token="
					+ NineShowApplication.currentUser.getToken();
			localRequestParams.put("fid", familyId);
			localRequestParams.put("uid", audit.getUid());
			localRequestParams.put("type", "" + type);

		} else if (action == SET_GRADE_ACTION) {

			url = "https://api.liveapp.example/family/familyManage/appysucces?token="
					+ NineShowApplication.currentUser.getToken();
			localRequestParams.put("fid", familyId);
			localRequestParams.put("type", "" + type);
			localRequestParams.put("uid", audit.getUid());

		}

		// onStart opens the loading dialog that onFailure and onSuccess later close.
		client.postSigned(url, localRequestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
			                      Throwable throwable) {
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils.createLoadingDialog(context, "加载中...", true);
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}

				// A null reply only closes the dialog; a missing message field or malformed JSON
				// lands in the catch, which shows a failure toast and keeps the row.
				if (responseString != null) {
					try {
						JSONObject object = new JSONObject(responseString);
						int code = object.optInt("code");
						String message = object.getString("message");
						Log.e("FMAA", code +"codemessage"+ message + "++++" +type);
						if (code == 200) {
							if (action == REFUSE_ACTION) {
								CommonUtils.showCustomToast("已拒绝");
							} else if (action == AGREE_ACTION) {
								CommonUtils.showCustomToast("已同意");
							} else if (action == SET_GRADE_ACTION) {
								CommonUtils.showCustomToast("级别设置成功");
							}
							auditList.remove(audit);
							notifyDataSetChanged();
						} else if (code == 5003) {
							auditList.remove(audit);
							notifyDataSetChanged();
							CommonUtils.showCustomToast("长老数量已达3人上限,默认给您设置为会员！");
						} else {
							auditList.remove(audit);
							notifyDataSetChanged();
							LoginErrorHelper.showErrorDialog(context, code, message, null);
						}

					} catch (Exception e) {
						CommonUtils.showCustomToast("审核失败");
					}

				}

			}
		});

	}

	/**
	 * Caches the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	static class AuditItemHolder {
		public TextView timeView;
		public ImageView headView;
		public TextView nicknameView;
		public TextView familyNameView;
		public ImageView leaderGradeView;
		public TextView deniedButton;
		public TextView acceptButton;
	}

	/**
	 * 设置头衔对话框的适配器
	 */
	class GradeDialogAdapter extends BaseAdapter {
		Context context;
		List<FamilyAuditDialogBean> items;

		public GradeDialogAdapter(Context context, List<FamilyAuditDialogBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GradeItemHolder holder;
			if (convertView == null) {
				holder = new GradeItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.family_manager_audit_dialog_item, null);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.family_dialog_item);
				holder.dotView = (ImageView) convertView.findViewById(R.id.dot);
				holder.gradeText = (TextView) convertView.findViewById(R.id.setGrade);
				convertView.setTag(holder);
			} else {
				holder = (GradeItemHolder) convertView.getTag();
			}

			// The label, dot, colour and clickability all come from the row's own index.
			holder.gradeText.setText(items.get(position).getSetGrade());
			FamilyAuditDialogBean dialogBean = items.get(position);
			// Dot status 1 shows the greyed image, 2 the default, 3 the chosen one; font status 1
			// greys the text and 2 uses the normal colour.
			if (dialogBean.getDotStatus() == 1) {
				holder.dotView.setImageResource(R.drawable.choice_no);
			} else if (dialogBean.getDotStatus() == 2) {
				holder.dotView.setImageResource(R.drawable.choice_default);
			} else if (dialogBean.getDotStatus() == 3) {
				holder.dotView.setImageResource(R.drawable.choice);
			}

			if (dialogBean.getFontStatus() == 1) {
				holder.gradeText.setTextColor(FamilyManagerAuditAdapter.this.context.getResources()
						.getColor(R.color.family_dialog_item_grey));
			} else if (dialogBean.getFontStatus() == 2) {
				holder.gradeText.setTextColor(FamilyManagerAuditAdapter.this.context.getResources()
						.getColor(R.color.family_tv_color));
			}
			// A clickable row layout takes the touch itself, so the ListView's item listener only
			// fires for rows whose isClick is not 1.
			if (dialogBean.getIsClick() == 1) {
				holder.itemLayout.setClickable(true);
				holder.itemLayout.setFocusable(true);
			} else {
				holder.itemLayout.setClickable(false);
				holder.itemLayout.setFocusable(false);
			}

			return convertView;
		}

		class GradeItemHolder {
			LinearLayout itemLayout;
			ImageView dotView;
			TextView gradeText;

		}

	}

}
