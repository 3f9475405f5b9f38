/*
 * Shows the fan ranking of one room: it fetches a ranking for roomId with a signed GET request and
 * shows it as a three-place podium header above a ListView for the remaining entries. onCreateView
 * builds the root view and the header once and caches them. onActivityCreated reads roomId from
 * the arguments and starts the request only when roomId is non-empty. The response handler either
 * passes the day list to showRankList or, when that list is empty, removes the header and shows
 * the empty layout. showRankList fills the podium through the three bind methods and gives the
 * list adapter the remaining entries.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.RankListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MBRankResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class RoomRankFragment2 extends BaseFragment {

	private TextView titleView;
	private ListView rankListView;
	//加载动画
	private View loadingView;

	/**
	 * headerView is inflated without a parent in onCreateView and added to rankListView as its
	 * header; it holds the podium views.
	 */
	private View headerView,placeholderView;

	private LinearLayout rankTwoLayout;
	private LinearLayout rankOneLayout;
	private LinearLayout rankThreeLayout;

	private CircularImageView rankTwoHead;
	private CircularImageView rankOneHead;
	private CircularImageView rankThreeHead;

	private TextView rankTwoName;
	private TextView rankOneName;
	private TextView rankThreeName;
	private TextView rankTwoMoney;
	private TextView rankOneMoney;
	private TextView rankThreeMoney;

	private ImageView grayBackgroundView;

	private RankListAdapter rankAdapter;
	// 房间Id
	private String roomId;

	private LinearLayout emptyLayout;


	/**
	 * Requests the ranking for roomId; it does nothing while the fragment has no activity.
	 */
	private void InitBackButton() {
		if (getActivity() == null) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		client.getSigned("https://api.liveshow.example/room/getroomfans", params,
				new BaseJsonHttpResponseHandler<MBRankResultInfo>() {
					@Override
					public void onStart() {
						super.onStart();
						// The overlay stays visible until onSuccess or onFailure hides it.
						loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBRankResultInfo response) {
						loadingView.setVisibility(View.GONE);
						// The podium is filled only when the code is 200 and the day list is
						// non-empty. A null response, which a parse failure produces, only hides
						// the overlay.
						if(response != null && response.getCode() == 200) {
							if(response.getData() != null && response.getData().getDay() != null && response.getData().getDay().size() > 0) {
								showRankList(response.getData().getDay());
							} else {
								// With no entries, the podium header is removed and emptyLayout is
								// shown in place of the list.
								rankListView.removeHeaderView(headerView);
								rankListView.setEmptyView(emptyLayout);
							}
						} else {
							if(response != null) {
								// A response with any code other than 200 shows the server's
								// message as a toast.
								ToastUtils.showToast(getActivity(), response.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBRankResultInfo errorResponse) {
						loadingView.setVisibility(View.GONE);
					}

					@Override
					protected MBRankResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						Gson gson = new GsonBuilder().create();
						MBRankResultInfo followResultInfo = null;
						try {
							// A parse error is caught and null is returned; onSuccess then does
							// nothing beyond hiding the overlay.
							followResultInfo = gson.fromJson(rawJsonData, MBRankResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
						}
						return followResultInfo;
					}
				});
	}

	/**
	 * Fills podium slot one. A null user gets the placeholder name, an empty image and no amount;
	 * bindRankTwo and bindRankThree apply the same rule to slots two and three.
	 */
	private void bindRankOne(UserBase user) {
		if(user != null) {
			NineShowApplication.displayImage(rankOneHead, user.getHeadimage120());
			rankOneName.setText(user.getNickname());
			rankOneMoney.setText(user.getTotalprice() + "");
		} else {
			NineShowApplication.displayImage(rankOneHead, "");
			rankOneName.setText("虚位以待");
			rankOneMoney.setText("");
		}
	}

	private void bindRankThree(UserBase user) {
		if(user != null) {
			NineShowApplication.displayImage(rankThreeHead, user.getHeadimage120());
			rankThreeName.setText(user.getNickname());
			rankThreeMoney.setText(user.getTotalprice() + "");
		} else {
			NineShowApplication.displayImage(rankThreeHead,"");
			rankThreeName.setText("虚位以待");
			rankThreeMoney.setText("");
		}
	}

	private void bindRankTwo(UserBase user) {
		if(user != null) {
			NineShowApplication.displayImage(rankTwoHead, user.getHeadimage120());
			rankTwoName.setText(user.getNickname());
			rankTwoMoney.setText(user.getTotalprice() + "");
		} else {
			NineShowApplication.displayImage(rankTwoHead, "");
			rankTwoName.setText("虚位以待");
			rankTwoMoney.setText("");
		}
	}

	/**
	 * Looks up views in both rootView4 and headerView, so both must already exist when this runs.
	 */
	private void initViews() {
		rankListView = (ListView) rootView4.findViewById(R.id.mb_rank_lv);
		//加载动画
		loadingView = rootView4.findViewById(com.zr8169.live.R.id.loading_layout);
		titleView = (TextView) rootView4.findViewById(com.rg.ui.R.id.title);
		// The title is set only while the fragment is attached to an activity.
		if(getActivity() != null) {
			titleView.setText(getActivity().getResources().getString(R.string.mb_rank_title));
		}
		rootView4.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		// The header is added before any adapter is set, which is the order older ListView
		// versions require.
		rankListView.addHeaderView(headerView);
		emptyLayout = (LinearLayout) rootView4.findViewById(R.id.mb_emptyview);

		rankTwoLayout = (LinearLayout) headerView.findViewById(R.id.rank_two);
		rankOneLayout = (LinearLayout) headerView.findViewById(R.id.rank_one);
		rankThreeLayout = (LinearLayout) headerView.findViewById(R.id.rank_three);

		rankTwoHead = (CircularImageView) headerView.findViewById(R.id.rank_two_head);
		rankTwoName = (TextView) headerView.findViewById(R.id.rank_two_name);
		rankTwoMoney = (TextView) headerView.findViewById(R.id.rank_two_money);

		rankOneHead = (CircularImageView) headerView.findViewById(R.id.rank_one_head);
		rankOneName = (TextView) headerView.findViewById(R.id.rank_one_name);
		rankOneMoney = (TextView) headerView.findViewById(R.id.rank_one_money);

		rankThreeHead = (CircularImageView) headerView.findViewById(R.id.rank_three_head);
		rankThreeName = (TextView) headerView.findViewById(R.id.rank_three_name);
		rankThreeMoney = (TextView) headerView.findViewById(R.id.rank_three_money);

		grayBackgroundView = (ImageView)headerView.findViewById(R.id.rank_backgroud_gray);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			roomId = getArguments().getString("roomId");
		}
		// Without a room id no request is sent, so the podium and the list stay unfilled.
		if (!TextUtils.isEmpty(roomId)) {
			InitBackButton();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View rootView4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view and the header are built once and reused; onDestroy detaches rootView4
		// from its parent so it can be attached again.
		if (rootView4 == null) {
			rootView4 = super.onCreateView(inflater, container, savedInstanceState);
			//header view需要在initViews之前初始化。
			headerView = inflater.inflate(R.layout.mb_rank_head_view, null);
			initViews();
		}
		return rootView4;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // A View can have only one parent, so the cached rootView4 is removed from its old
        // container.
        ViewGroup parent = (ViewGroup) rootView4.getParent();
        if (parent != null) {
            parent.removeView(rootView4);
        }
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		// Inflates the mb_rank layout without a parent.
		return inflater.inflate(R.layout.mb_rank, null);
	}

	/**
	 * Expects at least one entry, which the caller guarantees. Entries 0, 1 and 2 go to podium
	 * slots one, two and three, and a slot with no entry is bound to null.
	 */
	private void showRankList(List<UserBase> userBases) {
		if(userBases.size() == 1) {
			bindRankOne(userBases.get(0));
			bindRankTwo(null);
			bindRankThree(null);
		} else if(userBases.size() == 2) {
			bindRankOne(userBases.get(0));
			bindRankTwo(userBases.get(1));
			bindRankThree(null);
		} else if(userBases.size() == 3) {
			bindRankOne(userBases.get(0));
			bindRankTwo(userBases.get(1));
			bindRankThree(userBases.get(2));
		} else {
			bindRankOne(userBases.get(0));
			bindRankTwo(userBases.get(1));
			bindRankThree(userBases.get(2));
			// Only the entries after the podium go into the list: with 10 entries, subList(3, 10)
			// holds the 7 entries at indices 3 to 9.
			List<UserBase> otherRecommendList = userBases.subList(3, userBases.size());
			rankAdapter = new RankListAdapter(getActivity(), otherRecommendList, true);
			rankListView.setAdapter(rankAdapter);
		}

		// With three or fewer entries, the adapter gets the whole list and false as its third
		// argument.
		if (userBases.size() <= 3) {
			rankAdapter = new RankListAdapter(getActivity(), userBases, false);
			rankListView.setAdapter(rankAdapter);
		}
	}

	@Override
	public String getFragmentTag() {
		return "手机直播间排行";
	}

}
