/*
 * Shows a paged fan ranking for one room in a ListView inside a SmartRefreshLayout, with a
 * StateView for the loading, empty and retry states. The room id, ranking type and display mode
 * come from the arguments built by newInstance and are read in onCreate. First visibility,
 * pull-to-refresh, the StateView retry and reappearing while empty all call loadFans for page 1,
 * and load-more asks for pageIndex. Each callback either rebuilds the shared fanList and installs
 * a new adapter, or appends to it and notifies the existing adapter. dataLoaded records whether
 * the latest request has answered.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorFanAdapter;
import com.ixvavel.sixninexiu.adapter.FanRankAdapter;
import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.bean.AnchorFanListBean;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks.FanListCallback;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class AnchorFanFragment extends LazyLoadFragment implements OnRefreshLoadMoreListener, StateView.OnStateRefreshListener{
	
	private static final String RID_KEY = "rid";
	private static final String TYPE_KEY = "type";
	private static final String SHOW_TYPE_KEY = "show_type";
	
	/**
	 * The values go into the arguments Bundle so that a fragment recreated by the system gets the
	 * same room, type and showType.
	 */
	public static AnchorFanFragment newInstance(String rid,int type,int showType) {
		AnchorFanFragment fragment = new AnchorFanFragment();
		Bundle args = new Bundle();
		args.putString(RID_KEY, rid);
		args.putInt(TYPE_KEY, type);
		args.putInt(SHOW_TYPE_KEY, showType);
		fragment.setArguments(args);
		return fragment;
	}

	private ListView listView;

	private SmartRefreshLayout refreshLayout;

	private StateView stateView;

	/**
	 * The list handed to the adapters. It is null until the first successful page, is cleared in
	 * place on refresh and is appended to on load-more.
	 */
	private  List<AnchorFanDataBean> fanList;

	private String roomId;

	/**
	 * The page that load-more requests next. It is set to 2 after a page-1 refresh and raised by
	 * one after each successful load-more.
	 */
	private int pageIndex;

	private FanRankAdapter fanAdapter;

	private AnchorFanAdapter rankAdapter;

	/**
	 * False while a request is pending and true once its callback arrives, whatever the outcome.
	 * StateViewHelper.shouldShowEmpty reads it.
	 */
	private boolean dataLoaded;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_mblive_anchor;
	}

	private int fanType ;

	private int showType;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments the defaults are room "0", type 1 and showType 0.
		roomId = args!=null ? args.getString(RID_KEY) : "0";
		fanType = args!=null ? args.getInt(TYPE_KEY) : 1;
		showType = args!=null ? args.getInt(SHOW_TYPE_KEY) : 0;
	}

	@Override
	public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
		stateView = (StateView) rootView.findViewById(R.id.sv_state_view);

		// The header logo and title are set only for two specific room ids. Any other room keeps
		// the header content from the layout.
		View header = inflater.inflate(R.layout.mblive_sounds_room_list_header,null);
		ImageView logo = (ImageView) header.findViewById(R.id.sounds_room_logo);
		TextView roomName = (TextView) header.findViewById(R.id.sounds_room_content);

		if("666".equals(roomId)){
			logo.setImageResource(R.drawable.mb_live_sounds_room_logo);
			roomName.setText(R.string.sounds_room_title);
		}else if("999".equals(roomId)){
			logo.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
			roomName.setText(R.string.xuanwu_room_title);
		}
		listView.addHeaderView(header);
	}


	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
		// Auto load-more is off, so the next page is fetched only when the user pulls up.
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnRefreshLoadMoreListener(this);
		stateView.setOnRefreshListener(this);
	}

	@Override
	public void onFirstVisible() {
		super.onFirstVisible();
		loadFans(1,true);
	}

	@Override
	public void onStateRefresh() {
		loadFans(1,true);
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Reloads page 1 when StateViewHelper judges the current list and dataLoaded state to be
		// empty.
		if (StateViewHelper.shouldShowEmpty(stateView, fanList, dataLoaded)) {
			loadFans(1,true);
		}
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Example: after a refresh pageIndex is 2, so this requests page 2, and a successful
		// answer raises it to 3.
		loadFans(pageIndex,false);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		loadFans(1,true);
	}



	private void loadFans(int page, final boolean isRefresh){
		dataLoaded = false;
		StateViewHelper.showLoading(stateView, fanList);
		ApiRequestHelper.getInstance().getArtSkillRank(roomId, fanType, page, new FanListCallback() {
			@Override
			public void onResult(AnchorFanListBean.DataBean bean, int loadState) {
				dataLoaded = true;
				// Only state 1 reads the bean. States 0, 2 and 3 only end the refresh and call
				// showContentOrEmpty with false, and of these only state 0 passes true to
				// setRefreshFinished.
				if (loadState == 2) {
					StateViewHelper.setRefreshFinished(refreshLayout, false);
					StateViewHelper.showContentOrEmpty(stateView, fanList, false);
				}else if (loadState == 3) {
					StateViewHelper.setRefreshFinished(refreshLayout, false);
					StateViewHelper.showContentOrEmpty(stateView, fanList, false);
				}else if (loadState == 0) {
					StateViewHelper.setRefreshFinished(refreshLayout, true);
					StateViewHelper.showContentOrEmpty(stateView, fanList, false);
				} else if (loadState == 1){
					StateViewHelper.setRefreshFinished(refreshLayout, false);
					StateViewHelper.showContentOrEmpty(stateView, fanList, true);
					List<AnchorFanDataBean> rankList = bean.getListRank();
					List<AnchorFanDataBean> currentRank = markCurrentRank(bean.getCurrentRank());
					if (isRefresh) {
						// Page 1 was just loaded, so the next load-more must ask for page 2.
						pageIndex = 2;
						if (fanList == null) {
							fanList = new ArrayList<>();
						}else {
							fanList.clear();
						}
						// Current-rank entries go first, flagged by markCurrentRank, and the
						// ranking list follows them.
						if (currentRank!=null) {
							fanList.addAll(0,currentRank);
						}
						if (rankList!=null) {
							fanList.addAll(rankList);
						}
						// Types 1 and 3 use FanRankAdapter and any other type uses
						// AnchorFanAdapter. A fresh adapter is built on each refresh.
						if (fanType == 1 || fanType == 3) {
							fanAdapter = new FanRankAdapter(getActivity(), fanList,showType);
							listView.setAdapter(fanAdapter);
						}else{
							rankAdapter = new AnchorFanAdapter(getActivity(), fanList,showType);
							listView.setAdapter(rankAdapter);
						}
					}else {
						pageIndex++;
						if (rankList!=null) {
							// fanList is created here when no refresh has created it yet.
							if (fanList == null) {
								fanList = new ArrayList<>();
							}
							fanList.addAll(rankList);
						}
						// fanType is set only in onCreate, so at most one of the two adapters is
						// ever created and notified.
						if (fanAdapter!=null) {
							fanAdapter.notifyDataSetChanged();
						}
						if (rankAdapter!=null) {
							rankAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	/**
	 * Sets the current-rank flag on each entry and returns the same list. A null or empty list
	 * gives null, so the caller skips the prepend.
	 */
	private List<AnchorFanDataBean> markCurrentRank(List<AnchorFanDataBean> currentRank) {

		if (currentRank!=null&&currentRank.size()>0) {
			for (int i = 0; i < currentRank.size(); i++) {
				currentRank.get(i).setCurrentRank(true);
			}
			return currentRank;
		}
		return null;
	}
}
