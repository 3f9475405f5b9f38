/*
 * Shows the guard list passed in the fragment arguments, along with an online/total count, a list
 * area sized from the screen width, and a button that asks for the guard payment dialog.
 * onCreateView only inflates and caches the root view. onActivityCreated then reads the
 * "guardList" argument, counts the online guards and wires the views, so the count is ready before
 * initViews formats it. The float controller is optional and is supplied from outside through
 * setPayListener.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter5;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.LiveFloatViewController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GuardListFragment extends BaseBroadcastFragment {

	private List<GuardEntity> guards;
	private int onlineCount=0;
	private ListView guardList;
	private TextView emptyView;
	private View rootView;
	private TextView onlineCount_tv;
	private Button guardButton;
	private LiveFloatViewController payListener;
	@SuppressLint({ "HandlerLeak"})
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The arguments bundle is used without a null check, so it must be set when the fragment
		// is created; a missing guardList entry falls back to an empty list, so the count and the
		// adapter still work.
		Bundle bundle=getArguments();
		Serializable serializable=bundle.getSerializable("guardList");
		if(serializable!=null){
			guards=(List<GuardEntity>) serializable;
		}else{
			guards=new ArrayList<GuardEntity>();
		}
		countOnlineGuards(guards);
		initViews(getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			rootView=inflater.inflate(R.layout.live_guard_list_layout, null);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void initViews(View view){
		guardList=(ListView) view.findViewById(R.id.mbop_guard_list_lv);
		view.findViewById(R.id.click_guard_list);
		final LinearLayout ll_Root=(LinearLayout) view.findViewById(R.id.ll_guard_list_View);
		onlineCount_tv=(TextView) view.findViewById(R.id.tv_online_num);
		// Shows online over total; for example, 3 of 10 guards online gives "(3/10)".
		onlineCount_tv.setText("("+onlineCount+"/"+guards.size()+")");
		emptyView=(TextView) view.findViewById(R.id.tv_nodata);
		emptyView.setVisibility(View.GONE);
		// The list container's height is set to half the screen width; for example, a 1080 px wide
		// screen gives 540 px.
		int halfScreenWith= NineShowApplication.getScreenWidth(getActivity())/2;
		ViewGroup.LayoutParams params=ll_Root.getLayoutParams();
		params.height=halfScreenWith;
		ll_Root.setLayoutParams(params);

		rootView.setVisibility(View.VISIBLE);
		GuardListAdapter5 adapter=new GuardListAdapter5(getActivity(), guards, LayoutInflater.from(getActivity()));
		guardList.setAdapter(adapter);
		// With no guards, the empty view replaces the hidden state set above.
		if(guards!=null && guards.size()>0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}

		guardButton=(Button) view.findViewById(R.id.btn_guard);
		guardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The float controller is restored only when one was set, but the broadcast is
				// always sent on click.
				if(payListener!=null) {
					payListener.restoreFloat();
				}
				BroadcastManager.getInstance().sendBroadcast("act_guard_pay_dialog");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only guards whose online flag equals 1 are counted, and the result is added to onlineCount
	 * rather than replacing it.
	 */
	private void countOnlineGuards(List<GuardEntity> list){
		int size=list.size();
		for(int i=0;i<size;i++){
			if(list.get(i).getOnline()==1){
				onlineCount++;
			}
		}
	}

	/**
	 * Plays the slide-out animation; when it ends, the root view is hidden and a broadcast is sent
	 * so the chat and footer views are shown again.
	 */
	private void showExitAnimation(Context context){
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rootView.setVisibility(View.GONE);
				BroadcastManager.getInstance().sendBroadcast("action_show_chat_and_footer_view", BroadcastDispatcher.DEFAULT_TYPE, null);
			}
		});
		rootView.startAnimation(animation);
	}

	public void setPayListener(LiveFloatViewController payListener) {
		this.payListener = payListener;
	}
}
