/*
 * Lists guard items, one row each, with the anchor name, days left, an isPlay badge, a level icon,
 * an avatar that gets a frame when the item has a head frame, and an entrance-effect toggle.
 * Tapping a row enters the anchor's room. The renew button opens a month picker: the chosen month
 * count is stored in selectedMonths, buyGuard then sends it, and handleBuyResult turns the reply
 * into toasts, a refresh broadcast and new balances. Toggle changes go through
 * GuardToggleListener, which may ask for confirmation first; updateGuardStatus then posts the
 * state and sets the toggle from the reply.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.NobleRenewAdapter;
import com.ixvavel.sixninexiu.common.util.RechargeNavigator;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.MyToggleButton;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardListAdapter4 extends BaseAdapter implements View.OnClickListener {
	private List<GuardItem> guards = new ArrayList<GuardItem>();
	Context context;
	private final String currencyName = "九币";
	private int selectedIndex = 0;
	private int selectedMonths = 0;
	
	
	/**
	 * getItemViewType returns only TYPE_NORMAL and TYPE_DIAMOND, which keeps it within the two
	 * types reported by getViewTypeCount.
	 */
	private final int TYPE_NORMAL = 0;
	private final int TYPE_DIAMOND = 1;
	private final int TYPE_TWO = 2;
	private final int TYPE_THREE = 3;
	public GuardListAdapter4(List<GuardItem> guards, Context context, View view) {
		super();
		this.guards = guards;
		this.context = context;
	}

	@Override
	public int getCount() {
		// No rows are reported when there are no guards.
		if (guards == null || guards.size() == 0) {
			return 0;
		}
		return guards.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// An empty head frame, or the literal string "false" or "null", means no frame, so the row
		// uses the plain avatar layout; any other value gets the framed layout.
		if (TextUtils.isEmpty(guards.get(position).getHeadframe()) || guards.get(position).getHeadframe().equals("false") || guards.get(position).getHeadframe().equals("null")) {
			return TYPE_NORMAL;
		}
		return TYPE_DIAMOND;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		GuardViewHolder holder;
		// Holders are built once per inflated row. ListView only hands back a recycled row of the
		// same view type, so a reused holder has the avatar field that matches this type.
		if (convertView == null) {
			holder = new GuardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ns_mygurad_item, null);
			CircularImageView iv_head = (CircularImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);
			// Plain rows keep the circular image directly; framed rows wrap it in a HeadBoxView,
			// and later binds reach it through getIv_head.
			if(type == TYPE_NORMAL){
				holder.avatarView = iv_head;
			}else{
				holder.headBox = new HeadBoxView(context);
				holder.headBox.setHeadImage(iv_head);
			}
			holder.anchorNameView = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.dueTimeView = (TextView) convertView.findViewById(R.id.id);
			holder.isPlayView = (TextView) convertView.findViewById(R.id.isplay);	
			holder.levelView = (ImageView) convertView.findViewById(R.id.level);
			holder.remindView = (TextView) convertView.findViewById(R.id.tv_guard_maturity_remind);
			holder.subscribeButton = (Button) convertView.findViewById(R.id.ll_ns_live_subscribe_btn);
			holder.contextLayout = convertView.findViewById(R.id.context_layout);
			holder.splitLine = convertView.findViewById(R.id.ns_split_line);
			holder.giftToggle = (MyToggleButton) convertView.findViewById(R.id.gurad_btn);
			convertView.setTag(holder);
		} else {
			holder = (GuardViewHolder) convertView.getTag();
		}

		final GuardItem item = guards.get(position);
		if(item.getDueTime() <= 0){
			holder.dueTimeView.setText("守护已到期");
		}else{
			holder.dueTimeView.setText("还有 " + item.getDueTime() + " 天到期");
		}
		
		holder.anchorNameView.setText("守护: " + item.getAnchor_nickname());
		if (item.getAnchor_isplay().equals("1")) {
			holder.isPlayView.setVisibility(View.VISIBLE);
		}else{
			holder.isPlayView.setVisibility(View.GONE);
		}
		NineShowApplication.displayImage(holder.levelView, item.getUrl());
		if (type == TYPE_NORMAL) {
			NineShowApplication.displayImage(holder.avatarView, item.getHeadimage());
		} else {
			CircularImageView iv_head = holder.headBox.getIv_head();
			holder.headBox.loadBoxImage(item.getHeadframe());
			NineShowApplication.displayImage(iv_head, item.getHeadimage());
		}
		// Listeners are set again on every bind so that a recycled row acts on its current item
		// rather than the item it showed before.
		holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// When getFamily_module() is 1, the parents-mode hint dialog is shown instead of
            	// the renew picker.
            	if(NineShowApplication.currentUser != null && NineShowApplication.currentUser.getFamily_module() == 1){ 
            		new ParentsModleHintDialog(context).show();
            		return;
            	}
                showGuardPicker(context, item);
            }
        });
		
		holder.contextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// anchor_isplay is parsed as an integer here, so a non-numeric value throws
				// NumberFormatException when the row is tapped.
				CommonUtils.enterRoom(context, 0, item.getRid(), Integer.parseInt(item.getAnchor_isplay()), item.getAnchor_nickname());
			}
		});
		
		// Only the exact string "1" shows the effect as on; null or any other status shows it as
		// off.
		if("1".equals(item.getGuard_status())){
			holder.giftToggle.setGiftStatus(true);
		}else{
			holder.giftToggle.setGiftStatus(false);
		}	
		
		if(item.getIs_fast_expiration() == 1){
			holder.remindView.setVisibility(View.VISIBLE);
		}else{
			holder.remindView.setVisibility(View.GONE);
		}	
		
		holder.giftToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// A new listener captures this holder and this item, so a toggle change always applies to
		// the guard the row currently shows.
		holder.giftToggle.setOnToggleStateChangeListener(new GuardToggleListener(this, holder, item));
		
		// The divider is hidden only under the last row.
		if (position < guards.size() - 1) {
			holder.splitLine.setVisibility(View.VISIBLE);		
		}else {
			holder.splitLine.setVisibility(View.GONE);		
		}
		return convertView;
	}

	/**
	 * Sends status 1 to turn the effect on and 2 to turn it off, then sets the toggle from the
	 * reply. On code 200 it shows the server message and applies the toggle's current state again.
	 * On any other code, unparsable JSON or a network failure it shows an error toast and forces
	 * the toggle off. An empty reply leaves the toggle unchanged.
	 */
	final void updateGuardStatus(boolean status,final GuardItem item,final MyToggleButton toggle){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", item.getRid());
		if (status) {
			params.put("status", 1);
		}else {
			params.put("status", 2);
		}
		client.getSigned("https://api.showapp.example/user/guardCar", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					try {
						JSONObject json = new JSONObject(responseString);
						int code = json.optInt("code");
						String mssage = json.optString("message");
						if(code == 200){
							ToastUtils.showToast(context, mssage);
							if (toggle.getStatus()) {
								toggle.setGiftStatus(true);
							}else {
								toggle.setGiftStatus(false);
							}
						}else{
							ToastUtils.showToast(context, "专属进场特效启用失败!"+"错误码:"+code+" 错误原因: "+mssage);
							toggle.setGiftStatus(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast(context, "专属进场特效启用失败!");
						toggle.setGiftStatus(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showToast(context, "专属进场特效启用失败!");
				toggle.setGiftStatus(false);
			}
		});
	}
    
    /**
     * Guard types 0 and 1 get their four month prices and a title; any other type leaves the price
     * list empty and the title null. The context must be an Activity because of the cast. The
     * chosen month count is stored in selectedMonths before buyGuard runs, since buyGuard reads
     * the field rather than taking a parameter.
     */
    private void showGuardPicker( Context context,GuardItem guardItem) {
        ArrayList<Integer> prices = new ArrayList<Integer>();
        String title = null;
        if(guardItem.getGuardType() == 0){                  //普通守护
            fillPriceList(0, prices);
            title = "普通守护";
        }else if(guardItem.getGuardType() == 1){            //钻石守护
            fillPriceList(1, prices);
            title = "钻石守护";
        }
        new NobleRenewAdapter((Activity)context, prices,title, true) { 
            @Override
            protected void onPurchase(int selectedIndex, int months) {
            	selectedMonths = months;	
            	buyGuard(guardItem);
            }
        };       
    }
    /**
     * Prices are listed in the order 1, 3, 6 and 12 months and are plain multiples of the monthly
     * price, e.g. 299000 * 3 = 897000 and 499000 * 12 = 5988000.
     */
    protected void fillPriceList(int type,ArrayList<Integer> result) {
    	if(type == 0){ //普通守护
    		result.add(299000); //一个月
    		result.add(897000);//3个月
    		result.add(1794000);//6个月
    		result.add(3588000);//12个月
    	}else if(type == 1){
    		result.add(499000); //一个月
    		result.add(1497000);//3个月
    		result.add(2994000);//6个月
    		result.add(5988000);//12个月
    	}
	}
    /**
     * Needs a logged-in user; without one it only shows a login toast. It sends the item's gid,
     * the month count from selectedMonths and the anchor uid. The reply's code is read as a string
     * and passed to handleBuyResult, and a JSON error shows a retry toast.
     */
    private void buyGuard(GuardItem item){
        UserBase user = NineShowApplication.currentUser;
        if (user == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("gid", item.getGid());
        params.put("month", selectedMonths);
        params.put("anchor_uid", item.getUid());
        client.getSigned("https://api.showapp.example/shop/buyGuard", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("buynobel", "onSuccess" + s);
                try {
                    if (s != null) {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        handleBuyResult(code, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showCustomToast( "购买失败，请重试！");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("buyvip", "onFailure" + s);
            }
        });
    }
    /**
     * responseData is the code string. "200" confirms the purchase, broadcasts action_refersh and
     * copies money and tokencoin from the first data element into the current user. "4305" shows
     * the already-owned-or-higher-level message, and "4301" opens the recharge screen. Any other
     * code shows a generic failure toast.
     */
    private void handleBuyResult(String responseData, JSONObject jsonObject) {// 判断状态码
        if ("200".equals(responseData)) {
            CommonUtils.showCustomToast( "购买成功");
            BroadcastManager.getInstance().sendBroadcast("action_refersh");
            JSONArray dataArr = jsonObject.optJSONArray("data");
            // An empty data array skips the balance update but keeps the success toast and the
            // broadcast.
            if (dataArr.length() > 0) {
                JSONObject data = null;
                try {
                    data = dataArr.getJSONObject(0);
                    if (NineShowApplication.currentUser != null) {
                        NineShowApplication.currentUser.setMoney(data.optLong("money"));
                        NineShowApplication.currentUser.setTokencoin(data.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("4305".equals(responseData)) {
            CommonUtils.showCustomToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(responseData)) {
        	RechargeNavigator.openRecharge(context, 0);
        } else {
            CommonUtils.showCustomToast("购买失败");
        }
    }
   /**
    * Caches one row's views. Only one of headBox and avatarView is set, chosen by the row's view
    * type when the row was inflated.
    */
   class GuardViewHolder {
		public HeadBoxView headBox;
		public CircularImageView avatarView;
		public TextView anchorNameView; 
		private TextView dueTimeView;   
		public TextView isPlayView;    
		public ImageView levelView; 
		public View contextLayout;
		Button subscribeButton;
		public View splitLine;
		public TextView remindView;
		public MyToggleButton giftToggle ;
	}

	@Override
	public void onClick(View v) {
		
	}

}
