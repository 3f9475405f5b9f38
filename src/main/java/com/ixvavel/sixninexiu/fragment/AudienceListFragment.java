/*
 * Shows a live room's audience in a ListView, loaded from a signed HTTP request that carries the
 * room id and the user's token. On success the response's user map is parsed into UserBase
 * objects, hidden users are dropped, and the rest are sorted and padded from a filler pool up to
 * listSize before a fresh adapter is set. After the first successful load, chat-driven calls add
 * and remove users through that adapter. setRoom must be called before loading so the request and
 * item taps have a room.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AudienceListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserComparators;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views come from onCreateView. Its adapter field stays null until the first
 * successful load, so the add and remove methods do nothing before then.
 */
@SuppressLint("SimpleDateFormat")
public class AudienceListFragment extends Fragment {

    private RoomPanelCallbacks room;
    private ListView listView;
    private AudienceListAdapter2 adapter;
    /**
     * Rebuilt on every load: it is cleared first, then refilled from the response and padded with
     * filler users.
     */
    private ArrayList<UserBase> userList = new ArrayList<UserBase>();
    private RoomEnterManager userCardDialog;
    private View loadingView;
    /**
     * Target row count. When fewer real users come back, filler users make up the difference.
     */
    private int listSize;


    private ArrayList<UserBase> fillerUsers = new ArrayList<>();

    public void loadAudienceList() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // Encoding is turned off on the client from getInstance before the parameters are put and
        // signed.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Without setRoom the request is sent with no rid.
        if (room != null) {
            params.put("rid", room.getRoomId());
        }
        params.put("os", "1");
        // The offset is fixed at 0, so only the first page is requested.
        params.put("offset", "0");

        // A token is sent only when a user is logged in.
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }


        client.getSigned("https://api.liveroom.example/room/getuserlist", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only hides the loading view and keeps the current list.
                setLoading(false);
            }

            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                setLoading(false);
                // Cleared before parsing, so a non-200 code or a parse error leaves no users from
                // this response.
                userList.clear();
                if (responseString != null) {
                    try {

                        JSONObject json = new JSONObject(responseString);

                        if ("200".equals(json.optString("code"))) {

                            JSONObject userobject = json.optJSONObject("data")
                                    .optJSONObject("user");
                            if (userobject != null) {
                                // Each key of the user object holds one entry: an inner "user"
                                // object and a sibling "weight". A missing "data" object, or an
                                // empty user map where names() gives null, throws, and the catch
                                // below handles it.
                                for (int i = 0; i < userobject.names().length(); i++) {
                                    JSONObject userjson = userobject.getJSONObject(userobject.names()
                                            .get(i)
                                            .toString());
                                    JSONObject ab_userjson = userjson.getJSONObject("user");
                                    int weight = userjson.optInt("weight");
                                    UserBase userbase = parseUserBase(ab_userjson);

                                    // A user with stealthCard 1 is skipped entirely and never
                                    // shown.
                                    if (userbase.getStealthCard() == 1) continue;
                                    // The outer weight replaces the value that parseUserBase set
                                    // from "identity".
                                    userbase.setWeight(weight);
                                    userList.add(userbase);


                                }
                            }


                            // The property is set before the sort so Collections.sort can use the
                            // legacy merge sort in place of TimSort.
                            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                            Collections.sort(userList, UserComparators.getInstance());

                            // The shortfall is never negative. With listSize 20 and 15 users it is
                            // 5; with 25 users it is 0.
                            int fillItemCount = listSize - userList.size() <= 0 ? 0 : listSize - userList.size();
                            if (fillerUsers != null && fillerUsers.size() != 0) {
                                // The count is capped at the pool size. A shortfall of 5 with 3
                                // fillers appends 3.
                                fillItemCount = fillItemCount > fillerUsers.size() ? fillerUsers.size() : fillItemCount;
                                userList.addAll(fillerUsers.subList(0, fillItemCount));


                            }

                            // A new adapter is built on each success, and the click listener below
                            // reads this field, so taps always index the latest list.
                            adapter = new AudienceListAdapter2(room, userList);
                            listView.setAdapter(adapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // Taps that the throttle check flags as too close to the last
                                    // one are ignored.
                                    if (CommonUtils.isTapThrottled600()) {
                                        return;
                                    }

                                    // The work is posted to run after the current click has been
                                    // handled.
                                    listView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Logged-out users get the login prompt instead of a
                                            // user card.
                                            if (NineShowApplication.currentUser == null) {
                                                CommonUtils.initLoginHelper(getActivity(),
                                                        NineShowApplication.appContext.getResources()
                                                                .getString(R.string.live_login_audience));
                                                return;
                                            }
                                            UserBase base = adapter.getUsers().get(position);
                                            // The last argument depends on the viewer: 2 when the
                                            // current user's manager level is above 0, otherwise
                                            // 3.
                                            UserBean usebean = new UserBean(null,
                                                    base,
                                                    room.getRoomInfo(),
                                                    0,
                                                    5,
                                                    NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3);
                                            RoomEnterManager.getInstance()
                                                    .showPersonalDialog(getActivity(), room, usebean);
                                            userCardDialog.getRegistry();
                                        }
                                    });
                                }
                            });


                        } else {
                            // A non-200 code shows a toast. The list is already cleared, and the
                            // adapter and listener are left unchanged.
                            ToastUtils.showToast(getActivity(), "初始化信息失败，请重试");
                        }

                    } catch (Exception e) {
                        // Parse exceptions are printed and swallowed. The loading view was already
                        // hidden at the start of onSuccess.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.ns_live_audience_listview, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews(View rootView) {
        userCardDialog = new RoomEnterManager();
        // The loading layout id comes from a different package's R class than the list view id.
        listView = (ListView) rootView.findViewById(R.id.listview);
        loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
    }

    public void removeUserByUid(ChatMessage message) {
        // Ignored until a load has created the adapter.
        if (adapter != null) {
            adapter.removeUser(message.getUid());
        }

    }

    /**
     * 设置加载暗转
     *
     * @param show
     */
    public void setLoading(boolean show) {
        // Null before onCreateView, so callbacks that arrive earlier have no visible effect.
        if (loadingView != null) {
            if (show) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Needed before loadAudienceList for the rid parameter, the adapter and the user card.
     */
    public void setRoom(RoomPanelCallbacks room) {
        this.room = room;
    }

    // 从JSON解析UserBase
    private UserBase parseUserBase(JSONObject json) throws JSONException {
        UserBase userBase = new UserBase();
        // The opt getters give 0 or an empty string when a key is missing, so absent fields never
        // throw here.
        userBase.setUid(json.optLong("uid"));
        userBase.setAccountid(json.optString("accountid"));
        userBase.setNickname(json.optString("nickname"));
        userBase.setAvatarUrl120(json.optString("headimage120"));
        userBase.setMoney(json.optInt("money"));
        userBase.setTokencoin(json.optInt("tokencoin"));
        userBase.setVipId(json.optInt("vipId"));
        userBase.setViplevel(json.optInt("viplevel"));
        userBase.setCarId(json.optInt("carId")); // 座驾
        userBase.setWealth(json.optLong("wealth")); // 财富值
        userBase.setOs(json.optInt("os"));
        userBase.setStealthCard(json.optInt("stealthCard")); //隐身卡
        userBase.setManagerLevel(json.optInt("managerlevel"));
        // This weight from "identity" is overwritten by the caller in onSuccess.
        userBase.setWeight(json.optInt("identity"));
        userBase.setCredit(json.optString("credit"));

        return userBase;
    }

    /**
     * 删除用户(根据dstuid)
     *
     * @param msg
     */
    public void removeUserByDstUid(ChatMessage msg) {
        if (adapter != null) {
            // Same as removeUserByUid, but keyed by the message's destination uid, converted to a
            // primitive long.
            adapter.removeUser(Long.valueOf(msg.getDstuid()).longValue());
        }
    }

    public void handleChatMessage(ChatMessage msg) {
        if (adapter != null) {
            // The user built from the message is added only after the first load has created the
            // adapter.
            adapter.addUser(msg);
        }
    }


}
