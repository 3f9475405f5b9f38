/*
 * Shows a shop list of special account numbers grouped by digit count and lets the user buy one,
 * either for themselves or for another user id. The full list is fetched once the activity exists,
 * and a keyword search fetches a filtered list. Both responses pass through parseAccountList,
 * which rebuilds accountMap and the accountList the list adapter reads, then messages handler to
 * create or refresh that adapter and to hide or show the search bar. Tapping buy opens a bottom
 * dialog whose unit, duration and receiver controls share fields with getMonthCount and
 * updateTotalPrice. A purchase checks the balance against totalPrice, may first verify the
 * receiver id, and on success removes the item and reloads the list.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AccountListAdapter;
import com.ixvavel.sixninexiu.adapter.AccountListAdapter.OnAccountBuyListener;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Account;
import com.ixvavel.sixninexiu.bean.Accounts;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils.ConfirmCallback;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SuperAccountFragment extends BaseBroadcastFragment implements OnAccountBuyListener, OnClickListener{

	/**
	 * MODE_* decide whether a purchase goes to the current user or to the id typed in the dialog;
	 * sendMode holds one of them.
	 */
	private static final int MODE_SELF = 0;
	private static final int MODE_OTHER = 1;
	/**
	 * UNIT_* set how getMonthCount reads the chosen duration: months as they are, years times
	 * twelve.
	 */
	private static final int UNIT_MONTH = 0;
	private static final int UNIT_YEAR = 1;
	/**
	 * TAB_FIRST doubles as the value that makes selectTab only clear the current highlight.
	 */
	private static final int TAB_FIRST = 0;
	private static final int TAB_SECOND = 1;
	/**
	 * Parsed from the response's data object and keyed by digit count as a string, such as "3"; it
	 * is replaced on each successful parse that has data.
	 */
	private HashMap<String, ArrayList<Account>> accountMap;
	/**
	 * Backing list of the AccountListAdapter, where each Accounts entry groups the accounts of one
	 * digit count; it is cleared and refilled in place, so the adapter keeps the same list
	 * instance.
	 */
	private ArrayList<Accounts> accountList;
	private int buyUnit = UNIT_MONTH;	//购买时间单位
	private int pendingTab = TAB_FIRST;
	private TextView titleItem3,titleItem4,titleItem5,titleItem6,titleItem7;
	private ListView accountListView;
	private AccountListAdapter adapter;
	private TextView buyMonthlyView;
	private TextView buyYearlyView;
	private TimeOptionAdapter timeAdapter;
	private PopupWindow timePopup;
	private TextView buyTimeView;
	private ArrayList<String> timeOptions;
	private TextView timeUnitView;
	private TextView buyPriceView;
	private TextView restMoneyView;
	private TextView buyButton;
	private TextView receiverName;
	private TextView sendTypeView;
	private EditText receiverAccount;
	private int sendMode = MODE_SELF;
	private String targetUid;	//赠送对象id
	/**
	 * Monthly price times getMonthCount, recomputed on each duration or unit change;
	 * purchaseAccount compares it with the balance.
	 */
	long totalPrice;	//总金额
	private HorizontalScrollView titleScroll;
	private RelativeLayout searchLayout;
	private EditText searchInput;
	private ImageView searchButton;
	private TextView searchBack;
	/**
	 * Created in onCreate; a message with what 0 hides the search bar and 1 shows it, after the
	 * adapter has been created or refreshed.
	 */
	private Handler handler;
	
	private Dialog loadingDialog;
	/**
	 * Index into tabViews of the highlighted tab, that is, the digit count minus 3.
	 */
	private int selectedTab = 0;	//选中的tab
	/**
	 * Tabs are stored in order from 3 to 7 digits, so index i stands for i+3 digits.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	private int screenWidth;
	private int lastTab = TAB_FIRST;
	private boolean initialized = false;
	
	//获取购买时间对应的月
	private int getMonthCount() {
		// Parses the duration text shown in the dialog; for example "2" gives 2 months in
		// UNIT_MONTH and 24 in UNIT_YEAR. buyTimeView only exists after showBuyDialog has run.
		int time = Integer.valueOf(buyTimeView.getText().toString().trim());
		return buyUnit==UNIT_MONTH?time:time*12;
	}

	/**
	 * Posts without parameters for the full list; the response is parsed with what 0, so the
	 * search bar is hidden and an empty map shows the empty-list toast.
	 */
	private void loadAccountList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.post("https://api.liveshow.example/shop/accountList", new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The fragment may be detached by the time the request starts, so the loading
				// dialog is only created while an activity is present.
				if(getActivity()!=null){
					loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "靓号信息获取中...", true);
					loadingDialog.show();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// The last argument becomes the handler message: 0 hides the search bar once the
				// list has loaded.
				parseAccountList(responseString, "获取靓号列表失败，请重试！",0);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if(getActivity()!=null&&loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The width is read here because the activity is available at this point; the first list
		// load starts at the same point.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		loadAccountList();
	}
	
	@Override
	public void onClick(View v) {
		// Each tab passes its digit count, 3 to 7, which selectTab maps to index count-3.
		switch (v.getId()) {
		case R.id.tv_title_item_3://三位数
			selectTab(3);
			break;
		case R.id.tv_title_item_4://四位数
			selectTab(4);
			break;
		case R.id.tv_title_item_5://五位数
			selectTab(5);
			break;
		case R.id.tv_title_item_6://六位数
			selectTab(6);
			break;
		case R.id.tv_title_item_7://七位数
			selectTab(7);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding the adapter lazily here means the first parsed response creates it and later
		// ones only refresh it. The activity check keeps a detached fragment from building an
		// adapter.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(getActivity()!=null){
					if(adapter==null){
						adapter = new AccountListAdapter(getActivity(), accountList, SuperAccountFragment.this);
						accountListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				// what 1 comes from search results and shows the search layout; 0 comes from the
				// full list and hides it.
				switch (msg.what) {
				case 0:
					searchLayout.setVisibility(View.GONE);
					break;
				case 1:
					searchLayout.setVisibility(View.VISIBLE);
				default:
					break;
				}
			}
		};
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_super_account_layout, null);
		searchLayout = (RelativeLayout) view.findViewById(R.id.shop_super_search_ll);
		searchBack = (TextView) view.findViewById(R.id.shop_super_search_back);
		searchInput = (EditText) view.findViewById(R.id.shop_super_chooseAccount);
		searchButton = (ImageView) view.findViewById(R.id.shop_super_search);
		accountListView = (ListView) view.findViewById(R.id.shop_superaccount_listView);
		titleItem3 = (TextView) view.findViewById(R.id.tv_title_item_3);
		titleItem4 = (TextView) view.findViewById(R.id.tv_title_item_4);
		titleItem5 = (TextView) view.findViewById(R.id.tv_title_item_5);
		titleItem6 = (TextView) view.findViewById(R.id.tv_title_item_6);
		titleItem7 = (TextView) view.findViewById(R.id.tv_title_item_7);
		titleItem3.setOnClickListener(this);
		titleItem4.setOnClickListener(this);
		titleItem5.setOnClickListener(this);
		titleItem6.setOnClickListener(this);
		titleItem7.setOnClickListener(this);
		titleScroll = (HorizontalScrollView)view.findViewById(R.id.hsv_title);
		// Added in digit order so that tabViews.get(n-3) is the tab for n digits.
		tabViews.add(titleItem3);
		tabViews.add(titleItem4);
		tabViews.add(titleItem5);
		tabViews.add(titleItem6);
		tabViews.add(titleItem7);
		
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyword = searchInput.getText().toString().trim();
				// Keywords shorter than 3 characters are rejected before any request is sent.
				if(TextUtils.isEmpty(keyword)||keyword.length()<3){
					CommonUtils.showCustomToast("请输入最少3位的靓号！");
				}else{
					searchAccount(keyword);
				}
			}
		});
		
		searchBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back reloads the full list, whose parse with what 0 hides the search
				// layout again.
				loadAccountList();
			}
		});
		searchInput.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter triggers a search, so the key's UP event does not
				// send a second request; returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					Logger.logError("我被搜索了");
					String keyword = searchInput.getText().toString().trim();
					if(TextUtils.isEmpty(keyword)||keyword.length()<3){
						CommonUtils.showCustomToast("请输入最少3位的靓号！");
					}else{
						searchAccount(keyword);
					}
					return true;
				}
				return false;
			}
		});
		return view;
		
	}
	
	/**
	 * 根据靓号位数显示靓号
	 */
	private void showAccountsByLength(int length){
		// Replaces accountList with a single group for the given digit count, or leaves it empty
		// when the map has none; for example, length 5 reads accountMap.get("5"). Does nothing
		// before the first successful parse has created accountList.
		if(accountList==null)return;
		accountList.clear();
		ArrayList<Account> accountsThree = accountMap.get(""+length);
		if(accountsThree!=null&&accountsThree.size()>0){
			Accounts accounts = new Accounts();
			accounts.setLength(""+length);
			accounts.setAccounts(accountsThree);
			accountList.add(accounts);
		}
		// Before handler has built the adapter there is nothing to refresh; the handler binds the
		// filled list later.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 填充时间选项
	 */
	private void fillTimeOptions(int unitType){
		// The month unit offers 1 to 11 and the year unit 1 to 2; the list is cleared first so
		// that switching units never mixes the two sets of options.
		switch (unitType) {
		case UNIT_MONTH:
			
			timeOptions.clear();
			for(int i=1;i<=11;i++){
				timeOptions.add(i+"");
			}
			break;
		case UNIT_YEAR:
			timeOptions.clear();
			for(int i=1;i<=2;i++){
				timeOptions.add(i+"");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Swaps the highlight between the month and year buttons, resets the duration to 1 and refills
	 * the options, so an earlier duration does not carry over; for example, 6 months switched to
	 * year becomes 1 year. Callers reprice afterwards.
	 */
	private void selectBuyUnit(int unitType){
		switch (unitType) {
		case UNIT_MONTH:
			buyMonthlyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
			buyMonthlyView.setTextColor(getResources().getColor(R.color.white));
			buyYearlyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
			buyYearlyView.setTextColor(getResources().getColor(R.color.black));
			timeUnitView.setText(getResources().getString(R.string.month));
			buyTimeView.setText("1");
			buyUnit = UNIT_MONTH;
			fillTimeOptions(UNIT_MONTH);
			// timeAdapter only exists after the duration popup has been opened once.
			if(timeAdapter!=null){
				timeAdapter.notifyDataSetChanged();
			}
			break;
		case UNIT_YEAR:
			buyMonthlyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
			buyMonthlyView.setTextColor(getResources().getColor(R.color.black));
			buyYearlyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
			buyYearlyView.setTextColor(getResources().getColor(R.color.white));
			timeUnitView.setText(getResources().getString(R.string.year));
			buyTimeView.setText("1");
			buyUnit = UNIT_YEAR;
			fillTimeOptions(UNIT_YEAR);
			if(timeAdapter!=null){
				timeAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the highlight of the current tab first, and tabType 0 stops there. Otherwise tabType
	 * 3 to 7 becomes index 0 to 4 and is highlighted. The title bar scrolls to its start for 3
	 * digits or toward its end for 7, and the list is then filled with that digit count.
	 */
	private void selectTab(int tabType){
		((TextView) tabViews.get(selectedTab)).setTextColor(Color.parseColor("#000000"));
		((TextView) tabViews.get(selectedTab)).setBackgroundResource(R.drawable.shop_car_title_btn_not);
		//传0时只取消当前选中状态
		if(tabType==TAB_FIRST)return;
		// For example, tabType 5 gives index 2.
		selectedTab = tabType-3;
		((TextView) tabViews.get(selectedTab)).setTextColor(Color.parseColor("#ffffff"));
		((TextView) tabViews.get(selectedTab)).setBackgroundResource(R.drawable.shop_car_title_btn_on);
		if(selectedTab==0)
			titleScroll.scrollTo(-200, 0);
		else if (selectedTab==4) {
			titleScroll.scrollTo(200, 0);
		}
		showAccountsByLength(tabType);
	}
	
	/**
	 * Resets the unit to month and the mode to self on each call, so a dialog never inherits the
	 * previous one's choices. The second inflated view is set as the content, and all controls are
	 * looked up in it. The listeners capture account, so every price update uses that account's
	 * monthly price.
	 */
	private void showBuyDialog(final Context context,final Account account){
		// No dialog is shown for a finishing activity.
		if(context instanceof Activity){
			if (((Activity)context).isFinishing()) {  
				return;  
			}  	
		}
		buyUnit = UNIT_MONTH;	//购买时间单位
		sendMode = MODE_SELF;
		AlertDialog openDialog = new AlertDialog.Builder(getActivity(),R.style.CustomBgTransparentDialog).create(); 
		View curView = getActivity().getLayoutInflater().inflate(R.layout.shop_super_account_dialog, null);
		openDialog.setView(curView);
		openDialog.setCanceledOnTouchOutside(true);
		openDialog.show();
		Window window = openDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); //reset layout_gravity
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_super_account_dialog, null);
		// The dialog width is set to the screen's short side.
		LayoutParams layout = openDialog.getWindow().getAttributes();
		layout.width = NineShowApplication.getScreenShortSide(getActivity());
		openDialog.getWindow().setAttributes(layout);
		window.setContentView(view);
		window.setWindowAnimations(R.style.bottomAnimation);	//set animation
		receiverName = (TextView) view.findViewById(R.id.shop_super_recievername);
		receiverAccount = (EditText) view.findViewById(R.id.shop_super_recieveraccount);
		sendTypeView = (TextView) view.findViewById(R.id.shop_super_sendtype);
		buyMonthlyView = (TextView)view.findViewById(R.id.shop_super_buymonthly);
		buyYearlyView = (TextView)view.findViewById(R.id.shop_super_buyyear);
		buyTimeView = (TextView) view.findViewById(R.id.shop_super_buytime);
		timeUnitView = (TextView)view.findViewById(R.id.shop_super_timeunit);
		buyPriceView = (TextView) view.findViewById(R.id.shop_super_buyprice);
		restMoneyView = (TextView)view.findViewById(R.id.shop_super_restmoney);
		buyButton = (TextView)view.findViewById(R.id.shop_super_buy);
		TextView delettimetv = (TextView)view.findViewById(R.id.tv_delettime);
		TextView addtimetv = (TextView)view.findViewById(R.id.tv_add);
		delettimetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrementing stops at 1. The price is the monthly price times getMonthCount; for
				// example, price 100 at 3 months becomes 200 after stepping down to 2.
				int time2=Integer.parseInt(buyTimeView.getText().toString());
				if (time2<=1) {
					return;
				}else {
					time2--;
					buyTimeView.setText(time2+"");
					totalPrice = Long.valueOf(account.getPrice())*getMonthCount();
					buyPriceView.setText(""+totalPrice);
				}
			}
		});
		addtimetv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tiemV=Integer.parseInt(buyTimeView.getText().toString());
				// Months step up to 12 and years to 2; for example, 2 years at price 100 gives 100
				// × 24 = 2400.
				if (buyUnit==UNIT_MONTH) {
					if (tiemV>=12) {
						return;
					}else {
						buyTimeView.setText(""+(tiemV+1));
						totalPrice = Long.valueOf(account.getPrice())*getMonthCount();
						buyPriceView.setText(""+totalPrice);
					}
				}else {
					if (tiemV>=2) {
						return;
					}else {
					buyTimeView.setText(""+(tiemV+1));
					totalPrice = Long.valueOf(account.getPrice())*getMonthCount();
					buyPriceView.setText(""+totalPrice);
					}
				}
			}
		});
		// Without a current user that has a nickname, the dialog stays shown but the receiver,
		// unit, duration and buy listeners below are never attached.
		if(NineShowApplication.currentUser==null)return;
		if(NineShowApplication.currentUser.getNickname()==null)return;
		receiverName.setText(NineShowApplication.currentUser.getNickname());
		sendTypeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between buying for self, with the nickname shown, and buying for
				// another, with the id field shown and cleared. sendMode later decides whether the
				// buy button verifies the id first and whether purchaseAccount adds the receiver
				// parameter.
				switch (sendMode) {
				case MODE_SELF:
					receiverName.setVisibility(View.GONE);
					receiverAccount.setVisibility(View.VISIBLE);
					receiverAccount.setText("");
					sendTypeView.setText(getResources().getString(R.string.sendToSelf));
					sendMode = MODE_OTHER;
					break;
				case MODE_OTHER:
					receiverName.setVisibility(View.VISIBLE);
					receiverAccount.setVisibility(View.GONE);
					sendTypeView.setText(getResources().getString(R.string.sendToOthers));
					sendMode = MODE_SELF;
					break;
				default:
					break;
				}
			}
		});
		buyMonthlyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selectBuyUnit runs only on a real change, so tapping the current unit keeps the
				// chosen duration.
				if(buyUnit==UNIT_YEAR){
					selectBuyUnit(UNIT_MONTH);
				}
				updateTotalPrice(account);
			}
		});
		buyYearlyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(buyUnit==UNIT_MONTH){
					selectBuyUnit(UNIT_YEAR);
				}
				updateTotalPrice(account);
			}
		});
		// Options start as months to match the reset buyUnit.
		timeOptions = new ArrayList<String>();
		fillTimeOptions(UNIT_MONTH);
		buyTimeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new list and popup are built on each tap, and timeAdapter is replaced; its row
				// clicks write the duration and recompute the price.
				ListView listView = new ListView(getActivity());
				listView.setCacheColorHint(0);
				listView.setVerticalScrollBarEnabled(false);
				listView.setBackgroundColor(getResources().getColor(R.color.white));
				listView.setCacheColorHint(0);
				listView.setFooterDividersEnabled(true);
				listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_corner));
				// The popup is focusable, as wide as the duration view, and dropped 5 units higher
				// than the view's bottom edge.
				timePopup = new PopupWindow(listView, buyTimeView.getWidth(), LayoutParams.WRAP_CONTENT, true);
				timeAdapter = new TimeOptionAdapter(account);
				listView.setAdapter(timeAdapter);
				timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				timePopup.showAsDropDown(buyTimeView, 0, -5);
			}
		});
		// The initial price is for the starting duration of 1 month.
		updateTotalPrice(account);
		restMoneyView.setText(""+NineShowApplication.currentUser.getMoney());
		buyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For another receiver, the typed id is stored in targetUid and checked first, and
				// checkAccountId closes this dialog itself. For self, the purchase starts
				// directly.
				if(sendMode==MODE_OTHER){
					targetUid = receiverAccount.getText().toString().trim();
					if(TextUtils.isEmpty(targetUid)){
						CommonUtils.showCustomToast("请输入对方靓号");
						return;
					}
					checkAccountId(targetUid,account,openDialog);
				}else{
					purchaseAccount(account,getMonthCount());
					openDialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public void buyAccount(Context context,Account account) {
		// Called from the list adapter; when the user's family_module is 1, a hint dialog is shown
		// instead of the buy dialog.
		if(NineShowApplication.currentUser!=null&&NineShowApplication.currentUser.getFamily_module()==1){
			new ParentsModleHintDialog(context).show();
			return;
		}		
		showBuyDialog(context,account);
	}
	
	/**
	 * 解析账号列表
	 */
	private void parseAccountList(String rsp,String msg,int lenth){
		// msg is the toast shown on malformed JSON, and when it equals the search failure text it
		// also marks the response as coming from a search. lenth is 0 for the full list and 1 for
		// a search, and it is sent as the handler message. Codes other than 200 change nothing.
		try {
			JSONObject object = new JSONObject(rsp);
			int code = object.optInt("code");
			if(code==200){
				String date=object.optString("data");
				
				if(!TextUtils.isEmpty(date)){
					Gson gson = new Gson();
					if(accountMap!=null){
						accountMap=null;
					}
					// Parsed into a map from digit-count string to account list.
					accountMap = gson.fromJson(date, new TypeToken<HashMap<String, ArrayList<Account>>>(){}.getType());	
				}			
				// When data is empty, the previous accountMap is kept and this check uses it.
				if(accountMap!=null&&accountMap.size()>0){
					if(accountList!=null){
						accountList.clear();
					}else{
						accountList = new ArrayList<Accounts>();
					}
					if(msg.equals("搜索靓号失败，请重试！")){
						// Search results from every digit count 3 to 7 go into accountList as
						// separate groups, and selectTab(0) clears the tab highlight because no
						// single length applies.
						for(int i =3;i<=7;i++){
							if((accountMap.get(""+i)!=null&&accountMap.get(""+i).size()>0)){
									Accounts accountss = new Accounts();
									accountss.setLength("7");
									accountss.setAccounts(accountMap.get(""+i));
									accountList.add(accountss);
							}
							
						}
						selectTab(0);
						if(adapter!=null){
						adapter.notifyDataSetChanged();
						}
						
					}else {
						// The full list opens on the 3-digit tab; selectTab also fills the list,
						// so the 3-digit group is set twice.
						showAccountsByLength(3);
						selectTab(3);
					}
					handler.sendEmptyMessage(lenth);
				}else{
					// An empty full list clears the visible list; an empty search result shows a
					// toast and falls back to reloading the full list.
					if(lenth==0){
						CommonUtils.showCustomToast("靓号列表为空！");
						if(accountList!=null&&adapter!=null){
							accountList.clear();
							adapter.notifyDataSetChanged();
						}
					}else{
						CommonUtils.showCustomToast("没有查找到符合条件的靓号！");
						loadAccountList();
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtils.showCustomToast(msg);
		} 	
	}
	
	/**
	 * 搜索靓号
	 */
	private void searchAccount(String keyword){
		// Signed GET with the keyword sent as accountid; the response is parsed with what 1, so
		// the search layout is shown.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.add("accountid", keyword);
		client.getSigned("https://api.liveshow.example/shop/search", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "靓号信息获取中...", true);
				loadingDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				loadingDialog.dismiss();
				parseAccountList(responseString, "搜索靓号失败，请重试！",1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if(getActivity()!=null){
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 更新总价
	 */
	private void updateTotalPrice(Account account){
		// The price string is parsed as a long and multiplied by the months; for example, "50" for
		// 1 year gives 600.
		totalPrice = Long.valueOf(account.getPrice())*getMonthCount();
		buyPriceView.setText(""+totalPrice);
	}
	
	/**
	 * 查询对方ID是否存在
	 */
	public void checkAccountId(String accountId,final Account account,final Dialog dialog){
		// Code 200 closes the buy dialog and buys for targetUid at the current duration. Code 4303
		// keeps the dialog open and shows a not-found notice, so the id can be corrected. Other
		// codes close the dialog and toast the server message, or a generic one when it is empty.
		// The code is read as a string here.
		final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("accountid", accountId);
		client.getSigned("https://api.liveshow.example/shop/searchAccountid",params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				loadingDialog.dismiss();
				if(responseString!=null){
					try {
						JSONObject object = new JSONObject(responseString);						
						String msg = object.optString("message");
						String code = object.optString("code");
						Logger.logError("buyvip", "searchAccountId：responseString="+responseString+";msg="+msg);
						if("200".equals(code)){
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							purchaseAccount(account,getMonthCount());
						}else if("4303".equals(code)){
							CommonUtils.showConfirmDialog(getActivity(),"确定","抱歉，您输入的数字id查无此人！",1 ,new ConfirmCallback() {
								
								@Override
								public void confirm(String content) {}
								
								@Override
								public void cancle() {}
							});							
						}else{
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							if(!TextUtils.isEmpty(msg)){
								CommonUtils.showCustomToast(msg);
							}else{
								CommonUtils.showCustomToast("服务端异常！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						CommonUtils.showCustomToast("查询失败，请重试！");
					}
				}else{
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					CommonUtils.showCustomToast("服务端异常！");
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "查询中...", true);
				loadingDialog.show();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				loadingDialog.dismiss();
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 购买靓号
	 */
	private void purchaseAccount(final Account account,int month){
		// Compares the balance with the totalPrice last computed in the dialog and opens recharge
		// instead of sending when it is short. month is sent as given, and profituid is added only
		// in MODE_OTHER.
		if(NineShowApplication.currentUser.getMoney()<totalPrice){
			RechargeNavigator.openRecharge(this.getActivity(), 0);
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.add("accountid", account.getAccountid());
		params.add("month", month+"");
		//如果是购买给别人
		if(sendMode==MODE_OTHER){
			params.add("profituid", targetUid);
		}
		client.getSigned("https://api.liveshow.example/shop/buyAccoutid", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
				loadingDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				loadingDialog.dismiss();
				Log.e("super", responseString);
				try {
					JSONObject object = new JSONObject(responseString);
					int code = object.optInt("code");
					// On success, the balance is replaced with the returned money string, the
					// bought item is removed from the current list, and the full list is reloaded.
					if(object.optInt("code")==200){
						CommonUtils.showCustomToast("购买靓号成功！");
		                JSONObject mJson = object.optJSONObject("data");
						if(mJson!=null){
							String money = mJson.optString("money");
							if(NineShowApplication.currentUser!=null){
								NineShowApplication.currentUser.setMoney(Long.valueOf(money));
							}
							removeAccount(account);
							loadAccountList();
							
						}
					}else{
						// 4301 also leads to recharge, the same as the local balance check.
						if(4301 == code){
							RechargeNavigator.openRecharge(SuperAccountFragment.this.getActivity(), 0);
						}else if(4302 == code){
							CommonUtils.showCustomToast("用户未登录");
						}else if(409 == code){
							CommonUtils.showCustomToast("该靓号已被占用");
						}else{
							CommonUtils.showCustomToast("购买失败");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					CommonUtils.showCustomToast("购买失败，请重试！");
				} 	
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if(getActivity()!=null){
					loadingDialog.dismiss();
				}
			}
		});
}
	
	/**
	 * 移除购买的账号
	 */
	private void removeAccount(Account account){
		// Finds the group whose length string equals the account's bit and removes the account
		// through contains and remove, so matching relies on Account equality; an emptied group is
		// dropped. The break right after the removal means the shifted indexes are never used.
		for(int i=0,len=accountList.size();i<len;i++){
			Accounts accs = accountList.get(i);
			if(accs.getLength().equals(account.getBit())){
				if(accs.getAccounts().contains(account)) {
					accs.getAccounts().remove(account);
					if(accs.getAccounts().size()==0){
						accountList.remove(i);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the fragment's timeOptions directly, so fillTimeOptions followed by
	 * notifyDataSetChanged updates it; the account is held only to reprice after a pick.
	 */
	public class TimeOptionAdapter extends BaseAdapter{
		private Account account;
	
		public TimeOptionAdapter(Account account){
			this.account = account;
		}
		@Override
		public int getCount() {
			return timeOptions==null?0:timeOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return timeOptions==null?null:timeOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return timeOptions==null?0:position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_superaccount_dialog_list_item, parent,false);
			TextView nameText = (TextView)view.findViewById(R.id.tv_name);
			nameText.setText(timeOptions.get(position));
			nameText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Picking closes the popup, writes the option into buyTimeView and reprices;
					// for example, option "3" in month mode at price 100 gives 300.
					timePopup.dismiss();
					buyTimeView.setText(timeOptions.get(position));
					updateTotalPrice(account);
				}
			});
			return view;
		}
		
	}

	@Override
	public String getFragmentTag() {
		return "商城靓号";
	}

}
