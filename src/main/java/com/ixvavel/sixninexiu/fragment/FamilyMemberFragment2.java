/*
 * Shows a family's members in a sticky-header list and loads more pages as the user scrolls.
 * initData reads the family id from the arguments and requests page 0. loadMembers sends a signed
 * request, parses the JSON with Gson, builds the adapter for the first page and appends members
 * for later pages. The scroll listener marks when the last row is on screen and, once scrolling
 * stops, requests the next page. That listener and the response handler share mPageNumber,
 * mListViewAtBottom and mLoadingMore, and initViews must run in onCreateView before
 * onActivityCreated starts the first load, because the handler uses the list and loading views.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cz.msebera.android.httpclient.Header;

/**
 *家族详情页：家族成员
 */
public class FamilyMemberFragment2 extends BaseFragment implements View.OnClickListener{
	
	private NSAsyncHttpClient mRestClient;
	private StickyListHeadersListView  mListView;
	private FamilyMemberAdapter mFamilyMemberAdapter;
	private UserBase mUserBase;
	private View mRootLayout;
	private String mFamilyId;
	/**
	 * Page to request next; it advances only after a successful response, so a failed load asks
	 * for the same page again.
	 */
	private int mPageNumber = 0;//家族成员页码
	private static final String TAG = "FamilyMemberFragment";
	private View  mLoadingLayout;
	private TextView mTitle,mSearch;
	/**
	 * Set by onScroll while the last item is visible and cleared after each successful load, so
	 * reaching the bottom again is needed before the next request.
	 */
	private boolean mListViewAtBottom;
	/**
	 * Stops a second load-more request from starting while one is pending; it is cleared on both
	 * success and failure.
	 */
	private boolean mLoadingMore;
	private LinearLayout mSearchLayout;
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Three conditions must hold together: the bottom has been reached, no request is
			// pending, and the list has come to rest. For example, a fling to the end sets the
			// bottom flag in onScroll, and the request for mPageNumber goes out only when the
			// state turns IDLE.
			if(mListViewAtBottom&&!mLoadingMore&&scrollState == SCROLL_STATE_IDLE){
				mLoadingMore = true;
				loadMembers(mPageNumber,mFamilyId,true);
				Log.i(TAG, "pageNumber"+mPageNumber);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: 20 items with the first visible at 14 and 6 visible gives 14 + 6 = 20,
			// which counts as the bottom. The totalItemCount > 0 check keeps an empty list from
			// counting as the bottom.
			if(totalItemCount>0&&firstVisibleItem+visibleItemCount==totalItemCount){
				mListViewAtBottom = true;
			}else{
				mListViewAtBottom = false;
			}
		}
	};
	
	private void initData(){
		// Resetting to 0 makes the first response build a new adapter instead of appending to one.
		mPageNumber = 0 ;
		mRestClient = NSAsyncHttpClient.getInstance();
		mFamilyId = getArguments().getString("fid");
		loadMembers(mPageNumber, mFamilyId, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the member search screen through SubPageActivity, passing the fragment class and
		// the family id nested in a bundle under "bundle".
		case R.id.family_search:
			Log.i(TAG, "family_search_btn");
			if(getActivity()!=null){
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", FamilyMemberSearchFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("fid", mFamilyId);
				intent.putExtra("bundle", bundle);
				getActivity().startActivity(intent);
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		mRootLayout = super.onCreateView(layoutInflater, viewGroup, bundle);
		initViews(mRootLayout);
		return mRootLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the root layout from its container when the view is torn down, so it no longer
		// belongs to that parent.
		ViewGroup parent = (ViewGroup) mRootLayout.getParent();
		if (parent != null) {
			parent.removeView(mRootLayout);
		}
	}

	/**
	 * 加载家族成员列表。
	 * @param page
	 * @param fid
	 * @param isScrollDown 是否往下拉动ListView,true表示往下拉动ListView加载更多成员信息。
	 */
	private void loadMembers(int page,String fid ,final boolean isScrollDown){
		NSRequestParams params = new NSRequestParams();
		params.put("fid", fid);
		params.put("page", String.valueOf(page));
		// The token is sent only when a user was present when initViews ran.
		if(mUserBase!=null) params.put("token", mUserBase.getToken());
		mRestClient.getSigned("https://api.9xiu.com/family/family/getFamilyMember", params, new BaseJsonHttpResponseHandler<FamilyMemberResult>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, FamilyMemberResult response) {
					Log.i(TAG, "onSuccess");
					if(response!=null&&response.getData()!=null){
						// The branch is chosen by mPageNumber, not by the page argument. Page 0
						// replaces the adapter with one built from the whole response, and later
						// pages only add their members to the existing adapter.
						if(mPageNumber == 0){
							response.getData().handlerResult();
							Log.i(TAG, "onSuccess"+response.getData().getHonor().get(0)+response.getData().getHonor().get(1)
									+response.getData().getHonor().get(2)+response.getData().getHonor().get(3)
									+response.getData().getHonor().get(4)+response.getData().getHonor().get(5));
							if(getActivity()!=null){
								mFamilyMemberAdapter = new FamilyMemberAdapter(getActivity(), response,false);
							}
							mListView.setAdapter(mFamilyMemberAdapter);
						}else{
							response.getData().handlerResult();
							if(response.getData()!=null&&response.getData().getMember()!=null){
								mFamilyMemberAdapter.addMembers(response.getData().getMember());
							}
						}
					}else{
						// A null response or missing data shows this toast. That includes empty or
						// unparsable JSON, because parseResponse returns null for those. The page
						// counter still advances below.
						ToastUtils.showAppToast("没有家族成员！");
					}
					// Only the initial load shows and hides the full loading layout; scroll loads
					// leave the list on screen.
					if(!isScrollDown){
						mLoadingLayout.setVisibility(View.GONE);
					}
					// Moves to the next page and clears both scroll flags, so the next time the
					// bottom is reached a new request is sent.
					mPageNumber++;
					mListViewAtBottom = false;
					mLoadingMore = false;
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,FamilyMemberResult response) {
					// Only the pending flag is cleared; the page number is unchanged, so the next
					// stop at the bottom requests the same page again.
					mLoadingMore = false;
					if(!isScrollDown){
						mLoadingLayout.setVisibility(View.GONE);
					}
				}
				@Override
				public void onStart() {
					super.onStart();
					Log.i(TAG, "onStart");
					if(!isScrollDown){
						mLoadingLayout.setVisibility(View.VISIBLE);
					}
				}
				@Override
				protected FamilyMemberResult parseResponse(String rawJsonData,
						boolean isFailure) {
					try{
						Gson gson = new Gson();
						// Empty text or a Gson exception gives null instead of throwing, so both
						// cases reach the null check in onSuccess.
						return !TextUtils.isEmpty(rawJsonData)?gson.fromJson(rawJsonData, FamilyMemberResult.class):null;
					}catch (Exception e) {
						return null;
					}
				}

				
			});
		
	}
	
	private void initViews(View view){
		// The current user is read once, when the views are built.
		mUserBase = NineShowApplication.currentUser;
		mTitle = (TextView) view.findViewById(com.rg.ui.R.id.title);
		mTitle.setText(R.string.family_member_title);
		view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		mSearch = (TextView) view.findViewById(R.id.family_search);
		mSearch.setOnClickListener(this);
		mSearchLayout = (LinearLayout) view.findViewById(R.id.family_search_ll);
		mSearchLayout.setVisibility(View.GONE);
		mLoadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);
		mListView = (StickyListHeadersListView) view.findViewById(R.id.lv_content);
		// PauseOnScrollListener pauses image loading during touch scrolling but not during flings,
		// and passes every scroll event on to mOnScrollListener, which drives paging.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, mOnScrollListener));
	}
	
	
	@Override
	protected View createRootView(LayoutInflater inflater) {
		// Inflated without a parent; the base class decides where the root view is attached.
		return inflater.inflate(R.layout.family_member_layout, null);
	}
}
