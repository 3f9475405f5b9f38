/*
 * Sells a guard subscription for a chosen anchor. The user picks a guard type (normal or diamond)
 * in a radio group that slides an indicator, picks one of four duration tiers, and chooses an
 * anchor, either from fragment arguments or from a broadcast carrying an `Anchor`. Confirming then
 * sends a signed purchase request. All choices build up in the shared `noble` object (name, gid,
 * money text, month count, host image). `guardPriceMap` supplies the gid for each guard name. It
 * is filled by the guard-list request started in `onCreate`, and that request's callbacks call
 * `updateSelectedNoble`, which reads `noble`, created only in `onCreateView`.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.Nobel;
import com.ixvavel.sixninexiu.bean.NobelInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VipBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that registers for broadcasts through `BaseBroadcastFragment` and handles every click
 * in the page through its own `onClick`.
 */
@SuppressLint("NewApi")
public class ShopNobelFragment extends BaseBroadcastFragment implements View.OnClickListener{
	private TextView hostNameView;
	private RadioButton normalRadio,diamondRadio;
	private View choosePeopleBtnView,vernierView;
	private ImageView indicateImage;
	private String hostImage;
	/**
	 * The purchase being assembled: `type` holds the month count as text ("1", "3", "6" or "12"),
	 * `money` the displayed price and `gid` the server id of the guard type.
	 */
	private Nobel noble;

	/**
	 * Filled by `loadGuardList` with guard name to gid, and with guard name plus month type to
	 * money; `updateSelectedNoble` reads the name-to-gid entries.
	 */
	private HashMap<String, String> guardPriceMap = new HashMap<String, String>(); 
	private NobelInfo nobelInfo;
	/**
	 * Empty or null means no anchor is chosen yet, which `TextUtils.isEmpty` in the buy-button
	 * branch treats the same way.
	 */
	private String anchorUid = "";
	/**
	 * Either "normal" or "diamond"; `updatePrices` and `setMoneyForTier` change nothing for any
	 * other value.
	 */
	private String guardType;
	private ArrayList<Anchor> hostList = new ArrayList<Anchor>();
	JSONArray followArray;
	/**
	 * One-based tier from 1 to 4, matching index plus one in `tabViews`, `priceViews`,
	 * `convertViews` and `checkedViews`.
	 */
	private int selectedTier;
	/**
	 * Shared by all three requests: each request's `onStart` replaces it, and its success or
	 * failure callback dismisses it.
	 */
	private Dialog loadingDialog;
	private ScrollView mainScrollView;
	/**
	 * Set from the activity result and consumed once in `onResume` to scroll the page back to the
	 * top.
	 */
	private boolean payReturned = false;
	private boolean trueLove = false;
	private boolean fromLiveRoom = false;
	private ArrayList<TextView> priceViews = new ArrayList<TextView>();
	private ArrayList<TextView> convertViews = new ArrayList<TextView>();
	private ArrayList<View> tabViews = new ArrayList<View>();
	private ArrayList<View> checkedViews = new ArrayList<View>();
	/**
	 * Pixel distance the type indicator moves each way from its resting point, computed in
	 * `initSliderOffset`.
	 */
	private int slideOffset = 0;
	/**
	 * 1 while the indicator sits under the normal option, 2 under diamond; this keeps a repeated
	 * check of the same option from replaying the slide.
	 */
	private int sliderState = 1;
	private TranslateAnimation slideAnimation = null;
	/**
	 * Rewrites all four price labels and their monthly equivalents. Each price is the one-month
	 * price times the tier's months, e.g. diamond tier 3 is 6 × 499000 = 2994000. These strings
	 * must match the figures `setMoneyForTier` stores into `noble`.
	 */
	protected void updatePrices(String guardType) {
		if(TextUtils.equals(guardType, "normal")) {
			priceViews.get(0).setText("299000九币");
			priceViews.get(1).setText("897000九币");
			priceViews.get(2).setText("1794000九币");
			priceViews.get(3).setText("3588000九币");
			convertViews.get(0).setText("折合¥299/一月");
			convertViews.get(1).setText("折合¥299/一月");
			convertViews.get(2).setText("折合¥276/一月");
			convertViews.get(3).setText("折合¥276/一月");
		} else if(TextUtils.equals(guardType, "diamond")) {
			priceViews.get(0).setText("499000九币");
			priceViews.get(1).setText("1497000九币");
			priceViews.get(2).setText("2994000九币");
			priceViews.get(3).setText("5988000九币");
			convertViews.get(0).setText("折合¥499/一月");
			convertViews.get(1).setText("折合¥499/一月");
			convertViews.get(2).setText("折合¥460.6/一月");
			convertViews.get(3).setText("折合¥460.6/一月");
		}
	}
	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		filter.addAction("search_concern_clicke");
	}
	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		super.onReceive(action, type, bundle);
		if ("search_concern_clicke".equals(action)) {
			Anchor anchor = (Anchor) bundle.getSerializable("search_concern_clicke");
			anchorUid = anchor.getUid();
			hostNameView.setText(anchor.getNickName());
			noble.setHostImage(anchor.getHostImage());
			noble.setNobelHostName(anchor.getNickName());
		}
	}
	@Override
	public String getFragmentTag() {
		return "商城守护";
	}
	@Override
	public boolean registerReceiver() {
		return true;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(101 == resultCode){
			this.payReturned = data.getBooleanExtra("pay_tag", false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosePeopleLayout:
			loadFollowedAnchors(NineShowApplication.currentUser);
			break;
		case R.id.rl_exclusive_car:
			Logger.logDebug("statrt_dialog_2");
			showBenefitDialog(2);
			break;
		case R.id.rl_identify_level:
			Logger.logDebug("statrt_dialog_1");
			showBenefitDialog(1);
			break;
		case R.id.rl_god_mode:
			Logger.logDebug("statrt_dialog_3");
			showBenefitDialog(3);
			break;
		case R.id.rl_secret_album:
			Logger.logDebug("statrt_dialog_5");
			showBenefitDialog(5);
			break;
		// Buying is blocked until an anchor is set, either by arguments or by the selection
		// broadcast.
		case R.id.shop_now_open:
			if(TextUtils.isEmpty(anchorUid)){
				ToastUtils.showToast(NineShowApplication.appContext, "您尚未选择守护主播");
				return;
			}
			showPayConfirm(getActivity());
			break;
		case R.id.ll_shop_one:
			selectedTier = 1;
			noble.setType("1");
			setMoneyForTier(guardType, selectedTier);
			highlightPriceTab(selectedTier);
			break;
		case R.id.ll_shop_two:
			selectedTier = 2;
			noble.setType("3");
			setMoneyForTier(guardType, selectedTier);
			highlightPriceTab(selectedTier);
			break;
		case R.id.ll_shop_three:
			selectedTier = 3;
			noble.setType("6");
			setMoneyForTier(guardType, selectedTier);
			highlightPriceTab(selectedTier);
			break;
		case R.id.ll_shop_four:
			selectedTier = 4;
			noble.setType("12");
			setMoneyForTier(guardType, selectedTier);
			highlightPriceTab(selectedTier);
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadGuardList();//加载守护金额数据
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_noble_layout, null);
		bindViews(view);

		view.findViewById(R.id.choosePeopleLayout).setOnClickListener(this);
		view.findViewById(R.id.rl_exclusive_car).setOnClickListener(this);
		view.findViewById(R.id.rl_god_mode).setOnClickListener(this);
		view.findViewById(R.id.rl_identify_level).setOnClickListener(this);
		view.findViewById(R.id.rl_secret_album).setOnClickListener(this);
  
		CommonUtils.setRippleEnabled(view.findViewById(R.id.shop_now_open), true);
		view.findViewById(R.id.shop_now_open).setOnClickListener(this);
		normalRadio = (RadioButton) view.findViewById(R.id.rb_noble_nomal);
		diamondRadio = (RadioButton) view.findViewById(R.id.rb_noble_diamond);
		mainScrollView = (ScrollView) view.findViewById(R.id.sv_noble_main);
		setupTypeSelector(view);
		hostNameView = (TextView) view.findViewById(R.id.choosePeopleName);
		Bundle bundle = getArguments();
		// When the caller already names a host, the choose-anchor button is hidden, so the anchor
		// passed in `anchorUid` cannot be changed here.
		if(bundle != null){
			String hostName = bundle.getString("choosePeopleName");
			if(CommonUtils.isValidString(hostName)){
				hostNameView.setText(hostName);
				choosePeopleBtnView.setVisibility(View.GONE);
			}
			anchorUid = bundle.getString("anchorUid");
			hostImage = bundle.getString("hostImage");
			trueLove = bundle.getBoolean("trueLove");
			fromLiveRoom = bundle.getBoolean("fromLiveRoom");
		}

		// Defaults match tier 1 of the normal type: one month at 299000, the same text
		// `setMoneyForTier` gives for ("normal", 1).
		noble = new Nobel();
		noble.setHostImage(hostImage);
		noble.setName("普通守护");
		noble.setMoney("299000九币");
		noble.setType("1");
		guardType = "normal";
		selectedTier = 1;
		return view;
	}

	/**
	 * Shows the price with its duration, e.g. "299000九币/1个月" for tier 1. On confirm, a logged-out
	 * user is sent to login. A user with `family_module` equal to 1 gets the parents-mode hint
	 * instead of a purchase.
	 */
	private void showPayConfirm(Context context) {

		StringBuffer money = new StringBuffer().append(noble.getMoney() + "/" + noble.type + "个月");
		CommonUtils.showGuardPayDialog(context, false, noble.getHostImage(), hostNameView.getText().toString(), money.toString(), guardType, null, new CommonUtils.ConfirmCallback() {

			@Override
			public void confirm(String data) {
				if (NineShowApplication.currentUser == null) {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				} else {

				    if(NineShowApplication.currentUser!=null&&NineShowApplication.currentUser.getFamily_module()==1){
				    	new ParentsModleHintDialog(getActivity()).show();
				    	return;
				    }
					buyGuard();
				}
			}

			@Override
			public void cancle() {
			}
		});
	}

	/**
	 * Switching type changes `guardType`, `noble`'s name, the price labels, the text colours and
	 * the indicator position. `updateSelectedNoble` then looks up the new type's gid and price at
	 * the current tier.
	 */
	private void setupTypeSelector(View container) {
		RadioGroup typeSelector = (RadioGroup) container.findViewById(R.id.rg_noble_type);
		typeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_noble_nomal:
					guardType = "normal";
					noble.setName("普通守护");
					updatePrices(guardType);
					normalRadio.setTextColor(getResources().getColor(R.color.white_bg));
					diamondRadio.setTextColor(getResources().getColor(R.color.ns_main_title_bg));			
					// Slides from +offset back to -offset, the resting point set by
					// `initSliderOffset`, only if the indicator is currently on the diamond side.
					if(sliderState == 2) {
						slideVernier(vernierView, slideOffset, -slideOffset);
						sliderState = 1;
					}
					break;
				case R.id.rb_noble_diamond:
					guardType = "diamond";
					noble.setName("钻石守护");
					updatePrices(guardType);
					normalRadio.setTextColor(getResources().getColor(R.color.ns_main_title_bg));
					diamondRadio.setTextColor(getResources().getColor(R.color.white_bg));	
					if(sliderState == 1) {
						slideVernier(vernierView, -slideOffset, slideOffset);
						sliderState = 2;
					}
					break;
				default:
					break;
				}
				updateSelectedNoble();
			}
		});
	}

	/**
	 * The four lists are filled in the same tab order, so one index addresses the same tier in
	 * each; `highlightPriceTab` and `updatePrices` rely on this.
	 */
	private void bindViews(View view) {
		choosePeopleBtnView = view.findViewById(R.id.choosePeopleBtn);
		vernierView = view.findViewById(R.id.shop_noble_vernier);
		indicateImage = (ImageView) view.findViewById(R.id.iv_noble_indicate);
		// Called here because it measures `indicateImage` and animates `vernierView`, both found
		// just above.
		initSliderOffset();
		View shopOneView = view.findViewById(R.id.ll_shop_one);
		View shopTwoView = view.findViewById(R.id.ll_shop_two);
		View shopThreeView = view.findViewById(R.id.ll_shop_three);
		View shopFourView = view.findViewById(R.id.ll_shop_four);
		shopOneView.setOnClickListener(this);
		shopTwoView.setOnClickListener(this);
		shopThreeView.setOnClickListener(this);
		shopFourView.setOnClickListener(this);
		tabViews.add(shopOneView);
		tabViews.add(shopTwoView);
		tabViews.add(shopThreeView);
		tabViews.add(shopFourView);

		TextView moneyOneView = (TextView) view.findViewById(R.id.tv_moner_one);
		TextView moneyTwoView = (TextView) view.findViewById(R.id.tv_moner_two);
		TextView moneyThreeView = (TextView) view.findViewById(R.id.tv_moner_three);
		TextView moneyFourView = (TextView) view.findViewById(R.id.tv_moner_four);
		priceViews.add(moneyOneView);
		priceViews.add(moneyTwoView);
		priceViews.add(moneyThreeView);
		priceViews.add(moneyFourView);

		TextView convertOneView = (TextView) view.findViewById(R.id.tv_convert_one);
		TextView convertTwoView = (TextView) view.findViewById(R.id.tv_convert_two);
		TextView convertThreeView = (TextView) view.findViewById(R.id.tv_convert_three);
		TextView convertFourView = (TextView) view.findViewById(R.id.tv_convert_four);
		convertViews.add(convertOneView);
		convertViews.add(convertTwoView);
		convertViews.add(convertThreeView);
		convertViews.add(convertFourView);

		View ischeckoneView = view.findViewById(R.id.shop_ischecked_one);
		View ischecktwoView = view.findViewById(R.id.shop_ischecked_two);
		View ischeckthreeView = view.findViewById(R.id.shop_ischecked_three);
		View ischeckfourView = view.findViewById(R.id.shop_ischecked_four);
		checkedViews.add(ischeckoneView);
		checkedViews.add(ischecktwoView);
		checkedViews.add(ischeckthreeView);
		checkedViews.add(ischeckfourView);
		
	}
	/**
	 * Marks only the tab whose index plus one equals `tier`: pink text, pressed background and
	 * visible check mark. Every other tab is reset, so a tier outside 1 to 4 leaves none selected.
	 */
	private void highlightPriceTab(int tier) {
		for (int i = 0; i < priceViews.size(); i++) {
			if(i + 1 == tier) {
				tabViews.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
				checkedViews.get(i).setVisibility(View.VISIBLE);
				priceViews.get(i).setTextColor(Color.parseColor("#ff638a"));
			} else {
				tabViews.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
				checkedViews.get(i).setVisibility(View.INVISIBLE);
				priceViews.get(i).setTextColor(Color.parseColor("#999999"));
			}
		}
	}
	/**
	 * Shows a transparent dialog that closes on an outside touch; its content is set on the
	 * dialog's window after `show()`.
	 */
	private void showBenefitDialog(int dialogTag){
		AlertDialog dialog = new AlertDialog.Builder(getContext(),R.style.CustomBgTransparentDialog).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(getContentView(dialog,dialogTag));
	}
	/**
	 * Inflates one layout holding all the benefit images and makes the one matching `dialogTag`
	 * visible (1, 2, 3 or 5); any other tag shows none of them.
	 */
	private View getContentView(final AlertDialog dlg,int dialogTag){
		View bien = View.inflate(getContext(), R.layout.fragment_nobel_identify, null);
		switch (dialogTag) {
		case 1:
			bien.findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
			break;
		case 2:
			bien.findViewById(R.id.iv_2).setVisibility(View.VISIBLE);
			break;
		case 5:
			bien.findViewById(R.id.iv_5).setVisibility(View.VISIBLE);
			break;
		case 3:
			bien.findViewById(R.id.iv_3).setVisibility(View.VISIBLE);
			break;
		}
		
		bien.findViewById(R.id.iv_delet).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses only while the host activity is still alive and the dialog is still on
				// screen.
				if(!getActivity().isFinishing()&&dlg.isShowing()){
					dlg.dismiss();
				}
			}
		});
		return bien;
	}
	/**
	 * Values for the "nobel_feature" string that `openFeaturePage` puts in the bundle it passes
	 * on.
	 */
	public static final String FEATURE_IDENTIFY = "identify";
	public static final String FEATURE_EXCLUSIVE_CAR = "exclusive_car";
	public static final String FEATURE_EXCLUSIVE_COLOR = "exclusive_color";
	public static final String FEATURE_GROWUP = "growup";
	public static final String FEATURE_SECRET = "secret";
	public static final String FEATURE_GOD_MODE = "god_mode";
	
	/**
	 * Starts `SubPageActivity` with the fragment class to host and the feature tag in a nested
	 * bundle, using request code 200.
	 */
	public void openFeaturePage(Class<? extends Fragment> fragmentClass, String tag) {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", fragmentClass);
		Bundle bundle = new Bundle();
		bundle.putString("nobel_feature", tag);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 200);
	}
	
	/**
	 * Without a user, opens login. Otherwise fetches the followed anchors with the user's token in
	 * the query string, rebuilds `hostList` from the response and opens the list page, or shows a
	 * toast when the list is empty or the code is not "200".
	 */
	public void loadFollowedAnchors(UserBase user){
		if(user == null){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
		}else{
			NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
			client.getSigned("https://api.liveshop.example/index.php/user/getSubscribeList?token="+user.getToken(), null, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Dismissed without a null check, so this relies on `onStart` having created
					// the dialog first.
					ShopNobelFragment.this.loadingDialog.dismiss();
					if (responseString != null) {
						Logger.logDebug("ShopNobelFragment", "responseString = " + responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							String code = object.optString("code");
							if (("200").equals(code)) {
								followArray = object.optJSONArray("data");
								// Cleared before refilling so that repeated taps do not pile up
								// duplicate anchors.
								hostList.clear();//清空原来的数据
								for (int i = 0; i < followArray.length(); i++) {
									JSONObject ob = followArray.getJSONObject(i);
									Anchor anchor = new Anchor();
									anchor.setHostImage(ob.optString("headimage"));
									anchor.setUid(ob.optString("followuid"));
									anchor.setNickName(ob.optString("nickname"));
									anchor.setIsPlay(ob.optString("status"));
									anchor.setRoomId(ob.optString("rid"));
									anchor.setRoomType(ob.optInt("roomType"));
									anchor.setCredit(ob.optInt("creditlevel") + "");
									hostList.add(anchor);
								}
								if(hostList.size()==0){
									CommonUtils.showToast("您尚未关注任何主播");
								}else{
									openHostList();
								}
							} else {
								CommonUtils.showToast("获取您关注主播失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "获取您所关注的主播...", true);
					loadingDialog.show();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if(loadingDialog != null) {
						loadingDialog.dismiss();
					}
					CommonUtils.showToast("获取您关注主播失败");

				}

			});
		}
	}
	/**
	 * Passes the whole `hostList` as a serializable extra under "HOST_LIST" for the hosted
	 * `HostSearchFragment`.
	 */
	private void openHostList(){
		Intent intent = new Intent(getActivity(),SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", HostSearchFragment.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HOST_LIST", hostList);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Sends the guard id, month count and anchor uid as a signed request. The gid is whatever
	 * `updateSelectedNoble` last looked up for `noble.name`. `handleBuyResult` interprets the
	 * reply, and a response that fails to parse shows a retry toast.
	 */
	private void buyGuard(){
		if (NineShowApplication.currentUser == null) {
			CommonUtils.showToast("请登录！");
			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		Logger.logDebug("打印值GID" + noble.gid + "month" + noble.type + "anchor_uid" + anchorUid);
		params.put("gid", noble.gid);
		params.put("month", noble.type);	
		params.put("anchor_uid", anchorUid);
		client.getSigned("https://api.liveshop.example/shop/buyGuard", params, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("buynobel", "onSuccess"+responseString);
				loadingDialog.dismiss();
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						String code = json.optString("code");
						handleBuyResult(code, json, noble.gid);
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.showToast("购买失败，请重试！");
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.e("buynobel", "start");
				loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
				loadingDialog.show();
			}

			// A network failure only closes the loading dialog; no message is shown to the user.
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
				Log.e("buyvip", "onFailure"+errorResponse);
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Syncs `noble` with the current type: e.g. name "钻石守护" gets the gid stored under that name,
	 * and the price is reset for the current tier.
	 */
	private void updateSelectedNoble() {
		noble.setGid(guardPriceMap.get(noble.name));
		setMoneyForTier(guardType, selectedTier);
	}
	
	/**
	 * Parses the reply with Gson into `NobelInfo`. Each guard's name maps to its gid, and to its
	 * per-duration money under name plus type: "普通守护" uses `nbuytimelist`, every other name uses
	 * `hbuytimelist`. Both success with data and network failure end in `updateSelectedNoble`, so
	 * `noble` is refreshed either way.
	 */
	private void loadGuardList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.getSigned("https://api.liveshop.example/shop/getGuardList", null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Log.e("buynobel", "onSuccess " + responseString);
				if(loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (TextUtils.isEmpty(responseString)) {
					CommonUtils.showToast("服务器异常");
				} else {
					Gson gson = new Gson();
					nobelInfo = gson.fromJson(responseString, NobelInfo.class);
					if (nobelInfo == null || nobelInfo.data == null) {
						CommonUtils.showToast("服务器异常");
						return;
					}
					if(nobelInfo.data.guardlist != null && nobelInfo.data.guardlist.size() > 0) {
						for (Nobel nobel : nobelInfo.data.guardlist) {
							guardPriceMap.put(nobel.name, nobel.gid);
							if("普通守护".equals(nobel.name)) {
								if(nobelInfo.data.nbuytimelist != null) {
									for (Nobel time : nobelInfo.data.nbuytimelist) {
										guardPriceMap.put(nobel.name + time.type, time.money);
									}
								}
							} else {
								if(nobelInfo.data.hbuytimelist != null) {
									for (Nobel time : nobelInfo.data.hbuytimelist) {
										guardPriceMap.put(nobel.name + time.type, time.money);
									}
								}
							}
						}
					}
					updateSelectedNoble();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.e("buynobel", "start");
				// Runs while the fragment may not yet be attached, so the dialog is created only
				// if an activity exists.
				if(getActivity() != null) {
					loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "正在加载守护数据…", true);
					loadingDialog.show();
				}
			}

			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
				Log.e("buyvip", "onFailure"+errorResponse);
				if(loadingDialog != null) {
					loadingDialog.dismiss();
				}
				CommonUtils.showToast("加载守护金额失败");
				updateSelectedNoble();
			}
		});
	}
	
	/**
	 * Measures the indicator image at its natural size, since layout has not run yet. The offset
	 * is half its width plus one thirty-second, e.g. width 320 gives 160 + 10 = 170. When the
	 * measured width is 0, a quarter of the screen width is used instead. Either way the indicator
	 * is moved at once to -offset, the normal-type position.
	 */
	private void initSliderOffset() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		indicateImage.measure(w, h);
		int cursorWidth = indicateImage.getMeasuredWidth();
		if(cursorWidth != 0) {
			slideOffset = cursorWidth/2 + cursorWidth/32;
			slideVernier(vernierView, 0, -slideOffset);//初始化
			sliderState = 1;
		} else {
			slideOffset = NineShowApplication.getScreenWidth(getContext()) / 4;
			slideVernier(vernierView, 0, -slideOffset);//初始化
			sliderState = 1;
		}
	}
	
	/**
	 * Cancels any running slide so two animations never act on the indicator at once.
	 * `setFillAfter` keeps it drawn at the end point, although as a view animation this does not
	 * change its layout position.
	 */
	private void slideVernier(View vernierView, int from, int to) {
		if(slideAnimation != null) {
			slideAnimation.cancel();
			slideAnimation = null;
		}
		slideAnimation = new TranslateAnimation(from, to, 0, 0);
		slideAnimation.setDuration(200);
		slideAnimation.setFillAfter(true);
		vernierView.startAnimation(slideAnimation);
	}

	/**
	 * Posting the scroll waits until the view can process it; the flag is cleared so the scroll
	 * happens only on the first resume after the result.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(payReturned){
			mainScrollView.post(new Runnable() {
				
				@Override
				public void run() {
					mainScrollView.scrollTo(0,0);
				}
			});
			payReturned = false;
		}
	}
	/**
	 * Broadcasts "show_true_love" and then closes the host activity.
	 */
	public void finishWithTrueLove() {
		BroadcastManager.getInstance().sendBroadcast("show_true_love");
		getActivity().finish();
	}
	/**
	 * True only when the current time lies within the two fixed timestamps, bounds included; if
	 * either fails to parse, the result is false.
	 */
	public boolean isInPromotionPeriod() {
		long start = 0;
		long end = 0;
		try {
			start = CommonUtils.parseTimeMillis("2018-08-15 00:00:00", "yyyy-MM-dd HH:mm:ss");
			end = CommonUtils.parseTimeMillis("2018-08-20 23:59:59", "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e1) {
			return false;
		}
		
		long now = System.currentTimeMillis();
		if(now >= start && now <= end) {
			return true;
		}
		return false;
	}
	private ArrayList<VipBean> vipList;
	/**
	 * Also records `tier` as the selected tier. The prices mirror the `updatePrices` labels; an
	 * unknown tier or type leaves `noble`'s money unchanged.
	 */
	protected void setMoneyForTier(String guardType, int tier) {
		selectedTier = tier;
		switch(tier) {
		case 1:
			if(guardType.equals("normal")) {
				noble.setMoney("299000九币");
			} else if(guardType.equals("diamond")) {
				noble.setMoney("499000九币");
			}
			break;
		case 2:
			if(guardType.equals("normal")) {
				noble.setMoney("897000九币");
			} else if(guardType.equals("diamond")) {
				noble.setMoney("1497000九币");
			}
			break;
		case 3:
			if(guardType.equals("normal")) {
				noble.setMoney("1794000九币");
			} else if(guardType.equals("diamond")) {
				noble.setMoney("2994000九币");
			}
			break;
		case 4:
			if(guardType.equals("normal")) {
				noble.setMoney("3588000九币");
			} else if(guardType.equals("diamond")) {
				noble.setMoney("5988000九币");
			}
			break;
		}
	}
	/**
	 * Joining the true-love group closes this page through `finishWithTrueLove`; declining
	 * continues to the normal pay confirmation.
	 */
	private void showTrueLoveDialog(final Context context) {
		CommonUtils.showConfirmDialog(getActivity(), "立即加入", "继续开通守护", "七夕福利：真爱团开通守护可抽取真爱福袋，是否先加入真爱团", AppConstants.TRUE_LOVE_DIALOG, new CommonUtils.ConfirmCallback() {
			
			@Override
			public void confirm(String content) {
				finishWithTrueLove();
			}
			
			@Override
			public void cancle() {
				showPayConfirm(context);
			}
		});
	}

	/**
	 * Code "200" copies the new balance fields from the first data element into the current user
	 * and broadcasts "act_guard_success". "4305" means an equal or higher guard is already owned,
	 * and "4301" opens the recharge page. Any other code shows a generic failure toast.
	 */
	private void handleBuyResult(String code, JSONObject json, String name) {
		if (("200").equals(code)) {
			CommonUtils.showToast("购买成功");
			JSONArray data = json.optJSONArray("data");
			if (data.length() > 0) {
				try {
					JSONObject obj = data.getJSONObject(0);
					UserBase user = null;
					if (NineShowApplication.currentUser != null) {
						user = NineShowApplication.currentUser;
						user.setMoney(obj.optLong("money"));
						user.setTokencoin(obj.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			BroadcastManager.getInstance().sendBroadcast("act_guard_success", BroadcastDispatcher.DEFAULT_TYPE, null);
			
		} else if(("4305").equals(code)){
			CommonUtils.showToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
		} else if("4301".equals(code)){
			RechargeNavigator.openRecharge(getActivity(), 0);
		} else {
			CommonUtils.showToast("购买失败");
		}
	}
}
