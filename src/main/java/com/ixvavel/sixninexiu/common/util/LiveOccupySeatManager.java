/*
 * Runs a slide-up panel in a live room with three tabs: seats that viewers buy by gift count, cars
 * of users in the room, and the anchor's guards. showSeatView inflates the ViewStub on its first
 * call and hands the result to initViews, which binds every widget, fills in anchor info and fires
 * three signed HTTP requests whose callbacks fill the seats, the car list and the guard slots;
 * later calls only replay the slide-in animation. Every wired widget sends its clicks back to
 * onClick, which first demands a logged-in user and then opens the buy dialog, switches tabs or
 * starts another screen. The seatCount fields and the cars list are shared between those first
 * loads and the live updates pushed in through setSeatOccupant and onCarEvent.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.CarAdapter;
import com.ixvavel.sixninexiu.adapter.GuardAdapter;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.GuardResultInfo;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one instance serves as the click handler for every
 * widget it wires up; the view id inside onClick picks the action.
 */
public class LiveOccupySeatManager implements View.OnClickListener {

	/**
	 * These anchor widgets stay null until initViews runs, which is why updateAnchorLevel and
	 * updateUpgradeProgress check them before use.
	 */
	private TextView progressTips,anchorPlayTime;
	private MyRoundCornerProgressBar anchorUplevelProgress;
	private ImageView anchorLevel, anchorLevelNext;

	private Context context;
    /**
     * Host callbacks that supply room data and the room id, hide or show the host UI while the buy
     * dialog is open, and handle exit and refresh requests; loadGuardList and refreshAnchorInfo do
     * nothing when it is null.
     */
    private RoomPanelCallbacks listener;
	/**
	 * Null until the first showSeatView; whether it is null decides between inflating the stub and
	 * just showing the existing panel again.
	 */
	private View seatView;
	private ViewStub viewStub;
	private ImageView anchorAvatar;
	private TextView anchorName;
	private RoomInfo roomInfo;
	private HorizontalListView carListView;
	private LinearLayout occupySeatButton, carSpaceButton, guardButton;
	private ListView guardListView;
	private RelativeLayout guardLayout;
	private TextView addGuardView;
	private View loadingView;
	private CarAdapter carAdapter;
	/**
	 * The same list instance is handed to CarAdapter, so loadRoomCars refilling it and onCarEvent
	 * adding or removing entries by uid both change what the adapter shows.
	 */
	private List<LiveCar> cars = new ArrayList<LiveCar>();
	private LinearLayout seatLayout,seatCarLayout,guardLayout2,guardLayout3;
	private TextView seatName1,seatName2,seatName3,seatName4,occupyButton1,occupyButton2,occupyButton3,occupyButton4;
	private ImageView seatHead1,seatHead2,seatHead3,seatHead4,seatImage1,seatImage2,seatImage3,seatImage4;
	private FrameLayout seatFrame1,seatFrame2,seatFrame3,seatFrame4,interceptionTouch;
	/**
	 * Copied from roomInfo at construction and sent by the seat, car and buy requests; the guard
	 * request asks the listener for the room id instead.
	 */
	private int rid;
	private int type;
	private DisplayImageOptions displayOptions;
    /**
     * Count prefilled in the buy dialog for each of the four seats: one more than the current
     * holder's gift count, or 1 when the seat has no holder. For example, a holder with giftcount
     * 5 makes the next offer 6.
     */
    private int seatCount1 = 1,seatCount2 = 1,seatCount3 = 1,seatCount4 = 1;
    private CircularImageView guardAvatar1,guardAvatar2,guardAvatar3,guardAvatar4,guardAvatar5,guardAvatar6;
    private LinearLayout guardLayout1,guardLayout4,guardLayout5,guardLayout6;
	/**
	 * Guards from the last successful guard request, in server order; the first six fill the
	 * header slots and the whole list feeds GuardAdapter.
	 */
	private List<GuardEntity> guards = new ArrayList<>();
	private TextView guardName1,guardName2,guardName3,guardName4,guardName5,guardName6;
	private ImageView guardType1,guardType2,guardType3,guardType4,guardType5,guardType6;
	private CircularImageView personalInfoAvatar;
	protected GuardAdapter guardAdapter;
	/**
	 * Set true when the guard request starts and again on code 200; set false on a non-200 code,
	 * an unparsable body or a network failure.
	 */
	protected boolean guardLoaded;

	/**
	 * Only stores the arguments and builds the image options; no view is touched until
	 * showSeatView. roomInfo must be non-null because its rid is read at once.
	 */
	public LiveOccupySeatManager(Context context, ViewStub stub, RoomInfo roomInfo,
								 RoomPanelCallbacks listener,int type) {
		this.context = context;
		this.type = type;
		viewStub = stub;
		this.rid = roomInfo.getRid();
		this.roomInfo = roomInfo;
		this.listener = listener;
		// Seat avatars decode as RGB_565, are cached in memory, and show the same default drawable
		// while loading, for an empty uri and on failure.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565) // 设置图片的解码类型
				.showImageOnLoading(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default)
				.showImageOnFail(R.drawable.family_audit_default)
				.showStubImage(R.drawable.family_audit_default)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public void onClick(View v) {
		// Every click, tab switches included, needs a logged-in user; a guest gets the login
		// prompt and nothing else happens.
		if (NineShowApplication.currentUser == null) {
			CommonUtils.initLoginHelper((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
		} else {
            switch (v.getId()){
                // For each seat, both the "occupy" text and the whole seat frame open the same
                // dialog, prefilled with that seat's next count and tied to that seat's gift id.
                case R.id.occupy1:
                    showBuySeatDialog(seatCount1,2000018);
                    break;
                case R.id.occupy2:
                    showBuySeatDialog(seatCount2,2000019);
                    break;
                case R.id.occupy3:
                    showBuySeatDialog(seatCount3,2000020);
                    break;
                case R.id.occupy4:
                    showBuySeatDialog(seatCount4,2000021);
                    break;
                case R.id.layout1:
                    showBuySeatDialog(seatCount1,2000018);
                    break;
                case R.id.layout2:
                    showBuySeatDialog(seatCount2,2000019);
                    break;
                case R.id.layout3:
                    showBuySeatDialog(seatCount3,2000020);
                    break;
                case R.id.layout4:
                    showBuySeatDialog(seatCount4,2000021);
                    break;
				// Tab indexes are 0 for seats, 1 for cars and 2 for guards, matching
				// updateSeatTabs.
				case R.id.ll_occupy_seat_button:
					updateSeatTabs(0);
					break;
				case R.id.ll_car_space_button:
					updateSeatTabs(1);
					break;
				case R.id.ll_guard_button:
					updateSeatTabs(2);
					break;
				// Empty guard slots and the add-guard text open the garage screen on page 1 with
				// the anchor's nickname, uid and head image, plus a flag that is true when the
				// love level is above zero. bindGuardSlot removes the listener from filled slots,
				// so only empty slots reach this branch.
				case R.id.ll_guard_2:
				case R.id.ll_guard_1:
				case R.id.tv_add_guard:
					Intent intent = new Intent(context,SubPageActivity. class);
					intent.putExtra("CLASSFRAMENT", GarageFragment. class);
					Bundle bundle = new Bundle();
					bundle.putInt("toPage" ,1);
					bundle.putString("choosePeopleName",listener.getRoomInfo().getNickname());
					bundle.putString("anchorUid",listener.getRoomInfo().getArtistuid() + "");
					bundle.putString("hostImage",listener.getRoomInfo().getHeadimage());
					bundle.putBoolean("trueLove",listener.getRoomInfo().getLoveLevel()>0? true:false);
					bundle.putBoolean("fromLiveRoom",true);
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
				// Starts the anchor's profile screen, then calls onExit on the host when a
				// listener is present.
				case R.id.iv_anchor_avatar:

					PersonalInforActivity.start(context,true, roomInfo.getArtistuid());
					if (listener != null) {
						listener.onExit();
					}
					break;
				// A tap on the touch-intercepting frame is passed to the host as onRefresh2.
				case R.id.interception_touch:
					listener.onRefresh2();
					break;
				// Slots 3 to 6 start the same garage intent with the same extras as slots 1 and 2
				// above.
				case R.id.ll_guard_3:
				case R.id.ll_guard_4:
				case R.id.ll_guard_5:
				case R.id.ll_guard_6:
					Intent intent1 = new Intent(context,SubPageActivity. class);
					intent1.putExtra("CLASSFRAMENT", GarageFragment. class);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("toPage" ,1);
					bundle1.putString("choosePeopleName",listener.getRoomInfo().getNickname());
					bundle1.putString("anchorUid",listener.getRoomInfo().getArtistuid() + "");
					bundle1.putString("hostImage",listener.getRoomInfo().getHeadimage());
					bundle1.putBoolean("trueLove",listener.getRoomInfo().getLoveLevel()>0? true:false);
					bundle1.putBoolean("fromLiveRoom",true);
					intent1.putExtras(bundle1);
					context.startActivity(intent1);
					break;
			}
		}
	}

	/**
	 * Fetches the current holders of the four seats for this room and sets each seat's name,
	 * avatar and next count. Called only from initViews after the seat views are bound, because
	 * the callback writes to them directly.
	 */
	private void loadSeatUsers() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		// The client comes from getInstance, and URL encoding is switched off on it before each
		// signed GET in this class.
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("rid", rid);
		httpClient.getSigned("https://api.liveshow.example/room/getSeatUser", requestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,  Header[] headers, String rawJsonData) {
				try {
					// A null body returns at once, so the seats keep their current texts and
					// counts.
					if (rawJsonData == null) {
						return;
					}
					JSONObject obj = new JSONObject(rawJsonData);
					String resultCode = obj.optString("code");
					// optString turns a numeric 200 into "200" as well; any other code shows a
					// toast and leaves every seat and count as it was.
					if("200".equals(resultCode)){
						// The occupy texts and seat frames get this handler once more, now that
						// the seat data has loaded.
						occupyButton1.setOnClickListener(LiveOccupySeatManager.this);
                        occupyButton2.setOnClickListener(LiveOccupySeatManager.this);
                        occupyButton3.setOnClickListener(LiveOccupySeatManager.this);
                        occupyButton4.setOnClickListener(LiveOccupySeatManager.this);
                        seatFrame1.setOnClickListener(LiveOccupySeatManager.this);
                        seatFrame2.setOnClickListener(LiveOccupySeatManager.this);
                        seatFrame3.setOnClickListener(LiveOccupySeatManager.this);
                        seatFrame4.setOnClickListener(LiveOccupySeatManager.this);
						JSONObject data = obj.optJSONObject("data");

					   // Seats are keyed in data by their gift ids; a missing key resets that
					   // seat's count to 1 but leaves its name and avatar views untouched.
					   if(data!=null && data.has("2000018")) {
                           JSONObject object = data.optJSONObject("2000018");

						   	seatName1.setText(object.getString("srcnickname"));
                           // When srcUidStatus is 1 the holder's avatar is not shown: the empty
                           // uri makes the loader fall back to the default drawable set by
                           // showImageForEmptyUri.
                           if (object.getInt("srcUidStatus") == 1) {
                               NineShowApplication.imageLoader.displayImage(
                                       "", seatHead1, displayOptions);
                           }else {
                               NineShowApplication.imageLoader.displayImage(
                                       object.getString("srcheadimage120"), seatHead1, displayOptions);
                           }
                           // optInt gives 0 when giftcount is absent, so the next offer for this
                           // seat becomes 1.
                           seatCount1 = object.optInt("giftcount") + 1;
                       }else {
                           seatCount1 = 1;
                       }
                        if(data!=null && data.has("2000019")) {
                            JSONObject object = data.optJSONObject("2000019");
                            seatName2.setText(object.getString("srcnickname"));
                            if (object.getInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage(
                                        "", seatHead2, displayOptions);
                            }else {
                                NineShowApplication.imageLoader.displayImage(
                                        object.getString("srcheadimage120"), seatHead2, displayOptions);
                            }
                            seatCount2 = object.optInt("giftcount") + 1;
                        }else {
                            seatCount2 = 1;
                        }
                        if(data!=null && data.has("2000020")) {
                            JSONObject object = data.optJSONObject("2000020");
                            seatName3.setText(object.getString("srcnickname"));
                            if (object.getInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage(
                                        "", seatHead3, displayOptions);
                            }else {
                                NineShowApplication.imageLoader.displayImage(
                                        object.getString("srcheadimage120"), seatHead3, displayOptions);
                            }
                            seatCount3 = object.optInt("giftcount") + 1;
                        }else {
                            seatCount3 = 1;
                        }
                        if(data!=null && data.has("2000021")) {
                            JSONObject object = data.optJSONObject("2000021");
                            seatName4.setText(object.getString("srcnickname"));
                            if (object.getInt("srcUidStatus") == 1) {
                                NineShowApplication.imageLoader.displayImage(
                                        "", seatHead4, displayOptions);
                            }else {
                                NineShowApplication.imageLoader.displayImage(
                                        object.getString("srcheadimage120"), seatHead4, displayOptions);
                            }
                            seatCount4 = object.optInt("giftcount") + 1;
                        }else {
                            seatCount4 = 1;
                        }
					}else{
						ToastUtils.showToast(context, "初始化沙发信息失败，请重试");
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			// A network failure changes nothing: seat views stay as laid out and the counts keep
			// their current values.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
					}

		});
	}

	public void showSeatView() {
		// The keyboard is hidden first so it does not cover the panel as it appears.
		CommonUtils.hideKeyboard(context);
		// The stub inflates only once; after that the same panel view is animated back in and made
		// visible.
		if (seatView == null) {
			viewStub.setLayoutResource(R.layout.ns_mblive_room_occupy_seat);
			seatView = viewStub.inflate();
			initViews(seatView);
		} else {
			seatView.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in));
			seatView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only when the panel was visible and is now animated out and gone; returns false
	 * when it was never inflated or is already hidden.
	 */
	public boolean hideSeatView() {
		if (seatView != null && seatView.getVisibility() == View.VISIBLE) {
			seatView.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_out));
			seatView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Binds all widgets of the inflated panel to this click handler, then shows anchor info,
	 * starts the three loads and selects the seat tab. The load calls come after the bindings
	 * because their callbacks write to these fields.
	 */
	private void initViews(View seatView) {
		occupySeatButton = (LinearLayout) seatView.findViewById(R.id.ll_occupy_seat_button);
		carSpaceButton = (LinearLayout) seatView.findViewById(R.id.ll_car_space_button);
		guardButton = (LinearLayout) seatView.findViewById(R.id.ll_guard_button);
		occupySeatButton.setOnClickListener(this);
		carSpaceButton.setOnClickListener(this);
		guardButton.setOnClickListener(this);
		addGuardView = (TextView) seatView.findViewById(R.id.tv_add_guard);
		loadingView = (View) seatView.findViewById(com.zr8169.live.R.id.loading_layout);

		guardListView = (ListView) seatView.findViewById(R.id.guard_listview);

		// The context is cast to Activity here, so the manager must be built with an Activity
		// context.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		// The header is inflated with no parent and added to the guard ListView, so the six slots
		// and the anchor avatar scroll together with the guard list.
		View headerView = inflater.inflate(R.layout.ns_mblive_guardlist_header, null);
		initGuardViews(headerView);
		guardListView.addHeaderView(headerView);

		addGuardView.setOnClickListener(this);
		guardLayout = (RelativeLayout) seatView.findViewById(R.id.rl_guard);
		interceptionTouch = (FrameLayout) seatView.findViewById(R.id.interception_touch);
		seatLayout=(LinearLayout)seatView.findViewById(R.id.ll_seat);
		seatName1=(TextView) seatView.findViewById(R.id.name1);
        seatName2=(TextView) seatView.findViewById(R.id.name2);
        seatName3=(TextView) seatView.findViewById(R.id.name3);
        seatName4=(TextView) seatView.findViewById(R.id.name4);
		occupyButton1=(TextView) seatView.findViewById(R.id.occupy1);
        occupyButton2=(TextView) seatView.findViewById(R.id.occupy2);
        occupyButton3=(TextView) seatView.findViewById(R.id.occupy3);
        occupyButton4=(TextView) seatView.findViewById(R.id.occupy4);
        seatHead1=(ImageView) seatView.findViewById(R.id.head1);
        seatHead2=(ImageView) seatView.findViewById(R.id.head2);
        seatHead3=(ImageView) seatView.findViewById(R.id.head3);
        seatHead4=(ImageView) seatView.findViewById(R.id.head4);
        seatImage1=(ImageView) seatView.findViewById(R.id.image1);
        seatImage2=(ImageView) seatView.findViewById(R.id.image2);
        seatImage3=(ImageView) seatView.findViewById(R.id.image3);
        seatImage4=(ImageView) seatView.findViewById(R.id.image4);
		seatCarLayout=(LinearLayout)seatView.findViewById(R.id.ll_seat_car);
        seatFrame1=(FrameLayout)seatView.findViewById(R.id.layout1);
        seatFrame2=(FrameLayout)seatView.findViewById(R.id.layout2);
        seatFrame3=(FrameLayout)seatView.findViewById(R.id.layout3);
        seatFrame4=(FrameLayout)seatView.findViewById(R.id.layout4);
		interceptionTouch.setOnClickListener(this);

        occupyButton1.setOnClickListener(this);
        occupyButton2.setOnClickListener(this);
        occupyButton3.setOnClickListener(this);
        occupyButton4.setOnClickListener(this);
        seatFrame1.setOnClickListener(this);
        seatFrame2.setOnClickListener(this);
        seatFrame3.setOnClickListener(this);
        seatFrame4.setOnClickListener(this);
		anchorAvatar = (ImageView) seatView.findViewById(R.id.iv_anchor_avatar);
		anchorLevel = (ImageView) seatView.findViewById(R.id.iv_anchor_level);
		anchorLevelNext = (ImageView) seatView.findViewById(R.id.iv_anchor_level_next);
		anchorName = (TextView) seatView.findViewById(R.id.tv_anchor_name);

		progressTips = (TextView) seatView.findViewById(R.id.tv_progress_tips);
		anchorPlayTime = (TextView) seatView.findViewById(R.id.tv_anchor_play_time);
		anchorUplevelProgress = (MyRoundCornerProgressBar) seatView.findViewById(R.id.pb_anchor_uplevel_progress);

		anchorAvatar.setOnClickListener(this);

		carListView = (HorizontalListView) seatView.findViewById(R.id.car_listview);
		// Run after the anchor views are bound, since it writes to all of them.
		refreshAnchorInfo();

		// The three requests run at the same time and each callback fills only its own tab, so
		// they can finish in any order.
		loadSeatUsers();
		loadRoomCars();
		loadGuardList();
		// The panel always opens on the seat tab.
		updateSeatTabs(0);

		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> adapterView, View view, int i, long l){
				// Taps that fall inside the throttle window are dropped.
				if (CommonUtils.isTapThrottled600()) {
					return;
				}

				// Only position cars.size(), one past the last car entry, opens the garage on page
				// 2; taps on cars do nothing here.
				if (i == cars.size()) {
					Intent intent = new Intent(context,SubPageActivity. class);
					intent.putExtra("CLASSFRAMENT", GarageFragment. class);
					Bundle bundle = new Bundle();
					bundle.putInt("toPage" ,2);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds the six guard slots in the list header and gives every slot this click handler;
	 * bindGuardSlot later removes it from filled slots.
	 */
	private void initGuardViews(View view) {
		guardLayout1=view.findViewById(R.id.ll_guard_1);
		guardAvatar1=(CircularImageView)view.findViewById(R.id.iv_guard_1);
		guardType1 = view.findViewById(R.id.iv_guard_1_type);
		guardName1=(TextView) view.findViewById(R.id.tv_guard_1);


		guardLayout2=view.findViewById(R.id.ll_guard_2);
		guardAvatar2=(CircularImageView)view.findViewById(R.id.iv_guard_2);
		guardType2 = view.findViewById(R.id.iv_guard_2_type);
		guardName2=(TextView) view.findViewById(R.id.tv_guard_2);

		guardLayout3=view.findViewById(R.id.ll_guard_3);
		guardAvatar3=(CircularImageView)view.findViewById(R.id.iv_guard_3);
		guardType3 = view.findViewById(R.id.iv_guard_3_type);
		guardName3=(TextView) view.findViewById(R.id.tv_guard_3);


		guardLayout4=view.findViewById(R.id.ll_guard_4);
		guardAvatar4=(CircularImageView)view.findViewById(R.id.iv_guard_4);
		guardType4 = view.findViewById(R.id.iv_guard_4_type);
		guardName4=(TextView) view.findViewById(R.id.tv_guard_4);

		guardLayout5=view.findViewById(R.id.ll_guard_5);
		guardAvatar5=(CircularImageView)view.findViewById(R.id.iv_guard_5);
		guardType5 = view.findViewById(R.id.iv_guard_5_type);
		guardName5=(TextView) view.findViewById(R.id.tv_guard_5);


		guardLayout6=view.findViewById(R.id.ll_guard_6);
		guardAvatar6=(CircularImageView)view.findViewById(R.id.iv_guard_6);
		guardType6 = view.findViewById(R.id.iv_guard_6_type);
		guardName6=(TextView) view.findViewById(R.id.tv_guard_6);

	    personalInfoAvatar = (CircularImageView )view.findViewById(R.id.iv_personal_info);


		guardLayout1.setOnClickListener(this);
		guardLayout2.setOnClickListener(this);
		guardLayout3.setOnClickListener(this);
	    guardLayout4.setOnClickListener(this);
	     guardLayout5.setOnClickListener(this);
	    guardLayout6.setOnClickListener(this);
	}

	/**
	 * Highlights the selected tab button and turns the other two black, then sets visibility: 0
	 * shows the seat row and 1 shows the car list, both inside the shared seat/car container, and
	 * 2 shows the guard layout. For example, type 1 leaves seatCarLayout and carListView visible
	 * and seatLayout and guardLayout invisible. INVISIBLE keeps hidden parts in the layout space.
	 * The parameter shadows the field of the same name.
	 */
	private void updateSeatTabs(int type) {
		// Nothing is drawn without a context, since the colors come from its resources.
		if (context == null) {
			return;
		}
		occupySeatButton.setBackgroundColor(
				type == 0 ? context.getResources().getColor(R.color.public_selece_textcolor) :
						context.getResources().getColor(R.color.black));
		carSpaceButton.setBackgroundColor(
				type == 1 ? context.getResources().getColor(R.color.public_selece_textcolor) :
						context.getResources().getColor(R.color.black));
		guardButton.setBackgroundColor(
				type == 2 ? context.getResources().getColor(R.color.public_selece_textcolor) :
						context.getResources().getColor(R.color.black));
		this.seatCarLayout.setVisibility((type == 0 || type == 1) ? View.VISIBLE : View.INVISIBLE);
		this.guardLayout.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
		this.seatLayout.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
		this.carListView.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Sets the list's height to the total height of all its rows so that the list itself never
	 * scrolls. Each row is built through the adapter and measured with 0,0, which is an
	 * UNSPECIFIED spec in both directions.
	 */
	private void fitListViewHeight(ListView listView) {
		ListAdapter la = listView.getAdapter();
		if (la == null) {
			return;
		}
		// Because the header was added, getAdapter returns a wrapper whose count includes the
		// header row, so the header's height is counted as well.
		int h = 0;
		int size = la.getCount();
		for (int i = 0; i < size; i++) {
			View childView = la.getView(i, null, listView);
			childView.measure(0, 0);
			h += childView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so one fewer than the item count. For example, a 200px header
		// and three 60px rows with 2px dividers give 380 + 2 × 3 = 386.
		params.height = h + listView.getDividerHeight() * (listView.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * A null entry shows the placeholder avatar with an empty name, hides the type badge and keeps
	 * the slot clickable so it opens the garage; an entry shows its nickname, avatar and type icon
	 * from its url, and the slot stops taking clicks.
	 */
	private void bindGuardSlot(LinearLayout ll, CircularImageView img, TextView txt, ImageView type, GuardEntity guardEntity) {
		if (guardEntity == null) {   //显示添加图标
			txt.setText("");
			img.setImageResource(R.drawable.anthor_moren);
			type.setVisibility(View.INVISIBLE);
			ll.setOnClickListener(this);
		} else {                     //显示守护图标
			txt.setText(guardEntity.getNickname());
			NineShowApplication.displayImage(img, guardEntity.getHeadimage());
			NineShowApplication.displayImage(type,guardEntity.getUrl());
			type.setVisibility(View.VISIBLE);
			ll.setOnClickListener(null);
		}
	}

	/**
	 * Shows the room's head image on the header avatar, then fills the six slots in order from the
	 * guard list. With fewer than six guards the remaining slots show the placeholder; with more
	 * than six the default branch shows only the first six.
	 */
	private void updateGuardViews() {
		if (listener!= null) {
			RoomInfo roomInfo = listener.getRoomInfo();
			if (roomInfo != null) {
				NineShowApplication.displayImage(personalInfoAvatar, roomInfo.getHeadimage()); // 头像
			}
		}
		if(guards==null){
			return;
		}
		switch (guards.size()) {
			case 0:  //用户无守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,null);
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,null);
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,null);
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,null);
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,null);
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,null);
				break;
			case 1:  //用户有一个守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,null);
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,null);
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,null);
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,null);
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,null);
				break;
			case 2:  //用户有两个守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,guards.get(1));
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,null);
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,null);
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,null);
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,null);
				break;
			case 3:  //用户有3个守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,guards.get(1));
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,guards.get(2));
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,null);
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,null);
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,null);
				break;
			case 4:  //用户有4个守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,guards.get(1));
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,guards.get(2));
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,guards.get(3));
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,null);
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,null);
				break;
			case 5:  //用户有5个守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,guards.get(1));
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,guards.get(2));
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,guards.get(3));
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,guards.get(4));
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,null);
				break;
			case 6:  //用户有6个守护
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,guards.get(1));
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,guards.get(2));
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,guards.get(3));
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,guards.get(4));
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,guards.get(5));
				break;
			default:
				bindGuardSlot(guardLayout1,guardAvatar1,guardName1,guardType1,guards.get(0));
				bindGuardSlot(guardLayout2,guardAvatar2,guardName2,guardType2,guards.get(1));
				bindGuardSlot(guardLayout3,guardAvatar3,guardName3,guardType3,guards.get(2));
				bindGuardSlot(guardLayout4,guardAvatar4,guardName4,guardType4,guards.get(3));
				bindGuardSlot(guardLayout5,guardAvatar5,guardName5,guardType5,guards.get(4));
				bindGuardSlot(guardLayout6,guardAvatar6,guardName6,guardType6,guards.get(5));
				break;
		}
	}

	/**
	 * Loads the anchor's guards into both the header slots and the list below it. Unlike the seat
	 * and car requests it takes the room id from the listener and does nothing without one.
	 */
	private void loadGuardList() {
		if (listener == null) {
			return;
		}
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("rid", listener.getRoomId());
		httpClient.getSigned("https://api.liveshow.example/room/getGuardList", requestParams, new BaseJsonHttpResponseHandler<GuardResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				loadingView.setVisibility(View.VISIBLE);
				guardLoaded=true;
			}

			@Override
			protected GuardResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				GuardResultInfo guardResultInfo = null;
				try {
					guardResultInfo = gson.fromJson(rawJsonData, GuardResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return guardResultInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonData, GuardResultInfo response) {
				// The loading view hides and the add-guard text shows on any success callback,
				// even one with an unparsable body.
				loadingView.setVisibility(View.GONE);
				addGuardView.setVisibility(View.VISIBLE);
				// The list is cleared before the code is checked, so a non-200 reply empties the
				// list while the header slots keep what they showed, because updateGuardViews is
				// not called.
				guards.clear();
				if (response != null) {
					if(response.getCode()==200){
						guardLoaded=true;
						guards.addAll(response.getData());
						updateGuardViews();
						// A new adapter is built on each success; fitListViewHeight has to run
						// after setAdapter because it measures through that adapter.
						guardAdapter = new GuardAdapter(context, guards, 6, R.color.white);
						guardListView.setAdapter(guardAdapter);
						fitListViewHeight(guardListView);
					}else{
						ToastUtils.showToast(context, "初始化信息失败，请重试");
                        guardLoaded=false;
					}

				}else{
                    guardLoaded=false;
                }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, GuardResultInfo errorResponse) {
				// On a network failure both the loading view and the add-guard text are hidden, so
				// no way to add a guard is shown.
				loadingView.setVisibility(View.GONE);
				addGuardView.setVisibility(View.GONE);
				guardLoaded=false;
			}
		});
	}

	/**
	 * Fills the anchor header from the room info given at construction: avatar, current and next
	 * level icons, upgrade progress, open time and nickname. An empty open time shows as "--:--".
	 */
	private void refreshAnchorInfo() {
		if (listener != null && roomInfo != null) {
			NineShowApplication.displayImage(anchorAvatar, roomInfo.getHeadimage());
			updateAnchorLevel(roomInfo.getCreditlevel());
			updateUpgradeProgress(roomInfo.getCredit());
			Logger.logError("time = " + roomInfo.getOpentime());
			String showTime="";
			if("".equals(roomInfo.getOpentime())){
				showTime="--:--";
			}else{
				showTime=roomInfo.getOpentime();
			}
			anchorPlayTime.setText(showTime);
			anchorName.setText(roomInfo.getNickname());
		}
	}

	/**
	 * Loads the cars of users in this room into the horizontal list. A success reply with a null
	 * data list leaves the current list and adapter untouched.
	 */
	private void loadRoomCars() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("rid", rid);
		httpClient.getSigned("https://api.liveshow.example/room/getRoomCar", requestParams, new BaseJsonHttpResponseHandler<LiveCarResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected LiveCarResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Log.i("LiveOccupySeatManager","rawJsonData  ==  "+rawJsonData);
				Gson gson = new GsonBuilder().create();
				LiveCarResultInfo liveCarResultInfo = null;
				try {
					liveCarResultInfo = gson.fromJson(rawJsonData, LiveCarResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtils.showToast(context, "数据解析异常，请重试");
				}
				return liveCarResultInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonData, LiveCarResultInfo response) {
				// The list is refilled from scratch, so entries that onCarEvent added before this
				// reply arrived are dropped.
				if (response != null && response.getData() != null) {
					cars.clear();

					for (LiveCar liveCar: response.getData()) {
						// A car with stealth card 1 is kept only when its owner is the anchor; all
						// other cars are kept. For example, a stealth car whose uid differs from
						// the anchor's uid is skipped.
						if(liveCar.getStealthCard() == 1){
							if(liveCar.getUid() == roomInfo.getArtistuid()) {
								cars.add(liveCar);
							}
						}else{
							cars.add(liveCar);
						}
					}
					// A new adapter is made on every success, and it wraps the shared cars list
					// that onCarEvent later changes.
					carAdapter = new CarAdapter(context, cars, R.color.white,
							R.color.ns_main_title_bg, R.drawable.shape_red_round_mblive_border);
					carListView.setAdapter(carAdapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, LiveCarResultInfo errorResponse) {
			}
		});
	}
	/**
	 * 改变主播等级
	 */
	public void updateAnchorLevel(int level) {
		// The icons are only set once the panel views exist. The second icon is for the following
		// level, so level 12 shows icons 12 and 13.
		if (null != anchorLevel && anchorLevelNext!=null) {
			CommonUtils.setHostLevelIcon("" + level, anchorLevel);
			CommonUtils.setHostLevelIcon("" + (level + 1), anchorLevelNext);
		}
	}
	/**
	 * 主播升级进度
	 */
	public void updateUpgradeProgress(String nineLevel) {
		// The gap and offset both come from the same credit string. The bar shows the percent of
		// the way from the current level to the next, offset / (gap + offset). For example, a gap
		// of 300 and an offset of 100 give 100 × 100 / 400 = 25.
		long nextLevelGap = CommonUtils.getNextLevelGap(nineLevel);
		long levelOffset = CommonUtils.getLevelProgress(nineLevel);
		if (progressTips != null) {
			progressTips.setText("升级还差" + nextLevelGap + "九币");
		}
		if (anchorUplevelProgress != null) {
			// An offset of 0 is set to 0 directly, which also avoids dividing by zero when the gap
			// is 0 too.
			if(levelOffset==0){
				anchorUplevelProgress.setProgress(0);
			}else{
				anchorUplevelProgress.setProgress(
						(int) (100 * levelOffset / (nextLevelGap + levelOffset)));
			}
		}
	}

	/**
	 * Sends a seat purchase for this room with the chosen count, the seat's gift id and the user's
	 * token; onClick has already made sure a user is logged in before the dialog that calls this
	 * opens.
	 */
	private void buySeat(long count,int gid) {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("rid", rid);
		requestParams.put("count", ""+count);
		requestParams.put("gid", ""+gid);
		requestParams.put("token", NineShowApplication.currentUser.getToken());
		httpClient.getSigned("https://api.liveshow.example/send/buySeat", requestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonData) {
				try {
					if (rawJsonData == null) {
						return;
					}
					JSONObject obj = new JSONObject(rawJsonData);
					String resultCode = obj.optString("code");
					// Code 200 shows a success toast, 4601 a shortage toast, 4202 opens the
					// recharge screen for this room, and any other code a failure toast. In this
					// class only loadSeatUsers and setSeatOccupant change the seat views and
					// counts; this method does not.
					if("200".equals(resultCode)){
						ToastUtils.showToast(context,"抢座成功");
					}else if("4601".equals(resultCode)){
						ToastUtils.showToast(context,"沙发数量不足");
					}else if("4202".equals(resultCode)){
						RechargeNavigator.openRecharge(context,rid);
					}else{
						ToastUtils.showToast(context,"抢座失败，请重试");
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
								  Header[] headers, String responseString,
								  Throwable throwable) {

			}
		});
	}

	/**
	 * Maps a gift id to one of the four seats and shows the new holder's name, avatar and seat
	 * image there. The views are only touched once they are bound, but the count is always stored,
	 * so a dialog opened later still gets the right prefill. For example, giftCount 9 makes the
	 * next offer 10. Unknown gift ids are ignored.
	 */
	public void setSeatOccupant(int giftId,String nickname,String image,int giftCount){
	    switch (giftId){
            case 2000018:
                if(seatName1!=null && seatHead1!=null){
                    seatName1.setVisibility(View.VISIBLE);
                    seatName1.setText(nickname);
                    NineShowApplication.imageLoader.displayImage(
                            image, seatHead1, displayOptions);
                    seatImage1.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount1 = giftCount + 1;
                break;
            case 2000019:
                if(seatName2!=null && seatHead2!=null){
                    seatName2.setVisibility(View.VISIBLE);
                    seatName2.setText(nickname);
                    NineShowApplication.imageLoader.displayImage(
                            image, seatHead2, displayOptions);
                    seatImage2.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount2 = giftCount + 1;
                break;
            case 2000020:
                if(seatName3!=null && seatHead3!=null){
                    seatName3.setVisibility(View.VISIBLE);
                    seatName3.setText(nickname);
                    NineShowApplication.imageLoader.displayImage(
                            image, seatHead3, displayOptions);
                    seatImage3.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount3 = giftCount + 1;
                break;
            case 2000021:
                if(seatName4!=null && seatHead4!=null){
                    seatName4.setVisibility(View.VISIBLE);
                    seatName4.setText(nickname);
                    NineShowApplication.imageLoader.displayImage(
                            image, seatHead4, displayOptions);
                    seatImage4.setImageResource(R.drawable.ns_live_seat);
                }
                seatCount4 = giftCount + 1;
                break;
        }
    }

	/**
	 * Operation 0 adds a car for a user who enters with a non-zero car id, unless that uid is
	 * already in the list; operation 1 removes the first entry with the leaving user's uid. Other
	 * operation values do nothing.
	 */
	public void onCarEvent(int carOperate, ChatMessage chatMessage) {
		if(carOperate==0){  //用户进房带座驾时加入列表
			if(chatMessage == null || chatMessage.getCarId() == 0){
				return;
			}
			Log.i("LiveOccupySeatManager","进房有座驾  "+chatMessage.toString());
			boolean hasCar=false;
			// Entries are matched by uid only, so a user appears at most once no matter which car
			// id the message carries.
			for (int i = 0; i < cars.size(); i++) {
				if(chatMessage.getUid()==cars.get(i).getUid()){
					hasCar=true;
					break;
				}
			}
			if(!hasCar){
				LiveCar newLiveCar = new LiveCar();
				newLiveCar.setCarId(chatMessage.getCarId());
				newLiveCar.setUid(chatMessage.getUid());
				newLiveCar.setCarName(chatMessage.getCarName());
				newLiveCar.setNickname(chatMessage.getNickname());
				cars.add(newLiveCar);
				if(carAdapter!=null){
					// The adapter is told both that its data became invalid and that it changed,
					// so the list is rebuilt with the added entry.
					carAdapter.notifyDataSetInvalidated();
					carAdapter.notifyDataSetChanged();
				}
			}
		}else if(carOperate==1){  //用户离房时移除座驾
			Log.i("LiveOccupySeatManager","离房  "+chatMessage.toString());
			for (int i = 0; i < cars.size(); i++) {
				if(chatMessage.getUid() == cars.get(i).getUid()){
					cars.remove(i);
					break;
				}
			}
			if(carAdapter!=null){
			    carAdapter.notifyDataSetChanged();
            }
		}
	}

    /**
     * Shows a dialog that asks for a seat count, prefilled with the seat's next count, and buys
     * the seat with the given gift id on confirm. It returns at once when the Activity is
     * finishing. The host UI is hidden while the dialog is open and shown again on cancel, on
     * confirm and in the dismiss listener, which also covers back presses and taps outside.
     */
    private void showBuySeatDialog(final int count,final int giftId){
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        listener.setVisible(false);
        final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
        View v = ((Activity)context).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog, null);
        dialog.setView(v);
        dialog.show();
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ns_live_occupy_seat_dialog, null);
        // 设置宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager display = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Makes the dialog 80% of the screen width; for example, a 1080px-wide display gives
        // 864px.
        lp.width =(int) ((display.getDefaultDisplay().getWidth()) / 10.0f * 8.0f);
        dialog.getWindow().setAttributes(lp);
        // The content view is set after show, replacing the view passed to setView with a second
        // inflation; the input, title and buttons below are looked up in this second view because
        // it is the one on screen.
        window.setContentView(view);
        final EditText countInput =(EditText) view.findViewById(R.id.eidt);
        countInput.setText(count+"");
        countInput.setFocusableInTouchMode(true);
        TextView title =(TextView)view.findViewById(com.rg.ui.R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        title.setText(context.getResources().getString(R.string.occupy_seat_tips,count+""));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialog!=null){
					dialog.dismiss();
					listener.setVisible(true);
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty input shows a toast and keeps the dialog open; otherwise the dialog closes
				// and the typed text is parsed as the count sent to buySeat.
				if(!CommonUtils.isValidString(countInput.getText().toString())) {
					CommonUtils.showCustomToast("请输入数字");
					return;
				}
				if(dialog!=null){
					listener.setVisible(true);
					dialog.dismiss();
				}
				buySeat(Long.valueOf(countInput.getText().toString()),giftId);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(listener!=null){
					listener.setVisible(true);
				}
			}
		});
    }
}
