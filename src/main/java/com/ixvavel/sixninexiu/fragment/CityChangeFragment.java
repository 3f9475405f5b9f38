/*
 * Lets the user pick a city from a letter-indexed list or locate their current province.
 * onCreateView reads city names from CityDatabase into quickDataList once. setupIndexBar then
 * sorts that list, binds it to the ListView and links the letter bar and the list both ways:
 * touching a letter scrolls the list, and scrolling moves the bar's highlight. Tapping the
 * current-city or relocate text goes through an EasyPermissions coarse-location check before
 * startLocation builds a location client. Its listener stores the first province it gets in
 * NineShowApplication, sets locationReady and finishes the activity, and onDestroy stops the
 * client and closes the database.
 */
package com.ixvavel.sixninexiu.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.QuickIndexAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.QuickData;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.storage.CityDatabase;
import com.ixvavel.sixninexiu.view.QuickIndexbarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CityChangeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks{

    /**
     * Created with the fragment, so it posts to the thread that built it; showIndexTip uses it to
     * hide the letter tip after a delay.
     */
    private Handler handler = new Handler();
    private TextView relocateView;//重新定位

    private QuickIndexbarView indexBar;
    private TextView indexWordView;
    private TextView currentCityView;
    private ProgressBar loadingProgress;

    private ListView cityListView;
    private CityDatabase cityDb;
    private ArrayList<String> cityNames;
    /**
     * Initial letter of the top visible row as last pushed to the index bar; it starts null, so
     * the first onScroll always updates the bar.
     */
    private String lastIndexLetter;

    public LocationClient locationClient;
    public CityLocationListener locationListener;
    /**
     * A letter's position in this array is the index passed to indexBar.setChangeIndex, e.g. a top
     * row starting with "C" selects index 2.
     */
    private String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
                                    "J", "K","L", "M", "N", "O", "P", "Q", "R",
                                    "S", "T", "U", "V", "W","X","Y","Z"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the city list are built only once; a later onCreateView on the same
        // instance returns the cached rootView without reading the database again.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            // Without an activity there is no context for CityDatabase or the adapter, so no view
            // is returned.
            if (getActivity() == null) return null;

            TextView titleView = rootView.findViewById(com.rg.ui.R.id.title);
            titleView.setText("更改城市");
            currentCityView = rootView.findViewById(R.id.show_city_tv);
            currentCityView.setOnClickListener(this);
            relocateView = rootView.findViewById(R.id.again_location_tv);
            relocateView.setOnClickListener(this);
            indexBar = rootView.findViewById(R.id.quick_indexbar_view);
            cityListView = rootView.findViewById(R.id.quick_listview_noSwipe);
            indexWordView = rootView.findViewById(R.id.index_word);

            loadingProgress = rootView.findViewById(R.id.loading_morepage_progress);
            loadingProgress.setVisibility(View.GONE);

            cityDb = new CityDatabase(getActivity());

            cityNames = cityDb.getCityNames();
            // Cleared before refilling so the list holds exactly one entry per name returned by
            // getCityNames().
            quickDataList.clear();
            for (int i = 0; i < cityNames.size(); i++) {
                quickDataList.add(new QuickData(cityNames.get(i)));
            }
            // Must come after the list is filled, since it sorts quickDataList in place and hands
            // that same list to the adapter.
            setupIndexBar();

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener and stops the client so no location result is delivered after
        // the fragment is destroyed.
        stopLocation();
        cityDb.close();
    }

    //声明定位回调监听器
    public class CityLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Each guard only drops this one result; the client keeps requesting every scan span,
            // so a later result with a province can still succeed.
            if (bdLocation == null) return;
            if(getActivity() == null) return;
            String province =  bdLocation.getProvince();
            if(province == null) return;
            currentCityView.setVisibility(View.VISIBLE);
            currentCityView.setText(province);
            loadingProgress.setVisibility(View.GONE);
            // The province goes into shared application state, and locationReady marks it as set.
            NineShowApplication.province = province;
            getActivity().finish();
            NineShowApplication.locationReady = true;
            ToastUtils.showToast(getActivity(), "定位成功" + province);
            // Stopping here ends the periodic requests after the first usable result.
            locationClient.stop();
        }
    }

    /**
     * 设置定位参数
     */
    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // Interval in milliseconds between location requests; the client repeats every 5 seconds
        // until stopped.
        int span = 5000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        // Address details are requested because the listener reads getProvince() and ignores
        // results where it is null.
        option.setIsNeedAddress(true);//设置需要地址信息
        locationClient.setLocOption(option);
    }
    //设置索引栏与城市列表的联动
    private void setupIndexBar() {
        indexBar.setmTouchIndexListener(new QuickIndexbarView.TouchIndexListener() {
            @Override
            public void onLetterSelected(String letter) {
                showIndexTip(letter);
                // Takes the first row whose pinyin starts with the touched letter; if no city
                // starts with it, the selection stays where it was.
                for(int i = 0; i < quickDataList.size(); i++){
                    String firstLetter = quickDataList.get(i).getPinyin().charAt(0) + "";
                    if(letter.equals(firstLetter)){
                        cityListView.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onTouchStateChanged(boolean isShow) {
                Logger.logInfo("isShow"+isShow);
                // isShow is true while the bar is being touched, giving it a visible background;
                // otherwise the background is transparent.
                if(isShow){
                    indexBar.setBackgroundResource(R.drawable.city_first_letter_shape);
                }else {
                    indexBar.setBackgroundResource(R.drawable.city_first_letter_shape_transparent);
                }
            }
        });
        //监听城市列表的滚动
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire before the list has rows, so firstVisibleItem is checked
                // against the list size.
                if(quickDataList != null && quickDataList.size() > firstVisibleItem){
                    String currentFirstLetter = quickDataList.get(firstVisibleItem).getPinyin().charAt(0) + "";
                    //该字母和上次的显示的字母不同，那么才显示该字母
                    if(!currentFirstLetter.equals(lastIndexLetter)){
                        lastIndexLetter = currentFirstLetter;
                        // A letter not found in indexLetters leaves the bar's highlight unchanged.
                        for(int i = 0; i < indexLetters.length; i++){
                            if(lastIndexLetter.equals(indexLetters[i])){
                                indexBar.setChangeIndex(i);
                            }
                        }
                    }
                }
            }
        });
        //--------------  下面是设置全部的城市列表显示 -------------------
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorted in place by QuickData's own ordering before the adapter is made, so the adapter
        // and both listeners see rows in the same order.
        Collections.sort(quickDataList);
        // Checked again because the adapter needs the activity as its context.
        if (getActivity() == null) return;
        QuickIndexAdapter quickIndexAdapter = new QuickIndexAdapter(getActivity(), quickDataList);
        cityListView.setAdapter(quickIndexAdapter);
    }

    protected void showIndexTip(String letter) {
        indexWordView.setVisibility(View.VISIBLE);
        indexWordView.setText(letter);
        // Clearing pending hides first keeps the tip up until 500 ms after the last letter:
        // letters picked at 0 ms and 300 ms hide it at 800 ms, not 500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                indexWordView.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public String getFragmentTag() {
        return "城市选择";
    }

    /**
     * One list shared by the adapter, the letter lookup and the scroll listener; sorting or
     * clearing it changes what all three see.
     */
    ArrayList<QuickData> quickDataList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the shown city and the relocate text restart location through the same permission
        // check.
        if (id == R.id.again_location_tv || id == R.id.show_city_tv) {
            toAccessLocPer();
        }
    }
    private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int locationRequestCode = 0x6E;

    /**
     * Returns false when no activity is attached.
     */
    public boolean hasLocationPermission() {
        if (getActivity() != null)
            return EasyPermissions.hasPermissions(getActivity(), locationPermissions);
        return false;
    }

    /**
     * 权限判断请求
     **/
    @AfterPermissionGranted(locationRequestCode)
    private void toAccessLocPer() {
        // When the user grants the request, EasyPermissions re-runs this annotated method, which
        // then reaches startLocation.
        if (!hasLocationPermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_permisson), locationRequestCode, locationPermissions);
        } else {
            startLocation();
        }
    }

    /**
     * 开始请求定位
     */
    private void startLocation() {
        // Each call creates and registers a new client. Any client from an earlier call is
        // stopped and unregistered before it is replaced.
        stopLocation();
        locationClient = new LocationClient(NineShowApplication.appContext);
        locationListener = new CityLocationListener();
        locationClient.registerLocationListener(locationListener);//注册监听函数
        initLocationOption();
        // A new client has not started yet, so this starts it, shows the spinner and hides the
        // city text until the listener shows a province.
        if (!locationClient.isStarted()) {
            locationClient.start();
            loadingProgress.setVisibility(View.VISIBLE);
            currentCityView.setVisibility(View.GONE);
        }
    }

    private void stopLocation() {
        // Null until startLocation first runs, so there is nothing to stop before any location
        // request.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by AppSettingsDialog rechecks the permission
        // and starts location if it is now granted.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (hasLocationPermission()) {
                startLocation();
            } else {
                Toast.makeText(getActivity(), "由于您获取位置信息的权限未打开，APP暂时不能进行定位。", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout is not attached here.
        return inflater.inflate(R.layout.ns_anchor_city_position, null, false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the settings dialog; after an ordinary denial nothing
        // is shown and tapping again asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if(getActivity() != null){
                new AppSettingsDialog.Builder(getActivity())
                        .setTitle("位置信息权限申请")
                        .setRationale("请到设置-应用权限中打开应用的位置信息权限")
                        .build()
                        .show();
            }
        }
    }
}
