/*
 * Shows a room's fan ranking as a single shared panel with two pages, one for the day and one for
 * the month. init must run before show, because show reads the stored ViewStub and Context. The
 * first show inflates the stub, binds the tab, pager and close views, and requests the room's
 * fans. When that request succeeds, the "day" and "month" arrays become adapters for a two-page
 * ViewPager. Pager swipes and tab taps keep the tab highlight and the current page in step. Later
 * shows and hides only animate the already-inflated view, and release drops the shared instance.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FansListAdapter;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomFansPanel implements View.OnClickListener {
	private ViewStub viewStub;
	private Context context;
	private View contentView;
    private LinearLayout thisMonthTab;
    private LinearLayout thisTimeTab;
    private ViewPager viewPager;
    private ArrayList<ListView> pages;
    private ListView dayList;
    private ListView monthList;
    private FansListAdapter dayAdapter;
    private FansListAdapter monthAdapter;
    private ImageView dayImage;
    private ImageView monthImage;
    private TextView dayText;
    private TextView monthText;
    private List<UserBase> dayUsers;
    private List<UserBase> monthUsers;
    private Dialog loadingDialog;
    private String roomId;
    private RelativeLayout closeButton;
	private LiveRoomFansPanel(){}
	private static LiveRoomFansPanel instance;
	/**
	 * Creates the panel on the first call and returns that same object until release() clears it,
	 * so contentView and the loaded lists persist between shows.
	 */
	public static LiveRoomFansPanel getInstance(){
		if(instance == null){
			instance = new LiveRoomFansPanel();
		}
		return instance;
	}
	public void show(){
		// A ViewStub inflates only once, so a null contentView marks the first show; that path
		// binds views and loads data, and later shows reuse the inflated view.
		if(contentView == null){
			viewStub.setLayoutResource(R.layout.live_room_fans);//指定layoutResource
	    	contentView = viewStub.inflate();
        	bindViews();
		}else{
			contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.live_hostinfo_show));
        	contentView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns true only when a visible panel was actually closed, and false if it was never shown
	 * or is already gone, so a caller can tell whether anything was hidden.
	 */
	public boolean hide(){
		if(contentView != null && contentView.getVisibility() == View.VISIBLE){
			contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.live_hostinfo_close));
        	contentView.setVisibility(View.GONE);
        	// Resets both the highlight and the pager to the day page, so the next show opens
        	// there; viewPager is bound here because contentView is non-null only after bindViews
        	// ran.
        	this.selectTab(0);
        	viewPager.setCurrentItem(0);
			return true;
		}
		return false;
	}
	/**
	 * 
	 * @param roomId String  房间号
	 */
	public void init(Context context,ViewStub viewStub,String roomId){
		this.context = context;
		this.viewStub = viewStub;
		this.roomId = roomId;
	}
	/**
	 * 初始化控件
	 */
	private void bindViews(){
	
        // Views are found through the Activity rather than contentView, so these ids must be
        // unique across the whole activity layout.
        thisTimeTab = (LinearLayout) ((Activity) context).findViewById(R.id.thistime);
        thisMonthTab = (LinearLayout) ((Activity) context).findViewById(R.id.thismonth);

        thisTimeTab.setOnClickListener(this);
        thisMonthTab.setOnClickListener(this);
        viewPager = (ViewPager)((Activity)context).findViewById(R.id.fansviewpager);
      
	      dayImage  = ((ImageView)((Activity) context).findViewById(R.id.dayimage));
	      monthImage = ((ImageView)((Activity) context).findViewById(R.id.monthimage));
	      dayText =  ((TextView) ((Activity) context).findViewById(R.id.daytext));
	       monthText =  ((TextView) ((Activity) context).findViewById(R.id.monthtext));
	      // Both list pages are inflated without a parent; the pager adapter adds and removes them
	      // from its container.
	      dayList =  (ListView) LayoutInflater.from(context).inflate(R.layout.live_room_fans_listview, null);
	     monthList =  (ListView) LayoutInflater.from(context).inflate(R.layout.live_room_fans_listview, null);
	      // Loading is asynchronous; the pager gets its adapter only when the response arrives, in
	      // setupPager.
	      this.loadFans();
	      
	      closeButton = (RelativeLayout)((Activity)context).findViewById(R.id.view_close_btn);
          closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
        	  
          });
     
	}
	/**
	 * 初始化分页
	 */
	private void setupPager(){
		// Index 0 is the day list and index 1 the month list, matching the positions used by
		// selectTab and onClick.
		pages = new ArrayList<ListView>();
		dayList.setAdapter(dayAdapter);
		monthList.setAdapter(monthAdapter);
		pages.add(dayList);
		pages.add(monthList);
		 viewPager.setAdapter(new PagerAdapter(){

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					
					 // The same ListView objects are removed here and re-added by instantiateItem,
					 // so each page keeps its list view and adapter.
					 container.removeView(pages.get(position));
				}

				@Override
				public int getCount() {
					return pages.size();
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					container.addView(pages.get(position));
					return pages.get(position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page view itself as its key, so an identity
					// comparison is enough.
					return view == object;
				}
	        	  
	          });
	          
	          // Swipes update only the highlight, while tab taps in onClick set both the highlight
	          // and the page, so both paths end in the same state.
	          viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
							
							@Override
							public void onPageScrollStateChanged(int state) {
							}

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							}

							@Override
							public void onPageSelected(int position) {
								selectTab(position);
							}

						});
	}
	/**
	 * 释放单例
	 */
	public void release(){
		// Only the static reference is cleared; the next getInstance builds a new panel that needs
		// init again.
		instance = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.thismonth:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.thistime:
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;

		default:
			break;
		}
	}
	  /**
     * 加载数据
     */
    private void loadFans() {
        // Fresh lists are made for each load, so the adapters never see entries from an earlier
        // response.
        dayUsers = new ArrayList<UserBase>();
        monthUsers = new ArrayList<UserBase>();
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid",roomId);
        client.getSigned("https://api.9xiu.com/room/getroomfans", params, new TextHttpResponseHandler() {
            @Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
            	  // On failure only the dialog opened in onStart is closed; no adapter is set, so
            	  // the pager stays empty.
            	  if (loadingDialog.isShowing()) {
            		  loadingDialog.dismiss();
                  }
			}

			@Override
            public void onStart() {
                // The loading dialog is created once and reused by later loads of this instance.
                if (loadingDialog != null) {
                    loadingDialog.show();
                } else {
					loadingDialog = CommonUtils.createLoadingDialog((Activity) context, "加载粉丝信息……", true);
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
              
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if(content!=null){
					JSONObject json = null;
	                try {
	                	json = new JSONObject(content);
	    				 // optString turns a numeric 200 into "200", so the code matches whether
	    				 // the server sends it as a number or as a string.
	    				 if("200".equals(json.optString("code"))){//成功
	    					 JSONObject object =  json.optJSONObject("data");
	    					 
	    					 JSONArray dayListData = object.optJSONArray("day");
	    					 
	    					 // Entries are parsed in array order, so list order follows the
	    					 // server's order.
	    					 for (int i = 0; i <dayListData.length(); i++) {
	    						 UserBase user = parseUserBase(dayListData.getJSONObject(i));
	    						 dayUsers.add(user);
	    					}
	    					 
	    					 JSONArray monthListData = object.optJSONArray("month");
	    					 for (int i = 0; i <monthListData.length(); i++) {
	    						 UserBase user = parseUserBase(monthListData.getJSONObject(i));
	    						 monthUsers.add(user);
	    					}
	    					 // Adapters are built only after both lists are filled, and setupPager
	    					 // then attaches them.
	    					 dayAdapter = new FansListAdapter(context,dayUsers);
	    					 monthAdapter = new FansListAdapter(context,monthUsers);
	    					 setupPager();
	    				 }else{
	    					 CommonUtils.showCustomToast("初始化信息失败，请重试");
	    				 }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
                }
            }
        });
    }
   
	/**
	 * 解析粉丝信息
	 */
	private UserBase parseUserBase(JSONObject userObject){
		// Missing keys fall back to the opt defaults: 0 for the numeric fields and an empty string
		// for nickname and avatar.
		UserBase userBase = null;
		userBase = new UserBase();	
		userBase.setUid(userObject.optLong("uid"));
		userBase.setTotalprice(userObject.optLong("totalprice"));				
		userBase.setNickname(userObject.optString("nickname"));
		userBase.setAvatarUrl120(userObject.optString("headimage120"));
		userBase.setWealth(userObject.optLong("wealth"));
		userBase.setWealthlevel(userObject.optInt("wealth_level"));
		userBase.setStar(userObject.optInt("star"));
	return userBase;
	}
    
	/**
	 * Position 0 highlights the day tab and position 1 the month tab; any other value leaves the
	 * tabs unchanged.
	 */
	private void selectTab(int pos){
		switch (pos) {
		case 0:
			dayImage.setImageResource(R.drawable.fans_checked);
			monthImage.setImageResource(R.drawable.fans_unchecked);
			dayText.setTextColor(context.getResources().getColor(R.color.public_selece_textcolor));
			monthText.setTextColor(context.getResources().getColor(R.color.text_color_title));
			break;
		case 1:
			dayImage.setImageResource(R.drawable.fans_unchecked);
			monthImage.setImageResource(R.drawable.fans_checked);
			dayText.setTextColor(context.getResources().getColor(R.color.text_color_title));
			monthText.setTextColor(context.getResources().getColor(R.color.public_selece_textcolor));
			break;
		default:
			break;
		}
	}
}
