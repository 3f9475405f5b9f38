/*
 * Lets the user buy a mobile data package for a phone number and pay for it from the account's
 * in-app balance. Typing an 11-character number (spaces removed) or picking a contact fetches that
 * number's package list. The list is a set of groups, each holding variants told apart by
 * getGeograp(): 1 for the local variant and 0 for the national one. Six tiles show up to six
 * groups; tapping a tile fills the buy area with its prices. A buy button checks the price against
 * the balance, opens a confirm popup and sends the purchase, then reloads the user info so the
 * balance updates. flowBeanList, selectFlow and selectFloeBean are shared by these steps and must
 * be set in that order.
 */
package com.ixvavel.sixninexiu.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FlowBean;
import com.ixvavel.sixninexiu.bean.FlowListResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:充流量
 */
public class PayFlowActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = "PayFlowActivity";
	
	/**
	 * Each tile holds the same item layout (ll_type, tv_type_name, tv_type_value, iv_recommend);
	 * tile n shows group n-1 of flowBeanList.
	 */
	private View flowtype_01,flowtype_02,flowtype_03,flowtype_04,flowtype_05,flowtype_06;
	
	/**
	 * Rows in the buy area with the local and national price. fillBuyView shows each row only when
	 * the selected group has that variant.
	 */
	private View rl_loaction,rl_national;
	
	/**
	 * These popup views stay null until the first showBuyAffirm call builds the popup; onClick
	 * only reaches their ids after that.
	 */
	private RelativeLayout rl_pop_parent;
	private LinearLayout ll_pop;
	private View ll_buy;
	private TextView tv_money;
	
	private TextView tv_gotobuy;
	private ImageView iv_colse;
	
	private TextView qq_textview;
	
	private TextView tv_location_value;
	private TextView tv_location_flowbuy;
	private TextView tv_national_flowbuy;
	
	private TextView tv_national_value;
	
	private TextView buyflow_phoneNum,buyflow_title,buyflow_value,consume_money;
	private ImageView about_phone;
	
	/**
	 * The variant picked by the last buy-button tap. tv_gotobuy reads it, so it is always set
	 * before the popup can be shown.
	 */
	private FlowBean selectFloeBean;
	/**
	 * The currently selected group. Null means nothing is selected, and both buy buttons then
	 * refuse with a toast.
	 */
	private List<FlowBean> selectFlow;
	
	/**
	 * One inner list per package size, in server order, so index i matches tile i+1. Only the list
	 * request's success callback clears and refills it.
	 */
	private List<List<FlowBean>> flowBeanList = new ArrayList<List<FlowBean>>();
	private EditText ed_phoneNum;
	
	private View popbuyView;
	private PopupWindow popbuy;
	/**
	 * Loading dialog for the purchase request, created on first use and then reused.
	 */
	private Dialog mDilaog;
	
	@Override
	protected String getActStatisticsTag() {
		return PayFlowActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StatisticsUtil.trackEvent("96001");
		super.onCreate(savedInstanceState);
		this.initView();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.payflow_layout);
	}

	@SuppressLint("NewApi")
	private void initView() {
		((TextView) findViewById(com.rg.ui.R.id.title)).setText("充流量");
		ed_phoneNum = (EditText) findViewById(R.id.ed_phoneNum);
		about_phone = (ImageView) findViewById(R.id.about_phone);
		tv_money= (TextView) findViewById(R.id.tv_money);
		tv_national_value = (TextView) findViewById(R.id.tv_national_value);
		tv_national_flowbuy = (TextView) findViewById(R.id.tv_national_flowbuy);
		tv_location_value = (TextView) findViewById(R.id.tv_location_value);
		tv_location_flowbuy = (TextView) findViewById(R.id.tv_location_flowbuy);
		qq_textview = (TextView) findViewById(R.id.qq_textview);
		// 用户余额
		if(NineShowApplication.currentUser != null){
			tv_money.setText("九币余额 ："+NineShowApplication.currentUser.getMoney());
		}else{
			tv_money.setText("九币余额 ：加载失败，请重新登录");
		}
		
		
		flowtype_01 = findViewById(R.id.flowtype_01);
		flowtype_02 = findViewById(R.id.flowtype_02);
		flowtype_03 = findViewById(R.id.flowtype_03);
		flowtype_04 = findViewById(R.id.flowtype_04);
		flowtype_05 = findViewById(R.id.flowtype_05);
		flowtype_06 = findViewById(R.id.flowtype_06);
		ll_buy = findViewById(R.id.ll_buy);
		
		rl_loaction = findViewById(R.id.rl_loaction);
		rl_national = findViewById(R.id.rl_national);
		
		flowtype_01.setOnClickListener(this);
		flowtype_02.setOnClickListener(this);
		flowtype_03.setOnClickListener(this);
		flowtype_04.setOnClickListener(this);
		flowtype_05.setOnClickListener(this);
		flowtype_06.setOnClickListener(this);
		
		about_phone.setOnClickListener(this);
		
		qq_textview.setOnClickListener(this);
		
		tv_national_flowbuy.setOnClickListener(this);
		tv_location_flowbuy.setOnClickListener(this);
		
		// Reacts after every edit. Once spaces are removed, exactly 11 characters triggers a list
		// request; any other length resets the tiles. For example, "138 0013 8000" becomes 11
		// characters and is sent. Adding a twelfth character resets the page.
		ed_phoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked, not whether every character is a digit. Each time
				// the text reaches 11 characters, a new request is sent.
				if(s.toString().replace(" ", "").length() == 11){
					Logger.logInfo("PayFlow", "手机号码 = " + s.toString().replace(" ", ""));
					getFlowList4PhoneNumber(s.toString().replace(" ", ""));
					
					CommonUtils.hideSoftInput(NineShowApplication.appContext); 
				}else{
					noDataInitView();
				}
			}
		});
		noDataInitView();
	}
	
	/**
	 * Puts fixed size labels back on all six tiles, hides the buy area and clears selectFlow.
	 * Buying is then blocked until a tile tap or a new list sets a group again.
	 */
	private void noDataInitView() {
		setInitData(flowtype_01,"300M");
		setInitData(flowtype_02,"500M");
		setInitData(flowtype_03,"1G");
		setInitData(flowtype_04,"2G");
		setInitData(flowtype_05,"4G");
		setInitData(flowtype_06,"8G");
		
		ll_buy.setVisibility(View.INVISIBLE);
		
		selectFlow = null;
	}

	/**
	 * Placeholder look: name only, price GONE, recommend badge INVISIBLE and the unselected
	 * background and colour.
	 */
	private void setInitData(View view,String FlowName){
		view.setVisibility(View.VISIBLE);
		
		LinearLayout ll_type = (LinearLayout)view.findViewById(R.id.ll_type);
		TextView tv_type_name = (TextView)view.findViewById(R.id.tv_type_name);
		TextView tv_type_value = (TextView)view.findViewById(R.id.tv_type_value);
		ImageView ivRecommend = (ImageView) view.findViewById(R.id.iv_recommend);
		
		tv_type_name.setText(FlowName);
		tv_type_value.setVisibility(View.GONE);
		ivRecommend.setVisibility(View.INVISIBLE);
		
		ll_type.setBackgroundResource(R.drawable.flow_normal_shape);
		tv_type_name.setTextColor(getResources().getColor(R.color.black));
	}
	
	@SuppressWarnings("deprecation")
	private void setDataItem(View view,boolean isSelect,FlowBean flowBean){
		view.setVisibility(View.VISIBLE);
		
		LinearLayout ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
		TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
		TextView tv_type_value = (TextView) view.findViewById(R.id.tv_type_value);
		ImageView ivRecommend = (ImageView) view.findViewById(R.id.iv_recommend);
		
		if (flowBean!=null) {
			tv_type_name.setText(flowBean.getPackType());
			tv_type_value.setText(flowBean.getProductPrice());
			ivRecommend.setVisibility(flowBean.getRecommond() == 1? View.VISIBLE: View.GONE);
		}
		
		tv_type_value.setVisibility(View.VISIBLE);
		
		ll_type.setBackgroundResource(isSelect ? R.drawable.flow_select_shape : R.drawable.flow_normal_shape);
		tv_type_name.setTextColor(isSelect ? getResources().getColor(R.color.flow_text_color) : getResources().getColor(R.color.black));
		tv_type_value.setTextColor(isSelect ? getResources().getColor(R.color.flow_text_color) : getResources().getColor(R.color.flow_text_norcolor));
	}
	
	/**
	 * One handler for the page, the tiles and the popup. Taps that start an action return early
	 * when CommonUtils.isTapThrottled600() reports a recent tap, which stops double submits.
	 */
	public void onClick(View v) {
		boolean isSelect = false;
		String phoneNum;
		switch (v.getId()) {
		case com.zr8169.live.R.id.left_btn:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			finish();
			break;
		// Local purchase needs a selected group, an 11-character number and a variant with
		// getGeograp() 1. If the group has no local variant, nothing happens and no message is
		// shown.
		case R.id.tv_location_flowbuy:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			if(selectFlow == null){
				ToastUtils.showToast(NineShowApplication.appContext, "请选择要购买的流量包");
				return;
			}
			
			phoneNum = ed_phoneNum.getText().toString().replace(" ", "");
			if(TextUtils.isEmpty(phoneNum)||(phoneNum.length() != 11)){
				ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的电话号码");
				return;
			}
			
			// Takes the first local variant in the group; any later ones are ignored.
			for(FlowBean b : selectFlow){
				if(b.getGeograp() == 1){
					isSelect = true;
					selectFloeBean = b;
					break;
				}
			}
			
			if(isSelect){
				showBuyAffirm(v,phoneNum, selectFloeBean);
			}
			break;
		// Same checks as the local button, but it looks for the first variant with getGeograp() 0.
		case R.id.tv_national_flowbuy:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			if(selectFlow == null){
				ToastUtils.showToast(NineShowApplication.appContext, "请选择要购买的流量包");
				return;
			}
			
			phoneNum = ed_phoneNum.getText().toString().replace(" ", "");
			if(TextUtils.isEmpty(phoneNum)||(phoneNum.length() != 11)){
				ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的电话号码");
				return;
			}
			
			for(FlowBean b : selectFlow){
				if(b.getGeograp() == 0){
					isSelect = true;
					selectFloeBean = b;
					break;
				}
			}
			
			if(isSelect){
				showBuyAffirm(v,phoneNum,selectFloeBean);
			}
			break;
		
		// An empty flowBeanList means no list has loaded yet; the toast only appears if something
		// was typed. Otherwise the tile is highlighted and its group selected. For example, with 3
		// groups, tapping the second tile marks it selected, hides tiles 4 to 6 and selects group
		// 1. The size check keeps get(index) in range.
		case R.id.flowtype_01:
			if (flowBeanList.size()==0) {
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 0);
			
			if (flowBeanList.size()>0) {
				selectFlow = flowBeanList.get(0);
				fillBuyView(selectFlow);
			}
			break;
		case R.id.flowtype_02:
			if (flowBeanList.size()==0) {
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList,1);
			
			if (flowBeanList.size()>1) {
				selectFlow = flowBeanList.get(1);
				fillBuyView(selectFlow);
			}
			break;
		case R.id.flowtype_03:
			if (flowBeanList.size()==0) {
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList,2);
			
			if (flowBeanList.size()>2) {
				selectFlow = flowBeanList.get(2);
				fillBuyView(selectFlow);
			}
			break;
		case R.id.flowtype_04:
			if (flowBeanList.size()==0) {
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList,3);
			
			if (flowBeanList.size()>3) {
				selectFlow = flowBeanList.get(3);
				fillBuyView(selectFlow);
			}
			break;
		case R.id.flowtype_05:
			if (flowBeanList.size()==0) {
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList,4);
			
			if (flowBeanList.size()>4) {
				selectFlow = flowBeanList.get(4);
				fillBuyView(selectFlow);
			}
			break;
		case R.id.flowtype_06:
			if (flowBeanList.size()==0) {
				if(!TextUtils.isEmpty(ed_phoneNum.getText()))
					ToastUtils.showToast(NineShowApplication.appContext, "请输入正确的手机号");
				return;
			}
			fillViewData(flowBeanList, 5);
			
			if (flowBeanList.size()>5) {
				selectFlow = flowBeanList.get(5);
				fillBuyView(selectFlow);
			}
			break;
		// Opens the contact picker. Request code 2 is matched in onActivityResult.
		case R.id.about_phone:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.qq_textview:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			// Uses the label's own text as the chat target.
			CommonUtils.openQqChat(this, qq_textview.getText().toString());
			break;
		// A tap on the dimmed full-screen parent or on the close icon dismisses the popup. Taps on
		// the panel itself are stopped by ll_pop.
		case R.id.rl_pop_parent:
		case R.id.iv_colse:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			if(popbuy != null){
				popbuy.dismiss();
			}
			break;
		case R.id.tv_gotobuy:
			
			if(CommonUtils.isTapThrottled600())
				return;
			
			// 购买流量
			String phone = ed_phoneNum.getText().toString().replace(" ", "");
			// selectFloeBean is the bean chosen when the popup was opened. The phone sent here is
			// the field text with spaces removed, matching the number that was checked and shown
			// in the popup.
			buyFlow(phone,selectFloeBean.getProductId());
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shows the blocking loading dialog and sends a signed request with the number and product id.
	 * Code 200 closes the popup, shows success and reloads the user info to refresh the balance.
	 * Any other code shows the code and message. A body that does not parse gives null, and then
	 * only the dialog is closed.
	 */
	public void buyFlow(final String phone,String productId) {
		if(mDilaog==null){
			this.mDilaog = CommonUtils.createLoadingDialog(this, "购买中...", false);
			mDilaog.show();
		}else{
			mDilaog.show();
		}
		
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("telphone",phone);
		params.put("productId",productId);
		client.getSigned("https://api.liveshow.example/api/getflow/rechangeProduct",params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			
			
			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo resultInfo = null;
				try {
					resultInfo = gson.fromJson(rawJsonData,BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, BaseResultInfo response) {

				// Nothing is touched once the activity is finishing. Otherwise only the dialog is
				// closed; no error is shown.
				if (isFinishing()) {
					return;
				}
				
				if (mDilaog!=null&&mDilaog.isShowing()) {
					mDilaog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResultInfo resultInfo) {
				if (!isFinishing() && mDilaog!=null&&mDilaog.isShowing()) {
					mDilaog.dismiss();
				}
				if (resultInfo!=null&&resultInfo.getCode() == 200) {
					if(popbuy != null){
						popbuy.dismiss();
					}
					ToastUtils.showToast(NineShowApplication.appContext, "购买流量包成功，可通过手机营业厅查询流量");
					getUserInfo();
				}else if(resultInfo != null){
					ToastUtils.showToast(NineShowApplication.appContext, "购买流量包失败，code = "+resultInfo.getCode()+" message = "+resultInfo.getMessage());
				}
			}
		});
	}

	/**
	 * Tile 1 is always filled from group 0, so the list must not be empty; both callers check this
	 * first. Tiles past the list size become INVISIBLE, which keeps their layout space. Lists
	 * longer than six fill the first six tiles only. Example: size 2, index 1 gives a normal tile
	 * 1, a selected tile 2 and hidden tiles 3 to 6.
	 */
	private void fillViewData(List<List<FlowBean>> flowBeanList,int index) {
		setDataItem(flowtype_01,index==0?true:false,getFlowBean(flowBeanList.get(0)));
		
		FlowBean flowBean;
		switch (flowBeanList.size()) {
		case 1:
			flowtype_02.setVisibility(View.INVISIBLE);
			flowtype_03.setVisibility(View.INVISIBLE);
			flowtype_04.setVisibility(View.INVISIBLE);
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 2:
			flowBean = getFlowBean(flowBeanList.get(1));
			setDataItem(flowtype_02, index==1?true:false, flowBean);
			flowtype_03.setVisibility(View.INVISIBLE);
			flowtype_04.setVisibility(View.INVISIBLE);
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 3:
			setDataItem(flowtype_02, index==1?true:false, getFlowBean(flowBeanList.get(1)));
			setDataItem(flowtype_03, index==2?true:false, getFlowBean(flowBeanList.get(2)));
			flowtype_04.setVisibility(View.INVISIBLE);
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 4:
			setDataItem(flowtype_02, index==1?true:false, getFlowBean(flowBeanList.get(1)));
			setDataItem(flowtype_03, index==2?true:false, getFlowBean(flowBeanList.get(2)));
			setDataItem(flowtype_04, index==3?true:false, getFlowBean(flowBeanList.get(3)));
			flowtype_05.setVisibility(View.INVISIBLE);
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 5:
			setDataItem(flowtype_02, index==1?true:false, getFlowBean(flowBeanList.get(1)));
			setDataItem(flowtype_03, index==2?true:false, getFlowBean(flowBeanList.get(2)));
			setDataItem(flowtype_04, index==3?true:false, getFlowBean(flowBeanList.get(3)));
			setDataItem(flowtype_05, index==4?true:false, getFlowBean(flowBeanList.get(4)));
			flowtype_06.setVisibility(View.INVISIBLE);
			break;
		case 6:
			setDataItem(flowtype_02, index==1?true:false, getFlowBean(flowBeanList.get(1)));
			setDataItem(flowtype_03, index==2?true:false, getFlowBean(flowBeanList.get(2)));
			setDataItem(flowtype_04, index==3?true:false, getFlowBean(flowBeanList.get(3)));
			setDataItem(flowtype_05, index==4?true:false, getFlowBean(flowBeanList.get(4)));
			setDataItem(flowtype_06, index==5?true:false, getFlowBean(flowBeanList.get(5)));
			break;

		default:
			setDataItem(flowtype_02, index==1?true:false, getFlowBean(flowBeanList.get(1)));
			setDataItem(flowtype_03, index==2?true:false, getFlowBean(flowBeanList.get(2)));
			setDataItem(flowtype_04, index==3?true:false, getFlowBean(flowBeanList.get(3)));
			setDataItem(flowtype_05, index==4?true:false, getFlowBean(flowBeanList.get(4)));
			setDataItem(flowtype_06, index==5?true:false, getFlowBean(flowBeanList.get(5)));
			break;
		}
	}
	
	/**
	 * Picks the variant a tile displays: the first local one (getGeograp() 1), else the first in
	 * the list. It returns null for a null or empty list. Example: [national, local] gives the
	 * local bean.
	 */
	private FlowBean getFlowBean(List<FlowBean> list) {
		FlowBean defaultFlow;
		if (list!=null && list.size()>0) {
			
			for(FlowBean flow : list){
				if(flow.getGeograp() == 1){
					defaultFlow = flow;
					return defaultFlow;
				}
			}
			
			defaultFlow = list.get(0);
		}else{
			defaultFlow = null;
		}
		return defaultFlow;
	}
	
	
	/**
	 * 根据手机号码获取流量列表
	 */
	public void getFlowList4PhoneNumber(String phone) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("telphone",phone);
		client.getSigned("https://api.liveshow.example/api/getflow/getFlowList",params, new BaseJsonHttpResponseHandler<FlowListResult>() {
			
			
			@Override
			protected FlowListResult parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
				Logger.logInfo("PayFlow", "获取流量列表数据  rawJsonData = "+rawJsonData);
				Gson gson = new GsonBuilder().create();
				FlowListResult flowListResult = null;
				try {
					flowListResult = gson.fromJson(rawJsonData,FlowListResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return flowListResult;
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, FlowListResult response) {

			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, FlowListResult flowListResult) {
				// The previous list is replaced when the new list is non-empty. An empty
				// product list clears the old packages and resets the tiles. After a successful load, the
				// first package is always selected.
				if(flowListResult != null && flowListResult.getCode() == 200 && flowListResult.getData() != null){
					if(flowListResult.getData().getProductList()!=null && flowListResult.getData().getProductList().size() > 0){
						flowBeanList.clear();
						flowBeanList.addAll(flowListResult.getData().getProductList());	
						fillViewData(flowBeanList, 0);
						
						selectFlow = flowBeanList.get(0);
						fillBuyView(selectFlow);
					}else{
						flowBeanList.clear();
						noDataInitView();
					}
				}else if(flowListResult != null && flowListResult.getCode() == 500){
					// 第三方运营商错误
					CommonUtils.showConfirmDialog(PayFlowActivity.this, "温馨提示", null, "该省份运营商正在维护，请稍等再次尝试", 0, (CommonUtils.ConfirmCallback)null);
				}else if(flowListResult != null){
					ToastUtils.showToast(NineShowApplication.appContext, "获取流量商品信息失败,错误码："+flowListResult.getCode()+ " = "+flowListResult.getMessage());
				}
			}
		});
	}

	/**
	 * Walks every variant in the group, so if there are duplicates the last local or national
	 * price is shown. A missing local row stays INVISIBLE and keeps its space, while a missing
	 * national row is GONE. Example: [local "10元", national "15元"] shows both rows.
	 */
	private void fillBuyView(List<FlowBean> selectFlow) {
		boolean hasLocation = false;
		boolean hasNationl = false;
		for(FlowBean bean : selectFlow){
			if(bean.getGeograp() == 1){
				tv_location_value.setText(bean.getProductPrice());
				hasLocation = true;
			}else if(bean.getGeograp() == 0){
				tv_national_value.setText(bean.getProductPrice());
				hasNationl = true;
			}
		}
		
		if(hasLocation){
			rl_loaction.setVisibility(View.VISIBLE);
		}else{
			rl_loaction.setVisibility(View.INVISIBLE);
		}
		
		if(hasNationl){
			rl_national.setVisibility(View.VISIBLE);
		}else{
			rl_national.setVisibility(View.GONE);
		}
		
		ll_buy.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		if (NineShowApplication.currentUser == null ) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		client.setURLEncodingEnabled(false);
		client.getSigned("https://api.liveshow.example/user/getuserinfo", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				if (responseString != null) {
					Gson gson = new Gson();
					UserInfoResult userInfoResult = null;
					try {
						userInfoResult = gson.fromJson(responseString,UserInfoResult.class);

						if (userInfoResult != null
								&& userInfoResult.getData() != null) {
							if (userInfoResult.getCode() == 4101) {
								if(!TextUtils.isEmpty(userInfoResult.getData().getToken())){
									NineShowApplication.appState.saveToken(userInfoResult.getData().getToken());
								}else{
									ToastUtils.showToast(NineShowApplication.appContext, "token服务器异常");
								}
							} else {
								UserBase basedata = userInfoResult.getData();
								if(NineShowApplication.currentUser!=null){
									NineShowApplication.currentUser.setMoney(basedata.getMoney());
									NineShowApplication.currentUser.setWealth(basedata.getWealth());
									NineShowApplication.currentUser.setTokencoin(basedata.getTokencoin());
									NineShowApplication.currentUser.setNextlevelvalues(basedata.getNextlevelvalues());
									NineShowApplication.currentUser.setStealthState(basedata.getStealthState());
									NineShowApplication.currentUser.setStealthDueTime(basedata.getStealthDueTime());
									NineShowApplication.currentUser.setWealthlevel(basedata.getWealthlevel());
									NineShowApplication.currentUser.setRid(basedata.getRid());
									NineShowApplication.currentUser.setIs_anchor(basedata.getIs_anchor());
									NineShowApplication.currentUser.setVipId(basedata.getVipId());
									NineShowApplication.currentUser.setPhone(basedata.getPhone());
									NineShowApplication.currentUser.setIsCharge(basedata.getIsCharge());
									NineShowApplication.currentUser.setIsCert(basedata.getIsCert());
									NineShowApplication.currentUser.setIsOneBag(basedata.getIsOneBag());
									NineShowApplication.currentUser.setHasBuyOneAr(basedata.getHasBuyOneAr());
									NineShowApplication.showGiftIdent = basedata.getShow_gift_ident();
									NineShowApplication.currentUser.setManageHost(basedata.isManageHost());
									// Unlike initView, this writes only the number, without the
									// balance prefix.
									tv_money.setText(""+NineShowApplication.currentUser.getMoney());
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showBuyAffirm(View buyBtn,final String phone, final FlowBean flowBean){
		
		// 购买的流量包在判断余额一下
		final long flowBeanPirce = getPrice(flowBean.getProductPrice());
		if (flowBeanPirce>NineShowApplication.currentUser.getMoney()) {
			RechargeNavigator.openRecharge(this, 0);
			return;
		}
		
		if(popbuyView == null){
			popbuyView = getLayoutInflater().inflate(R.layout.popupwindow_buyflow, null);
		}
		
		if(popbuy == null){
			popbuy = new PopupWindow(popbuyView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			popbuy.setFocusable(true);
			// A background drawable is set together with outside-touchable so taps outside the
			// content and the back key can dismiss the window.
			popbuy.setBackgroundDrawable(new BitmapDrawable());
			popbuy.setOutsideTouchable(true);

			rl_pop_parent = (RelativeLayout) popbuyView.findViewById(R.id.rl_pop_parent);
			ll_pop = (LinearLayout) popbuyView.findViewById(R.id.ll_pop);
			
			iv_colse = (ImageView) popbuyView.findViewById(R.id.iv_colse);
			
			// 购买电话号码
			buyflow_phoneNum = (TextView) popbuyView.findViewById(R.id.buyflow_phoneNum);
			// 购买流量包名称
			buyflow_title = (TextView) popbuyView.findViewById(R.id.buyflow_title);
			// 流量包具体价值
			buyflow_value = (TextView) popbuyView.findViewById(R.id.buyflow_value);
			// 金额
			consume_money = (TextView) popbuyView.findViewById(R.id.consume_money);
			
			tv_gotobuy = (TextView) popbuyView.findViewById(R.id.tv_gotobuy);
			
			rl_pop_parent.setOnClickListener(this);
			// Setting a null listener still makes the panel clickable, so taps inside it are
			// consumed and do not reach rl_pop_parent's dismiss handling.
			ll_pop.setOnClickListener(null);
			iv_colse.setOnClickListener(this);
			tv_gotobuy.setOnClickListener(this);
		}
		
		buyflow_phoneNum.setText(phone);
		
		if(flowBean.getGeograp() == 1){
			buyflow_title.setText("流量包(本地)");
		}else{
			buyflow_title.setText("流量包(全国)");
		}
		
		buyflow_value.setText(flowBean.getPackType());
		consume_money.setText(flowBean.getProductPrice());
		
		
		// Shown at the bottom of the window that holds the tapped buy button; the popup fills the
		// screen.
		popbuy.showAtLocation(buyBtn, Gravity.BOTTOM, 0, 0);

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode== 2){  
			
			if(data == null)
				return;
			
			Uri contactUri = data.getData();  
			String[] contacts = getPhoneContacts(contactUri);  
			if(contacts != null && contacts.length == 2 && contacts[1] != null){
				ed_phoneNum.setText(contacts[1]);
				ed_phoneNum.setSelection(contacts[1].length());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//得到手机通讯录联系人信息  
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];  
        //得到ContentResolver对象  
        ContentResolver cr = getContentResolver();  
        //取得电话本中开始一项的光标  
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            //取得联系人姓名  
        	int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);  
            //取得电话号码  
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));  
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
            			ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
                }
                phone.close();  
            }
            cursor.close();  
        }else {
            return null;
        }  
        return contact;  
    }
    
    /**
     * Removes every non-digit and parses the rest. For example, "10元" becomes 10, and a text with
     * no digits gives 0.
     */
    private long getPrice(String price){
    	Pattern pattern = Pattern.compile("[^0-9]");
    	Matcher matcher = pattern.matcher(price);
    	if(TextUtils.isEmpty(matcher.replaceAll("").trim())){
    		return 0;
    	}else{
    		return Long.parseLong(matcher.replaceAll("").trim());
    	}
    }
	
	/**
	 * Adds nothing beyond the base class behaviour.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
