/*
 * Two-level location picker over a single ListView. It first shows provinces from CityDatabase;
 * tapping one swaps the list's adapter and click listener for that province's entries. Tapping an
 * entry returns the province and city in the extras "provice" and "city" with RESULT_OK. For 北京,
 * 上海, 天津 and 重庆 the second level lists districts instead of cities. mSelectProvice records which
 * level is showing: back on the second level clears it and rebuilds the province list, while back
 * on the first leaves normally. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.adapter.PositionAdapter;
import com.ixvavel.sixninexiu.storage.CityDatabase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.rg.ui.R;

import java.util.ArrayList;

public class PositionActivity extends BaseActivity {

	private ListView listView;
	private PositionAdapter provinceAdapter;
	private PositionAdapter cityAdapter;
    private CityDatabase sqliteHandler;

    /**
     * Kept so a tapped position maps back to a name; mCitys does the same for the second level.
     */
    private ArrayList<String> mProvices;
    private ArrayList<String> mCitys;
    /**
     * Non-null only while the second level is showing; onBackPressed uses this to pick between
     * going up a level and leaving.
     */
    private String mSelectProvice;
    private String mSelectCity;

    @Override
    protected String getActStatisticsTag() {
        return PositionActivity.class.getSimpleName();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title id comes from com.rg.ui.R, while the other ids and the layout come from the
		// app's own R.
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("选择所在地");
		findViewById(com.ixvavel.sixninexiu.R.id.line_shadow).setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(com.ixvavel.sixninexiu.R.id.list);
		sqliteHandler = new CityDatabase(this);
		mProvices = sqliteHandler.getProvinces();
        provinceAdapter = new PositionAdapter(this,mProvices);
        initList();
	}

    @Override
    protected void setContentView() {
        setContentView(com.ixvavel.sixninexiu.R.layout.ns_position);
    }

    private void initList() {
        listView.setAdapter(provinceAdapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 第一个参数Adapter-view 这里就是listview  view就是每一个条目布局 ，position 就是条目下标  id 表示每一个条目的id
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	// A throttled tap is dropped, so a double tap cannot move through both levels at
            	// once.
            	if(CommonUtils.isTapThrottled600()) {
            		return;
				}
                mSelectProvice = mProvices.get(position);
                // These four names load districts through getDistricts; every other province loads
                // its cities through getCities.
                if (mSelectProvice.equals("北京")||mSelectProvice.equals("上海")||mSelectProvice.equals("天津")||mSelectProvice.equals("重庆")){
                    mCitys =sqliteHandler.getDistricts(mProvices.get(position));
                }else {
                    mCitys =sqliteHandler.getCities(mProvices.get(position));
                }
                // A new adapter and list are made on each province tap, and mCitys is replaced, so
                // the inner listener always reads the list currently shown.
                cityAdapter = new PositionAdapter(PositionActivity.this,mCitys);
            	listView.setAdapter(cityAdapter);//启动子适配器
                // Replacing the listener makes taps on the same ListView choose a city until
                // initList puts the province listener back.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    	if(CommonUtils.isTapThrottled600()) {
                    		return;
						}
                        // Choosing 北京 and then one of its districts returns provice 北京 and that
                        // district's name as city.
                        mSelectCity = mCitys.get(position);
                        Intent intent  = new Intent();
                        intent.putExtra("provice",mSelectProvice);
                        intent.putExtra("city",mSelectCity);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database helper opened in onCreate is closed here.
        sqliteHandler.close();
    }

    @Override
    public void onBackPressed() {
        if (mSelectProvice!=null){
            mSelectProvice = null;
            // initList puts back the province adapter and listener; the previous mCitys and
            // cityAdapter are left as they are and replaced on the next province tap.
            initList();
        }else{
            super.onBackPressed();
        }
    }
}
