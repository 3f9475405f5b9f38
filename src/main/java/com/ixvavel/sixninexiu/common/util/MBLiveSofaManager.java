/*
 * Runs a four-seat panel in a live room: it fetches who holds each seat, shows each holder's name,
 * avatar, head frame and the vote count needed to take the seat, crowns the leading seat and
 * copies its avatar into a separate title view. The panel is inflated from a ViewStub on the first
 * showOccupySeatView(true); before that, showOccupySeatView(false) fetches only counts and avatar
 * URLs. Tapping a seat opens a dialog prefilled with that seat's minimum count, and confirming
 * sends a buy request through occupySeat. Updates pushed from outside arrive through
 * refreshSeatPanel. The count fields, the icoUrl map and the view fields are shared by all these
 * paths, and mContext must be an Activity for the dialog and the login prompt.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;
import com.ixvavel.sixninexiu.view.liveroom.LinearLayoutScrollImpl;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One onClick serves every seat view; the clicked view's id chooses the seat, and each seat is
 * keyed by one of 2000018 to 2000021 in order.
 */
public class MBLiveSofaManager implements View.OnClickListener {

	/**
	 * Per-seat views whose suffix 1 to 4 matches seat keys 2000018 to 2000021 in order. They stay
	 * null until findViewByNickName binds them after the stub is inflated.
	 */
	private TextView tv_num1, tv_num2, tv_num3, tv_num4, textView1, textView2, textView3, textView4, occupy1, occupy2, occupy3, occupy4;
	private ImageView sofa1, sofa2, sofa3, sofa4, iv_crwon_1, iv_crwon_2, iv_crwon_3, iv_crwon_4;
	/**
	 * Assigned by reflection in replaceImageView, looked up by these exact field names, so
	 * renaming them breaks that lookup.
	 */
	private HeadBoxView image1, image2, image3, image4;
	private LinearLayout ll_seat;
	private View headLayout1, headLayout2, headLayout3, headLayout4;
	private ImageView sofatitle;
	/**
	 * Minimum votes needed to take the seat. It is the server's giftcount plus one, or 1 for an
	 * empty seat. It is shown in tv_num, prefilled in the buy dialog and compared in setCrown.
	 */
	private int count1 = 0;
	private int count2 = 0;
	private int count3 = 0;
	private int count4 = 0;
	/**
	 * Avatar URL per seat key, read by setSofaTitle. A key holds null when the server sends
	 * srcUidStatus 1 for that seat.
	 */
	private HashMap<Integer, String> icoUrl = new HashMap<Integer, String>();
	/**
	 * Built once in the constructor and used for every avatar and title load.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Root of the title area; setSofaTitle makes it visible and does nothing while it is null.
	 */
	private android.view.View sofaroot;
	/**
	 * Last value passed to showOccupySeatView. initContent() re-attaches the seat listeners only
	 * while it is true.
	 */
	private Boolean isShow = true;
	/**
	 * True for the user's own room. Seat listeners are then not re-attached after a refresh,
	 * although findViewByNickName has already attached them once.
	 */
	private boolean isSelef = false;

    private Context mContext;
    private ViewStub mOccupySeatStub;
    /**
     * 各座位当前的票数
     */
    private int currentCount1, currentCount2, currentCount3, currentCount4;

    /**
     * Null until the stub is first inflated; a non-null value means the stub is used up and later
     * calls only show, hide or refresh it.
     */
    private LinearLayoutScrollImpl mOccupySeatView;
    /**
     * Taken from roomInfo and sent as the rid parameter in every request made here.
     */
    private int rid;
    /**
     * Hides and restores the room panel around the buy dialog, and handles the interception_touch
     * tap.
     */
    private RoomPanelCallbacks fragment;

    /**
     * @param titleView 显示沙发头像的imageview
     * @param sofaRoot  沙发标题的根布局
     * @param isSelef   是否为自己的直播间
     */
    public MBLiveSofaManager(Context context, ViewStub occupySeatStub, RoomInfo roomInfo, RoomPanelCallbacks roomPanel, int rid,
                             View titleView, View sofaRoot, boolean isSelef) {
        super();
        // Every count starts at 1, so a seat with no data needs one vote until the server says
        // otherwise.
        count1 = 1;
        count2 = 1;
        count3 = 1;
        count4 = 1;
        currentCount1 = 1;
        currentCount2 = 1;
        currentCount3 = 1;
        currentCount4 = 1;
        mContext = context;
        mOccupySeatStub = occupySeatStub;
        this.rid = roomInfo.getRid();
        fragment = roomPanel;
		sofatitle = (ImageView) titleView;
		sofaroot = sofaRoot;
		this.isSelef = isSelef;
        // RGB_565 uses two bytes per pixel instead of four. The same default drawable covers
        // loading, an empty URI and a failed load, so a seat never shows a blank avatar.
        mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default)
                .showImageOnFail(R.drawable.family_audit_default)
                .showStubImage(R.drawable.family_audit_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void setTitleSofa(View view) {

    }

    /**
     * 显示或隐藏座位区域
     *
     * @param visibility
     */
    private void changeViewData(int visibility) {
        // Returns early once clear() has nulled the context. It also needs ll_seat, which
        // findViewByNickName binds before it calls this method.
        if (mContext == null) {
            return;
        }
        // Any value other than VISIBLE becomes INVISIBLE, so passing GONE still keeps the seat
        // row's layout space.
        if (visibility == View.VISIBLE) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        ll_seat.setVisibility(visibility);
    }
    /**
     * Sends a buy request for seat gid with the amount the user typed. It gives only toast or
     * recharge feedback and does not update the seat views itself.
     */
    private void occupySeat(long count, int gid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("count", "" + count);
        params.put("gid", "" + gid);
        client.getSigned("https://api.liveroom.example/send/buySeat", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A null body is ignored silently, and so is a body that fails JSON parsing,
                // through the catch below.
                if (response == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // The server code picks the feedback: 200 means success, 4601 means not enough
                    // sofas, and any other code except 4202 shows a retry toast.
                    if ("200".equals(code)) {
						ToastUtils.showToast(mContext, "抢座成功");
                    } else if ("4601".equals(code)) {
						ToastUtils.showToast(mContext, "沙发数量不足");
                    } else if ("4202".equals(code)) {
						// For code 4202 the user is sent to recharge for this room instead of
						// seeing a toast.
						RechargeNavigator.openRecharge(mContext, rid);
                    } else {
                        ToastUtils.showToast(mContext, "抢座失败，请重试");
                    }
                } catch (Exception e) {
					e.printStackTrace();
                }

            }

            // A failed request gives no feedback and changes nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Fills one seat row from a GuardEntity. An empty seat gets cleared text, a default avatar, a
     * hidden icon and a click listener. A filled seat shows name, avatar and icon, and its row's
     * click listener is removed.
     */
    private void filldataItem(LinearLayout v, CircularImageView imageView, TextView textView, ImageView ico1,
                              GuardEntity entity) {
        if (entity == null) {
            textView.setText("");
            imageView.setImageResource(R.drawable.anthor_moren);
            ico1.setVisibility(View.INVISIBLE);
            v.setOnClickListener(this);
        } else {
            textView.setText(entity.getNickname());
            NineShowApplication.displayImage(imageView, entity.getHeadimage());
            NineShowApplication.displayImage(ico1, entity.getUrl());
            ico1.setVisibility(View.VISIBLE);
            v.setOnClickListener(null);
        }
    }

	// 替换HeadBoxView
	private void replaceImageView(CircularImageView... mCircularImageView) {
		// Argument order matters: the i-th view goes into the field named image(i+1). With a fifth
		// argument, the lookup of image5 throws, and the exception is caught and printed.
		for (int i = 0; i < mCircularImageView.length; i++) {
			try {
				Field field = getClass().getDeclaredField("image" + (i + 1));
				field.setAccessible(true);
				// Each field gets a new HeadBoxView wrapping the found CircularImageView through
				// setHeadImage. Later avatar and frame loads go through these objects.
				HeadBoxView headBox = new HeadBoxView(mContext);
				headBox.setHeadImage(mCircularImageView[i]);
				field.set(this, headBox);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    // 根据内容高度设置ListView的高度
    private void setPullLvHeight(ListView listView) {
        // Sizes the ListView to the measured height of all rows plus dividers. For example, three
        // 40 px rows with 2 px dividers give 120 + 2 × 2 = 124 px.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
            // size.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight + listView.getDividerHeight() * (listView.getCount() - 1);
        listView.setLayoutParams(layoutParams);
    }

    // 绑定坐席控件并获取坐席信息
    private void findViewByNickName(View v) {
        // Binds every seat view in the inflated panel, then fetches the seat data. initContent()
        // writes into these fields from its callback, so the binding must come first.
        ll_seat = (LinearLayout) v.findViewById(R.id.ll_seat);
        // 座位图
        sofa1 = (ImageView) v.findViewById(R.id.image1);
        sofa2 = (ImageView) v.findViewById(R.id.image2);
        sofa3 = (ImageView) v.findViewById(R.id.image3);
        sofa4 = (ImageView) v.findViewById(R.id.image4);
        // All four seats start with the empty-seat drawable until the response arrives.
        setSeatStatus(sofa1, "");
        setSeatStatus(sofa2, "");
        setSeatStatus(sofa3, "");
        setSeatStatus(sofa4, "");
        // 昵称
        textView1 = (TextView) v.findViewById(R.id.name1);
        textView2 = (TextView) v.findViewById(R.id.name2);
        textView3 = (TextView) v.findViewById(R.id.name3);
        textView4 = (TextView) v.findViewById(R.id.name4);
        // 抢座
        occupy1 = (TextView) v.findViewById(R.id.occupy1);
        occupy2 = (TextView) v.findViewById(R.id.occupy2);
        occupy3 = (TextView) v.findViewById(R.id.occupy3);
        occupy4 = (TextView) v.findViewById(R.id.occupy4);
        CircularImageView imageView1 = (CircularImageView) v.findViewById(R.id.head1);
        CircularImageView imageView2 = (CircularImageView) v.findViewById(R.id.head2);
        CircularImageView imageView3 = (CircularImageView) v.findViewById(R.id.head3);
        CircularImageView imageView4 = (CircularImageView) v.findViewById(R.id.head4);
		// Must run after the CircularImageView lookups and before initContent(), whose callback
		// uses image1 to image4.
		replaceImageView(imageView1, imageView2, imageView3, imageView4);
        headLayout1 = v.findViewById(R.id.layout1);
		headLayout2 = v.findViewById(R.id.layout2);
		headLayout3 = v.findViewById(R.id.layout3);
		headLayout4 = v.findViewById(R.id.layout4);
		iv_crwon_1 = (ImageView) v.findViewById(R.id.iv_crwon_1);
		iv_crwon_2 = (ImageView) v.findViewById(R.id.iv_crwon_2);
		iv_crwon_3 = (ImageView) v.findViewById(R.id.iv_crwon_3);
		iv_crwon_4 = (ImageView) v.findViewById(R.id.iv_crwon_4);
		tv_num1 = (TextView) v.findViewById(R.id.tv_num1);
		tv_num2 = (TextView) v.findViewById(R.id.tv_num2);
		tv_num3 = (TextView) v.findViewById(R.id.tv_num3);
		tv_num4 = (TextView) v.findViewById(R.id.tv_num4);
		// ll_seat routes to the default branch of onClick, so a tap on it only runs the login
		// check.
		ll_seat.setOnClickListener(this);
		occupy1.setOnClickListener(this);
		occupy2.setOnClickListener(this);
		occupy3.setOnClickListener(this);
		occupy4.setOnClickListener(this);
		headLayout1.setOnClickListener(this);
		headLayout2.setOnClickListener(this);
		headLayout3.setOnClickListener(this);
		headLayout4.setOnClickListener(this);
		// A tap here is passed to fragment.onRefresh2().
		v.findViewById(R.id.interception_touch).setOnClickListener(this);
		initContent();
		changeViewData(View.VISIBLE);
    }

    /**
     * 获取各个坐席信息
     */
    public void initContent() {
        // Fetches the four seats and updates names, seat images, avatars, frames, counts and
        // crowns. It needs the views bound by findViewByNickName.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
		client.getSigned("https://api.liveroom.example/room/getSeatUser", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						String code = json.optString("code");

						if ("200".equals(code)) {
							// Listeners are re-attached only when the panel was last shown and
							// this is not the user's own room.
							if (isShow && !isSelef) {
								occupy1.setOnClickListener(MBLiveSofaManager.this);
								occupy2.setOnClickListener(MBLiveSofaManager.this);
								occupy3.setOnClickListener(MBLiveSofaManager.this);
								occupy4.setOnClickListener(MBLiveSofaManager.this);
								headLayout1.setOnClickListener(MBLiveSofaManager.this);
								headLayout2.setOnClickListener(MBLiveSofaManager.this);
								headLayout3.setOnClickListener(MBLiveSofaManager.this);
								headLayout4.setOnClickListener(MBLiveSofaManager.this);
							}
							JSONObject item = json.optJSONObject("data");

							// Each seat key that is present fills that seat. A key that is absent,
							// or an absent data object, resets the seat to count 1 with the
							// empty-seat drawable. Only the seat image is reset; the name and
							// avatar keep what they showed before.
							if (item != null && item.has("2000018")) {
                                JSONObject seat0 = item.optJSONObject("2000018");
                                // getString throws when srcnickname is missing. The outer catch
                                // then abandons the remaining seats and the setCrown call.
                                String nickName = seat0.getString("srcnickname");
								textView1.setText(nickName);
                                setSeatStatus(sofa1, nickName);
									// With srcUidStatus 1, an empty URI is loaded, so the options
									// show the default drawable. icoUrl gets null, so the title
									// also falls back to the default.
									if (seat0.optInt("srcUidStatus") == 1) {
										NineShowApplication.imageLoader.displayImage("", image1.getIv_head(),
												mOptions);
                                        icoUrl.put(2000018, null);
									} else {
										NineShowApplication.imageLoader.displayImage(seat0.getString("srcheadimage120"), image1.getIv_head(),
                                                mOptions);
										image1.loadBoxImage(seat0.getString("headframe"));
                                        icoUrl.put(2000018, seat0.getString("srcheadimage120"));
									}
                                    // For example, giftcount 5 gives count1 = 6, so tv_num1 shows
                                    // 票数:6 and the dialog asks for at least 6.
                                    count1 = seat0.optInt("giftcount") + 1;
                                    currentCount1 = seat0.optInt("giftcount");

							} else {
                                count1 = 1;
                                currentCount1 = 1;
                                setSeatStatus(sofa1, "");
							}
							tv_num1.setText("票数:" + count1);
							if (item != null && item.has("2000019")) {
                                JSONObject seat0 = item.optJSONObject("2000019");
                                String nickName = seat0.getString("srcnickname");
                                textView2.setText(seat0.getString("srcnickname"));
                                setSeatStatus(sofa2, nickName);
									if (seat0.optInt("srcUidStatus") == 1) {
										NineShowApplication.imageLoader.displayImage("", image2.getIv_head(),
												mOptions);
                                        icoUrl.put(2000019, null);
									} else {
										NineShowApplication.imageLoader.displayImage(seat0.getString("srcheadimage120"), image2.getIv_head(),
                                                mOptions);
										image2.loadBoxImage(seat0.getString("headframe"));
                                        icoUrl.put(2000019, seat0.getString("srcheadimage120"));
									}
                                    count2 = seat0.optInt("giftcount") + 1;
                                    currentCount2 = seat0.optInt("giftcount");

							} else {
                                count2 = 1;
                                currentCount2 = 1;
                                setSeatStatus(sofa2, "");
							}
							tv_num2.setText("票数:" + count2);
							if (item != null && item.has("2000020")) {
                                JSONObject seat0 = item.optJSONObject("2000020");
                                String nickName = seat0.getString("srcnickname");
                                textView3.setText(nickName);
                                setSeatStatus(sofa3, nickName);
									if (seat0.optInt("srcUidStatus") == 1) {
										NineShowApplication.imageLoader.displayImage("", image3.getIv_head(),
												mOptions);
                                        icoUrl.put(2000020, null);
									} else {
										NineShowApplication.imageLoader.displayImage(seat0.getString("srcheadimage120"), image3.getIv_head(),
                                                mOptions);
										image3.loadBoxImage(seat0.getString("headframe"));
                                        icoUrl.put(2000020, seat0.getString("srcheadimage120"));
									}
                                    count3 = seat0.optInt("giftcount") + 1;
                                    currentCount3 = seat0.optInt("giftcount");

							} else {
                                count3 = 1;
                                currentCount3 = 1;
                                setSeatStatus(sofa3, "");
							}
							tv_num3.setText("票数:" + count3);
							if (item != null && item.has("2000021")) {
                                JSONObject seat0 = item.optJSONObject("2000021");
                                String nickName = seat0.getString("srcnickname");
								textView4.setText(nickName);
                                setSeatStatus(sofa4, nickName);

									if (seat0.optInt("srcUidStatus") == 1) {
										NineShowApplication.imageLoader.displayImage("", image4.getIv_head(),
												mOptions);
                                        icoUrl.put(2000021, null);
									} else {
										NineShowApplication.imageLoader.displayImage(seat0.getString("srcheadimage120"), image4.getIv_head(),
                                                mOptions);
										image4.loadBoxImage(seat0.getString("headframe"));
                                        icoUrl.put(2000021, seat0.getString("srcheadimage120"));
									}
                                    count4 = seat0.optInt("giftcount") + 1;
                                    currentCount4 = seat0.optInt("giftcount");

							} else {
                                count4 = 1;
                                currentCount4 = 1;
                                setSeatStatus(sofa4, "");
							}
							tv_num4.setText("票数:" + count4);
                            // Runs only after all four counts are final, because each crown
                            // compares all four.
                            setCrown();
						} else {
							// A response that parses but has a code other than 200 leaves every
							// seat as it was.
							ToastUtils.showToast(mContext, "初始化沙发信息失败，请重试");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

    /**
     * 隐藏抢座面板
     *
     * @return 面板原先是否在显示
     */
    public boolean goneOccupySeatView() {
        // Returns true only if the panel was visible and is now hidden. It starts the slide-out
        // animation before setting GONE.
        if (mOccupySeatView != null && mOccupySeatView.getVisibility() == View.VISIBLE) {
            mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
            mOccupySeatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 根据排名设置皇冠
     */
    private void setCrown() {
        // A seat is crowned only when its count is strictly greater than all three others. A
        // crowned seat also sets the title avatar. The crown null checks let this run before the
        // panel is inflated, and then only the title changes.
        if (count1 > count2 && count1 > count3 && count1 > count4) {
            if (iv_crwon_1 != null) {
                iv_crwon_1.setVisibility(View.VISIBLE);
            }
            setSofaTitle(1);
        } else {
            if (iv_crwon_1 != null) {
                iv_crwon_1.setVisibility(View.INVISIBLE);
            }
        }

        if (count2 > count1 && count2 > count3 && count2 > count4) {
            if (iv_crwon_2 != null) {
                iv_crwon_2.setVisibility(View.VISIBLE);
            }
            setSofaTitle(2);
        } else {
            if (iv_crwon_2 != null) {
                iv_crwon_2.setVisibility(View.INVISIBLE);
            }
        }

        if (count3 > count1 && count3 > count2 && count3 > count4) {
            if (iv_crwon_3 != null) {
                iv_crwon_3.setVisibility(View.VISIBLE);
            }
            setSofaTitle(3);
        } else {
            if (iv_crwon_3 != null) {
                iv_crwon_3.setVisibility(View.INVISIBLE);
            }
        }

        if (count4 > count1 && count4 > count2 && count4 > count3) {
            if (iv_crwon_4 != null) {
                iv_crwon_4.setVisibility(View.VISIBLE);
            }
            setSofaTitle(4);
        } else {
            if (iv_crwon_4 != null) {
                iv_crwon_4.setVisibility(View.INVISIBLE);
            }
        }

        // Fallback for ties. With counts 6, 6, 1, 1 no seat is strictly greatest, and count1 = 6 >
        // 1, so seat 1 gets the crown. With all counts at 1, no crown is shown. This check is
        // skipped while iv_crwon_1 is null.
        if (iv_crwon_1 != null && iv_crwon_1.getVisibility() == View.INVISIBLE && iv_crwon_2.getVisibility() == View.INVISIBLE && iv_crwon_3.getVisibility() == View.INVISIBLE && iv_crwon_4.getVisibility() == View.INVISIBLE && count1 > 1) {
            iv_crwon_1.setVisibility(View.VISIBLE);
            setSofaTitle(1);
        }
    }

    /**
     * After this call, showOccupySeatView returns at once because the stub is null, and
     * changeViewData returns because the context is null.
     */
    public void clear() {
        ll_seat = null;
        mContext = null;
        mOccupySeatStub = null;
        sofatitle = null;
        fragment = null;
    }

    /**
     * 抢座面板是否正在显示
     */
    public boolean isShowSofaView() {
        // True only while the panel has been inflated and is visible.
        if (mOccupySeatView != null && mOccupySeatView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

	@Override
    public void onClick(View v) {
        // Every click first requires a logged-in user. Without one, the login helper is opened
        // with mContext cast to Activity and the tap is dropped.
        if (NineShowApplication.currentUser == null) {
            CommonUtils.initLoginHelper((Activity) mContext, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        // A seat's grab label and its head layout open the same dialog, using that seat's current
        // minimum count and seat key.
        switch (v.getId()) {
            case R.id.occupy1:
            case R.id.layout1:
                showDialog(count1, 2000018);
                break;
            case R.id.occupy2:
            case R.id.layout2:
                showDialog(count2, 2000019);
                break;
            case R.id.occupy3:
            case R.id.layout3:
                showDialog(count3, 2000020);
                break;
            case R.id.occupy4:
            case R.id.layout4:
                showDialog(count4, 2000021);
                break;
			case R.id.interception_touch:
				fragment.onRefresh2();
				break;
            default:
                break;
        }

	}

	/**
	 * 刷新坐席
	 *
	 * @param gid         坐席Id
	 * @param hostName    昵称
	 * @param hostHeadImg 头像
	 * @param headFrame
	 * @param curNum      坐席累计的次数
	 */
	public void refreshSeatPanel(int gid, String hostName, String hostHeadImg, String headFrame, int curNum) {
		// Applies a pushed update for one seat key; any other gid is ignored.
		switch (gid) {
			case 2000018:
			    // Updates arriving before findViewByNickName has bound the views are dropped
			    // entirely, including the count.
			    if (textView1 != null && image1 != null) {
                    textView1.setVisibility(View.VISIBLE); // 设置坐席显示
                    textView1.setText(hostName);
                    NineShowApplication.imageLoader.displayImage(hostHeadImg, image1.getIv_head(),
                            mOptions);
                    image1.loadBoxImage(headFrame);
                    icoUrl.put(2000018, hostHeadImg);
                    setSeatStatus(sofa1, hostName);
                    // curNum is the seat's accumulated count, so curNum 9 makes the next taker
                    // need 10. setCrown then re-ranks the seats, which can move the crown and the
                    // title.
                    count1 = curNum + 1;
                    currentCount1 = curNum;
                    tv_num1.setText("票数:" + count1);
                    setCrown();
                }
				break;
			case 2000019:
                if (textView2 != null && image2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(hostName);
                    NineShowApplication.imageLoader.displayImage(hostHeadImg, image2.getIv_head(),
                            mOptions);
                    image2.loadBoxImage(headFrame);
                    icoUrl.put(2000019, hostHeadImg);
                    setSeatStatus(sofa2, hostName);
                    count2 = curNum + 1;
                    currentCount2 = curNum;
                    tv_num2.setText("票数:" + count2);
                    setCrown();
                }
				break;
			case 2000020:
                if (textView3 != null && image3 != null) {
                    textView3.setVisibility(View.VISIBLE);
                    textView3.setText(hostName);
                    NineShowApplication.imageLoader.displayImage(hostHeadImg, image3.getIv_head(),
                            mOptions);
                    image3.loadBoxImage(headFrame);
                    icoUrl.put(2000020, hostHeadImg);
                    setSeatStatus(sofa3, hostName);
                    count3 = curNum + 1;
                    currentCount3 = curNum;
                    tv_num3.setText("票数:" + count3);
                    setCrown();
                }
				break;
			case 2000021:
                if (textView4 != null && image4 != null) {
                    textView4.setVisibility(View.VISIBLE);
                    textView4.setText(hostName);
                    NineShowApplication.imageLoader.displayImage(hostHeadImg, image4.getIv_head(),
                            mOptions);
                    image4.loadBoxImage(headFrame);
                    icoUrl.put(2000021, hostHeadImg);
                    setSeatStatus(sofa4, hostName);
                    count4 = curNum + 1;
                    currentCount4 = curNum;
                    tv_num4.setText("票数:" + count4);
                    setCrown();
                }
				break;
			default:
				break;
		}
	}

    /**
     * 设置上座状态
     *
     * @param imageView
     * @param nickname
     */
    private void setSeatStatus(ImageView imageView, String nickname) {
        // The placeholder nickname or an empty or null nickname shows the empty-seat drawable; any
        // other name shows the taken-seat drawable.
        if (TextUtils.equals(nickname, "虚位以待") || TextUtils.isEmpty(nickname)) {
            imageView.setImageResource(R.drawable.ns_live_seat_need_men);
        } else {
            imageView.setImageResource(R.drawable.ns_live_seat);
        }
    }

    /**
     * 购买弹框
     * @param count
     * @param gid
     */
    private void showDialog(final int count, final int gid) {
        // Skips showing the dialog over a finishing Activity. Later lines cast mContext to
        // Activity as well.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // The room panel is hidden while the dialog is up. The cancel, confirm and dismiss
        // handlers below each restore it.
        fragment.setVisible(false);
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown first, then its window content is replaced by a second inflation,
        // root. Every view used below is looked up in root.
        dlg.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog, null));
        dlg.show();
        Window sdf = dlg.getWindow();
        View root = LayoutInflater.from(mContext).inflate(R.layout.ns_live_occupy_seat_dialog, null);
        WindowManager.LayoutParams params =dlg.getWindow().getAttributes();
        WindowManager wm = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Dialog width is 80% of the display width. For example, a 1080 px display gives 1080 / 10
        // × 8 = 864 px.
        params.width =(int)(wm.getDefaultDisplay().getWidth()/10f*8);
        dlg.getWindow().setAttributes(params);
        sdf.setContentView(root);

        final EditText text = (EditText) root.findViewById(R.id.eidt);

        // Prefills the seat's minimum count, so accepting the default sends exactly that amount.
        text.setText("" + count);
        text.setFocusableInTouchMode(true);
        TextView title = (TextView) root.findViewById(com.rg.ui.R.id.title);
        TextView cancel = (TextView) root.findViewById(R.id.cancel);
        final TextView confirm = (TextView) root.findViewById(R.id.confirm);

        // The title shows the required minimum in the accent color.
        title.setText(Html.fromHtml("此座最少需要 <font color=\"#ff638a\">" + count + "</font>张票"));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.dismiss();
                    fragment.setVisible(true);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When CommonUtils.isValidString rejects the text, a hint is shown and the dialog
                // stays open.
                if (!CommonUtils.isValidString(text.getText().toString())) {
                    CommonUtils.showCustomToast("请输入数字");
                    return;
                }
				UserBase myUserBase = NineShowApplication.currentUser;
				// When family_module is 1, a hint dialog is shown and no request is sent. The buy
				// dialog also stays open.
				if(myUserBase!=null&&myUserBase.getFamily_module()==1){
					new ParentsModleHintDialog(mContext).show();
					return;
				}
                if (dlg != null) {
                    fragment.setVisible(true);
                    dlg.dismiss();
                }

                // The amount is sent as typed. The minimum shown in the title is not checked here,
                // so the server's response code decides the outcome.
                occupySeat(Long.valueOf(text.getText().toString()), gid);
            }
        });
        // Covers dismissals by back press or by touching outside, so the room panel is always
        // restored.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (fragment != null) {
                    fragment.setVisible(true);
                }
            }
        });
    }

	// 根据沙发被抢情况设置沙发标题
	public void setSofaTitle(int index) {
		// Shows the title area and loads the avatar stored for seat index 1 to 4. Any other index
		// keeps the background only.
		if (sofaroot == null) {
			return;
		}
		sofaroot.setVisibility(View.VISIBLE);
        // The logo background stays behind the avatar, which matters while the image loads or when
        // the URL is null.
        sofatitle.setBackgroundResource(R.drawable.logo);
        switch (index) {
		case 1:
			NineShowApplication.imageLoader.displayImage(icoUrl.get(2000018), sofatitle, mOptions);
			break;
		case 2:
			NineShowApplication.imageLoader.displayImage(icoUrl.get(2000019), sofatitle, mOptions);
			break;
		case 3:
			NineShowApplication.imageLoader.displayImage(icoUrl.get(2000020), sofatitle, mOptions);
			break;
		case 4:
			NineShowApplication.imageLoader.displayImage(icoUrl.get(2000021), sofatitle, mOptions);
			break;

		default:
			break;
		}
	}

    /**
     * 显示座位UI页面
     *
     * @param isShow 为false时只刷新坐席数据
     */
	public void showOccupySeatView(Boolean isShow) {
		// After clear() the stub is null, so this method does nothing.
		if (mOccupySeatStub == null) {
			return;
		}
		this.isShow = isShow;
        CommonUtils.hideKeyboard(mContext);
        // The first call chooses between fetching only data (false) and inflating the panel
        // (true). The stub can be inflated once, so later calls refresh it (false) or animate it
        // back in (true).
        if (mOccupySeatView == null) {
            if (!isShow ){
                initContent(isShow);
            } else {
                mOccupySeatStub.setLayoutResource(R.layout.mb_liveroom_sofa_layout);
                // findViewByNickName binds the views and then fetches the data, so the first show
                // needs no separate initContent() call.
                mOccupySeatView = (LinearLayoutScrollImpl) mOccupySeatStub.inflate();
                findViewByNickName(mOccupySeatView);
            }
        } else if (!isShow) {
            // initContent() here writes into views bound at inflation time.
            initContent();
        } else {
            // Only shows the panel again and fetches nothing; seat data changes only through
            // refreshes or refreshSeatPanel.
            mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
            mOccupySeatView.setVisibility(View.VISIBLE);
        }

	}

    /**
     * Same request as initContent(), but it updates only counts, current counts and avatar URLs,
     * and touches no seat views. It runs while the panel is not inflated, so setCrown can only
     * update the title.
     */
    public void initContent(Boolean isShow) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
		client.getSigned("https://api.liveroom.example/room/getSeatUser", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						String code = json.optString("code");

						if ("200".equals(code)) {
							JSONObject item = json.optJSONObject("data");

							// Seat handling matches initContent(): an absent key resets the count
							// to 1, and srcUidStatus 1 stores a null avatar URL.
							if (item != null && item.has("2000018")) {
                                JSONObject seat0 = item.optJSONObject("2000018");

									if (seat0.optInt("srcUidStatus") == 1) {
                                        icoUrl.put(2000018, null);
									} else {
										icoUrl.put(2000018, seat0.getString("srcheadimage120"));
									}
                                    count1 = seat0.optInt("giftcount") + 1;
                                    currentCount1 = seat0.optInt("giftcount");

							} else {
                                count1 = 1;
                                currentCount1 = 1;
							}

							if (item != null && item.has("2000019")) {
                                JSONObject seat0 = item.optJSONObject("2000019");

									if (seat0.optInt("srcUidStatus") == 1) {
                                        icoUrl.put(2000019, null);
									} else {
										icoUrl.put(2000019, seat0.getString("srcheadimage120"));
									}
                                    count2 = seat0.optInt("giftcount") + 1;
                                    currentCount2 = seat0.optInt("giftcount");

							} else {
                                count2 = 1;
                                currentCount2 = 1;
							}

							if (item != null && item.has("2000020")) {
                                JSONObject seat0 = item.optJSONObject("2000020");
									if (seat0.optInt("srcUidStatus") == 1) {
                                        icoUrl.put(2000020, null);
									} else {
										icoUrl.put(2000020, seat0.getString("srcheadimage120"));
									}
                                    count3 = seat0.optInt("giftcount") + 1;
                                    currentCount3 = seat0.optInt("giftcount");

							} else {
                                count3 = 1;
                                currentCount3 = 1;
							}

							if (item != null && item.has("2000021")) {
                                JSONObject seat0 = item.optJSONObject("2000021");
									if (seat0.optInt("srcUidStatus") == 1) {
                                        icoUrl.put(2000021, null);
									} else {
										icoUrl.put(2000021, seat0.getString("srcheadimage120"));
									}
                                    count4 = seat0.optInt("giftcount") + 1;
                                    currentCount4 = seat0.optInt("giftcount");

							} else {
                                count4 = 1;
                                currentCount4 = 1;
							}
                            // Called once all four counts are set. With the crown views still
                            // null, only a seat with a strictly higher count updates the title,
                            // and the tie fallback does not run.
                            setCrown();
						} else {
							ToastUtils.showToast(mContext, "初始化沙发信息失败，请重试");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

}
