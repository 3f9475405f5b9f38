/*
 * Runs a VIP shop page: the user picks one of four tiers on a rotating carousel and one of four
 * durations, then buys either for themselves or for a friend entered by account ID. A carousel
 * selection calls showVipLevel, which stores the 0-based tier in vipLevel, toggles the privilege
 * rows and recomputes every price from a per-tier multiplier. Duration taps set selectedIndex and
 * restyle the cards. The catalog is parsed into vipList from a bundled JSON resource. Buying runs
 * from the open button, through searchAccount for friends, to a confirm sheet, then buyVip and
 * handleBuyResult, which updates the cached user.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VipBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;
import com.ixvavel.sixninexiu.view.mypagerview.LoopRotarySwitchView;
import com.ixvavel.sixninexiu.view.mypagerview.LoopSwitchItemSelectedListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP商城
 */
public class ShopVipFragment extends BaseBroadcastFragment implements
		View.OnClickListener {

	/** 黄金VIP */
	private final int vipOneIndex = 1;
	/** 白金VIP */
	private final int vipTwoIndex = 2;
	/** 钻石VIP */
	private final int vipThreeIndex = 3;
	/** 至尊VIP */
	private final int vipFourIndex = 4;

	/** 黄金VIP·价格倍率 */
	private final int priceMultiplierOne = 1;
	/** 白金VIP·价格倍率 */
	private final int priceMultiplierFour = 4;
	/** 钻石VIP·价格倍率 */
	private final int priceMultiplierTen = 10;
	/** 至尊VIP·价格倍率 */
	private final int priceMultiplierTwenty = 20;
	/** 九币后缀 */
	private final String currencyUnit = "九币";
	/** 月份 */
	private int selectedIndex = 0;
	/** 商品级别 */
	private int vipLevel = 0;

	/**
	 * Tier codes 0 to 3 match the carousel position passed to showVipLevel and the vipList index
	 * used at purchase; vipOneIndex to vipFourIndex name the same tiers offset by one for the
	 * price lookup.
	 */
	private final int typeYellow = 0;
	private final int typeWhite = 1;
	private final int typeDiamond = 2;
	private final int typeSupreme = 3;

	/** 立即开通 */
	private TextView shopNowOpenButton;

	/** 1个月的价格 */
	private TextView priceOneMonth;
	/** 3个月的价格 */
	private TextView priceThreeMonth;
	/** 6个月的价格 */
	private TextView priceSixMonth;
	/** 12个月的价格 */
	private TextView priceTwelveMonth;

	/**
	 * Per-month equivalent labels for the 1, 3, 6 and 12 month cards, in that order; updatePrices
	 * writes them by index 0 to 3.
	 */
	private ArrayList<TextView> monthPriceTexts = new ArrayList<TextView>();

	/**
	 * Cards, check icons and price labels are kept in parallel lists with the same 0 to 3 duration
	 * order, so highlightTab can restyle card i, icon i and price i together.
	 */
	private ArrayList<View> positionBackgrounds = new ArrayList<View>();

	private ArrayList<View> checkedIcons = new ArrayList<View>();

	private ArrayList<TextView> priceTexts = new ArrayList<TextView>();

	/** vip列表 */
	private ArrayList<VipBean> vipList;

	/**
	 * Checked means the purchase is for a friend. friendIdWatcher keeps the box in step with
	 * whether the ID field holds any text, so clearing the field unticks it.
	 */
	private CheckBox friendCheckBox;
	private EditText friendIdEdit;

	/**
	 * showVipLevel and setGodModeVisible look up their rows through this view on every tier
	 * change, so it must be assigned before the carousel reports a selection.
	 */
	private View rootView;
	/** 购买好友VIP：查询好友ID及确认流程 */
	private Dialog loadingDialog;
	/**
	 * Cleared on each tap of the open button, then set to the trimmed friend ID when the friend
	 * box is ticked; the confirm sheet passes it on to buyVip as profit_uid.
	 */
	private String friendId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Dereferences the button and the ID field found in onCreateView, so it must run after those
	 * lookups; resetView is applied to the button before its click listener is attached.
	 */
	private void initListeners() {
		CommonUtils.resetView(shopNowOpenButton);
		shopNowOpenButton.setOnClickListener(this);
		friendIdEdit.addTextChangedListener(friendIdWatcher);

	}

	// 输入框监听
	private TextWatcher friendIdWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				friendCheckBox.setChecked(false);
			} else {
				friendCheckBox.setChecked(true);
			}

		}
	};

	/**
	 * The selection listener attached in setupVipPager makes this carousel drive both the
	 * indicator dots and showVipLevel.
	 */
	private LoopRotarySwitchView vipTitleSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout params are not resolved against
		// a container.
		rootView = inflater.inflate(R.layout.shop_vip_fragment, null);
		// Each new view starts again on the first duration and tier 0 (typeYellow).
		selectedIndex = 0;
		vipLevel = 0;

		shopNowOpenButton = (TextView) rootView
				.findViewById(R.id.shop_now_open);

		// setupVipPager attaches its listener to vipTitleSwitch, so the carousel has to be found
		// before that call.
		vipTitleSwitch = (LoopRotarySwitchView) rootView.findViewById(R.id.vp_vip_title);
		setupVipPager(rootView);

		// All four duration cards share the fragment's onClick, which tells them apart by view ID.
		View positionOne = rootView.findViewById(R.id.ll_shop_one);
		View positionTwo = rootView.findViewById(R.id.ll_shop_two);
		View positionThree = rootView.findViewById(R.id.ll_shop_three);
		View positionFour = rootView.findViewById(R.id.ll_shop_four);

		positionOne.setOnClickListener(this);
		positionTwo.setOnClickListener(this);
		positionThree.setOnClickListener(this);
		positionFour.setOnClickListener(this);

		positionBackgrounds.add(positionOne);
		positionBackgrounds.add(positionTwo);
		positionBackgrounds.add(positionThree);
		positionBackgrounds.add(positionFour);

		TextView monthPriceTextOne = (TextView) rootView
				.findViewById(R.id.tv_convert_one);
		TextView monthPriceTextTwo = (TextView) rootView
				.findViewById(R.id.tv_convert_two);
		TextView monthPriceTextThree = (TextView) rootView
				.findViewById(R.id.tv_convert_three);
		TextView monthPriceTextFour = (TextView) rootView
				.findViewById(R.id.tv_convert_four);

		monthPriceTexts.add(monthPriceTextOne);
		monthPriceTexts.add(monthPriceTextTwo);
		monthPriceTexts.add(monthPriceTextThree);
		monthPriceTexts.add(monthPriceTextFour);

		View checkedOne = rootView.findViewById(R.id.shop_ischecked_one);
		View checkedTwo = rootView.findViewById(R.id.shop_ischecked_two);
		View checkedThree = rootView.findViewById(R.id.shop_ischecked_three);
		View checkedFour = rootView.findViewById(R.id.shop_ischecked_four);

		checkedIcons.add(checkedOne);
		checkedIcons.add(checkedTwo);
		checkedIcons.add(checkedThree);
		checkedIcons.add(checkedFour);

		priceOneMonth = (TextView) rootView
				.findViewById(R.id.shop_vip_one_montn_money);
		priceThreeMonth = (TextView) rootView
				.findViewById(R.id.shop_vip_three_montn_money);
		priceSixMonth = (TextView) rootView
				.findViewById(R.id.shop_vip_six_montn_money);
		priceTwelveMonth = (TextView) rootView
				.findViewById(R.id.shop_vip_twelve_montn_money);
		priceTexts.add(priceOneMonth);
		priceTexts.add(priceThreeMonth);
		priceTexts.add(priceSixMonth);
		priceTexts.add(priceTwelveMonth);

		friendCheckBox = (CheckBox) rootView
				.findViewById(R.id.shop_vip_ischecked);
		friendIdEdit = (EditText) rootView.findViewById(R.id.shop_vip_friendid);

		resetTabs(selectedIndex);
		// Runs last because it needs the button and the friend ID field already found.
		initListeners();
		return rootView;
	}
	/**
	 * Shows one image per resource ID. Each page takes 39% of the pager width, so two full pages
	 * and part of a third are visible at once.
	 */
	private class VipPagerAdapter extends PagerAdapter {
		private List<Integer> imageIds;
		private LayoutInflater inflater;

		public VipPagerAdapter(Context context, List<Integer> imageIdList){
			imageIds = imageIdList;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return imageIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public float getPageWidth(int position) {
			return 0.39f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflates through the fragment's activity rather than the stored inflater, so the
			// fragment must be attached. The page view is both added to the container and returned
			// as its key, which isViewFromObject compares by identity.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_vip_item, null);
			view.findViewById(R.id.iv_vip_item).setBackgroundResource(imageIds.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The container is cast to ViewPager, so this adapter works only when a ViewPager
			// hosts it.
			View view = (View) object;
			ViewPager mViewPager = (ViewPager) container;
			mViewPager.removeView(view);
		}
	}

	/**
	 * 轮播标题选中时切换指示点和VIP等级展示
	 */
	private void setupVipPager(View rootView) {
		// The four indicator dots, indexed like carousel positions 0 to 3.
		final List<View> positionViews = new ArrayList<View>();
		positionViews.add(rootView.findViewById(R.id.v_position_one));
		positionViews.add(rootView.findViewById(R.id.v_position_two));
		positionViews.add(rootView.findViewById(R.id.v_position_three));
		positionViews.add(rootView.findViewById(R.id.v_position_four));

		vipTitleSwitch.setOnItemSelectedListener(new LoopSwitchItemSelectedListener() {
			@Override
			public void onItemSelected(int i, View view) {
				// Every dot is reset first, then only the selected one turns red. A position
				// outside 0 to 3 leaves all dots plain and the tier display unchanged.
				for (int j = 0; j < positionViews.size(); j++) {
					positionViews.get(j).setBackgroundResource(R.drawable.shop_vip_pager_position);
				}
				switch (i) {
					case 0:
						positionViews.get(0).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevel(0);
						break;
					case 1:
						positionViews.get(1).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevel(1);
						break;
					case 2:
						positionViews.get(2).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevel(2);
						break;
					case 3:
						positionViews.get(3).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevel(3);
						break;
				}
			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Parses the catalog synchronously once the view exists; the confirm step later indexes
		// into vipList.
		loadVipList();

	}

	/**
	 * 按VIP等级切换特权展示
	 * 
	 * @param vipLeve
	 */
	private void showVipLevel(int vipLeve) {
		// Each case sets the prices, vipLevel and row visibility together. For example, position 2
		// (typeDiamond) passes vipThreeIndex, 3, to updatePricesByLevel, which picks multiplier
		// 10, and stores vipLevel 2. In every case vipLevel ends up equal to the argument.
		switch (vipLeve) {
		case typeYellow:// 黄金
			updatePricesByLevel(vipOneIndex);
			vipLevel = 0;
			rootView.findViewById(R.id.ll_vip_a).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.ll_vip_b).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.ll_vip_c).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.ll_vip_d).setVisibility(View.INVISIBLE);
			// Gold hides the four extra privilege rows and their separators with INVISIBLE, which
			// keeps their space, but removes ll_vip_boom entirely with GONE.
			rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.GONE);

			rootView.findViewById(R.id.v_vip_a).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.v_vip_b).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.v_vip_c).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.v_vip_d).setVisibility(View.INVISIBLE);
			setGodModeVisible(vipLeve);
			((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级" + "\n" + 40000 + currencyUnit + "经验值");
			((TextView)rootView.findViewById(R.id.tv_vip_text)).setText("黄金VIP特权");

			break;
		case typeWhite:// 白金
			updatePricesByLevel(vipTwoIndex);
			vipLevel = vipOneIndex;
			
			rootView.findViewById(R.id.ll_vip_a).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_b).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_c).setVisibility(View.VISIBLE);
			// White still hides row d and its separator; only diamond and supreme show all four
			// rows.
			rootView.findViewById(R.id.ll_vip_d).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.v_vip_a).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_b).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_c).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_d).setVisibility(View.INVISIBLE);
			setGodModeVisible(vipLeve);
			((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级" + "\n" + 150000 + currencyUnit + "经验值");
			((TextView)rootView.findViewById(R.id.tv_fp)).setText("每日免费" + "\n" + "飞屏" + 5 + "条");
			((TextView)rootView.findViewById(R.id.tv_vip_text)).setText("白金VIP特权");


			break;
		case typeDiamond:// 钻石
			updatePricesByLevel(vipThreeIndex);
			vipLevel = 2;
			rootView.findViewById(R.id.ll_vip_a).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_b).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_c).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_d).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.v_vip_a).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_b).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_c).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_d).setVisibility(View.VISIBLE);
			setGodModeVisible(vipLeve);
			((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级" + "\n" + 400000 + currencyUnit + "经验值");
			((TextView)rootView.findViewById(R.id.tv_fp)).setText("每日免费" + "\n" + "飞屏" + 10 + "条");
			((TextView)rootView.findViewById(R.id.tv_ysk)).setText("附送隐身卡" + "\n" + "时限" + 5 + "天");
			((TextView)rootView.findViewById(R.id.tv_vip_text)).setText("钻石VIP特权");

			break;
		case typeSupreme:// 至尊
			updatePricesByLevel(vipFourIndex);
			vipLevel = typeSupreme;
			rootView.findViewById(R.id.ll_vip_a).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_b).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_c).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_d).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.v_vip_a).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_b).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_c).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_vip_d).setVisibility(View.VISIBLE);
			setGodModeVisible(vipLeve);
			((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级" + "\n" + 800000 + currencyUnit + "经验值");
			((TextView)rootView.findViewById(R.id.tv_fp)).setText("每日免费" + "\n" + "飞屏" + 15 + "条");
			((TextView)rootView.findViewById(R.id.tv_ysk)).setText("附送隐身卡" + "\n" + "时限" + 7 + "天");
			((TextView)rootView.findViewById(R.id.tv_vip_text)).setText("至尊VIP特权");
			break;
		default:
			break;
		}
	}

	/**
	 * Gold (typeYellow) swaps the god-mode row for a placeholder and hides the expression, center
	 * and divider views, while every other tier shows them. Only typeSupreme gets the longer
	 * god-mode label.
	 */
	private void setGodModeVisible(int vipLeve) {
		rootView.findViewById(R.id.rl_god_mode).setVisibility(vipLeve == typeYellow ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.ll_god_placeholder).setVisibility(vipLeve == typeYellow ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.ll_vip_exclusiveexpression).setVisibility(vipLeve == typeYellow ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.ll_vip_center).setVisibility(vipLeve == typeYellow ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.v_topvip_deliver).setVisibility(vipLeve == typeYellow ? View.GONE : View.VISIBLE);
		((TextView)rootView.findViewById(R.id.tv_god_mode)).setText(vipLeve == typeSupreme ? "防踢防禁" : "防禁言");
	}
	/**
	 * 价格格式化
	 * 
	 */
	private void updatePricesByLevel(int level) {
		// Maps the 1-based tier index to its multiplier: 1 to 1, 2 to 4, 3 to 10, 4 to 20. Any
		// other value leaves the prices untouched.
		switch (level) {
		case vipOneIndex:
			updatePrices(priceMultiplierOne);
			break;
		case vipTwoIndex:
			updatePrices(priceMultiplierFour);
			break;
		case vipThreeIndex:
			updatePrices(priceMultiplierTen);
			break;
		case vipFourIndex:
			updatePrices(priceMultiplierTwenty);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新vip等级价格
	 * 
	 */
	private void updatePrices(int multiplier) {
		// Base prices for 1, 3, 6 and 12 months are 50000, 135000, 255000 and 480000 九币, each
		// scaled by the multiplier. The yuan-per-month label multiplies first, then divides as an
		// integer, so it truncates. With multiplier 4 this gives 200000 (¥200/月), 540000 (¥180/月),
		// 1020000 (1020/6 = ¥170/月) and 1920000 (¥160/月); with multiplier 1 the six-month label
		// shows ¥42, not 42.5. showConfirmDialog later copies these label strings into the
		// purchase sheet.
		priceOneMonth.setText(50000 * multiplier + currencyUnit);
		monthPriceTexts.get(0).setText("折合¥" + multiplier * 50 + "/月");
		priceThreeMonth.setText(135000 * multiplier + currencyUnit);
		monthPriceTexts.get(1).setText("折合¥" + multiplier * 135 / 3 + "/月");
		priceSixMonth.setText(255000 * multiplier + currencyUnit);
		monthPriceTexts.get(2).setText("折合¥" + multiplier * 255 / 6 + "/月");
		priceTwelveMonth.setText(480000 * multiplier + currencyUnit);
		monthPriceTexts.get(3).setText("折合¥" + multiplier * 480 / 12 + "/月");

	}

	@SuppressLint("NewApi")
	private void resetTabs(int positionIndex) {
	}

	/**
	 * Reads the bundled shop JSON and, when success is true, builds one VipBean per element of
	 * retval.vip, keeping its name and its id, which buyVip later sends as gid. A false success
	 * shows msg as a toast. A parse error or a missing retval or vip array throws and is only
	 * logged, so vipList may then be null, empty or partly filled.
	 */
	public void loadVipList() {
		String jsonStr = HttpRequestHelper
				.readStream(getResources().openRawResource(
						R.raw.shop));
		if (jsonStr != null) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				boolean success = json.optBoolean("success");
				if (success) {
					JSONObject retval_json = json.optJSONObject("retval");
					JSONArray vip_array = retval_json.optJSONArray("vip");

					vipList = new ArrayList<VipBean>();
					for (int i = 0; i < vip_array.length(); i++) {
						JSONObject vip_json = vip_array.getJSONObject(i);
						VipBean bean = new VipBean();
						bean.setVipName(vip_json.optString("name"));
						bean.setVipType(vip_json.optString("id"));
						// Month entries are added only for fields that pass
						// CommonUtils.isValidString, in the order oneMonth, unitprice, threeMonth,
						// sixMonth, twelveMonth. Both oneMonth and unitprice get month "1", and an
						// entry's list position depends on which fields are present.
						ArrayList<VipBean.Vip> vipDate = new ArrayList<VipBean.Vip>();

						VipBean.Vip vipOne = bean.new Vip();
						String oneMonth = vip_json.optString("oneMonth");
						if (CommonUtils.isValidString(oneMonth)) {
							vipOne.setMonth("1");
							vipOne.setPrice(oneMonth);
							vipDate.add(vipOne);
						}

						VipBean.Vip vipOneFreeDate = bean.new Vip();
						String unitPrice = vip_json.optString("unitprice");
						if (CommonUtils.isValidString(unitPrice)) {
							vipOneFreeDate.setMonth("1");
							vipOneFreeDate.setPrice(unitPrice);
							vipDate.add(vipOneFreeDate);
						}

						VipBean.Vip vipThree = bean.new Vip();
						String threeMonth = vip_json.optString("threeMonth");
						if (CommonUtils.isValidString(threeMonth)) {
							vipThree.setMonth("3");
							vipThree.setPrice(threeMonth);
							vipDate.add(vipThree);
						}

						VipBean.Vip vipSix = bean.new Vip();
						String sixMonth = vip_json.optString("sixMonth");
						if (CommonUtils.isValidString(sixMonth)) {
							vipSix.setMonth("6");
							vipSix.setPrice(sixMonth);
							vipDate.add(vipSix);
						}

						VipBean.Vip vipTwelve = bean.new Vip();
						String twelveMonth = vip_json.optString("twelveMonth");
						if (CommonUtils.isValidString(twelveMonth)) {
							vipTwelve.setMonth("12");
							vipTwelve.setPrice(twelveMonth);
							vipDate.add(vipTwelve);
						}

						bean.setVipData(vipDate);
						vipList.add(bean);
					}

				} else {
					String msg = json.optString("msg");
					CommonUtils.showCustomToast(msg);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Duration cards store a 0-based selectedIndex but pass the 1-based position to
		// highlightTab.
		case R.id.ll_shop_one:
			resetTabs(0);
			selectedIndex = 0; // VIP时长
			highlightTab(1);
			break;
		case R.id.ll_shop_two:
			resetTabs(1);
			selectedIndex = 1; // VIP时长
			highlightTab(2);
			break;
		case R.id.ll_shop_three:
			resetTabs(2);
			selectedIndex = 2; // VIP时长
			highlightTab(3);
			break;
		case R.id.ll_shop_four:
			resetTabs(3);
			selectedIndex = 3; // VIP时长
			highlightTab(4);
			break;
		case R.id.shop_now_open:// 立即开通
			if(getActivity() != null){
				friendId = null;
				// With no logged-in user a login prompt is started, and execution then continues
				// to the checks below.
				if (NineShowApplication.currentUser == null) {
					CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_more));
				}
				UserBase userBase = NineShowApplication.currentUser;
				// 青少年模式拦截
				if (userBase != null && userBase.getFamily_module() == 1) {
					// A user whose family_module is 1 gets the parents-mode dialog and nothing is
					// bought.
					new ParentsModleHintDialog(getActivity()).show();
					return;
				}
				// A ticked friend box goes through searchAccount, which opens the confirm sheet
				// only after checking the friend's VIP. An ID that is empty after trimming, such
				// as only spaces, gets a toast instead.
				if(friendCheckBox.isChecked()){
					friendId = friendIdEdit.getText().toString().trim();
					if(TextUtils.isEmpty(friendId)){
						Toast.makeText(getActivity(), "请输入好友的靓号", Toast.LENGTH_SHORT).show();
					}else{
						searchAccount(friendId);
					}
				}else{
					// For a self purchase friendId is still null here, so buyVip sends no
					// profit_uid.
					showConfirmDialog(getActivity(), vipLevel, selectedIndex, friendId);
				}
				
				break;
			}
			
		}
	}

	/**
	 * 按靓号查询好友的VIP信息
	 * 
	 * @param accountId
	 *            好友靓号
	 */
	public void searchAccount(String accountId) {
		// Sends a signed lookup for the account ID. onStart creates the shared loadingDialog, and
		// onFailure and onSuccess both dismiss it, so they depend on onStart having run first.
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams param = new NSRequestParams();
		param.put("accountid", accountId);
		httpClient.getSigned("https://api.showhost.example/shop/searchAccountid", param,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loadingDialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = CommonUtils.createLoadingDialog(
								getActivity(), "查询中...", true);
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						loadingDialog.dismiss();
						if(responseString != null){
							
							try {
								JSONObject json = new JSONObject(responseString);
								String message = json.optString("message");
								String code = json.optString("code");

								// Code 200 with a data object compares the friend's vip value with
								// vipLevel + 1, the 1-based form of the chosen tier. Buying
								// diamond (vipLevel 2): vip "2" asks to confirm the replacement,
								// "4" shows the higher-level notice and no sheet, "3" opens the
								// sheet directly. An empty vip goes straight to the sheet.
								if("200".equals(code)){
									JSONObject json_data = json.optJSONObject("data");
									if(json_data != null){
										String vip = json_data.optString("vip");
										if(TextUtils.isEmpty(vip)){ // 说明被购者非VIP
											showConfirmDialog(getActivity(), vipLevel, selectedIndex, friendId);
										}else{
											// Integer.valueOf throws on a non-numeric value, and
											// the catch below turns that into a retry toast.
											if(Integer.valueOf(vip) < (vipLevel + 1)){
												CommonUtils.showConfirmDialog(getActivity(), "确定", "取消",
														"新的VIP会替换现有VIP效果，确认操作吗？", 1,
														new CommonUtils.ConfirmCallback() {
															@Override
															public void confirm(
																	String tag) {
																showConfirmDialog(getActivity(), vipLevel, selectedIndex, friendId);
															}
															@Override
															public void cancle() {
															}
														});
											}else if(Integer.valueOf(vip) > (vipLevel + 1)){
												CommonUtils.showConfirmDialog(getActivity(), "确定", "亲，您的好友已经拥有更高等级的VIP了哦！", 1,
														new CommonUtils.ConfirmCallback() {
															@Override
															public void confirm(
																	String tag) {
																
															}
															@Override
															public void cancle() {
																
															}
														});
											}else{
												showConfirmDialog(getActivity(), vipLevel, selectedIndex, friendId);
											}
										}
									}
								}else if("4303".equals(code)){
									// Code 4303 shows a one-button notice that no user has this
									// ID.
									CommonUtils.showConfirmDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1,
											new CommonUtils.ConfirmCallback() {
												@Override
												public void confirm(
														String tag) {
													
												}
												@Override
												public void cancle() {
													
												}
											});
								}else{
									// Any other code shows the server's message, or a generic
									// server-error toast when the message is empty.
									if(!TextUtils.isEmpty(message)){
										CommonUtils.showCustomToast(message);
									}else{
										CommonUtils.showCustomToast("服务端异常！");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtils.showCustomToast("查询失败，请重试！");
							}
						}else{
							CommonUtils.showCustomToast("服务端异常！");
						}
					}
				});

	}

	/**
	 * 购买弹框
	 */
	public void showConfirmDialog(Context context, final int vipLevel, int monthPos, final String profitUid) {

		// A finishing activity cannot host the sheet, so the method returns. The inflate below
		// casts context to Activity, so context must be an Activity.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}

		final AlertDialog dialog;
		dialog = new AlertDialog.Builder(context,
				R.style.CustomBgTransparentDialog).create();
		// The dialog must be shown before getWindow() returns a usable window. The content is then
		// replaced by a second inflated layout, contentView, and all lookups below use contentView.
		dialog.setView(((Activity) context).getLayoutInflater().inflate(
				R.layout.shop_vip_dialog, null));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 显示在底部
		View contentView = LayoutInflater.from(context).inflate(R.layout.shop_vip_dialog, null);

		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		// Widens the window to the full screen width after show, so the bottom sheet spans the
		// screen.
		layoutParams.width = NineShowApplication.getScreenWidth(getActivity());
		dialog.getWindow().setAttributes(layoutParams);
		// 设置布局
		window.setContentView(contentView);
		window.setWindowAnimations(R.style.bottomAnimation);

		TextView shopMameTextView = (TextView) contentView.findViewById(R.id.shop_vip_member_tv);
		TextView shopPrice = (TextView) contentView.findViewById(R.id.shop_vip_money_tv);
		TextView title_ueser_name = (TextView) contentView.findViewById(R.id.title_ueser_name);
		// 透明处
		contentView.findViewById(R.id.re_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the transparent background also closes the sheet, in addition to
				// setCanceledOnTouchOutside.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		// Uses the vipLevel parameter, which shadows the field of the same name.
		switch (vipLevel) {
			case typeYellow:
				shopMameTextView.setText("黄金会员");

				break;
			case typeWhite:
				shopMameTextView.setText("白金会员");
				break;
			case typeDiamond:
				shopMameTextView.setText("钻石会员");
				break;
			case typeSupreme:
				shopMameTextView.setText("至尊会员");
				break;

			default:
				break;
		}
		// Colors the price part of the text up to that price string's own length and leaves the
		// duration suffix plain. With multiplier 4 and monthPos 1 the text is "540000九币/三个月", and
		// the span covers "540000九币". An index outside 0 to 3 shows a reselect prompt with no
		// span.
		SpannableStringBuilder ss = new SpannableStringBuilder();
		switch (monthPos) {
		case 0:
			ss.append("" + priceOneMonth.getText().toString() + "/一个月");

			ss.setSpan(
					new ForegroundColorSpan(getActivity().getResources()
							.getColor(R.color.mb_live_chat_send_gift)), 0,
					priceOneMonth.getText().toString().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			break;
		case 1:
			ss.append("" + priceThreeMonth.getText().toString() + "/三个月");
			ss.setSpan(
					new ForegroundColorSpan(getActivity().getResources()
							.getColor(R.color.mb_live_chat_send_gift)), 0,
					priceThreeMonth.getText().toString().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			break;
		case 2:
			ss.append("" + priceSixMonth.getText().toString() + "/六个月");
			ss.setSpan(
					new ForegroundColorSpan(getActivity().getResources()
							.getColor(R.color.mb_live_chat_send_gift)), 0,
					priceSixMonth.getText().toString().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			break;
		case 3:
			ss.append("" + priceTwelveMonth.getText().toString() + "/十二个月");
			ss.setSpan(
					new ForegroundColorSpan(getActivity().getResources()
							.getColor(R.color.mb_live_chat_send_gift)), 0,
					priceTwelveMonth.getText().toString().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			break;

		default:
			ss.append("请重新选择");
			break;
		}

		shopPrice.setText(ss);
		if (NineShowApplication.currentUser != null) {
			title_ueser_name.setText(NineShowApplication.currentUser.getNickname());
		}
		TextView cancleButton = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirmButton = (TextView) contentView.findViewById(R.id.confirm);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});// 点击取消按钮弹窗消失

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that CommonUtils.isTapThrottled600 reports as throttled is ignored.
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();

					if (NineShowApplication.currentUser != null) {

						// Reads the fragment's vipLevel and selectedIndex fields when tapped, not
						// this method's parameters. It then takes vipList[vipLevel] and the month
						// string of entry selectedIndex in its month list, so vipList must already
						// be loaded with enough entries.
						buyVip(vipList.get(ShopVipFragment.this.vipLevel),
								vipList.get(ShopVipFragment.this.vipLevel)
										.getVipData()
										.get(ShopVipFragment.this.selectedIndex)
										.getMonth(), profitUid);

					} else { // 跳转到登陆界面
						// With no user the sheet closes and the login screen opens; nothing is
						// bought.
						Intent mLoginIntent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(mLoginIntent);

						return;
					}
				}
			}

		});

	}


	/**
	 * Returns with a toast when no user is logged in. Otherwise it sends gid (the tier's catalog
	 * id), the month count and, only when non-empty, profit_uid for a friend purchase. The shared
	 * loadingDialog is shown in onStart and dismissed in both outcomes.
	 */
	private void buyVip(VipBean vipBean, String month, String profitUid) {
		if(NineShowApplication.currentUser == null){
			CommonUtils.showCustomToast("请登录！");
			return;
		}
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("gid", vipBean.getVipType());
		requestParams.put("month", month);// 购买的月数
		if(!TextUtils.isEmpty(profitUid)){
			requestParams.put("profit_uid", profitUid);
		}

		httpClient.getSigned("https://api.showhost.example/shop/buyvip", requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loadingDialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						Log.e("buyvip", "start");
						loadingDialog = CommonUtils.createLoadingDialog(
								getActivity(), "购买中...", true);
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						loadingDialog.dismiss();
						// A null body produces no message; a body that is not valid JSON shows a
						// retry toast.
						if(responseString != null){
							try {
								JSONObject json = new JSONObject(responseString);
								String code = json.optString("code");

								handleBuyResult(code, json, vipBean.getVipType());

							} catch (Exception e) {
								e.printStackTrace();
								CommonUtils.showCustomToast("购买失败，请重试！");
							}
						}
						
					}
				});
	}

	/**
	 * 处理购买VIP结果
	 * @param resultCode
	 * @param json
	 * @param vipType
	 */
	private void handleBuyResult(String resultCode, JSONObject json, String vipType){
		// On code 200 the first element of data, if there is one, refreshes the cached user's
		// money and tokencoin. The cached VIP level becomes vipLevel + 1, so tier 0 is stored as
		// 1.
		if ("200".equals(resultCode)) {
			CommonUtils.showCustomToast("购买成功");
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				try {
					JSONObject obj = (JSONObject) array.get(0);
					if (NineShowApplication.currentUser != null) {
						NineShowApplication.currentUser
								.setMoney(obj.optLong("money"));
						NineShowApplication.currentUser
								.setTokencoin(obj.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			NineShowApplication.currentUser.setViplevel(vipLevel + 1);
		}else if("4300".equals(resultCode)){
			// Code 4300 picks its wording from the friend box as it stands when the response
			// arrives, not when the order was sent.
			if(friendCheckBox.isChecked()){
				CommonUtils.showCustomToast("亲，您的好友已经拥有更高等级的VIP了哦！");
			}else{
				CommonUtils.showCustomToast("亲，您已经拥有更高等级的VIP了哦！");
				
			}
		} else if ("4301".equals(resultCode)) {
			// Code 4301 opens the recharge screen through RechargeNavigator with argument 0.
			RechargeNavigator.openRecharge(getActivity(), 0);

		} else if ("4302".equals(resultCode)) {
			CommonUtils.showCustomToast("用户未登录");
		} else {
			CommonUtils.showCustomToast("购买失败");
		}
	}

	/**
	 * tag is 1-based: card tag - 1 gets the pressed background, a visible check and a pink price,
	 * and every other card gets the normal background, a hidden check and a grey price. A tag
	 * outside 1 to 4 leaves all cards unselected.
	 */
	private void highlightTab(int tag){
		for(int i = 0; i < priceTexts.size(); i++){
			if((i + 1) == tag){
				positionBackgrounds.get(i).setBackgroundResource(
						R.drawable.shape_noble_price_rbtn_press);
				checkedIcons.get(i).setVisibility(View.VISIBLE);
				priceTexts.get(i).setTextColor(Color.parseColor("#ff638a"));
			}else{
				positionBackgrounds.get(i).setBackgroundResource(
						R.drawable.shape_noble_price_rbtn_transparent_nomal);
				checkedIcons.get(i).setVisibility(View.INVISIBLE);
				priceTexts.get(i).setTextColor(Color.parseColor("#999999"));
			}
		}
	}

	@Override
	public String getFragmentTag() {
		return "商城VIP";
	}
}
