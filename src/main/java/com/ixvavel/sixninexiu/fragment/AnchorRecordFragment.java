/*
 * Loads and shows one anchor's profile record: sex, birthday, star sign, hometown, speciality, and
 * favourite colour, music, star and food. onCreateView reads the target uid from the arguments,
 * inflates and caches the view tree once, and calls loadRecord. loadRecord sends a signed request,
 * parses the JSON into AnchorRecordResult and passes the data to bindRecord, and reload repeats
 * the same request. bindRecord overwrites a field only when the server supplies a value, so empty
 * fields keep the layout's text.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorRecord;
import com.ixvavel.sixninexiu.bean.AnchorRecordResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

public class AnchorRecordFragment extends BaseBroadcastFragment {

    private View rootView;

    /*加载布局*/
    private View loadingView;
    /*性别 */
    private TextView sexText;

    /*生日*/
    private TextView birthdayText;

    /*星座*/
    private TextView constellationText;

    /*地区*/
    private TextView cityText;
    /*特长* */
    private TextView specialityText;

    /*喜欢的颜色*/
    private TextView favColorText;

    /*喜欢的音乐*/
    private TextView favMusicText;

    /*喜欢的明星*/
    private TextView favStarText;

    /*喜欢的食物*/
    private TextView favFoodText;
    /**
     * Set once from the "uid" argument in onCreateView and reused by every loadRecord call, so
     * loads only target the right anchor after onCreateView has run.
     */
    private String userId;


    private String logTag = "AnchorRecordFragment";

    public void loadRecord() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", userId);
        client.getSigned("https://api.showlive.example/dynamic/archives/getArchives", params, new BaseJsonHttpResponseHandler<AnchorRecordResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorRecordResult response) {
                // The loading view is null-checked because loadRecord is public and may run before
                // the view exists.
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
                // A failed parse arrives as null, so only the parse toast appears; a 200 code
                // without data shows nothing.
                if (null != response && response.getCode() == 200) {
                    // 数据成功返回
                    if (null != response.getData()) {
                        bindRecord(response.getData());
                    }
                } else {
                    if (response != null) {
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {

                // The loading layout is shown on every load, reloads included, and both onSuccess
                // and onFailure hide it again.
                if (null != loadingView) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                super.onStart();
            }

            @Override
            protected AnchorRecordResult parseResponse(String rawJsonData, boolean isFailure) {
                // A JsonSyntaxException is caught and becomes a null result plus a toast, so the
                // success path receives null.
                Gson gson = new GsonBuilder().create();
                AnchorRecordResult recordResult = null;
                try {
                    recordResult = gson.fromJson(rawJsonData, AnchorRecordResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return recordResult;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorRecordResult response) {
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Re-sends the request, but bindRecord leaves a field untouched when the new record has it
     * empty, so values from the previous load can remain.
     */
    public void reload() {
        loadRecord();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The fragment must be created with arguments holding "uid"; without an arguments
            // bundle this line throws.
            userId = getArguments().getString("uid");
            rootView = inflater.inflate(R.layout.anchor_record_fragment_layout, container, false);
            loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
            sexText = (TextView) rootView.findViewById(R.id.tv_sex);
            birthdayText = (TextView) rootView.findViewById(R.id.tv_birthday);
            constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
            cityText = (TextView) rootView.findViewById(R.id.tv_city);
            specialityText = (TextView) rootView.findViewById(R.id.tv_speciality);
            favColorText = (TextView) rootView.findViewById(R.id.tv_like_color);
            favMusicText = (TextView) rootView.findViewById(R.id.tv_like_music);
            favStarText = (TextView) rootView.findViewById(R.id.tv_like_star);
            favFoodText = (TextView) rootView.findViewById(R.id.tv_like_food);
            loadRecord();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is detached from its old container so the next onCreateView can
        // return it; a view with a parent can't be added elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    public void bindRecord(AnchorRecord record) {
        // A birthday of zero or less counts as unset and is skipped; a positive value is formatted
        // by CommonUtils.formatDateChinese.
        if (record.getBirthday() > 0) {
            String birthday = CommonUtils.formatDateChinese(record.getBirthday());
            birthdayText.setText(birthday);
        }
        if (!TextUtils.isEmpty(record.getHometown())) {
            cityText.setText(record.getHometown());
        }
        if (!TextUtils.isEmpty(record.getHoroscope())) {
            // The sign name from the server gets "座" appended before display.
            constellationText.setText(record.getHoroscope() + "座");
        }
        // Zero means unset and leaves the text alone; 1 shows "男" and any other non-zero value
        // shows "女", so 2 gives "女".
        if (record.getSex() != 0) {
            sexText.setText(record.getSex() == 1 ? "男" : "女");
        }
        if (!TextUtils.isEmpty(record.getSpeciality())) {
            specialityText.setText(record.getSpeciality());
        }
        if (!TextUtils.isEmpty(record.getFavColor())) {
            favColorText.setText(record.getFavColor());
        }

        if (!TextUtils.isEmpty(record.getFavMusic())) {
            favMusicText.setText(record.getFavMusic());
        }
        if (!TextUtils.isEmpty(record.getFavStar())) {
            favStarText.setText(record.getFavStar());
        }
        if (!TextUtils.isEmpty(record.getFavFood())) {
            favFoodText.setText(record.getFavFood());
        }
    }

    @Override
    public String getFragmentTag() {
        // Returns a constant label that doesn't depend on which anchor is shown.
        return "主播ARecordFragment";
    }
}
