/*
 * Drives a slide-up panel in a live room that shows four seat slots, a list of cars present in the
 * room and, optionally, the anchor's profile and level progress. The panel is built lazily:
 * showSeatView inflates the ViewStub on its first call, bindViews looks up the views and routes
 * their clicks to this class's onClick, and then fetchSeatUsers and fetchRoomCars fill the seats
 * and the car list from the server. A tap on a seat opens a count dialog whose confirm button
 * calls buySeat. Outside code pushes live changes through updateSeat and updateCarList into the
 * same views and the shared cars list. The seatCount fields hold, per seat, the count the dialog
 * proposes, which is one above the count reported for the current holder.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.CarAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the views bound in bindViews and dispatches on view id in
 * onClick. Most view fields stay null until showSeatView first inflates the stub, which is why the
 * public updaters check views for null before touching them.
 */
public class LiveSeatPanel implements View.OnClickListener {
    /**
     * Root inflated from the ViewStub. It is null until the first showSeatView call, and that null
     * check decides whether a call inflates the panel or only shows it again.
     */
    private View occupySeatView;
    /**
     * Holds the four seat slots. selectTab shows it on tab 0 and makes it INVISIBLE on tab 1.
     */
    private LinearLayout seatContainer;
    private TextView seatName1;
    private TextView seatName2;
    private TextView seatName3;
    private TextView seatName4;
    private TextView occupyButton1;
    private TextView occupyButton2;
    private TextView occupyButton3;
    private TextView occupyButton4;
    private FrameLayout interceptionTouch;
    private ImageView seatHead1;
    private ImageView seatHead2;
    private ImageView seatHead3;
    private ImageView seatHead4;
    private ImageView seatImage1;
    private ImageView seatImage2;
    private ImageView seatImage3;
    private ImageView seatImage4;
    private FrameLayout seatFrame1;
    private FrameLayout seatFrame2;
    private FrameLayout seatFrame3;
    private FrameLayout seatFrame4;
    private TextView occupySeatButton;
    private TextView carSpaceButton;
    /**
     * Horizontal car list. selectTab shows it on tab 1, and fetchRoomCars gives it a new adapter
     * on each successful fetch.
     */
    private HorizontalListView carListView;
    /**
     * Null until the first successful car fetch, so updateCarList only notifies it once it exists.
     */
    private CarAdapter carAdapter;
    private LinearLayout anchorInfoLayout;
    private LinearLayout anchorInfoRoot;
    private ImageView anchorAvatar;
    private ImageView anchorLevel;
    private ImageView anchorLevelNext;
    private TextView anchorName;
    private TextView anchorPlayTime;
    private TextView progressTips;
    private MyRoundCornerProgressBar anchorUplevelProgress;
    private ViewStub viewStub;
    private DisplayImageOptions seatImageOptions;
    private Context context;
    private int roomId;
    /**
     * View visibility constant passed to the constructor. Only View.VISIBLE makes bindViews show
     * and fill the anchor info block; any other value hides it with GONE.
     */
    private int anchorVisibility;
    /**
     * List shared by fetchRoomCars and updateCarList. The adapter is built over this same list
     * instance, so in-place edits followed by a notify call refresh what is shown.
     */
    private List<LiveCar> cars;
    private RoomInfo roomInfo;
    private RoomPanelCallbacks roomCallback;
    private PopupWindow popupWindow;
    /**
     * Counts proposed in the occupy dialog, one per seat. An empty seat proposes 1; an occupied
     * seat proposes the holder's gift count plus one, so a holder reported with 5 gives 6.
     */
    private int seatCount1 = 1;
    private int seatCount2 = 1;
    private int seatCount3 = 1;
    private int seatCount4 = 1;
    /**
     * Tab drawables, loaded by loadSeatDrawables the first time selectTab finds any of them null.
     */
    private Drawable seatNormal;
    private Drawable seatSelector;
    private Drawable carSpaceNormal;
    private Drawable carSpaceSelector;

    /**
     * Only stores references and builds the image options; no view is inflated or looked up here.
     * obj must be non-null, because its room id is read at once.
     */
    public LiveSeatPanel(Context pContext, ViewStub pViewStub, RoomInfo obj, RoomPanelCallbacks callback, int visibility) {
        cars = new ArrayList<LiveCar>();
        context = pContext;
        viewStub = pViewStub;
        roomId = obj.getRid();
        roomInfo = obj;
        roomCallback = callback;
        anchorVisibility = visibility;

        // Options shared by every seat avatar load. The same default drawable covers loading,
        // empty URI and failure. RGB_565 and in-sample scaling reduce the memory each decoded
        // bitmap takes.
        seatImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default)
                .showImageOnFail(R.drawable.family_audit_default)
                .showStubImage(R.drawable.family_audit_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public void onClick(View v) {
        // Purchase paths check NineShowApplication.currentUser first and end the click when it is
        // null. Where a login prompt is shown, its message names either seats or cars.
        switch (v.getId()) {
            case R.id.occupy_seat_button:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                // Tab 0 shows the seat slots and hides the car list.
                selectTab(0);
                break;
            case R.id.car_space_button:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_car));
                    return;
                }
                selectTab(1);
                selectTab(1);
                break;
            // Each seat has two tap targets, its occupy button and its frame. Both open the same
            // dialog with that seat's gift id and its current proposed count.
            case R.id.occupy1:
                if (NineShowApplication.currentUser == null) {
                    return;
                }
                showOccupyDialog(seatCount1, 2000018);
                break;
            case R.id.occupy2:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                showOccupyDialog(seatCount2, 2000019);
                break;
            case R.id.occupy3:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                showOccupyDialog(seatCount3, 2000020);
                break;
            case R.id.occupy4:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                showOccupyDialog(seatCount4, 2000021);
                break;
            case R.id.layout1:
                if (NineShowApplication.currentUser == null) {
                    return;
                }
                showOccupyDialog(seatCount1, 2000018);
                break;
            case R.id.layout2:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                showOccupyDialog(seatCount2, 2000019);
                break;
            case R.id.layout3:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                showOccupyDialog(seatCount3, 2000020);
                break;
            case R.id.layout4:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
                    return;
                }
                showOccupyDialog(seatCount4, 2000021);
                break;
            // Taps on the interception layer go straight to the room callback; no login check
            // applies.
            case R.id.interception_touch:
                roomCallback.onInterceptionTouched();
                break;
            // Opens the profile of the room's artist uid taken from roomInfo.
            case R.id.ns_live_anchorinfo_layout:
                PersonalInforActivity.start(context, true, roomInfo.getArtistuid());
                break;
        }
    }

    /**
     * Sends a signed GET with the room id. Any response code other than "200" shows a toast and
     * leaves the seats as they are. On "200", each of the four seats is filled from the data
     * object keyed by its gift id; a seat missing from the data gets its name hidden and its
     * proposed count reset to 1.
     */
    private void fetchSeatUsers() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        client.getSigned("https://api.liveroom.example/room/getSeatUser", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if (!"200".equals(code)) {
                            ToastUtils.showToast(context, "初始化沙发信息失败，请重试");
                            return;
                        }
                        // These listeners replace the ones bindViews set, since a view holds only
                        // one click listener.
                        occupyButton1.setOnClickListener(LiveSeatPanel.this);
                        occupyButton2.setOnClickListener(LiveSeatPanel.this);
                        occupyButton3.setOnClickListener(LiveSeatPanel.this);
                        occupyButton4.setOnClickListener(LiveSeatPanel.this);
                        seatFrame1.setOnClickListener(LiveSeatPanel.this);
                        seatFrame2.setOnClickListener(LiveSeatPanel.this);
                        seatFrame3.setOnClickListener(LiveSeatPanel.this);
                        seatFrame4.setOnClickListener(LiveSeatPanel.this);

                        // Seats are keyed by their gift id
                        JSONObject datas = jsonObject.optJSONObject("data");
                        if (datas != null && datas.has("2000018")) {
                            JSONObject object1 = datas.optJSONObject("2000018");
                            // getString throws when the nickname is absent. The catch at the end
                            // then stops processing, so seats already filled stay updated and
                            // later seats are left untouched.
                            seatName1.setText(object1.getString("srcnickname"));
                            // A status of 1 loads an empty URI, so the options' empty-URI default
                            // image appears in place of the holder's avatar.
                            if (object1.optInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage("", seatHead1, seatImageOptions);
                            } else {
                                NineShowApplication.imageLoader.displayImage(object1.getString("srcheadimage120"), seatHead1, seatImageOptions);
                            }
                            // optInt yields 0 when giftcount is missing, which gives a proposed
                            // count of 1. A holder at 3 gives 4.
                            seatCount1 = object1.optInt("giftcount") + 1;
                        } else {
                            seatName1.setVisibility(View.INVISIBLE);
                            seatCount1 = 1;
                        }
                        if (datas != null && datas.has("2000019")) {
                            JSONObject object2 = datas.optJSONObject("2000019");
                            seatName2.setText(object2.getString("srcnickname"));
                            if (object2.optInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage("", seatHead2, seatImageOptions);
                            } else {
                                NineShowApplication.imageLoader.displayImage(object2.getString("srcheadimage120"), seatHead2, seatImageOptions);
                            }
                            seatCount2 = object2.optInt("giftcount") + 1;
                        } else {
                            seatName2.setVisibility(View.INVISIBLE);
                            seatCount2 = 1;
                        }
                        if (datas != null && datas.has("2000020")) {
                            JSONObject object3 = datas.optJSONObject("2000020");
                            seatName3.setText(object3.getString("srcnickname"));
                            if (object3.optInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage("", seatHead3, seatImageOptions);
                            } else {
                                NineShowApplication.imageLoader.displayImage(object3.getString("srcheadimage120"), seatHead3, seatImageOptions);
                            }
                            seatCount3 = object3.optInt("giftcount") + 1;
                        } else {
                            seatName3.setVisibility(View.INVISIBLE);
                            seatCount3 = 1;
                        }
                        if (datas != null && datas.has("2000021")) {
                            JSONObject object4 = datas.optJSONObject("2000021");
                            seatName4.setText(object4.getString("srcnickname"));
                            if (object4.optInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage("", seatHead4, seatImageOptions);
                            } else {
                                NineShowApplication.imageLoader.displayImage(object4.getString("srcheadimage120"), seatHead4, seatImageOptions);
                            }
                            seatCount4 = object4.optInt("giftcount") + 1;
                        } else {
                            seatName4.setVisibility(View.INVISIBLE);
                            seatCount4 = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
            }
        });
    }

    /**
     * setCompoundDrawables draws a drawable within the bounds already set on it, unlike the
     * WithIntrinsicBounds variant. Each drawable therefore gets bounds from its minimum size here;
     * without bounds the icons would not be drawn.
     */
    private void loadSeatDrawables() {
        seatNormal = (context.getResources().getDrawable(R.drawable.seat_normal));
        seatNormal.setBounds(0, 0, seatNormal.getMinimumWidth(), seatNormal.getMinimumHeight());
        seatNormal.getMinimumHeight();
        seatSelector = (context.getResources().getDrawable(R.drawable.seat_selector));
        seatSelector.setBounds(0, 0, seatSelector.getMinimumWidth(), seatSelector.getMinimumHeight());
        seatSelector.getMinimumHeight();
        carSpaceNormal = (context.getResources().getDrawable(R.drawable.car_space_normal));
        carSpaceNormal.setBounds(0, 0, carSpaceNormal.getMinimumWidth(), carSpaceNormal.getMinimumHeight());
        carSpaceNormal.getMinimumHeight();
        carSpaceSelector = (context.getResources().getDrawable(R.drawable.car_space_selector));
        carSpaceSelector.setBounds(0, 0, carSpaceSelector.getMinimumWidth(), carSpaceSelector.getMinimumHeight());
        carSpaceSelector.getMinimumHeight();
    }

    /**
     * Does nothing unless both the callback and roomInfo are set. The avatar, level icons,
     * progress bar, name and open time are filled from roomInfo.
     */
    private void showAnchorInfo() {
        if (roomCallback != null && roomInfo != null) {
            NineShowApplication.displayImage(anchorAvatar, roomInfo.getHeadimage());
            setAnchorLevel(roomInfo.getCreditlevel());
            updateUpgradeProgress(roomInfo.getCredit());
            Logger.logError("time = " + roomInfo.getOpentime());
            // The play-time string is formatted from a resource using the callback's context. An
            // empty open time is replaced by "--:--".
            String playTime = roomCallback.getContext().getResources().getString(R.string.anchor_play_time,
                    roomInfo.getOpentime().equals("") ? "--:--" : roomInfo.getOpentime());
            anchorPlayTime.setText(playTime);
            anchorName.setText(roomInfo.getNickname());
        }
    }

    /**
     * Sends a signed GET for the room's cars. parseResponse turns the body into LiveCarResultInfo
     * with Gson. onSuccess rebuilds the shared list and attaches a fresh adapter; failure does
     * nothing.
     */
    private void fetchRoomCars() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        client.getSigned("https://api.liveroom.example/room/getRoomCar", params, new BaseJsonHttpResponseHandler<LiveCarResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LiveCarResultInfo response) {
                if (response != null && response.getData() != null) {
                    // Clearing first makes a repeated fetch replace the list rather than append to
                    // it.
                    cars.clear();
                    List<LiveCar> temp = response.getData();
                    for (LiveCar car : temp) {
                        // Cars with a stealth card are only listed when they belong to the anchor
                        if (car.getStealthCard() != 1) {
                            cars.add(car);
                        } else if (car.getUid() == roomInfo.getArtistuid()) {
                            cars.add(car);
                        }
                    }
                    // The new adapter wraps the shared cars list, so later updateCarList edits
                    // show up through it.
                    carAdapter = new CarAdapter(context, cars, R.color.ns_live_big_car_color);
                    carListView.setAdapter(carAdapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LiveCarResultInfo errorResponse) {
            }

            // Returns null on malformed JSON after a toast, and onSuccess then skips the update
            // because the response is null.
            @Override
            protected LiveCarResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                LiveCarResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, LiveCarResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    response = null;
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return response;
            }
        });
    }

    /**
     * Hides the soft keyboard first. The first call inflates and binds the panel, which also
     * starts both fetches, and plays no animation. Later calls slide the existing panel in and
     * make it visible without fetching again.
     */
    public void showSeatView() {
        CommonUtils.hideKeyboard(context);
        if (occupySeatView == null) {
            viewStub.setLayoutResource(R.layout.ns_live_room_occupy_seat);
            occupySeatView = viewStub.inflate();
            bindViews(occupySeatView);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
            occupySeatView.startAnimation(animation);
            occupySeatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when a visible panel was actually hidden, so a caller can tell whether
     * anything was closed.
     */
    public boolean hideSeatView() {
        if (occupySeatView != null && occupySeatView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
            occupySeatView.startAnimation(animation);
            occupySeatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Looks up every view, attaches listeners, fills the anchor block if it is enabled, and only
     * then starts the two fetches. The fetch callbacks write into seat views and the car list, so
     * those views must already be bound when the fetches begin.
     */
    private void bindViews(View view) {
        anchorInfoLayout = (LinearLayout) view.findViewById(R.id.ns_live_anchorinfo_layout);
        seatContainer = (LinearLayout) view.findViewById(R.id.ll_seat);
        carListView = (HorizontalListView) view.findViewById(R.id.car_listview);
        interceptionTouch = (FrameLayout) view.findViewById(R.id.interception_touch);
        seatImage1 = (ImageView) view.findViewById(R.id.image1);
        seatImage2 = (ImageView) view.findViewById(R.id.image2);
        seatImage3 = (ImageView) view.findViewById(R.id.image3);
        seatImage4 = (ImageView) view.findViewById(R.id.image4);
        seatName1 = (TextView) view.findViewById(R.id.name1);
        seatName2 = (TextView) view.findViewById(R.id.name2);
        seatName3 = (TextView) view.findViewById(R.id.name3);
        seatName4 = (TextView) view.findViewById(R.id.name4);
        occupyButton1 = (TextView) view.findViewById(R.id.occupy1);
        occupyButton2 = (TextView) view.findViewById(R.id.occupy2);
        occupyButton3 = (TextView) view.findViewById(R.id.occupy3);
        occupyButton4 = (TextView) view.findViewById(R.id.occupy4);
        seatHead1 = (ImageView) view.findViewById(R.id.head1);
        seatHead2 = (ImageView) view.findViewById(R.id.head2);
        seatHead3 = (ImageView) view.findViewById(R.id.head3);
        seatHead4 = (ImageView) view.findViewById(R.id.head4);
        seatFrame1 = (FrameLayout) view.findViewById(R.id.layout1);
        seatFrame2 = (FrameLayout) view.findViewById(R.id.layout2);
        seatFrame3 = (FrameLayout) view.findViewById(R.id.layout3);
        seatFrame4 = (FrameLayout) view.findViewById(R.id.layout4);
        // Uses the same id as anchorInfoLayout, so both fields refer to one view, the view that
        // opens the anchor profile.
        anchorInfoRoot = (LinearLayout) view.findViewById(R.id.ns_live_anchorinfo_layout);

        interceptionTouch.setOnClickListener(LiveSeatPanel.this);
        occupyButton1.setOnClickListener(LiveSeatPanel.this);
        occupyButton2.setOnClickListener(LiveSeatPanel.this);
        occupyButton3.setOnClickListener(LiveSeatPanel.this);
        occupyButton4.setOnClickListener(LiveSeatPanel.this);
        seatFrame1.setOnClickListener(LiveSeatPanel.this);
        seatFrame2.setOnClickListener(LiveSeatPanel.this);
        seatFrame3.setOnClickListener(LiveSeatPanel.this);
        seatFrame4.setOnClickListener(LiveSeatPanel.this);
        anchorInfoRoot.setOnClickListener(LiveSeatPanel.this);

        anchorAvatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar);
        anchorLevel = (ImageView) view.findViewById(R.id.iv_anchor_level);
        anchorLevelNext = (ImageView) view.findViewById(R.id.iv_anchor_level_next);
        anchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
        progressTips = (TextView) view.findViewById(R.id.tv_progress_tips);
        anchorPlayTime = (TextView) view.findViewById(R.id.tv_anchor_play_time);
        anchorUplevelProgress = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);

        occupySeatButton = (TextView) view.findViewById(R.id.occupy_seat_button);
        carSpaceButton = (TextView) view.findViewById(R.id.car_space_button);
        occupySeatButton.setOnClickListener(LiveSeatPanel.this);
        carSpaceButton.setOnClickListener(LiveSeatPanel.this);
        // Ignores rapid repeat taps and sends logged-out users to the login screen. After that,
        // only a position equal to cars.size(), one past the last car entry, opens the garage
        // page; taps on car entries do nothing further here.
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!NineShowApplication.appState.isLoggedIn()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (position == cars.size()) {
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", GarageFragment.class);
                    Bundle bundle = new Bundle();
                    // Passes page index 2 to GarageFragment through the SubPageActivity extras.
                    bundle.putInt("toPage", 2);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // Anchor info is filled only when the constructor was given View.VISIBLE; otherwise the
        // block is removed from layout with GONE.
        if (anchorVisibility == View.VISIBLE) {
            anchorInfoLayout.setVisibility(View.VISIBLE);
            showAnchorInfo();
        } else {
            anchorInfoLayout.setVisibility(View.GONE);
        }
        fetchSeatUsers();
        fetchRoomCars();
    }

    /**
     * Position 0 selects the seats and 1 selects the cars, and any other value leaves both
     * unselected and both hidden. Nothing happens when context is null.
     */
    private void selectTab(int position) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        // The selected tab gets one color resource and the other tab gets another.
        occupySeatButton.setTextColor(position == 0 ? resources.getColor(R.color.live_chat_username) : resources.getColor(R.color.ns_live_guard_border_color));
        carSpaceButton.setTextColor(position == 1 ? context.getResources().getColor(R.color.live_chat_username) :
                context.getResources().getColor(R.color.ns_live_guard_border_color));
        // The four drawables are loaded once, on the first call that finds any of them missing.
        if (seatNormal == null || seatSelector == null || carSpaceNormal == null || carSpaceSelector == null) {
            loadSeatDrawables();
        }
        occupySeatButton.setCompoundDrawables(null, position == 0 ? seatSelector : seatNormal, null, null);
        carSpaceButton.setCompoundDrawables(null, position == 1 ? carSpaceSelector : carSpaceNormal, null, null);
        // INVISIBLE, rather than GONE, keeps the hidden child's space in the layout while the
        // other one shows.
        seatContainer.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        carListView.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the icon for the current level and for the next one, so level 12 sets icons for "12"
     * and "13". It is skipped before the panel is inflated, while both image views are null.
     */
    public void setAnchorLevel(int level) {
        if (anchorLevel != null && anchorLevelNext != null) {
            CommonUtils.setLevelIcon(level + "", anchorLevel);
            CommonUtils.setLevelIcon((level + 1) + "", anchorLevelNext);
        }
    }

    /**
     * remain and current both come from CommonUtils for the given total. The tip text shows
     * remain. The bar shows current as a percentage of current plus remain: current 300 and remain
     * 700 give max 1000 and progress 30.
     */
    public void updateUpgradeProgress(String total) {
        long remain = CommonUtils.getNextLevelGap(total);
        long current = CommonUtils.getLevelProgress(total);
        if (progressTips != null) {
            progressTips.setText("升级还差" + remain + "九币");
        }
        if (anchorUplevelProgress != null) {
            long max = current + remain;
            // The max > 0 check keeps the percentage division from dividing by zero.
            if (max > 0) {
                max = max == 0 ? Long.parseLong(total) : max;
                anchorUplevelProgress.setProgress((int) (current * 100 / max));
            }
        }
    }

    /**
     * Sends room id, count, seat gift id and the user token in a signed GET. Code 200, code 4601
     * and any other code each show a toast, while code 4202 opens the recharge screen instead.
     * currentUser must be non-null, which the seat-click handlers ensure before the dialog that
     * calls this is shown.
     */
    private void buySeat(long count, int gid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("count", count + "");
        params.put("gid", gid + "");
        params.put("token", NineShowApplication.currentUser.getToken());
        client.getSigned("https://api.liveroom.example/send/buySeat", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if ("200".equals(code)) {
                            ToastUtils.showToast(context, "抢座成功");
                        } else if ("4601".equals(code)) {
                            ToastUtils.showToast(context, "沙发数量不足");
                        } else if ("4202".equals(code)) {
                            RechargeNavigator.openRecharge(context, 0);
                        } else {
                            ToastUtils.showToast(context, "抢座失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
            }

        });
    }

    /**
     * Applies a new seat holder pushed from outside. View changes are skipped while the panel is
     * not inflated, but the proposed count is updated in every case, so a later dialog still
     * offers the right count; giftcount 9 stores 10. A gid not among the four seat ids is ignored.
     */
    public void updateSeat(int gid, String name, String url, int giftcount) {
        switch (gid) {
            case 2000018:
                if (seatName1 != null && seatHead1 != null) {
                    seatName1.setVisibility(View.VISIBLE);
                    seatName1.setText(name);
                    NineShowApplication.imageLoader.displayImage(url, seatHead1, seatImageOptions);
                    seatImage1.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount1 = giftcount + 1;
                break;
            case 2000019:
                if (seatName2 != null && seatHead2 != null) {
                    seatName2.setVisibility(View.VISIBLE);
                    seatName2.setText(name);
                    NineShowApplication.imageLoader.displayImage(url, seatHead2, seatImageOptions);
                    seatImage2.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount2 = giftcount + 1;
                break;
            case 2000020:
                if (seatName3 != null && seatHead3 != null) {
                    seatName3.setVisibility(View.VISIBLE);
                    seatName3.setText(name);
                    NineShowApplication.imageLoader.displayImage(url, seatHead3, seatImageOptions);
                    seatImage3.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount3 = giftcount + 1;
                break;
            case 2000021:
                if (seatName4 != null && seatHead4 != null) {
                    seatName4.setVisibility(View.VISIBLE);
                    seatName4.setText(name);
                    NineShowApplication.imageLoader.displayImage(url, seatHead4, seatImageOptions);
                    seatImage4.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount4 = giftcount + 1;
                break;
        }
    }

    /**
     * Action 0 adds a car built from the message, but only when the message has a nonzero car id
     * and no listed car shares its uid, so each uid appears at most once. Action 1 removes the
     * first car with the message's uid. Any other action changes nothing.
     */
    public void updateCarList(int action, ChatMessage message) {
        if (action == 0) {
            if (message != null && message.getCarId() != 0) {
                boolean temp = false;
                for (int i = 0; i < cars.size(); i++) {
                    if (message.getUid() == cars.get(i).getUid()) {
                        temp = true;
                        break;
                    }
                }
                if (!temp) {
                    LiveCar car = new LiveCar();
                    car.setCarId(message.getCarId());
                    car.setUid(message.getUid());
                    car.setCarName(message.getCarName());
                    car.setNickname(message.getNickname());
                    // The new entry goes to the end of the shared list, which the adapter reads
                    // from.
                    cars.add(car);
                    if (carAdapter != null) {
                        carAdapter.notifyDataSetInvalidated();
                        carAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (action == 1) {
            for (int i = 0; i < cars.size(); i++) {
                if (message.getUid() == cars.get(i).getUid()) {
                    cars.remove(i);
                    break;
                }
            }
            if (carAdapter != null) {
                carAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns at once if the context is a finishing activity. Otherwise it hides the room views
     * through the callback while the dialog is open; cancel, confirm and the dismiss listener each
     * make them visible again.
     */
    private void showOccupyDialog(final int count, final int gid) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        roomCallback.setVisible(false);
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog, null));
        alertDialog.show();
        // After show, the window's content is replaced with rootView, which is a separate
        // inflation of the same layout. Every findViewById below therefore reads rootView rather
        // than the view passed to setView.
        Window window = alertDialog.getWindow();
        View rootView = LayoutInflater.from(context).inflate(R.layout.ns_live_occupy_seat_dialog, null);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        Display display = ((WindowManager) rootView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The dialog is sized to eight tenths of the display width, so a width of 1080 gives 864.
        params.width = (int) ((float) display.getWidth() / 10 * 8);
        alertDialog.getWindow().setAttributes(params);
        window.setContentView(rootView);
        final EditText countInput = (EditText) rootView.findViewById(R.id.eidt);
        // Prefills the input with the proposed count for this seat.
        countInput.setText(count + "");
        countInput.setFocusableInTouchMode(true);
        TextView title = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        TextView confirm = (TextView) rootView.findViewById(R.id.confirm);
        title.setText(context.getResources().getString(R.string.occupy_seat_tips, count + ""));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    roomCallback.setVisible(true);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects non-numeric input with a toast and keeps the dialog open. Valid input
                // dismisses the dialog and buys with the parsed value and this seat's gift id.
                if (!CommonUtils.isNumeric(countInput.getText().toString())) {
                    CommonUtils.showToast("请输入数字");
                    return;
                }
                if (alertDialog != null) {
                    roomCallback.setVisible(true);
                    alertDialog.dismiss();
                }
                buySeat(Long.valueOf(countInput.getText().toString()), gid);
            }
        });
        // Runs on every dismissal, including back presses and outside taps, so the room views come
        // back even when neither button was pressed.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (roomCallback != null) {
                    roomCallback.setVisible(true);
                }
            }
        });
    }
}
