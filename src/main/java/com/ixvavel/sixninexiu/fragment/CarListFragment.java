/*
 * Loads car groups from the shop endpoint and shows them as two sections. Group 0 becomes a fixed
 * two-per-row grid, and the remaining groups become tabs over an ExpandableListView. The POST
 * response is a JSON object whose keys become group titles and whose values are car arrays. The
 * groups are sorted by the type of their first car and handed to a Handler, which builds the
 * adapter and calls bindCarData. onCreateView must run before onActivityCreated, because
 * bindCarData and the handler rely on rootView, carListView and scrollView. carDatas,
 * selectedIndex and rowHeight are shared between the load, the binding and the tab click handlers.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ShopCarAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ViewUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListFragment extends BaseBroadcastFragment {
	/**
	 * Sent by the network success callback once carDatas is filled; handleMessage reacts to no
	 * other code.
	 */
	private static final int MSG_SHOW_LIST = 1;
	private Handler handler;
	private ArrayList<CarDatas> carDatas;
	private ArrayList<String> groupTitles;
	private ExpandableListView carListView;
	private ShopCarAdapter carAdapter;
	private View rootView;
	private ScrollView scrollView;
	/**
	 * Index into carDatas of the group currently expanded in the list. It starts at 1 because
	 * group 0 is drawn as the grid, not as a tab, so tab views sit at list position selectedIndex
	 * - 1.
	 */
	int selectedIndex = 1;
	/**
	 * Height of one grid row, measured from the first inflated row in bindCarData. It is reused to
	 * size the ExpandableListView, so it stays at its previous value (0 at first) when group 0 has
	 * no cars.
	 */
	int rowHeight = 0;

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The Handler is created here, so handleMessage runs on this thread's looper; the network
		// callback only posts MSG_SHOW_LIST and lets this handler touch the views.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == MSG_SHOW_LIST){
					if(getActivity() != null) {
						carAdapter = new ShopCarAdapter(getActivity(), carDatas,
								carListView);
						carListView.setAdapter(carAdapter);
						// Group 1 is expanded to match the initial selectedIndex of 1 and the tab
						// highlighted first in bindCarData.
						carListView.expandGroup(1);
					}
					carListView.setGroupIndicator(null);
					bindCarData();
				}
			};
		};

		// Data kept from an earlier load is shown again without a new request, and bindCarData
		// sets up the new view.
		if(carDatas != null && carDatas.size() > 0 && getActivity() != null) {
			ShopCarAdapter carAdapter = new ShopCarAdapter(getActivity(), carDatas, carListView);
			carListView.setAdapter(carAdapter);
			carListView.expandGroup(1);
			carListView.setGroupIndicator(null);
			// Reset so the highlighted tab, the expanded group and the click logic agree after the
			// view is rebuilt.
			selectedIndex = 1;
			bindCarData();
		} else {
			loadCarList();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/**
	 * Fills the grid from group 0, sizes the list for group 1, and builds one tab per group from
	 * index 1 on. It reads carDatas.get(1), so it expects at least two groups.
	 */
	private void bindCarData() {
		if(carDatas != null && carDatas.size() != 0) {
			if(getActivity() != null) {
				final TextView groupName = (TextView) rootView.findViewById(R.id.group_name);
				LinearLayout titleList = (LinearLayout) rootView.findViewById(R.id.ll_title_list);
				HorizontalScrollView hsv_title = (HorizontalScrollView) rootView.findViewById(R.id.hsv_title);
				ViewUtils.adjustScrollView((HorizontalScrollView) rootView.findViewById(R.id.hsv_title_view), 150);
				final LinearLayout recommendTitle = (LinearLayout) rootView.findViewById(R.id.ll_title_list_recommend);
				LinearLayout hsvTitleRecommend = (LinearLayout) rootView.findViewById(R.id.hsv_title_recommend);
				hsvTitleRecommend.setVisibility(View.VISIBLE);
				groupName.setVisibility(View.VISIBLE);
				recommendTitle.setVisibility(View.VISIBLE);
				groupName.setText(carDatas.get(0).getTitle());
				ensureAdded();
				int rowCount = 0;

				// Rows needed for two cars per row, rounded up: 5 cars give 5 / 2 + 1 = 3 rows,
				// and 4 cars give 2.
				if(carDatas.get(0).getData1().size() % 2 == 0) {
					rowCount = carDatas.get(0).getData1().size() / 2;
				} else {
					rowCount = carDatas.get(0).getData1().size() / 2 + 1;
				}
				//动态加载车辆列表
				for (int i = 0; i < rowCount; i ++) {
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View carItem = inflater.inflate(R.layout.shop_car_listview_child, null);
					CarCellHolder leftHolder = new CarCellHolder();
					CarCellHolder rightHolder = new CarCellHolder();
					bindCarCell(leftHolder, carItem.findViewById(R.id.car_left));
					bindCarCell(rightHolder, carItem.findViewById(R.id.car_right));
					ArrayList<Car> vehicle = carDatas.get(0).getData1();
					carItem.findViewById(R.id.ll_bg).setVisibility(View.VISIBLE);
					// Row i holds cars 2i and 2i + 1. With 5 cars, row 2 gets index 4 on the left
					// and index 5 on the right, which bindCarItem hides because it is past the
					// end.
					bindCarItem(vehicle, 2 * i, leftHolder);
					bindCarItem(vehicle, 2 * i + 1, rightHolder);
					recommendTitle.addView(carItem);
					// Measured once with UNSPECIFIED specs, because the row has no parent size
					// yet; every row is assumed to have this height.
					if(i == 0) {
						carItem.measure(View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED), View.MeasureSpec

								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						rowHeight = carItem.getMeasuredHeight();
					}
				}
				// The list gets an explicit height of rows times rowHeight plus 150. For example,
				// 7 cars in group 1 with rowHeight 200 give 4 * 200 + 150 = 950.
				ViewGroup.LayoutParams layoutParams = carListView.getLayoutParams();
				if(carDatas.get(1).getData1().size() % 2 == 1) {
					layoutParams.height = (carDatas.get(1).getData1().size() / 2 + 1) * rowHeight + 150;
				} else {
					layoutParams.height = (carDatas.get(1).getData1().size() / 2) * rowHeight + 150;
				}
				carListView.setLayoutParams(layoutParams);
				final ArrayList<TextView> list = new ArrayList<>();
				hsv_title.setVisibility(View.VISIBLE);
				// Tab i maps to carDatas index i and to position i - 1 in the list of tab
				// TextViews.
				for(int i = 1; i < carDatas.size(); i ++) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					View view = inflater.inflate(R.layout.shop_car_title, null);
					final TextView tv_title = (TextView) view.findViewById(R.id.tv_car_list_title_item);
					if(i == 1) {
						tv_title.setBackgroundResource(R.drawable.shop_car_title_btn_on);
						tv_title.setTextColor(Color.parseColor("#ffffff"));
					}
					tv_title.setText(carDatas.get(i).getTitle());
					// Views are added and recorded only while titleList has fewer children than
					// there are tab groups, so a second bind does not append a duplicate row of
					// tabs.
					if (titleList.getChildCount() < carDatas.size() - 1) {
						titleList.addView(view);
						list.add(tv_title);
					}
					final int finalI = i;
					tv_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Tapping the tab that is already selected changes nothing.
							if(finalI == selectedIndex) {
								return;
							}
							tv_title.setBackgroundResource(R.drawable.shop_car_title_btn_on);
							tv_title.setTextColor(Color.parseColor("#ffffff"));
							// The previously selected tab is found by selectedIndex - 1 and is
							// restored to the unselected style.
							list.get(selectedIndex - 1).setBackgroundResource(R.drawable.shop_car_title_btn_not);
							list.get(selectedIndex - 1).setTextColor(Color.parseColor("#000000"));
								// The new group is expanded before the old one is collapsed. The
								// list height is then recomputed with the same rounded-up row
								// count; for example, 3 cars give 2 rows.
								carListView.expandGroup(finalI);
								carListView.collapseGroup(selectedIndex);
								int rowCount = carDatas.get(finalI).getData1().size();
								if(carDatas.get(finalI).getData1().size() % 2 == 0) {
									rowCount = carDatas.get(finalI).getData1().size() / 2;
								} else {
									rowCount = carDatas.get(finalI).getData1().size() / 2 + 1;
								}
								ViewGroup.LayoutParams layoutParams = carListView.getLayoutParams();
								layoutParams.height = rowCount * rowHeight + 150;
								carListView.setLayoutParams(layoutParams);
							selectedIndex = finalI;
						}
					});
				}
				// Focus is moved to the ll_bg view, and the outer ScrollView is returned to the
				// top after all rows and tabs are added.
				rootView.findViewById(R.id.ll_bg).setFocusable(true);
				rootView.findViewById(R.id.ll_bg).setFocusableInTouchMode(true);
				rootView.findViewById(R.id.ll_bg).requestFocus();
				scrollView.scrollTo(0, 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because bindCarData looks up its views later from the handler callback.
		rootView = inflater.inflate(R.layout.shop_car_layout2, null);
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View rootView) {
		carListView = (ExpandableListView) rootView.findViewById(R.id.shop_car_listView);
		scrollView = (ScrollView) rootView.findViewById(R.id.sl_bg);
	}

	/**
	 * Skips the request when groups are already held. A failed request is ignored and leaves the
	 * screen unfilled.
	 */
	private void loadCarList(){
		if(carDatas != null && carDatas.size() > 0){
			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.post("https://api.showroom.example/shop/getCarList", new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String rawJsonData, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					// Only code 200 is processed. Each key of the "data" object becomes a group
					// title, and its string value is parsed as that group's car array.
					if(jsonObject.optInt("code") == 200){
						String carData = jsonObject.optString("data");
						JSONObject jsonObjectCar = new JSONObject(carData);
						ArrayList<Car> list = null;
						carDatas = new ArrayList<CarDatas>();
						groupTitles = new ArrayList<String>();
						Iterator<String> iterator = jsonObjectCar.keys();
						while (iterator.hasNext()) {
							String next = iterator.next();
							groupTitles.add(next);
							String carsJson = jsonObjectCar.getString(next);
							list = parseCarList(carsJson);
							CarDatas groupData = new CarDatas();
							groupData.setTitle(next);
							groupData.setData1(list);
							carDatas.add(groupData);
							System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
							// The sort runs after every add, so the list stays ordered by
							// first-car type. Collections.sort is stable, so groups with equal
							// types keep their key order, and the first group in the sorted list
							// becomes the grid.
							Collections.sort(carDatas, new CarDataComparator());
						}

						handler.sendEmptyMessage(MSG_SHOW_LIST);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; no message is sent, so nothing is shown.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Orders groups by the type of their first car, in ascending order.
	 */
	class CarDataComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			CarDatas first = (CarDatas) o1;
			CarDatas second = (CarDatas) o2;
			int firstType = firstType(first);
			int secondType = firstType(second);
			// A comparison is used instead of subtraction, so a MAX_VALUE key cannot overflow. For
			// example, types 3 and 1 return 1, which places the type-1 group first.
			return firstType < secondType ? -1 : (firstType == secondType ? 0 : 1);
		}

		private int firstType(CarDatas groupData) {
			ArrayList<Car> cars = groupData.getData1();
			// Null or empty groups get Integer.MAX_VALUE, which sorts them after every group that
			// has cars.
			return (cars == null || cars.isEmpty()) ? Integer.MAX_VALUE : cars.get(0).getType();
		}
	}
	public void ensureAdded(){
		if(!isAdded()){

		}
	}

	/**
	 * Returns null when CommonUtils.isValidString rejects the input or when Gson throws on bad
	 * syntax; that null is then stored as the group's car list.
	 */
	private ArrayList<Car> parseCarList(String rawJsonData){
		ArrayList<Car> cars = null;
		if(!CommonUtils.isValidString(rawJsonData)){
			return null;
		}

		Gson gson = new GsonBuilder().create();
		try {
			cars = gson.fromJson(rawJsonData, new TypeToken<ArrayList<Car>>(){}.getType());
		} catch (JsonSyntaxException jex) {
			jex.printStackTrace();
		}
		return cars;
	}

	/**
	 * Binds one cell's views to a holder and sets the image width to half the screen width minus
	 * 40; a 1080-pixel-wide screen gives 500.
	 */
	private void bindCarCell(CarCellHolder itemHolder, View cellView){
		itemHolder.cellLayout = (LinearLayout) cellView.findViewById(R.id.shop_car_gridview_ll);
		itemHolder.titleView = (TextView) cellView.findViewById(R.id.car_title);
		itemHolder.imageView = (ImageView) cellView.findViewById(R.id.car_img);
		itemHolder.priceView = (TextView) cellView.findViewById(R.id.car_price);
		itemHolder.buyButtonLayout = (RelativeLayout) cellView.findViewById(R.id.buy_car);
		ViewGroup.LayoutParams layoutParams = itemHolder.imageView.getLayoutParams();
		//设置imageview宽度
		layoutParams.width = NineShowApplication.getScreenWidth(getContext()) / 2 - 40;
		itemHolder.imageView.setLayoutParams(layoutParams);
	}

	/**
	 * Shows the car at position, or hides the whole cell with GONE when position is past the end
	 * of the list.
	 */
	private void bindCarItem(final ArrayList<Car> carList, int position, CarCellHolder holder){
		if(carList.size() > position) {
			holder.cellLayout.setVisibility(View.VISIBLE);
			final Car car = carList.get(position);
			holder.titleView.setText(car.getName());
			holder.priceView.setText(car.getPrice() + "");
			NineShowApplication.getImageLoader().displayImage(car.getImgurl(), holder.imageView,
					ImageLoaderUtil.getDefaultOptions(), null);
			// Type 5 hides the buy button with INVISIBLE, which keeps its layout space, so the
			// cells stay aligned.
			if(car.getType() == 5){
				holder.buyButtonLayout.setVisibility(View.INVISIBLE);
			}else{
				holder.buyButtonLayout.setVisibility(View.VISIBLE);
			}
			holder.buyButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are dropped while CommonUtils.isTapThrottled600 reports true; otherwise
					// the buy dialog is opened through the carAdapter field.
					if (!CommonUtils.isTapThrottled600()) {
						carAdapter.showBuyDialog(getContext(), car);
					}
				}
			});
		} else {
			holder.cellLayout.setVisibility(View.GONE);
		}
	}

	private static class CarCellHolder {
		LinearLayout cellLayout;
		TextView titleView;
		ImageView imageView;
		TextView priceView;
		RelativeLayout buyButtonLayout;
	}

	@Override
	public String getFragmentTag() {
		return "商城座驾";
	}


}
