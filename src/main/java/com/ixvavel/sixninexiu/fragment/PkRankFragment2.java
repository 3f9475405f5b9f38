/*
 * Fetches the PK ranking with a signed HTTP request and shows either this week's or last week's
 * list in a pull-to-refresh ListView. The "which" argument picks the list. onCreate reads it and
 * starts the first request, onCreateView builds the views and a fresh adapter, and each pull-down
 * repeats the request. The response handler parses JSON with Gson, ends the refresh animation and
 * passes the chosen list to the inner adapter. The adapter draws rows through a view holder and
 * colours the top three ranks.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PkRankFragment2 extends BaseBroadcastFragment {

	/**
	 * Values of the "which" argument. With any other value the success handler picks no list, so
	 * the adapter keeps what it already had.
	 */
	public static final int TYPE_THIS_WEEK = 1;
	public static final int TYPE_LAST_WEEK = 2;
	
	private ListView listView;
	private PtrClassicFrameLayout ptrFrameLayout;

	private View emptyView;
	
	private int rankType;
	/**
	 * Each instance keeps its own adapter, built when its view is created, so the this-week and
	 * last-week fragments write into separate lists.
	 */
	public PkRankAdapter adapter;
	
	public void requestRankList(){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		// The request goes out with empty parameters, and URL encoding is switched off on the
		// shared client instance first.
		client.getSigned("https://api.liveshow.example/live/roompk/getPkRank", new NSRequestParams(), new BaseJsonHttpResponseHandler<PKRank>(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			protected PKRank parseResponse(String rawJsonData, boolean isFailure)
			        throws Throwable {
				// Malformed JSON is caught and null is returned, so onSuccess gets a null response
				// and only hides the empty view.
				Gson gson = new GsonBuilder().create();
				PKRank rank = null;
				try {
					rank  = gson.fromJson(rawJsonData,PKRank.class);
				}catch(JsonSyntaxException e){
					e.printStackTrace();
				}
				return rank;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			        String rawJsonResponse, PKRank response) {
				if(ptrFrameLayout != null){
					ptrFrameLayout.refreshComplete();
				}
				// The empty view is hidden before the response is checked. It is shown again only
				// when the response exists with a code other than 200.
				emptyView.setVisibility(View.GONE);
				if(response != null){
					if(response.getCode() == 200){
						// The adapter is attached on the first result rather than when the views
						// are built.
						if(listView.getAdapter() == null){
							listView.setAdapter(adapter);
						}
						List<PKRank.PkRankInfo> data = null;
						if(rankType == TYPE_THIS_WEEK){
							Log.i("rankdebug", "RANK_THIS_WEEK_LIST");
							data = response.getData().getThisweek();
						}else if(rankType == TYPE_LAST_WEEK){
							Log.i("rankdebug", "RANK_LAST_WEEK_LIST");
							data = response.getData().getPreweek();
						}
						// An empty or missing list is not passed on, so a refresh that returns no
						// rows leaves the previous rows on screen.
						if(data != null && data.size() != 0){
							adapter.setData(data);
						}
					}else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
			        Throwable throwable, String rawJsonData,
			        PKRank errorResponse) {
				if(ptrFrameLayout != null){
					ptrFrameLayout.refreshComplete();
				}
				// setData ignores null, so a failure leaves the current rows in place. Only
				// attaching the adapter has any effect here.
				if(listView.getAdapter() == null){
					listView.setAdapter(adapter);
					adapter.setData(null);
				}else{
					adapter.setData(null);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The empty view stays visible until the first successful response hides it.
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The list falls back to this week when "which" is absent.
		rankType = getArguments().getInt("which", TYPE_THIS_WEEK);

		requestRankList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pk_this_week_ranking_list, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getFragmentTag() {
		// The tag text is the same for both rank types.
		return "PK本周排行榜";
	}
	
	private void initViews(View view){
		emptyView = view.findViewById(R.id.tv_pk_record_list_empty);
		
		ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.listview);

		ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestRankList();
			}
		});
		
		// A new adapter is built each time the view is created, replacing the previous instance.
		adapter = new PkRankAdapter();
		listView.setEmptyView(listView);
	}
	
	/**
	 * Caches the row's child views on the recycled row view, so findViewById runs once per
	 * inflated row.
	 */
	static class RankViewHolder{
		CircularImageView avatarView;
		TextView nicknameView,pkValuesView,winNumView;
		TextView rankView;
	}
	
	/**
	 * A non-static inner class because getView needs the fragment's getActivity() to inflate rows.
	 */
	class PkRankAdapter extends BaseAdapter{

		List<PKRank.PkRankInfo> data = new ArrayList<PKRank.PkRankInfo>();
		
		@Override
		public int getCount() {
			// one row is always reported, even without data
			if(data == null || data.size() == 0){
				return 1;
			}else {
				return data.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids do not tell items apart.
			return 0;
		}
		
		
		/**
		 * Reads back the rank text already set on the view. For example, position 0 gives "1" and
		 * the first colour, and position 3 gives "4" and the default colour.
		 */
		private void applyRankColor(TextView tvRank){
			String strRank = tvRank.getText().toString().trim();
			switch (strRank) {
			case "1":
				tvRank.setTextColor(tvRank.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_first));
				break;
			case "2":
				tvRank.setTextColor(tvRank.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_second));
				break;
			case "3":
				tvRank.setTextColor(tvRank.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_thirdly));
				break;
			default:
				tvRank.setTextColor(tvRank.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_default));
				break;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankViewHolder holder = null;
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.pk_ranking_list_item, parent, false);
				holder = new RankViewHolder();
				holder.rankView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_ranking);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_nickname);
				holder.pkValuesView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_pk_values);
				holder.winNumView = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_win_num);
				holder.avatarView = (CircularImageView) convertView.findViewById(R.id.civ_pk_ranking_item_avatar);
				convertView.setTag(holder);
			}else{
				holder = (RankViewHolder)convertView.getTag();
			}
			// With no data, the single placeholder row from getCount is inflated but left
			// unfilled.
			if(data == null || data.size() == 0){
				return convertView;
			}
			PKRank.PkRankInfo item = data.get(position);
			// Ranks are 1-based list positions, so they follow the order in which the server sent
			// the entries.
			holder.rankView.setText(""+(position + 1));
			applyRankColor(holder.rankView);
			// Concatenating with "" turns each field into a string, so a null field appears as the
			// text null.
			holder.nicknameView.setText(""+item.getNickname());
			holder.pkValuesView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_pk_values, ""+item.getPrice()));
			holder.winNumView.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_win_num, ""+item.getWinnum()));
			NineShowApplication.displayImage(holder.avatarView, ""+item.getHeadimage());
			return convertView;
		}

		/**
		 * A null list is ignored. Otherwise the given list is kept by reference, without copying,
		 * and the ListView is told to redraw.
		 */
		public void setData(List<PKRank.PkRankInfo> data){
			if(data == null){
				return;
			}
			this.data = null;
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * Returns the adapter's live list, not a copy.
		 */
		public List<PKRank.PkRankInfo> getData(){
			return this.data;
		}
	}
}
