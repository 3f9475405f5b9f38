/*
 * Shows the list of anchors that a user follows, paged, with pull-to-refresh and load-more, for
 * the uid taken from the host activity's intent extras. loadFollowList requests one page and
 * either replaces or appends into the anchors list that backs the adapter, advancing the page
 * field after each non-empty success. deleteManager posts a removal and, on code 200, reloads the
 * first page. The root view and its list are built once and reused when the fragment's view is
 * created again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AttentionAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播的关注列表
 */
public class UserAttentionAnchorFragment extends BaseBroadcastFragment {
	/**
	 * Kept across view recreation; onCreateView inflates the layout and starts the first load only
	 * while this is null.
	 */
	private View rootView;
	private String uid;
	private ListView attentionList;
	private LinearLayout noDataView;
	/**
	 * Raw list shared with the adapter and changed in place, so each notifyDataSetChanged shows
	 * the current contents.
	 */
	private List anchors = new ArrayList<>();
	private PtrClassicFrameLayout ptrFrameLayout;
	/**
	 * Index of the next page to request: reset to 0 on pull-to-refresh and raised after each
	 * successful non-empty load.
	 */
	private int page = 0;
	private AttentionAnchorAdapter adapter;
	private Dialog loadingDialog;

	private void showNoData() {
		noDataView.setVisibility(View.VISIBLE);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);
			Intent intent = getActivity().getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// uid falls back to "0" when the extras lack the key, and stays null when the
				// intent has no extras at all.
				uid = bundle.getString("uid","0");
			}
			attentionList = (ListView) rootView.findViewById(R.id.attention_list);
			noDataView = (LinearLayout)rootView.findViewById(com.zr8169.live.R.id.no_data);
			ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			ptrFrameLayout.setLoadMoreEnable(true);
			ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

				@Override
				public void loadMore() {
					loadFollowList(false,page);
				}
			});
			ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Resets the field before the request, so a successful refresh leaves page at
					// 1.
					page = 0;
					loadFollowList(true,page);
				}
			});
			adapter = new AttentionAnchorAdapter(getActivity(),anchors,false,true);
			attentionList.setAdapter(adapter);
			loadFollowList(true,0);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a still-visible loading dialog so it does not outlive the fragment.
		if (loadingDialog!=null ){
			if (loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Posts the removal for the given uid. On code 200 it shows a toast and reloads page 0;
	 * otherwise it shows a failure toast, with the server message added when there is one.
	 */
	private void deleteManager(String uid){
		NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid",uid);
		asyncHttpClient.postSigned("https://api.app.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
				try {
					JSONObject json = new JSONObject(rawJsonData);
					if (json.has("code")) {
						int code = json.optInt("code");
						// getString throws when "message" is absent; the catch below then swallows
						// it and no toast appears.
						String message = json.getString("message");
						switch (code) {
							case 200:
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作成功!");
								loadFollowList(true, 0);
								break;
							default:
								if (TextUtils.isEmpty(message)) {
									ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败");
								} else {
									ToastUtils.showToastWithFallback(NineShowApplication.appContext, "操作失败" + message);
								}
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The page parameter hides the field of the same name, so the field is updated through the
	 * qualified this.
	 */
	private void loadFollowList(final boolean clearItem,int page){
		// A new dialog is created on every call and replaces the field, but it is shown only for
		// clearing loads.
		loadingDialog = CommonUtils.createLoadingDialog(getActivity(),"加载中..",true);
		NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("page", page);
		params.put("type", 2);
		params.put("uid",uid);
		asyncHttpClient.getSigned("https://api.app.example/dynamic/videoshort/followList", params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {

			@Override
			public void onStart() {
				super.onStart();
				if (clearItem) {
					loadingDialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionAnchorBean bean) {
				if (ptrFrameLayout!=null){
					ptrFrameLayout.refreshComplete();
					ptrFrameLayout.loadMoreComplete(true);
				}
				if (loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				ToastUtils.showToast(getActivity(),"获取管理员列表失败,请重试!");
				showNoData();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AttentionAnchorBean bean) {
				if (ptrFrameLayout!=null){
					ptrFrameLayout.refreshComplete();
					ptrFrameLayout.loadMoreComplete(true);
				}
				if (loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if (bean!=null && 200 == bean.getCode()){
					// An empty page clears the list and shows no-data only on a refresh. On
					// load-more it just shows a toast, and page does not advance.
					if (bean.getData()!=null &&bean.getData().size() ==0){
						if (clearItem){
							anchors.clear();
							adapter.notifyDataSetChanged();
							showNoData();
						}
						ToastUtils.showToast(getActivity(), "暂没有更多数据");
						return;
					}
					noDataView.setVisibility(View.GONE);
					if (clearItem){
						// Starting from page 0, a successful first load moves the field to 1, so
						// the next load-more asks for page 1.
						UserAttentionAnchorFragment.this.page++;
						anchors.clear();
						if (bean.getData()!=null){
							anchors.addAll(bean.getData());
							adapter.notifyDataSetChanged();
						}
					}else {
						if (adapter == null) {
							return;
						}
						UserAttentionAnchorFragment.this.page++;
						if (bean.getData()!=null){
							anchors.addAll(bean.getData());
							adapter.notifyDataSetChanged();
						}
					}
				}else {
					// A null bean or a non-200 code always shows no-data; the server code and
					// message are toasted only when items are already listed.
					if (bean!=null && anchors!=null && anchors.size()>0){
						ToastUtils.showToast(getActivity(),"服务器异常   code = "+bean.getCode()+"  "+bean.getMessage());
						showNoData();
					}else {
						showNoData();
					}
				}
			}

			@Override
			protected AttentionAnchorBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson  gson= new GsonBuilder().create();
				AttentionAnchorBean data ;
				try{
					data = gson.fromJson(rawJsonData, AttentionAnchorBean.class);
				}catch(JsonSyntaxException e){
					e.printStackTrace();
					data = null;
					ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
				}
				return data;
			}
		});
	}

}
