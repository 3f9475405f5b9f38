/*
 * Builds and shows four bottom pickers from the pickerview library for profile fields: gender,
 * job, location and birthday. The constructor starts two loads and does not wait for them: a
 * network request that fills jobList from the first data group of the config response, and a
 * background thread that parses province.json from assets into the province and city lists. Each
 * show method seeds a selected value from its arguments and builds a picker with a custom layout.
 * Its scroll listener keeps a selected field current, and its submit button reports that field
 * through OnContentClickCallback with a type code. If the callback is unset, submit does nothing
 * and the picker stays open.
 */
package com.ixvavel.sixninexiu.common.pickerutil;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GetPersonConfigResultInfo;
import com.ixvavel.sixninexiu.bean.JsonBean;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.JsonResultCallback;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择器（职业  生日 城市 性别）
 */

public class PickerUntil {

    private static final String TAG = "PickerUntil";

    /**
     * Type codes passed as dataType to OnContentClickCallback. They match the numbers listed in
     * the interface's parameter doc.
     */
    private final int MESSAGE_TYPE_GENDER = 1;//性别
    private final int MESSAGE_TYPE_JOB = 2;//职业
    private final int MESSAGE_TYPE_LOCATION = 3;//所在地
    private final int MESSAGE_TYPE_DATE = 4;//生日

    private Context context;
    private OnContentClickCallback mOnContentClickCallback;

    /**
     * Pickers are kept in fields so the button listeners created inside each builder can dismiss
     * them. Each show call replaces the field with a newly built picker.
     */
    private OptionsPickerView genderOptions;
    private OptionsPickerView jobOptions;
    private OptionsPickerView locationOptions;
    private TimePickerView pvCustomTime;

    /**
     * Each selected value is seeded by its show method, overwritten by that picker's scroll
     * listener, and read when submit is clicked.
     */
    private String checkedGender;//选中的性别
    private String checkedDate;//选中的生日
    private LabelBean checkedjob;//选中的职业


    private String mProvince;//选中省份
    private String mCity;//选中城市
    /**
     * A single loading dialog, created lazily on the first showDialog call and reused on later
     * calls.
     */
    private Dialog mDilaog;


    private ImageView ivGenderIcon;//性别类型ICON


    /**
     * Holds the last config response that passed the checks in initJobData; it is not replaced on
     * failure.
     */
    public GetPersonConfigResultInfo mLabelInfo;
    /**
     * options1Items is replaced wholesale by the background parse. options2Items is appended to,
     * one city list per province, so index i in both lists refers to the same province.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private List<LabelBean> jobList = new ArrayList<>();//职业列表
    private List<String> genderList = new ArrayList<>();

    /**
     * Both loads run asynchronously. A picker opened before they finish sees empty lists: the
     * location picker shows a toast, and the job picker starts its own fetch.
     */
    public PickerUntil(Context context) {
        this.context = context;
        initJobData(false,null,null);
        initCity();
    }


    /**
     * Does nothing without a context. Otherwise it creates the dialog on first use and shows the
     * same instance on later calls.
     */
    private void showDialog() {
        if (context == null) return;
        if (mDilaog == null) {
            mDilaog = CommonUtils.createLoadingDialog(context, "数据获取中...", false);
            mDilaog.show();
        } else {
            mDilaog.show();
        }
    }

    private void dismissDialog() {
        if (context == null) return;
        if (mDilaog != null && mDilaog.isShowing()) {
            mDilaog.dismiss();
        }
    }

    private void initCity(){
        new Thread(){
            @Override
            public void run() {
                initJsonData();
            }
        }.start();
    }

    /**
     * type true marks a fetch started by showJobPicker. Only then are failures toasted and the
     * picker reopened with industryId and industryName once data arrives; the constructor's call
     * (false) stays silent.
     */
    private void initJobData(final boolean type,final String industryId, final String industryName){
        NSRequestParams nsRequestParams = new NSRequestParams();
        HttpClient.getInstance().request("https://api.live.example/userPerson/getPersonConfig",nsRequestParams,new JsonResultCallback<GetPersonConfigResultInfo>() {
            @Override
            public void onFailure(int i, String s) {
                dismissDialog();
                if(type){
                    ToastUtils.showAppToast("获取数据失败");
                }
            }

            @Override
            public void onSuccess(int i, String s, GetPersonConfigResultInfo getPersonConfigResultInfo) {
                dismissDialog();
                // Treated as a failure: a null result, a code other than 200, or a null or empty
                // data list. jobList keeps its previous contents in that case.
                if(getPersonConfigResultInfo == null || getPersonConfigResultInfo.getCode() != 200 ||
                        getPersonConfigResultInfo.getData() == null || getPersonConfigResultInfo.getData().size() == 0){
                    if(type){
                        ToastUtils.showAppToast("获取数据失败");
                    }
                    return;
                }
                mLabelInfo = getPersonConfigResultInfo;
                // Only the first data group's list is used. The list is replaced rather than
                // appended, and showJobPicker fetches only while jobList is empty.
                jobList.clear();
                jobList.addAll(getPersonConfigResultInfo.getData().get(0).getList());
                if(type){
                    // This re-enters showJobPicker, which now finds jobList non-empty and builds
                    // the picker instead of fetching again.
                    showJobPicker(industryId,industryName);
                }
            }
        });
    }

    /**
     * 获取json本地数据并生成城市数据
     */
    private void initJsonData() {//解析数据

        // Runs on the thread started by initCity, so the province lists are filled off the main
        // thread.
        String JsonData = new GetJsonDataUtil().getJson(context, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        // options1Items holds the provinces. options2Items gets one city-name list per province;
        // a province with a null city list gets an empty list.
        options1Items = jsonBean;
        /**
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<String> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            // Adding an empty list for a province without cities keeps options2Items aligned by
            // index with options1Items.
            if (jsonBean.get(i).getCityList() == null) { options2Items.add(CityList); continue; }
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                CityList.add(jsonBean.get(i).getCityList().get(c).getName());
            }
            options2Items.add(CityList);
        }
    }

    /**
     * Each array element is converted to a JsonBean with Gson. Any exception stops the loop and
     * returns only the entries parsed before it, so unreadable input yields an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {

                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    public void setOnContentTypeClickCallback(OnContentClickCallback mOnContentClickCallback) {
        this.mOnContentClickCallback = mOnContentClickCallback;
    }

    /**
     * The wheel allows 1930-01-01 through today, taken from the current Calendar. It starts on the
     * given date, or on 2000-01-01 when date is null or empty.
     */
    public void showDatePicker(final String date) {//生日选择器

        Calendar selectedDate = Calendar.getInstance();
        final int year = selectedDate.get(Calendar.YEAR);
        final int month = selectedDate.get(Calendar.MONTH);
        final int day = selectedDate.get(Calendar.DAY_OF_MONTH);

        Calendar startDate = Calendar.getInstance();
        startDate.set(1930, 0, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(year, month, day);


        if (!TextUtils.isEmpty(date)) {
            // The month is reduced by one because Calendar months are zero-based; for example, MM
            // 05 becomes 4, which is May.
            selectedDate.set(CommonUtils.parseDateToInt(date, "yyyy"), CommonUtils.parseDateToInt(date, "MM") - 1, CommonUtils.parseDateToInt(date, "dd"));
            // Until the wheel moves, checkedDate stays the caller's string exactly as passed, so
            // submitting without scrolling returns it unchanged.
            checkedDate = date;
        } else {
            selectedDate.set(2000, 0, 1);
            checkedDate = "2000-01-01";
        }

        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.picker_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_date_tv_submit);
                        TextView tvCancle = (TextView) v.findViewById(R.id.picker_date_tv_cancle);

                        tvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnContentClickCallback == null) return;
                                mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_DATE, null, checkedDate);
                                pvCustomTime.dismiss();

                            }
                        });

                    }
                })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {//选中时间
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Every wheel change reformats the date as yyyy-MM-dd; for example, 7
                        // March 1995 becomes 1995-03-07.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        checkedDate = sdf.format(date);
                    }
                })
                .setContentTextSize(17)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(2.4f)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)
                .setItemVisibleCount(3)
                .build();

        pvCustomTime.show();
    }

    /**
     * sex 1 selects male, and any other value, including 0 or unknown codes, selects female.
     */
    public void showGenderPicker(final int sex) {
        // The list is filled only once, in the order female then male. Index 0 is therefore female
        // and index 1 male, which setSelectOptions(sex == 1 ? 1 : 0) relies on.
        if(genderList.size() == 0){
            genderList.add("女");
            genderList.add("男");
        }
        if (sex == 1) checkedGender = "男";
        else checkedGender = "女";

        genderOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
            }
        })
                .setLayoutRes(R.layout.picker_gender, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_gender_tv_submit);
                        TextView tvCancle = (TextView) v.findViewById(R.id.picker_gender_tv_cancle);
                        // Stored in a field so the change listener below can swap the icon when
                        // the wheel moves.
                        ivGenderIcon = (ImageView) v.findViewById(R.id.picker_gender_iv_icon);

                        if (sex == 1) ivGenderIcon.setImageResource(R.drawable.picker_icon_man);
                        else ivGenderIcon.setImageResource(R.drawable.picker_icon_woman);

                        tvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                genderOptions.dismiss();
                            }
                        });

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnContentClickCallback == null) return;
                                mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_GENDER, null, checkedGender);
                                genderOptions.dismiss();

                            }
                        });

                    }
                })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // options1 indexes genderList directly, so the list order decides the result.
                        checkedGender = genderList.get(options1);

                        if (checkedGender.equals("男")) {
                            ivGenderIcon.setImageResource(R.drawable.picker_icon_man);
                        } else {
                            ivGenderIcon.setImageResource(R.drawable.picker_icon_woman);
                        }
                    }
                })
                .setSelectOptions(sex == 1 ? 1 : 0)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(5)
                .setContentTextSize(17)
                .isAlphaGradient(true)
                .setOutSideCancelable(true)
                .build();

        genderOptions.setPicker(genderList);
        genderOptions.show();
    }

    /**
     * When jobList is still empty, this shows the loading dialog, fetches, and returns. A
     * successful fetch calls back into this method with the same arguments; a failed or empty one
     * leaves the picker unshown.
     */
    public void showJobPicker(String industryId,String industryName) {
        if(jobList.size() == 0){
            showDialog();
            initJobData(true,industryId,industryName);
            return;
        }
        // When an id is given, checkedjob takes the caller's id and name even if that id is not in
        // jobList. In that case the wheel starts at index 0, but submitting without scrolling
        // still returns the caller's values.
        checkedjob = new LabelBean();

        if (!TextUtils.isEmpty(industryId)) {
            checkedjob.setId(industryId);
            checkedjob.setName(industryName);
        } else {
            checkedjob.setId(jobList.get(0).getId());
            checkedjob.setName(jobList.get(0).getName());
        }

        // -1 means the id was not found, so the wheel starts at the first job.
        int itemIndex = -1;

        for (int i = 0; i < jobList.size(); i++) {
            if (TextUtils.equals(industryId, jobList.get(i).getId())) {
                itemIndex = i;
                break;
            }
        }

        jobOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

            }
        })
                .setLayoutRes(R.layout.picker_job, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_job_tv_submit);
                        TextView tvCancle = (TextView) v.findViewById(R.id.picker_job_tv_cancle);

                        tvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jobOptions.dismiss();
                            }
                        });

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnContentClickCallback == null) return;
                                mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_JOB, checkedjob.getId(), checkedjob.getName());
                                jobOptions.dismiss();
                            }
                        });
                    }
                })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        if (jobList.size() > 0) {
                            // From the first scroll on, checkedjob is the list element itself, and
                            // submit sends its id and name.
                            checkedjob = jobList.get(options1);
                        }
                    }
                })
                .setSelectOptions(itemIndex < 0 ? 0 : itemIndex)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(5)
                .setContentTextSize(17)
                .isAlphaGradient(true)
                .setOutSideCancelable(true)
                .build();

        jobOptions.setPicker(jobList);
        jobOptions.show();

    }


    /**
     * Shows a toast and returns while the background parse has not produced any provinces.
     */
    public void showLocationPicker(String province, String city) {
        if (options1Items == null || options1Items.size() <= 0) {
            ToastUtils.showAppToast("获取地址失败");
            return;
        }

        //选中地区
        if (!TextUtils.isEmpty(province)) {
            mProvince = province;
        } else {
            // With no province or city given, the defaults are the first province's display text
            // and the first city of the first province.
            mProvince = options1Items.get(0).getPickerViewText();
        }
        if (!TextUtils.isEmpty(city)) {
            mCity = city;
        } else {
            mCity = options2Items.get(0).get(0);
        }

        int provinceIndex = -1;
        int cityIndex = -1;


        // The province is matched by getName, and the city by exact string. Cities are searched
        // only inside a province that was found, so an unknown province also leaves cityIndex at
        // -1.
        for (int i = 0; i < options1Items.size(); i++) {
            if (TextUtils.equals(province, options1Items.get(i).getName())) {
                provinceIndex = i;
                break;
            }
        }

        if (provinceIndex >= 0) {
            for (int j = 0; j < options2Items.get(provinceIndex).size(); j++) {
                if (TextUtils.equals(city, options2Items.get(provinceIndex).get(j))) {
                    cityIndex = j;
                    break;
                }
            }
        }

        locationOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

            }
        })
                .setLayoutRes(R.layout.picker_location, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView submtin = (TextView) v.findViewById(R.id.picker_location_tv_submit);
                        TextView tvCancle = (TextView) v.findViewById(R.id.picker_location_tv_cancle);

                        tvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationOptions.dismiss();
                            }
                        });

                        submtin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnContentClickCallback == null) return;
                                mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_LOCATION, mProvince, mCity);
                                locationOptions.dismiss();
                            }
                        });
                    }
                })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Both values are recomputed from the two wheel indices on every change.
                        // An empty city list for the chosen province gives an empty city string.
                        mProvince = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
                        mCity = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2) : "";
                    }
                })
                .setSelectOptions(provinceIndex < 0 ? 0 : provinceIndex, cityIndex < 0 ? 0 : cityIndex)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(3)
                .setContentTextSize(17)
                .isAlphaGradient(true)
                .setOutSideCancelable(true)
                .build();

        // This is a two-level linkage: when the first wheel is on province i, the second wheel
        // shows options2Items.get(i).
        locationOptions.setPicker(options1Items, options2Items);
        locationOptions.show();
    }


    /**
     * The meaning of the two strings depends on dataType. Gender gives null and the chosen sex
     * label; birthday gives null and the date string; job gives id and name; location gives
     * province and city.
     */
    public interface OnContentClickCallback {
        /**
         * @param dataType 数据类型
         *                 1：性别  4：生日  2：职业  3：所在地
         */
        void onContentTypeClick(int dataType, String param, String param2);
    }
}
